/*
 * Decodes a 52-byte field: a 31-byte instrument ID, a 9-byte update time, a big-endian int of
 * milliseconds and an 8-byte action day. It formats them into the UpdateTime CSV columns.
 */
package org.cyviNex.decoder.Feedc;

import java.nio.ByteBuffer;

public class UpdateTimeField {
    String InstrumentID;
    String UpdateTime;
    int UpdateMillisec;
    String ActionDay;

    public UpdateTimeField(byte[] payload, int offset) {
        ByteBuffer bb = ByteBuffer.wrap(payload, offset, payload.length - offset);
        InstrumentID = (new String(payload, offset, 31)).trim();
        UpdateTime = (new String(payload, offset + 31, 9)).trim();
        // The position is absolute in payload, so offset+40 lands just past the two strings.
        bb.position(offset + 40);
        UpdateMillisec = bb.getInt();
        // Unlike the other strings, ActionDay is not trimmed, so any padding bytes reach the
        // output.
        ActionDay = new String(payload, offset + 44, 8);
    }

    @Override
    public String toString() {
        return String.format("UpdateTime,%s,%s,%d,%s,,,,,,,,,,,,,,,,,,,,,,,",
                InstrumentID,
                UpdateTime,
                UpdateMillisec,
                ActionDay);
    }
}
