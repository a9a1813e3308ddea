/*
 * Holds one tree item: its icons, its label, the verse references behind it and a count. toString
 * appends the count in parentheses unless it is -1, so "Genesis" with 3 gives "Genesis    (3)".
 */
package com.zalmelin.crossref;

import com.zalmelin.util.MyVector;

import javax.swing.Icon;

//	represents an item in the tree
	public class MyCrossReferenceTree$IconData {
		Icon icon;
		Icon expandedIcon;
		private String text;
		MyVector refs;
		private int count;

		public MyCrossReferenceTree$IconData(Icon icon, Icon expandedIcon, String text,
				MyVector refs, int count) {
			this.icon = icon;
			this.expandedIcon = expandedIcon;
			this.text = text;
			this.refs = refs;
			this.count = count;
		}

		public String toString() {
			String str2 = "";
			if (count != -1)
				str2 = "    (" + count + ")";
			return text + str2;
		}
	}
