/*
 * Pairs an HTML tag name with its attribute set; toString gives the name, then a space and the
 * set's text when attributes exist.
 */
package com.zalmelin.textstyle;

import javax.swing.text.SimpleAttributeSet;

public class MyTextFormatHtmlTag {

	public String tag;
	public SimpleAttributeSet attributes;

	public MyTextFormatHtmlTag(String aTag, SimpleAttributeSet aAttributes) {
		tag = aTag;
		attributes = aAttributes;
	}
	
	@Override
	public String toString() {
		String r = tag;
		if (attributes!=null) {
			r += " "+attributes.toString();
		}
		return r;
	}
	
}
