package com.zalmelin.db;

/**
 * One item (verse, entry, note ...) of a database. bind points the object at an item; the
 * getters read that item lazily.
 */
public interface MyDbItem {

	void bind(MyDb db, int itemId);

	/**
	 * Text of the item as plain text.
	 */
	Object getText();

	String getName();

	/**
	 * Stored content, with its markup.
	 */
	String getContent();

	/**
	 * Plain text shortened to maxlen characters followed by "..."; maxlen <= 0 gives the whole
	 * content.
	 */
	String getPreview(int maxlen);

	String getSubtitle();

	String getFootnote();

	/**
	 * Key the item is looked up by (Strong code, headword).
	 */
	String getCode();

	/**
	 * The headword in its own script.
	 */
	String getWordScript();

	/**
	 * "|"-separated lookup words (etymology).
	 */
	String getLookupWordsText();

	/**
	 * "|"-separated related entries (etymology).
	 */
	String getEntriesText();

	default String getText(int maxlen) {
		return getPreview(maxlen);
	}

	default String getTextLimited(int maxlen) {
		return getPreview(maxlen);
	}
}
