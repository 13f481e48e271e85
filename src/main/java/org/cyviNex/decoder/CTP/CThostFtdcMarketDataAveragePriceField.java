/*
 * Reads one big-endian double at the given offset; toString rounds it to a whole number, so 3456.7
 * prints as 3457.
 */
package org.cyviNex.decoder.CTP;

import java.nio.ByteBuffer;

class CThostFtdcMarketDataAveragePriceField {
    public double AveragePrice;
    
    public CThostFtdcMarketDataAveragePriceField(byte[] payload, int offset){
	ByteBuffer bb = ByteBuffer.wrap(payload, offset, payload.length-offset);
	AveragePrice = bb.getDouble();
    }

    @Override
    public String toString(){
	return String.format("%.0f", AveragePrice);
    }
	
}
