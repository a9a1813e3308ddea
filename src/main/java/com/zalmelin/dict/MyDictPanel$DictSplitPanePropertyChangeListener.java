/*
 * Watches the dictionary split pane through property changes, each of which queues a split-pane
 * refresh via MyUtil.runOnEdt. A divider move also queues a layout refresh and, when allowed,
 * saves the divider position under a settings key supplied by the panel.
 */
package com.zalmelin.dict;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.util.MyUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

//Split pane listener
public class MyDictPanel$DictSplitPanePropertyChangeListener implements PropertyChangeListener {
	/**
	 * Package-private because the two queued tasks read panel through this listener.
	 */
	MyDictPanel panel;
	private boolean active;
	public MyDictPanel$DictSplitPanePropertyChangeListener(MyDictPanel dictpanel) {
		panel = dictpanel;
		active = true;
	}
	
	public void propertyChange (PropertyChangeEvent propertychangeevent) {
       if(!active) return;
       
        String property = propertychangeevent.getPropertyName();
        if(property.equals("dividerLocation")) {
            // Only a middle position outside compact mode is saved, so a collapsed divider or a
            // compact layout does not overwrite the remembered location.
            if(panel.splitPane.isDividerInMiddle() && !panel.compactMode) {
                //remember the divider location
                String location = MyUtil.intToString(panel.splitPane.getDividerLocation());
                String dbdesc = panel.getDividerLocationKey();
                AppUtil.settings.setProperty(dbdesc, location);
            }
            
            
            //UPDATE DictPanel formatting
            MyUtil.runOnEdt(new MyDictPanel$DictSplitPanePropertyChangeListener$1(this));
            
        }
        
        // Runs for every property, dividerLocation included.
        MyUtil.runOnEdt(new MyDictPanel$DictSplitPanePropertyChangeListener$2(this));
	}
}
