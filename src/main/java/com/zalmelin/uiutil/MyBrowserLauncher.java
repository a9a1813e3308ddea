/*
 * A single static launch() tries the Desktop browse action and, if that is unsupported or throws,
 * falls through to an operating-system command; true only means the request was handed off.
 */
package com.zalmelin.uiutil;

import java.awt.Desktop;
import java.net.URI;

import com.zalmelin.util.MyUtil;

/**
 * Opens an address in the system's browser: java.awt.Desktop first, else the platform's open command.
 */
public class MyBrowserLauncher {

	public static boolean launch(String url) {
		if (url == null || url.length() == 0) {
			return false;
		}
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
				return true;
			}
		} catch (Throwable t) {
			MyUtil.logError(t);
		}
		// The empty default keeps os non-null when the property is missing, which selects the
		// xdg-open branch.
		String os = System.getProperty("os.name", "").toLowerCase();
		String[] cmd;
		if (os.startsWith("windows")) {
			cmd = new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
		} else if (os.startsWith("mac")) {
			cmd = new String[] { "open", url };
		} else {
			cmd = new String[] { "xdg-open", url };
		}
		try {
			Runtime.getRuntime().exec(cmd);
			return true;
		} catch (Throwable t) {
			MyUtil.logError(t);
			return false;
		}
	}
}
