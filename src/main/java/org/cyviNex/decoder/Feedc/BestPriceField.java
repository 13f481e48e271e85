/*
 * Reads a 24-byte best bid/ask field as double, int, double, int from the given offset and formats
 * it into the BestPriceField CSV columns.
 */
package org.cyviNex.decoder.Feedc;

import java.nio.ByteBuffer;

public class BestPriceField {
    double BidPrice1;
    int BidVolume1;
    double AskPrice1;
    int AskVolume1;

    public BestPriceField(byte[] payload, int offset) {
        ByteBuffer bb = ByteBuffer.wrap(payload, offset, payload.length - offset);
        BidPrice1 = bb.getDouble();
        BidVolume1 = bb.getInt();
        AskPrice1 = bb.getDouble();
        AskVolume1 = bb.getInt();
    }

    @Override
    public String toString() {
        // A price at or above Double.MAX_VALUE prints as DBL_MAX instead of the 309-digit number
        // %.0f would produce.
        String bidPrice1 = BidPrice1 >= Double.MAX_VALUE ? "DBL_MAX" : String.format("%.0f", BidPrice1);
        String askPrice1 = AskPrice1 >= Double.MAX_VALUE ? "DBL_MAX" : String.format("%.0f", AskPrice1);
        return String.format("BestPriceField,,,,,%s,%d,%s,%d,,,,,,,,,,,,,,,,,,,",
                bidPrice1,
                BidVolume1, askPrice1, AskVolume1);
    }
}
