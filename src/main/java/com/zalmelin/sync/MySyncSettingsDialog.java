/*
 * Shows a modal dialog where the user picks automatic or manual synchronization, and stores the
 * choice as the SYNC_AUTO parameter in AppUtil.sysDataDb. The constructor reads the current value
 * to preselect one of two grouped radio buttons. actionPerformed writes the new value back when
 * Save is pressed. Switching from OFF to ON also sets SYNC_AUTO_ASK to YES and opens
 * MySyncStartDialog, so a synchronization can be started at once. Cancel only hides the dialog and
 * writes nothing.
 */
package com.zalmelin.sync;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.uiutil.MyRadioButton;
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

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MySyncSettingsDialog extends MyDialog implements ActionListener {

	/**
	 * Kept so that errors and the follow-up start dialog are shown relative to the same component.
	 */
	private Component       parentComponent;

	private MyButton        saveButton;
	private MyButton        cancelButton;
	private MyRadioButton   autoSyncRadio;
	private MyRadioButton   manualSyncRadio;
	
	/**
	 * Builds the modal dialog for choosing the synchronization mode.
	 * @param parentComponent the component the dialog is shown for.
	 */
	public MySyncSettingsDialog(Component parentComponent) {

    // The owner frame is taken from the component, the title is set just below rather than here,
    // and the last argument makes the dialog modal.
    super(JOptionPane.getFrameForComponent(parentComponent),
        "", true);

    setResizable(true);
    this.parentComponent = parentComponent;

    this.setTitle(MyUtil.translate("Synchronization"));

	  GridBagConstraints constraints = new GridBagConstraints();

	  JPanel buttonPanel = new JPanel(
	                         new FlowLayout(FlowLayout.CENTER, 20, 5));
	  saveButton = new MyButton(MyUtil.translate("Save"),
	                              SpecUtil.getOkIcon());
	  saveButton.addActionListener(this);
	  cancelButton = new MyButton(MyUtil.translate("Cancel"),
	                              SpecUtil.getCancelIcon());
	  cancelButton.addActionListener(this);
	  // The platform preference decides whether Save comes before or after Cancel; exactly one of
	  // the two checks adds Save.
	  if (MyUtil.isOkButtonFirst()) {
	    buttonPanel.add(saveButton);
	  }
	  buttonPanel.add(cancelButton);
    if (!MyUtil.isOkButtonFirst()) {
      buttonPanel.add(saveButton);
    }

	  // Both buttons get the wider preferred width and Save's height, e.g. Save 80 px and Cancel
	  // 95 px both become 95 px wide.
	  int buttonWidthMax = saveButton.getPreferredSize().width;
	  if (buttonWidthMax < cancelButton.getPreferredSize().width) {
	    buttonWidthMax = cancelButton.getPreferredSize().width;
	  }
    Dimension buttonSize =
      new Dimension(buttonWidthMax, saveButton.getPreferredSize().height);
	  saveButton.setPreferredSize(buttonSize);
    saveButton.setMaximumSize(buttonSize);
    saveButton.setMinimumSize(buttonSize);
    cancelButton.setPreferredSize(buttonSize);
    cancelButton.setMaximumSize(buttonSize);
    cancelButton.setMinimumSize(buttonSize);

    JLabel titleLabel = null;
    titleLabel = new JLabel(
                   MyUtil.translate("Mode:"));
    // The heading stays in its font family but is bold and 4 points larger, e.g. 12 becomes 16.
    titleLabel.setFont(MyUtil.deriveFontStyle(
                         titleLabel.getFont(), "", Font.BOLD, titleLabel.getFont().getSize() + 4));

    // Only the exact value "ON" counts as automatic; a missing key or any other value selects
    // manual.
    String mode = 
      AppUtil.sysDataDb.getParameterOrDefault("SYNC_AUTO", "OFF");
    boolean autoSync = false;
    if ("ON".equals(mode)) {
      autoSync = true;
    }
    autoSyncRadio =  new MyRadioButton(
        MyUtil.translate("Automatically synchronize my data"));
    autoSyncRadio.setSelected(autoSync);
    manualSyncRadio =  new MyRadioButton(
        MyUtil.translate("Turn off automatic synchronization"));
    manualSyncRadio.setSelected(!autoSync);
    // The group makes the radios exclusive, and since they were given opposite states exactly one
    // is selected from the start.
    ButtonGroup group = new ButtonGroup();
    group.add(autoSyncRadio);
    group.add(manualSyncRadio);
    
    // The address comes from the database first, then from the application settings, and ends as
    // an empty string if neither has it.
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

    // The e-mail row is added only for a non-empty address; GridBagLayout gives unused row numbers
    // no height, so rows 0, 1, 3 and 6 only fix the order.
    if (!MyUtil.isEmpty(mail)) {
      MyUtil.setDefaultConstraints(constraints);
      constraints.gridy = 0;
      constraints.gridx = 1;
      constraints.insets = new Insets(10, 0, 0, 0);
      settingsPanel.add(emailLabel, constraints);
    }

    MyUtil.setDefaultConstraints(constraints);
    constraints.gridy = 1;
    constraints.gridx = 1;
    constraints.insets = new Insets(10, 0, 0, 0);
    settingsPanel.add(titleLabel, constraints);

    MyUtil.setDefaultConstraints(constraints);
    constraints.gridy = 3;
    constraints.gridx = 1;
    constraints.insets = new Insets(15, 0, 0, 0);
    settingsPanel.add(autoSyncRadio, constraints);

    MyUtil.setDefaultConstraints(constraints);
    constraints.gridy = 6;
    constraints.gridx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weighty = 0;
    constraints.weightx = 1;
    constraints.insets = new Insets(10, 0, 0, 0);
    settingsPanel.add(manualSyncRadio, constraints);

    JPanel mainCenterPanel = new JPanel(new GridBagLayout());
    // The settings panel takes row 1 and absorbs all extra space, and the button panel takes row 2
    // at the bottom.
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

    // pack sizes the dialog to its contents before fitWindow adjusts it.
    pack();
    MyUtil.fitWindow(this);

    this.setLocationRelativeTo(AppUtil.mainFrame);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
  		if (e.getSource() == cancelButton) {
        this.setVisible(false);
  	    return;
  		}
  		if (e.getSource() == saveButton) {
  		  // The old mode is read before it is overwritten so a switch from OFF to ON can be
  		  // detected.
  		  String mode = 
        AppUtil.sysDataDb.getParameterOrDefault("SYNC_AUTO", "OFF");
        AppUtil.sysDataDb.setParameter("SYNC_AUTO", (autoSyncRadio.isSelected()) ?
            "ON" : "OFF");
        // For example, stored "OFF" with the automatic radio selected triggers the start dialog,
        // while "ON" to "ON" or any switch to manual does not.
        if (("OFF".equals(mode)) && autoSyncRadio.isSelected()) {
          AppUtil.sysDataDb.setParameter("SYNC_AUTO_ASK", "YES");
          // Passing false hides the "show again" box, and because SYNC_AUTO is already "ON" the
          // new dialog also hides its automatic check box.
          MySyncStartDialog dialog = 
                  new MySyncStartDialog(parentComponent,
                      false);
          dialog.setVisible(true);
        }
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
