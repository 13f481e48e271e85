/*
 * Decodes a 64-byte static field of eight consecutive big-endian doubles: open, high, low, close,
 * upper and lower limit, settlement and delta values. It formats them into the StaticField CSV
 * columns with %.0f, which rounds away any fraction.
 */
package org.cyviNex.decoder.Feedc;

import java.nio.ByteBuffer;

public class StaticField {
    double OpenPrice;
    double HighestPrice;
    double LowestPrice;
    double ClosePrice;
    double UpperLimitPrice;
    double LowerLimitPrice;
    double SettlementPrice;
    double CurrDelta;

    public StaticField(byte[] payload, int offset) {
        ByteBuffer bb = ByteBuffer.wrap(payload, offset, payload.length - offset);
        OpenPrice = bb.getDouble();
        HighestPrice = bb.getDouble();
        LowestPrice = bb.getDouble();
        ClosePrice = bb.getDouble();
        UpperLimitPrice = bb.getDouble();
        LowerLimitPrice = bb.getDouble();
        SettlementPrice = bb.getDouble();
        CurrDelta = bb.getDouble();
    }

    @Override
    public String toString() {
        return String.format("StaticField,,,,,,,,,,,,,%.0f,%.0f,%.0f,%.0f,%.0f,%.0f,%.0f,%.0f,,,,,,,",
                OpenPrice,
                HighestPrice,
                LowestPrice,
                ClosePrice,
                UpperLimitPrice,
                LowerLimitPrice,
                SettlementPrice,
                CurrDelta);
    }
}
