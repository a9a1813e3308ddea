/*
 * Packages the file behind a database into a zip and writes a matching XML description next to it.
 * Both files go in the working directory, since their relative names come from a prefixed base
 * name. The constructor derives baseName and typeCode once from the database's file path and
 * class, prefills the publisher and URL fields from AppUtil.settings, and shows where both files
 * will be written. On Save, actionPerformed stores non-empty field values back into settings,
 * requires both fields, zips db.filePath, measures both files and writes the XML. Information
 * opens MyDownloadFrame's information and Cancel hides the dialog.
 */
package com.zalmelin.dialogs;

import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDb;
import com.zalmelin.db.MyDictDb;
import com.zalmelin.download.MyDownloadFrame;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.uiutil.MyTextField;
import com.zalmelin.util.MyUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JLabel;
import javax.swing.JPanel;

public final class MyPublishDialog
extends MyDialog
implements
ActionListener
{

	//################
	// vars
	//################

	private	MyButton			saveButton;
	private	MyButton			infoButton;
	private	MyButton			cancelButton;

	/**
	 * Source database: its filePath is zipped, and its getters fill the module element of the XML.
	 */
	private	MyDb				db;

	private	MyTextField			publisherField;
	private	MyTextField			urlField;

	/**
	 * Set only in the constructor; names both output files and is appended to the download URL on
	 * Save.
	 */
	private	String				baseName;
	private	JLabel				pathLabel;
	/**
	 * Stays empty when the database is neither a MyBibleDb nor a MyDictDb; then the XML type
	 * element is empty and baseName gets no prefix.
	 */
	private	String				typeCode	=	"";

	//################
	// methods
	//################

	public	MyPublishDialog(
	MyDb	db
	)
	throws
	IOException
	{
		super(			AppUtil.mainFrame,
						MyUtil.translate("Publish"),
						true		);	// modal

		//##################
		// vars
		//##################

		this.db			=	db;

		//##################
		// base-name
		//##################

		baseName		=	MyUtil.getFileName(this.db.filePath);
		// If the stripped file name is "my bible", the trimmed, underscored and capitalised result
		// is "My_bible"; an empty name makes substring(0,1) throw out of the constructor.
		baseName		=	MyUtil.stripExtension(     baseName);
		baseName		=	baseName.trim();
		baseName		=	MyUtil.replaceAll(   baseName, " ", "_");

		baseName		=	baseName.substring(0,1).toUpperCase() + baseName.substring(1);

		typeCode		=	"";

		// MyBibleDb is tested first, and isUsable before isOpen, so a MyDictDb that is both usable
		// and open gets CMT; for example "My_bible" then becomes "Cmt-My_bible".
		if (this.db instanceof MyBibleDb) {
			typeCode	=	"BIBLE";
			baseName	=	"Bible-" + baseName;
		} else
		if (this.db instanceof MyDictDb) {
			if (    ((MyDictDb)this.db).isUsable()) {
				typeCode	=	"CMT";
				baseName	=	"Cmt-" + baseName;
			} else
			if (    ((MyDictDb)this.db).isOpen()) {
				typeCode	=	"EBOOK";
				baseName	=	"Ebook-" + baseName;
			} else {
				typeCode	=	"DICT";
				baseName	=	"Dic-" + baseName;
			}
		}

		//##################
		// controls
		//##################

		publisherField		=	new MyTextField(40);
		// Both fields start from values saved by earlier Saves, or empty when none were stored.
		publisherField		.	setText(AppUtil.settings.getProperty("PUBLISH_PUBLISHER", ""));

		urlField			=	new MyTextField(40);
		urlField			.	setText(AppUtil.settings.getProperty("PUBLISH_URL", ""));

		//##################
		// get content-pane
		//##################

		Container				contentPane;

		contentPane			=	getContentPane();

		//##################
		// create sub-panel for buttons
		//##################

		JPanel					buttonsPanel;

		buttonsPanel		=	new JPanel(	new FlowLayout(	FlowLayout.CENTER,
															20, 5	)	);

		//##################
		// create panel for buttons
		//##################

		saveButton			=	new MyButton(	MyUtil.translate("Save"),
												SpecUtil.getOkIcon()			);
		infoButton			=	new MyButton(	MyUtil.translate("Information"),
												SpecUtil.getInfoIcon()			);
		cancelButton		=	new MyButton(	MyUtil.translate("Cancel"),
												SpecUtil.getCancelIcon()			);

		//##################
		// add buttons to panel
		//##################

		if (MyUtil.isOkButtonFirst()		) buttonsPanel.add(saveButton);
		// Save sits either first or last depending on isOkButtonFirst, with Information and Cancel
		// always in the middle in that order.
		buttonsPanel		.	add(infoButton);
		buttonsPanel		.	add(cancelButton);
		if (!MyUtil.isOkButtonFirst()	) buttonsPanel.add(saveButton);

		//##################
		// set buttons to same size
		//##################

		int				maxWidth;

		// The widest preferred width, with the Save button's height, is set as the preferred,
		// minimum and maximum size of all three buttons so FlowLayout draws them equal.
		maxWidth			=	saveButton.getPreferredSize().width;
		if (maxWidth	<	infoButton.getPreferredSize().width) {
			maxWidth		=	infoButton.getPreferredSize().width;
		}
		if (maxWidth	<	cancelButton.getPreferredSize().width) {
			maxWidth		=	cancelButton.getPreferredSize().width;
		}
		Dimension		size;

		size				=	new Dimension(	maxWidth,
												saveButton.getPreferredSize().height	);

		saveButton			.	setPreferredSize(size);
		saveButton			.	setMaximumSize  (size);
		saveButton			.	setMinimumSize  (size);

		infoButton			.	setPreferredSize(size);
		infoButton			.	setMaximumSize  (size);
		infoButton			.	setMinimumSize  (size);

		cancelButton		.	setPreferredSize(size);
		cancelButton		.	setMaximumSize  (size);
		cancelButton		.	setMinimumSize  (size);

		//##################
		// create sub-panel
		//##################

		GridBagConstraints			gridCons	=	new GridBagConstraints();

		String	str;

		pathLabel			=	new JLabel();

		str	=	"<html><body>";
		// Relative names resolve against the working directory, which is where Save writes;
		// getCanonicalPath can throw IOException, which the constructor passes on.
		str	=	str	+	" -> " + new File(baseName + ".zip").getCanonicalPath() + "<br>";
		str	=	str	+	" -> " + new File(baseName + ".xml").getCanonicalPath() + "<br>";
		str	=	str	+	"</body></html>";

		pathLabel		.	setText(str);

		JPanel				subPan		=	new JPanel(new GridBagLayout());

		// Column 0 holds right-aligned labels and column 1 the fields, whose weightx of 1.0 gives
		// them the extra width; row 2 puts the path label under the fields.
		MyUtil		.	setDefaultConstraints(gridCons);

		gridCons	.	gridy		=	0;
		gridCons	.	gridx		=	0;
		gridCons	.	weightx		=	0.0;
		gridCons	.	weighty		=	0.0;
		gridCons	.	insets		=	new Insets(15,15,0,0);
		gridCons	.	anchor		=	GridBagConstraints.EAST;

							subPan.	add(	new JLabel(			MyUtil.translate("Publisher's name")	+	":"		),	gridCons	);

		gridCons	.	anchor		=	GridBagConstraints.WEST;
		gridCons	.	gridy		=	0;
		gridCons	.	gridx		=	1;
		gridCons	.	weightx		=	1.0;
		gridCons	.	weighty		=	0.0;
		gridCons	.	insets		=	new Insets(15,5,0,0);

							subPan.	add(	publisherField																													,	gridCons	);

		gridCons	.	gridy		=	1;
		gridCons	.	gridx		=	0;
		gridCons	.	weightx		=	0.0;
		gridCons	.	weighty		=	0.0;
		gridCons	.	insets		=	new Insets(15,15,0,0);
		gridCons	.	anchor		=	GridBagConstraints.EAST;

							subPan.	add(	new JLabel(			MyUtil.translate("URL")	+	": (" + MyUtil.translate("Example:") + " http://www.example.com/bible/)"	),	gridCons	);

		gridCons	.	anchor		=	GridBagConstraints.WEST;
		gridCons	.	gridy		=	1;
		gridCons	.	gridx		=	1;
		gridCons	.	weightx		=	1.0;
		gridCons	.	weighty		=	0.0;
		gridCons	.	insets		=	new Insets(15,5,0,0);

							subPan.	add(	urlField																														,	gridCons	);

		gridCons	.	gridy		=	2;
		gridCons	.	gridx		=	1;
		gridCons	.	weightx		=	1.0;
		gridCons	.	weighty		=	0.0;
		gridCons	.	insets		=	new Insets(15,5,0,0);

							subPan.	add(	pathLabel																														,	gridCons	);

		//##################
		// create main-panel
		//##################

		JPanel				mainPan	=	new	JPanel(	new GridBagLayout()	);

		// The defaults are reset so nothing from the sub-panel carries over; the sub-panel fills
		// the growing centre, and the buttons span the full width at row 10 below it.
		MyUtil		.	setDefaultConstraints(gridCons);

		gridCons	.	gridy		=	1;
		gridCons	.	gridx		=	1;
		gridCons	.	weightx		=	1.0;
		gridCons	.	weighty		=	1.0;
		gridCons	.	insets		=	new Insets(15,15,0,15);
		gridCons	.	fill		=	GridBagConstraints.BOTH;

							mainPan.	add(	subPan																															,	gridCons	);

		gridCons	.	fill		=	GridBagConstraints.NONE;

		gridCons	.	anchor		=	GridBagConstraints.WEST;
		gridCons	.	gridy		=	10;
		gridCons	.	gridx		=	0;
		gridCons	.	weighty		=	0.0;
		gridCons	.	anchor		=	GridBagConstraints.CENTER;
		gridCons	.	insets		=	new Insets(15,20,5,20);
		gridCons	.	gridwidth	=	GridBagConstraints.REMAINDER;
		gridCons	.	fill		=	GridBagConstraints.HORIZONTAL;

							mainPan.	add(	buttonsPanel																													,	gridCons	);

		gridCons	.	fill		=	GridBagConstraints.NONE;
		gridCons	.	gridwidth	=	1;
		gridCons	.	anchor		=	GridBagConstraints.WEST;

		//##################
		// listeners
		//##################

		saveButton			.	addActionListener(this);
		infoButton			.	addActionListener(this);
		cancelButton		.	addActionListener(this);

		//##################
		// add mainPanel to content-pane
		//##################

							contentPane.add("Center",mainPan);

		//##################
		// show dialog
		//##################

		pack();

		// Sizing happens after pack so fitWindow works on the packed size.
		MyUtil				.	fitWindow(this);

		setLocationRelativeTo(	AppUtil.mainFrame);
	}

	// escapes text placed in the generated XML
	private static String escapeXml(	final	String	text	)	{
		// The ampersand is replaced first so the entities added after it are not escaped again;
		// for example A & <B> becomes A &amp; &lt;B&gt;.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	public final void actionPerformed(	final	ActionEvent	event		)	{
		try {

			String	url;

			//##################
			// panel button clicked
			//##################

			if (event.getSource() == saveButton) {

				// Settings are saved before validation, so a filled field is remembered even when
				// the other is empty and Save stops.
				url				=	urlField.getText();

				if (!MyUtil.isEmpty(publisherField.getText())) {
					AppUtil.settings.setProperty(		"PUBLISH_PUBLISHER", publisherField.getText());
				}

				if (!MyUtil.isEmpty(urlField.getText())) {
					if (!(urlField.getText().endsWith("/") || urlField.getText().endsWith("\\"))) {
						url					=	urlField.getText() + "/";
					}
					url							=	MyUtil.replaceAll(			url, "\\", "/");
					AppUtil.settings.setProperty(		"PUBLISH_URL", url);
				}

				if (MyUtil.isEmpty(publisherField.getText())) {
					MyUtil.showMessage(	MyUtil.translate("You must fill in this field."));
					publisherField.requestFocus();
					return;
				}

				if (MyUtil.isEmpty(urlField.getText())) {
					MyUtil.showMessage(	MyUtil.translate("You must fill in this field."));
					urlField.requestFocus();
					return;
				}

				url							=	url	+	baseName + ".zip";

				int				len;
				FileInputStream	fin;
				ZipOutputStream	out;
				BufferedInputStream in;
				byte[]	data		=	new byte[2048];
				String	filename	=	db.filePath;

				File			file		=	new File(filename);

				// The zip holds a single entry named after the source file, copied in 2048-byte
				// chunks.
				out					=	new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(baseName + ".zip")));

				// The nested finally blocks close the input before the zip stream, and still close
				// the zip stream when the input file cannot be opened.
				try {
				fin					=	new FileInputStream(filename);
				in					=	new BufferedInputStream(fin, 2048);

				try {
				out.putNextEntry(new ZipEntry(file.getName()));

				while ((len = in.read(data,0,2048)) != -1)
				{
					out.write(data,0,len);
				}

				} finally {
				in					.	close();
				}
				} finally {
				out					.	close();
				}

				String	fileSize;
				int				sum;

				// Sizes are in tenths of a megabyte of 1,000,000 bytes: 2,345,678 bytes gives 23,
				// shown as "2.3". 345,000 gives 3, padded to "03" and shown as "0.3", so the split
				// always has a digit before the dot.
				sum					=	(int)(file.length() / 1000 / 100);

				fileSize			=	sum	+	"";

				if (fileSize.length( ) == 1) fileSize = "0" + fileSize;

				fileSize			=	fileSize.substring(			0,	fileSize.length() - 1	)
									+	"."
									+	fileSize.substring(			fileSize.length() - 1	);

				String	fileDate;

				SimpleDateFormat	format	=	MyUtil.dateFormat(false);

				// file still refers to the source database here, so both the size above and this
				// date describe the unzipped file.
				fileDate			=	format.format(new Date( file.lastModified() ));

				//##################
				// zip-file-size
				//##################

								file		=	new File(baseName + ".zip");

				// file now points at the zip just written and closed, so its length is final; the
				// same tenths-of-MB formatting follows.
				String	zipFileSize;
				int				zipSum;

				zipSum				=	(int)(file.length() / 1000 / 100);

				zipFileSize			=	zipSum	+	"";

				if (zipFileSize.length( ) == 1) zipFileSize = "0" + zipFileSize;

				zipFileSize			=	zipFileSize.substring(	0,	zipFileSize.length() - 1	)
									+	"."
									+	zipFileSize.substring(		zipFileSize.length() - 1	);

				String	str;

				str	=	"";

				str	=	str	+		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "\n";

				// Text values pass through escapeXml. The HTML description below is written
				// exactly as returned.
				str	=	str	+		"<source name=\""
								+		escapeXml(publisherField.getText())
								+		"\">\n";

				str	=	str	+	"\n";

				str	=	str	+		"<module>" + "\n";

				str	=	str	+		"   <shortname>"
								+		escapeXml(String.valueOf(db.getShortName()))
								+		"</shortname>\n";

				str	=	str	+		"   <title>"
								+		escapeXml(String.valueOf(db.getTitle()))
								+		"</title>\n";

				// typeCode is not escaped because it is one of the fixed codes set in the
				// constructor, or empty.
				str	=	str	+		"   <type>"
								+		typeCode
								+		"</type>\n";

				str	=	str	+		"   <version>"
								+		escapeXml(String.valueOf(db.getVersion()))
								+		"</version>\n";

				str	=	str	+		"   <htmldescription><![CDATA[\n";

				str	=	str	+		db.getHtmlDescription() + "\n";

				str	=	str	+		"       ]]>\n";

				str	=	str	+		"   </htmldescription>\n";

				str	=	str	+		"   <language>"
								+		escapeXml(String.valueOf(db.getLanguage()))
								+		"</language>\n";

				str	=	str	+		"   <downloadurl>"
								+		escapeXml(url)
								+		"</downloadurl>\n";

				// Both sizes are written as the formatted number followed by " MB".
				str	=	str	+		"   <downloadsize>"
								+		zipFileSize
								+		" MB</downloadsize>\n";

				str	=	str	+		"   <filesize>"
								+		fileSize
								+		" MB</filesize>\n";

				str	=	str	+		"   <filedate>"
								+		fileDate
								+		"</filedate>\n";

				str	=	str	+		"</module>" + "\n";

				str	=	str	+	"\n";

				str	=	str	+		"</source>" + "\n";

				// The XML is written as UTF-8 to baseName.xml; the dialog is hidden only after
				// both files have been written.
				MyUtil			.	writeTextFile(    str,baseName + ".xml","UTF-8",false);

				//##################
				// dialog closed
				//##################

				this.setVisible(					false);

			}

			//##################
			// panel button clicked
			//##################

			if (event.getSource() == infoButton) {
				// Shows MyDownloadFrame's information and leaves this dialog open.
				MyDownloadFrame				.	showInformation();
			}

			//##################
			// panel button clicked
			//##################

			if (event.getSource() == cancelButton) {

				//##################
				// dialog closed
				//##################

				this.setVisible(					false);
			}

		} catch (	final Throwable		e			) {
		// Any failure, including I/O errors while zipping or writing, is reported here, and the
		// dialog stays visible so the user can retry.
		MyUtil			.	showException(					e			);
		}
	}

}
