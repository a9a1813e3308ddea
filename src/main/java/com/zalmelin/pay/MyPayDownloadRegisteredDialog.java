/*
 * A dialog opened over the download frame that lets a user who has already bought a module
 * register it. The constructor lays out a wrapped HTML message above a register button and a
 * cancel button, and both buttons send their clicks to actionPerformed. Pressing register asks the
 * registration server which of the price's shareware types are registered and reloads the local
 * registry records. If none are registered, the user is offered the product number list. Otherwise
 * the registered types are listed, the main frame is refreshed, the active frame is flagged and
 * the optional callback runs before the dialog hides.
 */
package com.zalmelin.pay;

import com.zalmelin.download.MyDownloadFrame;
import com.zalmelin.module.MyModule;
import com.zalmelin.module.MyModulePrice;
import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.reg.MyRegCodeManageDialog;
import com.zalmelin.reg.MyRegUtil;
import com.zalmelin.reg.MyRegWeb;
import com.zalmelin.reg.MyRegWebProductNumber;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class MyPayDownloadRegisteredDialog extends MyDialog
implements ActionListener {

    // ----------------------------------------------------------------------
    // Components
    // ----------------------------------------------------------------------

    private MyButton registerButton;
    private MyButton cancelButton;
    private JLabel messageLabel;

    // ----------------------------------------------------------------------
    // Variables
    // ----------------------------------------------------------------------

    private MyModulePrice modulePrice;
    /**
     * May be null; it runs only after the server reports at least one registered type, and before
     * this dialog hides.
     */
    private Runnable onRegistered;

    public MyPayDownloadRegisteredDialog(
            MyDownloadFrame parentWindow,
            MyModule module,
            MyModulePrice modulePrice,
            Runnable onRegistered) {

        super(parentWindow, MyUtil.translate("Registration (and activation)"), true);
        this.modulePrice = modulePrice;
        this.onRegistered = onRegistered;
        setResizable(false);
        Container content = getContentPane();

        // ------------------------------------------------------------------
        // ADD BUTTONS
        // ------------------------------------------------------------------

        JPanel buttonPanel = new JPanel(
                new FlowLayout(FlowLayout.CENTER, 20, 5));
        cancelButton = new MyButton(
                MyUtil.translate("Cancel"),
                SpecUtil.getCancelIcon());
        registerButton = new MyButton(
                MyUtil.translate("Registration (and activation)"),
                SpecUtil.getRegistrationIcon());
        // The register button is added first, so it sits to the left of cancel in the centered row
        // with a 20-pixel gap between them.
        buttonPanel.add(registerButton);
        buttonPanel.add(cancelButton);

        // ------------------------------------------------------------------
        // ADD TEXT
        // ------------------------------------------------------------------

        messageLabel = new JLabel();
        // The translated sentence is wrapped at 80 characters, and the result is placed inside
        // html tags so the JLabel renders it as HTML rather than as one long line.
        String htmlTxt = MyUtil.wrapText(MyUtil.translate(
                "If you have already purchased this product please press "+
                        "the 'Registration (and activation)' button to "+
                        "register and download the product."), 80);
        messageLabel.setText("<html><body>"+htmlTxt+"</body></html>");

        GridBagConstraints bagConstraints = new GridBagConstraints();
        JPanel mainPanel = new JPanel(new GridBagLayout());
        MyUtil.setDefaultConstraints(bagConstraints);
        // GridBagLayout orders rows only by the relative gridy value, so the buttons at row 10
        // appear directly below the label at row 1.
        bagConstraints.gridy = 1;
        bagConstraints.gridx = 0;
        bagConstraints.weightx = 1.0;
        bagConstraints.insets = new Insets(15, 5, 0, 15);
        bagConstraints.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(messageLabel, bagConstraints);

        // Buttons at the bottom
        bagConstraints.gridy = 10;
        bagConstraints.gridx = 0;
        bagConstraints.weightx = 0;
        bagConstraints.weighty = 0;
        bagConstraints.anchor = GridBagConstraints.CENTER;
        bagConstraints.insets = new Insets(15, 20, 5, 20);
        // REMAINDER makes the button panel the last cell in its row, and the horizontal fill
        // stretches it across the dialog's width.
        bagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        bagConstraints.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(buttonPanel, bagConstraints);

        // Reset grid bag
        bagConstraints.fill = GridBagConstraints.NONE;
        bagConstraints.gridwidth = 1;
        bagConstraints.anchor = GridBagConstraints.WEST;

        // Add listener
        cancelButton.addActionListener(this);
        registerButton.addActionListener(this);

        // Final adjustments to dialog
        content.add(BorderLayout.CENTER, mainPanel);
        // pack sets the preferred size first, so fitWindow and the centering over the parent both
        // work with the final dimensions.
        pack();
        MyUtil.fitWindow(this);
        setLocationRelativeTo(parentWindow);
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        try {

            // Cancel hides the dialog and then falls through; the next check returns because the
            // source is not the register button.
            if (event.getSource() == cancelButton) {
                setVisible(false);
            }
            if (event.getSource() != registerButton) {
                return;
            }

            MyPayDownloadRegisteredDialog thisdlg = this;
            
            MyVector vTypes = null;
            try {

                // --------------------------------------------------------------
                // ask the server which products are registered
                // --------------------------------------------------------------

                MyRegWeb regWeb = MyRegWeb.create(thisdlg);

                // Sends the module price's shareware types to the server. A null result ends the
                // handler silently, and an empty vector means nothing is registered.
                vTypes = regWeb.queryRegisteredTypes(
                        modulePrice.sharewareTypes);

                // This reload happens before the null and empty checks, so it runs whatever the
                // query returned, as long as no exception was thrown.
                MyRegUtil.registry.loadRecords();

                if (vTypes == null) {
                    return;
                }

                if (vTypes.size() == 0) {
                    String sMessageNotRegistered 
                            = MySharewareDialog.getNotRegisteredMessage();

                    Object[] options = {
                        MyUtil.translate("Product number list"), 
                        MyUtil.translate("Cancel")};

                    // Returns the index of the chosen option: 0 opens the product number list,
                    // while Cancel (1) or closing the dialog (-1) does nothing. In both cases this
                    // dialog stays open afterwards.
                    int n = JOptionPane.showOptionDialog(thisdlg,
                        sMessageNotRegistered,
                        "",
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.PLAIN_MESSAGE,
                        null,
                        options,
                        options[0]);

                    switch (n) {
                        case 0:
                            // show the product number list
                            MyRegCodeManageDialog regcodemanagedlg
                                    = new MyRegCodeManageDialog(thisdlg);
                            regcodemanagedlg.setVisible(true);
                            break;
                        default:
                            break;
                    }
                    
                    return;
                }

                // --------------------------------------------------------------
                // list the registered modules for the user
                // --------------------------------------------------------------

                String sMessage1 = "";
                // Flattens every type of every SharewareTypes entry into one "- title" line each,
                // adding a newline before each line except the first. For example, entries [A] and
                // [B, C] give "- A\n- B\n- C".
                for (int i = 0; i < vTypes.size(); i++) {
                    MyRegWebProductNumber.SharewareTypes sharewareTypes
                            = (MyRegWebProductNumber.SharewareTypes) vTypes.get(i);
                    for (int j = 0; j < sharewareTypes.types.size(); j++) {
                        String stype = (String) sharewareTypes.types.get(j);
                        String stitle = MyRegUtil.translateSharewareType(stype);
                        if (!"".equals(sMessage1)) {
                            sMessage1 += "\n";
                        }
                        sMessage1 += "- "+stitle;
                    }
                }

                // Builds the message as the heading, a blank line, the list, a blank line, then
                // the thanks and good-luck sentences on separate lines.
                String sMessage = MyUtil.translate("Registered modules")+":\n\n"
                        +sMessage1+"\n\n";

                sMessage += MyUtil.translate(
                        "Thank you for purchasing this Bible-Discovery shareware plug-in.");

                sMessage += "\n";

                sMessage += MyUtil.translate(
                        "We wish you good luck with the Bible study!");

                MyUtil.showMessage(
                        "",
                        sMessage,
                        thisdlg);

                // After the confirmation, the main frame redraws its views. The active frame, if
                // there is one, is marked so it knows the set of modules has changed.
                AppUtil.mainFrame.refreshViews();

                if (AppUIUtil.activeFrame != null) AppUIUtil.activeFrame.modulesChanged = true;

                // The caller's callback runs while this dialog is still showing, and the dialog
                // hides only after it returns.
                if (onRegistered != null) {
                    onRegistered.run();
                }

                setVisible(false);
                return;
                
            } 
            catch (IOException ioe) {
                // Covers IOException from creating the web client, the server query or the
                // registry reload. The dialog stays open so the user can press register again.
                MyUtil.showErrorDialog(
                        MyUtil.translate("Please check your internet connection and try it again."), 
                        thisdlg);
                
                return;
            }
        } catch (Throwable e) {
            // Any other failure, including runtime errors from the casts above, is reported with
            // this dialog as the parent.
            MyUtil.showException(e, this);
        }
    }
}
