// A stand-in for jNetPcap 1.4: the TCP header and payload of a packet, read through pcap4j.
package org.jnetpcap.protocol.tcpip;

import org.jnetpcap.packet.JHeader;
import org.pcap4j.packet.Packet;
import org.pcap4j.packet.TcpPacket;

public class Tcp extends JHeader {
	@Override
	protected Class<? extends Packet> layerClass() {
		return TcpPacket.class;
	}

	/** An empty array when the segment carries no data. */
	public byte[] getPayload() {
		Packet payload = layer.getPayload();
		return payload == null ? new byte[0] : payload.getRawData();
	}

	public int source() {
		return ((TcpPacket) layer).getHeader().getSrcPort().valueAsInt();
	}

	public int destination() {
		return ((TcpPacket) layer).getHeader().getDstPort().valueAsInt();
	}
}
