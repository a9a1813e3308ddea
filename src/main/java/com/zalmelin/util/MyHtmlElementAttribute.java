/*
 * One tag attribute held as a name/value pair and printed as name=value.
 */
package com.zalmelin.util;

public class MyHtmlElementAttribute {

	public String name = "";
	public String value = "";

	public String toString() {
		return name + "=" + value;
	}

}
