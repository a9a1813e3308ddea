/*
 * Checks the blog poll against a stub server serving a three-entry feed. One entry's popup date
 * has passed and one has expired. The due entry shows in one message box even though the check
 * runs twice. Afterwards the blog table holds all three entries, with the due one marked read and
 * the expired one hidden.
 */
package com.zalmelin.blog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmelin.TestSupport;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.util.MyDataStore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class MyBlogCheckThreadTest {
	/**
	 * Processes the stub servers are added to, so stopServers can destroy them once every test of
	 * the class has run.
	 */
	private static final List<Process> servers = new ArrayList<Process>();

	@AfterAll
	static void stopServers() {
		servers.forEach(Process::destroy);
	}

	@Test
	void theDueUnreadEntryPopsUpOnceAndExpiredOnesAreHidden() throws Exception {
		TestSupport.useNewDataDir();
		File site = Files.createTempDirectory("zalmelin-blog").toFile();
		Files.write(new File(site, "blog.xml").toPath(), ("<blog>"
				+ "<entry code=\"old\" title=\"Old news\" valid_to=\"2001-01-01 00:00:00\">old</entry>"
				+ "<entry code=\"due\" title=\"Due news\" popup_from=\"2001-01-01 00:00:00\">text</entry>"
				+ "<entry code=\"later\" title=\"Later news\" popup_from=\"2999-01-01 00:00:00\">later</entry>"
				+ "</blog>").getBytes(StandardCharsets.UTF_8));
		AppUtil.settings.setProperty("BLOG_URL", TestSupport.startStubServer(servers, site) + "/blog.xml");

		try (TestSupport.DialogCloser dialogs = new TestSupport.DialogCloser()) {
			new MyBlogCheckThread().run();
			// Waits up to 50 × 100 ms = 5 s for the first popup, so the second run sees the state
			// the first one left.
			for (int i = 0; i < 50 && dialogs.messages.isEmpty(); i++) {
				Thread.sleep(100);
			}
			Thread.sleep(300);
			new MyBlogCheckThread().run();
			Thread.sleep(500);
			assertEquals("Due news", dialogs.all());
		}
		MyDataStore rows = AppUtil.sysDataDb.query("SELECT code, is_read, is_visible FROM blog ORDER BY code");
		assertEquals(3, rows.getRowCount());
		// Ordered by code the rows are due, later, old, so row 0 is the due entry and row 2 the
		// expired one.
		assertEquals("yes", rows.getValueAt(0, 1));
		assertTrue("no".equals(rows.getValueAt(2, 2)), "the expired entry is hidden");
	}
}
