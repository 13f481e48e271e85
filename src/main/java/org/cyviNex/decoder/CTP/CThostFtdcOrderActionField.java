/*
 * Decodes an order-action record from fixed absolute byte indexes of the payload, beginning at 30,
 * into public string and number fields. Strings are not trimmed, so their padding bytes stay in
 * them, and numbers are read big-endian.
 */
package org.cyviNex.decoder.CTP;

import java.nio.ByteBuffer;

class CThostFtdcOrderActionField {
    public String BrokerID;  //30
    public String InvestorID;  //41
    public int OrderActionRef;
    public String OrderRef;
    public int RequestID;
    public int FrontID;
    public int SessionID;
    public String ExchangeID;
    public String OrderSysID;
    public String ActionFlag;
    public double LimitPrice;
    public int VolumeChange;
    public String ActionDate;
    
    public String ActionTime;
    public String TraderID;
    public int InstallID;
    public String OrderLocalID;
    public String ActionLocalID;
    public String ParticipantID;
    public String ClientID;
    public String BusinessUnit;
    public String OrderActionStatus;
    public String UserID;
    public String StatusMsg;
    public String InstrumentID;
    
    public String BranchID;
    public String InvestUnitID;
    public String IPAddress;
    public String MacAddress;
    
    public CThostFtdcOrderActionField(byte[] payload){
	// the last field, MacAddress, ends at byte 430
	if (payload.length >= 430) {
	    // position() takes absolute indexes even though the buffer starts at 30, so
	    // bb.position(54) reads OrderActionRef from bytes 54-57.
	    ByteBuffer bb = ByteBuffer.wrap(payload, 30, payload.length-30);
	    BrokerID =  new String(payload, 30, 11);
	    InvestorID =  new String(payload, 41, 13);
	    bb.position(54);
	    OrderActionRef = bb.getInt();
	    OrderRef = new String(payload, 58, 13);
	    bb.position(71);
	    // RequestID, FrontID and SessionID are consecutive ints at 71, 75 and 79, ending where
	    // ExchangeID starts at 83.
	    RequestID = bb.getInt();
	    FrontID = bb.getInt();
	    SessionID = bb.getInt();
	    ExchangeID = new String(payload, 83, 9);
	    OrderSysID = new String(payload, 92, 21);
	    ActionFlag = new String(payload, 113, 1);
	    bb.position(114);
	    LimitPrice = bb.getDouble();
	    VolumeChange = bb.getInt();
	    ActionDate = new String(payload, 126, 9);
	    ActionTime = new String(payload, 135, 9);
	    TraderID = new String(payload, 144, 21);
	    // InstallID sits at 165-168, right after TraderID's 21 bytes from 144.
	    bb.position(165);
	    InstallID = bb.getInt();
	    OrderLocalID = new String(payload, 169, 13);
	    ActionLocalID = new String(payload, 182, 13);
	    ParticipantID = new String(payload, 195, 11);
	    ClientID = new String(payload, 206, 11);
	    BusinessUnit = new String(payload, 217, 21);
	    OrderActionStatus = new String(payload, 238, 1);
	    UserID = new String(payload, 239, 16);
	    // StatusMsg is the widest slot, 81 bytes from 255 to 335.
	    StatusMsg = new String(payload, 255, 81);
	    InstrumentID = new String(payload, 336, 31);
	    BranchID = new String(payload, 367, 9);
	    InvestUnitID = new String(payload, 376, 17);
	    IPAddress = new String(payload, 393, 16);
	    MacAddress = new String(payload, 409, 21);
	}
    }
}
