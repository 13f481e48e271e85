/*
 * Plain holder for a connection's source and destination port numbers.
 */
package org.cyviNex.NetworkBase;

public class TCPHeader {
    public int srcPort;
    public int dstPort;
    
    public TCPHeader(int srcPort, int dstPort) {
	this.srcPort = srcPort;
	this.dstPort = dstPort;
    }
    public TCPHeader(){
    }
}
