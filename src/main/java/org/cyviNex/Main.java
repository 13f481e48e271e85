/*
 * Parses the command line with args4j into the annotated fields, checks that the capture file
 * exists and that exactly one format flag is set, then passes the file's absolute path to the
 * matching decoder's run method. The optional output file goes to the decoder's constructor, and a
 * null output makes the decoder print to standard output. Every command-line problem, including
 * the help flag, ends with the usage text on standard error.
 */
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
import org.cyviNex.decoder.Fema.FemaDecoder;
import org.cyviNex.decoder.miniCTP.miniCTPDecoderNano;

public class Main
{
	@Option(name="-ctp",usage="parse ctp trade and market data.")
	private boolean ctp;
	@Option(name="-minictp",usage="parse minictp trade data.")
	private boolean minictp;
	@Option(name="-fema",usage="parse fema trade data.")
	private boolean fema;
	@Option(name="-feedc",usage="parse feedc market data.")
	private boolean feedc;
	@Option(name="-i",usage="input pcap file name.")
	private File input;
	@Option(name="-w",usage="output result to file.")
	private File output;
	@Option(name="-h",usage="print this help message.")
	private boolean help;
	/**
	 * Collects bare arguments; a single one is taken as the input file when -i is absent.
	 */
	@Argument
	private List<String> arguments = new ArrayList<String>();

	public static void main( String[] args ) throws Exception
    {
    	new Main().doMain(args);
    }
	
	public void doMain(String[] args) throws IOException,
			PcapNativeException, InterruptedException, NotOpenException
	{
		CmdLineParser parser = new CmdLineParser(this);
		parser.getProperties().withUsageWidth(80);


		try {
			parser.parseArgument(args);
			if (help) {
				// Help goes through the same exception as a parse error so that both paths reach
				// the usage printout in the catch block.
				throw new CmdLineException(parser, Messages.DEFAULT_META_FILE_OPTION_HANDLER, "help message");
			}
			// One bare argument with no -i becomes the input. Giving -i together with any bare
			// argument is rejected, and so is giving neither, or several bare arguments.
			if (input == null && arguments != null && arguments.size() == 1) {
				input = new File(arguments.get(0));
			} else if (input == null || arguments != null && arguments.size() != 0) {
				throw new CmdLineException(parser, Messages.DEFAULT_META_FILE_OPTION_HANDLER, "No argument is given");
			}

			if(!input.exists())
			{
				System.err.println("pcap file doesn't exist.");
				return;
			}

			// Counting the flags rejects both none and several; the if-else chain below depends on
			// exactly one being set, because its last branch runs the ctp decoder whenever no
			// other flag matched.
			int optcnt = 0;
			if(ctp) optcnt++;
			if(minictp) optcnt ++;
			if(feedc) optcnt ++;
			if(fema) optcnt++;
			if(optcnt!=1)
			{
				System.err.println("pcap_type_optiion can and must be one of ctp, minictp, or feedc.");
				throw new CmdLineException(parser, Messages.DEFAULT_META_FILE_OPTION_HANDLER, "parameter error");
			}

			String FILENAME = input.getAbsolutePath();

			if(output != null)
				{
					System.out.println("writing data to "+output.getAbsolutePath());
				}

			if(feedc)
			{
				System.out.println("parsing data with feedc decoder.");
				FeedcDecoderNano decoderFeedc = new FeedcDecoderNano(output);
				decoderFeedc.run(FILENAME);
			}
			else
			if(minictp)
			{
				System.out.println("parsing data with minictp decoder.");
				miniCTPDecoderNano decoderMini = new miniCTPDecoderNano(output);
				decoderMini.run(FILENAME);
			}
			else if(fema)
			{
				System.out.println("parsing data with fema decoder.");
				FemaDecoder decoderFema = new FemaDecoder(output);
				decoderFema.run(FILENAME);
			}
			else
			{
				System.out.println("parsing data with ctp decoder.");
				SFITDecoderNano decoderCTP = new SFITDecoderNano(output);
				decoderCTP.run(FILENAME);
			}
			if(output != null) System.out.println("Done.");
		} catch (CmdLineException e) {
			// if there's a problem in the command line,
			// you'll get this exception. this will report
			// an error message.
			System.err.println("Usage: java -jar pcap_type_option [-i] pcap_file [-w output_file]");
			System.err.println("pcap_type_option:");

			// print the list of available options
			parser.printUsage(System.err);
			return;
		}
	}
}
