/*
 * Declares an empty Gravity type with no members or behavior.
 */
package com.zalmelin.uiandroid;

public class Gravity {
}
