/*
 * Adds one HedgeFlag byte at offset 55, after the parent's 55 bytes of text, so it needs 56 bytes
 * and otherwise stays zero.
 */
package org.cyviNex.decoder.CTP;

import java.nio.ByteBuffer;

class CThostFtdcQryInvestorProductGroupMarginField extends CThostFtdcQryInvestorPositionDetailField {
    byte HedgeFlag;
    public CThostFtdcQryInvestorProductGroupMarginField(byte[] payload) {
        super(payload);
        if (payload.length < 56) return;
        ByteBuffer bb = ByteBuffer.wrap(payload, 55, 1);
        HedgeFlag = bb.get();
    }
}
