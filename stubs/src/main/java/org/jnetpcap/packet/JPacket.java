// A stand-in for jNetPcap 1.4: one captured packet, decoded by pcap4j.
package org.jnetpcap.packet;

import java.sql.Timestamp;

import org.jnetpcap.PcapHeader;
import org.pcap4j.packet.Packet;

public class JPacket {
	private final Packet packet;
	private final PcapHeader captureHeader;

	public JPacket(Packet packet, Timestamp timestamp) {
		this.packet = packet;
		this.captureHeader = new PcapHeader(timestamp);
	}

	/**
	 * Binds the header to this packet's layer of its kind and returns it, or null when the packet
	 * has no such layer.
	 */
	public <T extends JHeader> T getHeader(T header) {
		header.layer = packet.get(header.layerClass());
		return header.layer == null ? null : header;
	}

	public PcapHeader getCaptureHeader() {
		return captureHeader;
	}
}
