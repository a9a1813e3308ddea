/*
 * Declares isStopped plus report, which takes a class name, method name, message and an object.
 */
package com.zalmelin.util;

public interface MyStopInterface {

	public boolean isStopped();

	public void report (String pClassName, String pMethodName, String pMessage, Object pObj);


}
