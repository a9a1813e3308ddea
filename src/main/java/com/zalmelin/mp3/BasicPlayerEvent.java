package com.zalmelin.mp3;

/**
 * A state change of the player. STOPPED with position -1 means the playback came to its end (the
 * end of the file or the end time); a stop asked for by the user carries the byte position.
 */
public class BasicPlayerEvent {

	public static final int UNKNOWN = -1;
	public static final int OPENING = 0;
	public static final int OPENED = 1;
	public static final int PLAYING = 2;
	public static final int STOPPED = 3;
	public static final int PAUSED = 4;
	public static final int RESUMED = 5;
	public static final int SEEKING = 6;
	public static final int SEEKED = 7;
	public static final int EOM = 8;
	public static final int PAN = 9;
	public static final int GAIN = 10;

	private final Object source;
	private final int code;
	private final long position;
	private final double value;

	public BasicPlayerEvent(Object source, int code, long position, double value) {
		this.source = source;
		this.code = code;
		this.position = position;
		this.value = value;
	}

	public final Object getSource() {
		return source;
	}

	public final int getCode() {
		return code;
	}

	public final long getPosition() {
		return position;
	}

	public final double getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "BasicPlayerEvent[code=" + code + ", position=" + position + "]";
	}
}
