/*
 * A JFormattedTextField gains undo, redo, cut, copy, paste, a right-click menu and keyboard
 * shortcuts. Helper objects for the popup, undo handling and the two actions each keep a reference
 * to the field and share its public fields undoManager, undoAction, redoAction, popupMenu and the
 * menu items. The document sends each edit to the undo handler, and the menu items and key presses
 * call the undo and redo actions directly. The constructor also removes the field's Escape key
 * binding. Ctrl+Shift+L and Ctrl+Shift+U lower-case and upper-case the selection.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFormattedTextField;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

/**
 * A JFormattedTextField with Undo, Redo, Cut, Copy, Paste and a right click menu.
 */
@SuppressWarnings( { "serial" } )
public final class MyFormattedTextField
		extends JFormattedTextField
		implements ActionListener, KeyListener {

	// These initializers run before the constructor body. The helpers only store the field
	// reference and do not read undoManager until later calls, so creating them before undoManager
	// is safe.
	private UndoableEditListener undoHandler = new MyFormattedTextField$UndoHandler(this);
	public UndoManager undoManager = new UndoManager();
	public MyFormattedTextField$UndoAction undoAction = new MyFormattedTextField$UndoAction(this);
	public MyFormattedTextField$RedoAction redoAction = new MyFormattedTextField$RedoAction(this);
	public JPopupMenu popupMenu = null;
	public JMenuItem cutItem, copyItem, pasteItem, undoItem, redoItem;

	public MyFormattedTextField(AbstractFormatter formatter) {
		super(formatter);

		// add undo, and redo
		this.getDocument().addUndoableEditListener(undoHandler);
		// Edits are cleared before the labels are refreshed, so a new field starts with undo and
		// redo both disabled.
		undoManager.discardAllEdits();
		undoAction.updateUndoState();
		redoAction.updateRedoState();
		this.setEditable(true);

		// key listen
		this.addKeyListener(this);

		// remove ESC binding
		MyUtil.removeKeyBinding(this, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false));

		// right click menu
		this.addMouseListener(new MyFormattedTextField$PopupListener(this));

	}

	// The popup items built by the popup listener send their events here, and the source is
	// compared with the stored item fields to pick the action; any Throwable is shown to the user.
	@Override
	public final void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource() == cutItem) {
				this.cut();
			} else if (event.getSource() == copyItem) {
				this.copy();
			} else if (event.getSource() == pasteItem) {
				this.paste();
			} else if (event.getSource() == undoItem) {
				undoAction.undo();
			} else if (event.getSource() == redoItem) {
				redoAction.redo();
			}
		} catch (Throwable e) {
			MyUtil.showException(e);
		}
	}

	@Override
	public final void keyTyped(KeyEvent event) {
	}

	@Override
	public final void keyPressed(KeyEvent event) {
		// The sentinel value never equals real modifiers, so off macOS only Ctrl+Z undoes, while
		// on macOS Meta+Z also does.
		int modisDown = -123456;
		if (MyUtil.isMacOs())
			modisDown = java.awt.event.InputEvent.META_MASK;

		// Modifiers must match exactly, so extra keys block the match. Ctrl+Shift+Z gives
		// SHIFT_MASK 1 plus CTRL_MASK 2, which is 3; that fails this test and matches the redo
		// branch.
		if ((event.getKeyCode() == java.awt.event.KeyEvent.VK_Z) && (event.getModifiers() == java.awt.event.InputEvent.CTRL_MASK || event.getModifiers() == modisDown)) { // Undo
			// The event is consumed so the key does not also reach the text field's own key
			// handling.
			event.consume();
			undoAction.undo();
		} else if ((event.getKeyCode() == java.awt.event.KeyEvent.VK_Z) && (event.getModifiers() == java.awt.event.InputEvent.SHIFT_MASK + java.awt.event.InputEvent.CTRL_MASK)) { // Redo
			event.consume();
			redoAction.redo();
		} else if ((event.getKeyCode() == java.awt.event.KeyEvent.VK_L) && (event.getModifiers() == java.awt.event.InputEvent.SHIFT_MASK + java.awt.event.InputEvent.CTRL_MASK)) { // lowercase
			event.consume();
			// The selection is reselected after the replacement so the text stays highlighted,
			// using the original start and end positions.
			int selstart = this.getSelectionStart();
			int selend = this.getSelectionEnd();
			String selecting = this.getSelectedText();
			if (selecting != null) {
				this.replaceSelection(selecting.toLowerCase());
				this.select(selstart, selend);
			}
		} else if ((event.getKeyCode() == java.awt.event.KeyEvent.VK_U) && (event.getModifiers() == java.awt.event.InputEvent.SHIFT_MASK + java.awt.event.InputEvent.CTRL_MASK)) { // UPPERCASE
			event.consume();
			int selstart = this.getSelectionStart();
			String selecting = this.getSelectedText();
			if (selecting != null) {
				String upper = selecting.toUpperCase();
				this.replaceSelection(upper);
				// The new end comes from the upper-case length, because upper-casing can lengthen
				// text; for example "ß" becomes "SS", which moves the end by one.
				this.select(selstart, selstart + upper.length());
			}
		}
	}

	@Override
	public final void keyReleased(KeyEvent event) {
	}
}
