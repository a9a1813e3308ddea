/*
 * Checks the documents behind the program's text panes. MyDocument's batch mode holds inserts
 * until commitBatch and then applies them with their paragraph and character attributes.
 * MySQLDocument colours SQL as text is inserted. In MyTextPane's undo, an edit flagged no-break is
 * undone together with the previous one.
 */
package com.zalmelin.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmelin.uiutil.MySQLDocument;
import com.zalmelin.uiutil.MyTextPane;

import java.awt.event.ActionEvent;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

class MyDocumentTest {

	@Test
	void batchBuildsParagraphsWithTheirAttributes() throws Exception {
		MyDocument doc = new MyDocument();
		doc.insertString(0, "old chapter", null);
		// The insert and remove leave the document empty, so the batch starts at offset 0.
		doc.remove(0, doc.getLength());
		SimpleAttributeSet para = new SimpleAttributeSet();
		StyleConstants.setSpaceAbove(para, -5f);
		SimpleAttributeSet number = new SimpleAttributeSet();
		StyleConstants.setBold(number, true);
		// Inside the batch, getLength stays 0, so every insert at doc.getLength() is positioned by
		// the batch. endParagraph closes the last paragraph before the commit, and paragraphs are
		// joined with a newline.
		doc.beginBatch(100);
		doc.startParagraph(para);
		doc.insertString(doc.getLength(), "1 ", number);
		doc.insertString(doc.getLength(), "In the beginning", null);
		doc.startParagraph(para);
		doc.insertString(doc.getLength(), "2 ", number);
		doc.insertString(doc.getLength(), "And the earth", null);
		assertEquals(0, doc.getLength());
		doc.endParagraph();
		doc.commitBatch();
		assertEquals("1 In the beginning\n2 And the earth", doc.getText(0, doc.getLength()));
		assertEquals(-5f, StyleConstants.getSpaceAbove(doc.getParagraphElement(0).getAttributes()));
		// "1 In the beginning" is 18 characters, so the newline is at 18, the bold "2" at 19 and
		// the plain "A" at 21.
		assertTrue(StyleConstants.isBold(doc.getCharacterElement(19).getAttributes()));
		assertTrue(!StyleConstants.isBold(doc.getCharacterElement(21).getAttributes()));
	}

	@Test
	void sqlIsColouredAsItIsTyped() throws Exception {
		MySQLDocument doc = new MySQLDocument(true, null);
		doc.insertString(0, "select name from t", null);
		// Offset 0 is in "select" and offset 8 is in "name", and the two get different
		// foregrounds.
		assertNotEquals(StyleConstants.getForeground(doc.getCharacterElement(0).getAttributes()),
				StyleConstants.getForeground(doc.getCharacterElement(8).getAttributes()));
		// a slash inside a block comment leaves it open, also for an edit just after the slash
		doc.insertString(0, "/* a/b select */ ", null);
		doc.insertString(5, " ", null);
		// Offset 3 is the "a" and offset 6 is the "b" pushed right by the inserted space, so equal
		// colours mean both are still inside the comment.
		assertEquals(StyleConstants.getForeground(doc.getCharacterElement(3).getAttributes()),
				StyleConstants.getForeground(doc.getCharacterElement(6).getAttributes()));
	}

	@Test
	void editsMarkedNoBreakAreUndoneWithThePreviousOne() throws Exception {
		MyDocument doc = new MyDocument();
		MyTextPane pane = new MyTextPane(doc);
		pane.setEditable(true);
		doc.insertString(0, "x\ny", null);
		pane.setUndoTracking(true);
		// The true flag makes the tab at 3 no-break, so one UNDO removes the "z" and the next
		// removes both tabs: "z\tx\n\ty", then "\tx\n\ty", then "x\ny".
		doc.insertWithUndo(0, "\t", false);
		doc.insertWithUndo(3, "\t", true);
		doc.insertWithUndo(0, "z", false);
		pane.actionPerformed(new ActionEvent(pane, 0, "UNDO"));
		assertEquals("\tx\n\ty", doc.getText(0, doc.getLength()));
		pane.actionPerformed(new ActionEvent(pane, 0, "UNDO"));
		assertEquals("x\ny", doc.getText(0, doc.getLength()));
		// The document still counts as modified after undoing back to its starting text.
		assertTrue(doc.isModified());
	}
}
