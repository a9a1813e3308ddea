package com.zalmelin.util;

/**
 * An evaluated argument of a function call, as MyCalc hands it to MyCalcFunctions.
 */
public class MyCalcToken {

	private final Object value;

	public MyCalcToken(Object value) {
		this.value = value;
	}

	public final Object getValue() {
		return value;
	}

	public final boolean isString() {
		return value instanceof String;
	}

	public final boolean isNumber() {
		return value instanceof Number;
	}

	public final Number getNumber() {
		return (Number) value;
	}

	public final String getString() {
		return value == null ? null : value.toString();
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
