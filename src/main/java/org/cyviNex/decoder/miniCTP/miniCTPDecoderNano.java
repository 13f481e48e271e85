package org.cyviNex.decoder.miniCTP;

import java.io.File;

import org.cyviNex.decoder.CTP.SFITDecoderNano;

/**
 * A miniCTP front carries its trade data (input orders, order and trade returns) in the same FTDC
 * frames as CTP, so it is decoded, licence check included, by the CTP decoder.
 */
public class miniCTPDecoderNano extends SFITDecoderNano {

	public miniCTPDecoderNano(File output) {
		super(output);
	}
}
