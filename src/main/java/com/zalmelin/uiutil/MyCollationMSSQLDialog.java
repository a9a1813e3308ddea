/*
 * Handles a dialog with three combo boxes, each paired with a text area, plus OK and Cancel
 * buttons. When a combo fires an action, the matching method scans the collationTable's help
 * collations for the row whose name equals the selected item. It then shows that row's description
 * in the paired text area. OK and Cancel set confirmed to true or false and hide the dialog, and
 * any exception while handling an event is shown through MyUtil.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyDbTable;
import com.zalmelin.util.MyUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class MyCollationMSSQLDialog extends MyDialog implements
		ActionListener {

	// ============================================================================
	// === PRIVATE DATA
	// ============================================================================
	private MyButton okButton;
	private MyButton cancelButton;
	private MyComboBox primaryCombo;
	private MyComboBox secondaryCombo;
	private MyComboBox tertiaryCombo;
	private MyTextArea primaryDescription;
	private MyTextArea secondaryDescription;
	private MyTextArea tertiaryDescription;
	private MyDbTable collationTable;

	/**
	 * True when the dialog was closed with OK, false when closed with Cancel.
	 */
	private boolean confirmed;

	// ============================================================================
	// === METHOD
	// ============================================================================
	final private void installWindowListener() {

		// The selected item is cast to String, so every entry in the primary combo must be a
		// String.
		String selected = (String) this.primaryCombo.getSelectedItem();

		// The loop does not stop at a match, so when several rows share a name the last row's
		// description wins. With no match, the text area keeps its previous text.
		for (int i = 0; i < this.collationTable.getHelpCollations().getRowCount(); i++) {
			String s = this.collationTable.getHelpCollations().getString(i,
					"name");
			if (s.equals(selected)) {
				String desc = this.collationTable.getHelpCollations()
						.getString(i, "description");
				primaryDescription.setText(desc);
			}
		}
	}

	final private void updateSecondaryDescription() {

		String selected = (String) this.secondaryCombo.getSelectedItem();

		// Same scan as for the primary combo, but it writes into the secondary text area.
		for (int i = 0; i < this.collationTable.getHelpCollations().getRowCount(); i++) {
			String s = this.collationTable.getHelpCollations().getString(i,
					"name");
			if (s.equals(selected)) {
				String desc = this.collationTable.getHelpCollations()
						.getString(i, "description");
				secondaryDescription.setText(desc);
			}
		}
	}

	final private void updateTertiaryDescription() {

		String selected = (String) this.tertiaryCombo.getSelectedItem();

		// Same scan again for the tertiary combo and its text area.
		for (int i = 0; i < this.collationTable.getHelpCollations().getRowCount(); i++) {
			String s = this.collationTable.getHelpCollations().getString(i,
					"name");
			if (s.equals(selected)) {
				String desc = this.collationTable.getHelpCollations()
						.getString(i, "description");
				tertiaryDescription.setText(desc);
			}
		}
	}

	@Override
	final public void actionPerformed(ActionEvent ev) {
		try {
			// The checks are independent ifs on one source, so at most one branch applies for a
			// given event.
			if (ev.getSource() == okButton) {
				this.confirmed = true;
				setVisible(false);
			}
			if (ev.getSource() == cancelButton) {
				this.confirmed = false;
				setVisible(false);
			}
			if (ev.getSource() == primaryCombo) {
				installWindowListener();
			}
			if (ev.getSource() == secondaryCombo) {
				updateSecondaryDescription();
			}
			if (ev.getSource() == tertiaryCombo) {
				updateTertiaryDescription();
			}

		} catch (Throwable t) {
			MyUtil.showException(t);
		}
	}

}
