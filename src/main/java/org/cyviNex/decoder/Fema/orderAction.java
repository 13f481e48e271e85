/*
 * Decodes a fixed-layout order action record from a raw payload in its constructor, copying text
 * from byte ranges and reading trailing numbers through a ByteBuffer.
 */
package org.cyviNex.decoder.Fema;

import java.nio.ByteBuffer;

class orderAction {
	long pktCapturedTime = 0;
	orderAction response5023 = null;

	FTDCHeader ftdcHeader;
	IPHeader ipHeader;

	String exchangeId;
	String orderSysId; //实际得到的是个字符串
	String brokerId;
	String investorId;
	String userId;
	String userOrderActionLocalId;
	String userOrderLocalId;
	byte actionFlag;
	double limitPrice;
	int volumeChange;
	int businessLocalId;

	public orderAction(byte[] payload){
		ftdcHeader = new FTDCHeader();
		ipHeader = new IPHeader();
		
		// This requires at least 177 bytes, matching the last read: 160 + 1 + 8 + 4 + 4 = 177.
		if(payload.length - 30 < 147){
			System.out.println("[orderAction] payload length less than 147 err.");
			return;
		}		
		
		// 前30字节为FTDCHeader
		final int offset = 30;
		ByteBuffer bb = ByteBuffer.wrap(payload, offset, payload.length - offset);

		int idx = 30;		
		// The offset argument uses the old idx before the assignment, so orderSysId starts at 41
		// with length 72 - 41 = 31.
		exchangeId = new String(payload, idx, (idx = 41) - 30);
		orderSysId = new String(payload, idx, (idx = 72) - 41); //实际得到的是个字符串
		brokerId = new String(payload, idx, (idx = 83) - 72);
		investorId = new String(payload, idx, (idx = 102) - 83);
		userId = new String(payload, idx, (idx = 118) - 102);
		userOrderActionLocalId = new String(payload, idx,(idx = 139) - 118);
		userOrderLocalId = new String(payload, idx, (idx = 160) - 139);

		bb.position(160);
		actionFlag = bb.get();
		limitPrice = bb.getDouble();
		volumeChange = bb.getInt();
		businessLocalId = bb.getInt();
	}
}
