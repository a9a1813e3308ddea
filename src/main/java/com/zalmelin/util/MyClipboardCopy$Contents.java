/*
 * Offers one piece of text to the clipboard as plain text and, when an HTML form is set, as HTML.
 * getTransferDataFlavors chooses the listed flavours from whether html is null,
 * isDataFlavorSupported checks against that list, and getTransferData serves the requests.
 */
package com.zalmelin.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.StringReader;

/**
 * Clipboard content as plain text and as HTML. The HTML flavours are offered only when an HTML
 * form is given. The third argument is extra data that travels with the content.
 */
public class MyClipboardCopy$Contents implements Transferable {

	private static DataFlavor htmlStringFlavor;

	static {
		try {
			htmlStringFlavor = new DataFlavor("text/html;class=java.lang.String");
		} catch (ClassNotFoundException e) {
			// Without this flavour, the list falls back to plain text and allHtmlFlavor.
			htmlStringFlavor = null;
		}
	}

	public String text;
	public String html;
	public Object data;

	public MyClipboardCopy$Contents(String text, String html, Object data) {
		// A null text becomes empty, so a plain-text request never returns null.
		this.text = text == null ? "" : text;
		this.html = html;
		this.data = data;
	}

	public DataFlavor[] getTransferDataFlavors() {
		if (html == null) {
			return new DataFlavor[] { DataFlavor.stringFlavor };
		}
		if (htmlStringFlavor == null) {
			return new DataFlavor[] { DataFlavor.stringFlavor, DataFlavor.allHtmlFlavor };
		}
		return new DataFlavor[] { DataFlavor.allHtmlFlavor, htmlStringFlavor, DataFlavor.stringFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		DataFlavor[] flavors = getTransferDataFlavors();
		for (int i = 0; i < flavors.length; i++) {
			if (flavors[i].equals(flavor)) {
				return true;
			}
		}
		return false;
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (DataFlavor.stringFlavor.equals(flavor)) {
			return text;
		}
		// Any text/html flavour is served when html is set, listed or not: a String representation
		// gets the HTML itself and a Reader one gets a reader over it. Other representations reach
		// the exception.
		if (html != null && "text".equals(flavor.getPrimaryType()) && "html".equals(flavor.getSubType())) {
			if (String.class.equals(flavor.getRepresentationClass())) {
				return html;
			}
			if (java.io.Reader.class.equals(flavor.getRepresentationClass())) {
				return new StringReader(html);
			}
		}
		throw new UnsupportedFlavorException(flavor);
	}
}
