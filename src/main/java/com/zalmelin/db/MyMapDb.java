package com.zalmelin.db;

public class MyMapDb extends MyDbFile {
	public MyMapDb(String file) {
	}
}
