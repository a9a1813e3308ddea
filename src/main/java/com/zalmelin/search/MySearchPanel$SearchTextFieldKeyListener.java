/*
 * Keyboard handling for the search field, active only while it has focus and the event is not yet
 * consumed. Enter with no modifiers clicks the search button, unless completions are showing or
 * the panel is in lookup mode. Plain Up and Down step through the results in Bible search and
 * dictionary panels; they send the same commands as the prev and next buttons. Down with exactly
 * one of Shift, Alt or Meta opens the search history. Each key handled this way is consumed.
 */
package com.zalmelin.search;

import com.zalmelin.dict.MyDictPanel;
import com.zalmelin.util.MyUtil;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class MySearchPanel$SearchTextFieldKeyListener extends KeyAdapter {

	private MySearchPanel searchPanel;


	public MySearchPanel$SearchTextFieldKeyListener(MySearchPanel panel) {
		searchPanel = panel;
	}


	@Override
	public void keyPressed(KeyEvent event) {

		if (event.isConsumed()) {
			return;
		}

		if (!searchPanel.searchField.isFocusOwner()) {
			return;
		}

		// Enter
		if (event.getKeyCode() == KeyEvent.VK_ENTER && event.getModifiers() == 0) {

			// While completions are showing, Enter is left unconsumed and starts no search.
			if (searchPanel.searchField.isAutoCompleting()) {
				return;
			}

			event.consume();

			try {
				// In lookup mode Enter is still consumed but starts nothing.
				if (searchPanel.lookupMode) {
					return;
				}

				searchPanel.searchButton.doClick();
			}
			catch (Throwable e) {
				MyUtil.showException(e);
			}

			return;
		}

		// Up
		if (event.getKeyCode() == KeyEvent.VK_UP && event.getModifiers() == 0) {
			boolean search = false;
			// In other panels Up and Down are not consumed and keep their default behaviour.
			if (searchPanel instanceof MyBibleSearchPanel) {
				search = true;
			}
			else if (searchPanel instanceof MyDictPanel) {
				search = true;
			}

			if (search) {
				event.consume();
				ActionEvent actionEvent = new ActionEvent(this, 0, "SEARCH_RESULT_PREV");
				searchPanel.actionPerformed(actionEvent);

				return;
			}
		}
		// Down
		else if (event.getKeyCode() == KeyEvent.VK_DOWN && event.getModifiers() == 0) {
			boolean search = false;
			if (searchPanel instanceof MyBibleSearchPanel) {
				search = true;
			}
			else if (searchPanel instanceof MyDictPanel) {
				search = true;
			}

			if (search) {
				event.consume();
				ActionEvent actionEvent = new ActionEvent(this, 0, "SEARCH_RESULT_NEXT");
				searchPanel.actionPerformed(actionEvent);

				return;
			}
		}
		// Down (Shift/Alt/Meta): search history
		else if (event.getKeyCode() == KeyEvent.VK_DOWN && (event.getModifiers() == KeyEvent.SHIFT_MASK | event.getModifiers() == KeyEvent.ALT_MASK | event.getModifiers() == KeyEvent.META_MASK)) {
			event.consume();
			ActionEvent actionEvent = new ActionEvent(searchPanel.historyButton, 0, searchPanel.historyButton.getActionCommand());
			searchPanel.actionPerformed(actionEvent);

			return;
		}
	}
}
