/*
 * Gives TextView the name MyTextView, adding no members or behavior.
 */
package com.zalmelin.uiandroid;

public class MyTextView extends TextView {

}
