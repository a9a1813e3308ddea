/*
 * Shows a modal dialog for editing search options laid out by MySearchParameterLayout. The
 * constructor builds the layout and three buttons (OK or Search, Default and Cancel), then packs
 * the window, and showRelativeTo positions and opens it. Only OK writes the selected radio buttons
 * as codes into the layout's searchParam, sets confirmed and runs onSearch if one was given.
 * Cancel only hides the dialog, and Default only resets the selections.
 */
package com.zalmelin.search;

import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.util.MyUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class MySearchParameterDialog extends MyDialog implements
		ActionListener {
	/**
	 * Becomes true only when OK is pressed; nothing in this class sets it back to false.
	 */
	public boolean confirmed = false;
	private Container contentPane;
	private MyButton okButton;
	private MyButton defaultButton;
	private MyButton cancelButton;
	private JPanel mainPanel;

	private MySearchParameterLayout layout;

	private Runnable onSearch; // can be null

	public MySearchParameterDialog(Component parent, MySearchParam searchParam,
			boolean bibleMode, Runnable onSearch)
	{
		super(JOptionPane.getFrameForComponent(parent), "", true); // Modal

		this.onSearch = onSearch;

		contentPane = getContentPane();
		layout = new MySearchParameterLayout(searchParam, bibleMode);

		// ===Buttons
		JPanel myButtons =
				new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 2));

		// Without onSearch the confirming button reads Ok. With one it reads Search and shows the
		// Bible or dictionary search icon, chosen by bibleMode.
		if (onSearch == null) {
			okButton = new MyButton(
					MyUtil.translate("Ok"),
					SpecUtil.getOkIcon());
		} else {
			okButton = new MyButton(MyUtil.translate("Search"),
					bibleMode ? SpecUtil.getSearchIcon() :
							SpecUtil.getDictSearchIcon());
		}
		okButton.addActionListener(this);
		defaultButton = new MyButton("  " +
				MyUtil.translate("Default")
				+ "  ", null);
		defaultButton.addActionListener(this);
		cancelButton = new MyButton(
				MyUtil.translate("Cancel"),
				SpecUtil.getCancelIcon());
		cancelButton.addActionListener(this);

		// MyUtil.isOkButtonFirst decides whether OK comes before or after Default and Cancel.
		if (MyUtil.isOkButtonFirst()) {
			myButtons.add(okButton);
		}
		myButtons.add(defaultButton);
		myButtons.add(cancelButton);

		if (!MyUtil.isOkButtonFirst()) {
			myButtons.add(okButton);
		}

		// +++ Make buttons equally wide
		int w0 = 0;
		// All three buttons get the widest preferred width and the height of OK; for example,
		// widths 80, 95 and 70 make each button 95 wide.
		w0 = okButton.getPreferredSize().width;
		if (w0 < defaultButton.getPreferredSize().width) {
			w0 = defaultButton.getPreferredSize().width;
		}
		if (w0 < cancelButton.getPreferredSize().width) {
			w0 = cancelButton.getPreferredSize().width;
		}
		Dimension pref = new Dimension(w0,
				okButton.getPreferredSize().height);
		okButton.setPreferredSize(pref);
		okButton.setMaximumSize(pref);
		okButton.setMinimumSize(pref);
		defaultButton.setPreferredSize(pref);
		defaultButton.setMaximumSize(pref);
		defaultButton.setMinimumSize(pref);
		cancelButton.setPreferredSize(pref);
		cancelButton.setMaximumSize(pref);
		cancelButton.setMinimumSize(pref);
		// ---

		GridBagConstraints c = new GridBagConstraints();

		// Main panel
		mainPanel = new JPanel(new GridBagLayout());
		MyUtil.setDefaultConstraints(c);
		c.anchor = GridBagConstraints.EAST;

		int baseY = 0;
		baseY = 1;

		// Layouts
		c.gridy = baseY;
		c.gridx = 0;
		c.weightx = 1;
		c.weighty = 0;
		c.insets = new Insets(2, 4, 2, 4);
		c.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(layout.mainPanel, c);

		// OK, cancel buttons
		c.fill = GridBagConstraints.NONE;
		c.gridy = 15;
		c.gridx = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5, 5, 5, 5);
		c.weighty = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(myButtons, c);
		c.gridwidth = 1;

		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;

		c.gridwidth = 1;

		// Set border
		mainPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createRaisedBevelBorder(),
				mainPanel.getBorder()));
		// Each compound call wraps the current border. The lowered bevel ends up outermost, the
		// raised bevel inside it, and the panel's original border innermost.
		mainPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLoweredBevelBorder(),
				mainPanel.getBorder()));

		contentPane.add("Center", mainPanel);

		// Pressing Enter in the dialog triggers OK.
		this.getRootPane().setDefaultButton(okButton);

		this.validate();
		this.setTitle(MyUtil.translate("Parameters"));
		this.pack();
		MyUtil.fitWindow(this);
	} // constructor

	// ------------------------------

	public final void showRelativeTo(Component relativeTo) {
		// Because the dialog is modal, setVisible(true) blocks until a button hides it, so
		// confirmed can be read once this returns.
		this.setLocationRelativeTo(relativeTo);
		this.setVisible(true);
	}

	// ------------------------------

	public final void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource() == okButton) {
				confirmed = true;
				// Each group maps its selected button to a code, or to an empty string when none
				// is selected. An empty code makes the matching MySearchParam predicates and
				// isDefault return false.
				layout.searchParam.wordMode =
						layout.wordStartButton.isSelected() ? "WORDSTART"
								: layout.wordExactButton.isSelected() ?
										"WORDEXACT" : layout.wordPortionButton
										.isSelected() ? "WORDPORTION" : "";
				layout.searchParam.accentMode =
						layout.accentsButton.isSelected() ? "WITHACCENTS"
								: layout.noAccentsButton.isSelected() ?
										"WITHOUTACCENTS" : "";
				layout.searchParam.whereMode =
						layout.inTextButton.isSelected() ? "WHERETEXT"
								: layout.inEntryButton.isSelected() ?
										"WHEREENTRY" : layout.inTransliterationButton
										.isSelected() ? "WHERETRANSLITERATION" : "";
				layout.searchParam.scopeMode =
						layout.entireBibleButton.isSelected() ? "ENTIRE"
								: layout.newTestamentButton.isSelected() ? "NEW"
										: layout.oldTestamentButton.isSelected() ?
												"OLD" : "";

				// The dialog is hidden before onSearch runs, so the search starts after the dialog
				// has closed.
				setVisible(false);

				if (onSearch != null) {
					onSearch.run();
				}
			}
			if (event.getSource() == cancelButton) {
				setVisible(false);
			}

			if (event.getSource() == defaultButton) {
				// Restores the selections that match MySearchParam's defaults; nothing is written
				// to searchParam until OK is pressed.
				layout.wordStartButton.setSelected(true);
				layout.accentsButton.setSelected(true);
				layout.entireBibleButton.setSelected(true);
				layout.inTextButton.setSelected(true);
			}

		} catch (Throwable t) {
			MyUtil.showException(t);
		}
	}

} // class MySearchParameterDialog extends MyDialog
