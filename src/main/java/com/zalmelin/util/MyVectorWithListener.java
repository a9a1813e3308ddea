/*
 * Wraps five Vector mutators so that, once the change has been applied, each registered listener
 * is told about it in registration order. Set, remove and insert report the given index, append
 * reports the new last index, and clearing sends cleared().
 */
package com.zalmelin.util;

import java.util.Vector;

/**
 * Vector that notifies its registered listeners about changes of its elements.
 */
public final class MyVectorWithListener extends Vector {

  /**
   * Assigned in the constructor, so addListener can be called right after construction.
   */
  private MyVector listeners;

    public final void addListener(MyVectorListener listener) {
        listeners.add(listener);
    }

    @Override
    public final synchronized void setElementAt(Object object, int index) {
        // Storing first means listeners that read the vector see the new value, and a bad index
        // throws before any listener is notified.
        super.setElementAt( object, index);
        for (int i=0; i<listeners.size(); i++) {
            ((MyVectorListener) listeners.get(i)).itemChanged( index);
        }
    }

    @Override
    public final synchronized void removeElementAt(int index) {
        // The reported index is where the removed element was, and later elements have already
        // shifted down by one.
        super.removeElementAt( index);
        for (int i=0; i<listeners.size(); i++) {
            ((MyVectorListener) listeners.get(i)).itemRemoved( index);
        }
    }

    @Override
    public final synchronized void insertElementAt(Object object, int index) {
        super.insertElementAt( object, index);
        for (int i=0; i<listeners.size(); i++) {
            ((MyVectorListener) listeners.get(i)).itemAdded( index);
        }
    }

    @Override
    public final synchronized void addElement(Object object) {
        super.addElement( object);
        // After appending to a vector of 3 elements, size() is 4, so listeners receive index 3.
        for (int i=0; i<listeners.size(); i++) {
            ((MyVectorListener) listeners.get(i)).itemAdded( size()-1);
        }
    }

    @Override
    public final synchronized void removeAllElements() {
        super.removeAllElements();
        for (int i=0; i<listeners.size(); i++) {
            ((MyVectorListener) listeners.get(i)).cleared();
        }
    }
  public MyVectorWithListener() {
    this.listeners = new MyVector();
  }
}
