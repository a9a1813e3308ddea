/*
 * Shows a modal dialog describing every column of a source MyTable. The top area has a properties
 * grid with one row per source column: type, type name, size, scale, nullability, display size and
 * a sampled value class. Below it, read-only fields show the catalog, schema, table name, SQL and
 * any active filter. When the Editable check box is enabled, the grid also gets an identifier
 * column that is the only editable cell type, with a popup to tick all or none. On OK, the dialog
 * requires at least one identifier and checks sampled rows for duplicate keys. It then writes the
 * identifier flags and the editable state back to the source table's model. The dialog is its own
 * listener for its buttons, popup items, properties table and model, so all events end up in the
 * methods below.
 */
package com.zalmelin.uiutil;

import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.event.ActionListener;
import java.sql.Types;

public final class MyTablePropDialog extends MyDialog
                implements MyTableListener, MyTableModelListener, ActionListener {

	private java.awt.Container contentPane;

	private MyButton	okButton;
	private MyButton	cancelButton;

	private MyTextField	catalogField;
	private MyTextField	schemaField;
	private MyTextField	tableNameField;

	private MyTextPane	sqlTextPane;

	private MyCheckBox		editableCheckBox;

	/**
	 * Read throughout the constructor and updated by actionPerformed on OK; the constructor
	 * dereferences it at once, so it must not be null.
	 */
	private MyTable			sourceTable = null;
	/**
	 * Holds one row per source column, so a properties row index equals the source column index;
	 * actionPerformed relies on this when it writes identifier flags back.
	 */
	private MyTable			propertiesTable;
	private MyTableModel	propertiesModel;

	/**
	 * Action commands set on the two popup items and compared in actionPerformed to tell those
	 * items apart from the OK and Cancel buttons.
	 */
	private static String selectAllCommand = "SELECTALL";
	private static String unselectAllCommand = "UNSELECTALL";

	public MyTablePropDialog(
		java.awt.Frame owner
		, MyTable _sourceTable
	) {
		// getFrameForComponent turns the owner into a Frame. The true flag makes the dialog modal,
		// so showDialog blocks until OK or Cancel hides it.
		super( javax.swing.JOptionPane.getFrameForComponent( owner ), MyUtil.translate("Properties"), true );

		this.sourceTable = _sourceTable;

		contentPane = getContentPane();

		javax.swing.JPanel mainPanel = new javax.swing.JPanel( new java.awt.GridBagLayout() );

		// *****
		// Create another panel.
		javax.swing.JPanel buttonPanel = new javax.swing.JPanel( new java.awt.FlowLayout(java.awt.FlowLayout.CENTER,20,5) );
		okButton = new MyButton( MyUtil.translate("OK"), SpecUtil.getOkIcon() );
		okButton.addActionListener( this );
		cancelButton = new MyButton( MyUtil.translate("Cancel"), SpecUtil.getCancelIcon() );
		cancelButton.addActionListener( this );
		// Exactly one of the two okButton adds runs, so OK lands before or after Cancel depending
		// on MyUtil.isOkButtonFirst.
		if ( MyUtil.isOkButtonFirst() ) {
			buttonPanel.add( okButton );
		}
			buttonPanel.add( cancelButton  );
		if ( !MyUtil.isOkButtonFirst() ) {
			buttonPanel.add( okButton );
		}
		// make ok button and cancel button have the same size. set the size to the same.
		int width = okButton.getPreferredSize().width;
		// For example, OK at 60 pixels and Cancel at 80 pixels gives both buttons 80 pixels of
		// width, with the height taken from OK; setting preferred, maximum and minimum keeps
		// layouts from resizing them apart.
		if ( width < cancelButton.getPreferredSize().width )
			width = cancelButton.getPreferredSize().width;
		java.awt.Dimension buttonSize = new java.awt.Dimension( width, okButton.getPreferredSize().height );
		okButton.setPreferredSize( buttonSize );
		okButton.setMaximumSize( buttonSize );
		okButton.setMinimumSize( buttonSize );
		cancelButton.setPreferredSize( buttonSize );
		cancelButton.setMaximumSize( buttonSize );
		cancelButton.setMinimumSize( buttonSize );

		// *****
		catalogField = new MyTextField(30);
		catalogField.setEditable( false );
		catalogField.setText( sourceTable.tableModel.dataStore.catalogName );

		schemaField = new MyTextField(30);
		schemaField.setEditable( false );
		schemaField.setText( sourceTable.tableModel.dataStore.getSchemaName() );

		tableNameField = new MyTextField(30);
		tableNameField.setEditable( false );
		tableNameField.setText( sourceTable.tableModel.dataStore.getTableName() );

		// The SQL document is built with the data store's connection, and the pane is read-only,
		// so SQL text is only shown; a null sqlText leaves the pane empty.
		MySQLDocument sqlDocment = new MySQLDocument( true , sourceTable.tableModel.dataStore.connection );
		sqlTextPane = new MyTextPane(sqlDocment);
		sqlTextPane.setEditable( false );
		if ( sourceTable.tableModel.dataStore.sqlText != null ) {
			sqlTextPane.setText( sourceTable.tableModel.dataStore.sqlText );
		}
		sqlTextPane.select( 0 , 0 ); // set SQL-Text in textArea to the begin
		javax.swing.JScrollPane jscrollPane = new javax.swing.JScrollPane( sqlTextPane );
		// A small preferred and minimum size keeps a long statement from widening the dialog; the
		// pane grows only through the weightx and fill given when it is added to tableInfoPanel.
		jscrollPane.setPreferredSize( new java.awt.Dimension(70,70) );
		jscrollPane.setMinimumSize( new java.awt.Dimension(70,70) );

		// *****
		int fsize = MyUtil.generalFontPixels();

		editableCheckBox = new MyCheckBox( MyUtil.translate("Editable") );
		editableCheckBox.setFont( MyUtil.deriveFont( editableCheckBox.getFont(), "", "BOLD", fsize+2) );
		editableCheckBox.setSelected( sourceTable.tableModel.editable );
		// Editable is disabled for an empty table name or a read-only source. Its enabled state
		// then decides, here and in actionPerformed, whether the identifier column exists at all.
		if ( "".equals( sourceTable.tableModel.dataStore.getTableName() ) )
			editableCheckBox.setEnabled( false );
		if (
			sourceTable.tableModel.dataStore.sourceInfo != null
			&&	sourceTable.tableModel.dataStore.sourceInfo.options.readOnly
		) {
			editableCheckBox.setEnabled( false );
		}

		propertiesModel = new MyTableModel();
		propertiesTable = new MyTable( propertiesModel , true , false );
		propertiesTable.initEditors( false );
		propertiesTable.setRowSelectionAllowed( true );

		javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane( propertiesTable );

		try {
			// A RuntimeException from loadTable is reported, but construction goes on, so the
			// dialog still opens with the columns added below.
			propertiesModel.loadTable( sourceTable.tableModel.dataStore.connection );
		} catch ( RuntimeException sqlex ) {
			MyUtil.showException( sqlex );
		}
		// Turns editing on for the whole model; allowCellEdit then narrows it to the identifier
		// column only.
		propertiesModel.editable = true;

		// Columns are added in the same order that each row's values are added in the loop below.
		// The identifier column (first) and the class name column (last) are guarded by the same
		// conditions there, so values line up with columns.
		if ( editableCheckBox.isEnabled() )
			propertiesModel.dataStore.addColumn( MyUtil.translate("Identifier") , "ROW_IDENTIFIER" , Boolean.class , new Integer(Types.BOOLEAN) , new Integer(5) );
		propertiesModel.dataStore.addColumn( MyUtil.translate("Column header") , "COLUMN_HEADER" , String.class , new Integer(Types.VARCHAR) , new Integer(15) );
		propertiesModel.dataStore.addColumn( MyUtil.translate("Type") , "DATABASE_TYPE" , Integer.class , new Integer(Types.NUMERIC) , new Integer(5) );
		propertiesModel.dataStore.addColumn( MyUtil.translate("Type name") , "DATABASE_TYPE_NAME" , String.class , new Integer(Types.VARCHAR) , new Integer(5) );
		propertiesModel.dataStore.addColumn( MyUtil.translate("Size") , "PRECISION" , Integer.class , new Integer(Types.NUMERIC) , new Integer(7) );
		propertiesModel.dataStore.addColumn( MyUtil.translate("Dec")+"." , "SCALE" , Integer.class , new Integer(Types.NUMERIC) , new Integer(5) );
		propertiesModel.dataStore.addColumn( MyUtil.translate("Nullable") , "NULLABLE" , Boolean.class , new Integer(Types.BOOLEAN) , new Integer(3) );
		propertiesModel.dataStore.addColumn( MyUtil.translate("Display") , "DISPLAY_SIZE" , Integer.class , new Integer(Types.NUMERIC) , new Integer(5) );
		// The class name comes from sampling actual cell values, so the column exists only when
		// the source has rows to sample.
		if ( sourceTable.getRowCount() > 0 )
			propertiesModel.dataStore.addColumn( MyUtil.translate("Class name") , "CLASSNAME" , String.class , new Integer(Types.VARCHAR) , new Integer(15) );

		// Check box rendering and editing apply to every Boolean column, which means the
		// identifier column and the read-only nullable column.
		propertiesTable.setDefaultRenderer( Boolean.class , propertiesTable.booleanCheckRenderer );
		propertiesTable.setDefaultEditor( Boolean.class , propertiesTable.booleanCheckEditor );

		// Must run before the loop below reads column metadata from the data store.
		sourceTable.tableModel.dataStore.prepareColumns();

		// colI is both the source column read here and the index of the properties row appended at
		// the end of each pass.
		for ( int colI = 0 ; colI < sourceTable.tableModel.dataStore.getColumnCount() ; ++colI ) {

			MyVector values = new MyVector( 20 , (byte) 0 );

			if ( editableCheckBox.isEnabled() ) {
				// Pre-ticks each row with the identifier flag the data store already holds for
				// that column.
				Boolean isId = sourceTable.tableModel.dataStore.getRowIdentifier( colI );
				values.add( isId );
			}

			String colName = sourceTable.tableModel.dataStore.getColumnName( colI ); 
			values.add( colName );
	
			int colType = sourceTable.tableModel.dataStore.getDataType( colI );
			Integer colTypeInteger = new Integer( colType );
			values.add( colTypeInteger );
	
			String colTypeName = sourceTable.tableModel.dataStore.getTypeName( colI );
			values.add( colTypeName );
	
			int colPrecision = sourceTable.tableModel.dataStore.getPrecision( colI );
			Integer colPrecisionInteger = new Integer( colPrecision );
			values.add( colPrecisionInteger );
	
			int colScale = sourceTable.tableModel.dataStore.getScale( colI );
			Integer colScaleInteger = new Integer( colScale );
			values.add( colScaleInteger );
	
			Boolean nullable = new Boolean( sourceTable.tableModel.dataStore.isNullable( colI ) );
			values.add( nullable );
	
			int displaySize = sourceTable.tableModel.dataStore.getDisplaySize( colI );
			Integer displaySizeInteger = new Integer( displaySize );
			values.add( displaySizeInteger );

			if ( sourceTable.getRowCount() > 0 ) {
				String className = null;
				// Scans down the column until the first non-null value. Rows 0 through 21 are
				// checked, since the break runs only after row 21 fails the null test. If every
				// sampled value is null, className stays null and the cell is empty.
				for ( int rowI = 0 ; rowI < sourceTable.getRowCount() ; ++rowI ) {
					Object obj = sourceTable.getValueAt( rowI , colI );
					if ( obj != null ) {
						// For a java.math.BigDecimal value, "class java.math.BigDecimal" loses
						// "class", then "java.", then "math.", and finally its spaces, giving
						// "BigDecimal".
						className = obj.getClass().toString();
						className = MyUtil.replaceAll( className , "class" , "" );
						className = MyUtil.replaceAll( className , "java." , "" );
						className = MyUtil.replaceAll( className , "lang." , "" );
						className = MyUtil.replaceAll( className , "math." , "" );
						className = MyUtil.replaceAll( className , "util." , "" );
						className = MyUtil.replaceAll( className , " " , "" );
						break;
					}
					if ( rowI > 20 )
						break;
				}
				values.add( className );
			}

			propertiesModel.dataStore.addRow( values );
		}
		// Notifies the table once, after every row has been added.
		propertiesModel.fireTableChanged( null );

		propertiesTable.resizeColumnsTo( true , false , true , 10 , 25 );

		propertiesTable.setVisibleRows( 5 );

		// Listeners are registered only after the rows are filled, so building the grid never
		// reaches afterCellEdit or allowCellEdit through them.
		propertiesTable.addTableListener( this );
		propertiesModel.addListener( this );

		// Create the constraints object.
		java.awt.GridBagConstraints constraints = new java.awt.GridBagConstraints();
		// One constraints object is reused for every add. GridBagLayout copies the constraints on
		// each add, so later changes to anchor, insets, weights or fill affect only the components
		// added after them.
		MyUtil.setDefaultConstraints( constraints );

		constraints.anchor = java.awt.GridBagConstraints.EAST;

		// *****
		// Create a sub panel for table name, owner name...
		javax.swing.JPanel tableInfoPanel = new javax.swing.JPanel( new java.awt.GridBagLayout() );

		constraints.weightx = 0;
		constraints.weighty = 0;

		// The catalog, schema, table name and SQL rows appear only with a connection, because
		// their labels come from the connection. Grid rows 0, 1, 2 and 8 leave gaps, but
		// GridBagLayout gives empty rows no height.
		if ( sourceTable.tableModel.dataStore.connection != null ) {

			constraints.gridy = 0;
			constraints.gridx = 0;
			constraints.insets = new java.awt.Insets( 0 , 20 , 1 , 0 );
			tableInfoPanel.add( new javax.swing.JLabel(MyUtil.translate(sourceTable.tableModel.dataStore.connection.getCatalogLabel(false))+":") , constraints );
			constraints.gridy = 0;
			constraints.gridx = 1;
			// Fields anchor WEST next to their labels; the anchor is then set back to EAST so the
			// next label is right-aligned against its field.
			constraints.anchor = java.awt.GridBagConstraints.WEST;
			constraints.insets = new java.awt.Insets( 0 , 5 , 1, 10 );
			tableInfoPanel.add( catalogField , constraints );
			constraints.anchor = java.awt.GridBagConstraints.EAST;
	
			constraints.gridy = 1;
			constraints.gridx = 0;
			constraints.insets = new java.awt.Insets( 0 , 20 , 1 , 0 );
			tableInfoPanel.add( new javax.swing.JLabel(MyUtil.translate(sourceTable.tableModel.dataStore.connection.getSchemaLabel(false))+":") , constraints );
			constraints.gridy = 1;
			constraints.gridx = 1;
			constraints.anchor = java.awt.GridBagConstraints.WEST;
			constraints.insets = new java.awt.Insets( 0 , 5 , 1, 10 );
			tableInfoPanel.add( schemaField , constraints );
			constraints.anchor = java.awt.GridBagConstraints.EAST;
	
			constraints.gridy = 2;
			constraints.gridx = 0;
			constraints.insets = new java.awt.Insets( 0 , 20 , 1 , 0 );
			tableInfoPanel.add( new javax.swing.JLabel(MyUtil.translate("Table name")+":") , constraints );
			constraints.gridy = 2
	;
			constraints.gridx = 1;
			constraints.anchor = java.awt.GridBagConstraints.WEST;
			constraints.insets = new java.awt.Insets( 0 , 5 , 1, 10 );
			tableInfoPanel.add( tableNameField , constraints );
			constraints.anchor = java.awt.GridBagConstraints.EAST;

			constraints.gridy = 8;
			constraints.gridx = 0;
			constraints.insets = new java.awt.Insets( 0 , 20 , 1 , 0 );
			tableInfoPanel.add( new javax.swing.JLabel("SQL:") , constraints );
	
			constraints.gridy = 8;
			constraints.gridx = 1;
			// Only the SQL pane stretches horizontally and fills its cell; weightx and fill are
			// reset right after so the filter and Editable rows don't inherit them.
			constraints.weightx = 1;
			constraints.fill = java.awt.GridBagConstraints.BOTH;
			constraints.insets = new java.awt.Insets( 0 , 5 , 1 , 10 );
			tableInfoPanel.add( jscrollPane , constraints );
			constraints.fill = java.awt.GridBagConstraints.NONE;
			constraints.weightx = 0;
	
		}

		MyTextField filterField = null;
		// The filter row (grid row 10) appears only while the source table has an active filter;
		// it stretches horizontally like the SQL pane.
		if ( sourceTable.isFilterActive() ) {
			filterField = new MyTextField(40);
			filterField.setEditable( false );
			filterField.setText( sourceTable.getFilterText() );

			constraints.gridy = 10;
			constraints.gridx = 0;
			constraints.insets = new java.awt.Insets( 0 , 20 , 1 , 0 );
			tableInfoPanel.add( new javax.swing.JLabel(MyUtil.translate("Filter")+":") , constraints );
	
			constraints.gridy = 10;
			constraints.gridx = 1;
			constraints.weightx = 1;
			constraints.fill = java.awt.GridBagConstraints.BOTH;
			constraints.insets = new java.awt.Insets( 0 , 5 , 1 , 10 );
			tableInfoPanel.add( filterField , constraints );
			constraints.fill = java.awt.GridBagConstraints.NONE;
			constraints.weightx = 0;
		}

		constraints.gridy = 15;
		constraints.gridx = 0;
		constraints.insets = new java.awt.Insets( 10 , 20 , 1 , 0 );
		// Row 15 keeps Editable below the optional SQL and filter rows, whichever of them exist.
		tableInfoPanel.add( editableCheckBox , constraints );

		constraints.insets = new java.awt.Insets( 1 , 1, 1, 1 );

		// *****
		constraints.weightx = 0.5;
		constraints.weighty = 0.5;

		// Resets the constraints before laying out the main panel, so nothing left over from
		// tableInfoPanel carries into it.
		MyUtil.setDefaultConstraints( constraints );

		constraints.gridy = 0;
		constraints.gridx = 0;
		constraints.insets = new java.awt.Insets( 10 , 10 , 10 , 10 );
		// The properties grid is the only main-panel cell with a vertical weight, so it takes all
		// extra height when the dialog is resized; the info panel and the buttons keep their
		// preferred heights.
		constraints.weighty = 1;
		constraints.weightx = 1;
		constraints.fill = java.awt.GridBagConstraints.BOTH;
		mainPanel.add( scrollPane , constraints );

		constraints.fill = java.awt.GridBagConstraints.NONE;
		constraints.weighty = 0.5;
		constraints.weightx = 0.5;
		constraints.gridy = 1;
		constraints.gridx = 0;
		constraints.insets = new java.awt.Insets( 1 , 1, 1, 1 );
		constraints.weighty = 0;
		constraints.weightx = 0;
		constraints.fill = java.awt.GridBagConstraints.BOTH;
		mainPanel.add( tableInfoPanel , constraints );

		// *****
		constraints.fill = java.awt.GridBagConstraints.NONE;
		constraints.weighty = 0.5;
		constraints.weightx = 0.5;
		constraints.gridy = 2;
		constraints.gridx = 0;
		constraints.anchor = java.awt.GridBagConstraints.CENTER;
		constraints.insets = new java.awt.Insets( 10 , 20 , 1 , 20 );
		constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraints.weighty = 0;
		constraints.weightx = 1;
		mainPanel.add( buttonPanel , constraints );
		constraints.fill = java.awt.GridBagConstraints.NONE;
		constraints.anchor = java.awt.GridBagConstraints.WEST;

		// Create and add the border to the panel.
		mainPanel.setBorder( javax.swing.BorderFactory.createCompoundBorder(
			javax.swing.BorderFactory.createRaisedBevelBorder()
			, mainPanel.getBorder()
		) );
		mainPanel.setBorder( javax.swing.BorderFactory.createCompoundBorder(
			javax.swing.BorderFactory.createLoweredBevelBorder()
			, mainPanel.getBorder()
		) );

		// The string "Center" puts the main panel in the center region of the content pane's
		// border layout.
		contentPane.add( "Center" , mainPanel );

		// set the ok button as default button. (the default button is the one you can be pushed by pressing "enter")
		getRootPane().setDefaultButton( okButton );

		validate();

		// pack sizes the dialog to its preferred layout; fitWindow then adjusts that size through
		// MyUtil.
		pack();

		MyUtil.fitWindow( this );
	}

	/**
	 * Centers the dialog on the main window and shows it; because the dialog is modal, the call
	 * returns only after OK or Cancel hides it.
	 */
	public final void showDialog() {

		setLocationRelativeTo( MyUtil.mainWindow );
		setVisible(true);
	}

	@Override
	public final javax.swing.JPopupMenu createPopupMenu( MyTable table ) {
		// The column key comes from the anchor column, so the menu depends on which column was
		// last anchored in the clicked table.
		String columnKey = null;
		if ( table != null ) {
			columnKey = table.tableModel.dataStore.getColumnKey( table.getAnchorColumn() );
		}
		javax.swing.JPopupMenu popp = null;
		// A menu is built only for this dialog's properties table, on the identifier column, when
		// the current cell is editable; in every other case null is returned.
		if (
			this.propertiesTable != null
		&&	table == this.propertiesTable
		&&	columnKey.equals( "ROW_IDENTIFIER" )
		&&	this.propertiesTable.isCurrentCellEditable()
		) {
			popp = new javax.swing.JPopupMenu();
			javax.swing.JMenuItem mi1 = new javax.swing.JMenuItem();
			mi1.setText( MyUtil.translate("Select all") );
			mi1.setActionCommand( selectAllCommand );
			mi1.addActionListener( this );
			popp.add( mi1 );

			javax.swing.JMenuItem mi2 = new javax.swing.JMenuItem();
			mi2.setText( MyUtil.translate("Unselect all") );
			mi2.setActionCommand( unselectAllCommand );
			mi2.addActionListener( this );
			popp.add( mi2 );
		}
		return popp;
	}

	@Override
	public final void onCellPressed( MyTable table , int row , int col ) {
	}

	@Override
	public final void onCellReleased( MyTable table , int row , int col ) {
	}

	/**
	 * Always allows editing; allowCellEdit is what restricts editing to the identifier column.
	 */
	@Override
	public final boolean beforeCellEdit( MyTable table , int row , int col , Object cellObject ) {
		return true;
	}

	@Override
	public final void afterCellEdit( MyTable table , int row , int col , Object cellObject ) {
		MyTableModel theTableModel = (MyTableModel) table.getModel();
		// A row and column of -1 return early, before any column key lookup.
		if ( row == -1 && col == -1 )
			return;
		String columnKey = theTableModel.dataStore.getColumnKey( col );
		// Editing an identifier cell ticks Editable automatically, so picking identifiers also
		// turns editing on; the user can still untick it before OK.
		if (
			table == this.propertiesTable
		&&	columnKey.equalsIgnoreCase( "ROW_IDENTIFIER" )
		&&	this.editableCheckBox.isEnabled()
		) {
			this.editableCheckBox.setSelected( true );
		}
	}

	/**
	 * Only the identifier column of this dialog's own model is editable; every other column, and
	 * any other model, is refused.
	 */
	@Override
	public final boolean allowCellEdit( MyTableModel theTableModel , int row , int col ) {
		String columnKey = theTableModel.dataStore.getColumnKey( col );
		if (
			theTableModel == this.propertiesModel
		&&	columnKey.equals( "ROW_IDENTIFIER" )
		)
			return true;
		else
			return false;
	}

	/**
	 * Row and cell actions are turned off for every table this dialog listens to.
	 */
	@Override
	public final boolean allowRowAction( MyTable table , int row ) {
		return false;
	}

	@Override
	public final boolean allowCellAction( MyTable table , int row , int col ) {
		return false;
	}

	/**
	 * A single handler serves OK, Cancel and both popup items; any Throwable is shown through
	 * MyUtil.showException, and the dialog stays as it was.
	 */
	@Override
	public final void actionPerformed( java.awt.event.ActionEvent e ) {
		try {
			if ( e.getSource() == okButton ) {
				if ( this.editableCheckBox.isEnabled() && this.editableCheckBox.isSelected() ) {
					// Finds the first ticked identifier row; reaching the row count means none is
					// ticked, so an error is shown and the dialog stays open for correction.
					int firstIdRowI = 0;
					while ( firstIdRowI < this.propertiesTable.getRowCount() ) {
						Boolean isId = (Boolean) this.propertiesModel.dataStore.getValue( firstIdRowI , "ROW_IDENTIFIER" );
						if ( isId )
							break;
						++ firstIdRowI;
					}
					if ( firstIdRowI >= this.propertiesTable.getRowCount() ) {
						MyUtil.showErrorMessage( MyUtil.translate("If you want to edit this table you must select at lest one row identifier field.") );
						return;
					}

					// *****
					// check before, if "rowIdentifiers" are unique...
					MyVector rowIdentifiers = new MyVector();
					// Collects the indexes of the ticked rows, which are also the source column
					// indexes used to read key values below.
					for ( int rowI = 0 ; rowI < this.propertiesTable.getRowCount() ; ++rowI ) {
						Boolean isId = (Boolean) this.propertiesModel.dataStore.getValue( rowI , "ROW_IDENTIFIER" );
						if ( isId ) {
							Integer rowIInteger = new Integer( rowI );
							rowIdentifiers.add( rowIInteger );
						}
					}
					if ( rowIdentifiers.size() > 0 ) {
						boolean allIdsAreNotUniqueYet = false;
						// Compares each source row with every earlier row. compareResult keeps the
						// first non-zero comparison across the identifier columns, so 0 means all
						// key values match and the key is duplicated. For example, keys (1,"a")
						// and (1,"b") differ on the second column. Only rows 0 through 51 are
						// checked.
						for ( int rowI = 0 ; rowI < this.sourceTable.getRowCount() ; ++rowI ) {
							for ( int rowII = 0 ; rowII < rowI ; ++rowII ) {
								
								int compareResult = 0;
								for ( int idI = 0 ; idI < rowIdentifiers.size() ; ++idI ) {
									Object id_I = this.sourceTable.getValueAt( rowI , ((Integer)rowIdentifiers.get(idI)).intValue() );
									Object id_II = this.sourceTable.getValueAt( rowII , ((Integer)rowIdentifiers.get(idI)).intValue() );
									if ( compareResult == 0 )
										compareResult = MyUtil.compare( id_I , id_II );
								}
								if ( compareResult == 0 ) {
									allIdsAreNotUniqueYet = true;
									break;
								}
							}
							if ( allIdsAreNotUniqueYet || rowI > 50 )
								break;
						}
						if ( allIdsAreNotUniqueYet ) {
							// Only a result of 0 goes on to write the settings back; any other
							// answer returns and leaves the dialog open.
							int result = MyUtil.askConfirm( "" , (Object) ( MyUtil.translate("These identifiers are not unique.") + "\n" + MyUtil.translate("Are you sure that these are the identifiers you want to use") + "?" ) );
							if ( result != 0 )
								return;
						}
					}
				}
				// When the identifier column exists, identifier flags are written back for every
				// column whether Editable is selected or not. The properties row index is used as
				// the source column index.
				if ( this.editableCheckBox.isEnabled() ) {
					// Properties row rowI writes the identifier flag for source column rowI,
					// following the one-row-per-column layout built in the constructor.
					for ( int rowI = 0 ; rowI < this.propertiesTable.getRowCount() ; ++rowI ) {
						Boolean isId = (Boolean) this.propertiesModel.dataStore.getValue( rowI , "ROW_IDENTIFIER" );
						this.sourceTable.tableModel.dataStore.setRowIdentifier( isId , rowI );
					}
				}
				// When Editable is disabled, its selection still holds the value read from the
				// model, so this assignment leaves the model's editable flag unchanged.
				this.sourceTable.tableModel.editable = this.editableCheckBox.isSelected();

				setVisible(false);
			}

			if ( e.getSource() == cancelButton ) {
				setVisible(false);
			}

			// Select all and Unselect all set every row of the anchor column, which
			// createPopupMenu required to be the identifier column. The changes go straight into
			// the data store, bypassing afterCellEdit, so Editable is not ticked automatically;
			// fireTableDataChanged then repaints the grid.
			if ( e.getActionCommand().equals( selectAllCommand ) ) {
				int colI = this.propertiesTable.getAnchorColumn();
				for ( int rowI = 0 ; rowI < this.propertiesTable.getRowCount() ; ++rowI ) {
					propertiesTable.tableModel.dataStore.setValue( new Boolean( true ) , rowI , colI );
				}
				propertiesTable.tableModel.fireTableDataChanged();
			} else
			if ( e.getActionCommand().equals( unselectAllCommand ) ) {
				int colI = this.propertiesTable.getAnchorColumn();
				for ( int rowI = 0 ; rowI < this.propertiesTable.getRowCount() ; ++rowI ) {
					propertiesTable.tableModel.dataStore.setValue( new Boolean( false ) , rowI , colI );
				}
				propertiesTable.tableModel.fireTableDataChanged();
			}

		} catch ( Throwable t ) {
			MyUtil.showException( t );
		}
	}
}
