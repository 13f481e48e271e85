// A stand-in for jNetPcap 1.4: holds the pcap4j filter that Pcap.compile builds.
package org.jnetpcap;

import org.pcap4j.core.BpfProgram;

public class PcapBpfProgram {
	BpfProgram program;
}
