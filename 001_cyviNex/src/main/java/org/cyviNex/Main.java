package org.cyviNex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.kohsuke.args4j.Argument;
import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;
import org.kohsuke.args4j.spi.Messages;
import org.pcap4j.core.NotOpenException;
import org.pcap4j.core.PcapNativeException;
import org.cyviNex.decoder.CTP.SFITDecoderNano;
import org.cyviNex.decoder.Feedc.FeedcDecoderNano;
import org.cyviNex.decoder.miniCTP.miniCTPDecoderNano;

public class Main {
    @Option(name="-ctp",usage="parse ctp trade and market data." )
    private boolean ctp;
    @Option(name="-minictp",usage="parse minictp trade data.")
    private boolean minictp;
    @Option(name="-feedc",usage="parse feedc market data.")
    private boolean feedc;
    @Option(name="-i",usage="input pcap file name.")
    private File input;
    @Option(name="-w",usage="output result to file.")
    private File output;
    @Option(name="-h", usage="print this help message.")
    private boolean help;
    @Argument
    private List<String> arguments = new ArrayList<String>();

    /**
     * Any option or decoder error not caught below propagates out of main, since main declares
     * Exception.
     */
    public static void main(String[] args) throws Exception {
	new Main().doMain(args);	
    }
    public void doMain(String[] args) throws IOException, PcapNativeException, InterruptedException, NotOpenException {
	CmdLineParser parser = new CmdLineParser(this);
	// print the message width
	parser.getProperties().withUsageWidth(80);
	try {
	    parser.parseArgument(args);
	    if (help) {
		// Help goes through the same exception as a bad command line, so the catch block is the
		// one place that prints usage.
		throw new CmdLineException(parser, Messages.DEFAULT_META_FILE_OPTION_HANDLER, "help message");
	    } else if (input == null && arguments != null && arguments.size() == 1) {
		// A single positional argument stands in for -i when -i is absent.
		input = new File(arguments.get(0));
	    } else if (input == null || (arguments != null && arguments.size() != 0)) {
		// Rejects a missing input and also a file given both by -i and positionally.
		throw new CmdLineException(parser, Messages.DEFAULT_META_FILE_OPTION_HANDLER, "No argument is given");
	    }

	    if (!input.exists()) {
		System.err.println("pcap file doesn't exist.");
		return;
	    }
	    // Counting the flags rejects both "none given" and "more than one given" with one check.
	    int optcnt = 0;
	    
	    if (ctp)
		optcnt++;
	    if (minictp)
		optcnt++;
	    if (feedc)
		optcnt++;
	    if (optcnt != 1) {
		System.err.println("pcap_type_optiion can and must be one of ctp, minictp, or feedc.");
		throw new CmdLineException(parser, Messages.DEFAULT_META_FILE_OPTION_HANDLER, "parameter error");
	    }
	    String FILENAME = input.getAbsolutePath();
	    if (output != null) {
		System.out.println(new StringBuilder("writing data to ").append(output.getAbsolutePath()).toString());
	    }
	    if(feedc){
		System.out.println("parsing data with feedc decoder.");
		// output is passed through as is, so each decoder gets null when -w was not given.
		FeedcDecoderNano decoderFeedc = new FeedcDecoderNano(output);
		decoderFeedc.run(FILENAME);
	    } else if (minictp) {
		System.out.println("parsing data with minictp decoder.");
		miniCTPDecoderNano decoderMini = new miniCTPDecoderNano(output);
		decoderMini.run(FILENAME);
	    }
	    else {
		// Reached only for -ctp, because optcnt == 1 rules out every other case.
		System.out.println("parsing data with ctp decoder.");
		SFITDecoderNano decoderCTP = new SFITDecoderNano(output);
		decoderCTP.run(FILENAME);
	    }
	    if (output != null) {
		System.out.println("Done.");
	    }
	} catch (CmdLineException e) {
	    // Printed for -h, for a missing input and for a wrong decoder flag alike.
	    System.err.println("Usage: java -jar pcap_type_option [-i] pcap_file [-w output_file]");
	    System.err.println("pcap_type_option:");
	    parser.printUsage(System.err);
	    return;
	}
    }
}
