package com.zalmelin.db;

import com.zalmelin.util.MyVector;

/**
 * One word of a verse with the Strong numbers that belong to it.
 */
public class MyDbVerseWordStrongInfo {

	public int wordNumber;
	public String word;
	public MyVector strongNumbers = new MyVector();
}
