/*
 * Keeps a MyTextField's auto-complete list in step with key presses, working through the field's
 * package-private autoComplete and minLength. Shortcut, left/right arrow and deletion keys close
 * an open list. Enter, Up, Down and Escape drive an open list and consume the key. Letters and
 * digits schedule the list to show.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class MyTextField$MyAutoCompleteKeyListener implements KeyListener {
	MyTextField textField;
	public MyTextField$MyAutoCompleteKeyListener(MyTextField textField) { this.textField = textField; }
	@Override
	public void keyTyped(KeyEvent e)			{ }
	@Override
	public void keyReleased(KeyEvent e)		{ }

	@Override
	public void keyPressed(KeyEvent e) {
		// Consumed events are skipped, which is why installAutoComplete puts this listener before
		// the field's own keyPressed, since that method consumes its shortcuts.
		if (e.isConsumed())
			return;

		// On macOS either Cmd or Ctrl acts as the command key; elsewhere only Ctrl does. Modifiers
		// must match exactly, so an added Alt makes a shortcut fall through to the later branches.
		int cmdKey = MyUtil.isMacOs() ? java.awt.event.KeyEvent.META_MASK : java.awt.event.KeyEvent.CTRL_MASK;
		// These shortcut branches match MyTextField.keyPressed and only close the list; that
		// listener then performs the edit itself.
		if (e.getKeyCode() == KeyEvent.VK_Z && (e.getModifiers() == KeyEvent.CTRL_MASK || e.getModifiers() == cmdKey)) {
			if (textField.isAutoCompleting())
				textField.autoComplete.hideCompletions();
		} else if (e.getKeyCode() == KeyEvent.VK_Z && e.getModifiers() == KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK) {
			if (textField.isAutoCompleting())
				textField.autoComplete.hideCompletions();
		} else if (e.getKeyCode() == KeyEvent.VK_L && e.getModifiers() == KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK) {
			if (textField.isAutoCompleting())
				textField.autoComplete.hideCompletions();
		} else if (e.getKeyCode() == KeyEvent.VK_U && e.getModifiers() == KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK) {
			if (textField.isAutoCompleting())
				textField.autoComplete.hideCompletions();
		} else if (e.getKeyCode() == KeyEvent.VK_C && (e.getModifiers() == KeyEvent.CTRL_MASK || e.getModifiers() == cmdKey)) {
			if (textField.isAutoCompleting())
				textField.autoComplete.hideCompletions();
		} else if (e.getKeyCode() == KeyEvent.VK_INSERT && e.getModifiers() == KeyEvent.CTRL_MASK) {
			if (textField.isAutoCompleting())
				textField.autoComplete.hideCompletions();
		} else if (e.getKeyCode() == KeyEvent.VK_V && (e.getModifiers() == KeyEvent.CTRL_MASK || e.getModifiers() == cmdKey)) {
			if (textField.isAutoCompleting())
				textField.autoComplete.hideCompletions();
		} else if (e.getKeyCode() == KeyEvent.VK_INSERT && e.getModifiers() == KeyEvent.SHIFT_MASK) {
			if (textField.isAutoCompleting())
				textField.autoComplete.hideCompletions();
		} else if (e.getKeyCode() == KeyEvent.VK_X && (e.getModifiers() == KeyEvent.CTRL_MASK || e.getModifiers() == cmdKey)) {
			if (textField.isAutoCompleting())
				textField.autoComplete.hideCompletions();
		} else if (e.getKeyCode() == KeyEvent.VK_DELETE && e.getModifiers() == KeyEvent.SHIFT_MASK) {
			if (textField.isAutoCompleting())
				textField.autoComplete.hideCompletions();
		} else if (e.getKeyChar() == '\n' && e.getModifiers() == 0) {
			if (textField.isAutoCompleting()) {
				int i = textField.getSelectedIndex();
				if (i == -1) {
					textField.autoComplete.hideCompletions();
				} else {
					e.consume();
					textField.autoComplete.acceptSelection();
				}
			}
		} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
			if (textField.isAutoCompleting()) {
					e.consume();
					textField.autoComplete.selectNext();
			}
		} else if (e.getKeyCode() == KeyEvent.VK_UP) {
			if (textField.isAutoCompleting()) {
				e.consume();
				textField.autoComplete.selectPrevious();
			}
		} else if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT) {
			if (textField.isAutoCompleting())
				textField.autoComplete.hideCompletions();
		} else if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			if (textField.isAutoCompleting())
				textField.autoComplete.hideCompletions();
			MyUtil.runOnEdt(new AutoCompleteRefresher(this));
		} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			if (textField.isAutoCompleting()) {
				e.consume();
				textField.autoComplete.hideCompletions();
			}
		} else if (e.getKeyCode() == KeyEvent.VK_SPACE && e.getModifiers() == KeyEvent.CTRL_MASK) {
			e.consume();
			if (textField.isAutoCompleting())
				textField.autoComplete.hideCompletions();
			else
				textField.autoComplete.scheduleShow(0);
		} else if (Character.isWhitespace(e.getKeyChar())) {
			textField.autoComplete.hideCompletions();
		} else if (Character.isLetterOrDigit(e.getKeyChar())) {
			textField.autoComplete.scheduleShow(textField.minLength);
		}
	}
}
