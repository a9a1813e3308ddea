package com.zalmelin.util;

/**
 * An expression (a filter, a report field or a search query) that cannot be read or evaluated. The
 * message is meant for the user.
 */
public class MyCalcException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MyCalcException(String message) {
		super(message);
	}

	public MyCalcException(String message, Throwable cause) {
		super(message, cause);
	}
}
