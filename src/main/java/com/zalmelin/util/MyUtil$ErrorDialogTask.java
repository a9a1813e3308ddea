/*
 * Shows an error dialog on the event thread and, when an exception is attached and the user picks
 * the second button, builds a plain-text bug report from the title, the main window title, a
 * timestamp and the stack trace. The report is shown as HTML in a read-only scrolled pane with OK
 * and Copy buttons. Copy puts the plain-text version, not the HTML, on the clipboard. All inputs
 * are fixed at construction and read only in run.
 */
package com.zalmelin.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

class MyUtil$ErrorDialogTask implements Runnable {

	MyUtil$ErrorDialogTask(Component component, Object object, String string, Object[] objectArray, Throwable throwable) {
		parentComponent = component;
		message = object;
		title = string;
		options = objectArray;
		exception = throwable;
	}

	private final Component parentComponent;
	private final Object message;
	private final String title;
	private final Object[] options;
	private final Throwable exception;

	@Override
	public void run() {
		// options[0] is the default button, so options must hold at least one entry. Index 1 is
		// the bug-report button, which showErrorDialogCore adds only when a throwable is present.
		int getChoice = JOptionPane.showOptionDialog(parentComponent, message,
				title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
				null, options, options[0]);
		if (exception != null && getChoice == 1) {
			long time = System.currentTimeMillis();
			Date datum = new Date(time);
			SimpleDateFormat format = MyUtil.logDateFormat();
			String mail = "\n" + MyUtil.translate("Bug report")+"\n\n";
			mail += MyUtil.translate("Version:") + " ";
			mail += MyUtil.mainWindow.getTitle() + "\n";
			mail += format.format(datum) + "\n\n";
			mail += MyUtil.stackTraceText(exception);
			// Line breaks become <br> only for display; the unconverted mail text is what Copy
			// places on the clipboard.
			String mailHtml = MyUtil.replaceAll(mail, "\n", "<br>");
			String n = "";
			n = n + "<html><body>";
			n = n + "- " + MyUtil.translate("Please, start your default e-mail client (e.g. Outlook Express)") + "<br>";
			n = n + "- " + MyUtil.translate("Compose a new message.") + "<br>";
			n = n + "- " + MyUtil.translate("Then copy the following text between the lines into the message:") + "<br>";
			n = n + "- " + MyUtil.translate("The mail should be sent to the info@bible-discovery.com address.") + "<br>";
			n = n + "<br>";
			n = n + MyUtil.translate("Thank you.") + "<br>";
			n = n + "<br>";
			n = n + "<hr>";
			n = n + mailHtml + "<br>";
			n = n + "<hr>";
			n = n + "</body></html>";

			JEditorPane editor = new JEditorPane();
			editor.setEditable(false);
			editor.setMargin(new Insets(10, 10, 10, 10));
			editor.setEditorKit(editor.getEditorKitForContentType("text/html"));
			editor.setPreferredSize(new Dimension(450, 300));
			editor.setMaximumSize(new Dimension(450, 300));
			JScrollPane scrollPane = new JScrollPane(editor);
			scrollPane.setPreferredSize(new Dimension(450, 300));
			scrollPane.setMaximumSize(new Dimension(450, 300));

			editor.setText(n);
			// Putting the caret at 0 keeps the pane showing the top of the instructions.
			editor.select(0, 0);

			Object[] copyOptions = new Object[]{MyUtil.translate("OK"), MyUtil.translate("Copy")};
			getChoice = JOptionPane.showOptionDialog(parentComponent, scrollPane,
					title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
					null, copyOptions, copyOptions[0]);
			if (getChoice == 1) {
				MyUtil.copyToClipboard(mail);
			}
		}
	}
}
