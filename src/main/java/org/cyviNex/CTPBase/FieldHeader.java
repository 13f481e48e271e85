/*
 * Reads a four-byte field header, a big-endian id then a length, either at index 26, right after
 * the 4+22 header bytes, or at a given offset.
 */
package org.cyviNex.CTPBase;

import java.nio.ByteBuffer;

public class FieldHeader {
    public short fieldID;
    public short fieldLen;
    
    public FieldHeader(byte[] payload){
	ByteBuffer bb = ByteBuffer.wrap(payload, 26, 4);
	fieldID = bb.getShort();
	fieldLen = bb.getShort();
    }
    public FieldHeader(byte[] payload, int offset){
	ByteBuffer bb = ByteBuffer.wrap(payload, offset, payload.length-offset);
	fieldID = bb.getShort();
	fieldLen = bb.getShort();
    }
    
    public FieldHeader(){}
}
