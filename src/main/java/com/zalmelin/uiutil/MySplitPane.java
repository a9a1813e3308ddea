/*
 * Adds helpers to a JSplitPane that measure the space along its split axis and classify the
 * divider as near the start, at the end or in between. Most helpers build on getUsableSize and
 * isDividerInMiddle; restoring moves the divider back to the last location the pane recorded, and
 * collapsing moves it to the far end.
 */
package com.zalmelin.uiutil;

import java.awt.Insets;

import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public final class MySplitPane extends JSplitPane {
  public MySplitPane() {
    this(HORIZONTAL_SPLIT);
  }

  public MySplitPane(int newOrientation) {
    super(newOrientation);
  }

  /**
   * Height for a vertical split, otherwise width, minus the bottom or right inset.
   */
  public final int getUsableSize() {
    Insets insets = null;
    insets = getInsets();
    int bottom = 0;
    int right = 0;
    if (insets != null)
      bottom = insets.bottom;
    if (insets != null)
      right = insets.right;
    BasicSplitPaneUI ui = (BasicSplitPaneUI) getUI();
    int usableSize = ui.getOrientation() == JSplitPane.VERTICAL_SPLIT ?
          this.getHeight() - bottom :
          this.getWidth() - right;
    return usableSize;
  }

  /**
   * Space left after the divider; example: usable 500, divider at 300, size 10 gives 190.
   */
  public final int getRemainingSize() {
    int usableSize = getUsableSize();
    return usableSize - getDividerLocation() - getDividerSize();
  }

  public final boolean isDividerAtEnd() {
    int usableSize = getUsableSize();
    // Example: usable 500 and divider size 10 put the end at 490 or more.
    if (getDividerLocation() >= usableSize - getDividerSize()) {
      return true;
    }
    return false;
  }

  public final boolean isDividerInMiddle() {
    // Locations of 5 or less count as collapsed at the start.
    if (getDividerLocation() <= 5 || isDividerAtEnd()) {
      return false;
    }
    return true;
  }

  public final void restoreLastDivider() {
    if (!isDividerInMiddle()) {
      int lastLocation = getLastDividerLocation();
      // Skipped when no earlier location is positive.
      if (lastLocation > 0) {
        setDividerLocation(lastLocation);
      }
    }
  }

  /**
   * False for a fixed divider: the pane is disabled or the divider has no width to grab.
   */
  public final boolean isDividerMovable() {
    return isEnabled() && getDividerSize() > 0;
  }

  public final boolean isCollapsed() {
    return !isDividerInMiddle();
  }

  public final boolean isHidden() {
    return isCollapsed();
  }

  public final boolean isNormalSize() {
    return isDividerInMiddle();
  }

  public final void expand() {
    restoreLastDivider();
  }

  public final void restoreDividerLocation() {
    restoreLastDivider();
  }

  public final int getHiddenWidth() {
    return getRemainingSize();
  }

  public final void collapseDivider() {
    if (!isDividerAtEnd()) {
      // 1.0 uses JSplitPane's proportional setter to place the divider at the far end.
      setDividerLocation(1.0d);
    }
  }

  public final void setDividerFromEnd(int distance) {
    // Example: usable 500, distance 100, divider size 10 gives location 390, leaving 100 after the
    // divider.
    setDividerLocation(getUsableSize() - distance - getDividerSize());
  }
}
