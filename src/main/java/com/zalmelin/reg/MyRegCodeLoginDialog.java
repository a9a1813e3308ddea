/*
 * Modal dialog for the account's e-mail address and name. The e-mail is prefilled from the
 * USEREMAIL parameter of the system database, or from the settings when that is empty, and the
 * name comes from the settings. On OK the e-mail must contain '@' after its first character; then
 * it is written to both stores, the name to the settings, the dialog hides and afterOk runs.
 * Cancel hides without storing anything or running the callback.
 */
package com.zalmelin.reg;

import com.zalmelin.prgutil.AppUtil;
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
 * Asks for the account's login data (the e-mail address and the user name), which the
 * synchronization and the registration web service use, stores them and runs the callback.
 */
public class MyRegCodeLoginDialog extends MyDialog implements ActionListener {
	/**
	 * May be null; OK then only stores the values.
	 */
	private final Runnable afterOk;
	private final MyTextField emailField = new MyTextField();
	private final MyTextField nameField = new MyTextField();
	private final MyButton okButton = new MyButton(MyUtil.translate("OK"));
	private final MyButton cancelButton = new MyButton(MyUtil.translate("Cancel"));

	public MyRegCodeLoginDialog(Component owner, Runnable afterOk) {
		super(JOptionPane.getFrameForComponent(owner), MyUtil.translate("Login data"), true);
		this.afterOk = afterOk;
		// The database value wins; the settings value is used only when the database gives an
		// empty or null one.
		String email = AppUtil.sysDataDb.getParameterOrDefault("USEREMAIL", null);
		if (MyUtil.isEmpty(email)) {
			email = AppUtil.settings.getProperty("USEREMAIL");
		}
		emailField.setText(email);
		nameField.setText(AppUtil.settings.getProperty("USERNAME"));
		// Only the e-mail field gets a width; the name field shares its column and stretches to it
		// through the HORIZONTAL fill.
		emailField.setColumns(30);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0; c.gridy = 0;
		panel.add(new JLabel(MyUtil.translate("E-mail") + ":"), c);
		c.gridx = 1; c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(emailField, c);
		// fill goes back to NONE for the label, since the field before it set HORIZONTAL.
		c.gridx = 0; c.gridy = 1; c.fill = GridBagConstraints.NONE;
		panel.add(new JLabel(MyUtil.translate("Name") + ":"), c);
		c.gridx = 1; c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(nameField, c);
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		c.gridx = 0; c.gridy = 2; c.gridwidth = 2; c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.NONE;
		panel.add(buttons, c);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getContentPane().add(panel);
		pack();
		setLocationRelativeTo(owner);
	}

	public final void showDialog() {
		setVisible(true);
	}

	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			String email = emailField.getText().trim();
			// Rejects a missing '@' (-1) and a leading one (0): "a@b" passes with index 1, "@b"
			// and "ab" fail, and "a@" also passes because this is the only check.
			if (email.indexOf('@') <= 0) {
				MyUtil.showErrorDialog(MyUtil.translate("Login data"), MyUtil.translate("You must fill in the e-mail field."));
				return;
			}
			// The e-mail goes to both stores, so the next constructor finds it in the database
			// first; the name may be stored empty.
			AppUtil.settings.setProperty("USEREMAIL", email);
			AppUtil.settings.setProperty("USERNAME", nameField.getText().trim());
			AppUtil.sysDataDb.setParameter("USEREMAIL", email);
			// The dialog is hidden before afterOk runs.
			setVisible(false);
			if (afterOk != null) {
				afterOk.run();
			}
		} else {
			setVisible(false);
		}
	}
}
