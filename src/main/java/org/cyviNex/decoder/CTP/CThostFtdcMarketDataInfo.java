package org.cyviNex.decoder.CTP;

import org.cyviNex.CTPBase.CTPCommonHeader;

class CThostFtdcMarketDataInfo extends CTPCommonHeader{
    /**
     * Each block decodes its own slice of the payload and stays null until assigned.
     */
    public CThostFtdcMarketData1 d1;
    public CThostFtdcMarketData2 d2;
    public CThostFtdcMarketData3 d3;
    public CThostFtdcMarketData4 d4;
}
