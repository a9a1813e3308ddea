/*
 * Builds one modal dialog whose body is an HTML page assembled from the module's fields and shown
 * read-only in a scroll pane, with the buttons in a panel below. The single action handler hides
 * the dialog before running any callback, so the callbacks run with the dialog already closed.
 */
package com.zalmelin.download;

import com.zalmelin.module.MyModule;
import com.zalmelin.reg.MyRegUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.util.MyUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows a module's title, description, licence text and shareware state. With onAccept set,
 * accepting the licence runs onAccept (which queues the download) and then onRefresh; without it
 * the dialog only informs.
 */
public class MyLicenseInfoDialog extends MyDialog implements ActionListener {
	/**
	 * When null, no Accept button is added, so actionPerformed never reaches onAccept.run().
	 */
	private final Runnable onAccept;
	/**
	 * Optional: it runs only after onAccept and is skipped when null.
	 */
	private final Runnable onRefresh;
	private final MyButton acceptButton = new MyButton(MyUtil.translate("Accept and download"));
	private final MyButton closeButton;

	public MyLicenseInfoDialog(Component owner, MyModule module, Runnable onAccept, Runnable onRefresh) {
		super(JOptionPane.getFrameForComponent(owner), module.getName() + " - " + module.getTitle(), true);
		this.onAccept = onAccept;
		this.onRefresh = onRefresh;
		StringBuilder html = new StringBuilder("<html><body><h3>").append(module.getTitle()).append("</h3>");
		if (!MyUtil.isEmpty(module.description)) {
			html.append("<p>").append(module.description).append("</p>");
		}
		if (!MyUtil.isEmpty(module.licenseText)) {
			html.append("<h4>").append(MyUtil.translate("License agreement")).append("</h4><p>")
				.append(module.licenseText).append("</p>");
		}
		if (!module.free) {
			html.append("<p><b>").append(MyUtil.translate("Shareware")).append("</b>: ");
			// A registered module shows only the word Registered; any other shows the purchase
			// text from MyRegUtil in its place.
			html.append(module.isRegistered() ? MyUtil.translate("Registered") : MyRegUtil.getPurchaseInfo());
			html.append("</p>");
		}
		// The module fields go into the HTML as they are, so markup in the description or licence
		// text is rendered as HTML.
		JEditorPane pane = new JEditorPane("text/html", html.append("</body></html>").toString());
		pane.setEditable(false);
		JScrollPane scroll = new JScrollPane(pane);
		scroll.setPreferredSize(new Dimension(520, 360));
		getContentPane().add(scroll, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		if (onAccept != null) {
			buttons.add(acceptButton);
			acceptButton.addActionListener(this);
		}
		// Reads Cancel when there is something to accept and Close when the dialog only informs;
		// either way it only hides the dialog.
		closeButton = new MyButton(MyUtil.translate(onAccept != null ? "Cancel" : "Close"));
		closeButton.addActionListener(this);
		buttons.add(closeButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	public final void actionPerformed(ActionEvent e) {
		// Every button hides the dialog first; the close button needs nothing more.
		setVisible(false);
		if (e.getSource() == acceptButton) {
			onAccept.run();
			if (onRefresh != null) {
				onRefresh.run();
			}
		}
	}
}
