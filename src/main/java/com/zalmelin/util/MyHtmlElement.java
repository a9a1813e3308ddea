package com.zalmelin.util;

/**
 * One parsed HTML piece: a start tag, an end tag or text. Each constructor sets only one of the
 * three flags, and computeText fills plainText from them.
 */
public class MyHtmlElement implements Cloneable {

	// Nur Text fuellen, wenn das kein Tag ist, sondern nur Text der ausgegeben werden soll.
	public String text = "";
	/**
	 * Stays empty until computeText runs.
	 */
	public String plainText = "";

	public String tagName = "";
	public String html = "";

	// enthaelt alle Attribute dieses Tags.
	public MyVector attributes = new MyVector(0, (byte) 0);

	// Text oder Tag ?
	public boolean isStartTag = false;  // Start-Tag, z.B. <td>
	public boolean isEndTag = false;    // End-Tag, z.B. </td>
	public boolean isText = false;      // Nur Text, weder Start- noch End-Tag.


	public MyHtmlElement () {
		isStartTag = true;
	}


	public MyHtmlElement (String pText) {
		text = pText;
		isText = true;
	}


	/**
	 * Shallow copy: the attributes vector is shared, so attribute changes on the clone also show
	 * in the original.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException pEx) {
			throw new Error("Cloning not allowed.");
		}
	}


	/**
	 * Returns only the first element MyHTMLParser produces, or null when it yields none.
	 */
	public static MyHtmlElement parse (String pHtml) {
		MyHTMLParser pParser = new MyHTMLParser();
		pParser.parse(pHtml);
		if (pParser.elements.size() > 0) {
			return (MyHtmlElement)pParser.elements.get(0);
		} else {
			return null;
		}
	}


	/**
	 * For tags, plainText gets at most one line break. br and hr always get one, and p gets one on
	 * its end tag or on a start tag after a block tag. td, li and h1 to h6 get one on both start
	 * and end tags, and any other tag yields "".
	 */
	protected final void computeText (boolean pIsAfterBlockTag) {
		if (isStartTag || isEndTag) {
			plainText = "";
			if (tagName.equals("br")) {
				plainText += "\n";
			} else if (tagName.equals("p")) {
				if (isEndTag) {
					plainText += "\n";
				} else {
					if (pIsAfterBlockTag) {
						plainText += "\n";
					}
				}
			} else if (tagName.equals("hr")) {
				plainText += "\n";
			} else if (tagName.equals("td")) {
				if (isEndTag) {
					plainText += "\n";
				} else {
					plainText += "\n";
				}
			} else if (tagName.equals("h1")) {
				if (isEndTag) {
					plainText += "\n";
				} else {
					plainText += "\n";
				}
			} else if (tagName.equals("h2")) {
				if (isEndTag) {
					plainText += "\n";
				} else {
					plainText += "\n";
				}
			} else if (tagName.equals("h3")) {
				if (isEndTag) {
					plainText += "\n";
				} else {
					plainText += "\n";
				}
			} else if (tagName.equals("h4")) {
				if (isEndTag) {
					plainText += "\n";
				} else {
					plainText += "\n";
				}
			} else if (tagName.equals("h5")) {
				if (isEndTag) {
					plainText += "\n";
				} else {
					plainText += "\n";
				}
			} else if (tagName.equals("h6")) {
				if (isEndTag) {
					plainText += "\n";
				} else {
					plainText += "\n";
				}
			} else if (tagName.equals("li")) {
				if (isEndTag) {
					plainText += "\n";
				} else {
					plainText += "\n";
				}
			}
		} else {
			// Hier muss der Text noch bereinigt werden um alles unuetze Zeugs zu entfernen.
			int iLen = text.length();
			// Whitespace and control characters (code 32 or lower) become spaces, and each run
			// collapses to one. The first character is always kept, so "  a\n\nb" gives " a b".
			StringBuilder pBuilder = new StringBuilder(iLen);
			char chBefore = ' ';
			for (int i=0; i<iLen; i++)  {
				char ch = text.charAt(i);
				if (ch <= 32) {
					ch = ' ';
				}

				boolean isAdd = true;
				if (i != 0) {
					if ((ch == ' ') && (chBefore == ' ')) {
						isAdd = false;
					}
				}
				// HTML-Entities in die entsprechenden Zeichen umwandeln.
				if (ch == '&') {
					// Ein "&nbsp;" wird mit U+00A0 abgebildet.
					if (isAdd) {
						// Six-character entities are tried first, then &amp;, then &lt; and &gt;.
						// An "&" that starts none of them is copied as is. The index jumps to the
						// entity's last character, and the loop step moves past it.
						if (i + 6 <= iLen) {
							String t = text.substring(i, i+6);
							if (t.equals("&nbsp;")) {
								// U+00A0 is above 32, so a decoded &nbsp; is never collapsed with
								// neighbouring spaces.
								pBuilder.append("\u00A0");
								isAdd = false;
								i += 5;
							} else if (t.equals("&quot;")) {
								pBuilder.append("\"");
								isAdd = false;
								i += 5;
							}
						}
					}
					if (isAdd) {
						if (i + 5 <= iLen) {
							String t = text.substring(i, i+5);
							if (t.equals("&amp;")) {
								pBuilder.append("&");
								isAdd = false;
								i += 4;
							}
						}
					}
					if (isAdd) {
						if (i + 4 <= iLen) {
							String t = text.substring(i, i+4);
							if (t.equals("&lt;")) {
								pBuilder.append("<");
								isAdd = false;
								i += 3;
							} else if (t.equals("&gt;")) {
								pBuilder.append(">");
								isAdd = false;
								i += 3;
							}
						}
					}
				}

				if (isAdd) {
					pBuilder.append(ch);
				}
				// After an entity chBefore is '&', so a space right after it is always kept.
				chBefore = ch;
			}
			plainText = pBuilder.toString();
		}
	}


