/*
 * Declares the playback operations of a player: open a file, seek, play, and set pan and gain, all
 * but seek declaring BasicPlayerException.
 */
package com.zalmelin.mp3;

import java.io.File;

public interface BasicController {

	public abstract void open(File file) throws BasicPlayerException;

	public abstract long seek(long bytes, long fullLength, long millisMoveDelta);

	public abstract void play() throws BasicPlayerException;

	public abstract void setPan(double d) throws BasicPlayerException;

	public abstract void setGain(double d) throws BasicPlayerException;
}
