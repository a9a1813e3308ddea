/*
 * Builds a one-verse Bible module with MyMakeDb and zips it into a temporary directory that a stub
 * HTTP server serves, next to a modules.xml catalogue whose fileUrl points at the zip. The
 * catalogue URL goes into the DOWNLOADURL01 setting, and the download window opens on it. The test
 * picks a site in the window's site combo, queues the TINY module, then polls until TINY.bbl
 * exists in the module directory and the queue's first row reads OK. Server processes go into a
 * static list that is destroyed after the class's tests.
 */
package com.zalmelin.download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmelin.TestSupport;
import com.zalmelin.makedb.MyMakeDb;
import com.zalmelin.module.MyModule;
import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.prgutil.AppUtil;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class MyDownloadFrameTest {
	/**
	 * Passed to TestSupport.startStubServer; every process in it is destroyed once all tests of
	 * the class are done.
	 */
	private static final List<Process> servers = new ArrayList<Process>();

	@AfterAll
	static void stopServers() {
		servers.forEach(Process::destroy);
	}

	/**
	 * Depth-first search of the component tree for the first combo box that has items and whose
	 * first item's text contains "scripture-app"; returns null when no such box exists.
	 */
	private static JComboBox<?> siteBox(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JComboBox && ((JComboBox<?>) child).getItemCount() > 0
					&& String.valueOf(((JComboBox<?>) child).getItemAt(0)).contains("scripture-app")) {
				return (JComboBox<?>) child;
			}
			if (child instanceof Container && siteBox((Container) child) != null) {
				return siteBox((Container) child);
			}
		}
		return null;
	}

	@Test
	void aModuleOfAUserSiteIsDownloadedAndInstalledThroughTheQueue() throws Exception {
		File modules = TestSupport.startProgram();
		File site = Files.createTempDirectory("zalmelin-site").toFile();
		File source = new File(site, "TINY.txt");
		Files.write(source.toPath(), "Gen 1:1 In the beginning God created the heaven and the earth.\n".getBytes(StandardCharsets.UTF_8));
		HashMap<String, Object> options = new HashMap<String, Object>();
		options.put("BIBLE_TYPE", "TINY");
		MyMakeDb maker = new MyMakeDb();
		// True means the build succeeded, and maker.outputPath then names the built database file
		// that the next lines zip.
		assertTrue(maker.makeDatabase(MyMakeDb.BIBLE_FORMAT, source.getPath(), 5, "UTF-8", options));
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(site, "TINY.zip")))) {
			// The entry name is the file name that the test later expects to find in the module
			// directory after installation.
			zip.putNextEntry(new ZipEntry("TINY.bbl"));
			zip.write(Files.readAllBytes(new File(maker.outputPath).toPath()));
			zip.closeEntry();
		}
		// modules.xml is written only after the server starts, because its fileUrl needs the base
		// URL the server returns.
		String base = TestSupport.startStubServer(servers, site);
		Files.write(new File(site, "modules.xml").toPath(), ("<source name=\"t\"><module code=\"TINY\" title=\"Tiny\""
				+ " language=\"en\" type=\"BIBLE\" fileUrl=\"" + base + "/TINY.zip\"/></source>").getBytes(StandardCharsets.UTF_8));
		AppUtil.settings.setProperty("DOWNLOADURL01", base + "/modules.xml");

		TestSupport.onEdt(() -> AppUIUtil.showDownloadWindow(0));
		MyDownloadFrame frame = AppUIUtil.activeFrame;
		// The site at index 1 becomes frame.site, which the next line asks for the TINY module.
		TestSupport.onEdt(() -> siteBox(frame.getContentPane()).setSelectedIndex(1));
		MyModule tiny = frame.site.getModule("TINY");
		TestSupport.onEdt(() -> {
			try {
				frame.addToQueue(null, null, tiny);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		File installed = new File(modules, "TINY.bbl");
		// Polls every 100 ms for up to about 10 s until the installed file appears.
		for (int i = 0; i < 100 && !installed.exists(); i++) {
			Thread.sleep(100);
		}
		// The file can exist before the queue row is updated, so the OK status gets a wait of its
		// own of up to about 5 s.
		for (int i = 0; i < 50 && !"OK".equals(frame.tableModel.dataStore.getValue(0, "STATUS")); i++) {
			Thread.sleep(100);
		}
		assertTrue(installed.exists());
		assertEquals("OK", frame.tableModel.dataStore.getValue(0, "STATUS"));
		TestSupport.onEdt(() -> frame.dispose());
	}
}
