/*
 * Loads ./config.xml, relative to the working directory, into a capture filter string and a
 * license string. readConfig must run before the getters return anything. The filter is optional,
 * but a missing file or a missing, repeated or empty license tag ends the process with exit code
 * -1. The license text is then hex-decoded and cut to an 8-character slice. An exception from
 * parsing or decoding is printed and swallowed, leaving the fields as far as they were set.
 */
package org.cyviNex.decoder.CTP;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

class ReadConfig {
    private String filterStr;
    private String licenseStr;

    public String getFilterStr() { return filterStr; }

    public String getLicenseStr() { return licenseStr; }

    public void readConfig() {
        try {
            File fXmlFile = new File("./config.xml");
            if (!fXmlFile.exists()) {
                System.err.println("Config xml file not found.");
                System.exit(-1);
            } else {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                // These settings stop the parser from fetching external entities or an external
                // DTD and leave entity references unexpanded.
                dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                dbFactory.setExpandEntityReferences(false);
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(fXmlFile);

                // normalize merges adjacent text nodes, so getTextContent returns each tag's text
                // as one piece.
                doc.getDocumentElement().normalize();
                NodeList nList = doc.getElementsByTagName("filter");

                // With several filter tags the first wins; with none, filterStr stays null.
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
                } else if (nList.getLength() == 0) {
                    System.err.println("Cannot find 'license' tag. Program will abort.");
                    System.exit(-1);
                } else {
                    licenseStr = nList.item(0).getTextContent().trim();
                }
                if (licenseStr == null || licenseStr.length() == 0) {
                    System.err.println("License key not set. Please contact the author.");
                    System.exit(-1);
                }
                // decode the hex license string, each byte shifted by 105
                int tmp = 0;
                // Characters are read in pairs: the even index gives the high nibble and the odd
                // index the low one, with 'a'-'f' mapping to 10-15 and any other char to its code
                // minus '0'. Example: "7a" gives 7 * 16 + 10 = 122, then char 17. An odd trailing
                // character is dropped.
                String result = "";
                for (int i = 0; i < licenseStr.length(); i++) {
                    if ((i + 1) % 2 == 0) {
                        if (licenseStr.charAt(i) >= 'a' && licenseStr.charAt(i) <= 'f') tmp += licenseStr.charAt(i) - 87;
                        else tmp += licenseStr.charAt(i) - 48;
                        result += (char) (tmp - 105);
                        tmp = 0;
                    } else {
                        if (licenseStr.charAt(i) >= 'a' && licenseStr.charAt(i) <= 'f') tmp += (licenseStr.charAt(i) - 87) * 16;
                        else tmp += (licenseStr.charAt(i) - 48) * 16;
                    }
                }
                // Keeps decoded characters 4 to 11; fewer than 12 makes substring throw, which is
                // caught below, and licenseStr then keeps the raw trimmed tag text.
                licenseStr = result.substring(4, 12);
            }
        } catch (Exception e) {
            // Errors are printed but not rethrown, and the process keeps running, so callers get
            // whatever fields were set before the failure.
            e.printStackTrace();
        }
    }
}
