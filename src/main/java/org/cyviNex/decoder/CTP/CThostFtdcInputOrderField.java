/*
 * Decodes an order-insert request body from fixed absolute byte indexes of the payload into
 * package-private fields and renders them as one comma-separated line.
 */
package org.cyviNex.decoder.CTP;

import java.nio.ByteBuffer;

import org.cyviNex.CTPBase.FTDCHeader;
import org.cyviNex.CTPBase.FTDHeader;
import org.cyviNex.NetworkBase.IPHeader;
import org.cyviNex.NetworkBase.MetaHeader;
import org.cyviNex.NetworkBase.TCPHeader;

class CThostFtdcInputOrderField {
    String BrokerID;
    String InvestorID;
    String InstrumentID;
    String OrderRef;
    String UserID;
    String OrderPriceType;
    byte Direction;
    String CombOffsetFlag;
    String CombHedgeFlag;
    double LimitPrice;
    int VolumeTotalOriginal;
    byte TimeCondition;
    String GTDDate;
    byte VolumeCondition;
    int MinVolume;
    byte ContingentCondition;
    double StopPrice;
    byte ForceCloseReason;
    int IsAutoSuspend;
    String BusinessUnit;
    int RequestID;
    int UserForceClose;
    int IsSwapOrder;
    
    String ExchangeID;
    String InvestUnitID;
    String AccountID;
    String CurrencyID;
    String ClientID;
    String IPAddress;
    String MacAddress;

    /**
     * Neither constructor assigns these result and header references, so they stay null unless
     * other code in the package sets them.
     */
    CThostFtdcTradeField resTradeField = null;
    CThostFtdcOrderField resOrderField = null;
    MetaHeader metaHeader = null;
    IPHeader ipHeader = null;
    TCPHeader tcpHeader = null;
    FTDHeader ftdHeader = null;
    FTDCHeader ftdcHeader = null;


    public CThostFtdcInputOrderField(byte[] payload) {
	// 291 is the end of MacAddress: it starts at 270 and takes 21 bytes. A shorter payload leaves
	// strings null and numbers zero.
	if (payload.length >= 291) {
	    ByteBuffer bb = ByteBuffer.wrap(payload, 30, payload.length - 30);
	    // trim() drops leading and trailing characters at or below space, which includes NUL
	    // padding in the fixed-width slots.
	    BrokerID = new String(payload, 30, 11).trim();
	    InvestorID = new String(payload, 41, 13).trim();
	    InstrumentID = new String(payload, 54, 31).trim();
	    OrderRef = new String(payload, 54+31, 13).trim();
	    // Each sum is an absolute index; for example 72+26 = 98, directly after OrderRef at 85 to
	    // 97.
	    UserID = new String(payload, 72+26, 16).trim();
	    OrderPriceType = new String(payload, 88+26, 1).trim();
	    bb.position(89+26);
	    Direction = bb.get();
	    CombOffsetFlag = new String(payload, 90+26, 5).trim();
	    CombHedgeFlag = new String(payload, 95+26, 5).trim();

	    // Reads after a position() call are relative, so LimitPrice takes 126-133,
	    // VolumeTotalOriginal 134-137 and TimeCondition 138, before GTDDate at 139.
	    bb.position(100+26);
	    LimitPrice = bb.getDouble();
	    VolumeTotalOriginal = bb.getInt();	    

	    TimeCondition = bb.get();
	    GTDDate = new String(payload, 113+26, 9).trim();
	    bb.position(122+26);
	    VolumeCondition = bb.get();
	    
	    // MinVolume at 149-152, ContingentCondition at 153, StopPrice at 154-161, ForceCloseReason
	    // at 162 and IsAutoSuspend at 163-166 follow in sequence.
	    MinVolume = bb.getInt();
	    ContingentCondition = bb.get();
	    StopPrice = bb.getDouble();
	    ForceCloseReason = bb.get();
	    IsAutoSuspend = bb.getInt();
	    BusinessUnit = new String(payload, 141+26, 21).trim();
	    bb.position(162+26);
	    RequestID = bb.getInt();
	    
	    UserForceClose = bb.getInt();
	    IsSwapOrder = bb.getInt();

	    ExchangeID = new String(payload, 174+26, 9).trim();
	    InvestUnitID = new String(payload, 183+26, 17).trim();
	    AccountID = new String(payload, 200+26, 13).trim();
	    CurrencyID = new String(payload, 213+26, 4).trim();
	    ClientID = new String(payload, 217+26, 11).trim();
	    
	    IPAddress = new String(payload, 228+26, 16).trim();
	    MacAddress = new String(payload, 244+26, 21).trim();

	
	}
    }
    public CThostFtdcInputOrderField() {
    }
    @Override
    public String toString() {
	// Prints thirty values in declaration order; prices are rounded with no decimals and the byte
	// fields print as their numeric values.
	return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%.0f,%d,%s,%s,%s,%d,%s,%.0f,%s,%d,%s,%d,%d,%d,%s,%s,%s,%s,%s,%s,%s", BrokerID, InvestorID, InstrumentID, OrderRef, UserID, OrderPriceType, Direction,CombOffsetFlag, CombHedgeFlag,LimitPrice, VolumeTotalOriginal,TimeCondition, GTDDate,VolumeCondition,MinVolume,ContingentCondition,StopPrice, ForceCloseReason, IsAutoSuspend, BusinessUnit, RequestID, UserForceClose, IsSwapOrder, ExchangeID, InvestUnitID, AccountID, CurrencyID, ClientID, IPAddress, MacAddress);
	
    }
}
