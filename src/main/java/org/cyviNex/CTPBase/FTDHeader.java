/*
 * Reads the first four payload bytes as a type byte, an extension-length byte and a big-endian
 * short content length.
 */
package org.cyviNex.CTPBase;

import java.nio.ByteBuffer;

public class FTDHeader {
    public byte FTDType;
    public byte FTDExtHeaderLen;
    public short FTDContentLen;  //big endian

    public FTDHeader(byte[] payload){
	// A payload under four bytes leaves all fields zero.
	if (payload.length < 4) {
	    return;
	}
	ByteBuffer bb = ByteBuffer.wrap(payload, 0, 4);
	FTDType = bb.get();
	FTDExtHeaderLen = bb.get();
	FTDContentLen = bb.getShort();
    }

    public FTDHeader(){};
}
