/*
 * Decodes a 54-byte base field: two 9-byte text fields, an int and four doubles, read big-endian
 * by ByteBuffer's default order. The result is a CSV row whose empty columns line up with the
 * decoder's header.
 */
package org.cyviNex.decoder.Feedc;

import java.nio.ByteBuffer;

public class BaseField {
    String TradingDay;
    String SettlementGroupID;
    int SettlementID;
    double PreSettlementPrice;
    double PreClosePrice;
    double PreOpenInterest;
    double PreDelta;

    public BaseField(byte[] payload, int offset) {
        ByteBuffer bb = ByteBuffer.wrap(payload, offset, payload.length - offset);
        // trim removes both space and NUL padding, because it drops every character up to U+0020
        // at either end.
        TradingDay = (new String(payload, offset,9)).trim();
        SettlementGroupID = (new String(payload, offset + 9, 9)).trim();
        // Positions are absolute in the wrapped array, so offset+18 lands just past both 9-byte
        // strings (9+9+4+4*8 = 54 bytes in all).
        bb.position(offset + 18);
        SettlementID = bb.getInt();
        PreSettlementPrice = bb.getDouble();
        PreClosePrice = bb.getDouble();
        PreOpenInterest = bb.getDouble();
        PreDelta = bb.getDouble();
    }

    @Override
    public String toString() {
        return String.format("BaseField,,,,,,,,,,,,,,,,,,,,,%s,%s,%d,%.0f,%.0f,%.0f,%.0f",
                TradingDay,
                SettlementGroupID,
                SettlementID,
                PreSettlementPrice,
                PreClosePrice,
                PreOpenInterest,
                PreDelta);
    }
}
