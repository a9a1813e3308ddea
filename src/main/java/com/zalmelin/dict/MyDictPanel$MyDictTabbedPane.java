/*
 * Tabbed pane of dictionaries whose context menu is rebuilt by prepareContextMenu. The menu starts
 * with an information item for the selected dictionary; outside compact and lookup modes it adds a
 * turn-off item, a database-visibility item, a Select submenu of visible dictionaries and the
 * dictionary menu built by the main frame. Items send their commands to the panel, except the
 * visibility item, which goes to the main frame.
 */
package com.zalmelin.dict;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.MyTabbedPanePanel;
import com.zalmelin.uiutil.MyMenuItem;
import com.zalmelin.uiutil.MyTabbedPane;
import com.zalmelin.util.MyUtil;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

//MyDictTabbedPane
public class MyDictPanel$MyDictTabbedPane extends MyTabbedPane {
    private MyDictPanel panel;
    
    public MyDictPanel$MyDictTabbedPane(MyDictPanel dialog, int i) {
    	super(1);
        panel = dialog;
    }
    
    //------------------------------------
    //Context menu of the dictionary tabs
    //------------------------------------
    @Override
    public final void prepareContextMenu() {

        try {
            // A fresh menu is built on each call, so the items reflect the current selection and
            // visibility.
            popupMenu = new JPopupMenu(); 
            
            MyTabbedPanePanel mytabbedpanepanel = panel.getSelectedTabPanel();
            String selectedName = null;
            // selectedName stays null when no tab panel is selected, which drops both items that
            // name it.
            if(mytabbedpanepanel != null) selectedName = mytabbedpanepanel.firstPart;

            if(selectedName != null) {
	            //------------------
	            //Information about the selected dictionary
	            //------------------
	            MyMenuItem infoItem = new MyMenuItem();
	            infoItem.setText(
	                        MyUtil.translate("Information about selected dictionary") + " (" + selectedName + ")"
	                    );	            
	            infoItem.addActionListener(panel);
	            infoItem.setActionCommand("DICT_INFORMATION");
	            popupMenu.add(infoItem);
            }
            
        	// Compact and lookup panels stop after the information item, so their menu has nothing
        	// else.
        	if(panel.compactMode) return;
			if(panel.lookupMode) return;
        	
	        popupMenu.add(new JPopupMenu.Separator());
	        
	        //-------------------
	        //Turn OFF
	        //-----------
            if(selectedName != null) {
                MyMenuItem offItem = new MyMenuItem();
                offItem.setText(
                        MyUtil.translate("Turn off") + " (" + selectedName + ")"
                        );
                
                offItem.setActionCommand("DICT_VISIBLE_OFF");
                offItem.addActionListener(panel);
                // The selected dictionary key travels with the item in its data field.
                offItem.data = panel.getSelectedDictKey();
                popupMenu.add(offItem);
            }
	        
			//-------------------
			//Visibility of databases
			//-----------
            MyMenuItem mymenuitemMD = new MyMenuItem();
            mymenuitemMD.setText(MyUtil.translate("Visibility of databases"));
            mymenuitemMD.setActionCommand("DICT_DATABASE_VISIBLE");
            // This command goes to the main frame, not to the panel.
            mymenuitemMD.addActionListener(AppUtil.mainFrame); 
            popupMenu.add(mymenuitemMD);  
            
            
        	//------------------
        	//Select a visible dictionary
        	//------------------
            JMenu categorySubMenu = new JMenu();
            categorySubMenu.setText(MyUtil.translate("Select"));
            popupMenu.add(categorySubMenu);
            
            // dictNames and dictVisibility are read by the same index, so the two lists must stay
            // parallel; hidden dictionaries are skipped.
            for(int i = 0; i < MyDbUtil.dictNames.size(); i++) {
                if (!((Boolean) MyDbUtil.dictVisibility.get(i))) continue;
                String name = (String) MyDbUtil.dictNames.get(i);

                MyMenuItem selectItem;
                selectItem = new MyMenuItem();
                selectItem.data = (String) MyDbUtil.dictNames.get(i);
                selectItem.setText(name);
                selectItem.setActionCommand("SELECT_DICT");
                selectItem.addActionListener(panel);
                categorySubMenu.add(selectItem);
            }

            popupMenu.add(new JPopupMenu.Separator());
            
            // Finally, the main frame's dictionary menu for the selected database is appended.
            JMenu dbMenu = AppUtil.mainFrame.createDictMenu(panel.panelUtil.getSelectedDb());  
            popupMenu.add(dbMenu);
        }
        catch(Throwable e) {
            // After an error the popup keeps whatever items were already added.
            MyUtil.showException(e);
        }
    }
}
