/*
 * Modal dialog that edits the billing address held by a MyRegWeb: it fills four fields from
 * web.billing, and on OK it checks that none is blank, copies the trimmed text back into that same
 * Billing object and calls web.saveBilling(). The dialog closes and runs onSuccess only when
 * saveBilling() reports success. Cancel only hides it.
 */
package com.zalmelin.reg;

import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.uiutil.MyTextField;
import com.zalmelin.util.MyUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Edits the billing address that a PayPal purchase needs, sends it through MyRegWeb and then runs
 * onSuccess. valid is false when the buyer's e-mail is not known yet.
 */
public class MyRegCodeBillingDialog extends MyDialog implements ActionListener {
	/**
	 * Set once in the constructor from whether web.email is empty; the dialog never reads it
	 * itself.
	 */
	public boolean valid;
	private final MyRegWeb web;
	private final Runnable onSuccess;
	/**
	 * Index order matches the labels and the Billing members (0 street, 1 city, 2 zip code, 3
	 * country); actionPerformed writes them back by these indexes.
	 */
	private final MyTextField[] fields = {new MyTextField(), new MyTextField(), new MyTextField(), new MyTextField()};
	private final MyButton okButton = new MyButton(MyUtil.translate("OK"));
	private final MyButton cancelButton = new MyButton(MyUtil.translate("Cancel"));

	public MyRegCodeBillingDialog(Component owner, MyRegWeb web, Runnable onSuccess) {
		super(JOptionPane.getFrameForComponent(owner), MyUtil.translate("Billing address"), true);
		this.web = web;
		this.onSuccess = onSuccess;
		valid = !MyUtil.isEmpty(web.email);
		String[] labels = {"Street", "City", "Zip code", "Country"};
		String[] values = {web.billing.street, web.billing.city, web.billing.zipCode, web.billing.country};
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.anchor = GridBagConstraints.WEST;
		for (int i = 0; i < labels.length; i++) {
			// The constraints object is reused, so fill is reset to NONE for the label because the
			// previous field left it HORIZONTAL.
			c.gridx = 0; c.gridy = i; c.fill = GridBagConstraints.NONE;
			panel.add(new JLabel(MyUtil.translate(labels[i]) + ":"), c);
			c.gridx = 1; c.fill = GridBagConstraints.HORIZONTAL;
			fields[i].setColumns(30);
			fields[i].setText(values[i]);
			panel.add(fields[i], c);
		}
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		// The button row goes in row labels.length (4), spans both columns and is right aligned.
		c.gridx = 0; c.gridy = labels.length; c.gridwidth = 2; c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.NONE;
		panel.add(buttons, c);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getContentPane().add(panel);
		// pack() comes first so the size is known when the dialog is centred on the owner.
		pack();
		setLocationRelativeTo(owner);
	}

	public final void showDialog() {
		setVisible(true);
	}

	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() != okButton) {
			setVisible(false);
			return;
		}
		// The first field that is blank after trimming gets focus and nothing is saved: with city
		// "  ", focus moves to city and web.billing stays unchanged.
		for (int i = 0; i < fields.length; i++) {
			if (MyUtil.isEmpty(fields[i].getText().trim())) {
				fields[i].requestFocus();
				return;
			}
		}
		web.billing.street = fields[0].getText().trim();
		web.billing.city = fields[1].getText().trim();
		web.billing.zipCode = fields[2].getText().trim();
		web.billing.country = fields[3].getText().trim();
		try {
			// On false or a throw the dialog stays open; web.billing already holds the new values
			// either way.
			if (web.saveBilling()) {
				setVisible(false);
				onSuccess.run();
			}
		} catch (Throwable t) {
			MyUtil.showException(t, this);
		}
	}
}
