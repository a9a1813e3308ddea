/*
 * Watches property changes on the bookmark panel's split pane. A divider-location change stores
 * the new pixel location in the settings, but only while the divider is mid-position and the panel
 * is not in compact mode, and then queues the layout-refresh Runnable ($1). Every property change,
 * of any kind, also queues the icon-update Runnable ($2). Both Runnables reach the panel through
 * the package-visible panel field.
 */
package com.zalmelin.bookmark;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.util.MyUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;

public class MyBookmarkPanel$BibleSplitPanePropertyChangeListener implements PropertyChangeListener{
	MyBookmarkPanel panel;
	private boolean enabled;
	
	public MyBookmarkPanel$BibleSplitPanePropertyChangeListener(MyBookmarkPanel thepanel) {
		panel=thepanel;
		enabled=true;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent pce) {
	    if (!enabled) return;
      String propertyName = pce.getPropertyName();
	    // Only divider-location events store and relayout; any other property goes straight to the
	    // icon update.
	    if (propertyName.equals(JSplitPane.DIVIDER_LOCATION_PROPERTY)) {
        // remember the divider location
        if (panel.splitPane.isDividerInMiddle()&&
      		  !panel.compactMode) {
      	  // The location is stored as text under the key from dividerLocationKey, e.g. 240 pixels
      	  // is saved as "240" and later read back by the panel's constructor and initAfterShown.
      	  String  sa=
              MyUtil.intToString(
                  panel.splitPane.getDividerLocation()
                  );
            String sk=
              MyBookmarkPanel.dividerLocationKey(
              );
            AppUtil.settings.setProperty(sk,
	            	  sa);
        }  
        // Layout work is handed to runOnEdt so that it runs on the Swing event thread, and it is
        // issued before the icon update below.
        MyUtil.runOnEdt(
          new MyBookmarkPanel$BibleSplitPanePropertyChangeListener$1(
            this 
          )
        );
      }
      // update the maximize icon of the Bible panel
      MyUtil.runOnEdt(
        new MyBookmarkPanel$BibleSplitPanePropertyChangeListener$2(
          this 
        )
      );
	}
}
