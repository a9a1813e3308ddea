/*
 * Builds and shows a modal, non-resizable About dialog. Its left side lists the product name and
 * version, the author, home page, operating system, host name, Java version, program directory and
 * data directory; the right side holds a logo. installWindowListener is the only creator, since
 * the constructor is private. It centers the dialog on the main frame, blocks in setVisible(true)
 * until a button hides the dialog, then disposes it. Visit opens the home page before hiding, and
 * any error is passed to MyUtil.showException.
 */
package com.zalmelin.dialogs;

import com.zalmelin.ZalmeLin;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.MyHomePageUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.reg.MyRegUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.util.MyUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class MyAboutDialog	extends MyDialog
        implements ActionListener
	{
	private Container contentPane;
	private MyButton okButton;
	private MyButton visitButton;
	
	private boolean initialized = false;
	
	/**
	 * Private, so every instance comes from installWindowListener, which relies on the modal flag
	 * passed to super so that showing the dialog blocks.
	 */
	private MyAboutDialog(Container parentComponent)
		{
		super(JOptionPane.getFrameForComponent(parentComponent),
	    		MyUtil.translate("About") + "..."
                , true);
		this.setResizable(false);
		this.contentPane = getContentPane();
		this.okButton = new MyButton(MyUtil.translate("Ok"), SpecUtil.getOkIcon());
		this.visitButton = new MyButton(MyUtil.translate("Visit the Bible-Discovery web site"), SpecUtil.getInternetIcon());
		// The OK button is widened by 30 pixels, and the same size is set as preferred, minimum
		// and maximum so the FlowLayout cannot shrink or stretch it; the Visit button keeps its
		// natural size.
		int w = okButton.getPreferredSize().width + 30;
		Dimension d = new Dimension(w, okButton.getPreferredSize().height);
		okButton.setPreferredSize(d);
		okButton.setMaximumSize(d);
		okButton.setMinimumSize(d);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));		
		buttonPanel.add(visitButton);
		buttonPanel.add(okButton);
		visitButton.addActionListener(this);
		okButton.addActionListener(this);
		// Makes Enter press OK.
		this.getRootPane().setDefaultButton(this.okButton);
				
		GridBagConstraints c = new GridBagConstraints();
		
		JLabel labelTitle = new JLabel(AppUtil.getProductName());
		Font f = new Font("SansSerif", Font.BOLD | Font.ITALIC, 22);
		labelTitle.setFont(f);
		labelTitle.setForeground(new Color(0xb4,0x78,0x90));
		JLabel labelVersion = new JLabel("v" + MyRegUtil.getVersion());
		f = new Font("SansSerif", Font.BOLD | Font.ITALIC, 13);
		labelVersion.setFont(f);
		labelVersion.setForeground(new Color(0xb4,0x78,0x90));
		
		JLabel labelAuthor = new JLabel(MyUtil.translate("Author") + ":");
		// The seven leading spaces indent each value under its translated heading; the same
		// pattern repeats for every value label below.
		JLabel labelAuthor2 = new JLabel("       "+AppUtil.getAuthorName());
		labelAuthor2.setFont(MyUtil.deriveFont(labelAuthor2.getFont(), "", "BOLD_ITALIC", -1));
		
		JLabel labelHomepage = new JLabel(MyUtil.translate("Web page") + ":");
		JLabel labelHomepage2 = new JLabel("       "+MyHomePageUtil.getHomeUrl());
		labelHomepage2.setFont(MyUtil.deriveFont(labelHomepage2.getFont(), "", "BOLD_ITALIC", -1));
		
		JLabel labelOs = new JLabel(MyUtil.translate("Operating system")
		        + ":");
		// The property can be absent, so null becomes an empty string instead of the text "null".
		String osName = System.getProperty("os.name");
		if (osName == null)
			osName = "";
		JLabel labelOs2 = new JLabel("       "+osName);
		labelOs2.setFont(MyUtil.deriveFont(labelOs2.getFont(), "", "BOLD_ITALIC", -1));
		
		JLabel labelComputer = new JLabel(MyUtil.translate("Computer name") + ":");
		String computerName = MyUtil.getHostName2();
		// A null host name is shown as an empty value rather than "null".
		if (computerName == null)
			computerName = "";
		computerName = "       "+computerName;
		JLabel labelComputer2 = new JLabel(computerName);
		labelComputer2.setFont(MyUtil.deriveFont(labelComputer2.getFont(), "", "BOLD_ITALIC", -1));
		
		JLabel labelJava = new JLabel("Java:");
		JLabel labelJava2 = new JLabel("       "+MyUtil.getJavaVersion());
		labelJava2.setFont(MyUtil.deriveFont(labelJava2.getFont(), "", "BOLD_ITALIC", -1));
		
		JLabel labelDir = new JLabel(MyUtil.translate("Directory") + ":");
		JLabel labelDir2 = new JLabel("       "+MyDbUtil.getProgramDirectory());
		labelDir2.setFont(MyUtil.deriveFont(labelDir2.getFont(), "", "BOLD_ITALIC", -1));
		JLabel labelDbPath = new JLabel("       "+MyDbUtil.getDataDirectory());
		labelDbPath.setFont(MyUtil.deriveFont(labelDbPath.getFont(), "", "BOLD_ITALIC", -1));
		
		JPanel infoPanel = new JPanel(new GridBagLayout());
		
		MyUtil.setDefaultConstraints(c);
		// Title and version share row 0 at columns 1 and 2. Every later row starts at column 0 and
		// spans to the end with REMAINDER.
		c.gridy = 0;
		c.gridx = 1;		
		c.weighty = 0.1;
		c.weightx = 0.1;
		c.insets = new Insets(5, 20, 1, 1);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		infoPanel.add(labelTitle, c);
		
		c.anchor = GridBagConstraints.WEST;
		
		c.weighty = 0.5;
		c.weightx = 0.5;
		c.gridy = 0;
		c.gridx = 2;		
		c.insets = new Insets(5, 5, 1, 10);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		infoPanel.add(labelVersion, c);
		
		c.anchor = GridBagConstraints.WEST;
		
		c.gridy = 1;
		c.gridx = 0;		
		// Headings get a top inset of 10 and values a top inset of 0, so each value sits right
		// under its heading with space before the next pair.
		c.insets = new Insets(10, 50, 1, 10);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		infoPanel.add(labelAuthor, c);
		
		c.gridy = 2;
		c.gridx = 0;		
		c.insets = new Insets(0, 50, 1, 10);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		infoPanel.add(labelAuthor2, c);
		
		c.gridy = 3;
		c.gridx = 0;		
		c.insets = new Insets(10, 50, 1, 10);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		infoPanel.add(labelHomepage, c);
		
		c.gridy = 4;
		c.gridx = 0;		
		c.insets = new Insets(0, 50, 1, 10);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		infoPanel.add(labelHomepage2, c);
		
		// GridBagLayout orders rows only by gridy, so skipping rows 5 and 6 leaves no visible gap.
		c.gridy = 7;
		c.gridx = 0;		
		c.insets = new Insets(10, 50, 1, 10);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		infoPanel.add(labelOs, c);
		
		c.gridy = 8;
		c.gridx = 0;		
		c.insets = new Insets(0, 50, 1, 10);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		infoPanel.add(labelOs2, c);
		
		c.gridy = 9;
		c.gridx = 0;		
		c.insets = new Insets(10, 50, 1, 10);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		infoPanel.add(labelComputer, c);
		
		c.gridy = 10;
		c.gridx = 0;		
		c.insets = new Insets(0, 50, 1, 10);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		infoPanel.add(labelComputer2, c);
		
		c.gridy = 11;
		c.gridx = 0;		
		c.insets = new Insets(10, 50, 1, 10);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		infoPanel.add(labelJava, c);

		c.gridy = 12;
		c.gridx = 0;		
		c.insets = new Insets(0, 50, 1, 10);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		infoPanel.add(labelJava2, c);
		
		c.gridy = 13;
		c.gridx = 0;		
		c.insets = new Insets(10, 50, 1, 10);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		infoPanel.add(labelDir, c);
		
		c.gridy = 14;
		c.gridx = 0;		
		c.insets = new Insets(0, 50, 1, 10);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		infoPanel.add(labelDir2, c);
		
		c.gridy = 15;
		c.gridx = 0;		
		// The data directory has no heading of its own and no top inset, so it appears as a second
		// line under the program directory.
		c.insets = new Insets(0, 50, 1, 10);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		infoPanel.add(labelDbPath, c);
		
		JPanel logoPanel = new JPanel(new GridBagLayout());
		
		// Default constraints are applied again for each new panel, so settings such as fill and
		// REMAINDER from the info rows do not carry over.
		MyUtil.setDefaultConstraints(c);
		c.weighty = 0.5;
		c.weightx = 0.5;
		
		c.gridy = 0;
		c.gridx = 0;		
		c.insets = new Insets(5, 5, 5, 5);
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.NORTHEAST;
		logoPanel.add(new JLabel(SpecUtil.getLogoMiddleIcon()), c);		
		
		c.anchor = GridBagConstraints.WEST;
		
		JPanel mainPanel = new JPanel(new GridBagLayout());
		
		MyUtil.setDefaultConstraints(c);
		c.weighty = 0.5;
		c.weightx = 0.5;
		
		c.gridy = 0;
		c.gridx = 0;
		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = 1;
		mainPanel.add(infoPanel, c);
		
		c.gridy = 0;
		c.gridx = 1;
		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = 1;
		mainPanel.add(logoPanel, c);
		
		// Row 20 places the buttons below row 0, which holds both the info and logo panels.
		// REMAINDER centers them across both columns, and weighty 0 keeps extra height away from
		// them.
		c.gridy = 20;
		c.gridx = 0;		
		c.weighty = 0.0;
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(20, 20, 3, 20);
		c.fill = GridBagConstraints.HORIZONTAL;		
		mainPanel.add(buttonPanel, c);
		
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		
		// CompoundBorder takes the outer border first. This wraps a raised bevel around the
		// panel's existing border, and the next call wraps a lowered bevel around that, so the
		// lowered bevel ends up outermost.
		mainPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createRaisedBevelBorder(), mainPanel.getBorder()));
		mainPanel.setBorder(BorderFactory.createCompoundBorder(
			    BorderFactory.createLoweredBevelBorder(), mainPanel.getBorder()));
		
		this.contentPane.add("Center", mainPanel);
		this.validate();
		
		this.pack();
		
		// Set only after layout and pack finish; installWindowListener shows the dialog only when
		// this flag is set.
		this.initialized = true;
		}
	
	/*static methods */
	
	public static void installWindowListener()
		{
		try
		    {
			MyAboutDialog d = new MyAboutDialog(AppUtil.mainFrame);
			
			if (!d.initialized)
				{
				return;
				}
			
			ZalmeLin mainFrame = AppUtil.mainFrame;
			d.setLocationRelativeTo(mainFrame);
			// Because the dialog is modal, this call returns only after actionPerformed or closing
			// the window hides it.
			d.setVisible(true);			
			// Frees the native window resources once the modal loop has ended, because every call
			// creates a new dialog.
			d.dispose();
		    }
		catch (Throwable t)
			{
			MyUtil.showException(t);
			}
		}
	

	@Override
	public final void actionPerformed(ActionEvent actionEvent)
		{
		try	
			{
			if (actionEvent.getSource() == this.okButton)
				{
				this.setVisible(false);
				}
			if (actionEvent.getSource() == this.visitButton)
				{
				// The home page is opened before the dialog hides, so a failure here goes to
				// showException and leaves the dialog open.
				MyUtil.openUrl(MyHomePageUtil.getHomeUrl(), true);
				this.setVisible(false);
				}
			}
		catch (Throwable t)
			{
			MyUtil.showException(t);
			}
		}
	}
