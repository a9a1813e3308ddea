package com.zalmelin.util;

/**
 * The result a function of MyCalcFunctions gives back: a number (isNumber and numberValue), a
 * text (stringValue) or another value (value).
 */
public class MyCalcResult {

	public double numberValue = 0.0;
	public boolean isNumber = false;
	public String stringValue = null;
	public Object value = null;

	/** Whether a function put anything into this result. */
	public final boolean isSet() {
		return isNumber || stringValue != null || value != null;
	}

	public final Object getValue() {
		if (isNumber) {
			return MyCalc.toNumberResult(numberValue);
		}
		if (stringValue != null) {
			return stringValue;
		}
		return value;
	}

	public final void clear() {
		numberValue = 0.0;
		isNumber = false;
		stringValue = null;
		value = null;
	}
}
