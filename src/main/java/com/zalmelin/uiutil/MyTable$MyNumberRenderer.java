package com.zalmelin.uiutil;

import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Right-aligned renderer that formats numbers with the default locale and shows strings and
 * booleans without number formatting.
 */
public class MyTable$MyNumberRenderer extends MyTableGenericRenderer {

	private MyTable table;
	private NumberFormat numberFormat;

	public MyTable$MyNumberRenderer(MyTable table) {
		super(table);
		this.table = table;
		this.setHorizontalAlignment(SwingConstants.RIGHT);
	} // MyNumberRenderer

	public String toString() {
		return "MyNumberRenderer";
	} // toString

	/**
	 * The formatter is made once, on first use; 20 fraction digits keeps decimals from being cut
	 * to the default three places.
	 */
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
				// A null cell shows the table's tableName. A value the formatter rejects, such as
				// a non-Number, shows "***" and is logged.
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
