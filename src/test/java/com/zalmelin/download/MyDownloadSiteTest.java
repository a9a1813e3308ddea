/*
 * Serves two catalogues from a stub HTTP server and lists both in an index file made by
 * MyDownloadSite.toSiteXml. One catalogue uses attributes and holds a priced shareware Bible; the
 * other uses elements and holds a module with an empty type. One site object downloads and parses
 * the index. A second site object on the same URL only calls loadModules, so the checks see what
 * the first one left behind. The checks cover the module flags, the price and its active buy type,
 * the price shown in a download row, and a module without a price.
 */
package com.zalmelin.download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmelin.TestSupport;
import com.zalmelin.module.MyModule;
import com.zalmelin.module.MyModulePrice;
import com.zalmelin.util.MyVector;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class MyDownloadSiteTest {
	private static final List<Process> servers = new ArrayList<Process>();

	@AfterAll
	static void stopServers() {
		servers.forEach(Process::destroy);
	}

	/**
	 * Writes the text as UTF-8 to the named file in the directory, replacing any earlier file of
	 * that name.
	 */
	private static void write(File dir, String name, String text) throws Exception {
		Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Joins the text of every JLabel at any depth, in component order, each followed by "|". A
	 * JLabel's own children are not searched, because the JLabel branch is taken first.
	 */
	private static String labels(Container c) {
		String s = "";
		for (Component child : c.getComponents()) {
			s += child instanceof JLabel ? ((JLabel) child).getText() + "|" : child instanceof Container ? labels((Container) child) : "";
		}
		return s;
	}

	@Test
	void theCatalogueOfBothFormatsIsCachedAndReadBack() throws Exception {
		TestSupport.startProgram();
		File site = Files.createTempDirectory("zalmelin-site").toFile();
		String base = TestSupport.startStubServer(servers, site);
		// priceCode P1 in the module matches the priceCode of the price block, which is how the
		// price lookup below finds it.
		write(site, "catalogue.xml", "<source name=\"test\">"
				+ "<module code=\"KJV\" title=\"King James\" language=\"en\" type=\"BIBLE\" fileUrl=\"" + base + "/KJV.zip\""
				+ " sharewareType=\"STRONG\" priceCode=\"P1\" free=\"N\"><description>Bible</description></module>"
				+ "<price><priceCode>P1</priceCode><title>Strong</title><sharewareType>STRONG</sharewareType>"
				+ "<buy price=\"9.5\" currency=\"EUR\" buyType=\"PayPal\" buy=\"http://pay/[EMAIL]\"/></price></source>");
		// The type element is empty, yet the checks below expect this module to come back as a
		// dictionary.
		write(site, "published.xml", "<source name=\"publisher\"><module><shortname>EASTON</shortname>"
				+ "<title>Easton</title><type></type><language>en</language><downloadurl>" + base + "/EASTON.zip"
				+ "</downloadurl><filesize>1.0 MB</filesize></module></source>");
		MyDownloadSite index = new MyDownloadSite(0, base + "/index.xml", null, null);
		// The two vectors are parallel: each catalogue URL is paired with a date, and the
		// published list's date is null.
		write(site, "index.xml", MyDownloadSite.toSiteXml(new MyVector(new Object[] {base + "/catalogue.xml",
				base + "/published.xml"}), new MyVector(new Object[] {new Date(), null}), ""));

		index.download(true);
		index.parse(true);
		MyDownloadSite again = new MyDownloadSite(0, base + "/index.xml", null, null);
		again.loadModules();

		// Two modules, one from each catalogue, so both formats were read.
		assertEquals(2, again.modules.size());
		MyModule bible = again.getModule("KJV");
		assertTrue(bible.bible);
		assertEquals("King James", bible.getTitle());
		assertFalse(bible.free);
		assertFalse(bible.isInstalled());
		assertFalse(bible.isRegistered());
		MyModulePrice price = again.getModulePrice(bible.id);
		assertEquals("PayPal", price.findActiveBuy().buyType);
		// its row in the download tree shows the price, with the date the tree's renderer passes
		MyDownloadItemLayout row = new MyDownloadItemLayout(null);
		// Each row of the download tree is drawn by a row layout; given the module, its price and
		// the purchase date, it fills its labels.
		row.showModule(bible, again.isTestModule(bible.id), price, again.getPurchaseDate());
		// The catalogue's price 9.5 appears with two decimals and its currency, as "9.50 EUR".
		assertTrue(labels(row).contains("9.50 EUR"), labels(row));
		MyModule dict = again.getModule("EASTON");
		assertTrue(dict.dictionary);
		assertEquals(base + "/EASTON.zip", dict.fileUrl);
		// The published list gives EASTON no price code, so no price is found for it.
		assertNull(again.getModulePrice(dict.id));
	}
}
