/*
 * Decodes an order record from an uncompressed FTDC packet by reading each value at a fixed byte
 * offset, starting at 30. That is where the first field body sits after the 26-byte area and
 * 4-byte field header that MyPacketListener also assumes for market data. Text values are read
 * straight from the array as fixed-width blocks. Numbers and one-byte codes come from a ByteBuffer
 * that is re-positioned before each run of them. MyPacketListener builds one for transaction
 * 0xf001, fills its capture headers afterwards and joins it to the stored input order whose
 * OrderRef key matches.
 */
package org.cyviNex.decoder.CTP;

import java.nio.ByteBuffer;

import org.cyviNex.CTPBase.FTDCHeader;
import org.cyviNex.CTPBase.FTDHeader;
import org.cyviNex.NetworkBase.IPHeader;
import org.cyviNex.NetworkBase.MetaHeader;
import org.cyviNex.NetworkBase.TCPHeader;

class CThostFtdcOrderField {
    String 	BrokerID;			///经纪公司代码
	String 	InvestorID;			///投资者代码
	String 	InstrumentID;			///合约代码
	String 	OrderRef;			///报单引用
	String 	UserID;			///用户代码
	byte 	OrderPriceType;			///报单价格条件
	byte 	Direction;			///买卖方向
	String 	CombOffsetFlag;			///组合开平标志
	String 	CombHedgeFlag;			///组合投机套保标志
	double 	LimitPrice;			///价格
	int 	VolumeTotalOriginal;			///数量
	byte 	TimeCondition;			///有效期类型
	String 	GTDDate;			///GTD日期
	byte 	VolumeCondition;			///成交量类型
	int 	MinVolume;			///最小成交量
	byte 	ContingentCondition;			///触发条件
	double 	StopPrice;			///止损价
	byte 	ForceCloseReason;			///强平原因
	int 	IsAutoSuspend;			///自动挂起标志
	String 	BusinessUnit;			///业务单元
	int 	RequestID;			///请求编号
	String 	OrderLocalID;			///本地报单编号
	String 	ExchangeID;			///交易所代码
	String 	ParticipantID;			///会员代码
	String 	ClientID;			///客户代码
	String 	ExchangeInstID;			///合约在交易所的代码
	String 	TraderID;			///交易所交易员代码
	int 	InstallID;			///安装编号
	byte 	OrderSubmitStatus;			///报单提交状态
	int 	NotifySequence;			///报单提示序号
	String 	TradingDay;			///交易日
	int 	SettlementID;			///结算编号
	String 	OrderSysID;			///报单编号
	byte 	OrderSource;			///报单来源
	byte 	OrderStatus;			///报单状态
	byte 	OrderType;			///报单类型
	int 	VolumeTraded;			///今成交数量
	int 	VolumeTotal;			///剩余数量
	String 	InsertDate;			///报单日期
	String 	InsertTime;			///委托时间
	String 	ActiveTime;			///激活时间
	String 	SuspendTime;			///挂起时间
	String 	UpdateTime;			///最后修改时间
	String 	CancelTime;			///撤销时间
	String 	ActiveTraderID;			///最后修改交易所交易员代码
	String 	ClearingPartID;			///结算会员编号
	int 	SequenceNo;			///序号
	int 	FrontID;			///前置编号
	int 	SessionID;			///会话编号
	String 	UserProductInfo;			///用户端产品信息
	String 	StatusMsg;			///状态信息
	int 	UserForceClose;			///用户强评标志
	String 	ActiveUserID;			///操作用户代码
	int 	BrokerOrderSeq;			///经纪公司报单编号
	String 	RelativeOrderSysID;			///相关报单
	int 	ZCETotalTradedVolume;			///郑商所成交数量
	int 	IsSwapOrder;			///互换单标志
	String 	BranchID;			///营业部编号
	String 	InvestUnitID;			///投资单元代码
	String 	AccountID;			///资金账户
	String 	CurrencyID;			///币种代码
	String 	IPAddress;			///IP地址
	String 	MacAddress;

    /**
     * Capture context, null after construction; MyPacketListener assigns the meta, IP and TCP
     * headers once decoding is done, and this class sets none of them.
     */
    MetaHeader metaHeader = null;
    IPHeader ipHeader = null;
    TCPHeader tcpHeader = null;
    FTDHeader ftdHeader = null;
    FTDCHeader ftdcHeader = null;

