/*
 * Wraps an ImageIcon so it keeps a URL for its source and can be drawn at a reduced or enlarged
 * size. setScale keeps the unscaled image in scaledImage and installs a resized copy as the icon's
 * image, so getIconWidth and getIconHeight report the scaled size. paintIcon then draws the kept
 * unscaled image stretched to that size.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

public class MyImageIcon extends ImageIcon {
  public URL url;
  
  /**
   * Scale factor, or zero or less for unscaled; a positive value means scaledImage holds the image
   * as it was before resizing.
   */
  private float scale = -1;
  private Image scaledImage = null;

  public MyImageIcon(Image raw, URL url) {
    super(raw);
    this.url = url;
  }

  public MyImageIcon(URL url) {
    super(url);
    this.url = url;
  }

  public MyImageIcon(String filename, String description) throws MalformedURLException {
    super(filename, description);
    this.url = new URL("file://" + filename);
    if (!MyUtil.mainWindow.isSingleInstance()
        && MyUtil.isWindows()) {
      this.url = new URL("file://" + "/" + filename);      
    }
  }
  
  public final void setScale(float scale) {
    // Restores the unscaled image first so a new scale starts from the original, not from an
    // already resized copy.
    if (this.scale > 0) {
      setImage(this.scaledImage);
    }
    if (scale <= 0) {
      this.scaledImage = null;
      this.scale = scale;
    } else {
      this.scaledImage = getImage();
      this.scale = scale;
      // Divides the current size by the scale: a 200x100 icon at scale 2 becomes 100x50, and at
      // 0.5 becomes 400x200.
      int w = (int)(this.getIconWidth() / scale);
      int h = (int)(this.getIconHeight() / scale);
      // If either size truncates to zero, the image is left unresized but the scale still counts
      // as set.
      if (w > 0
          && h > 0) {
        BufferedImage img = MyUtil.toBufferedImage(getImage());
        BufferedImage resizedImg = MyUtil.resizeImage(img, w, h);
        Image resizedImg2 = MyUtil.toAwtImage(resizedImg);
        setImage(resizedImg2);
      }
    }
  }
  
  public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
    if (this.scale > 0) {
      if (getImageObserver()==null) {
        g.drawImage(this.scaledImage, x, y, getIconWidth(), getIconHeight(),
            c);
      } else {
        g.drawImage(this.scaledImage, x, y, getIconWidth(), getIconHeight(),
            getImageObserver());
      }
    } else {
      super.paintIcon(c, g, x, y);
    }

  }
}
