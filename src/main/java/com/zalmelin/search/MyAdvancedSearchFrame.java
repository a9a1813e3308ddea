/*
 * A separate Bible window that hosts its own ReaderPanel, refreshes the layout of its subpanels
 * whenever it is resized, and titles itself from a window number and the current search text. The
 * window adapter adds the frame to AppUtil.advancedSearchFrames when it opens, assigns it the next
 * number from windowCount, and removes it again on closing. actionPerformed reapplies the title on
 * a CHANGE_TITLE command.
 */
package com.zalmelin.search;

import com.zalmelin.bible.ReaderPanel;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.util.MyUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JFrame;
import javax.swing.text.BadLocationException;

public class MyAdvancedSearchFrame extends JFrame implements ActionListener, ComponentListener {
  
  /**
   * Shared across all frames. Each opened window increments it and takes the new value, so the
   * first window opened is number 1.
   */
  static int windowCount = 0;
  int windowNumber = 0;
  
  public ReaderPanel readerPanel = null;
  
  public void componentHidden(ComponentEvent arg0) {
        
  }
  

  public void componentMoved(ComponentEvent arg0) {
    
  }
  
  
  public void componentResized(ComponentEvent arg0) {
    // Each subpanel may be absent, hence the null checks. readerPanel itself is set in the
    // constructor before this listener is added.
    if (readerPanel.panels.dictPanel != null) {
      readerPanel.panels.dictPanel.refreshLayout();
    }
    
    if (readerPanel.panels.secondDictPanel != null) {
      readerPanel.panels.secondDictPanel.refreshLayout();
    }
    
    if (readerPanel.panels.bible != null) {
      readerPanel.panels.bible.applyToolbarVisibility();
    }

    if (readerPanel.panels.search != null) {
      MyBibleSearchPanel searchPanel = readerPanel.panels.search;
      searchPanel.updateBubbleIcon();
    }

    if (readerPanel.panels.searchAnalyzer != null) {
      readerPanel.panels.searchAnalyzer.updateBubbleIcon();
    }
    
    if (readerPanel.panels.bookmarkPanel != null) {
      readerPanel.panels.bookmarkPanel.updateBubbleIcon();
    }
    
    if (readerPanel.panels.crossReferencePanel != null) {
      readerPanel.panels.crossReferencePanel.updateBubbleIcon();
    }
    
    
  }
  

  public void componentShown(ComponentEvent arg0) {
    
  }

  
  
  
  public MyAdvancedSearchFrame() throws 
    BadLocationException {
   
    super();
    this.readerPanel = new ReaderPanel(false);
    
    this.addComponentListener(this);
    this.setIconImage(SpecUtil.getBibleSearchIcon().getImage());
    this.getContentPane().add(readerPanel);
    // Numbering and registration happen in the adapter on windowOpened, so windowNumber stays 0
    // until the frame is first shown.
    addWindowListener(new MyAdvancedSearchFrame$MyWindowAdapter(this));
    this.validate();
    this.pack();
    
    MyUtil.fitWindow(this, AppUtil.mainFrame, true, false);

  }
  
  public final void updateTitle() {
    String t = MyUtil.translate("Bible window");
    t += " (" + windowNumber + ")";

    String searchForWhat = "";
    if (readerPanel.panels.search != null) {
      searchForWhat = readerPanel.panels.search.searchField.getText();
    }
    
    // For example, window 3 searching "grace" is titled "grace - Bible window (3)" when the
    // translation is unchanged. The search text is shortened by MyUtil.truncate with a limit of
    // 20.
    if (!MyUtil.isEmpty(searchForWhat)) {
      String whatShort = MyUtil.truncate(searchForWhat, 20);
      t = whatShort + " - " + t;
    }
    
    this.setTitle(t);
  }
  
  /**
   * Only CHANGE_TITLE is handled. Any throwable is passed to showException, and if that also
   * fails it is logged, so nothing escapes the listener.
   */
  public void actionPerformed(ActionEvent arg0) {
    try {
      if (arg0.getActionCommand().equals("CHANGE_TITLE")) {
        updateTitle();
      }
    } catch (Throwable e) {
      try {
        MyUtil.showException(e);
      } catch (Throwable e1) {
        MyUtil.logError(e1);
      }
    }
  }
}
