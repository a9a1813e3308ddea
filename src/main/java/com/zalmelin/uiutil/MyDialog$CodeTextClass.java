/*
 * Defines a type whose toString returns null.
 */
package com.zalmelin.uiutil;

public class MyDialog$CodeTextClass
{
  public String toString()
  {
    return null;
  }
}
