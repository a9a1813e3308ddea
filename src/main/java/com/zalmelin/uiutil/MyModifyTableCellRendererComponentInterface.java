/*
 * Empty interface with no methods, usable only as a type marker.
 */
package com.zalmelin.uiutil;

public interface MyModifyTableCellRendererComponentInterface {
}
