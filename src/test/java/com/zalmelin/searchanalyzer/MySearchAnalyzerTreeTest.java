/*
 * Builds the four trees of the search analyzer from one search and compares each whole tree,
 * written by dump as a label followed by its bracketed children. Labels read "(verses / hits)",
 * with one number when the two are equal. The first tree loads the matched words and Strong
 * numbers into iconDataList and wordSet, which the other three trees reuse, so the loop must load
 * the first tree before the others. Setting treeUtil.name to "HIT" and loading again re-sorts
 * siblings by hit count.
 */
package com.zalmelin.searchanalyzer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmelin.TestSupport;
import com.zalmelin.ZalmeLin;
import com.zalmelin.uiutil.MyMain;
import com.zalmelin.util.MyUtil;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.makedb.MyMakeDb;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.search.MySearchParam;
import com.zalmelin.search.MySearching;
import com.zalmelin.util.MyVector;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;

class MySearchAnalyzerTreeTest {

	/** The four groups with the analyzer tab's default levels, loaded as MySearchAnalyzerPanel.applySearch does. */
	static MySearchAnalyzerTree[] analyze(MySearching searching) {
		// One level list per group, outermost first. For example, group 3 nests word, then book,
		// then chapter.
		String[][] levels = { { "WORD", "STRONG", "BOOK" }, { "STRONG", "WORD" }, { "WORD", "BOOK", "CHAPTER" }, { "STRONG", "BOOK", "CHAPTER" } };
		MySearchAnalyzerTree[] trees = new MySearchAnalyzerTree[4];
		for (int g = 0; g < 4; g++) {
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(new MySearchAnalyzerIconData(null, null, "All"));
			trees[g] = new MySearchAnalyzerTree(new DefaultTreeModel(root), null, g + 1);
			trees[g].treeUtil.options = new MyVector(levels[g]);
			trees[g].treeUtil.offset = 3;
			if (g > 0) {
				// Trees 2 to 4 share the first tree's lists instead of collecting their own.
				trees[g].treeUtil.iconDataList = trees[0].treeUtil.iconDataList;
				trees[g].treeUtil.wordSet = trees[0].treeUtil.wordSet;
			}
			// The flag is true only for the first tree, whose lists the others share.
			trees[g].loadSearch(searching, g == 0);
		}
		return trees;
	}

	static String dump(DefaultMutableTreeNode n) {
		// Whitespace runs become single spaces, so multi-line labels compare on one line.
		StringBuilder sb = new StringBuilder(String.valueOf(n.getUserObject()).replaceAll("\\s+", " "));
		if (n.getChildCount() > 0) {
			sb.append(" [");
			for (int i = 0; i < n.getChildCount(); i++) {
				sb.append(i > 0 ? ", " : "").append(dump((DefaultMutableTreeNode) n.getChildAt(i)));
			}
			sb.append("]");
		}
		return sb.toString();
	}

	static DefaultMutableTreeNode root(MySearchAnalyzerTree t) {
		return (DefaultMutableTreeNode) t.getModel().getRoot();
	}

	@Test
	void fourGroupsCountVersesAndWordsPerLevelSortedByNameOrHits() throws Exception {
		File dir = TestSupport.useNewDataDir();
		new MyUtil(new MyMain() {
			public Class getSettingsClass() {
				return ZalmeLin.class;
			}
		});
		MyBookUtil.resetCaches();
		File src = new File(dir, "an.txt");
		try (PrintWriter w = new PrintWriter(src, "UTF-8")) {
			w.println("9\t20\t1\tAnd David<H1732> came before Jonathan<H3083>, and David<H1732> said");
			// "Davids" also matches the start-of-word search for David, but it is a separate word
			// and gets its own node.
			w.println("9\t20\t4\tThen said Jonathan<H3083> unto Davids<H1732>");
			w.println("9\t21\t1\tDavid<H1732> came to Nob");
			w.println("40\t1\t1\tThe son of David<G1138>");
		}
		MyMakeDb m = new MyMakeDb();
		m.strongSeparator = "<>";
		HashMap<String, String> opt = new HashMap<String, String>();
		opt.put("BIBLE_TYPE", "TAN");
		m.makeDatabase(MyMakeDb.BIBLE_FORMAT, src.getPath(), 1, "UTF-8", opt);
		MySearching s = new MySearching(new MyBibleDb(m.outputPath), "David OR Jonathan", new MySearchParam());
		s.search();
		MySearchAnalyzerTree[] trees = analyze(s);
		// Seven hits in four verses: 9:20:1 has David twice and Jonathan once, 9:20:4 has Jonathan
		// and Davids, 9:21:1 has David, and 40:1:1 has David. So David is (3 / 4), and under it
		// H1732 is (2 / 3) from 9:20:1 and 9:21:1.
		assertEquals("All (4 / 7) [David (3 / 4) [H1732 (2 / 3) [1Sam (2 / 3)], G1138 (1) [Mt (1)]], Davids (1) [H1732 (1) [1Sam (1)]], Jonathan (2) [H3083 (2) [1Sam (2)]]]", dump(root(trees[0])));
		assertEquals("All (4 / 7) [H1732 (3 / 4) [David (2 / 3), Davids (1)], H3083 (2) [Jonathan (2)], G1138 (1) [David (1)]]", dump(root(trees[1])));
		assertEquals("All (4 / 7) [David (3 / 4) [1Sam (2 / 3) [1Sam 20. (1 / 2), 1Sam 21. (1)], Mt (1) [Mt 1. (1)]], Davids (1) [1Sam (1) [1Sam 20. (1)]], Jonathan (2) [1Sam (2) [1Sam 20. (2)]]]", dump(root(trees[2])));
		assertEquals("All (4 / 7) [H1732 (3 / 4) [1Sam (3 / 4) [1Sam 20. (2 / 3), 1Sam 21. (1)]], H3083 (2) [1Sam (2) [1Sam 20. (2)]], G1138 (1) [Mt (1) [Mt 1. (1)]]]", dump(root(trees[3])));
		// selecting a node shows its verses: H1732 -> 1Sam 20:1, 20:4, 21:1
		DefaultMutableTreeNode h1732 = (DefaultMutableTreeNode) root(trees[1]).getChildAt(0);
		assertEquals(3, trees[1].treeUtil.collectMatches((MySearchAnalyzerIconData) h1732.getUserObject()).getRowCount());
		// sorted by hit count instead of name
		trees[0].treeUtil.name = "HIT";
		// Reloading rebuilds the tree. Jonathan, with 2 hits, now comes before Davids, with 1,
		// while David, with 4 hits, stays first.
		trees[0].loadSearch(s, true);
		assertEquals("All (4 / 7) [David (3 / 4) [H1732 (2 / 3) [1Sam (2 / 3)], G1138 (1) [Mt (1)]], Jonathan (2) [H3083 (2) [1Sam (2)]], Davids (1) [H1732 (1) [1Sam (1)]]]",
				dump(root(trees[0])));
	}
}
