package com.zalmelin.uiutil;

import java.awt.Component;

import javax.swing.JTable;

public class MyTable$MyObjectRenderer extends MyTableGenericRenderer {

	private MyTable table;

	public MyTable$MyObjectRenderer(MyTable table) {
		super(table);
		this.table = table;
	} // MyObjectRenderer

	public String toString() {
		return "MyObjectRenderer";
	} // toString

	/**
	 * A null cell shows the table's tableName. The superclass runs this first and may then replace
	 * the text with a combo display value.
	 */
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
