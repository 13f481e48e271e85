/*
 * Holds the start offset and byte length of one frame within a TCP payload.
 */
package org.cyviNex.decoder.CTP;

class internalPkt{
	int startFrom;
	int pktLen;
}
