/*
 * Holds source and destination IPv4 addresses as numbers, as dotted text, or both.
 */
package org.cyviNex.NetworkBase;

public class IPHeader {
    public long srcAddressLong;
    public long dstAddressLong;
    public String srcAddressStr;
    public String dstAddressStr;
    
    public IPHeader(long srcAddressLong, long dstAddressLong) {
	this.srcAddressLong = srcAddressLong;
	this.dstAddressLong = dstAddressLong;

	this.srcAddressStr = String.format("%d.%d.%d.%d", (srcAddressLong>>24) & 0xff, (srcAddressLong>>16) & 0xff, (srcAddressLong>>8) & 0xff, srcAddressLong&0xff);
	this.dstAddressStr = String.format("%d.%d.%d.%d", (dstAddressLong>>24) & 0xff, (dstAddressLong>>16) & 0xff, (dstAddressLong>>8) & 0xff, dstAddressLong&0xff);
    }
    
    /**
     * Leaves the long fields at zero, because the text is not parsed.
     */
    public IPHeader(String srcAddressStr, String dstAddressStr) {
	this.srcAddressStr = srcAddressStr;
	this.dstAddressStr = dstAddressStr;
    }
    
    public IPHeader(){
	
    }
}
