/*
 * Reads 28 big-endian bytes from the offset: price double, volume int, turnover double and
 * open-interest double.
 */
package org.cyviNex.decoder.CTP;

import java.nio.ByteBuffer;

class CThostFtdcMarketDataLastMatchField {
    public double LastPrice;
    public int Volume;
    public double Turnover;
    public double OpenInterest;
    
    public CThostFtdcMarketDataLastMatchField(byte[] payload, int offset){
	ByteBuffer bb = ByteBuffer.wrap(payload, offset, payload.length-offset);
	LastPrice = bb.getDouble();
	Volume = bb.getInt();
	Turnover = bb.getDouble();
	OpenInterest = bb.getDouble();
    }

    @Override
    public String toString() {
	// Doubles print rounded to whole numbers; the trailing comma joins this text to the next part.
	return String.format("%.0f,%d,%.0f,%.0f,", LastPrice,Volume, Turnover, OpenInterest);
    }

}
