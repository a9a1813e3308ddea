/*
 * Abstract base joining Runnable and MyStopInterface; concrete subclasses implement run, isStopped
 * and report.
 */
package com.zalmelin.util;

public abstract class MyRunnable implements Runnable, MyStopInterface {
}
