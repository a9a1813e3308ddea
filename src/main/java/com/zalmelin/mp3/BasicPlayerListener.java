package com.zalmelin.mp3;

/**
 * Told of every change of the player's state. The calls come from the player's own thread.
 */
public interface BasicPlayerListener {

	void stateUpdated(BasicPlayerEvent event);
}
