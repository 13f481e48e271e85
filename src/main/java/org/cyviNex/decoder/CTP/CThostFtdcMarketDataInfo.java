/*
 * Gathers the four parsed market-data parts alongside the protocol-layer headers inherited from
 * CTPCommonHeader.
 */
package org.cyviNex.decoder.CTP;

import org.cyviNex.CTPBase.CTPCommonHeader;

class CThostFtdcMarketDataInfo extends CTPCommonHeader{
    public CThostFtdcMarketDataLastMatchField lastMatch;
    public CThostFtdcMarketDataBestPriceField bestPrice;
    public CThostFtdcMarketDataUpdateTimeField updateTime;
    public CThostFtdcMarketDataAveragePriceField averagePrice;
}
