/*
 * A mouse listener shows a Cut, Copy, Paste, Undo and Redo popup menu on a MyFormattedTextField.
 * It checks both press and release because platforms differ in which of the two is the popup
 * trigger. The menu is built once, on first use, and stored in the field's public fields. Each
 * item's listener is the field itself, whose actionPerformed picks the action by comparing the
 * event source with those same item fields.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

@SuppressWarnings( { "serial" } )
public class MyFormattedTextField$PopupListener extends MouseAdapter {

	public MyFormattedTextField$PopupListener(MyFormattedTextField textField) {
		super();
		this.textField = textField;
	}

	private MyFormattedTextField textField;

	@Override
	public void mousePressed(MouseEvent e) {
		maybeShowPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		maybeShowPopup(e);
	}

	private void maybeShowPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			// Focus moves to the field first, so cut, copy and paste act on this field's
			// selection.
			textField.requestFocus();
			// The menu is built only on the first trigger and then reused; the items must be
			// stored in the field's item fields for its actionPerformed to recognise them.
			if (textField.popupMenu == null) {
				textField.popupMenu = new JPopupMenu();
				textField.cutItem = new JMenuItem();
				textField.cutItem.setText(MyUtil.translate("Cut"));
				textField.cutItem.addActionListener(textField);
				textField.popupMenu.add(textField.cutItem);
				textField.copyItem = new JMenuItem();
				textField.copyItem.setText(MyUtil.translate("Copy"));
				textField.copyItem.addActionListener(textField);
				textField.popupMenu.add(textField.copyItem);
				textField.pasteItem = new JMenuItem();
				textField.pasteItem.setText(MyUtil.translate("Paste"));
				textField.pasteItem.addActionListener(textField);
				textField.popupMenu.add(textField.pasteItem);
				textField.popupMenu.addSeparator();
				textField.undoItem = new JMenuItem();
				textField.undoItem.setText(MyUtil.translate("Undo"));
				textField.undoItem.addActionListener(textField);
				textField.popupMenu.add(textField.undoItem);
				textField.redoItem = new JMenuItem();
				textField.redoItem.setText(MyUtil.translate("Redo"));
				textField.redoItem.addActionListener(textField);
				textField.popupMenu.add(textField.redoItem);
			}
			textField.popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
