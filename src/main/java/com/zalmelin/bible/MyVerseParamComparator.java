/*
 * Orders verse references given as Strings or VerseParam objects, in any mix. Each String is
 * parsed into a new VerseParam by parseRefAndNote, and the pair is ordered by VerseParam.compareTo
 * rather than compareKey.
 */
package com.zalmelin.bible;

import java.util.Comparator;

public class MyVerseParamComparator implements Comparator
{
	// ======================================================

	@Override
	public int compare(final Object param1, final Object param2)
	{
		VerseParam verseParam1;
		VerseParam verseParam2;

		// An argument that is not a String must be a VerseParam, or the cast throws
		// ClassCastException.
		if (param1 instanceof String)
		{
			verseParam1 = new VerseParam();
			verseParam1.parseRefAndNote((String)param1, false);
		}
		else
		{
			verseParam1 = (VerseParam)param1;

		}

		if (param2 instanceof String)
		{
			verseParam2 = new VerseParam();
			verseParam2.parseRefAndNote((String)param2, false);
		}
		else
		{
			verseParam2 = (VerseParam)param2;

		}

		return verseParam1.compareTo(verseParam2);
	}

	// ======================================================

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

	// ======================================================
}
