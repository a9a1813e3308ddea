/*
 * Menu item with two untyped public slots for caller data.
 */
package com.zalmelin.uiutil;

import javax.swing.JMenuItem;

public final class MyMenuItem extends JMenuItem {
  public Object data = null;
  public Object extra = null;
}
