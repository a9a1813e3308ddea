/*
 * Shows caller-supplied HTML in a modal, read-only dialog owned by the main frame. The constructor
 * builds a scrollable editor pane above a one-button row, sizes the dialog and centres it on the
 * main frame. `actionPerformed` hides the dialog when OK is pressed.
 */
package com.zalmelin.dialogs;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.util.MyUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.EditorKit;

public final class MyDeclineInfoDialog extends MyDialog implements ActionListener {

	/**
	 * The dialog is modal (third super argument is true), so showing it blocks the caller until OK
	 * hides it; `text` is parsed as HTML by the kit chosen below.
	 */
	public MyDeclineInfoDialog(String text) {
		super(AppUtil.mainFrame, MyUtil.translate("Information"), true);
		Container content = this.getContentPane();
		infoPane = new JEditorPane();
		infoPane.setEditable(false);
		// The HTML kit must be installed before `setText`, because `setText` parses the string
		// with whichever kit the pane holds at that moment.
		EditorKit kit = infoPane.getEditorKitForContentType("text/html");
		infoPane.setEditorKit(kit);
		infoPane.setMargin(new Insets(10, 10, 10, 10));
		infoPane.setPreferredSize(new Dimension(500, 400));
		infoPane.setMaximumSize(new Dimension(500, 400));
		JScrollPane infoPaneScroller = new JScrollPane(infoPane);
		infoPaneScroller.setPreferredSize(new Dimension(500, 400));
		infoPaneScroller.setMaximumSize(new Dimension(500, 400));
		infoPane.setText(text);
		// Collapses the selection to offset 0, putting the caret at the start of the document
		// after `setText` filled it.
		infoPane.select(0, 0);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
		okButton = new MyButton(MyUtil.translate("Ok"), SpecUtil.getOkIcon());
		buttonPanel.add(okButton);
		GridBagConstraints cons = new GridBagConstraints();
		JPanel panel = new JPanel(new GridBagLayout());

		MyUtil.setDefaultConstraints(cons);

		// Cell (1,1) with both weights 1 and fill BOTH gives the scroller all spare space when the
		// dialog is resized.
		cons.gridy = 1; cons.gridx = 1;
		cons.weightx = 1;
		cons.weighty = 1;
		cons.insets = new Insets(15, 15, 0, 15);
		cons.fill = GridBagConstraints.BOTH;
		panel.add(infoPaneScroller, cons);

		cons.fill = GridBagConstraints.NONE;
		cons.anchor = GridBagConstraints.WEST;

		// The button row goes at gridy 10, below the scroller, and spans the rest of the row with
		// REMAINDER; weighty 0 keeps its height fixed.
		cons.gridy = 10; cons.gridx = 0;
		cons.weighty = 0;
		cons.anchor = GridBagConstraints.CENTER;
		cons.insets = new Insets(15, 20, 5, 20);
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.fill = GridBagConstraints.HORIZONTAL;
		panel.add(buttonPanel, cons);

		cons.fill = GridBagConstraints.NONE;
		cons.gridwidth = 1;
		cons.anchor = GridBagConstraints.WEST;



		okButton.addActionListener(this);
		content.add("Center", panel);
		pack();
		MyUtil.fitWindow(this);
		this.setLocationRelativeTo(AppUtil.mainFrame);
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == okButton) {
				// The dialog is only hidden, not disposed, which returns control to the code that
				// showed it modally.
				this.setVisible(false);
				return;
			}
		} catch (Throwable t) {
			MyUtil.showException(t);
		}
	}
	
	private MyButton okButton;
	private JEditorPane infoPane;


}
