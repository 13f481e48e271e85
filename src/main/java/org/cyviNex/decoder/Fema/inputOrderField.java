/*
 * Decodes a fixed-layout binary order record from a raw payload, all in one constructor pass. Text
 * fields are copied from fixed byte ranges with the platform default charset, so any padding bytes
 * stay in the strings. Numeric fields are read through a ByteBuffer over the same array.
 */
package org.cyviNex.decoder.Fema;

import java.nio.ByteBuffer;

class inputOrderField {
	long pktCapturedTime = 0;
	inputOrderField response5021 = null;

	FTDCHeader ftdcHeader;
	IPHeader ipHeader;

	String brokerID;
	String exchangeID;
	String orderSysID;	//实际得到的是个字符串
	String investorID;
	String userID;
	String instrumentID;
	String userOrderLocalID;
	byte orderPriceType;
	byte direction;
	byte offsetFlag;
	byte hedgeFlag;
	double limitPrice;
	int volume;
	byte timeCondition;
	String gtdDate;
	byte volumeCondition;
	int minVolume;
	double stopPrice;
	byte forceCloseReason;
	int isAutoSuspend;
	String businessUnit;
	String userCustom;
	int businessLocalID;
	String actionDay;

	public inputOrderField(byte[] payload){
		ftdcHeader = new FTDCHeader();
		ipHeader = new IPHeader();
		
		// A shorter payload leaves every text field null and every number zero, with only the two
		// headers set; the last read, actionDay, ends just before index 314.
		if(payload.length <  315){
			System.out.println("payload length less than 315 err.");			
			return;
		}

		// 前30字节为FTDCHeader
		final int offset = 30;
		ByteBuffer bb = ByteBuffer.wrap(payload, offset, payload.length - offset);

		// Each length is written as end minus start, so 30 to 41 gives 11 bytes.
		brokerID = new String(payload, 30, (41 - 30));
		exchangeID = new String(payload, 41, (52 - 41));
		orderSysID = new String(payload, 52, (83 - 52)); //实际得到的是个字符串
		investorID = new String(payload, 83, (102 - 83));
		userID = new String(payload, 102, (118 - 102));
		instrumentID = new String(payload, 118, (149 - 118));
		userOrderLocalID = new String(payload, 149, (170 - 149));
		orderPriceType = payload[170];
		direction = payload[171];
		offsetFlag = payload[172];
		hedgeFlag = payload[173];

		// ByteBuffer positions are absolute array indexes and reads are big-endian. 174 + 8 + 4 +
		// 1 = 187, where gtdDate begins.
		bb.position(174);
		limitPrice = bb.getDouble();
		volume = bb.getInt();
		timeCondition = bb.get();

		gtdDate = new String(payload, 187, 196 - 187);
		
		// 196 is where gtdDate ends; then 1 + 4 + 8 + 1 + 4 bytes bring the offset to 214, where
		// businessUnit begins.
		bb.position(196);
		volumeCondition = bb.get();
		minVolume = bb.getInt();
		stopPrice = bb.getDouble();
		forceCloseReason = bb.get();
		isAutoSuspend = bb.getInt();

		businessUnit = new String(payload, 214, 235 - 214);				
		userCustom = new String(payload, 235, 300 - 235);

		bb.position(300);
		businessLocalID = bb.getInt();

		actionDay = new String(payload, 304, 314 - 304);
	}
}
