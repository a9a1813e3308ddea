package com.zalmelin.bible;

import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

/**
 * A slash-separated link in the order book/chapter/verse/position/paragraph/suffix/note.
 */
public class MyVerseTextInternalRef
{
	// =====================================

	public String book = "";

	// may be a single chapter "5" or a chapter_range "5-10"
	public String chapter;

	// may be a single verse "5" or a verse_range "5-10"
	public String verse = "";

	// -1: not specified
	// 0,1, etc: position in verse text
	public int position = -1;
	
	// paragraph nr in verse text
	private String paragraph = "";
	
	public String suffix = "";
	
	public String note;

	// =====================================

	public MyVerseTextInternalRef(final String bookChapterRange)
	{
		// bookChapterRange could be e.g.:
		// Old_testament/Samuel_1/20-21/200/1/
		String bookChapterRangePart = bookChapterRange;
		
		// With "#b", everything from the first dash on is dropped. For example, "#bMatthew/26-28/"
		// becomes "Matthew/26", giving book "Matthew" and chapter "26".
		if (bookChapterRangePart.startsWith("#b"))
		{
			bookChapterRangePart = bookChapterRangePart.substring(2);
			
			// Fjern tal på sidste kapitel i sektion: Matthew/26-28/
			final int dashIdx = bookChapterRangePart.indexOf("-");
			if (dashIdx != -1) bookChapterRangePart = bookChapterRangePart.substring(0, dashIdx);
		}
		
		// could be empty ""
		final MyVector vec = MyUtil.splitToVector(bookChapterRangePart, "/", false);

		// Missing segments leave the defaults: chapter and note null, position -1.
		if (vec.size() > 0) book = (String)vec.get(0);
		if (vec.size() > 1) chapter = (String)vec.get(1);
		if (vec.size() > 2) verse = (String)vec.get(2);
		if (vec.size() > 3) {
			final String pos = (String)vec.get(3);
			// An empty position segment keeps -1, meaning not specified.
			if (!"".equals(pos)) position = MyUtil.toInt(pos);
		}
		if (vec.size() > 4) paragraph = (String)vec.get(4);
		if (vec.size() > 5) suffix = (String)vec.get(5);
		if (vec.size() > 6) note = (String)vec.get(6);
	}

	// =====================================

	public MyVerseTextInternalRef(final String book, final String chapterRange, final String verseRange,
			final int position, final String paragraph, final String suffixNr, final String note)
	{
		this.book = book;
		this.chapter = chapterRange;
		this.verse = verseRange;
		this.position = position;
		this.paragraph = paragraph;
		this.suffix = suffixNr;
		this.note = note;
	}

	// =====================================

	@Override
	public String toString()
	{
		// Fields are written in the order the path constructor reads them. A null chapter or note
		// prints as "null", and an unset position prints as "-1".
		final String result = book + "/" + chapter + "/" + verse + "/" + position + "/" + paragraph + "/" + suffix + 
				"/" + note;
		return result;
	}

	// =====================================
}
