/*
 * Writes a small cross-reference module with the program's own MyDbFile code and reads it back in
 * two ways. Through MyRefDb it checks Bible order, the merging of a verse's groups, the joining of
 * following verses into ranges, and the effect of the second findVerses argument. Through the
 * running program's cross-reference tab it checks that the verse label follows the verse typed in
 * the Bible panel, and that the module's tree node has no children. list and label turn results
 * and components into strings the assertions compare.
 */
package com.zalmelin.crossref;

import static org.junit.jupiter.api.Assertions.*;

import com.zalmelin.TestSupport;
import com.zalmelin.bible.MyBiblePanelTest;
import com.zalmelin.bible.ReaderPanel;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.db.MyDbFile;
import com.zalmelin.db.MyRefDb;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyVector;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.Test;

/** Cross references from a .ref module written by the program's own module code. */
class MyCrossReferencePanelTest {

	/**
	 * Each column entry is a name, a class and an integer passed on to addColumn, with 12 as the
	 * last argument. Rows are appended as MyVectors in the given order, so row indexes match the
	 * array.
	 */
	static MyDataStore store(Object[][] columns, Object[][] rows) {
		MyDataStore s = new MyDataStore();
		for (Object[] c : columns) {
			s.addColumn((String) c[0], (String) c[0], (Class) c[1], Integer.valueOf((Integer) c[2]), Integer.valueOf(12));
		}
		for (Object[] r : rows) {
			MyVector v = new MyVector();
			for (Object o : r) {
				v.add(o);
			}
			s.addRow(v);
		}
		return s;
	}

	/** Groups (reference list, title) and, per verse, the groups of its references, as MyRefDb reads them. */
	static String makeRefModule(File dir) {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("REF_TYPE", "CROSSREF");
		info.put("MODULE_NAME", "Test references");
		// Row 0 is group 0 with four references and row 1 is group 1 with one; the ROWIDS of the
		// verse store below point at these rows.
		MyDataStore main = store(new Object[][] { { "TEXT", String.class, 12 }, { "TITLE", String.class, 12 } },
				new Object[][] { { "#b43.1.1|#b40.1.1|#b1.2.2|#b1.2.1", "Creation" }, { "#b1.1.1", "Light" } });
		MyDataStore index = store(new Object[][] { { "NAME", String.class, 12 } }, new Object[0][]);
		// Verse 1:1:1 points to group 0 and 1:1:3 to groups 0 and 1; 1:1:2 has no row, so it has
		// no references.
		MyDataStore refs = store(new Object[][] { { "BOOK", Integer.class, 4 }, { "CHAPTER", Integer.class, 4 }, { "VERSE", Integer.class, 4 },
				{ "ROWIDS", int[].class, 2003 } }, new Object[][] { { 1, 1, 1, new int[] { 0 } }, { 1, 1, 3, new int[] { 0, 1 } } });
		MyVector stores = new MyVector();
		// The info store goes first, then the groups, the index and the verse rows, the layout
		// MyRefDb reads back.
		stores.add(MyDbFile.newInfoStore(info));
		stores.add(main);
		stores.add(index);
		stores.add(refs);
		String path = new File(dir, "RefT.ref").getPath();
		MyDbFile.saveStores(stores, path);
		return path;
	}

	static String list(MyVector verses) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < verses.size(); i++) {
			VerseParam v = (VerseParam) verses.get(i);
			// A verse with an end verse prints as a range, e.g. 1:2:1-2 for chapter 2, verses 1 to
			// 2 of book 1.
			sb.append(' ').append(v.book).append(':').append(v.chapter).append(':').append(v.verse).append(v.hasEndVerse() ? "-" + v.endVerse : "");
		}
		return sb.toString().trim();
	}

	@Test
	void referencesOfAVerseComeExpandedInBibleOrder() throws Exception {
		File dir = Files.createTempDirectory("zalmelin-ref").toFile();
		MyRefDb db = new MyRefDb(makeRefModule(dir));
		try {
			assertEquals("CROSSREF", db.getRefType());
			// in Bible order; both groups of 1:1:3 merged, following verses joined into a range
			assertEquals("1:2:1-2 40:1:1 43:1:1", list(db.findVerses(new VerseParam(1, 1, 1, null), -1)));
			assertEquals("1:1:1 1:2:1-2 40:1:1 43:1:1", list(db.findVerses(new VerseParam(1, 1, 3, null), -1)));
			// With 1 as the second argument only 1:1:1 comes back, against four entries with -1.
			assertEquals("1:1:1", list(db.findVerses(new VerseParam(1, 1, 3, null), 1)));
			assertEquals("", list(db.findVerses(new VerseParam(1, 1, 2, null), -1)));
		} finally {
			db.close();
		}
	}

	/** The verse label above the tree. */
	static String label(Container c) {
		for (Component child : c.getComponents()) {
			// The verse label is found by its bold HTML prefix, searching nested containers
			// depth-first; null comes back when no label matches.
			if (child instanceof JLabel && String.valueOf(((JLabel) child).getText()).startsWith("<html><body><b>")) {
				return ((JLabel) child).getText();
			}
			if (child instanceof Container && label((Container) child) != null) {
				return label((Container) child);
			}
		}
		return null;
	}

	@Test
	void tabFollowsTheBiblePanelAndKeepsGroupsOfUnregisteredModulesHidden() throws Exception {
		MyBiblePanelTest.start();
		// The module is written into the directory startProgram returns, and modules are reloaded,
		// only when no RefT module is loaded yet, so the test also runs after one that already
		// made it.
		if (MyDbUtil.getRefDb("RefT") == null) {
			makeRefModule(TestSupport.startProgram());
			MyDbUtil.loadModules();
		}
		ReaderPanel rp = AppUtil.readerPanel;
		MyCrossReferencePanel panel = rp.panels.crossReferencePanel;
		MyBiblePanelTest.type("Gen 1:3");
		TestSupport.onEdt(() -> rp.showTab(rp.crossRefTabIndex));
		// String.valueOf turns a missing label into "null", so the assertion fails with the label
		// as its message rather than throwing.
		assertTrue(String.valueOf(label(panel)).contains(" 1:3</b>"), label(panel));
		MyBiblePanelTest.type("Gen 1:1");
		assertTrue(String.valueOf(label(panel)).contains(" 1:1</b>"), label(panel));
		TreeModel m = panel.tree.getModel();
		Object module = null;
		// The module node is matched among the root's children by the MODULE_NAME written in
		// makeRefModule.
		for (int i = 0; i < m.getChildCount(m.getRoot()); i++) {
			if ("Test references".equals(String.valueOf(m.getChild(m.getRoot(), i)))) {
				module = m.getChild(m.getRoot(), i);
			}
		}
		assertNotNull(module);
		// the module is not registered: its node stays empty
		assertEquals(0, m.getChildCount(module));
		// Leaves the reader on tab 0 again.
		TestSupport.onEdt(() -> rp.showTab(0));
	}
}
