package com.zalmelin.map;

import java.awt.Image;
import java.util.LinkedHashMap;
import java.util.Map;

class MyMapTileCache$1
extends LinkedHashMap<MyMapTile, Image>
{
  /**
   * The arguments are ignored. Capacity 64, load factor 0.75 and access order are fixed.
   */
  MyMapTileCache$1(MyMapTileCache cache, int initialCapacity, float loadFactor, boolean accessOrder)
  {
    super(64, 0.75F, true);
  }


  // least recently used tiles are dropped once more than 64 are cached
  @Override
  protected boolean removeEldestEntry(Map.Entry<MyMapTile, Image> eldest)
  {
    boolean result;
    // The 65th entry pushes out one entry, so the size stays at 64.
    result = size() > 64;
    return result;
  }
}
