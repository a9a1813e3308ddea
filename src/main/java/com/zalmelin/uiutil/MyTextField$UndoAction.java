/*
 * Swing action that undoes the field's last edit and keeps its enabled state and name in step with
 * the field's undoManager.
 */
package com.zalmelin.uiutil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.undo.CannotUndoException;

public class MyTextField$UndoAction extends AbstractAction {
	private MyTextField textField;

	public MyTextField$UndoAction(MyTextField textField) {
		super("Undo");
		this.textField = textField;
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		performUndo();
	}

	/**
	 * A failed undo is ignored so both actions still refresh; the redo action refreshes too, since
	 * an undo makes a redo possible.
	 */
	protected final void performUndo() {
		try {
			textField.undoManager.undo();
		} catch (CannotUndoException ex) {
		}
		updateUndoState();
		textField.redoAction.updateRedoState();
	}

	protected final void updateUndoState() {
		if (textField.undoManager.canUndo()) {
			setEnabled(true);
			putValue(Action.NAME, textField.undoManager.getUndoPresentationName());
		} else {
			setEnabled(false);
			putValue(Action.NAME, "Undo");
		}
	}
}
