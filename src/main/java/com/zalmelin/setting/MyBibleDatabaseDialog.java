/*
 * Shows a modal dialog with a two-column table, a checkbox and a database name per row, letting
 * the user choose which Bible databases are visible. The constructor builds one row for every
 * non-null entry of MyDbUtil.bibleDbs, pairing it by index with MyDbUtil.bibleVisibility. The
 * dialog registers itself on the table model, and its allow methods leave only the checkbox column
 * editable. On OK, actionPerformed looks up each row's database by name, writes its checkbox
 * through MyDbUtil.setBibleVisible and refreshes the reader's bible panel. Cancel only hides the
 * dialog.
 */
package com.zalmelin.setting;

import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyCon;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.uiutil.MyTable;
import com.zalmelin.uiutil.MyTableModel;
import com.zalmelin.uiutil.MyTableModelListener;
import com.zalmelin.util.MyUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * Serves as the model listener that decides which cells are editable, and as the action listener
 * of both buttons.
 */
public final class MyBibleDatabaseDialog extends MyDialog 
        implements MyTableModelListener, ActionListener {
    
    private MyButton okButton;
    private MyButton cancelButton;
    
    /**
     * Holds the rows built in the constructor. actionPerformed reads them back on OK, so edits
     * live only here until then.
     */
    private MyTableModel tableModel;
    private MyTable table;
    
    public MyBibleDatabaseDialog() {
        
        super(AppUtil.mainFrame, MyUtil.translate("Visibility of databases"), true);
        Container contentPane = this.getContentPane();
        
        tableModel = new MyTableModel();
        // The override hands MyTable an empty popup menu instead of one it builds itself.
        table = new MyTable(tableModel, true, false) {
            @Override
            public final JPopupMenu createPopupMenu() {
                return new JPopupMenu();
            }
        };
        table.initEditors(true);
        table.setRowSelectionAllowed(true);
        JScrollPane scrollPane = new JScrollPane(table);
        try {
            // A load failure is reported, but construction goes on; the columns and rows are added
            // afterwards regardless.
            tableModel.loadTable((MyCon) null);
        } catch (Throwable e)  {
            MyUtil.showException(e);
        }
        
        // The field names VISIBLE and DATABASE are the keys used by setValue below, by
        // allowCellEdit and by the reads in actionPerformed, so renaming one means changing all of
        // them.
        tableModel.dataStore.addColumn(MyUtil.translate("Visible"), "VISIBLE", 
                        Boolean.class, new Integer(2), new Integer(7));
        tableModel.dataStore.addColumn(MyUtil.translate("Database"), "DATABASE", 
                String.class, new Integer(12), new Integer(20));
        // Notifies the view that the column structure changed, so the resize below sees both new
        // columns.
        tableModel.fireTableChanged(null);
        
        // Turns on editing for the model as a whole; allowCellEdit decides for each cell whether
        // it may actually change.
        tableModel.editable = true;
        
        table.resizeColumns();
        table.setVisibleRows(15);
        
        // Registers this dialog, which is how the overridden allowCellEdit, allowRowAction and
        // allowCellAction are reached from the model.
        table.tableModel.addListener(this);
        // Boolean cells, here the VISIBLE column, are drawn and edited as check boxes.
        table.setDefaultRenderer(Boolean.class, table.booleanCheckRenderer);
        table.setDefaultEditor(Boolean.class, table.booleanCheckEditor);
        
        // The loop runs over bibleVisibility and reads bibleDbs at the same index, so both lists
        // must stay aligned and bibleDbs must be at least as long. A null database is skipped, so
        // table rows can fall out of step with list indexes, which is why OK matches rows by name.
        for (int i = 0; i < MyDbUtil.bibleVisibility.size(); i++) {
            MyBibleDb db = (MyBibleDb)MyDbUtil.bibleDbs.get(i);
            if (db == null) continue;
            String dbName = db.getName();
            Boolean dbVisibility = (Boolean)MyDbUtil.bibleVisibility.get(i);
            
            int row = tableModel.dataStore.addRow();
            tableModel.dataStore.setValue(dbVisibility, row, "VISIBLE");
            tableModel.dataStore.setValue(dbName, row, "DATABASE");
        }

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
        
        this.okButton = new MyButton(MyUtil.translate("Ok"), SpecUtil.getOkIcon());
        this.cancelButton = new MyButton(MyUtil.translate("Cancel"), 
                SpecUtil.getCancelIcon());
        
        // Exactly one of the two conditional adds runs, putting OK before or after Cancel as
        // isOkButtonFirst says.
        if (MyUtil.isOkButtonFirst())
            buttonPanel.add(okButton);
        buttonPanel.add(this.cancelButton);
        if (! MyUtil.isOkButtonFirst())
            buttonPanel.add(okButton);
        
        // Both buttons get the wider preferred width and OK's height; for example, OK at 80 and
        // Cancel at 95 pixels gives both 95.
        int buttonWidth = this.okButton.getPreferredSize().width;
        if (buttonWidth < cancelButton.getPreferredSize().width)
            buttonWidth = cancelButton.getPreferredSize().width;
        Dimension buttonDim = new Dimension(buttonWidth, 
                okButton.getPreferredSize().height);
        okButton.setPreferredSize(buttonDim);
        okButton.setMaximumSize(buttonDim);
        okButton.setMinimumSize(buttonDim);
        cancelButton.setPreferredSize(buttonDim);
        cancelButton.setMaximumSize(buttonDim);
        cancelButton.setMinimumSize(buttonDim);
        
        GridBagConstraints dialogConstraints = new GridBagConstraints();
        JPanel dialogPanel = new JPanel(new GridBagLayout());
        
        MyUtil.setDefaultConstraints(dialogConstraints);

        // The table's scroll pane sits in cell (1,1) and takes all extra space in both directions.
        dialogConstraints.gridy = 1;
        dialogConstraints.gridx = 1;
        dialogConstraints.weightx = 1;
        dialogConstraints.weighty = 1;
        dialogConstraints.insets = new Insets(15,15,0,15);
        dialogConstraints.fill = GridBagConstraints.BOTH;
        dialogPanel.add(scrollPane, dialogConstraints);

        dialogConstraints.fill = GridBagConstraints.NONE;
        dialogConstraints.anchor = GridBagConstraints.WEST;
        
        // The button row goes in a later grid row and spans the remaining columns; empty grid rows
        // in between take no space.
        dialogConstraints.gridy = 10;
        dialogConstraints.gridx = 0;
        dialogConstraints.weighty = 0;
        dialogConstraints.anchor = GridBagConstraints.CENTER;
        dialogConstraints.insets = new Insets(15,20,5,20);
        dialogConstraints.gridwidth = GridBagConstraints.REMAINDER;
        dialogConstraints.fill = GridBagConstraints.HORIZONTAL;
        dialogPanel.add(buttonPanel, dialogConstraints);

        dialogConstraints.fill = GridBagConstraints.NONE;
        dialogConstraints.gridwidth = 1;
        dialogConstraints.anchor = GridBagConstraints.WEST;
        
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        
        contentPane.add("Center", dialogPanel);

        // Packs to preferred size, lets fitWindow adjust the result, then centres the dialog on
        // the main frame.
        this.pack();
        MyUtil.fitWindow(this);
        this.setLocationRelativeTo(AppUtil.mainFrame);
    }
    
    /**
     * Returns false only for the DATABASE column of this dialog's own table, case ignored, so
     * names stay read-only while checkboxes can change; any other column or model gets true.
     */
    @Override
    public final boolean allowCellEdit(MyTableModel tableModel, int row, 
            int column) {
        
        String fieldName = tableModel.dataStore.getFieldName(column);
        // The null check covers a call arriving before the table field is assigned.
        if (this.table != null && tableModel == this.table.tableModel) {
            if (fieldName.equalsIgnoreCase("VISIBLE")) {
                return true;
            } else if (fieldName.equalsIgnoreCase("DATABASE")) {
                return false;
            }
            return true;
        }
        return true;
    }
    
    /**
     * Returning false here and in allowCellAction turns off row and cell actions for this table.
     */
    @Override
    public final boolean allowRowAction(MyTable table, int row) {
        return false;
    }
    
    @Override
    public final boolean allowCellAction(MyTable table, int row, int col) {
        return false;
    }
    
    /**
     * On OK every row is written back, then the bible panel is refreshed so the new visibility
     * shows at once, and the dialog hides. Any error is shown and leaves the dialog open, since
     * setVisible is then not reached.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == this.okButton) {
                
                for (int i = 0; i < this.tableModel.dataStore.getRowCount(); i++) {
                    String dbName = tableModel.dataStore.getString(i, "DATABASE");
                    Boolean dbVisible = tableModel.dataStore.getBoolean(i, "VISIBLE");
                    // A name with no matching database is skipped. If getBoolean returns null,
                    // unboxing throws and the catch below reports it.
                    MyBibleDb db = MyDbUtil.getBibleDb(dbName);
                    if (db != null) 
                        MyDbUtil.setBibleVisible(dbName, dbVisible.booleanValue());
                }
                AppUtil.readerPanel.panels.bible.refresh();
                
                setVisible(false);
            }
            if (e.getSource() == this.cancelButton) {
                setVisible(false);
            }
        } catch (Throwable te) {
            MyUtil.showException(te);
        }
        
    }
}
