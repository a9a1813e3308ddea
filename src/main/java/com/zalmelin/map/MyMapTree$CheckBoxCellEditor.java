/*
 * Lets the user toggle a checkbox tree node in place. It draws the edited cell with its own
 * CheckBoxCellRenderer, ends the edit as soon as the checkbox changes, and returns new node data
 * built from the checkbox state and the selected node's user object. Editing only starts from
 * mouse events over nodes that hold checkbox data.
 */
package com.zalmelin.map;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

public class MyMapTree$CheckBoxCellEditor extends AbstractCellEditor
  implements TreeCellEditor
{
  /**
   * A separate instance from the tree's renderer; its checkbox is the only one
   * MyMapTree.actionPerformed reacts to.
   */
  MyMapTree$CheckBoxCellRenderer renderer;
  private MyMapTree tree;

  public MyMapTree$CheckBoxCellEditor(MyMapTree tree)
  {
    this.tree = tree;
    this.renderer = new MyMapTree$CheckBoxCellRenderer(tree);

    // finish editing as soon as the checkbox changes
    this.renderer.checkBox.addItemListener
      (new ItemListener() {
         public void itemStateChanged(ItemEvent event) {
           if (stopCellEditing()) {
             fireEditingStopped();
           }
         }
       });
  }

  public Object getCellEditorValue() {
    MyMapTree$CheckBoxNodeData selectedData;
    // Takes the user object from the selected node, so the edited row must also be the selected
    // row; the tree's single-selection mode keeps this to one node.
    selectedData = (MyMapTree$CheckBoxNodeData)MyMapTree.selectedNode(this.tree.getSelectionPath()).getUserObject();
    MyMapTree$CheckBoxCellRenderer cellRenderer =
      this.renderer;
    JCheckBox checkBox = cellRenderer.checkBox;
    MyMapTree$CheckBoxNodeData editedData =
      new MyMapTree$CheckBoxNodeData(checkBox.getText(), selectedData.userObject, 
      checkBox.isSelected());

    return editedData;
  }

  public boolean isCellEditable(EventObject eventObject) {
    boolean editable = false;
    // Keyboard or programmatic edit requests are not mouse events, so they never start editing.
    if ((eventObject instanceof MouseEvent)) {
      MouseEvent mouseEvent = (MouseEvent)eventObject;
      TreePath treePath;
      Object lastPathComponent;
      if (((treePath = 
        this.tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY())) != null) &&
        
        ((lastPathComponent = treePath.getLastPathComponent()) != null) &&
        ((lastPathComponent instanceof DefaultMutableTreeNode)))
      {
        DefaultMutableTreeNode node =
          (DefaultMutableTreeNode)lastPathComponent;
        Object userObject;
        if ((userObject = node.getUserObject()) != null) {
          if ((userObject instanceof MyMapTree$CheckBoxNodeData))
            editable = true; 
        } } }
    return editable;
  }

  public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row)
  {
    // Passing true for selected and hasFocus draws the edited cell as selected, whatever the
    // tree's own selection state.
    Component component = this.renderer.getTreeCellRendererComponent(tree, value, true, expanded, leaf, row, true);

    return component;
  }
}
