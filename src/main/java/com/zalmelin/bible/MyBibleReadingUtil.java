/*
 * Declares an empty class in the bible package, with no members.
 */
package com.zalmelin.bible;

public class MyBibleReadingUtil {

}
