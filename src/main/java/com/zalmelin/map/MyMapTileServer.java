/*
 * Supplies map tile images for a zoom level and tile position, either from a relief database when
 * one is attached or from a URL built from a prefix, the path zoom/x/y and a suffix. loadTile is
 * the entry point. The static helpers convert between longitude/latitude and Web-Mercator pixel
 * coordinates at 256 pixels per tile, and measure great-circle distances.
 */
package com.zalmelin.map;

import com.zalmelin.db.MyMapDb;
import com.zalmelin.db.MyMapDb$MyReliefDbComparator;
import com.zalmelin.db.MyMapDb$MyReliefElem;
import com.zalmelin.util.MyUtil;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.net.URL;

import javax.swing.ImageIcon;

public class MyMapTileServer
{
  private String urlPrefix, urlSuffix;
  private int maxZoom;
  private boolean flipY;

  public String name;
  // used when the map uses relief maps
  MyMapDb reliefDb;

  //----------------------------------------------------------------

  public MyMapTileServer(String name, String urlPrefix, int maxZoom, MyMapDb reliefDb)
  {
    this(name, urlPrefix, "", maxZoom, false);
    this.reliefDb = reliefDb;
  }

  //----------------------------------------------------------------

  private MyMapTileServer
    (String name, String urlPrefix, String urlSuffix, int maxZoom, boolean flipY)
  {
    this.name = name;
    this.urlPrefix = urlPrefix;
    this.urlSuffix = urlSuffix;
    this.maxZoom = maxZoom;
    this.flipY = false;
  }

  //----------------------------------------------------------------

  public final String getUrlPrefix()
  {
    return this.urlPrefix;
  }

  //----------------------------------------------------------------

  public final int getMaxZoom()
  {
    return this.maxZoom;
  }

  //----------------------------------------------------------------

  public final Image loadTile(int tx, int ty, int zoom)
  {

    if ((tx < 0) || (ty < 0) || (zoom < 0)) {
      return null;
    }

    // get relief image from relief elem table
    if (this.reliefDb != null) {
      MyMapDb$MyReliefDbComparator comparator = new MyMapDb$MyReliefDbComparator();
      // The probe element carries -1 as its id because only zoom and tile position are known; a
      // result of -1 means no relief tile exists for this position.
      int row =
        MyUtil.binarySearch
          (this.reliefDb.reliefElemTable, 
           this.reliefDb.reliefElemTable.getColumnIndex("RELIEF_ELEM_ID"),
           new MyMapDb$MyReliefElem(-1, zoom, tx, ty),
           false,
           false,
           comparator, 
           -1,
           -1
           );
      if (row == -1) {
        return null;
      }
      int reliefElemId =
        this.reliefDb.reliefElemTable.getInteger(row, "RELIEF_ELEM_ID");
      // use the id as row index when that row holds it, else search for it
      if ((reliefElemId >= 0) &&
          (reliefElemId < this.reliefDb.reliefImageTable.getRowCount()) &&
          (reliefElemId == this.reliefDb.reliefImageTable.getInteger(reliefElemId, "RELIEF_ELEM_ID").intValue())) {
        row = reliefElemId;
      } else {
        row =
          MyUtil.binarySearch
            (this.reliefDb.reliefImageTable,
             this.reliefDb.reliefImageTable.getColumnIndex("RELIEF_ELEM_ID"),
             Integer.valueOf(reliefElemId),
             false,
             false,
             null,
             -1,
             -1
             );
      }
      // The image table holds encoded image bytes, which ImageIcon decodes; a null cell gives a
      // null tile.
      byte[] imageData = (byte[]) this.reliefDb.reliefImageTable
        .getValue(row, "IMAGE");
      if (imageData != null) {
        return new ImageIcon(imageData).getImage();
      } else {
        return null;
      }
    }

    // get map image from jpeg file
    if (this.flipY == true) {
      // Reverses the row order within the zoom level: at zoom 3 there are 8 rows, so ty 1 becomes
      // 7 - 1 = 6.
      ty = ((1 << zoom) - 1) - ty;
    }

    // With zoom 5, tx 10 and ty 12 the path is "5/10/12", placed between urlPrefix and urlSuffix.
    String tile_path = new StringBuilder().append(zoom).append("/").append(tx).append("/").append(ty).toString();

    java.awt.Image im = null;
    String surl = new StringBuilder(String.valueOf(this.urlPrefix)).append(tile_path).append(this.urlSuffix).toString();
    try {
      URL url;
      Toolkit toolkit = Toolkit.getDefaultToolkit();

      url = new URL(surl);

      // For file: URLs the content is fetched as an image producer; other URLs go through
      // Toolkit.getImage, which may load pixels later. Any exception or error, including a
      // malformed URL, leaves im null.
      if (surl.startsWith("file:")) {
        im = toolkit.createImage((ImageProducer)url.getContent());
      }
      else {
        im = toolkit.getImage(url);
      }
    }
    catch (Throwable e) {
    }
    return im;
  }

  //----------------------------------------------------------------

  public static double tileXToLon(int x, int zoom)
  {
    // x is a pixel coordinate in a world 256 * 2^zoom pixels wide: at zoom 0, x 128 gives
    // 128/256*360 - 180 = 0 degrees. 256 * (1 << zoom) fits an int only up to zoom 22.
    return (double)x / (256 * (1 << zoom)) * 360.0D - 180.0D;
  }

  //----------------------------------------------------------------

  public static double tileYToLat(int y, int zoom)
  {
    // Inverse Web-Mercator: at zoom 0, y 128 gives pi - pi = 0, hence latitude 0; y 0 gives
    // atan(sinh(pi)), about 85.05 degrees.
    double lat = Math.PI - 2.0D * Math.PI * y / (256 * (1 << zoom));
    lat = Math.atan(Math.sinh(lat));
    return Math.toDegrees(lat);
  }

  //----------------------------------------------------------------

  public static int lonToTileX(double longitude, int zoom)
  {
    // At zoom 1 the world is 512 pixels wide, so longitude 0 gives floor(0.5 * 512) = 256.
    return (int)Math.floor((longitude + 180.0D) / 360.0D * (256 * (1 << zoom)));
  }

  public static int latToTileY(double latitude, int zoom)
  {
    latitude = Math.toRadians(latitude);
    // Latitude 0 makes the log term 0, so y is half the world height, 128 at zoom 0.
    return (int)Math.floor((1.0D - Math.log(Math.tan(latitude) + 1.0D / Math.cos(latitude)) / Math.PI) / 2.0D * (256 * (1 << zoom)));
  }

  public static int tilesPerAxis(int zoom)
  {
    // Zoom 3 gives 8; zoom 31 overflows to a negative value.
    return 1 << zoom;
  }

  public static int tileCountForZoom(int zoom)
  {
    return 1 << zoom;
  }

  public static double milesToKm(double miles)
  {
    return miles * 1.609344D;
  }

  public static double haversineKm(double lon1, double lat1, double lon2, double lat2)
  {
    // Inputs are in degrees, longitude first; with radius 6370.99 km, points one degree of
    // latitude apart give about 111.19 km.
    double dLat = Math.toRadians(lat2 - lat1);
    double dLon = Math.toRadians(lon2 - lon1);
    double h = Math.sin(dLat / 2.0D) * Math.sin(dLat / 2.0D) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2.0D) * Math.sin(dLon / 2.0D);
    return 2.0D * Math.atan2(Math.sqrt(h), Math.sqrt(1.0D - h)) * 6370.99D;
  }
}
