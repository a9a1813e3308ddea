/*
 * Evaluates MyCalc expressions against a four-column, three-row MyDataStore. setExpression binds
 * the text to one row, and evaluate returns the value or throws a MyCalcException whose message is
 * meant for the user. Column names resolve against the bound row, while aggregates such as sum and
 * count run over all the rows. Whole-number arithmetic yields Long and division yields Double.
 */
package com.zalmelin.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Date;

import org.junit.jupiter.api.Test;

class MyCalcTest {

	static MyDataStore prices() {
		MyDataStore ds = new MyDataStore();
		ds.addColumn("NAME", "NAME", String.class);
		ds.addColumn("PRICE", "PRICE", Double.class);
		ds.addColumn("QTY", "QTY", Integer.class);
		ds.addColumn("DAY", "DAY", Date.class);
		// Row 0 has an apostrophe in its name, row 1 a null date and row 2 a null price.
		Object[][] rows = { { "it's", 2.5, 4, Date.valueOf("2024-03-01") }, { "pen", 1.25, 2, null }, { "ink", null, 10, Date.valueOf("2023-12-24") } };
		for (Object[] r : rows) {
			MyVector v = new MyVector();
			for (Object o : r) {
				v.add(o);
			}
			ds.addRow(v);
		}
		return ds;
	}

	/**
	 * Each call builds a new calculator and a new store, so nothing carries over between calls.
	 * dataStore is set before setExpression.
	 */
	static Object eval(String expr, int row) {
		MyCalc calc = new MyCalc(null);
		calc.dataStore = prices();
		calc.setExpression(expr, row);
		return calc.evaluate();
	}

	static String error(String expr) {
		return assertThrows(MyCalcException.class, () -> eval(expr, 0)).getMessage();
	}

	@Test
	void operatorsKeepPrecedenceAndTypes() {
		assertEquals(7L, eval("1 + 2 * 3", 0));
		assertEquals(9L, eval("(1 + 2) * 3", 0));
		assertEquals(-1L, eval("-2 + 1", 0));
		// 7 / 2 gives the Double 3.5, while +, * and % on whole numbers give Long.
		assertEquals(3.5, eval("7 / 2", 0));
		assertEquals(3L, eval("7 % 4", 0));
		// With a string operand, + concatenates: "it's" + 4 gives "it's4".
		assertEquals("it's4", eval("NAME + QTY", 0));
		// Double quotes name a column, and 2.5 * 4 gives 10.0.
		assertEquals(10.0, eval("\"PRICE\" * QTY", 0));
		assertEquals(true, eval("NOT QTY > 5 AND NAME <> 'pen' OR FALSE", 0));
		assertEquals(true, eval("QTY >= 2 && !(NAME == 'x') || 1 = 0", 1));
		// FILTERVALUE writes the anchor cell as a literal after the column
		assertEquals(true, eval("NAME='it''s'", 0));
		assertEquals(true, eval("PRICE=null", 2));
		// On row 2, PRICE=null is true and PRICE<5 is false.
		assertEquals(false, eval("PRICE<5", 2));
		assertEquals(true, eval("DAY=TODATE('2024-03-01')", 0));
		assertEquals(true, eval("DAY<TODATETIME('2024-03-01 10:00:00.0')", 0));
	}

	@Test
	void functionsOfTheFilterDialog() {
		assertEquals("ink", eval("if(QTY > 5, NAME, 'few')", 2));
		assertEquals("few", eval("if(QTY > 5, NAME, 'few')", 1));
		assertEquals("IT", eval("upper(left(NAME, 2))", 0));
		assertEquals("n", eval("mid(NAME, 1, 1)", 2));
		assertEquals("en", eval("substring(NAME, 1)", 1));
		assertEquals(2, eval("indexOf('a,b,c', 'b')", 0));
		assertEquals(2.35, eval("round(2.345, 2)", 0));
		assertEquals(3L, eval("round(2.5)", 0));
		// DAY in 2024 gives year 124 and December gives month 11, matching java.util.Date's
		// numbering of years since 1900 and months from 0.
		assertEquals(124, eval("year(DAY)", 0));
		assertEquals(11, eval("month(DAY)", 2));
		assertEquals("a-b", eval("replaceAll('a b', ' ', '-')", 0));
		// aggregates run over all rows; evaluate mode opens with sum( "COL" )
		assertEquals(3.75, eval("sum( \"PRICE\" )", 0));
		assertEquals(16L, eval("sum(QTY)", 0));
		assertEquals(3, eval("count()", 0));
		assertEquals(14L, eval("sumWhere('QTY', 'QTY > 2')", 0));
		assertEquals(6L, eval("sumRange(QTY, 0, 1)", 0));
		assertEquals("pen", eval("max(NAME)", 0));
		// NEXT reads the following row, so row 1 gets row 2's QTY of 10, and PREV on row 0 gives
		// null.
		assertEquals(10, eval("NEXT(QTY)", 1));
		assertEquals(null, eval("PREV(QTY)", 0));
		MyCalcResult r = new MyCalcResult();
		MyCalc calc = new MyCalc(null);
		calc.dataStore = prices();
		// calculateRange writes into the result object. AVGRANGE over rows 1 to 2 gives
		// (2+10)/2=6.0, so the end row is included.
		calc.calculateRange("AVGRANGE", "QTY", 1, 2, r);
		assertEquals(6.0, r.numberValue);
	}

	@Test
	void errorsTellTheUserWhatIsWrong() {
		assertEquals("Division by zero.", error("QTY / 0"));
		assertEquals("Unknown field: COST", error("COST + 1"));
		assertEquals("Unknown function or wrong number of arguments: foo(1)", error("foo(1)"));
		assertEquals("Wrong number of arguments: if(2)", error("if(1, 2)"));
		assertEquals("Not a number: * = it's", error("NAME * 2"));
		assertEquals("Not a date: soon", error("year('soon')"));
		// The number in parentheses is a position counted from 1. An expression that ends too
		// early reports its length plus one, so "1 +" (3 characters) reports 4.
		assertEquals("The expression ends too early. (4): 1 +", error("1 +"));
		assertEquals("A closing parenthesis is missing. (3): (1", error("(1"));
		assertEquals("A closing quotation mark is missing. (1): 'abc", error("'abc"));
		assertEquals("Unexpected text in the expression. (3): 1 2", error("1 2"));
		assertEquals("The expression is empty. (2):  ", error(" "));
	}
}
