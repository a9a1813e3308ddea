/*
 * Holds four public Object fields, each null until assigned.
 */
package com.zalmelin.util;

public class MyReturn {

	public Object first;
	public Object second;
	public Object third;
	public Object fourth;

}
