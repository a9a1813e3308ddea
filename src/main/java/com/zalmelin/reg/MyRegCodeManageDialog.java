/*
 * Modal dialog that lists the user's product numbers as loaded from the server through MyRegWeb.
 * reloadProductNumbers builds one row per product number showing its shareware types, license
 * usage and registered computers, with a register button and one delete button per computer.
 * MyRegCodeManageDialog$5 attaches the rows, then MyRegCodeManageDialog$1 restores the scroll
 * position. The register and delete handlers call the server and then reloadProductNumbers, so
 * after a successful change the list is rebuilt from a fresh load rather than edited in place.
 */
package com.zalmelin.reg;

import com.zalmelin.download.MyDownloadSite;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

public final class MyRegCodeManageDialog extends MyDialog implements ActionListener {
private MyDownloadSite downloadSite = null;
private Container p = null;
private MyButton closeButton = null;

/**
 * Shared with the helper classes: listPanel holds one row per product number and listScrollPane
 * wraps it, and both must exist before reloadProductNumbers runs.
 */
JPanel listPanel;
JScrollPane listScrollPane;



public MyRegCodeManageDialog(Component frameForRelativeLocation) {
		super(JOptionPane.getFrameForComponent(frameForRelativeLocation), "", true);
setDefaultCloseOperation(DISPOSE_ON_CLOSE);
setTitle(MyUtil.translate("Product number list"));

	this.downloadSite = MyDownloadSite.getInstance();
	this.downloadSite.setSiteList((MyVector) null);
	this.downloadSite.refresh();

	this.p = getContentPane();
this.closeButton = new MyButton(MyUtil.translate("Close"), SpecUtil.getCancelIcon());
this.closeButton.addActionListener(this);

GridBagConstraints g = new GridBagConstraints();
final JPanel buttonPanel = new JPanel(new GridBagLayout());
	MyUtil.setDefaultConstraints(g);
	g.weighty = 0.5;
	g.weightx = 0.5;
	g.insets = new Insets(5, 5, 5, 5);
	g.weightx = 0;


// The two checks are exclusive, so the close button is added exactly once, at gridx 0 or gridx 5
// depending on MyUtil.isOkButtonFirst.
if (MyUtil.isOkButtonFirst()) {
	g.gridy = 0; g.gridx = 0; buttonPanel.add(this.closeButton, g);
}
if (MyUtil.isOkButtonFirst() == false) {
	g.gridy = 0; g.gridx = 5; buttonPanel.add(this.closeButton, g);
}

	final String userEmail = AppUtil.settings.getProperty("USEREMAIL");
	JLabel userLabel = new JLabel();
	// With no stored e-mail the label stays empty; either way it is shown bold and four points
	// larger.
	if (MyUtil.isEmpty(userEmail) == false) {
		userLabel.setText(userEmail);
	}
	userLabel.setFont(MyUtil.deriveFontStyle(userLabel.getFont(), null, Font.BOLD, userLabel.getFont().getSize() + 4));



		this.listPanel = new JPanel(new GridBagLayout());
		this.listScrollPane = new JScrollPane(this.listPanel);
		this.listScrollPane.getVerticalScrollBar().setUnitIncrement(30);



	JPanel contentListPanel = new JPanel(new GridBagLayout());

		MyUtil.setDefaultConstraints(g);
		g.gridy = 0; g.gridx = 0; g.insets = new Insets(10, 10, 0, 10);
		contentListPanel.add(userLabel, g);

		g.gridy = 1; g.gridx = 0; g.insets = new Insets(10, 10, 0, 10);
		// Full weight and fill BOTH let the scroll pane take the extra width and height as the
		// dialog grows.
		g.weighty = 1.00; g.weightx = 1.00; g.fill = GridBagConstraints.BOTH;
		contentListPanel.add(this.listScrollPane, g);
			g.fill = GridBagConstraints.NONE;

		// Row 10 only places the button panel below the list; the empty rows in between take no
		// space.
		g.gridy = 10; g.gridx = 0; g.anchor = GridBagConstraints.CENTER; g.insets = new Insets(5, 10, 5, 10);
		g.weighty = 0.00; g.weightx = 1.00; g.fill = GridBagConstraints.HORIZONTAL; g.gridwidth = GridBagConstraints.REMAINDER;
		contentListPanel.add(buttonPanel, g);
			g.gridwidth = 1;
			g.fill = GridBagConstraints.NONE;
			g.anchor = GridBagConstraints.WEST;

		// The second compound wraps the first, so the lowered bevel ends up outermost with the
		// raised bevel inside it.
		Border compound1 = BorderFactory.createRaisedBevelBorder();
		contentListPanel.setBorder(BorderFactory.createCompoundBorder(compound1, contentListPanel.getBorder()));
		Border compound2 = BorderFactory.createLoweredBevelBorder();
		contentListPanel.setBorder(BorderFactory.createCompoundBorder(compound2, contentListPanel.getBorder()));
	this.p.add("Center", contentListPanel);



getRootPane().setDefaultButton(this.closeButton);

// Enforces a minimum of 700 by 600: a preferred size of 520 by 640 becomes 700 by 640, which pack
// then applies.
Dimension preferredSize = getPreferredSize();
if (preferredSize.width < 700) { preferredSize.width = 700; }
if (preferredSize.height < 600) { preferredSize.height = 600; }
setPreferredSize(preferredSize);
setSize(preferredSize);
validate();
pack();
MyUtil.fitWindow(this);

setLocationRelativeTo(frameForRelativeLocation);




// Called last because it fills the list panel and scroll pane created above.
reloadProductNumbers();
}


// Reloads the product numbers from the server and rebuilds the list, keeping the scroll position.
public final void reloadProductNumbers() {
	try {

		// Read before the list is cleared, so MyRegCodeManageDialog$1 can put the view back where
		// the user left it.
		final int scrollValue = this.listScrollPane.getVerticalScrollBar().getValue();

		// If loading fails after this point, the list stays empty and only the error message is
		// shown.
		this.listPanel.removeAll();




		// The productNumbers loaded here are also passed to every delete handler, so those
		// handlers search this snapshot.
		final MyRegWeb web = MyRegWeb.create(this);
		web.loadProductNumbers();
		for (int i = 0; i < web.productNumbers.size(); i++) {
			final MyRegWebProductNumber productNumberEntry = (MyRegWebProductNumber)web.productNumbers.get(i);


			// A new constraints object per product number, because the row adder submitted at the
			// end of the iteration keeps this same object.
			GridBagConstraints g = new GridBagConstraints();


			final JButton registerButton = new JButton();
			registerButton.setText(MyUtil.translate("Registration (and activation)"));
			registerButton.setIcon(SpecUtil.getRegistrationIcon());
			// Both listeners receive the click, but the dialog's own actionPerformed ignores every
			// source except the close button, so MyRegCodeManageDialog$2 does the registering.
			registerButton.addActionListener(this);
			registerButton.addActionListener(new MyRegCodeManageDialog$2(this, productNumberEntry));


			final JPanel registerPanel = new JPanel(new GridBagLayout());
			registerPanel.setOpaque(false);
			MyUtil.setDefaultConstraints(g);
			g.gridy = 0; g.gridx = 0; g.insets = new Insets(2, 2, 2, 2);
				g.anchor = GridBagConstraints.EAST;
			registerPanel.add(registerButton, g);






			JLabel infoLabel1 = new JLabel();
			infoLabel1.setForeground(Color.DARK_GRAY);
			infoLabel1.setFont(MyUtil.deriveFontStyle(infoLabel1.getFont(), null, Font.ITALIC, infoLabel1.getFont().getSize() - 1));
			infoLabel1.setOpaque(false);
			infoLabel1.setText("<html><body>" + "<b>" + MyUtil.translate("Product number:") + " " + "<big>" + productNumberEntry.productNumber + "</big>" + "</b></body></html>");



			JLabel infoLabel2 = new JLabel();
			infoLabel2.setForeground(Color.DARK_GRAY);
			infoLabel2.setOpaque(false);
			final MyRegWebProductNumber.SharewareTypes sharewareTypes = MyRegWebProductNumber.parseSharewareTypes(productNumberEntry.productNumber);
			String s = "";
			boolean ok = true;
			// ok stays true only if every shareware type of this product number is registered in
			// MyRegUtil.registry; when the parsed list is empty the loop never runs and ok stays
			// true.
			for (int i2 = 0; i2 < sharewareTypes.types.size(); i2++) {
				final String sharewareType = (String)sharewareTypes.types.get(i2);
				boolean registered = MyRegUtil.registry.isRegistered(sharewareType);
				if (registered == false) { ok = false; }
				final String sharewareTypeTranslation = MyRegUtil.translateSharewareType(sharewareType);
				if ("".equals(s) == false) { s += "<br>"; }
				s += "<b>" + sharewareTypeTranslation + "</b>";
			}
			if (productNumberEntry.purchaseDate != null) {
				s += " " + "<br>" + "<small>" + MyUtil.translate("Available") + ": " + MyUtil.formatDate(productNumberEntry.purchaseDate) + "</small>";
			}
			infoLabel2.setText("<html><body>" + s + "</body></html>");





			JLabel infoLabel3 = new JLabel();
			infoLabel3.setOpaque(false);
			// Shows licenses used against licenses owned, for example 2 / 3 for two registered
			// computers out of three licenses.
			infoLabel3.setText(MyUtil.translate("License") + ": " + productNumberEntry.registrations.size() + " / " + productNumberEntry.getLicenseCount());

			// A fully registered product gets a disabled Registered button; otherwise the button
			// is disabled only when no licenses remain, for example at 3 / 3.
			if (ok == true) {
				String s2 = MyUtil.translate("Registered");
				if (productNumberEntry.purchaseDate != null) {
					s2 += " " + "-" + " " + MyUtil.translate("Available") + ": " + MyUtil.formatDate(productNumberEntry.purchaseDate);
				}
				registerButton.setText(s2);
				registerButton.setEnabled(false);
			}
			else {
				if (productNumberEntry.getRemainingLicenses() <= 0) {
					registerButton.setEnabled(false);
				}
			}




			// This local listPanel shadows the field: it holds this product's computer rows, while
			// the field holds the product rows.
			final JPanel listPanel = new JPanel(new GridBagLayout());
			listPanel.setOpaque(false);
			for (int indexRegister = 0; indexRegister < productNumberEntry.registrations.size(); indexRegister++) {
				// The Computer name header is added only with the first registration, so a product
				// with none shows no header; the header spans both columns at gridy 0, and each
				// computer row sits one row lower.
				if (indexRegister == 0) {
					final JLabel computerLabelTitle = new JLabel();
					computerLabelTitle.setText(" ");
					computerLabelTitle.setForeground(Color.DARK_GRAY);
					computerLabelTitle.setOpaque(false);
					computerLabelTitle.setText(MyUtil.translate("Computer name") + ": ");
						MyUtil.setDefaultConstraints(g);
						g.gridy = indexRegister; g.gridx = 0; g.gridwidth = 2; g.weightx = 1.00; g.fill = GridBagConstraints.HORIZONTAL;
							g.anchor = GridBagConstraints.WEST; g.insets = new Insets(0, 2, 0, 2);
					listPanel.add(computerLabelTitle, g);
				}
				final MyRegWebProductNumberComputer registrationEntry = (MyRegWebProductNumberComputer)productNumberEntry.registrations.get(indexRegister);


				final JLabel computerLabel = new JLabel();
				computerLabel.setText(" ");
				computerLabel.setForeground(Color.DARK_GRAY);
				computerLabel.setOpaque(false);
				if (registrationEntry.matchesMachine()) {
					computerLabel.setText("<html><body>" + "<b>" + registrationEntry.label + "</b></body></html>");
				}
				else {
					computerLabel.setText(registrationEntry.label);
				}

				final JButton deleteButton = new JButton();
				deleteButton.setToolTipText(MyUtil.translate("Delete"));
				deleteButton.setIcon(SpecUtil.getCancelIcon16());
				// Each delete button gets the entry, its product number and the loaded MyRegWeb,
				// which MyRegCodeManageDialog$3 needs to choose between a single delete and a
				// per-computer delete.
				deleteButton.addActionListener(new MyRegCodeManageDialog$3(this, registrationEntry, productNumberEntry, web));


				MyUtil.setDefaultConstraints(g);
				g.gridy = indexRegister + 1; g.gridx = 0; g.fill = GridBagConstraints.NONE; g.insets = new Insets(0, 2, 0, 2);
					g.anchor = GridBagConstraints.EAST;
				listPanel.add(deleteButton, g);

				g.gridy = indexRegister + 1; g.gridx = 1; g.weightx = 1.00; g.fill = GridBagConstraints.HORIZONTAL;
					g.anchor = GridBagConstraints.WEST; g.insets = new Insets(0, 2, 0, 2);
				listPanel.add(computerLabel, g);
			}








			JPanel infoPanel = new JPanel(new GridBagLayout());

			infoPanel.setOpaque(false);

			MyUtil.setDefaultConstraints(g);
			g.gridy = 0; g.gridx = 0; g.weightx = 1.00; g.fill = GridBagConstraints.HORIZONTAL; g.anchor = GridBagConstraints.WEST;
			g.insets = new Insets(10, 2, 2, 2);
			infoPanel.add(infoLabel1, g);

			g.gridy = 1; g.gridx = 0; g.weightx = 1.00; g.fill = GridBagConstraints.HORIZONTAL; g.anchor = GridBagConstraints.WEST;
			g.insets = new Insets(2, 10, 2, 2);
			infoPanel.add(infoLabel2, g);

				g.gridy = 2; g.gridx = 0; g.weightx = 1.00; g.fill = GridBagConstraints.HORIZONTAL; g.anchor = GridBagConstraints.WEST;
				g.insets = new Insets(6, 2, 2, 2);
				infoPanel.add(infoLabel3, g);

			g.gridy = 4; g.gridx = 0; g.weightx = 1.00; g.fill = GridBagConstraints.HORIZONTAL; g.anchor = GridBagConstraints.WEST;
			g.insets = new Insets(6, 20, 2, 2);
			infoPanel.add(listPanel, g);


			// The gradient row panel holds the stretching info column at gridx 1 and the
			// fixed-width register column at gridx 2.
			JPanel allPanel = new MyRegCodeManageDialog$4(this, new GridBagLayout());
			MyUtil.setDefaultConstraints(g);
			g.gridy = 0; g.gridx = 1; g.weightx = 1.00; g.fill = GridBagConstraints.HORIZONTAL; g.anchor = GridBagConstraints.WEST;
			g.insets = new Insets(1, 5, 1, 1);
			allPanel.add(infoPanel, g);
			g.gridy = 0; g.gridx = 2; g.weightx = 0.00; g.fill = GridBagConstraints.NONE; g.anchor = GridBagConstraints.WEST;
			g.insets = new Insets(1, 1, 1, 10);
			allPanel.add(registerPanel, g);
			allPanel.setOpaque(false);



			// finalG is the same object as g, so the reset below clears the computer-list settings
			// before the row adder sets its own.
			final GridBagConstraints finalG = g;
			MyUtil.setDefaultConstraints(g);


			final JPanel finalAllPanel = allPanel;
			MyUtil.runOnEdt(new MyRegCodeManageDialog$5(this, finalG, finalAllPanel));
		}





		// Submitted after all the row adders, so the scroll restore and the empty-list check see
		// the finished list.
		MyUtil.runOnEdt(new MyRegCodeManageDialog$1(this, scrollValue));

	} catch (IOException ee) {
			MyUtil.showErrorDialog(MyUtil.translate("Please check your internet connection and try it again."), MyRegCodeManageDialog.this);
	} catch (Throwable ee) {
			MyUtil.showException(ee, this);
	}

}


@Override
public final void actionPerformed(ActionEvent e) {
	try {
			if (e.getSource() == this.closeButton) {
				setVisible(false);
			}
	} catch (Throwable ee) {
			MyUtil.showException(ee, this);
	}
}


}
