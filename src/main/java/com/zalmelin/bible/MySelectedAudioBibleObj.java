/*
 * Declares an empty class with no fields or methods; instances carry only their type.
 */
package com.zalmelin.bible;

public class MySelectedAudioBibleObj {
}
