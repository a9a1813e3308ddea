/*
 * Modal dialog for activating a product. The user enters a product number, reads a verification
 * value computed for this machine, types a registration code and chooses whether the registration
 * covers only the current user or all users. The constructor builds the form and prefills it from
 * the settings keys CDNUM and REGONLYFORME, then renders HTML product details through
 * updateProductInfo. Leaving the product number field re-renders those details and pops them up as
 * a message. Every button or radio click first normalizes the three fields and writes the product
 * number back to CDNUM, then acts according to the source: activate, request a code, recheck the
 * scope or cancel.
 */
package com.zalmelin.reg;

import com.zalmelin.bible.MyBibleDictLayout;
import com.zalmelin.bible.MyBibleDictText;
import com.zalmelin.pay.MySharewareDialog;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.uiutil.MyRadioButton;
import com.zalmelin.uiutil.MyTextField;
import com.zalmelin.util.MyDocument;
import com.zalmelin.util.MyUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Acts as its own listener: it receives clicks from both buttons, the request button and both
 * radio buttons, and focus events from the product number field only.
 */
public final class MyRegCodeOldDialog
       extends MyDialog  
       implements ActionListener,  
                  FocusListener {
       private Container contentPane;
       private MyButton bR,bCancel;
       /**
        * tfVerN is read-only and holds the verification value; tfRegN is where the user types the
        * registration code.
        */
       private MyTextField tfProdNum,tfVerN,tfRegN;       
       private MyButton bRequestN;
       /**
        * Shows the HTML description of whatever product number is currently typed;
        * updateProductInfo replaces its whole content each time.
        */
       private MyBibleDictText htmlEP;
       private MyRadioButton rbOnlyForMe,rbAllUsers;
       
       /**
        * Set to true only as the last constructor step, after pack and fitWindow have sized the
        * window.
        */
       public boolean initialized=false;

  public MyRegCodeOldDialog(Component pFrParentCom) {
     // Modal, owned by the frame that contains the given component; the empty title is replaced
     // near the end of the constructor.
     super(JOptionPane.getFrameForComponent( pFrParentCom  ), "", true);     
     this.setResizable(true);

     this.contentPane = this.getContentPane();

     Font f0;       
     JLabel l0,l2;
     JLabel l1;
     {
        // One base pixel size drives the bold labels, and the monospaced fields use it plus 2.
        int iS0=MyUtil.generalFontPixels();

        l0 = new JLabel(MyUtil.translate("Product number:"));
        f0 = l0.getFont();
        f0 = MyUtil.deriveFont(f0, "", "BOLD", iS0);
        l0.setFont(f0);

        l1 = new JLabel(MyUtil.translate("Verification value:"));
        l2 = new JLabel(MyUtil.translate("Registration code:"));

        f0 = l2.getFont();
        // Only the product number and registration code labels get bold styles; the verification
        // label keeps the default font.
        f0 = MyUtil.deriveFont(f0, "", "BOLD_ITALIC", iS0);
        l2.setFont(f0);


        JPanel jp0L=new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));

        bR = 
          new MyButton(MyUtil.translate("Registration (and activation)"), SpecUtil.getOkIcon()); 
        bR.addActionListener(this);
        bCancel =
          new MyButton(MyUtil.translate("I will register later"), SpecUtil.getCancelIcon());
        bCancel.addActionListener(this);

        // the platform decides whether the registration button comes before or after the cancel button
        if (MyUtil.isOkButtonFirst()) {  
           jp0L.add(bR);
        }
        jp0L.add(bCancel);
        if (!MyUtil.isOkButtonFirst()) {  
           jp0L.add(bR);
        }
        // Both buttons get the wider preferred width and bR's height, so they match; widths of 180
        // and 140 give both 180.
        int iMax=bR.getPreferredSize().width;
        if (iMax<bCancel.getPreferredSize().width)
           iMax=bCancel.getPreferredSize().width;
        Dimension dS0=new Dimension(iMax, bR.getPreferredSize().height);
        bR.setPreferredSize(dS0);
        bR.setMaximumSize(dS0);
        bR.setMinimumSize(dS0);
        bCancel.setPreferredSize(dS0);
        bCancel.setMaximumSize(dS0);
        bCancel.setMinimumSize(dS0);

        // A monospaced font keeps the characters of numbers and codes in aligned columns.
        Font fG0=MyUtil.cachedFont("Monospaced", Font.PLAIN, iS0+2);
        tfProdNum=new MyTextField(18); 
        tfProdNum.setFont(fG0);
        { String sCode;
          // Prefills only a non-null, non-empty CDNUM; a successful activation blanks CDNUM, so
          // the next dialog starts empty.
          if ((sCode = AppUtil.settings.getProperty("CDNUM")) != null && !"".equals(sCode)) {
             tfProdNum.setText(sCode);
          }
        }
        tfProdNum.addFocusListener(this);
        tfVerN=new MyTextField(18);
        tfVerN.setFont(fG0);
        tfVerN.setEditable(false);
        // The verification value is read once here, and since the field is not editable,
        // actionPerformed always sends this same value.
        tfVerN.setText(MyRegUtil.getVerificationValue());
        tfRegN=new MyTextField(18);
        tfRegN.setFont(fG0); 
        tfRegN.setEditable(true);

        bRequestN=
          new MyButton(MyUtil.translate("Request registration code"), SpecUtil.getRequestIcon());
        bRequestN.addActionListener(this);


        GridBagConstraints c=new GridBagConstraints();
        String sDbDirRegForMe=MyUtil.normalizePath(MyDbUtil.getUserDbDir());

        // Radio texts are HTML so each can span several lines; wrapText breaks the directory paths
        // at 90 characters.
        String sR1="<html><body><br>";
        sR1+="<b>"+MyUtil.translate("Only for me")
              +" ("+MyUtil.translate("Recommended")+"</b>)";
			sR1+="<br><small>"+MyUtil.wrapText(MyUtil.translate("Directory")+": "+sDbDirRegForMe+"<small>", 90);
			sR1+="</body></html>";
        String sDbDirRegAllUsers=MyUtil.normalizePath(MyDbUtil.getAllUsersDbDir());
			String sR2="<html><body><br>";
        sR2+=MyUtil.translate("Anyone who uses this computer (all users)");
        // The administrator hint is added only when the all-users directory is not writable.
        if (!AppUtil.canWriteDir(sDbDirRegAllUsers, false, this))
           sR2+="<br><small>("+MyUtil.wrapText(MyUtil.translate("If you run this application on Windows Vista (or above) then please start it in administrator mode. Instead of double-clicking the program icon to launch it, right-click the icon and choose 'Run as Administrator' from the shortcut menu.")+")<small>", 90);
			sR2+="<br><small>"+MyUtil.wrapText(MyUtil.translate("Directory")+": "+sDbDirRegAllUsers+"<small>", 90);
			sR2+="</body></html>";

        rbOnlyForMe = new MyRadioButton
                            (sR1,
                             true);
        rbOnlyForMe.addActionListener(this);
        rbAllUsers = new MyRadioButton
                            (sR2,
                             false);
        rbAllUsers.addActionListener(this);
        ButtonGroup rbG0=new ButtonGroup();
        rbG0.add(rbOnlyForMe);
        rbG0.add(rbAllUsers);
        // Defaults to "Y"; only the exact value "N" preselects all users, and any other value
        // keeps the only-for-me choice.
        String sAllUsers=AppUtil.settings.getValueOrDefault
                            ("REGONLYFORME", "Y");
        if ("N".equals(sAllUsers)) {
           rbOnlyForMe.setSelected(false);
           rbAllUsers.setSelected(true);
        }


        HTMLDocument doc=new HTMLDocument();
        HTMLEditorKit kit=new HTMLEditorKit();
        // The pane is built on a MyDocument but then switched to a plain HTMLDocument with an
        // HTMLEditorKit, so the setText in updateProductInfo parses its argument as HTML.
        htmlEP=new MyBibleDictText(new MyDocument(), true, false);
        MyBibleDictLayout aJPG=
           new MyBibleDictLayout(htmlEP, AppUtil.readerPanel.panels, true, false);
        
        htmlEP.mouseListener.enabled=false;

        htmlEP.setEditorKit(kit);
        htmlEP.setDocument(doc);
        htmlEP.setEditable(false);

        htmlEP.setBackground(jp0L.getBackground());
        aJPG.setBackground(jp0L.getBackground());

        // Runs without a popup, and only after tfProdNum is prefilled and htmlEP is configured,
        // because it reads the one and writes the other.
        this.updateProductInfo(false);


        // Sub-panel holding the scope caption and the two radio buttons in rows 0 to 2, added to
        // jpExpl as a single cell.
        JPanel jpInstallL=new JPanel(new GridBagLayout());
        MyUtil.setDefaultConstraints(c);
        c.anchor=GridBagConstraints.EAST;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.weightx=1;
        c.weighty=0;
        c.gridy=0; c.gridx=0;
        c.insets=new Insets(0, 0, 0, 0); 
        jpInstallL.add(
           new JLabel
            (MyUtil.translate("Registration (and activation)")+":"),
           c);
        c.gridy=1; c.gridx=0;
        c.insets=new Insets(10, 0, 0, 0); 
        jpInstallL.add(rbOnlyForMe, c);
        c.gridy=2; c.gridx=0;
        c.insets=new Insets(0, 0, 0, 0); 
        jpInstallL.add(rbAllUsers, c);



        JPanel jpExpl=new JPanel(new GridBagLayout());
        // The same constraints object is reused for every add; GridBagLayout copies it on each
        // add, and the reset clears the values left over from jpInstallL. Row numbers leave gaps,
        // but empty rows take no space, so only their order matters.
        MyUtil.setDefaultConstraints(c);
        c.gridy=10; c.gridx=0;
        c.insets=new Insets(20, 20, 0, 20);
        c.weighty=0; c.weightx=1;
        c.fill=GridBagConstraints.BOTH;
        c.anchor=GridBagConstraints.WEST;
        c.gridwidth=2;
        jpExpl.add(   
          new JLabel
           (MyUtil.translate("Please, fill in the product number first, which you are given while purchasing.")),
          c);
  

        c.gridwidth=1; 
        c.fill=GridBagConstraints.NONE;
        c.gridy=11; c.gridx=0;
        c.insets=new Insets(10, 20, 0, 3); 
        c.weighty=0; c.weightx=0;
        c.anchor=GridBagConstraints.EAST;
        jpExpl.add(l0, c);
        c.gridy=11; c.gridx=1;
        c.insets=new Insets(10, 3, 0, 20); 
        c.weighty=0; c.weightx=1;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.anchor=GridBagConstraints.WEST;
        jpExpl.add(tfProdNum, c);


        c.fill=GridBagConstraints.NONE;
        c.gridy=13; c.gridx=0;
        c.insets=new Insets(10, 20, 0, 3); 
        c.weighty=0; c.weightx=0;
        c.anchor=GridBagConstraints.EAST;
        jpExpl.add(l1, c);
        c.gridy=13; c.gridx=1;
        c.insets=new Insets(10, 3, 0, 20); 
        c.weighty=0; c.weightx=1;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.anchor=GridBagConstraints.WEST;
        jpExpl.add(tfVerN, c);

        c.fill=GridBagConstraints.NONE;
        c.gridy=14; c.gridx=0;
        c.insets=new Insets(0, 33, 0, 20); 
        c.weighty=0; c.weightx=1;
        c.fill=GridBagConstraints.BOTH;
        c.anchor=GridBagConstraints.WEST;
        c.gridwidth=2;
        jpExpl.add(   
          new JLabel(
             "("+
             MyUtil.translate("The verification value is given by the program and it is specific for each computer.")+")"),
          c);
        c.gridwidth=1;

        c.fill=GridBagConstraints.NONE;
        c.gridy=18; c.gridx=0;
        c.insets=new Insets(15, 20, 0, 3); 
        c.weighty=0; c.weightx=0;
        c.anchor=GridBagConstraints.EAST;
        jpExpl.add(l2, c);
        c.gridy=18; c.gridx=1;
        c.insets=new Insets(15, 3, 0, 20); 
        c.weighty=0; c.weightx=1;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.anchor=GridBagConstraints.WEST;
        jpExpl.add(tfRegN, c);


        c.fill=GridBagConstraints.NONE;
        // The request button sits under the code field in column 1.
        c.gridy=19; c.gridx=1;
        c.insets=new Insets(2, 3, 0, 20); 
        c.weighty=0; c.weightx=1;
        c.fill=GridBagConstraints.BOTH;
        c.anchor=GridBagConstraints.WEST;
        c.gridwidth=2;
        jpExpl.add(bRequestN, c);


        c.gridwidth=1;
        c.fill=GridBagConstraints.NONE;
        c.gridy=20; c.gridx=0;
        c.insets=new Insets(0, 33, 0, 20); 
        c.weighty=0; c.weightx=1;
        c.fill=GridBagConstraints.BOTH;
        c.anchor=GridBagConstraints.WEST;
        c.gridwidth=2;
        jpExpl.add(   
          new JLabel(
            "("+
            MyUtil.translate("The registration code is generated on the basis of the verification value.")),
          c);

        c.gridwidth=1;
        c.fill=GridBagConstraints.NONE;
        c.gridy=21; c.gridx=0;
        c.insets=new Insets(0, 33, 0, 20); 
        c.weighty=0; c.weightx=1;
        c.fill=GridBagConstraints.BOTH;
        c.anchor=GridBagConstraints.WEST;
        c.gridwidth=2;
        jpExpl.add(   
          new JLabel(
            MyUtil.translate("Hence you need a new registration code for every single computer or/and after each reinstallation of the operating system.")+")"),
          c);

        c.gridwidth=1;
        c.fill=GridBagConstraints.NONE;
        c.gridy=22; c.gridx=0;
        c.insets=new Insets(20, 33, 0, 20); 
        c.weighty=0; c.weightx=1;
        c.fill=GridBagConstraints.BOTH;
        c.anchor=GridBagConstraints.WEST;
        c.gridwidth=2;
        jpExpl.add(jpInstallL, c);

		  c.gridwidth=1;
        c.gridy=24; c.gridx=0;
        c.insets=new Insets(15, 23, 0, 20); 
        // Only the product info pane has weighty 1, so it takes any extra height when the dialog
        // is enlarged.
        c.weighty=1; c.weightx=1;
        c.fill=GridBagConstraints.BOTH;
        c.anchor=GridBagConstraints.WEST;
        c.gridwidth=2;
        jpExpl.add(aJPG, c);

        c.gridwidth=1;
        c.gridy=25; c.gridx=0;
        c.insets=new Insets(20, 20, 20, 20); 
        c.weighty=0; c.weightx=1;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.anchor=GridBagConstraints.CENTER;
        c.gridwidth=GridBagConstraints.REMAINDER;
        jpExpl.add(jp0L, c);

  
        c.gridwidth=1;
        c.fill=GridBagConstraints.NONE;
        c.gridwidth=1;            
        c.anchor=GridBagConstraints.WEST;
        // Two nested compound borders: a lowered bevel on the outside and a raised bevel inside
        // it, around the panel's original border.
        jpExpl.setBorder(BorderFactory.createCompoundBorder(
                                BorderFactory.createRaisedBevelBorder(),
                                jpExpl.getBorder()));
        jpExpl.setBorder(BorderFactory.createCompoundBorder(
                                BorderFactory.createLoweredBevelBorder(),
                                jpExpl.getBorder()));
        contentPane.add(BorderLayout.CENTER, jpExpl);
     
     }        
        
     // Pressing Enter triggers the registration button.
     this.getRootPane().setDefaultButton(bR);
     this.validate();

     this.setTitle(MyUtil.translate("Registration (and activation)") + " - " +
                   MyUtil.translate("Request registration code"));

     // Pack to preferred size first, then let fitWindow adjust the window to the screen.
     this.pack(); 
     MyUtil.fitWindow(MyRegCodeOldDialog.this);
     this.initialized=true;
  }


	public final void focusGained(FocusEvent fE) {
	}

	/**
	 * Only tfProdNum is registered, so the check below just guards the source; any failure is
	 * reported through showException instead of escaping the event thread.
	 */
	public final void focusLost(FocusEvent fE) {
   
	   if (fE.getSource() == tfProdNum) {
	      try {
           this.updateProductInfo(true);
           return;
		  }
		  catch (Throwable t) {
	       MyUtil.showException(t); return;
		  }
	   }
	}

  /**
   * Looks up product details for the raw field text, which is not normalized the way
   * actionPerformed normalizes it. Moving the caret to 0 keeps the pane scrolled to the top, and
   * true also shows the same HTML in a message box.
   */
  private void updateProductInfo(boolean pWriteMsg) {
     String sProdNum        = tfProdNum.getText().toString();
     String sHtmlProductSus=MyRegCodeProductNumberDialog.getProductInfoHtml(sProdNum);
     htmlEP.setText(sHtmlProductSus);
     htmlEP.select(0,0);
     if (pWriteMsg) 
        MyUtil.showMessage("<html><body>"+sHtmlProductSus+"</body></html>");
  }

	/**
	 * The field normalization and the CDNUM write happen for every source, including a radio click
	 * or cancel; each branch then tests its own source, and any Throwable is shown instead of
	 * thrown.
	 */
	public final void actionPerformed(ActionEvent aE) {
	   try {    
         String sProdNum        = tfProdNum.getText();        
         // Trimmed and uppercased before normalizeProductNumber, so " ab12 " reaches it as "AB12";
         // the value is stored even if it later proves invalid.
         sProdNum=MyRegUtil.normalizeProductNumber(sProdNum.trim().toUpperCase());
         AppUtil.settings.setProperty("CDNUM", sProdNum);
         String sRegNum = tfVerN.getText();
         // A typed letter O is read as zero: " 1o2" becomes "1O2" and then "102". The registration
         // code below gets the same treatment.
         sRegNum = MyUtil.replaceAll(sRegNum.trim().toUpperCase(),"O","0");
         String sRegNumCont = tfRegN.getText();
         sRegNumCont = MyUtil.replaceAll(sRegNumCont.trim().toUpperCase(),"O","0");

         if (aE.getSource() == bR) {
            // A refused all-users choice is switched back to only-for-me, and registration then
            // continues with that scope instead of stopping.
            if (this.rbAllUsers.isSelected()) {
               if (!AppUtil.checkAllUsersAllowed(true, this) || 
                   !AppUtil.confirmAllUsers(true, this)) {
                  this.rbAllUsers.setSelected(false);
                  this.rbOnlyForMe.setSelected(true);
               }
            }

            // An invalid product number just returns focus to its field; CDNUM was already written
            // above.
            if (!MyRegUtil.isValidProductNumber(sProdNum)) {
               this.tfProdNum.requestFocus();
               return;
            }

            // The code is checked against both the product number and the verification value; on a
            // mismatch the cursor goes to the code field.
            if (!MyRegUtil.checkRegistrationCode
                     (sProdNum,
                      sRegNum, sRegNumCont)) {
               this.tfRegN.requestFocus();
               return;
            }
            
            // The scope is saved only after the code check passes, and even if the web
            // registration below then returns false.
            String sWhichRegForIns=
                      this.rbOnlyForMe.isSelected()?
                         "Y":"N";
            AppUtil.settings.setValue
               ("REGONLYFORME", sWhichRegForIns);
            
            String sEMailLC=AppUtil.settings.getProperty("USEREMAIL");
            String sUserName=AppUtil.settings.getProperty("USERNAME");

            // An empty e-mail or user name is sent as "@".
            if (MyUtil.isEmpty(sEMailLC))
               sEMailLC="@";
            if (MyUtil.isEmpty(sUserName))
               sUserName="@";

            // Records are updated only when register returns true; otherwise the dialog stays open
            // for another try.
            if (MyRegWeb.register
                  (sProdNum, 
                   sEMailLC, sUserName, null)) {
               // One product number can unlock several shareware types. Each type's record is
               // marked registered and saved, then saveIfModified runs once after the loop.
               MyRegWebProductNumber.SharewareTypes aSharewareTypes=
                  MyRegWebProductNumber.parseSharewareTypes(sProdNum);
               for (int i0=0;i0<aSharewareTypes.types.size();i0++) {  
                  String sSW=(String)aSharewareTypes.types.get(i0);
                  MyRegRecord aRegRecord=MyRegUtil.registry.getRecord(sSW, true);
                  aRegRecord.registered=true;
                  MyRegUtil.registry.saveRecord(aRegRecord);
               }
               MyRegUtil.registry.saveIfModified();
               
               MyUtil.showMessage(
                        MyUtil.translate("Thank you for purchasing this Bible-Discovery shareware plug-in."), 
                        (Object)
                        (MyUtil.translate("Thank you for registering (activating) the module(s).")+
                         " "+
                         MyUtil.translate("We wish you good luck with the Bible study!")));

               AppUtil.mainFrame.refreshViews();
                
               // The registration state is refreshed only for a partial registration, meaning some
               // but not all types are registered.
               if (!MyRegUtil.isAllRegistered() &&
  					   MyRegUtil.isAnyRegistered())
                  MyRegUtil.updateRegistrationState();

       		    AppUtil.readerPanel.panels.bible.refresh(); 
       		    AppUtil.readerPanel.panels.dictPanel.refreshContent();

       		    // Clears the product number stored at the top of this method, so the next dialog
       		    // opens empty.
       		    AppUtil.settings.setProperty("CDNUM", "");

              // The dialog is hidden, not disposed.
              MyRegCodeOldDialog.this.setVisible(false);
            }

            // Returns so that a click on the registration button never falls into the branches
            // below.
            return;
         }

         // Opening the request dialog also needs a valid product number; the new dialog is placed
         // relative to the main frame.
         if (aE.getSource() == bRequestN) {
            if (!MyRegUtil.isValidProductNumber(sProdNum)) {
               this.tfProdNum.requestFocus();
               return;
            }
            MyRegCodeRequestDialog aMyRegCompDlg=
			       new MyRegCodeRequestDialog(MyRegCodeOldDialog.this);
            aMyRegCompDlg.setLocationRelativeTo(AppUtil.mainFrame);
            aMyRegCompDlg.setVisible(true);
         }

         // Clicking the all-users radio checks permission at once, but the confirmation is only
         // asked when the user activates.
         if (aE.getSource() == rbAllUsers) {
            if (!AppUtil.checkAllUsersAllowed(true, this)) {
               rbAllUsers.setSelected(false);
               rbOnlyForMe.setSelected(true);
            }
         }

         // Cancel hides the dialog without clearing CDNUM, so the product number typed here
         // prefills the next dialog.
         if (aE.getSource() == bCancel) {
            MyRegCodeOldDialog.this.setVisible(false);
         }
      }
      catch (Throwable t) {
         MyUtil.showException(t); return;
      }
   }
   
  /**
   * Empty entry point; running it directly does nothing.
   */
  public static void main(String[] args) {
  }     
}
