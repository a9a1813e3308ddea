/*
 * Makes module nodes of the download tree editable and edits them by showing the renderer's panel,
 * so the module panel can take mouse input. Editing starts only on a mouse event over a node whose
 * user object is IconData. The edited value is the IconData of the selected node.
 */
package com.zalmelin.download;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * Overrides the default tree editor with ours.
 * 
 * NOT GENERAL: can be used only for DownloadTree !!!
 */
public class MyDownloadTree$MyTreeCellEditor extends AbstractCellEditor implements
		TreeCellEditor {

	private MyDownloadTree$IconCellRenderer renderer;

	private MyDownloadTree tree;

	public MyDownloadTree$MyTreeCellEditor(MyDownloadTree tree) {
		super();
		this.tree = tree;
		renderer = new MyDownloadTree$IconCellRenderer(tree);
	}

	public Object getCellEditorValue() {
		// The value comes from the tree's selection, not from the edited cell.
		DefaultMutableTreeNode node = MyDownloadTree.selectedNode(tree.getSelectionPath());
		MyDownloadTree$IconData iconData = (MyDownloadTree$IconData) node.getUserObject();
		return iconData;
	}

	public boolean isCellEditable(EventObject event) {
		boolean returnValue = false;
		// Keyboard and other non-mouse events never start editing.
		if (event instanceof MouseEvent) {
			// Gets the coordinates of the mouse click.
			MouseEvent mouseEvent = (MouseEvent) event;

			// Gets the path to a module under mouse.
			TreePath path = tree.getPathForLocation(mouseEvent.getX(),
					mouseEvent.getY());

			if (path != null) {
				Object node = path.getLastPathComponent();
				if ((node != null) && (node instanceof DefaultMutableTreeNode)) {
					DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) node;
					Object userObject = treeNode.getUserObject();
					returnValue = (userObject instanceof MyDownloadTree$IconData);
				}
			}
		}
		return returnValue;
	}

	public Component getTreeCellEditorComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row) {

		// Selected and focus are forced to true. Because the panel is cached in IconData, this
		// returns the same component the tree renders for that node.
		Component editor = renderer.getTreeCellRendererComponent(tree, value,
				true, expanded, leaf, row, true);

		return editor;
	}
}
