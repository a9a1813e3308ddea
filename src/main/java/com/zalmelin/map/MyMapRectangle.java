/*
 * A Rectangle that carries one extra public object in data.
 */
package com.zalmelin.map;

import java.awt.Rectangle;

public class MyMapRectangle
extends Rectangle
{
  public Object  data;
  
  public MyMapRectangle(final int x, final int y, final int width,
      final int height)
  {
    super(x, y, width, height);
  }
}
