/*
 * Mouse handling for a search panel's result list. A left click opens the selected row. On touch
 * screens a drag scrolls the list, and a release reselects a visible row and reports it to
 * onResultSelected. While the pointer is over the list, the shared tooltip manager uses
 * longer-lived tooltips. The delays read at construction are restored on exit. mousePressed
 * records the point that mouseDragged measures from.
 */
package com.zalmelin.search;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyToolTipManager2;
import com.zalmelin.util.MyUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;

public class MySearchPanel$SearchResultListMouseListener extends MouseAdapter {

	/**
	 * Tooltip manager delays as they were when this listener was built; mouseExited puts them
	 * back.
	 */
	private int dismissDelay;
	private int reshowDelay;
	private int initialDelay;

	private boolean clickEnabled = true;

	private Point pressPoint;

	private MySearchPanel searchPanel;


	public MySearchPanel$SearchResultListMouseListener(MySearchPanel panel) {

		searchPanel = panel;

		dismissDelay = MyToolTipManager2.getInstance().getDismissDelay();
		reshowDelay = MyToolTipManager2.getInstance().getReshowDelay();
		initialDelay = MyToolTipManager2.getInstance().getInitialDelay();
	}


	@Override
	public void mouseClicked(MouseEvent event) {

		if (!clickEnabled) {
			return;
		}

		if (event.getButton() != MouseEvent.BUTTON1) {
			return;
		}

		// For these four panels a click with nothing selected ends here; other panels still call
		// openSelectedRow, which also returns when no row is selected.
		boolean autoList = false;

		if (searchPanel == AppUtil.readerPanel.panels.search) {
			autoList = true;
		}
		if (searchPanel == AppUtil.readerPanel.panels.searchAnalyzer) {
			autoList = true;
		}
		if (searchPanel == AppUtil.readerPanel.panels.bookmarkPanel) {
			autoList = true;
		}
		if (searchPanel == AppUtil.readerPanel.panels.dictPanel) {
			autoList = true;
		}

		if (autoList) {
			if (searchPanel.resultList.getSelectedIndex() == -1) {
				return;
			}
		}

		searchPanel.openSelectedRow(event.getClickCount());
	}


	@Override
	public void mousePressed(MouseEvent event) {
		pressPoint = event.getPoint();
	}


	@Override
	public void mouseDragged(MouseEvent event) {

		JScrollPane scrollPane = MyUtil.getEnclosingScrollPane(searchPanel.resultList);

		if (SpecUtil.isTouchScreen()) {

			// Adds the list's offset in its viewport to the drag distance. Example: list at y
			// -100, pressed at 100 and dragged to 70, gives -130, so the rectangle at y 130 is
			// made visible.
			int ypos = searchPanel.resultList.getY() + event.getY() - pressPoint.y;
			Rectangle r = new Rectangle(0, -ypos, scrollPane.getWidth(), scrollPane.getHeight());
			searchPanel.resultList.scrollRectToVisible(r);
		}

		super.mouseDragged(event);
	}


	@Override
	public void mouseReleased(MouseEvent event) {

		// touch screen
		if (SpecUtil.isTouchScreen()) {

			int selectedIndex = searchPanel.resultList.getSelectedIndex();
			int firstVisibleIndex = searchPanel.resultList.getFirstVisibleIndex();
			int lastVisibleIndex = searchPanel.resultList.getLastVisibleIndex();

			if (selectedIndex >= 0 && selectedIndex <= searchPanel.resultModel.getSize() - 1) {

				// A selection scrolled out of view is replaced by the middle visible row: visible
				// rows 10 to 20 give 10 + 10/2 = 15.
				if (selectedIndex < firstVisibleIndex || selectedIndex > lastVisibleIndex) {
					int selectedIndex2 = firstVisibleIndex + (lastVisibleIndex - firstVisibleIndex) / 2;
					searchPanel.resultList.setSelectedIndex(selectedIndex2);
				}
			}

			int index = searchPanel.resultList.getSelectedIndex();
			if (index != -1) {
				searchPanel.resultList.ensureIndexIsVisible(index);
				searchPanel.onResultSelected(index, 1);
			}

		}

		searchPanel.repaint();
	}


	@Override
	public void mouseEntered(MouseEvent event) {
		// Over the list, tooltips appear after half a second and stay up to ten minutes.
		MyToolTipManager2.getInstance().setDismissDelay(600000);
		MyToolTipManager2.getInstance().setReshowDelay(500);
		MyToolTipManager2.getInstance().setInitialDelay(500);
	}

	@Override
	public void mouseExited(MouseEvent event) {
		MyToolTipManager2.getInstance().setDismissDelay(dismissDelay);
		MyToolTipManager2.getInstance().setReshowDelay(reshowDelay);
		MyToolTipManager2.getInstance().setInitialDelay(initialDelay);
	}

}
