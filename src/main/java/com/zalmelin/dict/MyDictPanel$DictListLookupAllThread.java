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
	 * Checked between steps; setting it stops the thread before its next icon or list write.
	 */
	public boolean cancelled = false;
	public boolean updateIcons = true;
	public boolean addResults = false;
	public MyDictPanel$DictListLookupAllThread(MyDictPanel dictpanel) {
		panel = dictpanel;
	}
    /**
     * Looks up the field text in every tab, sets each tab's hit icon, and can also fill the list
     * with one row per hit.
     */
    public void run() {
    	try {
	        // Below normal priority, so the lookup does not compete with interactive work.
	        setPriority(Thread.NORM_PRIORITY - 1);
	        boolean exact = false;
	        VerseParam verseparam = null;
	        String str = panel.textField.getText();
	        // With empty text nothing changes: icons and list keep their state.
	        if(MyUtil.isEmpty(str)) return;
	        
	        verseparam = new VerseParam();
	        // A parsed verse reference (chapter > 0) is always exact; other text is exact only
	        // without wildcards.
	        verseparam.parseListAndNote(str, false);
	        if(verseparam.chapter > 0) exact = true;
	        else if(!AppUtil.containsWildcard(str)) exact = true;

	        MySearchDataStore mysearchdatastore = new MySearchDataStore();
	        
	        //1) Clear all tab icons
	        //---------------------------
	        if(updateIcons) {
		        // All icons are reset first, because the loop below sets an icon only for a hit.
		        for(int i =0; i < panel.tabbedPane.getTabCount(); i++ ) {
		        	if(cancelled) return;
		            ImageIcon icon = SpecUtil.getDictLookupEmptyIcon16();
		            panel.tabbedPane.setIconAt(i, icon);
		        }
	        }
	        
	        //2) Update all icons and collect results
	        //------------------------------------
	        //the selected tab is handled first
	        int curtabi = panel.tabbedPane.getSelectedIndex();
	        
	        // -1 stands for the selected tab, so it is processed first and skipped later. With
	        // three tabs and tab 1 selected, the order is 1, 0, 2.
	        for(int i =-1; i < panel.tabbedPane.getTabCount(); i++ ) { //-1 stands for the selected tab
	        	if(cancelled) return;
	            
	            int tabi = i;
	            
	            if(i == -1) {
	                tabi = curtabi;
	            }
	            else {
	                //the selected tab was already handled
	            	if(tabi == curtabi)
	            		continue; 
	            }
	            
	            Component component = panel.tabbedPane.getComponentAt(tabi);
	            // Only tabs holding a MyTabbedPanePanel are looked up; other tabs get no icon and
	            // no row.
	            if(component instanceof MyTabbedPanePanel) {
	                
	                MyTabbedPanePanel tabbedpanepanel = panel.getTabPanel(tabi);
		            int entryIndex = -1;
		            int searchIndex = -1;
		        	String simplehtml ="";
		            MyDictDb mydictdb = null;
		            if(tabbedpanepanel != null) {
		                String desc = tabbedpanepanel.firstPart;
		                mydictdb = MyDbUtil.getDictDb(desc);
		                if(mydictdb != null) {
		                    boolean typeMatches = true;
		                    // References go only to dbs where isUsable() is true, plain words only
		                    // to dbs where it is false; otherwise entryIndex stays -1.
		                    if(verseparam.chapter > 0) {
		                        if(!mydictdb.isUsable()) typeMatches = false;
		                    } else {
		                        if(mydictdb.isUsable()) typeMatches = false;
		                    }
		                    if(typeMatches) {
		                        boolean exactForDb = exact;
		                        // Formatted dbs are always searched non-exactly.
		                        if(mydictdb.isFormatted()) exactForDb = false;
		                        entryIndex = mydictdb.findWord(str, exactForDb, true);
		                    }
		                    
	    	        		// Rechecked after findWord, which may take a while.
	    	        		if(cancelled) return;
	    	 	            
	    	        		if(updateIcons) {
		                        boolean plainText = true;
		                        // Text with wildcards is searched as a pattern, not plain text.
		                        if(AppUtil.containsWildcard(str)) plainText = false;
	
		                        if(mydictdb instanceof MyDictDbFile) {
			                        MyDictDbFile mydictdbfile = (MyDictDbFile) mydictdb;
			                        // At most one hit is asked for; its index only marks the tab.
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
		                // A tab with neither kind of hit keeps the empty icon from step 1.
		                if(entryIndex != -1 && searchIndex != -1) {
		                    icon = SpecUtil.getDictLookupInfoSearchIcon16();
		                    panel.tabbedPane.setIconAt(tabi, icon);
		                }
		                else if(entryIndex != -1) {
		                    icon = SpecUtil.getDictLookupInfoIcon16();
		                    panel.tabbedPane.setIconAt(tabi, icon);
		                }
		                else if( searchIndex != -1) {
		                    icon = SpecUtil.getDictLookupSearchIcon16();
		                    panel.tabbedPane.setIconAt(tabi, icon);
		                }
	        		}
		            
		            //add results!
		            if(addResults && entryIndex != -1) {
		                MyDictTextFormat mydicttextformat = new MyDictTextFormat(
		                        panel.dictContext, mydictdb, null, 0);
		                mydicttextformat.anchors = false;
		                mydicttextformat.showIndex = false;
		                mydicttextformat.showBackLink = false;
		                mydicttextformat.writeHead = false;
		                mydicttextformat.writeBody = false;
		                mydicttextformat.format(false, mydictdb, entryIndex, 100);
		                simplehtml = mydicttextformat.html.toString();

		                // The item text is appended only when this db is registered.
		                if(MyRegUtil.registry.isRegistered(((MyDb) mydictdb).getDbId())) {
		                    MyDbItem mydbitem = ((MyDb) mydictdb).getItem(entryIndex);
		                    String itemText = mydbitem.getText(100);
		                    // Encoded so the item text cannot break the row's HTML.
		                    itemText = MyUtil.htmlEncode(itemText);

		                    simplehtml  += "&nbsp;&nbsp;&nbsp;&nbsp;" + itemText;
		                }
		                
		                //dictionary name before simplehtml
		                String headword = mydictdb.getName();
		                // The asterisk marks the dictionary of the selected tab.
		                if(tabi == curtabi)
		                	headword = "*" + headword;
		                String simplehtml2 = "<b>" + headword + "</b> / " + simplehtml;
		                
		                // Line breaks become spaces and NOBR keeps each row on one line.
		                simplehtml = MyUtil.replace(simplehtml2, "\n", " ");
		                simplehtml = MyUtil.replace(simplehtml, "<br>", " ");
		                
		               	simplehtml2 = "<html><body><NOBR>" + simplehtml + "</NOBR></body></html>";                

		                mysearchdatastore.addRow(mydictdb.getName(), entryIndex, 
		                    simplehtml2, null);
		            }
	            } //component instanceof MyTabbedPanePanel
	        } //loop
	        
	        
	        // Without addResults the list is left alone and only the icons change.
	        if(addResults) {
		        //show the collected rows in the list
		    	panel.listModel.setContent(null, mysearchdatastore);
		    	panel.listModel.wordListMode = false;
                panel.listScrollPane.setViewportView(panel.list);

                panel.list.clearSelection();
                // Scrolls to the top only when there is at least one row.
                if(panel.list.getModel().getSize() != 0)
                    panel.list.ensureIndexIsVisible(0);
	            
                // For the text "love" this gives the translated form of "Search results (love)".
                String title = new StringBuilder(String.valueOf(MyUtil.translate("Search results"))).append(" (").append(str).append(")").toString();
                panel.setListTitle(title);

                if(panel.owner.lookupBar != null) {
                	// Lookup-only panels collapse the lookup bar and others expand it; this is
                	// skipped when the owner has no bar.
                	if(panel.lookupOnly)
                		panel.owner.lookupBar.collapse();
                	else
                		panel.owner.lookupBar.expand();
                }

                panel.list.repaint();
                panel.refreshList();

                panel.updateListView();
	        }
    	} //try
        catch (Throwable innerThrowable) {
        	MyUtil.showException(innerThrowable, panel);
        }
    }
    
}
