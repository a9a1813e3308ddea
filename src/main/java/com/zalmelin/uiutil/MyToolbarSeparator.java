/*
 * A toolbar separator that stores a text label in a public field; the class itself never draws or
 * reads that label.
 */
package com.zalmelin.uiutil;

import javax.swing.JToolBar;

public class MyToolbarSeparator extends JToolBar.Separator {
//-------------------------------------------------------------------
//FIELDS
//-------------------------------------------------------------------
public String label;
//-------------------------------------------------------------------
//ROUTINES
//-------------------------------------------------------------------
public MyToolbarSeparator() {
  // The no-argument form uses an empty label rather than null.
  this("");
}
public MyToolbarSeparator(String pLabel) {
  super();
  this.label=pLabel;
}// cons
//===================================================================
}
