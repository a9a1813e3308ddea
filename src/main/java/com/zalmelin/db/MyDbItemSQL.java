/*
 * Represents one item of an SQL-backed database. bind attaches it to a MyDbSQL and an item id.
 * Name and content are read from the item and item_content tables on first use and cached until
 * the next bind, and getText is derived from the cached content. The other column getters and
 * getCommentaryRef query the database on every call.
 */
package com.zalmelin.db;

import com.zalmelin.bible.VerseParam;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

///////////////////////////////////////////////////////////////////////////
public class MyDbItemSQL implements MyDbItem {

    private MyDbSQL db;
    private int itemId;
    /**
     * Lazy caches for getText, getName and getContent. Null means not loaded yet, and bind resets
     * all three so the values of a previously bound id are never returned.
     */
    private String text = null;
    private String name = null;
    private String content = null;

    final public int getItemId() {
        return itemId;
    }

    final public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    final public void bind(MyDb dbIn, int itemId) {
        // The cast throws ClassCastException when dbIn is not a MyDbSQL, before any field is
        // changed.
        this.db = (MyDbSQL) dbIn;
        this.itemId = itemId;
        this.text = null;
        this.name = null;
        this.content = null;
    }

    @Override
    final public Object getText() {
        if (text != null) return text;

        // Goes through getContent, so the first getText call may run the content query. The plain
        // text is normalized and then cached.
        text = MyDbFile.normalizeText(MyDbFile.toPlainText(getContent()));
        return text;
    }

    @SuppressWarnings({"unchecked", "unchecked"})
    @Override
    final public String getName() {
        if (name != null) return name;

        // verse-based dictionaries name their items after the verse reference
        if (db instanceof MyDictDbSQL && ((MyDictDbSQL) db).isUsable()) {
            // Only a usable verse-based dictionary with a verse for this id takes this path; the
            // result has the form book name + " 3:16".
            MyDictDbSQL db2 = (MyDictDbSQL) db;
            VerseParam vp = db2.getVerseParam(this.itemId);
            if (vp != null) {
                name = MyBookUtil.getBookName(vp.book) + " " + vp.chapter + ":" + vp.verse;
                return name;
            }
        }

        // The id is an int, so concatenating it yields a plain number in the WHERE clause.
        String sql = "SELECT name FROM item WHERE id=" + itemId;

        MyVector pp = new MyVector();
        pp.add(Integer.valueOf(3));

        MyDataStore ds = db.query(sql);
        if (ds.getRowCount() > 0) {
            // Only the first column of the first row is used; extra rows are ignored.
            name = ds.getString(0, 0);
        }

        // An empty string is non-null, so an item with no row or a null name is cached as "" and
        // not queried again.
        if (name == null) name = "";
        return name;
    }

    @Override
    final public String getContent() {
        if (content != null) return content;

        String sql = "SELECT data FROM item_content WHERE item_id=" + itemId;

        MyVector pp = new MyVector();
        pp.add(Integer.valueOf(3));

        MyDataStore ds = db.query(sql);
        if (ds.getRowCount() > 0) {
            content = ds.getString(0, 0);
        }

        // As in getName, a missing row caches "" so later calls return without a query.
        if (content == null) content = "";
        return content;
    }

    @Override
    final public String getPreview(int maxlen) {
        // With maxlen <= 0 the raw content is returned unchanged and without "...". Otherwise
        // truncation runs on the raw content before conversion to plain text, and truncate
        // appends "..." only when it cuts.
        String preview = getContent();
        if (maxlen > 0) {
            preview = MyUtil.truncate(preview, maxlen);
            preview = MyDbFile.toPlainText(preview);
            preview = MyDbFile.normalizeText(preview);
        }
        return preview;
    }

    final public void load(MyDbSQL dbIn, int itemId) {
        // Same as bind: it rebinds and clears the caches.
        bind(dbIn, itemId);
    }

    final public int getId() {
        return itemId;
    }

    final public void setId(int itemId) {
        this.itemId = itemId;
    }

    final public String getLabel() {
        return getName();
    }

    final public String getDescription() {
        return getContent();
    }

    private String itemColumn(String column) {
        // The column name is spliced into the SQL, so callers pass fixed column names only.
        // Nothing is cached, so each call runs a query.
        MyDataStore ds = db.query("SELECT " + column + " FROM item WHERE id=" + itemId);
        String s = null;
        if (ds.getRowCount() > 0) s = ds.getString(0, 0);
        return s == null ? "" : s;
    }

    @Override
    final public String getCode() {
        // Reads the name column directly, so unlike getName it never uses the verse-based name or
        // the cache.
        return itemColumn("name");
    }

    @Override
    final public String getWordScript() {
        String s = itemColumn("word_script");
        // Falls back to the name column when word_script is missing, null or empty.
        return "".equals(s) ? getCode() : s;
    }

    @Override
    final public String getLookupWordsText() {
        return itemColumn("lookup_words");
    }

    @Override
    final public String getEntriesText() {
        return itemColumn("entries");
    }

    @Override
    final public String getSubtitle() {
        return null;
    }

    @Override
    final public String getFootnote() {
        return null;
    }

    final public VerseParam getCommentaryRef() {
        String sql = "SELECT book, chapter, verse FROM commentary WHERE item_id=" + itemId;

        MyVector pp = new MyVector();
        pp.add(Integer.valueOf(1));
        pp.add(Integer.valueOf(1));
        pp.add(Integer.valueOf(1));

        MyDataStore ds = db.query(sql);
        // Returns null when the item has no commentary row; otherwise the first row's book,
        // chapter and verse, with a null fourth argument.
        if (ds.getRowCount() > 0) {
            int book = ds.getInt(0, 0);
            int chapter = ds.getInt(0, 1);
            int verse = ds.getInt(0, 2);
            return new VerseParam(book, chapter, verse, null);
        }

        return null;
    }

}
///////////////////////////////////////////////////////////////////////////
// eof MyDbItemSQL.java
