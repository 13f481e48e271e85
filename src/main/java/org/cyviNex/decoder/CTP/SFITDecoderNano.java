/*
 * Decodes a capture file with pcap4j at nanosecond timestamp precision and writes order and
 * market-data CSV to a file or to standard output. A config reader supplies an optional BPF filter
 * and an 8-digit yyyyMMdd expiry string that is checked before the file is read. A packet listener
 * collects the records during the loop, and run formats them once the handle is closed.
 */
package org.cyviNex.decoder.CTP;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.pcap4j.core.BpfProgram;
import org.pcap4j.core.NotOpenException;
import org.pcap4j.core.PcapHandle;
import org.pcap4j.core.PcapNativeException;
import org.pcap4j.core.Pcaps;

public class SFITDecoderNano {
	private Writer writer;
	private String filterStr;
	private String licenseStr;

	/**
	 * If the output file cannot be opened, the stack trace is printed and writer stays null, so
	 * output falls back to standard output.
	 */
	public SFITDecoderNano(File output) {
		if (output != null) {
			try {
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(output)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			writer = null;
		}
	}
	
	public void run(final String FILENAME)
			throws PcapNativeException, InterruptedException, NotOpenException, IOException {

		ReadConfig config = new ReadConfig();
		config.readConfig();
		filterStr = config.getFilterStr();
		licenseStr = config.getLicenseStr();
		// Reads the first eight characters as year, month and day, converting the month to
		// Calendar's zero-based form. A shorter or non-numeric string throws here.
		int year = Integer.valueOf(licenseStr.substring(0, 4));
		int month = Integer.valueOf(licenseStr.substring(4, 6)) - 1;
		int day = Integer.valueOf(licenseStr.substring(6, 8));
		if(year<2016 || year>5679 || month<0 || month>11 || day<0 || day>31){
			System.err.println("license invilid. Program will abort.");
			System.exit(-1);
		}
		Calendar c = Calendar.getInstance();
		c.set(year, month, day);
		Calendar t = Calendar.getInstance();
		if (t.getTime().after(c.getTime())) {
			System.out.println("Sorry, License expired.");
			System.exit(-1);
		}

		File file = new File(FILENAME);
		if (!file.exists()) {
			System.out.println("no such file " + FILENAME);
			System.exit(-1);
		}

		// An unreadable file throws PcapNativeException out of run.
		PcapHandle ph = Pcaps.openOffline(FILENAME, PcapHandle.TimestampPrecision.NANO);

		// A filter that fails to compile only prints a message, and every packet in the file is
		// then decoded.
		try {
			if(filterStr!=null && filterStr.length()>0)
				ph.setFilter(filterStr, BpfProgram.BpfCompileMode.OPTIMIZE);
		} catch (PcapNativeException e) {
			System.err.println("Syntax error in filter expression, Please check config.xml file.");
		}

		MyPacketListener myListener = new MyPacketListener(ph);
		ph.loop(-1, myListener);
		ph.close();

		// Either result may be null, hence the null checks before printing.
		Map<String, CThostFtdcInputOrderField> inputOrder = myListener.getInputOrderMap();
		ArrayList<CThostFtdcMarketDataInfo> marketdata = myListener.getMarketDataList();

		String outputbuf="";
		String header="";
		if (inputOrder!= null && inputOrder.values().size() > 0) {
			header="TimeStamp"
					+ ",TCP flow"
					+ ",BrokerID"
					+ ",InvestorID"
					+ ",InstrumentID"
					+ ",OrderRef"
					+ ",UserID"
					+ ",OrderPriceType"
					+ ",Direction"
					+ ",CombOffsetFlag"
					+ ",CombHedgeFlag"
					+ ",LimitPrice"
					+ ",VolumeTotalOriginal"
					+ ",TimeCondition"
					+ ",GTDDate"
					+ ",VolumeCondition"
					+ ",MinVolume"
					+ ",ContingentCondition"
					+ ",StopPrice"
					+ ",ForceCloseReason"
					+ ",IsAutoSuspend"
					+ ",BusinessUnit"
					+ ",RequestID"
					+ ",UserForceClose"
					+ ",IsSwapOrder"
					+ ",ExchangeID"
					+ ",InvestUnitID"
					+ ",AccountID"
					+ ",CurrencyID"
					+ ",ClientID"
					+ ",IPAddress"
					+ ",MacAddress";
			// Each line goes to the file if one was opened, otherwise to the console.
			if(writer==null){
				System.out.println(header);
			}else{
				writer.write(header+"\n");
			}
			for (CThostFtdcInputOrderField tmp : inputOrder.values()) {
				outputbuf = String.format("%s,%s:%d<->%s:%d,%s",
						tmp.metaHeader.pktCapturedTime, 
						tmp.ipHeader.srcAddressStr,
						tmp.tcpHeader.srcPort, 
						tmp.ipHeader.dstAddressStr,
						tmp.tcpHeader.dstPort, 
						tmp.toString());
				if(writer==null){
					System.out.println(outputbuf);
				}else{
					writer.write(outputbuf+ "\n");
				}
			}
		}
		if (marketdata!=null && marketdata.size() > 0) {
			header="TimeStamp"
					+ "," +
					"InstrumentID"
					+ "," +
					"UpdateTime"
					+ "," +
					"UpdateMillisec"
					+ "," +
					"TradingDay"
					+ "," +
					"LastPrice"
					+ "," +
					"Volume"
					+ "," +
					"Turnover"
					+ "," +
					"OpenInterest"
					+ "," +
					"BidPrice1"
					+ "," +
					"BidVolume1"
					+ "," +
					"AskPrice1"
					+ "," +
					"AskVolume1"
					+ "," +
					"AveragePrice";
			if(writer==null){
				System.out.println(header);
			}else{
				writer.write(header+"\n");
			}
			for (CThostFtdcMarketDataInfo tmp : marketdata) {
				// Empty columns replace missing parts so that each row lines up with the header.
				String cacheStr = tmp.updateTime != null ? tmp.metah.pktCapturedTime + "," + tmp.updateTime.toString()
						: tmp.metah.pktCapturedTime + ",,,,,";
				cacheStr += tmp.lastMatch != null ? tmp.lastMatch.toString() : ",,,,";
				cacheStr += tmp.bestPrice != null ? tmp.bestPrice.toString() : ",,,,";
				cacheStr += tmp.averagePrice != null ? tmp.averagePrice.toString() : "";
				if(writer==null){
					System.out.println(cacheStr);
				}else{
					writer.write(cacheStr+ "\n");
				}
			}
		}
		// Closing flushes the buffered writer; without it, buffered rows are lost.
		if(writer!=null)
			writer.close();
	}

}
