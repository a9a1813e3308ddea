/*
 * A Swing text pane that adds a right-click menu, keyboard shortcuts for the clipboard, find, case
 * change and undo/redo, and block indent and outdent with Tab and Shift+Tab. Document edits reach
 * undoManager through UndoHandler and onUndoableEdit, which records them only while the document's
 * listening flag is set. UndoAction and RedoAction then step through that history, grouping style
 * changes and flagged edits with an ordinary edit. Menu clicks and key presses both end in the
 * same undo, copy, paste and case methods, most of which do nothing unless the pane is editable.
 * With word wrap off inside a viewport, setSize and getScrollableTracksViewportWidth together let
 * long lines scroll sideways.
 */
package com.zalmelin.uiutil;

import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.util.MyClipboardCopy;
import com.zalmelin.util.MyDocument;
import com.zalmelin.util.MyHTMLDocument;
import com.zalmelin.util.MyUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLDocument;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Listens to its own menu items (ActionListener) and to its own key presses (KeyListener); both
 * are wired up in init.
 */
public class MyTextPane extends JTextPane implements ActionListener,KeyListener {

	// begin undo/redo
	private UndoableEditListener undoHandler = new UndoHandler(this);
	/**
	 * UndoAction and RedoAction read its noBreakFlags list at undoIndex() and redoIndex() to
	 * decide how many edits one step covers.
	 */
	public MyUndoManager undoManager = new MyUndoManager();
	/**
	 * Each action refreshes both its own and the other's enabled state and name after it runs, so
	 * the two stay in step with undoManager.
	 */
	private UndoAction undoAction = new UndoAction(this);
	public RedoAction redoAction = new RedoAction(this);
	// end undo/redo

	// begin keyboard navigation
	public ActionListener defaultTabAction;
	/**
	 * Both are filled only by the MySQLDocument constructor, before the bindings are replaced; the
	 * tab actions fall back to them when nothing is selected, and they stay null for the other
	 * constructors.
	 */
	public ActionListener defaultShiftTabAction;
	// end keyboard navigation
	
	public JPopupMenu popupMenu = null;
	public MyFindDialog findDialog = null;

	/**
	 * True for the MyDocument constructors and false for the MySQLDocument one; it decides whether
	 * setSize and getScrollableTracksViewportWidth use the default sizing.
	 */
	private boolean wordWrap = false;

	/**
	 * Set by MyToolTipManager2 while the mouse rests in the empty area after the end of the text,
	 * where no tooltip is shown.
	 */
	public boolean isNearBottomRightOfText = false;
	
	/**
	 * Uses a fresh MyDocument, so the pane wraps words and keeps the default Tab bindings.
	 */
	public MyTextPane() {
		this(new MyDocument());
	}
	
	/**
	 * Word wrap is on; undo tracking is not enabled here and the pane starts read-only from init.
	 */
	public MyTextPane(MyDocument document) {
		super(document);
		wordWrap = true;

		init();
	}
	
