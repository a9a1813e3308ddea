package com.zalmelin.makedb;

/**
 * Receives the progress messages of a module build.
 */
public interface MyMakeDbInterface {

	void process(String message);
}
