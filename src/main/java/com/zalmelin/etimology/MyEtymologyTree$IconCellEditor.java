/*
 * Acts as the tree's cell editor so that clicks can reach the widgets inside a word row. Editing
 * starts only for a mouse event that lands on a node whose user object is an IconData. The editor
 * component is whatever the owning tree's renderer returns for that node, drawn as selected and
 * focused. For an IconData node, this is the node's prebuilt row panel, so its checkbox and
 * buttons become live while editing. getCellEditorValue returns null, so editing leaves no value
 * behind.
 */
package com.zalmelin.etimology;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

public class MyEtymologyTree$IconCellEditor extends AbstractCellEditor implements TreeCellEditor {

  
  
    public MyEtymologyTree$IconCellEditor(MyEtymologyTree myTree) {
		tree=myTree;
	}

	private MyEtymologyTree tree;
	
	@Override
	public Object getCellEditorValue() {
      return null;
    }

    @Override
    public boolean isCellEditable(EventObject event) {
    	
      boolean returnValue = false;

      if (event instanceof MouseEvent) {
    	  
        MouseEvent mouseEvent = (MouseEvent)event;

        // Uses the owning tree stored by the constructor rather than the event source, so the
        // editor must be built with its tree.
        TreePath path = tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
        
        if (path != null) {
        	
          Object node = path.getLastPathComponent();
          
          if ((node != null) && (node instanceof DefaultMutableTreeNode)) {
        	  
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)node;
            Object userObject = treeNode.getUserObject();
            
            returnValue = (userObject instanceof MyEtymologyTree$IconData);
            
          }
        }
      }

      return returnValue;
    }

    @Override
    public Component getTreeCellEditorComponent(JTree tree, 
                                              Object value,
                                              boolean selected,
                                              boolean expanded, 
                                              boolean leaf, 
                                              int row) {
      // The JTree parameter shadows the field, hence this.tree to reach the shared renderer;
      // passing true for selected and hasFocus makes the editor look like a selected row.
      Component comp=this.tree.cellRenderer.getTreeCellRendererComponent(tree,value,true,expanded,leaf,row,true);
      return comp;
    }

} // class
