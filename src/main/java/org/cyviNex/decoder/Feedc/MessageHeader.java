/*
 * Parses the 12-byte message header (4+1+1+2+4) at the start of a UDP payload. MyPacketListener
 * uses only the FieldCount byte and reads fields from offset 12 on.
 */
package org.cyviNex.decoder.Feedc;

import java.nio.ByteBuffer;

public class MessageHeader {

    int Exchange_SeqNo;
    byte FieldCount_highbyte;
    byte FieldCount;
    short MessageLen;
    int New_SeqNo;

    public MessageHeader(byte[] payload) {
        ByteBuffer bb = ByteBuffer.wrap(payload, 0, payload.length);
        Exchange_SeqNo = bb.getInt();
        FieldCount_highbyte = bb.get();
        FieldCount = bb.get();
        MessageLen = bb.getShort();
        New_SeqNo = bb.getInt();
    }
}
