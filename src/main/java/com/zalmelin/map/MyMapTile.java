package com.zalmelin.map;

/**
 * Key of a cached tile image: the tile server's URL prefix, the tile position and the zoom level.
 */
public final class MyMapTile
{
  private final String urlPrefix;
  private final int x;
  private final int y;
  private final int zoom;

  public MyMapTile(final String urlPrefix, final int x, final int y, final int zoom)
  {
    this.urlPrefix = urlPrefix;
    this.x = x;
    this.y = y;
    this.zoom = zoom;
  }

  @Override
  public boolean equals(final Object o)
  {
    if (!(o instanceof MyMapTile))
    {
      return false;
    }
    final MyMapTile t = (MyMapTile) o;
    return x == t.x && y == t.y && zoom == t.zoom
        && (urlPrefix == null ? t.urlPrefix == null : urlPrefix.equals(t.urlPrefix));
  }

  @Override
  public int hashCode()
  {
    return ((urlPrefix == null ? 0 : urlPrefix.hashCode()) * 31 + x) * 31 * 31 + y * 31 + zoom;
  }
}
