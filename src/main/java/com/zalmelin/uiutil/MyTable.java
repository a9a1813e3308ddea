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

public class MyTable extends JTable implements ActionListener, KeyListener, Cloneable
{	
	// to copy table
	@Override
	public Object clone() {
	    try {
	      MyTable t = (MyTable) super.clone();
	      return t;
	    } catch (CloneNotSupportedException ex) {
	      throw new Error("Cloning not allowed.");
	    }
	  }   
	
	
	/**
	 * The clone gets its own tableModel object from clone() and the data store from copy(), so the
	 * comparison buffer does not share this table's model.
	 */
	private MyTable cloneForComparison(boolean cloneRenderersEditors, boolean cloneTableListeners)  {
		MyTable o = (MyTable)this.clone();
		o.tableModel = (MyTableModel)this.tableModel.clone();

		MyDataStore dataStore = this.tableModel.dataStore.copy(cloneTableListeners, cloneRenderersEditors);
		o.tableModel.dataStore = dataStore;
		
		return o;
	}	 
	
	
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
	 * This is the same object given to super(m). The class reads through this field rather than
	 * getModel().
	 */
	public MyTableModel tableModel = null;

	public MyVector		tableListeners = new MyVector(); 

	private MyObjectRenderer objectRenderer;
	private MyNumberRenderer numberRenderer;
	private MyDateRenderer timestampRenderer;
	private MyDateRenderer dateRenderer;
	private MyBooleanRenderer booleanRenderer;
	public MyBooleanRenderer2 booleanCheckRenderer;
	private MyStringRenderer stringRenderer;
	
	private MyModifyTableCellRendererComponentInterface rendererModifier = null;
	private MyGenericEditor genericEditor;
	private MyNumberEditor numberEditor;
	private MyDateEditor timestampEditor;
	private MyDateEditor dateEditor;
	private MyBooleanEditor booleanEditor;
	public MyBooleanEditor2 booleanCheckEditor;

	private Color defaultBackground;
	public Color nullCellColor = new Color(0xee,0xee,0xee);
	private boolean alternateRowColors = true;
	private Color oddRowColor = new Color(255,255,255);
	private Color evenRowColor = new Color(247, 251, 255);
	public String tableName;
	boolean nullColorEnabled = true;
	/**
	 * -1 means no column has per-row types. Otherwise this is the column index matched in
	 * getCellRenderer and getCellEditor.
	 */
	public int typedColumn = -1;
	public MyVector columnClasses = new MyVector();
	public MyFindDialog findDialog = null;
	
	// textchange handling
	public Object originalValue = null;
	public Object editedColumnKey = null;
	
	
	private boolean tabEditEnabled = true;
	/**
	 * This is set by a Tab key press and consumed by the next changeSelection outside editing,
	 * through startEditing.
	 */
	private boolean pendingEdit = false;
	
	
	private boolean compareValues = true;
	int editMode = 1;
	/**
	 * This is the row last reported to table listeners, or -1.
	 */
	private int lastSelectedRow = -1;
	private boolean sqlMenuEnabled = true;	
	
	
	private MyTable(MyTableModel m)
	{
		this(null,false,true);
	}
	
	
	public MyTable()
	{
		this(null,false,true);
	}

	public MyTable(MyTableModel m, boolean internalTable, boolean editable)  {
		
		this(m, internalTable, editable, 1, true);
		
	}	
	
