/*
 * Decodes a packet capture file offline and prints order and market-data records as CSV to
 * standard output. Each TCP payload is split into length-prefixed frames, and each frame is
 * decompressed and dispatched by its FTDC transaction ID. Order requests go into a map keyed by
 * OrderRef. Order and trade responses are attached to the matching request, and market-data frames
 * are collected in capture order. The map and list are filled by the packet handler during
 * pcap.loop and read only after the loop returns, so all output comes after the whole file has
 * been read.
 */
package org.cyviNex.decoder.CTP;

import java.io.File;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.jnetpcap.Pcap;
import org.jnetpcap.PcapBpfProgram;
import org.jnetpcap.packet.JPacket;
import org.jnetpcap.packet.JPacketHandler;
import org.jnetpcap.protocol.network.Ip4;
import org.jnetpcap.protocol.tcpip.Tcp;
import org.cyviNex.CTPBase.FTDCHeader;
import org.cyviNex.CTPBase.FieldHeader;
import org.cyviNex.NetworkBase.IPHeader;
import org.cyviNex.NetworkBase.MetaHeader;
import org.cyviNex.NetworkBase.TCPHeader;
import org.cyviNex.Utility.G;

public class SFITDecoder {
	/**
	 * Exits the process if the file is missing or the current time is past the fixed expiry date.
	 * Returns without output if the capture cannot be opened or the filter cannot be compiled or
	 * set.
	 */
	public void run(final String FILENAME) {

		File file = new File(FILENAME);
		if (!file.exists()) {
			System.out.println("No such file " + FILENAME);
			System.exit(-1);
		}

		// Calendar months are zero-based, so the month argument here names the month after its
		// digit.
		Calendar c = Calendar.getInstance();
		c.set(2017, 5, 30);
		Calendar t = Calendar.getInstance();
		if (t.getTime().after(c.getTime())) {
			System.out.println("Sorry, License expired.");
			System.exit(-1);
		}

		final Tcp tcp = new Tcp();
		final Ip4 ip = new Ip4();

		StringBuilder errbuf = new StringBuilder(); // For any error msgs

		Pcap pcap = Pcap.openOffline(FILENAME, errbuf);
		if (pcap == null) { // .pcap file not opened
			System.err.println(errbuf);
			return;
		}

		// Create containers
		final Map<String, CThostFtdcInputOrderField> inputOrder = new HashMap<>();
		final ArrayList<CThostFtdcMarketDataInfo> marketdata = new ArrayList<>();

		// Runs once per captured packet. The tcp and ip objects are shared and rebound on every
		// call, so their values are only valid inside the current invocation.
		JPacketHandler<StringBuilder> myPcapHandler = new JPacketHandler<StringBuilder>() {

			@Override
			public void nextPacket(JPacket packet, StringBuilder user) {

				// Prefix for map keys, so the three message types that carry an OrderRef look up
				// the same entry.
				final String INPUTORDERIDENTIFIER = "1";

				// A packet without a TCP header leaves tcp unbound; the "tcp" filter set below
				// keeps such packets out of the loop.
				packet.getHeader(tcp);
				// Packets without an IPv4 header, such as IPv6 ones, are skipped.
				if (packet.getHeader(ip) == null)
					return;
				byte[] payloadraw = tcp.getPayload();
				ByteBuffer buffer = ByteBuffer.wrap(payloadraw);

				ArrayList<internalPkt> pkts = new ArrayList<internalPkt>();
				// Each frame has two leading bytes, then a 2-byte length, then that many bytes, so
				// a frame spans length+4 bytes. Example with a 30-byte payload: the length at
				// offset 2 is 10, so the frame is [0,14) and totalLen becomes 16. The length at 16
				// is 12, so the frame is [14,30) and the loop ends.
				int totalLen = 2;
				do {
					internalPkt pkt = new internalPkt();
					// totalLen points at the current length field, so the frame begins two bytes
					// before it.
					pkt.startFrom = pkts.size() == 0 ? 0 : (totalLen - 2);
					if (totalLen > buffer.capacity() || totalLen < 0)
						break;
					buffer.position(totalLen);
					try {
						// getShort is signed, so lengths of 0x8000 or more come out negative and
						// are rejected by the pktLen < 4 check.
						pkt.pktLen = buffer.getShort() + 4;
					} catch (BufferUnderflowException e) {
						// truncated or malformed packet
						break;
					}
					if (pkt.pktLen < 4 || pkt.startFrom + pkt.pktLen > payloadraw.length) {
						// truncated or malformed packet
						break;
					}
					totalLen += pkt.pktLen;
					pkts.add(pkt);
				} while (totalLen < payloadraw.length);
				for (internalPkt pkt : pkts) {
					byte[] compressPkt = G.getByteArray(payloadraw, pkt.startFrom, pkt.pktLen);
					// Frames that fail to decompress are skipped without stopping the remaining
					// frames.
					byte[] payload = G.uncompressPkt(compressPkt);
					if (payload == null) {
						continue;
					}
					FTDCHeader ftdcHeader = new FTDCHeader(payload);
					// Transaction IDs other than the four cases are ignored.
					switch (ftdcHeader.transactionID) {
					case 16384:// input order
						CThostFtdcInputOrderField order = new CThostFtdcInputOrderField(payload);
						order.metaHeader = new MetaHeader(packet.getCaptureHeader().timestampInMicros());
						order.ipHeader = new IPHeader(packet.getHeader(ip).sourceToInt(),
								packet.getHeader(ip).destinationToInt());
						order.tcpHeader = new TCPHeader(tcp.source(), tcp.destination());
						String key = INPUTORDERIDENTIFIER + order.OrderRef;
						// A later request with the same OrderRef replaces the earlier one,
						// responses already attached included.
						inputOrder.put(key, order);
						break;
					case 61441:// order response
						CThostFtdcOrderField resOrder = new CThostFtdcOrderField(payload);
						resOrder.metaHeader = new MetaHeader(packet.getCaptureHeader().timestampInMicros());
						resOrder.ipHeader = new IPHeader(packet.getHeader(ip).sourceToInt(),
								packet.getHeader(ip).destinationToInt());
						resOrder.tcpHeader = new TCPHeader(tcp.source(), tcp.destination());
						String key2 = INPUTORDERIDENTIFIER + resOrder.OrderRef;
						// A response seen before its request finds no entry and is dropped.
						CThostFtdcInputOrderField order2 = inputOrder.get(key2);
						if (order2 != null) {
							order2.resOrderField = resOrder;
							inputOrder.put(key2, order2);
						}
						break;
					case 61442:// trade response
						CThostFtdcTradeField resTrade = new CThostFtdcTradeField(payload);
						resTrade.metaHeader = new MetaHeader(packet.getCaptureHeader().timestampInMicros());
						resTrade.ipHeader = new IPHeader(packet.getHeader(ip).sourceToInt(),
								packet.getHeader(ip).destinationToInt());
						resTrade.tcpHeader = new TCPHeader(tcp.source(), tcp.destination());
						String key3 = INPUTORDERIDENTIFIER + resTrade.OrderRef;
						CThostFtdcInputOrderField order3 = inputOrder.get(key3);
						if (order3 != null) {
							order3.resTradeField = resTrade;
							inputOrder.put(key3, order3);
						}
						break;
					case 61699 :// depth market data
						int offset = 0;// sum of the lengths of the fields already read;
										// field data starts after the 26-byte FTDCHeader

						CThostFtdcMarketDataInfo mdInfo = new CThostFtdcMarketDataInfo();
						mdInfo.metah = new MetaHeader(packet.getCaptureHeader().timestampInMicros());
						mdInfo.iph = new IPHeader(packet.getHeader(ip).sourceToInt(),
								packet.getHeader(ip).destinationToInt());
						mdInfo.tcph = new TCPHeader(tcp.source(), tcp.destination());
						mdInfo.ftdch = ftdcHeader;
						// Field data starts after the 26-byte FTDC header, and each field has a
						// 4-byte header followed by fieldLen bytes. Field i's header sits at 26 +
						// 4*i plus the total length of earlier fields. Example: the first header
						// is at 26 with data at 30 and fieldLen 20, so the second header is at 50
						// with data at 54.
						for (int i = 0; i < ftdcHeader.fieldCount; ++i) {
							if (offset < 0 || offset + 26 + (i + 1) * 4 > payload.length) {
								break;
							}
							FieldHeader fieldHeader = new FieldHeader(payload, offset + 26 + i * 4);
							if (fieldHeader.fieldLen < 0
									|| offset + 26 + (i + 1) * 4 + fieldHeader.fieldLen > payload.length) {
								break;
							}
							// Unrecognised field IDs are skipped, but offset still advances past
							// their data. A repeated ID overwrites the earlier parse.
							switch (fieldHeader.fieldID) {
							case 9267:
								mdInfo.lastMatch = new CThostFtdcMarketDataLastMatchField(payload, offset + 26 + (i + 1) * 4);
								break;
							case 9268:
								mdInfo.bestPrice = new CThostFtdcMarketDataBestPriceField(payload, offset + 26 + (i + 1) * 4);
								break;
							case 9273:
								mdInfo.updateTime = new CThostFtdcMarketDataUpdateTimeField(payload, offset + 26 + (i + 1) * 4);
								break;
							case 9345:
								mdInfo.averagePrice = new CThostFtdcMarketDataAveragePriceField(payload, offset + 26 + (i + 1) * 4);
								break;
							}
							offset += fieldHeader.fieldLen;
						}
						// A record is added even if every field was unrecognised or parsing
						// stopped early; its missing parts stay null.
						marketdata.add(mdInfo);
						break;
					}
				}
			}
		};

		PcapBpfProgram program = new PcapBpfProgram();
		String expression = "tcp";
		int optimize = 0; // 1 means true, 0 means false
		int netmask = 0xFFFFFF00;

		if (pcap.compile(program, expression, optimize, netmask) != Pcap.OK) {
			System.err.println(pcap.getErr());
			pcap.close();
			return;
		}

		if (pcap.setFilter(program) != Pcap.OK) {
			System.err.println(pcap.getErr());
			pcap.close();
			return;
		}

		pcap.loop(-1, myPcapHandler, errbuf); // -1: process all packets
		pcap.close();

		if (inputOrder.values().size() > 0) {
			System.out.println("TimeStamp,TCP flow,BrokerID,InvestorID,InstrumentID,OrderRef,UserID,OrderPriceType,Direction,CombOffsetFlag,CombHedgeFlag,LimitPrice,VolumeTotalOriginal,TimeCondition,GTDDate,VolumeCondition,MinVolume,ContingentCondition,StopPrice,ForceCloseReason,IsAutoSuspend,BusinessUnit,RequestID,UserForceClose,IsSwapOrder,ExchangeID,InvestUnitID,AccountID,CurrencyID,ClientID,IPAddress,MacAddress");
			// HashMap iteration order is unspecified, so order rows need not follow capture order.
			for (CThostFtdcInputOrderField tmp : inputOrder.values()) {
				System.out.printf("%s,%s:%d<->%s:%d,%s\n",
						tmp.metaHeader.pktCapturedTime, 
						tmp.ipHeader.srcAddressStr,
						tmp.tcpHeader.srcPort, 
						tmp.ipHeader.dstAddressStr,
						tmp.tcpHeader.dstPort, 
						tmp.toString());
			}
		}
		if (marketdata.size() > 0) {
			System.out.println(
					"TimeStamp, InstrumentID, UpdateTime, UpdateMillisec, TradingDay, LastPrice, Volume, Turnover, OpenInterest, BidPrice1, BidVolume1, AskPrice1, AskVolume1, AveragePrice");
			for (CThostFtdcMarketDataInfo tmp : marketdata) {
				// Placeholder commas stand in for absent parts, so later columns stay under their
				// headers.
				String cacheStr = tmp.updateTime != null ? tmp.metah.pktCapturedTime + ", " + tmp.updateTime.toString()
						: tmp.metah.pktCapturedTime + ", , , , ,";
				cacheStr += tmp.lastMatch != null ? tmp.lastMatch.toString() : " , , , , ,";
				cacheStr += tmp.bestPrice != null ? tmp.bestPrice.toString() : " , , , , ";
				cacheStr += tmp.averagePrice != null ? tmp.averagePrice.toString() : " ,";
				System.out.println(cacheStr);
			}
		}
	}

}
