/*
 * Shows a modal dialog asking whether to synchronize locally stored data now, with check boxes for
 * automatic synchronization and for showing the dialog again. The constructor reads SYNC_AUTO and
 * SYNC_AUTO_ASK from AppUtil.sysDataDb to set up the boxes. It hides the automatic box when that
 * mode is already on, and hides the "show again" box when the caller passes false. Either button
 * first writes both box states back to SYNC_AUTO and SYNC_AUTO_ASK. Cancel then sets
 * MySyncDisplayThread.startDialogShown, the sync button calls
 * MySyncDisplayThread.startSync(false), and the dialog hides in both cases.
 */
package com.zalmelin.sync;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyCheckBox;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.util.MyUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MySyncStartDialog extends MyDialog implements ActionListener {

	/**
	 * Kept so that exceptions from the button handler are shown relative to the caller's
	 * component.
	 */
	private Component    parentComponent;

	private MyButton     syncButton;
	private MyButton     cancelButton;
	private MyCheckBox   autoSyncCheckBox;
	private MyCheckBox   showAgainCheckBox;
	
	/**
	 * Builds the modal dialog that offers to start a synchronization.
	 * @param parentComponent the component the dialog is shown for.
	 * @param yesNoAllowed whether the "show this dialog in the future" option is visible.
	 */
	public MySyncStartDialog(Component parentComponent, boolean yesNoAllowed) {

    super(JOptionPane.getFrameForComponent(parentComponent),
        "", true);

    setResizable(true);
    this.parentComponent = parentComponent;

    this.setTitle(MyUtil.translate("Synchronization"));

	  GridBagConstraints constraints = new GridBagConstraints();

	  JPanel buttonPanel = new JPanel(
	                         new FlowLayout(FlowLayout.CENTER, 20, 5));
	  syncButton = new MyButton(MyUtil.translate("Synchronization"),
	                              SpecUtil.getOkIcon());
	  syncButton.addActionListener(this);
	  cancelButton = new MyButton(MyUtil.translate("Cancel"),
	                              SpecUtil.getCancelIcon());
	  cancelButton.addActionListener(this);
	  // The platform preference decides the order; exactly one of the two checks adds the sync
	  // button.
	  if (MyUtil.isOkButtonFirst()) {
	    buttonPanel.add(syncButton);
	  }
	  buttonPanel.add(cancelButton);
    if (!MyUtil.isOkButtonFirst()) {
      buttonPanel.add(syncButton);
    }

	  // Both buttons share the wider preferred width and the sync button's height, e.g. 120 px and
	  // 95 px both become 120 px.
	  int buttonWidthMax = syncButton.getPreferredSize().width;
	  if (buttonWidthMax < cancelButton.getPreferredSize().width) {
	    buttonWidthMax = cancelButton.getPreferredSize().width;
	  }
    Dimension buttonSize =
      new Dimension(buttonWidthMax, syncButton.getPreferredSize().height);
	  syncButton.setPreferredSize(buttonSize);
    syncButton.setMaximumSize(buttonSize);
    syncButton.setMinimumSize(buttonSize);
    cancelButton.setPreferredSize(buttonSize);
    cancelButton.setMaximumSize(buttonSize);
    cancelButton.setMinimumSize(buttonSize);

    JLabel titleLabel = null;
    titleLabel = new JLabel(
                   MyUtil.translate(
                       "Would you like to synchronize your locally stored data?"));
    titleLabel.setFont(MyUtil.deriveFontStyle(
                         titleLabel.getFont(), "", Font.BOLD, titleLabel.getFont().getSize() + 4));

    // Only the exact value "ON" counts as automatic; a missing key or any other value leaves the
    // box unchecked.
    String mode = 
      AppUtil.sysDataDb.getParameterOrDefault("SYNC_AUTO", "OFF");
    boolean autoSyncOn = false;
    if ("ON".equals(mode)) {
      autoSyncOn = true;
    }
    autoSyncCheckBox =  new MyCheckBox(
        MyUtil.translate("Automatically synchronize my data"));
    autoSyncCheckBox.setSelected(autoSyncOn);
    // The box is hidden but stays selected, so pressing either button stores "ON" again and
    // automatic mode cannot be turned off from here.
    if (autoSyncOn) {
      autoSyncCheckBox.setVisible(false);
    }

    showAgainCheckBox =  new MyCheckBox(
       MyUtil.translate("Show this dialog in the future"));
    // The stored flag defaults to "YES" and is written back unchanged, so the key exists
    // afterwards. The box itself starts checked whatever the stored value is.
    String askAgain = 
      AppUtil.sysDataDb.getParameterOrDefault("SYNC_AUTO_ASK", "YES");
    boolean askAgainDefault = ("YES".equals(askAgain));
    showAgainCheckBox.setSelected(true);
    AppUtil.sysDataDb.setParameter("SYNC_AUTO_ASK", askAgain);
    // When hidden, the box is still checked, so either button then stores "YES".
    if (!yesNoAllowed) {
      showAgainCheckBox.setVisible(false);
    }
    
    String mail = AppUtil.sysDataDb.getParameterOrDefault(
                        "USEREMAIL", null);
	  if (mail == null) {
      mail = AppUtil.settings.getProperty("USEREMAIL");
	  }
	  if (mail == null) {
      mail = "";
	  }

	  JLabel emailLabel = new JLabel();
    emailLabel.setText(MyUtil.translate(MyUtil.translate("E-mail")) + ": " + mail);

    JPanel settingsPanel = new JPanel(new GridBagLayout());

    MyUtil.setDefaultConstraints(constraints);
    constraints.gridy = 1;
    constraints.gridx = 1;
    constraints.insets = new Insets(10, 0, 0, 0);
    settingsPanel.add(titleLabel, constraints);

    // The e-mail row sits between the question and the check boxes and is added only for a
    // non-empty address.
    if (!MyUtil.isEmpty(mail)) {
      MyUtil.setDefaultConstraints(constraints);
      constraints.gridy = 2;
      constraints.gridx = 1;
      constraints.insets = new Insets(15, 0, 0, 0);
      settingsPanel.add(emailLabel, constraints);
    }

    MyUtil.setDefaultConstraints(constraints);
    constraints.gridy = 3;
    constraints.gridx = 1;
    constraints.insets = new Insets(15, 0, 0, 0);
    settingsPanel.add(autoSyncCheckBox, constraints);

    MyUtil.setDefaultConstraints(constraints);
    constraints.gridy = 6;
    constraints.gridx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weighty = 0;
    constraints.weightx = 1;
    constraints.insets = new Insets(10, 0, 0, 0);
    settingsPanel.add(showAgainCheckBox, constraints);

    JPanel mainCenterPanel = new JPanel(new GridBagLayout());
    // The settings panel takes row 1 and absorbs extra space, and the buttons take row 2.
    int index = 1;
    MyUtil.setDefaultConstraints(constraints);
    constraints.gridy = index++;
    constraints.gridx = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weighty = 1;
    constraints.weightx = 1;
    constraints.insets = new Insets(15, 15, 15, 15);
    mainCenterPanel.add(settingsPanel, constraints);

    MyUtil.setDefaultConstraints(constraints);
    constraints.gridy = index++;
    constraints.gridx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weighty = 0;
    constraints.weightx = 1;
    constraints.insets = new Insets(10, 0, 0, 0);
    constraints.anchor = GridBagConstraints.SOUTH;
    mainCenterPanel.add(buttonPanel, constraints);

    getContentPane().add(BorderLayout.CENTER, mainCenterPanel);

    pack();
    MyUtil.fitWindow(this);

    this.setLocationRelativeTo(AppUtil.mainFrame);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
		  // Both settings are saved before the source is checked, so Cancel persists the box
		  // states just as the sync button does.
		  AppUtil.sysDataDb.setParameter("SYNC_AUTO",
              (autoSyncCheckBox.isSelected()) ? "ON" : "OFF");
      AppUtil.sysDataDb.setParameter("SYNC_AUTO_ASK",
          (showAgainCheckBox.isSelected()) ? "YES" : "NO");
  		if (e.getSource() == cancelButton) {
        // Marks that the start dialog has already been answered during this run without starting a
        // synchronization.
        MySyncDisplayThread.startDialogShown = true;
        this.setVisible(false);
  	    return;
  		}
  		if (e.getSource() == syncButton) {
  		  // The synchronization is requested before the dialog hides.
  		  MySyncDisplayThread.startSync(false);
        this.setVisible(false);
  	    return;
  		}
		} 
		catch (Throwable th) {
			// Any failure, including errors, is reported to the user instead of escaping the event
			// handler.
			MyUtil.showException(th, parentComponent);
		}
	}
	
}
