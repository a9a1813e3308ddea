/*
 * An empty public class that declares no fields or methods.
 */
package com.zalmelin.util;

public class MyRTFConvert {
}
