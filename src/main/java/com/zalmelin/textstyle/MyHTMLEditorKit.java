package com.zalmelin.textstyle;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import com.zalmelin.util.MyColor;

/**
 * HTMLEditorKit with a style sheet of its own (not the one shared by every kit) whose body rule
 * takes the font and colors of the pane it is made for, so HTML text reads like the pane's styled
 * text.
 */
public class MyHTMLEditorKit extends HTMLEditorKit {

	private static final long serialVersionUID = 1L;

	private JTextPane pane;
	private StyleSheet styleSheet;

	public MyHTMLEditorKit(JTextPane pane) {
		this.pane = pane;
	}

	@Override
	public StyleSheet getStyleSheet() {
		if (styleSheet == null) {
			styleSheet = new StyleSheet();
			styleSheet.addStyleSheet(super.getStyleSheet());
			styleSheet.addRule(bodyRule());
		}
		return styleSheet;
	}

	private String bodyRule() {
		StringBuilder rule = new StringBuilder("body {");
		if (pane != null) {
			Font font = pane.getFont();
			if (font != null) {
				rule.append(" font-family: ").append(font.getFamily()).append(";");
				rule.append(" font-size: ").append(font.getSize()).append("pt;");
			}
			Color fg = pane.getForeground();
			if (fg != null) {
				rule.append(" color: ").append(MyColor.colorToHex(fg)).append(";");
			}
		}
		rule.append(" }");
		return rule.toString();
	}

	@Override
	public Document createDefaultDocument() {
		HTMLDocument doc = new HTMLDocument(getStyleSheet());
		doc.setParser(getParser());
		doc.setAsynchronousLoadPriority(4);
		doc.setTokenThreshold(100);
		return doc;
	}
}
