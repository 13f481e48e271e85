// A stand-in for jNetPcap 1.4: a protocol header that JPacket.getHeader binds to one layer of a
// pcap4j packet.
package org.jnetpcap.packet;

import org.pcap4j.packet.Packet;

public abstract class JHeader {
	/** The bound layer, null when the packet has none. */
	protected Packet layer;

	protected abstract Class<? extends Packet> layerClass();
}
