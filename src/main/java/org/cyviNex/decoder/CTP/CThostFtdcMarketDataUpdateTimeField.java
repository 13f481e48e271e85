/*
 * Decodes the instrument id, update time, milliseconds and trading day from fixed absolute payload
 * indexes 30, 61, 72 and 74.
 */
package org.cyviNex.decoder.CTP;

import java.nio.ByteBuffer;

class CThostFtdcMarketDataUpdateTimeField {
    public String InstrumentID;
    public String UpdateTime;
    public short UpdateMillisec;
    public String TradingDay;
    
    
    public CThostFtdcMarketDataUpdateTimeField(byte[] payload, int offset){
	ByteBuffer bb = ByteBuffer.wrap(payload, offset, payload.length-offset);
	InstrumentID = new String(payload, 30, 31).trim();
	UpdateTime = new String(payload, 61, 11).trim();
	// position() is absolute and replaces the start set from offset, so the milliseconds short is
	// always read from bytes 72-73 whatever the offset.
	bb.position(61+11);
	UpdateMillisec = bb.getShort();
	TradingDay = new String(payload, 74, 9).trim();
    }
    
    @Override
    public String toString(){
	return String.format("%s,%s,%d,%s,", InstrumentID, UpdateTime, UpdateMillisec, TradingDay);
    }
}
