package com.zalmelin.util;

/**
 * Splits HTML or XML text into MyHtmlElements: start tags (with their attributes), end tags and
 * text, in order. Comments, processing instructions and declarations are left out; a CDATA
 * section becomes a text element with tagName "cdata". Entities in text stay as written (text);
 * computeText gives the plain form (plainText).
 */
public class MyHTMLParser {

	public MyVector elements = new MyVector();
	/** Leaves out text that is only white space and trims the rest. */
	public boolean trimWhitespace = true;
	/** Tag and attribute names are turned to lower case. */
	public boolean ignoreCase = true;
	/** XML: CDATA sections are read, and tags never count as block tags. */
	public boolean xmlMode = false;
	/** Attribute names that are not kept (compared ignoring case). */
	public String[] ignoredAttributes = null;

	private int position = 0;

	private static final String[] BLOCK_TAGS = { "p", "div", "br", "hr", "table", "tr", "td", "th",
			"li", "ul", "ol", "h1", "h2", "h3", "h4", "h5", "h6", "blockquote", "pre" };

	public MyHTMLParser() {
	}

	public void parse(String source) {
		elements = new MyVector();
		position = 0;
		if (source == null) {
			return;
		}
		int len = source.length();
		int i = 0;
		boolean afterBlockTag = false;
		while (i < len) {
			int lt = source.indexOf('<', i);
			if (lt == -1) {
				lt = len;
			}
			if (lt > i) {
				String text = source.substring(i, lt);
				if (addText(text, text, null, afterBlockTag)) {
					if (text.trim().length() > 0) {
						afterBlockTag = false;
					}
				}
				i = lt;
				continue;
			}
			// at a '<'
			if (source.startsWith("<!--", i)) {
				int end = source.indexOf("-->", i + 4);
				i = end == -1 ? len : end + 3;
				continue;
			}
			if (source.startsWith("<![CDATA[", i)) {
				int end = source.indexOf("]]>", i + 9);
				int stop = end == -1 ? len : end;
				String text = source.substring(i + 9, stop);
				String html = source.substring(i, end == -1 ? len : end + 3);
				addText(text, html, "cdata", afterBlockTag);
				i = end == -1 ? len : end + 3;
				continue;
			}
			if (source.startsWith("<?", i) || source.startsWith("<!", i)) {
				int end = source.indexOf('>', i + 2);
				i = end == -1 ? len : end + 1;
				continue;
			}
			int gt = findTagEnd(source, i + 1);
			if (gt == -1 || i + 1 >= len || !(Character.isLetter(source.charAt(i + 1)) || source.charAt(i + 1) == '/')) {
				// a lone '<' is text
				int next = source.indexOf('<', i + 1);
				if (next == -1) {
					next = len;
				}
				String text = source.substring(i, next);
				addText(text, text, null, afterBlockTag);
				afterBlockTag = false;
				i = next;
				continue;
			}
			String html = source.substring(i, gt + 1);
			MyHtmlElement el = parseTag(html);
			el.computeText(afterBlockTag);
			elements.add(el);
			afterBlockTag = !xmlMode && isBlockTag(el.tagName);
			i = gt + 1;
		}
	}

	private boolean addText(String text, String html, String tagName, boolean afterBlockTag) {
		if (trimWhitespace && tagName == null) {
			text = text.trim();
			if (text.length() == 0) {
				return false;
			}
		}
		MyHtmlElement el = new MyHtmlElement(text);
		el.html = html;
		if (tagName != null) {
			el.tagName = tagName;
		}
		el.computeText(afterBlockTag);
		elements.add(el);
		return true;
	}

	/** The index of the '>' that closes the tag, skipping quoted attribute values; -1 if none. */
	private static int findTagEnd(String s, int from) {
		char quote = 0;
		for (int i = from; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (quote != 0) {
				if (ch == quote) {
					quote = 0;
				}
			} else if (ch == '"' || ch == '\'') {
				quote = ch;
			} else if (ch == '>') {
				return i;
			} else if (ch == '<') {
				return -1;
			}
		}
		return -1;
	}

	private MyHtmlElement parseTag(String html) {
		MyHtmlElement el = new MyHtmlElement();
		el.html = html;
		String body = html.substring(1, html.length() - 1).trim();
		if (body.startsWith("/")) {
			el.isStartTag = false;
			el.isEndTag = true;
			body = body.substring(1).trim();
		}
		if (body.endsWith("/")) {
			body = body.substring(0, body.length() - 1).trim();
		}
		int p = 0;
		while (p < body.length() && !Character.isWhitespace(body.charAt(p))) {
			p++;
		}
		String name = body.substring(0, p);
		el.tagName = ignoreCase ? name.toLowerCase() : name;
		// attributes: name, name=value, name="value", name='value'
		int len = body.length();
		while (p < len) {
			while (p < len && Character.isWhitespace(body.charAt(p))) {
				p++;
			}
			int start = p;
			while (p < len && !Character.isWhitespace(body.charAt(p)) && body.charAt(p) != '=') {
				p++;
			}
			if (p == start) {
				p++;
				continue;
			}
			String attrName = body.substring(start, p);
			while (p < len && Character.isWhitespace(body.charAt(p))) {
				p++;
			}
			String value = "";
			if (p < len && body.charAt(p) == '=') {
				p++;
				while (p < len && Character.isWhitespace(body.charAt(p))) {
					p++;
				}
				if (p < len && (body.charAt(p) == '"' || body.charAt(p) == '\'')) {
					char q = body.charAt(p);
					int end = body.indexOf(q, p + 1);
					if (end == -1) {
						end = len;
					}
					value = body.substring(p + 1, end);
					p = end + 1;
				} else {
					int vs = p;
					while (p < len && !Character.isWhitespace(body.charAt(p))) {
						p++;
					}
					value = body.substring(vs, p);
				}
			}
			if (ignoreCase) {
				attrName = attrName.toLowerCase();
			}
			if (!isIgnored(attrName)) {
				el.addAttribute(attrName, value);
			}
		}
		return el;
	}

	private boolean isIgnored(String attrName) {
		if (ignoredAttributes == null) {
			return false;
		}
		for (int i = 0; i < ignoredAttributes.length; i++) {
			if (attrName.equalsIgnoreCase(ignoredAttributes[i])) {
				return true;
			}
		}
		return false;
	}

	private static boolean isBlockTag(String tagName) {
		for (int i = 0; i < BLOCK_TAGS.length; i++) {
			if (BLOCK_TAGS[i].equalsIgnoreCase(tagName)) {
				return true;
			}
		}
		return false;
	}

	public boolean hasNext() {
		return elements != null && position < elements.size();
	}

	/** The next element in reading order (after parse, from the first one). */
	public MyHtmlElement next() {
		return (MyHtmlElement) elements.get(position++);
	}

	public MyHtmlElement getElement(int index) {
		return (MyHtmlElement) elements.get(index);
	}

	/** Same as getElement. */
	public MyHtmlElement elementAt(int index) {
		return getElement(index);
	}

	/** Escapes text for HTML: &amp;, &lt;, &gt; and &quot;. */
	public static String encodeText(String text) {
		return MyUtilBase.escapeHtml(text);
	}
}
