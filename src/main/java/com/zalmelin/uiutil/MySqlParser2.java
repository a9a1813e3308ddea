/*
 * Holds two constant token tables: SQL statement openers, and separators such as UNION, VALUES and
 * line breaks.
 */
package com.zalmelin.uiutil;

public final class MySqlParser2 {

	private static final String[] partFronts = { "IF", "BEGIN", "COMMIT", "ROLLBACK", "EXEC", "CREATE", "ALTER", "DROP",
			"DECLARE", "GO", ";" };

	private static final String[] partTypes = { "UNION", "VALUES", "\n", "\n\r", "\r\n", "\r" };

}
