/*
 * Orders SVG documents by their defaultZoom, lowest first, with equal zooms comparing as 0; both
 * arguments must be SVGDoc instances or the cast fails.
 */
package com.zalmelin.map;

import com.zalmelin.svg.SVGDoc;

import java.util.Comparator;

class MyMapPanel$4
implements Comparator
{
  MyMapPanel$4(final MyMapPanel panel)
  {
  }

  @Override
  public int compare(final Object o1, final Object o2)
  {
    int result;
    result = 0;

    final int x1 = ((SVGDoc) o1).defaultZoom;
    final int x2 = ((SVGDoc) o2).defaultZoom;
    if (x1 == x2)
    {
      result = 0;
    }
    else if (x1 < x2)
    {
      result = -1;
    }
    else
    {
      result = 1;
    }
    return result;
  }
}
