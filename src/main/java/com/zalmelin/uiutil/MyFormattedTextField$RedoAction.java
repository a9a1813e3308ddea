/*
 * A Swing Action redoes the field's most recently undone edit through its shared UndoManager. It
 * keeps its enabled flag and displayed name in step with whether a redo is possible. It starts
 * disabled, because a new field has nothing to redo.
 */
package com.zalmelin.uiutil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.undo.CannotRedoException;

@SuppressWarnings( { "serial" } )
public class MyFormattedTextField$RedoAction extends AbstractAction {

	public MyFormattedTextField$RedoAction(MyFormattedTextField textField) {
		super("Redo");
		this.textField = textField;
		setEnabled(false);
	}

	private MyFormattedTextField textField;

	@Override
	public void actionPerformed(ActionEvent e) {
		redo();
	}

	// A failed redo is ignored. Both actions are refreshed afterwards, because a redo also makes
	// an undo available again.
	protected final void redo() {
		try {
			textField.undoManager.redo();
		} catch (CannotRedoException ex) {
			// nothing to redo
		}
		updateRedoState();
		textField.undoAction.updateUndoState();
	}

	// When enabled, the name comes from the UndoManager's redo presentation name; otherwise it
	// falls back to the plain "Redo".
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
