/*
 * Interface that declares no constants or methods.
 */
package com.zalmelin.uiutil;

public interface ReportStatics {

}
