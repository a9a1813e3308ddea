/*
 * Drives the Bible panel in bubble mode. After Gen 1:2 is typed, a click on that verse number in
 * the text pane must open exactly one bubble, holding the verse and without an enabled back
 * button. Hiding the popup dialog must then empty the bubble stack and clear
 * AppUtil.bubblePopupDialog. The three panel flags the test changes are saved first and restored
 * on the event thread in the finally block.
 */
package com.zalmelin.bubble;

import static org.junit.jupiter.api.Assertions.*;

import com.zalmelin.TestSupport;
import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bible.MyBiblePanelTest;
import com.zalmelin.prgutil.AppUtil;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

/** The bubble window opened by a click on the Bible text in bubble mode. */
class MyBubblePopupDialogTest {

	@Test
	void clickOnAVerseNumberInBubbleModeOpensOneBubbleAndClosingEmptiesTheStack() throws Exception {
		MyBiblePanelTest.start();
		MyBiblePanel panel = AppUtil.readerPanel.panels.bible;
		MyBiblePanelTest.type("Gen 1:2");
		boolean[] old = new boolean[3];
		try (TestSupport.DialogCloser closer = new TestSupport.DialogCloser()) {
			TestSupport.onEdt(() -> {
				old[0] = panel.panelUtil.bubble;
				old[1] = panel.panelUtil.lookupMouse;
				old[2] = panel.panelUtil.translate;
				// With lookupMouse and translate off, bubble is the only one of the three modes
				// left on for the click.
				panel.panelUtil.bubble = true;
				panel.panelUtil.lookupMouse = false;
				panel.panelUtil.translate = false;
			});
			TestSupport.onEdt(() -> {
				try {
					String t = panel.dictText.getDocument().getText(0, panel.dictText.getDocument().getLength());
					// the verse number of Gen 1:2
					Rectangle r = panel.dictText.modelToView(t.indexOf("2 And"));
					// The point is one pixel right of the digit's caret rectangle and halfway down
					// its line, so the click lands on the digit itself.
					panel.dictText.util.handleMouseClick(new MouseEvent(panel.dictText, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, r.x + 1, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			// Polls up to 40 × 50 ms = 2 s for the bubble to appear.
			for (int i = 0; i < 40 && MyBubblePopupDialog.bubbles.size() == 0; i++) {
				Thread.sleep(50);
			}
			assertEquals(1, MyBubblePopupDialog.bubbles.size(), closer.all());
			MyBubblePanel bubble = (MyBubblePanel) MyBubblePopupDialog.bubbles.get(0);
			// the bubble holds the verse, the first bubble has no way back
			assertTrue(bubble.textInfo.label.contains("Gen 1:2") && bubble.textInfo.label.contains(">earth<"), bubble.textInfo.label);
			assertFalse(bubble.backButton.isEnabled());
			assertFalse(closer.all().contains("Exception"), closer.all());
			TestSupport.onEdt(() -> AppUtil.bubblePopupDialog.setVisible(false));
			// An empty task on the event thread runs only after the events queued by hiding the
			// dialog, so the stack is read after they have run.
			TestSupport.onEdt(() -> { });
			assertEquals(0, MyBubblePopupDialog.bubbles.size());
			assertNull(AppUtil.bubblePopupDialog);
		} finally {
			TestSupport.onEdt(() -> {
				panel.panelUtil.bubble = old[0];
				panel.panelUtil.lookupMouse = old[1];
				panel.panelUtil.translate = old[2];
			});
		}
	}
}
