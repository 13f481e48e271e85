/*
 * Reads config.xml from the working directory. It takes the first filter element's text as a BPF
 * expression and turns the single license element's hex text into an eight-character date string.
 * A missing file, a missing or duplicate license, or an empty key ends the process; a missing
 * filter leaves filterStr null. FeedcDecoderNano reads both values after readConfig returns.
 */
package org.cyviNex.decoder.Feedc;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

class ReadConfig {
    private String filterStr;
    private String licenseStr;

    public String getFilterStr() {
        return filterStr;
    }

    public String getLicenseStr() {
        return licenseStr;
    }

    public void readConfig() {
        try {
            File fXmlFile = new File("./config.xml");
            if (!fXmlFile.exists()) {
                System.err.println("Config xml file not found.");
                System.exit(-1);
            } else {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                // These settings stop the parser from loading external entities or DTDs while
                // reading the file.
                dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                dbFactory.setExpandEntityReferences(false);
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(fXmlFile);
                doc.getDocumentElement().normalize();
                NodeList nList = doc.getElementsByTagName("filter");
                // With duplicate filter tags, the first in document order is used.
                if (nList.getLength() > 1) {
                    System.err.println("Found multiple 'filter' tag. Program will use the first one.");
                    filterStr = nList.item(0).getTextContent().trim();
                } else if (nList.getLength() == 0) {
                    System.err.println("Cannot find 'filter' tag. Program will run without filter.");
                } else {
                    filterStr = nList.item(0).getTextContent().trim();
                }

                nList = doc.getElementsByTagName("license");
                if (nList.getLength() > 1) {
                    System.err.println("Found multiple 'license' tag. Program will abort.");
                    System.exit(-1);
                } else if (nList.getLength() != 0) {
                    licenseStr = nList.item(0).getTextContent().trim();
                    if (licenseStr == null || licenseStr.length() == 0) {
                        System.err.println("License key not set. Please contact the author.");
                        System.exit(-1);
                    }
                    // The key is a hex string; each byte minus 105 gives one character,
                    // and characters 4..11 hold the expiry date as yyyyMMdd.
                    int tmp = 0;
                    String result = "";
                    // Characters are taken in pairs: the even index adds 16 times its digit value,
                    // and the odd index adds its own value and completes the byte. Example: "7a"
                    // gives 16*7 + 10 = 122. Uppercase letters fail the a-f test and go to the
                    // digit branch.
                    for (int i = 0; i < licenseStr.length(); i++) {
                        if ((i + 1) % 2 == 0) {
                            if (licenseStr.charAt(i) >= 'a' && licenseStr.charAt(i) <= 'f')
                                tmp += (licenseStr.charAt(i) - 'a' + 10);
                            else
                                tmp += (licenseStr.charAt(i) - '0');
                            result = result + (char) (tmp - 105);
                            // tmp is reset after each pair so one byte's value does not carry into
                            // the next.
                            tmp = 0;
                        } else {
                            if (licenseStr.charAt(i) >= 'a' && licenseStr.charAt(i) <= 'f')
                                tmp += 16 * (licenseStr.charAt(i) - 'a' + 10);
                            else
                                tmp += 16 * (licenseStr.charAt(i) - '0');

                        }
                    }
                    // This needs at least 12 decoded characters, that is 24 hex digits; a shorter
                    // key makes substring throw, and the catch below only prints the error.
                    licenseStr = result.substring(4, 12);

                } else {
                    System.err.println("Cannot find 'license' tag. Program will abort.");
                    System.exit(-1);
                }
            }
        } catch (Exception e) {
            // Any parse or I/O error is printed and readConfig returns normally, keeping whatever
            // fields were set before it.
            e.printStackTrace();
        }
    }
}
