/*
 * A text field for search input. Two public flags let code change its text without the field
 * reacting: autoUpdate gates updateText and setSearchText, and eventsEnabled gates action events.
 * Its tooltip shows the hint, the Alt+F shortcut and the panel's search text, HTML-escaped and cut
 * to 60 characters.
 */
package com.zalmelin.search;

import com.zalmelin.bible.MyBibleDictTextUtil;
import com.zalmelin.uiutil.MyTextField;
import com.zalmelin.util.MyUtil;

import java.awt.event.MouseEvent;

import javax.swing.text.Document;

public class MySearchPanel$MySearchTextField extends MyTextField {

	/**
	 * When false, updateText and setSearchText leave the text as it is, so history picks have no
	 * effect.
	 */
	public boolean autoUpdate = true;

	/**
	 * Off while the program changes the text (a dictionary lookup), so the field fires no action
	 * events meanwhile.
	 */
	public boolean eventsEnabled = true;

	private MySearchPanel searchPanel;


	public MySearchPanel$MySearchTextField(MySearchPanel panel, Document doc, int cols) {
		super(doc, 10);

		searchPanel = panel;
	}


	@Override
	public String getToolTipText(MouseEvent event) {

		MyBibleDictTextUtil.hoverItem = null;

		String s = "";

		// With an empty search field the tooltip holds only the hint line.
		if (!"".equals(searchPanel.searchField.getText())) {

			s = MyUtil.truncate(searchPanel.searchField.getText(), 60);
			s = MyUtil.escapeHtml(s);

			s = "<br>" + s;
		}

		String result = "<html><body>" + getHint() + " (Alt+F)<br>" + s + "</body></html>";

		return result;
	}


	public final void updateText(String myString) {
		if (autoUpdate) {
			super.setText(myString);
		}
	}


	public final void setSearchText(String myString) {
		updateText(myString);
	}


	@Override
	protected void fireActionPerformed() {
		if (eventsEnabled) {
			super.fireActionPerformed();
		}
	}

}
