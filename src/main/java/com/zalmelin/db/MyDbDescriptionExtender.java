package com.zalmelin.db;

/**
 * Receives the tokens of a text one by one from MyDbFile.buildDescription: words, single spaces
 * and punctuation characters with their start and end positions in the text.
 */
public interface MyDbDescriptionExtender {

	void addWord(int startPosition, int endPosition, String word, StringBuilder tags);
}
