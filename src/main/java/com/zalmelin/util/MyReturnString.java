/*
 * Holds no state; toString always yields the four-letter text "null".
 */
package com.zalmelin.util;

public class MyReturnString {

	@Override
	public String toString() {
		return new StringBuilder().append((String) null).toString();
	}

}
