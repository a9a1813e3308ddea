/*
 * Shows the rows of a MyTableModel and its dataStore in a single-cell-selection JTable, with
 * renderers and editors per value type, keyboard shortcuts, a context menu and clipboard helpers
 * that build cell, row, column and SQL text. An edit runs through editCellAt, which records
 * originalValue, then editingStopped and setValueInternal, which compare the new value with it and
 * call the MyTableListener hooks around the write. Model listeners in tableModel.listeners decide
 * editability and cell colour. A Tab press sets pendingEdit so that the next changeSelection opens
 * the new cell. The nested editors choose a value constructor when editing starts and use it to
 * turn text back into a typed value.
 */
package com.zalmelin.uiutil;

import com.zalmelin.db.MyCon;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyDataStoreBase;
import com.zalmelin.util.MyDataStoreTypeInfo;
import com.zalmelin.util.MyStopInterface;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.Date;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.DefaultCellEditor;
import javax.swing.border.LineBorder;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.BorderUIResource;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.lang.reflect.Constructor;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.plaf.ColorUIResource;
import java.text.DecimalFormat;
import javax.swing.SwingConstants;
import java.awt.event.MouseAdapter;

/**
 * The table is its own KeyListener for shortcuts and its own ActionListener for most context-menu
 * commands. Cloneable lets cloneForComparison start from Object.clone.
 */
public class MyTable extends JTable implements ActionListener, KeyListener, Cloneable
{	
	// to copy table
	@Override
	public Object clone() {
	    try {
	      return super.clone();
	    } catch (CloneNotSupportedException ex) {
	      throw new Error("Cloning not allowed.");
	    }
	  }   
	
	
	/**
	 * Gives the shallow clone its own model object from tableModel.clone() and places the store
	 * returned by dataStore.copy into that model, so the rows the comparison buffer gets can be
	 * changed without going through this table's model field. Note that copy receives the listener
	 * flag first and the renderer/editor flag second, the reverse of this method's parameter
	 * order.
	 */
	private MyTable cloneForComparison(boolean cloneRenderersEditors, boolean cloneTableListeners)  {
		MyTable o = (MyTable)this.clone();
		o.tableModel = (MyTableModel)this.tableModel.clone();

		MyDataStore dataStore = this.tableModel.dataStore.copy(cloneTableListeners, cloneRenderersEditors);
		o.tableModel.dataStore = dataStore;
		
		return o;
	}	 
	
	
	/**
	 * Runs when the garbage collector reclaims the table. It empties the listener list, lets the
	 * model release its own resources, and drops the renderer, editor and find-dialog references
	 * before the superclass step.
	 */
	@Override
	public void finalize() throws Throwable {
		
		if (tableListeners != null)   {
			 for (int i = 0; i < tableListeners.size(); i++) {
					MyTableListener l =(MyTableListener) tableListeners.get(i);
					tableListeners.remove(l);           
			 }
		}
		if (tableModel != null) { tableModel.finalize(); }
		tableListeners = null;
		objectRenderer = null;
		numberRenderer = null;
		timestampRenderer = null;
		dateRenderer = null;
		booleanRenderer = null;
		booleanCheckRenderer = null;
		stringRenderer = null;
		genericEditor = null;
		numberEditor = null;
		timestampEditor = null;
		dateEditor = null;
		booleanEditor = null;
		booleanCheckEditor = null;
		findDialog = null;	
		super.finalize();
	}

	/**
	 * Public and also passed to the JTable superclass. Many methods here read tableModel.dataStore
	 * without a null check, and hasData reports whether both are present.
	 */
	public MyTableModel tableModel = null;

	/**
	 * MyTableListener objects, called in the order they were added: onCellReleased before an edit,
	 * beforeCellEdit and afterCellEdit around a write, onCellPressed on a row change, and
	 * createPopupMenu when the context menu opens.
	 */
	public MyVector		tableListeners = new MyVector(); 

	private MyObjectRenderer objectRenderer;
	private MyNumberRenderer numberRenderer;
	private MyDateRenderer timestampRenderer;
	private MyDateRenderer dateRenderer;
	private MyBooleanRenderer booleanRenderer;
	/**
	 * Created in the constructor for internal tables but not registered as a default renderer for
	 * any class here. Because it is public, a column can be given it directly.
	 */
	public MyBooleanRenderer2 booleanCheckRenderer;
	private MyStringRenderer stringRenderer;
	
	private MyModifyTableCellRendererComponentInterface rendererModifier = null;
	private MyGenericEditor genericEditor;
	private MyNumberEditor numberEditor;
	private MyDateEditor timestampEditor;
	private MyDateEditor dateEditor;
	private MyBooleanEditor booleanEditor;
	/**
	 * Created by initEditors but not registered as a default editor for any class here, unlike the
	 * combo-box booleanEditor.
	 */
	public MyBooleanEditor2 booleanCheckEditor;

	/**
	 * Filled from getBackground the first time prepareCellBackground runs, and used only when
	 * alternateRowColors is off.
	 */
	private Color defaultBackground;
	/**
	 * Background for cells that a model listener refuses in allowCellEdit. Setting it to null
	 * turns that colouring off.
	 */
	public Color nullCellColor = new Color(0xee,0xee,0xee);
	/**
	 * With this flag on, prepareCellBackground paints rows with an odd index in oddRowColor and
	 * the others in evenRowColor.
	 */
	private boolean alternateRowColors = true;
	private Color oddRowColor = new Color(255,255,255);
	private Color evenRowColor = new Color(247, 251, 255);
	/**
	 * Besides naming the table, this text is what the object, string, number and date renderers
	 * display for a null cell value.
	 */
	public String tableName;
	boolean nullColorEnabled = true;
	/**
	 * View column index whose cells each have their own value class. -1 means no such column. For
	 * that column, getCellRenderer, getCellEditor and MyGenericEditor read columnClasses.get(row),
	 * so columnClasses needs one Class entry per row.
	 */
	public int typedColumn = -1;
	public MyVector columnClasses = new MyVector();
	public MyFindDialog findDialog = null;
	
	// textchange handling
	public Object originalValue = null;
	/**
	 * Column id from dataStore.getColumnId for the cell being edited, recorded together with
	 * originalValue.
	 */
	public Object editedColumnKey = null;
	
	
	/**
	 * When true, a plain Tab or Shift+Tab press sets pendingEdit in processKeyBinding.
	 * disableTabEdit turns it off.
	 */
	private boolean tabEditEnabled = true;
	/**
	 * Set by a Tab press, then read by the changeSelection that the Tab binding causes.
	 * startEditing clears it first so that a single Tab opens at most one cell.
	 */
	private boolean pendingEdit = false;
	
	
	private boolean compareValues = true;
	/**
	 * Passed to setClickCountToStart of each editor when that editor is built. Changing it
	 * afterwards only affects editors created later.
	 */
	int editMode = 1;
	/**
	 * Row last reported to onCellPressed, or -1 when no row has been reported yet. A listener is
	 * called only when a selection lands on a different row.
	 */
	private int lastSelectedRow = -1;
	private boolean sqlMenuEnabled = true;	
	
	
	private MyTable(MyTableModel m)
	{
		this(null,false,true);
	}
	
	
	/**
	 * Without a model, hasData returns false. With internalTable false, JTable's stock renderers
	 * stay in place, while editable true still installs this class's editors.
	 */
	public MyTable()
	{
		this(null,false,true);
	}

	public MyTable(MyTableModel m, boolean internalTable, boolean editable)  {
		
		this(m, internalTable, editable, 1, true);
		
	}	
	
 	/**
 	 * editMode and tabEditEnabled start as 1 and true here. The editors built below read editMode
 	 * for their click count, so it has to be set before initEditors runs. Header reordering is
 	 * off, which stops users dragging columns and keeps the view column indexes passed to
 	 * dataStore calls in model order.
 	 */
 	private MyTable(MyTableModel m, boolean internalTable, boolean editable, int editMode, boolean tabEditEnabled)  {
 		super(m);
		setTableHeader(new MyTableHeader(getColumnModel()));
 		tableModel = m;
		this.editMode = 1;
		this.tabEditEnabled = true;
 		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
 		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(false);
		getTableHeader().setReorderingAllowed(false);
		// JTable looks up a default renderer by the column class and then by its superclasses, so
		// an Integer or BigDecimal column falls through to the Number entry and any class without
		// its own entry ends at Object.
		if (internalTable) {
			objectRenderer = new MyObjectRenderer(this);
			numberRenderer = new MyNumberRenderer(this);
			timestampRenderer = new MyDateRenderer(this, true);
			dateRenderer = new MyDateRenderer(this, false);
			booleanRenderer = new MyBooleanRenderer(this);
			booleanCheckRenderer = new MyBooleanRenderer2(this);
			stringRenderer = new MyStringRenderer(this);

			this.setDefaultRenderer(Number.class,numberRenderer);
			this.setDefaultRenderer(Double.class,numberRenderer);
			this.setDefaultRenderer(Float.class,numberRenderer);
			// java.util.Date columns get the renderer with time, java.sql.Date columns get the
			// date-only one, and Timestamp, although a java.util.Date subclass, is registered on
			// its own entry with time.
			this.setDefaultRenderer(Date.class,(TableCellRenderer)timestampRenderer);
			this.setDefaultRenderer(java.sql.Date.class,dateRenderer);
			this.setDefaultRenderer(Timestamp.class,timestampRenderer);
			this.setDefaultRenderer(Boolean.class,booleanRenderer);
			this.setDefaultRenderer(String.class,stringRenderer);
			this.setDefaultRenderer(Object.class,objectRenderer);
		}
 		// initEditors is always called with true here, so the combo-box Boolean editor also offers
 		// a Null choice whatever internalTable says.
 		if (editable) {
 			initEditors(true);
 		}	

 		// The key listener handles the shortcuts in keyPressed. PopupListener builds and shows the
 		// context menu on the platform's popup trigger.
 		this.addKeyListener(this); 
		this.addMouseListener(new PopupListener(this)); 		
		
		
	}

	

	
	/**
	 * The result depends only on whether a model and data store are attached.
	 */
	public boolean hasData() {
		if (tableModel == null)
		{
			return false;
		}
		if (tableModel.dataStore == null)
		{
			return false;
		}
		return true;
	}
	
	
	@Override
	public void keyTyped(KeyEvent e)  {
		
		
	}


	/**
	 * Shortcuts match only when the modifier set equals exactly what is tested, so Ctrl+Alt+F, for
	 * example, is not treated as Find. On macOS the Meta key may stand in for Ctrl for Z and C.
	 * Matched keys are consumed so JTable's own bindings do not also act on them.
	 */
	@Override
	public void keyPressed(KeyEvent e)  {

		String s;
		
		int accel2;
		if (MyUtil.isMacOs()) {
			accel2 = Event.META_MASK;
		} else {
			accel2 = Event.CTRL_MASK;
		}
		// Ctrl or Meta with Z, and Ctrl+Shift+Z, are consumed and nothing else is done, so the
		// table's key bindings never receive them.
		if (e.getKeyCode() == KeyEvent.VK_Z &&
	    	       ((e.getModifiers() == Event.CTRL_MASK) || (e.getModifiers() == accel2))) {
	    	     e.consume();
			return;
	    	}
		else if (e.getKeyCode() == KeyEvent.VK_Z &&
	    	       (e.getModifiers() == (Event.CTRL_MASK | Event.SHIFT_MASK)) ) {
	    	     e.consume();
			return;
	    	}		
		else if (e.getKeyCode() == KeyEvent.VK_F &&
	    	       (e.getModifiers() == Event.CTRL_MASK)) {
	    	     e.consume();
	    	     MyUtil.openFind(this);
	    	}
		else if  (e.getKeyCode() == KeyEvent.VK_F3 &&
			    (e.getModifiers() == Event.SHIFT_MASK)) {
	    	     e.consume();
	    	     MyUtil.findReverse(this);
		}
		else if  (e.getKeyCode() == KeyEvent.VK_F3 &&
			    (e.getModifiers() == 0)) {
	    	     e.consume();
	    	     MyUtil.findNext(this);
		}
		else if  (e.getKeyCode() == KeyEvent.VK_H &&
			    (e.getModifiers() == Event.CTRL_MASK)) {
			// replace only in editable tables
			if (tableModel.editable) {
		    	     e.consume();
		    	     MyUtil.openReplace(this);
			}
		}		
		
		else if  (e.getKeyCode() == KeyEvent.VK_PAUSE) {
	    	     // The Pause key is consumed with no action.
	    	     e.consume();
	    	     return;
		}	
		else if (e.getKeyCode() == KeyEvent.VK_C &&
	 	       ((e.getModifiers() == Event.CTRL_MASK) 
	 	    		   || (e.getModifiers() == accel2)) ) {
	 	     e.consume();
	 	     
	 	     // getSelectedCellText returns an empty string rather than null when no cell is
	 	     // anchored, so this check passes and an empty string is copied in that case.
	 	     if ( (s = this.getSelectedCellText()) != null) {
				 MyUtil.copyToClipboard(s);
	 	     }
	 	     return;
	 	}
		// copy cell
		else if  (e.getKeyCode() == KeyEvent.VK_INSERT &&
			    (e.getModifiers() == Event.CTRL_MASK)) {
			 e.consume();
	    	     if ( (s = this.getSelectedCellText()) != null) {
				 MyUtil.copyToClipboard(s);
	    	     }
	    	     return;
		}			
	    	return;
		
	}


