/*
 * Tests the user's SQLite databases through MyDbUtil. The first test opens them in a fresh data
 * directory, checks the four .db files and the bookmark schema, and stores an item and a
 * parameter. After closing and reopening it must find both again. The second test rewrites the
 * system database into an older shape, then checks that opening it brings the stored version up to
 * date, recreates the blog table and keeps the audiobible row.
 */
package com.zalmelin.db;

import static org.junit.jupiter.api.Assertions.*;

import com.zalmelin.TestSupport;
import com.zalmelin.highlight.MyHighlight;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;

import java.io.File;

import org.junit.jupiter.api.Test;

/** The user's SQLite databases: made with their schema on the first start, reopened later, upgraded. */
class MyDbSQLTest {

	@Test
	void userDatabasesAreCreatedOnFirstStartAndReopened() throws Exception {
		File data = TestSupport.useNewDataDir();
		MyDbUtil.openUserDbs();
		for (String name : new String[] {"MyBookmark", "MyHighlight", "MyNote", "MyCommentary"}) {
			assertTrue(new File(data, name + ".db").isFile(), name);
		}
		MyDbSQL bookmarks = (MyDbSQL) MyHighlight.getBibleHighlightDb();
		assertTrue(bookmarks.hasTable("item_verse"));
		// A newly made file stores the current schema version, so nothing is left to upgrade.
		assertEquals(bookmarks.getVersion(), bookmarks.getStoredVersion());
		int id = bookmarks.saveItem(0, "Creation", -1, true);
		bookmarks.setParameter("USEREMAIL", "a@b.c");
		MyDbUtil.closeUserDbs();

		MyDbUtil.openUserDbs();
		MyDbSQL again = (MyDbSQL) MyHighlight.getBibleHighlightDb();
		// Reopening gives new database objects, so what is read next comes from the files, not
		// from the earlier connection.
		assertNotSame(bookmarks, again);
		assertEquals(1, again.getItemCount());
		assertEquals("Creation", again.getItem(id).getName());
		assertEquals("a@b.c", again.getParameterOrDefault("USEREMAIL", ""));
		// The conditional turns a missing commentary database into null, which fails the
		// comparison instead of throwing.
		assertEquals("Y", MyDbUtil.getDb("MyCommentary") == null ? null : ((MyDbSQL) MyDbUtil.getDb("MyCommentary")).getParameter("COMMENTARY"));
		MyDbUtil.closeUserDbs();
	}

	@Test
	void olderSystemDatabaseIsUpgradedKeepingItsRows() throws Exception {
		File data = TestSupport.useNewDataDir();
		AppUtil.sysDataDb.closeConnection();
		String path = new File(data, "MySysData.db").getPath();
		MySysDataDbSQL db = new MySysDataDbSQL(path, true);
		// the file as an older version left it: audiobible without verse_by_verse, no blog table
		db.execute("DROP TABLE audiobible");
		db.execute("CREATE TABLE audiobible (id INTEGER, name VARCHAR(200), bible_type VARCHAR(20), directory VARCHAR(500), audio_type INTEGER)");
		db.execute("INSERT INTO audiobible (id, name, bible_type, directory, audio_type) VALUES (?, ?, ?, ?, ?)", 1, "Old reading", "KJV", "/mp3", "");
		db.execute("DROP TABLE blog");
		// A stored version of 1.5 makes the next open treat the file as older than the current
		// schema.
		db.setParameter(MyDbSQL.VERSION_PARAMETER, "1.5");
		db.closeConnection();

		db = new MySysDataDbSQL(path, true);
		assertEquals(db.getVersion(), db.getStoredVersion());
		assertTrue(db.hasTable("blog"));
		// No audiobible_old table is left behind, and the old row keeps its name while the query
		// can now select verse_by_verse.
		assertFalse(db.hasTable("audiobible_old"));
		assertEquals("Old reading", db.query("SELECT name, verse_by_verse FROM audiobible WHERE id = 1").getString(0, 0));
		db.closeConnection();
	}
}
