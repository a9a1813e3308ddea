/*
 * Each undoable edit from the field's document is recorded in the shared UndoManager, and both
 * actions are refreshed. A new edit made after an undo drops the redoable edits from the
 * UndoManager, which is why the redo state is refreshed as well.
 */
package com.zalmelin.uiutil;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

public class MyFormattedTextField$UndoHandler implements UndoableEditListener {

	public MyFormattedTextField$UndoHandler(MyFormattedTextField textField) {
		this.textField = textField;
	}

	private MyFormattedTextField textField;

	@Override
	public void undoableEditHappened(UndoableEditEvent e) {
		textField.undoManager.addEdit(e.getEdit());
		textField.undoAction.updateUndoState();
		textField.redoAction.updateRedoState();
	}
}
