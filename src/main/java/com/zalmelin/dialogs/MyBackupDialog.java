/*
 * Lets the user name a backup and then runs it. The dialog is modal and resizable, and it lists
 * the kinds of user data that are saved. It suggests the name "backup-" plus the current date and
 * time, with colons turned into dots. On Backup, characters not allowed in file names are
 * replaced, MyBackupUtil.backupData runs, a message shows the full target path, and the dialog
 * hides. The constructor only builds the dialog, fits it to the screen and centers it on the main
 * frame; the caller must make it visible. Cancel just hides it.
 */
package com.zalmelin.dialogs;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyBackupUtil;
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
import java.io.File;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class MyBackupDialog 	extends MyDialog
		implements ActionListener
	{
	public MyBackupDialog(Component parentComponent)
		{
		super(JOptionPane.getFrameForComponent(parentComponent),
	    		"", true);
	    this.setResizable(true);
	    setTitle(MyUtil.translate("Backup"));
						
		GridBagConstraints c = new GridBagConstraints();
		
		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));		
		
		this.backupButton = new MyButton(MyUtil.translate("Backup"), SpecUtil.getOkIcon());		
		backupButton.addActionListener(this);
		
		this.cancelButton = new MyButton(MyUtil.translate("Cancel"), SpecUtil.getCancelIcon());
		cancelButton.addActionListener(this);
		
		// Button order follows MyUtil.isOkButtonFirst, so the action button can sit on either side
		// of Cancel.
		if (MyUtil.isOkButtonFirst()) 
			{
			panelButtons.add(backupButton);
			panelButtons.add(cancelButton);
			}
		else
			{
			panelButtons.add(cancelButton);
			panelButtons.add(backupButton);
			}
		
		// Both buttons get the wider of the two preferred widths and the Backup button's height,
		// fixed as preferred, minimum and maximum, so they look the same size.
		int w = backupButton.getPreferredSize().width;
		if (w < cancelButton.getPreferredSize().width)
			w = cancelButton.getPreferredSize().width;
		Dimension d = new Dimension(w, backupButton.getPreferredSize().height);
		backupButton.setPreferredSize(d);
		backupButton.setMaximumSize(d);
		backupButton.setMinimumSize(d);
		cancelButton.setPreferredSize(d);
		cancelButton.setMaximumSize(d);
		cancelButton.setMinimumSize(d);
		
		String path = MyBackupUtil.getBackupPath();
		
		JLabel labelMessage2 = new JLabel(MyUtil.translate("Path")+": ");
		// The path is read when the dialog is built; actionPerformed reads it again when Backup is
		// pressed.
		JLabel labelMessage3 = new JLabel(path+File.separator);
		JLabel labelMessage4b = new JLabel(MyUtil.translate("Directory")+": ");
		
		Date now = MyUtil.now();
		String nowStr = MyUtil.formatDateTime(now);
		// Colons are not allowed in file names on some systems, so a time part such as 10:15
		// becomes 10.15 in the suggested name.
		nowStr = MyUtil.replaceAll(nowStr, ":", ".");
		
		this.nameField = new MyTextField(40);
		this.nameField.setText("backup-" + nowStr);
			
		// The <html> wrapper makes the JLabel render the converted text as markup, so the list can
		// show over several lines.
		JLabel labelMessage5 = new JLabel("<html>" + MyUtil.textToHtml(
				MyUtil.translate("Backup")+":\n"
				+ "- "+MyUtil.translate("Note")+"\n"
				+ "- "+MyUtil.translate("Commentary")+"\n"
				+ "- "+MyUtil.translate("Bookmark")+"\n"
				+ "- "+MyUtil.translate("Highlight")+"\n"
				+ "- "+MyUtil.translate("Settings")				
				)
				+ "</html>"
				);
		
		JPanel panelMain2 = new JPanel(new GridBagLayout());			
		
		MyUtil.setDefaultConstraints(c);

		c.gridy = 1;
		c.gridx = 1;
		c.insets = new Insets(10, 0, 0, 0);
		panelMain2.add(labelMessage5, c);
		
		MyUtil.setDefaultConstraints(c);

		c.gridy = 2;
		c.gridx = 1;
		c.insets = new Insets(25, 0, 0, 0);
		panelMain2.add(labelMessage2, c);
		
		MyUtil.setDefaultConstraints(c);

		c.gridy = 3;
		c.gridx = 1;
		c.insets = new Insets(5, 0, 0, 0);
		panelMain2.add(labelMessage3, c);
		
		MyUtil.setDefaultConstraints(c);

		c.gridy = 4;
		c.gridx = 1;
		c.insets = new Insets(25, 0, 0, 0);
		panelMain2.add(labelMessage4b, c);
		
		MyUtil.setDefaultConstraints(c);

		c.gridy = 5;
		c.gridx = 1;
		// Only the name field fills horizontally with weightx 1.0, so widening the resizable
		// dialog widens the field.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weighty = 0.0;
		c.weightx = 1.0;
		c.insets = new Insets(5, 0, 15, 0);
		panelMain2.add(this.nameField, c);
		
		JPanel panelMain = new JPanel(new GridBagLayout());
						
		MyUtil.setDefaultConstraints(c);

		c.gridy = 1;
		c.gridx = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.insets = new Insets(15, 15, 15, 15);
		panelMain.add(panelMain2, c);		
		
		MyUtil.setDefaultConstraints(c);

		c.gridy = 2;
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weighty = 0.0;
		c.weightx = 1.0;
		c.insets = new Insets(10, 0, 0, 0);
		c.anchor = GridBagConstraints.SOUTH;
		panelMain.add(panelButtons, c);
				
		getContentPane().add("Center", panelMain);
		
		this.pack();
		
		// Runs after pack so the packed size is fitted before the dialog is centered on the main
		// frame.
		MyUtil.fitWindow(this);
		
		this.setLocationRelativeTo(AppUtil.mainFrame);
		}	
	private MyButton backupButton;
	private MyButton cancelButton;
	
	private MyTextField nameField;
		
	@Override
	public final void actionPerformed(ActionEvent actionEvent) 
	    {
	    try	
	    	{
	    	if (actionEvent.getSource() == backupButton)
	    		{
				String path = MyBackupUtil.getBackupPath();
				
				String name = this.nameField.getText().toString();
				
				// The user may have typed anything. A colon becomes a dot, matching the suggested
				// name, and each other listed character becomes "_"; for example "my/backup?"
				// becomes "my_backup_".
				name = MyUtil.replaceAll(name, ":", ".");
				name = MyUtil.replaceAll(name, "?", "_");
				name = MyUtil.replaceAll(name, "!", "_");
				name = MyUtil.replaceAll(name, "\\", "_");
				name = MyUtil.replaceAll(name, "/", "_");
				name = MyUtil.replaceAll(name, "*", "_");
				name = MyUtil.replaceAll(name, "<", "_");
				name = MyUtil.replaceAll(name, ">", "_");
				name = MyUtil.replaceAll(name, "|", "_");
				name = MyUtil.replaceAll(name, "\"", "_");
				
	    		MyBackupUtil.backupData(name, false);
				
				// The message shows the path read at click time joined to the cleaned name, which
				// may differ from what was typed.
				MyUtil.showPopupMessage(MyUtil.translate("Backup")+":"+"\n"
						+MyUtil.translate("Directory")+": "+path
						+File.separator
						+name);
	    		
	    		// Hiding happens only after backupData returns; if it throws, showException
	    		// reports the error and the dialog stays open so the user can retry or cancel.
	    		this.setVisible(false);	
	    		}
	    	if (actionEvent.getSource() == this.cancelButton)
		    	{
				this.setVisible(false);
		    	}		 	    	
	    	}
	    catch (Throwable t)
	    	{
	    	MyUtil.showException(t);
	    	}
	    }	
	}
