/*
 * Background thread that looks up the search field's text in every dictionary tab, starting with
 * the selected tab. For each tab backed by a MyTabbedPanePanel it finds an entry index and, for
 * MyDictDbFile databases, a full-text hit, then marks the tab with an icon showing which of the
 * two was found. With addResults set it also builds one HTML row per found entry and, at the end,
 * installs the rows in the result list on the event thread. Setting cancelled stops it: the flag
 * is checked between tabs and steps and again inside each posted Swing task.
 */
package com.zalmelin.dict;

import com.zalmelin.bible.VerseParam;
import com.zalmelin.db.MyDb;
import com.zalmelin.db.MyDbItem;
import com.zalmelin.db.MyDbWord;
import com.zalmelin.db.MyDictDb;
import com.zalmelin.db.MyDictDbFile;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.MyTabbedPanePanel;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.reg.MyRegUtil;
import com.zalmelin.search.MySearchDataStore;
import com.zalmelin.textstyle.MyDictTextFormat;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Component;

import javax.swing.ImageIcon;

//Looks up the entered text in every dictionary tab
public class MyDictPanel$DictListLookupAllThread extends Thread {
	private MyDictPanel panel;
	/**
	 * Volatile so a value set from another thread is seen here; once true, the loop returns and
	 * queued icon and list tasks do nothing.
	 */
	public volatile boolean cancelled = false;
	/**
	 * When false, tab icons are left as they are and the full-text search step is skipped as well.
	 */
	public boolean updateIcons = true;
	/**
	 * When true, each found entry becomes a row of the result list that is built at the end of
	 * run.
	 */
	public boolean addResults = false;
	public MyDictPanel$DictListLookupAllThread(MyDictPanel dictpanel) {
		panel = dictpanel;
	}
    public void run() {
    	try {
	        // One step below normal priority, so the lookup competes less with other threads.
	        setPriority(Thread.NORM_PRIORITY - 1);
	        boolean exact = false;
	        VerseParam verseparam = null;
	        String str = panel.searchField.getText();
	        // Empty input ends the thread before any icon is cleared.
	        if(MyUtil.isEmpty(str)) return;
	        
	        verseparam = new VerseParam();
	        verseparam.parseListAndNote(str, false);
	        // A text that parses as a verse reference gives chapter > 0 and is matched exactly,
	        // and so is any text without wildcards.
	        if(verseparam.chapter > 0) exact = true;
	        else if(!AppUtil.containsWildcard(str)) exact = true;

	        MySearchDataStore mysearchdatastore = new MySearchDataStore();
	        
	        //1) Clear all tab icons
	        //---------------------------
	        if(updateIcons) {
		        // The first pass resets every tab to the empty icon, so no mark from a previous
		        // run remains while this one works.
		        for(int i =0; i < panel.tabbedPane.getTabCount(); i++ ) {
		        	if(cancelled) return;
		            ImageIcon icon = SpecUtil.getDictLookupEmptyIcon16();
		            setIconOnEdt(i, icon);
		        }
	        }
	        
	        //2) Update all icons and collect results
	        //------------------------------------
	        //the selected tab is handled first
	        int curtabi = panel.tabbedPane.getSelectedIndex();
	        
	        // The extra first iteration gives, for four tabs with tab 2 selected, the order 2, 0,
	        // 1, 3; tab 2 is skipped when its own index comes up.
	        for(int i =-1; i < panel.tabbedPane.getTabCount(); i++ ) { //-1 stands for the selected tab
	        	if(cancelled) return;
	            
	            int tabi = i;
	            
	            if(i == -1) {
	                // With no tab selected there is nothing to handle first.
	                if(curtabi == -1) continue;
	                tabi = curtabi;
	            }
	            else {
	                //the selected tab was already handled
	            	if(tabi == curtabi)
	            		continue; 
	            }
	            
	            // Tabs whose component is not a MyTabbedPanePanel get no new icon and no row.
	            Component component = panel.tabbedPane.getComponentAt(tabi);
	            if(component instanceof MyTabbedPanePanel) {
	                
	                MyTabbedPanePanel tabbedpanepanel = panel.getTabPanel(tabi);
		            // Both indexes stay -1 when the tab has no database or nothing is found, and
		            // -1 means not found in the icon choice below.
		            int entryIndex = -1;
		            int searchIndex = -1;
		        	String simplehtml ="";
		            MyDictDb mydictdb = null;
		            if(tabbedpanepanel != null) {
		                String desc = tabbedpanepanel.firstPart;
		                mydictdb = MyDbUtil.getDictDb(desc);
		                if(mydictdb != null) {
		                    boolean typeMatches = true;
		                    // A verse reference is looked up only in databases whose isUsable() is
		                    // true, and plain text only in those where it is false; a mismatch
		                    // leaves entryIndex at -1.
		                    if(verseparam.chapter > 0) {
		                        if(!mydictdb.isUsable()) typeMatches = false;
		                    } else {
		                        if(mydictdb.isUsable()) typeMatches = false;
		                    }
		                    if(typeMatches) {
		                        boolean exactForDb = exact;
		                        // Formatted databases are always searched inexactly, whatever the
		                        // input.
		                        if(mydictdb.isFormatted()) exactForDb = false;
		                        entryIndex = mydictdb.findWord(str, exactForDb, true);
		                    }
		                    
	    	        		if(cancelled) return;
	    	 	            
	    	        		if(updateIcons) {
		                        boolean plainText = true;
		                        if(AppUtil.containsWildcard(str)) plainText = false;
	
		                        if(mydictdb instanceof MyDictDbFile) {
			                        MyDictDbFile mydictdbfile = (MyDictDbFile) mydictdb;
			                        // Only MyDictDbFile databases get this second search; with
			                        // wildcards plainText is false, and the index of the first
			                        // returned word becomes searchIndex.
			                        MyVector myvector = mydictdbfile.search(str, plainText, 1);
		
			                        if(myvector.size() != 0) {
			                            MyDbWord mydbword = (MyDbWord) myvector.get(0);
			                            searchIndex = mydbword.index;
			                        }
		                        }
	    	        		}
		                } //db !=null
		            } //tabbedpanepanel != null
		            
		        	if(cancelled) return;
		            
	            	//set Icon
	        		if(updateIcons) {
		                ImageIcon icon = null;
		                // Both found gives the info-and-search icon, only an entry gives the info
		                // icon, and only a search hit gives the search icon; with neither, the
		                // empty icon from the first pass stays.
		                if(entryIndex != -1 && searchIndex != -1) {
		                    icon = SpecUtil.getDictLookupInfoSearchIcon16();
		                    setIconOnEdt(tabi, icon);
		                }
		                else if(entryIndex != -1) {
		                    icon = SpecUtil.getDictLookupInfoIcon16();
		                    setIconOnEdt(tabi, icon);
		                }
		                else if( searchIndex != -1) {
		                    icon = SpecUtil.getDictLookupSearchIcon16();
		                    setIconOnEdt(tabi, icon);
		                }
	        		}
		            
		            //add results!
		            if(addResults && entryIndex != -1) {
		                // Head, body, anchors, index and back link are all switched off, so only
		                // the entry text itself lands in output for a one-line row.
		                MyDictTextFormat mydicttextformat = new MyDictTextFormat(
		                        panel.panelUtil, mydictdb, null, 0);
		                mydicttextformat.anchors = false;
		                mydicttextformat.showIndex = false;
		                mydicttextformat.showBackLink = false;
		                mydicttextformat.writeHead = false;
		                mydicttextformat.writeBody = false;
		                mydicttextformat.formatItem(false, mydictdb, entryIndex, 100, 0, null);
		                simplehtml = mydicttextformat.output.toString();

		                // For a registered module, an HTML-escaped preview from getPreview(100) is
		                // appended after four non-breaking spaces.
		                if(MyRegUtil.registry.isRegistered(((MyDb) mydictdb).getModuleId())) {
		                    MyDbItem mydbitem = ((MyDb) mydictdb).getItem(entryIndex);
		                    String itemText = mydbitem.getPreview(100);
		                    itemText = MyUtil.escapeHtml(itemText);

		                    simplehtml  += "&nbsp;&nbsp;&nbsp;&nbsp;" + itemText;
		                }
		                
		                //dictionary name before simplehtml
		                String headword = mydictdb.getName();
		                // A leading asterisk marks the row that comes from the currently selected
		                // tab.
		                if(tabi == curtabi)
		                	headword = "*" + headword;
		                String simplehtml2 = "<b>" + headword + "</b> / " + simplehtml;
		                
		                // Newlines and <br> tags both become spaces, so the row stays on one line
		                // inside the NOBR wrapper.
		                simplehtml = MyUtil.replaceAll(simplehtml2, "\n", " ");
		                simplehtml = MyUtil.replaceAll(simplehtml, "<br>", " ");
		                
		               	simplehtml2 = "<html><body><NOBR>" + simplehtml + "</NOBR></body></html>";                

		                // Each row stores the dictionary name and entry index together with its
		                // HTML.
		                mysearchdatastore.addRow(mydictdb.getName(), entryIndex, 
		                    simplehtml2, null);
		            }
	            } //component instanceof MyTabbedPanePanel
	        } //loop
	        
	        
	        // Without addResults the list is left alone and only the icons change.
	        // Swing state changes only on the event thread.
	        if(addResults) javax.swing.SwingUtilities.invokeLater(() -> {
	        	// Checked again because the thread may be cancelled after this task is queued but
	        	// before it runs.
	        	if(cancelled) return;
		        //show the collected rows in the list
		    	panel.resultModel.setData(null, mysearchdatastore);
                panel.resultScrollPane.setViewportView(panel.resultList);
                panel.refreshList();

                // No row is preselected, so the selection listener gets -1 and opens nothing; the
                // view scrolls to the top only when rows exist.
                panel.resultList.clearSelection();
                if(panel.resultList.getModel().getSize() != 0)
                    panel.resultList.ensureIndexIsVisible(0);
	            
                // Gives, for example, "Search results (love)", with the first part translated.
                String title = new StringBuilder(String.valueOf(MyUtil.translate("Search results"))).append(" (").append(str).append(")").toString();
                panel.setResultTitle(title);

                if(panel.splitPane != null) {
                	// Lookup-only panels collapse the list side's split and others bring it back.
                	if(panel.lookupMode)
                		panel.splitPane.collapseDivider();
                	else
                		panel.splitPane.restoreLastDivider();
                }

                panel.resultList.repaint();

                panel.updateListView();
	        });
    	} //try
        catch (Throwable innerThrowable) {
        	// A failure is reported against the panel instead of ending the thread silently.
        	MyUtil.showException(innerThrowable, panel);
        }
    }

    /**
     * Tab icons are set on the event thread; a cancelled lookup sets none.
     */
    private void setIconOnEdt(int tabi, ImageIcon icon) {
    	// The bounds check drops icons for tabs that no longer exist by the time the queued task
    	// runs.
    	javax.swing.SwingUtilities.invokeLater(() -> {
    		if(!cancelled && tabi < panel.tabbedPane.getTabCount()) panel.tabbedPane.setIconAt(tabi, icon);
    	});
    }
    
}
