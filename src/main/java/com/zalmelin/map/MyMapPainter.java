/*
 * Paints the visible part of the map from 256-pixel tiles. paint works out which tile columns and
 * rows the viewport covers, takes each tile from the panel's cache or else from its tile server,
 * and when both fail asks loadScaledTile to enlarge a quarter of a lower-zoom tile. The panel
 * supplies the viewport size, the cache and the server, and acts as image observer; zoom stays as
 * given to the constructor.
 */
package com.zalmelin.map;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import com.zalmelin.util.MyUtil;

public class MyMapPainter
{
  private MyMapInternalPanel           panel;
  private int                          zoom;
  private float                        alpha = 1.0f;
  private double                       scale = 1.0;

  public MyMapPainter(final MyMapInternalPanel panel, final int zoom)
  {
    this.panel = panel;
    this.zoom = zoom;
  }

  public final void paint(Graphics2D g2, Point topLeft,
      Point center)
  {
    // Works on a copy of the graphics context, disposed in finally, so the composite, transform
    // and hints set here never reach the caller.
    g2 = (Graphics2D) g2.create();
    try
    {
      if (this.alpha < 1.0f && this.alpha >= 0.0f)
      {
        final AlphaComposite composite = AlphaComposite.getInstance(
            AlphaComposite.SRC_ATOP, this.alpha);
        g2.setComposite(composite);
      }
      if (this.scale != 1.0f)
      {
        // apply the scaling

        final Point pivot = null;
        final int xw = pivot.x;
        final int yw = pivot.y;
        final AffineTransform at = new AffineTransform();
        at.translate(xw, yw);
        at.scale(this.scale, this.scale);
        at.translate(-xw, -yw);
        g2.transform(at);

        // adjust rendering quality, so the scaled image is nicer
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      }

      final int viewportWidth = this.panel.getWidth();
      final int viewportHeight = this.panel.getHeight();

      // The last bounds are exclusive: topLeft.x 300 and width 600 give firstTileX 1 and lastTileX
      // ceil(900/256) = 4, so columns 1 to 3 are drawn at x = -44, 212 and 468.
      final int firstTileX = (int) Math.floor(topLeft.x
          / (double) 256);
      final int firstTileY = (int) Math.floor(topLeft.y
          / (double) 256);
      final int lastTileX = (int) Math.ceil(((double) topLeft.x + viewportWidth)
          / (double) 256);
      final int lastTileY = (int) Math.ceil(((double) topLeft.y + viewportHeight)
          / (double) 256);

      int y = (firstTileY * 256) - topLeft.y;

      for (int tileY = firstTileY; tileY < lastTileY; tileY++)
      {

        int x = (firstTileX * 256) - topLeft.x;

        for (int tileX = firstTileX; tileX < lastTileX; tileX++)
        {

          final int row = tileY;
          final int column = tileX;
          final int drawY = y;
          final int drawX = x;
          final Graphics2D target = g2;
          final MyMapPainter painter = this;
          Image loadedImage = null;
          Image tileImage = null;
          final MyMapTileCache cache = this.panel.getTileCache();

          try
          {
          final MyMapTileServer server;
          if ((server = painter.panel.getTileServer()) != null)
          {
            // takes the tile from the cache, else loads it from the server
            if ((loadedImage = cache.getTile(server, column, row, painter.zoom)) == null)
            {
              loadedImage = server.loadTile(column, row, painter.zoom);
            }
            if (loadedImage == null)
            {
              // try to load it at scale
              tileImage = painter.loadScaledTile(server, cache, column, row,
                  painter.zoom - 1, painter.zoom);
            }
            if (loadedImage != null)
            {
              tileImage = loadedImage;
            }
            // Even a tile just taken from the cache is put back, and an enlarged substitute is
            // stored under the requested zoom, so later paints take it from the cache without
            // asking the server.
            if (tileImage != null)
            {
              cache.putTile(server, column, row, painter.zoom, tileImage);
            }
            if (tileImage != null)
            {
              target.drawImage(tileImage, drawX, drawY, painter.panel);
            }
          }
          }
          catch (final Exception e)
          {
            // A failing tile is logged and skipped; the offset still advances below, so the
            // remaining tiles keep their places.
            MyUtil.logError("Tile " + column + "," + row + " at zoom " + painter.zoom, e);
          }

          x += 256;
        }

        y += 256;
      }
    }
    catch (final Throwable e)
    {
      // painting errors are ignored
    }
    finally
    {
      g2.dispose();
    }
  }

  /**
   * Cuts the quarter of parent tile (newX, newY) at zoom z that covers (x, y) and enlarges it to
   * 256 pixels. It recurses to lower zooms while no parent is found and z is above 0, and returns
   * null when nothing turns up. For x 5, newX is ceil(6/2) - 1 = 2 and x2 is 1 - (6 - 6) = 1, the
   * right half; x 4 also gives newX 2 but x2 0, the left half.
   */
  private Image loadScaledTile(final MyMapTileServer tileSource,
      final MyMapTileCache tileCache, final int x, final int y, final int z,
      final int originalZoom)
  {
    final int newX = (int) Math.ceil((x + 1) / 2.0) - 1;
    final int newY = (int) Math.ceil((y + 1) / 2.0) - 1;
    Image img = tileCache.getTile(tileSource, newX, newY, z);
    if (img == null)
    {
      img = tileSource.loadTile(newX, newY, z);
    }
    if (img == null & z > 0)
    {
      img = this.loadScaledTile(tileSource, tileCache, newX, newY, z - 1,
          originalZoom);
    }
    BufferedImage rez = null;
    if (img != null)
    {
      // quarter of the lower zoom tile that covers the requested tile
      final int x2 = 1 - ((((1 + newX) << 1) - (1 + x)));
      final int y2 = 1 - ((((1 + newY) << 1) - (1 + y)));
      // ImageIcon waits for the image to finish loading, so drawImage below gets a loaded source.
      final ImageIcon ii = new ImageIcon(img);
      img = ii.getImage();

      rez = new BufferedImage(256,
          256, BufferedImage.TYPE_INT_RGB);

      final Graphics2D g = rez.createGraphics();

      g.drawImage(img, 0, 0, 256,
          256, 128 * x2, 128 * y2, 128 + 128 * x2,
          128 + 128 * y2, null);
      g.dispose();

    }
    return rez;
  }
}
