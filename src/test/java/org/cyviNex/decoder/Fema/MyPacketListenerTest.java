/*
 * Builds a capture of Fema request and response frames and checks that each response is attached
 * to the request with the same user order local ID, with latency taken from nanosecond capture
 * times.
 */
package org.cyviNex.decoder.Fema;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.Collections;

import org.cyviNex.Capture;
import org.junit.Test;
import org.pcap4j.core.PcapHandle;

public class MyPacketListenerTest {
	private static final long TIME = 1500000000123456789L;

	/** A frame with its transaction ID at 10 and the user order local ID at the given offset. */
	private static ByteBuffer frame(int transactionID, int size, int localIDAt, String localID) {
		ByteBuffer b = ByteBuffer.allocate(size);
		b.putInt(10, transactionID);
		b.position(localIDAt);
		b.put(localID.getBytes());
		return b;
	}

	@Test
	public void pairsRequestsWithResponsesAndTheirLatency() throws Exception {
		ByteBuffer order = frame(20512, 315, 149, "L1");
		order.put(170, (byte) '1').put(171, (byte) '0').put(172, (byte) '0').put(173, (byte) '1');
		order.putDouble(174, 3500.5).putInt(182, 7).put(186, (byte) '3');
		// The response for L9 has no request and is dropped, leaving one key in each map.
		PcapHandle ph = new Capture()
				.tcp(TIME, order.array())
				.tcp(TIME + 1500, frame(20513, 315, 149, "L1").array())
				.tcp(TIME + 1600, frame(20513, 315, 149, "L9").array())
				.tcp(TIME + 2000, frame(20514, 177, 139, "L1").array())
				.tcp(TIME + 4500, frame(20515, 177, 139, "L1").array())
				.open();
		MyPacketListener listener = new MyPacketListener(ph);
		ph.loop(-1, listener);

		assertEquals(Collections.singleton("1L1"), listener.getInputOrderMap().keySet());
		inputOrderField request = listener.getInputOrderMap().get("1L1");
		assertEquals(TIME, request.pktCapturedTime);
		// Capture times 1500 ns apart give exactly 1500, since whole seconds and nanos are
		// combined without loss; the action pair gives 4500 - 2000 = 2500.
		assertEquals(1500, request.response5021.pktCapturedTime - request.pktCapturedTime);
		assertEquals(3500.5, request.limitPrice, 0);
		assertEquals(7, request.volume);
		assertEquals('3', request.timeCondition);

		assertEquals(Collections.singleton("2L1"), listener.getOrderActionMap().keySet());
		orderAction action = listener.getOrderActionMap().get("2L1");
		assertEquals(2500, action.response5023.pktCapturedTime - action.pktCapturedTime);
	}
}
