/*
 * Runs a modal wizard that collects the settings for importing a directory of mp3 audio-Bible
 * files, then runs the import on a background thread. The constructor builds four cards in a
 * CardLayout: the source directory, how files map to chapters (one chapter per file or a file
 * descriptor), the entry name and target Bible, and a message page with Import and Stop. On each
 * event, actionPerformed copies every control into the shared fields and checks the current card
 * before it moves on. On Import it disables the controls and starts ImportDb, which calls
 * importFiles on the helper built with this dialog. process, from MyMakeDbInterface, appends text
 * lines to the message area, and Stop sets the volatile aborted flag that run checks once the
 * import returns.
 */
package com.zalmelin.dialogs;

import com.zalmelin.db.MyAudioDb;
import com.zalmelin.makedb.MyMakeDbInterface;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyCheckBox;
import com.zalmelin.uiutil.MyComboBox;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.uiutil.MyRadioButton;
import com.zalmelin.uiutil.MyTextArea;
import com.zalmelin.uiutil.MyTextField;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Acts as its own ActionListener for every button and radio button, so actionPerformed tells
 * events apart by action command or by source component.
 */
public final class MyImportMp3BibleDialog extends MyDialog implements MyMakeDbInterface, ActionListener {

    /**
     * Only enabled while an import runs; setControlsEnabled always sets it to the opposite of the
     * other controls.
     */
    MyButton stopButton;

    /**
     * Previous, Import and Close belong to the last card, and they are kept in fields so
     * setControlsEnabled and ImportDb can toggle them around a run.
     */
    MyButton previousButton;

    MyButton importButton;

    MyButton closeButton;

    /**
     * Holds the four wizard pages under the names "001", "002", "004" and "099", switched by
     * showCard.
     */
    private JPanel cardPanel;

    private CardLayout cardLayout;

    /**
     * Editable, so a Bible name typed by the user is accepted; actionPerformed reads the editor
     * item rather than the selected item for that reason.
     */
    private MyComboBox bibleComboBox;

    private MyTextField nameField;

    private MyTextField directoryField;
    
    /**
     * Starts checked; its state is passed straight to importFiles as the second argument.
     */
    MyCheckBox subdirectoriesCheckBox;

    /**
     * Read-only log; process appends to it and it lives on the last card.
     */
    private MyTextArea messageArea;

    private MyRadioButton chapterPerFileRadio;
    
    MyRadioButton descriptorRadioButton;
    
    private MyComboBox descriptorComboBox;
    
    private MyButton browseButton;

    /**
     * Created lazily on the first browse and then reused for every later browse.
     */
    private JFileChooser fileChooser = null;

    /**
     * Action command that marks the ".." browse button in actionPerformed.
     */
    private String browseActionCommand = "PATH";

    /**
     * A value above 0 makes the constructor prefill from the stored audio-Bible row. With 0,
     * NEXT001 runs the duplicate-directory check and NEXT002 suggests a name.
     */
    int storeId;
    
    /**
     * These four values are refreshed from the controls at the start of every actionPerformed call
     * and stay set after it returns; descriptorName is null when one chapter per file is chosen.
     */
    String directory;

    String bibleName;

    String sourceName;
    
    String descriptorName;

    /**
     * Written on the event thread by the Stop button and read by the ImportDb thread, hence
     * volatile; run resets it to false before each import.
     */
    volatile boolean aborted = false;

    /**
     * Built with this dialog as its argument; ImportDb calls importFiles on it.
     */
    MyImportMp3BibleUtil importUtil;

