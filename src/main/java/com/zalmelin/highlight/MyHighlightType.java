package com.zalmelin.highlight;

/**
 * One highlight read from a highlight database: its style (1 background, 2 foreground, 3 bold,
 * 4 italic, 5 underline, 6 icon) and where it applies. A module item id of -1 binds it to the
 * verse book/chapter/verse; pos and posEnd of -1 cover the whole location.
 */
public class MyHighlightType {
	public String dbName;
	public int itemId;
	public int moduleItemId;
	public int pos;
	public int posEnd;
	public int highlightType;
	public String highlightValue;

	public int book;
	public int chapter;
	public int verse;

	public MyHighlightType(String dbName, int itemId, int moduleItemId, int pos, int posEnd,
			int highlightType, String highlightValue) {
		this.dbName = dbName;
		this.itemId = itemId;
		this.moduleItemId = moduleItemId;
		this.pos = pos;
		this.posEnd = posEnd;
		this.highlightType = highlightType;
		this.highlightValue = highlightValue;
	}

	public String toString() {
		return highlightType + ":" + highlightValue + " [" + pos + ".." + posEnd + "]";
	}
}
