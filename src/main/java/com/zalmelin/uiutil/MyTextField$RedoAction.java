/*
 * Swing action that redoes the field's last undone edit and keeps its enabled state and name in
 * step with the field's undoManager.
 */
package com.zalmelin.uiutil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.undo.CannotRedoException;

public class MyTextField$RedoAction extends AbstractAction {
	private MyTextField textField;

	public MyTextField$RedoAction(MyTextField textField) {
		super("Redo");
		this.textField = textField;
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		performRedo();
	}

	/**
	 * A failed redo is ignored so both actions still refresh; the undo action refreshes too, since
	 * a redo makes an undo possible.
	 */
	protected final void performRedo() {
		try {
			textField.undoManager.redo();
		} catch (CannotRedoException cre) {
		}
		updateRedoState();
		textField.undoAction.updateUndoState();
	}

	protected final void updateRedoState() {
		if (textField.undoManager.canRedo()) {
			setEnabled(true);
			putValue(Action.NAME, textField.undoManager.getRedoPresentationName());
		} else {
			setEnabled(false);
			putValue(Action.NAME, "Redo");
		}
	}
}