    public MyImportMp3BibleDialog(Component owner, int storeId) {
        // Modal dialog whose owner is the frame that contains the given component.
        super(JOptionPane.getFrameForComponent(owner), MyUtil
                .translate("Audio-Bible import"), true);
        this.storeId = storeId;
        this.importUtil = new MyImportMp3BibleUtil(this);

        // These locals shadow the fields of the same names and are used only to prefill the
        // controls. descriptorName is not redeclared here, so the stored audio_type is written to
        // the field and drives the radio and combo setup below.
        String sourceName = "";
        String bibleName = "";
        String directory = "";
        // Only the first returned row is used; when no row comes back, every control keeps its
        // empty default.
        if (storeId > 0) {
            MyDataStore dataStore = AppUtil.sysDataDb
                    .getAudioBibles(storeId);
            if (dataStore.getRowCount() > 0) {
                sourceName = dataStore.getString(0, "name");
                bibleName = dataStore.getString(0, "bible_type");
                directory = dataStore.getString(0, "directory");
                // The descriptor of the entry (audio_type) is kept in the field.
                descriptorName = dataStore.getString(0, "audio_type");
            }
        }
        Container contentPane = getContentPane();

        bibleComboBox = new MyComboBox();
        bibleComboBox.setEditable(true);
        // A blank first entry, so the Bible selection can start empty for a new entry.
        bibleComboBox.addPair("", " ");
        for (int i = 0; i < MyDbUtil.bibleNames.size(); i++) {
            Object bibleStructure = MyDbUtil.bibleNames.get(i);
            bibleComboBox.addItem(bibleStructure + "");
        }
        try {
            // Sizes the combo for about 15 characters instead of its longest entry. If the running
            // Swing library lacks this method, the error is logged and construction carries on.
            bibleComboBox.setPrototypeDisplayValue(MyUtil.repeatString("A", 15));
        } catch (NoSuchMethodError ex) {
            MyUtil.logError(ex);
        }
        if (!MyUtil.isEmpty(bibleName)) {
            // Sets the editor text rather than the selection, so a stored Bible name is shown even
            // when it is not in bibleNames.
            bibleComboBox.getEditor().setItem(bibleName);
        }

        nameField = new MyTextField(40);
        if (!MyUtil.isEmpty(sourceName)) {
            nameField.setText(sourceName);
        }

        directoryField = new MyTextField(30);
        if (!MyUtil.isEmpty(directory)) {
            directoryField.setText(directory);
        }
        
        subdirectoriesCheckBox = new MyCheckBox(MyUtil
                    .translate("Include subdirectories"), true);

        GridBagConstraints constraints = new GridBagConstraints();

        browseButton = new MyButton("..");
        browseButton.setActionCommand(browseActionCommand);
        browseButton.addActionListener(this);
        Dimension dimension = new Dimension(21, 21);
        browseButton.setPreferredSize(dimension);
        browseButton.setMaximumSize(dimension);
        browseButton.setMinimumSize(dimension);

        messageArea = new MyTextArea(6, 20);
        messageArea.setEditable(false);
        messageArea.setBackground((Color) UIManager
                .getDefaults().get("TextField.inactiveBackground"));
        JScrollPane scrollPane = new JScrollPane(messageArea);

        messageArea.setText(MyUtil.translate("Messages") + ":");

        // Preselected when no descriptor is stored, which matches what actionPerformed reads back:
        // a selected chapter-per-file radio forces descriptorName to null.
        chapterPerFileRadio = new MyRadioButton(
                MyUtil.translate(
                        "Every mp3 file contains exactly one chapter"), MyUtil.isEmpty(descriptorName));
        chapterPerFileRadio.addActionListener(this);

        descriptorRadioButton = new MyRadioButton(
                MyUtil.translate(
                        "With the help of file descriptor"), false);
        descriptorRadioButton.addActionListener(this);

        if (!MyUtil.isEmpty(descriptorName)) {
            descriptorRadioButton.setSelected(true);
        }        
        // Grouping makes the two radios mutually exclusive, so selecting the descriptor radio
        // above clears the chapter radio.
        ButtonGroup buttonGroup1 = new ButtonGroup();
        buttonGroup1.add(chapterPerFileRadio);
        buttonGroup1.add(descriptorRadioButton);

        descriptorComboBox = new MyComboBox();
        // With no audio databases loaded, the descriptor option cannot be chosen at all and both
        // of its controls stay disabled.
        if (MyDbUtil.audioDbs.size() != 0) {
            for (int i = 0; i < MyDbUtil.audioDbs.size(); i++) {
                MyAudioDb audioDb = (MyAudioDb) MyDbUtil.audioDbs.get(i);
                descriptorComboBox.addItem(audioDb.getName());
            }
        } else {
            descriptorRadioButton.setEnabled(false);
            descriptorComboBox.setEnabled(false);
        }
        // The combo starts disabled even when databases exist. Only clicking the descriptor radio
        // button enables it, or an edited entry that uses a descriptor.
        descriptorComboBox.setEnabled(false);
        if (!MyUtil.isEmpty(descriptorName)) {
            descriptorComboBox.setSelectedItem(descriptorName);
            descriptorComboBox.setEnabled(true);
        }
        
        String descriptorText = MyUtil.translate(
                "File descriptors determine the starting position of "
                        + "chapters and verses that are involved in the mp3 file.")
                + "<br>";
		// Each explanatory text is wrapped at 80 characters and put in an html body, so the JLabel
		// renders the <br> breaks and wraps instead of showing one long line.
		descriptorText = "<html><body>"
				+ MyUtil.wrapText(descriptorText, 80)
				+ "</body></html>";
		
        // Intro line followed by indented website addresses, one per <br>.
        String websitesText = MyUtil.translate(
                "Here are some websites where audio-Bible sound files can be downloaded:");
        
        websitesText += "<br>&nbsp;&nbsp;&nbsp;www.esvaudiobible.com";
        
        websitesText += "<br>&nbsp;&nbsp;&nbsp;www.audiotreasure.com";
        
        websitesText += "<br>&nbsp;&nbsp;&nbsp;www.faithcomesbyhearing.com";
        
        websitesText += "<br>&nbsp;&nbsp;&nbsp;www.audiobiblia.hu";
        
 		websitesText = "<html><body>"
				+ MyUtil.wrapText(websitesText, 80)
				+ "</body></html>";
   
 
        String attributeText = MyUtil.translate("Various audio-Bible sound files can be downloaded or purchased on different websites that can even be used in Bible Discovery software (if they have the proper format)")
        + "<br>"
             ;
        
        attributeText += MyUtil.translate("Please give directory of mp3 sound files:");
       
 		attributeText = "<html><body>"
				+ MyUtil.wrapText(attributeText, 80)
				+ "</body></html>";
        
        
		// Second card body: the two radios, the descriptor explanation, and the descriptor combo,
		// with the last two indented 30 pixels under their radio.
		JPanel chapterPanel = new JPanel(new GridBagLayout());
		MyUtil.setDefaultConstraints(constraints);

		
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.gridy = 1;
		constraints.gridx = 0;
		constraints.insets = new Insets(0, 0, 0, 0);
		chapterPanel.add(chapterPerFileRadio, constraints);

		constraints.gridy = 3;
		constraints.gridx = 0;
		constraints.insets = new Insets(10, 0, 0, 0);
		chapterPanel.add(descriptorRadioButton, constraints);

		constraints.gridy = 4;
		constraints.gridx = 0;
		constraints.insets = new Insets(0, 30, 0, 0);
		chapterPanel.add(new JLabel(descriptorText), constraints);

		constraints.gridy = 5;
		constraints.gridx = 0;
		constraints.insets = new Insets(0, 30, 0, 0);
		// The combo keeps its preferred width here, while the rows above stretch horizontally.
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		constraints.anchor = GridBagConstraints.WEST;
		chapterPanel.add(descriptorComboBox, constraints);

        // First card body: intro text, then the directory row (label, stretching field, fixed-size
        // browse button), the subdirectory checkbox, and the website list.
        JPanel directoryPanel = new JPanel(new GridBagLayout());
        MyUtil.setDefaultConstraints(constraints);

        constraints.gridy = 1;
        constraints.gridx = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(15, 15, 0, 0);
        // REMAINDER lets the text span all three columns of the directory row; gridwidth is set
        // back to 1 right after so the following cells take one column each.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        directoryPanel.add(new JLabel(attributeText), constraints);
 
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 1;


        constraints.gridy = 5;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(15, 15, 0, 0);
        constraints.anchor = GridBagConstraints.EAST;
        directoryPanel.add(new JLabel(MyUtil.translate("Directory") + ":"),
                constraints);

        constraints.anchor = GridBagConstraints.WEST;
        
        constraints.gridy = 5;
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(15, 5, 0, 5);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        directoryPanel.add(directoryField, constraints);
        
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridy = 5;
        constraints.gridx = 2;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(15, 0, 0, 15);
        directoryPanel.add(browseButton, constraints);
        
        constraints.gridy = 6;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.insets = new Insets(5, 15, 0, 0);
        directoryPanel.add(subdirectoriesCheckBox, constraints);
         
        
        constraints.gridwidth = 1;        
        constraints.gridy = 8;
        constraints.gridx = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(15, 15, 0, 0);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        directoryPanel.add(new JLabel(websitesText), constraints);
 
        
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 1;

        // Wraps chapterPanel with the same insets as the other cards.
        JPanel audioPanel = new JPanel(new GridBagLayout());
		MyUtil.setDefaultConstraints(constraints);

		constraints.gridy = 0;
		constraints.gridx = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(15, 15, 0, 0);
		audioPanel.add(chapterPanel, constraints);

        // Third card body: the entry name on one row and the Bible chooser below a question label.
        JPanel propertyPanel = new JPanel(new GridBagLayout());
        MyUtil.setDefaultConstraints(constraints);

        constraints.gridy = 5;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(15, 15, 15, 0);
        constraints.anchor = GridBagConstraints.EAST;
        propertyPanel.add(new JLabel(MyUtil.translate("Name") + ":"),
                constraints);

        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridy = 5;
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(15, 5, 15, 0);
        propertyPanel.add(nameField, constraints);

        constraints.gridy = 7;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.insets = new Insets(15, 15, 0, 0);
        propertyPanel.add(new JLabel(MyUtil
                .translate("Which Bible do you want to connect the sound files?")),
                constraints);

        constraints.gridwidth = 1;
        constraints.gridy = 8;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(5, 15, 0, 0);
        constraints.anchor = GridBagConstraints.EAST;
        propertyPanel.add(new JLabel(MyUtil.translate("Bible") + ":"),
                constraints);

        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridy = 8;
        constraints.gridx = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(5, 5, 0, 0);
        propertyPanel.add(bibleComboBox, constraints);

        // Each card body sits in a wrapper that fills its space and takes half the vertical
        // weight, and is then placed next to the import icon by createIconPanel.
        JPanel directoryWrapper = new JPanel(new GridBagLayout());
        MyUtil.setDefaultConstraints(constraints);

        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.5;
        constraints.insets = new Insets(5, 15, 0, 0);
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.BOTH;
        directoryWrapper.add(directoryPanel, constraints);

        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;

        JPanel titlePanel1 = createTitlePanel(SpecUtil.getImport2Icon(),
                MyUtil.translate("Audio-Bible import"));
        JPanel iconPanel1 = createIconPanel(SpecUtil.getImportIcon(),
                directoryWrapper);

        // Action commands carry the card number, such as NEXT001, and actionPerformed dispatches
        // on that string.
        MyButton nextButton1 = new MyButton(MyUtil
                .translate("Next"), SpecUtil.getArrowNextIcon(),
                "NEXT001");
        nextButton1.addActionListener(this);

        MyButton cancelButton1 = new MyButton(MyUtil
                .translate("Cancel"), SpecUtil.getCancelIcon(),
                "CANCEL001");
        cancelButton1.addActionListener(this);

        MyVector buttons1 = new MyVector();
        buttons1.add(nextButton1);
        buttons1.add(cancelButton1);
        JPanel bottomPanel1 = createButtonBar(buttons1, 110);

        JPanel card1 = createLayoutPanel(titlePanel1, iconPanel1,
                bottomPanel1, 600, 600);

        JPanel audioWrapper = new JPanel(new GridBagLayout());
        MyUtil.setDefaultConstraints(constraints);

        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.5;
        constraints.insets = new Insets(5, 15, 0, 0);
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.BOTH;
        audioWrapper.add(audioPanel, constraints);

        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;

        JPanel titlePanel2 = createTitlePanel(SpecUtil.getImport2Icon(),
                MyUtil.translate("Audio-Bible import"));
        JPanel iconPanel2 = createIconPanel(SpecUtil.getImportIcon(),
                audioWrapper);

        MyButton previousButton2 = new MyButton(MyUtil
                .translate("Previous"), SpecUtil.getArrowPreviousIcon(),
                "PREVIOUS002");
        previousButton2.addActionListener(this);

        MyButton nextButton2 = new MyButton(MyUtil
                .translate("Next"), SpecUtil.getArrowNextIcon(),
                "NEXT002");
        nextButton2.addActionListener(this);

        MyButton cancelButton2 = new MyButton(MyUtil
                .translate("Cancel"), SpecUtil.getCancelIcon(),
                "CANCEL002");
        cancelButton2.addActionListener(this);

        MyVector buttons2 = new MyVector();
        buttons2.add(previousButton2);
        buttons2.add(nextButton2);
        buttons2.add(cancelButton2);
        JPanel bottomPanel2 = createButtonBar(buttons2, 110);

        JPanel card2 = createLayoutPanel(titlePanel2, iconPanel2,
                bottomPanel2, 600, 600);
        
        JPanel propertyWrapper = new JPanel(new GridBagLayout());
        MyUtil.setDefaultConstraints(constraints);
        
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.5;
        constraints.insets = new Insets(5, 15, 0, 0);
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.BOTH;
        propertyWrapper.add(propertyPanel, constraints);

        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        
        JPanel titlePanel4 = createTitlePanel(SpecUtil.getImport2Icon(),
                MyUtil.translate("Audio-Bible import"));
        JPanel iconPanel4 = createIconPanel(SpecUtil.getImportIcon(),
                propertyWrapper);

        MyButton previousButton4 = new MyButton(MyUtil
                .translate("Previous"), SpecUtil.getArrowPreviousIcon(),
                "PREVIOUS004");
        previousButton4.addActionListener(this);

        MyButton nextButton4 = new MyButton(MyUtil
                .translate("Next"), SpecUtil.getArrowNextIcon(),
                "NEXT004");
        nextButton4.addActionListener(this);

        MyButton cancelButton4 = new MyButton(MyUtil
                .translate("Cancel"), SpecUtil.getCancelIcon(),
                "CANCEL004");
        cancelButton4.addActionListener(this);

        MyVector buttons4 = new MyVector();
        buttons4.add(previousButton4);
        buttons4.add(nextButton4);
        buttons4.add(cancelButton4);
        JPanel bottomPanel4 = createButtonBar(buttons4, 110);

        JPanel card4 = createLayoutPanel(titlePanel4, iconPanel4,
                bottomPanel4, 600, 600);

        JPanel messagePanel = new JPanel(new GridBagLayout());
        MyUtil.setDefaultConstraints(constraints);
        
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.5;
        constraints.insets = new Insets(5, 15, 0, 0);
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.BOTH;
        messagePanel.add(scrollPane, constraints);

        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;

        JPanel titlePanel99 = createTitlePanel(SpecUtil.getImport2Icon(),
                MyUtil.translate("Audio-Bible import"));
        JPanel iconPanel99 = createIconPanel(SpecUtil.getImportIcon(),
                messagePanel);

        // The last card's buttons use the 099 commands; Import is sent as NEXT099, which starts
        // the background import.
        previousButton = new MyButton(MyUtil
                .translate("Previous"), SpecUtil.getArrowPreviousIcon(),
                "PREVIOUS099");
        previousButton.addActionListener(this);

        importButton = new MyButton(MyUtil
                .translate("Import"), SpecUtil.getSaveIcon(),
                "NEXT099");
        importButton.addActionListener(this);

        closeButton = new MyButton(MyUtil
                .translate("Close"), SpecUtil.getCancelIcon(),
                "CANCEL099");
        closeButton.addActionListener(this);

        // No action command is given here, so actionPerformed finds the Stop button by comparing
        // the event source.
        stopButton = new MyButton(MyUtil
                .translate("Stop"), SpecUtil.getStopIcon());
        stopButton.setEnabled(false);
        stopButton.addActionListener(this);

        MyVector buttons99 = new MyVector();
        buttons99.add(stopButton);
        buttons99.add(previousButton);
        buttons99.add(importButton);
        buttons99.add(closeButton);
        JPanel bottomPanel99 = createButtonBar(buttons99, 110);

        JPanel card99 = createLayoutPanel(titlePanel99, iconPanel99,
                bottomPanel99, 600, 600);

        // Card names match the digits in the button commands: 001, then 002 and 004, and 099 last.
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.add(card1, "001");
        cardPanel.add(card2, "002");
        cardPanel.add(card4, "004");
        cardPanel.add(card99, "099");

        JPanel tmpCardPanelWrapper = new JPanel(new GridBagLayout());
        MyUtil.setDefaultConstraints(constraints);

        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        tmpCardPanelWrapper.add(cardPanel, constraints);

        contentPane.add("Center", tmpCardPanelWrapper);
        validate();
        // The dialog is packed and fitted to the screen before the first card is shown, then
        // fitted again once it is centred on the main frame.
        pack();
        MyUtil.fitWindow(this);
        showCard("001");
        setLocationRelativeTo(AppUtil.mainFrame);
        MyUtil.fitWindow(this, AppUtil.mainFrame, true, false);
    }

