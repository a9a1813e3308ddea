/*
 * Lets the user toggle which dictionary databases are visible, through a two-column checkbox
 * table. The constructor copies the parallel lists `MyDbUtil.dictDbs` and
 * `MyDbUtil.dictVisibility` into table rows, registers itself as the table-model listener, and
 * lays out the table above an OK/Cancel row. `allowCellEdit` limits editing to the Visible column.
 * On OK, `actionPerformed` writes each row back by database name and refreshes the dictionary
 * lists of the reader panels; Cancel discards the edits.
 */
package com.zalmelin.dialogs;

import com.zalmelin.db.MyCon;
import com.zalmelin.db.MyDictDb;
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

public final class MyDictDatabaseDialog extends MyDialog implements MyTableModelListener, ActionListener {

	public MyDictDatabaseDialog() {
		super(AppUtil.mainFrame, MyUtil.translate("Visibility of databases"), true);
		Container content = this.getContentPane();
		tableModel = new MyTableModel();
		table = new MyTable(tableModel, true, false) {
			@Override
			public final JPopupMenu createPopupMenu() {
				JPopupMenu popup = new JPopupMenu();
				return popup;
			}
		};
		table.initEditors(true);
		table.setRowSelectionAllowed(true);
		JScrollPane tableScroller = new JScrollPane(table);

		try {
			// Loaded with a null connection before any columns exist; a failure is reported and
			// construction continues with the column setup below.
			tableModel.loadTable((MyCon)null);
		} catch (Throwable t) {
			MyUtil.showException(t);
		}
		// Columns are added after loading; the two Integer arguments are passed as given for each
		// column.
		tableModel.dataStore.addColumn(MyUtil.translate("Visible"), "VISIBLE", Boolean.class, new Integer(2), new Integer(7));
		tableModel.dataStore.addColumn(MyUtil.translate("Database"), "DATABASE", String.class, new Integer(12), new Integer(20));
		// Notifies the table of the new column structure before `resizeColumns` measures it.
		tableModel.fireTableChanged(null);
		tableModel.editable = true;
		table.resizeColumns();
		table.setVisibleRows(15);
		// Registering this dialog as listener routes the per-cell edit checks to `allowCellEdit`
		// below.
		table.tableModel.addListener(this);
		// Boolean cells use the table's checkbox renderer and editor, so the Visible column
		// toggles on click.
		table.setDefaultRenderer(Boolean.class, table.booleanCheckRenderer);
		table.setDefaultEditor(Boolean.class, table.booleanCheckEditor);
		// The loop runs over `dictVisibility` but indexes `dictDbs` with the same i, treating the
		// two lists as parallel; null databases are skipped, so the table can have fewer rows than
		// the list has entries.
		for (int i=0; i<MyDbUtil.dictVisibility.size(); i++) {
			MyDictDb db = (MyDictDb)MyDbUtil.dictDbs.get(i);
			if (db == null) continue;
			String fileName = db.getName();
			Boolean right = (Boolean)MyDbUtil.dictVisibility.get(i);
			int row = tableModel.dataStore.addRow();
			tableModel.dataStore.setValueByName(right, row, "VISIBLE");
			tableModel.dataStore.setValueByName(fileName, row, "DATABASE");
		}
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
		okButton = new MyButton(MyUtil.translate("Ok"), SpecUtil.getOkIcon());
		cancelButton = new MyButton(MyUtil.translate("Cancel"), SpecUtil.getCancelIcon());
		// macOS puts OK to the right of Cancel; other platforms put OK on the left.
		if (MyUtil.isMacOs()) buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		if (!MyUtil.isMacOs()) buttonPanel.add(okButton);
		// Both buttons get the wider preferred width and OK's height; for example, OK 80 and
		// Cancel 95 make both 95 wide.
		int max = okButton.getPreferredSize().width;
		if (max < cancelButton.getPreferredSize().width)
			max = cancelButton.getPreferredSize().width;
		Dimension newSize;
		newSize = new Dimension(max, okButton.getPreferredSize().height); okButton.setPreferredSize(newSize); okButton.setMaximumSize(newSize); okButton.setMinimumSize(newSize);
		newSize = new Dimension(max, okButton.getPreferredSize().height); cancelButton.setPreferredSize(newSize); cancelButton.setMaximumSize(newSize); cancelButton.setMinimumSize(newSize);
		GridBagConstraints cons = new GridBagConstraints();
		JPanel panel = new JPanel(new GridBagLayout());

		MyUtil.setDefaultConstraints(cons);

		cons.gridy = 1; cons.gridx = 1;
		cons.weightx = 1;
		cons.weighty = 1;
		cons.insets = new Insets(15, 15, 0, 15);
		cons.fill = GridBagConstraints.BOTH;
		panel.add(tableScroller, cons);

		cons.fill = GridBagConstraints.NONE;
		cons.anchor = GridBagConstraints.WEST;

		cons.gridy = 10; cons.gridx = 0;
		cons.weighty = 0;
		cons.anchor = GridBagConstraints.CENTER;
		cons.insets = new Insets(15, 20, 5, 20);
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.fill = GridBagConstraints.HORIZONTAL;
		panel.add(buttonPanel, cons);

		cons.fill = GridBagConstraints.NONE;
		cons.gridwidth = 1;
		cons.anchor = GridBagConstraints.WEST;



		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		content.add("Center", panel);
		pack();
		MyUtil.fitWindow(this);
		this.setLocationRelativeTo(AppUtil.mainFrame);
	}

	@Override
	public final boolean allowCellEdit(MyTableModel tableModel, int row, int col) {
		String colName = tableModel.dataStore.getColumnName(col);
		if ((table != null) && (tableModel == table.tableModel)) {
			if (colName.equalsIgnoreCase("VISIBLE")) return true;
			if (colName.equalsIgnoreCase("DATABASE")) return false;
			return true;
		}
		return true;
	}

	@Override
	public final boolean allowRowAction(MyTable table, int col) { return false; }
	@Override
	public final boolean allowCellAction(MyTable table, int row, int col) { return false; }

	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == okButton) {
				// Each row is matched back to its database by the name stored in DATABASE; a name
				// that `getDictDb` no longer finds is skipped.
				for (int i=0; i<tableModel.dataStore.getRowCount(); i++) {
					String fileName = tableModel.dataStore.getStringByName(i, "DATABASE");
					Boolean visible = tableModel.dataStore.getBooleanByName(i, "VISIBLE");
					MyDictDb db = MyDbUtil.getDictDb(fileName);
					if (db != null) {
						MyDbUtil.setDictionaryVisible(fileName, visible.booleanValue());
					}
				}
				// Both dictionary panels rebuild their lists so the new visibility shows at once;
				// the second panel may be absent, hence the null check.
				AppUtil.readerPanel.panels.dictPanel.refreshDictList();
				if (AppUtil.readerPanel.panels.secondDictPanel != null) AppUtil.readerPanel.panels.secondDictPanel.refreshDictList();
				this.setVisible(false);
			}
			if (e.getSource() == cancelButton) {
				this.setVisible(false);
				return;
			}
		} catch (Throwable t) {
			MyUtil.showException(t);
		}
	}

	private MyButton okButton;
	private MyButton cancelButton;
	private MyTableModel tableModel;
	private MyTable table;
	
}
