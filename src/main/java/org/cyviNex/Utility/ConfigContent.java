/*
 * Holds the filter and decoded license strings that readConfig fills in.
 */
package org.cyviNex.Utility;

public class ConfigContent
{
	public String filterStr;
	public String licenseStr;
}