 	private MyTable(MyTableModel m, boolean internalTable, boolean editable, int editMode, boolean tabEditEnabled)  {
 		super(m);
		setTableHeader(new MyTableHeader(getColumnModel()));
 		tableModel = m;
		this.editMode = 1;
		this.tabEditEnabled = true;
 		// Auto resize is off so that the widths set by resizeColumnsTo hold. With both row and
 		// column selection off, the code works from the anchor indexes of the two selection models
 		// rather than selected rows.
 		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
 		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(false);
		getTableHeader().setReorderingAllowed(false);
		if (internalTable) {
			objectRenderer = new MyObjectRenderer(this);
			numberRenderer = new MyNumberRenderer(this);
			timestampRenderer = new MyDateRenderer(this, true);
			dateRenderer = new MyDateRenderer(this, false);
			booleanRenderer = new MyBooleanRenderer(this);
			booleanCheckRenderer = new MyBooleanRenderer2(this);
			stringRenderer = new MyStringRenderer(this);

			// Renderers are keyed by class the same way. Object.class is the fallback for any
			// value class not listed.
			this.setDefaultRenderer(Number.class,numberRenderer);
			this.setDefaultRenderer(Double.class,numberRenderer);
			this.setDefaultRenderer(Float.class,numberRenderer);
			this.setDefaultRenderer(Date.class,(TableCellRenderer)timestampRenderer);
			this.setDefaultRenderer(java.sql.Date.class,dateRenderer);
			this.setDefaultRenderer(Timestamp.class,timestampRenderer);
			this.setDefaultRenderer(Boolean.class,booleanRenderer);
			this.setDefaultRenderer(String.class,stringRenderer);
			this.setDefaultRenderer(Object.class,objectRenderer);
		}
 		if (editable) {
 			initEditors(true);
 		}	

 		this.addKeyListener(this); 
		this.addMouseListener(new PopupListener(this)); 		
		
		
	}

	

	
	/**
	 * This overrides Component.isValid, which AWT's validate() also consults. The result depends
	 * only on whether a model and data store are attached.
	 */
	@Override
	public boolean isValid() {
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


	@Override
	public void keyPressed(KeyEvent e)  {

		String s;
		
		// On macOS the Meta key stands in for Ctrl in the Ctrl+Z and Ctrl+C checks. Masks are
		// compared exactly, so extra modifiers, such as Ctrl+Shift+C, do not match.
		int accel2;
		if (MyUtil.isMac()) {
			accel2 = Event.META_MASK;
		} else {
			accel2 = Event.CTRL_MASK;
		}
		if (e.getKeyCode() == KeyEvent.VK_Z &&
	    	       ((e.getModifiers() == Event.CTRL_MASK) || (e.getModifiers() == accel2))) {
	    	     // Undo and redo keystrokes are consumed with no action, so they go no further.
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
	    	     MyUtil.find(this);
	    	}
		else if  (e.getKeyCode() == KeyEvent.VK_F3 &&
			    (e.getModifiers() == Event.SHIFT_MASK)) {
	    	     e.consume();
	    	     MyUtil.findPrevious(this);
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
		    	     MyUtil.findReplace(this);
			}
		}		
		
		else if  (e.getKeyCode() == KeyEvent.VK_PAUSE) {
	    	     e.consume();
	    	     return;
		}	
		else if (e.getKeyCode() == KeyEvent.VK_C &&
	 	       ((e.getModifiers() == Event.CTRL_MASK) 
	 	    		   || (e.getModifiers() == accel2)) ) {
	 	     e.consume();
	 	     
	 	     // With no anchor cell an empty string is copied, and a null cell value copies as the
	 	     // text "null".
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
	    	// Keys not matched above are left unconsumed for JTable's own bindings.
	    	return;
		
	}


	@Override
	public void keyReleased(KeyEvent e)
	{
	}


	
	/**
	 * Lookups walk up the class hierarchy, so Integer and BigDecimal get the Number editor, and
	 * String and any other class get the Object one. booleanCheckEditor is created but bound to no
	 * class. It is reached only through the field.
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
	
	
	/**
	 * In typedColumn the renderer is chosen from columnClasses.get(row) rather than the column
	 * class. columnClasses must hold a Class for every row index, or the lookup fails.
	 */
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
	 * The column separator comes from the COPYROW_COLUMNSEPARATOR setting, with a tab for an empty
	 * or unknown value. For example, the values 1, null and "a" with COMMA give "1,null,a".
	 * MyUtil.mainWindow must be set.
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
		s1 = MyUtil.mainWindow.getSettings().getString("COPYROW_COLUMNSEPARATOR", "");
		if (s1.equals("TAB")) ColumnSeparator = "\t";
		else if (s1.equals("COMMA")) ColumnSeparator = ",";
		else if (s1.equals("SEMICOLON")) ColumnSeparator = ";";
		else if (s1.equals("EOL")) ColumnSeparator = MyUtil.getLineSeparator();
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
	 * The row separator comes from COPYCOLUMN_ROWSEPARATOR and defaults to a tab. r holds the
	 * anchor column here.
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
		s1 = MyUtil.mainWindow.getSettings().getString("COPYCOLUMN_ROWSEPARATOR", "");
		if (s1.equals("EOL")) EOLSeparator = MyUtil.getLineSeparator();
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
	 * awtPopup is true from the menu and shows why editing is refused. From the Tab path a refusal
	 * is silent. pendingEdit stays set while there is no anchor cell, so a later selection change
	 * still starts the edit.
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
	    		     String s = tableModel.dataStore.getTableName();
	    		     // An empty table name gets a plain message. A named table that is not
	    		     // editable is offered the dialog for defining unique fields, which opens on a
	    		     // result of 0.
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
	               int dummy = MyUtil.showConfirm("", s);
	               if (dummy == 0) {
	            	     MyTablePropDialog dlg = new MyTablePropDialog(MyUtil.mainWindow,this);
	            	     dlg.showDialog();
	               }
	    	 }
	    	 return;
	     }
	     this.editCellAt(r,c);
	     this.requestFocus();
	     // Focus goes to the table first and then to the editor component, so typed keys reach the
	     // editor.
	     Component c2 = getEditorComponent();
	     if (c2 != null) {
		    	c2.requestFocus();
	     }
	     return;
	     
	}	
	
	
	/**
	 * Every entry must be an Integer column index in range, or nothing is sorted. sort returns the
	 * anchor row's new index, and a negative result leaves the selection as it is.
	 */
	public final void sortByColumns(MyVector columns, boolean flag, MyStopInterface stopper)
	{
		for (int i = 0; i < columns.size(); i++) {
			if (!validColumn(((Integer)columns.get(i)).intValue())) return;
		}
		int newRow = tableModel.dataStore.sort(columns, this.getAnchorRow(), true, stopper);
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
	 * Does nothing on an empty table.
	 */
	public final void selectCell(int r, int c) {
    	if (this.getRowCount() > 0) {
    		changeSelection(r,c,false,false);
    	}
	}

    /**
     * Returns -1 when nothing has been selected yet.
     */
    public final int getAnchorRow() {
    	return getSelectionModel().getAnchorSelectionIndex();
    }	

    
    public final int getAnchorColumn() {
    	return this.getColumnModel().getSelectionModel().getAnchorSelectionIndex();
    }		
    
    
	
	public final void disableTabEdit(boolean enabled) { 
		this.tabEditEnabled = false; 
		this.editMode = 2;
	}	
	
	public final void setEditMode(int editMode) { 
		this.editMode = 2; 
	}	
	
	 
	/**
	 * The steps run in this order: commit any open editor, refusing if it will not stop; check
	 * editability; tell table listeners onCellReleased; ask model listeners; then open the editor.
	 * The value is read before any of this, so it is the cell's content when editing began.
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
          
        	for (int i = 0; i < tableListeners.size(); i++) {
       			MyTableListener l =(MyTableListener) tableListeners.get(i);
       			l.onCellReleased(this,row,column);
        	}          

        	boolean cancel = false;
  			for (int i2= 0; i2 < tableModel.listeners.size(); i2++) {
  				MyTableModelListener l =(MyTableModelListener) tableModel.listeners.get(i2);
  				if (l.allowRowAction(this,column)) {
  					cancel = true;
  					break;
  				}
  			}        	
  			
          if ((editSuccess = super.editCellAt(row,column,e))) {

      		tableModel.emptyStringAsNull = false;
      		// The editor is opened and at once cancelled, and the selection goes back to the cell.
      		// false is returned if any model listener's allowCellAction is true.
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
		
		    // originalValue is recorded only for an edit that stayed open. editingStopped and
		    // setValueInternal compare against it.
		    originalValue = value;
			editedColumnKey = tableModel.dataStore.getColumnId(column);
			// remember that the cell started as null
			if (value == null) {
	    		
				// Marks the model so that an empty result of this edit can be treated as null,
				// because the cell started as null. It is reset to false at the start of every
				// successful edit.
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
     * Commit edit on focus change instead of cancelling
     */
    public final boolean commitEdit() 
    {    	
    	 boolean cellEditSuccess =true;
          // move editor's contents to table
          if (this.isEditing()) {
        	  TableCellEditor tce = this.getCellEditor();
        	  cellEditSuccess = tce.stopCellEditing();
        	  this.editingStopped(null);
          } 

        return cellEditSuccess;    	
    }      

    
    
	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {

		// Tab or Shift+Tab with no other modifier sets pendingEdit before super runs its own Tab
		// binding. That binding moves the selection, and changeSelection then opens the editor in
		// the new cell. Moving this after the super call would make Tab stop opening editors.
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
   * The editing row and column are saved first because super.editingStopped removes the editor and
   * resets both to -1. A value counts as unchanged if it is the same object, is equals() to
   * originalValue, or is a BigDecimal or BigInteger that compareTo() rates equal. For example, new
   * BigDecimal("1.0") against "1.00" is not equals() but compares as 0, so no listener is called.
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
    
	   if (changed) 
	   {
		   for (int i = 0; i < tableListeners.size(); i++) {
	  			MyTableListener l =(MyTableListener) tableListeners.get(i);
	  			// The first listener that returns false ends the method before
	  			// super.editingStopped, so the editor stays open and the value is not stored.
	  			// Listeners after it are not asked.
	  			if (!l.beforeCellEdit(this,oldEditingRow,oldEditingColumn, value)) {
	  				// canceled field change
	  				return;				
	  			}
		   }
	   }
       
	   // afterCellEdit runs only after super has passed the value to setValueAt, so listeners see
	   // it already stored.
	   super.editingStopped(e);
	   if (changed) 
	   {
		   for (int i = 0; i < tableListeners.size(); i++) {
			  		MyTableListener l =(MyTableListener) tableListeners.get(i);
			  		l.afterCellEdit(this,oldEditingRow,oldEditingColumn, value);
		   }
	   }
  	  MyMain mw = MyUtil.mainWindow;     
   }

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
	 * The selection moves before the row is removed. Deleting the last row selects the row above
	 * it. Any other row keeps its index, which after removal holds the next row. For example, with
	 * 5 rows, deleting row 4 selects 3, and deleting row 2 leaves 2 selected. A single-row table
	 * ends with nothing selected. An out-of-range row does nothing.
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
			// Reset so that listeners are told -1 as the previous row, since the old row index no
			// longer exists.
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
	
	
	public final void enableNullColor(boolean enabled) { this.nullColorEnabled = true; }
	/**
	 * Selected cells are left alone so the selection colour shows. With alternating colours, row 3
	 * gets oddRowColor and row 4 gets evenRowColor. Any cell a model listener refuses to edit gets
	 * nullCellColor instead.
	 */
	public final void prepareCellBackground(boolean isSelected, int row, int column, Component c) 
	{
		if (isSelected) return;
		// The table's own background is captured on the first call and reused afterwards.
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
	 * This subtracts 100 from red and 50 from green and blue, with a floor of 0. For example,
	 * (247,251,255) becomes (147,201,205), and (60,60,60) becomes (0,10,10).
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
          int i = MyUtil.getTextWidth(l.getText(), l.getFont(), this);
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
    * Valid indexes run from 0 to getColumnCount()-1.
    */
   private boolean validColumn(int columnIndex) 
   {
   	if (columnIndex < 0) return false;
   	if (columnIndex > this.getColumnCount()-1) return false;
   	return true;
   }
    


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
	 * When row 0 is invalid, every value is written as NULL. Any other invalid row shows a warning
	 * and returns null. Columns lacking a database column name or type name are left out. The
	 * result reads "INSERT INTO <qualified name> ( A, B )", a line separator, then "  VALUES (
	 * <value of A>, <value of B> )".
	 */
	private String buildInsertSql()
	{
	    int row = this.getAnchorRow();
	    String ts = tableModel.dataStore.getTableName();
	    String k = tableModel.dataStore.getSchemaName();
	    String catalog = null;
	    MyDataStore ds = tableModel.dataStore;
		if (row != 0 && !MyDataStoreBase.isRowValid(ds, row)) {
			MyUtil.showWarning("" + MyUtil.translate("Row") + ":" +  row);
			return null;
		}
		// without a valid first row every value is written as NULL
		boolean allNull = false;
		if (row == 0 && !MyDataStoreBase.isRowValid(ds, row)) allNull = true;
		// A placeholder is used so that a table without a name still yields a statement.
		if (ts == null || "".equals(ts)) ts = "<<tableName>>";
		MyCon con = ds.connection;
		MyDataStoreTypeInfo typeInfo = con.getTypeInfo(false);
		StringBuilder columns = new StringBuilder(100);
		StringBuilder values = new StringBuilder(100);
		int cols = ds.getColumnCount();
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
		String qualifiedName = ds.connection.getQualifiedTableName(catalog, k, ts);
	    return "INSERT INTO " + qualifiedName + " ( " + columns.toString() + " )"
	    		+ MyUtil.getLineSeparator() + "  VALUES ( " + values.toString() + " )";
	}
    
	

	public final void resizeColumns()
	{
		resizeColumnsTo(true,false,true,10,25);
	}
	
	/**
	 * The column width is estimated from character counts. The character width is
	 * width("ABCabc")/6 + 1, at least 5. For example, 42 px gives 8, and a display size of 10 with
	 * the label "NAME" gives 10*8 = 80. The minimum is 25, and the header's preferred width + 6
	 * wins if it is larger.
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
			int lwidth = MyUtil.getTextWidth("ABCabc", font, this);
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
			// Row -1 asks the renderer for a header cell rather than a data cell.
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
	 * For example, 10 rows at a row height of 16 give 163. The width is the sum of the preferred
	 * widths, or 20 with no columns.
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
	 * The menu is rebuilt on every call, so items follow the current anchor cell's editability and
	 * table name. The MAKETABLE commands go to the main window's listener, and the rest come back
	 * to actionPerformed.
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
				// The Ctrl+C, Ctrl+F, F3, Shift+F3 and Ctrl+H keys shown in this menu are acted on
				// by keyPressed.
				if (this instanceof MyTable) {mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,KeyEvent.CTRL_MASK));}				
				mi.addActionListener(this);
				if ((Object)m instanceof JMenu) ((JMenu)(Object)m).add(mi);
				else ((JPopupMenu)m).add(mi);
				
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

		// "Edit cell" is also offered on named tables that are not editable. There startEditing
		// offers to define unique fields.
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
    * Components are moved from tgt_m into src_m. They are collected first because Container.add
    * removes a component from its old parent, and iterating tgt_m directly would skip every other
    * item. Components of other kinds stay in tgt_m.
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
     	   return this.tableModel.getValueAt(row, column);
    }
    
    
    
	public final String getFormattedValue(int row, String column) 
	{
		return 	tableModel.getStringByName(row, column); 
	}    


	public final void setValueByName(Object value, int row, String col) 
	{
   	 setValueInternal(value,row,tableModel.dataStore.findColumn(col),false);
	}    
	
    
	@Override
    public void setValueAt(Object value, int row, int column) 
    {
    	this.setValueInternal(value,row,column,false);
    }    

    
    /**
     * If the current cell holds an Integer, a non-null non-Integer value is parsed from its
     * toString(). For example, "42" becomes Integer 42. "4.2" throws, is logged, and the value
     * goes on unchanged. Unless force is set, a value equal to originalValue, by the same rules as
     * editingStopped, is not written.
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
	      MyUtil.logMessage("setValueAt:NumberFormatException");
	      MyUtil.logStackTrace();
	    }
	  }
      }        
      
    if (force == false) {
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
      
     // This method is also reached from JTable's own commit through setValueAt, so unchanged edits
     // never reach the model.
     tableModel.setValueAt(value, row, column);
     this.requestFocus();
    }
	
    	
    }
    
    
    
	
	
	public final int findColumnIndex(String columnName) 
	{
		return tableModel.dataStore.findColumn(columnName);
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
			if (! mw.isCurrentCellEditable()) return;
			// This blocks the change only when null checks are enabled on the connection and the
			// column is not nullable.
			if ((!tableModel.dataStore.connection.isNullCheckDisabled()) && ((tableModel.dataStore.connection.isNullCheckDisabled())  || (!tableModel.dataStore.isNullable(f)))) 
			{
	    		MyUtil.showMessage("" + MyUtil.translate("Column name") 
	    			+ ":" + mw.getColumnName(f),
	    		MyUtil.translate("This column is not nullable."));
	    		return;			    							
			}
			// ask only when the table has a name
			if (((mw.tableModel.dataStore.getTableName() == null)) || "".equals(mw.tableModel.dataStore.getTableName())
					|| MyUtil.showConfirm(MyUtil.translate("Column name") + ":" + mw.getColumnName(f),
							MyUtil.translate("Are you sure you want to set this field to NULL") + "?") == 0) {
				removed = true;				
			}
			// force skips the comparison with originalValue, so null is written even when the last
			// edited value was also null.
			if (removed) mw.setValueInternal(null, mw.getAnchorRow(), mw.getAnchorColumn(), true);
			return;
		}		
		
	
		else if (e.getActionCommand().equals("DELETEROWINDB")) {
			MyTable mw = this;
			int r = mw.getAnchorRow();
			boolean removed = false;
			if (! mw.isCurrentCellEditable()) return;
			if (((mw.tableModel.dataStore.getTableName() == null)) || "".equals(mw.tableModel.dataStore.getTableName())
					|| MyUtil.showConfirm("", MyUtil.translate("Are you sure you want to delete this record") + "?") == 0) {
				removed = true;				
			}
			
			if (removed) {
				// The row leaves the view only when executeSql reports success. The statement uses
				// the anchor row.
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
			x = mw.tableModel.dataStore.getDbColumnName(f);
			Object y = mw.tableModel.dataStore.getValue(r,f);
			x = x + " " + mw.tableModel.dataStore.buildCondition("=",true, f, y);
			String s = x;
			MyUtil.copyToClipboard(s);
			return;
		} 		
		
		
		else if (e.getActionCommand().equals("COPYROW")) {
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
			// k holds the table name and ts the schema, passed in buildDelete's (catalog, schema,
			// table, row) order as above.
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
		// The source must be a MyMenuItem, and its data text goes between the column id and the
		// literal. Strings are single-quoted with inner quotes doubled, so it's becomes 'it''s'.
		// Dates and timestamps are wrapped in TODATE('...') or TODATETIME('...'). null becomes the
		// word null.
		MyMenuItem mi = (MyMenuItem)e.getSource();	
		MyTable mw = this;
		try {
		String s = null;
		Object val;
		val = mw.tableModel.dataStore.getValue(mw.getAnchorRow(), mw.getAnchorColumn());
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
		mw.tableModel.dataStore.export(mw.tableModel.dataStore.connection, s, true);		
		mw.tableModel.fireTableDataChanged();
		mw.notifyRowListeners();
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
		sum = sumColumn(true, MyUtil.translate("Use ctrl-v to paste the statement"),true);
		MyUtil.copyToClipboard(MyUtil.formatNumber(sum));		
		return;
	} 

	else if (e.getActionCommand().equals("CLPSUMEXPRESSION")) {
		
		try
		{
			MyTable mwt = this;
			
			
			MyFilterDialog dlg = new MyFilterDialog(MyUtil.mainWindow, mwt, MyFilterDialog.MODE_EXPRESSION);		
			dlg.showCentered();
			if (dlg.isConfirmed()) 
			{
				String s = dlg.getExpression();
				String s2 = "";
				String s21 = "";
				java.text.NumberFormat nfp = java.text.NumberFormat.getInstance();
				// The "Sum of expression" label is used only for a numeric result whose expression
				// contains "sum" in any case. Otherwise the result's toString() is shown and
				// copied, or an empty string for null.
				if ((dlg.result instanceof Number) && ((s.toLowerCase()).indexOf("sum") != -1)) 
				{
					s2 = MyUtil.translate("Sum of expression") + ": ";
					
					double sum = ((Number)dlg.result).doubleValue();

					
					s21 = nfp.format(sum);
				}
				else if (dlg.result == null) { s21 = ""; } 
				else { s21 = dlg.result.toString(); }
				MyUtil.showInfo(MyUtil.translate("Expression") + ": " + s + "\n\n" + s2 + "" + s21 + "\n\n");		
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

		// The table itself is registered, so later changes to it show in the buffer.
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
		// The copied table gets a clone() of the anchor row's vector, so the buffer holds that row
		// apart from this table's row object.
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
		MyUtil.find(this);
		return;
	} 
	else if (e.getActionCommand().equals("FINDNEXT")) {
		MyUtil.findNext(this);
		return;
	} 
	else if (e.getActionCommand().equals("FINDPREVIOUS")) {
		MyUtil.findPrevious(this);
		return;
	} 
	else if (e.getActionCommand().equals("FINDREPLACE")) {
		MyUtil.findReplace(this);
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
			MyTable mwt = this;
			
			MyTableSaveAsTextDialog dlg = new MyTableSaveAsTextDialog(mw, mwt);		
			// The dialog is not shown when it failed to set itself up.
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
	
	
	

	public final boolean isCurrentCellEditable()
	{
		int r = this.getAnchorRow();
		int c = this.getAnchorColumn();
		return this.tableModel.isCellEditable(r,c);
	}
	
	
	   /**
	    * Only Double, Integer and BigDecimal columns are summed, over every row of the data store,
	    * with nulls skipped. For example, 1.5, null and 2 give 3.5. nullString is shown as an
	    * extra line under the sum. An invalid anchor cell returns 0.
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
				 MyUtil.showInfo(MyUtil.translate("Wrong column type") + ":" + c.toString() ); 
	  	         return 0;
			 }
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
	           
	         MyUtil.showInfo(s);
	         return sum;	         
	 } 
	   
	   
	   
	private void notifyRowListeners() { 

       for (int i = 0; i < tableListeners.size(); i++) {
     		tableListeners.get(i);
     	}

	}
	
	
	private void openFilterDialog()
	{
		try
		{
			MyTable mwt = this;
			MyFilterDialog dlg = new MyFilterDialog(MyUtil.mainWindow, mwt, MyFilterDialog.MODE_FILTER);		
			dlg.showCentered();
				notifyRowListeners();
		}
		catch (Throwable ex)
		{
			MyUtil.showException(ex);
		}
	}	
	
	
	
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
	 * The data-changed event fires even when there is no filter to clear.
	 */
	private void clearFilter()
	{
		MyDataStore ds = tableModel.dataStore;
		if (ds.filter != null) ds.filter.clear();
		tableModel.fireTableDataChanged();
		notifyRowListeners();
	}		
	
}
