/*
 * Reads a 22-byte header that starts 4 bytes into the payload, in ByteBuffer's default big-endian
 * order. Payloads under 26 bytes leave isInited false, and the listener drops those packets.
 */
package org.cyviNex.decoder.Fema;

import java.nio.ByteBuffer;

class FTDCHeader
{
	byte version;
	byte type;
	byte ftdcVersion;
	byte chain;
	short sequenceSeries;
	int transactionID;
	int sequenceNo;
	short fieldCount;
	short contentLength;
	int requestId;
	boolean isInited;

	public FTDCHeader()
	{
	}

	public FTDCHeader(byte[] payload)
	{
		if(payload==null || payload.length < 26) {isInited = false; return;}
		ByteBuffer bb = ByteBuffer.wrap(payload,4, 22);

		version = bb.get();
		type = bb.get();
		ftdcVersion = bb.get();
		chain = bb.get();
		sequenceSeries = bb.getShort();
		transactionID = bb.getInt();
		sequenceNo = bb.getInt();
		fieldCount = bb.getShort();
		contentLength = bb.getShort();
		requestId = bb.getInt();

		isInited = true;
	}
}
