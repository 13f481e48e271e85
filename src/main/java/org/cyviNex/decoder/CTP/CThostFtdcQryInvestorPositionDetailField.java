/*
 * Decodes three fixed-width text blocks from offset 0, 11 + 13 + 31 = 55 bytes; a shorter payload
 * leaves all three null.
 */
package org.cyviNex.decoder.CTP;

class CThostFtdcQryInvestorPositionDetailField {
    String 	BrokerID;			///经纪公司代码
	String 	InvestorID;			///投资者代码
	String 	InstrumentID;			///合约代码

    public CThostFtdcQryInvestorPositionDetailField (byte[] payload) {
        if (payload.length < 55) return;
        BrokerID = new String(payload, 0, 11).trim();
        InvestorID = new String(payload, 11, 13).trim();
        InstrumentID = new String(payload, 24, 31).trim();
    }
}
