/*
 * Sends one hand-built Feedc datagram over UDP, then an 11-byte UDP packet, then the same datagram
 * over TCP. The test expects exactly five CSV rows, one per field with a known type, so the 0x1111
 * field, the short packet and the TCP copy print nothing.
 */
package org.cyviNex.decoder.Feedc;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.cyviNex.Capture;
import org.junit.Test;
import org.pcap4j.core.PcapHandle;

public class MyPacketListenerTest {
	private static final long TIME = 1500000000123456789L;

	/** A row under the decoder's 30-column header, with values from column first on. */
	private static String row(String type, int first, String... values) {
		String[] cols = new String[30];
		Arrays.fill(cols, "");
		cols[0] = String.valueOf(TIME);
		cols[1] = "10.0.0.1:5000<->10.0.0.2:6000";
		cols[2] = type;
		System.arraycopy(values, 0, cols, first, values.length);
		return String.join(",", cols);
	}

	private static void field(ByteBuffer b, int type, int length) {
		b.putShort((short) type).putShort((short) length);
	}

	@Test
	public void printsOneRowPerKnownField() throws Exception {
		// A 12-byte header, six 4-byte field headers and bodies of 8, 52, 24, 28, 64 and 54 bytes:
		// 266 in all.
		ByteBuffer b = ByteBuffer.allocate(12 + 6 * 4 + 8 + 52 + 24 + 28 + 64 + 54);
		// The 6 matches the number of fields written, and the short holds the whole datagram's
		// length.
		b.putInt(1).put((byte) 0).put((byte) 6).putShort((short) b.capacity()).putInt(1);
		field(b, 0x1111, 8);
		b.putLong(-1);
		field(b, 0x2439, 52);
		b.put(Arrays.copyOf("rb1810".getBytes(), 31)).put(Arrays.copyOf("09:30:00".getBytes(), 9)).putInt(500);
		b.put("20180101".getBytes());
		field(b, 0x2434, 24);
		b.putDouble(3499).putInt(5).putDouble(3501).putInt(6);
		field(b, 0x2433, 28);
		b.putDouble(3500).putInt(12).putDouble(420000).putDouble(900);
		field(b, 0x2432, 64);
		for (int i = 1; i <= 8; i++)
			b.putDouble(i);
		field(b, 0x2431, 54);
		b.put(Arrays.copyOf("20180101".getBytes(), 9)).put(Arrays.copyOf("SG1".getBytes(), 9)).putInt(2);
		b.putDouble(10).putDouble(11).putDouble(12).putDouble(13);

		PcapHandle ph = new Capture().udp(TIME, b.array()).udp(TIME, new byte[11]).tcp(TIME, b.array()).open();
		StringWriter out = new StringWriter();
		ph.loop(-1, new MyPacketListener(ph, out));

		assertEquals(Arrays.asList(
				row("UpdateTime", 3, "rb1810", "09:30:00", "500", "20180101"),
				row("BestPriceField", 7, "3499", "5", "3501", "6"),
				row("LastMatch", 11, "3500", "12", "420000", "900"),
				row("StaticField", 15, "1", "2", "3", "4", "5", "6", "7", "8"),
				row("BaseField", 23, "20180101", "SG1", "2", "10", "11", "12", "13")),
				Arrays.asList(out.toString().split("\n")));
	}
}
