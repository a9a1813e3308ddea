/*
 * Parses expression text into a tree of Node objects with the recursive-descent Parser, then
 * evaluates that tree against the current row of dataStore. The row field is shared state: Field
 * nodes read it, while aggregates, NEXT/PREV and evaluate(String, int) move it and restore it in a
 * finally block. setExpression must succeed before evaluate, which otherwise throws. Each Call
 * node goes through call(), which handles the lazy and row-walking functions before it evaluates
 * any arguments, then tries the built-in functions, and then falls back to the attached
 * MyCalcFunctions.
 */
package com.zalmelin.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Evaluates the expressions of the filter dialog and the report fields against a row of a data
 * store.
 *
 * Syntax: numbers, 'text' ('' inside for a quote), fields by name or as "FIELD", TRUE, FALSE,
 * NULL; operators OR AND NOT (also || && !), = == &lt;&gt; != &lt; &gt; &lt;= &gt;=, + - * / %,
 * parentheses, and function calls. + joins texts when either side is a text. The functions are the
 * numeric, string, date and aggregate functions the filter dialog lists, plus those of an attached
 * MyCalcFunctions. Aggregates (sum, count, avg, min, max, *Where, *Range) run their argument over
 * the rows of dataStore; an argument given as a text literal is read as an expression.
 */
public class MyCalc {

	/** The rows fields are read from. */
	public MyDataStoreBase dataStore;
	/** Extra functions, e.g. those of a report; may be null. */
	public MyCalcFunctions functions;
	/** Named values that come before fields, e.g. _VALUE_. */
	public HashMap variables = new HashMap();
	/** The file the rows come from, when they come from one. */
	public final String filePath;

	/**
	 * The text root was parsed from, compared in setExpression so the same text is not parsed
	 * again.
	 */
	private String expression;
	private Node root;
	/**
	 * Row index that Field nodes read; a value outside 0..rowCount-1 makes every column read as
	 * null rather than fail.
	 */
	private int row = 0;
	/**
	 * Cache from argument text to parsed tree; entries are only ever added, so they stay for the
	 * life of this object.
	 */
	private final HashMap parsedArguments = new HashMap();

	public MyCalc(String filePath) {
		this.filePath = filePath;
	}

	/** Sets the expression (parsed once per text) and the row it is evaluated at. */
	public final void setExpression(String expression, int row) {
		// A null expression becomes the empty text, which the parser rejects with "The expression
		// is empty."
		if (expression == null) {
			expression = "";
		}
		// Parsing comes before the fields are assigned, so a failing parse throws and leaves the
		// previous tree and text in place.
		if (root == null || !expression.equals(this.expression)) {
			root = new Parser(expression).parseAll();
			this.expression = expression;
		}
		this.row = row;
	}

	public final void prepare(String expression, int row) {
		setExpression(expression, row);
	}

	public final Object evaluate() {
		// Stays null until a setExpression call has parsed successfully.
		if (root == null) {
			throw new MyCalcException(MyUtil.translate("There is no expression to evaluate."));
		}
		return root.eval(this);
	}

	public final Object calculate() {
		return evaluate();
	}

	/** Evaluates expression at row; the prepared expression and row stay as they were. */
	public final Object evaluate(String expression, int atRow) {
		// The try/finally restores the prepared row even when evaluation throws, so a later
		// evaluate() still uses the row set by setExpression.
		Node n = parseArgument(expression);
		int saved = row;
		row = atRow;
		try {
			return n.eval(this);
		} finally {
			row = saved;
		}
	}

	public final int getRow() {
		return row;
	}

	/**
	 * Runs an aggregate over the rows min..max (inclusive): SUMRANGE, AVGRANGE, MINRANGE, MAXRANGE
	 * over expression, COUNTRANGE counts the rows. The result goes into result.
	 */
	public final void calculateRange(String function, String expression, int min, int max, MyCalcResult result) {
		// The function name is matched case-insensitively.
		String fn = function.toUpperCase();
		result.clear();
		if (fn.equals("COUNTRANGE")) {
			// Counts rows without reading them, after clamping the range to existing rows. With 5
			// rows, min -2 and max 10 give min(10,4) - max(-2,0) + 1 = 5; min 3 and max 1 give -1,
			// which is clamped to 0.
			result.numberValue = Math.max(0, Math.min(max, rowCount() - 1) - Math.max(min, 0) + 1);
			result.isNumber = true;
			return;
		}
		Node n = parseArgument(expression);
		// Strips the suffix, so "SUMRANGE" becomes "SUM" and "MAXRANGE" becomes "MAX".
		Object v = aggregate(fn.substring(0, fn.length() - "RANGE".length()), n, null, min, max);
		// Any numeric result, Long sums included, is stored as a double; a MIN or MAX over dates,
		// or an empty AVG (null), goes into value.
		if (v instanceof Number) {
			result.numberValue = ((Number) v).doubleValue();
			result.isNumber = true;
		} else if (v instanceof String) {
			result.stringValue = (String) v;
		} else {
			result.value = v;
		}
	}

