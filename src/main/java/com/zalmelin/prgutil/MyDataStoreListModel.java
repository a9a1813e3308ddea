/*
 * A Swing list model that renders rows as one-line text: Bible verses, bookmarks, verses with
 * commentary, or dictionary entries. Rows come from a MySearchDataStore when one is set, and
 * otherwise straight from the MyDb by item order; setData supplies both sources. getElementAt
 * first fills the row's TEXT column once through cacheRowText, which picks a formatter by mode
 * flag, and then returns that cached text, so each row is formatted only on its first display. The
 * id and database lookups fall back to the db field when the store lacks a column or a database
 * name.
 */
package com.zalmelin.prgutil;

import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDb;
import com.zalmelin.db.MyDbItem;
import com.zalmelin.db.MyDictDb;
import com.zalmelin.db.MyDictDbFile;
import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.reg.MyRegUtil;
import com.zalmelin.search.MySearchDataStore;
import com.zalmelin.textstyle.MyDictTextFormat;
import com.zalmelin.util.MyUtil;

import javax.swing.AbstractListModel;

public class MyDataStoreListModel extends AbstractListModel
{
/**
 * Result rows with BOOK, CHAPTER, VERSE and ROWID columns, plus an optional TEXT column that
 * serves as the per-row display cache.
 */
private MySearchDataStore dataStore = null;
public boolean bibleMode;
/**
 * Used when there is no store, or for rows whose store entry gives no database name; the lookup
 * helpers cast it to MyBibleDb or MyDictDb.
 */
private MyDb db;
public boolean commentaryMode;
/** The rows are bookmarked verses: shown like the verses of a Bible search. */
public boolean bookmarkMode;

public MyDataStoreListModel(MySearchDataStore dataStore, boolean bibleMode)
{
	// Only the mode flag is set here; getSize reports 0 until setData provides a store or a db.
	this.bibleMode = bibleMode;
}


/**
 * Builds the verse reference plus up to 200 characters of the MyCommentary entry for that verse;
 * when no commentary is found, it falls back to the reference and the verse text, as
 * formatBibleRow does.
 */
private synchronized String formatRowWithCommentary(int row)
{

	int bookNr = dataStore.getIntValue(row, "BOOK");
	int chapterNr = dataStore.getIntValue(row, "CHAPTER");
	int verseNr = dataStore.getIntValue(row, "VERSE");
	String bookOfBible = MyBookUtil.formatReference(bookNr, chapterNr, verseNr);

	String commentaryText = "";
	MyDictDbSQL db;
	MyDbItem item;
	if ((db = (MyDictDbSQL)MyDbUtil.getDictDb("MyCommentary")) != null)
	{
		int rowId;
		if ((rowId = db.findCommentaryItem(bookNr, chapterNr, verseNr, -1)) != -1)
		{
			item = db.getItem(rowId);
			String txt;
			if ((txt = item.getTextLimited(200)) != null)
			{
				commentaryText += "   ";
				txt = MyUtil.normalizeText(txt);
				commentaryText += txt;
			}
		}
	}

	String text = bookOfBible;
	if (MyUtil.isEmpty(commentaryText) == false)
	{
		text += commentaryText;
	}
	else
	{
		text = getVerseReference(row);
		Integer rowId;
		rowId = getRowId(row);
		MyBibleDb bibleDb;
		if ((bibleDb = getBibleDb(row, true)) != null)
		{
			if (rowId == null || rowId.intValue() <= 0)
			{
				rowId = bibleDb.getVerseId(bookNr, chapterNr, verseNr);
			}
			text += "   ";
			// A module that fails the registry check shows its short name and a translated
			// 'Unregistered' instead of the verse text.
			if (MyRegUtil.registry.isRegistered(bibleDb.getModuleName()))
			{
				text += bibleDb.getItemText(rowId.intValue(), -1);
			}
			else
			{
				text += "  ";
				text += bibleDb.getShortName();
				text += "  ";
				text += MyUtil.translate("Unregistered");
			}
		}
	}

	return text;
}

private synchronized String formatBibleRow(int row)
{
	MyBibleDb bibleDb;
	String text;
	Integer rowId;
	text = getVerseReference(row);
	// When no Bible database resolves for the row, the stored ROWID is cleared if the row has a
	// book number, so the id is looked up again by book, chapter and verse in the Bible panel's
	// current database.
	if ((bibleDb = getBibleDb(row, true)) == null)
	{
		if ((rowId = dataStore.getIntValue(row, "ROWID")) != null && rowId.intValue() > 0)
		{
			int bookNr;
			if ((bookNr = dataStore.getIntValue(row, "BOOK")) > 0)
			{
				dataStore.setValue(null, row, "ROWID");
			}
		}
		MyBiblePanel bibleFrame = AppUtil.readerPanel.panels.bible;
		bibleDb = bibleFrame.panelUtil.getBibleDb();
	}
	rowId = getRowId(row);
	if (bibleDb != null)
	{
		if (rowId == null || rowId.intValue() <= 0)
		{
			rowId = bibleDb.getVerseId(dataStore.getIntValue(row, "BOOK"), dataStore.getIntValue(row, "CHAPTER"), dataStore.getIntValue(row, "VERSE"));
		}
		text += "   ";
		if (MyRegUtil.registry.isRegistered(bibleDb.getModuleName()))
		{
			text += bibleDb.getItemText(rowId.intValue(), -1);
		}
		else
		{
			text += "  ";
			text += bibleDb.getShortName();
			text += "  ";
			text += MyUtil.translate("Unregistered");
		}
	}
	return text;
}

private synchronized String formatDictEntry(String dbName, int dictItemId)
{
	String text;
	// When the named dictionary is not found, the bare id, wrapped in HTML, is what gets returned.
	text = "" + dictItemId;
	MyDictDb db = MyDbUtil.getDictDb(dbName);
	if (db != null)
	{
		MyDictTextFormat tf = new MyDictTextFormat(AppUtil.readerPanel.panels.dictPanel.panelUtil, db, null, 0);
		tf.showHeadword = false;
		tf.showDefinition = true;
		tf.plainText = true;
		tf.showLinks = false;
		tf.loadEntry(false, db, dictItemId, 100, 500, AppUtil.readerPanel.panels.dictPanel.panelUtil.getFormatOptions(
				(MyDictDb)null, false));
		String s2 = tf.output.toString();
		// Line breaks become ' - ' so that a multi-line definition reads as one line.
		s2 = MyUtil.replaceAll(s2, "<br>", " - ");
		s2 = MyUtil.normalizeText(s2);
		int level = 0;
		if (db instanceof MyDictDbFile)
		{
			MyDictDbFile df = ((MyDictDbFile)db);
			if (df.isOpen())
			{
				// The level is read only from open file dictionaries, so other dictionaries stay
				// at 0; a level of 2 gives four &nbsp;.
				level = df.fileStore.getIntValue(dictItemId, "LEVEL");
			}
		}
		// indent by the entry's level
		String s1 = MyUtil.repeatString("&nbsp;", level << 1);
		text = s1 + s2;
	}
	text = MyUtil.replaceAll(text, "\n", " ");
	text = MyUtil.replaceAll(text, "<br>", " ");
	// NOBR inside the HTML keeps the list cell from wrapping the entry.
	text = "<html><body><NOBR>" + text + "</NOBR></body></html>";
	return text;
}

/**
 * Fills TEXT only while it is empty, so formatting runs once per row. commentaryMode is checked
 * before bibleMode and bookmarkMode, and any other row is treated as a dictionary row. Errors go
 * only to the developer trace, so list painting continues.
 */
private synchronized void cacheRowText(int row)
{
	try
	{

		if (dataStore == null)
			return;
		if (dataStore.hasColumn("TEXT") == false)
			return;

		if (commentaryMode)
		{
			String text;
			if (MyUtil.isEmpty(text = dataStore.getStringValue(row, "TEXT")))
			{
				text = formatRowWithCommentary(row);
				dataStore.setValue(text, row, "TEXT");
			}
			return;
		}

		if (bibleMode || bookmarkMode)
		{
			String text;
			if (MyUtil.isEmpty(text = dataStore.getStringValue(row, "TEXT")))
			{
				text = formatBibleRow(row);
				dataStore.setValue(text, row, "TEXT");
			}
			return;
		}

		String text;
		if (MyUtil.isEmpty(text = dataStore.getStringValue(row, "TEXT")) == false)
			return;
		int dictItemId = dataStore.getIntValue(row, "ROWID");
		text = formatDictEntry(dataStore.getDbName(row, 0), dictItemId);
		dataStore.setValue(text, row, "TEXT");

	}
	catch (Throwable ex)
	{
		MyUtil.printDeveloperTrace(ex);
	}
}

@Override
public synchronized Object getElementAt(int idx)
{

	if (dataStore == null && db == null)
		return "";

	// Both text getters below return the TEXT value when it is set, so the formatter chosen during
	// caching decides what appears.
	cacheRowText(idx);
	String dictTxt;
	if (bibleMode || bookmarkMode)
	{
		dictTxt = getVerseReference(idx);
	}
	else
	{
		dictTxt = getDictEntryText(idx);
	}

	return dictTxt;
}

private Integer getRowId(int i)
{
	// Defaults to the row index; without a ROWID column the id comes from the row's Bible database
	// by order, and the index is kept if that lookup throws.
	Integer rowId = i;
	if (dataStore != null && dataStore.hasColumn("ROWID"))
	{
		rowId = dataStore.getIntValue(i, "ROWID");
	}
	else
	{
		MyDb db = getBibleDb(i, true);
		try
		{
			rowId = db.getItemIdByOrder(i);
		}
		catch (Throwable ex)
		{
			MyUtil.showException(ex);
		}
	}
	return rowId;
}

private MyBibleDb getBibleDb(int row, boolean onErrorReturnCurrentBibleDb)
{
	if (dataStore != null)
	{
		String dbName = dataStore.getDbName(row, 0);
		if (dbName != null)
		{
			try
			{
				MyBibleDb d = MyDbUtil.getBibleDb(dbName);
				return d;
			}
			catch (Throwable ex)
			{
				MyUtil.showException(ex);
			}
		}
	}
	// Reached when there is no store, when the row has no database name, or when the lookup threw.
	return (MyBibleDb)db;
}

private String getVerseReference(int idx)
{

	String ref = null;

	if (dataStore != null && dataStore.hasColumn("TEXT"))
	{
		String text;
		if (MyUtil.isEmpty(text = dataStore.getStringValue(idx, "TEXT")) == false)
			return text;
	}

	try
	{
		int bookNr = 0;
		int chapterNr = 0;
		int verseNr = 0;

		String prefix = "";
		if (dataStore != null)
		{
			bookNr = dataStore.getIntValue(idx, "BOOK");
			chapterNr = dataStore.getIntValue(idx, "CHAPTER");
			verseNr = dataStore.getIntValue(idx, "VERSE");

			int prevBookNr = bookNr;
			int prevChapterNr = chapterNr;
			int prevVerseNr = verseNr;
			if (idx - 1 >= 0 && idx - 1 < dataStore.getRowCount())
			{
				prevBookNr = dataStore.getIntValue(idx - 1, "BOOK");
				prevChapterNr = dataStore.getIntValue(idx - 1, "CHAPTER");
				prevVerseNr = dataStore.getIntValue(idx - 1, "VERSE");
			}
			// A row that directly follows the previous verse in the same book and chapter gets ' |
			// ' in front, for example 3:16 after 3:15; row 0 is compared with itself and never
			// gets the prefix.
			if (bookNr == prevBookNr && chapterNr == prevChapterNr && verseNr == prevVerseNr + 1)
			{
				prefix = " | ";
			}

		}

		String bookOfBible = MyBookUtil.formatReference(bookNr, chapterNr, verseNr);

		ref = prefix + bookOfBible;

	}
	catch (Throwable ex)
	{
		MyUtil.showException(ex);
	}
	return ref;
}

/**
 * Works like getRowId but for dictionaries: the ROWID column if present, otherwise the item at
 * that order in the row's dictionary, otherwise the row index.
 */
public final int getDictRowId(int i)
{
	Integer rowId = i;
	if (dataStore != null && dataStore.hasColumn("ROWID"))
	{
		rowId = dataStore.getIntValue(i, "ROWID");
	}
	else
	{
		MyDictDb d = getDictDb(i);
		try
		{
			rowId = ((MyDb)d).getItemIdByOrder(i);
		}
		catch (Throwable ex)
		{
			MyUtil.showException(ex);
		}
	}
	return rowId;
}

public final MyDictDb getDictDb(int row)
{
	if (dataStore != null)
	{
		String dbName = dataStore.getDbName(row, 0);
		if (dbName != null)
		{
			try
			{
				MyDictDb d = MyDbUtil.getDictDb(dbName);
				return d;
			}
			catch (Throwable ex)
			{
				MyUtil.showException(ex);
			}
		}
	}
	MyDictDb d = (MyDictDb)db;

	return d;
}

private String getDictEntryText(int idx)
{

	if (dataStore != null && dataStore.hasColumn("TEXT"))
	{
		String text;
		if (MyUtil.isEmpty(text = dataStore.getStringValue(idx, "TEXT")) == false)
			return text;
	}

	String dictTxt = null;

	try
	{
		int dictItemId = getDictRowId(idx);
		MyDictDb d = getDictDb(idx);
		String dbName = null;
		if (d != null)
			dbName = d.getName();
		// Text built here is returned but not written back into TEXT.
		dictTxt = formatDictEntry(dbName, dictItemId);
	}
	catch (Throwable ex)
	{
		MyUtil.showException(ex);
	}
	return dictTxt;
}

@Override
public int getSize()
{
	// Store rows take precedence over the db's item count, and a count that throws shows as an
	// empty list.
	if (dataStore == null && db == null)
		return 0;
	if (dataStore == null)
		try
		{
			return db.getItemCount();
		}
		catch (Throwable ex)
		{
			return 0;
		}
	return dataStore.getRowCount();
}

public final void removeRow(int row)
{
	dataStore.removeRow(row);
}

/**
 * After this call, getSize and getElementAt fall back to the db field if it is set.
 */
public final void clearDataStore()
{
	dataStore = null;
}

public final boolean hasDataStore()
{
	if (dataStore == null)
		return false;
	return true;
}

public final MyDb getDb()
{
	return this.db;
}

/**
 * Replaces both sources; either may be null, and with both null the list is empty.
 */
public final void setData(MyDb db, MySearchDataStore dataStore)
{
	this.db = db;
	this.dataStore = dataStore;
}

public final MySearchDataStore getDataStore()
{
	return dataStore;
}


}