    /**
     * Switches the visible wizard page.
     */
    private void showCard(String cardName) {
        cardLayout.show(cardPanel, cardName);
    }

    /**
     * Used to lock the form during an import and unlock it afterwards. The name field, radios,
     * descriptor combo and checkbox are left as they are.
     */
    public final void setControlsEnabled(boolean enable) {
        importButton.setEnabled(enable);
        stopButton.setEnabled(!enable);
        previousButton.setEnabled(enable);
        closeButton.setEnabled(enable);
        bibleComboBox.setEnabled(enable);
        directoryField.setEnabled(enable);
        browseButton.setEnabled(enable);
    }

    /**
     * Appends a message line to the message area.
     */
    @Override
    public final void process(String text) {
        // A newline is inserted before each text, so the first message starts on the line after
        // the "Messages:" header.
        try {
            messageArea.getDocument().insertString(
                    messageArea.getDocument().getLength(), "\n" + text, null);
            // Moves the caret to the end of the text so the scroll pane follows the latest line.
            // Any failure is shown to the user, not thrown to the caller.
            messageArea.select(messageArea.getDocument().getLength(), 0);
        } catch (Throwable e) {
            MyUtil.showException(e);
        }
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Every branch is a separate if, not an else-if; a command runs only its own branches, and
        // failed checks leave early with return.
        try {
            String command = evt.getActionCommand();
            // The fields are refreshed from the controls on every event, including the browse and
            // radio clicks, so the last card and ImportDb see the values that were current at the
            // last click.
            bibleName = (String) bibleComboBox.getEditor().getItem();
            if (bibleName == null) {
                bibleName = "";
            }
            bibleName = bibleName.trim();
            sourceName = nameField.getText();
            if (sourceName == null) {
                sourceName = "";
            }
            sourceName = sourceName.trim();
            directory = directoryField.getText();
            if (directory == null) {
                directory = "";
            }
            directory = directory.trim();
            // Removes surrounding double quotes, as left by pasting a quoted path: "\"C:\\Audio\""
            // becomes C:\Audio. Math.max keeps a lone quote from producing a bad range: "\"" gives
            // substring(1, 1), an empty string, which NEXT001 then rejects.
            if (directory.startsWith("\"") && directory.endsWith("\"")) {
                directory = directory.substring(1, Math.max(1, directory.length() - 1));
            }
            // The combo value is read first and then cleared when one chapter per file is chosen,
            // so a stale combo selection never reaches the import.
            descriptorName = (String) descriptorComboBox.getSelectedItem();
            if (chapterPerFileRadio.isSelected()) {
                descriptorName = null;
            }
            if (command.equals("CANCEL001") || command.equals("CANCEL002")
                    || command.equals("CANCEL003") || command.equals("CANCEL004")
                    || command.equals("CANCEL005") || command.equals("CANCEL006")
                    || command.equals("CANCEL099")) {
                setVisible(false);
                return;
            }
            if (command.equals("NEXT001")) {
                if (MyUtil.isEmpty(directory)) {
                    directoryField.requestFocus();
                    MyUtil.showErrorDialog("", MyUtil
                            .translate("You must fill in this field."));
                    return;
                }
                // The normalized path is used for the existence and duplicate checks; the field
                // keeps the typed text and is read again on the next event.
                directory = MyDbUtil.normalizePath(directory);
                File file = new File(directory);
                if (!file.exists()) {
                    directoryField.requestFocus();
                    MyUtil.showErrorDialog("", MyUtil
                            .translate("This path doesn't exist.")
                            + " " + directory);
                    return;
                }
                // Only a new entry is checked for duplicates. Each returned row's directory is
                // compared case-insensitively, so C:\Audio and c:\audio count as the same, and a
                // match keeps the wizard on the first card.
                if (storeId == 0) {
                    MyDataStore dataStore = AppUtil.sysDataDb
                            .getAudioBibles(storeId);
                    for (int i = 0; i < dataStore.getRowCount(); i++) {
                        String tmpPath = dataStore.getString(i, "directory");
                        if (tmpPath != null && tmpPath.equalsIgnoreCase(directory)) {
                            directoryField.requestFocus();
                            String mes = MyUtil
                                    .translate("This identification already exists.");
                            mes += "\n\n" + directory;
                            MyUtil.showErrorMessage(mes);
                            return;
                        }
                    }
                }
                showCard("002");
            }
            if (command.equals("PREVIOUS002")) {
                showCard("001");
            }
            if (command.equals("NEXT002")) {
                // One radio is normally always selected because they share a ButtonGroup; this
                // check covers the case where neither is.
                if (!chapterPerFileRadio.isSelected()
                        && !descriptorRadioButton.isSelected()) {
                    chapterPerFileRadio.requestFocus();
                    MyUtil.showErrorMessage(MyUtil
                            .translate("You must fill in this field."));
                    return;
                }
                if (descriptorRadioButton.isSelected()
                        && MyUtil.isEmpty(descriptorName)) {
                    descriptorComboBox.requestFocus();
                    MyUtil.showErrorMessage(MyUtil
                            .translate("You must fill in this field."));
                    return;
                }
                // For a new entry, the name field is prefilled from the last path segment, which
                // is overwritten on each pass through this card. A backslash is looked for first
                // and a forward slash only when there is none. For example, D:\Audio\esv with
                // descriptor X gives "Esv (X)", and without a descriptor gives "Esv".
                if (storeId == 0) {
                    int index = directory.lastIndexOf("\\");
                    if (index == -1) {
                        index = directory.lastIndexOf("/");
                    }
                    // When the directory has no separator at all, the name field is left as it
                    // was.
                    if (index != -1) {
                        String tmpName = directory.substring(index + 1);
                        if (!MyUtil.isEmpty(descriptorName)) {
                            tmpName += " (" + descriptorName + ")";
                        }
                        if (!MyUtil.isEmpty(tmpName)) {
                            tmpName = tmpName.substring(0, 1).toUpperCase()
                                    + tmpName.substring(1);
                        }
                        nameField.setText(tmpName);
                    }
                }
                showCard("004");
            }
            if (command.equals("PREVIOUS004")) {
                showCard("002");
            }
            if (command.equals("NEXT004")) {
                // The Bible name is checked before the entry name, so focus goes to whichever
                // empty field comes first.
                if (MyUtil.isEmpty(bibleName)) {
                    bibleComboBox.requestFocus();
                    MyUtil.showErrorMessage(MyUtil
                            .translate("You must fill in this field."));
                    return;
                }
                if (MyUtil.isEmpty(sourceName)) {
                    nameField.requestFocus();
                    MyUtil.showErrorMessage(MyUtil
                            .translate("You must fill in this field."));
                    return;
                }
                showCard("099");
            }
            if (command.equals("PREVIOUS099")) {
                showCard("004");
            }
            if (command.equals("NEXT099")) {
                // Locks the form and enables Stop before the thread starts, so Import cannot be
                // pressed twice while a run is under way.
                setControlsEnabled(false);
                ImportDb thread = new ImportDb(this);
                thread.start();
            }
            if (evt.getSource() == closeButton) {
            	setVisible(false);
            }
            // Only raises the flag; run reads it after importFiles returns to choose the aborted
            // message.
            if (evt.getSource() == stopButton) {
                aborted = true;
            }
            if (evt.getActionCommand().equals(browseActionCommand)) {
                // Limited to directories, because the import reads a folder of mp3 files.
                if (fileChooser == null) {
                    fileChooser = new JFileChooser(MyUtil
                            .getDefaultDirectoryPath());
                    fileChooser
                            .setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                }
                String tmpPath = directoryField.getText();
                // Only a field that is exactly empty falls back to the default directory, or to
                // the absolute current working directory when no default is set.
                if ("".equals(tmpPath)) {
                    tmpPath = MyUtil.getDefaultDirectoryPath();
                    if (MyUtil.isEmpty(tmpPath)) {
                        tmpPath = new File(".").getAbsolutePath();
                        tmpPath = MyUtil.normalizePath(tmpPath);
                    }
                }
                fileChooser.setCurrentDirectory(new File(tmpPath));
                int returnVal = fileChooser.showOpenDialog(this);
                // Cancelling the chooser leaves the directory field unchanged.
                if (returnVal != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                File file = fileChooser.getSelectedFile();
                tmpPath = file.getPath();
                directoryField.setText(tmpPath);
            }
            // The combo's enabled state follows the radio choice; the selected value is still read
            // on every event and cleared in code when chapter-per-file is selected.
            if (evt.getSource() == chapterPerFileRadio) {
                descriptorComboBox.setEnabled(false);
            }
            if (evt.getSource() == descriptorRadioButton) {
                descriptorComboBox.setEnabled(true);
            }
        } catch (Throwable e) {
            MyUtil.showException(e);
        }
    }

    /**
     * Runs the import in the background and reports the result.
     */
    public class ImportDb extends Thread {

        private MyImportMp3BibleDialog dialog;

        public ImportDb(MyImportMp3BibleDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            // Low priority keeps the user interface responsive while files are imported.
            this.setPriority(Thread.MIN_PRIORITY);
        	MyUtil.setWaitCursor(MyUtil.mainWindow);
            // Cleared at the start of each run, so a Stop from an earlier run does not mark this
            // one as aborted.
            dialog.aborted = false;
            boolean ok = false;
            try {
                // The first argument says whether file descriptors are used and the second whether
                // subdirectories are searched. A false result or a thrown error both leave ok
                // false; the error is shown before the summary message.
                if (dialog.importUtil.importFiles(dialog.descriptorRadioButton.isSelected(),
                		dialog.subdirectoriesCheckBox.isSelected())) {
                    ok = true;
                }
            } catch (Throwable e) {
                MyUtil.showException(e, dialog);
            }
            MyUtil.setDefaultCursor(MyUtil.mainWindow);
            // Re-enables the form and then turns off Import, Stop and Previous. After one run,
            // only Close and the unlocked input controls stay usable, so the same dialog cannot
            // start a second import.
            dialog.setControlsEnabled(true);
            dialog.importButton.setEnabled(false);
            dialog.stopButton.setEnabled(false);
            dialog.previousButton.setEnabled(false);
            dialog.closeButton.setEnabled(true);
            MyUtil.taskFinished();
            // Abort takes precedence: a stopped run reports the abort even when importFiles
            // returned true.
            if (dialog.aborted) {
                MyUtil.showErrorDialog(MyUtil.translate("Information"), MyUtil
                        .translate("Process was aborted by user."), dialog);
            } else {
                if (ok) {
                    MyUtil.showMessage(MyUtil.translate("Information"),
                    		MyUtil.translate("Import finished successfully") , dialog);
                }
                else {
                	MyUtil.showMessage(MyUtil.translate("Information"),
                			MyUtil.translate("An error occurred while importing data.")
                	, dialog);
                }
            }
        }
    }

 }
