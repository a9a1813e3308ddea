/*
 * Records one verse marker: its text range, module, verse row and the book, chapter and verse
 * looked up for it.
 */
package com.zalmelin.bible;

public class MyBibleDictText$BibleVersePos {
	int startOffset;
	int endOffset;
	String module;
	int verseId;
	int book;
	int chapter;
	int verse;

	public MyBibleDictText$BibleVersePos (MyBibleDictText text) {}
}
