package com.zalmelin.uiutil;

/**
 * XML helpers of the report designer.
 */
public final class ReportXML {

	/**
	 * The text as an XML attribute value: &amp;, &lt;, &gt;, quotes and control characters escaped.
	 */
	public static String encode(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				if (c < 0x20) {
					sb.append("&#").append((int) c).append(';');
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
