/*
 * Builds a pcap file in memory, one hand-made Ethernet, IPv4 and TCP or UDP frame per call, then
 * writes it to a temporary file or opens it through pcap4j for a test.
 */
package org.cyviNex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.pcap4j.core.PcapHandle;
import org.pcap4j.core.PcapNativeException;
import org.pcap4j.core.Pcaps;

/**
 * Writes a test capture: Ethernet frames carrying IPv4 from 10.0.0.1:5000 to 10.0.0.2:6000 over
 * TCP or UDP, with nanosecond times, opened as the decoders open theirs.
 */
public class Capture {
	/**
	 * The global header and every record share this 64 KiB little-endian buffer, so a capture
	 * larger than 65536 bytes throws BufferOverflowException.
	 */
	private final ByteBuffer out = ByteBuffer.allocate(1 << 16).order(ByteOrder.LITTLE_ENDIAN);

	public Capture() {
		// A pcap global header: nanosecond magic, version 2.4, zero zone and accuracy, snap length
		// 65535 and link type 1, Ethernet.
		out.putInt(0xa1b23c4d).putShort((short) 2).putShort((short) 4).putInt(0).putInt(0).putInt(65535).putInt(1);
	}

	public Capture tcp(long nanos, byte[] payload) {
		return add(nanos, 6, payload);
	}

	public Capture udp(long nanos, byte[] payload) {
		return add(nanos, 17, payload);
	}

	private Capture add(long nanos, int protocol, byte[] payload) {
		int l4 = protocol == 6 ? 20 : 8;
		ByteBuffer f = ByteBuffer.allocate(34 + l4 + payload.length);
		// Skips both MAC addresses, which stay zero, to reach the EtherType; the frame buffer
		// stays big-endian, matching network byte order.
		f.position(12);
		f.putShort((short) 0x0800);
		f.put((byte) 0x45).put((byte) 0).putShort((short) (20 + l4 + payload.length)).putInt(0);
		f.put((byte) 64).put((byte) protocol).putShort((short) 0).putInt(0x0a000001).putInt(0x0a000002);
		f.putShort((short) 5000).putShort((short) 6000);
		if (protocol == 6)
			f.putLong(0).put((byte) 0x50).put((byte) 0x18).putShort((short) 1000).putInt(0);
		else
			f.putShort((short) (8 + payload.length)).putShort((short) 0);
		f.put(payload);
		// Record header seconds and nanoseconds; TIME 1500000000123456789 splits into 1500000000
		// and 123456789.
		out.putInt((int) (nanos / 1000000000L)).putInt((int) (nanos % 1000000000L));
		out.putInt(f.capacity()).putInt(f.capacity()).put(f.array());
		return this;
	}

	public File file() throws IOException {
		File file = File.createTempFile("capture", ".pcap");
		file.deleteOnExit();
		try (OutputStream os = new FileOutputStream(file)) {
			os.write(out.array(), 0, out.position());
		}
		return file;
	}

	public PcapHandle open() throws IOException, PcapNativeException {
		return Pcaps.openOffline(file().getPath(), PcapHandle.TimestampPrecision.NANO);
	}
}
