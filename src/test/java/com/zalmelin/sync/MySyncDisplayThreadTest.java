/*
 * Starts a sync against a port that has no listener, waits for the sync threads to end, and then
 * shows that the note database can be write-locked. It does this by opening its own SQLite
 * connection and taking an immediate transaction.
 */
package com.zalmelin.sync;

import com.zalmelin.TestSupport;
import com.zalmelin.prgutil.AppUtil;

import java.io.File;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class MySyncDisplayThreadTest {

	/** A sync of the program that cannot reach its server leaves the note database free to write. */
	@Test
	void aSyncThatCannotConnectReleasesTheNotes() throws Exception {
		TestSupport.startProgram();
		int port;
		// Port 0 lets the system pick a free port. The socket is closed again, so nothing listens
		// there when the sync connects.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		AppUtil.settings.setProperty("SYNC_URL", "http://127.0.0.1:" + port + "/sync");
		AppUtil.sysDataDb.setParameter("USEREMAIL", "reader@example.org");
		MySyncDisplayThread.startSync(true);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof MySyncDisplayThread) {
				// Waits up to 15 s for each MySyncDisplayThread so the sync has finished before
				// the lock is tried.
				t.join(15000);
			}
		}
		File notes = new File(System.getProperty("zalmelin.datadir"), "MyNote.db");
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + notes.getAbsolutePath());
				Statement st = c.createStatement()) {
			// BEGIN IMMEDIATE takes the write lock. If another connection still holds it, SQLite
			// waits 2000 ms and then fails, and the exception fails the test.
			st.execute("PRAGMA busy_timeout = 2000");
			st.execute("BEGIN IMMEDIATE");
			st.execute("ROLLBACK");
		}
	}
}
