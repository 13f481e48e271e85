package org.cyviNex.Utility;

public class G {
    /**
     * Returns null for null or under 6 bytes, and the same array when byte 5 is not 0x3.
     */
    public static byte[] uncompressPkt(byte[] pktPayload) {
	if (pktPayload!=null && pktPayload.length >= 6) {	
	    if (pktPayload[5] == 0x3) { //0x3 means data compressed

		// a byte in (0xe0,0xef] stands for that many minus 0xe0 zero bytes, 0xe0 escapes the next byte
		int pktLength = 0;
		// The first pass sizes the output exactly, so the second pass fills it without growing.
		// The whole payload, header bytes included, goes through both passes.
		for (int i = 0; i < pktPayload.length; i++) {
		    // Bytes are signed, so 0xffffffe0 is byte 0xe0 as an int (-32); byte 0xe3 (-29) gives
		    // 3 zero bytes.
		    if (pktPayload[i] > 0xffffffe0 && pktPayload[i] <= 0xffffffef) {//means (0xe0,0xef]
			pktLength += (pktPayload[i]-0xffffffe0);
		    } else if (pktPayload[i] == 0xffffffe0 && i + 1 < pktPayload.length) {
			i++;
			pktLength++;
		    } else {
			pktLength++;
		    }
		}
		byte[] uncompressPayload = new byte[pktLength];
		int position = 0;
		for (int i = 0; i < pktPayload.length; i++) {
		    if (pktPayload[i] > 0xffffffe0 && pktPayload[i] <= 0xffffffef) {
			for (int j = 0; j < pktPayload[i] - 0xffffffe0; j++) {
			    uncompressPayload[position++] = '\0';
			} 
		    } else if (pktPayload[i] == 0xffffffe0 && i + 1 < pktPayload.length) {
			uncompressPayload[position++] = pktPayload[++i];
		    } else { 
			uncompressPayload[position++] = pktPayload[i];
		    }

		}
		return uncompressPayload;
	    } else {
		return pktPayload;
	    } 
	} else {
	    return null;
	}
    }

    public static byte[] getByteArray(byte[] mother, int offset, int lenth) {
	if (lenth < 0 || mother.length < offset + lenth)
	    return null;
	byte[] result = new byte[lenth]; 
	for (int i = offset; i < lenth+offset; i++) {
	    result[i-offset] = mother[i];
	}
	return result;
    }
}
