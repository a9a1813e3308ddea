/*
 * Runs a modal, card-based import wizard that collects a source file, module details, a line
 * format and extra options, then builds a database from that file on a background thread. Cards
 * "001" to "006" and "099" share one CardLayout, and every click goes to actionPerformed, which
 * first copies the current inputs into fields and then routes by action command or event source.
 * Editing the path runs ImportFileTextFieldDocumentListener, which may pick the module kind from a
 * .mybible suffix or offer a detected encoding. The import button fills an options map and a new
 * MyMakeDb, disables the inputs and starts ImportDb; MyMakeDb reports progress back through
 * process(), and the Stop button sets its stopRequested flag.
 */
package com.zalmelin.dialogs;

import com.zalmelin.db.MyCon;
import com.zalmelin.makedb.MyMakeDb;
import com.zalmelin.makedb.MyMakeDbInterface;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.MyLanguageUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyCheckBox;
import com.zalmelin.uiutil.MyComboBox;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.uiutil.MyRadioButton;
import com.zalmelin.uiutil.MyTextArea;
import com.zalmelin.uiutil.MyTextField;
import com.zalmelin.uiutil.MyTextPane;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyDocument;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.BorderLayout;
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
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.SortedMap;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The dialog is both the ActionListener for every button, radio and the format combo, and the
 * MyMakeDbInterface listener that MyMakeDb is given before each import. Fields without private
 * access are read or written by the nested ImportFileTextFieldDocumentListener and ImportDb
 * classes, so their names and types are shared with those classes.
 */
public final class MyImportDatabaseDialog extends MyDialog implements MyMakeDbInterface, ActionListener 
{
  // Controls, dialogs:
  MyButton stopButton, previousButton, importButton, cancelButton;
  /**
   * Holds one page per wizard step under the card names "001", "002", "003", "004", "005", "006"
   * and "099". showCard switches pages by these names, so a renamed card must also change every
   * showCard call in actionPerformed.
   */
  private JPanel cardPanel;
  private CardLayout cardLayout;
  /**
   * The combo is editable, and actionPerformed reads the editor's typed text rather than the
   * selected entry. The .mybible branch of NEXT001 writes the Details abbreviation straight into
   * the editor.
   */
  private MyComboBox abbreviationCombo;       
  private MyTextField moduleNameField;
  /**
   * Package-private so the document listener can read its text on every edit.
   */
  MyTextField filePathField;
  /**
   * Its selected item becomes fileEncoding, the charset name given to the preview reader and to
   * makeDatabase. The document listener may change the selection after asking the user.
   */
  MyComboBox encodingCombo;
  private MyComboBox languageCombo;
  /**
   * Its entries are keyed by numeric strings such as "1" or "-2". actionPerformed compares
   * getSelectedItem() with these keys, and NEXT099 turns the key into the int formatCode, so every
   * key must parse as a number.
   */
  private MyComboBox formatCombo;
  /**
   * sampleArea shows an example of the chosen format, previewArea shows the first lines of the
   * file, and messagesArea collects the progress lines passed to process().
   */
  private MyTextArea sampleArea, previewArea, messagesArea;
  /**
   * Exactly one radio is selected at a time because all four share one ButtonGroup. The selected
   * radio decides the format list, the abbreviation option key and which makeDatabase kind
   * ImportDb calls.
   */
  MyRadioButton bibleRadio, dictionaryRadio, commentaryRadio, ebookRadio;
  private MyTextPane licenseTextPane;
  /**
   * Each open and close pair is joined into one string in ImportDb.run, for example "<" plus ">"
   * gives "<>". An empty pair gives an empty separator string.
   */
  MyTextField strongOpenSeparator, strongCloseSeparator;
  MyTextField morphOpenSeparator, morphCloseSeparator;
  MyTextField footnoteOpenSeparator, footnoteCloseSeparator;
  MyTextField numericalBlockOpenSeparator, numericalBlockCloseSeparator;
  MyTextField blockOpenSeparator, blockCloseSeparator;
  /**
   * messageField sets the MESSAGE option, and messageAlwaysVisibleCheck is sent only together with
   * it.
   */
  private MyTextField versionField, minProgramVersionField, messageField;
  private MyCheckBox messageAlwaysVisibleCheck, ignoreDuplicatesCheck;
  private MyTextField copyMaxCountField, copyFromLengthField;
  private MyTextField swModuleTypeField, swModuleDaysField;
  /**
   * These two fields start at 1 and 66. Non-empty values are parsed into makeDb.bookFrom and
   * makeDb.bookTo, not into the options map.
   */
  private MyTextField bookIntervalStartField, bookIntervalEndField;
  private MyCheckBox verseRecognitionCheck;
  private MyComboBox sortOrderCombo;
  private MyCheckBox htmlTextCheck;
  /**
   * The labels are kept as fields so installWindowListener can hide and show them together with
   * their controls for each module kind.
   */
  private JLabel verseRecognitionLabel, sortOrderLabel, htmlTextLabel;
  private MyButton fileBrowseButton;
  /**
   * Opens MyImportHtmlDialog, which turns an HTML file into a text file this wizard imports.
   */
  private MyButton htmlPrepareButton;
  /**
   * Created on first use by the browse button and kept afterwards, so the chooser is built only
   * once per dialog.
   */
  private JFileChooser fileChooser = null;
  /**
   * Action command of the browse button. actionPerformed matches it by command, not by source.
   */
  private String fileButtonCommand = "PATH";
  /**
   * Replaced with a new instance on each import click. The Stop handler writes stopRequested on
   * it, which is only possible once an import has created it.
   */
  MyMakeDb makeDb;
  /**
   * Option map filled in NEXT099 and read by ImportDb. The e-book branch of the thread adds three
   * more keys to it before calling makeDatabase.
   */
  HashMap options;
  /**
   * Trimmed copy of the path field with one pair of surrounding quotes removed. It is refreshed at
   * the start of every actionPerformed call and read later by the import thread.
   */
  String filePath;
  /**
   * Up to 50 lines read from a text source in NEXT001. The format guess works only on these lines,
   * never on the whole file.
   */
  private MyVector previewLines;
  /**
   * Numeric form of the selected format key, set just before the import thread starts. For
   * example, key "-2" becomes -2.
   */
  int formatCode;
  String fileEncoding;
  private String moduleAbbreviation;
  private String moduleName;
  private String moduleLanguage;

  // Db:
  private MyCon dbConnection;

  // -----------------------------------------------------------------------------------------------
  
