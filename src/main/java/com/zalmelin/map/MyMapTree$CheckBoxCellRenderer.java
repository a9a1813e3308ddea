/*
 * Draws tree nodes whose user object is checkbox node data as one reused JCheckBox showing the
 * data's label and checked state, and hands every other node to a plain DefaultTreeCellRenderer.
 * The tree passed in becomes the checkbox's action listener, so a click on the checkbox reaches
 * MyMapTree.actionPerformed.
 */
package com.zalmelin.map;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class MyMapTree$CheckBoxCellRenderer implements TreeCellRenderer
{
  public JCheckBox checkBox;
  private DefaultTreeCellRenderer defaultRenderer;
  private Color selectionColor, backgroundColor;

  public MyMapTree$CheckBoxCellRenderer(MyMapTree tree) {
    this.checkBox = new JCheckBox();
    this.defaultRenderer = new DefaultTreeCellRenderer();
    updateColors();

    this.checkBox.addActionListener(tree); 
    Font font;
    if ((font = UIManager.getFont("Tree.font")) != null) {
      this.checkBox.setFont(font);
    }
    Boolean bool = (Boolean)UIManager.get("Tree.drawsFocusBorderAroundIcon");
    // A missing Tree.drawsFocusBorderAroundIcon entry counts as false.
    this.checkBox.setFocusPainted((bool != null) && (bool.booleanValue()));
  }

  /**
   * Re-reads the look-and-feel colors; MyMapTree.updateUI calls this after a look-and-feel change.
   */
  public final void updateColors() {
    this.selectionColor = UIManager.getColor("Tree.selectionBackground");
    this.backgroundColor = UIManager.getColor("Tree.textBackground");
    this.checkBox.setOpaque(false);
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    Object userObject;
    // value is cast to DefaultMutableTreeNode before the type test, so the tree model must use
    // that node class.
    if ((userObject = ((DefaultMutableTreeNode)value).getUserObject()) instanceof MyMapTree$CheckBoxNodeData) {
      String text = tree.convertValueToText(value, selected, expanded, leaf, row, false);
      this.checkBox.setText(text);
      this.checkBox.setSelected(false);
      this.checkBox.setEnabled(tree.isEnabled());
      if (selected) {
        this.checkBox.setBackground(this.selectionColor);
      } else {
        this.checkBox.setBackground(this.backgroundColor);
      }
      if (
        (value != null) && 
        ((value instanceof DefaultMutableTreeNode))) {
        MyMapTree$CheckBoxNodeData nodeData =
          (MyMapTree$CheckBoxNodeData)userObject;
        // The node data's label and checked state replace the converted text and the cleared state
        // set above.
        this.checkBox.setText(nodeData.label);
        this.checkBox.setSelected(nodeData.selected);
      }

      return this.checkBox; }
    return 
      this.defaultRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
  }
}
