/*
 * Loads config.xml and stops the process if the license date has passed. It then opens a pcap file
 * with nanosecond timestamps, applies the optional BPF filter, writes the CSV header and hands
 * every packet to MyPacketListener, which emits one row per decoded field. Output goes to the file
 * given to the constructor, or to standard output when there is none. The writer is shared with
 * the listener and closed only after the capture loop ends.
 */
package org.cyviNex.decoder.Feedc;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Calendar;

import org.pcap4j.core.BpfProgram;
import org.pcap4j.core.NotOpenException;
import org.pcap4j.core.PcapHandle;
import org.pcap4j.core.PcapNativeException;
import org.pcap4j.core.Pcaps;

public class FeedcDecoderNano {
    private String filterStr;
    private String licenseStr;
    private Writer writer;

    /**
     * If the file cannot be opened, the error is only printed and writer stays null, so output
     * falls back to standard output.
     */
    public FeedcDecoderNano(File output) {
        if (output != null) {
            try {
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(output)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else
            this.writer = null;
    }

    /**
     * readConfig must run before the getters; it ends the process itself when the config file or
     * license tag is missing.
     */
    public void run(final String FILENAME) throws PcapNativeException, InterruptedException, NotOpenException, IOException {
        ReadConfig config = new ReadConfig();
        config.readConfig();
        filterStr = config.getFilterStr();
        licenseStr = config.getLicenseStr();

        // licenseStr is read as eight digits, yyyyMMdd. Calendar months are zero-based, so a month
        // of 12 becomes 11.
        int year = Integer.valueOf(licenseStr.substring(0, 4));
        int month = Integer.valueOf(licenseStr.substring(4, 6)) - 1;
        int day = Integer.valueOf(licenseStr.substring(6, 8));
        if (year < 2016 || year > 5679 || month < 0 || month > 11 || day < 0 || day > 31) {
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

        final File file = new File(FILENAME);
        if (!file.exists()) {
            System.out.println("no such file " + FILENAME);
            System.exit(-1);
        }

        final PcapHandle ph = Pcaps.openOffline(FILENAME, PcapHandle.TimestampPrecision.NANO);


        // A filter that fails to compile is only reported, and the loop then reads every packet
        // unfiltered.
        try {
            if (filterStr != null && filterStr.length() > 0)
                ph.setFilter(filterStr, BpfProgram.BpfCompileMode.OPTIMIZE);
        } catch (PcapNativeException e) {
            System.err.println("Syntax error in filter expression, Please check config.xml file.");
        }

        MyPacketListener myListener = new MyPacketListener(ph, writer);
        // The header has 30 columns, and each field class fills only its own columns, leaving the
        // rest empty between commas.
        String outputbuf = "TimeStamp,UDP flow,Type,InstrumentID,UpdateTime,UpdateMillisec,ActionDay,BidPrice1,BidVolume1,AskPrice1,AskVolume1,LastPrice,Volume,Turnover,PreOpenInterest1,OpenPrice,HighestPrice,LowestPrice,ClosePrice,UpperLimitPrice,LowerLimitPrice,SettlementPrice,CurrDelta,TradingDay,SettlementGroupID,SettlementID,PreSettlementPrice,PreClosePrice,PreOpenInterest2,PreDelta";
        if (writer == null)
            System.out.println(outputbuf);
        else {
            writer.write(outputbuf + "\n");
        }
        try {
            // A count of -1 loops until the end of the file; the finally block closes the handle
            // and flushes the writer even if the loop throws.
            ph.loop(-1, myListener);
        } finally {
            ph.close();
            if (writer != null)
                writer.close();
        }
    }
}
