/*
 * Shows a modal dialog for picking an HTML file and the character encodings of input and output,
 * and converts that file into plain text written to a .txt path derived from it. Convert validates
 * the path, copies the choices into fields, disables the controls and starts a
 * MyImportHtmlDialog$ImportDb thread, which calls convertFile and re-enables the controls when
 * done. convertFile runs the Swing HTML parser with a MyImportHtmlDialog$MyHTMLParseLister, which
 * appends to the shared outputText buffer and trims it through removeTrailingLineEnd; the buffer
 * is then written out at once. main performs the same conversion in batch mode without showing the
 * dialog.
 */
package com.zalmelin.dialogs;

import com.zalmelin.db.MyCon;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyComboBox;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.uiutil.MyFileFilter;
import com.zalmelin.uiutil.MyTable;
import com.zalmelin.uiutil.MyTableModel;
import com.zalmelin.uiutil.MyTextArea;
import com.zalmelin.uiutil.MyTextField;
import com.zalmelin.util.MyUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.SortedMap;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.text.html.parser.ParserDelegator;

public final class MyImportHtmlDialog
    extends MyDialog
    implements ActionListener {

  private MyButton convertButton;
  private MyButton stopButton;
  private MyButton cancelButton;
  
  /**
   * Read by the parse listener to choose between interactive and batch text shaping; in this code
   * only main sets it to true.
   */
  boolean batchMode=false;
  
  private MyTextField filePathField;
  private MyComboBox inputEncodingBox;
  private MyComboBox outputEncodingBox;
  private MyComboBox brReplaceBox;
  private MyComboBox pTagReplaceBox;
  private MyTextArea messageArea;
  private MyTable resultTable = null;
  private JScrollPane tableScrollPane;

  private MyButton browseButton;
  private JFileChooser fileChooser = null;
  private String browseCommand = "PATH";
  /**
   * Set by actionPerformed or main before convertFile runs and read by it on the worker thread;
   * convertFile fills outputPath itself.
   */
  private String inputPath,outputPath;
  /**
   * A value of "DEF" means the platform default charset; anything else is used as a charset name.
   */
  private String inputCharset,outputCharset;
  
  /**
   * Opened and closed within each convertFile call; closing outputWriter also closes this stream
   * underneath it.
   */
  private FileOutputStream outputStream=null;
  private BufferedWriter outputWriter=null;
  
  /**
   * Created fresh by convertFile before parsing; the parse listener appends to it and
   * removeTrailingLineEnd shortens it, so it must exist before either runs.
   */
  StringBuilder outputText;
  
// -------------------------------------------------------------------------
  public MyImportHtmlDialog() {

    super(AppUtil.mainFrame, MyUtil.translate("Preparing of html file importing"), true);

    Container tab1Content = this.getContentPane();

    GridBagConstraints g;

    this.filePathField = new MyTextField(40);
    // A relative default path; Convert passes the field text through normalizePath before checking
    // that it exists.
    this.filePathField.setText("test1.html");
    this.browseButton = new MyButton("..");
    this.browseButton.setActionCommand(this.browseCommand);
    this.browseButton.addActionListener(this);
    Dimension btSize=new Dimension(21,21);
    this.browseButton.setPreferredSize(btSize);
    this.browseButton.setMaximumSize(btSize);
    this.browseButton.setMinimumSize(btSize);

    this.inputEncodingBox = new MyComboBox();
    this.inputEncodingBox.setEditable(false);
    // The list holds a Default entry, the common Unicode and ISO entries, two DOS code pages and
    // then the description string of every charset the JVM reports.
    this.inputEncodingBox.addPair("DEF",MyUtil.translate("Default"));
    this.inputEncodingBox.addPair("UTF-8","UTF-8  "+MyUtil.translate("Unicode"));
    this.inputEncodingBox.addPair("UTF-16","UTF-16  "+MyUtil.translate("Unicode"));
    this.inputEncodingBox.addPair("ISO-8859-1","ISO-8859-1");
    this.inputEncodingBox.addPair("ISO-8859-2","ISO-8859-2");
    this.inputEncodingBox.addItem("Cp850");
    this.inputEncodingBox.addItem("Cp852");
    SortedMap set = Charset.availableCharsets();
    Iterator it = set.keySet().iterator();
    while (it.hasNext()) {
      String code = (String) it.next();
      String description = set.get(code).toString();
      this.inputEncodingBox.addItem(description);
    }
    // Index 0 is the Default entry, so input is read with the platform charset unless changed.
    this.inputEncodingBox.setSelectedIndex(0);
 
    this.outputEncodingBox = new MyComboBox();
    this.outputEncodingBox.setEditable(false);
    this.outputEncodingBox.addPair("DEF",MyUtil.translate("Default"));
    this.outputEncodingBox.addPair("UTF-8","UTF-8  "+MyUtil.translate("Unicode"));
    this.outputEncodingBox.addPair("UTF-16","UTF-16  "+MyUtil.translate("Unicode"));
    this.outputEncodingBox.addPair("ISO-8859-1","ISO-8859-1");
    this.outputEncodingBox.addPair("ISO-8859-2","ISO-8859-2");
    this.outputEncodingBox.addItem("Cp850");
    this.outputEncodingBox.addItem("Cp852");
    it=set.keySet().iterator();
    while (it.hasNext()) {
      String code = (String) it.next();
      String description = set.get(code).toString();
      this.outputEncodingBox.addItem(description);
    }
    // Index 2 is the third entry added, the UTF-16 pair, which becomes the default output
    // encoding.
    this.outputEncodingBox.setSelectedIndex(2);
 
    this.messageArea=new MyTextArea(3,20);
    this.messageArea.setEditable(false);
    this.messageArea.setBackground((Color) (UIManager.getDefaults().get("TextField.inactiveBackground")));
    JScrollPane messageScrollPane = new JScrollPane(this.messageArea);
    
    this.messageArea.setText(MyUtil.translate("Messages")+":");
    
    this.brReplaceBox = new MyComboBox();
    this.brReplaceBox.setEditable(false);
    this.brReplaceBox.addPair("",MyUtil.translate("Don't replace"));
    this.brReplaceBox.addPair(MyUtil.endOfLine(),MyUtil.translate("End of line"));
    this.brReplaceBox.setSelectedIndex(1);

    this.pTagReplaceBox = new MyComboBox();
    this.pTagReplaceBox.setEditable(false);
    this.pTagReplaceBox.addPair("",MyUtil.translate("Don't replace"));
    this.pTagReplaceBox.addPair(MyUtil.endOfLine(),MyUtil.translate("End of line"));
    this.pTagReplaceBox.setSelectedIndex(1);

    MyTableModel resultTableModel = new MyTableModel();
    this.resultTable = new MyTable(resultTableModel, true,false);
    this.resultTable.initEditors(false);
    this.resultTable.enableNullColor(true);
    this.tableScrollPane = new JScrollPane(this.resultTable);

    try {
      // Loaded with a null connection; a failure is only reported and construction continues,
      // after which two string columns and one sample row are added directly to the data store.
      resultTableModel.loadTable((MyCon)null);
    } catch (Throwable e) {
      MyUtil.showException(e);
    }
    resultTableModel.editable=true;
    
    this.resultTable.tableModel.dataStore.addColumn(MyUtil.translate("Clause"),"CLAUSE",String.class,12,15);
    this.resultTable.tableModel.dataStore.addColumn(MyUtil.translate("Expression for new value"),"EXPRESSION",String.class,12,30);
    this.resultTable.tableModel.fireTableChanged(null);
    this.resultTable.resizeColumns();
    this.resultTable.setVisibleRows(5);
    int i=this.resultTable.tableModel.dataStore.insertRow();
    this.resultTable.tableModel.dataStore.setValue("xxxx", i,"CLAUSE");
    this.resultTable.tableModel.dataStore.setValue("'#'+_TEXT_VALUE_+'#'", i,"EXPRESSION");
   
    
    this.convertButton = new MyButton(MyUtil.translate("Convert"), SpecUtil.getOkIcon());
    this.stopButton = new MyButton(MyUtil.translate("Stop"), SpecUtil.getStopIcon());
    this.stopButton.setEnabled(false);
    this.cancelButton = new MyButton(MyUtil.translate("Cancel"), SpecUtil.getCancelIcon());

    // All three buttons get the widest preferred width and the convert button's height, so they
    // line up at one size in the flow panel.
    int width = this.convertButton.getPreferredSize().width;
    if (width < this.stopButton.getPreferredSize().width) width = this.stopButton.getPreferredSize().width;
    if (width < this.cancelButton.getPreferredSize().width) width = this.cancelButton.getPreferredSize().width;
    Dimension buttonSize = new Dimension(
        width, this.convertButton.getPreferredSize().height
        );
    this.convertButton.setPreferredSize(buttonSize);
    this.convertButton.setMaximumSize(buttonSize);
    this.convertButton.setMinimumSize(buttonSize);
    this.stopButton.setPreferredSize(buttonSize);
    this.stopButton.setMaximumSize(buttonSize);
    this.stopButton.setMinimumSize(buttonSize);
    this.cancelButton.setPreferredSize(buttonSize);
    this.cancelButton.setMaximumSize(buttonSize);
    this.cancelButton.setMinimumSize(buttonSize);

    this.convertButton.addActionListener(this);
    this.stopButton.addActionListener(this);
    this.cancelButton.addActionListener(this);

    JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
    // isOkButtonFirst decides whether Convert goes before or after Stop and Cancel.
    if (MyUtil.isOkButtonFirst()) {
       buttonPane.add(this.convertButton);
    }
    buttonPane.add(this.stopButton);
    buttonPane.add(this.cancelButton);
    if (! MyUtil.isOkButtonFirst()) {
       buttonPane.add(this.convertButton);
    }

    g = new GridBagConstraints();
    JPanel lowerPanel = new JPanel(new GridBagLayout());
    MyUtil.setDefaultConstraints(g);

    // Rows 5, 6, 7, 15, 16, 17, 19 and 20 leave gaps, but GridBagLayout gives empty rows no
    // height, so the spacing comes only from the insets.
    g.gridy = 5; g.gridx =0; g.weightx = 0.0; g.weighty = 0.0; g.insets = new Insets(15, 15, 0, 0);
    g.anchor = GridBagConstraints.EAST;
    lowerPanel.add(new JLabel(MyUtil.translate("File path:")), g);
    g.anchor = GridBagConstraints.WEST;

    g.gridy = 5; g.gridx =1; g.weightx = 1.0; g.weighty = 0.0; g.insets = new Insets(15, 5, 0, 5);
    g.fill=GridBagConstraints.HORIZONTAL;
    lowerPanel.add(this.filePathField, g);
    g.fill=GridBagConstraints.NONE;

    g.gridy = 5; g.gridx =2; g.weightx = 0.0; g.weighty = 0.0; g.insets = new Insets(15, 0, 0, 15);
    lowerPanel.add(this.browseButton, g);

    g.gridy = 6; g.gridx =0; g.weightx = 0.0; g.weighty = 0.0; g.insets = new Insets(0, 15, 0, 0);
    g.anchor = GridBagConstraints.EAST;
    lowerPanel.add(new JLabel(MyUtil.translate("Character encoding of the input file:")), g);
    g.anchor = GridBagConstraints.WEST;

    g.gridy = 6; g.gridx =1; g.weightx = 1.0; g.weighty = 0.0; g.insets = new Insets(0, 5, 0, 0);
    lowerPanel.add(this.inputEncodingBox, g);

    g.gridy = 7; g.gridx =0; g.weightx = 0.0; g.weighty = 0.0; g.insets = new Insets(0, 15, 0, 0);
    g.anchor = GridBagConstraints.EAST;
    lowerPanel.add(new JLabel(MyUtil.translate("Character encoding of the input file:")), g);
    g.anchor = GridBagConstraints.WEST;

    g.gridy = 7; g.gridx =1; g.weightx = 1.0; g.weighty = 0.0; g.insets = new Insets(0, 5, 0, 0);
    lowerPanel.add(this.outputEncodingBox, g);

    g.gridy = 15; g.gridx =0; g.weightx = 0.0; g.weighty = 0.0; g.insets = new Insets(0, 15, 0, 0);
    g.anchor = GridBagConstraints.EAST;
    // The literal tag text labels the combo box offering a replacement for that tag.
    lowerPanel.add(new JLabel("<br>"), g);
    g.anchor = GridBagConstraints.WEST;

    g.gridy = 15; g.gridx =1; g.weightx = 1.0; g.weighty = 0.0; g.insets = new Insets(0, 5, 0, 0);
    lowerPanel.add(this.brReplaceBox, g);

    g.gridy = 16; g.gridx =0; g.weightx = 0.0; g.weighty = 0.0; g.insets = new Insets(0, 15, 0, 0);
    g.anchor = GridBagConstraints.EAST;
    lowerPanel.add(new JLabel("</p>"), g);
    g.anchor = GridBagConstraints.WEST;

    g.gridy = 16; g.gridx =1; g.weightx = 1.0; g.weighty = 0.0; g.insets = new Insets(0, 5, 0, 0);
    lowerPanel.add(this.pTagReplaceBox, g);

    g.gridy = 17; g.gridx = 0; g.weightx = 0.0; g.weighty = 0.0;
    g.gridwidth=2;
    g.insets = new Insets(5, 15, 0, 0);
    g.anchor = GridBagConstraints.EAST;
    g.fill=GridBagConstraints.HORIZONTAL;
    // The table and message area span both columns and stretch horizontally; the button row below
    // spans every remaining column.
    lowerPanel.add(this.tableScrollPane, g);
    g.fill=GridBagConstraints.NONE;
    g.anchor = GridBagConstraints.WEST;
    g.gridwidth=1;

    g.gridy = 19; g.gridx = 0; g.weightx = 0.0; g.weighty = 0.0; g.gridwidth=2; g.insets = new Insets(5, 15, 0, 0);
    g.anchor = GridBagConstraints.EAST;
    g.fill=GridBagConstraints.HORIZONTAL;
    lowerPanel.add(messageScrollPane, g);
    g.fill=GridBagConstraints.NONE;
    g.anchor = GridBagConstraints.WEST;
    g.gridwidth=1;

    g.gridy = 20; g.gridx = 0; g.weighty = 0.0;
    g.anchor = GridBagConstraints.CENTER;
    g.insets = new Insets(15, 20, 5, 20);
    g.gridwidth=GridBagConstraints.REMAINDER;
    g.fill=GridBagConstraints.HORIZONTAL;
    lowerPanel.add(buttonPane, g);
    g.fill=GridBagConstraints.NONE;
    g.gridwidth=1;
    g.anchor = GridBagConstraints.WEST;
    tab1Content.add("Center", lowerPanel);

    // Packing first gives the natural size, which fitWindow may then adjust before the dialog is
    // centred on the main frame.
    this.pack();
    MyUtil.fitWindow(this);
    this.setLocationRelativeTo(AppUtil.mainFrame);
  }

  /**
   * Toggles the inputs, Convert and Cancel together and Stop the opposite way, so Stop is enabled
   * only while a conversion is running.
   */
  public final void setControlsEnabled(boolean enabled) {
    this.convertButton.setEnabled(enabled);
    this.stopButton.setEnabled(! enabled);
    this.cancelButton.setEnabled(enabled);

    this.filePathField.setEnabled(enabled);
    this.inputEncodingBox.setEnabled(enabled);
    this.outputEncodingBox.setEnabled(enabled);
    this.browseButton.setEnabled(enabled);

    this.resultTable.setEnabled(enabled);

  }
  
  /**
   * Errors are reported through showException rather than thrown, and the result is true in every
   * case.
   */
  public final boolean convertFile() {
    
    // The output path is the input path passed through removeExtension plus ".txt", or the whole
    // input path plus ".txt" when that would name the input itself. An existing file of that name
    // is overwritten.
    outputPath=MyUtil.stripExtension(inputPath)+".txt";
    if (outputPath.equalsIgnoreCase(inputPath)) {
      outputPath=inputPath+".txt";
    }
    FileInputStream inputStream = null;
    
    try {
      // The output is opened before the input, and "DEF" chooses the platform default charset for
      // either stream; an unsupported name throws and lands in the outer catch.
      outputStream = new FileOutputStream(outputPath);
      if ("DEF".equals(outputCharset)) {
        outputWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
      } else {
        outputWriter = new BufferedWriter(new OutputStreamWriter(outputStream, outputCharset));
      }

      inputStream = new FileInputStream(inputPath);
      BufferedReader inputReader;

      if ("DEF".equals(inputCharset)) {
        inputReader = new BufferedReader(new InputStreamReader(inputStream));
      } else {
        inputReader = new BufferedReader(new InputStreamReader(inputStream, inputCharset));
      }

      // The buffer is replaced on each run, so text from an earlier conversion is not carried
      // over.
      this.outputText=new StringBuilder(5000);

      ParserDelegator parser = new ParserDelegator();

      // The third argument true makes the parser ignore charset declarations inside the HTML, so a
      // META charset neither stops the parse nor overrides the reader's encoding; the listener's
      // callbacks run on this thread during the call.
      parser.parse (inputReader, new MyImportHtmlDialog$MyHTMLParseLister(this), true);
      inputReader.close();
  
  
      String text=this.outputText.toString();

      // A write failure is reported on its own, and the streams are still closed below.
      try {
        outputWriter.write(text, 0, text.length());
      } catch (Throwable e) {
        MyUtil.showException(e);
      }
    } catch (Throwable e) {
      MyUtil.showException(e);
    }
    // Each close has its own try so that a failure closing the writer does not leave the input
    // stream open; closing the writer flushes the buffered text to the file.
    try {
      if (outputWriter != null) outputWriter.close();
    } catch (Throwable e) {
      MyUtil.showException(e);
    }
    try {
      if (inputStream != null) inputStream.close();
    } catch (Throwable e) {
      MyUtil.showException(e);
    }

    return true;
  }

  /**
   * Strips line-end sequences from the end of the buffer, one per pass, until none is left: a
   * buffer ending in text plus two line ends keeps only the text. An empty buffer is left as is.
   */
  public final void removeTrailingLineEnd() {
    boolean found;
    do {
      found=false;
      if (this.outputText.toString().endsWith(MyUtil.endOfLine())) {
        this.outputText.setLength(this.outputText.length()-MyUtil.endOfLine().length());
        found=true;
      }
    } while (found);

  }

  @Override
  public final void actionPerformed(ActionEvent e) {

    try {

      // Convert checks the path for emptiness and, after normalizing, for existence; either error
      // returns here before any control is disabled.
      if (e.getSource() == convertButton) {


          this.inputPath=this.filePathField.getText();

          if ((this.inputPath == null) || ("".equals(this.inputPath))) {
            MyUtil.showErrorDialog("", MyUtil.translate("Please fill in the file path."));
            return;
          }
          this.inputPath=MyDbUtil.normalizePath(this.inputPath);

          File file = new File(this.inputPath);
          if (! file.exists()) {
            MyUtil.showErrorDialog("", MyUtil.translate("This path doesn't exist.")+" "+this.inputPath);
            return;
          }

          
          // The selected items are stored as the charset values that convertFile reads.
          this.inputCharset=(String)this.inputEncodingBox.getSelectedItem();
          this.outputCharset=(String)this.outputEncodingBox.getSelectedItem();
          
          // Controls are disabled before the worker starts, and the worker re-enables them when
          // conversion ends; the fields set above are what it reads.
          this.setControlsEnabled(false);
          MyImportHtmlDialog$ImportDb dbListener = new MyImportHtmlDialog$ImportDb(this);

          dbListener.start();
      }


      if (e.getSource() == cancelButton) {
        this.setVisible(false);
      }

      // Browse is matched by action command rather than by source; the chooser is created once and
      // reused, keeping its HTML filter.
      if (e.getActionCommand().equals(this.browseCommand)) {

	if (this.fileChooser == null) {
          this.fileChooser = new
              JFileChooser(MyUtil.getDefaultDirectoryPath());

            MyFileFilter f1 = new
                  MyFileFilter(
                  "html",
                  "HTML " + MyUtil.translate("files"));
	  this.fileChooser.setFileFilter(f1);
	}
        // An empty field falls back to the default directory and then to directoryOf the current
        // directory's absolute path; a file path also works, because JFileChooser starts from a
        // file's parent directory when given a non-directory.
        String text=this.filePathField.getText();
        if ("".equals(text)) {
          text=MyUtil.getDefaultDirectoryPath();
          if ((text == null) || ("".equals(text))) {
            text=MyUtil.directoryOf(new File(".").getAbsolutePath());
          }
        }
        fileChooser.setCurrentDirectory(new File(text));
        // Show data file dialog
	int returnvalue = this.fileChooser.showOpenDialog(this);
	if (returnvalue == JFileChooser.APPROVE_OPTION) {
	  File fil = this.fileChooser.getSelectedFile();
          String filePath=fil.getAbsolutePath();
          String extension=MyUtil.extension(filePath);
        	// A name typed without an extension gets ".html" appended. The file need not exist yet,
        	// since Convert checks existence itself.
        	if (extension == null) {
            filePath+=".html";
  	  	fil = new File(filePath);
        	}
          filePath=fil.getPath();
	  this.filePathField.setText(filePath);
        }
      }
    } catch (Throwable ex) {
      MyUtil.showException(ex);
    }
  }
  
  /**
   * Converts a fixed file in batch mode with default-charset input and UTF-16 output; the dialog
   * is constructed for its fields but never shown.
   */
  public static void main(String[] args) {
    MyImportHtmlDialog dialog=new MyImportHtmlDialog();
    dialog.inputPath="zsidolevel_labjegy.html";
    dialog.batchMode=true;
    dialog.inputPath=MyDbUtil.normalizePath(dialog.inputPath);
    dialog.inputCharset="DEF";
    dialog.outputCharset="UTF-16";
    
    dialog.convertFile();
    System.exit(0);
  }
  
}
