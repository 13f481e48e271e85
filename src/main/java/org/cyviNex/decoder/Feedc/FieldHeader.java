/*
 * Reads the 4-byte header that precedes each field: a big-endian type code and the length of the
 * body that follows it.
 */
package org.cyviNex.decoder.Feedc;

import java.nio.ByteBuffer;

public class FieldHeader {
    short Type;
    short FieldLen;

    public FieldHeader(byte[] payload, int offset) {
        ByteBuffer bb = ByteBuffer.wrap(payload, offset, 4);
        Type = bb.getShort();
        FieldLen = bb.getShort();
    }

}
