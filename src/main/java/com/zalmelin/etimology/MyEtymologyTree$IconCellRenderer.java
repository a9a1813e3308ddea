/*
 * Renders every row of the etymology tree. A node holding a Boolean shows a translated "Retrieving
 * data..." text on this label. A node holding IconData returns that node's own prebuilt panel
 * after restyling its word label. An unselected current word is drawn white on dark green, a
 * selected row uses the look-and-feel selection colors, and any other row uses the plain tree
 * colors. The colors come from UIManager and are reloaded whenever the look and feel updates the
 * component.
 */
package com.zalmelin.etimology;

import com.zalmelin.util.MyUtil;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class MyEtymologyTree$IconCellRenderer extends JLabel implements TreeCellRenderer 
{
  private Color selectedTextColor;
  private Color textColor;
  private Color selectedBackgroundColor;
  private Color backgroundColor;

  public MyEtymologyTree$IconCellRenderer(MyEtymologyTree myTree) {
    loadColors();
  }

  private void loadColors() {
    selectedTextColor=UIManager.getColor("Tree.selectionForeground");
    textColor=UIManager.getColor("Tree.textForeground");
    selectedBackgroundColor=UIManager.getColor("Tree.selectionBackground");
    backgroundColor=UIManager.getColor("Tree.textBackground");
    UIManager.getColor("Tree.selectionBorderColor");
    // Keeps this label transparent so the placeholder text is drawn over the tree's own
    // background.
    setOpaque(false);
  }

  
  /**
   * JLabel's constructor calls updateUI, so loadColors also runs during super construction, and
   * again after each look-and-feel change.
   */
  @Override
  public void updateUI() {
    super.updateUI();
    loadColors();
  }
  

  @Override
  public Component getTreeCellRendererComponent(JTree tree, 
					  Object value,
					  boolean sel,
					  boolean expanded,
					  boolean leaf,
					  int row, 
					  boolean hasFocus) 
  {
    // The cast requires every node in the model to be a DefaultMutableTreeNode.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
    Object obj = node.getUserObject();
    if (obj instanceof Boolean) {
      setText(MyUtil.translate("Retrieving data")+"...");
    }
    if (obj instanceof MyEtymologyTree$IconData) {
      MyEtymologyTree$IconData idata = (MyEtymologyTree$IconData)obj;
      
      idata.wordLabel.setFont(tree.getFont());
      
      // The current-word highlight applies only when the row is not selected; a selected current
      // row falls into the next branch and gets the selection colors instead.
      if (!sel && idata.current) {
        idata.wordLabel.setForeground(Color.white);
        idata.wordLabel.setBackground(Color.green.darker());
        idata.wordLabel.setOpaque(true);
      }
      else if (sel) {
        idata.wordLabel.setForeground(selectedTextColor);
        idata.wordLabel.setBackground(selectedBackgroundColor);
        idata.wordLabel.setOpaque(true);
      }
      else {
        idata.wordLabel.setForeground(textColor);
        idata.wordLabel.setBackground(backgroundColor);
        idata.wordLabel.setOpaque(false);
      }

      // The same panel object is returned on every paint of this node and is also handed to the
      // cell editor and used for tooltip hit-testing.
      return idata.panel;
      
    } 
    else {
      return this;
    }
  }
}
