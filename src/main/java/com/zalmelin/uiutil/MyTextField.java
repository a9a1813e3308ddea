/*
 * JTextField with undo and redo, a context menu, keyboard shortcuts for clipboard, undo and case
 * changes, optional auto-complete, and a hint drawn while the field is empty. Document edits flow
 * through MyTextField$UndoHandler into undoManager, whose state the undo and redo actions mirror.
 * MyTextField$PopupListener builds the menu into this class's public item fields, and clicks come
 * back to actionPerformed, which dispatches on which of those fields is the source. The field is
 * its own action, key and focus listener. The auto-complete fields are shared with
 * MyTextField$MyAutoCompleteKeyListener, which must run before this keyPressed.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;

public class MyTextField extends JTextField
		implements ActionListener,
		FocusListener,
		KeyListener
{
	private UndoableEditListener undoHandler = new MyTextField$UndoHandler(this);
	/**
	 * Read and changed by the undo handler and by both actions.
	 */
	public MyUndoManager undoManager = new MyUndoManager();
	public MyTextField$UndoAction undoAction = new MyTextField$UndoAction(this);
	public MyTextField$RedoAction redoAction = new MyTextField$RedoAction(this);

	/**
	 * The menu and its items are rebuilt on every popup trigger; actionPerformed compares event
	 * sources with whichever items were made last.
	 */
	public JPopupMenu popupMenu = null;
	public JMenuItem cutItem;
	public JMenuItem copyItem;
	public JMenuItem copyAllItem;
	public JMenuItem pasteItem;
	public JMenuItem undoItem;
	public JMenuItem redoItem;
	public JMenuItem lowerCaseItem;
	public JMenuItem upperCaseItem;

	private String hint;

	/**
	 * Null until installAutoComplete; each auto-complete method in this class checks for null
	 * before using it.
	 */
	MyTextComponentAutoComplete autoComplete;
	/**
	 * Typed-length threshold passed to scheduleShow; it is 2 when installed through the shorter
	 * overload.
	 */
	int minLength;
	public MyTextField$MyAutoCompleteKeyListener autoCompleteKeyListener;

	public MyTextField() {
		this(0);
	}

	public MyTextField(boolean multiline) {
		this(0, (byte) 0);
	}

	public MyTextField(int columns) {
		this(columns, (byte) 0);
	}

	/**
	 * The byte parameter only separates these private overloads from the public constructors that
	 * have the same leading parameters.
	 */
	private MyTextField(int columns, byte none) {
		this(null, columns, (byte) 0);
	}

	public MyTextField(Document document, int columns) {
		this(document, columns, (byte) 0);
	}

	/**
	 * Field initializers have run once super returns, so undoHandler and both actions exist before
	 * the handler is registered; a null document makes JTextField create its default one.
	 */
	private MyTextField(Document document, int columns, byte none) {
		super(document, null, columns);
		final MyTextField tf = this;
		tf.getDocument().addUndoableEditListener(undoHandler);
		updateUndoState();
		tf.setEditable(true);
		// Registered first, so installAutoComplete later has to reorder the listeners to put
		// auto-complete ahead of this one.
		tf.addKeyListener(tf);
		tf.addMouseListener(new MyTextField$PopupListener(tf));
		tf.addFocusListener(tf);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == cutItem) {
				cutSelection();
			} else if (e.getSource() == copyItem) {
				copy();
			} else if (e.getSource() == copyAllItem) {
				MyUtil.copyToClipboard(this.getText());
			} else if (e.getSource() == pasteItem) {
				pasteClipboard();
			} else if (e.getSource() == undoItem) {
				undo();
			} else if (e.getSource() == redoItem) {
				redo();
			} else if (e.getSource() == lowerCaseItem) {
				lowerCase();
			} else if (e.getSource() == upperCaseItem) {
				upperCase();
			}
		} catch (Throwable ex) {
			MyUtil.showException(ex);
		}
	}

	@Override
	public void keyTyped(KeyEvent e)			{ }
	@Override
	public void keyReleased(KeyEvent e)		{ }

	@Override
	public void keyPressed(KeyEvent e) {
		// Modifiers must match exactly. On macOS either Cmd or Ctrl works for Z, C, V and X, while
		// redo and the case changes need Ctrl+Shift everywhere. Consuming the key keeps Swing's
		// own key bindings from acting on it as well.
		int cmdKey = MyUtil.isMacOs() ? java.awt.event.KeyEvent.META_MASK : java.awt.event.KeyEvent.CTRL_MASK;
		if (e.getKeyCode() == KeyEvent.VK_Z && (e.getModifiers() == KeyEvent.CTRL_MASK || e.getModifiers() == cmdKey)) {
			e.consume();
			undo();
		} else if (e.getKeyCode() == KeyEvent.VK_Z && e.getModifiers() == KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK) {
			e.consume();
			redo();
		} else if (e.getKeyCode() == KeyEvent.VK_L && e.getModifiers() == KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK) {
			e.consume();
			lowerCase();
		} else if (e.getKeyCode() == KeyEvent.VK_U && e.getModifiers() == KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK) {
			e.consume();
			upperCase();
		} else if (e.getKeyCode() == KeyEvent.VK_C && (e.getModifiers() == KeyEvent.CTRL_MASK || e.getModifiers() == cmdKey)) {
			e.consume();
			copy();
		} else if (e.getKeyCode() == KeyEvent.VK_INSERT && e.getModifiers() == KeyEvent.CTRL_MASK) {
			e.consume();
			copy();
		} else if (e.getKeyCode() == KeyEvent.VK_V && (e.getModifiers() == KeyEvent.CTRL_MASK || e.getModifiers() == cmdKey)) {
			e.consume();
			pasteClipboard();
		} else if (e.getKeyCode() == KeyEvent.VK_INSERT && e.getModifiers() == KeyEvent.SHIFT_MASK) {
			e.consume();
			pasteClipboard();
		} else if (e.getKeyCode() == KeyEvent.VK_X && (e.getModifiers() == KeyEvent.CTRL_MASK || e.getModifiers() == cmdKey)) {
			e.consume();
			cutSelection();
		} else if (e.getKeyCode() == KeyEvent.VK_DELETE && e.getModifiers() == KeyEvent.SHIFT_MASK) {
			e.consume();
			cutSelection();
		}
	}

	/**
	 * Called from the constructor; after undoManager is reset, both actions take their enabled
	 * state and names from it.
	 */
	public void updateUndoState() {
		undoManager.reset();
		undoAction.updateUndoState();
		redoAction.updateRedoState();
	}

	/**
	 * Read-only fields ignore undo, redo, cut and paste, whether these come from keys or from the
	 * menu.
	 */
	private void undo() {
		if (this.isEditable())
			undoAction.performUndo();
	}

	private void redo() {
		if (this.isEditable())
			redoAction.performRedo();
	}

	private void cutSelection() {
		if (this.isEditable())
			this.cut();
	}

	private void pasteClipboard() {
		if (this.isEditable())
			this.paste();
	}

	/**
	 * With no selection the selected text is null and nothing changes; otherwise the original
	 * range is reselected afterwards.
	 */
	private void lowerCase() {
		if (this.isEditable()) {
			int start = getSelectionStart();
			int end = getSelectionEnd();
			String text = getSelectedText();
			if (text == null)
				return;
			replaceSelection(text.toLowerCase());
			select(start, end);
		}
	}

	private void upperCase() {
		if (this.isEditable()) {
			int start = getSelectionStart();
			String text = getSelectedText();
			if (text == null)
				return;
			// The new length is used because upper-casing can lengthen text, e.g. "ß" becomes
			// "SS", so the reselection still covers all of it.
			String upper = text.toUpperCase();
			replaceSelection(upper);
			select(start, start + upper.length());
		}
	}

	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		Color bgColor, fgColor;

		if (b) {
			bgColor = (Color) UIManager.getDefaults().get("TextField.background");
			fgColor = (Color) UIManager.getDefaults().get("TextField.foreground");
		} else {
			bgColor = (Color) UIManager.getDefaults().get("TextField.inactiveBackground");
			fgColor = (Color) UIManager.getDefaults().get("TextField.inactiveForeground");
		}

		this.setForeground(fgColor);
		this.setBackground(bgColor);
	}

	// autocomplete support
	public final void installAutoComplete(MyTextComponentAutoComplete$MyTextComponentAutoCompleteFilterListener filterListener, String tabToSwitchToAfterAutoCompleting) {
		installAutoComplete(filterListener, tabToSwitchToAfterAutoCompleting, 2);
	}

	public final void installAutoComplete(MyTextComponentAutoComplete$MyTextComponentAutoCompleteFilterListener filterListener, String tabToSwitchToAfterAutoCompleting, int minLength) {
		this.minLength = minLength;

		autoComplete = new MyTextComponentAutoComplete(this, filterListener, tabToSwitchToAfterAutoCompleting);

		// put the auto-complete key listener in front of all existing key listeners
		autoCompleteKeyListener = new MyTextField$MyAutoCompleteKeyListener(this);
		// E.g. listeners [this field, X] become [auto-complete, this field, X]. This is needed
		// because keyPressed here consumes shortcuts such as Ctrl+Z, and the auto-complete
		// listener skips consumed events, so placed after it the list would stay open.
		KeyListener[] keyListeners = getKeyListeners();
		for (int i = 0; i < keyListeners.length; i++) {
		    removeKeyListener(keyListeners[i]);
		}
		addKeyListener(autoCompleteKeyListener);
		for (int i = 0; i < keyListeners.length; i++) {
		    addKeyListener(keyListeners[i]);
		}
	}

	/**
	 * Moves to the next completion when the list is open, otherwise opens it.
	 */
	public final void selectNextItemOrShow() {
		if (autoComplete == null)
			return;
		if (autoComplete.isShowing())
			autoComplete.selectNext();
		else
			autoComplete.showCompletions(0);
	}

	/**
	 * Closes the completions, and drops a show that typing has scheduled.
	 */
	public final void hideAutoComplete() {
		if (autoComplete != null)
			autoComplete.hideCompletions();
	}

	public final boolean isAutoCompleting() {
		if (autoComplete == null)
			return false;
		return autoComplete.isShowing();
	}

	public final boolean isActive() {
		return isAutoCompleting();
	}

	/**
	 * Returns -1 without auto-complete, the same value the Enter handling treats as no row
	 * selected.
	 */
	public final int getSelectedIndex() {
		if (autoComplete == null)
			return -1;
		return autoComplete.getSelectedIndex();
	}
	// autocomplete support end

	// hint support
	public final String getHint() {
		return hint;
	}

	/**
	 * Dropping the cached label makes the next paint rebuild it with the new text.
	 */
	public final void setHint(String hint) {
		this.hint = hint;
		hintLabel = null;
	}

	private JLabel hintLabel;

	@Override
	protected void paintComponent(Graphics g){
		super.paintComponent(g);
		// The hint shows only while the field is empty and not focused, so focus changes need a
		// repaint.
		if (getText().length() == 0 && !isFocusOwner()) {
			if (hintLabel == null) {
				// Built once: italic, two points smaller than the field's font, with the field's
				// insets as its border so the hint lines up with typed text.
				hintLabel = new JLabel(hint, SwingConstants.LEADING);
				hintLabel.setFont(MyUtil.deriveFontStyle(getFont(), null, java.awt.Font.ITALIC, getFont().getSize()-2));
				Border myBorder = new EmptyBorder(getInsets());
				hintLabel.setBorder(myBorder);
			}
			JLabel label = hintLabel;
			Rectangle bounds = getBounds();
			Rectangle labelBounds = label.getBounds();
			boolean changed = !(bounds.width == labelBounds.width && bounds.height == labelBounds.height);
			boolean moved = !(bounds.x == labelBounds.x && bounds.y == labelBounds.y);
			if (changed || moved) {
				// The label takes the field's bounds so its size matches; paint(g) then draws it
				// from the field's own origin.
				label.setBounds(bounds);
			}
			label.paint(g);
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		// With no hint nothing would change, so no repaint is queued.
		if (!MyUtil.isEmpty(hint))
			MyUtil.runOnEdt(new FocusGainRepainter(this));
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (!MyUtil.isEmpty(hint))
			MyUtil.runOnEdt(new FocusLossRepainter(this));
	}
	// hint support end
}
