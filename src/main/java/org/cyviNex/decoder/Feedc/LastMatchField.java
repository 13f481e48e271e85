/*
 * Decodes a 28-byte last-match field as double, int, double, double and formats it into the
 * LastMatch CSV columns; 28 is the size MyPacketListener checks before building it.
 */
package org.cyviNex.decoder.Feedc;

import java.nio.ByteBuffer;

public class LastMatchField {
    double LastPrice;
    int Volume;
    double Turnover;
    double PreOpenInterest;

    public LastMatchField(byte[] payload, int offset) {
        ByteBuffer bb = ByteBuffer.wrap(payload, offset, payload.length - offset);
        LastPrice = bb.getDouble();
        Volume = bb.getInt();
        Turnover = bb.getDouble();
        PreOpenInterest = bb.getDouble();
    }

    @Override
    public String toString() {
        return String.format("LastMatch,,,,,,,,,%.0f,%d,%.0f,%.0f,,,,,,,,,,,,,,,",
                LastPrice,
                Volume,
                Turnover,
                PreOpenInterest);

    }
}
