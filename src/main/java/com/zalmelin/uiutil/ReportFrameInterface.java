/*
 * An empty interface with no methods, usable only as a type.
 */
package com.zalmelin.uiutil;

public interface ReportFrameInterface {
}
