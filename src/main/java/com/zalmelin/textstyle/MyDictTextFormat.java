package com.zalmelin.textstyle;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import com.zalmelin.db.MyDb;
import com.zalmelin.db.MyDbItem;
import com.zalmelin.db.MyDictDb;
import com.zalmelin.dict.MyDictPanelUtil;
import com.zalmelin.prgutil.FontProperty;
import com.zalmelin.prgutil.MyTransliterationUtil;
import com.zalmelin.util.MyUtil;

/**
 * Renders one dictionary entry as HTML: the headword in bold, then the definition. A module with
 * HTML text (isReadOnly, i.e. IS_HTML_TEXT) is written as it is, other text is escaped.
 */
public class MyDictTextFormat extends MyBibleDictTextFormatParent {

	/**
	 * The result; text and html are the same builder as output.
	 */
	public StringBuilder text;
	public StringBuilder html;

	public boolean showHeadword = true;
	public boolean tooltipMode = false;
	public boolean showDefinition = true;
	/**
	 * The definition without markup.
	 */
	public boolean plainText = false;
	/**
	 * false: link markup of the definition is removed, its text stays.
	 */
	public boolean showLinks = true;
	/**
	 * The headword carries its DICTSTART anchor "module;row".
	 */
	public boolean anchors = true;
	/**
	 * The entry's number before the headword.
	 */
	public boolean showIndex = false;
	/**
	 * The dictionary's name after the entry, as a DICTREF link back to it.
	 */
	public boolean showBackLink = false;
	public boolean writeHead = false;
	public boolean writeBody = false;

	public SimpleAttributeSet headwordAttributes;

	private MyDictPanelUtil context;
	private MyDictDb db;
	public int mode;

	public MyDictTextFormat(Object context, MyDictDb db, Object source, int mode) {
		this.context = context instanceof MyDictPanelUtil ? (MyDictPanelUtil) context : null;
		this.db = db;
		this.mode = mode;
		text = output;
		html = output;
		if (this.context != null) {
			baseAttributes = this.context.getDefaultAttributes(db, true);
		} else if (source instanceof AttributeSet) {
			baseAttributes = new SimpleAttributeSet((AttributeSet) source);
		}
		headwordAttributes = new SimpleAttributeSet(baseAttributes);
		String name = db == null ? "" : db.getName();
		String family = FontProperty.getFontName("DICT_WORD", name);
		if (!MyUtil.isEmpty(family)) {
			StyleConstants.setFontFamily(headwordAttributes, family);
		}
		StyleConstants.setBold(headwordAttributes, true);
	}

	/**
	 * Renders entry row of db. append false clears the output first. wrapLen breaks plain text
	 * lines (0: no wrap), maxLen cuts the definition (0 or less: all), options are the base
	 * attributes to use (an AttributeSet, see MyDictPanelUtil.getFormatOptions).
	 */
	public void formatItem(boolean append, MyDictDb db, int row, int wrapLen, int maxLen, Object options) {
		if (!append) {
			output.setLength(0);
		}
		if (db == null) {
			db = this.db;
		}
		if (options instanceof AttributeSet) {
			baseAttributes = new SimpleAttributeSet((AttributeSet) options);
		}
		if (writeHead) {
			output.append("<html><head></head>");
		}
		if (writeBody) {
			output.append("<body>");
		}
		if (db != null && row >= 0) {
			if (showIndex) {
				output.append(row + 1).append(". ");
			}
			if (showHeadword) {
				SimpleAttributeSet as = new SimpleAttributeSet(headwordAttributes);
				if (anchors) {
					as.addAttribute("DICTSTART", db.getName() + ";" + row);
				}
				String word = db.getHeadword(row);
				appendText(output, word, as, baseAttributes, true, !tooltipMode, !tooltipMode, anchors);
				String transliterated = transliteration(word);
				if (transliterated != null) {
					appendText(output, " (" + transliterated + ")", baseAttributes, baseAttributes, true, !tooltipMode, !tooltipMode, false);
				}
				// the switches of the dictionary view (Dictionary > Display): definition on a new line
				output.append(plainText || tooltipMode || (context != null && !context.wordInNewLine) ? " " : "<br>");
			}
			if (showDefinition) {
				output.append(definition(db, row, wrapLen, maxLen));
			}
			if (showBackLink) {
				SimpleAttributeSet as = new SimpleAttributeSet(baseAttributes);
				as.addAttribute("DICTREF", db.getName() + ";" + row);
				StyleConstants.setUnderline(as, true);
				output.append("<br>");
				appendText(output, "(" + db.getName() + ")", as, baseAttributes, true, false, true, true);
			}
		}
		if (writeBody) {
			output.append("</body>");
		}
		if (writeHead) {
			output.append("</html>");
		}
	}

	/**
	 * The transliteration of a Hebrew or Greek headword when the dictionary view shows it, else null.
	 */
	private String transliteration(String word) {
		if (context == null || word == null) {
			return null;
		}
		for (int i = 0; i < word.length(); i++) {
			char c = word.charAt(i);
			if (c >= '\u05d0' && c <= '\u05ea') {
				return context.showHebrewTransliteration ? MyTransliterationUtil.transliterateHebrew(word) : null;
			}
			if ((c >= '\u0370' && c <= '\u03ff') || (c >= '\u1f00' && c <= '\u1fff')) {
				return context.showGreekTransliteration ? MyTransliterationUtil.transliterateGreek(word) : null;
			}
		}
		return null;
	}

	private String definition(MyDictDb db, int row, int wrapLen, int maxLen) {
		if (!(db instanceof MyDb)) {
			return "";
		}
		MyDbItem item = ((MyDb) db).getItem(row);
		if (item == null) {
			return "";
		}
		boolean htmlText = db.isReadOnly();
		String content;
		if (plainText || !htmlText) {
			content = maxLen > 0 ? item.getPreview(maxLen) : String.valueOf(item.getText());
			if (content == null) {
				content = "";
			}
			if (wrapLen > 0) {
				content = MyUtil.wrapText(content, wrapLen);
			}
			StringBuilder sb = new StringBuilder();
			appendText(sb, content, baseAttributes, baseAttributes, true, false, !tooltipMode, false);
			return sb.toString();
		}
		content = item.getContent();
		if (content == null) {
			content = "";
		}
		if (maxLen > 0 && content.length() > maxLen) {
			// Cut as plain text, so no tag is left half open.
			content = MyUtil.escapeHtml(item.getPreview(maxLen));
		}
		if (!showLinks) {
			content = content.replaceAll("(?i)</?a(\\s[^>]*)?>", "");
		}
		return content;
	}

	public void loadEntry(boolean append, MyDictDb db, int row, int wrapLen, int maxLen, Object options) {
		formatItem(append, db, row, wrapLen, maxLen, options);
	}

	public void format(boolean append, MyDictDb db, int row, int wrapLen) {
		formatItem(append, db, row, wrapLen, 0, null);
	}

	public void render(boolean append, MyDictDb db, int row, int wrapLen) {
		formatItem(append, db, row, wrapLen, 0, null);
	}
}
