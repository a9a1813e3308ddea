/*
 * Picks the default dictionaries for Strong-number lookups (two Hebrew and two Greek slots), for
 * word lookups and for commentaries, and stores them in the application settings. The constructor
 * fills six combos from `MyDbUtil.dictDbs`, then sets each one from its settings key and arranges
 * them in three titled groups above an OK/Cancel row. On OK, `actionPerformed` writes all six
 * selections back under the same keys; Cancel leaves the settings untouched.
 */
package com.zalmelin.dialogs;

import com.zalmelin.db.MyDictDb;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyComboBox;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.util.MyUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public final class MyDictionarySelectionDialog extends MyDialog implements ActionListener {

	public MyDictionarySelectionDialog() {
		super(AppUtil.mainFrame, MyUtil.translate("Default dictionaries"), true);
		Container content = this.getContentPane();
		
		hebrew1Combo = new MyComboBox();
		hebrew2Combo = new MyComboBox();
		greek1Combo = new MyComboBox();
		greek2Combo = new MyComboBox();
		wordCombo = new MyComboBox();
		commentaryCombo = new MyComboBox();
		
		// Each combo receives a 40-character prototype display value for sizing.
		hebrew1Combo.setPrototypeDisplayValue(MyUtil.repeatString("X", 40));
		hebrew2Combo.setPrototypeDisplayValue(MyUtil.repeatString("X", 40));
		greek1Combo.setPrototypeDisplayValue(MyUtil.repeatString("X", 40));
		greek2Combo.setPrototypeDisplayValue(MyUtil.repeatString("X", 40));
		wordCombo.setPrototypeDisplayValue(MyUtil.repeatString("X", 40));
		commentaryCombo.setPrototypeDisplayValue(MyUtil.repeatString("X", 40));
		
		// Every combo starts with the same two pairs, so index 0 is the None entry and index 1 the
		// Default entry.
		hebrew1Combo.addPair("-", MyUtil.translate("None"));
		hebrew2Combo.addPair("-", MyUtil.translate("None"));
		greek1Combo.addPair("-", MyUtil.translate("None"));
		greek2Combo.addPair("-", MyUtil.translate("None"));
		wordCombo.addPair("-", MyUtil.translate("None"));
		commentaryCombo.addPair("-", MyUtil.translate("None"));

		hebrew1Combo.addPair("", MyUtil.translate("Default"));
		hebrew2Combo.addPair("", MyUtil.translate("Default"));
		greek1Combo.addPair("", MyUtil.translate("Default"));
		greek2Combo.addPair("", MyUtil.translate("Default"));
		wordCombo.addPair("", MyUtil.translate("Default"));
		commentaryCombo.addPair("", MyUtil.translate("Default"));

		// The first Hebrew and first Greek slots and the word and commentary combos start on
		// Default; the second Hebrew and Greek slots start on None.
		hebrew1Combo.setSelectedIndex(1);
		hebrew2Combo.setSelectedIndex(0);
		greek1Combo.setSelectedIndex(1);
		greek2Combo.setSelectedIndex(0);
		wordCombo.setSelectedIndex(1);
		commentaryCombo.setSelectedIndex(1);
		
		for (int i=0; i<MyDbUtil.dictDbs.size(); i++) {
			MyDictDb db = (MyDictDb)MyDbUtil.dictDbs.get(i);
			if (db == null) continue;
			// A STRONG database joins the Hebrew combos when indexed and the Greek combos when it
			// has definitions, so it can appear in both groups or in neither; any other database
			// goes either to the commentary combo (if usable) or to the word combo.
			if ("STRONG".equals(db.getFileName())) {
				if (db.isIndexed()) {
					hebrew1Combo.addPair(db.getName(), db.getName());
					hebrew2Combo.addPair(db.getName(), db.getName());
				}
				if (db.hasDefinitions()) {
					greek1Combo.addPair(db.getName(), db.getName());
					greek2Combo.addPair(db.getName(), db.getName());
				}
			} else {
				if (db.isUsable()) {
					commentaryCombo.addPair(db.getName(), db.getName());
				} else {
					wordCombo.addPair(db.getName(), db.getName());
				}
			}
		}
		
		// Each combo is then set from its settings key, with an empty string when the key is
		// missing; these keys are the same ones `actionPerformed` writes on OK.
		String hebrew1Name = AppUtil.settings.getProperty("DICTIONARY_SELECTION_HEBREW1", "");
		hebrew1Combo.setSelectedItem(hebrew1Name);
		String hebrew2Name = AppUtil.settings.getProperty("DICTIONARY_SELECTION_HEBREW2", "");
		hebrew2Combo.setSelectedItem(hebrew2Name);
		String greek1Name = AppUtil.settings.getProperty("DICTIONARY_SELECTION_GREEK1", "");
		greek1Combo.setSelectedItem(greek1Name);
		String greek2Name = AppUtil.settings.getProperty("DICTIONARY_SELECTION_GREEK2", "");
		greek2Combo.setSelectedItem(greek2Name);
		String wordName = AppUtil.settings.getProperty("DICTIONARY_SELECTION_WORD1", "");
		wordCombo.setSelectedItem(wordName);
		String commentaryName = AppUtil.settings.getProperty("DICTIONARY_SELECTION_CMT1", "");
		commentaryCombo.setSelectedItem(commentaryName);
		
		GridBagConstraints cons = new GridBagConstraints();
		
		JPanel strongPanel = new JPanel(new GridBagLayout());
		MyUtil.setDefaultConstraints(cons);
		// Labels sit in column 0 with weightx 0 and combos in column 1 with weightx 1, so only the
		// combos widen when the dialog grows.
		cons.anchor = GridBagConstraints.EAST;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weighty = 0;
		cons.gridy = 0; cons.gridx = 0;
		cons.weightx = 0;
		cons.insets = new Insets(10, 20, 0, 20);
		strongPanel.add(new JLabel(MyUtil.translate("Hebrew")), cons);
		cons.gridy = 0; cons.gridx = 1;
		cons.weightx = 1;
		cons.insets = new Insets(10, 5, 0, 20);
		strongPanel.add(hebrew1Combo, cons);
		// The second Hebrew combo sits in the row below the first with no label and no top inset,
		// so each pair of slots stacks tightly under one label.
		cons.gridy = 1; cons.gridx = 1;
		cons.weightx = 1;
		cons.insets = new Insets(0, 5, 0, 20);
		strongPanel.add(hebrew2Combo, cons);
		cons.gridy = 2; cons.gridx = 0;
		cons.weightx = 0;
		// The 20-pixel top inset separates the Greek group from the Hebrew pair above it.
		cons.insets = new Insets(20, 20, 0, 20);
		strongPanel.add(new JLabel(MyUtil.translate("Greek")), cons);
		cons.gridy = 2; cons.gridx = 1;
		cons.weightx = 1;
		cons.insets = new Insets(20, 5, 0, 20);
		strongPanel.add(greek1Combo, cons);
		cons.gridy = 3; cons.gridx = 1;
		cons.weightx = 1;
		cons.insets = new Insets(0, 5, 0, 20);
		strongPanel.add(greek2Combo, cons);
		TitledBorder strongBorder = new TitledBorder(MyUtil.translate("Dictionary selection for Strong numbers"));
		// The titled border wraps the panel's existing border instead of replacing it; the word
		// and commentary panels below do the same.
		strongPanel.setBorder(BorderFactory.createCompoundBorder(strongBorder, strongPanel.getBorder()));

		JPanel wordPanel = new JPanel(new GridBagLayout());
		MyUtil.setDefaultConstraints(cons);
		cons.anchor = GridBagConstraints.EAST;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weighty = 0;
		cons.gridy = 0; cons.gridx = 0;
		cons.weightx = 0;
		cons.insets = new Insets(10, 20, 0, 20);
		wordPanel.add(new JLabel(MyUtil.translate("Word")), cons);
		cons.gridy = 0; cons.gridx = 1;
		cons.weightx = 1;
		cons.insets = new Insets(10, 5, 0, 20);
		wordPanel.add(wordCombo, cons);
		TitledBorder wordBorder = new TitledBorder(MyUtil.translate("Dictionary selection for words"));
		wordPanel.setBorder(BorderFactory.createCompoundBorder(wordBorder, wordPanel.getBorder()));

		JPanel commentaryPanel = new JPanel(new GridBagLayout());
		MyUtil.setDefaultConstraints(cons);
		cons.anchor = GridBagConstraints.EAST;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weighty = 0;
		cons.gridy = 0; cons.gridx = 0;
		cons.weightx = 0;
		cons.insets = new Insets(10, 20, 0, 20);
		commentaryPanel.add(new JLabel(MyUtil.translate("Commentary")), cons);
		cons.gridy = 0; cons.gridx = 1;
		cons.weightx = 1;
		cons.insets = new Insets(10, 5, 0, 20);
		commentaryPanel.add(commentaryCombo, cons);
		TitledBorder commentaryBorder = new TitledBorder(MyUtil.translate("Commentaries"));
		commentaryPanel.setBorder(BorderFactory.createCompoundBorder(commentaryBorder, commentaryPanel.getBorder()));

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
		okButton = new MyButton(MyUtil.translate("Ok"), SpecUtil.getOkIcon());
		cancelButton = new MyButton(MyUtil.translate("Cancel"), SpecUtil.getCancelIcon());
		// macOS puts OK to the right of Cancel; other platforms put OK on the left.
		if (MyUtil.isMacOs()) buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		if (!MyUtil.isMacOs()) buttonPanel.add(okButton);
		// Both buttons get the wider preferred width and OK's height; for example, OK 80 and
		// Cancel 95 make both 95 wide.
		int max = okButton.getPreferredSize().width;
		if (max < cancelButton.getPreferredSize().width)
			max = cancelButton.getPreferredSize().width;
		Dimension newSize;
		newSize = new Dimension(max, okButton.getPreferredSize().height); okButton.setPreferredSize(newSize); okButton.setMaximumSize(newSize); okButton.setMinimumSize(newSize);
		newSize = new Dimension(max, okButton.getPreferredSize().height); cancelButton.setPreferredSize(newSize); cancelButton.setMaximumSize(newSize); cancelButton.setMinimumSize(newSize);

		JPanel panel = new JPanel(new GridBagLayout());

		MyUtil.setDefaultConstraints(cons);

		// The three groups are stacked in rows 0 to 2 with weighty 0 and fill BOTH, so they keep
		// their height but stretch to the dialog width.
		cons.gridy = 0; cons.gridx = 0;
		cons.weightx = 1;
		cons.weighty = 0;
		cons.insets = new Insets(15, 15, 0, 15);
		cons.fill = GridBagConstraints.BOTH;
		panel.add(strongPanel, cons);

		cons.fill = GridBagConstraints.NONE;
		cons.anchor = GridBagConstraints.WEST;

		cons.gridy = 1; cons.gridx = 0;
		cons.weightx = 1;
		cons.weighty = 0;
		cons.insets = new Insets(15, 15, 0, 15);
		cons.fill = GridBagConstraints.BOTH;
		panel.add(wordPanel, cons);

		cons.fill = GridBagConstraints.NONE;
		cons.anchor = GridBagConstraints.WEST;

		cons.gridy = 2; cons.gridx = 0;
		cons.weightx = 1;
		cons.weighty = 0;
		cons.insets = new Insets(15, 15, 0, 15);
		cons.fill = GridBagConstraints.BOTH;
		panel.add(commentaryPanel, cons);

		cons.fill = GridBagConstraints.NONE;
		cons.anchor = GridBagConstraints.WEST;

		// The button row goes at gridy 10, below the groups, and spans the rest of the row with
		// REMAINDER.
		cons.gridy = 10; cons.gridx = 0;
		cons.weighty = 0;
		cons.anchor = GridBagConstraints.CENTER;
		cons.insets = new Insets(15, 20, 5, 20);
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.fill = GridBagConstraints.HORIZONTAL;
		panel.add(buttonPanel, cons);

		cons.fill = GridBagConstraints.NONE;
		cons.gridwidth = 1;
		cons.anchor = GridBagConstraints.WEST;



		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		content.add("Center", panel);
		pack();
		MyUtil.fitWindow(this);
		this.setLocationRelativeTo(AppUtil.mainFrame);
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == okButton) {
				// Each selected item is cast to String and stored under the key it was read from
				// in the constructor, so reopening the dialog restores these choices.
				String hebrew1Name = (String)hebrew1Combo.getSelectedItem();
				AppUtil.settings.setProperty("DICTIONARY_SELECTION_HEBREW1", hebrew1Name);
				String hebrew2Name = (String)hebrew2Combo.getSelectedItem();
				AppUtil.settings.setProperty("DICTIONARY_SELECTION_HEBREW2", hebrew2Name);
				String greek1Name = (String)greek1Combo.getSelectedItem();
				AppUtil.settings.setProperty("DICTIONARY_SELECTION_GREEK1", greek1Name);
				String greek2Name = (String)greek2Combo.getSelectedItem();
				AppUtil.settings.setProperty("DICTIONARY_SELECTION_GREEK2", greek2Name);
				String wordName = (String)wordCombo.getSelectedItem();
				AppUtil.settings.setProperty("DICTIONARY_SELECTION_WORD1", wordName);
				String commentaryName = (String)commentaryCombo.getSelectedItem();
				AppUtil.settings.setProperty("DICTIONARY_SELECTION_CMT1", commentaryName);
				this.setVisible(false);
			}
			// Cancel only hides the dialog; no setting is written on this path.
			if (e.getSource() == cancelButton) {
				this.setVisible(false);
				return;
			}
		} catch (Throwable t) {
			MyUtil.showException(t);
		}
	}

	private MyButton okButton;
	private MyButton cancelButton;
	private MyComboBox hebrew1Combo;
	private MyComboBox hebrew2Combo;
	private MyComboBox greek1Combo;
	private MyComboBox greek2Combo;
	private MyComboBox wordCombo;
	private MyComboBox commentaryCombo;
	
}
