/*
 * Mouse listener that opens links in an HTML-styled text pane. On a left click it maps the point
 * to a document offset and reads that character's attributes. When they hold an HTML.Tag.A
 * attribute set with an href, it passes the href to MyUtil.openUrl.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;

public class MyTextPaneInternetMouseListener extends MouseAdapter {

	private JTextPane textPane;
	public MyTextPaneInternetMouseListener(JTextPane textPane) {
		this.textPane = textPane;
	}

	@Override
	public void mouseClicked(MouseEvent me) {
		Point pt = new Point(me.getX(), me.getY());
		int pos = textPane.viewToModel(pt);
		// The cast needs a DefaultStyledDocument, which includes HTMLDocument.
		DefaultStyledDocument doc = (DefaultStyledDocument) textPane.getDocument();
		Element el = doc.getCharacterElement(pos);
		AttributeSet attributes = el.getAttributes();
		int button = me.getButton();
		if (button == java.awt.event.MouseEvent.BUTTON1) {	// left mouse button clicked
			Object anchorAttributeSet = attributes.getAttribute(HTML.Tag.A);
			if (anchorAttributeSet != null && anchorAttributeSet instanceof AttributeSet) {
				Object oUrl = ((AttributeSet) anchorAttributeSet).getAttribute(HTML.Attribute.HREF);
				if (oUrl != null) {
					String url = (String) oUrl;
					MyUtil.openUrl(url, true);
				}
			}
		}
	}
}
