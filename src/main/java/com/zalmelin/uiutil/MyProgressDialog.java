/*
 * Final MyDialog subclass that adds no members.
 */
package com.zalmelin.uiutil;

public final class MyProgressDialog extends MyDialog {
}
