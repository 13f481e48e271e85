/*
 * Decodes the 22-byte block that follows the 4-byte header at the start of a payload into public
 * fields, and records in isInited whether the payload was long enough.
 */
package org.cyviNex.CTPBase;

import java.nio.ByteBuffer;

public class FTDCHeader {
    public byte version;
    public byte type;
    public byte ftdcVersion;
    public byte chain;
    public short sequenceSeries;
    public int transactionID;
    public int sequenceNo;
    public short fieldCount;
    public short contentLength;
    public int requestId;
    public boolean isInited;
    
    public FTDCHeader(){
    };
    
    public FTDCHeader(byte[] payload){
	// A payload needs at least 4+22 = 26 bytes; a shorter or null payload leaves every field zero.
	if (payload != null && payload.length >= 4+22) {
	    ByteBuffer bb = ByteBuffer.wrap(payload, 4, 22);	    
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
	    isInited =true;
	} else {
	    isInited = false;
	}
	
    }
}
