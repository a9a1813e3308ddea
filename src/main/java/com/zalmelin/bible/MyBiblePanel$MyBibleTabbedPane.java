/*
 * Bible tab pane whose context menu prepareContextMenu rebuilds from the panel's current state
 * each time. In display mode 0 the menu lists the information item, a turn-off item for the tab at
 * index 0, the database visibility item, a Select submenu and the main frame's menu for the first
 * Bible. The information, turn-off and Select items report to the panel and the visibility item
 * reports to the main frame.
 */
package com.zalmelin.bible;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.MyTabbedPanePanel;
import com.zalmelin.uiutil.MyMenuItem;
import com.zalmelin.uiutil.MyTabbedPane;
import com.zalmelin.util.MyUtil;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

public class MyBiblePanel$MyBibleTabbedPane extends MyTabbedPane {
    
    private MyBiblePanel bible;

  public MyBiblePanel$MyBibleTabbedPane(MyBiblePanel biblePanelValue, int placement) {
    super( JTabbedPane.TOP);
    bible = biblePanelValue;
  }

  @Override
  public final void prepareContextMenu() {
    popupMenu = new JPopupMenu();
    // In any other display mode the new popup stays empty.
    if (bible.displayMode == 0) {
      MyTabbedPanePanel tabbedPanePanelValue = bible.getSelectedTabPanel();

      MyMenuItem menuItem;
    menuItem = new MyMenuItem();
    menuItem.setText(MyUtil.translate( "Information about selected Bible") + " (" + tabbedPanePanelValue.firstPart + ")" );
    menuItem.addActionListener(bible);
    menuItem.setActionCommand( "BIBLE_INFORMATION" );
    popupMenu.add(menuItem);

      popupMenu.add(new JPopupMenu.Separator());

      // Turn off is offered only on the tab at index 0, and its data carries the first Bible's
      // name for the panel's handler.
      if (tabbedPanePanelValue.index == 0) {
        menuItem = new MyMenuItem();
        menuItem.setText(MyUtil.translate( "Turn off") + " (" + tabbedPanePanelValue.firstPart + ")" );
        menuItem.setActionCommand( "BIBLE_VISIBLE_OFF" );
        menuItem.addActionListener(bible);
        menuItem.data = bible.panelUtil.getFirstDb().getName();
        popupMenu.add(menuItem);
      }

        menuItem = new MyMenuItem();
        menuItem.setText(MyUtil.translate( "Visibility of databases"));
        menuItem.setActionCommand("BIBLE_DATABASE_VISIBLE");
        menuItem.addActionListener(AppUtil.mainFrame);
        popupMenu.add(menuItem);

        JMenu menu = new JMenu();
        menu.setText(MyUtil.translate( "Select"));
        popupMenu.add(menu);
        // bibleNames and bibleVisibility are read as parallel lists by position; only names
        // flagged true become items, and each item carries its name as data.
        for (int ii = 0; ii < MyDbUtil.bibleNames.size(); ii++) {
          boolean visible = ((Boolean)MyDbUtil.bibleVisibility.get(ii)).booleanValue();
          if (visible) {
            String s = (String)MyDbUtil.bibleNames.get(ii);
            menuItem = new MyMenuItem();
            menuItem.data = (String)MyDbUtil.bibleNames.get(ii);
            menuItem.setText(s);
            menuItem.setActionCommand("BIBLE_SELECT_BIBLE");
            menuItem.addActionListener(bible);
            menu.add(menuItem);
          }
        }

        popupMenu.add(new JPopupMenu.Separator());

        // An error from createBibleMenu is logged, not thrown, so the popup is still built.
        try {
          menu = AppUtil.mainFrame.createBibleMenu(bible.panelUtil.getFirstDb());
        }
        catch (Throwable t) {
          MyUtil.logError(t);
        }
        popupMenu.add(menu);
    }
  }

}
