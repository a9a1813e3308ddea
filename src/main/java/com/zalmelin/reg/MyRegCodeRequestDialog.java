/*
 * Builds a modal, non-resizable dialog where the user picks how to request a registration code:
 * through a web browser, by e-mail, or by SMS. The SMS choice and a days-remaining line appear
 * only when the stored "CDNUM" setting starts with "C", or when the CD build supplies a
 * placeholder for a missing setting. The constructor reads that setting once, lays out the intro
 * text, the radio group and the button row on a single card, then packs and fits the window. The
 * dialog itself listens to both buttons and all three radios. actionPerformed re-reads "CDNUM" on
 * every event and, for the request button, shows instructions for the selected channel.
 */
package com.zalmelin.reg;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyHomePageUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.uiutil.MyRadioButton;
import com.zalmelin.util.MyUtil;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public final class MyRegCodeRequestDialog extends MyDialog
	implements ActionListener {
	private Container contentPane;
	/**
	 * Set once in the constructor; it decides whether smsRadio is added to the layout and whether
	 * the days line is shown.
	 */
	private boolean cdNumberValid;

	private MyButton requestButton;
	private MyButton cancelButton;
	private MyRadioButton internetRadio;
	private MyRadioButton emailRadio;
	private MyRadioButton smsRadio;
	private CardLayout cardLayout;
	private JPanel cardPanel;
	private int maxAttempts = 100;
	
	private MyRegRecord regRecord = null;
	
	/**
	 * The owner frame is looked up from the given component, the dialog is modal, and the empty
	 * title is replaced near the end of the constructor.
	 */
	public MyRegCodeRequestDialog(Component parentComponent) {
		super(JOptionPane.getFrameForComponent(parentComponent), "", true);
		
		this.setResizable(false);
		// The window's close control does nothing, so the cancel button is the only way this class
		// hides the dialog.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		JPanel panel;
	
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		
		contentPane = (Container) this.getContentPane();
		
		String cdNumber = AppUtil.settings.getProperty("CDNUM");
		// A missing or empty setting becomes a placeholder starting with "C" only in the CD build.
		// For example, null with cdVersion true gives "CD-..." and SMS is offered; null with
		// cdVersion false stays null and SMS is not offered.
		if ((cdNumber == null) || ("".equals(cdNumber))) {
			if (MyRegUtil.cdVersion == true) {
				cdNumber = "CD-...";
			}
		}
		// the SMS option is offered only for CD numbers
		cdNumberValid = (cdNumber != null) && (cdNumber.startsWith("C")); 		

		requestButton = new MyButton(" 1.) " + MyUtil.translate("Request registration code") + "... ", SpecUtil.getOkIcon());
		requestButton.addActionListener(this);		

		cancelButton = new MyButton(" " + MyUtil.translate("Cancel") + " ", SpecUtil.getCancelIcon());
		cancelButton.addActionListener(this);		

		panel = new JPanel(new GridBagLayout());
		
		MyUtil.setDefaultConstraints(gridBagConstraints);		
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.SOUTH;
		// The request button goes in column 3, before cancel in column 5, or in column 7, after
		// it. The unused columns are empty and take no space.
		if (MyUtil.isOkButtonFirst()) {
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridx = 3;
			panel.add(requestButton, gridBagConstraints);
		}
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 5;
		panel.add(cancelButton, gridBagConstraints);
		if (MyUtil.isOkButtonFirst() == false) {
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridx = 7;
			panel.add(requestButton, gridBagConstraints);
		}
		
		
		// Both buttons get the larger of the two preferred widths and the request button's height
		// as their preferred, minimum and maximum size. For example, widths of 180 and 90 give
		// both buttons a width of 180.
		int width = requestButton.getPreferredSize().width;
		if (width < cancelButton.getPreferredSize().width) {
			width = cancelButton.getPreferredSize().width;
		}
		Dimension dim = new Dimension(
			width, requestButton.getPreferredSize().height);
		requestButton.setPreferredSize(dim);
		requestButton.setMaximumSize(dim);
		requestButton.setMinimumSize(dim);
		cancelButton.setPreferredSize(dim);
		cancelButton.setMaximumSize(dim);
		cancelButton.setMinimumSize(dim);
		
		// Internet starts selected. The radios register this listener too, but their events fall
		// through both source checks in actionPerformed.
		internetRadio = new MyRadioButton(MyUtil.translate("Via Internet, using web browser (it's fast, takes only a few minutes)"), true);
		internetRadio.addActionListener(this);
		emailRadio = new MyRadioButton(MyUtil.translate("Via e-mail (it takes about 2-3 working days until the registration code arrives)"), false);
		emailRadio.addActionListener(this);
		smsRadio = new MyRadioButton("Mobilon SMS üzenet küldésével (kb. 3-4 munkanap az átfutási ideje)", false);
		smsRadio.addActionListener(this);
		
		ButtonGroup buttonGroup; 
		// All three radios share the group even when smsRadio is not added to the panel. A hidden
		// SMS radio can then never be selected, and the request button falls into the internet or
		// e-mail branch.
		buttonGroup = new ButtonGroup();
		buttonGroup.add(internetRadio);
		buttonGroup.add(emailRadio);
		buttonGroup.add(smsRadio);
		
		JPanel groupBoxPanel = new JPanel(new GridBagLayout());
		
		MyUtil.setDefaultConstraints(gridBagConstraints);
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.SOUTH;

		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);	
		groupBoxPanel.add(internetRadio, gridBagConstraints);
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);	
		groupBoxPanel.add(emailRadio, gridBagConstraints);
		if (cdNumberValid == true) {
			gridBagConstraints.gridy = 2;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.insets = new Insets(0, 0, 0, 0);	
			groupBoxPanel.add(smsRadio, gridBagConstraints);			
		}
		
		groupBoxPanel.setBorder(new TitledBorder(MyUtil.translate("Please, choose the way of your registration code request:")));  
		
		JPanel mainRegPanel = new JPanel(new GridBagLayout());
		
		MyUtil.setDefaultConstraints(gridBagConstraints);
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.weightx = 0.5;
		
		String txt = "";
		
		txt = "<html><body>";
		
		txt = txt + "<b>" + MyUtil.translate("Thank you for purchasing this Bible-Discovery shareware plug-in.") + "</b><br>";
		
		txt = txt + "<br>";
		
	    txt = txt + "<i>" + MyUtil.translate("The installed application and modules require registration and activation!") + "</i><br>";
	    
		// Defaults to 30 days and becomes 0 when the shareware types contain "SZPA". The value is
		// only shown when cdNumberValid is true.
		int days = 30;
		
		MyRegWebProductNumber.SharewareTypes sharewareTypes = MyRegUtil.getSharewareTypes(); 
		if (sharewareTypes.types.contains("SZPA") == true) {
			days = 0;
		}

		if (cdNumberValid == true) {
			txt = txt + "Regisztráló (aktiváló) kód beírásához összesen " + days + " nap áll rendelkezésre.<br>";	
		}		
		
		txt = txt + "</body></html>";
		
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.weighty = 1;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.insets = new Insets(10, 10, 0, 10);	
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		// This label has weighty 1 and fills BOTH, so it absorbs extra vertical space and stays
		// anchored to the top.
		mainRegPanel.add(new JLabel(txt), gridBagConstraints);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets = new Insets(10, 10, 0, 10);	
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		mainRegPanel.add(groupBoxPanel, gridBagConstraints);
		gridBagConstraints.fill = GridBagConstraints.NONE;
		
		txt = "<html><body>";
		
		txt = txt + "</body></html>";
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.insets = new Insets(10, 10, 0, 10);	
		mainRegPanel.add(new JLabel(txt), gridBagConstraints);
		
		// Rows 3 to 9 hold nothing, so GridBagLayout collapses them and the button row sits
		// directly below the earlier rows, spanning the remaining columns.
		gridBagConstraints.gridy = 10;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.anchor = GridBagConstraints.SOUTH;
		gridBagConstraints.insets = new Insets(10, 5, 10, 5);
		gridBagConstraints.weighty = 1;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		mainRegPanel.add(panel, gridBagConstraints);
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		
		// Each call wraps the current border, so the lowered bevel ends up outside the raised one.
		mainRegPanel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createRaisedBevelBorder(), mainRegPanel.getBorder()));
		mainRegPanel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createLoweredBevelBorder(), mainRegPanel.getBorder()));
		
		// There is only one card, and CardLayout shows the first card added, so the activation
		// panel is what appears.
		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.add(mainRegPanel, "ACTIVATEPANEL");
		// Uses the string-constraint form of add; "Center" is the BorderLayout center name.
		contentPane.add("Center", cardPanel);
		
		// Pressing Enter activates the request button.
		this.getRootPane().setDefaultButton(requestButton);
		
		this.validate();
		
		this.setTitle(MyUtil.translate("Registration (and activation)"));	
		// pack computes the preferred size first, so fitWindow works on the final layout size.
		this.pack();
		MyUtil.fitWindow(this);
	} // public MyRegCodeRequestDialog

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		try {
			// Read on every event, not cached. A null value becomes "" before normalizing, and the
			// constructor's "CD-..." placeholder is not used here.
			String strCdNumId = AppUtil.settings.getProperty("CDNUM");							
			
			if (strCdNumId == null) {
				strCdNumId = "";
			}
			String strProductNumber = MyRegUtil.normalizeProductNumber(strCdNumId);			

			// Each source check is a separate if, so radio events do nothing visible apart from
			// reading the setting.
			if (actionEvent.getSource() == requestButton) {
				String txt = "";

				if (internetRadio.isSelected() == true) {
					txt = "<html><body>";
					
					txt = txt + MyUtil.translate("You have chosen the request of registration code via Internet web browser option.") + "<br>";
					txt = txt + MyUtil.translate("The application starts the browser and tries to open the given URL (the webpage).") + "<br>";
					txt = txt + "<i>" + MyUtil.translate("To see this page you need Internet connection.") + "</i><br>";

					txt = txt + "<br>";
					
					txt = txt + "<i>" + MyUtil.translate("Thank you.") + "</i><br>";
					
					txt = txt + "</body></html>";
					
					// The explanation is shown first, then the URL is built and opened in the
					// browser.
					MyUtil.showMessage("", new JLabel(txt));
					
					String helpUrlStr = MyHomePageUtil.getHelpUrl();
					
					String verificationValue = MyRegUtil.getVerificationValue();
					
					String version = MyRegUtil.getVersion();
								
					// Appends the verification value, product number and version as h, n and
					// prgversion. For example, a help URL X with values V, P and R gives
					// "X?h=V&n=P&prgversion=R".
					String urlStr = helpUrlStr + "?h=" + verificationValue + "&n=" + strProductNumber +"&prgversion=" + version;
				
					MyUtil.openUrl(urlStr, true);
					
				} else if (emailRadio.isSelected() == true) {	
					// Builds a block for the user to paste into a mail, with dotted lines for name
					// and address. It is shown in an HTML scroll pane because it is long.
					txt = "<html><body>";
					
					txt = txt + MyUtil.translate("You have chosen the request of registration code via e-mail option.") + "<br>";
					txt = txt + MyUtil.translate("Please, start your default e-mail client (e.g. Outlook Express)") + "<br>";
					txt = txt + MyUtil.translate("Compose a new message.") + "<br>";
					
					txt = txt + "<br>";
					
					txt = txt + MyUtil.translate("Then copy the following text between the lines into the message:") + "<br>";
					
					txt = txt + "<br>";
					
					txt = txt + "<hr>";
					
					txt = txt + "<b>" + MyUtil.translate("Product number:") + " " + strProductNumber + "</b><br>";

					txt = txt + "<b>" + MyUtil.translate("Verification value:") + " " + MyRegUtil.getVerificationValue() + "</b><br>";

					txt = txt + "<b>" + MyUtil.translate("Version:") + " " + MyRegUtil.getVersion() + "</b><br>";
					
					txt = txt + "<b>" + MyUtil.translate("User name") + ": ...............................................</b><br>";
					
					txt = txt + "<b>" + MyUtil.translate("User's e-mail address") + ": ....................................</b><br>";

					txt = txt + "<hr>";
					
					txt = txt + "<br>";
					
					txt = txt + MyUtil.translate("Please, fill in the space above the dotted line in your message!") + "<br>";

					txt = txt + MyUtil.translate("The mail should be sent to the info@bible-discovery.com address.") + "<br>";

					txt = txt + "<br>";

					txt = txt + MyUtil.translate("Thank you.") + "<br>";
					
					txt = txt + "</body></html>";
					
					MyUtil.showMessage("", SpecUtil.createHtmlScrollPane(txt));
					
				} else if (smsRadio.isSelected() == true) {
					// These texts are not passed through MyUtil.translate. The message holds one
					// line of semicolon-separated fields: a name placeholder, the product number,
					// the verification value and the version.
					txt = "<html><body>";
					
					txt = txt + "Azt választotta, hogy mobilon SMS-ben igényli a regisztrációs kódot!<br>";

					txt = txt + "<br>";
					
					txt = txt + "Kérem írjon egy SMS-t a következő formájú, két vonal közötti szöveggel:<br>";
					txt = txt + "yyyyyyy helyébe a nevét kell írnia<br>";

					txt = txt + "<br>";
					
					txt = txt + "<hr>";

					txt = txt + "<b>yyyyyyy; " + strProductNumber + "; " +  MyRegUtil.getVerificationValue() + "; " + MyRegUtil.getVersion() + "</b><br>";

					txt = txt + "<hr>";

					txt = txt + "<br>";

					txt = txt + "Kérem küldje el az így megírt SMS-t a 06-70 000 00 00  -as telefonszámra!<br>";

					txt = txt + "<br>";
					
					txt = txt + "<i>Köszönjük.</i><br>";
					
					txt = txt + "</body></html>";
					
					MyUtil.showMessage("", SpecUtil.createHtmlScrollPane(txt));
					
				}
				
			} // if (actionEvent.getSource() == requestButton) 

			// The dialog is only hidden, not disposed, so its components and state remain for a
			// later setVisible(true).
			if (actionEvent.getSource() == cancelButton) {
				this.setVisible(false);
			}
			
		} catch (Throwable t) {
			// Any Throwable from either branch, including Errors, is shown through showException
			// instead of propagating out of the listener.
			MyUtil.showException(t);
		}
	} // public final void actionPerformed

} // public final class MyRegCodeRequestDialog
