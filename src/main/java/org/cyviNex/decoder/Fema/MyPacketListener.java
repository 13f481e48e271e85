/*
 * Receives each packet from the pcap loop, expands its TCP payload, reads the FTDC header and
 * sorts messages by transaction ID into two maps. Each key is a type prefix plus the trimmed user
 * order local ID. Messages 20512 and 20514 are stored. Messages 20513 and 20515 are attached to
 * the stored entry with the same key as response5021 or response5023, and they are dropped when no
 * entry exists. A later 20512 or 20514 with the same key replaces the earlier entry. FemaDecoder
 * reads both maps after the loop ends.
 */
package org.cyviNex.decoder.Fema;

import java.util.HashMap;
import java.util.Map;

import org.pcap4j.core.PacketListener;
import org.pcap4j.core.PcapHandle;
import org.pcap4j.packet.IpV4Packet;
import org.pcap4j.packet.Packet;
import org.pcap4j.packet.TcpPacket;

class MyPacketListener implements PacketListener 
{
    private PcapHandle ph;
    private Map<String,inputOrderField> inputOrderMap=new HashMap<String,inputOrderField>(); 
    private Map<String,orderAction> orderActionMap=new HashMap<String,orderAction>(); 

    public MyPacketListener(PcapHandle ph)
    {
    	this.ph=ph;
    }

	public Map<String, inputOrderField> getInputOrderMap()
	{
		return inputOrderMap;
	}

	public Map<String, orderAction> getOrderActionMap()
	{
		return orderActionMap;
	}

	@Override  
    public void gotPacket(Packet packet) 
    {
    	String INPUTORDERIDENTIFIER="1";
    	String ORDERACTIONIDENTIFIER="2";
    	TcpPacket tcp=packet.get(TcpPacket.class);
    	IpV4Packet ip = packet.get(IpV4Packet.class);
		// Packets without TCP, without IPv4, or with no payload are ignored.
		if(tcp==null || ip==null || tcp.getPayload()==null) return;
        byte[] payloadraw=tcp.getPayload().getRawData();
        byte[] payload=uncompressPkt(payloadraw);
        FTDCHeader ftdcHeader=new FTDCHeader(payload);
        // Payloads too short for a header stop here, including the null that uncompressPkt returns
        // for short input.
        if(!ftdcHeader.isInited) return;
        if(ftdcHeader.transactionID==20512||ftdcHeader.transactionID==20513)
        {
            inputOrderField inputorder=new inputOrderField(payload);
            // Records with a null userOrderLocalID are skipped, because the map key is built from
            // it.
            if(inputorder.userOrderLocalID==null) return;
			// Converts the capture time to nanoseconds since the epoch. getTime's milliseconds are
			// cut to whole seconds, and getNanos adds the full fraction, so 1.5 s becomes
			// 1500000000.
			inputorder.pktCapturedTime=ph.getTimestamp().getTime()/1000L*1000000000L+ph.getTimestamp().getNanos();
            String key=INPUTORDERIDENTIFIER+inputorder.userOrderLocalID.trim();   
        	inputorder.ftdcHeader=ftdcHeader;
        	inputorder.ipHeader.srcIPaddress = ip.getHeader().getSrcAddr().getHostAddress();
        	inputorder.ipHeader.dstIPaddress = ip.getHeader().getDstAddr().getHostAddress();
        	inputorder.ipHeader.srcport = tcp.getHeader().getSrcPort().valueAsInt();
        	inputorder.ipHeader.dstport = tcp.getHeader().getDstPort().valueAsInt();
            if(ftdcHeader.transactionID==20512)
            {
            	inputOrderMap.put(key, inputorder);
            }
            else if(ftdcHeader.transactionID==20513)
            {
            	inputOrderField tmp=inputOrderMap.get(key);
            	if(tmp!=null)
            	{
            		tmp.response5021=inputorder;
            		inputOrderMap.put(key, tmp);
            	}               
            }
        }
        else if(ftdcHeader.transactionID==20514||ftdcHeader.transactionID==20515)
        {
        	orderAction order=new orderAction(payload);
        	if(order.userOrderLocalId==null) return;
			order.pktCapturedTime=ph.getTimestamp().getTime()/1000L*1000000000L+ph.getTimestamp().getNanos();
        	order.ftdcHeader=ftdcHeader;
			order.ipHeader.srcIPaddress = ip.getHeader().getSrcAddr().getHostAddress();
			order.ipHeader.dstIPaddress = ip.getHeader().getDstAddr().getHostAddress();
			order.ipHeader.srcport = tcp.getHeader().getSrcPort().valueAsInt();
			order.ipHeader.dstport = tcp.getHeader().getDstPort().valueAsInt();
        	String key=ORDERACTIONIDENTIFIER+order.userOrderLocalId.trim();
			if(ftdcHeader.transactionID==20514)
			{
				orderActionMap.put(key, order);
            }
            else 
            {
            	orderAction tmp=orderActionMap.get(key);
            	if(tmp!=null)
            	{
					tmp.response5023=order;
					orderActionMap.put(key, tmp);
            	}
            }
        }
    }
    
    private byte[] uncompressPkt(byte[] pktPayload)
	{
		// Same expansion as G.uncompressPkt; input under 6 bytes gives null, which FTDCHeader
		// treats as not initialised.
		if(pktPayload.length < 6) return null;
		if(pktPayload[5] == 3)
		{
			int pktLength = 0;
			for(int i=0;i<pktPayload.length;i++)
			{
				if(pktPayload[i] > (byte)0xE0 && pktPayload[i] <=(byte) 0xEF)
				{
					pktLength+=pktPayload[i] - 0xFFFFFFE0;
				}
				else if(pktPayload[i]==(byte) 0xE0 && i+1<pktPayload.length)
				{
					i++;
					pktLength+=1;
				}
				else
				{
					pktLength+=1;
				}
			}
			byte[] uncompressPayload = new byte[pktLength];
			int position=0;
			for(int i=0;i<pktPayload.length;i++)
			{
				if(pktPayload[i] > (byte)0xE0 && pktPayload[i] <=(byte) 0xEF)
				{
					for(int j=0;j<pktPayload[i] - 0xFFFFFFE0;j++)
					{
						uncompressPayload[position++] = 0;
					}
				}
				else if(pktPayload[i]==(byte) 0xE0 && i+1<pktPayload.length)
				{
					i++;
					uncompressPayload[position++] = pktPayload[i];
				}
				else
				{
					uncompressPayload[position++] = pktPayload[i];
				}
			}
			return uncompressPayload;
		}
		else
		{
			return pktPayload;
		}
	}
}
