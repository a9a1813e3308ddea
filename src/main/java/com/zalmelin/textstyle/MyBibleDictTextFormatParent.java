package com.zalmelin.textstyle;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

import com.zalmelin.util.MyUtil;

/**
 * Shared base of the Bible and dictionary renderers: the base attributes, the HTML output and the
 * turning of a text run with its attributes into HTML.
 */
public abstract class MyBibleDictTextFormatParent {

	/**
	 * Attributes every run starts from (font family, size, color of the module).
	 */
	public SimpleAttributeSet baseAttributes = new SimpleAttributeSet();

	/**
	 * HTML written by the format methods.
	 */
	public StringBuilder output = new StringBuilder();

	/**
	 * Appends one run: the open tags of attrs, the text, the close tags. base (an AttributeSet or
	 * null) holds the attributes that are not written again. With encode the text is HTML-escaped
	 * and its line breaks become br tags.
	 */
	public static void appendText(StringBuilder sb, String text, AttributeSet attrs, Object base, boolean encode,
			boolean includeFontSize, boolean includeColors, boolean includeAnchors) {
		MyHtmlAttributeSetParser parser = new MyHtmlAttributeSetParser();
		if (base instanceof AttributeSet) {
			parser.baseAttributes = (AttributeSet) base;
		}
		parser.includeFontSizeStyle = includeFontSize;
		parser.includeColors = includeColors;
		parser.includeAnchors = includeAnchors;
		parser.parseAttributeSet(attrs);
		if (text == null) {
			text = "";
		}
		if (encode) {
			text = MyUtil.escapeHtml(text);
			text = MyUtil.replaceAll(text, "\r\n", "\n");
			text = MyUtil.replaceAll(text, "\n", "<br>");
		}
		sb.append(parser.openHtml);
		sb.append(text);
		sb.append(parser.closeHtml);
	}

	/**
	 * The text as a link: its attributes (e.g. INTERNET, BIBLEREF) go into the anchor, so a click
	 * on it is found by the text view like any other marked run.
	 */
	public static String formatLink(String text, AttributeSet attrs, Object base) {
		StringBuilder sb = new StringBuilder();
		appendText(sb, text, attrs, base, true, true, true, true);
		return sb.toString();
	}
}
