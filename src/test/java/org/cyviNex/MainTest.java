/*
 * Runs the command-line entry point two ways: in this JVM for usage and argument errors, read from
 * standard error, and as child processes, one per decoder, with a config whose license tag is
 * empty.
 */
package org.cyviNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Runs Main in this JVM and returns what it printed to standard error. */
	private static String run(String... args) throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setErr(new PrintStream(buffer, true));
		try {
			Main.main(args);
		} finally {
			// Restored in finally, so a main that throws still leaves later tests printing to the
			// real stream.
			System.setErr(err);
		}
		return buffer.toString();
	}

	@Test
	public void commandLine() throws Exception {
		String capture = new Capture().tcp(0, new byte[1]).file().getPath();
		String help = run("-h");
		assertTrue(help.startsWith("Usage: java -jar pcap_type_option [-i] pcap_file [-w output_file]"));
		for (String flag : new String[] { "-ctp", "-minictp", "-feedc", "-fema" })
			assertTrue(help.contains(flag + " "));
		assertTrue(run("-ctp").startsWith("Usage:"));
		// The .none suffix names a file that is never created.
		assertEquals("pcap file doesn't exist.", run("-ctp", capture + ".none").trim());
		// Two type flags at once are rejected with the error line followed by the usage text.
		assertTrue(run("-ctp", "-fema", capture)
				.startsWith("pcap_type_optiion can and must be one of ctp, minictp, or feedc.\nUsage:"));
	}

	@Test
	public void everyDecoderStopsWithoutALicenceKey() throws Exception {
		File capture = new Capture().tcp(0, new byte[1]).file();
		try (Writer config = new FileWriter(folder.newFile("config.xml"))) {
			config.write("<config><filter>tcp</filter><license></license></config>");
		}
		for (String decoder : new String[] { "ctp", "minictp", "feedc", "fema" }) {
			// ReadConfig reads ./config.xml from the working directory and ends the process with
			// System.exit(-1) on an empty key, so each decoder runs in its own JVM started in the
			// temporary folder.
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("java.class.path"), "org.cyviNex.Main", "-" + decoder, capture.getPath())
					.directory(folder.getRoot()).redirectErrorStream(true).start();
			// The \A delimiter makes the whole merged output a single token.
			String output = new Scanner(p.getInputStream()).useDelimiter("\\A").next();
			assertTrue(output, output.contains("parsing data with " + decoder + " decoder.\n"));
			assertTrue(output, output.contains("License key not set. Please contact the author.\n"));
			assertNotEquals(0, p.waitFor());
		}
	}
}
