/*
 * Declares a final class that has no members of its own.
 */
package com.zalmelin.uiutil;

public final class MySQLText {
}