	// ------------------------------------------------------------------ evaluation helpers

	private int rowCount() {
		// Without a data store there are no rows, so SUM gives 0, COUNT gives 0 and AVG, MIN and
		// MAX give null.
		return dataStore == null ? 0 : dataStore.getRowCount();
	}

	/**
	 * Parse errors are not cached, so a bad text throws again on every call.
	 */
	private Node parseArgument(String text) {
		Node n = (Node) parsedArguments.get(text);
		if (n == null) {
			n = new Parser(text).parseAll();
			parsedArguments.put(text, n);
		}
		return n;
	}

	private Object fieldValue(String name) {
		// Variables shadow columns of the same name, and a key mapped to null yields null.
		if (variables.containsKey(name)) {
			return variables.get(name);
		}
		if (dataStore != null) {
			int col = dataStore.getColumnIndex(name);
			if (col != -1) {
				// A known column at an out-of-range row yields null; an unknown name throws
				// whatever the row.
				if (row < 0 || row >= dataStore.getRowCount()) {
					return null;
				}
				return dataStore.getValue(row, col);
			}
		}
		throw new MyCalcException(MyUtil.translate("Unknown field:") + " " + name);
	}

	/** SUM, AVG, MIN, MAX or COUNT of n over rows from..to, only where where is true (when given). */
	private Object aggregate(String fn, Node n, Node where, int from, int to) {
		// Each row in the loop is made current so that Field nodes inside n and where read that
		// row; the finally block puts the caller's row back.
		int saved = row;
		// Clamps the range to existing rows, so a large 'to' or a negative 'from' is allowed.
		int last = Math.min(to, rowCount() - 1);
		double sum = 0;
		boolean integral = true;
		long lsum = 0;
		int count = 0;
		Object best = null;
		try {
			for (int r = Math.max(0, from); r <= last; r++) {
				row = r;
				// The where condition runs first; rows where it is false or null are skipped and
				// do not count.
				if (where != null && !isTrue(where.eval(this))) {
					continue;
				}
				// With no value expression only matching rows are counted, which is how COUNTRANGE
				// uses this.
				if (n == null) {
					count++;
					continue;
				}
				Object v = n.eval(this);
				// Null values are skipped and do not count toward AVG's divisor: values 2, null
				// and 4 give AVG 6 / 2 = 3.
				if (v == null) {
					continue;
				}
				// MIN and MAX keep the original value and compare with compare(), so they also
				// work on texts and dates without numeric conversion.
				if (fn.equals("MIN") || fn.equals("MAX")) {
					if (best == null) {
						best = v;
					} else {
						int c = compare(v, best);
						if ((fn.equals("MIN") && c < 0) || (fn.equals("MAX") && c > 0)) {
							best = v;
						}
					}
					count++;
					continue;
				}
				// Numeric texts are converted ("12" adds 12); any other non-number stops the
				// aggregate with an error.
				Number num = toNumber(v);
				if (num == null) {
					throw new MyCalcException(MyUtil.translate("Not a number:") + " " + v);
				}
				// Sums are kept two ways. If every value is integral the Long sum is returned,
				// otherwise the double sum: Integers 1 and 2 give Long 3, while 1 and 2.5 give
				// Double 3.5.
				if (isIntegral(num)) {
					lsum += num.longValue();
				} else {
					integral = false;
				}
				sum += num.doubleValue();
				count++;
			}
		} finally {
			row = saved;
		}
		if (fn.equals("COUNT")) {
			return Integer.valueOf(count);
		}
		if (fn.equals("MIN") || fn.equals("MAX")) {
			return best;
		}
		if (fn.equals("AVG")) {
			// AVG is always a Double, and null when no row had a value; SUM over no values gives
			// Long 0.
			return count == 0 ? null : Double.valueOf(sum / count);
		}
		return integral ? (Object) Long.valueOf(lsum) : (Object) Double.valueOf(sum);
	}

	static boolean isTrue(Object o) {
		// Anything toBoolean cannot turn into a Boolean counts as false, so a null condition
		// filters a row out.
		Boolean b = MyDataStoreBase.toBoolean(o);
		return b != null && b.booleanValue();
	}

	/**
	 * Float, Double and BigDecimal are not integral, so arithmetic on them goes through double.
	 */
	private static boolean isIntegral(Object o) {
		return o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte
				|| o instanceof java.math.BigInteger;
	}

