/*
 * Handles the mouse for the text pane. While the pointer is over the pane it uses its own tooltip
 * delays, and it restores the saved ones on exit. It scrolls the pane by dragging when drag
 * scrolling is on, and passes clicks to the pane's util unless disabled. mousePressed records the
 * press point and source that mouseDragged needs.
 */
package com.zalmelin.bible;

import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyToolTipManager2;
import com.zalmelin.util.MyUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class MyBibleDictText$TextMouseListener extends MouseAdapter {
	private int savedInitialDelay;
	private int savedReshowDelay;
	private int savedDismissDelay;
	public boolean enabled = true;
	private Point pressPoint;
	private JComponent source;
	private MyBibleDictText text;

	/**
	 * The delays read here are the ones mouseExited restores, so they are the values in force when
	 * the listener is built.
	 */
	public MyBibleDictText$TextMouseListener (MyBibleDictText a) {
		this.text = a;
		saveTooltipDelays();
	}

	// remembers the tooltip delays to restore them when the mouse leaves
	private void saveTooltipDelays () {
		savedInitialDelay = MyToolTipManager2.sharedInstance().getInitialDelay();
		savedReshowDelay = MyToolTipManager2.sharedInstance().getReshowDelay();
		savedDismissDelay = MyToolTipManager2.sharedInstance().getDismissDelay();
	}

	@Override
	public void mouseEntered (MouseEvent e) {
		MyToolTipManager2.sharedInstance().setInitialDelay(500);
		MyToolTipManager2.sharedInstance().setReshowDelay(500);
		MyToolTipManager2.sharedInstance().setDismissDelay(600000);
	}

	@Override
	public void mouseExited (MouseEvent e) {
		MyToolTipManager2.sharedInstance().setInitialDelay(savedInitialDelay);
		MyToolTipManager2.sharedInstance().setReshowDelay(savedReshowDelay);
		MyToolTipManager2.sharedInstance().setDismissDelay(savedDismissDelay);
	}

	@Override
	public void mousePressed (MouseEvent e) {
		// mouseDragged reads these, so a drag is handled relative to the last press.
		pressPoint = e.getPoint();
		source = (JComponent)e.getSource();
		super.mousePressed(e);
	}

	@Override
	public void mouseDragged (MouseEvent e) {
		JScrollPane sp = MyUtil.getEnclosingScrollPane(source);

		if (SpecUtil.isDragScrollEnabled()) {
			int sourceX = source.getX();
			int mouseX = e.getX();
			int initialMouseX = this.pressPoint.x;

			// This is the target top offset: the component's y in the viewport (negative when
			// scrolled) plus how far the mouse has moved. Example: y -200, pressed at 500 and
			// dragged to 450 gives -250, so the rectangle at y 250 scrolls 50 further down.
			int mouseSpeed = source.getY() + e.getY() - this.pressPoint.y;

			Point p = sp.getViewport().getViewPosition();
			p.y += sp.getHeight() / 2;

			// keep the caret in the middle of the visible area
			int middleViewPosition = text.viewToModel(p);
			text.setSelectionStart(middleViewPosition);
			text.setSelectionEnd(middleViewPosition);

			// Scrolls only while the target lies between the top and the lowest position that
			// still fills the viewport.
			if (mouseSpeed <= 0 && mouseSpeed > -source.getHeight() + sp.getHeight()) {
				Rectangle rect = new Rectangle(0, -mouseSpeed, sp.getWidth(), sp.getHeight());
				source.scrollRectToVisible(rect);
			}
		}

		super.mouseDragged(e);
	}

	@Override
	public void mouseReleased (MouseEvent e) {
		text.repaint();
	}

	@Override
	public void mouseClicked (MouseEvent e) {
		if (text.bibleMode && text.layout.panels.bible != null && text.layout.panels.bible.verseInfoPopup != null) {
			text.layout.panels.bible.verseInfoPopup.setVisible(false);
		}
		// Clearing enabled stops click handling but not the popup hiding above.
		if (enabled) {
			text.util.handleMouseClick(e);
		}
	}
}
