// A stand-in for jNetPcap 1.4: a packet's capture header, as far as SFITDecoder reads it.
package org.jnetpcap;

import java.sql.Timestamp;

public class PcapHeader {
	private final Timestamp timestamp;

	public PcapHeader(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public long timestampInMicros() {
		return timestamp.getTime() / 1000L * 1000000L + timestamp.getNanos() / 1000;
	}
}
