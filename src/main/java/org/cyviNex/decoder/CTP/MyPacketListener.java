/*
 * Receives captured TCP packets from pcap4j, splits each payload into length-prefixed frames,
 * decompresses each frame and dispatches on its FTDC transaction ID. Input orders are stored in a
 * map keyed by "1" plus OrderRef. Order and trade responses are attached to the stored entry with
 * the same key, so a response is kept only if its input order was seen first. Each market data
 * packet becomes one record appended to a list. The getters return both collections themselves, so
 * callers see later additions.
 */
package org.cyviNex.decoder.CTP;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.pcap4j.core.PacketListener;
import org.pcap4j.core.PcapHandle;
import org.pcap4j.packet.IpV4Packet;
import org.pcap4j.packet.Packet;
import org.pcap4j.packet.TcpPacket;
import org.cyviNex.CTPBase.FTDCHeader;
import org.cyviNex.CTPBase.FieldHeader;
import org.cyviNex.NetworkBase.IPHeader;
import org.cyviNex.NetworkBase.MetaHeader;
import org.cyviNex.NetworkBase.TCPHeader;
import org.cyviNex.Utility.G;

class MyPacketListener implements PacketListener {

    private PcapHandle ph;
    /**
     * A later input order with the same OrderRef replaces the earlier one, along with any
     * responses already attached to it.
     */
    private Map<String, CThostFtdcInputOrderField> inputOrder = new HashMap<String, CThostFtdcInputOrderField>();
    private ArrayList<CThostFtdcMarketDataInfo> marketdata = new ArrayList<CThostFtdcMarketDataInfo>();

    public MyPacketListener(PcapHandle ph) { this.ph = ph; }

    public Map<String, CThostFtdcInputOrderField> getInputOrderMap() { return inputOrder; }

    public ArrayList<CThostFtdcMarketDataInfo> getMarketDataList() { return marketdata; }