    public CThostFtdcOrderField(byte[] payload) {
        // 665 is the end of the last block, MacAddress at 644 plus 21 bytes; a shorter payload
        // returns at once, leaving every String null and every number zero.
        if (payload.length < 665) return;
        // Wrapping with an offset does not slice, so positions stay absolute array indexes:
        // bb.position(114) means payload[114], matching the String offsets. Reads are big-endian,
        // ByteBuffer's default order.
        ByteBuffer bb = ByteBuffer.wrap(payload, 30, payload.length - 30);

	    // Each text block has a fixed width and is decoded with the platform charset; trim strips
	    // NUL padding as well as spaces, since it drops leading and trailing chars up to U+0020.
	    BrokerID = new String(payload, 30, 11).trim();
        InvestorID = new String(payload, 41, 13).trim();
        InstrumentID = new String(payload, 54, 31).trim();
        OrderRef = new String(payload, 85, 13).trim();

        UserID = new String(payload, 98, 16).trim();
        // String reads don't move bb, so it is moved to the byte after UserID (98 + 16 = 114)
        // before the two one-byte codes at 114 and 115.
        bb.position(114);
        OrderPriceType = bb.get();
        Direction = bb.get();
        CombOffsetFlag = new String(payload, 116, 5).trim();
        CombHedgeFlag = new String(payload, 121, 5).trim();
        // The layout is packed with no alignment gaps: LimitPrice 126-133, VolumeTotalOriginal
        // 134-137, TimeCondition 138, then GTDDate from 139 to 147.
        bb.position(126);
        LimitPrice = bb.getDouble();
        VolumeTotalOriginal = bb.getInt();
        TimeCondition = bb.get();
        GTDDate = new String(payload, 139, 9).trim();
        bb.position(148);
        // From 148: VolumeCondition, MinVolume 149-152, ContingentCondition 153, StopPrice
        // 154-161, ForceCloseReason 162 and IsAutoSuspend 163-166, so BusinessUnit starts at 167.
        VolumeCondition = bb.get();
        MinVolume = bb.getInt();
        ContingentCondition = bb.get();
        StopPrice = bb.getDouble();
        ForceCloseReason = bb.get();
        IsAutoSuspend = bb.getInt();

        BusinessUnit = new String(payload, 167, 21).trim();
        bb.position(188);
        RequestID = bb.getInt();

        OrderLocalID = new String(payload, 192, 13).trim();
        ExchangeID = new String(payload, 205, 9).trim();
        ParticipantID = new String(payload, 214, 11).trim();
        ClientID = new String(payload, 225, 11).trim();
        ExchangeInstID = new String(payload, 236, 31).trim();
        TraderID = new String(payload, 267, 21).trim();

        // TraderID ends at 267 + 21 = 288; InstallID 288-291, OrderSubmitStatus 292 and
        // NotifySequence 293-296 put TradingDay at 297.
        bb.position(288);
        InstallID = bb.getInt();
        OrderSubmitStatus = bb.get();
        NotifySequence = bb.getInt();
        TradingDay = new String(payload, 297, 9).trim();
        bb.position(306);
        SettlementID = bb.getInt();
        OrderSysID = new String(payload, 310, 21).trim();

        // OrderSysID ends at 310 + 21 = 331; three one-byte codes fill 331-333 and the two volumes
        // 334-341, so InsertDate starts at 342 and the six 9-byte time blocks end at 396.
        bb.position(331);
        OrderSource = bb.get();
        OrderStatus = bb.get();
        OrderType = bb.get();
        VolumeTraded = bb.getInt();
        VolumeTotal = bb.getInt();
        InsertDate = new String(payload, 342, 9).trim();
        InsertTime = new String(payload, 351, 9).trim();
        ActiveTime = new String(payload, 360, 9).trim();
        SuspendTime = new String(payload, 369, 9).trim();
        UpdateTime = new String(payload, 378, 9).trim();
        CancelTime = new String(payload, 387, 9).trim();
        ActiveTraderID = new String(payload, 396, 21).trim();
        ClearingPartID = new String(payload, 417, 11).trim();

        // SequenceNo, FrontID and SessionID occupy 428-439; StatusMsg after them is the widest
        // block, 81 bytes from 451 to 531.
        bb.position(428);
        SequenceNo = bb.getInt();
        FrontID = bb.getInt();
        SessionID = bb.getInt();

        UserProductInfo = new String(payload, 440, 11).trim();
        StatusMsg = new String(payload, 451, 81).trim();
        bb.position(532);
        UserForceClose = bb.getInt();
        ActiveUserID = new String(payload, 536, 16).trim();
        bb.position(552);
        BrokerOrderSeq = bb.getInt();
        RelativeOrderSysID = new String(payload, 556, 21).trim();
        // ZCETotalTradedVolume 577-580 and IsSwapOrder 581-584 lead into the trailing text blocks,
        // which run from 585 up to 665.
        bb.position(577);
        ZCETotalTradedVolume = bb.getInt();
        IsSwapOrder = bb.getInt();
        BranchID = new String(payload, 585, 9).trim();
        InvestUnitID = new String(payload, 594, 17).trim();
        AccountID = new String(payload, 611, 13).trim();
        CurrencyID = new String(payload, 624, 4).trim();
        IPAddress = new String(payload, 628, 16).trim();
        MacAddress = new String(payload, 644, 21).trim();
	}
}
