/*
 * A Swing Action undoes the field's last edit through its shared UndoManager. It keeps its enabled
 * flag and displayed name in step with whether an undo is possible. It starts disabled until the
 * first edit is recorded.
 */
package com.zalmelin.uiutil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.undo.CannotUndoException;

@SuppressWarnings( { "serial" } )
public class MyFormattedTextField$UndoAction extends AbstractAction {

	public MyFormattedTextField$UndoAction(MyFormattedTextField textField) {
		super("Undo");
		this.textField = textField;
		setEnabled(false);
	}

	private MyFormattedTextField textField;

	@Override
	public void actionPerformed(ActionEvent e) {
		undo();
	}

	// A failed undo is ignored. Both actions are refreshed afterwards, because an undo also makes
	// a redo available.
	protected final void undo() {
		try {
			textField.undoManager.undo();
		} catch (CannotUndoException ex) {
			// nothing to undo
		}
		updateUndoState();
		textField.redoAction.updateRedoState();
	}

	// When enabled, the name comes from the UndoManager's undo presentation name; otherwise it
	// falls back to the plain "Undo".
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
