/*
 * Shows tile servers and SVG map layers, with their paths and circles, as checkbox nodes, and
 * turns checkbox clicks into visibility and tile-server changes on the map panel. A click on the
 * editor's checkbox arrives in actionPerformed, which applies the new state through setNodeChecked
 * to the selected node and its direct children and then repaints. Checking a tile server unchecks
 * every other server node, so one server at most feeds the map view. Layer states and the relief
 * database key are saved to the application settings.
 */
package com.zalmelin.map;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.svg.SVGCircleElement;
import com.zalmelin.svg.SVGDoc;
import com.zalmelin.svg.SVGPathElement;
import com.zalmelin.uiutil.MyTree;
import com.zalmelin.util.MyUtil;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class MyMapTree extends MyTree
  implements ActionListener, PropertyChangeListener, TreeExpansionListener, TreeSelectionListener, TreeWillExpandListener
{
  /**
   * Provides the map view whose tile server is switched and the current verse that is shown again
   * after layer changes.
   */
  private MyMapPanel mapPanel;

  private MyMapTree$CheckBoxCellRenderer cellRenderer;
  private MyMapTree$CheckBoxCellEditor cellEditor;

  //----------------------------------------------------------------

  public MyMapTree(DefaultTreeModel model, MyMapPanel mapPanel)
  {
    super(model);

    this.mapPanel = mapPanel;

    // The row height below is derived from this font, so the font must be set first.
    Font font =
      MyUtil.deriveFont
        (getFont(), "", "PLAIN", MyUtil.generalFontPixels());
    setFont(font);
    setRowHeight(MyUtil.fontHeight(getFont(), this));

    // Renderer and editor each own a checkbox that registers this tree as action listener, but
    // actionPerformed ignores all except the editor's checkbox.
    this.cellRenderer = new MyMapTree$CheckBoxCellRenderer(this);
    setCellRenderer(this.cellRenderer);

    this.cellEditor = new MyMapTree$CheckBoxCellEditor(this);
    setCellEditor(this.cellEditor);

    setShowsRootHandles(true);
    setRootVisible(false);
    // Editing must be enabled for the checkbox editor to receive clicks.
    setEditable(true);

    // 1 is TreeSelectionModel.SINGLE_TREE_SELECTION; actionPerformed and the editor both act on
    // the one selection path.
    getSelectionModel().setSelectionMode(1);

    addTreeSelectionListener(this);
    addTreeExpansionListener(this);
    addTreeWillExpandListener(this);
    addPropertyChangeListener(this);

  }

  //----------------------------------------------------------------

  public void updateUI()
  {
    super.updateUI();
    // JTree's constructor calls updateUI before cellRenderer is assigned, so the field can still
    // be null here.
    if (this.cellRenderer != null) {
      this.cellRenderer.updateColors();
    }
  }

  public void treeExpanded(TreeExpansionEvent event)
  {
  }

  public void treeCollapsed(TreeExpansionEvent event)
  {
  }

  public void treeWillExpand(TreeExpansionEvent event)
  {
  }

  public void treeWillCollapse(TreeExpansionEvent event)
  {
  }

  public void valueChanged(TreeSelectionEvent event)
  {
  }

  public void propertyChange(PropertyChangeEvent event)
  {
  }

  //----------------------------------------------------------------

  public final DefaultMutableTreeNode findNode(Object object)
  {
    // Returns the node whose checkbox data wraps exactly this object, matched by identity rather
    // than equals, or null.
    return 
      findNodeRecursive
        ((DefaultMutableTreeNode)getModel().getRoot(), object);
  }

  //----------------------------------------------------------------

  private DefaultMutableTreeNode findNodeRecursive(DefaultMutableTreeNode node, Object object)
  {
    // Depth-first with children before the node itself, so the first match in child order wins and
    // the root is tested last.
    int i = 0;
    int j = node.getChildCount();
    while (i < j)
    {
      DefaultMutableTreeNode found;
      if ((found = 
        findNodeRecursive
          ((DefaultMutableTreeNode)node.getChildAt(i),
           object)) != null) {
        return found;
      }
      i++;
    }

    if (((node.getUserObject() instanceof MyMapTree$CheckBoxNodeData))&&
         (((MyMapTree$CheckBoxNodeData)node.getUserObject())
            .userObject == object)) { 
      return node;
    } else {
      return null;
    }

  }

  //----------------------------------------------------------------

  private void setServerChecked(DefaultMutableTreeNode node, boolean value, DefaultMutableTreeNode exceptNode)
  {
    // Visits the whole subtree and sets only the flag of tile-server nodes other than exceptNode;
    // the map view is not changed here.
    int i = node.getChildCount();
    for (int j = 0; j < i; j++) {
      setServerChecked((DefaultMutableTreeNode)node
        .getChildAt(j), value, exceptNode);
    }

    
    if ((node != exceptNode)&&
        ((node.getUserObject() instanceof MyMapTree$CheckBoxNodeData))) {
      MyMapTree$CheckBoxNodeData checkBoxNodeData =
        (MyMapTree$CheckBoxNodeData)node.getUserObject();
      if ((checkBoxNodeData.userObject instanceof MyMapTileServer))
        checkBoxNodeData.selected = value;
    }
  }

  //----------------------------------------------------------------

  public final void setNodeChecked(DefaultMutableTreeNode node, boolean checked)
  {
    // Nodes without checkbox data, such as plain grouping nodes, are ignored.
    if (!(node.getUserObject() instanceof MyMapTree$CheckBoxNodeData)) {
      return;
    }

    MyMapTree$CheckBoxNodeData checkBoxNodeData =
      (MyMapTree$CheckBoxNodeData)node.getUserObject();
    checkBoxNodeData.selected = checked;

    // map layer
    if ((checkBoxNodeData.userObject instanceof SVGDoc)) {
      SVGDoc doc =
        (SVGDoc)checkBoxNodeData.userObject;
      doc.visible = checked;
      for (int i = 0; i < doc.pathElements.size(); i++) {
        SVGPathElement pathElement =
          (SVGPathElement)doc.pathElements.get(i);
        pathElement.visible = checked;
      }
      for (int i = 0; i < doc.circleElements.size(); i++) {
        SVGCircleElement circleElement =
          (SVGCircleElement)doc.circleElements.get(i);
        circleElement.visible = checked;
      }
      // The key joins the layer database key and svgId, and the stored value is "true" or "false".
      AppUtil.settings.setValue
        (new StringBuilder().append("LAST_MAP_SVGDOC_")
          .append(doc.db.getKey()).append("_").append(doc.svgId)
          .toString(),
         String.valueOf(checked));
      return;
    }

    // map layer path
    if ((checkBoxNodeData.userObject instanceof SVGPathElement)) {
      SVGPathElement pathElement =
        (SVGPathElement)checkBoxNodeData.userObject;
      pathElement.visible = checked;
      return;
    }

    // map layer circle
    if ((checkBoxNodeData.userObject instanceof SVGCircleElement)) {
      SVGCircleElement circleElement =
        (SVGCircleElement)checkBoxNodeData.userObject;
      circleElement.visible = checked;
      return;
    }

    // map server
    if ((checkBoxNodeData.userObject instanceof MyMapTileServer)) {
      MyMapTileServer mapTileServer =
        (MyMapTileServer)checkBoxNodeData.userObject;

      // set server
      if (checked) {
        // Unchecking every other server first gives the servers radio-button behaviour; unchecking
        // passes null to the view instead.
        setServerChecked
          ((DefaultMutableTreeNode)getModel().getRoot(), false, node);
        this.mapPanel.mapView.setTileServer(mapTileServer);
      }
      else {
        this.mapPanel.mapView.setTileServer((MyMapTileServer) null);
      }

      // save server key for relief maps
      if (mapTileServer.reliefDb != null) {
        // Stored on both check and uncheck.
        AppUtil.settings.setValue("LAST_MAP_RELIEF", mapTileServer.reliefDb.getKey());
      }
    }
  }

  //----------------------------------------------------------------

  public void actionPerformed(ActionEvent event)
  {
    // click the checkbox
    if (event.getSource() == this.cellEditor.renderer.checkBox)
    {
      boolean selected = 
        this.cellEditor.renderer.checkBox.isSelected();   
      // The selected node stands for the clicked one. Only it and its direct children are updated
      // here; an SVG document's elements are covered by setNodeChecked itself.
      DefaultMutableTreeNode rootNode =
        selectedNode(getSelectionPath());
      setNodeChecked(rootNode, selected);

      for (int i = 0; i < rootNode.getChildCount(); i++)
      {
        setNodeChecked
          ((DefaultMutableTreeNode)rootNode.getChildAt(i), selected);
      }

      if ((rootNode.getUserObject() instanceof MyMapTree$CheckBoxNodeData))
      {
        MyMapTree$CheckBoxNodeData checkBoxNodeData =
          (MyMapTree$CheckBoxNodeData)rootNode.getUserObject();

        if ((checkBoxNodeData.userObject instanceof SVGDoc))
        {
          SVGDoc svgDoc =
            (SVGDoc)checkBoxNodeData.userObject;

          // redraw circles of a dirty map layer with circles
          if ((svgDoc.dirty) &&
              (svgDoc.circleElements.size() > 0)) {
            // A dirty layer with circles is redrawn by showing the current verse again.
            this.mapPanel.showVerse(this.mapPanel.currentVerse, false);
          }

          // map layer path element selected
          int row;
          // A layer with paths that is turned on and found in its database pops up the book and
          // chapter from that row as a reference.
          if ((selected) &&
              (svgDoc.pathElements.size() > 0) &&
              (svgDoc.db != null) &&
              (
               (row = svgDoc.db.findRow(svgDoc.svgId,
                                        -1, -1, -1)) >= 0)) {
            MyUtil.showPopupMessage
              (MyBookUtil.formatReference
                 (svgDoc.db.dataTable
                    .getIntegerAt(row, 
                       svgDoc.db.bookColumn)
                        .intValue(), 
                 svgDoc.db.dataTable
                    .getIntegerAt(row, 
                       svgDoc.db.chapterColumn)
                        .intValue(), 
                 -1));
          }
        }
      }
      // Both the tree and the map panel are repainted because flags and visibility changed without
      // any model events.
      repaint();
      this.mapPanel.repaint();
    }
  }
}
