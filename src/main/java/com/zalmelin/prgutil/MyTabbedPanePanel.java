/*
 * Zero-size placeholder panel for a tab that carries an index and up to four text parts.
 * parseParts fills these from a tab-separated line whose first field is the index, and getText
 * builds the tab title from them.
 */
package com.zalmelin.prgutil;

import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MyTabbedPanePanel extends JPanel {

	public int index;

	public String firstPart;
	public String secondPart;
	public String thirdPart;
	public String fourthPart;

	// ---------------------------------------------------------------------------------

	public MyTabbedPanePanel() {
		index = 0;

		JLabel label = new JLabel();
		label.setPreferredSize(new Dimension(0, 0));
		label.setMaximumSize(new Dimension(0, 0));
		label.setMinimumSize(new Dimension(0, 0));
		add(label);

		setPreferredSize(new Dimension(0, 0));
		setMaximumSize(new Dimension(0, 0));
		setMinimumSize(new Dimension(0, 0));
		setSize(new Dimension(0, 0));
	}

	// ---------------------------------------------------------------------------------

	public final String getText() {
		// Non-empty parts are joined in order. When index is non-zero, each part gets a "/" before
		// it, plus a space when text already precedes it; for example, index 1 with parts "A" and
		// "B" gives "/A /B", while index 0 gives "AB".
		String s = "";

		if (!MyUtil.isEmpty(firstPart)) {
			if (index != 0) {
				if (!MyUtil.isEmpty(s)) s += " ";
				s += "/";
			}
			s += firstPart;
		}
		if (!MyUtil.isEmpty(secondPart)) {
			if (index != 0) {
				if (!MyUtil.isEmpty(s)) s += " ";
				s += "/";
			}
			s += secondPart;
		}
		if (!MyUtil.isEmpty(thirdPart)) {
			if (index != 0) {
				if (!MyUtil.isEmpty(s)) s += " ";
				s += "/";
			}
			s += thirdPart;
		}
		if (!MyUtil.isEmpty(fourthPart)) {
			if (index != 0) {
				if (!MyUtil.isEmpty(s)) s += " ";
				s += "/";
			}
			s += fourthPart;
		}

		// With no non-empty parts the title is "+".
		if (MyUtil.isEmpty(s)) s = "+";

		return s;
	}

	public final boolean isEmpty() {
		if (!MyUtil.isEmpty(firstPart)) return false;
		if (!MyUtil.isEmpty(secondPart)) return false;
		if (!MyUtil.isEmpty(thirdPart)) return false;
		if (!MyUtil.isEmpty(fourthPart)) return false;
		return true;
	}

	/**
	 * Only fields present in s are assigned, and missing ones keep their earlier values; the index
	 * comes from MyUtil.toInt on the first field.
	 */
	public final void parseParts(String s) {
		// Older format example: "1/A/B" has no tab, contains "/" and starts with "1", so it
		// becomes "1\tA\tB", giving index 1, firstPart "A" and secondPart "B". Any "/" inside a
		// part of such a line is split as well.
		if (s.indexOf("\t") == -1 && s.indexOf("/") != -1 && (s.startsWith("0") || s.startsWith("1") || s.startsWith("2"))) {
			// older format: parts separated by "/" instead of tabs
			s = MyUtil.replaceAll(s, "/", "\t");
		}

		MyVector v = MyUtil.splitToVector(s, "\t");
		if (v.size() > 0) index = MyUtil.toInt((String) v.get(0));
		if (v.size() >= 2) firstPart = (String) v.get(1);
		if (v.size() >= 3) secondPart = (String) v.get(2);
		if (v.size() >= 4) thirdPart = (String) v.get(3);
		if (v.size() >= 5) fourthPart = (String) v.get(4);
	}
}
