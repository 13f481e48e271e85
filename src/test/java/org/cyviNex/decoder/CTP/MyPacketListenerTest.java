/*
 * Feeds the CTP listener a capture of hand-built FTDC frames. It checks that input orders are
 * keyed by order reference and joined with their order and trade returns, and that they are read
 * both from compressed frames and from several frames in one packet. It also checks that one whole
 * market-data frame is kept while a truncated copy is not.
 */
package org.cyviNex.decoder.CTP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

import org.cyviNex.Capture;
import org.junit.Test;
import org.pcap4j.core.PcapHandle;

public class MyPacketListenerTest {
	/**
	 * 1500000000 seconds plus 123456789 nanoseconds; the whole seconds are a multiple of 60, so
	 * the formatted time ends in :00.123456789 in any time zone.
	 */
	private static final long TIME = 1500000000123456789L;

	/** An FTDC frame of the given size: the body length at 2..3 and the transaction ID at 10. */
	private static ByteBuffer frame(int transactionID, int size) {
		ByteBuffer b = ByteBuffer.allocate(size);
		// The length counts everything after the first four bytes, for example 287 for a 291-byte
		// frame.
		b.putShort(2, (short) (size - 4));
		b.putInt(10, transactionID);
		return b;
	}

	private static void text(ByteBuffer b, int at, String s) {
		b.position(at);
		b.put(s.getBytes());
	}

	private static byte[] inputOrder(String orderRef, String mac) {
		ByteBuffer b = frame(0x4000, 291);
		text(b, 30, "9999");
		text(b, 54, "rb1810");
		text(b, 85, orderRef);
		b.putDouble(126, 3500);
		b.putInt(134, 3);
		text(b, 167, "BU");
		b.putInt(188, 7);
		text(b, 270, mac);
		return b.array();
	}

	private static byte[] returned(int transactionID, int size, String orderRef) {
		ByteBuffer b = frame(transactionID, size);
		text(b, 85, orderRef);
		return b.array();
	}

	/** Sets the compressed flag (byte 5 = 3) and writes runs of zeros as 0xE1..0xEF. */
	private static byte[] compress(byte[] plain) {
		// Marks the input array itself as compressed; its non-zero bytes after the fourth must lie
		// outside 0xE0..0xEF, which expansion reads as zero runs or escapes.
		plain[5] = 3;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(plain, 0, 4);
		for (int i = 4; i < plain.length; i++) {
			int run = 0;
			while (run < 15 && i + run < plain.length && plain[i + run] == 0)
				run++;
			if (run > 0) {
				// A run of up to 15 zeros becomes one byte, so 20 zeros become 0xEF then 0xE5.
				out.write(0xE0 + run);
				i += run - 1;
			} else
				out.write(plain[i]);
		}
		byte[] packed = out.toByteArray();
		// The length field is rewritten for the packed size, since the copied header still holds
		// the plain one.
		ByteBuffer.wrap(packed).putShort(2, (short) (packed.length - 4));
		return packed;
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts)
			out.write(part, 0, part.length);
		return out.toByteArray();
	}

	private static byte[] marketData() {
		ByteBuffer b = frame(0xF103, 155);
		// Each field below is a 2-byte type and a 2-byte length followed by its body: 4+53 from 26
		// ends at 83, 4+28 at 115, 4+24 at 143 and 4+8 at 155, the frame size.
		b.putShort(18, (short) 4);
		b.putShort(26, (short) 0x2439).putShort(28, (short) 53);
		text(b, 30, "rb1810");
		text(b, 61, "09:30:00");
		b.putShort(72, (short) 500);
		text(b, 74, "20180101");
		b.putShort(83, (short) 0x2433).putShort(85, (short) 28);
		b.putDouble(87, 3500).putInt(95, 12).putDouble(99, 420000).putDouble(107, 900);
		b.putShort(115, (short) 0x2434).putShort(117, (short) 24);
		b.putDouble(119, 3499).putInt(127, 5).putDouble(131, 3501).putInt(139, 6);
		b.putShort(143, (short) 0x2491).putShort(145, (short) 8);
		b.putDouble(147, 3500);
		return b.array();
	}

	@Test
	public void decodesOrdersWithTheirReturnsAndMarketData() throws Exception {
		byte[] orderReturn = returned(0xf001, 665, "12");
		text(ByteBuffer.wrap(orderReturn), 310, "SYS1");
		ByteBuffer.wrap(orderReturn).putInt(149, 2).putInt(306, 5);
		byte[] tradeReturn = returned(0xf002, 342, "12");
		text(ByteBuffer.wrap(tradeReturn), 123, "T1");
		// The first packet carries four frames back to back; the return for reference 99 has no
		// order, and the last market-data copy is cut to 100 of its 155 bytes.
		PcapHandle ph = new Capture()
				.tcp(TIME, concat(inputOrder("12", "MAC"), compress(inputOrder("13", "MAC2")), orderReturn, tradeReturn))
				.tcp(TIME + 1, returned(0xf001, 665, "99"))
				.tcp(TIME + 2, marketData())
				.tcp(TIME + 3, Arrays.copyOf(marketData(), 100))
				.open();
		MyPacketListener listener = new MyPacketListener(ph);
		ph.loop(-1, listener);

		Map<String, CThostFtdcInputOrderField> orders = listener.getInputOrderMap();
		assertEquals(2, orders.size());
		// Keys are expected as "1" followed by the order reference.
		CThostFtdcInputOrderField order = orders.get("112");
		assertEquals(TIME, order.metaHeader.pktCapturedTime);
		String time = order.metaHeader.pktCapturedTimeStr;
		assertTrue(time, time.matches("2017-07-1\\d \\d\\d:\\d\\d:00\\.123456789"));
		assertEquals("SYS1", order.resOrderField.OrderSysID);
		assertEquals(Arrays.asList(2, 5), Arrays.asList(order.resOrderField.MinVolume, order.resOrderField.SettlementID));
		assertEquals("T1", order.resTradeField.TradeID);
		// One value under each of the header's names, BrokerID to MacAddress.
		String[] row = order.toString().split(",", -1);
		assertEquals(30, row.length);
		assertEquals(Arrays.asList("9999", "rb1810", "12", "3500", "3"),
				Arrays.asList(row[0], row[2], row[3], row[9], row[10]));
		assertEquals(Arrays.asList("BU", "7", "MAC"), Arrays.asList(row[19], row[20], row[29]));

		CThostFtdcInputOrderField packed = orders.get("113");
		assertEquals("rb1810", packed.InstrumentID);
		assertEquals(3500, packed.LimitPrice, 0);
		assertEquals("MAC2", packed.MacAddress);
		// No return carries reference 13, so this order keeps no order return.
		assertNull(packed.resOrderField);

		assertEquals(1, listener.getMarketDataList().size());
		CThostFtdcMarketDataInfo md = listener.getMarketDataList().get(0);
		assertEquals("rb1810,09:30:00,500,20180101,3500,12,420000,900,3499,5,3501,6,3500",
				md.updateTime.toString() + md.lastMatch + md.bestPrice + md.averagePrice);
	}
}
