package com.zalmelin.mp3;

import com.zalmelin.bible.VerseParam;

/**
 * One entry of the reading queue: a verse (or a chapter from a verse on), the audio Bible to play
 * it from, and the row of the list it came from (-1 when none).
 */
public class MyAudioBibleObject {

	public VerseParam verse;

	public int audioBibleId;

	public int index = -1;
}
