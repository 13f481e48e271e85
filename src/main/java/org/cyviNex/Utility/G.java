/*
 * Static helpers shared by the decoders: expanding a compressed payload, copying a slice of a byte
 * array, and loading config.xml into a ConfigContent. readConfig stops the process through
 * System.exit when the file or the license tag is missing, repeated or empty. Other exceptions are
 * printed, and the returned object may then have null fields.
 */
package org.cyviNex.Utility;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class G
{
	/**
	 * Only payloads whose sixth byte is 3 are expanded; others come back unchanged, and arrays
	 * under 6 bytes or null give null. A byte from 0xE1 to 0xEF becomes that value minus 0xE0 zero
	 * bytes, so 0xE3 gives three zeros, while 0xE0 copies the byte after it literally. The first
	 * pass only counts the output length so the array can be sized exactly.
	 */
	public static byte[] uncompressPkt(byte[] pktPayload)
	{
		if(pktPayload == null || pktPayload.length < 6) return null;
		if(pktPayload[5] == 3)
		{
			int pktLength = 0;
			for(int i=0;i<pktPayload.length;i++)
			{
				if(pktPayload[i] > (byte)0xE0 && pktPayload[i] <=(byte) 0xEF)
				{
					// Works on the sign-extended byte: 0xE3 is -29, and -29 minus -32 gives 3.
					pktLength+=pktPayload[i] - 0xFFFFFFE0;
				}
				else if(pktPayload[i]==(byte) 0xE0 && i+1<pktPayload.length)
				{
					i++;
					pktLength+=1;
				}
				else
				{
					// Also reached by a final 0xE0 with nothing after it, which is then kept as an
					// ordinary byte.
					pktLength+=1;
				}
			}
			byte[] uncompressPayload = new byte[pktLength];
			int position=0;
			for(int i=0;i<pktPayload.length;i++)
			{
				if(pktPayload[i] > (byte)0xE0 && pktPayload[i] <=(byte) 0xEF)
				{
					for(int j=0;j<pktPayload[i] - 0xFFFFFFE0;j++)
					{
						uncompressPayload[position++] = 0;
					}
				}
				else if(pktPayload[i]==(byte) 0xE0 && i+1<pktPayload.length)
				{
					i++;
					uncompressPayload[position++] = pktPayload[i];
				}
				else
				{
					uncompressPayload[position++] = pktPayload[i];
				}
			}
			return uncompressPayload;
		}
		else
		{
			return pktPayload;
		}
	}

	/**
	 * Returns null when length is negative or the slice runs past the end. For a 10-byte array at
	 * offset 4, length 6 fits and length 7 gives null.
	 */
	public static byte[] getByteArray(byte[] mother, int offset, int length)
	{
		if(length<0 || mother.length < offset+length) return null;
		byte[] result= new byte[length];
		for(int i=offset;i<length+offset;i++)
		{
			result[i-offset] = mother[i];
		}
		return result;
	}
	/**
	 * Reads ./config.xml from the working directory; a missing file ends the process with -1.
	 */
	public static ConfigContent readConfig()
	{
		ConfigContent content= new ConfigContent();
		try
		{
			File fXmlFile = new File("./config.xml");
			if(!fXmlFile.exists())
			{
				System.err.println("Config xml file not found.");
				System.exit(-1);
			}
			else
			{
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				// do not resolve external entities in the config file
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbFactory.setExpandEntityReferences(false);
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(fXmlFile);
				doc.getDocumentElement().normalize();

				NodeList nList = doc.getElementsByTagName("filter");
				if (nList.getLength() > 1)
				{
					System.err.println("Found multiple 'filter' tag. Program will use the first one.");
					content.filterStr = nList.item(0).getTextContent().trim();
				}
				else if(nList.getLength() == 0)
				{
					System.err.println("Cannot find 'filter' tag. Program will run without filter.");
				}
				else
				{
					content.filterStr = nList.item(0).getTextContent().trim();
				}

				nList = doc.getElementsByTagName("license");
				if (nList.getLength() > 1)
				{
					System.err.println("Found multiple 'license' tag. Program will abort.");
					System.exit(-1);
				}
				else if(nList.getLength() == 0)
				{
					System.err.println("Cannot find 'license' tag. Program will abort.");
					System.exit(-1);
				}
				else
				{
					content.licenseStr = nList.item(0).getTextContent().trim();
					if(content.licenseStr==null || content.licenseStr.length()==0)
					{
						System.err.println("License key not set. Please contact the author.");
						System.exit(-1);
					}
					// Decodes the license as pairs of hex digits: the first digit is weighted by
					// 16, the second is added, and 105 is subtracted to give one character. Only
					// lowercase a to f count as letters.
					int tmp=0;
					String result="";
					for(int i=0;i<content.licenseStr.length();i++)
					{
						if((i+1)%2==0)
						{
							if(content.licenseStr.charAt(i) >= 'a' && content.licenseStr.charAt(i) <= 'f')
							{
								tmp+=content.licenseStr.charAt(i)-'a'+10;
							}
							else
							{
								tmp+=content.licenseStr.charAt(i)-'0';
							}
							result += (char)(tmp-105);
							tmp = 0;
						}
						else
						{
							if(content.licenseStr.charAt(i) >= 'a' && content.licenseStr.charAt(i) <= 'f')
							{
								tmp+=(content.licenseStr.charAt(i)-'a'+10)*16;
							}
							else
							{
								tmp+=(content.licenseStr.charAt(i)-'0')*16;
							}
						}
					}
					// Keeps decoded characters 4 through 11, which FemaDecoder reads as a date.
					// Fewer than 12 decoded characters throws here and is caught below, leaving
					// the raw text in licenseStr.
					content.licenseStr = result.substring(4, 12);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return content;
	}
}
