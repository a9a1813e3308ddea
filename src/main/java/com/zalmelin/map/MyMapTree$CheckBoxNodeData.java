/*
 * Holds a node's checkbox label, checked state and the map object it controls; toString gives the
 * displayed label.
 */
package com.zalmelin.map;

public class MyMapTree$CheckBoxNodeData
{
  String label;
  boolean selected;
  Object userObject;

  public MyMapTree$CheckBoxNodeData
    (String label, Object userObject, boolean selected)
  {
    this.label = label;
    this.userObject = userObject;
    this.selected = selected;
  }

  public String toString()
  {
    return this.label;
  }
}