	/**
	 * Debug summary; text elements also show text and plainText between asterisks.
	 */
	@Override 
	public String toString() {
		String r = "";
		if (isStartTag) {
			r += "START TAG ";
		}
		if (isEndTag) {
			r += "END TAG ";
		}
		if (isStartTag || isEndTag) {
			r += "  ";
		}
		if (isText) {
			r += "TEXT:*" + text + "*";
			r += "  TEXTNONHTML:*" + plainText + "*";
		}
		if (!MyUtil.isEmpty(tagName)) {
			r += "  tagName:" + tagName;
		}
		if (attributes.size() != 0) {
			r += "  attr:" + attributes;
		}
		return r;
	}


	/**
	 * Names match ignoring case and the first match wins; pName must not be null.
	 */
	public final MyHtmlElementAttribute findAttribute (String pName) {
		String pNameUpper = pName.toUpperCase();
		for (int i=0; i<attributes.size(); i++) {
			MyHtmlElementAttribute pA = (MyHtmlElementAttribute)attributes.get(i);
			String pANameUpper = pA.name.toUpperCase();
			if (pNameUpper.equals(pANameUpper)) {
				return pA;
			}
		}
		return null;
	}


	public final String attribute (String pName) {
		return getAttribute(pName);
	}

	public final String getAttribute (String pName) {
		MyHtmlElementAttribute pA = findAttribute(pName);
		if (pA != null) {
			return pA.value;
		}
		return null;
	}


	/**
	 * An existing attribute keeps its original name spelling and only its value changes. New ones
	 * go at the end.
	 */
	public final void setAttribute (String pName, String pValue) {
		if (MyUtil.isEmpty(pValue)) {
			// Wenn ein leerer Wert gesetzt werden soll, wird das Attribut geloescht.
			String pNameUpper = pName.toUpperCase();
			for (int i=0; i<attributes.size(); i++) {
				MyHtmlElementAttribute pA = (MyHtmlElementAttribute)attributes.get(i);
				String pANameUpper = pA.name.toUpperCase();
				if (pNameUpper.equals(pANameUpper)) {
					attributes.remove(i);
					return;
				}
			}
			return;
		} else {
			// Hier kann dann der Wert entsprechend gesetzt werden.
			MyHtmlElementAttribute pA = findAttribute(pName);
			if (pA != null) {
				pA.value = pValue;
				return;
			}
			pA = new MyHtmlElementAttribute();
			pA.name = pName;
			pA.value = pValue;
			attributes.add(pA);
		}
	}


	public final boolean hasAttribute (String pName) {
		return hasAttributeValue(pName, null);
	}


	/**
	 * Only the first attribute with that name is checked, so a later one with a matching value is
	 * never seen. A null pValue tests only the name.
	 */
	public final boolean hasAttributeValue (String pName, String pValue) {
		// Es wird ein Vergleich ohne Gross/Kleinschreibung durchgefuehrt.
		String pNameUpper = pName.toUpperCase();
		if (pValue != null) {
			pValue = pValue.toUpperCase();
		}
		for (int i=0; i<attributes.size(); i++) {
			MyHtmlElementAttribute pA = (MyHtmlElementAttribute)attributes.get(i);
			String pANameUpper = pA.name.toUpperCase();
			if (pNameUpper.equals(pANameUpper)) {
				// den Namen haben wir gefunden.
				// Was soll den jetzt noch geprueft werden ?
				if (pValue == null) {
					// Nur der Name war relevant, der Rest egal.
					return true;
				} else {
					// Namen haben gestimmt, jetzt noch den Wert gegen den uebergebenen pruefen.
					if (MyUtil.compare((Object) pA.value, (Object) pValue, true) == 0) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
		return false;
	}


	/**
	 * Duplicates are kept, but the find, get and set methods only ever reach the first of them.
	 */
	public final void addAttribute (String pName, String pValue) {
		// muss noch auf Einmaligkeit geprueft werden ?
		MyHtmlElementAttribute pA = new MyHtmlElementAttribute();
		pA.name = pName;
		pA.value = pValue;
		attributes.add(pA);
	}


	public final int getAttributeCount() {
		return attributes.size();
	}


	/**
	 * Rebuilds html from tagName and attributes; text and plainText play no part. An end tag
	 * without attributes gives "</td>", one with attributes gives "<td a="1" />".
	 */
	public final void buildHtml() {
		StringBuilder pSb = new StringBuilder(50);
		pSb.append("<");
		if (isEndTag) {
			if (attributes.size() == 0) {
				pSb.append("/");
			}
		}
		pSb.append(tagName);
		if (attributes.size() > 0) {
			pSb.append(" ");
			for (int i=0; i<attributes.size(); i++) {
				if (i > 0) {
					pSb.append(" ");
				}
				MyHtmlElementAttribute pA = (MyHtmlElementAttribute)attributes.get(i);
				// A value containing a double quote is wrapped in single quotes instead, e.g. a"b
				// gives name='a"b'.
				if ((pA.value == null) || (pA.value.indexOf("\"") == -1)) {
					pSb.append(pA.name + "=\"" + MyUtil.nvl(pA.value, "") + "\"");
				} else {
					pSb.append(pA.name + "='" + pA.value + "'");
				}
			}
		}
		if (isEndTag) {
			if (attributes.size() > 0) {
				pSb.append(" /");
			}
		}
		pSb.append(">");
		html = pSb.toString();
	}


}
