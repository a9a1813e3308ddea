/*
 * Builds and shows the text field's context menu on the platform's popup trigger. A fresh
 * JPopupMenu and fresh items are made on every trigger and stored in the field's public item
 * fields, with the field as their action listener. MyTextField.actionPerformed then tells the
 * clicked item apart by comparing the event source against those fields. Read-only fields get only
 * Copy and Copy all.
 */
package com.zalmelin.uiutil;

import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.util.MyUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.Caret;

public class MyTextField$PopupListener extends MouseAdapter {

	private MyTextField textField;

	public MyTextField$PopupListener(MyTextField textField) {
		super();
		this.textField = textField;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	/**
	 * Both press and release call this, since platforms differ on which of the two is the popup
	 * trigger.
	 */
	private void showPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			textField.requestFocus();

			MyTextField f = this.textField;

			f.popupMenu = new JPopupMenu();

			Caret caret = f.getCaret();
			// Dot and mark differ only while text is selected, so comparing them decides whether
			// the selection-based items are enabled.
			int caretPos = caret.getDot();
			int markPos = caret.getMark();


			if (f.isEditable()) {
				f.cutItem = new JMenuItem();
				f.cutItem.setText(MyUtil.translate("Cut"));
				f.cutItem.setIcon(SpecUtil.getCutIcon());
				f.cutItem.addActionListener(f);
				f.cutItem.setEnabled(caretPos != markPos);
				f.popupMenu.add(f.cutItem);
			}

			f.copyItem = new JMenuItem();
			f.copyItem.setText(MyUtil.translate("Copy"));
			f.copyItem.setIcon(SpecUtil.getCopyIcon());
			f.copyItem.addActionListener(f);
			f.copyItem.setEnabled(caretPos != markPos);
			f.popupMenu.add(f.copyItem);

			f.copyAllItem = new JMenuItem();
			f.copyAllItem.setText(MyUtil.translate("Copy all"));
			f.copyAllItem.setIcon(SpecUtil.getCopyIcon());
			f.copyAllItem.addActionListener(f);
			f.popupMenu.add(f.copyAllItem);


			// Paste, Undo, Redo and the case items are added only for editable fields.
			if (f.isEditable()) {
				f.pasteItem = new JMenuItem();
				f.pasteItem.setText(MyUtil.translate("Paste"));
				f.pasteItem.setIcon(SpecUtil.getPasteIcon());
				f.pasteItem.addActionListener(f);
				f.popupMenu.add(f.pasteItem);

				f.popupMenu.addSeparator();

				f.undoItem = new JMenuItem();
				f.undoItem.setText(MyUtil.translate("Undo"));
				f.undoItem.addActionListener(f);
				f.popupMenu.add(f.undoItem);

				f.redoItem = new JMenuItem();
				f.redoItem.setText(MyUtil.translate("Redo"));
				f.redoItem.addActionListener(f);
				f.popupMenu.add(f.redoItem);

				f.popupMenu.addSeparator();

				f.lowerCaseItem = new JMenuItem();
				f.lowerCaseItem.setText(MyUtil.translate("Lower case"));
				f.lowerCaseItem.addActionListener(f);
				f.lowerCaseItem.setEnabled(caretPos != markPos);
				f.popupMenu.add(f.lowerCaseItem);

				f.upperCaseItem = new JMenuItem();
				f.upperCaseItem.setText(MyUtil.translate("UPPER case"));
				f.upperCaseItem.addActionListener(f);
				f.upperCaseItem.setEnabled(caretPos != markPos);
				f.popupMenu.add(f.upperCaseItem);
			}

			// Shown at the click point, relative to the component that received the mouse event.
			textField.popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
