/*
 * Wraps one public int, zero until set; toString prints it in decimal.
 */
package com.zalmelin.util;

public class MyReturnInteger {

	public int i;

	@Override
	public String toString() {
		return i + "";
	}

}
