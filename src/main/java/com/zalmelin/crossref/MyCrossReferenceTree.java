/*
 * Shows cross-references as a single-selection tree whose root is hidden, so the top-level items
 * act as roots. Selecting an IconData node expands its references into individual verses, collects
 * them in a MySearchDataStore and hands that to the owning panel's Bible view for display.
 * Hovering builds an HTML tooltip from the same expanded verses, adding verse text from the first
 * Bible database and any MyCommentary entry. Cells are drawn by
 * MyCrossReferenceTree$IconCellRenderer, and a mouse listener adjusts tooltip delays while the
 * pointer is over the tree.
 */
package com.zalmelin.crossref;

import com.zalmelin.bible.MyBibleDictTextUtil;
import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDbItem;
import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.db.MyRefDb;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.reg.MyRegUtil;
import com.zalmelin.search.MySearchDataStore;
import com.zalmelin.uiutil.MyToolTipManager2;
import com.zalmelin.uiutil.MyTree;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class MyCrossReferenceTree extends MyTree
	implements
		TreeExpansionListener,
		TreeSelectionListener,
		TreeWillExpandListener {

	/**
	 * When false, selection changes are ignored and no verses are loaded.
	 */
	private boolean loadOnSelect = true;
	
	private MyCrossReferencePanel panel;

	public MyCrossReferenceTree(DefaultTreeModel searchTreeModel, //
			MyCrossReferencePanel panel) {
		super(searchTreeModel);
		this.panel = panel;
		setCellRenderer(new MyCrossReferenceTree$IconCellRenderer(this));
		setShowsRootHandles(true);
		setRootVisible(false);

		getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		setEditable(false);
		addTreeSelectionListener(this);

		addTreeExpansionListener(this);
		addTreeWillExpandListener(this);

		this.addMouseListener(new MyCrossReferenceTree$MyCrossReferenceTreeMouseListener(this)); 
		
		// Registration is what makes the tooltip manager call getToolTipText for each hover
		// position.
		MyToolTipManager2.getInstance().registerComponent(this);
		
		
	}

	public String getToolTipText(MouseEvent e) {
		String folio = "";
		// Cleared on every call, before any early return, so no earlier hover item stays set.
		MyBibleDictTextUtil.hoverItem = null;
		try {
			boolean show = panel.bubbleHelpOn;
			// a held modifier key inverts the bubble help setting
			if ((AppUtil.keyState.lastModifiers & 1) != 0
					|| (AppUtil.keyState.lastModifiers & 2) != 0
					|| (AppUtil.keyState.lastModifiers & 8) != 0) {
				show = !show;
			}
			if (!show)
				return null;

			Point p = new Point(e.getX(), e.getY());
			int row = this.getRowForLocation(p.x, p.y);
			TreePath path = this.getPathForRow(row);
			// A point below the last row gives no path, and then no tooltip is shown.
			if (path == null)
				return null;
			DefaultMutableTreeNode n = selectedNode(path);
			if (!(n.getUserObject() instanceof MyCrossReferenceTree$IconData))
				return null;
			MyCrossReferenceTree$IconData idata = (MyCrossReferenceTree$IconData) n.getUserObject();

			MyBiblePanel biblePanel = panel.panels.bible;
			MyBibleDb db = biblePanel.panelUtil.getFirstDb();
			// If this panel's Bible view has no database, the reader panel's Bible view is used
			// instead; if neither has one, the result stays empty and null is returned.
			if (db == null){
				biblePanel = AppUtil.readerPanel.panels.bible;
				db = biblePanel.panelUtil.getFirstDb();
			}
			if (db != null) {
				MySearchDataStore searchDb = new MySearchDataStore();
				if (idata.refs != null) {
					MyVector expandedRanges = MyRefDb
							.expandRanges(idata.refs);
					for (int i = 0; i < expandedRanges.size(); i++) {
						VerseParam vp = (VerseParam) expandedRanges.get(i);
						searchDb.addRowWithoutTag(null, null, null, vp.book,
								vp.chapter, vp.verse);
					}
				}

				// display all verse text
				folio = "";
				for (int i = 0; i < searchDb.getRowCount(); i++) {
					int b = searchDb.getInt(i, "BOOK");
					int c = searchDb.getInt(i, "CHAPTER");
					int v = searchDb.getInt(i, "VERSE");
					Integer verseId = db.findVerseId(b, c, v);

					String title = MyBookUtil.formatReference(b, c, v);
					folio += "<b>" + title + "</b> ";

					// Verse text is added only when the database's module is registered; otherwise
					// a notice naming the database type is shown.
					if (MyRegUtil.registry.isRegistered(db.getModuleName())) {
						folio += db.getItemText(verseId, -1);
					} else {
						folio += "  " + db.getDbType() + "  "
								+ MyUtil.translate("Unregistered");
					}

					MyDictDbSQL db5 = (MyDictDbSQL) MyDbUtil
							.getDb("MyCommentary");
					if (db5 != null) {
						int itemId = db5.findCommentaryItem(b, c, v, -1);
						if (itemId != -1) {
							MyDbItem item = db5.getItem(itemId);
							folio += "<br><br><b>MyCommentary:</b><br><br>"; 
							folio += item.getText(); 
						}
					}

					folio += "<br>";
					// limit number of displayed results
					if (i > 20) {
						// The check runs after the append, so 22 verses (rows 0 to 21) are shown
						// before the ellipsis.
						folio += "....<br>";
						folio += "....<br>";
						break;
					}//if
				}//for

			}//if

			// An empty result becomes null so that no tooltip appears; any other result is
			// truncated and wrapped in HTML so the bold tags render.
			if (folio == null || "".equals(folio)) {
				folio = null;
			} else {
				String str = folio;
				str = MyUtil.truncate(str, 100);
				str = "<html><body> " + str + " </body></html>";
				folio = str;
			}

		} catch (Throwable e1) {
			MyUtil.showException(e1);
		}
		return folio;
	}

	public void treeExpanded(TreeExpansionEvent e) {
	}

	public void treeCollapsed(TreeExpansionEvent e) {
	}

	public void treeWillExpand(TreeExpansionEvent e) {
	}

	public void treeWillCollapse(TreeExpansionEvent e) {
	}

	public void valueChanged(TreeSelectionEvent e) {
		try {
			if(! loadOnSelect){
				return;
			}
			
			TreePath selPath = getSelectionPath();
			DefaultMutableTreeNode node = selectedNode(selPath);
			if (node == null)
				return;
			if (!(node.getUserObject() instanceof MyCrossReferenceTree$IconData))
				return;
			// The wait cursor is set only after all the early returns, so every path that sets it
			// also reaches the default-cursor reset at the end, including failures caught below.
			MyUtil.setWaitCursor(this);
			MyCrossReferenceTree$IconData idata = (MyCrossReferenceTree$IconData) node.getUserObject();

			// prepare data
			MySearchDataStore dataStore = new MySearchDataStore();
			if (idata.refs != null) {
				MyVector expandedRanges = MyRefDb
						.expandRanges(idata.refs);
				for (int i = 0; i < expandedRanges.size(); i++) {
					VerseParam vp = (VerseParam) expandedRanges.get(i);
					dataStore.addRowWithoutTag(null, null, null, vp.book,
							vp.chapter, vp.verse);
				}
			}

			// The dictionary text is cleared before the verses are shown, so it stays empty even
			// if showVerses fails.
			panel.panels.bible.dictText.clearText();
			try {
				// display all verse text
				panel.panels.bible.showVerses(0, 0, 0, null, dataStore,
						50, 0);
			} catch (Throwable e1) {
				// A failure in showing the verses is only traced, while other failures here go to
				// showException.
				MyUtil.printDeveloperTrace(e1);
			}
			
		} catch (Throwable e2) {
			MyUtil.showException(e2);
		}
		MyUtil.setDefaultCursor(this);
	}
	
	
}
