/*
 * Provides a Swing text area that starts read-only and adds clipboard, undo/redo, case-change and
 * find/replace commands, reachable through keyboard shortcuts and a right-click menu. Key presses
 * in keyPressed and menu choices in actionPerformed both lead into the same private helpers, where
 * cut, paste, undo, redo and case changes do nothing unless the area is editable. Document edits
 * flow from UndoHandler into the shared undoManager, and UndoAction and RedoAction read that
 * manager to keep their enabled flag and name current, refreshing each other after every undo or
 * redo. The popup menu is cached in the public popupMenu field and rebuilt whenever editability
 * changes.
 */
package com.zalmelin.uiutil;

import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.util.MyUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Implements both listener interfaces itself, so the constructor and the popup items can register
 * the area directly.
 */
public final class MyTextArea extends JTextArea
  implements ActionListener, KeyListener {

  /**
   * Delegates with a null document, so JTextArea builds its own default document model.
   */
  public MyTextArea(int p_rows, int p_cols) { this(null, p_rows, p_cols); }

  private MyTextArea(Document p_doc, int p_rows, int p_cols) {
    // Field initializers, including the undo manager, both actions and the undo handler, run right
    // after this call and before the lines below, so setUndoEnabled already finds m_undoHandler
    // set.
    super(null, null, p_rows, p_cols);
    setUndoEnabled(true);
    // The area starts read-only, so cut, paste, undo, redo, Ctrl+H replace and case changes stay
    // inert until a caller invokes setEditable(true).
    setEditable(false);
    setLineWrap(false);
    setWrapStyleWord(false);
    addKeyListener(this);
    addMouseListener(new PopupListener(this));
  }

  // Pour le bouton droit de la souris
  public JPopupMenu popupMenu = null;
  // Dialogue modeless pour "Rechercher"
  public MyFindDialog findDialog = null;

  /**
   * Dispatches the command strings set on the popup menu items; any Throwable from a command is
   * caught and reported through MyUtil.showException instead of propagating out of the event
   * handler.
   */
  public final void actionPerformed(ActionEvent e) {
    try {
      // COPYALL copies the whole text regardless of selection, and the find commands hand this
      // area to MyUtil as a plain Object.
      if (e.getActionCommand().equals("CUT")) cutSelection();
      else if (e.getActionCommand().equals("COPY")) copy();
      else if (e.getActionCommand().equals("COPYALL")) MyUtil.copyToClipboard(getText());
      else if (e.getActionCommand().equals("PASTE")) pasteClipboard();
      else if (e.getActionCommand().equals("UNDO")) undo();
      else if (e.getActionCommand().equals("REDO")) redo();
      else if (e.getActionCommand().equals("FIND")) MyUtil.openFind((Object) this);
      else if (e.getActionCommand().equals("FINDNEXT")) MyUtil.findNext((Object) this);
      else if (e.getActionCommand().equals("FINDPREVIOUS")) MyUtil.findReverse((Object) this);
      else if (e.getActionCommand().equals("FINDREPLACE")) MyUtil.openReplace((Object) this);
      else if (e.getActionCommand().equals("LOWERCASE")) lowerCaseSelection();
      else if (e.getActionCommand().equals("UPPERCASE")) upperCaseSelection();
    } catch (Throwable t) {
      MyUtil.showException(t);
    }
  }

  public final void keyTyped(KeyEvent e) { }
  /**
   * Shortcuts need an exact modifier match: getModifiers() must equal the mask, so Ctrl+Shift+Z
   * (SHIFT_MASK|CTRL_MASK) fails the Ctrl+Z test and reaches the redo branch. Each matched key is
   * consumed, which keeps Swing's own key bindings for that keystroke from also running.
   */
  public final void keyPressed(KeyEvent e) {

    // On macOS the command key acts like control
    int modifierscmd = -123456;
    // Elsewhere the placeholder stays negative, which no mask built from the positive modifier
    // flags can equal, so the command-key alternatives never match.
    if (MyUtil.isMacOs()) modifierscmd = KeyEvent.META_MASK;

    if ((e.getKeyCode() == KeyEvent.VK_Z) && ((e.getModifiers() == KeyEvent.CTRL_MASK) || (e.getModifiers() == modifierscmd))) {
      e.consume();
      undo();
    } else if ((e.getKeyCode() == KeyEvent.VK_Z) && (e.getModifiers() == (KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK))) {
      e.consume();
      redo();
    } else if ((e.getKeyCode() == KeyEvent.VK_L) && (e.getModifiers() == (KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK))) {
      e.consume();
      lowerCaseSelection();
    } else if ((e.getKeyCode() == KeyEvent.VK_U) && (e.getModifiers() == (KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK))) {
      e.consume();
      upperCaseSelection();
    } else if ((e.getKeyCode() == KeyEvent.VK_F) && (e.getModifiers() == KeyEvent.CTRL_MASK)) {
      e.consume();
      MyUtil.openFind((Object) this);
    } else if ((e.getKeyCode() == KeyEvent.VK_F3) && (e.getModifiers() == 0)) {
      e.consume();
      MyUtil.findNext((Object) this);
    } else if ((e.getKeyCode() == KeyEvent.VK_F3) && (e.getModifiers() == KeyEvent.SHIFT_MASK)) {
      e.consume();
      MyUtil.findReverse((Object) this);
    } else if ((e.getKeyCode() == KeyEvent.VK_H) && (e.getModifiers() == KeyEvent.CTRL_MASK)) {
      // On a read-only area Ctrl+H is left unconsumed, so any other handling of that keystroke
      // still runs.
      if (this.isEditable()) {
        e.consume();
        MyUtil.openReplace((Object) this);
      }
    } else if ((e.getKeyCode() == KeyEvent.VK_C) && ((e.getModifiers() == KeyEvent.CTRL_MASK) || (e.getModifiers() == modifierscmd))) {
      e.consume();
      copy();
    } else if ((e.getKeyCode() == KeyEvent.VK_INSERT) && (e.getModifiers() == KeyEvent.CTRL_MASK)) {
      e.consume();
      copy();
    } else if ((e.getKeyCode() == KeyEvent.VK_V) && ((e.getModifiers() == KeyEvent.CTRL_MASK) || (e.getModifiers() == modifierscmd))) {
      e.consume();
      pasteClipboard();
    } else if ((e.getKeyCode() == KeyEvent.VK_INSERT) && (e.getModifiers() == KeyEvent.SHIFT_MASK)) {
      e.consume();
      pasteClipboard();
    } else if ((e.getKeyCode() == KeyEvent.VK_X) && ((e.getModifiers() == KeyEvent.CTRL_MASK) || (e.getModifiers() == modifierscmd))) {
      e.consume();
      cutSelection();
    } else if ((e.getKeyCode() == KeyEvent.VK_DELETE) && (e.getModifiers() == KeyEvent.SHIFT_MASK)) {
      e.consume();
      cutSelection();
    }
  }

  public final void keyReleased(KeyEvent e) { }

  /**
   * Adds or removes the shared handler on the current document, then calls resetUndoState either
   * way.
   */
  public final void setUndoEnabled(boolean p_enabled) {
    if (p_enabled) {
      this.getDocument().addUndoableEditListener(this.m_undoHandler);
    } else {
      this.getDocument().removeUndoableEditListener(this.m_undoHandler);
    }
    this.resetUndoState();
  }

  //
  // RESET STATE
  //
  private void resetUndoState() {
    // After resetEdits, both actions are re-read from the manager so their enabled flags and names
    // match it.
    this.undoManager.resetEdits();
    this.undoAction.updateUndoState();
    this.redoAction.updateRedoState();
  }

  //
  // UNDO / REDO
  //

  // Ces variables sont publiques pour qu'elles puissent etre utilisees par
  // les classes intenrnes au bas du source
  public MyUndoManager undoManager = new MyUndoManager();
  /**
   * UndoAction and RedoAction each call the other's update method after acting, so both must exist
   * before any undo runs.
   */
  public UndoAction undoAction = new UndoAction(this);
  public RedoAction redoAction = new RedoAction(this);
  /**
   * Receives every undoable edit once setUndoEnabled(true) registers it on the document.
   */
  private UndoableEditListener m_undoHandler = new UndoHandler(this);

  /**
   * These guards make undo, redo, cut and paste no-ops on a read-only area, for the keyboard and
   * the menu path alike.
   */
  private void undo() { if (this.isEditable()) this.undoAction.performUndo(); }
  private void redo() { if (this.isEditable()) this.redoAction.performRedo(); }
  private void cutSelection() { if (this.isEditable()) this.cut();}
  private void pasteClipboard() { if (this.isEditable()) this.paste();}

  /**
   * Reselects the original start and end afterwards, since replaceSelection alone leaves the caret
   * after the new text with nothing selected.
   */
  private void lowerCaseSelection() {
    if (this.isEditable()) {
      int selStart = this.getSelectionStart();
      int selEnd = this.getSelectionEnd();
      String s = this.getSelectedText();
      // getSelectedText returns null when nothing is selected, so an empty selection changes
      // nothing.
      if (s == null) return;
      this.replaceSelection(s.toLowerCase());
      this.select(selStart, selEnd);
    }
  }

  private void upperCaseSelection() {
    if (this.isEditable()) {
      int selStart = this.getSelectionStart();
      String s = this.getSelectedText();
      if (s == null) return;
      String u = s.toUpperCase();
      this.replaceSelection(u);
      // Reselects using the converted length, since uppercasing can change it: selecting the
      // 6-character "straße" at offset 10 gives "STRASSE", 7 characters, so 10 to 17 is selected.
      this.select(selStart, selStart + u.length());
    }
  }

  //
  // OVERRIDE
  //

  public final void setEnabled(boolean p_enabled) {
    // Swaps colours using the look and feel's TextField keys for the enabled or inactive state; a
    // key absent from the defaults yields a null colour.
    super.setEnabled(p_enabled);
    Color c = null;
    Color cf = null;
    if (p_enabled) {
      c  = (Color) UIManager.getDefaults().get("TextField.background");
      cf = (Color) UIManager.getDefaults().get("TextField.foreground");
    } else {
      c  = (Color) UIManager.getDefaults().get("TextField.inactiveBackground");
      cf = (Color) UIManager.getDefaults().get("TextField.inactiveForeground");
    }
    setForeground(cf);
    setBackground(c);
  }

  //
  // NESTED CLASSES
  //
  public class PopupListener extends MouseAdapter {

    /**
     * Back-reference to the area whose popupMenu field caches the menu.
     */
    private MyTextArea textarea = null;
    /**
     * Editability the cached menu was built for; a mismatch with the area triggers a rebuild.
     */
    private boolean menuEditable = false;
    public PopupListener(MyTextArea p_textarea) { super(); textarea = p_textarea; }

    /**
     * Both press and release are checked because isPopupTrigger is true on press on some platforms
     * and on release on others.
     */
    public void mousePressed(MouseEvent e) { showPopupMenu(e); }
    public void mouseReleased(MouseEvent e) { showPopupMenu(e); }
    private void showPopupMenu(MouseEvent e) {

      if (e.isPopupTrigger()) {
        // Focus moves here first so later key presses go to this area.
        textarea.requestFocus();

        // The menu is built on first use and rebuilt when editability changes
        if (textarea.popupMenu == null || menuEditable != textarea.isEditable()) {

          JMenuItem mi;
          menuEditable = textarea.isEditable();

          // On a read-only area the menu holds Copy, Copy all, the three find items and the two
          // case items; the editable build adds Cut, Paste, Undo, Redo and Replace.
          textarea.popupMenu = new JPopupMenu();

          if (textarea.isEditable()) {
            mi = new JMenuItem();
            mi.setText(MyUtil.translate("Cut"));
            mi.setIcon(SpecUtil.getCutIcon());
            mi.setActionCommand("CUT");
            // Accelerators mirror the keys keyPressed handles; the item itself sends its command
            // string to actionPerformed.
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));
            mi.addActionListener(textarea);
            textarea.popupMenu.add(mi);
          }

          mi = new JMenuItem();
          mi.setText(MyUtil.translate("Copy"));
          mi.setIcon(SpecUtil.getCopyIcon());
          mi.setActionCommand("COPY");
          mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
          mi.addActionListener(textarea);
          textarea.popupMenu.add(mi);

          mi = new JMenuItem();
          mi.setText(MyUtil.translate("Copy all"));
          mi.setIcon(SpecUtil.getCopyIcon());
          mi.setActionCommand("COPYALL");
          mi.addActionListener(textarea);
          textarea.popupMenu.add(mi);

          if (textarea.isEditable()) {
            mi = new JMenuItem();
            mi.setText(MyUtil.translate("Paste"));
            mi.setIcon(SpecUtil.getPasteIcon());
            mi.setActionCommand("PASTE");
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
            mi.addActionListener(textarea);
            textarea.popupMenu.add(mi);

            textarea.popupMenu.addSeparator();

            mi = new JMenuItem();
            mi.setText(MyUtil.translate("Undo"));
            mi.setActionCommand("UNDO");
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK));
            mi.addActionListener(textarea);
            textarea.popupMenu.add(mi);

            mi = new JMenuItem();
            mi.setText(MyUtil.translate("Redo"));
            mi.setActionCommand("REDO");
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK));
            mi.addActionListener(textarea);
            textarea.popupMenu.add(mi);
          }

          textarea.popupMenu.addSeparator();

          mi = new JMenuItem();
          mi.setText(MyUtil.translate("Find"));
          mi.setActionCommand("FIND");
          mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK));
          mi.addActionListener(textarea);
          textarea.popupMenu.add(mi);

          mi = new JMenuItem();
          mi.setText(MyUtil.translate("Find next"));
          mi.setActionCommand("FINDNEXT");
          mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
          mi.addActionListener(textarea);
          textarea.popupMenu.add(mi);

          mi = new JMenuItem();
          mi.setText(MyUtil.translate("Find previous"));
          mi.setActionCommand("FINDPREVIOUS");
          mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, KeyEvent.SHIFT_MASK));
          mi.addActionListener(textarea);
          textarea.popupMenu.add(mi);

          if (textarea.isEditable()) {
            mi = new JMenuItem();
            mi.setText(MyUtil.translate("Replace") + "...");
            mi.setActionCommand("FINDREPLACE");
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_MASK));
            mi.addActionListener(textarea);
            textarea.popupMenu.add(mi);
          }

          textarea.popupMenu.addSeparator();

          // The case items appear even when read-only, but the handlers ignore them unless the
          // area is editable.
          mi = new JMenuItem();
          mi.setText(MyUtil.translate("Lower case"));
          mi.setActionCommand("LOWERCASE");
          mi.addActionListener(textarea);
          textarea.popupMenu.add(mi);

          mi = new JMenuItem();
          mi.setText(MyUtil.translate("UPPER case"));
          mi.setActionCommand("UPPERCASE");
          mi.addActionListener(textarea);
          textarea.popupMenu.add(mi);
        }
        // The cached menu is reused on later clicks while editability stays the same.
        textarea.popupMenu.show(e.getComponent(), e.getX(), e.getY());
      }
    }
    
  } // public class PopupListener extends MouseAdapter

  public class UndoHandler implements UndoableEditListener {

    private MyTextArea textarea = null;
    public UndoHandler(MyTextArea p_textarea) { textarea = p_textarea; }

    /**
     * Records every document edit in the shared manager and refreshes both actions, since a new
     * edit changes what can be undone and redone.
     */
    public void undoableEditHappened(UndoableEditEvent e) {
      textarea.undoManager.addEdit(e.getEdit());
      textarea.undoAction.updateUndoState();
      textarea.redoAction.updateRedoState();
    }
    
  } // public class UndoHandler implements UndoableEditListener {

  public class UndoAction extends AbstractAction {

    private MyTextArea textarea = null;
    /**
     * Starts disabled and named "Undo" until updateUndoState finds something to undo.
     */
    public UndoAction(MyTextArea p_textarea) {
      super("Undo");
      textarea = p_textarea;
      setEnabled(false);
    }
 
    public void actionPerformed(ActionEvent e) { performUndo(); }

    protected final void performUndo() {
      try {
        textarea.undoManager.undo();
      } catch (CannotUndoException ex) {
        // nothing to undo
      }
      // An empty history makes the manager throw CannotUndoException, which is ignored; both
      // actions are refreshed anyway because an undone edit becomes redoable.
      updateUndoState();
      textarea.redoAction.updateRedoState();
    }

    /**
     * Enabled state and name follow the manager: with edits to undo the name becomes the manager's
     * undo presentation name, otherwise it falls back to plain "Undo".
     */
    protected final void updateUndoState() {
      if (textarea.undoManager.canUndo()) {
        setEnabled(true);
        putValue(Action.NAME, textarea.undoManager.getUndoPresentationName());
      } else {
        setEnabled(false);
        putValue(Action.NAME, "Undo");
      }
    }

  } // public class UndoAction extends AbstractAction {

  public class RedoAction extends AbstractAction {

    private MyTextArea textarea = null;
    public RedoAction(MyTextArea p_textarea) {
      super("Redo");
      textarea = p_textarea;
      setEnabled(false);
    }
 
    public void actionPerformed(ActionEvent e) { performRedo(); }

    protected final void performRedo() {
      try {
        textarea.undoManager.redo();
      } catch (CannotRedoException ex) {
        // nothing to redo
      }
      // Mirrors performUndo: a failed redo is ignored, and the undo action is refreshed because a
      // redone edit becomes undoable again.
      updateRedoState();
      textarea.undoAction.updateUndoState();
    }

    /**
     * Same rule as updateUndoState, using the redo presentation name and the fallback "Redo".
     */
    protected final void updateRedoState() {
      if (textarea.undoManager.canRedo()) {
        setEnabled(true);
        putValue(Action.NAME, textarea.undoManager.getRedoPresentationName());
      } else {
        setEnabled(false);
        putValue(Action.NAME, "Redo");
      }
    }

  } // public class RedoAction extends AbstractAction {

} // public final class MyTextArea extends JTextArea implements ActionListener, KeyListener {
