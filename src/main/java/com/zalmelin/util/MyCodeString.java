package com.zalmelin.util;

/**
 * An item of a combo box or tree: a code value and the text shown for it.
 */
public class MyCodeString {

	public Object value;
	public String text;

	public MyCodeString(Object value, String text) {
		this.value = value;
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
