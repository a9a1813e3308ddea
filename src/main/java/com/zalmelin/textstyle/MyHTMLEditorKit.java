package com.zalmelin.textstyle;

import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLEditorKit;

/**
 * HTMLEditorKit for the Bible and bubble text panes: HTML text is shown in the pane's own font and
 * colour (the pane's setFont/setFontSize keep working for HTML), whatever HTMLDocument the caller
 * installs after the kit.
 */
public class MyHTMLEditorKit extends HTMLEditorKit {

	private static final long serialVersionUID = 1L;

	private JTextPane pane;

	public MyHTMLEditorKit(JTextPane pane) {
		this.pane = pane;
	}

	@Override
	public void install(JEditorPane c) {
		super.install(c);
		JEditorPane target = pane != null ? pane : c;
		target.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
	}
}
