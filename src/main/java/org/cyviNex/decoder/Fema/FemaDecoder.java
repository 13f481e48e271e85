/*
 * Checks the date held in the license from config.xml, opens a pcap file offline with nanosecond
 * timestamps, applies the configured BPF filter and runs MyPacketListener over every packet. After
 * the loop it reads the listener's two maps and writes one CSV line per entry, first order inserts
 * and then order actions, to the output file or to standard output. Entries with no matched
 * response leave the response columns empty. The writer is opened in the constructor and closed at
 * the end of run, so one instance serves one run.
 */
package org.cyviNex.decoder.Fema;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Calendar;
import java.util.Map;

import org.pcap4j.core.BpfProgram;
import org.pcap4j.core.NotOpenException;
import org.pcap4j.core.PcapHandle;
import org.pcap4j.core.PcapNativeException;
import org.pcap4j.core.Pcaps;
import org.cyviNex.Utility.G;

public class FemaDecoder
{
	private String filterStr;
	private String licenseStr;

	private Writer writer;

	/**
	 * If the file cannot be opened, the error is printed and writer stays null, so results go to
	 * standard output.
	 */
	public FemaDecoder(File output)
	{
		if(output != null)
			try
			{
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(output)));
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		else
		{
			writer = null;
		}
	}

	public void run(String FILENAME) throws IOException, NotOpenException, InterruptedException
	{
		filterStr = G.readConfig().filterStr;
		licenseStr = G.readConfig().licenseStr;
		// The first eight license characters are read as year, month and day, and the month is
		// made zero-based for Calendar; a non-numeric part throws NumberFormatException out of
		// run.
		int year = Integer.valueOf(licenseStr.substring(0,4));
		int month = Integer.valueOf(licenseStr.substring(4,6))-1;
		int day = Integer.valueOf(licenseStr.substring(6, 8));
		if(year <2016 || year>5679 || month <0 || month >11 || day < 0 || day > 31)
		{
			System.err.println("license invilid. Program will abort.");
			System.exit(-1);
		}
		Calendar c = Calendar.getInstance();
		c.set(year,month,day);
		Calendar t = Calendar.getInstance();
		// The run is refused once the current time is past the license date.
		if(t.getTime().after(c.getTime()))
		{
			System.out.println("Sorry, License expired.");
			System.exit(-1);
		}

		File file = new File(FILENAME);
		if(!file.exists()){System.out.println("no such file "+FILENAME);System.exit(-1);}
		PcapHandle ph = null;
		try
		{
			ph = Pcaps.openOffline(FILENAME,PcapHandle.TimestampPrecision.NANO);
		}catch(Exception e)
		{System.out.println("error in open pcap file.");System.exit(-1);}
        
       try
        {
        	// A filter that fails to compile is reported, and the capture is then read with no
        	// filter.
        	if(filterStr!=null && filterStr.length() > 0)
        	ph.setFilter(filterStr, BpfProgram.BpfCompileMode.OPTIMIZE);
		} catch (PcapNativeException e)
        {
			System.err.println("Syntax error in filter expression, Please check config.xml file.");
		}
        // The listener reads packet timestamps from this same handle during each callback.
        // loop(-1) continues until the file ends.
        MyPacketListener myListener = new MyPacketListener(ph);
        // On an error the last packet's timestamp is printed, and whatever was collected before it
        // is still written out.
        try{ph.loop(-1,myListener);}
        catch(Exception e)
        {System.out.println("Got an error.");System.out.println(ph.getTimestamp().getTime());}
        Map<String,inputOrderField> inputOrderMap=myListener.getInputOrderMap();
        Map<String,orderAction> orderActionMap=myListener.getOrderActionMap(); 

        // Header row; the format strings below must keep their columns in this order.
        String outputbuf = "pkt Type,tcp flow,inputOrder/OrderAction timestamp,InvestorID" +
				",UserID," +
				"InstrumentID," +
				"UserOrderLocalID," +
				"OrderSysID," +
				"BrokerID," +
				"ExchangeID," +
				"ActionDay," +
				"Direction," +
				"GTDDate," +
				"VolumeCondition," +
				"Volume," +
				"timeCondition," +
				"stopPrice," +
				"orderPriceType," +
				"minVolume," +
				"limitPrice," +
				"hedgeFlag," +
				"forceCloseReason," +
				"businessUnit," +

				"RtnPkt timestamp," +
				"lantency";
        if(writer==null) System.out.println(outputbuf);
        else
        {
        	writer.write(outputbuf+"\n");
        }

        // HashMap iteration gives rows in no fixed order, not in capture order.
        for(inputOrderField tmp:inputOrderMap.values())
        {
        	if(tmp.response5021 != null)
        	{
				// Latency is the response time minus the request time, both in nanoseconds since
				// the epoch; a response captured 250000 ns after its request gives 250000.
				outputbuf = String.format("%s,%s,%s,%s," +
								"%s," +
								"%s," +
								"%s," +
								"%s," +
								"%s," +
								"%s," +
								"%s," +
								"%d," +
								"%s," +
								"%d," +
								"%d," +
								"%d," +
								"%f," +
								"%d," +
								"%d," +
								"%f," +
								"%d," +
								"%d," +
								"%s," +
								"%s," +
								"%s\n",
						"InputOrder",
						tmp.ipHeader.srcIPaddress+":"+tmp.ipHeader.srcport+"<->"+tmp.ipHeader.dstIPaddress+":"+tmp.ipHeader.dstport,
						tmp.pktCapturedTime,
						tmp.investorID.trim(),
						tmp.userID.trim(),
						tmp.instrumentID.trim(),
						tmp.userOrderLocalID.trim(),
						tmp.response5021.orderSysID.trim(),
						tmp.brokerID.trim(),
						tmp.exchangeID.trim(),
						tmp.actionDay.trim(),
						tmp.direction,
						tmp.response5021.gtdDate.trim(),
						tmp.response5021.volumeCondition,
						tmp.response5021.volume,
						tmp.response5021.timeCondition,
						tmp.response5021.stopPrice,
						tmp.response5021.orderPriceType,
						tmp.response5021.minVolume,
						tmp.response5021.limitPrice,
						tmp.response5021.hedgeFlag,
						tmp.response5021.forceCloseReason,
						tmp.response5021.businessUnit.trim(),

                        		tmp.response5021.pktCapturedTime,
                        		String.valueOf(tmp.response5021.pktCapturedTime-tmp.pktCapturedTime)
                        	);
        	}
        	else
			{
				// Without a response, the columns that come from it are left empty, so each row
				// still has the same number of fields.
				outputbuf = String.format("%s,%s,%s,%s," +
								"%s," +
								"%s," +
								"%s," +
								"," +
								"%s," +
								"%s," +
								"," +
								"%d," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"," +
								",," +
								"\n",
						"InputOrder",
						tmp.ipHeader.srcIPaddress + ":" + tmp.ipHeader.srcport + "<->" + tmp.ipHeader.dstIPaddress + ":" + tmp.ipHeader.dstport,
						tmp.pktCapturedTime,
						tmp.investorID.trim(),
						tmp.userID.trim(),
						tmp.instrumentID.trim(),
						tmp.userOrderLocalID.trim(),
						tmp.brokerID.trim(),
						tmp.exchangeID.trim(),
						tmp.direction
				);
			}
        	if(writer==null) System.out.print(outputbuf);
        	else
        	{
        		writer.write(outputbuf);
        	}
        }
        // Order actions fill only the identity columns, plus the response time and latency at the
        // end.
        for(orderAction tmp:orderActionMap.values())
        {
        	if(tmp.response5023 != null)
        	{
				outputbuf = String.format("%s,%s,%s,%s," +
								"%s," +
								"," +
								"%s," +
								"%s," +
								"%s," +
								"%s," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"%s," +
								"%s\n",
						"OrderAction",
						tmp.ipHeader.srcIPaddress+":"+tmp.ipHeader.srcport+"<->"+tmp.ipHeader.dstIPaddress+":"+tmp.ipHeader.dstport,
						tmp.pktCapturedTime,
						tmp.investorId.trim(),
						tmp.userId.trim(),
						tmp.userOrderLocalId.trim(),
						tmp.response5023.orderSysId.trim(),
						tmp.brokerId.trim(),
						tmp.exchangeId.trim(),
						tmp.response5023.pktCapturedTime,
                        String.valueOf(tmp.response5023.pktCapturedTime-tmp.pktCapturedTime)
                	);
        	}
        	else
			{
				outputbuf = String.format("%s,%s,%s,%s," +
								"%s," +
								"," +
								"%s," +
								"," +
								"%s," +
								"%s," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"," +
								"\n",
						"OrderAction",
						tmp.ipHeader.srcIPaddress + ":" + tmp.ipHeader.srcport + "<->" + tmp.ipHeader.dstIPaddress + ":" + tmp.ipHeader.dstport,
						tmp.pktCapturedTime,
						tmp.investorId.trim(),
						tmp.userId.trim(),
						tmp.userOrderLocalId.trim(),
						tmp.brokerId.trim(),
						tmp.exchangeId.trim()
				);
			}
        	if(writer==null) System.out.print(outputbuf);
        	else
        	{
        		writer.write(outputbuf);
        	}
        }
        // Closing flushes the buffered writer, so the file is only complete after this call.
        if(writer != null) writer.close();
        ph.close();
	}
}
