/*
 * The first test moves the split pane divider of a shown analyzer frame to 150 and disposes the
 * frame. A second frame, never shown, must then report 150. The second test writes a dictionary
 * file, TETYM, through MyDbFile: an info store that marks etymology as present, and an entry store
 * with CODE, TEXT, LOOKUP_WORDS and ENTRIES columns. It reloads the modules, runs
 * AppUIUtil.analyzeEtymology for two words, and flattens each resulting tree with dump to compare
 * it as a string.
 */
package com.zalmelin.etimology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.zalmelin.TestSupport;
import com.zalmelin.db.MyDbFile;
import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyVector;

import java.awt.Window;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

/** The etymology analyzer window: the derivation tree of a word, the divider where the user left it. */
class MyEtymologyAnalyzerFrameTest {

	@Test
	void theDividerIsRestoredWhereItWasMoved() throws Exception {
		TestSupport.startProgram();
		MyEtymologyAnalyzerFrame[] f = new MyEtymologyAnalyzerFrame[1];
		TestSupport.onEdt(() -> {
			f[0] = new MyEtymologyAnalyzerFrame();
			f[0].setVisible(true);
			// The second frame is never made visible, so the 150 checked below can only come from
			// what its constructor restored.
			f[0].splitPane.setDividerLocation(150);
			f[0].dispose();
			f[0] = new MyEtymologyAnalyzerFrame();
		});
		assertEquals(150, f[0].splitPane.getDividerLocation());
		TestSupport.onEdt(() -> f[0].dispose());
	}

	@Test
	void theBibleTextsEtymologyAnalyzerShowsTheTreeFromTheSourceWord() throws Exception {
		File modules = TestSupport.startProgram();
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("DICT_TYPE", "TETYM");
		info.put("ISETYMOLOGYEXIST", "Y");
		MyDataStore entries = new MyDataStore();
		for (String c : new String[] {"CODE", "TEXT", "LOOKUP_WORDS", "ENTRIES"}) {
			entries.addColumn(c, c, String.class, Integer.valueOf(12), Integer.valueOf(40));
		}
		entries.setProperty(MyDbFile.DATASTORE_TYPE, "ENTRY");
		// H430 elohim is the plural of H433 eloah, a longer form of H410 el
		// H1 and H2 name each other as their source word
		for (String row : new String[] {"H1;a;H2;H2", "H2;b;H1;H1", "H410;el;;H433", "H430;elohim;H433;", "H433;eloah;H410;H430"}) {
			// The limit -1 keeps trailing empty fields: "H430;elohim;H433;" yields four values
			// with an empty ENTRIES, where a plain split would yield three.
			entries.addRow(new MyVector(row.split(";", -1)));
		}
		MyVector stores = new MyVector(new Object[] {MyDbFile.newInfoStore(info), entries});
		MyDbFile.saveStores(stores, new File(modules, "TETYM.dic").getPath());
		MyDbUtil.loadModules();
		// the menu item's handler past its shareware gate; a message (no such dictionary) would be closed
		String[] tree = new String[2];
		// Any message dialog opened inside this block is closed, so a lookup failure cannot leave
		// a modal dialog blocking the event thread.
		try (TestSupport.DialogCloser dialogs = new TestSupport.DialogCloser()) {
			String[] words = {"H430", "H1"};
			for (int i = 0; i < words.length; i++) {
				String word = words[i];
				int t = i;
				// The 20 s limit makes the H1/H2 cycle fail the test if the tree building never
				// ends, rather than hang the run.
				assertTimeoutPreemptively(Duration.ofSeconds(20), () -> TestSupport.onEdt(() -> {
					try {
						AppUIUtil.analyzeEtymology(word);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
					// Each frame is disposed after it is read, so the next word's search sees only
					// its own window.
					for (Window w : Window.getWindows()) {
						if (w instanceof MyEtymologyAnalyzerFrame && w.isVisible()) {
							tree[t] = dump((DefaultMutableTreeNode) TestSupport.find(w, MyEtymologyTree.class).getModel().getRoot());
							w.dispose();
						}
					}
				}));
			}
		}
		// The root child is the farthest source: H410, then H433, then H430.
		assertEquals("Root [H410 [H433 [H430]]]", tree[0]);
		// In the cycle H2 appears once, under H1, with no repeat.
		assertEquals("Root [H1 [H2]]", tree[1]);
	}

	/**
	 * Prints a node's user object, then its children in brackets, separated by commas; a leaf
	 * prints bare. For example, Root with child H1, which has child H2, gives "Root [H1 [H2]]".
	 */
	static String dump(DefaultMutableTreeNode n) {
		StringBuilder sb = new StringBuilder(String.valueOf(n.getUserObject()));
		for (int i = 0; i < n.getChildCount(); i++) {
			sb.append(i == 0 ? " [" : ", ").append(dump((DefaultMutableTreeNode) n.getChildAt(i))).append(i == n.getChildCount() - 1 ? "]" : "");
		}
		return sb.toString();
	}
}
