/*
 * Wraps java.awt.Font, passing the name, style and size straight through.
 */
package com.zalmelin.uiandroid;

import java.awt.Font;

public class Typeface extends Font {

	public Typeface(String name, int style, int size) {
		super(name, style, size);
	}

}
