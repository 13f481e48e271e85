// A stand-in for jNetPcap 1.4: only the members SFITDecoder calls, handing the work on to pcap4j.
package org.jnetpcap;

import org.jnetpcap.packet.JPacket;
import org.jnetpcap.packet.JPacketHandler;
import org.pcap4j.core.BpfProgram.BpfCompileMode;
import org.pcap4j.core.NotOpenException;
import org.pcap4j.core.PacketListener;
import org.pcap4j.core.PcapHandle;
import org.pcap4j.core.PcapNativeException;
import org.pcap4j.core.Pcaps;
import org.pcap4j.packet.Packet;
import org.pcap4j.util.ByteArrays;

public class Pcap {
	public static final int OK = 0;

	private final PcapHandle handle;
	private String err = "";

	private Pcap(PcapHandle handle) {
		this.handle = handle;
	}

	/**
	 * Returns null, with the reason in errbuf, when the file can't be opened.
	 */
	public static Pcap openOffline(String fname, StringBuilder errbuf) {
		try {
			return new Pcap(Pcaps.openOffline(fname));
		} catch (PcapNativeException e) {
			errbuf.append(e.getMessage());
			return null;
		}
	}

	public int compile(PcapBpfProgram program, String str, int optimize, int netmask) {
		try {
			program.program = handle.compileFilter(str,
					optimize == 0 ? BpfCompileMode.NONOPTIMIZE : BpfCompileMode.OPTIMIZE,
					ByteArrays.getInet4Address(ByteArrays.toByteArray(netmask), 0));
			return OK;
		} catch (PcapNativeException | NotOpenException e) {
			err = e.getMessage();
			return -1;
		}
	}

	public int setFilter(PcapBpfProgram program) {
		try {
			handle.setFilter(program.program);
			return OK;
		} catch (PcapNativeException | NotOpenException e) {
			err = e.getMessage();
			return -1;
		}
	}

	public String getErr() {
		return err;
	}

	public void close() {
		handle.close();
	}

	/**
	 * Hands each packet, with its capture time, to the handler; cnt -1 reads to the end of the
	 * file.
	 */
	public <T> int loop(int cnt, final JPacketHandler<T> handler, final T user) {
		try {
			handle.loop(cnt, new PacketListener() {
				@Override
				public void gotPacket(Packet packet) {
					handler.nextPacket(new JPacket(packet, handle.getTimestamp()), user);
				}
			});
			return OK;
		} catch (PcapNativeException | NotOpenException | InterruptedException e) {
			err = e.getMessage();
			return -1;
		}
	}
}