  public MyImportDatabaseDialog()
  {
    // Modal dialog owned by the main frame. The constructor builds every control first, then fills
    // each page, wraps each page in a title, icon and button-bar layout, and finally registers the
    // pages as cards. Controls must exist before installWindowListener runs, because that method
    // touches the radios, the sort combo, the check boxes and their labels.
    super(AppUtil.mainFrame, MyUtil.translate("Import"), true);
    Container c = this.getContentPane();
 	  GridBagConstraints gbc;     
    JPanel p = null;
    
    // abbreviationCombo
    this.abbreviationCombo = new MyComboBox();
    this.abbreviationCombo.setEditable(true);
    // The blank first pair leaves the abbreviation empty until the user types or picks one.
    // NEXT002 rejects an empty editor value.
    this.abbreviationCombo.addPair("", " ");
    this.abbreviationCombo.addItem("KJV");    
    this.abbreviationCombo.addItem("ASV");
    this.abbreviationCombo.addItem("HUN");
    this.abbreviationCombo.addItem("WEB");
    this.abbreviationCombo.addItem("WLC");
    try {
      // Sets the combo's width to that of 25 letters. A runtime without this method throws
      // NoSuchMethodError, which is only logged, so the dialog still builds with the default
      // width.
      this.abbreviationCombo.setPrototypeDisplayValue(MyUtil.repeatString("A", 25));
    }
    catch (NoSuchMethodError ex) {
      MyUtil.logError(ex);
    }

    // moduleNameField
    this.moduleNameField = new MyTextField(40);        

    // strongOpenSeparator, ...
    this.strongOpenSeparator = new MyTextField(1);
    this.strongCloseSeparator = new MyTextField(1);
    this.morphOpenSeparator = new MyTextField(1);
    this.morphCloseSeparator = new MyTextField(1);
    this.footnoteOpenSeparator = new MyTextField(1);
    this.footnoteCloseSeparator = new MyTextField(1);
    this.numericalBlockOpenSeparator = new MyTextField(1);
    this.numericalBlockCloseSeparator = new MyTextField(1);
    this.blockOpenSeparator = new MyTextField(1);
    this.blockCloseSeparator = new MyTextField(1);
    // Only the Strong's and morphology pairs get default characters. The footnote and block pairs
    // start empty, which gives empty separator strings unless the user fills them in.
    strongOpenSeparator.setText("<");
    strongCloseSeparator.setText(">");
    morphOpenSeparator.setText("#");
    morphCloseSeparator.setText("#");
    gbc = new GridBagConstraints();
	// This grid of labels and one-character fields has six rows, 0 to 5. It is placed only on the
	// book page ("005"), which the wizard shows only for Bible imports.
	JPanel separatorPanel = new JPanel(new GridBagLayout());
	    
    MyUtil.setDefaultConstraints(gbc);
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(5,15,0,0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.NORTHEAST;
    separatorPanel.add(new JLabel(MyUtil.translate("Separator characters:")), gbc);        

    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridy = 1;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(0,0,0,0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    separatorPanel.add(new JLabel(MyUtil.translate("Strong's number:")), gbc);     
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridy = 1;
    gbc.gridx = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(0,5,0,0);  // top,left,bottom,right
    separatorPanel.add(strongOpenSeparator, gbc);
    gbc.gridy = 1;
    gbc.gridx = 2;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(0,5,0,0);  // top,left,bottom,right
    separatorPanel.add(strongCloseSeparator, gbc);

    gbc.gridy = 2;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(0,0,0,0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    separatorPanel.add(new JLabel(MyUtil.translate("Morphological tag:")), gbc);        
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridy = 2;
    gbc.gridx = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(0,5,0,0);  // top,left,bottom,right
    separatorPanel.add(morphOpenSeparator, gbc);
    gbc.gridy = 2;
    gbc.gridx = 2;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(0,5,0,0);  // top,left,bottom,right
    separatorPanel.add(morphCloseSeparator, gbc);

    gbc.gridy = 3;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(0,0,0,0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    separatorPanel.add(new JLabel(MyUtil.translate("Footnote:")), gbc);        
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridy = 3;
    gbc.gridx = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(0,5,0,0);  // top,left,bottom,right
    separatorPanel.add(this.footnoteOpenSeparator, gbc);
    gbc.gridy = 3;
    gbc.gridx = 2;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(0,5,0,0);  // top,left,bottom,right
    separatorPanel.add(this.footnoteCloseSeparator, gbc);
    
	gbc.gridy = 4;
	gbc.gridx = 0;
	gbc.weightx = 0.0;
	gbc.weighty = 0.0;
	gbc.insets = new Insets(0,0,0,0);  // top,left,bottom,right
	gbc.anchor = GridBagConstraints.EAST;
	separatorPanel.add(new JLabel(MyUtil.translate("Ignore numerical blocks separated with:")), gbc);        
	gbc.anchor = GridBagConstraints.WEST;
	gbc.gridy = 4;
	gbc.gridx = 1;
	gbc.weightx = 0.0;
	gbc.weighty = 0.0;
	gbc.insets = new Insets(0,5,0,0);  // top,left,bottom,right
	separatorPanel.add(this.numericalBlockOpenSeparator, gbc);
	gbc.gridy = 4;
	gbc.gridx = 2;
	gbc.weightx = 0.0;
	gbc.weighty = 0.0;
	gbc.insets = new Insets(0,5,0,0);  // top,left,bottom,right
	separatorPanel.add(this.numericalBlockCloseSeparator, gbc);
	
	gbc.gridy = 5;
	gbc.gridx = 0;
	gbc.weightx = 0.0;
	gbc.weighty = 0.0;
	gbc.insets = new Insets(0,0,0,0);  // top,left,bottom,right
	gbc.anchor = GridBagConstraints.EAST;
	separatorPanel.add(new JLabel(MyUtil.translate("Ignore blocks separated with:")), gbc);        
	gbc.anchor = GridBagConstraints.WEST;
	gbc.gridy = 5;
	gbc.gridx = 1;
	gbc.weightx = 0.0;
	gbc.weighty = 0.0;
	gbc.insets = new Insets(0,5,0,0);  // top,left,bottom,right
	separatorPanel.add(this.blockOpenSeparator, gbc);
	gbc.gridy = 5;
	gbc.gridx = 2;
	gbc.weightx = 0.0;
	gbc.weighty = 0.0;
	gbc.insets = new Insets(0,5,0,0);  // top,left,bottom,right
	separatorPanel.add(this.blockCloseSeparator, gbc);
	    
    // filePathField
    this.filePathField = new MyTextField(30);        
    // Every insertion or removal in the path field, whether typed, pasted or set by setText, runs
    // the listener's check of the .mybible suffix and the encoding.
    this.filePathField.getDocument().addDocumentListener(new ImportFileTextFieldDocumentListener(this));
    
    // fileBrowseButton
    this.fileBrowseButton = new MyButton("..");        
    // The browse button carries the "PATH" command, so the browse branch of actionPerformed finds
    // it by comparing commands.
    this.fileBrowseButton.setActionCommand(this.fileButtonCommand);
    this.fileBrowseButton.addActionListener(this);
    // A fixed 21 by 21 size set as preferred, minimum and maximum keeps the ".." button square
    // beside the path field.
    Dimension buttonSize = new Dimension(21,21);  // width,height
    this.fileBrowseButton.setPreferredSize(buttonSize);
    this.fileBrowseButton.setMaximumSize(buttonSize);
    this.fileBrowseButton.setMinimumSize(buttonSize);
    this.htmlPrepareButton = new MyButton(MyUtil.translate("Preparing of html file importing") + "...");
    // The HTML preparation button is recognised in actionPerformed by its source, not by a
    // command.
    this.htmlPrepareButton.addActionListener(this);

  	// encodingCombo
	encodingCombo = new MyComboBox();
	encodingCombo.setEditable(false);
	// The blank pair is selected at the end of this block, so no encoding is chosen until the user
	// or the document listener picks one.
	encodingCombo.addPair("", " ");
	encodingCombo.addPair("UTF-8", "UTF-8  " + MyUtil.translate("Unicode"));    
	encodingCombo.addPair("UTF-16", "UTF-16  " + MyUtil.translate("Unicode"));    
	encodingCombo.addPair("ISO-8859-1", "ISO-8859-1");    
	encodingCombo.addPair("ISO-8859-2", "ISO-8859-2");    
	// After the named entries, every charset the running Java platform offers is appended in its
	// string form. A name such as UTF-8 can therefore appear once as a labelled pair and again as
	// a plain charset entry.
	encodingCombo.addItem("Cp850");    
    encodingCombo.addItem("Cp852");
    SortedMap map = Charset.availableCharsets();
    for (Object key : map.keySet()) {
      String charsetName = map.get(key).toString();
      encodingCombo.addItem(charsetName);      	
    }
    encodingCombo.setSelectedIndex(0);

    // languageCombo
    this.languageCombo = new MyComboBox();
    // Editable, so any language code can be typed. actionPerformed reads the editor text, and the
    // .mybible branch of NEXT001 clears it to force a fresh entry.
    this.languageCombo.setEditable(true);
    this.languageCombo.addItem("en");
    this.languageCombo.addItem("cs");
    this.languageCombo.addItem("de");
    this.languageCombo.addItem("es");
    this.languageCombo.addItem("fr");
    this.languageCombo.addItem("grc");
    this.languageCombo.addItem("he");
    this.languageCombo.addItem("hu");
    this.languageCombo.addItem("it");
    this.languageCombo.addItem("ko");
    this.languageCombo.addItem("pt");
    this.languageCombo.addItem("ro");
    this.languageCombo.addItem("ru");
    this.languageCombo.addItem("sk");
    this.languageCombo.addItem("sr");
    this.languageCombo.addItem("zh");
    try {
      this.languageCombo.setPrototypeDisplayValue(MyUtil.repeatString("A", 6));
    }
    catch (NoSuchMethodError ex) {
      MyUtil.logError(ex);
    }
    this.languageCombo.setSelectedIndex(0);

    // sampleArea
    this.sampleArea = new MyTextArea(5, 20);        
    this.sampleArea.setEditable(false);
    // The read-only areas use the look-and-feel's inactive text field background, so they look
    // different from editable inputs.
    this.sampleArea.setBackground((Color)UIManager.getDefaults().get("TextField.inactiveBackground"));
    JScrollPane sampleScrollPane = new JScrollPane(this.sampleArea);

    // previewArea
    this.previewArea = new MyTextArea(5, 20);
    this.previewArea.setEditable(false);
    this.previewArea.setBackground((Color)UIManager.getDefaults().get("TextField.inactiveBackground"));
    JScrollPane previewScrollPane = new JScrollPane(this.previewArea);

    // formatCombo
    formatCombo = new MyComboBox();
    formatCombo.setEditable(false);

    // licenseTextPane
    licenseTextPane = new MyTextPane(new MyDocument());
    licenseTextPane.setEditable(true);
    // The starting license text follows the program's interface language: the Hungarian wording
    // when that language is "hu", English otherwise. A .mybible Details row can replace it.
    if (MyLanguageUtil.getLanguage().equals("hu")) {
      licenseTextPane.setText("Import\u00e1lt sz\u00f6veg.");
    }
    else {
      licenseTextPane.setText("Imported text.");
    }
    JScrollPane licenseScrollPane = new JScrollPane(licenseTextPane);

    // messagesArea
    this.messagesArea = new MyTextArea(6, 20);
    this.messagesArea.setEditable(false);
    this.messagesArea.setBackground((Color)UIManager.getDefaults().get("TextField.inactiveBackground"));
    JScrollPane messagesScrollPane = new JScrollPane(this.messagesArea);
    // Starts the log with a heading line. process() appends each later message on a new line below
    // it.
    messagesArea.setText(MyUtil.translate("Messages") + ":");

    // versionField
    this.versionField = new MyTextField(5);
    // Version text defaults to "1.0" and is sent as VERSION only when non-empty. The minimum
    // program version starts empty but is sent on every import.
    this.versionField.setText("1.0");
    
    // minProgramVersionField
    this.minProgramVersionField = new MyTextField(5);
    this.minProgramVersionField.setText("");

    // bibleRadio, dictionaryRadio, commentaryRadio, ebookRadio
    this.bibleRadio = new MyRadioButton(MyUtil.translate("Bible"), true);
    this.bibleRadio.addActionListener(this);
    this.dictionaryRadio = new MyRadioButton(MyUtil.translate("Dictionary"), true);
    this.dictionaryRadio.addActionListener(this);
    this.commentaryRadio = new MyRadioButton(MyUtil.translate("Commentary"), true);
    this.commentaryRadio.addActionListener(this);
    this.ebookRadio = new MyRadioButton(MyUtil.translate("E-book"), true);
    this.ebookRadio.addActionListener(this);
    ButtonGroup importTypeGroup = new ButtonGroup();
    importTypeGroup.add(this.bibleRadio);
    importTypeGroup.add(this.dictionaryRadio);
    importTypeGroup.add(this.commentaryRadio);
    importTypeGroup.add(this.ebookRadio);

    // importTypePanel
	JPanel importTypePanel = new JPanel(new GridBagLayout());
	    
    MyUtil.setDefaultConstraints(gbc);
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridy = 1;
    gbc.gridx = 0;
    gbc.insets = new Insets(0,0,0,0);  // top,left,bottom,right
    importTypePanel.add(this.bibleRadio, gbc);
    gbc.gridy = 2;
    gbc.gridx = 0;
    gbc.insets = new Insets(0,0,0,0);  // top,left,bottom,right
    importTypePanel.add(this.dictionaryRadio, gbc);
    gbc.gridy = 3;
    gbc.gridx = 0;
    gbc.insets = new Insets(0,0,0,0);  // top,left,bottom,right
    importTypePanel.add(this.commentaryRadio, gbc);
    gbc.gridy = 4;
    gbc.gridx = 0;
    gbc.insets = new Insets(0,0,0,0);  // top,left,bottom,right
    importTypePanel.add(this.ebookRadio, gbc);

    // sortOrderCombo
    this.sortOrderCombo = new MyComboBox();
    this.sortOrderCombo.setEditable(false);
    // The keys SORTED and NOSORT are what NEXT099 compares against. Any key other than "NOSORT"
    // sends DICT_CODE_IS_SORTED as true.
    this.sortOrderCombo.addPair("SORTED", MyUtil.translate("Sorted"));
    this.sortOrderCombo.addPair("NOSORT", MyUtil.translate("Unsorted"));
    this.sortOrderCombo.setSelectedIndex(0);
    this.languageCombo.setSelectedIndex(0);
    
    // verseRecognitionCheck
    this.verseRecognitionCheck = new MyCheckBox();
    // Verse recognition starts off. NEXT099 adds its option only when the box is both visible and
    // checked, so only the kinds that show it can send it.
    this.verseRecognitionCheck.setSelected(false);

    // htmlTextCheck
    this.htmlTextCheck = new MyCheckBox();
    // The HTML flag starts checked. NEXT099 reads it without checking visibility, so IS_HTML_TEXT
    // is also sent when the box is hidden.
    this.htmlTextCheck.setSelected(true);

    // sortOrderLabel, verseRecognitionLabel, htmlTextLabel
    this.sortOrderLabel = new JLabel(MyUtil.translate("Sort order") + ":");
    this.verseRecognitionLabel = new JLabel(MyUtil.translate("Verse recognition in the text:"));
    this.htmlTextLabel = new JLabel(MyUtil.translate("Text is HTML:"));

    // Fills the format combo and sets control visibility for the selected radio, which is Bible at
    // this point. It runs again whenever a radio is clicked or a .mybible path is typed.
    this.installWindowListener();
    
    // introPanel
	JPanel introPanel = new JPanel(new GridBagLayout());
	    
    // The intro panel holds four text rows, each three columns wide, and is placed at the bottom
    // of the file page.
    MyUtil.setDefaultConstraints(gbc);
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 3;
    gbc.insets = new Insets(15,15,0,15);  // top,left,bottom,right
    introPanel.add(new JLabel(MyUtil.translate("Bible") + ":"), gbc);        
    gbc.gridwidth = 1;

    gbc.gridy = 1;
    gbc.gridx = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 3;
    gbc.insets = new Insets(0, 15, 0, 15);  // top,left,bottom,right
    // The concatenated literal is a single translation key, so its wording must match the
    // translation table exactly.
    introPanel.add(new JLabel(MyUtil.translate("You can use this plug-in to " + 
      "create Bible databases from not copyrighted text source.")), gbc);        
    gbc.gridwidth = 1;

    gbc.gridy = 2;
    gbc.gridx = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 3;
    gbc.insets = new Insets(0, 15, 0, 15);  // top,left,bottom,right
    introPanel.add(new JLabel(MyUtil.translate("You can create Bible databases " + 
      "at your own risk.")), gbc);        
    gbc.gridwidth = 1;

    gbc.gridy = 3;
    gbc.gridx = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 3;
    gbc.insets = new Insets(0, 15, 0, 15);  // top,left,bottom,right
    introPanel.add(new JLabel(MyUtil.translate("You are not allowed to import " + 
      "text sources which are not kosher translations or which are copyrighted.")), gbc);        
    gbc.gridwidth = 1;

    // --- filePage ---//

    p = new JPanel(new GridBagLayout());    
    // File page grid: import kind at row 0, path and browse button at row 5, encoding at row 6,
    // HTML button at row 7 and the intro at row 8. GridBagLayout skips empty rows, so the gaps in
    // the row numbers add no space.
    MyUtil.setDefaultConstraints(gbc);
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(15, 10, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    p.add(new JLabel(MyUtil.translate("Import") + ":"), gbc);        
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridy = 0;
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(15, 15, 0, 0);  // top,left,bottom,right
    // The four-radio panel sits to the right of the "Import" label, in the same column as the path
    // field.
    p.add(importTypePanel, gbc);

    gbc.gridy = 5;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(15, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    p.add(new JLabel(MyUtil.translate("File path:")), gbc);
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridy = 5;
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(15, 5, 0, 5);  // top,left,bottom,right
    // Only the path field stretches horizontally. fill is reset to NONE right after, so the browse
    // button keeps its fixed size.
    gbc.fill = GridBagConstraints.HORIZONTAL;
    p.add(this.filePathField, gbc);    
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridy = 5;
    gbc.gridx = 2;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(15, 0, 0, 15);  // top,left,bottom,right
    p.add(this.fileBrowseButton, gbc);

    gbc.gridy = 6;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(0, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    p.add(new JLabel(MyUtil.translate("Character encoding of file:")), gbc);    
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridy = 6;
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(0, 5, 0, 0);  // top,left,bottom,right
    p.add(this.encodingCombo, gbc);

    gbc.gridy = 7;
    gbc.gridx = 1;
    gbc.insets = new Insets(10, 5, 0, 0);  // top,left,bottom,right
    // Row 7 places the HTML preparation button under the encoding combo in the input column.
    p.add(this.htmlPrepareButton, gbc);

    gbc.gridy = 8;
    gbc.gridx = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 3;
    gbc.insets = new Insets(15, 15, 15, 15);  // top,left,bottom,right
    p.add(introPanel, gbc);
    gbc.gridwidth = 1;

    JPanel filePage = p;
    // --- filePage ---// 

    // --- modulePage ---//
    p = new JPanel(new GridBagLayout());    
    MyUtil.setDefaultConstraints(gbc);
    // Module page rows start at 8 and jump to 22. Only their order matters to GridBagLayout, and
    // the extra space above the version row comes from its larger top inset.
    gbc.gridy = 8;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(15, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    p.add(new JLabel(MyUtil.translate("Abbreviation of module name:")), gbc);        
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridy = 8;
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(15, 5, 0, 0);  // top,left,bottom,right
    p.add(this.abbreviationCombo, gbc);

    gbc.gridy = 9;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(15, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    p.add(new JLabel(MyUtil.translate("Module name:")), gbc);        
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridy = 9;
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(15, 5, 0, 0);  // top,left,bottom,right
    p.add(this.moduleNameField, gbc);

    gbc.gridy = 10;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(10, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    p.add(new JLabel(MyUtil.translate("Language") + ":"), gbc);        
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridy = 10;
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(10, 5, 0, 0);  // top,left,bottom,right
    p.add(this.languageCombo, gbc);

    gbc.gridy = 22;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    // A top inset of 25 instead of 15 sets the version rows apart from the name and language rows.
    gbc.insets = new Insets(15 + 10, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    p.add(new JLabel(MyUtil.translate("Version number of text:")), gbc);        
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridy = 22;
    gbc.gridx = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(15 + 10, 5, 0, 0);  // top,left,bottom,right
    p.add(this.versionField, gbc);

    gbc.gridy = 23;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(10, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    p.add(new JLabel(MyUtil.translate("Minimal program version number:")), gbc);        
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridy = 23;
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(10, 5, 0, 0);  // top,left,bottom,right
    p.add(this.minProgramVersionField, gbc);

    JPanel modulePage = p;
    // --- modulePage ---// 

    // --- formatPage ---//
    p = new JPanel(new GridBagLayout());    
    MyUtil.setDefaultConstraints(gbc);

    // Preview and sample areas both have weighty 1.0, so they share any extra height equally, with
    // the format combo between them.
    gbc.gridy = 10;
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.insets = new Insets(2, 5, 0, 0);  // top,left,bottom,right
    gbc.fill = GridBagConstraints.BOTH;
    p.add(previewScrollPane, gbc);
    gbc.fill = GridBagConstraints.NONE;

    gbc.gridy = 15;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(5, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    p.add(new JLabel(MyUtil.translate("Format of lines:")), gbc);    
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridy = 15;
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(5, 5, 0, 0);  // top,left,bottom,right
    gbc.fill = GridBagConstraints.HORIZONTAL;
    p.add(this.formatCombo, gbc);
    gbc.fill = GridBagConstraints.NONE;

    gbc.gridy = 16;
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.insets = new Insets(2, 5, 0, 0);  // top,left,bottom,right
    gbc.fill = GridBagConstraints.BOTH;
    p.add(sampleScrollPane, gbc);
    gbc.fill = GridBagConstraints.NONE;

    JPanel formatPage = p;
    // --- formatPage ---// 

    this.messageField = new MyTextField(30);
    this.messageAlwaysVisibleCheck = new MyCheckBox();
    this.ignoreDuplicatesCheck = new MyCheckBox();
    this.copyMaxCountField = new MyTextField(5);
    this.copyFromLengthField = new MyTextField(5);
    this.swModuleTypeField = new MyTextField(15);
    this.swModuleDaysField = new MyTextField(5);
    this.bookIntervalStartField = new MyTextField(3);
    this.bookIntervalStartField.setText("1");
    this.bookIntervalEndField = new MyTextField(3);
    this.bookIntervalEndField.setText("66");

    // --- advancedPage ---//
    p = new JPanel(new GridBagLayout());    
    MyUtil.setDefaultConstraints(gbc);
   
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(5, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    // The first three advanced rows use the stored labels, so installWindowListener can hide each
    // row as a whole for a given module kind.
    p.add(verseRecognitionLabel, gbc);        
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridy = 0;
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(5, 5, 0, 0);  // top,left,bottom,right
    gbc.fill = GridBagConstraints.HORIZONTAL;
    p.add(this.verseRecognitionCheck, gbc);
    gbc.fill = GridBagConstraints.NONE;

    gbc.gridy = 1;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(5, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    p.add(sortOrderLabel, gbc);        
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridy = 1;
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(5, 5, 0, 0);  // top,left,bottom,right
    gbc.fill = GridBagConstraints.HORIZONTAL;
    p.add(this.sortOrderCombo, gbc);
    gbc.fill = GridBagConstraints.NONE;

    gbc.gridy = 2;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(5, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    p.add(htmlTextLabel, gbc);        
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridy = 2;
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(5, 5, 0, 0);  // top,left,bottom,right
    gbc.fill = GridBagConstraints.HORIZONTAL;
    p.add(this.htmlTextCheck, gbc);
    gbc.fill = GridBagConstraints.NONE;

    gbc.gridy = 4;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(15, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    p.add(new JLabel(MyUtil.translate("Message:")), gbc);        
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridy = 4;
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(15, 5, 0, 0);  // top,left,bottom,right
    gbc.fill = GridBagConstraints.HORIZONTAL;
    p.add(this.messageField, gbc);
    gbc.fill = GridBagConstraints.NONE;

    gbc.gridy = 5;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(0, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    p.add(new JLabel(MyUtil.translate("Always display this message at startup:")), gbc);        
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridy = 5;
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(0, 5, 0, 0);  // top,left,bottom,right
    p.add(this.messageAlwaysVisibleCheck, gbc);

    gbc.gridy = 10;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(25, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    p.add(new JLabel(MyUtil.translate("Max count of clipboard copying:")), gbc);        
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridy = 10;
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(25, 5, 0, 0);  // top,left,bottom,right
    p.add(this.copyMaxCountField, gbc);

    gbc.gridy = 11;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(0, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    // The translated text may contain "**", which is replaced by "<br>" inside an HTML label so
    // the long caption wraps. For example "Increase count**if longer" shows on two lines.
    p.add(new JLabel("<html>" +
      MyUtil.replaceAll(MyUtil.translate(
      "Increase clipboard copying count if the text length " + 
      "greater than the following:"), "**", "<br>")), gbc);        
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridy = 11;
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(0, 5, 0, 0);  // top,left,bottom,right
    p.add(this.copyFromLengthField, gbc);

    JPanel advancedPage = p;
    // --- advancedPage ---// 



    // --- bookPage ---//
    p = new JPanel(new GridBagLayout());    
    // Book interval start and end are stacked at rows 17 and 18 under one label. The separator
    // grid follows at row 21, two columns wide.
    MyUtil.setDefaultConstraints(gbc);

    gbc.gridy = 17;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(0, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    p.add(new JLabel(MyUtil.translate("Book interval:")), gbc);        
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridy = 17;
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(0, 5, 0, 0);  // top,left,bottom,right
    p.add(this.bookIntervalStartField, gbc);
    gbc.gridy = 18;
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(0, 5, 0, 0);  // top,left,bottom,right
    p.add(this.bookIntervalEndField, gbc);

    gbc.gridy = 19;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(5, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    p.add(new JLabel(MyUtil.translate("Ignore duplicated verses:")), gbc);        
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridy = 19;
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(5, 5, 0, 0);  // top,left,bottom,right
    gbc.fill = GridBagConstraints.HORIZONTAL;
    p.add(this.ignoreDuplicatesCheck, gbc);
    gbc.fill = GridBagConstraints.NONE;

    gbc.gridy = 21;
    gbc.gridx = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(25, 5, 0, 0);  // top,left,bottom,right
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.WEST;
    p.add(separatorPanel, gbc);
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;

    JPanel bookPage = p;
    // --- bookPage ---// 


    // --- filePage ---//
 
    p = new JPanel(new GridBagLayout());    
    // Every page is wrapped the same way: the raw page goes into a new GridBag panel with fill
    // BOTH and weighty 0.5, then createLayoutPanel adds the title panel, the icon panel and the
    // button bar at 600 by 600.
    MyUtil.setDefaultConstraints(gbc);
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0.5;
    gbc.insets = new Insets(5, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.BOTH;
    p.add(filePage, gbc);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    filePage = p;

    // panel title and icon:
    JPanel filePageTitlePanel = createTitlePanel(SpecUtil.getImport2Icon(), MyUtil.translate("Import"));
    JPanel filePageIconPanel = createIconPanel(SpecUtil.getImportIcon(), filePage);

    // panel buttons:    
    MyButton nextButton = new MyButton(MyUtil.translate("Next"), SpecUtil.getArrowNextIcon(), "NEXT001");
    nextButton.addActionListener(this);
    MyButton cancelButton = new MyButton(MyUtil.translate("Cancel"), SpecUtil.getCancelIcon(), "CANCEL001");
    cancelButton.addActionListener(this);
    MyVector buttons = new MyVector();
    buttons.add(nextButton);
    buttons.add(cancelButton);

    // One width shared by every button bar, so the buttons on all pages line up.
    int buttonWidth = 110;

    p = createLayoutPanel(filePageTitlePanel, filePageIconPanel, 
       createButtonBar(buttons, buttonWidth), 600, 600);
    filePage = p;
    
    // --- filePage ---// 

    // --- modulePage ---//
 
    p = new JPanel(new GridBagLayout());    
    MyUtil.setDefaultConstraints(gbc);
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0.5;
    gbc.insets = new Insets(5, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.BOTH;
    p.add(modulePage, gbc);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    modulePage = p;

    JPanel modulePageTitlePanel = createTitlePanel(SpecUtil.getImport2Icon(), MyUtil.translate("Import"));
    JPanel modulePageIconPanel = createIconPanel(SpecUtil.getImportIcon(), modulePage);

    // panel buttons:    
    MyButton previousButton002 = new MyButton(MyUtil.translate("Previous"), SpecUtil.getArrowPreviousIcon(), "PREVIOUS002");
    previousButton002.addActionListener(this);
    nextButton = new MyButton(MyUtil.translate("Next"), SpecUtil.getArrowNextIcon(), "NEXT002");
    nextButton.addActionListener(this);
    cancelButton = new MyButton(MyUtil.translate("Cancel"), SpecUtil.getCancelIcon(), "CANCEL002");
    cancelButton.addActionListener(this);
    buttons = new MyVector();
    buttons.add(previousButton002);
    buttons.add(nextButton);
    buttons.add(cancelButton);

    p = createLayoutPanel(modulePageTitlePanel, modulePageIconPanel, 
       createButtonBar(buttons, buttonWidth), 600, 600);
    modulePage = p;
    
    // --- modulePage ---// 

    // --- formatPage ---//
 
    p = new JPanel(new GridBagLayout());    
    MyUtil.setDefaultConstraints(gbc);
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0.5;
    gbc.insets = new Insets(5, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.BOTH;
    p.add(formatPage, gbc);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    formatPage = p;

    JPanel formatPageTitlePanel = createTitlePanel(SpecUtil.getImport2Icon(), MyUtil.translate("Import"));
    JPanel formatPageIconPanel = createIconPanel(SpecUtil.getImportIcon(), formatPage);

    // panel buttons:    
    MyButton previousButton003 = new MyButton(MyUtil.translate("Previous"), SpecUtil.getArrowPreviousIcon(), "PREVIOUS003");
    previousButton003.addActionListener(this);
    nextButton = new MyButton(MyUtil.translate("Next"), SpecUtil.getArrowNextIcon(), "NEXT003");
    nextButton.addActionListener(this);
    cancelButton = new MyButton(MyUtil.translate("Cancel"), SpecUtil.getCancelIcon(), "CANCEL003");
    cancelButton.addActionListener(this);
    buttons = new MyVector();
    buttons.add(previousButton003);
    buttons.add(nextButton);
    buttons.add(cancelButton);

    p = createLayoutPanel(formatPageTitlePanel, formatPageIconPanel, 
       createButtonBar(buttons, buttonWidth), 600, 600);
    formatPage = p;
    
    // --- formatPage ---// 

    // --- advancedPage ---//
 
    p = new JPanel(new GridBagLayout());    
    MyUtil.setDefaultConstraints(gbc);
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0.5;
    gbc.insets = new Insets(5, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.BOTH;
    p.add(advancedPage, gbc);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    advancedPage = p;

    JPanel advancedPageTitlePanel = createTitlePanel(SpecUtil.getImport2Icon(), MyUtil.translate("Advanced"));
    JPanel advancedPageIconPanel = createIconPanel(SpecUtil.getImportIcon(), advancedPage);

    // panel buttons:    
    MyButton previousButton004 = new MyButton(MyUtil.translate("Previous"), SpecUtil.getArrowPreviousIcon(), "PREVIOUS004");
    previousButton004.addActionListener(this);
    MyButton nextButton004 = new MyButton(MyUtil.translate("Next"), SpecUtil.getArrowNextIcon(), "NEXT004");
    nextButton004.addActionListener(this);
    MyButton cancelButton004 = new MyButton(MyUtil.translate("Cancel"), SpecUtil.getCancelIcon(), "CANCEL004");
    cancelButton004.addActionListener(this);
    buttons = new MyVector();
    buttons.add(previousButton004);
    buttons.add(nextButton004);
    buttons.add(cancelButton004);

    p = createLayoutPanel(advancedPageTitlePanel, advancedPageIconPanel, 
       createButtonBar(buttons, buttonWidth), 600, 600);
    advancedPage = p;
    
    // --- advancedPage ---// 

    // --- bookPage ---//
 
    p = new JPanel(new GridBagLayout());    
    MyUtil.setDefaultConstraints(gbc);
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0.5;
    gbc.insets = new Insets(5, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.BOTH;
    p.add(bookPage, gbc);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    bookPage = p;

    // The book page reuses the "Advanced" title, so the Bible-only card looks like a second
    // advanced page.
    JPanel bookPageTitlePanel = createTitlePanel(SpecUtil.getImport2Icon(), MyUtil.translate("Advanced"));
    JPanel bookPageIconPanel = createIconPanel(SpecUtil.getImportIcon(), bookPage);

    // panel buttons:    
    MyButton previousButton005 = new MyButton(MyUtil.translate("Previous"), SpecUtil.getArrowPreviousIcon(), "PREVIOUS005");
    previousButton005.addActionListener(this);
    MyButton nextButton005 = new MyButton(MyUtil.translate("Next"), SpecUtil.getArrowNextIcon(), "NEXT005");
    nextButton005.addActionListener(this);
    MyButton cancelButton005 = new MyButton(MyUtil.translate("Cancel"), SpecUtil.getCancelIcon(), "CANCEL005");
    cancelButton005.addActionListener(this);
    buttons = new MyVector();
    buttons.add(previousButton005);
    buttons.add(nextButton005);
    buttons.add(cancelButton005);

    p = createLayoutPanel(bookPageTitlePanel, bookPageIconPanel, 
       createButtonBar(buttons, buttonWidth), 600, 600);
    bookPage = p;
    
    // --- bookPage ---// 

    // --- licensePage ---//
 
    p = new JPanel(new GridBagLayout());    
    MyUtil.setDefaultConstraints(gbc);
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0.5;
    gbc.insets = new Insets(5, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.BOTH;
    p.add(licenseScrollPane, gbc);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    JPanel licensePage = p;

    JPanel licensePageTitlePanel = createTitlePanel(SpecUtil.getImport2Icon(), MyUtil.translate("License") + " (Html)");
    JPanel licensePageIconPanel = createIconPanel(SpecUtil.getImportIcon(), licensePage);

    // panel buttons:    
    MyButton previousButton006 = new MyButton(MyUtil.translate("Previous"), SpecUtil.getArrowPreviousIcon(), "PREVIOUS006");
    previousButton006.addActionListener(this);
    MyButton nextButton006 = new MyButton(MyUtil.translate("Next"), SpecUtil.getArrowNextIcon(), "NEXT006");
    nextButton006.addActionListener(this);
    MyButton cancelButton006 = new MyButton(MyUtil.translate("Cancel"), SpecUtil.getCancelIcon(), "CANCEL006");
    cancelButton006.addActionListener(this);
    buttons = new MyVector();
    buttons.add(previousButton006);
    buttons.add(nextButton006);
    buttons.add(cancelButton006);

    p = createLayoutPanel(licensePageTitlePanel, licensePageIconPanel, 
       createButtonBar(buttons, buttonWidth), 600, 600);
    licensePage = p;
    
    // --- licensePage ---// 

    // --- messagesPage ---//
 
    p = new JPanel(new GridBagLayout());    
    MyUtil.setDefaultConstraints(gbc);
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0.5;
    gbc.insets = new Insets(5, 15, 0, 0);  // top,left,bottom,right
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.BOTH;
    p.add(messagesScrollPane, gbc);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    JPanel messagesPage = p;

    JPanel messagesPageTitlePanel = createTitlePanel(SpecUtil.getImport2Icon(), MyUtil.translate("Import"));
    JPanel messagesPageIconPanel = createIconPanel(SpecUtil.getImportIcon(), messagesPage);

    // panel buttons:    
    this.previousButton = new MyButton(MyUtil.translate("Previous"), SpecUtil.getArrowPreviousIcon(), "PREVIOUS099");
    this.previousButton.addActionListener(this);
    this.importButton = new MyButton(MyUtil.translate("Import"), SpecUtil.getSaveIcon(), "NEXT099");
    this.importButton.addActionListener(this);
    this.cancelButton = new MyButton(MyUtil.translate("Cancel"), SpecUtil.getCancelIcon(), "CANCEL099");
    this.cancelButton.addActionListener(this);
    // Stop has no explicit command and starts disabled. setInputsEnabled(false) turns it on only
    // while an import runs, and actionPerformed recognises it by source.
    this.stopButton = new MyButton(MyUtil.translate("Stop"), SpecUtil.getStopIcon());
    this.stopButton.setEnabled(false);
    this.stopButton.addActionListener(this);
    buttons = new MyVector();
    buttons.add(this.stopButton);
    buttons.add(this.previousButton);
    buttons.add(this.importButton);
    buttons.add(this.cancelButton);

    p = createLayoutPanel(messagesPageTitlePanel, messagesPageIconPanel, 
       createButtonBar(buttons, buttonWidth), 600, 600);
    messagesPage = p;
    
    // --- messagesPage ---//
 
    // cardPanel
 
    this.cardLayout = new CardLayout();
    // Card names must match the showCard calls in actionPerformed. The final card is "099", not
    // "007".
    this.cardPanel = new JPanel(this.cardLayout);
    cardPanel.add(filePage, "001");    
    cardPanel.add(modulePage, "002");
    cardPanel.add(formatPage, "003");
    cardPanel.add(advancedPage, "004");
    cardPanel.add(bookPage, "005");
    cardPanel.add(licensePage, "006");
    cardPanel.add(messagesPage, "099");
         
    p = new JPanel(new GridBagLayout());    
    MyUtil.setDefaultConstraints(gbc);
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    p.add(cardPanel, gbc);
    // Uses the Container.add(String, Component) form, so the card holder fills the centre of the
    // content pane.
    c.add(BorderLayout.CENTER, p); 

    this.validate();
    this.pack();
    this.centerOnScreen();
    
    // The wizard always opens on the file page, after packing has sized the window to its largest
    // card.
    this.showCard("001");

    // Placement relative to the main frame follows centerOnScreen, so the later call sets the
    // final position before fitWindow adjusts the window against that frame.
    this.setLocationRelativeTo(AppUtil.mainFrame);

    MyUtil.fitWindow(this, AppUtil.mainFrame, true, false);
  }

  // ----------------------------------------------------------------------------------
  // installWindowListener
  // ----------------------------------------------------------------------------------
  public final void installWindowListener()
  {
    // Rebuilds the format list from scratch for the selected radio. Bible gets keys "1" to "7" and
    // "-1", dictionary gets "103", "106", "111" and "-2", commentary gets "110" and "-3", and
    // e-book gets "301" and "-4". The negative keys are the .mybible database formats that NEXT001
    // picks for that suffix.
    this.formatCombo.removeAllItems();

    if (this.bibleRadio.isSelected()) {
      this.formatCombo.addPair("1", MyUtil.translate("BOOK") + "   " + 
        MyUtil.translate("tab") + "   " + 
        MyUtil.translate("CHAPTER") + "   " + 
        MyUtil.translate("tab") + "   " + 
        MyUtil.translate("VERSE") + "   " + 
        MyUtil.translate("tab") + "   " + 
        MyUtil.translate("TEXT"));
      this.formatCombo.addPair("2", MyUtil.translate("LINE NUMBER") + "   " + 
        MyUtil.translate("tab") + "   " + 
        MyUtil.translate("BOOK") + "   " + 
        MyUtil.translate("tab") + "   " + 
        MyUtil.translate("CHAPTER") + "   " + 
        MyUtil.translate("tab") + "   " + 
        MyUtil.translate("VERSE") + "   " + 
        MyUtil.translate("tab") + "   " + 
        MyUtil.translate("TEXT"));
      this.formatCombo.addPair("3", MyUtil.translate("BOOK") + "   " + 
        MyUtil.translate("tab") + "   " + 
        MyUtil.translate("CHAPTER") + "   " + 
        MyUtil.translate("tab") + "   " + 
        MyUtil.translate("VERSE") + "   " + 
        MyUtil.translate("tab") + "   " + 
        MyUtil.translate("ANY") + "   " + 
        MyUtil.translate("tab") + "   " + 
        MyUtil.translate("ANY") + "   " + 
        MyUtil.translate("tab") + "   " + 
        MyUtil.translate("ANY") + "   " + 
        MyUtil.translate("tab") + "   " + 
        MyUtil.translate("ANY") + "   " + 
        MyUtil.translate("tab") + "   " + 
        MyUtil.translate("TEXT"));
      this.formatCombo.addPair("4", MyUtil.translate("ANY") + "   " + 
        MyUtil.translate("tab") + "   " + 
        MyUtil.translate("ANY") + "   " + 
        MyUtil.translate("tab") + "   " + 
        MyUtil.translate("ANY") + "   " + 
        MyUtil.translate("BOOK") + "   " + 
        MyUtil.translate("tab") + "   " + 
        MyUtil.translate("CHAPTER") + "   " + 
        MyUtil.translate("tab") + "   " + 
        MyUtil.translate("VERSE") + "   " + 
        MyUtil.translate("tab") + "   " + 
        MyUtil.translate("ANY") + "   " + 
        MyUtil.translate("tab") + "   " + 
        MyUtil.translate("TEXT"));
      this.formatCombo.addPair("5", MyUtil.translate("BOOK") + "   " + 
        MyUtil.translate("space") + "   " + 
        MyUtil.translate("CHAPTER") + "   " + 
        MyUtil.translate("colon") + "   " + 
        MyUtil.translate("VERSE") + "   " + 
        MyUtil.translate("space") + "   " + 
        MyUtil.translate("TEXT"));
      this.formatCombo.addPair("6", MyUtil.translate("BOOK") + "   " + 
        MyUtil.translate("space") + "   " + 
        MyUtil.translate("CHAPTER") + "   " + 
        MyUtil.translate("Line feed") + "   " + 
        MyUtil.translate("VERSE") + "   " + 
        MyUtil.translate("space") + "   " + 
        MyUtil.translate("TEXT"));
      // The "$$$" prefix in the label matches the marker NEXT001 looks for in the preview to
      // choose key "7".
      this.formatCombo.addPair("7", "$$$" + MyUtil.translate("BOOK") + "   " + 
        MyUtil.translate("space") + "   " + 
        MyUtil.translate("CHAPTER") + "   " + 
        MyUtil.translate("colon") + "   " + 
        MyUtil.translate("VERSE") + "   " + 
        MyUtil.translate("Line feed") + "   " + 
        MyUtil.translate("TEXT"));
      this.formatCombo.addPair("-1", "MySword (The Word): SQLite database (.bbl.mybible)");
      // Registers the dialog so that choosing a format refreshes the sample text in the
      // formatCombo branch of actionPerformed.
      this.formatCombo.addActionListener(this);
      
      // Bible hides the sort order, verse recognition and HTML rows. The dictionary shows all
      // three, and commentary and e-book show only verse recognition.
      this.sortOrderCombo.setVisible(false);
      this.sortOrderLabel.setVisible(false);
      this.verseRecognitionCheck.setVisible(false);
      this.verseRecognitionLabel.setVisible(false);
      this.htmlTextCheck.setVisible(false);
      this.htmlTextLabel.setVisible(false);
    }
    else if (this.dictionaryRadio.isSelected()) {
      this.formatCombo.addPair("103", "$$" + MyUtil.translate("LINE NUMBER") + "   " + 
        MyUtil.translate("Line feed") + "   " + 
        MyUtil.translate("Word") + "   " + 
        MyUtil.translate("Line feed") + "   " + 
        MyUtil.translate("TEXT"));
      this.formatCombo.addPair("106", MyUtil.translate("Word") + "   " + 
        MyUtil.translate("Line feed") + "   " + 
        MyUtil.translate("TEXT"));
      this.formatCombo.addPair("111", MyUtil.translate("Word") + "   " + 
        MyUtil.translate("tab") + "   " + 
        MyUtil.translate("TEXT"));
      this.formatCombo.addPair("-2", "MySword (The Word): SQLite database (.dct.mybible)");
      
      this.sortOrderCombo.setVisible(true);
      this.sortOrderLabel.setVisible(true);
      this.verseRecognitionCheck.setVisible(true);
      this.verseRecognitionLabel.setVisible(true);
      this.htmlTextCheck.setVisible(true);
      this.htmlTextLabel.setVisible(true);
    }
    else if (this.commentaryRadio.isSelected()) {

      this.formatCombo.addPair("110", "$$$" + MyUtil.translate("BOOK") + "   " + 
        MyUtil.translate("space") + "   " + 
        MyUtil.translate("CHAPTER") + "   " + 
        MyUtil.translate("colon") + "   " + 
        MyUtil.translate("VERSE") + "   " + 
        MyUtil.translate("Line feed") + "   " + 
        MyUtil.translate("TEXT"));
      this.formatCombo.addPair("-3", "MySword (The Word): SQLite database (.cmt.mybible)");
      this.sortOrderCombo.setVisible(false);
      this.sortOrderLabel.setVisible(false);
      this.verseRecognitionCheck.setVisible(true);
      this.verseRecognitionLabel.setVisible(true);
      this.htmlTextCheck.setVisible(false);
      this.htmlTextLabel.setVisible(false);
    }
    else if (this.ebookRadio.isSelected()) {

      this.formatCombo.addPair("301", "HTML document. Chapters at H1, H2");
      this.formatCombo.addPair("-4", "MySword (The Word): SQLite database (.bok.mybible)");
      this.sortOrderCombo.setVisible(false);
      this.sortOrderLabel.setVisible(false);
      this.verseRecognitionCheck.setVisible(true);
      this.verseRecognitionLabel.setVisible(true);
      this.htmlTextCheck.setVisible(false);
      this.htmlTextLabel.setVisible(false);
    }

    // Selects the first key of the new list. NEXT001 may then replace it with its guessed key.
    this.formatCombo.setSelectedIndex(0);
  }
  
  // ----------------------------------------------------------------------------------
  // showCard
  // ----------------------------------------------------------------------------------
  private void showCard(String cardName)
  {
    this.cardLayout.show(this.cardPanel, cardName);
  }

  // ----------------------------------------------------------------------------------
  // setInputsEnabled
  // ----------------------------------------------------------------------------------
  public final void setInputsEnabled(boolean enabled)
  {
	// Import, Previous and Cancel follow the flag, and Stop takes the opposite state. Called with
	// false just before the import thread starts and with true when it ends, after which ImportDb
	// overrides these four buttons again.
	this.importButton.setEnabled(enabled); 
	this.stopButton.setEnabled(!enabled); 
    this.previousButton.setEnabled(enabled); 
    this.cancelButton.setEnabled(enabled); 

    this.abbreviationCombo.setEnabled(enabled); 
    this.filePathField.setEnabled(enabled); 
    this.encodingCombo.setEnabled(enabled); 
    this.languageCombo.setEnabled(enabled); 
    this.previewArea.setEnabled(enabled); 
    this.formatCombo.setEnabled(enabled); 
    this.sampleArea.setEnabled(enabled); 
    this.licenseTextPane.setEnabled(enabled); 
    this.fileBrowseButton.setEnabled(enabled);
    this.strongOpenSeparator.setEnabled(enabled); 
    this.strongCloseSeparator.setEnabled(enabled); 
    this.morphOpenSeparator.setEnabled(enabled); 
    this.morphCloseSeparator.setEnabled(enabled); 
    this.footnoteOpenSeparator.setEnabled(enabled); 
    this.footnoteCloseSeparator.setEnabled(enabled); 
    this.versionField.setEnabled(enabled); 
    this.minProgramVersionField.setEnabled(enabled);
    this.messageField.setEnabled(enabled); 
    this.messageAlwaysVisibleCheck.setEnabled(enabled); 
    this.ignoreDuplicatesCheck.setEnabled(enabled); 
    this.copyMaxCountField.setEnabled(enabled); 
    this.copyFromLengthField.setEnabled(enabled); 
    this.swModuleTypeField.setEnabled(enabled); 
    this.swModuleDaysField.setEnabled(enabled); 
    this.bookIntervalStartField.setEnabled(enabled); 
    this.bookIntervalEndField.setEnabled(enabled); 
    this.numericalBlockOpenSeparator.setEnabled(enabled);
    this.numericalBlockCloseSeparator.setEnabled(enabled);
    this.blockOpenSeparator.setEnabled(enabled);
    this.blockCloseSeparator.setEnabled(enabled);
  }
  
  // ----------------------------------------------------------------------------------
  // MyMakeDbInterface
  // ----------------------------------------------------------------------------------
  @Override
  public final void process(String processedMessage)
  {
    // Appends each message on its own line at the end of the log. select(len, 0) has its end
    // before its start, which Swing clamps to the start, so the caret moves to the end and the
    // latest line is scrolled into view.
    try {
      this.messagesArea.getDocument().insertString(this.messagesArea.getDocument().getLength(), 
        "\n" + processedMessage, 
        null);  // attribute
      this.messagesArea.select(this.messagesArea.getDocument().getLength(), 0);  
    }
    catch (Throwable ex) {
      // A failure to append is shown to the user instead of propagating back into the caller.
      MyUtil.showException(ex);
    }  
  }  

  // ----------------------------------------------------------------------------------
  // actionPerformed
  // ----------------------------------------------------------------------------------
  @Override
  public final void actionPerformed(ActionEvent ev)
  {
    try {
      // Every event, including Cancel and radio clicks, first copies the abbreviation, name, path,
      // language and encoding into fields. The handlers below and the import thread then see the
      // values as they were at this click.
      String actionCommand = ev.getActionCommand();

      this.moduleAbbreviation = (String)this.abbreviationCombo.getEditor().getItem();
      this.moduleName = this.moduleNameField.getText();
      this.filePath = this.filePathField.getText();
      if (this.filePath != null) {
        this.filePath = this.filePath.trim();
        if (this.filePath.startsWith("\"") && this.filePath.endsWith("\"")) {
          // Removes one pair of surrounding quotes, for example "\"D:\\kjv.txt\"" becomes
          // D:\kjv.txt. A two-character value of two quotes gives substring(1, 1), an empty path.
          this.filePath = this.filePath.substring(1, Math.max(1, this.filePath.length() - 1));
        }
      }
      this.moduleLanguage = (String)this.languageCombo.getEditor().getItem();
      this.fileEncoding = (String)this.encodingCombo.getSelectedItem();
      
      // Each page's Cancel only hides the dialog and returns, so no later branch runs for these
      // commands.
      if (actionCommand.equals("CANCEL001") || actionCommand.equals("CANCEL002") 
          || actionCommand.equals("CANCEL003") 
          || actionCommand.equals("CANCEL004") 
          || actionCommand.equals("CANCEL005")  
          || actionCommand.equals("CANCEL006")  
          || actionCommand.equals("CANCEL099")) { 
        setVisible(false);  
        return;
      }

      if (actionCommand.equals("NEXT001")) { 
        
     	// An empty path keeps the user on the first card, with focus on the path field.
     	if (this.filePath == null || "".equals(this.filePath)) {
      	  this.filePathField.requestFocus();
          MyUtil.showErrorDialog("", MyUtil.translate(
            "Please fill in the file path.")); 
	 	  return;
        }
     	
        // unescape "\ " in the path
		if (MyUtil.isUnix()) {
		  String s0 = MyUtil.replaceAll(this.filePath, "\\ ", " ");
          if (!s0.equals(this.filePath)) {
        	// setText fires the document listener again, so the suffix and encoding checks run on
        	// the rewritten path.
        	this.filePathField.setText(s0);
          }
		}
     	
        this.filePath = MyDbUtil.normalizePath(this.filePath);
        File file = new File(this.filePath);
        
        // A path that does not exist stops here, before any reading. The preview and format guess
        // keep their previous values.
        if (!file.exists()) {
          this.filePathField.requestFocus();
          MyUtil.showErrorDialog("", MyUtil.translate(
            "This path doesn't exist.") + " "+ this.filePath);
          return;
        }
        
        String previewText = "";
        this.previewLines = new MyVector();
 
        // Text sources are previewed by reading at most 50 lines in the selected encoding. A null
        // or empty result gets the same "doesn't exist" message as a missing file.
        if (!this.filePath.endsWith(".mybible")) {
          this.previewLines = MyUtil.readLines(this.filePath, 
            this.fileEncoding, 50);  
          if (this.previewLines == null || this.previewLines.size() == 0) {
            this.filePathField.requestFocus();
            MyUtil.showErrorDialog("", MyUtil.translate(
              "This path doesn't exist.") + " "+ this.filePath);
            return;
          }
          for (int i = 0; i < this.previewLines.size(); i++) {
            previewText += this.previewLines.get(i) + "\n";
          }
        }
        else {
         
          // read module details from the SQLite database
          File dir = new File("./lib/sqlite-jdbc-3.7.2.jar");
          // The driver jar path is relative, so it resolves against the program's working
          // directory, not against the dialog's location.
          String jarPath = dir.getAbsolutePath();
          this.dbConnection = new MyCon();
          boolean x;
          // A JDBC URL of "jdbc:sqlite:" followed by the file path opens that file directly as a
          // SQLite database.
          String dbUrl = "jdbc:sqlite:" + this.filePath;
          x = this.dbConnection.loadDriver("org.sqlite.JDBC", jarPath);
          if (x) {
            // SQLite takes no credentials, so empty user and password strings are passed.
            if (!this.dbConnection.connect(dbUrl, "", "")) {
              x = false;
            }
          }
          // Without the driver or a connection the file cannot be read.
          if (!x) {
            MyUtil.showErrorDialog("", MyUtil.translate("I can not open this database:") + " " + this.filePath);
            return;
          }
          MyDataStore dataStore;
          // The Details table must exist. Only its first row is read, and each column is checked
          // with hasColumn before reading, so a missing column is skipped rather than read.
          dataStore = this.dbConnection.executeQuery("SELECT * FROM Details");
          // The file is not needed any more; closing it releases its lock.
          this.dbConnection.connection.close();
          if (dataStore.getRowCount() > 0) {
            String value;
            if (dataStore.hasColumn("Abbreviation")) {
              value = dataStore.getString(0, "Abbreviation");
              if (!MyUtil.isEmpty(value)) {
                this.abbreviationCombo.getEditor().setItem(value);
              }
            }
            // "title" takes priority over "description" for the module name. An empty value leaves
            // the current name unchanged.
            if (dataStore.hasColumn("title")) {
              value = dataStore.getString(0, "title");
              if (!MyUtil.isEmpty(value)) {
                this.moduleNameField.setText(value);
              }
            }
            else if (dataStore.hasColumn("description")) {
              value = dataStore.getString(0, "description");
              if (!MyUtil.isEmpty(value)) {
                this.moduleNameField.setText(value);
              }
            }
            // The language editor is cleared for database sources, so NEXT002 stops the user until
            // a code is typed.
            this.languageCombo.getEditor().setItem("");
            if (dataStore.hasColumn("Version")) {
              value = dataStore.getString(0, "Version");
              if (!MyUtil.isEmpty(value)) {
                this.versionField.setText(value);
              }
            }
            // "Comments" takes priority over "Description" for the license text. Only Comments
            // gets the Hungarian clean-up.
            if (dataStore.hasColumn("Comments")) {
              value = dataStore.getString(0, "Comments");
              if (!MyUtil.isEmpty(value)) {
                if (MyLanguageUtil.getLanguage().equalsIgnoreCase("hu")) {
                  // collapse doubled accented letters
                  value = MyUtil.replaceAll(value, "\u00e1\u00e1", "\u00e1");
                  value = MyUtil.replaceAll(value, "\u00e9\u00e9", "\u00e9");
                  value = MyUtil.replaceAll(value, "\u00ed\u00ed", "\u00ed");
                  value = MyUtil.replaceAll(value, "\u00f3\u00f3", "\u00f3");
                  value = MyUtil.replaceAll(value, "\u00f6\u00f6", "\u00f6");
                  value = MyUtil.replaceAll(value, "\u0151\u0151", "\u0151");
                  value = MyUtil.replaceAll(value, "\u00fa\u00fa", "\u00fa");
                  value = MyUtil.replaceAll(value, "\u00fc\u00fc", "\u00fc");
                  value = MyUtil.replaceAll(value, "\u0171\u0171", "\u0171");
                  value = MyUtil.normalizeHungarianText(value);
                }
                this.licenseTextPane.setText(value);
              }
            }
            else if (dataStore.hasColumn("Description")) {
              value = dataStore.getString(0, "Description");
              if (!MyUtil.isEmpty(value)) {
                this.licenseTextPane.setText(value);
              }
            }
            
            // All ten separator fields are emptied for a database source. Only a true Strong
            // column restores the Strong's and morphology defaults, and if Details has no rows the
            // earlier values remain.
            this.strongOpenSeparator.setText("");
            this.strongCloseSeparator.setText("");
            this.morphOpenSeparator.setText("");
            this.morphCloseSeparator.setText("");
            this.footnoteOpenSeparator.setText("");
            this.footnoteCloseSeparator.setText("");
            this.numericalBlockOpenSeparator.setText("");
            this.numericalBlockCloseSeparator.setText("");
            this.blockOpenSeparator.setText("");
            this.blockCloseSeparator.setText("");
            
            if (dataStore.hasColumn("Strong")) {
              Boolean boo;
              boo = dataStore.getBoolean(0, "Strong");
              // getBoolean can give null here, and the null check keeps unboxing from throwing.
              if (boo != null && boo) {
                this.strongOpenSeparator.setText("<");
                this.strongCloseSeparator.setText(">");
                this.morphOpenSeparator.setText("#");
                this.morphCloseSeparator.setText("#");
              }
            }
          }
 
        }
        // For a .mybible source previewText stays empty, so the preview area is cleared.
        this.previewArea.setText(previewText);
        this.previewArea.select(0,0);

        // This local String shadows the int field of the same name. It holds the guessed key,
        // which stays null when no rule matches.
        String formatCode = null;

        if (this.bibleRadio.isSelected()) {

          if (!this.filePath.endsWith(".mybible")) {
            String line1 = "", line2 = "";
            // Finds the first line that is neither empty nor contains "book_index", and takes the
            // line after it as line2. If every line is skipped, line1 ends as the last line
            // examined and line2 stays "".
            for (int i = 0; i < this.previewLines.size(); i++) {
              line1 = (String)this.previewLines.get(i);
              if (MyUtil.isEmpty(line1) || line1.indexOf("book_index") != -1) {
              }
              else {
                // Bounds check for the following line. With 50 lines and i = 49, i + 1 equals 50,
                // which is greater than 49, so line2 stays "".
                if (i + 1 <= this.previewLines.size() - 1) {  // next line, if any
                  line2 = (String)this.previewLines.get(i + 1);
                }
                break;
              }
            }
 
            // strip byte order marks
            line1 = MyUtil.replaceAll(line1, "\ufeff", "");
            line1 = MyUtil.replaceAll(line1, "\ufffe", "");
            
            line2 = MyUtil.replaceAll(line2, "\ufeff", "");
            line2 = MyUtil.replaceAll(line2, "\ufffe", "");
            
            // "$$$" anywhere in the preview selects key "7" before any field checks, even if the
            // first line would also fit another format.
            if (previewText.indexOf("$$$") != -1) {
              formatCode = "7";
            }
            else {
              String t;
              MyVector fields;
  
              // A 4-field tab line whose book field is a number after removing "O" and "N",
              // followed by two nonzero numbers, gives "1". For example "43N\t1\t1\tIn the
              // beginning" becomes 43, 1, 1.
              fields = MyUtil.splitToVector(line1, "\t");
              if (formatCode == null && fields.size() == 4) {
                t = (String)fields.get(0);
                t = MyUtil.replaceAll(t, "O", "");
                t = MyUtil.replaceAll(t, "N", "");
                if (MyUtil.toInt(t) != 0 && MyUtil.toInt((String)fields.get(1)) != 0
                    && MyUtil.toInt((String)fields.get(2)) != 0) {
                  formatCode = "1";
                }
              }
              // Five tab fields with four leading nonzero numbers give "2". For example
              // "26046\t43\t1\t1\ttext" has line, book, chapter and verse numbers.
              if (formatCode == null && fields.size() == 5) {
                if (MyUtil.toInt((String)fields.get(0)) != 0 && MyUtil.toInt((String)fields.get(1)) != 0 
                    && MyUtil.toInt((String)fields.get(2)) != 0 && MyUtil.toInt((String)fields.get(3)) != 0) {
                  formatCode = "2";
                }
              }
              // Eight tab fields whose first field contains "O" or "N", followed by nonzero
              // chapter and verse, give "3". For example "43N\t1\t1\tx\tx\tx\tx\ttext". Key "4"
              // has no rule here and is chosen only by hand.
              if (formatCode == null && fields.size() == 8) {
                t = (String)fields.get(0);
                if (t.indexOf("O") != -1 || t.indexOf("N") != -1) {
                  if (MyUtil.toInt((String)fields.get(1)) != 0 && MyUtil.toInt((String)fields.get(2)) != 0) {
                    formatCode = "3";
                  }
                }
              }
              MyVector fields2;
              String t2;
              
              // Space-separated lines: a known book name, then a token with a colon that gives a
              // nonzero number once colons are removed, give "5". For example "Joh 1:1 In..."
              // gives "11", so "5".
              if (formatCode == null) {
                fields2 = MyUtil.splitToVector(line1, " ");
                if (fields2.size() > 2) {
                  t = (String) fields2.get(0);
                  if (MyBookUtil.findBookNumber(t) > 0) {
                    t2 = (String) fields2.get(1);
                    if (t2.indexOf(":") != -1 && MyUtil.toInt(MyUtil.replaceAll(t2, ":", "")) != 0) {
                      formatCode = "5";
                    }
                  }
                }
              }
              // Exactly two tokens, a known book and a nonzero chapter, with the next line
              // starting with a nonzero verse number, give "6". For example "Joh 1" followed by "1
              // In the beginning...".
              if (formatCode == null) {
                fields2 = MyUtil.splitToVector(line1, " ");
                if (fields2.size() == 2) {
                  t = (String) fields2.get(0);
                  if (MyBookUtil.findBookNumber(t) > 0) {
                    t2 = (String) fields2.get(1);
                    if (MyUtil.toInt(t2) != 0) {
                      fields2 = MyUtil.splitToVector(line2, " ");
                      if (fields2.size() > 1) {
                        t = (String) fields2.get(0);
                        if (MyUtil.toInt(t) != 0) {
                          formatCode = "6";
                        }
                      }
                    }
                  }
                }
              }
            }
          }
          else {
            formatCode = "-1";  
          }
          
        }
        else if (this.dictionaryRadio.isSelected()) {
          // Dictionary: a .mybible suffix gives "-2", and "$$" anywhere gives "103". Otherwise the
          // default is "106", or "111" when the first preview line has exactly two tab fields,
          // such as "love\tszeretet". That line is not checked for emptiness or byte order marks.
          if (this.filePath.endsWith(".mybible")) {
            formatCode = "-2";
          }
          else {
            if (previewText.indexOf("$$") != -1) {
              formatCode = "103";
            }
            else {
              formatCode = "106";
              MyVector fields;
              String line;
              if (this.previewLines.size() > 0) {
                line = (String)this.previewLines.get(0);
                fields = MyUtil.splitToVector(line, "\t");
                if (fields.size() == 2) {
                  formatCode = "111";
                }
              }
            }
          }
        }
        else if (this.commentaryRadio.isSelected()) {
          // Commentary and e-book have one text format each, so only the .mybible suffix decides
          // between the negative database key and the text key.
          if (this.filePath.endsWith(".mybible")) {
            formatCode = "-3";
          }
          else {
            formatCode = "110";
          }
        }
        else if (this.ebookRadio.isSelected()) {
          if (this.filePath.endsWith(".mybible")) {
            formatCode = "-4";
          }
          else {
            formatCode = "301";
          }
        }

        if (formatCode != null) {
          // Selects the guessed key in the format list. When no rule matched, the list keeps its
          // current selection.
          this.formatCombo.setSelectedItem(formatCode);
        }
        
        // All checks passed, so the wizard moves to the module page. Every failure above returned
        // before this line.
        this.showCard("002");
      }

      if (actionCommand.equals("PREVIOUS002")) { 
        this.showCard("001");
      }

      if (actionCommand.equals("NEXT002")) {
        // Abbreviation, name and language are checked in that order. Focus goes to the first empty
        // one, and the wizard stays on the module page.
        if (this.moduleAbbreviation == null || "".equals(this.moduleAbbreviation)) {
          this.abbreviationCombo.requestFocus();
          MyUtil.showErrorMessage(MyUtil.translate(
            "You must fill in this field.")); 
	  return;
        }
        if (this.moduleName == null || "".equals(this.moduleName)) {
          this.moduleNameField.requestFocus();
          MyUtil.showErrorMessage(MyUtil.translate(
            "You must fill in this field.")); 
          return;
        }
        if (this.moduleLanguage == null || "".equals(this.moduleLanguage)) {
          this.languageCombo.requestFocus();
          MyUtil.showErrorMessage(MyUtil.translate(
            "You must fill in this field.")); 
          return;
        }
        this.showCard("003");
      }

      if (actionCommand.equals("PREVIOUS003")) { 
        this.showCard("002");
      }

      // The format page has no checks, since the combo always holds one of its listed keys.
      if (actionCommand.equals("NEXT003")) { 
        this.showCard("004");
      }
      
      if (actionCommand.equals("PREVIOUS004")) { 
        this.showCard("003");
      }

      // Only Bible imports visit the book interval and separator card "005". The other kinds go
      // straight to the license card, and PREVIOUS006 mirrors this choice.
      if (actionCommand.equals("NEXT004")) { 
        if (this.bibleRadio.isSelected()) {
          this.showCard("005");
        }
        else {
          this.showCard("006");
        }
      }
      
      if (actionCommand.equals("PREVIOUS005")) { 
        this.showCard("004");
      }

      if (actionCommand.equals("NEXT005")) { 
        this.showCard("006");
      }

      if (actionCommand.equals("PREVIOUS006")) { 
        if (this.bibleRadio.isSelected()) {
          this.showCard("005");
        }
        else {
          this.showCard("004");
        }
      }

      if (actionCommand.equals("NEXT006")) { 
        this.showCard("099");
      }

      if (actionCommand.equals("PREVIOUS099")) { 
        this.showCard("006");
      }

      if (actionCommand.equals("NEXT099")) {  // importButton

        // Turns the selected key into the int passed to makeDatabase, for example "110" becomes
        // 110.
        this.formatCode = 
          MyUtil.toInt((String)this.formatCombo.getSelectedItem());  

        this.makeDb = new MyMakeDb();
        // Makes MyMakeDb report its progress messages to process(), which appends them to the
        // messages card.
        this.makeDb.listener = this;
        
        this.options = new HashMap();
        
        // The abbreviation goes under BIBLE_TYPE for Bibles and under DICT_TYPE for the other
        // three kinds.
        if (this.bibleRadio.isSelected()) {
          this.options.put("BIBLE_TYPE", this.moduleAbbreviation);
        }
        else if (this.dictionaryRadio.isSelected()) {
          this.options.put("DICT_TYPE", this.moduleAbbreviation);
        }
        else if (this.commentaryRadio.isSelected()) {
          this.options.put("DICT_TYPE", this.moduleAbbreviation);
        }
        else if (this.ebookRadio.isSelected()) {
          this.options.put("DICT_TYPE", this.moduleAbbreviation);
        }
        
        // Only visible and checked gives the ":" chapter separator. For a Bible the box is hidden,
        // so this option is not sent.
        if (this.verseRecognitionCheck.isVisible() && this.verseRecognitionCheck.isSelected()) {
          this.options.put("BIBLE_REF_CHAPTER_SEPARATOR", ":");
        }
        
        // The sort flag is sent only for dictionaries, as a Boolean: false for "NOSORT" and true
        // otherwise.
        if (this.dictionaryRadio.isSelected()) {
          if ("NOSORT".equals((String)this.sortOrderCombo.getSelectedItem())) {
            this.options.put("DICT_CODE_IS_SORTED", new Boolean(false));  
          }
          else {
            this.options.put("DICT_CODE_IS_SORTED", new Boolean(true));
          }
        }
        if (this.htmlTextCheck.isSelected()) {
          this.options.put("IS_HTML_TEXT", "Y");
        }
        
        // DISPLAY_CODE false and a category of WORD, CMT or EBOOK are set for the non-Bible kinds
        // only. Bibles send neither key.
        if (this.dictionaryRadio.isSelected()) {
          this.options.put("DISPLAY_CODE", new Boolean(false));  
          this.options.put("DICT_CATEGORY_TYPE", "WORD"); 
        }
        else if (this.commentaryRadio.isSelected()) {
          this.options.put("DISPLAY_CODE", new Boolean(false));  
          this.options.put("DICT_CATEGORY_TYPE", "CMT"); 
        }
        else if (this.ebookRadio.isSelected()) {
          this.options.put("DISPLAY_CODE", new Boolean(false));  
          this.options.put("DICT_CATEGORY_TYPE", "EBOOK"); 
        }
        // VERSION is sent only when non-empty, but MIN_PROGRAM_VERSION is sent even when its field
        // is empty.
        if (!"".equals(this.versionField.getText())) {
          this.options.put("VERSION", this.versionField.getText()); 
        }
        this.minProgramVersionField.getText();
        this.options.put("MIN_PROGRAM_VERSION", this.minProgramVersionField.getText()); 
        // MESSAGE_ALWAYS_VISIBLE is sent only together with a non-empty MESSAGE.
        if (!"".equals(this.messageField.getText())) {
          this.options.put("MESSAGE", this.messageField.getText()); 
          this.options.put("MESSAGE_ALWAYS_VISIBLE", 
            new Boolean(this.messageAlwaysVisibleCheck.isSelected()));
        }
        // Both copy limits go in as Integer objects parsed by MyUtil.toInt and are skipped when
        // their field is empty.
        if (!"".equals(this.copyMaxCountField.getText())) {
          this.options.put("COPY_MAX_COUNT", 
            new Integer(MyUtil.toInt(this.copyMaxCountField.getText())));
        }
        if (!"".equals(this.copyFromLengthField.getText())) {
          this.options.put("COPY_FROM_LENGTH", 
            new Integer(MyUtil.toInt(this.copyFromLengthField.getText())));
        }
        // SW_MODULE_DAYS is sent only when the type field is non-empty, and its value is parsed
        // whatever the days field holds.
        if (!"".equals(this.swModuleTypeField.getText())) {
          this.options.put("SW_MODULE_TYPE", this.swModuleTypeField.getText());
          this.options.put("SW_MODULE_DAYS", 
          new Integer(MyUtil.toInt(this.swModuleDaysField.getText())));
        }
        // Empty interval fields leave MyMakeDb's own bookFrom and bookTo values unchanged.
        if (!"".equals(this.bookIntervalStartField.getText())) {
          this.makeDb.bookFrom = MyUtil.toInt(this.bookIntervalStartField.getText());
        }
        if (!"".equals(this.bookIntervalEndField.getText())) {
          this.makeDb.bookTo = MyUtil.toInt(this.bookIntervalEndField.getText());
        }
        this.makeDb.ignoreDuplicates = this.ignoreDuplicatesCheck.isSelected();

        this.options.put("LANGUAGE", this.moduleLanguage); 

        this.options.put("MODULE_NAME", this.moduleName);
        this.options.put("LICENSE_TEXT", this.licenseTextPane.getText());
        
        // Inputs are disabled before the thread starts, so the separator fields that ImportDb
        // reads inside run() cannot be edited during the import.
        this.setInputsEnabled(false);
        
        // The import runs on its own thread, so this handler returns at once and the event thread
        // stays free to repaint and handle Stop.
        ImportDb importDb = new ImportDb(this);  // worker thread
        importDb.start(); 
      }

      // Matches the last card's Cancel by source. Its "CANCEL099" command has already returned
      // above, so this branch does not run for it.
      if (ev.getSource() == this.cancelButton) {
        setVisible(false);
      }

      if (ev.getSource() == this.stopButton) {
        // The flag is only set here. Stop is enabled only during an import, when makeDb is
        // non-null.
        this.makeDb.stopRequested = true;
      }
      
      // Opens the HTML preparation dialog. Its result is not read back into this wizard's fields.
      if (ev.getSource() == this.htmlPrepareButton) {
        // The dialog writes "<file>.txt" next to the HTML file; that text file is imported here.
        new MyImportHtmlDialog().setVisible(true);
      }

      if (ev.getActionCommand().equals(this.fileButtonCommand)) {

        if (this.fileChooser == null) {
          this.fileChooser = new JFileChooser(MyUtil.getDefaultDirectoryPath());
        }

        // The chooser starts in the folder given by the path field, or the default directory when
        // the field is empty, or the folder of the working directory's absolute path when that is
        // also empty.
        String oldPath = this.filePathField.getText();
        if ("".equals(oldPath)) {
          oldPath = MyUtil.getDefaultDirectoryPath();
          if (oldPath == null || "".equals(oldPath)) {
            File dir = new File(".");
            oldPath = dir.getAbsolutePath();
            oldPath = MyUtil.directoryOf(oldPath);
          }  
        }
        File file = new File(oldPath);
        this.fileChooser.setCurrentDirectory(file);

        // Show choosing dialog:
        int returnValue = this.fileChooser.showOpenDialog(MyImportDatabaseDialog.this);
        // Closing or cancelling the chooser leaves the path field unchanged.
        if (returnValue != JFileChooser.APPROVE_OPTION) { 
          return;  
        }

        // Get chosen path and file:
        File file2 = this.fileChooser.getSelectedFile();
        String s2 = file2.getAbsolutePath();
        
        // no extension: default to .txt
        if (MyUtil.extension(s2) == null) {  
          s2 += ".txt";
          file2 = new File(s2);
        }
        
        // The chosen path goes into the field, which fires the document listener and its suffix
        // and encoding checks.
        String outputPath = file2.getPath();  

        // Put chosen path and file to filePath field:
        this.filePathField.setText(outputPath); 
      }
      
      if (ev.getSource() == this.formatCombo) {

	// f is only another name for this dialog. The sample text depends on the format key alone and
	// has no effect on the import.
	MyImportDatabaseDialog f = MyImportDatabaseDialog.this;

	String formatCode = (String)f.formatCombo.getSelectedItem();

        if ("1".equals(formatCode)) {
          f.sampleArea.setText(MyUtil.translate("Sample:") +
            "\n43     1     1    In the beginning was the Word..." +
            "\n\n" + MyUtil.translate(
              "You can find such formatted text files at the following site:") + " www.unboundbible.org");
        }
        else if ("2".equals(formatCode)) {
          f.sampleArea.setText(MyUtil.translate("Sample:") +
            "\n26046     43     1     1     In the beginning was the Word..." +
            "\n\n" + MyUtil.translate(
              "You can find such formatted text files at the following site:") + " www.bibledatabase.org");
        }
        else if ("3".equals(formatCode)) {
          f.sampleArea.setText(MyUtil.translate("Sample:") +
            "\n43N     1     1     x     x     x     x     In the beginning was the Word..." +
            "\n\n" + MyUtil.translate(
              "You can find such formatted text files at the following site:") + " www.unboundbible.org");
        }
        else if ("4".equals(formatCode)) {
          f.sampleArea.setText(MyUtil.translate("Sample:") +
            "\nx     x     x     43N     1     1     x     In the beginning was the Word..." +
            "\n\n" + MyUtil.translate(
              "You can find such formatted text files at the following site:") + " www.unboundbible.org");
        }
        else if ("5".equals(formatCode) ) {
          f.sampleArea.setText(MyUtil.translate("Sample:") +
            "\nJoh 1:1 In the beginning was the Word...");
        }
        else if ("6".equals(formatCode) ) {
          f.sampleArea.setText(MyUtil.translate("Sample:") +
            "\nJoh 1\n1 In the beginning was the Word...\n2 ...");
        }
        else if ("7".equals(formatCode) ) {
          f.sampleArea.setText(MyUtil.translate("Sample:") +
            "\n$$$John 1:1\n" + 
            "<w src=\"1\" lemma=\"x-Strongs:G1722\" morph=\"x-Robinson:PREP\">In</w> " + 
              "<w src=\"2\" lemma=\"x-Strongs:G746\" morph=\"x-Robinson:N-DSF\">the beginning</w>" +
            "\n\n" + MyUtil.translate(
              "You can find such formatted text files at the following site:") + 
              " http://www.crosswire.org/sword/modules/ModDisp.jsp?modType=Bibles\n"+ 
          MyUtil.translate("Please prepare texts with the mod2imp.exe command, e.g.:") + 
              " mod2imp.exe KJV >KJV.imp\n" + 
          MyUtil.translate("You can download necessary programs from the following site:") + 
              " http://www.crosswire.org/ftpmirror/pub/sword/utils/win32/");
        }
        else if ("-1".equals(formatCode) ) {  
          f.sampleArea.setText( 
            MyUtil.translate(
              "You can find such formatted text files at the following site:") + " http://www.mysword.info/download-mysword/bibles\n" + 
            "Converting from 'The Word' to MySword: http://www.mysword.info/download-mysword/migration-tools");
        }
        else if ("103".equals(formatCode) ) {
          f.sampleArea.setText(MyUtil.translate("Sample:") +
            "\n$$T0000001" + 
            "\n\\AARON\\" + 
            "\n-Lineage of" +  
            "\n#Ex 6:16-20; Jos 21:4,10; 1Ch 6:2,3; 23:13|" + 
            "\n\n" + MyUtil.translate(
              "You can find such formatted text files at the following site:") + 
              " http://www.crosswire.org/sword/modules/ModDisp.jsp?modType=Bibles\n" + 
            MyUtil.translate("Please prepare texts with the mod2imp.exe command, e.g.:") + 
              " mod2imp.exe KJV >KJV.imp\n" + 
            MyUtil.translate("You can download necessary programs from the following site:") + 
              " http://www.crosswire.org/ftpmirror/pub/sword/utils/win32/");
        }
        else if ("106".equals(formatCode) ) {
          f.sampleArea.setText(MyUtil.translate("Sample:") +
            "\nAARON" + 
              "\nar'-un, sometimes pronounced ar'on" +
            "\n\n" + MyUtil.translate(
              "You can find such formatted text files at the following site:") + 
              " http://www.crosswire.org/sword/modules/ModDisp.jsp?modType=Bibles\n"+ 
          MyUtil.translate("Please prepare texts with the mod2imp.exe command, e.g.:") + 
              " mod2imp.exe KJV >KJV.imp\n" + 
          MyUtil.translate("You can download necessary programs from the following site:") + 
              " http://www.crosswire.org/ftpmirror/pub/sword/utils/win32/");
        }
        else if ("111".equals(formatCode) ) {
          f.sampleArea.setText(MyUtil.translate("Sample:") +
            "\nlove" + 
              "\tszeretet");
        }
        else if ("-2".equals(formatCode) ) {  
          f.sampleArea.setText( 
            MyUtil.translate(
              "You can find such formatted text files at the following site:") + " http://www.mysword.info/download-mysword/bibles\n" + 
            "Converting from 'The Word' to MySword: http://www.mysword.info/download-mysword/migration-tools");
        }
        else if ("110".equals(formatCode) ) {
          f.sampleArea.setText(MyUtil.translate("Sample:") +
            "\n$$$Genesis 1:1" + 
            "\n<table width=\"100%\" border=\"0\"> <tr> <td><font size=\"+1\"><i>The Creation..." +
            "\n\n" + MyUtil.translate(
              "You can find such formatted text files at the following site:") + 
              " http://www.crosswire.org/sword/modules/ModDisp.jsp?modType=Bibles\n"+ 
          MyUtil.translate("Please prepare texts with the mod2imp.exe command, e.g.:") + 
              " mod2imp.exe KJV >KJV.imp\n" + 
          MyUtil.translate("You can download necessary programs from the following site:") + 
              " http://www.crosswire.org/ftpmirror/pub/sword/utils/win32/");
        }
        else if ("-3".equals(formatCode) ) {  
          f.sampleArea.setText( 
            MyUtil.translate(
              "You can find such formatted text files at the following site:") + " http://www.mysword.info/download-mysword/bibles\n" + 
            "Converting from 'The Word' to MySword: http://www.mysword.info/download-mysword/migration-tools");
        }
        else if ("301".equals(formatCode) ) {  // HTML document
          // The HTML e-book format has no sample, so the area is emptied.
          f.sampleArea.setText("");
        }
        else if ("-4".equals(formatCode) ) {  
          f.sampleArea.setText( 
            MyUtil.translate(
              "You can find such formatted text files at the following site:") + " http://www.mysword.info/download-mysword/bibles\n" + 
            "Converting from 'The Word' to MySword: http://www.mysword.info/download-mysword/migration-tools");
        }
        // Moves the caret to the start so the top of the sample is visible.
        f.sampleArea.select(0,0);
      }

      // A radio click rebuilds the format list and the advanced control visibility for the new
      // kind.
      if (ev.getSource() == this.bibleRadio) {
        this.installWindowListener();
      }
      if (ev.getSource() == this.dictionaryRadio) {
        this.installWindowListener();
      }
      if (ev.getSource() == this.commentaryRadio) {
        this.installWindowListener();
      }
      if (ev.getSource() == this.ebookRadio) {
        this.installWindowListener();
      }

    }
    catch (Throwable ex) {
      // Any failure in a handler is shown, and the dialog stays on its current card.
      MyUtil.showException(ex);
    }
  }

  // ************************************

static class ImportFileTextFieldDocumentListener implements DocumentListener {
	/**
	 * The dialog whose path field, radios and encoding combo this listener reads and updates.
	 */
	private MyImportDatabaseDialog dialog;
	
	ImportFileTextFieldDocumentListener(MyImportDatabaseDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Attribute changes do not change the path text, so they are ignored.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
	}
	@Override
	public void insertUpdate(DocumentEvent e) {
		// Insertions and removals both run the check, so typing a path runs it once per keystroke.
		syncFromFilePath();
	}
	@Override
	public void removeUpdate(DocumentEvent e) {
		syncFromFilePath();
	}

	/**
	 * Reads and unquotes the field the same way actionPerformed does. Nothing is done for an empty
	 * path.
	 */
	private void syncFromFilePath() {
		try {
			String filePath = dialog.filePathField.getText();
			if (filePath != null) {
				filePath = filePath.trim();
				// Strips one pair of surrounding quotes, e.g. "\"a b.txt\"" becomes "a b.txt". A
				// lone quote character leaves an empty path.
				if (filePath.startsWith("\"") && filePath.endsWith("\"")) {
					filePath = filePath.substring(1, Math.max(1, filePath.length() - 1));
				}
			}
			
			if (MyUtil.isEmpty(filePath)) return;
			
			// A .mybible suffix sets the radio from the part before it. setSelected fires no
			// ActionEvent, so installWindowListener is called directly; an unknown middle part
			// keeps the radio but still rebuilds the list, and the encoding check is skipped.
			if (filePath.endsWith(".mybible")) {
				if (filePath.endsWith(".bbl.mybible")) {
					dialog.bibleRadio.setSelected(true);
				} else if (filePath.endsWith(".dct.mybible")) {
					dialog.dictionaryRadio.setSelected(true);
				} else if (filePath.endsWith(".cmt.mybible")) {
					dialog.commentaryRadio.setSelected(true);
				} else if (filePath.endsWith(".bok.mybible")) {
					dialog.ebookRadio.setSelected(true);
				} 
				dialog.installWindowListener();
				return;
			}
			
			String currentCharset = (String) dialog.encodingCombo.getSelectedItem();
			
			// Text files get an encoding guess. Nothing happens when the guess is null or equals
			// the current selection, so an unchanged encoding does not ask again.
			String detectedCharset = MyUtil.detectEncoding(filePath);
			if (detectedCharset == null || detectedCharset.equals(currentCharset)) return;
			
			String message = MyUtil.translate("The character encoding of this file seems ##.");
			message = MyUtil.replaceAll(message, "##", detectedCharset);
			
			int response = MyUtil.askConfirm("", filePath + "\n\n" + message + "\n\n" + MyUtil.translate("Do you want to change the character set?"));
			// Only response 0 changes the selection, and any other answer keeps the current
			// encoding.
			if (response != 0) return;
			
			dialog.encodingCombo.setSelectedItem(detectedCharset);
		} catch (Throwable e) {
			// Errors are printed as a developer trace only, so a failed check never stops the user
			// from typing.
			MyUtil.printDeveloperTrace(e);
		}
	}
}

  // ************************************

static class ImportDb extends Thread {
	/**
	 * The dialog whose fields supply the whole import: makeDb, filePath, formatCode, fileEncoding,
	 * options, the separator fields and the radios.
	 */
	private MyImportDatabaseDialog importDialog;

	ImportDb(MyImportDatabaseDialog importDialog) {
		this.importDialog = importDialog;
	}

	@Override
	public void run() {
		// Lowest priority, so the event thread stays responsive for the Stop button and for log
		// updates.
		this.setPriority(Thread.MIN_PRIORITY);
		MyUtil.setWaitCursor((Component) MyUtil.mainWindow);
		// Reset before each run, so the check after makeDatabase reflects only this import.
		importDialog.makeDb.aborted = false;
		boolean isSuccessful = false;
		try {

			// Each separator is built by joining its open and close characters, for example "#"
			// plus "#" gives "##". Two empty fields give "".
			importDialog.makeDb.strongSeparator = importDialog.strongOpenSeparator.getText() + importDialog.strongCloseSeparator.getText();
			importDialog.makeDb.morphSeparator = importDialog.morphOpenSeparator.getText() + importDialog.morphCloseSeparator.getText();
			importDialog.makeDb.footnoteSeparator = importDialog.footnoteOpenSeparator.getText() + importDialog.footnoteCloseSeparator.getText();
			importDialog.makeDb.numericalBlockSeparator = importDialog.numericalBlockOpenSeparator.getText() + importDialog.numericalBlockCloseSeparator.getText();
			importDialog.makeDb.blockSeparator = importDialog.blockOpenSeparator.getText() + importDialog.blockCloseSeparator.getText();
		
			boolean isOK = true;
			if (importDialog.bibleRadio.isSelected()) {
				// The selected radio chooses the module kind constant passed to makeDatabase. isOK
				// starts true and keeps the method's return value.
				isOK = importDialog.makeDb.makeDatabase(MyMakeDb.BIBLE_FORMAT, importDialog.filePath, importDialog.formatCode, importDialog.fileEncoding, importDialog.options);
			} else if (importDialog.dictionaryRadio.isSelected()) {
				isOK = importDialog.makeDb.makeDatabase(MyMakeDb.DICTIONARY_FORMAT, importDialog.filePath, importDialog.formatCode, importDialog.fileEncoding, importDialog.options);
			} else if (importDialog.commentaryRadio.isSelected()) {
				isOK = importDialog.makeDb.makeDatabase(MyMakeDb.COMMENTARY_FORMAT, importDialog.filePath, importDialog.formatCode, importDialog.fileEncoding, importDialog.options);
			} else if (importDialog.ebookRadio.isSelected()) {
				// E-books always get chapter splitting at H1 and H2 and the HTML flag, whatever
				// the user chose.
				importDialog.options.put("CHAPTER_H1", "yes");
				importDialog.options.put("CHAPTER_H2", "yes");
				importDialog.options.put("IS_HTML_TEXT", "Y");

				isOK = importDialog.makeDb.makeDatabase(MyMakeDb.EBOOK_FORMAT, importDialog.filePath, importDialog.formatCode, importDialog.fileEncoding, importDialog.options);
			}
			if (isOK) isSuccessful = true;
		} catch (Throwable e) {
			// Exceptions are shown over the dialog. isSuccessful stays false, so the error message
			// below follows.
			Throwable e2 = e; MyUtil.showException(e, importDialog);
		}
		// After any outcome, inputs are re-enabled, then Import, Stop and Previous are disabled,
		// leaving only Cancel on the final card.
		MyUtil.setDefaultCursor(MyUtil.mainWindow);
		importDialog.setInputsEnabled(true);
		importDialog.importButton.setEnabled(false);
		importDialog.stopButton.setEnabled(false);
		importDialog.previousButton.setEnabled(false);
		importDialog.cancelButton.setEnabled(true);
		MyUtil.taskFinished();
		
		
		// An aborted run is reported first, before success or failure is considered.
		if (importDialog.makeDb.aborted) {
			MyUtil.showErrorDialog(MyUtil.translate("Information"), MyUtil.translate("Process was aborted by user."), importDialog);
		} else if (isSuccessful) {
			// The message names ".bbl" and is changed for the other kinds, for example a
			// dictionary import tells the user to copy the ".dic" file.
			String message = MyUtil.translate("You can start using of this database copying the \".bbl\" file into the \"databases\" directory");
			if (importDialog.bibleRadio.isSelected()) {
			} else if (importDialog.dictionaryRadio.isSelected()) {
				message = MyUtil.replaceAll(message, ".bbl", ".dic");
			} else if (importDialog.commentaryRadio.isSelected()) {
				message = MyUtil.replaceAll(message, ".bbl", ".cmt");
			} else if (importDialog.ebookRadio.isSelected()) {
				message = MyUtil.replaceAll(message, ".bbl", ".ebook");
			}
			MyUtil.showMessage(MyUtil.translate("Information"), 
				MyUtil.translate("Import finished successfully") + "\n" +
				 message, importDialog);
		} else {
			// Reached when makeDatabase returned false or threw, without an abort.
			MyUtil.showMessage(MyUtil.translate("Information"), MyUtil.translate("An error occurred while importing data."), importDialog);
		}
	}
}

}
