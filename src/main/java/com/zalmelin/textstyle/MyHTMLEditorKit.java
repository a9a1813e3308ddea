package com.zalmelin.textstyle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * HTMLEditorKit for the Bible and bubble text panes: HTML text is shown in the pane's own font and
 * colour (the pane's setFont/setFontSize keep working for HTML), whatever HTMLDocument the caller
 * installs after the kit.
 */
public class MyHTMLEditorKit extends HTMLEditorKit {

	private static final long serialVersionUID = 1L;

	private JTextPane pane;
	private PropertyChangeListener documentListener;

	public MyHTMLEditorKit(JTextPane pane) {
		this.pane = pane;
	}

	@Override
	public void install(JEditorPane c) {
		super.install(c);
		final JEditorPane target = pane != null ? pane : c;
		// setEditorKit installs the kit while the pane still holds its old document, and callers set
		// their own HTMLDocument after it: the pane's font and colour go to each HTMLDocument as it
		// comes in (HTML views on a document that is no HTMLDocument would fail).
		documentListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getNewValue() instanceof HTMLDocument) {
					target.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.FALSE);
					target.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
				}
			}
		};
		target.addPropertyChangeListener("document", documentListener);
		if (target.getDocument() instanceof HTMLDocument) {
			target.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		}
	}

	@Override
	public void deinstall(JEditorPane c) {
		(pane != null ? pane : c).removePropertyChangeListener("document", documentListener);
		super.deinstall(c);
	}
}
