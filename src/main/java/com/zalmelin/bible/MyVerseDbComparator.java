/*
 * Compares a binary-search key with one row of a MyDataStore. The key may be a String reference,
 * parsed by VerseParam.parseRefAndNote, or a VerseParam. The row's book, chapter and verse become
 * a second VerseParam, and compareKey orders the two.
 */
package com.zalmelin.bible;

import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtilBase.MyBinaryFindDataStoreComparator;

public class MyVerseDbComparator extends MyBinaryFindDataStoreComparator
{
	// ============================================================

	private int bookColumn = -1;
	private int chapterColumn = -1;
	private int verseColumn = -1;

	// ============================================================

	@Override
	public final int compare(final Object param1, final MyDataStore db, final int dbRow)
	{
		// Columns are looked up on the first call and cached, with -1 meaning not yet resolved, so
		// one instance stays tied to the first store's layout.
		if (bookColumn == -1)
		{
			bookColumn = db.getColumnIndex("BOOK");
			chapterColumn = db.getColumnIndex("CHAPTER");
			verseColumn = db.getColumnIndex("VERSE");
		}

		VerseParam verse1;

		if (param1 instanceof String)
		{
			verse1 = new VerseParam();
			verse1.parseRefAndNote((String)param1, false);
		}
		else
		{
			// Any key that is not a String is cast here, so other types throw ClassCastException.
			verse1 = (VerseParam)param1;

		}

		final int bookNr = db.getInt(dbRow, bookColumn);
		final int chapterNr = db.getInt(dbRow, chapterColumn);
		//verseColumn == -1 --> Comparing at only chapter level
		final int verseNr = (verseColumn != -1 ? db.getInt(dbRow, verseColumn) : 1);

		// In a store without a verse column, a row for book 3, chapter 5 compares as 3:5:1.
		final VerseParam verse2 = new VerseParam(bookNr, chapterNr, verseNr, null);

		return verse1.compareKey(verse2);
	}
	// ============================================================

	@Override
	public boolean equals(final Object obj)
	{
		return obj != null && obj.getClass() == getClass();
	}

	@Override
	public int hashCode()
	{
		return getClass().hashCode();
	}

	// ============================================================

}
