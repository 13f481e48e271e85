/*
 * Endpoint addresses and ports of the TCP flow a message arrived on.
 */
package org.cyviNex.decoder.Fema;

class IPHeader
{
	String srcIPaddress;
	String dstIPaddress;
	int srcport;
	int dstport;
}
