package com.zalmelin.transliteration;

/**
 * Marks the classes that work on Hebrew and Greek Unicode text (transliteration, declension).
 */
public interface MyUnicodeInterface {
}