	/**
	 * Unlike the other constructors, turns undo tracking on and replaces the Tab and Shift+Tab
	 * bindings with block indent and outdent.
	 */
	public MyTextPane(MySQLDocument document) {
		super(document);
		wordWrap = false;

		init();

		setUndoTracking(true);
		
		{
			// begin keyboard navigation
			KeyStroke tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0, false);
			MyTabAction tabAction = new MyTabAction(this);
			// Read before unregistering, so MyTabAction can still hand a plain Tab to the original
			// binding when there is no selection.
			defaultTabAction = this.getActionForKeyStroke(tab);
			this.unregisterKeyboardAction(tab);
			this.registerKeyboardAction(tabAction, tab, JComponent.WHEN_FOCUSED);
			
			KeyStroke shiftTab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK, false);
			MyShiftTabAction shiftTabAction = new MyShiftTabAction(this);
			// Same capture for Shift+Tab, used by MyShiftTabAction when nothing is selected.
			defaultShiftTabAction = this.getActionForKeyStroke(shiftTab);
			this.unregisterKeyboardAction(shiftTab);
			this.registerKeyboardAction(shiftTabAction, shiftTab, JComponent.WHEN_FOCUSED);
			// end keyboard navigation
		}
	}

	/**
	 * Panes start read-only; until setEditable(true) is called, the cut, paste, undo, replace and
	 * case items are left out of the menu and their shortcuts do nothing.
	 */
	private void init() {
		this.setEditable(false);
		
		addKeyListener(this);
		addMouseListener(new PopupListener(this));
	}

	/**
	 * Throws ClassCastException when the pane was built on a document that is not a MySQLDocument.
	 */
	public final MySQLDocument getSqlDocument() {
		return (MySQLDocument)super.getDocument();
	}
	
	/**
	 * Returning false lets the pane grow wider than the viewport, so long lines scroll sideways
	 * instead of wrapping. A zero width, as happens before the first layout, falls back to the
	 * default answer.
	 */
	@Override
	public boolean getScrollableTracksViewportWidth() {
		if (wordWrap || !(getParent() instanceof JViewport)) return super.getScrollableTracksViewportWidth();
		else {
			Dimension currentSize = this.getSize();
			Dimension viewPortSize = getParent().getSize();
	        if (currentSize.width == 0 || viewPortSize.width == 0)
	        	return super.getScrollableTracksViewportWidth();
			return false;
		}
	}

	/**
	 * Changes the passed Dimension in place. Example: viewport 600 wide, pane now 400, request 300
	 * gives max(400, 600) = 600, so the width becomes 600; a request of 45000 is cut to 30000.
	 * Because the current width counts too, the pane never narrows below its present width here.
	 */
	@Override
	public void setSize(Dimension dimension) {
		if (!wordWrap && (getParent() instanceof JViewport)) {
			Dimension currentSize = this.getSize();
			Dimension viewPortSize = getParent().getSize();
			Dimension preferredSize = new Dimension(Math.max(currentSize.width, viewPortSize.width),
					Math.max(currentSize.height, viewPortSize.height));
			if (dimension.width < preferredSize.width)
				dimension.width = preferredSize.width;
			if (dimension.width > 30000)
				dimension.width = 30000;
		}
		super.setSize(dimension);
	}

	/**
	 * Largest number of leading spaces MyShiftTabAction removes from a line.
	 */
	private int tabWidth = 4;
	public final int getTabWidth(){
		return this.tabWidth;
	}

	/**
	 * Enabled only when dot and mark differ, that is when some text is selected at the moment the
	 * menu is built.
	 */
	public final JMenuItem createCopyMenuItem(){
		JMenuItem copyMenuItem = new JMenuItem();
		copyMenuItem.setText(MyUtil.translate("Copy"));
		copyMenuItem.setIcon(SpecUtil.getCopyIcon());
		copyMenuItem.setActionCommand("COPY");
		copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
		copyMenuItem.addActionListener(this);
		copyMenuItem.setEnabled( getCaret().getDot() != getCaret().getMark() );
		popupMenu.add(copyMenuItem);		
		return copyMenuItem;
	}

	/**
	 * Always enabled; it copies the whole text through copyAllText.
	 */
	public final JMenuItem createCopyAllMenuItem(){
		JMenuItem copyMenuItem = new JMenuItem();
		copyMenuItem.setText(MyUtil.translate("Copy all"));
		copyMenuItem.setIcon(SpecUtil.getCopyIcon());
		copyMenuItem.setActionCommand("COPYALL");
		copyMenuItem.addActionListener(this);
		popupMenu.add(copyMenuItem);
		return copyMenuItem;
	}

	public final void addMenuSeparator(){
		popupMenu.addSeparator();
	}
	
	/**
	 * Returning false skips the standard items. PopupListener still shows whatever popupMenu then
	 * holds, so an override can fill the menu it is given.
	 */
	public boolean shouldShowPopup(JPopupMenu popupMenu, MouseEvent e){
		return true;
	}
	
	/**
	 * Rebuilt on each call, so the enabled state of Cut, Copy and the case items reflects the
	 * selection at the moment of the click. A read-only pane gets Copy, Copy all, a separator and
	 * the three find items.
	 */
	public final void showContextMenu(MouseEvent e){
		popupMenu = new JPopupMenu();
		
		if (!shouldShowPopup(popupMenu, e)) return;
		
		if (isEditable())
			createCutMenuItem();
		createCopyMenuItem();
		createCopyAllMenuItem();
		if (isEditable())
			createPasteMenuItem();
		if( isEditable() ){
			addMenuSeparator();
			createUndoMenuItem();
			createRedoMenuItem();
		}
		addMenuSeparator();
		createFindMenuItem();
		createFindNextMenuItem();
		createFindPreviousMenuItem();
		if (isEditable())
			createFindReplaceMenuItem();
		if (isEditable()){
			addMenuSeparator();
			createLowerCaseMenuItem();
			createUpperCaseMenuItem();
		}
	}

	/**
	 * Ctrl+X, like the other accelerators shown in this menu, is also handled directly in
	 * keyPressed.
	 */
	private JMenuItem createCutMenuItem(){
		JMenuItem cutMenuItem = new JMenuItem();
		cutMenuItem.setText(MyUtil.translate("Cut"));
		cutMenuItem.setIcon(SpecUtil.getCutIcon());
		cutMenuItem.setActionCommand("CUT");
		cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));
		cutMenuItem.addActionListener(this);
		cutMenuItem.setEnabled( getCaret().getDot() != getCaret().getMark() );
		popupMenu.add(cutMenuItem);
		return cutMenuItem;
	}

	/**
	 * Always enabled, whatever the clipboard holds.
	 */
	private JMenuItem createPasteMenuItem(){
		JMenuItem pasteMenuItem = new JMenuItem();
		pasteMenuItem.setText(MyUtil.translate("Paste"));
		pasteMenuItem.setIcon(SpecUtil.getPasteIcon());
		pasteMenuItem.setActionCommand("PASTE");
		pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
		pasteMenuItem.addActionListener(this);
		popupMenu.add(pasteMenuItem);
		return pasteMenuItem;
	}

	/**
	 * Sent through actionPerformed to undo(), not bound to undoAction, so its enabled state does
	 * not follow the undo history.
	 */
	private JMenuItem createUndoMenuItem(){
		JMenuItem undoMenuItem = new JMenuItem();
		undoMenuItem.setText(MyUtil.translate("Undo"));
		undoMenuItem.setActionCommand("UNDO");
		undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK));
		undoMenuItem.addActionListener(this);
		popupMenu.add(undoMenuItem);
		return undoMenuItem;
	}

	private JMenuItem createRedoMenuItem(){
		JMenuItem redoMenuItem = new JMenuItem();
		redoMenuItem.setText(MyUtil.translate("Redo"));
		redoMenuItem.setActionCommand("REDO");
		redoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
		redoMenuItem.addActionListener(this);
		popupMenu.add(redoMenuItem);
		return redoMenuItem;
	}

	private JMenuItem createFindMenuItem(){
		JMenuItem findMenuItem = new JMenuItem();
		findMenuItem.setText(MyUtil.translate("Find"));
		findMenuItem.setActionCommand("FIND");
		findMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK));
		findMenuItem.addActionListener(this);
		popupMenu.add(findMenuItem);
		return findMenuItem;
	}

	private JMenuItem createFindNextMenuItem(){
		JMenuItem findNextMenuItem = new JMenuItem();
		findNextMenuItem.setText(MyUtil.translate("Find next"));
		findNextMenuItem.setActionCommand("FINDNEXT");
		findNextMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
		findNextMenuItem.addActionListener(this);
		popupMenu.add(findNextMenuItem);
		return findNextMenuItem;
	}

	private JMenuItem createFindPreviousMenuItem(){
		JMenuItem findPreviousMenuItem = new JMenuItem();
		findPreviousMenuItem.setText(MyUtil.translate("Find previous"));
		findPreviousMenuItem.setActionCommand("FINDPREVIOUS");
		findPreviousMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, KeyEvent.SHIFT_MASK));
		findPreviousMenuItem.addActionListener(this);
		popupMenu.add(findPreviousMenuItem);
		return findPreviousMenuItem;
	}

	private JMenuItem createFindReplaceMenuItem(){
		JMenuItem replaceMenuItem = new JMenuItem();
		// The ellipsis is appended after translation, so the lookup key stays "Replace".
		replaceMenuItem.setText(MyUtil.translate("Replace") + "...");
		replaceMenuItem.setActionCommand("FINDREPLACE");
		replaceMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_MASK));
		replaceMenuItem.addActionListener(this);
		popupMenu.add(replaceMenuItem);
		return replaceMenuItem;
	}

	private JMenuItem createLowerCaseMenuItem(){
		JMenuItem lowerCaseMenuItem = new JMenuItem();
		lowerCaseMenuItem.setText(MyUtil.translate("Lower case"));
		lowerCaseMenuItem.setActionCommand("LOWERCASE");
		lowerCaseMenuItem.addActionListener(this);
		lowerCaseMenuItem.setEnabled( getCaret().getDot() != getCaret().getMark() );
		popupMenu.add(lowerCaseMenuItem);
		return lowerCaseMenuItem;
	}

	private JMenuItem createUpperCaseMenuItem(){
		JMenuItem upperCaseMenuItem = new JMenuItem();
		upperCaseMenuItem.setText(MyUtil.translate("UPPER case"));
		upperCaseMenuItem.setActionCommand("UPPERCASE");
		upperCaseMenuItem.addActionListener(this);
		upperCaseMenuItem.setEnabled( getCaret().getDot() != getCaret().getMark() );
		popupMenu.add(upperCaseMenuItem);
		return upperCaseMenuItem;
	}
	
	/**
	 * Chooses the handler by the command string each create method sets. Any Throwable is shown
	 * through MyUtil.showException instead of escaping to the event thread.
	 */
	public void actionPerformed(java.awt.event.ActionEvent e) {
		try{

		if( e.getActionCommand().equals( "CUT" ) ){
			this.cutText();
		} else if( e.getActionCommand().equals( "COPY" ) ){
			this.copyText();
		} else if( e.getActionCommand().equals( "COPYALL" ) ){
			this.copyAllText();
		} else if( e.getActionCommand().equals( "PASTE" ) ){
			this.pasteText();
		} else if( e.getActionCommand().equals( "PASTEUNFORMATTED" ) ){
			this.pasteUnformatted();
		} else if( e.getActionCommand().equals( "UNDO" ) ){
			this.undo();
		} else if( e.getActionCommand().equals( "REDO" ) ){
			this.redo();
		} else if( e.getActionCommand().equals( "FIND" ) ){
			MyUtil.openFind(this);
		} else if( e.getActionCommand().equals( "FINDNEXT" ) ){
			MyUtil.findNext(this);
		} else if( e.getActionCommand().equals( "FINDPREVIOUS" ) ){
			MyUtil.findReverse(this);
		} else if( e.getActionCommand().equals( "FINDREPLACE" ) ){
			MyUtil.openReplace(this );
		} else if( e.getActionCommand().equals( "LOWERCASE" ) ){
			lowerCaseSelection();
		} else if( e.getActionCommand().equals( "UPPERCASE" ) ){
			upperCaseSelection();
		}
		
		} catch( Throwable exc ){ MyUtil.showException(exc); }
	}
	
	public void keyTyped(KeyEvent e){
	}
	
	/**
	 * Modifiers are compared with ==, so a shortcut matches only with exactly those keys held;
	 * Ctrl+Alt+C, for example, copies nothing. Consuming the event keeps Swing's own key bindings
	 * for that key from running as well. On macOS Cmd+C gives META_MASK and so copies, while redo
	 * is reached only by Ctrl+Shift+Z.
	 */
	public void keyPressed(KeyEvent e){
		int ctrl = KeyEvent.CTRL_MASK;
		int command = -123456; // matches no modifiers unless on macOS
		if (MyUtil.isMacOs()) command = KeyEvent.META_MASK; 
		
		if( e.getKeyCode() == KeyEvent.VK_Z && 
				( e.getModifiers() == ctrl || e.getModifiers() == command ) ){
			e.consume();
			undo();
		} else if(
				e.getKeyCode() == KeyEvent.VK_Z && 
				e.getModifiers() == ( ctrl | KeyEvent.SHIFT_MASK ) ){
			// CTRL+SHIFT+Z --> redo
			 e.consume();
			 redo();
		} else if(
				e.getKeyCode() == KeyEvent.VK_L &&
						e.getModifiers() == ( ctrl | KeyEvent.SHIFT_MASK ) ){
			 e.consume();
			 lowerCaseSelection();
		} else if(
				e.getKeyCode() == KeyEvent.VK_U &&
						e.getModifiers() == ( ctrl | KeyEvent.SHIFT_MASK ) ){
			 e.consume();
			 upperCaseSelection();
		} else if(
				e.getKeyCode() == KeyEvent.VK_F && e.getModifiers() == ctrl ){
			e.consume();
			MyUtil.openFind(this);
		} else if(
				e.getKeyCode() == KeyEvent.VK_F3 && e.getModifiers() == 0 ){
			e.consume();
			MyUtil.findNext(this);
		} else if(
				e.getKeyCode() == KeyEvent.VK_F3 && e.getModifiers() == 1 ){
			e.consume();
			MyUtil.findReverse(this);
		} else if(
				e.getKeyCode() == KeyEvent.VK_H && e.getModifiers() == ctrl ){
			// Left unconsumed in a read-only pane, so Ctrl+H goes on to other handlers.
			if (isEditable()){
				e.consume();
				MyUtil.openReplace(this );
			}
		  
		} else if(
				e.getKeyCode() == KeyEvent.VK_C && ( e.getModifiers() == ctrl || e.getModifiers() == command ) ){
			e.consume();
			copyText();
		} else if(
				e.getKeyCode() == KeyEvent.VK_INSERT && e.getModifiers() == ctrl ){
				e.consume();
				copyText();
		} else if(
				e.getKeyCode() == KeyEvent.VK_V && 
				( e.getModifiers() == ( ctrl | KeyEvent.SHIFT_MASK ) || e.getModifiers() == ( command | KeyEvent.SHIFT_MASK ) ) ){
				e.consume();
				pasteUnformatted();
		} else if(
				e.getKeyCode() == KeyEvent.VK_V && ( e.getModifiers() == ctrl || e.getModifiers() == command ) ){
				e.consume();
				pasteText();
		} else if(
				e.getKeyCode() == KeyEvent.VK_INSERT && e.getModifiers() == KeyEvent.SHIFT_MASK ){
				e.consume();
				pasteText();
		} else if(
				e.getKeyCode() == KeyEvent.VK_X && ( e.getModifiers() == ctrl || e.getModifiers() == command ) ){
				e.consume();
				cutText();
		} else if(
				e.getKeyCode() == KeyEvent.VK_DELETE && e.getModifiers() == KeyEvent.SHIFT_MASK ){
				e.consume();
				cutText();
		}
		
	}
	
	public void keyReleased(KeyEvent e){
	}

	/**
	 * Reads the listening flag from MyDocument or MyHTMLDocument; any other document type leaves
	 * it false and nothing is recorded. After each recorded edit both actions refresh so their
	 * names describe the new top of the history.
	 */
	public void onUndoableEdit(UndoableEditEvent e){
		boolean listening = false;
		Document document = getDocument();
		if (document instanceof MyDocument) {
			listening = ((MyDocument) getDocument()).listening;
		}
		else if(document instanceof MyHTMLDocument){
			listening = ((MyHTMLDocument) getDocument()).listening;
		}
		if (listening){
			undoManager.addEdit(e.getEdit());
			undoAction.updateUndoState();
			redoAction.updateRedoState();
		}
	}
	
	/**
	 * Each call adds or removes the handler and clears the history. Turning tracking on also
	 * stores this pane in the document's textPane field and sets the document to listening.
	 */
	final public void setUndoTracking(boolean track){
		if (track){
			getDocument().addUndoableEditListener(undoHandler);
			resetUndoHistory();
			Document document = getDocument();
			if (document instanceof MyDocument) {
				((MyDocument) getDocument()).textPane = this;
				((MyDocument) getDocument()).setListening(true);
			}
			else if(document instanceof MyHTMLDocument){
				((MyHTMLDocument) getDocument()).textPane = this;
				((MyHTMLDocument) getDocument()).listening = true;
				((MyHTMLDocument) getDocument()).setListening(true);
			}
		} else {
			getDocument().removeUndoableEditListener(undoHandler);
			resetUndoHistory();
			Document document = getDocument();
			if (document instanceof MyDocument) {
				((MyDocument) getDocument()).setListening(false);
			}
			else if(document instanceof MyHTMLDocument){
				((MyHTMLDocument) getDocument()).setListening(false);
			}
		}
	}
	
	/**
	 * After a reset neither action is enabled and both carry their plain names "Undo" and "Redo".
	 */
	final public void resetUndoHistory(){
		undoManager.reset();
		// Caps the history at 100000 edits.
		undoManager.setLimit(100000);
		undoAction.updateUndoState();
		redoAction.updateRedoState();
	}
	
	/**
	 * Forwards to the pane's public onUndoableEdit, so a subclass can change how edits are
	 * recorded.
	 */
	static class UndoHandler implements UndoableEditListener {
		private MyTextPane pane;
		public UndoHandler(MyTextPane pane) {
			this.pane = pane;
		}
		public void undoableEditHappened(UndoableEditEvent e) {
			this.pane.onUndoableEdit(e);
		}
	}
	
	static class UndoAction extends AbstractAction {
		private MyTextPane pane;
		public UndoAction(MyTextPane pane) {
			super("Undo");
			this.pane = pane;
			setEnabled(false);
		}
		public void actionPerformed(ActionEvent e) {
			undo();
		}
		/**
		 * Undoes the top edit and keeps going while the edit just undone was a style change or
		 * flagged. Example: oldest to newest, typing "x", style change, style change; one call
		 * undoes both style changes and then the typing, three edits in one step.
		 */
		final protected void undo(){
			try {
				// style changes and flagged edits are undone together with the following edit
				while(pane.undoManager.canUndo()){
					String s = this.pane.undoManager.getUndoPresentationName();
					// Read before undo(), because undoing moves the index that the flag is looked
					// up by.
					boolean noBreak = (Boolean) this.pane.undoManager.noBreakFlags.get(this.pane.undoManager.undoIndex());
					this.pane.undoManager.undo();
					if (s.indexOf("style change") == -1 && !noBreak)
						break;
				}
			} catch (CannotUndoException ex) {
			}
			// Runs even after a CannotUndoException, so both actions always match the history
			// afterwards.
			updateUndoState();
			this.pane.redoAction.updateRedoState();
			this.pane.onUndoPerformed();
		}
		final protected void updateUndoState() {
			if (this.pane.undoManager.canUndo()) {
				setEnabled(true);
				putValue(Action.NAME, this.pane.undoManager.getUndoPresentationName());
			} else {
				setEnabled(false);
				putValue(Action.NAME, "Undo");
			}
		}
	}

	static class RedoAction extends AbstractAction {
		private MyTextPane pane;
		public RedoAction(MyTextPane pane) {
			super("Redo");
			this.pane = pane;
			setEnabled(false);
		}
		public void actionPerformed(ActionEvent e) {
			redo();
		}
		/**
		 * Counts ordinary edits, neither style change nor flagged, and stops just before a second
		 * one. Example: next to redo are style change, insert "x", style change, insert "y"; the
		 * first three are redone and i reaches 2 at insert "y", so that edit stays.
		 */
		final protected void redo(){
			try {
				int i = 0;
				while (true) {
					if (!this.pane.undoManager.canRedo()) break;
					String s = this.pane.undoManager.getRedoPresentationName();
					boolean noBreak = (Boolean) this.pane.undoManager.noBreakFlags.get(this.pane.undoManager.redoIndex());
					if (s.indexOf("style change") == -1 && !noBreak)
					  i++;
					if (i > 1) break;
					  this.pane.undoManager.redo();
				}
			} catch (CannotRedoException ex) {
			}
			updateRedoState();
			this.pane.undoAction.updateUndoState();
			this.pane.onRedoPerformed();
		}
		final protected void updateRedoState() {
			if (this.pane.undoManager.canRedo()) {
				setEnabled(true);
				putValue(Action.NAME, this.pane.undoManager.getRedoPresentationName());
			} else {
				setEnabled(false);
				putValue(Action.NAME, "Redo");
			}
		}
	}
	
	/**
	 * Hooks called after every undo or redo pass, including one that changed nothing.
	 */
	public void onUndoPerformed(){
	}
	
	public void onRedoPerformed(){
	}

	/**
	 * The menu item, Ctrl+Z and Cmd+Z all come here, so a read-only pane never undoes.
	 */
	final public void undo(){
		if (isEditable())
			undoAction.undo();
	}

	final public void redo(){
		if (isEditable())
			redoAction.redo();
	}
	
	final public void cutText(){
		if (isEditable())
			cut();
	}
	
	/**
	 * Not gated on editability, so read-only panes can still copy.
	 */
	public void copyText(){
		copy();
	}	

	/**
	 * getText returns the text as the editor kit writes it, so for an HTML document the clipboard
	 * gets markup.
	 */
	public void copyAllText(){
		MyUtil.copyToClipboard(this.getText());
	}	

	final public void pasteText(){
		if (isEditable())
			paste();
	}

	/**
	 * Puts plain clipboard text at the selection start with no attributes, so pasted text takes no
	 * formatting from the source. An empty clipboard, or an editor that is read-only, changes
	 * nothing.
	 */
	final public void pasteUnformatted(){
		if (!isEditable()) return;
		String s = MyClipboardCopy.getText();
		if (MyUtil.isEmpty(s)) return;
		Document document = getDocument();
		int offset = getSelectionStart();
		try{
			document.insertString(offset, s, null);
		} catch (BadLocationException e){
			e.printStackTrace();
		}
	}
	
    /**
     * HTML documents get an align attribute, and only left, center and right are mapped; other
     * values add nothing. With no selection the length is 0 and the paragraph holding the caret is
     * still changed; false merges with existing attributes instead of replacing them.
     */
    final public void setParagraphAlignment(int alignment) {
		if (!isEditable()) return;
		if( this.getDocument() instanceof HTMLDocument ){
            MutableAttributeSet attribs = new SimpleAttributeSet();
            if (alignment == StyleConstants.ALIGN_LEFT) {
                attribs.addAttribute(javax.swing.text.html.HTML.Attribute.ALIGN, "left");
            } else      if (alignment == StyleConstants.ALIGN_CENTER) {
                attribs.addAttribute(javax.swing.text.html.HTML.Attribute.ALIGN, "center");
            } else     if (alignment == StyleConstants.ALIGN_RIGHT) {
                attribs.addAttribute(javax.swing.text.html.HTML.Attribute.ALIGN, "right");
            }
            int p0 = getSelectionStart();
            int p1 = getSelectionEnd();
            MyHTMLDocument doc = (MyHTMLDocument) getDocument(); 
            doc.setParagraphAttributes(p0, p1 - p0, attribs, false);
		} else {
			SimpleAttributeSet attribs = new SimpleAttributeSet();
	        StyleConstants.setAlignment(attribs, alignment);
	        int p0 = getSelectionStart();
	        int p1 = getSelectionEnd();
	        StyledDocument doc = getStyledDocument();
	        doc.setParagraphAttributes(p0, p1 - p0, attribs, false);
		}
    }
	
	/**
	 * Checks both press and release, because platforms differ in which of the two reports
	 * isPopupTrigger.
	 */
	static class PopupListener extends MouseAdapter {
		private MyTextPane pane;
		public PopupListener(MyTextPane pane) {
			this.pane = pane;
		}
		public void mousePressed(MouseEvent e) {
			showPopupIfTriggered(e);
		}
		public void mouseReleased(MouseEvent e) {
			showPopupIfTriggered(e);
		}
		private void showPopupIfTriggered(MouseEvent e) {
			if (e.isPopupTrigger()) {
				// Focus first, so the keyboard shortcuts apply to this pane once the menu closes.
				this.pane.requestFocus();
				this.pane.showContextMenu(e);
				this.pane.popupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * With a selection, puts one tab at the start of each line the selection touches, except a
	 * last line where the selection ends exactly at that line's start.
	 */
	static class MyTabAction extends AbstractAction {
		private MyTextPane pane;
		
		MyTabAction(MyTextPane pane){
			super();
			this.pane = pane;
		}
		
		public void actionPerformed(ActionEvent e) {
			JTextComponent comp = (JTextComponent) e.getSource();
			Document doc = comp.getDocument();
			if (comp == null) {
				return;
			}
			int dotPos = comp.getSelectionStart();
			int markPos = comp.getSelectionEnd();
			
			// --- No selection ---
			if (dotPos == markPos) {
				if (pane.defaultTabAction!=null)
					pane.defaultTabAction.actionPerformed(e);
				return;
			}
			
			Element root = doc.getDefaultRootElement();
			int startLine = root.getElementIndex(dotPos);
			int endLine   = root.getElementIndex(markPos);
			
			if (!comp.isEditable()) return;
			int changes = 0; // number of characters inserted
			int selectStartOffset = 0; // shift of the selection start
			// Line elements are fetched again each pass, so start already reflects earlier
			// insertions. Example: lines at 0, 3 and 6 with selection 1..6; tabs go in at 0 and 4,
			// then the third line starts at 8, which equals 6 + 2, so it is skipped and the
			// selection becomes 2..8.
			for (int i = startLine; i <= endLine; i++) {
				Element elem = root.getElement(i);
				int start = elem.getStartOffset();
				int end = elem.getEndOffset();
				boolean undo = false;
				if (i!=startLine) undo = true;
				if (i==startLine || markPos + changes != start && markPos + changes > start) {
					try {
						if (doc instanceof MyDocument){
							MyDocument mydoc = (MyDocument) doc;
							mydoc.insertWithUndo(start, "\t", undo);
						} else if (doc instanceof MyHTMLDocument){
							MyHTMLDocument mydoc = (MyHTMLDocument) doc;
							mydoc.insertWithUndo(start, "\t" , undo);
						}
						changes++;
					} catch (BadLocationException ex) { }
				}
				if (i==startLine) {
					selectStartOffset = 1;
				}
			}
			// The start moves by one for the first line's tab; the end moves by every tab
			// inserted.
			comp.setSelectionStart(dotPos + selectStartOffset);
			comp.setSelectionEnd(markPos + changes);
			comp.requestFocusInWindow();
		}
	}
	
	/**
	 * With a selection, removes from each touched line up to tabWidth leading spaces, or the
	 * spaces before a tab plus that tab.
	 */
	static class MyShiftTabAction extends AbstractAction {
		private MyTextPane pane;
		
		MyShiftTabAction(MyTextPane pane){
			super();
			this.pane = pane;
		}

		public void actionPerformed(ActionEvent e) {
			JTextComponent comp = (JTextComponent) e.getSource();
			Document doc = comp.getDocument();
			if (comp == null) {
				return;
			}
			int dotPos = comp.getSelectionStart();
			int markPos = comp.getSelectionEnd();
			
			// --- No selection ---
			if (dotPos == markPos) {
				if (pane.defaultShiftTabAction!=null)
					pane.defaultShiftTabAction.actionPerformed(e);
				return;
			}
			
			Element root = doc.getDefaultRootElement();
			int startLine = root.getElementIndex(dotPos);
			int endLine   = root.getElementIndex(markPos);
			
			if (!comp.isEditable()) return;
			int tabSize = pane.getTabWidth();
			int changes = 0; // number of characters deleted
			int startLineSpaces = 0;
			int selectStartOffset = dotPos; // start offset of the first line
			for (int i = startLine; i <= endLine; i++) {
				Element elem = root.getElement(i);
				int start = elem.getStartOffset();
				int end = elem.getEndOffset();
				boolean undo = false;
				if (i!=startLine) undo = true;
				
				int spaces = 0;
				if (i==startLine || markPos - changes != start && markPos - changes > start) {
					try {
						String line = doc.getText(start, end - start);
						// With tabWidth 4: "  \tx" loses 3 characters, six spaces lose 4, "\tx"
						// loses 1, and "x" loses none.
						for (int j=0;j<line.length();j++){
							if (line.charAt(j)=='\t') {
								if (j<tabSize) spaces++;
								break;
							}
							if (line.charAt(j)==' ' && j<tabSize) spaces++;
							else break;
						}
						
						if (doc instanceof MyDocument)
							((MyDocument) doc).removeWithUndo(start, spaces, undo);
						else if (doc instanceof MyHTMLDocument)
							((MyHTMLDocument) doc).removeWithUndo(start, spaces, undo);
						
						changes += spaces;
					} catch (BadLocationException ex) { }
					
					if (i==startLine) {
						startLineSpaces = spaces;
						selectStartOffset = start;
					}
				}
			}

			// Moves the start back by what the first line lost, but never in front of that line's
			// start. Example: line at 10 with four spaces, start 12 gives 8, clamped to 10; start
			// 16 gives 12. A start already at the line's beginning stays where it is.
			int offset = dotPos - startLineSpaces;
			if (dotPos==selectStartOffset) offset = dotPos;
			if (offset<selectStartOffset) offset = selectStartOffset;
			comp.setSelectionStart(offset);
			comp.setSelectionEnd(markPos-changes);
			comp.requestFocusInWindow();
		}
	}
	
	/**
	 * Restores the original bounds after replacing the text.
	 */
	private void lowerCaseSelection(){
		if (isEditable()==false) return;
		int selectionStart = getSelectionStart();
		int selectionEnd = getSelectionEnd();
		String s = getSelectedText();
		if (s==null) return;
		replaceSelection(s.toLowerCase());
		select(selectionStart, selectionEnd);
	}

	/**
	 * The end comes from the length of the result, because upper-casing can change the length: "ß"
	 * becomes "SS".
	 */
	private void upperCaseSelection(){
		if (isEditable()==false) return;
		int selectionStart = getSelectionStart();
		String s = getSelectedText();
		if (s==null) return;
		String u = s.toUpperCase();
		replaceSelection(u);
		select(selectionStart, selectionStart + u.length());
	}
		
	/**
	 * Takes colours from the look and feel's text-field keys, so a disabled pane looks like a
	 * disabled text field.
	 */
	@Override
	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		Color color = null;
		Color fg = null;
		if (enabled){
			color = (Color) UIManager.getDefaults().get("TextField.background");
			fg = (Color) UIManager.getDefaults().get("TextField.foreground");
		} else {
			color = (Color) UIManager.getDefaults().get("TextField.inactiveBackground");
			fg = (Color) UIManager.getDefaults().get("TextField.inactiveForeground");
		}
		this.setForeground(fg);
		this.setBackground(color);
	}
	
    /**
     * Passes the modified flag to MyDocument or MyHTMLDocument; any other document type ignores
     * it.
     */
    public void setDocumentMode(boolean modified) {
    	Document document = getDocument();
		if (document instanceof MyDocument) {
			((MyDocument) getDocument()).setModified(modified);
		}
		else if(document instanceof MyHTMLDocument){
			((MyHTMLDocument) getDocument()).setModified(modified);
		}
    }

    /**
     * Gives false for any document that is neither a MyDocument nor a MyHTMLDocument.
     */
    public final boolean hasDocumentMode() {
    	Document document = getDocument();
		if (document instanceof MyDocument) {
			return ((MyDocument) getDocument()).isModified();
		}
		else if(document instanceof MyHTMLDocument){
			return ((MyHTMLDocument) getDocument()).isModified();
		}
		return false;
    }
	
}
