package com.zalmelin.db;

/**
 * A Bible module as the panels use it. The file format is read by MyBibleDbFile; every Bible
 * opened is a MyBibleDb, so it can be taken as either type.
 */
public class MyBibleDb extends MyBibleDbFile {

	public MyBibleDb(String file) {
		super(file);
	}
}
