/*
 * Builds a Swing tree over the words a search matched and fills each level only when the user
 * opens it. loadSearch gathers one entry per matched word into treeUtil.iconDataList, counts the
 * root and leaves a "..." placeholder under it. Opening a node fires treeWillExpand, which calls
 * buildChildren; that groups the node's entries by the next key in treeUtil.options through
 * makeSubResult and count. Selecting a node sends its matches to the analyzer's Bible panel.
 * listenersEnabled is switched off while the model is reloaded so the events fired by that rebuild
 * are ignored.
 */
package com.zalmelin.searchanalyzer;

import com.zalmelin.db.MyBibleDb;
import com.zalmelin.bible.MyStrongComparator;
import com.zalmelin.db.MyDbSearchComparator;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.search.MySearchDataStore;
import com.zalmelin.search.MySearching;
import com.zalmelin.uiutil.MyTree;
import com.zalmelin.util.MyHashSet;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Color;
import java.awt.Component;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree of one analyzer group. The matched words of a search (one MySearchAnalyzerIconData each)
 * are grouped level by level by the keys in treeUtil.options; a node's children are made when it
 * is first expanded. Selecting a node shows its verses in the analyzer's Bible panel.
 */
public class MySearchAnalyzerTree extends MyTree
	implements
		TreeSelectionListener,
		TreeWillExpandListener {

	/**
	 * Shared state read by every method here: the search and its data store, the entry list, the
	 * level keys in options, offset, exact and name.
	 */
	public MySearchAnalyzerTreeUtil treeUtil = new MySearchAnalyzerTreeUtil();

	/**
	 * The group number (1-4).
	 */
	public int primary;

	/**
	 * Off while the tree is rebuilt, so selection and expansion are not acted on.
	 */
	public boolean listenersEnabled = true;

	/**
	 * Owner panel; valueChanged shows the selected node's verses in its Bible view.
	 */
	private MySearchAnalyzerPanel saPanel;

	public MySearchAnalyzerTree(DefaultTreeModel treeModel,
			MySearchAnalyzerPanel saPanel, int groupNumber) {
		super(treeModel);
		this.saPanel = saPanel;
		this.primary = groupNumber;
		setRootVisible(true);
		setShowsRootHandles(true);
		setEditable(false);
		// Single selection lets valueChanged work from one selection path.
		getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		setCellRenderer(new IconCellRenderer());
		addTreeSelectionListener(this);
		addTreeWillExpandListener(this);
	}

	/**
	 * Shows the hits of a search. With compute, the matched words of every hit verse are collected
	 * into treeUtil.iconDataList; otherwise the list already set (from the first group) is used.
	 */
	public final void loadSearch(MySearching searching, boolean compute) {
		treeUtil.searching = searching;
		treeUtil.dataStore = (searching == null) ? null : searching.dataStore;
		if (compute) {
			treeUtil.iconDataList = new MyVector();
			treeUtil.wordSet = new MyHashSet();
			// wordSet is filled with every entry of collectSuffixes before any hits are read.
			MyVector suffixes = MySearchAnalyzerTreeUtil.collectSuffixes();
			for (int i = 0; i < suffixes.size(); i++) {
				treeUtil.wordSet.add(suffixes.get(i));
			}
			MySearchDataStore store = treeUtil.dataStore;
			// Hits are read only when the search ran on a Bible database; otherwise the new list
			// stays empty.
			if (store != null && searching.db instanceof MyBibleDb) {
				for (int i = 0; i < store.getRowCount(); i++) {
					Integer book = store.getInteger(i, "BOOK");
					Integer chapter = store.getInteger(i, "CHAPTER");
					Integer verse = store.getInteger(i, "VERSE");
					if (book == null || chapter == null || verse == null) {
						continue;
					}
					MyBibleDb bibleDb = (MyBibleDb) searching.db;
					String dbName = store.getString(i, "DBTYPE");
					// A row can belong to a different Bible from the search's own, so that Bible
					// is looked up by name; rows whose Bible can't be found are skipped.
					if (dbName != null && !dbName.equals(bibleDb.getName())) {
						bibleDb = MyDbUtil.getBibleDb(dbName);
						if (bibleDb == null) {
							continue;
						}
					}
					Integer rowId = store.getInteger(i, "ROWID");
					// The stored ROWID is used only if it is present, not negative and the row is
					// in the search's own database; otherwise the index is worked out from book,
					// chapter and verse.
					int row = (rowId == null || rowId.intValue() < 0 || bibleDb != searching.db)
						? bibleDb.getVerseIndex(book.intValue(), chapter.intValue(), verse.intValue())
						: rowId.intValue();
					MyVector hits = searching.getHits(bibleDb, row);
					for (int j = 0; j < hits.size(); j++) {
						MySearching.Hit hit = (MySearching.Hit) hits.get(j);
						MyVector strongNumbers = new MyVector();
						strongNumbers.addAll(hit.strongNumbers);
						// A hit with no numbers gets one empty string, so it still yields a key at
						// the STRONG level.
						if (strongNumbers.size() == 0) {
							strongNumbers.add("");
						}
						// joinNumbers drops empty numbers before the split, so a hit without
						// numbers passes an empty string here.
						MyVector extraNumbers = MyUtil.splitToVector(joinNumbers(hit.strongNumbers), ", ");
						treeUtil.iconDataList.add(new MySearchAnalyzerIconData("@@", hit.word,
								strongNumbers, extraNumbers, hit.book, hit.chapter, hit.verse));
					}
				}
			}
		}
		// With compute false and no list set earlier, an empty list keeps counting and expansion
		// working.
		if (treeUtil.iconDataList == null) {
			treeUtil.iconDataList = new MyVector();
		}
		treeUtil.expandStems();

		// Reloading the model fires events; with listeners off, they neither build children nor
		// show verses.
		listenersEnabled = false;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
		clearChildren(root);
		MySearchAnalyzerIconData rootData = (MySearchAnalyzerIconData) root.getUserObject();
		MySearchAnalyzerHitCount rootCount = new MySearchAnalyzerHitCount();
		// Counts the root over all entries; entries in verses A, A, B give hits 2 and total 3.
		for (int i = 0; i < treeUtil.iconDataList.size(); i++) {
			count(rootCount, (MySearchAnalyzerIconData) treeUtil.iconDataList.get(i));
		}
		rootData.count = rootCount.hits;
		rootData.total = rootCount.total;
		rootData.complete = true;
		// The placeholder gives the root an expand handle, but only when there are entries and at
		// least one level to group by.
		if (treeUtil.iconDataList.size() > 0 && treeUtil.options.size() > 0) {
			root.add(new DefaultMutableTreeNode("..."));
		}
		((DefaultTreeModel) getModel()).reload(root);
		listenersEnabled = true;

		// Collapsing first means the expandPath calls in applyExpandingLevel fire treeWillExpand
		// again, now with listeners on, so children are built.
		collapsePath(new TreePath(root.getPath()));
		applyExpandingLevel();
	}

	/**
	 * Expands the tree down to treeUtil.offset levels below the first one.
	 */
	public final void applyExpandingLevel() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
		expandNode(root, 0);
	}

	/**
	 * The root is at depth 0 and nodes are expanded down to depth offset: offset 0 opens only the
	 * root, while offset 1 also opens its children. Each expandPath builds that node's children
	 * before the loop reads them.
	 */
	private void expandNode(DefaultMutableTreeNode node, int depth) {
		if (node.getChildCount() == 0) {
			return;
		}
		expandPath(new TreePath(node.getPath()));
		if (depth >= treeUtil.offset) {
			return;
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			expandNode((DefaultMutableTreeNode) node.getChildAt(i), depth + 1);
		}
	}

	/**
	 * Makes the children of a node that still holds its "..." placeholder.
	 */
	private void buildChildren(DefaultMutableTreeNode node) {
		// A node that is already built, or a leaf, does not have exactly one "..." child, so
		// building is done at most once per node.
		if (node.getChildCount() != 1
				|| !"...".equals(((DefaultMutableTreeNode) node.getChildAt(0)).getUserObject())) {
			return;
		}
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		model.removeNodeFromParent((DefaultMutableTreeNode) node.getChildAt(0));
		MySearchAnalyzerIconData data = (MySearchAnalyzerIconData) node.getUserObject();
		// position is the index of the next level in options; past the end, the node is left with
		// no children once the placeholder is gone.
		if (data.position >= treeUtil.options.size()) {
			return;
		}
		String level = (String) treeUtil.options.get(data.position);
		MySearchAnalyzerTreeUtilMakeSubResult subResult = makeSubResult(data, level);
		// A "HIT" tree orders children by the counts in childMap. Other trees sort STRONG keys
		// with the Strong comparator and all other keys with the database comparator.
		Comparator comparator = "HIT".equals(treeUtil.name)
			? new MySearchAnalyzerHitComparator(subResult.childMap)
			: "STRONG".equals(level) ? new MyStrongComparator() : new MyDbSearchComparator();
		Collections.sort(subResult.children, comparator);
		for (int i = 0; i < subResult.children.size(); i++) {
			MySearchAnalyzerIconData child =
				MySearchAnalyzerTreeUtil.createIconData(subResult, data, subResult.children.get(i));
			// articles, pronouns, particles...: left out, or shown gray with "+Gray"
			if ("STRONG".equals(level) && !treeUtil.exact && child.isExcluded()) {
				continue;
			}
			DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
			// A child gets its own placeholder only while another level remains after it.
			if (child.position < treeUtil.options.size()) {
				childNode.add(new DefaultMutableTreeNode("..."));
			}
			// insertNodeInto makes the model fire insert events so the tree shows the new node.
			model.insertNodeInto(childNode, node, node.getChildCount());
		}
	}

	/**
	 * Groups the entries under a node by the key of the next level.
	 */
	private MySearchAnalyzerTreeUtilMakeSubResult makeSubResult(MySearchAnalyzerIconData data, String level) {
		MySearchAnalyzerTreeUtilMakeSubResult subResult = new MySearchAnalyzerTreeUtilMakeSubResult();
		subResult.label = level;
		subResult.done = true;
		for (int i = 0; i < treeUtil.iconDataList.size(); i++) {
			MySearchAnalyzerIconData entry = (MySearchAnalyzerIconData) treeUtil.iconDataList.get(i);
			// Only entries that match the parent node's data are grouped under it.
			if (!entry.matches(data)) {
				continue;
			}
			MyVector keys = new MyVector();
			if ("STEM".equals(level)) {
				keys.add(entry.startKey);
			} else if ("WORD".equals(level)) {
				keys.add(entry.endKey);
			} else if ("STRONG".equals(level)) {
				// An entry with several numbers is counted under each of them, so the children's
				// totals can add up to more than the parent's. STRONG2 instead groups by the whole
				// joined set.
				keys.addAll(entry.strongNumbers);
			} else if ("STRONG2".equals(level)) {
				keys.add(joinNumbers(entry.strongNumbers));
			} else if ("OLD_NEW".equals(level)) {
				keys.add(entry.range);
			} else if ("BOOK".equals(level)) {
				keys.add(Integer.valueOf(entry.book));
			} else if ("CHAPTER".equals(level)) {
				keys.add(Integer.valueOf(entry.chapter));
			} else if ("VERSE".equals(level)) {
				keys.add(Integer.valueOf(entry.verse));
			} else if ("BOOKCHAPTERVERSE".equals(level)) {
				keys.add(MyBookUtil.formatReference(entry.book, entry.chapter, entry.verse));
			}
			for (int k = 0; k < keys.size(); k++) {
				Object key = keys.get(k);
				// A null key becomes an empty string so the map and the sort always get a value.
				if (key == null) {
					key = "";
				}
				// String keys are upper-cased for the map so that spellings differing only in case
				// merge; the first spelling seen is the one kept as the child.
				Object mapKey = (key instanceof String) ? ((String) key).toUpperCase() : key;
				MySearchAnalyzerHitCount hitCount = (MySearchAnalyzerHitCount) subResult.childMap.get(mapKey);
				if (hitCount == null) {
					hitCount = new MySearchAnalyzerHitCount();
					subResult.childMap.put(mapKey, hitCount);
					subResult.children.add(key);
				}
				count(hitCount, entry);
			}
		}
		return subResult;
	}

	/**
	 * hits counts the verses, total the matched words.
	 */
	private static void count(MySearchAnalyzerHitCount hitCount, MySearchAnalyzerIconData entry) {
		// hits goes up only when the verse differs from the last entry counted here, so verses are
		// counted once only when their entries arrive together. Verses A, A, B give hits 2, while
		// A, B, A give 3; total is 3 in both cases.
		MySearchAnalyzerIconData last = hitCount.iconData;
		if (last == null || last.book != entry.book || last.chapter != entry.chapter
				|| last.verse != entry.verse) {
			hitCount.hits++;
		}
		hitCount.total++;
		hitCount.iconData = entry;
	}

	/**
	 * Joins non-empty numbers with ", "; ["G1", "", "G2"] gives "G1, G2", and a list with only
	 * empty strings gives "".
	 */
	private static String joinNumbers(MyVector numbers) {
		String s = "";
		for (int i = 0; i < numbers.size(); i++) {
			String n = (String) numbers.get(i);
			if ("".equals(n)) {
				continue;
			}
			if (s.length() > 0) {
				s += ", ";
			}
			s += n;
		}
		return s;
	}

	/**
	 * Copies the built nodes as text, one per line, indented by level.
	 */
	public final void copyToClipboard() {
		MyVector nodes = new MyVector();
		collectNodes((DefaultMutableTreeNode) getModel().getRoot(), nodes);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nodes.size(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.get(i);
			// Placeholder nodes hold a String and are skipped, so unopened branches leave no line.
			if (!(node.getUserObject() instanceof MySearchAnalyzerIconData)) {
				continue;
			}
			// Indent by getLevel, so the root line gets no tab and its children one.
			sb.append(MyUtil.repeatString("\t", node.getLevel()));
			sb.append(node.getUserObject().toString());
			sb.append("\n");
		}
		MyUtil.copyToClipboard(sb.toString());
	}

	public void treeWillExpand(TreeExpansionEvent e) {
		if (!listenersEnabled) {
			return;
		}
		try {
			// Children are built before the node opens, so the new nodes show at once; errors are
			// reported rather than thrown back into Swing.
			buildChildren((DefaultMutableTreeNode) e.getPath().getLastPathComponent());
		} catch (Throwable t) {
			MyUtil.showException(t);
		}
	}

	public void treeWillCollapse(TreeExpansionEvent e) {
	}

	public void valueChanged(TreeSelectionEvent e) {
		if (!listenersEnabled) {
			return;
		}
		try {
			DefaultMutableTreeNode node = selectedNode(getSelectionPath());
			// Placeholder nodes, no selection, or no loaded list leave the Bible panel as it is.
			if (node == null || !(node.getUserObject() instanceof MySearchAnalyzerIconData)
					|| treeUtil.iconDataList == null) {
				return;
			}
			MyUtil.setWaitCursor(this);
			// collectMatches gathers the matches for the selected node into a data store, which is
			// passed with the search to the Bible panel.
			MySearchDataStore store = treeUtil.collectMatches((MySearchAnalyzerIconData) node.getUserObject());
			saPanel.panels.bible.showVerses(0, 0, 0, treeUtil.searching, store, 50, 0);
		} catch (Throwable t) {
			MyUtil.showException(t);
		}
		// Also reached after a caught exception; the early return happens before the wait cursor
		// is set.
		MyUtil.setDefaultCursor(this);
	}

	/**
	 * Shows the node's icon; excluded Strong's numbers ("+Gray") in gray.
	 */
	private class IconCellRenderer extends DefaultTreeCellRenderer {

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
			// The base call sets text and selection colours first, so the icon and gray foreground
			// set below override them.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			Object o = ((DefaultMutableTreeNode) value).getUserObject();
			if (o instanceof MySearchAnalyzerIconData) {
				MySearchAnalyzerIconData data = (MySearchAnalyzerIconData) o;
				if (data.icon != null) {
					setIcon(data.icon);
				}
				// Gray applies only in exact mode, below the root and on unselected rows, so a
				// selected row keeps its selection colour.
				if (treeUtil.exact && data.position > 0 && data.isExcluded() && !sel) {
					setForeground(Color.GRAY);
				}
			}
			return this;
		}
	}
}
