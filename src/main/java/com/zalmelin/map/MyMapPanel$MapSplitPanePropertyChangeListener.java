/*
 * Saves the split pane divider position to the application settings whenever it moves. On each
 * divider location change, while the divider is movable, the position is turned into a string and
 * stored under MyMapPanel.getDividerKey(). Other property changes are ignored.
 */
package com.zalmelin.map;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.util.MyUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;

public class MyMapPanel$MapSplitPanePropertyChangeListener
implements PropertyChangeListener
{

  /**
   * Set true in the constructor; while false, every event is ignored.
   */
  private boolean   enabled;
  private MyMapPanel mapPanel;

  public MyMapPanel$MapSplitPanePropertyChangeListener(final MyMapPanel mapPanel)
  {
    this.mapPanel = mapPanel;
    this.enabled = true;
  }
  
  
  @Override
  public void propertyChange(final PropertyChangeEvent event)
  {
    if (this.enabled)
    {
      String prop;
      prop = event.getPropertyName();
      if (prop.equals(JSplitPane.DIVIDER_LOCATION_PROPERTY))
      {
        if (this.mapPanel.splitPane.isDividerMovable())
        {
          String vertDividerLocStr;
          final int pos;
          pos = this.mapPanel.splitPane.getDividerLocation();

          vertDividerLocStr = MyUtil.intToString(pos);

          // remember the divider position in the settings
          final String key = MyMapPanel.getDividerKey();
          AppUtil.settings.setValue(
              key, vertDividerLocStr);
        }
      }
    }
  }
}
