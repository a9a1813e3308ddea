package com.zalmelin.util;

import com.zalmelin.uiutil.MyTextPane;

import java.util.ArrayList;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;

/**
 * The styled document of the program's text panes. It keeps a modified flag, lets MyTextPane
 * group edits for undo (insertWithUndo / removeWithUndo with a no-break flag), calls refresh
 * after each edit when a subclass asks for it (needsRefresh), and can build long text fast in a
 * batch: beginBatch, then paragraphs (startParagraph / endParagraph) and appended runs
 * (insertString), then commitBatch puts them all in at once.
 */
public class MyDocument extends DefaultStyledDocument {

	private static final long serialVersionUID = 1L;
	private static final char[] EOL = { '\n' };

	/** Edits are recorded for undo only while this is set. */
	public boolean listening = false;
	/** The pane whose undo manager gets the edits (set by MyTextPane.setUndoTracking). */
	public MyTextPane textPane = null;
	protected boolean modified = false;

	private ArrayList batch = null;
	private AttributeSet firstParagraphAttributes = null;
	private AttributeSet paragraphAttributes = null;
	private AttributeSet lastAttributes = null;
	private boolean batchHasParagraph = false;
	private boolean paragraphEnded = false;

	public MyDocument() {
		super();
	}

	public void setListening(boolean listening) {
		this.listening = listening;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public boolean isModified() {
		return modified;
	}

	/** True when refresh is to run after every edit; subclasses that colour text say so. */
	public boolean needsRefresh() {
		return false;
	}

	/** Brings the characters first..last up to date after an edit (e.g. their colours). */
	public void refresh(int firstChar, int lastChar) {
	}

	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		if (batch != null) {
			appendToBatch(str, a);
			return;
		}
		if (str == null || str.length() == 0) {
			return;
		}
		super.insertString(offset, str, a);
		modified = true;
		if (needsRefresh()) {
			refresh(offset, offset + str.length());
		}
	}

	public void remove(int offset, int length) throws BadLocationException {
		if (length <= 0) {
			return;
		}
		super.remove(offset, length);
		modified = true;
		if (needsRefresh()) {
			refresh(offset, offset);
		}
	}

	/**
	 * Inserts with the attributes of the text before offset. With noBreak the edit is undone and
	 * redone together with the one before it.
	 */
	public void insertWithUndo(int offset, String str, boolean noBreak) throws BadLocationException {
		AttributeSet a = null;
		if (offset > 0) {
			a = getCharacterElement(offset - 1).getAttributes();
		}
		setNoBreak(noBreak);
		try {
			insertString(offset, str, a);
		} finally {
			setNoBreak(false);
		}
	}

	/** Removes; with noBreak the edit is undone and redone together with the one before it. */
	public void removeWithUndo(int offset, int length, boolean noBreak) throws BadLocationException {
		setNoBreak(noBreak);
		try {
			remove(offset, length);
		} finally {
			setNoBreak(false);
		}
	}

	private void setNoBreak(boolean noBreak) {
		if (textPane != null && textPane.undoManager != null) {
			textPane.undoManager.noBreak = noBreak;
		}
	}

	// ---- batch building ----

	/** From here on insertString appends to a batch (the offset is not used) until commitBatch. */
	public void beginBatch(int capacity) {
		batch = new ArrayList(capacity > 0 ? capacity : 16);
		firstParagraphAttributes = null;
		paragraphAttributes = null;
		lastAttributes = null;
		batchHasParagraph = false;
		paragraphEnded = false;
	}

	/** Starts a new paragraph with the paragraph attributes given. */
	public void startParagraph(AttributeSet attributes) {
		if (batch == null) {
			beginBatch(16);
		}
		AttributeSet pa = attributes == null ? new SimpleAttributeSet() : attributes.copyAttributes();
		if (!batchHasParagraph) {
			batchHasParagraph = true;
			firstParagraphAttributes = pa;
		} else {
			breakParagraph(pa);
		}
		paragraphAttributes = pa;
		paragraphEnded = false;
	}

	/** Ends the current paragraph; text appended after it goes into a new one. */
	public void endParagraph() {
		paragraphEnded = true;
	}

	private void breakParagraph(AttributeSet nextParagraphAttributes) {
		AttributeSet a = lastAttributes == null ? new SimpleAttributeSet() : lastAttributes;
		batch.add(new ElementSpec(a, ElementSpec.ContentType, EOL, 0, 1));
		batch.add(new ElementSpec(null, ElementSpec.EndTagType));
		batch.add(new ElementSpec(nextParagraphAttributes, ElementSpec.StartTagType));
	}

	private void appendToBatch(String str, AttributeSet a) {
		if (str == null || str.length() == 0) {
			return;
		}
		if (!batchHasParagraph) {
			startParagraph(null);
		} else if (paragraphEnded) {
			startParagraph(paragraphAttributes);
		}
		AttributeSet as = a == null ? new SimpleAttributeSet() : a.copyAttributes();
		char[] chars = str.toCharArray();
		batch.add(new ElementSpec(as, ElementSpec.ContentType, chars, 0, chars.length));
		lastAttributes = as;
	}

	/** Puts the batch at the end of the document in one step and leaves batch mode. */
	public void commitBatch() {
		if (batch == null) {
			return;
		}
		ArrayList specs = batch;
		AttributeSet firstPa = firstParagraphAttributes;
		batch = null;
		int offset = getLength();
		try {
			if (!specs.isEmpty()) {
				ElementSpec[] data = new ElementSpec[specs.size()];
				specs.toArray(data);
				insert(offset, data);
				modified = true;
			}
			if (firstPa != null) {
				Element paragraph = getParagraphElement(offset);
				setParagraphAttributes(paragraph.getStartOffset(),
						Math.max(0, paragraph.getEndOffset() - paragraph.getStartOffset() - 1), firstPa, true);
			}
			if (needsRefresh()) {
				refresh(offset, getLength());
			}
		} catch (BadLocationException e) {
			MyUtil.logError(e);
		}
	}

	// ---- static helpers ----

	/** An HTML fragment as a whole document: in html and body tags unless it has them. */
	public static String toHtmlDocument(String html) {
		if (html == null) {
			html = "";
		}
		String lower = html.trim().toLowerCase();
		if (lower.startsWith("<html")) {
			return html;
		}
		if (lower.startsWith("<body")) {
			return "<html>" + html + "</html>";
		}
		return "<html><body>" + html + "</body></html>";
	}

	/** Plain text as HTML for a Swing label: escaped, line ends as br, in html tags. */
	public static String toHtml(String text) {
		return "<html>" + MyUtilBase.textToHtml(text) + "</html>";
	}
}
