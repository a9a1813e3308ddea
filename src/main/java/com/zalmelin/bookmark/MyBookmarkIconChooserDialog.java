/*
 * Builds a tree from ICON_GROUPS with one node per group and one leaf per icon name, each leaf
 * carrying its translated label and loaded icon, and expands all rows. A leaf is accepted by OK or
 * by a double click, both through accept, which sets the result fields and hides the dialog. None
 * accepts with a null name; Cancel hides the dialog with accepted false. Because the dialog is
 * modal, the caller reads the fields after setVisible returns.
 */
package com.zalmelin.bookmark;

import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.util.MyUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Modal dialog that picks the icon of a bookmark category. After it closes, accepted tells whether
 * OK was pressed and selectedIconName holds the chosen icon name (null for no icon).
 */
public class MyBookmarkIconChooserDialog extends JDialog implements ActionListener {

	/** Icon groups: a group label followed by the icon names in it. */
	private static final String[][] ICON_GROUPS = {
		{"Symbols", "star", "heart", "cross", "dove", "crown", "lamp", "key", "book", "scroll", "candle"},
		{"Marks", "flag_red", "flag_green", "flag_blue", "flag_yellow", "pin", "check", "question", "exclamation"},
	};

	/**
	 * Cancel leaves this false, and so does closing the window, since no handler sets it then.
	 */
	public boolean accepted = false;
	public String selectedIconName = null;

	private MyBookmarkIconChooserTree tree;
	private MyButton okButton;
	private MyButton noIconButton;
	private MyButton cancelButton;

	public MyBookmarkIconChooserDialog(MyBookmarkCategoryAddDialog parent) {
		super(parent, MyUtil.translate("Icon"), true);

		// The root and the group nodes have an empty key, which getSelectedKey treats as "no
		// icon", so only leaves can be chosen.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(
				new MyBookmarkIconChooserTree.IconData("", "", null));
		for (int g = 0; g < ICON_GROUPS.length; g++) {
			DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(
					new MyBookmarkIconChooserTree.IconData("", MyUtil.translate(ICON_GROUPS[g][0]), null));
			// The loop starts at 1 because element 0 is the group label.
			for (int i = 1; i < ICON_GROUPS[g].length; i++) {
				String name = ICON_GROUPS[g][i];
				groupNode.add(new DefaultMutableTreeNode(
						new MyBookmarkIconChooserTree.IconData(name, MyUtil.translate(name), loadIcon(name))));
			}
			root.add(groupNode);
		}
		tree = new MyBookmarkIconChooserTree(new DefaultTreeModel(root));
		// getRowCount is read on every pass, so rows revealed by expanding an earlier row are
		// expanded as well.
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
		// a double click on an icon accepts it
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double click on a group, or with nothing selected, does nothing because
				// getSelectedKey gives null.
				if (e.getClickCount() == 2 && getSelectedKey() != null) {
					accept(getSelectedKey());
				}
			}
		});

		okButton = new MyButton(MyUtil.translate("OK"), SpecUtil.getOkIcon());
		noIconButton = new MyButton(MyUtil.translate("None"), SpecUtil.getEmptyIcon());
		cancelButton = new MyButton(MyUtil.translate("Cancel"), SpecUtil.getCancelIcon());
		okButton.addActionListener(this);
		noIconButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// Alignment 1 is FlowLayout.CENTER, with 20-pixel horizontal and 5-pixel vertical gaps.
		JPanel panelBottom = new JPanel(new FlowLayout(1, 20, 5));
		// OK goes first or last depending on isOkButtonFirst; Cancel and None keep their order
		// either way.
		if (MyUtil.isOkButtonFirst()) {
			panelBottom.add(okButton);
		}
		panelBottom.add(cancelButton);
		panelBottom.add(noIconButton);
		if (!MyUtil.isOkButtonFirst()) {
			panelBottom.add(okButton);
		}

		JScrollPane scroll = new JScrollPane(tree);
		scroll.setPreferredSize(new Dimension(280, 320));
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(panelBottom, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Icon of a category icon name, or the empty icon when the name has no image.
	 */
	public static ImageIcon loadIcon(String name) {
		ImageIcon icon = null;
		if (!MyUtil.isEmpty(name)) {
			// The file path comes from the name, for example "star" gives
			// images/bookmark/icon_star16.png.
			icon = MyUtil.loadIcon("images/bookmark/icon_" + name + "16.png");
		}
		// An empty name or an image that fails to load falls back to the empty 16-pixel icon.
		if (icon == null) {
			icon = SpecUtil.getEmptyIcon16();
		}
		return icon;
	}

	/**
	 * Key of the selected icon leaf, null for a group or no selection.
	 */
	private String getSelectedKey() {
		TreePath path = tree.getSelectionPath();
		if (path == null) {
			return null;
		}
		// The cast holds because the constructor builds the tree only from DefaultMutableTreeNode
		// nodes.
		Object o = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
		if (o instanceof MyBookmarkIconChooserTree.IconData) {
			String key = ((MyBookmarkIconChooserTree.IconData)o).key;
			if (!MyUtil.isEmpty(key)) {
				return key;
			}
		}
		return null;
	}

	private void accept(String name) {
		selectedIconName = name;
		accepted = true;
		setVisible(false);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			String key = getSelectedKey();
			// OK with no leaf selected shows a message and keeps the dialog open.
			if (key == null) {
				MyUtil.showMessage("", MyUtil.translate("You must fill in this field."), this);
				return;
			}
			accept(key);
		} else if (e.getSource() == noIconButton) {
			// None sets accepted true with a null name, which tells the caller "no icon" rather
			// than a cancel.
			accept(null);
		} else if (e.getSource() == cancelButton) {
			accepted = false;
			setVisible(false);
		}
	}
}
