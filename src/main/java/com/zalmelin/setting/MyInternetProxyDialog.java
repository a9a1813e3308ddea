/*
 * Shows a modal, resizable dialog for editing the HTTP proxy host, port, user and password. These
 * are kept in AppUtil.settings under the http.proxyHost, http.proxyPort, http.proxyUser and
 * http.proxyPassword keys. The constructor reads the four properties into text fields, laid out as
 * a label and field grid under a short warning. Save writes all four fields back exactly as typed,
 * calls AppUtil.applyProxySettings and hides the dialog. Cancel hides it without touching the
 * settings.
 */
package com.zalmelin.setting;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.uiutil.MyTextField;
import com.zalmelin.util.MyUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Listens to its own two buttons; nothing is stored until Save is pressed.
 */
public final class MyInternetProxyDialog extends MyDialog 
        implements ActionListener {
    
    private MyButton saveButton;
    private MyButton cancelButton;
    
    /**
     * All four are plain text fields, prefilled in the constructor and read back verbatim in
     * actionPerformed.
     */
    private MyTextField hostField;
    private MyTextField portField;
    private MyTextField userField;
    private MyTextField passwordField;
    
    public MyInternetProxyDialog(Component parentComponent) {
        
        // The owner is the frame containing parentComponent, as found by
        // JOptionPane.getFrameForComponent. The title passed here is empty and is set just below.
        super(JOptionPane.getFrameForComponent(parentComponent), "", true);
        
        this.setResizable(true);
        this.setTitle("Internet proxy");
        
        GridBagConstraints dialogConstraints = new GridBagConstraints();

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));

        this.saveButton = new MyButton(MyUtil.translate("Save"), SpecUtil.getOkIcon());
        // Each button gets this dialog as listener right after it is built, and actionPerformed
        // tells them apart by event source.
        this.saveButton.addActionListener(this);
        this.cancelButton = new MyButton(MyUtil.translate("Cancel"), 
                SpecUtil.getCancelIcon());
        this.cancelButton.addActionListener(this);
        
        // Exactly one of the conditional adds runs, so Save lands before or after Cancel as
        // isOkButtonFirst says.
        if (MyUtil.isOkButtonFirst())
            buttonPanel.add(saveButton);
        buttonPanel.add(cancelButton);
        if (! MyUtil.isOkButtonFirst())
            buttonPanel.add(saveButton);
        
        // Both buttons take the wider preferred width and Save's height; for example, widths 70
        // and 90 give both 90.
        int buttonWidth = this.saveButton.getPreferredSize().width;
        if (buttonWidth < cancelButton.getPreferredSize().width)
            buttonWidth = cancelButton.getPreferredSize().width;
        Dimension buttonDim = new Dimension(buttonWidth, 
                saveButton.getPreferredSize().height);
        saveButton.setPreferredSize(buttonDim);
        saveButton.setMaximumSize(buttonDim);
        saveButton.setMinimumSize(buttonDim);
        cancelButton.setPreferredSize(buttonDim);
        cancelButton.setMaximumSize(buttonDim);
        cancelButton.setMinimumSize(buttonDim);
        
        // These keys must match the ones written in actionPerformed, or a saved value would not
        // reappear the next time the dialog opens.
        String proxyHost = AppUtil.settings.getProperty("http.proxyHost");
        String proxyPort = AppUtil.settings.getProperty("http.proxyPort");
        String proxyUser = AppUtil.settings.getProperty("http.proxyUser");
        String proxyPassword = AppUtil.settings.getProperty("http.proxyPassword");
        
        // Forty columns set each field's preferred width; the layout can stretch the fields
        // further.
        this.hostField = new MyTextField(40);
        this.hostField.setText(proxyHost);
        this.portField = new MyTextField(40);
        this.portField.setText(proxyPort);
        this.userField = new MyTextField(40);
        this.userField.setText(proxyUser);
        this.passwordField = new MyTextField(40);
        this.passwordField.setText(proxyPassword);
        
        JPanel infoPanel = new JPanel(new GridBagLayout());
        
        // Constraints are reset before each component so that no setting leaks from the previous
        // one; each block then sets only what differs.
        MyUtil.setDefaultConstraints(dialogConstraints);

        dialogConstraints.gridy = 0;
        dialogConstraints.gridx = 0;
        // The warning spans both the label and field columns at the top.
        dialogConstraints.gridwidth = 2;
        dialogConstraints.insets = new Insets(0,0,10,5);
        infoPanel.add(new JLabel("Do not fill this form, except if you know what you do."), dialogConstraints);
        
        MyUtil.setDefaultConstraints(dialogConstraints);

        dialogConstraints.gridy = 10;
        dialogConstraints.gridx = 0;
        dialogConstraints.insets = new Insets(0,0,0,5);
        // Labels sit in column 0, right-aligned with a 5-pixel gap so they hug the fields in
        // column 1. Rows 10 to 13 follow row 0 directly on screen, because empty grid rows take no
        // space.
        dialogConstraints.anchor = GridBagConstraints.EAST;
        infoPanel.add(new JLabel("Internet proxy host:"), dialogConstraints);

        MyUtil.setDefaultConstraints(dialogConstraints);
        dialogConstraints.gridy = 10;
        dialogConstraints.gridx = 1;
        // Fields fill horizontally with weight 1, so resizing the dialog widens them while the
        // labels keep their size.
        dialogConstraints.fill = GridBagConstraints.HORIZONTAL;
        dialogConstraints.weighty = 0;
        dialogConstraints.weightx = 1;
        dialogConstraints.insets = new Insets(0,0,0,0);
        infoPanel.add(this.hostField, dialogConstraints);

        MyUtil.setDefaultConstraints(dialogConstraints);
        dialogConstraints.gridy = 11;
        dialogConstraints.gridx = 0;
        dialogConstraints.insets = new Insets(0,0,0,5);
        dialogConstraints.anchor = GridBagConstraints.EAST;
        infoPanel.add(new JLabel("Port:"), dialogConstraints);

        MyUtil.setDefaultConstraints(dialogConstraints);
        dialogConstraints.gridy = 11;
        dialogConstraints.gridx = 1;
        dialogConstraints.fill = GridBagConstraints.HORIZONTAL;
        dialogConstraints.weighty = 0;
        dialogConstraints.weightx = 1;
        dialogConstraints.insets = new Insets(0,0,0,0);
        infoPanel.add(this.portField, dialogConstraints);
        
        MyUtil.setDefaultConstraints(dialogConstraints);
        dialogConstraints.gridy = 12;
        dialogConstraints.gridx = 0;
        dialogConstraints.insets = new Insets(0,0,0,5);
        dialogConstraints.anchor = GridBagConstraints.EAST;
        infoPanel.add(new JLabel("User:"), dialogConstraints);

        MyUtil.setDefaultConstraints(dialogConstraints);
        dialogConstraints.gridy = 12;
        dialogConstraints.gridx = 1;
        dialogConstraints.fill = GridBagConstraints.HORIZONTAL;
        dialogConstraints.weighty = 0;
        dialogConstraints.weightx = 1;
        dialogConstraints.insets = new Insets(0,0,0,0);
        infoPanel.add(this.userField, dialogConstraints);

        MyUtil.setDefaultConstraints(dialogConstraints);
        dialogConstraints.gridy = 13;
        dialogConstraints.gridx = 0;
        dialogConstraints.insets = new Insets(0,0,0,5);
        dialogConstraints.anchor = GridBagConstraints.EAST;
        infoPanel.add(new JLabel("Password:"), dialogConstraints);

        MyUtil.setDefaultConstraints(dialogConstraints);
        dialogConstraints.gridy = 13;
        dialogConstraints.gridx = 1;
        dialogConstraints.fill = GridBagConstraints.HORIZONTAL;
        dialogConstraints.weighty = 0;
        dialogConstraints.weightx = 1;
        dialogConstraints.insets = new Insets(0,0,0,0);
        infoPanel.add(this.passwordField, dialogConstraints);
        
        JPanel dialogPanel = new JPanel(new GridBagLayout());

        
        MyUtil.setDefaultConstraints(dialogConstraints);
        dialogConstraints.gridy = 1;
        dialogConstraints.gridx = 1;
        // The form panel takes all extra space, so a taller dialog grows the form area while the
        // button row below keeps its height.
        dialogConstraints.fill = GridBagConstraints.BOTH;
        dialogConstraints.weighty = 1;
        dialogConstraints.weightx = 1;
        dialogConstraints.insets = new Insets(15,15,15,15);
        dialogPanel.add(infoPanel, dialogConstraints);

        MyUtil.setDefaultConstraints(dialogConstraints);
        dialogConstraints.gridy = 2;
        dialogConstraints.gridx = 1;
        dialogConstraints.fill = GridBagConstraints.HORIZONTAL;
        dialogConstraints.weighty = 0;
        dialogConstraints.weightx = 1;
        dialogConstraints.insets = new Insets(10,0,0,0);
        // The button row stays at its natural height, anchored to the bottom of its cell.
        dialogConstraints.anchor = GridBagConstraints.SOUTH;
        dialogPanel.add(buttonPanel, dialogConstraints);
        
        this.getContentPane().add("Center", dialogPanel);

        this.pack();
        MyUtil.fitWindow(this);
        this.setLocationRelativeTo(AppUtil.mainFrame);
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == this.saveButton) {

                // Text is taken and stored exactly as typed, empty strings included, and the port
                // is kept as text.
                String host = this.hostField.getText();
                String port = this.portField.getText();
                String user = this.userField.getText();
                String password = this.passwordField.getText();

                AppUtil.settings.setProperty("http.proxyHost", host);
                AppUtil.settings.setProperty("http.proxyPort", port);
                AppUtil.settings.setProperty("http.proxyUser", user);
                AppUtil.settings.setProperty("http.proxyPassword", password);

                // Runs only after all four properties are set, so it sees the new values; the
                // dialog then hides.
                AppUtil.applyProxySettings(false);
                setVisible(false);
            }
            if (e.getSource() == this.cancelButton) {
                setVisible(false);
            }
        } catch (Throwable te) {
            // Any failure, in storing or in applying, is shown and leaves the dialog open, since
            // setVisible is not reached.
            MyUtil.showException(te);
        }
        
    }

}
