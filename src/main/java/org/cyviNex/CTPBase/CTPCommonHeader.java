package org.cyviNex.CTPBase;

import org.cyviNex.NetworkBase.IPHeader;
import org.cyviNex.NetworkBase.MetaHeader;
import org.cyviNex.NetworkBase.TCPHeader;

//this class contains the headers of each protocol layer of a packet

public class CTPCommonHeader {
    /**
     * Every layer starts null and is set on its own; CThostFtdcMarketDataInfo extends this with
     * decoded data blocks.
     */
    public MetaHeader metah;
    public IPHeader iph;
    public TCPHeader tcph;
    public FTDHeader ftdh;
    public FTDExtHeader ftdexh;
    public FTDCHeader ftdch;
    public FieldHeader fieldh;

}
