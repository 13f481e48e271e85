/*
 * Decodes a trade record from an uncompressed FTDC packet the same way the order decoder does.
 * Fixed-width text blocks are read straight from the array at absolute offsets starting at 30.
 * Big-endian numbers and one-byte codes are read through a ByteBuffer re-positioned before each
 * run. MyPacketListener builds one for transaction 0xf002, sets its capture headers and attaches
 * it to the stored input order with the same OrderRef key.
 */
package org.cyviNex.decoder.CTP;

import java.nio.ByteBuffer;

import org.cyviNex.CTPBase.FTDCHeader;
import org.cyviNex.CTPBase.FTDHeader;
import org.cyviNex.NetworkBase.IPHeader;
import org.cyviNex.NetworkBase.MetaHeader;
import org.cyviNex.NetworkBase.TCPHeader;

class CThostFtdcTradeField {
    String 	BrokerID;			///经纪公司代码
	String 	InvestorID;			///投资者代码
	String 	InstrumentID;			///合约代码
	String 	OrderRef;			///报单引用
	String 	UserID;			///用户代码
	String 	ExchangeID;			///交易所代码
	String 	TradeID;			///成交编号
	byte 	Direction;			///买卖方向
	String 	OrderSysID;			///报单编号
	String 	ParticipantID;			///会员代码
	String 	ClientID;			///客户代码
	byte 	TradingRole;			///交易角色
	String 	ExchangeInstID;			///合约在交易所的代码
	byte 	OffsetFlag;			///开平标志
	byte 	HedgeFlag;			///投机套保标志
	double 	Price;			///价格
	int 	Volume;			///数量
	String 	TradeDate;			///成交时期
	String 	TradeTime;			///成交时间
	byte 	TradeType;			///成交类型
	byte 	PriceSource;			///成交价来源
	String 	TraderID;			///交易所交易员代码
	String 	OrderLocalID;			///本地报单编号
	String 	ClearingPartID;			///结算会员编号
	String 	BusinessUnit;			///业务单元
	int 	SequenceNo;			///序号
	String 	TradingDay;			///交易日
	int 	SettlementID;			///结算编号
	int 	BrokerOrderSeq;			///经纪公司报单编号
	byte 	TradeSource;			///成交来源

    MetaHeader metaHeader = null;
    IPHeader ipHeader = null;
    TCPHeader tcpHeader = null;
    FTDHeader ftdHeader = null;
    FTDCHeader ftdcHeader = null;

    public CThostFtdcTradeField(byte[] payload) {
        // 342 is the end of TradeSource, whose byte is at 341; a shorter payload leaves all fields
        // null or zero.
        if (payload.length < 342) return;
        ByteBuffer bb = ByteBuffer.wrap(payload, 30, payload.length - 30);

        BrokerID = new String(payload, 30, 11).trim();
        InvestorID = new String(payload, 41, 13).trim();
        InstrumentID = new String(payload, 54, 31).trim();
        OrderRef = new String(payload, 85, 13).trim();
        UserID = new String(payload, 98, 16).trim();
        ExchangeID = new String(payload, 114, 9).trim();
        TradeID = new String(payload, 123, 21).trim();

        // Direction sits right after TradeID, 123 + 21 = 144; bb must be moved there because
        // String reads do not advance it.
        bb.position(144);
        Direction = bb.get();

        OrderSysID = new String(payload, 145, 21).trim();
        ParticipantID = new String(payload, 166, 11).trim();
        ClientID = new String(payload, 177, 11).trim();
        bb.position(188);
        TradingRole = bb.get();
        ExchangeInstID = new String(payload, 189, 31).trim();
        // ExchangeInstID ends at 189 + 31 = 220; OffsetFlag 220, HedgeFlag 221, Price 222-229 and
        // Volume 230-233 put TradeDate at 234.
        bb.position(220);
        OffsetFlag = bb.get();
        HedgeFlag = bb.get();
        Price = bb.getDouble();
        Volume = bb.getInt();
        TradeDate = new String(payload, 234, 9).trim();
        TradeTime = new String(payload, 243, 9).trim();

        bb.position(252);
        TradeType = bb.get();
        PriceSource = bb.get();

        TraderID = new String(payload, 254, 21).trim();
        OrderLocalID = new String(payload, 275, 13).trim();
        ClearingPartID = new String(payload, 288, 11).trim();
        BusinessUnit = new String(payload, 299, 21).trim();
        bb.position(320);
        SequenceNo = bb.getInt();

        TradingDay = new String(payload, 324, 9).trim();
        // TradingDay ends at 324 + 9 = 333; SettlementID 333-336 and BrokerOrderSeq 337-340 leave
        // TradeSource at 341.
        bb.position(333);
        SettlementID = bb.getInt();
        BrokerOrderSeq = bb.getInt();
        TradeSource = bb.get();
    }
}
