/*
 * Provides a read-only, single-selection tree for choosing bookmark icons, with a cell renderer
 * that draws each node's icon beside its label. The tree registers itself as its own selection,
 * expansion and will-expand listener, and all of those handlers have empty bodies. Nodes carry
 * IconData user objects whose toString gives the label, or a Boolean placeholder while data is
 * still being retrieved. The renderer paints its own background and selection border to the right
 * of the icon.
 */
package com.zalmelin.bookmark;

import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyTree;
import com.zalmelin.util.MyUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

public class MyBookmarkIconChooserTree extends MyTree implements TreeExpansionListener,TreeSelectionListener, TreeWillExpandListener {	
	//Required by the TreeWillExpandListener interface.
	public void treeWillExpand(TreeExpansionEvent e) {
	}

	public void treeWillCollapse(TreeExpansionEvent e) {
	}

	//Required by the TreeExpansionListener interface.
	public void treeExpanded(TreeExpansionEvent e) {
	}

	public void treeCollapsed(TreeExpansionEvent e) {
	}

	//Required by the TreeSelectionListener interface.
	public void valueChanged(TreeSelectionEvent e) {
	}

	public MyBookmarkIconChooserTree(DefaultTreeModel model) {
		super(model);
		
		// Rows use a font one pixel below the general font size, and each row is exactly as tall
		// as that font.
		final int fontSize1=MyUtil.generalFontPixels();

		setFont(MyUtil.deriveFont(getFont(),"","PLAIN",fontSize1-1));
		setRowHeight(MyUtil.fontHeight(getFont(),this));
		
		setCellRenderer(new IconCellRenderer(this));
		setShowsRootHandles(true);
		// The root is hidden, so its children appear as top-level rows with their own expand
		// handles.
		setRootVisible(false);
		// not editable
		setEditable(false);
		// single selection
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// one click expands a node
		setToggleClickCount(1);		

		//Listen for tree node interaction
		addTreeSelectionListener(this);
		addTreeExpansionListener(this);
		addTreeWillExpandListener(this);
	}

	public static class IconCellRenderer extends JLabel implements TreeCellRenderer {
	    private Color selectionForeground;
	    private Color textForeground;
	    private Color selectionBackground;
	    private Color textBackground;
	    private Color selectionBorderColor;	
	    private boolean selected;

	    public IconCellRenderer(MyBookmarkIconChooserTree tree) {
	        loadColors();
	    }

	    /**
	     * Colours come from the look and feel. The label is non-opaque because paintComponent
	     * fills the background itself.
	     */
	    private void loadColors() {		
	        selectionForeground = UIManager.getColor("Tree.selectionForeground");
	        textForeground = UIManager.getColor("Tree.textForeground");
	        selectionBackground = UIManager.getColor("Tree.selectionBackground");
	        textBackground = UIManager.getColor("Tree.textBackground");
	        selectionBorderColor = UIManager.getColor("Tree.selectionBorderColor");
	        
			setOpaque(false);
	    }

	    /**
	     * Reloads the colours after a look-and-feel change so the rows follow the new tree
	     * colours.
	     */
	    public void updateUI() {
	        super.updateUI();
	        	loadColors();
	    }

	    /**
	     * One shared label is reconfigured for each row and returned. Every property it shows must
	     * be set on each call, or a previous row's icon or colours would carry over.
	     */
	    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
	        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
			Object o = node.getUserObject();
	        setText(o.toString());
	        
	        // a Boolean user object stands for data still being retrieved
			if (o instanceof Boolean) {
	            setText(MyUtil.translate("Retrieving data")+"...");
	        }
	        setFont(tree.getFont());
	        setForeground(sel ? selectionForeground : textForeground);
	        setBackground(sel ? selectionBackground : textBackground);
			selected = sel;
	        
	        //Get reference to wrapped node info
			if (o instanceof IconData) {	
	            IconData idata = (IconData)o;
				// Expanded nodes show their icon as it is, even if null; a collapsed node without
				// an icon gets the empty icon instead.
				if (expanded) {
					setIcon(idata.icon);
				} else {
					setIcon(idata.icon == null ? SpecUtil.getEmptyIcon() : idata.icon);
				}
			} else {
				// Nodes without IconData, such as the retrieving placeholder, show no icon.
				setIcon(null);
			}
	        return this;
	    }
	    
		 public void paintComponent( Graphics g ) {
		  Color bColor = getBackground();
		  Icon icon = getIcon();
		
		  g.setColor(bColor);
		  
		  // The fill and border start after the icon so they never cover it. A 16-pixel icon with
		  // a 4-pixel gap gives an offset of 20.
		  int offset = 0;
		  if ((icon!=null) && (getText() != null) ) {
		   offset = (icon.getIconWidth() + getIconTextGap());
		  }
		  g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);
		  
		  if (selected) {
		   g.setColor(selectionBorderColor);
		   	   
		   g.drawRect(offset, 0, getWidth()-1-offset, getHeight()-1);
		  }
		  // The label's icon and text are painted last, on top of the filled background.
		  super.paintComponent( g );
		 }
	}

	/**
	 * Pairs an icon with a key and the label shown in the tree; the key is not part of the
	 * displayed text.
	 */
	public static class IconData {
		// icon/name mapping
		Icon icon;
		String key;
		
		private String label;

		public IconData(String aKey,String aLabel,Icon anIcon) {		
			key=aKey;
			label=aLabel;
			icon = anIcon;
		}
		
		/**
		 * The renderer uses this value as the row text.
		 */
		public String toString() {
			return label;
		}	
	}
}
