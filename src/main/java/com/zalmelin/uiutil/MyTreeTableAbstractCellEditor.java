/*
 * A minimal CellEditor that accepts every edit request, never selects the cell, always lets
 * editing stop and yields a null value. It only stores listeners in an EventListenerList, and none
 * of its methods fires events to them.
 */
package com.zalmelin.uiutil;

import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.event.CellEditorListener;
import javax.swing.event.EventListenerList;

public class MyTreeTableAbstractCellEditor implements CellEditor {
  private EventListenerList listenerList = new EventListenerList();
  public Object getCellEditorValue() {
    return null;
  }
  public boolean isCellEditable(EventObject event) {
    return true;
  }
  public boolean shouldSelectCell(EventObject event) {
    // Returning false keeps a click that starts editing from changing the selection.
    return false;
  }
  public boolean stopCellEditing() {
    return true;
  }
  public void cancelCellEditing() {
  }
  public void addCellEditorListener(CellEditorListener l) {
    listenerList.add(CellEditorListener.class, l);
  }
  public void
  removeCellEditorListener(CellEditorListener l) {
    listenerList.remove(CellEditorListener.class, l);
  }
}//ends MyTreeTableAbstractCellEditor
