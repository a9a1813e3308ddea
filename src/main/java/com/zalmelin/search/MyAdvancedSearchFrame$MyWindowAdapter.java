package com.zalmelin.search;

import com.zalmelin.prgutil.AppUtil;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class MyAdvancedSearchFrame$MyWindowAdapter extends WindowAdapter {

    private MyAdvancedSearchFrame frame;
    
    public MyAdvancedSearchFrame$MyWindowAdapter(MyAdvancedSearchFrame frame) {
      this.frame = frame;
    }
    
    /**
     * This mirrors windowOpened, keeping AppUtil.advancedSearchFrames limited to frames the user has not
     * closed.
     */
    public void windowClosing(WindowEvent e) {
      AppUtil.advancedSearchFrames.remove(frame);
    }  
    
    /**
     * The window number is assigned here, on first open, not in the constructor. Until then
     * windowNumber is 0 and no title has been set.
     */
    public void windowOpened(WindowEvent e) {
      AppUtil.advancedSearchFrames.add(frame);
      
      /* Assigning an unique number to every window */
      MyAdvancedSearchFrame.windowCount ++;
      frame.windowNumber = MyAdvancedSearchFrame.windowCount;
      frame.updateTitle();
    }
  }