	/**
	 * Booleans become 1 or 0 and dates their epoch milliseconds. Texts are trimmed and tried as
	 * Long, then as Double: " 7 " gives Long 7, "7.5" gives Double 7.5, and "x" or null gives
	 * null.
	 */
	private static Number toNumber(Object o) {
		if (o instanceof Number) {
			return (Number) o;
		}
		if (o instanceof Boolean) {
			return Integer.valueOf(((Boolean) o).booleanValue() ? 1 : 0);
		}
		if (o instanceof java.util.Date) {
			return Long.valueOf(((java.util.Date) o).getTime());
		}
		if (o instanceof String) {
			String s = ((String) o).trim();
			try {
				return Long.valueOf(s);
			} catch (NumberFormatException e) {
				try {
					return Double.valueOf(s);
				} catch (NumberFormatException e2) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * 'what' is the operator or function name shown in the error message.
	 */
	private static Number number(Object o, String what) {
		Number n = toNumber(o);
		if (n == null) {
			throw new MyCalcException(MyUtil.translate("Not a number:") + " " + what + " = " + o);
		}
		return n;
	}

	/** A whole double as Long, else Double. */
	static Number toNumberResult(double d) {
		// Whole values below 9e15 in magnitude, which doubles hold exactly, become Long: 3.0 gives
		// Long 3, while 3.5, 1e16 and NaN stay Double.
		if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.0e15) {
			return Long.valueOf((long) d);
		}
		return Double.valueOf(d);
	}

	private static int compare(Object a, Object b) {
		// A number against a text compares numerically when the text parses, so 10 > '9' holds,
		// whereas plain text order would put "10" before "9". Otherwise both sides are compared as
		// text.
		if ((a instanceof Number && b instanceof String) || (a instanceof String && b instanceof Number)) {
			Number na = toNumber(a);
			Number nb = toNumber(b);
			if (na != null && nb != null) {
				return Double.compare(na.doubleValue(), nb.doubleValue());
			}
			return a.toString().compareTo(b.toString());
		}
		// A Boolean against a number is compared as 1 or 0.
		if (a instanceof Boolean && b instanceof Number) {
			a = toNumber(a);
		} else if (b instanceof Boolean && a instanceof Number) {
			b = toNumber(b);
		}
		return MyUtil.compare(a, b, false);
	}

	private static String text(Object o) {
		// Null reads as the empty text, so 'a' + NULL gives "a".
		return o == null ? "" : o.toString();
	}

	private static java.util.Date toDate(Object o) {
		if (o == null) {
			return null;
		}
		if (o instanceof java.util.Date) {
			return (java.util.Date) o;
		}
		// Numbers are read as epoch milliseconds.
		if (o instanceof Number) {
			return new java.sql.Timestamp(((Number) o).longValue());
		}
		String s = o.toString().trim();
		try {
			// Texts of up to 10 characters are parsed as a java.sql.Date in yyyy-[m]m-[d]d form
			// and longer ones as a Timestamp in yyyy-mm-dd hh:mm:ss[.f] form; anything else
			// becomes a MyCalcException.
			if (s.length() <= 10) {
				return java.sql.Date.valueOf(s);
			}
			return java.sql.Timestamp.valueOf(s);
		} catch (IllegalArgumentException e) {
			throw new MyCalcException(MyUtil.translate("Not a date:") + " " + s);
		}
	}

	private static java.sql.Timestamp toTimestamp(Object o) {
		java.util.Date d = toDate(o);
		// The cast only ever sees null or a Timestamp; other dates are copied into a new
		// Timestamp.
		if (d == null || d instanceof java.sql.Timestamp) {
			return (java.sql.Timestamp) d;
		}
		return new java.sql.Timestamp(d.getTime());
	}

	private static Object arithmetic(char op, Object a, Object b) {
		// Text concatenation wins for + alone: 'a' + 1 gives "a1", but '3' - 1 converts the text
		// and gives Long 2.
		if (op == '+' && (a instanceof String || b instanceof String)) {
			return text(a) + text(b);
		}
		// Apart from concatenation, a null operand makes the result null.
		if (a == null || b == null) {
			return null;
		}
		Number na = number(a, String.valueOf(op));
		Number nb = number(b, String.valueOf(op));
		// Integral operands stay in long arithmetic for + - * and %, which wraps on overflow as
		// Java longs do. Division always uses doubles, so 7 / 2 gives 3.5 while 7 % 2 gives Long
		// 1.
		if (isIntegral(na) && isIntegral(nb) && op != '/') {
			long x = na.longValue();
			long y = nb.longValue();
			switch (op) {
				case '+': return Long.valueOf(x + y);
				case '-': return Long.valueOf(x - y);
				case '*': return Long.valueOf(x * y);
				default:
					if (y == 0) {
						throw new MyCalcException(MyUtil.translate("Division by zero."));
					}
					return Long.valueOf(x % y);
			}
		}
		double x = na.doubleValue();
		double y = nb.doubleValue();
		switch (op) {
			case '+': return Double.valueOf(x + y);
			case '-': return Double.valueOf(x - y);
			case '*': return Double.valueOf(x * y);
			case '/':
				if (y == 0) {
					throw new MyCalcException(MyUtil.translate("Division by zero."));
				}
				return Double.valueOf(x / y);
			default: return Double.valueOf(x % y);
		}
	}

	private static Object comparison(String op, Object a, Object b) {
		// Null handling: NULL = NULL is true, NULL <> 5 is true, and any ordering test involving
		// null is false.
		if (a == null || b == null) {
			boolean bothNull = a == null && b == null;
			if (op.equals("=")) {
				return Boolean.valueOf(bothNull);
			}
			if (op.equals("<>")) {
				return Boolean.valueOf(!bothNull);
			}
			return Boolean.FALSE;
		}
		int c = compare(a, b);
		if (op.equals("=")) return Boolean.valueOf(c == 0);
		if (op.equals("<>")) return Boolean.valueOf(c != 0);
		if (op.equals("<")) return Boolean.valueOf(c < 0);
		if (op.equals(">")) return Boolean.valueOf(c > 0);
		if (op.equals("<=")) return Boolean.valueOf(c <= 0);
		return Boolean.valueOf(c >= 0);
	}

	// ------------------------------------------------------------------ functions

	private Object call(String name, Node[] args) {
		// Function names are case-insensitive; the original name is kept for messages.
		String fn = name.toUpperCase();
		int n = args.length;

		// lazily evaluated and row-walking functions first
		if (fn.equals("IF")) {
			need(name, n, 3);
			return isTrue(args[0].eval(this)) ? args[1].eval(this) : args[2].eval(this);
		}
		// These functions ignore the current row and run over every row of the store.
		if (fn.equals("SUM") || fn.equals("AVG") || fn.equals("MIN") || fn.equals("MAX")) {
			need(name, n, 1);
			return aggregate(fn, argumentExpression(args[0]), null, 0, rowCount() - 1);
		}
		// COUNT() takes no arguments and counts all rows, not the non-null values.
		if (fn.equals("COUNT")) {
			need(name, n, 0);
			return Integer.valueOf(rowCount());
		}
		if (fn.equals("SUMWHERE") || fn.equals("AVGWHERE")) {
			need(name, n, 2);
			// substring(0, 3) turns "SUMWHERE" into "SUM"; the second argument is the per-row
			// condition.
			return aggregate(fn.substring(0, 3), argumentExpression(args[0]), argumentExpression(args[1]), 0, rowCount() - 1);
		}
		if (fn.equals("SUMRANGE") || fn.equals("AVGRANGE")) {
			need(name, n, 3);
			// The bounds are evaluated at the current row and truncated by intValue, so 2.9
			// becomes 2.
			int from = number(args[1].eval(this), name).intValue();
			int to = number(args[2].eval(this), name).intValue();
			return aggregate(fn.substring(0, 3), argumentExpression(args[0]), null, from, to);
		}
		if (fn.equals("COUNTRANGE")) {
			need(name, n, 2);
			int from = number(args[0].eval(this), name).intValue();
			int to = number(args[1].eval(this), name).intValue();
			return aggregate("COUNT", null, null, from, to);
		}
		if (fn.equals("NEXT") || fn.equals("PREV")) {
			need(name, n, 1);
			// The argument is evaluated at the neighbouring row; on the first row PREV, and on the
			// last row NEXT, gives null.
			int r = row + (fn.equals("NEXT") ? 1 : -1);
			if (r < 0 || r >= rowCount()) {
				return null;
			}
			int saved = row;
			row = r;
			try {
				return argumentExpression(args[0]).eval(this);
			} finally {
				row = saved;
			}
		}

		// All other functions get their arguments evaluated eagerly, so an error in any argument
		// appears even when the function turns out to be unknown.
		Object[] v = new Object[n];
		for (int i = 0; i < n; i++) {
			v[i] = args[i].eval(this);
		}

		// numeric
		if (fn.equals("ABS") && n == 1) return v[0] == null ? null : (isIntegral(number(v[0], name)) ? (Object) Long.valueOf(Math.abs(number(v[0], name).longValue())) : (Object) Double.valueOf(Math.abs(number(v[0], name).doubleValue())));
		// These one-argument math functions always return Double, so FLOOR(2.7) gives 2.0, not 2.
		if (n == 1 && (fn.equals("ACOS") || fn.equals("ASIN") || fn.equals("ATAN") || fn.equals("CEIL") || fn.equals("COS")
				|| fn.equals("EXP") || fn.equals("FLOOR") || fn.equals("LOG") || fn.equals("RINT") || fn.equals("SIN")
				|| fn.equals("SQRT") || fn.equals("TAN"))) {
			if (v[0] == null) {
				return null;
			}
			double x = number(v[0], name).doubleValue();
			switch (fn) {
				case "ACOS": return Double.valueOf(Math.acos(x));
				case "ASIN": return Double.valueOf(Math.asin(x));
				case "ATAN": return Double.valueOf(Math.atan(x));
				case "CEIL": return Double.valueOf(Math.ceil(x));
				case "COS": return Double.valueOf(Math.cos(x));
				case "EXP": return Double.valueOf(Math.exp(x));
				case "FLOOR": return Double.valueOf(Math.floor(x));
				case "LOG": return Double.valueOf(Math.log(x));
				case "RINT": return Double.valueOf(Math.rint(x));
				case "SIN": return Double.valueOf(Math.sin(x));
				case "SQRT": return Double.valueOf(Math.sqrt(x));
				default: return Double.valueOf(Math.tan(x));
			}
		}
		// RANDOM accepts zero or one argument and ignores the argument.
		if (fn.equals("RANDOM") && n <= 1) return Double.valueOf(Math.random());
		// One-argument ROUND gives a Long using Math.round, which rounds halves upward: 2.5 gives
		// 3 and -2.5 gives -2.
		if (fn.equals("ROUND") && n == 1) return v[0] == null ? null : Long.valueOf(Math.round(number(v[0], name).doubleValue()));
		if (fn.equals("ROUND") && n == 2) {
			if (v[0] == null) {
				return null;
			}
			// Building the BigDecimal from the number's text rounds the decimal digits as written:
			// ROUND(2.675, 2) gives 2.68. A negative scale rounds to tens: ROUND(1234, -2) gives
			// 1200.0.
			java.math.BigDecimal bd = new java.math.BigDecimal(number(v[0], name).toString());
			return Double.valueOf(bd.setScale(number(v[1], name).intValue(), java.math.RoundingMode.HALF_UP).doubleValue());
		}
		if ((fn.equals("STRING") || fn.equals("TOSTRING")) && n == 1) return v[0] == null ? null : MyDataStoreBase.toDisplayValue(v[0]).toString();

		// strings
		if ((fn.equals("ALLTRIM") || fn.equals("TRIM")) && n == 1) return v[0] == null ? null : text(v[0]).trim();
		// The number is taken as a char code, so CHAR(65) gives "A".
		if ((fn.equals("CHAR") || fn.equals("CHARACTER")) && n == 1) return String.valueOf((char) number(v[0], name).intValue());
		// Positions are 0-based with -1 when the text is absent; null arguments read as the empty
		// text.
		if ((fn.equals("INDEXOF") || fn.equals("CHARINDEX") || fn.equals("POS")) && n == 2) return Integer.valueOf(text(v[0]).indexOf(text(v[1])));
		if (fn.equals("LASTINDEXOF") && n == 2) return Integer.valueOf(text(v[0]).lastIndexOf(text(v[1])));
		if ((fn.equals("DATE") || fn.equals("TODATE")) && n == 1) {
			java.util.Date d = toDate(v[0]);
			return d == null ? null : new java.sql.Date(d.getTime());
		}
		if ((fn.equals("DATETIME") || fn.equals("TIMESTAMP") || fn.equals("TODATETIME") || fn.equals("TOTIMESTAMP")) && n == 1) return toTimestamp(v[0]);
		if ((fn.equals("DEC") || fn.equals("DOUBLE") || fn.equals("TODOUBLE")) && n == 1) return v[0] == null ? null : Double.valueOf(number(v[0], name).doubleValue());
		if ((fn.equals("INT") || fn.equals("TOINT")) && n == 1) return v[0] == null ? null : Integer.valueOf(number(v[0], name).intValue());
		if (fn.equals("LEFT") && n == 2) {
			String s = text(v[0]);
			// The count is clamped to the text length: LEFT('abc', 5) gives "abc" and LEFT('abc',
			// -1) gives "".
			int k = Math.max(0, Math.min(s.length(), number(v[1], name).intValue()));
			return s.substring(0, k);
		}
		if (fn.equals("RIGHT") && n == 2) {
			String s = text(v[0]);
			int k = Math.max(0, Math.min(s.length(), number(v[1], name).intValue()));
			return s.substring(s.length() - k);
		}
		if ((fn.equals("LEN") || fn.equals("LENGTH")) && n == 1) return Integer.valueOf(text(v[0]).length());
		if ((fn.equals("LOWER") || fn.equals("TOLOWERCASE")) && n == 1) return v[0] == null ? null : text(v[0]).toLowerCase();
		if ((fn.equals("UPPER") || fn.equals("TOUPPERCASE")) && n == 1) return v[0] == null ? null : text(v[0]).toUpperCase();
		// MID takes a 0-based start and a length: MID('abcdef', 2, 3) gives "cde"; both are
		// clamped to the text.
		if (fn.equals("MID") && n == 3) {
			String s = text(v[0]);
			int from = Math.max(0, Math.min(s.length(), number(v[1], name).intValue()));
			int to = Math.max(from, Math.min(s.length(), from + number(v[2], name).intValue()));
			return s.substring(from, to);
		}
		// SUBSTRING takes a 0-based start and an end index instead of a length:
		// SUBSTRING('abcdef', 2, 4) gives "cd".
		if (fn.equals("SUBSTRING") && (n == 2 || n == 3)) {
			String s = text(v[0]);
			int from = Math.max(0, Math.min(s.length(), number(v[1], name).intValue()));
			int to = n == 3 ? Math.max(from, Math.min(s.length(), number(v[2], name).intValue())) : s.length();
			return s.substring(from, to);
		}
		// The pattern is a Java regular expression, so '.' matches any character.
		if (fn.equals("REPLACEALL") && n == 3) return v[0] == null ? null : text(v[0]).replaceAll(text(v[1]), text(v[2]));
		if (fn.equals("REPLACEFIRST") && n == 3) return v[0] == null ? null : text(v[0]).replaceFirst(text(v[1]), text(v[2]));

		// dates
		if (n == 1 && (fn.equals("DAY") || fn.equals("HOURS") || fn.equals("MINUTES") || fn.equals("MONTH")
				|| fn.equals("SECONDS") || fn.equals("TIME") || fn.equals("YEAR"))) {
			java.util.Date d = toDate(v[0]);
			if (d == null) {
				return null;
			}
			java.util.Calendar c = java.util.Calendar.getInstance();
			c.setTime(d);
			switch (fn) {
				// Calendar's DAY_OF_WEEK runs from 1 for Sunday, so DAY gives 0 for Sunday through
				// 6 for Saturday; MONTH is also 0-based, and YEAR counts years since 1900. Fields
				// follow the default time zone.
				case "DAY": return Integer.valueOf(c.get(java.util.Calendar.DAY_OF_WEEK) - 1);
				case "HOURS": return Integer.valueOf(c.get(java.util.Calendar.HOUR_OF_DAY));
				case "MINUTES": return Integer.valueOf(c.get(java.util.Calendar.MINUTE));
				case "MONTH": return Integer.valueOf(c.get(java.util.Calendar.MONTH));
				case "SECONDS": return Integer.valueOf(c.get(java.util.Calendar.SECOND));
				case "TIME": return Long.valueOf(d.getTime());
				default: return Integer.valueOf(c.get(java.util.Calendar.YEAR) - 1900);
			}
		}

		// Built-in names are tried first, so an attached function with the same name and argument
		// count as a built-in is never reached.
		if (functions != null) {
			MyCalcToken[] tokens = new MyCalcToken[n];
			for (int i = 0; i < n; i++) {
				tokens[i] = new MyCalcToken(v[i]);
			}
			MyCalcResult r = new MyCalcResult();
			functions.calculateFunction(this, fn, n, tokens, r);
			if (r.isSet()) {
				return r.getValue();
			}
		}
		// The same error covers a built-in called with the wrong argument count, such as
		// LEFT('a').
		throw new MyCalcException(MyUtil.translate("Unknown function or wrong number of arguments:") + " " + name + "(" + n + ")");
	}

	private static void need(String name, int n, int wanted) {
		if (n != wanted) {
			throw new MyCalcException(MyUtil.translate("Wrong number of arguments:") + " " + name + "(" + n + ")");
		}
	}

	/** An aggregate's argument: an expression, or a text literal holding one. */
	private Node argumentExpression(Node n) {
		// A text literal is parsed as an expression, so SUM('PRICE * QTY') is the same as
		// SUM(PRICE * QTY).
		if (n instanceof Const && ((Const) n).value instanceof String) {
			return parseArgument((String) ((Const) n).value);
		}
		return n;
	}

	// ------------------------------------------------------------------ syntax tree

	private abstract static class Node {
		/**
		 * Trees hold no row state; eval reads the row and variables from c, so one parsed tree
		 * serves every row.
		 */
		abstract Object eval(MyCalc c);
	}

	private static final class Const extends Node {
		final Object value;

		Const(Object value) {
			this.value = value;
		}

		@Override
		Object eval(MyCalc c) {
			return value;
		}
	}

	private static final class Field extends Node {
		final String name;

		Field(String name) {
			this.name = name;
		}

		@Override
		Object eval(MyCalc c) {
			return c.fieldValue(name);
		}
	}

	private static final class Unary extends Node {
		final char op;
		final Node a;

		Unary(char op, Node a) {
			this.op = op;
			this.a = a;
		}

		@Override
		Object eval(MyCalc c) {
			Object v = a.eval(c);
			// NOT of null or of a non-boolean gives null, which conditions then treat as false.
			if (op == '!') {
				Boolean b = MyDataStoreBase.toBoolean(v);
				return b == null ? null : Boolean.valueOf(!b.booleanValue());
			}
			if (v == null) {
				return null;
			}
			Number n = number(v, "-");
			// Negation keeps integral values integral, and "-" names the operator in the error.
			return isIntegral(n) ? (Object) Long.valueOf(-n.longValue()) : (Object) Double.valueOf(-n.doubleValue());
		}
	}

	private static final class Binary extends Node {
		final String op;
		final Node a;
		final Node b;

		Binary(String op, Node a, Node b) {
			this.op = op;
			this.a = a;
			this.b = b;
		}

		@Override
		Object eval(MyCalc c) {
			// AND and OR short-circuit and always return a Boolean, with null operands counting as
			// false.
			if (op.equals("AND")) {
				return Boolean.valueOf(isTrue(a.eval(c)) && isTrue(b.eval(c)));
			}
			if (op.equals("OR")) {
				return Boolean.valueOf(isTrue(a.eval(c)) || isTrue(b.eval(c)));
			}
			Object x = a.eval(c);
			Object y = b.eval(c);
			// Single-character ops are arithmetic; everything else is a comparison, and the parser
			// has already turned == and != into = and <>.
			if (op.length() == 1 && "+-*/%".indexOf(op.charAt(0)) != -1) {
				return arithmetic(op.charAt(0), x, y);
			}
			return comparison(op, x, y);
		}
	}

	private static final class Call extends Node {
		final String name;
		final Node[] args;

		Call(String name, Node[] args) {
			this.name = name;
			this.args = args;
		}

		@Override
		Object eval(MyCalc c) {
			return c.call(name, args);
		}
	}

	// ------------------------------------------------------------------ parser

	private static final int T_END = 0, T_NUMBER = 1, T_STRING = 2, T_FIELD = 3, T_IDENT = 4, T_OP = 5;

	private static final class Parser {
		private final String s;
		private int pos = 0;
		private int type;
		private String text;
		private int tokenStart;

		Parser(String s) {
			this.s = s;
			next();
		}

		private MyCalcException error(String message) {
			// Positions in messages are 1-based, counted from the start of the current token.
			return new MyCalcException(MyUtil.translate(message) + " (" + (tokenStart + 1) + "): " + s);
		}

		private void next() {
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
				pos++;
			}
			tokenStart = pos;
			if (pos >= s.length()) {
				type = T_END;
				text = "";
				return;
			}
			char ch = s.charAt(pos);
			// A number starts with a digit or a dot followed by a digit. All following dots are
			// taken, so "1.2.3" becomes one token that parsePrimary rejects as a bad number.
			if (Character.isDigit(ch) || (ch == '.' && pos + 1 < s.length() && Character.isDigit(s.charAt(pos + 1)))) {
				int start = pos;
				while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
					pos++;
				}
				// An exponent is taken only when digits follow, so in "2e" the token ends before
				// the "e".
				if (pos < s.length() && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E')) {
					int p = pos + 1;
					if (p < s.length() && (s.charAt(p) == '+' || s.charAt(p) == '-')) {
						p++;
					}
					if (p < s.length() && Character.isDigit(s.charAt(p))) {
						pos = p;
						while (pos < s.length() && Character.isDigit(s.charAt(pos))) {
							pos++;
						}
					}
				}
				type = T_NUMBER;
				text = s.substring(start, pos);
				return;
			}
			// Single quotes make a text literal and double quotes a field name; a doubled quote
			// inside stands for itself, so 'it''s' reads as it's.
			if (ch == '\'' || ch == '"') {
				StringBuilder sb = new StringBuilder();
				pos++;
				while (true) {
					if (pos >= s.length()) {
						throw error(ch == '\'' ? "A closing quotation mark is missing." : "A closing double quotation mark is missing.");
					}
					char c = s.charAt(pos++);
					if (c == ch) {
						if (pos < s.length() && s.charAt(pos) == ch) {
							sb.append(ch);
							pos++;
							continue;
						}
						break;
					}
					sb.append(c);
				}
				type = ch == '\'' ? T_STRING : T_FIELD;
				text = sb.toString();
				return;
			}
			// Identifiers may contain dots, so T.NAME is one field name.
			if (Character.isLetter(ch) || ch == '_' || ch == '#' || ch == '$') {
				int start = pos;
				while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || "_#$.".indexOf(s.charAt(pos)) != -1)) {
					pos++;
				}
				type = T_IDENT;
				text = s.substring(start, pos);
				return;
			}
			// Two-character operators are checked first so that "<=" is not split into "<" and
			// "=".
			String two = pos + 1 < s.length() ? s.substring(pos, pos + 2) : "";
			if (two.equals("<>") || two.equals("!=") || two.equals("<=") || two.equals(">=") || two.equals("==")
					|| two.equals("&&") || two.equals("||")) {
				pos += 2;
				type = T_OP;
				text = two;
				return;
			}
			if ("=<>+-*/%(),!".indexOf(ch) != -1) {
				pos++;
				type = T_OP;
				text = String.valueOf(ch);
				return;
			}
			throw error("Unexpected character in the expression.");
		}

		private boolean isOp(String op) {
			return type == T_OP && text.equals(op);
		}

		private boolean isWord(String w) {
			return type == T_IDENT && text.equalsIgnoreCase(w);
		}

		/**
		 * The whole input must be consumed, so "A B" fails at "B".
		 */
		Node parseAll() {
			if (type == T_END) {
				throw error("The expression is empty.");
			}
			Node n = parseOr();
			if (type != T_END) {
				throw error("Unexpected text in the expression.");
			}
			return n;
		}

		/**
		 * Precedence from loosest to tightest: OR, AND, NOT, comparison, + and -, * / and %, unary
		 * signs; binary levels group to the left.
		 */
		private Node parseOr() {
			Node n = parseAnd();
			while (isWord("OR") || isOp("||")) {
				next();
				n = new Binary("OR", n, parseAnd());
			}
			return n;
		}

		private Node parseAnd() {
			Node n = parseNot();
			while (isWord("AND") || isOp("&&")) {
				next();
				n = new Binary("AND", n, parseNot());
			}
			return n;
		}

		private Node parseNot() {
			if (isWord("NOT") || isOp("!")) {
				next();
				return new Unary('!', parseNot());
			}
			return parseComparison();
		}

		/**
		 * At most one comparison per level, so "A < B < C" stops at the second "<" and fails as
		 * unexpected text.
		 */
		private Node parseComparison() {
			Node n = parseAdditive();
			if (type == T_OP && (text.equals("=") || text.equals("==") || text.equals("<>") || text.equals("!=")
					|| text.equals("<") || text.equals(">") || text.equals("<=") || text.equals(">="))) {
				String op = text;
				if (op.equals("==")) {
					op = "=";
				} else if (op.equals("!=")) {
					op = "<>";
				}
				next();
				n = new Binary(op, n, parseAdditive());
			}
			return n;
		}

		private Node parseAdditive() {
			Node n = parseMultiplicative();
			while (isOp("+") || isOp("-")) {
				String op = text;
				next();
				n = new Binary(op, n, parseMultiplicative());
			}
			return n;
		}

		private Node parseMultiplicative() {
			Node n = parseUnary();
			while (isOp("*") || isOp("/") || isOp("%")) {
				String op = text;
				next();
				n = new Binary(op, n, parseUnary());
			}
			return n;
		}

		/**
		 * A unary minus binds tighter than *, so -2 * 3 is (-2) * 3; a unary plus is dropped.
		 */
		private Node parseUnary() {
			if (isOp("-")) {
				next();
				return new Unary('-', parseUnary());
			}
			if (isOp("+")) {
				next();
				return parseUnary();
			}
			return parsePrimary();
		}

		private Node parsePrimary() {
			if (type == T_NUMBER) {
				String t = text;
				next();
				try {
					// Plain integer literals become Integer when they fit and Long otherwise;
					// those beyond the long range fail as a bad number. Literals with a dot or
					// exponent become Double.
					if (t.indexOf('.') == -1 && t.indexOf('e') == -1 && t.indexOf('E') == -1) {
						long l = Long.parseLong(t);
						return new Const(l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE ? (Object) Integer.valueOf((int) l) : (Object) Long.valueOf(l));
					}
					return new Const(Double.valueOf(t));
				} catch (NumberFormatException e) {
					throw error("Bad number in the expression.");
				}
			}
			if (type == T_STRING) {
				String t = text;
				next();
				return new Const(t);
			}
			if (type == T_FIELD) {
				String t = text;
				next();
				return new Field(t);
			}
			if (isOp("(")) {
				next();
				Node n = parseOr();
				if (!isOp(")")) {
					throw error("A closing parenthesis is missing.");
				}
				next();
				return n;
			}
			if (type == T_IDENT) {
				String name = text;
				next();
				// An identifier followed by "(" is a call; "F()" has no arguments, while "F(1,)"
				// fails because ")" cannot start an argument.
				if (isOp("(")) {
					next();
					ArrayList args = new ArrayList();
					if (!isOp(")")) {
						while (true) {
							args.add(parseOr());
							if (isOp(",")) {
								next();
								continue;
							}
							break;
						}
					}
					if (!isOp(")")) {
						throw error("A closing parenthesis is missing.");
					}
					next();
					return new Call(name, (Node[]) args.toArray(new Node[args.size()]));
				}
				// TRUE, FALSE and NULL are matched case-insensitively, so a column with one of
				// these names must be written in double quotes.
				if (name.equalsIgnoreCase("TRUE")) {
					return new Const(Boolean.TRUE);
				}
				if (name.equalsIgnoreCase("FALSE")) {
					return new Const(Boolean.FALSE);
				}
				if (name.equalsIgnoreCase("NULL")) {
					return new Const(null);
				}
				// Bare identifiers are looked up only at evaluation, so an unknown field name
				// parses fine and fails when evaluated.
				return new Field(name);
			}
			if (type == T_END) {
				throw error("The expression ends too early.");
			}
			throw error("Unexpected text in the expression.");
		}
	}
}
