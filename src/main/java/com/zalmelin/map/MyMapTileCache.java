/*
 * Keeps recently painted map tiles in memory, keyed by the tile server's URL prefix with x, y and
 * zoom, in an access-ordered map that drops the least recently used entry once it holds more than
 * 64.
 */
package com.zalmelin.map;

import java.awt.Image;
import java.util.LinkedHashMap;

public class MyMapTileCache
{
  private LinkedHashMap<MyMapTile, Image> tiles;

  public MyMapTileCache()
  {
    this.tiles = new MyMapTileCache$1(this, 64, 0.75f, true);
  }

  public final void putTile(final MyMapTileServer source, final int x,
      final int y, final int zoom, final Image img)
  {
    final MyMapTile tile = new MyMapTile(source.getUrlPrefix(), x, y, zoom);
    this.tiles.put(tile, img);
  }

  public final Image getTile(final MyMapTileServer source, final int x,
      final int y, final int zoom)
  {
    final MyMapTile tile = new MyMapTile(source.getUrlPrefix(), x, y, zoom);
    final Image img = this.tiles.get(tile);
    return img;
  }
}
