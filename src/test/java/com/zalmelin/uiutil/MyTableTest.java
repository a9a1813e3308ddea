/*
 * Drives MyTable's menu commands as a user would. grid() builds a two-column, three-row grid with
 * one cell selected. run() fires a command on the event thread while a helper thread watches the
 * open dialogs, clicks the named confirm button once per dialog, and stops at the first
 * JOptionPane, recording its message. The tests then check the sum, the filter, cell edits and the
 * properties dialog.
 */
package com.zalmelin.uiutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmelin.TestSupport;
import com.zalmelin.ZalmeLin;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MyTableTest {

	/**
	 * A fresh data directory and a MyUtil using ZalmeLin settings come first. Columns and rows are
	 * added to the store after loadTable(null), and fireTableChanged is called before the table is
	 * built on the model. The selection at row 1, column 1 is the PRICE cell of "ink".
	 */
	static MyTable grid() throws Exception {
		TestSupport.useNewDataDir();
		new MyUtil(new MyMain() {
			public Class getSettingsClass() {
				return ZalmeLin.class;
			}
		});
		MyTableModel model = new MyTableModel();
		model.loadTable(null);
		MyDataStore ds = model.dataStore;
		ds.addColumn("NAME", "NAME", String.class);
		ds.addColumn("PRICE", "PRICE", Double.class);
		for (Object[] r : new Object[][] { { "pen", 1.5 }, { "ink", 2.25 }, { "book", 10.0 } }) {
			MyVector v = new MyVector();
			v.add(r[0]);
			v.add(r[1]);
			ds.addRow(v);
		}
		model.fireTableChanged(null);
		MyTable table = new MyTable(model, true, false);
		table.changeSelection(1, 1, false, false);
		return table;
	}

	/** Runs a grid menu command; confirms the dialog it opens with the given button and collects the messages after it. */
	static List<String> run(MyTable table, String command, String confirm, String typed) throws Exception {
		List<String> messages = new ArrayList<String>();
		List<Window> clicked = new ArrayList<Window>();
		// The watcher polls every 50 ms for up to 15 seconds. It runs on its own thread because
		// invokeAndWait below does not return while the command is still running.
		Thread user = new Thread(() -> {
			long end = System.currentTimeMillis() + 15000;
			while (System.currentTimeMillis() < end) {
				for (Window w : Window.getWindows()) {
					if (!(w instanceof JDialog) || !w.isShowing()) {
						continue;
					}
					JOptionPane pane = TestSupport.find((JDialog) w, JOptionPane.class);
					if (pane != null) {
						synchronized (messages) {
							messages.add(String.valueOf(pane.getMessage()));
						}
						// the message ends the command: close it and what is still open under it
						for (Window open : Window.getWindows()) {
							if (open instanceof JDialog) {
								SwingUtilities.invokeLater(open::dispose);
							}
						}
						return;
					}
					AbstractButton ok = TestSupport.button((JDialog) w, confirm);
					// clicked remembers dialogs that were already confirmed, so a dialog that
					// stays open after a rejected expression is not clicked again, and the message
					// shown over it ends the loop.
					if (ok != null && !clicked.contains(w)) {
						clicked.add(w);
						MyTextPane expression = typed == null ? null : TestSupport.find((JDialog) w, MyTextPane.class);
						// On the event thread, the expression is typed into the dialog's
						// MyTextPane first and the button is clicked after it, so the command
						// reads the typed text.
						SwingUtilities.invokeLater(() -> {
							if (expression != null) {
								expression.setText(typed);
							}
							ok.doClick();
						});
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					break;
				}
			}
			// nothing came as expected: close what is open so the test ends
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog) {
					SwingUtilities.invokeLater(w::dispose);
				}
			}
		});
		// As a daemon, the watcher does not keep the JVM alive if join gives up after 5 seconds.
		user.setDaemon(true);
		user.start();
		SwingUtilities.invokeAndWait(() -> table.actionPerformed(new ActionEvent(table, 0, command)));
		// the command has ended with all it showed
		user.interrupt();
		user.join(5000);
		return messages;
	}

	@Test
	void sumExpressionEvaluatesOverTheGridAndShowsTheSum() throws Exception {
		MyTable table = grid();
		List<String> messages = run(table, "CLPSUMEXPRESSION", "Evaluate", null);
		assertEquals(1, messages.size(), messages.toString());
		// 13.75 is 1.5+2.25+10.0 over all three rows, formatted with the default locale's
		// NumberFormat as the message shows it.
		assertEquals("Expression: sum( \"PRICE\" )\n\nSum of expression: " + java.text.NumberFormat.getInstance().format(13.75) + "\n\n", messages.get(0));
	}

	@Test
	void filterDialogKeepsTheRowsOfTheExpression() throws Exception {
		MyTable table = grid();
		// PRICE > 2 keeps "ink" and "book", and the NAME condition drops "book", leaving only
		// "ink". A successful filter shows no message.
		assertEquals(0, run(table, "SETFILTER", "Filter", "PRICE > 2 AND NAME <> 'book'").size());
		assertEquals(true, table.isFilterActive());
		assertEquals(1, table.getRowCount());
		assertEquals("ink", table.getValueAt(0, 0));
		// a wrong expression keeps the dialog open with its message; the grid stays filtered
		List<String> messages = run(table, "SETFILTER", "Filter", "PRICE >");
		assertEquals(1, table.getRowCount());
		assertEquals(1, messages.size(), messages.toString());
		assertTrue(messages.get(0).contains("The expression ends too early. (8): PRICE >"), messages.get(0));
	}

	@Test
	void aWriteAfterAnEditIsStoredAndRedoOffersUndoAgain() throws Exception {
		MyTable table = grid();
		table.tableModel.editable = true;
		SwingUtilities.invokeAndWait(() -> {
			table.editCellAt(0, 0);
			((JTextField) table.getEditorComponent()).setText("pencil");
			table.getCellEditor().stopCellEditing();
		});
		assertEquals("pencil", table.getValueAt(0, 0));
		// the edited cell's former value, written to another cell, is not taken as unchanged
		table.setValueAt("pen", 2, 0);
		assertEquals("pen", table.getValueAt(2, 0));

		MyFormattedTextField field = new MyFormattedTextField(null);
		field.setText("2026");
		field.undoAction.undo();
		field.redoAction.redo();
		assertTrue(field.undoAction.isEnabled());
	}

	@Test
	void propertiesOfAnEditableGridCloseWithOk() throws Exception {
		MyTable table = grid();
		table.tableModel.editable = true;
		// Confirming GRIDPROP with OK shows no message and leaves editing switched on.
		assertEquals(0, run(table, "GRIDPROP", "OK", null).size());
		assertEquals(true, table.tableModel.editable);
	}
}
