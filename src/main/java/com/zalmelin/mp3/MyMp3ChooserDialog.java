/*
 * Shows the stored audio Bibles in a table and lets the user pick one to start reading or set as
 * default, import a new one, re-import one, or delete one. loadRows reads the rows from the system
 * database through getAudioBibles(0) into the table model, filtering them in database mode.
 * restoreSelection wraps loadRows so the selected row survives a reload, matched by its ID.
 * actionPerformed routes the buttons and the REFRESH and DELETE commands. The start button saves
 * the chosen ID under LAST_AUDIOBIBLE_ID and sets confirmed, and the constructor reads that
 * setting back to preselect the same row the next time the dialog opens.
 */
package com.zalmelin.mp3;

import com.zalmelin.db.MyCon;
import com.zalmelin.db.MySysDataDbSQL;
import com.zalmelin.dialogs.MyImportMp3BibleDialog;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.uiutil.MyMenuItem;
import com.zalmelin.uiutil.MyTable;
import com.zalmelin.uiutil.MyTableListener;
import com.zalmelin.uiutil.MyTableModel;
import com.zalmelin.uiutil.MyTableModelListener;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public final class MyMp3ChooserDialog
extends MyDialog
implements MyTableListener, MyTableModelListener, ActionListener {

	/**
	 * Set to true only by the start button, just before the dialog hides. Cancel leaves it false,
	 * so a caller checks it after the dialog closes to learn whether a row was chosen.
	 */
	public boolean confirmed = false;
	/**
	 * When true, loadRows keeps only audio Bibles that have an audio type and a non-zero
	 * verse-by-verse flag, and the title names that mode.
	 */
	private boolean databaseMode;	
	
	private MyButton startButton;
	private MyButton cancelButton;
	private MyButton newButton;
	
	private MyTable table;
	private MyTableModel tableModel;
	/**
	 * Kept so the import dialogs opened from actionPerformed get the same parent component as this
	 * dialog.
	 */
	private Component parent;

	public MyMp3ChooserDialog(Component theParent, boolean setDefault, boolean databaseMode) {		
		super( JOptionPane.getFrameForComponent(theParent), "", true );

		this.databaseMode = databaseMode;
		this.parent = theParent;
		
		String title = MyUtil.translate("Select");
		if (databaseMode) title += " (" + MyUtil.translate("Database") + ": " + MyUtil.translate("By the verses") + ")"; 
		this.setTitle(title);
		
		Container cp = this.getContentPane();
		this.tableModel = new MyTableModel();
		// The anonymous subclass makes the table's own createPopupMenu override return an empty
		// popup menu.
		this.table = new MyTable(tableModel, true, false) {
            @Override
            public final JPopupMenu createPopupMenu() {
            	JPopupMenu popupMenu = new JPopupMenu();
                return popupMenu;
            }
		};
		this.table.nullCellColor = null;		
		this.table.initEditors( true );
		this.table.setRowSelectionAllowed(true);
		JScrollPane sp = new JScrollPane( this.table );
				
		//
		// create table model
		//
		try {
			// The model is loaded with no connection first, and the five columns below are then
			// added to its data store. loadRows must run only after those columns exist.
			tableModel.loadTable((MyCon) null);
		} catch (Throwable e) {
			MyUtil.showException(e);
		}

		tableModel.dataStore.addColumn(MyUtil.translate("Name"), "NAME", String.class, new Integer(12), new Integer(50));
		tableModel.dataStore.addColumn(MyUtil.translate("Bible"), "BIBLE_TYPE", String.class, new Integer(12), new Integer(10));
		tableModel.dataStore.addColumn(MyUtil.translate("Directory"), "DIRECTORY", String.class, new Integer(12), new Integer(10));
		tableModel.dataStore.addColumn(MyUtil.translate("By the verses"), "VERSE_BY_VERSE", String.class, new Integer(12), new Integer(6));
		tableModel.dataStore.addColumn("ID", "ID", String.class, new Integer(12), new Integer(20));
		// ID is the last of the five columns, index 4, so it becomes the key column. Every lookup
		// of a selected row reads this column to get the audio Bible's id.
		tableModel.dataStore.setKeyColumn(tableModel.dataStore.getColumnCount()-1);

		// Tells the table that the column structure changed, before the columns are sized.
		tableModel.fireTableChanged(null);		
		tableModel.editable = true;
		table.resizeColumns();
		table.setVisibleRows(15);
		table.addTableListener(this);     
		table.tableModel.addListener(this);		
		table.setDefaultRenderer(Boolean.class, table.booleanCheckRenderer);
		table.setDefaultEditor(Boolean.class, table.booleanCheckEditor);
				
		//
		// build buttonPanel
		//
		JPanel buttonPanel = new JPanel( new FlowLayout(FlowLayout.CENTER, 20, 5) );
		this.startButton = new MyButton(MyUtil.translate("Start reading"), SpecUtil.getReadingIcon());
		this.newButton = new MyButton(MyUtil.translate("New"), SpecUtil.getNewFolderIcon());
		this.cancelButton = new MyButton(MyUtil.translate("Cancel"), SpecUtil.getCancelIcon());
				
		// MyUtil.isOkButtonFirst decides whether the start button goes before New and Cancel or
		// after them.
		if (MyUtil.isOkButtonFirst()) {
			buttonPanel.add(this.startButton);
		}		
		buttonPanel.add(this.newButton);
		buttonPanel.add(this.cancelButton);
		if (!MyUtil.isOkButtonFirst())
			buttonPanel.add(this.startButton);

		// In set-default mode the title and the start button's text and icon are replaced, which
		// also drops the database-mode suffix from the title.
		if (setDefault) {
			this.setTitle(MyUtil.translate("Set to default"));
			this.startButton.setText(MyUtil.translate("Set to default"));
			this.startButton.setIcon(SpecUtil.getOkIcon());
		}
		
		// All three buttons get the width of the widest one and the start button's height. For
		// example, widths of 120, 60 and 80 give each button a width of 120.
		int max = this.startButton.getPreferredSize().width;
		if (max < this.newButton.getPreferredSize().width) max = this.newButton.getPreferredSize().width;
		if (max < this.cancelButton.getPreferredSize().width) max = this.cancelButton.getPreferredSize().width;
		Dimension dim = new Dimension(max, this.startButton.getPreferredSize().height);
		startButton.setPreferredSize(dim);
		startButton.setMaximumSize(dim);
		startButton.setMinimumSize(dim);		

		this.newButton.setPreferredSize(dim);
		this.newButton.setMaximumSize(dim);
		this.newButton.setMinimumSize(dim);		

		this.cancelButton.setPreferredSize(dim);
		this.cancelButton.setMaximumSize(dim);
		this.cancelButton.setMinimumSize(dim);		

		GridBagConstraints constr = new GridBagConstraints();
		JPanel panel = new JPanel( new GridBagLayout() );
		
		MyUtil.setDefaultConstraints(constr);
		// The scroll pane is the only cell with weighty 1.0, so it takes all extra height when the
		// dialog grows.
		constr.gridy = 1; constr.gridx = 1;
		constr.weightx = 1.0; constr.weighty = 1.0; 			
		constr.insets = new Insets(15, 15, 0, 15);
		constr.fill = GridBagConstraints.BOTH;
		panel.add( sp, constr );

		constr.fill = GridBagConstraints.NONE;
		constr.anchor = GridBagConstraints.WEST;
		// The button panel sits at row 10 below the table and spans the rest of the row. The rows
		// in between are empty and take no space.
		constr.gridy = 10; constr.gridx = 0;
		constr.weighty = 0.0;
		constr.anchor = GridBagConstraints.CENTER;
		constr.insets = new Insets(15, 20, 5, 20);
		constr.gridwidth = GridBagConstraints.REMAINDER;
		constr.fill = GridBagConstraints.HORIZONTAL;
		panel.add( buttonPanel, constr );
		constr.fill = GridBagConstraints.NONE;
		constr.gridwidth = 1;
		constr.anchor = GridBagConstraints.WEST;

		this.startButton.addActionListener(this);		
		this.newButton.addActionListener(this);		
		this.cancelButton.addActionListener(this);
		
		//
		// assign panel to dialog
		//
		
		cp.add("Center", panel);		
		// The dialog is packed and placed before any row is loaded.
		this.pack();
		MyUtil.fitWindow(this);
		this.setLocationRelativeTo(AppUtil.mainFrame);
		
		this.getRootPane().setDefaultButton(this.startButton);

		// Rows are loaded, then the row whose ID equals the saved LAST_AUDIOBIBLE_ID setting is
		// selected; for example, a saved "7" selects the first row with ID 7. If the setting is
		// empty, or no row matches (for instance because the row was filtered out in database
		// mode), the first row is selected below when any row exists.
		loadRows();
		String lastId = AppUtil.settings.getSetting("LAST_AUDIOBIBLE_ID");
		if (!MyUtil.isEmpty(lastId)) {
			int iLastId = MyUtil.toInt(lastId);
			for (int ix=0; ix<tableModel.dataStore.getRowCount(); ix++) {
				int id = tableModel.dataStore.getInteger(ix, "ID").intValue();
				if (id == iLastId) {
					table.selectCell(ix, 0);					
					break;
				}
			}				
		}
		
		if (table.getSelectedRow() == -1 && tableModel.dataStore.getRowCount() > 0) {
			this.table.selectCell(0, 0);
		}
			
		// Binding Enter to "none" takes it away from the table's own Enter action, so the key can
		// reach the dialog's default button, startButton.
		KeyStroke enterWithNoModifier = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		this.table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(enterWithNoModifier, "none");
		this.table.requestFocus();
		
	}

	/**
	 * Reloads the rows while keeping the selection on the same audio Bible: the selected row's ID
	 * is read before the reload and searched for after it. A value of -1 means no row was
	 * selected. If the ID is no longer present, for example after a delete, this method selects no
	 * row.
	 */
	private void restoreSelection() {
		int selId = -1;
		int row = table.getSelectedRow();			
		if (row != -1) selId = tableModel.getIntegerByName(row, "ID");
		loadRows();
		if (selId != -1) {
			for (int ix=0; ix<tableModel.dataStore.getRowCount(); ix++) {
				int id = tableModel.getIntegerByName(ix, "ID").intValue();
				if (id == selId) {
					table.selectCell(ix, 0);
					break;
				}
			}
		}
	}
	
	/**
	 * Clears and refills the table from getAudioBibles(0) on each call, so a row index held from
	 * before the call may point at a different entry afterwards. The start button is enabled only
	 * when at least one row passed the filter.
	 */
	private void loadRows() {
        MySysDataDbSQL db = AppUtil.sysDataDb;
        MyDataStore ds = db.getAudioBibles(0);

        tableModel.dataStore.clear();
        
        for (int ix=0; ix<ds.getRowCount(); ix++) {
        	Integer id = ds.getInteger(ix, "id");
        	String bname = ds.getString(ix, "name");
        	String bibleType = ds.getString(ix, "bible_type");
        	String directory = ds.getString(ix, "directory");
        	String audioType = ds.getString(ix, "audio_type");
        	Integer verseByVerse = ds.getInteger(ix, "verse_by_verse");
        	
        	String verseByVerseStr = MyUtil.translate("No");
        	// Any non-zero verse_by_verse shows as the translated Yes, and zero or null shows as
        	// No; for example, 1 gives Yes.
        	if (verseByVerse != null && verseByVerse.intValue() != 0) verseByVerseStr = MyUtil.translate("Yes");
        	
        	boolean canInsert = true;
        	// In database mode a row is skipped if its audio_type is empty or its verse_by_verse
        	// is null or 0. Outside that mode every row is added.
        	if (databaseMode && (MyUtil.isEmpty(audioType) || verseByVerse == null || verseByVerse.intValue() == 0)) canInsert = false;
        	        	
        	if (canInsert) {
        		int ixRow = tableModel.dataStore.addRow();
        		tableModel.dataStore.setValueByName(bname, ixRow, "NAME");
        		tableModel.dataStore.setValueByName(bibleType, ixRow, "BIBLE_TYPE");
        		tableModel.dataStore.setValueByName(id, ixRow, "ID");
        		tableModel.dataStore.setValueByName(directory, ixRow, "DIRECTORY");
        		tableModel.dataStore.setValueByName(verseByVerseStr, ixRow, "VERSE_BY_VERSE");
        	}

        }
        
    	tableModel.fireTableDataChanged();
    	if (tableModel.dataStore.getRowCount() == 0) {
    		startButton.setEnabled(false);
    	} else {
    		startButton.setEnabled(true);
    	}
	}

	
    @Override
    public final boolean allowCellEdit(MyTableModel srcTableModel, int row, int column) {
        String columnName = srcTableModel.dataStore.getColumnName(column);
        
        
        if (table != null && srcTableModel == table.tableModel) {
            if (! columnName.equalsIgnoreCase("DEFAULT"))
                return false;
        }

        return true;
    }

    
    @Override
    public final boolean allowRowAction(MyTable srcTable, int row) {
        return false;
    }


    @Override
    public final boolean allowCellAction(MyTable table, int row, int column) {
        return false;
    }

    
    @Override
    public final JPopupMenu createPopupMenu(MyTable srcTable) {
        JPopupMenu popupMenu = new JPopupMenu();
        MyMenuItem item;
        
         
        
        item = new MyMenuItem(); // Refresh
        item.setText(MyUtil.translate("Refresh"));
        item.setActionCommand("REFRESH");
        item.addActionListener(this);
        popupMenu.add(item);		
		
        
        popupMenu.addSeparator();

        item = new MyMenuItem(); // Delete
        item.setText(MyUtil.translate("Delete"));
        item.setActionCommand("DELETE");
        item.addActionListener(this);
        popupMenu.add(item);

        return popupMenu;
    }

    @Override
    public final void onCellPressed(MyTable table, int row, int column) { }

    
    @Override
    public final boolean beforeCellEdit(MyTable table, int row, int column, Object value) {
        return true;
    }

    
    @Override
    public final void onCellReleased(MyTable table, int row, int column) { }

    
    @Override
    public final void afterCellEdit(MyTable table, int row, int column, Object value) { }

    
	/**
	 * Returns the ID of the selected row, or -1 when no row is selected. It changes no state.
	 */
	public final int installWindowListener() {
		int selectedRow = table.getSelectedRow();
		
		if (selectedRow == -1) 
			return -1;

		int bibleVersionId = 
				table.tableModel.getIntegerByName(selectedRow, "ID")
				.intValue();

		return bibleVersionId;
	}
    
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		
		// The branches are separate ifs tested in turn, not alternatives, and a return in any
		// branch that finds no selection ends the whole handler. Any throwable, including a
		// missing ID value, is caught below and shown to the user.
		try {

			if (e.getSource() == this.startButton) {
				int row = table.getSelectedRow();
				if (row == -1) return;
				int id = tableModel.getIntegerByName(row, "ID").intValue();
				// The ID is saved before hiding, so the next instance of this dialog preselects
				// this row.
				AppUtil.settings.setSetting("LAST_AUDIOBIBLE_ID", String.valueOf(id));
				confirmed = true; 
				MyMp3ChooserDialog.this
					.setVisible(false);
			}
			
			if (e.getSource() == this.newButton) {
				// The import dialog is opened with 0 here and with the selected ID under REFRESH.
				// After it closes, the rows are reloaded with the previous selection restored,
				// which brings in any change it made.
				MyImportMp3BibleDialog dlg = new MyImportMp3BibleDialog(parent, 0);
				dlg.setVisible(true);
		        restoreSelection();				
			}
			
			if ("REFRESH".equals(e.getActionCommand())) {
				int row = table.getSelectedRow();
				if (row == -1) return;
				int id = tableModel.getIntegerByName(row, "ID").intValue();
				// REFRESH opens the import dialog for the selected audio Bible's ID, then reloads
				// with the selection kept.
				MyImportMp3BibleDialog dlg = new MyImportMp3BibleDialog(parent, id);
				dlg.setVisible(true);
		        restoreSelection();				
			}
			
			
			if (e.getSource() == this.cancelButton) {				
				MyMp3ChooserDialog.this
					.setVisible(false);
			}

			// Deletes the details first and then the audiobible row, inside one exclusive
			// transaction. On any failure the transaction is rolled back and the error is shown. The
			// rows are reloaded whether the delete succeeded or not.
			if ("DELETE".equals(e.getActionCommand())) {
				int row = table.getSelectedRow();
				if (row == -1) return;
				int id = tableModel.getIntegerByName(row, "ID").intValue();
				// The delete runs only when askConfirm returns 0. Any other answer leaves the data
				// and the table untouched.
				if (MyUtil.askConfirm("", MyUtil.translate("Are you sure you want to delete this item?")) == 0) {
					try {
			        	AppUtil.sysDataDb.beginExclusive();
			        	AppUtil.sysDataDb.deleteAudioBibleDetails(id);
			        	AppUtil.sysDataDb.execute("DELETE FROM audiobible WHERE id=" + id);
			        	AppUtil.sysDataDb.commit();
					} catch (Throwable e2) {
						AppUtil.sysDataDb.rollback();
						MyUtil.showException(e2);
					}
					loadRows();
				}				
			}

			String com = e.getActionCommand();
									
		} catch (Throwable e1) {
			MyUtil.showException(e1);
		}
	}

}
