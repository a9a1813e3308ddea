/*
 * Keeps the panel in step with the selected dictionary tab. On each tab change it points the
 * result list at the new database or re-shows the selected search result, sets the list title, can
 * make the database current for the application, and then updates buttons, navigation, status,
 * history and list.
 */
package com.zalmelin.dict;

import com.zalmelin.db.MyDb;
import com.zalmelin.db.MyDictDb;
import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.util.MyUtil;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;

public class MyDictPanel$DictTabbedPaneChangeListener implements ChangeListener {
private MyDictPanel panel;
	/**
	 * When false, tab changes are ignored entirely.
	 */
	public boolean enabled;
	/**
	 * When false, refreshPanel leaves the application's current database unchanged.
	 */
	public boolean updateAppUi;
	public MyDictPanel$DictTabbedPaneChangeListener(MyDictPanel dialog) {
		panel = dialog;
		enabled = true;
		updateAppUi = true;
	}
	
	public void stateChanged(ChangeEvent changeevent) {
        try {
			if(!enabled) return;
            refreshPanel(true);
        }
        catch(Throwable e) {
            // On a tab change, errors are only traced, not shown.
            MyUtil.printDeveloperTrace(e);
        }
	}

	public final void refreshPanel(boolean scroll) throws BadLocationException {
		panel.tabChanged = true;

		MyDictDb db = panel.panelUtil.getSelectedDb();				
		if(!panel.isShowingSearchResults()) {
			// The model is replaced only when the database differs, so returning to the same
			// database does not reload it.
			if(panel.resultModel.getDb() != db) {
				panel.resultModel.setData((MyDb)db, null);
				panel.resultScrollPane.setViewportView(panel.resultList);
			}
			
			if(scroll) {
				// The listener is off during lookupText, so a text change made by the lookup does
				// not call lookupText again.
				panel.textFieldDocumentListener.enabled = false;
				try {
					panel.lookupText();
				}
				finally {
					panel.textFieldDocumentListener.enabled = true;
				}
			}
		}
		else {
    		// With search results showing, the selected result row is shown again through
    		// showListItem(i, false).
    		int i = panel.resultList.getSelectedIndex();
    		panel.showListItem(i, false); 

		}
		
		// The condition reduces to lookupMode or no search results showing; otherwise the
		// search-result title is kept.
		if(panel.lookupMode || (!panel.lookupMode && !panel.isShowingSearchResults()) ){
			String title = panel.getListTitle();
			panel.setResultTitle(title);
		}
		
		if(updateAppUi) AppUIUtil.setCurrentDb((MyDb) db);
		
		panel.updateButtons();
		panel.updateNavigation();
		panel.updateStatus();
		panel.updateHistory();
		panel.refreshList();
	}
}
