/*
 * A Swing tree of word nodes used by the etymology analyzer frame. Selecting a node runs a Bible
 * search for its word. The search shows matching verses in the frame's Bible panel and a hit count
 * in its status label. With no expression given, runSearch joins all ticked words with " | ",
 * falling back to the selected or current node's word. The checkbox helpers walk the whole model
 * recursively from its hidden root. Tooltips hit-test the hovered row's panel and show the
 * Strong's dictionary entry for the word label under the pointer.
 */
package com.zalmelin.etimology;

import com.zalmelin.bible.MyBibleDictTextUtil;
import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDictDb;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.search.MySearchDataStore;
import com.zalmelin.search.MySearchParam;
import com.zalmelin.search.MySearching;
import com.zalmelin.textstyle.MyDictTextFormat;
import com.zalmelin.uiutil.MyLabel;
import com.zalmelin.uiutil.MyToolTipManager2;
import com.zalmelin.uiutil.MyTree;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.text.BadLocationException;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class MyEtymologyTree extends MyTree 
   implements TreeExpansionListener, TreeSelectionListener,
               TreeWillExpandListener
{
  /**
   * Dictionary that each IconData queries for the related words of its word.
   */
  MyDictDb dictDb;
  /**
   * IconData compares its word with this to set its current flag.
   */
  String currentWord;
  /**
   * While false, valueChanged returns immediately, so selection changes run no search.
   */
  boolean selectionListening=true;
  private MyEtymologyAnalyzerFrame analyzerFrame;

  /**
   * Package-visible so the cell editor can reuse the renderer's components.
   */
  MyEtymologyTree$IconCellRenderer cellRenderer;
  private MyEtymologyTree$IconCellEditor cellEditor;

  public MyEtymologyTree(DefaultTreeModel model,
                         MyEtymologyAnalyzerFrame analyzerFrame) {
    super(model);
    this.analyzerFrame=analyzerFrame;

    // Uses the general font size minus one pixel.
    setFont(MyUtil.deriveFont(getFont(),"","PLAIN",MyUtil.generalFontPixels()-1));
    // A row height of zero makes each row take its renderer's preferred height, which rows with
    // varying panels need.
    setRowHeight(0);
    cellRenderer=new MyEtymologyTree$IconCellRenderer(this);
    setCellRenderer(cellRenderer);
    setShowsRootHandles(true);
    setRootVisible(false);
    
    cellEditor=new MyEtymologyTree$IconCellEditor(this);
    this.setCellEditor(cellEditor);
    // Editing must be enabled for the editor to be used at all; isCellEditable then limits it to
    // clicks on word nodes.
    this.setEditable(true);

    getSelectionModel().setSelectionMode
      (TreeSelectionModel.SINGLE_TREE_SELECTION);
    addTreeSelectionListener(this);
    addTreeExpansionListener(this);
    addTreeWillExpandListener(this);
    this.addMouseListener(new MyEtymologyTree$MyEtymologyTreeMouseListener(this));
    
    // Registration makes the tooltip manager call getToolTipText(MouseEvent) for this tree.
    MyToolTipManager2.getInstance().registerComponent(this);
  }
  
  

  @Override
  public String getToolTipText(MouseEvent ev) {
    String ret="";
    MyBibleDictTextUtil.lastEntry=null;
    
    try {      
      {
        // If any of the bits 1, 2 or 8 of the last recorded modifier state is set, no tooltip is
        // shown.
        int displayOptions=AppUtil.keyState.lastModifiers;
        boolean show=true;

        if ((displayOptions&1)!=0)
          show=false;

        if ((displayOptions&2)!=0)
          show=false;

        if ((displayOptions&8)!=0)
          show=false;

        if (!show)
          return null;
      }      

      // The wrap length is passed to formatItem: 90 when the main frame is wider than 800 pixels,
      // otherwise 70.
      int wrapLen=70;
      if (AppUtil.mainFrame.getWidth()>800)
        wrapLen=90;

      Point p = new Point( ev.getX(), ev.getY());
      // A point off every row gives -1, for which getPathForRow yields null and no tooltip is
      // built.
      int selRow=getRowForLocation(p.x, p.y);
      TreePath path=getPathForRow(selRow);
      if (path!=null) {

        DefaultMutableTreeNode node = selectedNode(path);
        MyEtymologyTree$IconData idata = (MyEtymologyTree$IconData)node.getUserObject();
        Rectangle rowBounds=getPathBounds(path);

        JPanel panel=idata.panel;
        // Child bounds are relative to the row panel, whose origin lies at the row bounds; for
        // example, a mouse at (130,45) over a row at (20,40) becomes (110,5).
        p.translate(-rowBounds.x, -rowBounds.y);

        // find the child component of the row panel under the mouse
        Component childComp=null;
        // Bounds are inclusive and the loop keeps the last hit, so on a shared edge the later
        // component wins.
        for(int i=0;i<panel.getComponentCount();i++) {
          Component c=panel.getComponent(i);
          if (p.x>=c.getX() && p.x<=c.getX()+c.getWidth() &&
              p.y>=c.getY() && p.y<=c.getY()+c.getHeight()) {
            childComp=c;
          }
        }

        // MyLabel components carry a word in tag, which covers both the node's word and its
        // related-word labels.
        if (childComp instanceof MyLabel) {
          MyLabel ch=(MyLabel)childComp;
          String childWord=(String)ch.tag;      

          MyDictDb dictDb=AppUtil.readerPanel.panels.dictPanel.
            getDictionary("STRONG", childWord);
          if (dictDb!=null) {
            // Any value other than -1 is used as the row for formatItem; -1 yields a "?" entry
            // that still names the dictionary.
            int row=dictDb.countMatches(childWord);
            if (row!=-1) {
              if (!"".equals(ret))
                ret+="<br><br>";

              MyDictTextFormat dictText=
                new MyDictTextFormat(AppUtil.readerPanel.panels.dictPanel.
                                     panelUtil,dictDb,null,
                                     -3);
              // A formatting failure is reported, but whatever output was produced is still
              // appended.
              try {
                dictText.formatItem(false,dictDb,row,wrapLen,0,null);
              } catch(Throwable ex) {
                MyUtil.showException(ex);
              }
              ret=ret+
                dictText.output+
                "<br><br>";
              ret=ret+
                "("+dictDb.getName()+")";
            }
            else {
              ret=ret+
                "?"+
                "<br><br>";
              ret=ret+
                "("+dictDb.getName()+")";
            }
          }
        }
        else if (childComp instanceof JComponent) {          
			// Any other Swing component under the pointer supplies its own tooltip text, which may
			// be null.
			ret=((JComponent)childComp).getToolTipText();
        }

      } // path!=null
      
      // A null or empty result becomes null, so no tooltip appears; otherwise the HTML wrapper
      // lets Swing render the <br> breaks.
      if (ret==null || "".equals(ret)) {
        ret=null;
      }
      else {
        ret="<html><body> "+ret+" </body></html>";
      }

    } catch(Throwable ex) {
      MyUtil.showException(ex);
    }
    
	return ret;
  }
  
  

  /**
   * Expands node and recurses into its children while currLevel is below level; at the last level,
   * expanded children are collapsed. For example, expandToLevel(root,1,0) expands the root and
   * each child, and collapses every expanded grandchild.
   */
  public final void expandToLevel(DefaultMutableTreeNode node,
                                  int level, int currLevel) {
    TreePath path=new TreePath(node.getPath());
    expandPath(path);

    for(int i=0;i<node.getChildCount();i++) {
      DefaultMutableTreeNode chld=(DefaultMutableTreeNode)node.getChildAt(i);
      if (currLevel<level) {
        expandToLevel(chld,level,currLevel+1);
      }
      else {
        if (isExpanded(new TreePath(chld.getPath()))) {
          this.collapsePath(new TreePath(chld.getPath()));
        }
      }
    }
  }
  
  
  
  
  /**
   * The selected node, if any, is the starting point for mode 2; with no selection, mode 2 starts
   * at the first current node met during the walk.
   */
  public final void applySelectionMode(int mode) {
    DefaultTreeModel treeModel = (DefaultTreeModel)this.getModel();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
    TreePath sel=this.getSelectionPath();
    DefaultMutableTreeNode currNode=null;
    if (sel!=null) {
      currNode=selectedNode(sel);
    }
    applySelectionRecursive(root,mode,currNode,false);
    this.repaint();
  }
  
  
  
  // mode: 0 = unselect all, 1 = select all, 2 = select from the current node on
  private void applySelectionRecursive(DefaultMutableTreeNode node,
                                       int mode, 
                                       DefaultMutableTreeNode currNode,
                                       boolean selectOn) {
    // Mode 2 only ticks, never unticks. selectOn is passed down by value, so ticking covers the
    // start node and its descendants but not its later siblings.
    if (node.getUserObject() instanceof MyEtymologyTree$IconData) {
      MyEtymologyTree$IconData idata=(MyEtymologyTree$IconData)node.getUserObject();        
      if (mode==0) {
        idata.checkBox.setSelected(false);
      }
      else if (mode==1) {
        idata.checkBox.setSelected(true);
      }
      else if (mode==2) {
        // currNode is a per-call copy, so a current node found here seeds only its own subtree.
        if (currNode==null) {
          if (idata.current) {
            currNode=node;
          }
        }

        if (currNode==node) {
          selectOn=true;
        }
        
        if (selectOn) {
          idata.checkBox.setSelected(true);
        }
      }        
    }

    for(int i=0;i<node.getChildCount();i++) {
      DefaultMutableTreeNode node0=(DefaultMutableTreeNode)node.getChildAt(i);
      applySelectionRecursive(node0,mode,currNode,selectOn);
    }
  }

  
  
  
  /**
   * Collects the words of ticked nodes in pre-order, parent before children.
   */
  public final MyVector getSelectedWords() {
    DefaultTreeModel treeModel = (DefaultTreeModel)this.getModel();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();

    MyVector v=new MyVector();
    getSelectedWordsRecursive(root,v);
    return v;
  }
  

  private void getSelectedWordsRecursive(DefaultMutableTreeNode node,
                                         MyVector v) {
    if (node.getUserObject() instanceof MyEtymologyTree$IconData) {
      MyEtymologyTree$IconData idata=(MyEtymologyTree$IconData)node.getUserObject();        
      if (idata.checkBox.isSelected()) {
        v.add(idata.word);
      }
    }

    for(int i=0;i<node.getChildCount();i++) {
      DefaultMutableTreeNode node0=(DefaultMutableTreeNode)node.getChildAt(i);
      getSelectedWordsRecursive(node0,v);
    }
  }  
  

  
  /**
   * Prefers the tree selection; otherwise returns the first current node in pre-order, or null
   * when no node is current.
   */
  public final DefaultMutableTreeNode getFirstSelectedNode() {
    TreePath path=this.getSelectionPath();
    if (path!=null) {
      return selectedNode(path);
    }
    else {
      DefaultTreeModel treeModel = (DefaultTreeModel)this.getModel();
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
  
      MyVector v=new MyVector();
      getCurrentNodesRecursive(root,v);

      if (v.size()==0) {
        return null;
      }
      else {
        return (DefaultMutableTreeNode)v.get(0);
      }
    }
  }
  

  private void getCurrentNodesRecursive(DefaultMutableTreeNode node,
                                        MyVector v) {
    if (node.getUserObject() instanceof MyEtymologyTree$IconData) {
      MyEtymologyTree$IconData idata=(MyEtymologyTree$IconData)node.getUserObject();        
      if (idata.current) {
        v.add(node);
        // Stops at a current node without descending into its subtree.
        return;
      }
    }

    for(int i=0;i<node.getChildCount();i++) {
      DefaultMutableTreeNode node0=(DefaultMutableTreeNode)node.getChildAt(i);
      getCurrentNodesRecursive(node0,v);
    }
  } 
  
  

  public final void runSearch(String searchExpression)
                              throws BadLocationException {
    // With no expression, ticked words are OR-joined; for example, ticked x and y give "x | y".
    if (searchExpression==null) {
      MyVector v=this.getSelectedWords();
      if (v.size()==0) {
        DefaultMutableTreeNode firstSelectedNode=this.getFirstSelectedNode();
        // Nothing ticked and nothing selected: there is nothing to search.
        if (firstSelectedNode==null) return;
        // Assumes the fallback node holds an IconData.
        MyEtymologyTree$IconData idata=(MyEtymologyTree$IconData)firstSelectedNode.getUserObject();
        v.add(idata.word);
      }
      searchExpression="";
      for(int i=0;i<v.size();i++) {
        String expr0=(String)v.get(i);
        if (!MyUtil.isEmpty(searchExpression))
          searchExpression+=" | ";
        searchExpression+=expr0;
      }
    }
    
    MyBiblePanel pnl=analyzerFrame.panels.bible;
    // Searches the first Bible database of the analyzer frame's Bible panel.
    MyBibleDb currBibleDb=pnl.panelUtil.getFirstDb();
    MySearchParam sparam=new MySearchParam();
    MySearching searching=new MySearching(currBibleDb,
				  searchExpression,sparam);
    searching.search();
    
    MySearchDataStore dataStore=new MySearchDataStore();
    // Copies BOOK, CHAPTER, VERSE and ROWID of each hit into a fresh store, whose row count
    // becomes the hit count in the status text.
    for(int i=0;i<searching.dataStore.getRowCount();i++) {
      Integer book=searching.dataStore.getInteger(i,"BOOK");
      Integer chapter=searching.dataStore.getInteger(i,"CHAPTER");
      Integer verse=searching.dataStore.getInteger(i,"VERSE");
      dataStore.addRowWithoutTag(null,searching.dataStore.getInteger(i,"ROWID"),"",book,chapter,verse);
    }
    String statusText=MyUtil.translate("Expression:")+
	" "+
	searchExpression+"     "+
	MyUtil.translate("Hits:")+" "+dataStore.getRowCount()+" "+MyUtil.translate("row(s)");
    analyzerFrame.statusLabel.setText(statusText);
    
    // display search result
    pnl.dictText.clearText();
    try {
      // A display failure is only traced, so the status text above still shows the hit count.
      pnl.showVerses(0,0,0,searching,dataStore,50,0);
    }
    catch (Throwable ex) {
      MyUtil.printDeveloperTrace(ex);
    }
  }
  
  

  @Override
  public void valueChanged(TreeSelectionEvent e) {
    if (!selectionListening)
      return;
    
    // Reads the tree's current selection rather than the event's path; single selection mode makes
    // this the only selected path.
    TreePath path = this.getSelectionPath();

    DefaultMutableTreeNode node = selectedNode(path);
    // A cleared selection (e.g. by showEtymology) has no node.
    if (node == null) return;
    MyUtil.setWaitCursor(this);
    MyEtymologyTree$IconData idata=(MyEtymologyTree$IconData)node.getUserObject();      

    try {
      String expression=idata.word;
      runSearch(expression);
    }
    catch(Throwable ex) {
      MyUtil.showException(ex);
    }

    // Reached after a failed search too, since the catch above swallows every Throwable from
    // runSearch.
    MyUtil.setDefaultCursor(this);
  }


  /**
   * The four expansion callbacks are registered in the constructor but take no action.
   */
  @Override
  public void treeWillExpand(TreeExpansionEvent event) {
  }

  @Override
  public void treeWillCollapse(TreeExpansionEvent event) {
  }

  @Override
  public void treeExpanded(TreeExpansionEvent event) {
  }

  @Override
  public void treeCollapsed(TreeExpansionEvent event) {
  }


} // class
