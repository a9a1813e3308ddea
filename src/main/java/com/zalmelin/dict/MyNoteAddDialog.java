package com.zalmelin.dict;

import com.zalmelin.bible.MyPanels;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.uiutil.MyTextField;
import com.zalmelin.util.MyUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal dialog that adds or edits an entry of the user's note database: a note of MyNote.db (a
 * title) or a commentary note of MyCommentary.db (keyed by a verse). A new entry may get its first
 * text here; existing text is edited in the note panel.
 */
public class MyNoteAddDialog extends MyDialog implements ActionListener {

	private MyDictDbSQL db;
	private int itemId;
	private boolean showInPanel;
	private MyTextField titleField;
	private MyTextField verseField;
	private JTextArea textArea;
	private MyButton okButton;
	private MyButton deleteButton;
	private MyButton cancelButton;

	/**
	 * itemId -1 makes a new entry (for a commentary, the verse's existing entry is edited when there
	 * is one). With showInPanel the entry is shown in the note panel afterwards.
	 */
	public MyNoteAddDialog(Component parent, String title, MyDictDbSQL db, int itemId, String verseDisplay, boolean showInPanel) {
		super(JOptionPane.getFrameForComponent(parent), "", true);
		this.db = db;
		this.itemId = itemId;
		this.showInPanel = showInPanel;
		boolean commentary = db.isUsable();

		if (this.itemId == -1 && commentary && !MyUtil.isEmpty(verseDisplay)) {
			VerseParam vp = parseVerse(verseDisplay);
			if (vp != null) this.itemId = db.findCommentaryItem(vp.book, vp.chapter, vp.verse, -1);
		}
		if (title == null && this.itemId != -1) title = db.getItem(this.itemId).getName();

		setTitle((commentary ? MyUtil.translate("Commentary") : MyUtil.translate("Note")) + " / "
			+ (this.itemId == -1 ? MyUtil.translate("New") : MyUtil.translate("Properties")));

		titleField = new MyTextField(30);
		titleField.setText(title == null ? "" : title);
		verseField = new MyTextField(20);
		verseField.setText(verseDisplay == null ? "" : verseDisplay);
		textArea = new JTextArea(8, 40);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);

		JPanel fields = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		MyUtil.setDefaultConstraints(c);
		c.insets = new Insets(5, 5, 0, 5);
		c.anchor = GridBagConstraints.WEST;
		int row = 0;
		if (commentary) {
			c.gridy = row++;
			fields.add(new JLabel(MyUtil.translate("Verse") + ":"), c);
			c.gridx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			fields.add(verseField, c);
			c.gridx = 0;
			c.fill = GridBagConstraints.NONE;
		}
		else {
			c.gridy = row++;
			fields.add(new JLabel(MyUtil.translate("Title") + ":"), c);
			c.gridx = 1;
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			fields.add(titleField, c);
			c.gridx = 0;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
		}
		if (this.itemId == -1) {
			c.gridy = row++;
			c.gridwidth = 2;
			fields.add(new JLabel(MyUtil.translate("Text") + ":"), c);
			c.gridy = row++;
			c.weightx = 1;
			c.weighty = 1;
			c.fill = GridBagConstraints.BOTH;
			fields.add(new JScrollPane(textArea), c);
		}

		okButton = new MyButton(MyUtil.translate("OK"), SpecUtil.getOkIcon());
		okButton.addActionListener(this);
		deleteButton = new MyButton(MyUtil.translate("Delete"), SpecUtil.getDeleteIcon());
		deleteButton.addActionListener(this);
		deleteButton.setEnabled(this.itemId != -1);
		cancelButton = new MyButton(MyUtil.translate("Cancel"), SpecUtil.getCancelIcon());
		cancelButton.addActionListener(this);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
		if (MyUtil.isOkButtonFirst()) buttons.add(okButton);
		buttons.add(deleteButton);
		buttons.add(cancelButton);
		if (!MyUtil.isOkButtonFirst()) buttons.add(okButton);

		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		MyUtil.fitWindow(this);
	}

	/**
	 * The first verse reference of the text (e.g. "John 3:16"), or null.
	 */
	private static VerseParam parseVerse(String s) {
		VerseParam vp = new VerseParam();
		vp.parseListAndNote(s, false);
		return (vp.book == 0 || vp.chapter == 0) ? null : vp;
	}

	/**
	 * Shows the dialog; it is modal, so this returns once it is closed.
	 */
	public final void showDialog() {
		setLocationRelativeTo(AppUtil.mainFrame);
		setVisible(true);
	}

	/**
	 * Writes the entry in one exclusive transaction: item (title), first text, and for a
	 * commentary the verse it belongs to.
	 */
	private boolean save() {
		VerseParam vp = null;
		String title = titleField.getText().trim();
		if (db.isUsable()) {
			vp = parseVerse(verseField.getText());
			if (vp == null) {
				MyUtil.showMessage(MyUtil.translate("Verse") + ": " + verseField.getText() + "?");
				return false;
			}
			title = vp.toDisplayString();
		}
		else if (MyUtil.isEmpty(title)) {
			MyUtil.showMessage(MyUtil.translate("Title") + "?");
			return false;
		}
		boolean isNew = itemId == -1;
		db.beginExclusive();
		try {
			itemId = db.saveItem(isNew ? 0 : itemId, title, -1, false);
			if (isNew && !MyUtil.isEmpty(textArea.getText())) {
				db.saveItemContent(itemId, MyUtil.textToHtml(textArea.getText()));
			}
			if (vp != null) db.saveCommentary(itemId, vp.book, vp.chapter, vp.verse, vp.endVerse);
			db.commit();
		}
		catch (Throwable t) {
			db.rollback();
			if (isNew) itemId = -1;
			MyUtil.showException(t, this);
			return false;
		}
		return true;
	}

	private boolean delete() {
		int answer = MyUtil.askYesNo(MyUtil.translate("Delete"),
			MyUtil.translate("Are you sure you want to delete this item and all of the related ones?"), this);
		if (answer != JOptionPane.YES_OPTION) return false;
		db.beginExclusive();
		try {
			db.deleteItem(itemId, true, true);
			db.commit();
		}
		catch (Throwable t) {
			db.rollback();
			MyUtil.showException(t, this);
			return false;
		}
		itemId = -1;
		return true;
	}

	/**
	 * The note panel reloads its list, and shows the saved entry when asked to.
	 */
	private void refreshNotePanel() {
		MyPanels panels = AppUtil.readerPanel == null ? null : AppUtil.readerPanel.panels;
		if (panels == null || panels.secondDictPanel == null) return;
		MyDictPanel notePanel = panels.secondDictPanel;
		if (showInPanel && itemId != -1) {
			notePanel.tabbedPaneChangeListener.enabled = false;
			notePanel.selectDict(MyDictPanel.dictKey(db));
			notePanel.tabbedPaneChangeListener.enabled = true;
			notePanel.showEntry(itemId);
		}
		notePanel.refreshContent();
		// Shown once the list holds the entry: the tab opens a new note when it finds the list empty.
		if (showInPanel && itemId != -1) AppUtil.readerPanel.showNoteTab();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == okButton) {
				if (!save()) return;
				setVisible(false);
				refreshNotePanel();
			}
			if (e.getSource() == deleteButton) {
				if (!delete()) return;
				setVisible(false);
				refreshNotePanel();
			}
			if (e.getSource() == cancelButton) {
				setVisible(false);
			}
		}
		catch (Throwable t) {
			MyUtil.showException(t);
		}
	}
}