	@Override
	public void keyReleased(KeyEvent e)
	{
	}


	
	/**
	 * internalTable decides whether the combo-box Boolean editor adds a Null choice. String has no
	 * entry of its own, so String columns fall through to the Object entry, genericEditor. The
	 * check-box editor is created but not registered.
	 */
	public final void initEditors(boolean internalTable) {
 		genericEditor = new MyGenericEditor(this);
 		numberEditor = new MyNumberEditor(this);
 		timestampEditor = new MyDateEditor(this,true);
 		dateEditor = new MyDateEditor(this,false);
 		booleanEditor = new MyBooleanEditor(this,internalTable);
 		booleanCheckEditor = new MyBooleanEditor2(this);
 		this.setDefaultEditor(Number.class,this.numberEditor);
 		this.setDefaultEditor(Double.class,this.numberEditor);
 		this.setDefaultEditor(Float.class,this.numberEditor);
 		this.setDefaultEditor(Date.class,(TableCellEditor)timestampEditor);
 		this.setDefaultEditor(java.sql.Date.class,dateEditor);
 		this.setDefaultEditor(Timestamp.class,(TableCellEditor)timestampEditor);
 		this.setDefaultEditor(Boolean.class,booleanEditor);
 		this.setDefaultEditor(Object.class,genericEditor);
	}    	  
	
	
	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		
		if (tableModel != null) {
			for (int i = 0; i < tableModel.listeners.size(); i ++)
			{
				tableModel.listeners.get(i);
			}
			// in the typed column each row has its own value class
			if (typedColumn == column) {
				return this.getDefaultRenderer((Class<?>)this.columnClasses.get(row));
			}
		}
		return (super.getCellRenderer(row,column));

	}
	
	
	
	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		for (int i = 0; i < tableModel.listeners.size(); i ++)
		{
			tableModel.listeners.get(i);
		}		
		if (typedColumn == column) {
			return this.getDefaultEditor((Class<?>)this.columnClasses.get(row));
		}
		else {
			return (super.getCellEditor(row,column));
		}
	}
	
	
	/**
	 * Text of the anchor cell. It is an empty string when no row or no column is anchored, and the
	 * literal text "null" when the cell value is null.
	 */
	private String getSelectedCellText() 
	{
	     int r = this.getAnchorRow();
	     int c = this.getAnchorColumn();
	     if (r == -1
		     || c == -1 ) return "";
	     
		 Object v = getValueAt(r,c);
		 String s = "null";
		 if (v != null) s = v.toString();
	     return s;		
	}  
	
	
	/**
	 * Joins every cell of the anchor row. The separator comes from the COPYROW_COLUMNSEPARATOR
	 * property: TAB, COMMA, SEMICOLON, EOL or NOTHING, with a tab for a missing or unknown
	 * setting. For example, a row 1, null, x with COMMA gives "1,null,x". It reads
	 * MyUtil.mainWindow, so that must be set.
	 */
	private String getSelectedRowText() 
	{
		String ColumnSeparator = "";
		String s1 = "";
		String s2 = "";
		
	     int r = this.getAnchorRow();
	     String s="";
	     
	     String nullString = ("null");
	    

	     
		ColumnSeparator = "\t";
		s1 = MyUtil.mainWindow.getProperties().getString("COPYROW_COLUMNSEPARATOR", "");
		if (s1.equals("TAB")) ColumnSeparator = "\t";
		else if (s1.equals("COMMA")) ColumnSeparator = ",";
		else if (s1.equals("SEMICOLON")) ColumnSeparator = ";";
		else if (s1.equals("EOL")) ColumnSeparator = MyUtil.endOfLine();
		else if (s1.equals("NOTHING")) ColumnSeparator = "";     
		
	     // get all cell values of the selected row
	     for (int c = 0; c < getColumnCount(); c++) {
	     	// separator
	     	if (c != 0) {
	     		s = s + ColumnSeparator;			     		
	     	}
	    	    Object v = getValueAt(r,c);
	    	    if (v != null) 	 {s2 = v.toString();} 
	    	    else {s2 = nullString;}
	    	     s = s + s2;
		}

	     return s;		
	}
	
	
	
	
	/**
	 * Joins every row's value in the anchor column; despite its name, r holds the column index.
	 * The separator comes from COPYCOLUMN_ROWSEPARATOR: EOL, TAB or NOTHING, with a tab otherwise.
	 * For example, values 5 and 7 with EOL give 5, a line end, then 7.
	 */
	private String getSelectedColumnText() 
	{
		String EOLSeparator = "";
		String s1 = "";
		String s2 = "";
		
		
	     int r = this.getAnchorColumn();
	     String s="";
	     
	     String nullString = ("null");
	    

	     
		
		EOLSeparator = "\t";
		s1 = MyUtil.mainWindow.getProperties().getString("COPYCOLUMN_ROWSEPARATOR", "");
		if (s1.equals("EOL")) EOLSeparator = MyUtil.endOfLine();
		else if (s1.equals("TAB")) EOLSeparator = "\t";
		else if (s1.equals("NOTHING")) EOLSeparator = "";  
		
	     // get all cell values of the selected column
	     for (int r2 = 0; r2 < getRowCount(); r2++) {
	     	// separator
	     	if (r2 != 0) {
	     		s = s + EOLSeparator;			     		
	     	}
	    	    Object v = getValueAt(r2,r);
	    	    if (v != null) 	 {
	    	    	 s2 = v.toString();
	    	    }  else {s2 = nullString;}
	    	     s = s + s2;
		}
		
	     return s;		
	}  
	
	
	/**
	 * awtPopup is true when editing is requested from the context menu and false on the Tab path,
	 * where a refusal stays silent. pendingEdit is cleared before anything else so that the
	 * selection changes made here cannot start another edit.
	 */
	private void startEditing(boolean awtPopup) 
	{
	     int r = this.getAnchorRow();
	     int c = this.getAnchorColumn();
	     if (r == -1
		     || c == -1 ) return;
	     pendingEdit = false;
	     if (!this.isCurrentCellEditable()) {
	    	 if (awtPopup == true) {
	    		     // An empty table name gets a plain message, worded for the table or for the
	    		     // column depending on tableModel.editable. Any other name, including null,
	    		     // leads to the question about unique fields, and an answer of 0 opens the
	    		     // table properties dialog.
	    		     String s = tableModel.dataStore.getTableName();
	    		     if ("".equals(s)) {
					if (!tableModel.editable) {
						MyUtil.showMessage("", MyUtil.translate("This table is not editable."));
					} else {
						MyUtil.showMessage("", MyUtil.translate("This column is not editable."));
					}
	    			    	return;

	    		     }	    			    
		    	     s = MyUtil.translate("This table is not editable, because of the missing identifiers");
		    	     s = s + ".\n";
	               s = s + MyUtil.translate("Do you want to define the unique fields");
	               s = s + "?";
	               int dummy = MyUtil.askConfirm("", s);
	               if (dummy == 0) {
	            	     MyTablePropDialog dlg = new MyTablePropDialog(MyUtil.mainWindow,this);
	            	     dlg.showDialog();
	               }
	    	 }
	    	 return;
	     }
	     // After editCellAt installs the editor, focus goes to the table and then to the editor
	     // component, so typed keys go into the editor rather than to the table's key bindings.
	     this.editCellAt(r,c);
	     this.requestFocus();
	     Component c2 = getEditorComponent();
	     if (c2 != null) {
		    	c2.requestFocus();
	     }
	     return;
	     
	}	
	
	
	/**
	 * columns holds Integer view column indexes. If any index is out of range the method returns
	 * without sorting. The store sorts with the current anchor row and returns a row index. When
	 * that index is not negative, it is selected in the first sort column, which means the list
	 * must not be empty.
	 */
	public final void sortByColumns(MyVector columns, boolean flag, MyStopInterface stopper)
	{
		for (int i = 0; i < columns.size(); i++) {
			if (!validColumn(((Integer)columns.get(i)).intValue())) return;
		}
		int newRow = tableModel.dataStore.sort(columns, this.getAnchorRow(), flag, stopper);
		tableModel.fireTableDataChanged();
		if (newRow >= 0) {
			selectCell(newRow, ((Integer)columns.get(0)).intValue());
		}
	}
	
	
	public final void addTableListener(MyTableListener l)
	{
		tableListeners.add(l);
	}
	
	
	/**
	 * Does nothing on an empty table. Otherwise it goes through the changeSelection override, so
	 * during an edit the selection stays on the edited cell.
	 */
	public final void selectCell(int r, int c) {
    	if (this.getRowCount() > 0) {
    		changeSelection(r,c,false,false);
    	}
	}

    /**
     * Anchor index of the row selection model, -1 when nothing has been anchored. Most commands
     * here act on this row together with getAnchorColumn.
     */
    public final int getAnchorRow() {
    	return getSelectionModel().getAnchorSelectionIndex();
    }	

    public final int getCurrentRow() {
    	return getAnchorRow();
    }

    
    public final int getAnchorColumn() {
    	return this.getColumnModel().getSelectionModel().getAnchorSelectionIndex();
    }		
    
    
	
	/**
	 * Turns off Tab-triggered editing and stores 2 in editMode. Editors already built keep the
	 * click count they read when they were constructed.
	 */
	public final void disableTabEdit(boolean enabled) { 
		this.tabEditEnabled = false; 
		this.editMode = 2;
	}	
	
	/**
	 * Stores 2 in editMode, which only affects editors built afterwards.
	 */
	public final void setEditMode(int editMode) { 
		this.editMode = 2; 
	}	
	
	 
	/**
	 * The value is read before any editor is stopped or started, so originalValue holds what the
	 * cell showed when editing began. If the editor currently open refuses to stop, the new edit
	 * is not started.
	 */
	@Override
    public boolean editCellAt(int row, int column, EventObject e)
    {
        Object value = this.getValueAt(row,column);
          boolean editSuccess = true;
          if (this.cellEditor != null && !this.cellEditor.stopCellEditing()) {
        	    return false;
          }
          if (!isCellEditable(row,column)) return false;
          
        	// Each table listener hears onCellReleased before the model listeners are asked
        	// anything.
        	for (int i = 0; i < tableListeners.size(); i++) {
       			MyTableListener l =(MyTableListener) tableListeners.get(i);
       			l.onCellReleased(this,row,column);
        	}          

        	// A model listener that answers true to allowRowAction marks this edit to be cancelled
        	// once the editor exists. The first true answer ends the loop.
        	boolean cancel = false;
  			for (int i2= 0; i2 < tableModel.listeners.size(); i2++) {
  				MyTableModelListener l =(MyTableModelListener) tableModel.listeners.get(i2);
  				if (l.allowRowAction(this,row)) {
  					cancel = true;
  					break;
  				}
  			}        	
  			
          // emptyStringAsNull is reset on every successful start and set again below only when the
          // cell began as null, so the flag always describes the cell now being edited.
          if ((editSuccess = super.editCellAt(row,column,e))) {

      		tableModel.emptyStringAsNull = false;
      		// When cancelled, the editor that was just opened is closed again and the cell
      		// reselected. The method then returns false if any model listener answers true to
      		// allowCellAction, and otherwise returns true although no editor remains open.
      		if (cancel) {
      			TableCellEditor tce = this.getCellEditor();
      			tce.cancelCellEditing();
      			this.editingCanceled(null);
      			this.selectCell(row, column);
      		   	for (int i2= 0; i2 < tableModel.listeners.size(); i2++) {
      		   		MyTableModelListener l =(MyTableModelListener) tableModel.listeners.get(i2);
      		   		if (l.allowCellAction(this, row, column)) {
      		   			return false;
      		   		}
      		   	}
      			return editSuccess;
      		}	
		
		    // These two fields feed the comparison in editingStopped and setValueInternal. For
		    // example, editing a cell that holds 5 sets originalValue to 5, and stopping with 5
		    // again writes nothing and calls no listener.
		    originalValue = value;
			editedColumnKey = tableModel.dataStore.getColumnId(column);
			// remember that the cell started as null
			if (value == null) {
	    		
				tableModel.emptyStringAsNull = true;

			}
			// register undo on editor text
			Component c = this.getEditorComponent();
			if (c instanceof MyTextField) 	{ 
				((MyTextField)c).updateUndoState(); 
			} 
        	MyMain mw = MyUtil.mainWindow;
        }	
 
        return editSuccess;
    }	
	

    /**
     * Same as commitEdit.
     */
    public final boolean stopEditing() 
    {
    	return commitEdit();
    }

    /** 
     * Commit edit on focus change instead of cancelling
     */
    public final boolean commitEdit() 
    {    	
    	 // Returns the editor's stopCellEditing result, or true when no edit is open.
    	 // editingStopped(null) runs whether or not the editor agreed to stop.
    	 boolean cellEditSuccess =true;
          // move editor's contents to table
          if (this.isEditing()) {
        	  TableCellEditor tce = this.getCellEditor();
        	  cellEditSuccess = tce.stopCellEditing();
        	  this.editingStopped(null);
          } 

        return cellEditSuccess;    	
    }      

    
    
	/**
	 * A plain Tab or Shift+Tab press only sets pendingEdit here. The superclass then runs the Tab
	 * binding, which moves the selection through changeSelection, and that call sees pendingEdit
	 * and opens the newly selected cell through startEditing.
	 */
	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {

		if ((e.getID() == KeyEvent.KEY_PRESSED) 
			&& 
				( e.getKeyCode() == KeyEvent.VK_TAB) 
				&& ((e.getModifiers() == 0) || (e.getModifiers() == KeyEvent.SHIFT_MASK)) 
				&& (tabEditEnabled == true) 
				) {
			pendingEdit = true;
		}

		
		return super.processKeyBinding(ks, e, condition, pressed);
	} 
	
	
	
    /**
    * While a cell is being edited the selection stays on the edited cell.
    */   
	@Override
   public void changeSelection(int r, int c, boolean toggle, boolean extend) {
       if (!this.isEditing()) {
     	  super.changeSelection(r, c, toggle, extend);
          for (int i = 0; i < tableListeners.size(); i++) {
          		tableListeners.get(i);
          }             	
     	  if (pendingEdit) {
     		  startEditing(false);
     	  }
       } else {
    	      super.changeSelection(editingRow, editingColumn, toggle, extend);
       }
       // onCellPressed receives the previous and the new row and fires only when the row changes.
       // For example, with lastSelectedRow 3, a click in row 5 reports 3 and 5, and a later click
       // in another column of row 5 reports nothing.
       if (r != -1) {
    	       if (lastSelectedRow != r) { 
			  for (int i = 0; i < tableListeners.size(); i++) {
			  		MyTableListener l =(MyTableListener) tableListeners.get(i);
			  		l.onCellPressed(this,lastSelectedRow,r);
			  }       	          		  
    	       }
    	       lastSelectedRow = r;
       }
  }

	
  /**
   * Editing row, column and value are captured first because super.editingStopped removes the
   * editor and resets editingRow and editingColumn.
   */
  @Override
  public void editingStopped(ChangeEvent e) 
   {
   	TableCellEditor editor = this.getCellEditor();
	Object value = null;
	if (editor != null) 
    {
	  value = editor.getCellEditorValue();
    }
	int oldEditingRow = this.editingRow;
	int oldEditingColumn = this.editingColumn;
    boolean changed = true;
    // A value counts as unchanged when it is the same object, when it is equal, or when both are
    // BigDecimal or both BigInteger and compareTo returns 0. For example, a stored 1.50 and an
    // edited 1.5 are not equal but compare as 0, so no listener is called.
    if (compareValues == true) {
	  if (value == originalValue) {
		  changed = false;
	  }
    
	  if ((value != null)  && value.equals(originalValue)) {
		  changed = false;
	  }
	  if ((value != null)  && (value instanceof BigDecimal) && (originalValue instanceof BigDecimal)   && (((BigDecimal) value).compareTo((BigDecimal) originalValue) == 0)) {
		  changed = false;
	  }
	  if ((value != null)  && (value instanceof java.math.BigInteger) && (originalValue instanceof java.math.BigInteger)   && (((java.math.BigInteger) value).compareTo((java.math.BigInteger) originalValue) == 0)) {
		  changed = false;
	  }
    }	  
    
	   // Any listener that returns false from beforeCellEdit ends the method before the superclass
	   // runs, so the editor stays open and nothing is written.
	   if (changed) 
	   {
		   for (int i = 0; i < tableListeners.size(); i++) {
	  			MyTableListener l =(MyTableListener) tableListeners.get(i);
	  			if (!l.beforeCellEdit(this,oldEditingRow,oldEditingColumn, value)) {
	  				// canceled field change
	  				return;				
	  			}
		   }
	   }
       
	   // The superclass writes the value through setValueAt before removing the editor, so
	   // setValueInternal still sees the editing row and column and applies the same unchanged
	   // check.
	   super.editingStopped(e);
	   // afterCellEdit runs only after the value has gone through setValueAt, and it gets the row,
	   // column and value captured before the editor was removed.
	   if (changed) 
	   {
		   for (int i = 0; i < tableListeners.size(); i++) {
			  		MyTableListener l =(MyTableListener) tableListeners.get(i);
			  		l.afterCellEdit(this,oldEditingRow,oldEditingColumn, value);
		   }
	   }
  	  MyMain mw = MyUtil.mainWindow;     
   }

   /**
    * Reached on Escape or on cancelCellEditing. The superclass removes the editor without writing
    * the value, and no table listener is told.
    */
   @Override
   public void editingCanceled(ChangeEvent e) 
   {
	int oldEditingRow = this.editingRow;
	int oldEditingColumn = this.editingColumn;
       // press escape
       super.editingCanceled(e);
       for (int i = 0; i < tableListeners.size(); i++) {
       		tableListeners.get(i);
           }     
  	  MyMain mw = MyUtil.mainWindow;    
   }    
   
   
	
	/**
	 * The row to select afterwards is picked before removal: the same index, or the one above when
	 * the last row is deleted. For example, with 5 rows, deleting row 4 selects row 3, while
	 * deleting row 2 selects index 2, which then shows the former row 3. Deleting the only row
	 * leaves -1 and selects nothing.
	 */
	public final void deleteRow(int row)
	{
		int oldrow = row;
		if (getRowCount() == 0) return;
		if ((row >= 0) && (row < getRowCount()))
		{
			if (row >= getRowCount()-1) { row = getRowCount()-2; } 
			if (row != -1) {
				this.selectCell(row, 0);
			}
			// Resetting lastSelectedRow makes listeners receive -1 as the old row. The stored row
			// is then set to the new selection.
			lastSelectedRow = -1; 
			tableModel.dataStore.removeRow(oldrow);
			
			tableModel.fireTableDataChanged();
			 for (int i = 0; i < tableListeners.size(); i++) {
		       		MyTableListener l =(MyTableListener) tableListeners.get(i);
		       		l.onCellPressed(this,lastSelectedRow,row);
		       }     			
			lastSelectedRow = row;
		}
	}
	
	
	public final void enableNullColor(boolean enabled) { this.nullColorEnabled = enabled; }
	/**
	 * Selected cells keep the selection colours the renderer has set. Otherwise row parity picks
	 * the base colour, for example white for row 3 and the light tint for row 2. A cell that any
	 * model listener refuses in allowCellEdit gets nullCellColor instead, when that colouring is
	 * on.
	 */
	public final void prepareCellBackground(boolean isSelected, int row, int column, Component c) 
	{
		if (isSelected) return;
		if (defaultBackground == null) defaultBackground = this.getBackground();
		Color bkColor = defaultBackground;
		if (alternateRowColors) {
			if (row %2 != 0) {
				bkColor = this.oddRowColor;
			} else {
				bkColor = evenRowColor; 
			}
		}
		  boolean allow = true;
		  for (int i2= 0; i2 < tableModel.listeners.size(); i2++) {
			  	MyTableModelListener l =(MyTableModelListener) tableModel.listeners.get(i2);
			  	if (!l.allowCellEdit(tableModel, row, column)) {
			  	  	allow = false;
			  	  	break;
			  	}
		  }	
		  
		  
		if ((allow == false) && this.nullColorEnabled && (this.nullCellColor != null)) {
			bkColor = this.nullCellColor;			
		} 

		c.setBackground(bkColor);
	}                              

	/**
	 * Darkens by fixed amounts, 100 from red and 50 from green and blue, and clamps each channel
	 * to 0 through 255. For example, (200, 220, 255) becomes (100, 170, 205), and (80, 30, 40)
	 * becomes (0, 0, 0).
	 */
	static public Color adjustColor(Color c, int r, int g, int b) {
		int c1 = c.getRed();
		int c2 = c.getGreen();
		int c3 = c.getBlue();
		c1 = c1 - 100;
		c2 = c2 - 50;
		c3 = c3 - 50;
		if (c1 > 255) { c1 = 255; }
		if (c2 > 255) { c2 = 255; }
		if (c3 > 255) { c3 = 255; };
		if (c1 < 0) { c1 = 0; }
		if (c2 < 0) { c2 = 0; }
		if (c3 < 0) { c3 = 0; };		
		Color c4  = new Color(c1,c2,c3);
		return c4;
	}	
	


	  // mouse hover
	@Override
    public String getToolTipText(MouseEvent event)
    {
      String tip = null;
      Point p = event.getPoint();
      int rowIndex = rowAtPoint(p);
      int colIndex = columnAtPoint(p);
      Component c2;
      if (rowIndex != -1 && colIndex != -1) 
      {
        TableCellRenderer renderer = getCellRenderer(rowIndex, colIndex);
	c2 = prepareRenderer(renderer, rowIndex, colIndex);
        if (c2 instanceof JLabel) 
        {
          int rightWidth = 0;
          Rectangle r = getCellRect(rowIndex, colIndex, false);
          //If the value of the JLabel dont fit into the given cell width
          // set a tip text
          JLabel l;
	  l = (JLabel)c2;
          int i = MyUtil.stringWidth(l.getText(), l.getFont(), this);
          rightWidth=i+ 2; // border
          if (rightWidth > r.getWidth()) {
        	  String html = l.getText();
        	  html = MyUtil.replaceAll(html, "\n", "<br>");
        	  html = "<html><body>" + html + "</body></html>";
        	  tip = html;
          }
        }
      }
      if (tip == null) tip = super.getToolTipText(event);
      return tip;
    }

   /**
    * Valid range is 0 through getColumnCount() minus 1.
    */
   private boolean validColumn(int columnIndex) 
   {
   	if (columnIndex < 0) return false;
   	if (columnIndex > this.getColumnCount()-1) return false;
   	return true;
   }
    


	/**
	 * Passes the anchor row and column, schema and table name to dataStore.buildSelect. The
	 * detailed flag is handed through and the store decides what it adds.
	 */
	private String buildSelectSql(boolean detailed)
	{
	    int r = this.getAnchorRow();
	    int c = this.getAnchorColumn();
	    String ts = tableModel.dataStore.getTableName();
	    String k = this.tableModel.dataStore.getSchemaName();
	    String s = null;
	    s = this.tableModel.dataStore.buildSelect(true, null, k, ts, r,c, detailed);
	    return s;
	}	
	

	/**
	 * The anchor cell's current value, read through getValueAt, becomes the value in the UPDATE
	 * text.
	 */
	private String buildUpdateSql(boolean detailed)
	{
		String sql = null;
        Object value = null;
	    int row = this.getAnchorRow();
	    int col = this.getAnchorColumn();
	    String ts = tableModel.dataStore.getTableName();
	    String k = tableModel.dataStore.getSchemaName();
	    value = getValueAt(row,col);
	    sql = tableModel.dataStore.buildUpdate(null, k, ts, value, row, col, detailed);	
	return sql;
	}
	
	/**
	 * A row other than 0 that fails isRowValid shows its number and yields null, and the caller
	 * then copies nothing. Row 0 that fails the check still produces a statement, with every value
	 * formatted from null.
	 */
	private String buildInsertSql()
	{
	    int row = this.getAnchorRow();
	    String ts = tableModel.dataStore.getTableName();
	    String k = tableModel.dataStore.getSchemaName();
	    String catalog = null;
	    MyDataStore ds = tableModel.dataStore;
		if (row != 0 && !MyDataStoreBase.isRowValid(ds, row)) {
			MyUtil.showMessage("" + MyUtil.translate("Row") + ":" +  row);
			return null;
		}
		// without a valid first row every value is written as NULL
		boolean allNull = false;
		if (row == 0 && !MyDataStoreBase.isRowValid(ds, row)) allNull = true;
		// A missing table name is replaced by a visible placeholder, so the statement can still be
		// copied and completed by hand.
		if (ts == null || "".equals(ts)) ts = "<<tableName>>";
		MyCon con = ds.connection;
		MyDataStoreTypeInfo typeInfo = con.getTypeInfo(false);
		StringBuilder columns = new StringBuilder(100);
		StringBuilder values = new StringBuilder(100);
		int cols = ds.getColumnCount();
		// Columns without a database column name or without a type name are left out of both
		// lists. Each value is formatted by MyDataStore.formatSqlValue using the connection's type
		// info, the type name and code, and whether the column is nullable.
		for (int i = 0; i < cols; i++) {
			boolean include = true;
			String colName = ds.getDbColumnName(i);
			if (colName == null || "".equals(colName)) include = false;
			String typeName = ds.getColumnTypeName(i);
			if (typeName == null || "".equals(typeName)) include = false;
			if (include && !colName.equals("")) {
				if (columns.length() != 0) columns.append(", ");
				columns.append(colName);
				int type = ds.getColumnType(i);
				boolean nullable = ds.isNullable(i);
				Object value;
				if (allNull) value = null;
				else value = ds.getValue(row, i);
				String sqlValue = MyDataStore.formatSqlValue(ds.connection, typeInfo, typeName, type, nullable, "", false, value);
				if (values.length() != 0) values.append(", ");
				values.append(sqlValue);
			}
		}
		// The result is the INSERT line, a line end, then the indented VALUES line, with the
		// qualified name built by the connection from a null catalog, the schema and the table
		// name.
		String qualifiedName = ds.connection.qualifiedTableName(catalog, k, ts);
	    return "INSERT INTO " + qualifiedName + " ( " + columns.toString() + " )"
	    		+ MyUtil.endOfLine() + "  VALUES ( " + values.toString() + " )";
	}
    
	

	/**
	 * Runs resizeColumnsTo with fixed arguments.
	 */
	public final void resizeColumns()
	{
		resizeColumnsTo(true,false,true,10,25);
	}
	
	/**
	 * Only the font, the column metadata and the header renderers affect the widths below.
	 */
	public final void resizeColumnsTo(boolean lines, boolean headerlines, 
			boolean autocompact, int width_per_char, int minimum_colwidth)
	{
		int minim_colwidth = 25;
		Font font = this.getFont();
		int cols = this.getColumnCount();
		int rows = tableModel.dataStore.getRowCount();
		for (int i = 0; i < cols; i++)
		{
			int clength = tableModel.dataStore.getColumnDisplaySize(i);
			String colname = tableModel.dataStore.getColumnLabel(i);
			Object obj = null;
			if (tableModel.dataStore.getMetaData() != null) {
				obj = tableModel.dataStore.getColumnType(i);
			}
			int colwidth = minim_colwidth;
			// average character width, at least 5
			int lwidth = MyUtil.stringWidth("ABCabc", font, this);
			lwidth = Math.round(lwidth)/6 + 1;
	
			if (lwidth < 5) lwidth = 5;
			colwidth = Math.max(clength,colname.length()) * lwidth;
			if (minim_colwidth > colwidth) { colwidth = minim_colwidth; }
			int column_pref_width = colwidth;
			TableColumn tc = this.getColumnModel().getColumn(i);
			// colhead
			TableCellRenderer cell_renderer = tc.getHeaderRenderer();
			if (cell_renderer == null)
			{
				cell_renderer = this.getTableHeader().getDefaultRenderer();
			}
			// When the header renderer returns a JLabel wider than the computed width, the
			// header's preferred width plus 6 is used instead. For example, a 90-pixel header
			// turns 80 into 96.
			Component head = cell_renderer.getTableCellRendererComponent(this, tc.getHeaderValue(), false, false, -1, i);
			if (head instanceof JLabel)
			{
				JLabel colhead = (JLabel)head;
				int x = colhead.getPreferredSize().width + 6;// border
				if (colwidth < x)
				{
					column_pref_width = x;
				}
			}
			tc.setWidth(column_pref_width);
			tc.setPreferredWidth(column_pref_width);
		}
	}
	
	/**
	 * Width is the sum of the columns' preferred widths, or 20 when there are no columns, and
	 * height is max_rows times the row height plus 3. For example, 10 rows of height 16 give 163.
	 * The result is used as the preferred viewport size of an enclosing scroll pane.
	 */
	public final void setVisibleRows(int max_rows) {
		int x = 0;
		int cols = this.getColumnCount();
		for (int i = 0; i < cols; i++)
		{
			TableColumn tc = this.getColumnModel().getColumn(i);
			x = x + tc.getPreferredWidth();
		}
		if (x == 0) x = 20;
		Dimension d = new Dimension(x,50);
		d.height = (max_rows * this.getRowHeight()) + 3;
		this.setPreferredScrollableViewportSize(d);
	}	    
	
    
    public static void addMenuSeparator(JPopupMenu m)
    {
		m.addSeparator();
    } 
    
	/**
	 * Builds the grid's own menu. Most items send their command to actionPerformed, and which
	 * items appear depends on the anchor cell's editability, the source table name and the
	 * metadata. m is a JPopupMenu, so the JMenu branches below are never taken. keyPressed handles
	 * Ctrl+C, Ctrl+F, F3, Shift+F3 and Ctrl+H itself.
	 */
	public JPopupMenu createPopupMenu()
	{
		int col = -1;
		col = this.getAnchorColumn();

		JMenuItem mi;
		JPopupMenu m = new JPopupMenu(); 
				mi = new JMenuItem();
				mi.setText(MyUtil.translate("Copy cell"));
				mi.setActionCommand("COPYCELL");
				if (this instanceof MyTable) {mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,KeyEvent.CTRL_MASK));}				
				mi.addActionListener(this);
				if ((Object)m instanceof JMenu) ((JMenu)(Object)m).add(mi);
				else ((JPopupMenu)m).add(mi);
				
					// Clipboard submenu: header, SQL value, header=value condition, whole row and
					// whole column. The last two follow the separator properties read by
					// getSelectedRowText and getSelectedColumnText.
					JMenu m2 = new JMenu();
					m2.setText(MyUtil.translate("Copy to clipboard"));
					
					mi = new JMenuItem();
					mi.setText(MyUtil.translate("Header"));
					mi.setActionCommand("COPYCELLHEADER");
					mi.addActionListener(this);
					m2.add(mi);					
					mi = new JMenuItem();
					mi.setText(MyUtil.translate("SQL value"));
					mi.setActionCommand("COPYCELLFORSQL");
					mi.addActionListener(this);
					m2.add(mi);	
					
					mi = new JMenuItem();
					mi.setText(MyUtil.translate("Header=SQL value"));
					mi.setActionCommand("COPYCELLFORWHERE");
					mi.addActionListener(this);
					m2.add(mi);						
					mi = new JMenuItem();
					mi.setText(MyUtil.translate("Row"));
					mi.setActionCommand("COPYROW");
					mi.addActionListener(this);
					m2.add(mi);		
					
					mi = new JMenuItem();
					mi.setText(MyUtil.translate("Column"));
					mi.setActionCommand("COPYCOLUMN");
					mi.addActionListener(this);
					m2.add(mi);						

				// SQL statement items appear only when the store has a non-empty table name,
				// because the builders put that name into the text.
				if (!"".equals(this.tableModel.dataStore.getTableName())) {
					m2.addSeparator();
					mi = new JMenuItem();
					mi.setText(MyUtil.translate("SELECT statement"));
					mi.setActionCommand("CLPXSELECT");
					mi.addActionListener(this);
					m2.add(mi);
					mi = new JMenuItem();
					mi.setText(MyUtil.translate("Detailed SELECT statement"));
					mi.setActionCommand("CLPSELECTDETAILED");
					mi.addActionListener(this);
					m2.add(mi);
					mi = new JMenuItem();
					mi.setText(MyUtil.translate("UPDATE statement"));
					mi.setActionCommand("CLPUPDATE");
					mi.addActionListener(this);
					m2.add(mi);
					mi = new JMenuItem();
					mi.setText(MyUtil.translate("Detailed UPDATE statement"));
					mi.setActionCommand("CLPUPDATEDETAILED");
					mi.addActionListener(this);
					m2.add(mi);
					mi = new JMenuItem();
					mi.setText(MyUtil.translate("INSERT statement"));
					mi.setActionCommand("CLPINSERT");
					mi.addActionListener(this);
					m2.add(mi);
					mi = new JMenuItem();
					mi.setText(MyUtil.translate("DELETE statement"));
					mi.setActionCommand("CLPDELETE");
					mi.addActionListener(this);
					m2.add(mi);		
				}
					m2.addSeparator();
					mi = new JMenuItem();
					mi.setText(MyUtil.translate("Sum column"));
					mi.setActionCommand("CLPSUMCOLUMN");
					mi.addActionListener(this);
					m2.add(mi);	
					mi = new JMenuItem();
					mi.setText(MyUtil.translate("Sum expression")+"...");
					mi.setActionCommand("CLPSUMEXPRESSION");
					mi.addActionListener(this);
					m2.add(mi);
					m.add(m2);	


					// Buffer items store this table in MyUtil. Row items store a separate table
					// holding only the anchor row; see cloneForComparison.
					m2 = new JMenu();
					m2.setText(MyUtil.translate("Copy to comparison buffer"));
					
					mi = new JMenuItem();
					mi.setText(MyUtil.translate("Comparison buffer")+" 1.");
					mi.setActionCommand("COMPAREBUFFER1");
					mi.addActionListener(this);
					m2.add(mi);					
					mi = new JMenuItem();
					mi.setText(MyUtil.translate("Comparison buffer")+" 2.");
					mi.setActionCommand("COMPAREBUFFER2");
					mi.addActionListener(this);
					m2.add(mi);		
					mi = new JMenuItem();
					mi.setText(MyUtil.translate("Copy current row to comparison buffer")+" 1.");
					mi.setActionCommand("ROWTOCOMPAREBUFFER1");
					mi.addActionListener(this);
					m2.add(mi);		
					mi = new JMenuItem();
					mi.setText(MyUtil.translate("Copy current row to comparison buffer")+" 2.");
					mi.setActionCommand("ROWTOCOMPAREBUFFER2");
					mi.addActionListener(this);
					m2.add(mi);	
					m.add(m2);	
					
			
		m.addSeparator();

		// Edit cell is offered for an editable anchor cell, and also for a named table, where
		// startEditing can explain a refusal or offer to define unique fields.
		if ((this.isCurrentCellEditable()) || (!"".equals(this.tableModel.dataStore.getTableName()))) {
			mi = new JMenuItem();
			mi.setText(MyUtil.translate("Edit cell"));
			mi.setActionCommand("EDITCELL");
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2,0));
			mi.addActionListener(this);
			if ((Object)m instanceof JMenu) ((JMenu)(Object)m).add(mi);
			else ((JPopupMenu)m).add(mi);
			m.addSeparator();
		}

			// Setting NULL is offered only for an editable anchor cell. actionPerformed checks
			// nullability and asks for confirmation.
			if (this.isCurrentCellEditable()) {
				mi = new JMenuItem();
				mi.setText(MyUtil.translate("Set to NULL"));
				mi.setActionCommand("SETDBCELLTONULL");
				mi.addActionListener(this);
				if ((Object)m instanceof JMenu) ((JMenu)(Object)m).add(mi);
				else ((JPopupMenu)m).add(mi);
				m.addSeparator();
			}

			if ((this.isCurrentCellEditable()) && (!"".equals(this.tableModel.dataStore.getTableName()))) {
				mi = new JMenuItem();
				mi.setText(MyUtil.translate("Delete record"));
				mi.setActionCommand("DELETEROWINDB");
				mi.addActionListener(this);
				if ((Object)m instanceof JMenu) ((JMenu)(Object)m).add(mi);
				else ((JPopupMenu)m).add(mi);
				m.addSeparator();
			}

		
		if (this.tableModel.dataStore.getMetaData() != null)	
		{
			mi = new JMenuItem();
			mi.setText(MyUtil.translate("Properties"));
			mi.setActionCommand("GRIDPROP");
			mi.addActionListener(this);
			if ((Object)m instanceof JMenu) ((JMenu)(Object)m).add(mi);
			else ((JPopupMenu)m).add(mi);
			m.addSeparator();
		}

		// The listener for these three items is MyUtil.mainWindow, not this table, so their
		// commands are handled outside actionPerformed.
		if ((sqlMenuEnabled) && (MyUtil.mainWindow != null)
		&& (this.tableModel.dataStore.getTableName() != null) 
		&& !"".equals(this.tableModel.dataStore.getTableName())) 
		{
			m2 = new JMenu();
			m2.setText(MyUtil.translate("Build SQL statement from result"));
				MyMain mw = MyUtil.mainWindow;
				mi = new JMenuItem();
				mi.setText(MyUtil.translate("Update this row") + "...");
				mi.setActionCommand("MAKETABLEUPDATE");
				mi.addActionListener(mw);
				m2.add(mi);
				mi = new JMenuItem();
				mi.setText(MyUtil.translate("Insert this row") + "...");
				mi.setActionCommand("MAKETABLEINSERT");
				mi.addActionListener(MyUtil.mainWindow);
				m2.add(mi);					
				mi = new JMenuItem();
				mi.setText(MyUtil.translate("Delete this row") + "...");
				mi.setActionCommand("MAKETABLEDELETE");
				mi.addActionListener(MyUtil.mainWindow);
				m2.add(mi);						
				m.add(m2);			
				m.addSeparator();
		}		
				mi = new JMenuItem();
				mi.setText(MyUtil.translate("Find") + "...");
				mi.setActionCommand("FIND");
				mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,KeyEvent.CTRL_MASK));
				mi.addActionListener(this);
				m.add(mi);
				mi = new JMenuItem();
				mi.setText(MyUtil.translate("Find next"));
				mi.setActionCommand("FINDNEXT");
				mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3,0));
				mi.addActionListener(this);
				m.add(mi);	
				mi = new JMenuItem();
				mi.setText(MyUtil.translate("Find previous"));
				mi.setActionCommand("FINDPREVIOUS");
				mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3,KeyEvent.SHIFT_MASK));
				mi.addActionListener(this);
				m.add(mi);	
