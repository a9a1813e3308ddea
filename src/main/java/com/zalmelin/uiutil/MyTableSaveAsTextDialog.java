package com.zalmelin.uiutil;

import com.zalmelin.db.MyCon;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.SortedMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * A dialog for saving the shown result as a text file.
 */
public final class MyTableSaveAsTextDialog
    extends MyDialog
    implements ActionListener{

	/**
	 * This is set only at the very end of the constructor, so it is true once every control exists
	 * and the dialog has been packed and fitted.
	 */
	public boolean initialized = false;
	
	/**
	 * The content pane of the dialog.
	 */
	private Container contentPane;
	
	/**
	 * Main panel of the dialog.
	 */
	private JPanel mainPanel;
	
	/**
	 * Button for executing the operation.
	 */
	private MyButton saveButton;
	
	/**
	 * Button to terminate the operation.
	 */
	private MyButton stopButton;
	
	/**
	 * Button for closing the dialog.
	 */
	private MyButton cancelButton;
	
	/**
	 * The field for the start row of the range.
	 */
	private MyTextField rowFromField;
	
	/**
	 * The field for the end row of the range.
	 */
	private MyTextField rowToField;
	
	/**
	 * The field for the start column of the range.
	 */
	private MyTextField columnFromField;
	
	/**
	 * The field for the end column of the range.
	 */
	private MyTextField columnToField;
	/**
	 * The table containing the result from an SQL table.
	 */
	private MyTable table;
	
	/**
	 * The number of saved rows so far.
	 */
	private int savedRowCount = 0;
	
	/**
	 * The connection.
	 */
	private MyCon connection;
	
	/**
	 * Label for displaying the number of saved rows so far.
	 */
	JLabel savedLabel; 
	
	/**
	 * Label for displaying the elapsed time so far.
	 */
	private JLabel timeLabel;
	/**
	 * <tt>true</tt> if the work has been aborted.
	 */
	volatile boolean aborted = false;  

	/**
	 * The radio button for setting the destination of the save to be the
	 * clipboard. 
	 */
	private MyRadioButton clipboardRadio;
	
	/**
	 * The radio button for setting the destination of the save to be a file.
	 */
	private MyRadioButton fileRadio;
	
	/**
	 * The field for the name of the file to be saved.
	 */
	private MyTextField fileNameField;

	/**
	 * The writer to use in order to write the lines of the save.
	 */
	BufferedWriter writer;  

	/**
	 * The Browse button for selecting directory and file for the file to be 
	 * saved.
	 */
	private MyButton browseButton;
	/**
	 * The File Chooser object for selecting the file to be saved.
	 */
	private JFileChooser fileChooser = null;

	/**
	 * Identifier of the command for browsing for the file to be opened.
	 */
	private String browseCommand = "PATH";
	

	/**
	 * The combo sox for selecting the character encoding of the output.
	 */
	private MyComboBox encodingCombo;
	
	/**
	 * The radio button for setting the export type to be comma-separated 
	 * values.
	 */
	private MyRadioButton csvRadio;

	/**
	 * The radio button for setting the export type to be fixed-length.
	 */
	private MyRadioButton fixedLengthRadio;

	/**
	 * The radio button for setting the export type to be html table.
	 */
	private MyRadioButton htmlRadio;

	/**
	 * The radio button for setting the export type to be SQL compatible 
	 * values.
	 */
	private MyRadioButton sqlRadio;

	/**
	 * The radio button for setting the export type to be simple values.
	 */
	private MyRadioButton valuesRadio;

	/**
	 * The radio button for separating the values in the same row with comma.
	 */
	private MyRadioButton columnCommaRadio;

	/**
	 * The radio button for separating the values in the same row with 
	 * semicolon.
	 */
	private MyRadioButton columnSemicolonRadio;

	/**
	 * The radio button for separating the values in the same row by a tab
	 * character.
	 */
	private MyRadioButton columnTabRadio;

	/**
	 * The radio button for not separating the values in the same row at all. 
	 */
	private MyRadioButton columnNothingRadio;

	/**
	 * The radio button for separating the values in the same row with the 
	 * specified value.
	 */
	private MyRadioButton columnOtherRadio;

	/**
	 * The radio button for separating the rows by an end-of-line.
	 */
	private MyRadioButton rowEolRadio;

	/**
	 * The radio button for separating the rows by a tab character. 
	 */
	private MyRadioButton rowTabRadio;

	/**
	 * The radio button for not separating the rows at all.
	 */
	private MyRadioButton rowNothingRadio;

	/**
	 * The radio button for separating the rows by the specified value.
	 */
	private MyRadioButton rowOtherRadio;

	/**
	 * The check box for indicating whether the table header shall be saved also.
	 */
	private MyCheckBox headerCheckBox;

	/**
	 * The field for inputing the specified column separator.
	 */
	private MyTextField columnSeparatorField;

	/**
	 * The field for inputing the specified row separator.
	 */
	private MyTextField rowSeparatorField;

	/**
	 * Flag indicating whether comma-separated values have been selected. 
	 */
	private boolean csvSelected;
  
  /**
   * Flag indicating whether the values shall be fixed-length aligned. 
   */
  private boolean fixedLengthSelected;
  
	/**
	 * Flag indicating whether HTML output shall be saved. 
	 */
	private boolean htmlSelected;

	/**
	 * Flag indicating whether plain values shall be saved.
	 */
	private boolean valuesSelected;

	/**
	 * Flag indicating whether SQL version of the values shall be saved.
	 */
	private boolean sqlSelected;

	/**
	 * Flag indicating whether the header shall be saved.
	 */
  private boolean headerSelected;
  
	/**
	 * The column separator. 
	 */
	private String columnSeparator = "";
  
  /**
	 * Creates a new dialog for saving the shown result as a text file.
	 *
   * @param parentFrame the parent frame for this dialog
	 * @param parentTable the parent table
	 */
	public MyTableSaveAsTextDialog( Frame parentFrame, MyTable parentTable ){
		super(
			JOptionPane.getFrameForComponent(parentFrame), 
			"", 
			true );
	
		//Save the table.
		this.table = parentTable;
		
		// In the shown code the connection is used only to unquote the table name for the default
		// file name.
		this.connection = table.tableModel.dataStore.connection;
		
		//Get the content pane of the dialog.
		contentPane = this.getContentPane();

    // Each panel is built in its own block so its helper variables stay local. The panel variables
    // are declared outside because the main panel assembles them at the end.
    JPanel rangePanel;
    
    {	//Range

      //-------------------------------------------------------------------//
      //rows
      //-------------------------------------------------------------------//
      //from .. to
      //-------------------------------------------------------------------//

      //Create the panel.
      int flowFieldGap = 2;
      rangePanel =
          new JPanel( new FlowLayout( FlowLayout.LEFT, 5, flowFieldGap));

      //Add the "Rows" text label.
      JLabel rowsLabel =
          new JLabel( MyUtil.translate( "Rows" ) + ":" );
      rangePanel.add( rowsLabel);

      //Add the "From" text field.
      //From
      this.rowFromField = new MyTextField( 3 );
      // The range fields are 1-based as the user sees them; save() subtracts one to get model
      // indexes.
      this.rowFromField.setText( "1" );
      rangePanel.add( this.rowFromField);
      
      //Add the hyphen label.
      rangePanel.add( new JLabel( "-" ) );

      //To
      int rowCount = this.table.getRowCount();
      this.rowToField = new MyTextField( 6 );
      // The end fields start at the full row and column counts, so an untouched range exports the
      // whole table.
      this.rowToField.setText( MyUtil.intToString( rowCount ) );
      rangePanel.add( this.rowToField);

			//Add a spacer label.
			rangePanel.add( new JLabel( "   " ));
			
      //-------------------------------------------------------------------//
      //columns
      //-------------------------------------------------------------------//
      //from .. to
      //-------------------------------------------------------------------//

      //Add the "Columns" text label.
      JLabel columnsLabel =
          new JLabel( MyUtil.translate( "Columns" ) + ":" );
      rangePanel.add( columnsLabel);

      //Add the "From" text field.
      //From
      this.columnFromField = new MyTextField( 3 );
      this.columnFromField.setText( "1" );
      rangePanel.add( this.columnFromField);
      
      //Add the hyphen label.
      rangePanel.add( new JLabel( "-" ) );

      //To
      int columnCount = this.table.getColumnCount();
      this.columnToField = new MyTextField( 6 );
      // Same default for the columns: the last column, so all columns are exported.
      this.columnToField.setText( MyUtil.intToString( columnCount ) );
      rangePanel.add( this.columnToField);

		//Display a border around this panel.
		rangePanel.setBorder( 
			new TitledBorder( MyUtil.translate( "Filter" ) ));
    }   //Range
    
    //The constraints shared by the option panels.
    GridBagConstraints c;

    JPanel operationPanel;
		{
			//Operation
			
			//-----------------------------------------------------------------//
			//operation
			//-----------------------------------------------------------------//
			
			this.clipboardRadio = 
				new MyRadioButton( 
					MyUtil.translate( "Copy to clipboard" ), true );

			this.fileRadio = 
				new MyRadioButton( 
					MyUtil.translate( "Save to file" ), false );

			//Create the file name field.
			this.fileNameField = new MyTextField( 13 );
			this.fileNameField.setEnabled( true );
			this.fileNameField.setText( "" );
			// The default file name is the unquoted table name plus ".txt". Without a table name
			// the field stays empty, and the file destination is refused until a name is entered.
			if( table.tableModel.dataStore.getTableName()!=null &&
				!"".equals( table.tableModel.dataStore.getTableName())){
				this.fileNameField.setText(
				connection.unquoteIdentifier( table.tableModel.dataStore.getTableName())+
					".txt");
			}
		
			this.browseButton =new MyButton( ".." );
			this.browseButton.setEnabled( true );
			this.browseButton.setActionCommand( browseCommand );
		
			// The last destination is restored from the settings. An empty or unknown value leaves
			// the clipboard, the constructor default, selected.
			String sSaveTextOperation =
				MyUtil.mainWindow.getProperties().getString( 
				  "SAVETEXT_OPERATION", "" );
			if( sSaveTextOperation.equals( "CLIPBOARD" ) ){
				this.clipboardRadio.setSelected( true );
			}
			else if( sSaveTextOperation.equals( "FILE" ) ){
				this.fileRadio.setSelected( true );
			}
			
			//Add the action listeners of the radio buttons.
			this.clipboardRadio.addActionListener( this );
			this.fileRadio.addActionListener( this );

			this.browseButton.addActionListener( this );
			
			//Set the preferred size for the browse button.
			Dimension browseButtonsize = new Dimension( 21, 21 );
			this.browseButton.setPreferredSize( browseButtonsize );      
			this.browseButton.setMaximumSize( browseButtonsize );      
			this.browseButton.setMinimumSize( browseButtonsize );      
			       
			
			//Set the button group.
			ButtonGroup operationButtonGroup = new ButtonGroup();
			operationButtonGroup.add( this.clipboardRadio );
			operationButtonGroup.add( this.fileRadio );

			//-----------------------------------------------------------------//
			//encoding
			//-----------------------------------------------------------------//
		
			this.encodingCombo = new MyComboBox();
			this.encodingCombo.setEditable( false );
			// "DEF" is the key save() checks to use the platform default encoding. Every other
			// entry is passed to OutputStreamWriter as a charset name.
			this.encodingCombo.addPair( "DEF", MyUtil.translate( "Default" ) );
			this.encodingCombo.addPair(
				"UTF-16", "UTF-16  " + MyUtil.translate( "Unicode" )); 
			this.encodingCombo.addPair(
				"UTF-8", "UTF-8  " + MyUtil.translate( "Unicode" )); 
			this.encodingCombo.addItem( "Cp850" );
			this.encodingCombo.addItem( "Cp852" );
		

			// availableCharsets() is sorted by canonical name, so the charsets after the fixed
			// entries appear alphabetically.
			SortedMap supportedCharsetsMap = Charset.availableCharsets();			
			Iterator it = supportedCharsetsMap.keySet().iterator();
			while( it.hasNext() ){
				Object charsetKey = it.next();
				String charsetName = 
					supportedCharsetsMap.get( charsetKey ).toString();
				this.encodingCombo.addItem( charsetName );
			}
			// Index 0 is the "DEF" entry, so the platform default encoding is preselected.
			this.encodingCombo.setSelectedIndex( 0 );
			try{
				// A short prototype sets the combo width so long charset names do not stretch the
				// operation panel. NoSuchMethodError is caught so a runtime without this method
				// only logs it.
				this.encodingCombo.setPrototypeDisplayValue(
					MyUtil.repeatString( "A", 6 ));
			}
			catch( NoSuchMethodError ex ){
				MyUtil.logError( ex );
			}
	
			//-----------------------------------------------------------------//
			//operation panel
			//-----------------------------------------------------------------//
			
			//Create the GridBagConstraints.
			c = new GridBagConstraints();
	
			//Create the operation panel.
			operationPanel = new JPanel( new GridBagLayout() );
			
			// One constraints object is shared by all panels, so each panel resets it first. Any
			// field not set again carries over from the previous add.
			MyUtil.setDefaultConstraints( c );
			c.weighty = 0.0;
	
			//Add the clipboard radio button to the panel.
			c.gridy = 0;
			c.gridx = 1;
			c.weightx = 0.0;
			c.insets = new Insets( 0, 0, 0, 10 );
			operationPanel.add( this.clipboardRadio, c );
		
			//Add the file radio button to the panel.
			c.gridy = 0;
			c.gridx = 3;
			c.weightx = 0.0;
			c.insets = new Insets( 0, 0, 0, 3 );
			operationPanel.add( this.fileRadio, c );
		
			//Add the file name field to the panel.
			c.gridy = 0;
			c.gridx = 4;
			// Only the file name field (weight 1.0) and the encoding combo (weight 0.3) take extra
			// width in this row.
			c.weightx = 1.0;
			c.insets = new Insets( 0, 0, 0, 3 );
			c.fill = GridBagConstraints.HORIZONTAL;
			operationPanel.add( fileNameField, c );
	
			//Add the file ..button to the panel.
			c.fill = GridBagConstraints.NONE;
			c.gridy = 0;
			c.gridx = 5;
			c.weightx = 0.0;
			c.insets = new Insets( 0, 0, 0, 10 );
			operationPanel.add( browseButton, c );
			
			//Add the encoding label to the panel.
			c.gridy = 0;
			c.gridx = 6;
			c.weightx = 0.0;
			c.insets = new Insets( 0, 10, 0, 0 );
			c.anchor = GridBagConstraints.EAST;
			operationPanel.add(
				new JLabel( MyUtil.translate( "Char.encoding:" ) ), c);
	
			//Add the encoding combo box to the panel.
			c.anchor = GridBagConstraints.WEST;
			c.gridy = 0;
			c.gridx = 7;
			c.weightx = 0.3;
			c.insets = new Insets( 0, 3, 0, 10 );
			c.fill = GridBagConstraints.HORIZONTAL;
			operationPanel.add( encodingCombo, c );
	
			// Fill is reset so later uses of c do not inherit HORIZONTAL.
			c.fill = GridBagConstraints.NONE;
			
			//-----------------------------------------------------------------//
			//End of the operation panel
			//-----------------------------------------------------------------//
		
			//Create a border around the operation panel.
			operationPanel.setBorder( 
				new TitledBorder( MyUtil.translate( "Operation" )));
		}	//Operation

		JPanel typePanel;
		{	//Type
	
			//-----------------------------------------------------------------//
			//type
			//-----------------------------------------------------------------//		
			//Values
			//SQL values
			//CSV
			//Fixed length
			//HTML
			//Header
			//-----------------------------------------------------------------//	

			this.valuesRadio= 
				new MyRadioButton( 
					MyUtil.translate( "Values" ), true );

			this.sqlRadio = 
				new MyRadioButton( 
					MyUtil.translate( "SQL values" ), false );

			this.csvRadio = 
				new MyRadioButton( 
					MyUtil.translate( "CSV" ), false );

			this.fixedLengthRadio = 
				new MyRadioButton( 
					MyUtil.translate( "Fixed length" ), false );

			this.htmlRadio = 
				new MyRadioButton( 
					MyUtil.translate( "HTML" ), false );

			//Set the button group.
			ButtonGroup typeButtonGroup = new ButtonGroup();
			typeButtonGroup.add( this.valuesRadio );
			typeButtonGroup.add( this.sqlRadio );
			typeButtonGroup.add( this.csvRadio );
			typeButtonGroup.add( this.fixedLengthRadio );
			typeButtonGroup.add( this.htmlRadio );
			
			// The last export type is restored. An empty or unknown value keeps "Values" selected.
			String sSaveTextType =
				MyUtil.mainWindow.getProperties().getString( 
				  "SAVETEXT_TYPE", "" );
			if( sSaveTextType.equals( "VALUES" ) ){
				this.valuesRadio.setSelected( true );
			}
			else if( sSaveTextType.equals( "SQL" ) ){
				this.sqlRadio.setSelected( true );
			}
			else if( sSaveTextType.equals( "CSV" ) ){
				this.csvRadio.setSelected( true );
			}
			else if( sSaveTextType.equals( "FIXED" ) ){
				this.fixedLengthRadio.setSelected( true );
			}
			else if( sSaveTextType.equals( "HTML" ) ){
				this.htmlRadio.setSelected( true );
			}

			//Add the action listeners of the radio buttons.
			this.valuesRadio.addActionListener( this );
			this.sqlRadio.addActionListener( this );
			this.csvRadio.addActionListener( this );
			this.fixedLengthRadio.addActionListener( this );
			this.htmlRadio.addActionListener( this );

			this.headerCheckBox = new 
				MyCheckBox( MyUtil.translate( "Header" ) );
			
			this.headerCheckBox.addActionListener( this );

	
			//Create the type panel.
			typePanel = new JPanel( new GridBagLayout() );

			//-------------------------------------------------------------------//
			//typePanel
			//-------------------------------------------------------------------//

			MyUtil.setDefaultConstraints( c );
			c.weighty = 0.5;
			c.weightx = 0.5;

			//-------------------------------------------------------------------//
			//type panel
			//-------------------------------------------------------------------//

			//Values
			c.weightx = 1.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridy = 0;
			c.gridx = 0;
			c.insets = new Insets( 2, 5, 2, 5 );
			typePanel.add( this.valuesRadio, c );
		
			//SQL values
			c.gridy = 0;
			c.gridx = 1;
			typePanel.add( this.sqlRadio, c );

			//CSV
			c.gridy = 0;
			c.gridx = 2;
			typePanel.add( this.csvRadio, c );

			//Fixed length
			c.gridy = 0;
			c.gridx = 3;
			typePanel.add( this.fixedLengthRadio, c );

			//HTML
			c.gridy = 0;
			c.gridx = 4;
			typePanel.add( this.htmlRadio, c );

			//Header
			c.gridy = 1;
	    	c.gridx = 0;
	    	// The header box spans four cells of the second row. gridwidth goes back to 1 right
	    	// after so later adds do not inherit it.
	    	c.gridwidth = 4;
			c.insets = new Insets( 0, 15, 5, 5 );
			typePanel.add( this.headerCheckBox, c );
			c.gridwidth = 1;

			//Create a border around the type panel.
			typePanel.setBorder( 
				new TitledBorder( MyUtil.translate( "Type" )));
		}	//type
		
		JPanel columnSeparatorPanel;
		{
			//-----------------------------------------------------------------//
			//column separator
			//-----------------------------------------------------------------//
			//Tab
			//Comma ,
			//Semicolon ;
			//Nothing
			//Other:
			//-----------------------------------------------------------------//

			this.columnTabRadio= 
				new MyRadioButton( 
					MyUtil.translate( "Tab" ), true );

			this.columnCommaRadio = 
				new MyRadioButton( 
					MyUtil.translate( "Comma" ) + " ," , false );

			this.columnSemicolonRadio = 
				new MyRadioButton( 
					MyUtil.translate( "Semicolon" ) + " ;" , false );

			this.columnNothingRadio = 
				new MyRadioButton( 
					MyUtil.translate( "Nothing" ), false );

			this.columnOtherRadio = 
				new MyRadioButton( 
					MyUtil.translate( "Other" ) + ":", false );
	
			this.columnSeparatorField = new MyTextField( 3 );
			this.columnSeparatorField.setEnabled( false );
			// "|" is only the initial suggestion. The field is editable and used only when "Other"
			// is selected.
			this.columnSeparatorField.setText( "|" );

			//Set the button group.
			ButtonGroup columnSeparatoButtonGroup = new ButtonGroup();
			columnSeparatoButtonGroup.add( this.columnTabRadio );
			columnSeparatoButtonGroup.add( this.columnCommaRadio );
			columnSeparatoButtonGroup.add( this.columnSemicolonRadio );
			columnSeparatoButtonGroup.add( this.columnNothingRadio );
			columnSeparatoButtonGroup.add( this.columnOtherRadio );
			
			// The last column separator is restored. An empty or unknown value keeps Tab selected.
			String sSaveTextColumnSeparator =
				MyUtil.mainWindow.getProperties().getString( 
				  "SAVETEXT_COLUMNSEPARATOR", "" );
			if( sSaveTextColumnSeparator.equals( "TAB" ) ){
				this.columnTabRadio.setSelected( true );
			}
			else if( sSaveTextColumnSeparator.equals( "COMMA" ) ){
				this.columnCommaRadio.setSelected( true );
			}
			else if( sSaveTextColumnSeparator.equals( "SEMICOLON" ) ){
				this.columnSemicolonRadio.setSelected( true );
			}
			else if( sSaveTextColumnSeparator.equals( "NOTHING" ) ){
				this.columnNothingRadio.setSelected( true );
			}
			else if( sSaveTextColumnSeparator.equals( "OTHER" ) ){
				this.columnOtherRadio.setSelected( true );
			}
			
			
			//Add the action listeners of the radio buttons.
			this.columnTabRadio.addActionListener( this );
			this.columnCommaRadio.addActionListener( this );
			this.columnSemicolonRadio.addActionListener( this );
			this.columnNothingRadio.addActionListener( this );
			this.columnOtherRadio.addActionListener( this );

			JPanel columnSeparatorSubPanel = new JPanel( new GridBagLayout() );

			MyUtil.setDefaultConstraints( c );
			c.weighty = 0.5;
			c.weightx = 0.5;

			c.gridy = 0;
			c.gridx = 0;
			columnSeparatorSubPanel.add( this.columnOtherRadio, c );
		
			c.gridy = 0;
			c.gridx = 1;
			columnSeparatorSubPanel.add( this.columnSeparatorField, c );

			//Create the column separator panel.
			columnSeparatorPanel = new JPanel( new GridBagLayout() );

			//-------------------------------------------------------------------//
			//columnSeparatorPanel
			//-------------------------------------------------------------------//

			MyUtil.setDefaultConstraints( c );
			c.weighty = 0.5;

			//-------------------------------------------------------------------//
			//column separator panel
			//-------------------------------------------------------------------//

			c.weightx = 1.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridy = 0;
			c.gridx = 0;
			c.insets = new Insets( 2, 5, 2, 5 );
			columnSeparatorPanel.add( this.columnTabRadio, c );
			
			c.gridy = 0;
			c.gridx = 1;
			columnSeparatorPanel.add( this.columnCommaRadio, c );

			c.gridy = 0;
			c.gridx = 2;
			columnSeparatorPanel.add( this.columnSemicolonRadio, c );

			c.gridy = 0;
			c.gridx = 3;
			columnSeparatorPanel.add( this.columnNothingRadio, c );

			c.gridy = 1;
			c.gridx = 0;
			c.weightx = 0.0;
			c.fill = GridBagConstraints.NONE;
			// REMAINDER puts the "Other" radio and its field on a second row spanning the full
			// panel width.
			c.gridwidth = GridBagConstraints.REMAINDER;
			columnSeparatorPanel.add( columnSeparatorSubPanel, c );
			c.gridwidth = 1;

			//Create a border around the column separator panel.
			columnSeparatorPanel.setBorder( 
				new TitledBorder( MyUtil.translate( "Column separator" )));
		}
	
		JPanel rowSeparatorPanel;
		{
			//-----------------------------------------------------------------//
			//row separator
			//-----------------------------------------------------------------//
			//End of line
			//Tab
			//Nothing
			//Other:
			//-----------------------------------------------------------------//

			this.rowEolRadio= 
				new MyRadioButton( 
					MyUtil.translate( "End of line" ), true );

			this.rowTabRadio = 
				new MyRadioButton( 
					MyUtil.translate( "Tab" ) , false );

			this.rowNothingRadio = 
				new MyRadioButton( 
					MyUtil.translate( "Nothing" ), false );

			this.rowOtherRadio = 
				new MyRadioButton( 
					MyUtil.translate( "Other" ) + ":", false );
	
			this.rowSeparatorField = new MyTextField( 3 );
			this.rowSeparatorField.setEnabled( false );
			// The row "Other" field starts empty, so choosing it without typing gives the same
			// output as "Nothing".
			this.rowSeparatorField.setText( "" );

			//Set the button group.
			ButtonGroup rowSeparatoButtonGroup = new ButtonGroup();
			rowSeparatoButtonGroup.add( this.rowEolRadio );
			rowSeparatoButtonGroup.add( this.rowTabRadio );
			rowSeparatoButtonGroup.add( this.rowNothingRadio );
			rowSeparatoButtonGroup.add( this.rowOtherRadio );
			
			// The last row separator is restored. An empty or unknown value keeps End of line
			// selected.
			String sSaveTextRowSeparator =
				MyUtil.mainWindow.getProperties().getString( 
				  "SAVETEXT_ROWSEPARATOR", "" );
			if( sSaveTextRowSeparator.equals( "EOL" ) ){
				this.rowEolRadio.setSelected( true );
			}
			else if( sSaveTextRowSeparator.equals( "TAB" ) ){
				this.rowTabRadio.setSelected( true );
			}
			else if( sSaveTextRowSeparator.equals( "NOTHING" ) ){
				this.rowNothingRadio.setSelected( true );
			}
			else if( sSaveTextRowSeparator.equals( "OTHER" ) ){
				this.rowOtherRadio.setSelected( true );
			}
			
			//Add the action listeners of the radio buttons.
			this.rowEolRadio.addActionListener( this );
			this.rowTabRadio.addActionListener( this );
			this.rowNothingRadio.addActionListener( this );
			this.rowOtherRadio.addActionListener( this );

			JPanel rowSeparatorSubPanel = new JPanel( new GridBagLayout() );

			MyUtil.setDefaultConstraints( c );
			c.weighty = 0.5;
			c.weightx = 0.5;

			c.gridy = 0;
			c.gridx = 0;
			rowSeparatorSubPanel.add( this.rowOtherRadio, c );
		
			c.gridy = 0;
			c.gridx = 1;
			rowSeparatorSubPanel.add( this.rowSeparatorField, c );

			//Create the row separator panel.
			rowSeparatorPanel = new JPanel( new GridBagLayout() );

			//-------------------------------------------------------------------//
			//rowSeparatorPanel
			//-------------------------------------------------------------------//

			MyUtil.setDefaultConstraints( c );
			c.weighty = 0.5;

			//-------------------------------------------------------------------//
			//row separator panel
			//-------------------------------------------------------------------//

			c.weightx = 1.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridy = 0;
			c.gridx = 0;
			c.insets = new Insets( 2, 5, 2, 5 );
			rowSeparatorPanel.add( this.rowEolRadio, c );
			
			c.gridy = 0;
			c.gridx = 1;
			rowSeparatorPanel.add( this.rowTabRadio, c );

			c.gridy = 0;
			c.gridx = 2;
			rowSeparatorPanel.add( this.rowNothingRadio, c );

			c.gridy = 0;
			c.gridx = 3;
			c.fill = GridBagConstraints.NONE;
			// The "Other" radio and its field take the fourth cell of the same row, with fill NONE
			// so the field keeps its three-column width.
			rowSeparatorPanel.add( rowSeparatorSubPanel, c );

			//Create a border around the row separator panel.
			rowSeparatorPanel.setBorder( 
				new TitledBorder( MyUtil.translate( "Row separator" )));
		}

		JPanel buttonPanel;
		{

			//-----------------------------------------------------------------//
			//buttons
			//-----------------------------------------------------------------//

			//Create the button panel.
			buttonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER, 5, 2 ));

			//Initialize the save button.
			this.saveButton = 
				new MyButton( 
					MyUtil.translate( "Save" ), 
					SpecUtil.getSaveIcon() );
			this.saveButton.addActionListener( this );

			//Initialize the stop button.
			this.stopButton = 
				new MyButton( 
					MyUtil.translate( "Stop" ) );
			this.stopButton.addActionListener( this );
			// Stop starts disabled; setControlsEnabled keeps it the opposite of Save and Cancel.
			this.stopButton.setEnabled( false );

			//Initialize the cancel button.
			this.cancelButton = 
				new MyButton( 
					MyUtil.translate( "Cancel" ), 
					SpecUtil.getCancelIcon() );
			this.cancelButton.addActionListener( this );

			//Add the buttons to the panel.
	
			//On the Mac put the OK button on the left side.
			if( MyUtil.isMacOs() ){
				buttonPanel.add( this.saveButton );
			}

			buttonPanel.add( this.stopButton );
			buttonPanel.add( this.cancelButton );

			if( !MyUtil.isMacOs() ){
				buttonPanel.add( this.saveButton );
			}

			// All three buttons get the widest preferred width and the Save button's height, so
			// they match whichever order they are in.
			int buttonWidthMax = this.saveButton.getPreferredSize().width;
			if( buttonWidthMax < this.stopButton.getPreferredSize().width ){
				buttonWidthMax = this.stopButton.getPreferredSize().width;
			}
			if( buttonWidthMax < this.cancelButton.getPreferredSize().width ){
				buttonWidthMax = this.cancelButton.getPreferredSize().width;
			}
			Dimension focusButtonSize =
				new Dimension(
					buttonWidthMax,
					this.saveButton.getPreferredSize().height);

			this.saveButton.setPreferredSize( focusButtonSize );
			this.saveButton.setMaximumSize( focusButtonSize );
			this.saveButton.setMinimumSize( focusButtonSize );

			this.stopButton.setPreferredSize( focusButtonSize );
			this.stopButton.setMaximumSize( focusButtonSize );
			this.stopButton.setMinimumSize( focusButtonSize );

			this.cancelButton.setPreferredSize( focusButtonSize );
			this.cancelButton.setMaximumSize( focusButtonSize );
			this.cancelButton.setMinimumSize( focusButtonSize );

		}
    
		{

			//-----------------------------------------------------------------//
			//progress
			//-----------------------------------------------------------------//

			int fontPixels = MyUtil.generalFontPixels();
		
			//The count of saved rows so far.
			this.savedLabel = new JLabel( " " );
			// The progress font is one pixel smaller than the general font but never below 8: 12
			// gives 11, and 8 gives 8.
			this.savedLabel.
				setFont( 
				  MyUtil.cachedFont( 
				    "SansSerif", 
				    Font.PLAIN, 
				    Math.max( fontPixels-1, 8 )));
			
			//The elapsed time so far.
			this.timeLabel = new JLabel( " " );
			this.timeLabel.setFont(
				MyUtil.cachedFont( 
					"SansSerif", 
					Font.PLAIN, 
					Math.max( fontPixels-1, 8 )));

			//Add a border to the saved rows label.
			Border savedLabelBorder = 
				BorderFactory.createLoweredBevelBorder();
			// The bevel is wrapped around the label's existing border rather than replacing it.
			this.savedLabel.setBorder( 
				BorderFactory.createCompoundBorder(
					savedLabelBorder, 
					this.savedLabel.getBorder()));

			//Add a border to the time label.
			Border timeLabelBorder = 
				BorderFactory.createLoweredBevelBorder();
			this.timeLabel.setBorder( 
				BorderFactory.createCompoundBorder(
					timeLabelBorder, 
					this.timeLabel.getBorder()));

			// The size measured with the single-space text becomes the preferred, minimum and
			// maximum size, so the label keeps it as the progress text changes.
			Dimension savedLabelSize = 
				new Dimension(
					this.savedLabel.getPreferredSize().width, 
					this.savedLabel.getPreferredSize().height );
			this.savedLabel.setPreferredSize( savedLabelSize );
			this.savedLabel.setMinimumSize( savedLabelSize ); 
			this.savedLabel.setMaximumSize( savedLabelSize );
      
			Dimension timeLabelSize = 
				new Dimension(
					this.timeLabel.getPreferredSize().width, 
					this.timeLabel.getPreferredSize().height );
			this.timeLabel.setPreferredSize( timeLabelSize );
			this.timeLabel.setMinimumSize( timeLabelSize ); 
			this.timeLabel.setMaximumSize( timeLabelSize );

    } //progress
    //Create the GridBagConstraints.
		c = new GridBagConstraints();

		//Create the panel.
		this.mainPanel = new JPanel( new GridBagLayout() );
			
		//Common settings for positioning.
		MyUtil.setDefaultConstraints( c );
		c.gridwidth = 1;     //default
		c.gridheight = 1;    //default
		c.weighty = 0.0;     //default
		c.weightx = 1.0; 
		c.anchor 	= GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;      //default
		c.ipady = 0;         //default
		c.ipadx = 0;         //default

		// Rows 1 to 4 stack the range, type, column separator and row separator panels. After each
		// add, fill, anchor and gridwidth are reset.
		c.gridy = 1;
		c.gridx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets( 5, 5, 0, 5 );
		c.fill = GridBagConstraints.HORIZONTAL;
		this.mainPanel.add( rangePanel, c );

		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;

		c.gridy = 2;
		c.gridx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets( 5, 5, 0, 5 );
		c.fill = GridBagConstraints.HORIZONTAL;
		this.mainPanel.add( typePanel, c );

		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;

		c.gridy = 3;
		c.gridx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets( 5, 5, 0, 5 );
		c.fill = GridBagConstraints.HORIZONTAL;
		this.mainPanel.add( columnSeparatorPanel, c );

		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;

		c.gridy = 4;
		c.gridx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets( 5, 5, 0, 5 );
		c.fill = GridBagConstraints.HORIZONTAL;
		this.mainPanel.add( rowSeparatorPanel, c );

		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;

		// Row 15 leaves empty rows in between, which GridBagLayout skips, so the operation panel
		// lands directly below the row separator panel.
		c.gridy = 15;
		c.gridx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets( 5, 5, 5, 5 );
		c.fill = GridBagConstraints.HORIZONTAL;
		this.mainPanel.add( operationPanel, c );

		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;

		//-------------------------------------------------------------------//
		//Finally insert the main panel and the buttons to the outer panel.
		//-------------------------------------------------------------------//
		
		//Insert the main panel into an outer panel.
		JPanel outerPanel = new JPanel( new GridBagLayout() );
			
		//Common settings for positioning.
		MyUtil.setDefaultConstraints( c );

		c.gridy = 0;
		c.gridx = 0;
		c.insets = new Insets( 3, 3, 3, 3 );
		c.weighty = 1.0;
		c.weightx = 1.0; 
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH; 
		// Only the main panel takes extra height (weighty 1.0); the buttons and progress labels
		// keep their own height.
		outerPanel.add( this.mainPanel, c );
		
		//Reset to the default.
		c.fill = GridBagConstraints.NONE;      
		c.gridwidth = 1;     

		c.gridy = 1;
		c.gridx = 0;
		c.anchor 	= GridBagConstraints.CENTER;
		c.insets = new Insets( 5, 5, 5, 5 );
		c.weighty = 0.0;
		c.weightx = 1.0; 
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL; 
		outerPanel.add( buttonPanel, c );
		c.fill = GridBagConstraints.NONE;      
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;     

		c.gridy = 2;
		c.gridx = 0;
		c.anchor 	= GridBagConstraints.WEST;
		c.insets = new Insets( 0, 0, 0, 0 );
		c.weighty = 0.0;
		c.weightx = 1.0; 
		c.gridwidth = 1;
		c.fill = GridBagConstraints.HORIZONTAL; 
		// The saved-rows label gets twice the horizontal weight of the time label, 1.0 against
		// 0.5.
		outerPanel.add( this.savedLabel, c );
		c.fill = GridBagConstraints.NONE;      
		c.gridwidth = 1;     
		
		c.gridy = 2;
		c.gridx = 1;
		c.anchor 	= GridBagConstraints.WEST;
		c.insets = new Insets( 0, 0, 0, 0 );
		c.weighty = 0.0;
		c.weightx = 0.5; 
		c.gridwidth = 1;     
		c.fill = GridBagConstraints.HORIZONTAL; 
		outerPanel.add( this.timeLabel, c );
		c.fill = GridBagConstraints.NONE;      
		c.gridwidth = 1;     
		
		// The raised bevel is added first and then wrapped in a lowered bevel, giving a double
		// frame.
		outerPanel.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createRaisedBevelBorder(), outerPanel.getBorder()));
		
		outerPanel.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createLoweredBevelBorder(), outerPanel.getBorder()));
		
		//Add everything to the content pane.
		contentPane.add( "Center", outerPanel );
		// This must run only after every control exists, because it touches all of them. It also
		// applies the enabling that follows from the radio states restored from settings.
		this.setControlsEnabled(true);
		
		//Specify the focus button.
		this.getRootPane().setDefaultButton(this.saveButton);
		
		this.validate();	
		
		//Set the title.
		setTitle( MyUtil.translate( "Export result as text" ) );
		
		//Adjust the size of the dialog.
		pack();

		//Fit the window into the screen.
		MyUtil.fitWindow(this);
		
		this.initialized = true;
    
	}
	
	/**
	 * Enables or disables the controls according to the specified 
	 * <tt>enabled</tt>.
	 * @param enabled <tt>true</tt> if the controls shall be enabled;
	 *  <tt>false</tt> if they shall be disabled
	 */
	public final void setControlsEnabled( boolean enabled ){
		
		//Enable or disable the buttons.
		this.saveButton.setEnabled( enabled );
		// Stop is always the opposite of Save and Cancel, so it is usable only while a save runs.
		this.stopButton.setEnabled( !enabled );
		this.cancelButton.setEnabled( enabled );
		
		//Enable or disable the row range settings.
		this.rowFromField.setEnabled( enabled );
		this.rowToField.setEnabled( enabled );
		
		//Enable or disable the column range settings.
		this.columnFromField.setEnabled( enabled );
		this.columnToField.setEnabled( enabled );

		//Enable or disable the column separators depending on whether 
		//the result does not have to be exported to an HTML table.
 	    this.columnTabRadio.setEnabled( enabled && !this.htmlRadio.isSelected() );
		this.columnCommaRadio.setEnabled( enabled && !this.htmlRadio.isSelected() );
		this.columnSemicolonRadio.setEnabled( enabled && !this.htmlRadio.isSelected() );
		this.columnNothingRadio.setEnabled( enabled && !this.htmlRadio.isSelected() );
		this.columnOtherRadio.setEnabled( enabled && !this.htmlRadio.isSelected() );
    // The column "Other" field is editable only when the controls are enabled, HTML is not
    // selected and its own radio is selected.
    this.columnSeparatorField.
    	setEnabled( 
    		enabled && 
    		!this.htmlRadio.isSelected() && 
    		this.columnOtherRadio.isSelected() );

		//Enable or disable the row separators depending on whether 
		//the result does not have to be exported to an HTML table.
 	    this.rowEolRadio.setEnabled( enabled && !this.htmlRadio.isSelected() );
		this.rowTabRadio.setEnabled( enabled && !this.htmlRadio.isSelected() );
		this.rowNothingRadio.setEnabled( enabled && !this.htmlRadio.isSelected() );
		this.rowOtherRadio.setEnabled( enabled && !this.htmlRadio.isSelected() );
    // In HTML mode the row separator controls are disabled, but save() still appends the selected
    // row separator after each </TR>.
    this.rowSeparatorField.
    	setEnabled( 
    		enabled && 
    		!this.htmlRadio.isSelected() && 
    		this.rowOtherRadio.isSelected() );

   //Enable or disable the group with the output and encoding.
		this.clipboardRadio.setEnabled( enabled ); 
		this.fileRadio.setEnabled( enabled ); 
		// File name, browse and encoding apply only to the file destination, so they stay disabled
		// while the clipboard is selected.
		this.fileNameField.setEnabled( enabled && this.fileRadio.isSelected() ); 
		this.browseButton.setEnabled( enabled && this.fileRadio.isSelected() ); 
		this.encodingCombo.setEnabled( enabled && this.fileRadio.isSelected() ); 
	}
	
	/**
	 * Displays the currently elapsed times.
	 * @param hours the elapsed hours 
	 * @param minutes the elapsed minutes
	 * @param seconds the elapsed seconds
	 */
	public final void updateStatus( long hours, long minutes, long seconds ){
		// The time text is built from the three parts computed by the clock, each passed through
		// formatTwoDigits.
		String timeText =
		MyUtil.translate( "Exec.time" ) + ": " +
				MyUtil.padNumber( hours, 2 ) + ":" +
				MyUtil.padNumber( minutes, 2 ) + ":" +
				MyUtil.padNumber( seconds, 2 );
		this.timeLabel.setText( timeText );

		//Display the number of the saved rows.
		String rowCountText = 
			MyUtil.translate( "Saved" )
			+ ":  "
			+ this.savedRowCount + " " 
			+ MyUtil.translate( "row(s)" );

			// savedRowCount is also the loop index in save(), so this shows the row currently
			// being processed. The clock thread calls this about twice a second.
			this.savedLabel.setText( rowCountText );
	}
  
  /**
	 * Save the content of the table in a text file or in the clipboard.
   * @return <tt>true</tt> if the save finished successfully;
   *  <tt>false</tt> otherwise
	 */
  public final boolean save(){
  	// This stays false, because every successful or refused path returns explicitly. It is
  	// returned only after an exception has been reported below.
  	boolean savedSuccessfully = false;

  	try{

      //---------------------------------------------------------------//
      //Range
      //---------------------------------------------------------------//

			//Read the range and adjust it in necessary.
			int rowFrom = MyUtil.toInt(this.rowFromField.getText());
			int rowTo = MyUtil.toInt(this.rowToField.getText());
			// The range is clamped and the corrected values are written back into the fields, so
			// they show what is actually exported. With 50 rows, entering 0 to 80 becomes 1 to 50,
			// and 30 to 10 becomes 30 to 30.
			if( rowFrom <= 0 ){
				rowFrom = 1;
				this.rowFromField.setText( "1" );
			}
			if( rowTo > this.table.getRowCount() ){
				rowTo = this.table.getRowCount();
				this.rowToField.setText( MyUtil.intToString( rowTo ) ); 
			}
			if( rowTo < rowFrom ){
				rowTo = Math.min( rowFrom, this.table.getRowCount() );
				this.rowToField.setText( MyUtil.intToString( rowTo ));
			}

			// Columns are clamped the same way against the table's column count.
			int columnFrom = MyUtil.toInt(this.columnFromField.getText());
			int columnTo = MyUtil.toInt(this.columnToField.getText());
			if( columnFrom <= 0 ){
				columnFrom = 1;
				this.columnFromField.setText( "1" );
			}
			if( columnTo > this.table.getColumnCount() ){
				columnTo = this.table.getColumnCount();
				this.columnToField.setText( MyUtil.intToString( columnTo ) ); 
			}
			if( columnTo < columnFrom ){
				columnTo = Math.min( columnFrom, this.table.getColumnCount() );
				this.columnToField.setText( MyUtil.intToString( columnTo ));
			}

	    //---------------------------------------------------------------//
      //Save to files
      //---------------------------------------------------------------//

			//Get the file name.
			String filePath = this.fileNameField.getText();
			// An empty name blocks only the file destination; clipboard export never reads the
			// field.
			if( this.fileRadio.isSelected() && (filePath==null || "".equals( filePath ) ) ) {
	    	MyUtil.showErrorDialog(
	    		MyUtil.translate( "Please enter the file name." ), this);
    	  return false;
			}

			//Normalize the path.
			filePath = MyDbUtil.normalizePath( filePath );

			//Reset the file writer.
			this.writer = null;

			//Create a string builder or the file or clipboard operation.
			StringBuilder textBuilder = new StringBuilder();

			boolean saveToFile = this.fileRadio.isSelected();
			
			File f;
			if( saveToFile ){	//to file

				//Get information from the file specified by the available path.
				f = new File( filePath );
				// Overwriting an existing file needs OK in the confirmation dialog. Any other
				// answer leaves without writing.
				boolean exists = f.exists();
				if( exists ){
				
					//Ask confirmation before an existent file is overwritten.
					String warningTitle = "";
					String warningText = MyUtil.translate("Are You sure you want to overwrite this file" ) + " : " + filePath;
					int answer = MyUtil.askConfirm( warningTitle, warningText, this);
					if (answer != JOptionPane.OK_OPTION ) {
						return false;
					}
				}
				
				//Create a file on the Java level.
				try {							
					// The writer is left in this.writer. The worker thread flushes and closes it
					// after save() returns, whether the save succeeded or not.
					String encodingString = 
						(String)this.encodingCombo.getSelectedItem();
					
					//Create a file writer.
					if (encodingString.equals( "DEF" ) ){
						this.writer = 
							new BufferedWriter( 
								new OutputStreamWriter( 
									new FileOutputStream( filePath )));
					}
					else{
						this.writer = 
							new BufferedWriter( 
								new OutputStreamWriter( 
									new FileOutputStream( 
										filePath ), 
										encodingString ) );
					}
	      } catch (IOException ex) {
	    	  // An unsupported encoding name also arrives here, since UnsupportedEncodingException
	    	  // is an IOException.
	    	  MyUtil.showException(ex);
	    	  return false;
	      }
			}
			
			//Leave if the process has been cancelled.
			if (aborted) {
				// A Stop pressed before this point ends the save before anything is written. A
				// chosen file has already been opened by FileOutputStream at this point, which
				// empties it.
				return false;
			}

      //---------------------------------------------------------------//
      //Line seperator
      //---------------------------------------------------------------//

			//Determine the row separator.
			String lineSeparator = "";
			// "Nothing" keeps the row separator empty, and "Other" with an empty field gives the
			// same result.
			if( this.rowEolRadio.isSelected() ){
				lineSeparator = MyUtil.endOfLine();
			}
			else if( this.rowTabRadio.isSelected() ){
				lineSeparator = "\t";
			}
			else if( this.rowNothingRadio.isSelected() ){
			}
			else if( this.rowOtherRadio.isSelected() ){
				lineSeparator = this.rowSeparatorField.getText();
			}

      //---------------------------------------------------------------//
      //Type and itialize type related variabes
      //---------------------------------------------------------------//

			this.csvSelected = this.csvRadio.isSelected();
			// The type flags are copied into fields because getCellText reads them. They must be
			// set before any getCellText call below, including the fixed-length width pass.
			this.fixedLengthSelected = this.fixedLengthRadio.isSelected();
			this.htmlSelected = this.htmlRadio.isSelected();
			this.valuesSelected = this.valuesRadio.isSelected();
			this.sqlSelected = this.sqlRadio.isSelected();
			this.headerSelected = this.headerCheckBox.isSelected();

      //---------------------------------------------------------------//
      //Determine the column seperator
      //---------------------------------------------------------------//

			//Determine the column separator.
			this.columnSeparator = "";
			// The column separator is chosen even in HTML mode, where it is not written. It is
			// still used there to count separator hits.
			if( this.columnCommaRadio.isSelected() ){
				this.columnSeparator = ",";
			}
			else if( this.columnSemicolonRadio.isSelected() ){
				this.columnSeparator = ";";
			}
			else if( this.columnTabRadio.isSelected() ){
				this.columnSeparator = "\t";
			}
			else if( this.columnNothingRadio.isSelected() ){
			}
			else if( this.columnOtherRadio.isSelected() ){
				this.columnSeparator = this.columnSeparatorField.getText();
			}
	
      //---------------------------------------------------------------//
      //Column widths for fixed length values
      //---------------------------------------------------------------//
			MyVector columnWidths = new MyVector();
      
			// Fixed length needs two passes. This one finds the widest cell text of each column
			// over the selected rows only, and the value pass then pads every cell to that width.
			if( this.fixedLengthSelected ){
        for( int j=columnFrom-1; j<columnTo; j++ ){

					//Determine the maximal width of the column.
      		int width = 0;
					// The row loop reuses savedRowCount as its index so the progress label also
					// advances during this width pass. The value loop below starts it again at
					// rowFrom-1.
					for( this.savedRowCount=rowFrom-1; this.savedRowCount<rowTo; this.savedRowCount++ ){
						if( aborted ){
							return false;
						}

					  String text = this.getCellText( this.savedRowCount, j );
					  if( width<text.length() ){
				      width = text.length();
				    }
					}

					// columnWidths holds one width per exported column, in order, with slot 0
					// belonging to model column columnFrom-1.
					Integer elem = new Integer(width);
					columnWidths.add(elem);
				}      
      }

      //---------------------------------------------------------------//
      //Table header
      //---------------------------------------------------------------//

		  int separatorHits = 0;		
			// HTML output always opens with <HTML> and <TABLE>. The header row is added only when
			// Header is ticked, and this block always ends with a newline, whatever row separator
			// is selected.
			if( this.htmlSelected ){

        StringBuilder header = new StringBuilder( 200 );
				header.append( "<HTML>" );
				header.append( "\n" );
	
				header.append( "<TABLE align=center border=1 cellPadding=2 cellSpacing=1>" );
				header.append( "\n" );
        
				//Table header.
				if( headerSelected ){

					header.append( "<TR>" );
         
					for( int j=columnFrom-1; j<columnTo; j++ ){    
						header.append( "<TH>" );
						header.append( 
							MyUtil.escapeHtml( this.table.tableModel.dataStore.getColumnName( j )));
						header.append( "</TH>" );
					}	
					header.append( "</TR>" );
        
				}
				
				header.append( "\n" );
				
				//Save text build.
				if( saveToFile){
				
					//Save the table header row.
					writer.write( header.toString());
				} 
				else{
			
					//Save as build.
					textBuilder.append( header );
				}     
			}
			else{
      	// The plain header is the column names joined by the column separator, then the row
      	// separator. Without Header nothing is written here at all.
      	StringBuilder header = new StringBuilder( 200 );
        
        //Table header.
       	if( headerSelected ){
   
					for( int j=columnFrom-1; j<columnTo; j++ ){
						header.append( 
							this.table.tableModel.dataStore.getColumnName( j ));
					    // The separator goes only between names, so columns A, B and C give
					    // "A,B,C".
					    if (j!=columnTo-1){
					    	header.append( this.columnSeparator );
      			}
				}	
				header.append(lineSeparator);
        
				//Save text build.
				if( saveToFile){
				
				//Save the table header row.
					writer.write( header.toString());
				}	
				else{
			
					//Save as build.
					textBuilder.append( header );
				}              
			}
		
		}

		//-------------------------------------------------------------------//
    //Value rows
    //-------------------------------------------------------------------//
		if( this.table.tableModel.dataStore.getRowCount()>0 ){	
			
			//The saved row counter also serves as the row index, so that the 
			//clock can display the progress.
			for( this.savedRowCount=rowFrom-1; this.savedRowCount<rowTo; this.savedRowCount++ ){	

				//Leave if the process has been cancelled.
				if( aborted ){
					return false;
				}

      	// Each row is built as one string and then handed to the writer or the clipboard buffer in
      	// a single call.
      	StringBuilder valueRow = new StringBuilder( 200 );

				//HTML row start.
				if( this.htmlSelected ){
					valueRow.append( "<TR>" );
				}        
				   
		    for( int j=columnFrom-1; j<columnTo; j++ ){

		      //Get the text of the cell.	
				  String text = this.getCellText( this.savedRowCount, j );

				  // This counts cells whose text contains the column separator, each cell at most
				  // once. For CSV the quotes added by getCellText are part of the checked text.
				  if( !"".equals( this.columnSeparator ) && 
				  	text.indexOf( this.columnSeparator)!=-1 ){
				  	separatorHits++;
				  }

				  if( this.fixedLengthSelected ){
						// This maps model column j to its slot in columnWidths. With columnFrom 3,
						// j=2 reads slot 0 and j=4 reads slot 2.
						int columnWidth = j-columnFrom+1;
						int columnWidthInteger = 
							((Integer) (columnWidths.get( columnWidth ))).intValue();
				  	Object value = this.table.tableModel.dataStore.getValueAt( this.savedRowCount, j );
				  	// Numbers are padded on the left so they line up on the right. Every other
				  	// value, including null shown as empty text, is padded on the right.
				  	if( value instanceof Number ){
					  	text = MyUtil.padLeft( text, columnWidthInteger );
				    }
 				  	else{
					  	text = MyUtil.padRight( text, columnWidthInteger );
				    }
				  }

				  //Save the value in a table cell.
				  if( this.htmlSelected ){
				  	valueRow.append( "<TD>" );
				  	text = MyUtil.escapeHtml( text );
				  	Object value = this.table.tableModel.dataStore.getValueAt( this.savedRowCount, j );
				  	if( value instanceof String ){
				  		// Only String values get spaces replaced by &nbsp;, so runs of spaces
				  		// survive in a browser. Numbers and other types are written as their plain
				  		// text.
				  		text = MyUtil.replaceAll(text, " ", "&nbsp;");
				    }
				  	valueRow.append( text );
				  	valueRow.append( "</TD>" );
				  }      
				  //Simple saving of the value.
				  else{
				  	valueRow.append( text );
            // No column separator follows the last cell of a row; the row separator comes after it
            // instead.
            if( j!=columnTo-1 ){
              valueRow.append( this.columnSeparator );
            }
				  }                
				}

				//HTML row end.
				if( this.htmlSelected ){
					valueRow.append( "</TR>" );
				}        

		    // The row separator is appended in every mode, including HTML, where it follows the
		    // closing </TR>.
		    valueRow.append( lineSeparator );

      //Save value row.
      if( saveToFile ){
					writer.write( valueRow.toString());
				} 
				else{
					textBuilder.append( valueRow );
				}     
			}
		}

		//-------------------------------------------------------------------//
    //HTML footer
    //-------------------------------------------------------------------//
		if( this.htmlSelected ){
   
      StringBuilder footer = new StringBuilder( 200 );
			footer.append( "</TABLE>" );
			footer.append( "\n" );
			footer.append( "</HTML>" );
			footer.append( "\n" );
                  
      //Save footer.
      if( saveToFile){
          
					//Save the table footer row.
					writer.write( footer.toString());
				} 
				else{
			
					//Save as build.
					textBuilder.append( footer );
				}            
		}

		//-------------------------------------------------------------------//
    //Copying to clipboard
    //-------------------------------------------------------------------//
		if( !saveToFile ){
			// Clipboard export collects the whole text in memory. File export writes row by row,
			// so textBuilder stays empty.
			MyUtil.copyToClipboard( textBuilder.toString() );
		}

		//-------------------------------------------------------------------//
    //Message about separator hits
    //-------------------------------------------------------------------//
    if (separatorHits!=0 && this.table.tableModel.dataStore.getColumnCount()>1){
			// This message is shown only when the table has more than one column; the count is the
			// number of cells whose text contains the separator.
			MyUtil.showMessage(
				"",  
				MyUtil.translate( "Column separator have performed in the values." ) 
					+ " (" + MyUtil.intToString( separatorHits ) + ")",
				this);
		}
			
		// The writer is not closed here; the calling thread closes it.
		return true;

		//Error.
		} catch (Throwable ex) {
			// Any failure, including a write error part way through, is reported here and save()
			// returns false. Rows already written stay in the file when the worker closes it.
			MyUtil.showErrorDialog( 
				MyUtil.translate( "An error occurred during saving" ) + "..." , 
				ex, 
				this);
		}

		return savedSuccessfully;
	}
	  
	/**
	 * Return the value saved in the specified cell of the grid.
	 *
	 * @param row the row index of the cell
	 * @param column the column index of the cell
	 * @return the text value of the cell
	 */
	private String getCellText( int row, int column ){
		// The result depends on the type flags that save() sets. If no flag is set, it returns an
		// empty string.
		String text = "";
    
		if( this.csvSelected ){
	
			//Get the value behind the cell.
			Object value = this.table.tableModel.dataStore.getValueAt( row, column );

			//If cell input is empty, ther should be not value.
			if (value == null) {
				text = "";
			}
    
			//Strings are surrounded with double quotation mark (").
			else if( value instanceof String ){
				// CSV wraps String values in double quotes. Other types go out through toString,
				// and null becomes empty text.
				text = "\"" + ((String) value).replace( "\"", "\"\"" ) + "\"";
			}
      else{	

	    	//Save the value as string.
	    	text = value.toString();                 
			}        
		}
		else if( this.htmlSelected || this.fixedLengthSelected || this.valuesSelected ){  

      //Get the value behind the cell.
			Object value = this.table.tableModel.dataStore.getValueAt( row, column );

			//If cell input is empty, ther should be not value.
			if (value == null) {
				text = "";
			}
    
      else{
				// This uses toString of the model value, not the text drawn by the table's
				// renderer.
				text = value.toString();                 
			}  
		}
		else if( this.sqlSelected ){
			
			//Get the SQL format of the value.
			text = this.table.tableModel.dataStore.getSqlValue( row, column );
		}    
		return text;
	}

	/**
	 * Handles the actions of the buttons, the check box and the radio buttons.
	 */
	@Override
	public final void actionPerformed( ActionEvent e ){

		try{
			
			//Save button.
			if( e.getSource() == this.saveButton ){
				// Controls are disabled before the worker starts, so Save cannot start a second
				// export at the same time. The worker enables them again when it finishes.
				this.setControlsEnabled(false);
			
				//Start the worker thread to save the text.
				MyTableSaveAsTextDialogSaveAs saveAs = 
					new MyTableSaveAsTextDialogSaveAs(this);
				// The save runs on its own thread, keeping the event thread free to handle Stop
				// and repaint the progress labels.
				saveAs.start();	
			}

			//Stop button.
			if( e.getSource() == this.stopButton){
				// This only raises the flag. save() checks it before writing starts and before each
				// row, and the worker shows the abort message afterwards.
				aborted = true;
			}
	  
			//Get path and file name.
			if( e.getActionCommand().equals( browseCommand ) ){

				//Initiate the File Chooser if first use.
				if (this.fileChooser == null) {
					// The chooser is created on first use and reused together with its .txt
					// filter.
					fileChooser = 
						new JFileChooser( MyUtil.getDefaultDirectoryPath());

					//Show .txt files only.
					MyFileFilter txtFileFilter = new MyFileFilter(
						"txt", new StringBuilder( "Txt " ).append( MyUtil.translate( "files" ) ).toString());
					this.fileChooser.setFileFilter( txtFileFilter);
				}
	
				//Get the current file name or else the last used directory.
				String fileName = this.fileNameField.getText();
				if ("".equals(fileName)) {
					 
					// With an empty name field, the chooser starts at the SAVEDIR setting, or else
					// at the directory of the working directory's path.
					fileName = 
						MyUtil.mainWindow.getProperties().getString("SAVEDIR","");
					if (fileName==null || "".equals(fileName)) {
						fileName = MyUtil.directoryOf(new File(".").getAbsolutePath());
					}
				}
				// Given a path that is not a directory, JFileChooser uses its parent, so an
				// entered file name opens the chooser in that file's folder.
				this.fileChooser.
					setCurrentDirectory( new File(fileName));

				//Open the File Chooser.
				int returnVal = this.fileChooser.showOpenDialog(this);

				//Leave if the user cancelled the Open Dialog. 
				if(returnVal != JFileChooser.APPROVE_OPTION) {
					return;
				}
  		
				//Get the file to be loaded.
				File file = this.fileChooser.getSelectedFile();
				// ".txt" is appended only when the chosen name has no extension at all.
				String textPath = file.getAbsolutePath();
		
				//Set the default extension if there is not one.
				String extension = MyUtil.extension( textPath);	
		
				//No extension has been specified. 
				if (extension == null) {
		      
					//Append the default extension.
					textPath = textPath + ".txt";
		    
					//Re-create the file.
					file = new File(textPath);
				}
      
				//Get the file path.
				String filePath = file.getPath();  

   			//Display the file within the Save dialog.
	    	this.fileNameField.setText( filePath);
    
	    }		
  
	    //CSV, Fixed length, Values, SQL values, HTML clicked.
	    if( 
	    	e.getSource() == this.csvRadio ||
	    	e.getSource() == this.fixedLengthRadio ||
	    	e.getSource() == this.valuesRadio ||
	    	e.getSource() == this.sqlRadio ||
	    	e.getSource() == this.htmlRadio ){
	      // Any type change reapplies the enabling, because HTML disables the separator controls.
	      this.setControlsEnabled(true);   					
				if( e.getSource() == this.htmlRadio ){
					// HTML turns the header on. Switching to another type afterwards leaves it
					// ticked.
					this.headerCheckBox.setSelected(true);
		    }     
	    }
  
	    //Column separator clicked.
	    if( 
    		e.getSource() == this.columnTabRadio ||
    		e.getSource() == this.columnCommaRadio ||
    		e.getSource() == this.columnSemicolonRadio ||
    		e.getSource() == this.columnNothingRadio ){
	      this.setControlsEnabled(true);   					
	    }
	    if( 
    		e.getSource() == this.columnOtherRadio ){
	      // This is needed so the column "Other" field becomes editable or disabled with its
	      // radio.
	      this.setControlsEnabled(true);   					
	    }
	    
			//Row separator clicked.
	    if( 
    		e.getSource() == this.rowEolRadio ||
    		e.getSource() == this.rowNothingRadio || 
    		e.getSource() == this.rowTabRadio ){
	      this.setControlsEnabled(true);   					
	    }
	    if( 
    		e.getSource() == this.rowOtherRadio ){
	      // This is needed so the row "Other" field becomes editable or disabled with its radio.
	      this.setControlsEnabled(true);   					
	    }

			//Perform the appropriate enabling and disabling depending 
			//on the user selection and enabling settings.
			if (e.getSource() == this.clipboardRadio){
				// Switching destination enables or disables the file name, browse and encoding
				// controls.
				this.setControlsEnabled(true);
			} else if (e.getSource() == this.fileRadio) {
				this.setControlsEnabled(true);
			}
	 
			//Close the dialog.
			if( e.getSource() == this.cancelButton ){
				// Cancel only hides the dialog. It is disabled while a save runs.
				this.setVisible(false);
				return;
			}
	
		} catch (Throwable ex) {
			MyUtil.showException(ex);
		}
		
	}
  
}
