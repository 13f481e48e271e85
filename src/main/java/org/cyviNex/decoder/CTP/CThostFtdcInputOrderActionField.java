/*
 * Decodes an order-action request body at fixed absolute byte indexes of the whole payload,
 * starting at 30, into public fields. Strings keep their padding because nothing is trimmed, and
 * they are decoded with the platform default charset.
 */
package org.cyviNex.decoder.CTP;

import java.nio.ByteBuffer;

class CThostFtdcInputOrderActionField {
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
    public String UserID;
    public String InstrumentID;
    
    public String InvestUnitID;
    public String IPAddress;
    public String MacAddress;

    /**
     * The derived offsets put OrderRef at 58, IPAddress at 190 and MacAddress at 206.
     */
    public static int ORDER_ACTION_REF_OFFSET = 54; 
    public static int ORDER_REF_OFFSET = ORDER_ACTION_REF_OFFSET+4; 
    public static int INVEST_UNIT_ID_OFFSET = 173; 
    public static int IP_ADDRESS_OFFSET = INVEST_UNIT_ID_OFFSET+17; 
    public static int MAC_ADDRESS_OFFSET = IP_ADDRESS_OFFSET+16; 
    
    public CThostFtdcInputOrderActionField(byte[] payload){
	// 227 is MAC_ADDRESS_OFFSET 206 plus its 21 bytes; a shorter payload leaves every field null
	// or zero.
	if (payload.length >= 227) {
	    // The buffer starts at 30, but position() takes absolute array indexes, so bb.position(54)
	    // reads bytes 54-57 big-endian.
	    ByteBuffer bb = ByteBuffer.wrap(payload, 30, payload.length-30);
	    BrokerID =  new String(payload, 30, 11);
	    InvestorID =  new String(payload, 41, 13);
	    bb.position(ORDER_ACTION_REF_OFFSET);
	    OrderActionRef = bb.getInt();
	    OrderRef = new String(payload, ORDER_REF_OFFSET, 13);
	    bb.position(71);
	    RequestID = bb.getInt();
	    FrontID = bb.getInt();
	    SessionID = bb.getInt();
	    ExchangeID = new String(payload, 83, 9);
	    OrderSysID = new String(payload, 92, 21);
	    ActionFlag = new String(payload, 113, 1);
	    bb.position(114);
	    LimitPrice = bb.getDouble();
	    VolumeChange = bb.getInt();
	    UserID = new String(payload, 126, 16);
	    InstrumentID = new String(payload, 142, 31);
	    InvestUnitID = new String(payload, INVEST_UNIT_ID_OFFSET, 17);
	    IPAddress = new String(payload, IP_ADDRESS_OFFSET, 16);
	    MacAddress = new String(payload, MAC_ADDRESS_OFFSET, 21);
	}
    }
}
