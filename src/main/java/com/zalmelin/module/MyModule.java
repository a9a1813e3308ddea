package com.zalmelin.module;

public class MyModule extends MyModuleBase implements Cloneable {
	public MyModule(String code) {
		this.moduleCode = code;
	}
}
