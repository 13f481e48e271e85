// A stand-in for jNetPcap 1.4: the IPv4 header of a packet, read through pcap4j.
package org.jnetpcap.protocol.network;

import java.nio.ByteBuffer;

import org.jnetpcap.packet.JHeader;
import org.pcap4j.packet.IpV4Packet;
import org.pcap4j.packet.Packet;

public class Ip4 extends JHeader {
	@Override
	protected Class<? extends Packet> layerClass() {
		return IpV4Packet.class;
	}

	public int sourceToInt() {
		return ByteBuffer.wrap(((IpV4Packet) layer).getHeader().getSrcAddr().getAddress()).getInt();
	}

	public int destinationToInt() {
		return ByteBuffer.wrap(((IpV4Packet) layer).getHeader().getDstAddr().getAddress()).getInt();
	}
}
