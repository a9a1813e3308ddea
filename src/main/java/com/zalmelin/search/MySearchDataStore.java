/*
 * Seven-column table of search hits: database type, row id, text, book, chapter, verse and tag.
 * Each add method goes through addRowWithTag, which lays the values out in that column order and
 * returns what insertRow gives back.
 */
package com.zalmelin.search;

import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyVector;

public class MySearchDataStore extends MyDataStore {
    /**
     * These indices must match the order of the addColumn calls in the constructor; the TAG
     * column, index 6, has no constant.
     */
    public static int dbTypeColumn = 0;
    public static int rowIdColumn = 1;
    public static int textColumn = 2;
    public static int bookColumn = 3;
    public static int chapterColumn = 4;
    public static int verseColumn = 5;

    public MySearchDataStore() {
        addColumn("DBTYPE", String.class);
        addColumn("ROWID", Integer.class);
        addColumn("TEXT", String.class);
        addColumn("BOOK", Integer.class);
        addColumn("CHAPTER", Integer.class);
        addColumn("VERSE", Integer.class);
        addColumn("TAG", String.class);
    }

    /**
     * Text-only row: book, chapter and verse are stored as null.
     */
    public final int addRow(final String dbType, final Integer rowId,
        final String text, final String tag) {
        return this
            .addRowWithTag(dbType, rowId, text, null, null, null, tag);
    }

    /**
     * Verse row with a null tag; the bookmark action also passes null for dbType, rowId and text.
     */
    public final int addRowWithoutTag(final String dbType, final Integer rowId,
        final String text, final Integer book, final Integer chapter,
        final Integer verse) {
        return this
            .addRowWithTag(dbType, rowId, text, book, chapter, verse, null);
    }

    /**
     * The database name a row came from, kept in the given column (DBTYPE is column 0).
     */
    public final String getDbName(final int row, final int column) {
        return getString(row, column);
    }

    public final int addRowWithTag(final String dbType, final Integer rowId,
        final String text, final Integer book, final Integer chapter,
        final Integer verse, final String tag) {
        // Values go in column order, so any change to the constructor's columns needs the same
        // change here.
        final MyVector row = new MyVector(7, (byte) 0);
        row.add(dbType);
        row.add(rowId);
        row.add(text);
        row.add(book);
        row.add(chapter);
        row.add(verse);
        row.add(tag);
        int rowNumber = this.insertRow(row);
        return rowNumber;
    }
}
