package com.zalmelin.util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * The system clipboard: plain text out of it, and content (e.g. text with its HTML form) into it.
 */
public class MyClipboardCopy {

	private static final ClipboardOwner OWNER = new ClipboardOwner() {
		public void lostOwnership(Clipboard clipboard, Transferable contents) {
		}
	};

	/** The clipboard's plain text, or null when it holds none. */
	public static String getText() {
		try {
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			if (clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
				return (String) clipboard.getData(DataFlavor.stringFlavor);
			}
		} catch (Exception e) {
			MyUtil.logError(e);
		}
		return null;
	}

	public static void setContents(Transferable contents) {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(contents, OWNER);
	}
}