// Replace is offered only for an editable model, matching the Ctrl+H rule in keyPressed.
if (this.tableModel.editable) {
				mi = new JMenuItem();
				mi.setText(MyUtil.translate("Replace")+"...");
				mi.setActionCommand("FINDREPLACE");
				mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H,KeyEvent.CTRL_MASK));
				mi.addActionListener(this);
				m.add(mi);
}				



					m.addSeparator();
					
							MyMain mw = MyUtil.mainWindow;
							mi = new JMenuItem();
							mi.setText(MyUtil.translate("Export result as table")+"...");
							mi.setActionCommand("SAVERESULTASTABLE");
							mi.addActionListener(this);
						if ((Object)m instanceof JMenu) ((JMenu)(Object)m).add(mi);
						else ((JPopupMenu)m).add(mi);
							mi = new JMenuItem();
							mi.setText(MyUtil.translate("Export result as text")+"...");
							mi.setActionCommand("SAVERESULTASTEXT");
							mi.addActionListener(this);
						if ((Object)m instanceof JMenu) ((JMenu)(Object)m).add(mi);
						else ((JPopupMenu)m).add(mi);	

				return m;
	}
	
   /**
    * Moves every JMenu, JMenuItem, JSeparator or nested JPopupMenu from tgt_m into src_m, in
    * order. The children are copied into a list first because adding a component to a new parent
    * removes it from tgt_m, which would shift the indexes of a live loop. Components of other
    * types stay in tgt_m.
    */
   static public void moveMenuItems(JComponent src_m, JPopupMenu tgt_m)
   {
	MyVector v = new MyVector();
	for (int i = 0; i < tgt_m.getComponentCount(); i++)
	{
		Component c = tgt_m.getComponent(i);
		v.add(c);
	}
	for (int i = 0; i < v.size(); i++)
	{
		Object c = v.get(i);
		if (c instanceof JMenu)
		{
			JMenu x = (JMenu)c;
			if (src_m instanceof JMenu) ((JMenu)src_m).add(x);
			else ((JPopupMenu)src_m).add(x);
		}
		else if (c instanceof JMenuItem)
		{
			JMenuItem x = (JMenuItem)c;
			if (src_m instanceof JMenu) ((JMenu)src_m).add(x);
			else ((JPopupMenu)src_m).add(x);
		}
		else if (c instanceof JSeparator)
		{
			JSeparator x = (JSeparator)c;
			if (src_m instanceof JMenu) ((JMenu)src_m).add(x);
			else ((JPopupMenu)src_m).add(x);
		}
		else if (c instanceof JPopupMenu)
		{
			JPopupMenu x = (JPopupMenu)c;
			if (src_m instanceof JMenu) ((JMenu)src_m).add(x);
			else ((JPopupMenu)src_m).add(x);
		}
	}
   }
   
				
	
	/* ---------------------------------------------------------------------------------------
					Access Methods for TableModel 
	 ----------------------------------------------------------------------------------------
	 */

	@Override
    public Object getValueAt(int row, int column)
    {
     	   // Reads through tableModel with the indexes as given, without any view-to-model
     	   // conversion.
     	   return this.tableModel.getValueAt(row, column);
    }
    
    
    
	public final String getFormattedValue(int row, String column) 
	{
		return 	tableModel.getStringByName(row, column); 
	}    


	public final void setValueByName(Object value, int row, String col) 
	{
   	 // The name is resolved by dataStore.findColumn. The write then goes through setValueInternal
   	 // without force, so it follows the same conversion and unchanged-value rules as setValueAt.
   	 setValueInternal(value,row,tableModel.dataStore.findColumn(col),false);
	}    

	/**
	 * The String value is converted to Integer by setValueInternal when the cell currently holds
	 * an Integer.
	 */
	public final void setCellValue(String value, int row, String col) 
	{
		setValueByName(value, row, col);
	}
	
    
	@Override
    public void setValueAt(Object value, int row, int column) 
    {
    	// JTable's editingStopped calls this to store the editor's value.
    	this.setValueInternal(value,row,column,false);
    }    

    
    /**
     * If the current cell holds an Integer, a non-null non-Integer value is parsed from its
     * toString(). For example, "42" becomes Integer 42. "4.2" throws, is logged, and the value
     * goes on unchanged. Unless force is set, a value for the cell being edited that equals
     * originalValue, by the same rules as editingStopped, is not written.
     */
    private void setValueInternal(Object value, int row, int column,boolean force) 
    {
    	boolean changed = true;
    	
    	
      if ( (getValueAt(row,column)) instanceof Integer ) {
	  if ( ! (value instanceof Integer)
	       && (value != null) ) {
	    try {
	      String sInteger = value.toString();
	      Integer i = new Integer(sInteger);
	      value = i;
	    } catch (java.lang.NumberFormatException nfe) {
	      MyUtil.debugPrint("setValueAt:NumberFormatException");
	      MyUtil.logError(nfe);
	    }
	  }
      }        
      
    // The comparison only applies to the cell being edited, and only when force is false. Any
    // other cell, or a forced write such as Set to NULL, is always passed to the model.
    if (force == false && row == editingRow && column == editingColumn) {
	  if (compareValues == true) {
		if (value == originalValue) {
			changed = false;
		}
    
		if ((value != null)  && value.equals(originalValue)) {
			changed = false;
		}
		if ((value != null)  && (value instanceof BigDecimal) && (originalValue instanceof BigDecimal)   && (((BigDecimal) value).compareTo((BigDecimal) originalValue) == 0)) {
			changed = false;
		}
		if ((value != null)  && (value instanceof java.math.BigInteger) && (originalValue instanceof java.math.BigInteger)   && (((java.math.BigInteger) value).compareTo((java.math.BigInteger) originalValue) == 0)) {
			changed = false;
		}
	  }
    }	  
	
    if (changed) {
      
     // Focus returns to the table after each write, so keyboard navigation continues from the
     // grid.
     tableModel.setValueAt(value, row, column);
     this.requestFocus();
    }
	
    	
    }
    
    
    
	
	
	public final int findColumnIndex(String columnName) 
	{
		return tableModel.dataStore.findColumn(columnName);
	}

	public final int getColumnIndex(String columnName) 
	{
		return findColumnIndex(columnName);
	}

	public final boolean hasColumn(String colName) 
	{
		return (tableModel.dataStore.hasColumn(colName) );
	}	

	// handle popup-menu commands
	@Override
	public void actionPerformed(ActionEvent e) {

		
		try {
		
		if (e.getActionCommand().equals("EDITCELL")) {
			MyTable mw = this;
				mw.startEditing(true);	
			return;			
		} 		
		else if (e.getActionCommand().equals("SETDBCELLTONULL")) 
		{
			MyTable mw = this;
			boolean removed = false;
			int f = mw.getAnchorColumn();
			// The refusal applies when the connection's null check is on and the column is not
			// nullable. When the check is disabled, or the column is nullable, the method goes on
			// to the confirmation.
			if (! mw.isCurrentCellEditable()) return;
			if ((!tableModel.dataStore.connection.isNullCheckDisabled()) && ((tableModel.dataStore.connection.isNullCheckDisabled())  || (!tableModel.dataStore.isNullable(f)))) 
			{
	    		MyUtil.showMessage("" + MyUtil.translate("Column name") 
	    			+ ":" + mw.getColumnName(f),
	    		MyUtil.translate("This column is not nullable."));
	    		return;			    							
			}
			// ask only when the table has a name
			if (((mw.tableModel.dataStore.getTableName() == null)) || "".equals(mw.tableModel.dataStore.getTableName())
					|| MyUtil.askConfirm(MyUtil.translate("Column name") + ":" + mw.getColumnName(f),
							MyUtil.translate("Are you sure you want to set this field to NULL") + "?") == 0) {
				removed = true;				
			}
			if (removed) mw.setValueInternal(null, mw.getAnchorRow(), mw.getAnchorColumn(), true);
			return;
		}		
		
	
		else if (e.getActionCommand().equals("DELETEROWINDB")) {
			MyTable mw = this;
			int r = mw.getAnchorRow();
			boolean removed = false;
			if (! mw.isCurrentCellEditable()) return;
			// As with Set to NULL, only a named table asks for confirmation. The DELETE text from
			// buildDelete is run through tableModel.executeSql, and only a true result removes the
			// row from the grid.
			if (((mw.tableModel.dataStore.getTableName() == null)) || "".equals(mw.tableModel.dataStore.getTableName())
					|| MyUtil.askConfirm("", MyUtil.translate("Are you sure you want to delete this record") + "?") == 0) {
				removed = true;				
			}
			
			if (removed) {
				boolean deleted = mw.tableModel.executeSql(mw.tableModel.dataStore.buildDelete(mw.tableModel.dataStore.catalogName, mw.tableModel.dataStore.getSchemaName(), mw.tableModel.dataStore.getTableName(), r));
				if (deleted) {
					mw.deleteRow(r);
					mw.tableModel.fireTableDataChanged();
				}
			}
			return;
		}
		
		
		else if (e.getActionCommand().equals("COPY") 
			   || 
				 e.getActionCommand().equals("COPYCELL")) {
			String s = null;
			if ( (s = this.getSelectedCellText()) != null) {
				 MyUtil.copyToClipboard(s);
 	  	}
			return;
		} 
		else if (e.getActionCommand().equals("COPYCELLHEADER")) {
			MyTable mw = this;
			String x = "";
			int f = mw.getAnchorColumn();
				// Copies the column label, as shown in the header, not the database column name.
				x = mw.tableModel.dataStore.getColumnLabel(f);
				String s = x;
				MyUtil.copyToClipboard(s);
			return;
		} 		
		
		else if (e.getActionCommand().equals("COPYCELLFORSQL")) {
			MyTable mw = this;
			String x = "";
			int r = mw.getAnchorRow();
			int f = mw.getAnchorColumn();
			// The store formats the anchor cell as an SQL literal through getSqlValue.
			x = mw.tableModel.dataStore.getSqlValue(r,f);
			String s = x;
			MyUtil.copyToClipboard(s);
			return;
		} 		
		else if (e.getActionCommand().equals("COPYCELLFORWHERE")) {
			MyTable mw = this;
			String x = "";
			int r = mw.getAnchorRow();
			int f = mw.getAnchorColumn();
			// Copies the database column name, a space, then whatever buildCondition returns for
			// the "=" operator and the anchor cell's value.
			x = mw.tableModel.dataStore.getDbColumnName(f);
			Object y = mw.tableModel.dataStore.getValue(r,f);
			x = x + " " + mw.tableModel.dataStore.buildCondition("=",true, f, y);
			String s = x;
			MyUtil.copyToClipboard(s);
			return;
		} 		
		
		
		else if (e.getActionCommand().equals("COPYROW")) {
			// The row and column branches have no return, but no code follows the if-else chain,
			// so they end the same way as the others.
			String s = this.getSelectedRowText();
			MyUtil.copyToClipboard(s);
		}	  	 		
		
		else if (e.getActionCommand().equals("COPYCOLUMN")) {
			String s = this.getSelectedColumnText();
			MyUtil.copyToClipboard(s);
		} 	
		
		else if (e.getActionCommand().equals("CLPXSELECT")) {
			String s = null;
			if ( (s = buildSelectSql(false)) != null) {
				 MyUtil.copyToClipboard(s);
 	  	}
			return;
		}  		
		else if (e.getActionCommand().equals("CLPSELECTDETAILED")) {
			String s = null;
			if ( (s = buildSelectSql(true)) != null) {
				 MyUtil.copyToClipboard(s);
 	  	}
			return;
		}  		
		else if (e.getActionCommand().equals("CLPUPDATE")) {
			String s = null;
			if ( (s = buildUpdateSql(false)) != null) {
				 MyUtil.copyToClipboard(s);
 	  	}
			return;
		}  		
		else if (e.getActionCommand().equals("CLPUPDATEDETAILED")) {
			String s = null;
			if ( (s = buildUpdateSql(true)) != null) {
				 MyUtil.copyToClipboard(s);
 	  	}
			return;
		}  
		else if (e.getActionCommand().equals("CLPINSERT")) {
			String s = null;
			if ( (s = buildInsertSql()) != null) {
				 MyUtil.copyToClipboard(s);
 	  	}
			return;
		} 
		
		
		else if (e.getActionCommand().equals("CLPDELETE")) {
			MyTable mw = this;
			String s = null;
			int r = mw.getAnchorRow();
			// k holds the table name and ts the schema, passed as buildDelete(catalog, schema,
			// table, row), the same order used in the DELETEROWINDB branch.
			String k = mw.tableModel.dataStore.getTableName();  					 	
			String ts = mw.tableModel.dataStore.getSchemaName();  
			if ( (s = mw.tableModel.dataStore.buildDelete(null, ts, k, r)) != null) {
				 MyUtil.copyToClipboard(s);
			}
			return;
		}
	
	else if (e.getActionCommand().equals("TABLESORT")) {
		MyTable mw = this;	
		try
		{
			MyTableSortDialog sort = new MyTableSortDialog(MyUtil.mainWindow, mw);
			sort.setLocationRelativeTo(MyUtil.mainWindow);
			sort.setVisible(true);
		}
		catch (Throwable ex)
		{
			MyUtil.showException(ex);
		}
	} 	
	
	else if (e.getActionCommand().equals("FILTERVALUE")) {
		// The event source has to be a MyMenuItem whose data holds the comparison operator placed
		// between the column id and the literal.
		MyMenuItem mi = (MyMenuItem)e.getSource();	
		MyTable mw = this;
		try {
		String s = null;
		Object val;
		val = mw.tableModel.dataStore.getValue(mw.getAnchorRow(), mw.getAnchorColumn());
		// Literal by type: null as null, java.sql.Date in TODATE, Timestamp in TODATETIME, numbers
		// as written, and strings quoted with single quotes doubled. For example, column NAME,
		// operator = and value it's give NAME='it''s'.
		if (val == null) {
			s =  "null";
		} else if (val instanceof java.sql.Date) {
			s = "TODATE(\'" + val.toString() + "\')";
		} else if (val instanceof java.sql.Timestamp) {
			s = "TODATETIME(\'" + val.toString() + "\')";
		
		} 
		else if (val instanceof Number) {	
			s = val.toString();
		} 
		else if (val instanceof String) 
		{
			String x = (String)val;
			s= MyUtil.replaceAll(x,"\'","\'\'");

			s = "\'" + s.toString() + "\'";
		} 
		else {
			s = val.toString();
		}
		s = mw.tableModel.dataStore.getColumnId(mw.getAnchorColumn()) + mi.data.toString() + s;
		// The filter is applied to the store's dataFile. The table is then redrawn and row
		// listeners are notified because the visible rows change.
		mw.tableModel.dataStore.applyFilter(mw.tableModel.dataStore.dataFile, s, false);		
		mw.tableModel.fireTableDataChanged();
		mw.notifyRowListeners();
		} catch (Throwable ex) {
			MyUtil.showException(ex);
		}
		return;
	} 	
	
	else if (e.getActionCommand().equals("SETFILTER")) {
		openFilterDialog();	
		return;
	} 	
	
	else if (e.getActionCommand().equals("ERASEFILTER")) {
		clearFilter();	
		return;
	} 	
	
	
	
	else if (e.getActionCommand().equals("CLPSUMCOLUMN")) {
		double sum =0; 
		// Copies the formatted sum. When sumColumn refuses the anchor cell it returns 0, and 0 is
		// still copied.
		sum = sumColumn(true, MyUtil.translate("Use ctrl-v to paste the statement"),true);
		MyUtil.copyToClipboard(MyUtil.formatNumber(sum));		
		return;
	} 

	else if (e.getActionCommand().equals("CLPSUMEXPRESSION")) {
		
		try
		{
			MyFilterDialog dlg = new MyFilterDialog(MyUtil.mainWindow, this, MyFilterDialog.MODE_EVALUATE);		
			dlg.showCentered();
			if (dlg.isConfirmed()) 
			{
				String s = dlg.getExpression();
				String s2 = "";
				String s21 = "";
				java.text.NumberFormat nfp = java.text.NumberFormat.getInstance();
				// A numeric result is shown with a label and a locale number format only when the
				// expression contains "sum" in any letter case. For example, sum(PRICE) evaluating
				// to 1234.5 shows 1,234.5 under an English locale. A null result copies an empty
				// string, and other results copy their toString.
				if ((dlg.result instanceof Number) && ((s.toLowerCase()).indexOf("sum") != -1)) 
				{
					s2 = MyUtil.translate("Sum of expression") + ": ";
					
					double sum = ((Number)dlg.result).doubleValue();

					
					s21 = nfp.format(sum);
				}
				else if (dlg.result == null) { s21 = ""; } 
				else { s21 = dlg.result.toString(); }
				MyUtil.showMessage(MyUtil.translate("Expression") + ": " + s + "\n\n" + s2 + "" + s21 + "\n\n");		
				MyUtil.copyToClipboard(s21);	
			}		
		}
		catch (Throwable ex)
		{
			MyUtil.showException(ex);
		}
		return;
	} 
		
	
	
	else if (e.getActionCommand().equals("GRIDPROP")) {
		MyTablePropDialog tpd = new MyTablePropDialog(MyUtil.mainWindow,this);
		tpd.showDialog();
		return;
	} 	
	else if (e.getActionCommand().equals("COMPAREBUFFER1")) {

		// Puts this table itself, not a copy, into the first comparison buffer and marks its store
		// as used for comparison. COMPAREBUFFER2 does the same for the second buffer.
		tableModel.dataStore.usedForComparison = true;
		MyUtil.compareTable1 = this;
		

	} 
	else if (e.getActionCommand().equals("COMPAREBUFFER2")) {

		tableModel.dataStore.usedForComparison = true;
		MyUtil.compareTable2 = this;
		

	} 	
	else if (e.getActionCommand().equals("ROWTOCOMPAREBUFFER1")) {

		MyTable table = this;
		table.tableModel.dataStore.usedForComparison = true;
		// The buffer gets a clone built by cloneForComparison, and a clone of the anchor row's
		// vector is appended to that clone's store.
		MyTable x = table.cloneForComparison(false,false);
		MyVector y = table.tableModel.dataStore.getRow(table.getAnchorRow());
		MyVector vv = (MyVector)y.clone();
		x.tableModel.dataStore.addRow(vv);
		MyUtil.compareTable1 = x;
		

	} 	
	else if (e.getActionCommand().equals("ROWTOCOMPAREBUFFER2")) {

		MyTable table = this;
		table.tableModel.dataStore.usedForComparison = true;
		MyTable x = table.cloneForComparison(false,false);
		MyVector y = table.tableModel.dataStore.getRow(table.getAnchorRow());
		MyVector vv = (MyVector)y.clone();
		x.tableModel.dataStore.addRow(vv);
		MyUtil.compareTable2 = x;
		

	} 		
	
	else if (e.getActionCommand().equals("FIND")) {
		MyUtil.openFind(this);
		return;
	} 
	else if (e.getActionCommand().equals("FINDNEXT")) {
		MyUtil.findNext(this);
		return;
	} 
	else if (e.getActionCommand().equals("FINDPREVIOUS")) {
		MyUtil.findReverse(this);
		return;
	} 
	else if (e.getActionCommand().equals("FINDREPLACE")) {
		MyUtil.openReplace(this);
		return;
	} 
	else if (e.getActionCommand().equals("SAVERESULTASTABLE")) {
		
		try
		{
			MyMain mw = MyUtil.mainWindow;
		}
		catch (Throwable ex)
		{
			MyUtil.showException(ex);
		}         
		return;
	} 	
	
	
	else if (e.getActionCommand().equals("SAVERESULTASTEXT")) {
		
		try
		{
			MyMain mw = MyUtil.mainWindow;
			
			MyTableSaveAsTextDialog dlg = new MyTableSaveAsTextDialog(mw, this);		
			// Returns without showing the dialog when it reports that it could not initialise.
			if (!dlg.initialized) return;
			
			dlg.setLocationRelativeTo(MyUtil.mainWindow);
			dlg.setVisible(true);	
		}
		catch (Throwable ex)
		{
			MyUtil.showException(ex);
		}
		return; 	
	}
	
}

		catch (Throwable ex)
		{
			MyUtil.showException(ex);
		}

		
	}
	
	
	

	/**
	 * Passes the anchor indexes to the model unchanged, including -1 when nothing is anchored.
	 */
	public final boolean isCurrentCellEditable()
	{
		int r = this.getAnchorRow();
		int c = this.getAnchorColumn();
		return this.tableModel.isCellEditable(r,c);
	}
	
	
	   /**
	    * Returns 0 silently when the anchor row or column is out of range. Columns whose store
	    * class is not Double, Integer or BigDecimal get a wrong-type message and also return 0.
	    */
	   private double sumColumn(boolean setRow, String nullString, boolean copyToClipboard)
		 {
	         int row = this.getAnchorRow();
	         int column = this.getAnchorColumn();
	         if (!((row >= 0) && (row <= getRowCount() -1 )) 
	       		  || (!this.validColumn(column))) {
	        	 return 0;
	         }
	         
	         double sum = 0;
	         Class<?> c = this.tableModel.dataStore.getColumnClass(column);
	         if ((c != Double.class)
					&& (c != Integer.class)
						&& (c != Integer.class)
							   	&& (c != BigDecimal.class)) {
				 MyUtil.showMessage(MyUtil.translate("Wrong column type") + ":" + c.toString() ); 
	  	         return 0;
			 }
	         // Adds getDouble for every row of the store and skips nulls. For example, 2, null and
	         // 3.5 sum to 5.5. The message shows the column label, the sum in locale format and
	         // nullString on separate lines.
	         for (int i = 0; i < this.tableModel.dataStore.getRowCount(); i++) {
	         	 Double num = this.tableModel.dataStore.getDouble(i,column);
	         	 if (num != null) sum += num;
	         }
	         java.text.NumberFormat nfp = java.text.NumberFormat.getInstance();
	         String sx = nfp.format(new Double(sum));
	   	      String s = "";
	         s = ""  + MyUtil.translate("Sum of column") + ":" + " ";
	         s +=    this.tableModel.dataStore.getColumnLabel(column);
	         s+= "\n";
	         s+= sx;
	         s += "\n";
	         	s += nullString;
	           s += "\n";     
	           
	         MyUtil.showMessage(s);
	         return sum;	         
	 } 
	   
	   
	   
	private void notifyRowListeners() { 

       for (int i = 0; i < tableListeners.size(); i++) {
     		tableListeners.get(i);
     	}

	}
	
	
	/**
	 * Opens the filter dialog in filter mode, then notifies row listeners once showCentered
	 * returns.
	 */
	private void openFilterDialog()
	{
		try
		{
			MyFilterDialog dlg = new MyFilterDialog(MyUtil.mainWindow, this, MyFilterDialog.MODE_FILTER);		
			dlg.showCentered();
				notifyRowListeners();
		}
		catch (Throwable ex)
		{
			MyUtil.showException(ex);
		}
	}	
	
	
	
	/**
	 * Reports false when the store has no filter object.
	 */
	public final boolean isFilterActive()
	{
		MyDataStore ds = tableModel.dataStore;
		if (ds.filter != null) return ds.filter.isActive();
		return false;
	}
	
	
	public final String getFilterText()
	{
		MyDataStore ds = tableModel.dataStore;
		if (ds.filter != null) return ds.filter.getText();
		return "";
	}	
	
	
	
	/**
	 * Clears the store's filter when there is one, then redraws and notifies row listeners in
	 * either case.
	 */
	private void clearFilter()
	{
		MyDataStore ds = tableModel.dataStore;
		if (ds.filter != null) ds.filter.clear();
		tableModel.fireTableDataChanged();
		notifyRowListeners();
	}		
	

	/**
	 * Combo-box editor for Boolean cells. Its items are translated Yes and No, plus Null when
	 * nullAllowed. The replacement delegate maps a cell value to an item index, and this class
	 * maps the chosen item back to a Boolean.
	 */
	public static class MyBooleanEditor
	  extends MyGenericEditor
	{
	    private boolean nullAllowed;
	    private String yesText;
	    private String noText;
	    private String nullText;
  
	    public MyBooleanEditor(MyTable myTable, boolean nullAllowed) {
	      super(myTable, new MyComboBox(false));
	      this.nullAllowed = nullAllowed;
	      this.yesText = MyUtil.translate("Yes");
	      this.noText = MyUtil.translate("No");
	      this.nullText = MyUtil.translate("Null");
	      MyComboBox x = (MyComboBox) getComponent();
	      x.addItem(this.yesText);
	      x.addItem(this.noText);
	      if (this.nullAllowed) x.addItem(this.nullText);
	      this.editorType = "B";
	      this.delegate = new MyBooleanEditorDelegate(this, this);
	      setClickCountToStart(myTable.editMode);
	    }
  
	    @Override
		public String toString() {
	      return "MyBooleanEditor";
	    }
  
	    /**
	     * Yes gives TRUE, No gives FALSE, and any other text, including the Null item, gives null.
	     */
	    private Object toBooleanValue(String us) {
	      Boolean b = null;
	      if (us.equals(this.yesText)) b = new Boolean(true);
	      else if (us.equals(this.noText)) b = new Boolean(false);
	      return b;
	    }
  
	    /**
	     * An empty selection stops without updating value. Otherwise value is set from the chosen
	     * item before the delegate stops, and a failure marks the combo with a red border and
	     * keeps the editor open.
	     */
	    public boolean stopCellEditing() {
	      MyComboBox x = (MyComboBox) getComponent();
	      String us = (String)x.getSelectedItem();
	      if ("".equals(us)) {
	        return this.delegate.stopCellEditing();
	      }
	      try {
	        this.value = toBooleanValue(us);
	      } catch (Throwable e) {
	        ((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
	        return false;
	      }
	      return this.delegate.stopCellEditing();
	    }
  
	    /**
	     * Recomputed from the current selection on each call. This override, not the delegate's
	     * string, is what JTable writes to the cell.
	     */
	    public Object getCellEditorValue() {
	      MyComboBox x = (MyComboBox) getComponent();
	      String us = (String)x.getSelectedItem();
	      try {
	        this.value = toBooleanValue(us);
	      } catch (Throwable e) {
	        ((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
	        return null;
	      }
	      return this.value;
	    }
  

		static class MyBooleanEditorDelegate
		  extends DefaultCellEditor.EditorDelegate
		{
  
		    private MyBooleanEditor owner;
		    MyBooleanEditorDelegate(MyBooleanEditor owner, DefaultCellEditor outer) {
		      outer.super();
		      this.owner = owner;
		    }
  
		    /**
		     * null selects index 2, which exists only when the Null item was added. A true value
		     * selects index 0 and a false one index 1.
		     */
		    public void setValue(Object value) {
		      MyComboBox myComboBox = (MyComboBox) owner.getComponent();
		      Boolean b = MyDataStore.toBoolean(value);
		      if (value == null)
		        myComboBox.setSelectedIndex(2);
		      else if (b)
		        myComboBox.setSelectedIndex(0);
		      else
		        myComboBox.setSelectedIndex(1);
		    }
  
		    public boolean shouldSelectCell(EventObject anEvent) {
		      if ((anEvent instanceof MouseEvent)) {
		        MouseEvent e = (MouseEvent)anEvent;
		        return e.getID() != 506;
		      }
		      return true;
		    }
  
		    /**
		     * For an editable combo, actionPerformed is called first so that typed text becomes
		     * the selected item before editing stops.
		     */
		    public boolean stopCellEditing() {
		      MyComboBox x = (MyComboBox) owner.getComponent();
		      if (x.isEditable()) {
		        x.actionPerformed(new ActionEvent(owner, 0, ""));
		      }
		      return super.stopCellEditing();
		    }
  
		    public Object getCellEditorValue() {
		      MyComboBox x = (MyComboBox) owner.getComponent();
		      return (String)x.getSelectedItem();
		    }
		  }
	}

	/**
	 * Check-box editor for Boolean cells. It produces a Boolean from the check state, never null,
	 * and a null cell opens unchecked.
	 */
	public static class MyBooleanEditor2
	  extends MyGenericEditor
	{
  
	    public MyBooleanEditor2(MyTable myTable) {
	      super(myTable,new MyCheckBox());
	      MyCheckBox checkBox = (MyCheckBox) getComponent();
	      checkBox.setHorizontalAlignment(0);
	      this.editorType = "B2";
	      this.delegate = new MyBooleanEditor2Delegate(this, this);
	      setClickCountToStart(myTable.editMode);
	    }
  
	    @Override
		public String toString() {
	      return "MyBooleanEditor2";
	    }
  
	    public boolean stopCellEditing() {
	      return this.delegate.stopCellEditing();
	    }
  
	    public Object getCellEditorValue() {
	      MyCheckBox x = (MyCheckBox) getComponent();
	      return new Boolean(x.isSelected());
	    }
  

		static class MyBooleanEditor2Delegate
		  extends DefaultCellEditor.EditorDelegate
		{
  
		    private MyBooleanEditor2 owner;
			MyBooleanEditor2Delegate(MyBooleanEditor2 owner, DefaultCellEditor outer) {
		      outer.super();
		      this.owner = owner;
		    }
  
		    public void setValue(Object value) {
		      MyCheckBox checkBox = (MyCheckBox) owner.getComponent();
		      Boolean b = MyDataStore.toBoolean(value);
		      if (value == null)
		        checkBox.setSelected(false);
		      else
		        checkBox.setSelected(b);
		    }
  
		    public boolean shouldSelectCell(EventObject anEvent) {
		      if ((anEvent instanceof MouseEvent)) {
		        MouseEvent e = (MouseEvent)anEvent;
		        return e.getID() != 506;
		      }
		      return true;
		    }
  
		    public boolean stopCellEditing() {
		      return super.stopCellEditing();
		    }
  
		    public Object getCellEditorValue() {
		      MyCheckBox x = (MyCheckBox) owner.getComponent();
		      return new Boolean(x.isSelected());
		    }
		  }
	}

	/**
	 * Text renderer for Boolean cells. Non-Boolean values go through MyDataStore.toBoolean. A null
	 * result shows the Null text, true shows Yes and false shows " --".
	 */
	public static class MyBooleanRenderer
	  extends MyTableGenericRenderer
	{
	    private String yesText = MyUtil.translate("Yes");
	    private String blankText = " --";
	    private String nullText = MyUtil.translate("Null");
	    private MyTable table;
	    public MyBooleanRenderer(MyTable table2) {
	    super(table2);
	    this.table = table2;
	    }
	    @Override
		public String toString() {
	      return "MyBooleanRenderer";
	    }
  
	    public void setValue(Object value) {
	      if (!(value instanceof Boolean)) {
	        value = MyDataStore.toBoolean(value);
	      }
	      String us;
	      if (value == null)
	        us = this.nullText;
	      else
	        us = ((Boolean)value).booleanValue() ? this.yesText : this.blankText;
	      setText(us);
	    }
  
	    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	    {
	      Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	      return component;
	    }
	  }

	/**
	 * Check-box renderer. Its own setForeground and setBackground record custom colours, while
	 * rendering uses the superclass setters so that per-cell colours do not replace the recorded
	 * ones. updateUI clears them, so the table's colours apply.
	 */
	public static class MyBooleanRenderer2
	  extends MyCheckBox
	  implements TableCellRenderer
	{
  
	    private Border border = new EmptyBorder(1, 1, 1, 1);
	    private Color foreground;
	    private Color background;
	    private BorderUIResource.LineBorderUIResource focusBorder;
	    private MyTable table;
  
	    public MyBooleanRenderer2(MyTable table2)
	    {
	      this.table = table2;
	      setOpaque(true);
	      setBorder(this.border);
	      setHorizontalAlignment(0);
	      // The focus border uses the look-and-feel focus border colour darkened by adjustColor,
	      // or gray when that border is not a LineBorder.
	      Object obj = UIManager.getDefaults().get("Table.focusCellHighlightBorder");
	      Color focusTmpColor=Color.gray;
	      if ((obj instanceof LineBorder)) {
	        LineBorder line = (LineBorder)obj;
	        Color c = line.getLineColor();
	        focusTmpColor = MyTable.adjustColor(c, -100, -50, -50);
	      }
	      this.focusBorder = new BorderUIResource.LineBorderUIResource(focusTmpColor, 1);
	    }
  
	    public void setForeground(Color c)
	    {
	      super.setForeground(c);
	      this.foreground = c;
	    }
  
	    public void setBackground(Color c)
	    {
	      super.setBackground(c);
	      this.background = c;
	    }
  
	    public void updateUI()
	    {
	      super.updateUI();
	      setForeground(null);
	      setBackground(null);
	    }
  
	    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	    {
	      int rowAnchor = this.table.getAnchorRow();
	      int colAnchor = this.table.getAnchorColumn();
	      boolean focused = false;
	      // focused is true for the anchor cell only while the table itself does not have focus.
	      // That cell then gets the darker focus border at the end.
	      if ((row == rowAnchor) && (column == colAnchor) && (!this.table.hasFocus())) focused = true;
	      if (isSelected) {
	        super.setForeground(table.getSelectionForeground());
	        super.setBackground(table.getSelectionBackground());
	      }
	      else {
	        super.setForeground(this.foreground != null ? this.foreground : table.getForeground());
	        super.setBackground(this.background != null ? this.background : table.getBackground());
	      }
    
    
	      setFont(table.getFont());
    
	      if (hasFocus()) {
	        setBorder(UIManager.getBorder("Table.focuCellHighlightBorder"));
	        if (table.isCellEditable(row, column)) {
	          super.setForeground(UIManager.getColor("Table.focuCellForeground"));
	          super.setBackground(UIManager.getColor("Table.focuCellBackground"));
	        }
	      }
	      else {
	        setBorder(this.border);
	      }
    
	      // Values are coerced with toBoolean, and the box is checked only for a non-null true.
	      if (!(value instanceof Boolean)) {
	        value = MyDataStore.toBoolean(value);
	      }
	      setSelected((value != null) && (((Boolean)value).booleanValue()));
    
	      Component component = this;
	      // prepareCellBackground returns at once for selected cells, so the selection colours set
	      // above remain.
	      if (this.table.nullColorEnabled) this.table.prepareCellBackground(isSelected, row, column, component);
	      if ((focused) && ((component instanceof JComponent))) {
	        ((JComponent)component).setBorder(this.focusBorder);
	      }
	      return component;
	    }
	  }

	/**
	 * Date editor on a masked text field. blankText is the mask with each # replaced by a space,
	 * which is what an untouched field shows. For a mask such as ##/##, for example, the blank
	 * text is two spaces, a slash and two spaces. Such text counts as empty.
	 */
	public static class MyDateEditor
	  extends MyGenericEditor
	{
	    SimpleDateFormat format;
	    private String mask = "";
	    private String blankText = "";
	    private boolean withTime;
  
	    public MyDateEditor(MyTable myTable, boolean withTime) {
	      super(myTable,new MyFormattedTextField(MyUtil.createMaskFormatter(withTime)));
	      this.editorType = "D";
	      this.withTime = withTime;
	      this.mask = MyUtil.maskPattern(withTime);
	      this.blankText = MyUtil.replaceAll(this.mask, "#", " ");
	      this.format = MyUtil.dateFormat(this.withTime);
	      this.delegate = new MyDateEditorDelegate(this, this);
	      setClickCountToStart(myTable.editMode);
	    }
  
	    @Override
		public String toString() {
	      return "MyDateEditor";
	    }
  
	    /**
	     * Empty text gives null. Other text is parsed with the date format, and its millisecond
	     * time is passed to valueConstructor, which getTableCellEditorComponent chose as a
	     * constructor taking a long.
	     */
	    private Object parseValue(String editorValue) throws IllegalAccessException, InstantiationException, InvocationTargetException, ParseException
	    {
	      Object pValue = null;
	      if ("".equals(editorValue)) {
	        pValue = null;
	      }
	      else {
	        Date d = this.format.parse(editorValue);
	        long l = d.getTime();
	        Long x = new Long(l);
	        pValue = this.valueConstructor.newInstance(x);
	      }
	      return pValue;
	    }
  
	    /**
	     * For empty text, value becomes the empty string only for a String column. Otherwise it
	     * keeps the null set when editing began. Text that fails to parse marks a red border and
	     * keeps the editor open.
	     */
	    public boolean stopCellEditing() {
	      MyFormattedTextField tf = (MyFormattedTextField) getComponent();
	      String s = tf.getText();
	      if (this.blankText.equals(s)) s = "";
	      if ("".equals(s)) {
	        if (this.valueConstructor.getDeclaringClass() == String.class) {
	          this.value = s;
	        }
	        return this.delegate.stopCellEditing();
	      }
    
	      try
	      {
	        this.value = parseValue(s);
	      }
	      catch (Throwable e)
	      {
	        ((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
	        return false;
	      }
    
	      return this.delegate.stopCellEditing();
	    }
    
	    /**
	     * Reparses the field on each call. A failure marks a red border and returns null.
	     */
	    public Object getCellEditorValue()
	     {
	       MyFormattedTextField tf = (MyFormattedTextField) getComponent();
	       String s = tf.getText();
	       if (this.blankText.equals(s)) s = "";
	       try
	       {
	         this.value = parseValue(s);
	       }
	       catch (Throwable e)
	       {
	         ((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
	         return null;
	       }
	       return this.value;
	     }
  

		static class MyDateEditorDelegate
		  extends DefaultCellEditor.EditorDelegate
		{
  
		    private MyDateEditor owner;
		MyDateEditorDelegate(MyDateEditor owner, DefaultCellEditor outer) {
		      outer.super();
		      this.owner = owner;
		    }
  
		    /**
		     * Shows the value through the owner's date format, or an empty field for null.
		     */
		    public void setValue(Object value) {
		      MyFormattedTextField myFormattedTextField = (MyFormattedTextField) owner.getComponent();
		      myFormattedTextField.setText(value != null ? owner.format.format(value) : "");
		    }
    
		    public Object getCellEditorValue()
		     {
		       MyFormattedTextField tf = (MyFormattedTextField) owner.getComponent();
		       String s = tf.getText();
		       return s;
		     }
		  }
	}

	/**
	 * Date renderer. The format is created on first use with or without time. A null value shows
	 * the table's tableName text, and a value the format rejects shows *** and is logged.
	 */
	public static class MyDateRenderer
	  extends MyTableGenericRenderer
	{
	    private SimpleDateFormat format;
	    private boolean withTime;
	    private MyTable myTable;
	    public MyDateRenderer(MyTable myTable2, boolean withTime2) {
	    super(myTable2);
	    this.myTable = myTable2;
	    this.withTime = withTime2;
	    }
	    @Override
		public String toString() {
	      return "MyDateRenderer";
	    }
  
	    public void setValue(Object value) {
	      if (this.format == null) {
	        this.format = MyUtil.dateFormat(this.withTime);
	      }
	      String text = "";
	      try {
	        text = value == null ? this.myTable.tableName : this.format.format(value);
	      } catch (Throwable e) {
	        text = "***";
	        MyUtil.logError(e);
	      }
	      setText(text);
	    }
  
	    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	    {
	      Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	      return component;
	    }
	  }

	public static class MyGenericComboBoxEditor
	  extends MyGenericEditor
	{

	    public MyGenericComboBoxEditor(MyTable myTable, MyComboBox cb) {
	    super(myTable, cb);
	    // Marks combo-box editors with type C.
	    editorType = "C";
	    }
  
	    @Override
		public String toString() {
	      return "MyGenericComboBoxEditor";
	    }
	  }

	/**
	 * Base editor. getTableCellEditorComponent picks valueConstructor for the cell's type, and
	 * stopCellEditing and getCellEditorValue use it to rebuild a typed value from text. editorType
	 * holds a letter per subclass: G, N, D, B, B2 or C.
	 */
	public static class MyGenericEditor
	  extends DefaultCellEditor
	{
	    private Class[] stringArgTypes = { String.class };
	    private Class[] longArgTypes = { Long.TYPE };
	    Constructor valueConstructor = null;
	    Object value;
	    String editorType = null;
		private MyTable myTable;
  
	    public MyGenericEditor(MyTable myTable)
	    {
	      super(new MyTextField(false));
		this.myTable = myTable;
	      // The field initialiser leaves editorType null at this point, so this constructor sets
	      // G, and subclass constructors overwrite it after calling super.
	      if (this.editorType == null) this.editorType = "G";
	      setClickCountToStart(myTable.editMode);
      
	    }
  
	    public MyGenericEditor(MyTable myTable, MyFormattedTextField textField) {
	      super(textField);
		this.myTable = myTable;
	      setClickCountToStart(myTable.editMode);
	    }
  
	    public MyGenericEditor(MyTable myTable, MyComboBox cb) {
	    super(cb);
		this.myTable = myTable;
	    // Shows an error dialog when the combo box reports isEnterEnabled as true. Construction
	    // still completes.
	    if (cb.isEnterEnabled() == true) MyUtil.showErrorDialog("", "myComboBox.getTabAsFocusTraversalKey()==true  ???");
	    setClickCountToStart(myTable.editMode);
	  }
  
	    public MyGenericEditor(MyTable myTable, MyCheckBox cb) {
	    super(cb);
		this.myTable = myTable;
	    setClickCountToStart(myTable.editMode);
	    }
  
	    public String toString() {
	      return "MyGenericEditor";
	    }
  
	    /**
	     * Without a constructor, for example for Color or Font, the raw editor value is kept.
	     * Empty text keeps value null except for String columns. Otherwise the text goes to the
	     * String constructor: "42" in an Integer column becomes Integer 42, while "abc" throws,
	     * which marks a red border and keeps the editor open.
	     */
	    public boolean stopCellEditing() {
	      Object editorValue = super.getCellEditorValue();
	      if (this.valueConstructor == null) {
	        this.value = editorValue;
	      }
	      else {
	        String editorValueStr = editorValue != null ? editorValue.toString() : null;
	        if ("".equals(editorValueStr)) {
	          if (this.valueConstructor != null && this.valueConstructor.getDeclaringClass() == String.class) {
	            this.value = editorValueStr;
	          }
	          return super.stopCellEditing();
	        }
	        try
	        {
	          this.value = this.valueConstructor.newInstance(editorValueStr);
	        }
	        catch (Throwable e)
	        {
	          ((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
	          return false;
	        }
	      }
	      return super.stopCellEditing();
	    }
  
	    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	    {
	      // value is cleared at the start of each edit, so stopCellEditing's empty-text path
	      // leaves null for non-String types. The blue border marks the active editor.
	      this.value = null;
	      Component editor = getComponent();
	      if ((editor instanceof JComboBox)) {
	        if (((JComboBox)editor).isEditable())
	          ((JComboBox)editor).getEditor().setItem(value);
	        else {
	          ((JComboBox)editor).setSelectedItem(value);
	        }
	      }
	      ((JComponent)editor).setBorder(new LineBorder(Color.blue));
    
	      // Pick the constructor that turns the edited text back into the cell's value type
	      try {
	        // The class comes from the column, or from columnClasses for the typed column, and is
	        // then replaced by the runtime class of a non-null value. Object columns are treated
	        // as String. java.sql.Date and Timestamp columns use a constructor taking a long,
	        // Color and Font use none, and everything else uses one taking a String. For example,
	        // value 7 in an Integer column selects Integer's String constructor.
	        Class columnClass = table.getColumnClass(column);
	        if (this.myTable.typedColumn == column) {
	          MyVector columnClasses = myTable.columnClasses;
	          columnClass = (Class) columnClasses.get(row);
	        }
	        Class c = columnClass;
	        if (value != null) c = value.getClass();
	        if (columnClass == Object.class) {
	          columnClass = String.class;
	          c = String.class;
	        }
	        if ((columnClass == java.sql.Date.class) || (columnClass == Timestamp.class))
	          this.valueConstructor = c.getConstructor(this.longArgTypes);
	        else if ((c == Color.class) || (c == ColorUIResource.class) || (c == Font.class))
	          this.valueConstructor = null;
	        else if ((value != null) && ((value instanceof Color)))
	          this.valueConstructor = null;
	        else
	          this.valueConstructor = c.getConstructor(this.stringArgTypes);
	      }
	      catch (Throwable e) {
	        // A class without the required public constructor ends here: the error is logged and
	        // null is returned in place of an editor component.
	        Throwable ex = e;
	        MyUtil.logError(e);
	        MyUtil.debugPrint("constructor = type.getConstructor(argTypes):" + ex);
	        return null;
	      }
    
	      return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	    }

		/**
		 * Text fields rebuild the value from the text on each call, and a failure marks a red
		 * border and returns null. Combo boxes return the typed item when editable, otherwise the
		 * selected item.
		 */
		@Override
	    public Object getCellEditorValue()
	    {
	      Component editor = getComponent();
	      if ((editor instanceof JTextField)) {
	        String editorValue = ((JTextField)editor).getText();
	        try
	        {
	          this.value = this.valueConstructor.newInstance(editorValue);
	        }
	        catch (Throwable e)
	        {
	          ((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
	          return null;
	        }
	      }
	      else if ((editor instanceof JComboBox)) {
	        if (((JComboBox)editor).isEditable())
	          this.value = ((JComboBox)editor).getEditor().getItem();
	        else {
	          this.value = ((JComboBox)editor).getSelectedItem();
	        }
	      }
	      return this.value;
	    }



	  }

	/**
	 * Number editor. Its format uses the default locale with up to 20 fraction digits, so existing
	 * values are shown without rounding, grouping separators included.
	 */
	public static class MyNumberEditor
	  extends MyGenericEditor
	{
	    NumberFormat format;
  
	    public MyNumberEditor(MyTable myTable) {
	    super(myTable);
	    this.editorType = "N";
	      ((JTextField)getComponent()).setHorizontalAlignment(4);
	      this.format = NumberFormat.getInstance();
	      this.format.setMaximumFractionDigits(20);
	      this.delegate = new MyNumberEditorDelegate(this, this);
	      setClickCountToStart(myTable.editMode);
	    }
  
	    public String toString() {
	      return "MyNumberEditor";
	    }
  
	    /**
	     * Lets users type either separator as the decimal mark. When the last separator in the
	     * input differs from the last one in the locale's localized pattern, that character is
	     * swapped. For example, in an English locale, pattern #,##0.###, input 1,5 becomes 1.5. In
	     * a German locale, pattern #.##0,###, input 1.5 becomes 1,5. Input 1,234.5 in English
	     * already matches and stays unchanged.
	     */
	    private Object parseNumber(String editorValue) throws IllegalAccessException, InstantiationException, InvocationTargetException, ParseException
	    {
	        if (editorValue!=null) {
        
	        if (this.format instanceof DecimalFormat) {
        
	            // Swap the last separator of the input when it differs from the locale's decimal separator
	            int lastDot1 = editorValue.lastIndexOf(".");
	            int lastDot2 = editorValue.lastIndexOf(",");
	            if (lastDot1 != -1 || lastDot2 != -1) {
	                boolean dotLast1 = (lastDot2 > lastDot1);
	                String s = ((DecimalFormat)this.format).toLocalizedPattern();
	                int lastDot3 = s.lastIndexOf(".");
	                int lastDot4 = s.lastIndexOf(",");
	                if (lastDot3 != -1 || lastDot4 != -1) {
	                    boolean dotLast2 = (lastDot4 > lastDot3);
	                    if (dotLast2 && !dotLast1) {
	                        editorValue = editorValue.substring(0, lastDot1)+","+editorValue.substring(lastDot1+1);
	                    }
	                    else if (!dotLast2 && dotLast1) {
	                        editorValue = editorValue.substring(0, lastDot2)+"."+editorValue.substring(lastDot2+1);
	                    }
	                }
	            }
	        }
	        }
	      // The parsed Number is turned back into text for valueConstructor. For example, 42
	      // parses to Long 42, whose text 42 builds an Integer in an Integer column.
	      Number number = this.format.parse(editorValue);
	      String s2 = number.toString();
	      Object pvalue = this.valueConstructor.newInstance(s2);
	      return pvalue;
	    }
  
	    /**
	     * Empty text sets value to the empty string only for String columns and otherwise stops
	     * with value unchanged. Text that fails to parse marks a red border and keeps the editor
	     * open.
	     */
	    public boolean stopCellEditing() {
	       MyTextField tf = (MyTextField) getComponent();
	       String s = tf.getText();
	       if ("".equals(s)) {
	         if (this.valueConstructor.getDeclaringClass() == String.class) {
	           this.value = s;
	         }
	         return this.delegate.stopCellEditing();
	       }
	       try
	       {
	         this.value = parseNumber(s);
	       }
	       catch (Throwable e)
	       {
	         ((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
	         return false;
	       }
	       return this.delegate.stopCellEditing();
	     }
    
	    /**
	     * Reparses on each call and returns null for text that cannot be parsed, including empty
	     * text.
	     */
	    public Object getCellEditorValue()
	     {
	       MyTextField tf = (MyTextField) getComponent();
	       String s = tf.getText();
	       try
	       {
	         this.value = parseNumber(s);
	       }
	       catch (Throwable e)
	       {
	         ((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
	         return null;
	       }
	       return this.value;
	     }
  

		static class MyNumberEditorDelegate
		  extends DefaultCellEditor.EditorDelegate
		{

		    private MyNumberEditor owner;
    
		    MyNumberEditorDelegate(MyNumberEditor owner, DefaultCellEditor outer) {
		      outer.super();
		      this.owner = owner;
		    }
  
		    /**
		     * Shows the value through the owner's format, for example 1234.5 as 1,234.5 in an
		     * English locale, or an empty field for null.
		     */
		    public void setValue(Object value) {
		      MyTextField textField = (MyTextField) owner.getComponent();
		      textField.setText(value != null ? owner.format.format(value) : "");
		    }
    
		    public Object getCellEditorValue()
		     {
		      Object s = null;
		       MyTextField tf = (MyTextField) owner.getComponent();
		       s = tf.getText();
		       return s;
		     }
		  }
	}

	/**
	 * Number renderer, right-aligned. Strings are shown as they are, and Booleans through
	 * toDisplayValue. Null shows the table's tableName text. Other values use the locale format
	 * with up to 20 fraction digits, and a value the format rejects shows *** and is logged.
	 */
	public static class MyNumberRenderer extends MyTableGenericRenderer {

		private MyTable table;
		private NumberFormat numberFormat;

		public MyNumberRenderer(MyTable table) {
			super(table);
			this.table = table;
			this.setHorizontalAlignment(SwingConstants.RIGHT);
		} // MyNumberRenderer

		public String toString() {
			return "MyNumberRenderer";
		} // toString

		public void setValue(Object value) {
			if (numberFormat == null) {
				numberFormat = NumberFormat.getInstance();
				numberFormat.setMaximumFractionDigits(20);
			} // if
			String text;
			if (value != null && value instanceof String) {
				text = (String) value;
			} else if (value != null && value instanceof Boolean) {
				text = MyDataStore.toDisplayValue(value).toString();
			} else {
				try {
					text = value == null ? table.tableName : numberFormat
							.format(value);
				} catch (Throwable thr) {
					text = "***";
					MyUtil.logError(value.toString(), thr);
				} // try
			} // else
			this.setText(text);
		} // setValue

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			Component component = super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
			return component;
		} // getTableCellRendererComponent

	} // MyNumberRenderer

	/**
	 * Shows toString of the value, or the table's tableName text for null. Registered for Object,
	 * so it covers any class without a closer default.
	 */
	public static class MyObjectRenderer extends MyTableGenericRenderer {

		private MyTable table;

		public MyObjectRenderer(MyTable table) {
			super(table);
			this.table = table;
		} // MyObjectRenderer

		public String toString() {
			return "MyObjectRenderer";
		} // toString

		public void setValue(Object value) {
			this.setText(value == null ? table.tableName : value.toString());
		} // setValue

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			Component component = super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
			return component;
		} // getTableCellRendererComponent

	} // MyObjectRenderer

	/**
	 * Same text rule as MyObjectRenderer, registered for String columns.
	 */
	public static class MyStringRenderer extends MyTableGenericRenderer {

		private MyTable table;

		public MyStringRenderer(MyTable table) {
			super(table);
			this.table = table;
		} // MyStringRenderer

		public String toString() {
			return "MyStringRenderer";
		} // toString

		public void setValue(Object value) {
			this.setText(value == null ? table.tableName : value.toString());
		} // setValue

		/**
		 * @param table -
		 *            JTable
		 * @param value -
		 *            Object
		 * @param isSelected -
		 *            boolean
		 * @param hasFocus -
		 *            boolean
		 * @param row -
		 *            int
		 * @param column -
		 *            int
		 * @return Component
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			Component component = super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
			return component;
		} // getTableCellRendererComponent

	} // MyStringRenderer

	/**
	 * Builds and shows the context menu. It combines the menus returned by the table listeners
	 * with the grid's own menu from createPopupMenu.
	 */
	public static class PopupListener extends MouseAdapter
	{

	  private MyTable table;

	  public PopupListener(MyTable table)
	  {
	    this.table = table;
	  } // PopupListener

	  /**
	   * Both press and release are checked because the popup trigger arrives on press on some
	   * platforms and on release on others. showPopupMenu ignores events that are not the trigger.
	   */
	  public void mousePressed(MouseEvent e)
	  {
	    this.showPopupMenu(e);
	  } // mousePressed

	  public void mouseReleased(MouseEvent e)
	  {
	    this.showPopupMenu(e);
	  } // mouseReleased

	  private void showPopupMenu(MouseEvent e)
	  {
	    if (!(e.isPopupTrigger())) { return; }
	    // Any open edit is committed and the clicked cell selected first, so menu commands act on
	    // the stored value of the cell under the mouse.
	    table.requestFocus();
	    if (table.isEditing()) {
	    	table.commitEdit();
	    } // if
	    Point point = e.getPoint();
	    int row = table.rowAtPoint(point);
	    int column = table.columnAtPoint(point);
	    if (column != -1 && row != -1) {
	      table.selectCell(row, column);
	    } // if
	    JPopupMenu popup1 = null;
	    // Each non-null listener menu is moved into popup1. A separator goes before every
	    // contribution except the first, and only when that contribution has items.
	    for (int i = 0; i < table.tableListeners.size(); i++) {
	      MyTableListener listener = (MyTableListener)table.tableListeners.get(i);
	      JPopupMenu popup2 = listener.createPopupMenu(table);
	      if (popup2 != null) {
	        if (popup1 == null) {
	          popup1 = new JPopupMenu();
	        } else {
	          if (popup2.getComponentCount() != 0) {
	            popup1.addSeparator();
	          } // if
	        } // else
	        MyTable.moveMenuItems(popup1, popup2);
	      } // if
	    } // for
	    JPopupMenu popup2 = table.createPopupMenu();
	    // If listeners returned menus that are all empty, the grid menu is shown on its own.
	    // Otherwise the grid items go into a Grid functions submenu after a separator. This
	    // includes the case where no listener returned a menu, in which a new popup holds just
	    // that separator and submenu.
	    if (popup1 != null && popup1.getComponentCount() == 0) {
	      popup1 = popup2;
	    } else {
	      if (popup1 == null) {
	        popup1 = new JPopupMenu();
	      } // if
	      MyTable.addMenuSeparator(popup1);
	      JMenu menu = new JMenu();
	      menu.setText(MyUtil.translate("Grid functions"));
	      MyTable.moveMenuItems(menu, popup2);
	      popup1.add(menu);
	    } // else
	    popup1.show(e.getComponent(), e.getX(), e.getY());
	  } // showPopupMenu

	} // PopupListener
}
