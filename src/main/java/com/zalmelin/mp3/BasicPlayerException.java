package com.zalmelin.mp3;

/**
 * A failure of the player: the file cannot be opened or decoded, or the audio line is missing.
 */
public class BasicPlayerException extends Exception {

	private static final long serialVersionUID = 1L;

	public BasicPlayerException(String message) {
		super(message);
	}

	public BasicPlayerException(Throwable cause) {
		super(cause == null ? null : cause.toString(), cause);
	}

	public BasicPlayerException(String message, Throwable cause) {
		super(message, cause);
	}
}
