package com.zalmelin.uiutil;

import java.awt.Component;

import javax.swing.JTable;

public class MyTable$MyStringRenderer extends MyTableGenericRenderer {

	private MyTable table;

	public MyTable$MyStringRenderer(MyTable table) {
		super(table);
		this.table = table;
	} // MyStringRenderer

	public String toString() {
		return "MyStringRenderer";
	} // toString

	/**
	 * A null cell shows the table's tableName; any other value shows its toString().
	 */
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
		// This delegates unchanged, so the anchor border and combo display text from the generic
		// renderer still apply.
		Component component = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
		return component;
	} // getTableCellRendererComponent

} // MyStringRenderer
