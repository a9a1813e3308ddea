/*
 * Renders each node of the cross-reference tree as an icon-and-text label, reusing this one
 * component for every cell. getTreeCellRendererComponent reads the node's user object and sets the
 * text, colors and icon. It also stores the selection state in a field, which paintComponent reads
 * to fill the background and draw a border behind the text only, leaving the icon area unpainted.
 * Colors come from the look and feel and are reloaded whenever updateUI runs.
 */
package com.zalmelin.crossref;

import com.zalmelin.util.MyUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

//	the class that draws the cells in the tree 
	// Note: A DefaultMutableTreeNode can contain IconData (a tree cell)
	// or Boolean (a placeholder shown while data is being retrieved) 

public class MyCrossReferenceTree$IconCellRenderer extends JLabel
	implements TreeCellRenderer {

	private  Color textForeground, textBackground;
	private  Color selectionForeground, selectionBackground;
	private boolean selected;
	private Color selectionBorderColor;

	public MyCrossReferenceTree$IconCellRenderer(MyCrossReferenceTree tree) {
		// Kept non-opaque so the label does not paint its whole bounds; paintComponent fills only
		// the area to the right of the icon.
		setOpaque(false);
		loadColors();
	}

	private void loadColors() {
		selectionForeground = UIManager.getColor("Tree.selectionForeground");
		textForeground = UIManager.getColor("Tree.textForeground");
		selectionBackground = UIManager.getColor("Tree.selectionBackground");
		textBackground = UIManager.getColor("Tree.textBackground");
		selectionBorderColor = UIManager.getColor("Tree.selectionBorderColor");
	}

	public void updateUI() {
		super.updateUI();
		loadColors();
	}

	public Component getTreeCellRendererComponent(
			JTree tree,
			Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		try{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Object obj = node.getUserObject();
			// The text comes from toString, so IconData nodes show their label with any count; a
			// Boolean placeholder's text is replaced just below.
			setText(obj.toString());
			
			if (obj instanceof Boolean) {
				setText(MyUtil.translate("Retrieving data") + "...");
			}  

			setFont(tree.getFont());
			setForeground(sel ? selectionForeground : textForeground);
			setBackground(sel ? selectionBackground : textBackground);
			selected = sel;

			if (obj instanceof MyCrossReferenceTree$IconData) {
				MyCrossReferenceTree$IconData idata = (MyCrossReferenceTree$IconData) obj;
				if (expanded)
					setIcon(idata.expandedIcon != null 
							? idata.expandedIcon : idata.icon);
				else
					setIcon(idata.icon);
			} else {
				setIcon(null);
			}
		}catch(Throwable e){
			// If the value is not a DefaultMutableTreeNode, the cast fails and is reported here,
			// and the component is still returned with its previous state.
			MyUtil.showException(e);
		}
		return this;
	}

	public void paintComponent(Graphics g) {
		Color  bColor = getBackground();
		Icon icon = getIcon();

		g.setColor(bColor);
		int offset = 0;
		if(icon != null && getText() != null) 
			offset = (icon.getIconWidth() + getIconTextGap());
		g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);

		if (selected) {
			g.setColor(selectionBorderColor);
			g.drawRect(offset, 0, getWidth()-1-offset, getHeight()-1);
		}

		super.paintComponent(g);
	}
}
