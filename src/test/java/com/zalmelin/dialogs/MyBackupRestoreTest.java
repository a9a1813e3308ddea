package com.zalmelin.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import com.zalmelin.TestSupport;
import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.db.MySysDataDbSQL;
import com.zalmelin.highlight.MyHighlight;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyBackupUtil;
import com.zalmelin.prgutil.MyDbUtil;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tools → Backup and Restore, as MyBackupDialog and MyRestoreDialog run them. */
class MyBackupRestoreTest {
	@TempDir
	Path dir;

	@Test
	void restoreBringsBackABookmarkDeletedAfterTheBackup() throws Exception {
		TestSupport.startProgram();
		MyDictDbSQL programBookmarks = MyHighlight.getBibleHighlightDb();
		String programDataDir = System.getProperty("zalmelin.datadir");
		// a data directory of this test, so that the backups (<data>/../backup) are made in it too
		File data = new File(dir.toFile(), "data");
		data.mkdirs();
		System.setProperty("zalmelin.datadir", data.getPath());
		try {
			AppUtil.sysDataDb = new MySysDataDbSQL(new File(data, "MySysData.db").getPath(), true);
			for (String name : new String[] {"MyHighlight", "MyNote", "MyCommentary"}) {
				new MyDictDbSQL(new File(data, name + ".db").getPath(), true).closeConnection();
			}
			MyDictDbSQL bookmarks = new MyDictDbSQL(new File(data, "MyBookmark.db").getPath(), true);
			MyHighlight.setBibleHighlightDb(bookmarks);
			int item = bookmarks.saveItem(0, "Creation", -1, true);
			int verse = bookmarks.saveVerse(item, 0, -1, 1, 1, 1, 0, 0, -1, true);
			assertEquals(1, bookmarks.getVerses(item, -1, -1, -1, -1).getRowCount());

			TestSupport.onEdt(() -> MyBackupUtil.backupData("before-delete", false));
			File backup = new File(MyBackupUtil.getBackupPath(), "before-delete");
			assertTrue(new File(backup, "MyBookmark.db").isFile());

			bookmarks.deleteVerse(verse, true, true);
			assertEquals(0, bookmarks.getVerses(item, -1, -1, -1, -1).getRowCount());

			TestSupport.onEdt(() -> {
				MyBackupUtil.backupData("", false);
				MyBackupUtil.restoreData(backup.getPath(), true);
			});
			assertTrue(bookmarks.isConnected());
			assertEquals(1, bookmarks.getVerses(item, -1, -1, -1, -1).getRowCount());
			// the unlabelled backup made before the restore keeps the state it replaced
			String[] daily = new File(MyBackupUtil.getBackupPath()).list((d, n) -> n.startsWith("daily-"));
			assertEquals(1, daily.length);
			// "Delete all synchronized data stored in the cloud": the next sync empties the account first
			assertEquals("-3", AppUtil.settings.getProperty("DEV_UP_ID"));
		} finally {
			MyHighlight.setBibleHighlightDb(programBookmarks);
			if (programDataDir != null) {
				System.setProperty("zalmelin.datadir", programDataDir);
			}
		}
	}
}
