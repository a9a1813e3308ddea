/*
 * A module tree that installs the renderer and the editor, hides its root, allows single selection
 * and listens to its own selection and expansion events. The renderer reads frame, detailed and
 * actionListener for every panel it draws. The expansion callbacks do nothing, and a selection
 * change only resets the cursor.
 */
package com.zalmelin.download;

import com.zalmelin.uiutil.MyTree;
import com.zalmelin.util.MyUtil;

import java.awt.event.ActionListener;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class MyDownloadTree extends MyTree implements TreeExpansionListener,
		TreeSelectionListener, TreeWillExpandListener {
	MyDownloadFrame frame;
	/**
	 * Copied into each panel's selectMode on every render.
	 */
	boolean detailed;
	/**
	 * Copied into each panel's checkListener on every render.
	 */
	ActionListener actionListener;
	private boolean active = true;

	public MyDownloadTree(final DefaultTreeModel model,
			MyDownloadFrame frame, boolean detailed) {
		super(model);
		
		this.frame = frame;
		this.detailed= detailed;

		MyDownloadTree tree = this;

		tree.setCellRenderer(new MyDownloadTree$IconCellRenderer(tree));
		tree.setCellEditor(new MyDownloadTree$MyTreeCellEditor(tree));

		tree.setShowsRootHandles(true);
		tree.setRootVisible(false);
		// Editing must be on, or the editor never shows the panel for mouse input.
		tree.setEditable(true); // editing uses MyTreeCellEditor, which shows
									// the renderer component
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(tree);
		tree.addTreeExpansionListener(tree);
		tree.addTreeWillExpandListener(tree);

	}

	/**
	 * TreeSelectionListener for DownloadTree
	 */
	public void valueChanged(TreeSelectionEvent e) {
		try {
			if (active == false)
				return;

		} catch (Throwable e1) {
			MyUtil.showException(e1);
		}

		MyUtil.setDefaultCursor(this);
	}

	public void treeExpanded(TreeExpansionEvent event) {
		
	}

	public void treeCollapsed(TreeExpansionEvent event) {
		
	}

	public void treeWillExpand(TreeExpansionEvent event) {
		
	}

	public void treeWillCollapse(TreeExpansionEvent event) {
		
	}

}
