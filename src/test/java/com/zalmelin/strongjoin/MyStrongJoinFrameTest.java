/*
 * Opens Genesis 1,1 in the Bible panel with the MyBiblePanelTest helpers, then opens the joining
 * frame and types H7225. It clicks inside "beginning" with a synthetic mouse event, saves the
 * join, reopens the frame and reads the pane below the text. The frame is kept in a one-element
 * array so that the lambdas run on the event thread can replace it.
 */
package com.zalmelin.strongjoin;

import static org.junit.jupiter.api.Assertions.*;

import com.zalmelin.TestSupport;
import com.zalmelin.bible.MyBiblePanelTest;
import com.zalmelin.uiutil.MyTextField;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;

/** The Strong-number joining tool: a clicked word of the verse gets the typed number, kept after reopening. */
class MyStrongJoinFrameTest {

	@Test
	void aClickedWordIsJoinedAndShownAfterReopening() throws Exception {
		MyBiblePanelTest.start();
		MyBiblePanelTest.type("Genesis 1,1");
		MyStrongJoinFrame[] f = new MyStrongJoinFrame[1];
		TestSupport.onEdt(() -> {
			f[0] = new MyStrongJoinFrame();
			f[0].setVisible(true);
			TestSupport.find(f[0].getContentPane(), MyTextField.class).setText("H7225");
		});
		TestSupport.onEdt(() -> {
			try {
				JTextPane text = f[0].biblePanel.dictText;
				// The +2 puts the click inside the word rather than on its left edge. The click
				// lands 1 px right of that character's start, at mid-height.
				int at = text.getDocument().getText(0, text.getDocument().getLength()).indexOf("beginning") + 2;
				Rectangle r = text.modelToView(at);
				text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
						r.x + 1, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
				// "In the beginning": the third word
				assertEquals("[3]", f[0].joinedWordIds.toString());
				// The join is saved before disposing, so the new frame reads it back.
				f[0].saveJoins();
				f[0].dispose();
				f[0] = new MyStrongJoinFrame();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// the pane under the Bible text
		String shown = TestSupport.find((Container) f[0].getContentPane().getComponent(2), JTextPane.class).getText();
		// The pane holds HTML, so the brackets around the number appear as entities.
		assertTrue(shown.contains("beginning &lt;H7225&gt;"), shown);
		TestSupport.onEdt(() -> f[0].dispose());
	}
}