    @Override
    public void gotPacket(Packet packet) {
        final String INPUTORDERIDENTIFIER = "1"; //prefix of the keys in the input order map
        TcpPacket tcp = packet.get(TcpPacket.class);
        IpV4Packet ip = packet.get(IpV4Packet.class);

        if (tcp.getPayload() == null) return;

        byte[] payloadraw = tcp.getPayload().getRawData();

        ByteBuffer buffer = ByteBuffer.wrap(payloadraw);

        // A frame is 2 leading bytes, a 2-byte big-endian length, then that many bytes, so it
        // spans length + 4. totalLen points at the next length field, two bytes into the next
        // frame. Example: a first length of 100 gives frame 0-103 and moves totalLen to 106, so
        // the second frame starts at 104.
        int totalLen = 2;
        short pktLen = 0;
        internalPkt pkt;

        ArrayList<internalPkt> pkts = new ArrayList<internalPkt>();

        // split the TCP payload into length-prefixed packets
        do {
            pkt = new internalPkt();
            pkt.startFrom  = (pkts.size() == 0) ? 0 : totalLen - 2;
            
            // Stops when the next length field would run past the buffer; the pkt just built is
            // then discarded.
            if (totalLen + 2 > buffer.capacity()) break;

            buffer.position(totalLen);
            pktLen = buffer.getShort();
            // A length above 32767 reads as negative and ends the split, keeping the frames found
            // so far.
            if (pktLen < 0) break;
            pkt.pktLen = pktLen + 4;
            totalLen += pkt.pktLen;
            pkts.add(pkt);

        } while (totalLen < payloadraw.length);


        for(internalPkt pc: pkts) {          
            byte[] compressPkt = G.getByteArray(payloadraw, pc.startFrom, pc.pktLen);
            byte[] payload = G.uncompressPkt(compressPkt);
            
            // A frame that G.uncompressPkt turns into null is skipped.
            if (payload == null)
                continue;
            FTDCHeader ftdcHeader = new FTDCHeader(payload);

            switch (ftdcHeader.transactionID) {
                case 0x4000: { //inputOrder
                    CThostFtdcInputOrderField order = new CThostFtdcInputOrderField(payload);
                    // The handle's timestamp for the packet it most recently captured, split into
                    // milliseconds and nanoseconds.
                    order.metaHeader = new MetaHeader(ph.getTimestamp().getTime(),ph.getTimestamp().getNanos());
                    order.ipHeader = new IPHeader(ip.getHeader().getSrcAddr().getHostAddress(), ip.getHeader().getDstAddr().getHostAddress());
                    order.tcpHeader = new TCPHeader(tcp.getHeader().getSrcPort().valueAsInt(), tcp.getHeader().getDstPort().valueAsInt());
                    // If OrderRef was not decoded, the key takes "null", so every such order shares
                    // the key "1null".
                    String key = INPUTORDERIDENTIFIER + order.OrderRef; //custom key format
                    inputOrder.put(key, order);
                    break;
                }
            
                case 0xf001: {
                    CThostFtdcOrderField resOrder = new CThostFtdcOrderField(payload);
                    resOrder.metaHeader = new MetaHeader(ph.getTimestamp().getTime(),ph.getTimestamp().getNanos());
                    resOrder.ipHeader = new IPHeader(ip.getHeader().getSrcAddr().getHostAddress(), ip.getHeader().getDstAddr().getHostAddress());
                    resOrder.tcpHeader = new TCPHeader(tcp.getHeader().getSrcPort().valueAsInt(), tcp.getHeader().getDstPort().valueAsInt());
                    String key = INPUTORDERIDENTIFIER + resOrder.OrderRef; //custom key format
                    // A response whose key has no stored order, such as one captured before its
                    // input order, is dropped.
                    CThostFtdcInputOrderField order = inputOrder.get(key);
                    if (order != null) {
                        order.resOrderField = resOrder;
                        inputOrder.put(key, order);
                    }
                    break;
                }

                case 0xf002: {
                    CThostFtdcTradeField resTrade = new CThostFtdcTradeField(payload);
                    resTrade.metaHeader = new MetaHeader(ph.getTimestamp().getTime(),ph.getTimestamp().getNanos());
                    resTrade.ipHeader = new IPHeader(ip.getHeader().getSrcAddr().getHostAddress(), ip.getHeader().getDstAddr().getHostAddress());
                    resTrade.tcpHeader = new TCPHeader(tcp.getHeader().getSrcPort().valueAsInt(), tcp.getHeader().getDstPort().valueAsInt());
                    String key = INPUTORDERIDENTIFIER + resTrade.OrderRef; //custom key format
                    CThostFtdcInputOrderField order = inputOrder.get(key);
                    if (order != null) {
                        order.resTradeField = resTrade;
                        inputOrder.put(key, order);
                    }
                    break;
                }

                case 0xF103: {
                    /* new market data fields*/
                    int offset = 0;
                    CThostFtdcMarketDataInfo mdInfo = new CThostFtdcMarketDataInfo();
                    mdInfo.metah = new MetaHeader(ph.getTimestamp().getTime(),ph.getTimestamp().getNanos());
                    mdInfo.iph = new IPHeader(ip.getHeader().getSrcAddr().getHostAddress(), ip.getHeader().getDstAddr().getHostAddress());
                    mdInfo.tcph = new TCPHeader(tcp.getHeader().getSrcPort().valueAsInt(), tcp.getHeader().getDstPort().valueAsInt());
                    mdInfo.ftdch = ftdcHeader;

                    // offset sums the body lengths of the fields already walked.
                    for (int i = 0; i < ftdcHeader.fieldCount; i++) {
                        // Field i's 4-byte header follows i earlier headers and offset body bytes.
                        // Example: with a first fieldLen of 20, field 0's header is at 26 and its
                        // body at 30, and field 1's header is at 20 + 26 + 4 = 50 with its body at
                        // 54.
                        int headerPos = offset + 26 + i * 4;
                        // headerPos below 26 can only come from offset wrapping negative; that, or
                        // a header or body past the payload end, stops the walk and keeps what was
                        // decoded.
                        if (headerPos < 26 || headerPos + 4 > payload.length) break;
                        FieldHeader fieldHeader = new FieldHeader(payload, headerPos);
                        if (fieldHeader.fieldLen < 0 || headerPos + 4 + fieldHeader.fieldLen > payload.length) break;

                        // Unknown field IDs are skipped, but their length still advances offset; a
                        // repeated ID overwrites the earlier block.
                        switch (fieldHeader.fieldID) {
                            case 0x2433: {
                                mdInfo.lastMatch = new CThostFtdcMarketDataLastMatchField(payload, offset + 26 + (i + 1) * 4);
                                break;
                            }
                            case 0x2434: {
                                mdInfo.bestPrice = new CThostFtdcMarketDataBestPriceField(payload, offset + 26 + (i + 1) * 4);
                                break;
                            }
                            case 0x2439: {
                                mdInfo.updateTime = new CThostFtdcMarketDataUpdateTimeField(payload, offset + 26 + (i + 1) * 4);
                                break;
                            }
                            case 0x2491: {
                                mdInfo.averagePrice = new CThostFtdcMarketDataAveragePriceField(payload, offset + 26 + (i + 1) * 4);
                                break;
                            }
                        }
                        offset += fieldHeader.fieldLen;
                    }
                    // Added even when no known field was found, so all four blocks may be null.
                    marketdata.add(mdInfo);
                    break;
                }
            
                // Other transaction IDs are ignored.
                default: {
                }
            }
        }
        
        return;
    }
}
