/*
 * Renders download-tree nodes. A node whose user object is IconData gets its own layout panel,
 * created lazily and cached in that IconData. Each call refreshes the panel from the tree's
 * listener and mode, the module, its price, the test flag and purchase date from the frame's site,
 * and the status text. Its width is fitted to the enclosing scroll pane. Any other node is drawn
 * by this panel's single label.
 */
package com.zalmelin.download;

import com.zalmelin.module.MyModulePrice;
import com.zalmelin.util.MyUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders the module items of the download tree.
 * 
 * NOT GENERAL: can be used only for DownloadTree !!!
 */
public class MyDownloadTree$IconCellRenderer extends JPanel implements
		TreeCellRenderer {

	private Color textForeground, textBackground;
	private JLabel label = new JLabel();
	private MyDownloadTree tree;

	public MyDownloadTree$IconCellRenderer(MyDownloadTree tree) {
		super();
		this.tree = tree;
		this.add(label);

		initColors();
	}

	private void initColors() {
		textForeground = Color.BLACK;
		textBackground = new Color(245, 245, 245);
	}

	/**
	 * Reapplies the fixed colors after Swing refreshes the UI.
	 */
	public void updateUI() {
		super.updateUI();
		initColors();
	}

	public Component getTreeCellRendererComponent(JTree tree,
			Object value, boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		try {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Object userObject = node.getUserObject();
			if (userObject instanceof MyDownloadTree$IconData)
			{
				MyDownloadItemLayout buffer = ((MyDownloadTree$IconData) userObject).layout;
				// Each node keeps one panel for good, so later calls only refresh it.
				if (buffer == null)
				{
					buffer = new MyDownloadItemLayout(
							this.tree.frame);
					((MyDownloadTree$IconData) userObject).layout = buffer;
				}

				// The listener and mode are copied on every call, so the panel picks up the tree's
				// current values.
				buffer.checkListener = this.tree.actionListener;
				buffer.selectMode =this.tree.detailed;

				MyDownloadTree$IconData iconData = (MyDownloadTree$IconData) node.getUserObject();
				buffer.tree = this.tree;
				buffer.treeNode = node;
				buffer.module = iconData.module;

				MyModulePrice modulePrice = null;
				boolean isTestModule = false;
				Date purchaseDate = null;

				modulePrice = buffer.downloadFrame.site
						.getModulePrice(buffer.module.id);
				isTestModule = buffer.downloadFrame.site
						.isTestModule(buffer.module.id);
				purchaseDate = buffer.downloadFrame.site
						.getPurchaseDate();

				buffer.showModule(buffer.module, isTestModule, modulePrice,
						purchaseDate);

				// The status text is the one the download task writes, such as "Unzip..." or
				// "Installed"; when empty, a single space is shown.
				if (MyUtil.isEmpty(iconData.text))
					buffer.priceLabel.setText(" ");
				else
					buffer.priceLabel.setText(iconData.text);

				// fit the layout width to the enclosing scroll pane
				if (this.tree != null) {
					Dimension dim = buffer.getPreferredSize();
					JScrollPane scrollPane = MyUtil
							.getEnclosingScrollPane(this.tree);
					if (scrollPane != null)
						dim.width = scrollPane.getWidth() - 80;
					buffer.setPreferredSize(dim);
					buffer.setSize(dim);
				}

				buffer.invalidate();
				buffer.repaint();

				return buffer;
			} else {
				label.setText(userObject.toString());
				label.setFont(tree.getFont());
				label.setForeground(textForeground);
				label.setBackground(textBackground);
				label.setOpaque(false);
				setOpaque(false);
				if (userObject instanceof MyDownloadTree$IconData) {
					MyDownloadTree$IconData iconData = (MyDownloadTree$IconData) userObject;
					if (expanded)
						label.setIcon(iconData.selectedIcon != null ? iconData.selectedIcon
								: iconData.icon);
					else
						label.setIcon(iconData.icon);
				} else {
					label.setIcon(null);
				}
			}
		} catch (Throwable e) {
			// The error is shown and this panel is returned as a fallback.
			MyUtil.showException(e);
		}

		return this;
	}

	@Override
	public void paintComponent(Graphics g) {
		Color bColor = textBackground;
		Icon currentI = label.getIcon();

		g.setColor(bColor);
		int offset = 0;
		if (currentI != null && label.getText() != null)
			offset = (currentI.getIconWidth() + label.getIconTextGap());

		// The background is filled from after the icon and gap: a 16-pixel icon with a 4-pixel gap
		// gives an offset of 20.
		g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);

	}

}
