/*
 * Floating panel that shows dictionary text in a tooltip-coloured HTML pane and hides itself when
 * the pane loses focus or the mouse leaves it. The constructor wraps the text pane in a dictionary
 * layout, replaces the pane's editor kit and document with fresh HTML ones, and attaches the focus
 * and mouse listeners, which both call setVisible(false) on this panel.
 */
package com.zalmelin.prgutil;

import com.zalmelin.bible.MyBibleDictLayout;
import com.zalmelin.bible.MyBibleDictText;
import com.zalmelin.bible.MyPanels;
import com.zalmelin.util.MyDocument;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public final class MyPopupPanel extends JPanel {

	public MyBibleDictText textPane = new MyBibleDictText(new MyDocument(), true, false);
	public MyPopupPanel$PopupTextFocusAdapter li2;
	public MyPopupPanel$PopupTextMouseAdapter li3;

	public MyPopupPanel(MyPanels panels) {
		MyBibleDictLayout layout = new MyBibleDictLayout(textPane, panels, true, false);
		// The loading flag is set on the pane's layout right after the layout is created, before
		// the editor kit and document are swapped.
		textPane.layout.loading = true;
		textPane.layout.panels.bible.dictText.layout.secondaryMode = false;

		HTMLDocument document = new HTMLDocument();
		HTMLEditorKit editorKit = new HTMLEditorKit();
		textPane.setEditorKit(editorKit);
		textPane.setDocument(document);

		li2 = new MyPopupPanel$PopupTextFocusAdapter(this);
		textPane.addFocusListener(li2);

		li3 = new MyPopupPanel$PopupTextMouseAdapter(this);
		textPane.addMouseListener(li3);

		add(layout);

		setBounds(50, 50, 100, 100);

		// Takes the look-and-feel tooltip background and falls back to a pale yellow when the UI
		// defaults define none; pane and panel get the same colour.
		Color color = (Color) UIManager.getDefaults().get("ToolTip.background");
		if (color == null) color = new Color(255, 255, 204);
		textPane.setBackground(color);
		setBackground(color);
	}
}
