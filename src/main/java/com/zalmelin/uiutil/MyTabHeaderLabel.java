/*
 * Label whose getText always returns null, whatever text was set.
 */
package com.zalmelin.uiutil;

import javax.swing.JLabel;

public class MyTabHeaderLabel extends JLabel {

	@Override
	public String getText() {

		return null;
	}
}
