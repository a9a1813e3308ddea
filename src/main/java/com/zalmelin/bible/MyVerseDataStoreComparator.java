/*
 * Orders rows of a data store, each a MyVector, by book, chapter and verse. The constructor looks
 * up the three column positions once. compare reads the Integer cells at those positions from both
 * rows, wraps each triple in a VerseParam with a null fourth argument, and returns
 * VerseParam.compareKey of the pair.
 */
package com.zalmelin.bible;

import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyVector;

import java.util.Comparator;

public class MyVerseDataStoreComparator implements Comparator
{
	// ======================================================

	private int bookColumn = -1;
	private int chapterColumn = -1;
	private int verseColumn = -1;

	// ======================================================

	public MyVerseDataStoreComparator(final MyDataStore dataStore)
	{
		// The positions are fixed here, so an instance should only compare rows laid out like the
		// store it was built from.
		bookColumn = dataStore.getColumnIndex("BOOK");
		chapterColumn = dataStore.getColumnIndex("CHAPTER");
		verseColumn = dataStore.getColumnIndex("VERSE");
	}

	// ======================================================

	@Override
	public int compare(final Object obj1, final Object obj2)
	{
		// Both arguments must be MyVector rows whose three cells hold Integer values, or the casts
		// throw ClassCastException.
		final MyVector row1 = (MyVector)obj1;
		final MyVector row2 = (MyVector)obj2;

		int bookNr = ((Integer)row1.get(bookColumn)).intValue();
		int chapterNr = ((Integer)row1.get(chapterColumn)).intValue();
		int verseNr = ((Integer)row1.get(verseColumn)).intValue();
		final VerseParam verse1 = new VerseParam(bookNr, chapterNr, verseNr, null);

		bookNr = ((Integer)row2.get(bookColumn)).intValue();
		chapterNr = ((Integer)row2.get(chapterColumn)).intValue();
		verseNr = ((Integer)row2.get(verseColumn)).intValue();

		return verse1.compareKey(new VerseParam(bookNr, chapterNr, verseNr, null));
	}

	// ======================================================

	@Override
	public boolean equals(final Object obj)
	{
		// Any two instances of exactly this class count as equal, whatever store they were built
		// from, and hashCode below agrees.
		return obj != null && obj.getClass() == getClass();
	}

	@Override
	public int hashCode()
	{
		return getClass().hashCode();
	}

	// ======================================================
}
