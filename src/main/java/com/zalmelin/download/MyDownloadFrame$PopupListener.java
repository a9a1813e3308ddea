/*
 * Despite its name, no popup is shown. The listener reacts only to left-button releases on a
 * MyDownloadTree. It records that tree as the frame's selectedTree, and on a double click it
 * passes the selected node to showLicense.
 */
package com.zalmelin.download;

import com.zalmelin.util.MyUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MyDownloadFrame$PopupListener extends MouseAdapter {
	private MyDownloadFrame frame;
    public MyDownloadFrame$PopupListener(MyDownloadFrame frame) {
    	this.frame = frame;
	}

    @Override
    public void mousePressed(MouseEvent e) {
    }
	@Override
	public void mouseReleased(MouseEvent e) {
		MouseEvent mouse = e;
		if (mouse.getButton() == MouseEvent.BUTTON1) {
			final MyDownloadTree tree = (MyDownloadTree) mouse.getSource();
		    frame.selectedTree = tree;
		// selectedTree is updated on every left click, before the double-click check.
		int doubleClick = mouse.getClickCount();
		if (doubleClick == 2) {
			try {
			final TreePath selectedPath = tree.getSelectionPath();
			final DefaultMutableTreeNode selNode = MyDownloadTree.selectedNode( selectedPath );
			frame.showLicense(tree, selNode);
		} catch (Throwable ee) {
			MyUtil.showException(ee, frame);
		}
		}
		}
	}
}
