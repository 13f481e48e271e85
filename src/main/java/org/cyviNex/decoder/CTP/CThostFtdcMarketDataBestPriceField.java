/*
 * Reads 24 bytes from the offset, all big-endian: bid price double, bid volume int, ask price
 * double, ask volume int.
 */
package org.cyviNex.decoder.CTP;

import java.nio.ByteBuffer;

class CThostFtdcMarketDataBestPriceField {
    public double BidPrice1;
    public int BidVolume1;
    public double AskPrice1;
    public int AskVolume1;

    public CThostFtdcMarketDataBestPriceField(byte[] payload, int offset){
	ByteBuffer bb = ByteBuffer.wrap(payload, offset, payload.length-offset);
	BidPrice1 = bb.getDouble();
	BidVolume1 = bb.getInt();
	AskPrice1 = bb.getDouble();
	AskVolume1 = bb.getInt();
    }

    @Override
    public String toString(){
	// The trailing comma lets this text be joined to the next part's text.
	return String.format("%.0f,%d,%.0f,%d,", BidPrice1,BidVolume1, AskPrice1, AskVolume1);
    }
	
}
