package org.cyviNex.NetworkBase;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class MetaHeader {
    public long pktCapturedTime;
    public int nanoSec;
    public String pktCapturedTimeStr;

    public MetaHeader(long pktCapturedTime, int nanoSec) {
	this.pktCapturedTime = pktCapturedTime/1000L*1000000000L+nanoSec;
	this.nanoSec = nanoSec;
	// pktCapturedTime is read as milliseconds, as Date expects.
	Date date = new Date(pktCapturedTime);
	// With a nonzero nanoSec the text keeps whole seconds and nanoSec follows as nine digits.
	String formatStr = ((nanoSec==0)?"yyyy-MM-dd HH:mm:ss.SSSSSS":"yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat format = new SimpleDateFormat(formatStr);
	pktCapturedTimeStr = format.format(date);
	if (nanoSec != 0)
	    pktCapturedTimeStr = pktCapturedTimeStr + String.format(".%09d", nanoSec);
    }
    
    /**
     * Stores the value unchanged; only the text form is converted to milliseconds.
     */
    public MetaHeader(long pktCapturedTime) {
	this.pktCapturedTime = pktCapturedTime;
	Date date = new Date(pktCapturedTime/1000L);
	String formatStr = "yyyy-MM-dd HH:mm:ss.SSSSSS";
	SimpleDateFormat format = new SimpleDateFormat(formatStr);
	pktCapturedTimeStr = format.format(date);
    }
}
