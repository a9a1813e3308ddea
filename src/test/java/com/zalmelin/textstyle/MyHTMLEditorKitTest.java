package com.zalmelin.textstyle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmelin.util.MyDocument;

import java.awt.Font;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.Test;

class MyHTMLEditorKitTest {

	@Test
	void paneShowingStyledTextSwitchesToHtmlInItsOwnFont() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// the Bible view holds a MyDocument until showVerses turns it to HTML
			JTextPane pane = new JTextPane(new MyDocument());
			pane.setFont(new Font(Font.SERIF, Font.PLAIN, 23));
			pane.setEditorKit(new MyHTMLEditorKit(pane));
			HTMLDocument h = new HTMLDocument();
			pane.setDocument(h);
			pane.setText("<p>In the beginning</p>");
			HTMLDocument doc = (HTMLDocument) pane.getDocument();
			// the pane's font is the body rule of the document
			Font f = doc.getStyleSheet().getFont(doc.getStyleSheet().getRule("body"));
			assertEquals(Font.SERIF, f.getFamily());
			assertEquals(23, f.getSize());
		});
	}
}
