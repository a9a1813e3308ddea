/*
 * Shows a modal dialog for picking the general font size from a fixed list of sizes held as
 * strings. The constructor records the current size and preselects it. On OK, actionPerformed
 * saves the selection through MyUtil.setGeneralFontSize only when it differs from the recorded
 * value. It then tells the user the change needs a restart and offers to close the application at
 * once. Cancel, and OK without a change, only hide the dialog.
 */
package com.zalmelin.setting;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyComboBox;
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

import javax.swing.JLabel;
import javax.swing.JPanel;

public final class MyGeneralFontDialog extends MyDialog implements ActionListener {
    
    private MyButton okButton;
    private MyButton cancelButton;
    
    private MyComboBox fontSizeComboBox;
    /**
     * Captured once at construction; OK compares the selection against it to tell whether anything
     * changed.
     */
    private String initialFontSize;
    
    public MyGeneralFontDialog() {
        
        super(AppUtil.mainFrame, MyUtil.translate("Commonly used font size"), true);
        Container contentPane = this.getContentPane();
        
        initialFontSize = MyUtil.generalFontSize();
        
        // Sizes run 5 to 30 in steps of 1, then 32 to 60 in steps of 2. Being strings, they are
        // matched by string equality, not by numeric value.
        String[] sizeArr = new String[] {"5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15",
            "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30",
            "32", "34", "36", "38", "40", "42", "44", "46", "48", "50", "52", "54", "56", "58", "60"
        };
        this.fontSizeComboBox = new MyComboBox(sizeArr);
        this.fontSizeComboBox.setSelectedItem(MyUtil.generalFontSize());
        try {
            // Six A characters set the combo width instead of measuring every item. If the runtime
            // lacks setPrototypeDisplayValue, the error is only logged and the dialog still
            // builds.
            String prototype = MyUtil.repeatString("A", 6);
            this.fontSizeComboBox.setPrototypeDisplayValue(prototype);
        } catch (NoSuchMethodError nme) {
            MyUtil.logError(nme);
        }
        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
        
        this.okButton = new MyButton(MyUtil.translate("Ok"), SpecUtil.getOkIcon());
        this.cancelButton = new MyButton(MyUtil.translate("Cancel"), SpecUtil.getCancelIcon());
        
        // Exactly one of the two conditional adds runs, placing OK before or after Cancel as
        // isOkButtonFirst says.
        if (MyUtil.isOkButtonFirst())
            buttonPanel.add(okButton);
        buttonPanel.add(this.cancelButton);
        if (! MyUtil.isOkButtonFirst())
            buttonPanel.add(okButton);
        
        // Both buttons take the wider preferred width and OK's height; for example, widths 80 and
        // 95 give both 95.
        int buttonWidth = this.okButton.getPreferredSize().width;
        if (buttonWidth < cancelButton.getPreferredSize().width)
            buttonWidth = cancelButton.getPreferredSize().width;
        Dimension buttonDim = new Dimension(buttonWidth, 
                okButton.getPreferredSize().height);
        okButton.setPreferredSize(buttonDim);
        okButton.setMaximumSize(buttonDim);
        okButton.setMinimumSize(buttonDim);
        cancelButton.setPreferredSize(buttonDim);
        cancelButton.setMaximumSize(buttonDim);
        cancelButton.setMinimumSize(buttonDim);
        
        GridBagConstraints dialogConstraints = new GridBagConstraints();
        JPanel dialogPanel = new JPanel(new GridBagLayout());
        
        MyUtil.setDefaultConstraints(dialogConstraints);

        // The label sits in column 0 with no weight, while the combo box in column 1 takes the
        // extra width.
        dialogConstraints.gridy = 1;
        dialogConstraints.gridx = 0;
        dialogConstraints.weightx = 0;
        dialogConstraints.weighty = 0;
        dialogConstraints.insets = new Insets(15,15,0,0);
        dialogPanel.add(new JLabel(MyUtil.translate("Commonly used font size:")), dialogConstraints);

        dialogConstraints.gridy = 1;
        dialogConstraints.gridx = 1;
        dialogConstraints.weightx = 1;
        dialogConstraints.weighty = 1;
        dialogConstraints.insets = new Insets(15,5,0,15);
        dialogConstraints.fill = GridBagConstraints.HORIZONTAL;
        dialogPanel.add(this.fontSizeComboBox, dialogConstraints);

        dialogConstraints.fill = GridBagConstraints.NONE;
        dialogConstraints.anchor = GridBagConstraints.WEST;
        
        // The buttons go in a later row spanning all columns; empty rows in between take no space.
        dialogConstraints.gridy = 10;
        dialogConstraints.gridx = 0;
        dialogConstraints.weighty = 0;
        dialogConstraints.anchor = GridBagConstraints.CENTER;
        dialogConstraints.insets = new Insets(15,20,5,20);
        dialogConstraints.gridwidth = GridBagConstraints.REMAINDER;
        dialogConstraints.fill = GridBagConstraints.HORIZONTAL;
        dialogPanel.add(buttonPanel, dialogConstraints);

        dialogConstraints.fill = GridBagConstraints.NONE;
        dialogConstraints.gridwidth = 1;
        dialogConstraints.anchor = GridBagConstraints.WEST;
        
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        
        contentPane.add("Center", dialogPanel);

        this.pack();
        MyUtil.fitWindow(this);
        this.setLocationRelativeTo(AppUtil.mainFrame);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == this.okButton) {
                
                String fontSize = (String)this.fontSizeComboBox.getSelectedItem();
                // All three conditions must hold to save. For example, with an initial size of 12,
                // choosing 12 again saves nothing and just closes, while choosing 14 saves it and
                // shows the restart messages.
                if (fontSize != null && (! "".equals(fontSize)) &&
                        (!fontSize.equals(this.initialFontSize)) ) {
                    
                    MyUtil.setGeneralFontSize(fontSize);
                    MyUtil.showMessage("", (Object) MyUtil.translate("The property will be changed only after restarting the application."));
                    String msg1 = MyUtil.translate("Please restart Bible-Discovery for the changes to take effect.");
                    String msg2 = MyUtil.translate("Do you want to close Bible-Discovery now?");
                    String msg = msg1 + "\n" + msg2;
                    // A result of 0 is taken as yes. The main window's closing handler is then
                    // called directly, with a null event, as if that window were being closed.
                    if (MyUtil.askConfirm(MyUtil.translate("Exit"), msg, this) == 0) {
                        AppUtil.mainWindowListener.windowClosing(null);
                    }
                }
                // The dialog hides whether or not a new size was saved.
                setVisible(false);                
            }
            if (e.getSource() == this.cancelButton) {
                setVisible(false);
            }
        } catch (Throwable te) {
            // Any failure is shown to the user and leaves the dialog open, since setVisible is not
            // reached.
            MyUtil.showException(te);
        }
        
    }
    
}
