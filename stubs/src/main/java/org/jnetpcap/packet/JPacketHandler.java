// A stand-in for jNetPcap 1.4: receives each packet of Pcap.loop.
package org.jnetpcap.packet;

public interface JPacketHandler<T> {
	void nextPacket(JPacket packet, T user);
}
