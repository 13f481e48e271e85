/*
 * Reads a big-endian ErrorID and an 81-byte ErrorMsg at a caller-given offset, needing 85 bytes;
 * the message is not trimmed, so padding stays.
 */
package org.cyviNex.decoder.CTP;

import java.nio.ByteBuffer;

class CThostFtdcRspInfoField {
    public int ErrorID;	
	///错误信息
	public String ErrorMsg;

    public CThostFtdcRspInfoField(byte[] payload, int offset) {
        if (payload.length < offset + 85) return;
        ByteBuffer bb = ByteBuffer.wrap(payload, offset, payload.length - offset);
        ErrorID = bb.getInt();
        ErrorMsg = new String(payload, offset + 4, 81);
    }
}
