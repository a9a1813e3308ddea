/*
 * Lists the entries of the backup directory as radio buttons and restores the one chosen, then
 * asks the user to restart. Restore stays disabled until a radio button fires. Pressing it closes
 * the user databases, runs backupData, calls restoreData on the chosen directory with the
 * cloud-delete checkbox state, shows a restart message and drives the main window's closing
 * handler. Cancel only hides the dialog.
 */
package com.zalmelin.dialogs;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyBackupUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyCheckBox;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.uiutil.MyRadioButton;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class MyRestoreDialog
extends MyDialog
implements
ActionListener
{

	//################
	// vars
	//################

	private	MyButton			restoreButton;
	private	MyButton			cancelButton;

	/**
	 * Keeps at most one backup entry selected; once one is selected, clicking cannot clear the
	 * selection.
	 */
	private	ButtonGroup			radioGroup;
	/**
	 * Holds only the radio buttons, one per backup entry, which actionPerformed scans to find the
	 * selected one.
	 */
	private	JPanel				backupListPanel;

	/**
	 * Its state is read only when Restore is pressed and is passed to restoreData.
	 */
	private	MyCheckBox			deleteCloudCheckBox;

	//################
	// methods
	//################

	public	MyRestoreDialog(
	final	Component	comp
	)
	{
		// The owner is the frame containing the given component; the title is set after
		// construction.
		super(				JOptionPane.getFrameForComponent(comp),
							"",
							true											);	// modal

		//##################
		// vars
		//##################

		this.setResizable(	true												);

		this.setTitle(		MyUtil.translate("Restore")								);

		GridBagConstraints		gridCons	=	new GridBagConstraints();

		//##################
		// create panel for buttons
		//##################

		JPanel				buttonsPanel		=	new JPanel(	new FlowLayout(	FlowLayout.CENTER,
														20, 5	)								);

		restoreButton			=	new MyButton(	MyUtil.translate("Restore") + ", " + MyUtil.translate("Exit"),
													SpecUtil.getOkIcon()								);
		restoreButton			.	addActionListener(this);
		// Enabled only by a radio button click, so a selected entry exists whenever Restore can be
		// pressed.
		restoreButton			.	setEnabled(		false);
		cancelButton		=	new MyButton(	MyUtil.translate("Cancel"),
													SpecUtil.getCancelIcon()								);
		cancelButton			.	addActionListener(this);
		// The Restore button comes first or last depending on isOkButtonFirst.
		if (MyUtil.isOkButtonFirst()		)	buttonsPanel.		add(		restoreButton	);
		buttonsPanel			.	add(			cancelButton				);
		if (!MyUtil.isOkButtonFirst()	)	buttonsPanel.		add(		restoreButton	);

		//##################
		// set buttons to same size
		//##################

		int				maxWidth;

		// Both buttons take the wider preferred width and the Restore button's height as
		// preferred, minimum and maximum size.
		maxWidth				=	restoreButton.getPreferredSize().width;
		if (maxWidth		<	cancelButton.getPreferredSize().width) {
			maxWidth			=	cancelButton.getPreferredSize().width;
		}
		Dimension		size;

		size					=	new Dimension(	maxWidth,
													restoreButton.getPreferredSize().height	);

		restoreButton			.	setPreferredSize(size);
		restoreButton			.	setMaximumSize  (size);
		restoreButton			.	setMinimumSize  (size);

		cancelButton			.	setPreferredSize(size);
		cancelButton			.	setMaximumSize  (size);
		cancelButton			.	setMinimumSize  (size);

		//##################
		// create checkbox
		//##################

							deleteCloudCheckBox	=	new MyCheckBox(	MyUtil.translate("Delete all synchronized data stored in the cloud"),
							false								);
							deleteCloudCheckBox	.	addActionListener(this);

		//##################
		// group of radiobuttons
		//##################

		String		usersPath;
		MyRadioButton			radioButton;

		radioGroup			=	new ButtonGroup();
		backupListPanel		=	new JPanel(new GridBagLayout());

		MyUtil			.	setDefaultConstraints(	gridCons										);

		usersPath			=	MyBackupUtil.getBackupPath(								);

		File		usersDir	=	new File(											usersPath);

		// The directory is created when missing; list returns null if it is still not a readable
		// directory, and an empty array then produces no entries.
		if (!usersDir.exists()) {
			usersDir.mkdirs();
		}

		String[]	list;

		list				=	usersDir.list();
		if (list		==	null) {
			list				=	new	String[0];
		}

		// Every name in the directory, file or subdirectory, becomes one radio button in the order
		// sortVector produces.
		MyVector					vector			=	new MyVector(				list		);

		MyUtil		.	sortVector(			vector,
										true								);

		for (int j = 0; j < vector.size(); j++) {

			String		userDir;

			userDir				=	(String)vector.get(			j		);

			radioButton			=	new MyRadioButton();
			radioButton			.	setText(		   			   userDir		);
			radioButton			.	setSelected(	false						);
			radioButton			.	addActionListener(this);

			MyUtil		.	setDefaultConstraints(	gridCons										);

			// Each button goes in its own row, so the rows follow the sorted order and stretch
			// horizontally.
			gridCons	.	gridy		=	j - 0;
			gridCons	.	gridx		=	0;
			gridCons	.	fill		=	GridBagConstraints.HORIZONTAL;
			gridCons	.	weighty		=	0.0;
			gridCons	.	weightx		=	1.0;

			backupListPanel.add(							radioButton,
								gridCons										);
	

			radioGroup			.	add(							radioButton		);
		}

		JLabel					bcupPathVarLabel;

		bcupPathVarLabel		=	new JLabel(MyUtil.translate("Path")									+	": "		);

		JLabel					bcupPathLabel;

		// The full backup path is shown with a trailing separator, as the prefix that the chosen
		// entry name completes.
		bcupPathLabel			=	new JLabel(		usersPath								+	File.separator	);

		JLabel					bcupDirVarLabel;

		bcupDirVarLabel			=	new JLabel(MyUtil.translate("Directory")							+	": "		);

		JLabel					itemsLabel;

		String	str				=	"";

		// The newline-separated list is passed through textToHtml and wrapped in html tags so the
		// JLabel can show it as HTML.
		str		=	str	+	MyUtil.translate("Restore") + ":" + "\n";
		str		=	str	+	"- " + MyUtil.translate("Note") + "\n";
		str		=	str	+	"- " + MyUtil.translate("Commentary") + "\n";
		str		=	str	+	"- " + MyUtil.translate("Bookmark") + "\n";
		str		=	str	+	"- " + MyUtil.translate("Highlight") + "\n";
		str		=	str	+	"- " + MyUtil.translate("Settings");

		str		=	MyUtil			.	textToHtml(						str	);

		itemsLabel				=	new JLabel(	"<html>"	+							str	+	"</html>"		);

		JPanel					subPan			=	new JPanel(	new GridBagLayout()				);

		MyUtil		.	setDefaultConstraints(			gridCons										);

		// The sub-panel stacks six rows in column 1; only the backup list row stretches
		// horizontally.
		gridCons	.	gridy		=	0 + 1;
		gridCons	.	gridx		=	0 + 1;
		gridCons	.	insets		=	new Insets(10,0,0,0);

						subPan.		add(itemsLabel,
												gridCons							);

		MyUtil		.	setDefaultConstraints(			gridCons										);

		gridCons	.	gridy		=	1 + 1;
		gridCons	.	gridx		=	0 + 1;
		gridCons	.	insets		=	new Insets(25,0,0,0);

						subPan.		add(bcupPathVarLabel,
												gridCons							);

		MyUtil		.	setDefaultConstraints(			gridCons										);

		gridCons	.	gridy		=	2 + 1;
		gridCons	.	gridx		=	0 + 1;
		gridCons	.	insets		=	new Insets(5,0,0,0);

						subPan.		add(bcupPathLabel,
												gridCons							);

		MyUtil		.	setDefaultConstraints(			gridCons										);

		gridCons	.	gridy		=	3 + 1;
		gridCons	.	gridx		=	0 + 1;
		gridCons	.	insets		=	new Insets(15,0,0,0);

						subPan.		add(deleteCloudCheckBox,
												gridCons							);

		MyUtil		.	setDefaultConstraints(			gridCons										);

		gridCons	.	gridy		=	4 + 1;
		gridCons	.	gridx		=	0 + 1;
		gridCons	.	insets		=	new Insets(25,0,0,0);

						subPan.		add(bcupDirVarLabel,
												gridCons							);

		MyUtil		.	setDefaultConstraints(			gridCons										);

		gridCons	.	gridy		=	5 + 1;
		gridCons	.	gridx		=	0 + 1;
		gridCons	.	fill		=	GridBagConstraints.HORIZONTAL;
		gridCons	.	weighty		=	0.0;
		gridCons	.	weightx		=	1.0;
		gridCons	.	insets		=	new Insets(5,0,15,0);

						subPan.		add(backupListPanel,
												gridCons							);

		JPanel					mainPan				=	new JPanel(	new GridBagLayout()	);

		MyUtil		.	setDefaultConstraints(			gridCons										);

		// The sub-panel fills the growing area, and the buttons panel sits below it across the
		// full width.
		gridCons	.	gridy		=	1 + 0;
		gridCons	.	gridx		=	1 + 0;
		gridCons	.	fill		=	GridBagConstraints.BOTH;
		gridCons	.	weighty		=	1.0;
		gridCons	.	weightx		=	1.0;
		gridCons	.	insets		=	new Insets(15,15,15,15);

						mainPan.	add(subPan,
												gridCons							);

		MyUtil		.	setDefaultConstraints(			gridCons										);

		gridCons	.	gridy		=	2 + 0;
		gridCons	.	gridx		=	1 + 0;
		gridCons	.	fill		=	GridBagConstraints.HORIZONTAL;
		gridCons	.	weighty		=	0.0;
		gridCons	.	weightx		=	1.0;
		gridCons	.	insets		=	new Insets(10,0,0,0);
		gridCons	.	anchor		=	GridBagConstraints.SOUTH;

						mainPan.	add(buttonsPanel,
												gridCons							);

							getContentPane().	add("Center",mainPan);

		//##################
		// show dialog
		//##################

				this.	pack();

				MyUtil.	fitWindow(this						);

				this.	setLocationRelativeTo(				AppUtil.mainFrame	);
	}

	@Override
	public final void actionPerformed(	final	ActionEvent	event		)	{
		try {

			if (event.getSource() == restoreButton) {

				MyRadioButton	radioButton;

				radioButton				=	null;

				// The selected button is found by scanning the panel rather than asking the
				// ButtonGroup.
				for (int p = 0; p < backupListPanel.getComponentCount(); p++) {
					Component			comp			=	backupListPanel.getComponent(	p		);
					if (comp				instanceof			MyRadioButton
							&&	((MyRadioButton)	comp).isSelected(														)) {
						radioButton				=	(MyRadioButton)		comp;
						break;
					}
				}

				// The user databases are closed first, then backupData runs, and only after both
				// does restoreData read the chosen directory.
				MyDbUtil.closeUserDbs();
				MyBackupUtil.backupData(	"",					false							);

				//##################
				// restore
				//##################

				String						usersPath;

				usersPath						=	MyBackupUtil.getBackupPath(								);

				String						dirName;

				// radioButton is non-null here because Restore is only enabled after a radio
				// button fires; its text is the entry name.
				dirName						=	radioButton.getText().toString(				);

				// For example, a backup path of /x/backups and the entry "2" give /x/backups plus
				// the separator plus "2".
				MyBackupUtil.restoreData(		usersPath + File.separator + dirName,
														deleteCloudCheckBox.isSelected(				)	);

				String						msg;

				msg								=	MyUtil.translate("Restore") + ":" + "\n";
				msg								=	msg	+	MyUtil.translate("Directory") + ": " + usersPath + File.separator + dirName;

				MyUtil.debugPrint(msg);

				//##################
				// dialog closed
				//##################

				this.					setVisible(							false);

				//##################
				// restart
				//##################

				MyUtil.showMessage(					MyUtil.translate("Please restart Bible-Discovery for the changes to take effect."));
				// The main window's closing handler is called directly with a null event after the
				// restart message.
				AppUtil.mainWindowListener.windowClosing(	null				);
			}

			// Any radio click enables Restore; nothing disables it again.
			if (event.getSource() instanceof MyRadioButton) {
				restoreButton.setEnabled(		true		);
			}

			//##################
			// panel button clicked
			//##################

			if (event.getSource() == cancelButton) {

				//##################
				// dialog closed
				//##################

				this.					setVisible(							false);

			}

		} catch (	final Throwable		e			) {
		// Any failure is shown to the user; if it happens during a restore, the user databases are
		// already closed and the dialog may still be visible.
		MyUtil				.	showException(					e			);
		}
	}

}
