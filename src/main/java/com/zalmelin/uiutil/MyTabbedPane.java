/*
 * Lets tabs be hidden and later shown again at their original position, and offers a context-menu
 * hook. Each registered tab becomes an entry in four parallel lists holding its component, title,
 * icon and tooltip; entry indexes stay fixed while visible tab indexes shift. The lists are built
 * lazily from the tabs present at first use.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyVector;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class MyTabbedPane extends JTabbedPane
{
	/**
	 * Indexed by entry; entries survive hiding, which is what lets setTabVisible reinsert a tab.
	 */
	private MyVector tabComponents;
	private MyVector tabTitles;
	private MyVector tabIcons;
	private MyVector tabTooltips;
	
    public MyTabbedPane() 
    {
        addPopupListener();
    }

    public MyTabbedPane(final int tabPlacement) 
    {
        super(tabPlacement);
        addPopupListener();
    }
    
    private void addPopupListener() 
    {
        addMouseListener(new MyTabbedPane$PopupListener(this));
    }

    /**
     * tabComponents is set before the loop, so each addTabData call appends rather than rebuilding
     * again.
     */
    private void initTabLists() {
    	int i;
    	
    	this.tabComponents = new MyVector();
    	this.tabTitles = new MyVector();
    	this.tabIcons = new MyVector();
    	this.tabTooltips = new MyVector();
    	
    	for(i=0;i<this.getTabCount();i++) // Just in case we have more than 0 initially
    	{
    		addTabData(i);
    	}
    }
    
    public final void addTabData(final int tabIndex)
    {
    	// The lazy build already records every existing tab, so appending here as well would
    	// duplicate one.
    	if (this.tabComponents == null) 
    	{
    		initTabLists();
    		return;
    	}
    	
    	this.tabComponents.add(this.getComponentAt(tabIndex));
    	this.tabTitles.add(this.getTitleAt(tabIndex));
    	this.tabIcons.add(this.getIconAt(tabIndex));
    	this.tabTooltips.add(this.getToolTipTextAt(tabIndex));
    }
    
    public final void removeTabData(final int tabIndex)
    {
    	if (this.tabComponents == null) 
    	{
    		initTabLists();
    	}
    	
    	this.tabComponents.remove(tabIndex);
    	this.tabTitles.remove(tabIndex);
    	this.tabIcons.remove(tabIndex);
    	this.tabTooltips.remove(tabIndex);
    }
    
    public final int findTabIndex(final int entryIndex)
    {
    	if (entryIndex == -1) 
    	{
    		return -1;
    	}
    	if (this.tabComponents == null) 
    	{
    		initTabLists();
    	}
    	if (entryIndex > this.tabComponents.size() - 1) 
    	{
    		return -1;
    	}
    
    	// A hidden entry's component is absent from the pane, which gives -1.
    	return indexOfComponent((Component) this.tabComponents.get(entryIndex));
    }
    
    public final int findEntryIndex(final int tabIndex)
    {
    	Component tabComponent;
    	int i;
    	
    	if (tabIndex == -1) 
    	{
    		return -1;
    	}
    	if (this.tabComponents == null) 
    	{
    		initTabLists();
    	}
    
    	tabComponent = this.getComponentAt(tabIndex);
    	for(i=0;i<this.tabComponents.size();i++) 
    	{
    		if (tabComponent == (Component)this.tabComponents.get(i)) 
    		{
    			return i;
    		}
    	}
    	return -1;    	
    }
    
    public final void setTabVisible(final int tabIndex, final boolean visible) 
    {
    	Component tabComponent;
    	int entryIndex;
    	int preTabIndex;
    	int tabIndex2;
    	
    	if (this.tabComponents == null) 
    	{
    		initTabLists();
    	}
    	
    	// tabIndex indexes the entry lists here, not the visible tabs; values outside them do
    	// nothing.
    	if ((tabIndex >= 0) && (tabIndex <= this.tabComponents.size() - 1)) 
    	{
    		tabComponent = (Component) this.tabComponents.get(tabIndex);
    		preTabIndex = this.getSelectedIndex();
    		tabIndex2 = this.indexOfComponent(tabComponent);
    		if (visible)
    		{
    			if (tabIndex2 == -1)
    			{
    				// Stops at the first visible tab whose entry comes later, keeping entry order,
    				// or at getTabCount to append. Example: with entries 0, 2, 3 at tabs 0 to 2,
    				// showing entry 1 stops at tab 1.
    				for(tabIndex2 = 0; 
    					tabIndex2 < this.getTabCount();
    					tabIndex2++) 
    				{
    					entryIndex = findEntryIndex(tabIndex2);
    					if (entryIndex > tabIndex) {
    						break;
    					}    					
    				}

    				this.insertTab((String) this.tabTitles.get(tabIndex), 
    					(Icon) this.tabIcons.get(tabIndex), 
    					tabComponent, 
    					(String) this.tabTooltips.get(tabIndex),
    					tabIndex2);

    				// Inserting at or before the selection pushes the selected tab right by one,
    				// so this keeps that tab selected.
    				if (tabIndex2 <= preTabIndex)
    				{
    					this.setSelectedIndex(preTabIndex + 1);
    				}
    			}
    		}
    		else
    		{
    			if (tabIndex2 != -1) this.removeTabAt(tabIndex2);
    		}
    	}
    }
    
    /**
     * Set by prepareContextMenu overrides; the popup listener clears it first and shows it only if
     * set.
     */
    public JPopupMenu popupMenu = null;
    
    public void prepareContextMenu()
    {
    	
    }
    
    /**
     * Largest per-tab measure plus 5 pixels, or -1 when there are no tabs.
     */
    public final int getMaxTabHeight()
	{
		boolean valid;
		int i;
		int maxHeight;
		int h;
		Point tabPoint;
		int tabHeight;
		Point panePoint;
		int tabCount;
		Component c;
		Rectangle tabRect;

		maxHeight = -1;
		tabCount = this.getTabCount();
		tabPoint = null;
		panePoint = null;

		valid = this.isValid();

		for (i = 0; i < tabCount; i++)
		{
			c = this.getComponentAt(i);
			tabRect = this.getBoundsAt(i);

			// First get the tab rect of current tab if possible

			if (tabRect == null)
			{
				tabRect = this.getUI().getTabBounds(this, 0);
			}

			// Once laid out, height is the vertical gap from the pane's top-left corner to the tab
			// component's; a pane at y 100 and a component at y 130 give 30, then 35.
			if (valid)
			{
				if (panePoint == null)
				{
					panePoint = SwingUtilities.convertPoint(this, 0, 0, null);
				}
				tabPoint = SwingUtilities.convertPoint(c, 0, 0, null); // Point of left top corner of the tab's component
				h = 0 + (tabPoint.y - panePoint.y);
			}
			else
			{
				h = 0 + tabRect.height;
			}
			h += 5;
			tabHeight = h;

			if ((maxHeight == -1) || (maxHeight < tabHeight))
			{
				maxHeight = tabHeight;
			}
		}

		return maxHeight;
	}
}
