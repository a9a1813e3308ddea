/*
 * A JTree over a DefaultTreeModel with helpers for reading the selection, emptying a node,
 * refreshing every node and flattening a subtree. Each helper that touches the model casts it to
 * DefaultTreeModel and casts nodes to DefaultMutableTreeNode, so other node or model types throw
 * ClassCastException. The no-argument constructor starts with the sample model that JTree
 * supplies.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyVector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class MyTree extends JTree {
//------------------------------------------------------------
//ROUTINES
//------------------------------------------------------------
public MyTree() {
  super(getDefaultTreeModel());
}//cons
//------------------------------------------------------------
public MyTree(DefaultTreeModel treeModel) {
  super(treeModel);
}//
//------------------------------------------------------------
public static DefaultMutableTreeNode selectedNode(TreePath selectedNodePath) {
  // A null path, as when nothing is selected, yields null.
  if(selectedNodePath==null) {
    return null;
  }
  DefaultMutableTreeNode selectedNode=(DefaultMutableTreeNode)selectedNodePath.getLastPathComponent();
  return selectedNode;  
}//selectedNode
//------------------------------------------------------------
public final void clearChildren(DefaultMutableTreeNode parentNode) {
  // Any active edit is ended first, so the editor is not left on a node that is about to be
  // removed.
  if(this.isEditing()) {
    this.stopEditing();
  }
  // Child 0 is removed each time, so the rest shift down and the loop ends when none remain;
  // removing through the model notifies its listeners.
  while(parentNode.getChildCount()>0) {
    DefaultMutableTreeNode node=(DefaultMutableTreeNode)parentNode.getChildAt(0);
    ((DefaultTreeModel)this.getModel()).removeNodeFromParent(node);
  }
}//clearChildren
//------------------------------------------------------------
public final void refreshAllNodes() {
  DefaultTreeModel treeModel=(DefaultTreeModel)this.getModel();
  DefaultMutableTreeNode node0=(DefaultMutableTreeNode)treeModel.getRoot();
  refreshNode(node0);
}//refreshAllNodes
//------------------------------------------------------------
private void refreshNode(DefaultMutableTreeNode node) {
  DefaultTreeModel treeModel=(DefaultTreeModel)this.getModel();
  // nodeChanged makes the tree re-measure and repaint this node, and the recursion then covers
  // every descendant in pre-order.
  treeModel.nodeChanged(node);
  for(int i=0;i<node.getChildCount();i++) {    
    DefaultMutableTreeNode childNode=(DefaultMutableTreeNode)node.getChildAt(i);
    refreshNode(childNode);
  }
}//refreshNode
//------------------------------------------------------------
public final void collectNodes(DefaultMutableTreeNode node,MyVector allNodes) {
  // Pre-order: for a root with children A (holding A1) and B, the vector gets root, A, A1, B.
  allNodes.add(node);
  for(int i=0;i<node.getChildCount();i++) {
    collectNodes((DefaultMutableTreeNode)node.getChildAt(i),allNodes);
  }
}//collectNodes
//------------------------------------------------------------
//===========================================================
}
