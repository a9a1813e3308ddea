/*
 * Expands every group node it is given, so the recommended-modules tree opens with each category
 * unfolded; the dialog constructor hands it to MyUtil.runOnEdt after the tree model is set.
 */
package com.zalmelin.download;

import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class MyDownloadRecommendedDialog$1 implements Runnable {

    private MyDownloadRecommendedDialog dialog;

    private final MyVector groups;

    MyDownloadRecommendedDialog$1(MyDownloadRecommendedDialog dialog, MyVector vector) {
        this.dialog = dialog;
        this.groups = vector;
    }

    public void run() {
        try {
            for (int i = 0; i < groups.size(); i++) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) groups
                        .get(i);
                // JTree.expandPath needs the full path, so one is built from the node's ancestors
                // back to the hidden root.
                TreePath path = new TreePath(node.getPath());
                dialog.tree.expandPath(path);
            }
        } catch (Throwable t) {
            MyUtil.showException(t, dialog);
        }
    }
}
