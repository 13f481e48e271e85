/*
 * Empty type with no fields; CTPCommonHeader holds one as ftdexh.
 */
package org.cyviNex.CTPBase;

public class FTDExtHeader {
}
