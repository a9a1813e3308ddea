/*
 * Key handling for the map panel: the minus key and the keypad's plus and minus keys, with no
 * modifier held, click the map view's zoom buttons. While an overlay image is loaded, keypad
 * digits, or arrows with Ctrl or Alt, move the overlay, widen or narrow it, or change its opacity
 * through MyMapInternalPanel's static overlay fields. Each such change then recomputes the
 * overlay's bottom edge and exports the map database's SVG. It returns false on every path, so the
 * focus manager keeps dispatching, while consume() marks the events it handled.
 */
package com.zalmelin.map;

import com.zalmelin.makedb.MyMakeMapDb;
import com.zalmelin.util.MyUtil;

import java.awt.KeyEventDispatcher;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

class MyMapPanel$MyKeyEventDispatcher
implements KeyEventDispatcher
{
  private MyMapPanel          panel;

  MyMapPanel$MyKeyEventDispatcher(final MyMapPanel m)
  {
    this.panel = m;
  }

  @Override
  public boolean dispatchKeyEvent(final KeyEvent e)
  {
    try
    {
      boolean found;
      found = false;
      if (e.getID() == KeyEvent.KEY_PRESSED)
      {
        if (e.getKeyCode() == KeyEvent.VK_MINUS && e.getModifiers() == 0)
        {
          e.consume();
          this.panel.mapView.zoomOutButton.doClick();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ADD && e.getModifiers() == 0)
        {
          e.consume();
          this.panel.mapView.zoomInButton.doClick();
        }
        // numerical keypad
        else if (e.getKeyCode() == KeyEvent.VK_SUBTRACT
            && e.getModifiers() == 0)
        {
          e.consume();
          this.panel.mapView.zoomOutButton.doClick();
        }
        // The zoom keys above work with or without an overlay; every other key is left alone when
        // none is loaded.
        if (MyMapInternalPanel.overlayImage == null)
        {
          return false;
        }

        // size of one tile in degrees, used as the step for moving the overlay
        final Point tile;
        tile = this.panel.mapView.getMapPosition();
        final double xRight;
        xRight = MyMapTileServer.tileXToLon(tile.x + 1,
            this.panel.mapView.getZoom());
        final double xLeft;
        xLeft = MyMapTileServer.tileXToLon(tile.x,
            this.panel.mapView.getZoom());
        final double dx;
        // Steps are measured at the tile under the current map position and zoom, so one press
        // moves the overlay farther at a low zoom than at a high one.
        dx = xRight - xLeft;
        final double yTop;
        yTop = MyMapTileServer.tileYToLat(tile.y + 1,
            this.panel.mapView.getZoom());
        final double yBottom;
        yBottom = MyMapTileServer.tileYToLat(tile.y,
            this.panel.mapView.getZoom());
        final double dy;
        dy = yTop - yBottom;

        // The arrow forms need Ctrl or Alt exactly, with no other modifier, while the keypad keys
        // match whatever modifiers are held.
        if ((e.getKeyCode() == KeyEvent.VK_NUMPAD8)
            || (e.getKeyCode() == KeyEvent.VK_UP && e.getModifiers() == InputEvent.CTRL_MASK))
        {

          MyMapInternalPanel.overlayTop -= dy;
          MyMapInternalPanel.overlayBottom -= dy;
          found = true;
          e.consume();
        }
        else if ((e.getKeyCode() == KeyEvent.VK_NUMPAD2)
            || (e.getKeyCode() == KeyEvent.VK_DOWN && e.getModifiers() == InputEvent.CTRL_MASK))
        {
          MyMapInternalPanel.overlayTop += dy;
          MyMapInternalPanel.overlayBottom += dy;
          found = true;
          e.consume();
        }
        else if (e.getKeyCode() == KeyEvent.VK_NUMPAD4
            || (e.getKeyCode() == KeyEvent.VK_LEFT && e.getModifiers() == InputEvent.CTRL_MASK))
        {
          MyMapInternalPanel.overlayLeft -= dx;
          MyMapInternalPanel.overlayRight -= dx;
          found = true;
          e.consume();
        }
        else if (e.getKeyCode() == KeyEvent.VK_NUMPAD6
            || (e.getKeyCode() == KeyEvent.VK_RIGHT && e.getModifiers() == InputEvent.CTRL_MASK))
        {

          MyMapInternalPanel.overlayLeft += dx;
          MyMapInternalPanel.overlayRight += dx;
          found = true;
          e.consume();

        }
        else if (e.getKeyCode() == KeyEvent.VK_NUMPAD9
            || (e.getKeyCode() == KeyEvent.VK_UP && e.getModifiers() == InputEvent.ALT_MASK))
        {
          // Keypad 9 and 3 move only the right edge, widening or narrowing the overlay by one tile
          // width; the bottom edge then follows from the aspect ratio step below.
          MyMapInternalPanel.overlayRight += dx;
          found = true;
          e.consume();
        }
        else if (e.getKeyCode() == KeyEvent.VK_NUMPAD3
            || (e.getKeyCode() == KeyEvent.VK_DOWN && e.getModifiers() == InputEvent.ALT_MASK))
        {
          MyMapInternalPanel.overlayRight -= dx;
          found = true;
          e.consume();
        }
        else if (e.getKeyCode() == KeyEvent.VK_NUMPAD7 ||
            (e.getKeyCode() == KeyEvent.VK_RIGHT && e.getModifiers() == InputEvent.ALT_MASK))
        {
          // Opacity changes in steps of 0.05 and is clamped to the range 0 to 1.
          MyMapInternalPanel.overlayAlpha += 0.05f;
          if (MyMapInternalPanel.overlayAlpha > 1)
          {
            MyMapInternalPanel.overlayAlpha = 1f;
          }
          found = true;
          e.consume();
        }
        else if (e.getKeyCode() == KeyEvent.VK_NUMPAD1
            || (e.getKeyCode() == KeyEvent.VK_LEFT && e.getModifiers() == InputEvent.ALT_MASK))
        {
          MyMapInternalPanel.overlayAlpha -= 0.05f;
          if (MyMapInternalPanel.overlayAlpha < 0)
          {
            MyMapInternalPanel.overlayAlpha = 0f;
          }
          found = true;
          e.consume();
        }
        // Repaints on every key press that gets this far, whether or not the overlay changed.
        this.panel.mapView.repaint();
      }
      else if (e.getID() == KeyEvent.KEY_RELEASED)
      {
      }
      else if (e.getID() == KeyEvent.KEY_TYPED)
      {
      }
      if (found == true)
      {
        // keep the overlay's aspect ratio: derive its bottom edge from its width
        final int left = MyMapTileServer.lonToTileX(
            MyMapInternalPanel.overlayLeft, this.panel.mapView.getZoom());
        final int top = MyMapTileServer.latToTileY(
            MyMapInternalPanel.overlayTop, this.panel.mapView.getZoom());
        final int right = MyMapTileServer.lonToTileX(
            MyMapInternalPanel.overlayRight, this.panel.mapView.getZoom());
        // Tile coordinates are whole numbers, so the width is in whole tiles: left 100 and right
        // 104 with an image 800 pixels wide and 600 high give factor 4/800 = 0.005, putting the
        // bottom 3 tiles below the top.
        final int width;
        width = right - left;
        final float factor;
        factor = (float) width
            / (float) MyMapInternalPanel.overlayImage.getWidth();
        final int height;
        height = top + (int)
        (factor * MyMapInternalPanel.overlayImage.getHeight() );
        final int bottom = height;
        MyMapInternalPanel.overlayBottom = MyMapTileServer.tileYToLat(bottom,
            this.panel.mapView.getZoom());

        // Writes the changed overlay to the map database's SVG file right away, once for each
        // handled key press.
        MyMakeMapDb.exportSvg(MyMapInternalPanel.mapDb,
            MyMapInternalPanel.pointerDoc.svgId, MyMapInternalPanel.mapDb.svgFileName, true);
      }

      return false;
    }
    catch (final Throwable ex)
    {
      MyUtil.showException(ex);
      return false;
    }
  }

  MyMapPanel$MyKeyEventDispatcher(final MyMapPanel m, final byte accessTag)
  {
    this(m);
  }
  
}
