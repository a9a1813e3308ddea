/*
 * Builds one result group of the search analyzer: a toolbar with settings and copy buttons, a
 * status label, and a scrollable tree whose root node reads "All hits". The owning
 * MySearchAnalyzerPanel is handed to the tree and receives both buttons' action events.
 * updateTitle turns the tree's option list into a slash-joined caption. Groups 1 and 2 show that
 * caption in a titled border and higher groups show it in the status label. The constructor calls
 * updateTitle last, once the tree and the titled border both exist.
 */
package com.zalmelin.searchanalyzer;

import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyToolBarButton;
import com.zalmelin.uiutil.MyToolbarSeparator;
import com.zalmelin.util.MyUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class MySearchAnalyzerGroupPanel extends JPanel {

	public MySearchAnalyzerTree tree;
	private DefaultTreeModel treeModel;
	public MyToolBarButton settingsButton;
	public MyToolBarButton copyButton;
	private JLabel statusLabel;
	private GridBagConstraints gridConstraints;

	/**
	 * Decides what goes in the toolbar, since only group 1 gets the help button, and where
	 * updateTitle puts its caption.
	 */
	private int groupNumber;

    private TitledBorder titledBorder;

	public MySearchAnalyzerGroupPanel(
		MySearchAnalyzerPanel saPanel,
		int groupNumber) {
		this.groupNumber = groupNumber;

		MySearchAnalyzerIconData rootData;

		// Count and total start at 0 and complete starts true, so until they are set the root
		// renders through toString as "All hits    (0)".
		String rootLabel = MyUtil.translate("All hits"); //$NON-NLS-1$
		rootData = new MySearchAnalyzerIconData(null, null, rootLabel);

		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(rootData);

		treeModel = new DefaultTreeModel(rootNode);

		tree = new MySearchAnalyzerTree(treeModel, saPanel, groupNumber);

		JScrollPane treeScrollPane = new JScrollPane(tree);
		// The width fits 25 "w" characters in the tree font plus 5 pixels, and the height is fixed
		// at 250.
		String counterString = MyUtil.repeatString("w", 25); //$NON-NLS-1$
		int counterStringWidth =
			MyUtil.stringWidth(counterString, tree.getFont(), tree);
		treeScrollPane.setPreferredSize(
			new Dimension(5 + counterStringWidth, 250));


		// The 22 by 22 fallback is used when SpecUtil.getCopyIcon returns null. Otherwise both
		// buttons take that icon's size, even though they show the settings and copy-all icons.
		int settingsButtonWidth = 22;
		int settingsButtonHeight = 22;

		if (SpecUtil.getCopyIcon() != null) {
			settingsButtonWidth = SpecUtil.getCopyIcon().getIconWidth();
			settingsButtonHeight = SpecUtil.getCopyIcon().getIconHeight();
		}

		Dimension settingsButtonDim =
			new Dimension(settingsButtonWidth, settingsButtonHeight);

		settingsButton =
			new MyToolBarButton(
				MyUtil.translate("Settings"), //$NON-NLS-1$
				SpecUtil.getSettingsIcon());
		settingsButton.addActionListener(saPanel);
		settingsButton.setPreferredSize(settingsButtonDim);
		settingsButton.setMinimumSize(settingsButtonDim);
		settingsButton.setMaximumSize(settingsButtonDim);

		copyButton =
			new MyToolBarButton(
				MyUtil.translate("Copy"), //$NON-NLS-1$
				SpecUtil.getCopyAllIcon());
		copyButton.addActionListener(saPanel);
		copyButton.setPreferredSize(settingsButtonDim);
		copyButton.setMinimumSize(settingsButtonDim);
		copyButton.setMaximumSize(settingsButtonDim);

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(settingsButton);
		toolBar.add(copyButton);
		// Only group 1 carries saPanel's shared help button, placed behind a separator.
		if (groupNumber == 1) {
			toolBar.add(new MyToolbarSeparator("SEPARATOR_BUBBLE"));
			toolBar.add(saPanel.bubbleHelpButton);
		}

		// The size is measured after all buttons are added, then pinned as preferred, minimum and
		// maximum so the toolbar keeps that size in its grid cell.
		Dimension toolBarDim =
			new Dimension(
				toolBar.getPreferredSize().width,
				toolBar.getPreferredSize().height);
		toolBar.setPreferredSize(toolBarDim);
		toolBar.setMinimumSize(toolBarDim);
		toolBar.setMaximumSize(toolBarDim);

		settingsButton.resetBorder();
		copyButton.resetBorder();

		statusLabel = new JLabel(" "); //$NON-NLS-1$

		gridConstraints = new GridBagConstraints();
		setLayout(new GridBagLayout());
		MyUtil.setDefaultConstraints(gridConstraints);

		// In row 0 the toolbar sits at its own size in column 0, and the status label in column 1
		// takes all spare width.
		gridConstraints.gridy = 0;
		gridConstraints.gridx = 0;
		gridConstraints.weightx = 0;
		gridConstraints.weighty = 0;
		gridConstraints.insets = new Insets(0, 0, 2, 0);
		add(toolBar, gridConstraints);

		gridConstraints.gridy = 0;
		gridConstraints.gridx = 1;
		gridConstraints.weightx = 1;
		gridConstraints.weighty = 0;
		gridConstraints.insets = new Insets(0, 2, 2, 0);
		add(statusLabel, gridConstraints);

		// The tree fills row 2 across both columns and takes all spare height. Fill and gridwidth
		// are reset afterwards because the same constraints object is reused.
		gridConstraints.gridy = 2;
		gridConstraints.gridx = 0;
		gridConstraints.gridwidth = 2;
		gridConstraints.weightx = 1;
		gridConstraints.weighty = 1;
		gridConstraints.insets = new Insets(0, 0, 0, 0);
		gridConstraints.fill = GridBagConstraints.BOTH;
		add(treeScrollPane, gridConstraints);
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.gridwidth = 1;
		
	    titledBorder = new TitledBorder(""); //$NON-NLS-1$
	 
	    // Groups 1 and 2 wrap the empty titled border around the panel's current border. Higher
	    // groups never attach titledBorder, and updateTitle sends their caption to statusLabel
	    // instead.
	    if (groupNumber <= 2) {
		    Border compoundBorder =
		    	    BorderFactory.createCompoundBorder(
		    	        titledBorder, getBorder());
		    	setBorder(compoundBorder);
	    }

	    updateTitle();
	    
	    // Fixes the whole panel's preferred size at 100 by 100, overriding what the grid layout
	    // would compute from the toolbar and tree.
	    setPreferredSize(new Dimension (100, 100));
	}
	
    /**
     * Builds the caption from tree.treeUtil.options in list order, mapping known keys to
     * translated names and passing unknown ones through unchanged. For example, options BOOK then
     * STEM give "Book/Stem", shown as "2) Book/Stem" for group 2. The cast requires every option
     * to be a String.
     */
    public final void updateTitle() {
	    MySearchAnalyzerTreeUtil treeUtil =
	    	tree.treeUtil;

    	String text = ""; //$NON-NLS-1$

    	for (int i = 0; i < treeUtil.options.size(); i++) {
    		String o2 =
    			(String) treeUtil.options.get(i);
    		if ("STEM".equals(o2)) { //$NON-NLS-1$
    			o2 = MyUtil.translate("Stem"); //$NON-NLS-1$
    		} else if ("WORD".equals(o2)) { //$NON-NLS-1$
    			o2 = MyUtil.translate("Word"); //$NON-NLS-1$
    		} else if ("STRONG".equals(o2)) { //$NON-NLS-1$
    			o2 = MyUtil.translate("Strong"); //$NON-NLS-1$
    		} else if ("STRONG2".equals(o2)) { //$NON-NLS-1$
    			o2 = MyUtil.translate("Strong"); //$NON-NLS-1$
    		} else if ("OLD_NEW".equals(o2)) { //$NON-NLS-1$
    			o2 = MyUtil.translate("OT-NT"); //$NON-NLS-1$
    		} else if ("BOOK".equals(o2)) { //$NON-NLS-1$
    			o2 = MyUtil.translate("Book"); //$NON-NLS-1$
    		} else if ("CHAPTER".equals(o2)) { //$NON-NLS-1$
    			o2 = MyUtil.translate("Chapter"); //$NON-NLS-1$
    		} else if ("VERSE".equals(o2)) { //$NON-NLS-1$
    			o2 = MyUtil.translate("Verse"); //$NON-NLS-1$
    		} else if ("BOOKCHAPTERVERSE".equals(o2)) { //$NON-NLS-1$
    			o2 = MyUtil.translate("Verse"); //$NON-NLS-1$
    		}

    		// The slash goes before each item except while the text is still empty, which normally
    		// means before every item but the first.
    		if (!"".equals(text)) { //$NON-NLS-1$
    			text = text + "/"; //$NON-NLS-1$
    		}

    		text = text + o2;
    	}

    	if (groupNumber <= 2) {
        	titledBorder.setTitle(groupNumber + ") " + text); //$NON-NLS-1$
        	// Repaints so the border draws its new title.
        	repaint();
    	} else {
        	statusLabel.setText(text);    		
    	}
    }
}
