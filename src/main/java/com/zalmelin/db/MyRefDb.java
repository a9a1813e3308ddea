/*
 * Opens a reference database whose four data stores lie one after another in a single file, and
 * turns its stored reference text into lists of verses. Each store is opened at the end position
 * of the store before it, and the last three share the first store's writer variables. findVerses
 * binary-searches the reference store for a verse, follows that row's list of main-store rows, and
 * parses each row's pipe-separated reference text. The static helpers split that text, expand
 * verse ranges within one chapter, and normalize the result. Normalizing sorts the list, drops
 * equal neighbours and merges consecutive verses back into ranges.
 */
package com.zalmelin.db;

import com.zalmelin.bible.MyVerseDbComparator;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyDataStoreFile.MyDataStoreFileWriterVariables;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

public class MyRefDb extends MyDbFile
	{
	/**
	 * The stores must be opened in this order, because each one starts at the end position of the
	 * one before it; reordering these calls would read each store at the wrong offset.
	 */
	public MyRefDb(String dbFileName)
		{
		super.fileName = dbFileName;
		
		super.infoStore = new MyDataStore();				
		infoStore.open(null, this.fileName, 0L); 
		MyDataStoreFileWriterVariables commonWriterVars = infoStore.dataFile.writerVariables; 
		
		super.mainStore = new MyDataStore();	
		mainStore.open(commonWriterVars, this.fileName, super.infoStore.dataFile.fileInfo.endPosition);
		
		// getColumnIndex returns -1 for a missing column, so a file without WORDIDS falls back to
		// WORDIDS2.
		super.coln_i_WordIds = mainStore.getColumnIndex("WORDIDS");
		if (coln_i_WordIds == -1)
			{
			coln_i_WordIds = mainStore.getColumnIndex("WORDIDS2");
			}
		
		super.indexStore = new MyDataStore();
		indexStore.open(commonWriterVars, this.fileName, super.mainStore.dataFile.fileInfo.endPosition);
		
		refStore = new MyDataStore();
		refStore.open(commonWriterVars, fileName, super.indexStore.dataFile.fileInfo.endPosition);
		
		initDb();
		titleColumn = mainStore.getColumnIndex("TITLE");
		
		if (refStore != null)
			{
			coln_i_Book = refStore.getColumnIndex("BOOK");
			refStore.getColumnIndex("CHAPTER");
			refStore.getColumnIndex("VERSE");
			coln_i_RowIds = refStore.getColumnIndex("ROWIDS");
			}
		}
	
	/**
	 * Fourth store in the file, searched by findVerses; its ROWIDS column holds, for each verse
	 * row, an int array of main-store row indexes.
	 */
	public MyDataStore refStore;
	/** Column of the main store that holds the title of a reference group. */
	public int titleColumn = -1;

	/**
	 * Name shown for the database in the reference tree: its title.
	 */
	public final String getDisplayName()
		{
		return getTitle();
		}
	
	@Override
	public final void close()
		{
		super.close();
		if (refStore != null)
			{
			refStore.dataFile.close();
			}
		}
	
	private String refType = null;
	/**
	 * Read once and cached; a null setting leaves the cache null, so the setting is queried again
	 * on the next call.
	 */
	public final String getRefType()
		{
		if (this.refType == null)
			this.refType = ((String)getSetting("REF_TYPE")); 
		return this.refType;
		}	
	private String refSourceDictType = null;
	/**
	 * A missing setting is cached as an empty string, so this never returns null and the setting
	 * is read at most once.
	 */
	public final String getRefSourceDictType()
		{
		if (this.refSourceDictType == null)
			this.refSourceDictType = ((String)getSetting("REF_SOURCE_DICT_TYPE")); 
		if (this.refSourceDictType == null)
			this.refSourceDictType = "";
		return this.refSourceDictType;
		}	
	private Boolean alwaysDecompose = null;
	/**
	 * A missing setting defaults to false and is cached, so later calls never re-read it.
	 */
	public final boolean isAlwaysDecompose()
		{
		if (this.alwaysDecompose == null)
			this.alwaysDecompose = ((Boolean)getSetting("REF_ALWAYS_DECOMPOSE")); 
		if (this.alwaysDecompose == null)
			this.alwaysDecompose = Boolean.valueOf(false);
		return this.alwaysDecompose;
		}	
	@Override
	public final String getDbType()
		{
		return this.getRefType();
		}
	
	/**
	 * A refIdx below zero takes every main-store row listed for the verse; otherwise only that one
	 * row is used. A verse that is not found gives an empty list.
	 */
	public final MyVector findVerses(VerseParam verse, int refIdx)
		{
		MyVector verses = new MyVector();
		MyVerseDbComparator comparator = new MyVerseDbComparator();
		// A result of -1 means no reference row matches the verse under the comparator.
		int i = MyUtil.binarySearch(refStore, coln_i_Book, verse, false, false, comparator, -1, -1); 
		if (i != -1)
			{
			int[] refIdxes = ((int[])refStore.getValue(i, coln_i_RowIds));
			for (int j = 0; j < refIdxes.length; j ++)
				{
				int refIdx_i = refIdxes[j];
				if ((refIdx < 0) || (refIdx_i == refIdx))
					{
					String ref = mainStore.getString(refIdx_i, coln_i_Text);					
					// Passing true expands single-chapter ranges, so normalize can later drop
					// overlaps and re-merge them.
					MyVector refVerses = parseRefs(ref, true);
					for (int k = 0; k < refVerses.size(); k ++)
						{
						verses.add(((VerseParam)refVerses.get(k)));
						}
					}
				}
			}
		normalize(verses);
		return verses;
		}
	
	
	/* static methods */	
	
	public static MyVector parseRefList(MyVector refs)
		{
		MyVector verses = new MyVector();
		for (int i = 0;  i < refs.size();  i ++)
			{
			String ref = ((String)refs.get(i));
			MyVector refVerses = parseRefs(ref, true);
			for (int j = 0; j < refVerses.size(); j ++)
				{
				verses.add(((VerseParam)refVerses.get(j)));
				}
			}
		normalize(verses);
		return verses;
		}
	
	/**
	 * Each piece between "|" becomes one verse. With flatten set, a range such as 3:16-18 becomes
	 * three single verses; without it, the range stays one object.
	 */
	public static MyVector parseRefs(String refsString, boolean flatten)
		{
		MyVector verses = new MyVector();
		MyVector refs = MyUtil.splitToVector(refsString, "|");
		for (int i = 0;  i < refs.size();  i ++)
			{
			VerseParam verse = new VerseParam();
			String ref = ((String)refs.get(i));
			verse.parseRefAndNote(ref, false);
			if (flatten)
				{
				MyVector list = expandRange(verse);
				for (int j = 0; j < list.size(); j ++)
					{
					verses.add(((VerseParam)list.get(j)));
					}
				}
			else
				{
				verses.add(verse);
				}
			}
		return verses;
		}
	
	public static MyVector expandRange(VerseParam v) 
		{
		MyVector list = new MyVector(1, (byte) 0);
	 	// Only ranges within one chapter are expanded. For example, 3:16-18 gives 3:16, 3:17 and
	 	// 3:18, each carrying the source note and label. A cross-chapter range or a single
	 	// verse is returned as the same object.
	 	if ( (v.hasEndVerse()) && (!v.hasEndChapter()) )
	 		{
			for (int i = v.verse; i <= v.endVerse; i ++)
				{
	 			VerseParam v2 = new VerseParam(v.book, 
	 					v.chapter, 
	 					i, 
	 					null);
	 			v2.note = v.note;
	 			v2.label = v.label;
	 			list.add(v2);
				}
	 		}
		else
			{
			list.add(v);
			}
		return list;
		}
	
	/**
	 * Keeps input order and does not normalize, so duplicates and adjacent verses stay as they
	 * are.
	 */
	public static MyVector expandRanges(MyVector verses) 
		{
		MyVector list = new MyVector(verses.size(), (byte) 0);
		for (int i = 0; i < verses.size(); i ++)
			{			
			VerseParam v = ((VerseParam)verses.get(i));
			MyVector list2 = expandRange(v);
			for (int j = 0; j < list2.size(); j ++)
				{
				VerseParam v2 = ((VerseParam)list2.get(j));
				list.add(v2);
				}
			}
		return list;
		}
	
	/**
	 * Changes the list in place, and merging also changes endVerse on the VerseParam objects it
	 * keeps, so any other holder of those objects sees the change.
	 */
	public static void normalize(MyVector refs) 
		{
		// Sorting first brings equal verses next to each other; the duplicate pass below compares
		// only neighbours.
		MyUtil.sortVector(refs);
	
		VerseParam prev_v = null;
		for (int i = 0; i < refs.size(); i ++)
			{
			VerseParam v = (VerseParam)refs.get(i);
			if ( (prev_v != null) && (v.equals(prev_v)) )
				{
				refs.remove(i);
				// Stepping back re-examines the same index, which now holds the element that
				// followed the removed one.
				i --;
				}
			prev_v = v;
			}
		
		for (int i = 0; i < (refs.size() - 1);  i ++)
			{
			VerseParam v1 = ((VerseParam)refs.get(i));
			VerseParam v2 = ((VerseParam)refs.get(i + 1));
			if ( (v1 != null) && (v2 != null) )
				{
				// v2 continues v1 directly in the same book and chapter
				boolean mergable = false;
				if (v2.endVerse == 0)
					{
					int lastVerse = v1.verse;
					if (v1.endVerse > 0)
						lastVerse = v1.endVerse;
					mergable = (v1.book == v2.book) && (v1.chapter == v2.chapter) && (lastVerse + 1 == v2.verse);
					}
				if (mergable)
					{
					// Example: 3:16, 3:17, 3:18 first become 3:16-17, and the step back lets
					// 3:16-17 absorb 3:18, giving 3:16-18. A v2 that is itself a range is never
					// merged.
					v1.endVerse = v2.verse;
					refs.remove(i + 1);
					i --;
					}
				}
			}
		}
	}
