/*
 * Extends the Swing combo box so that each shown entry carries a separate value, kept in
 * MyComboBoxModel and drawn by MyComboBoxRenderer. Add, insert and remove calls go to the model's
 * paired methods, so elements and values stay at the same index. Enter in the text editor goes to
 * MyComboBox$MyEnterAction. A right-click menu from MyComboBox$PopupListener sends COPY back to
 * actionPerformed here.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class MyComboBox
  extends JComboBox
  implements ActionListener
{

  private boolean enterEnabled = true;
  public ActionListener defaultEnterAction;
  private boolean hidden = false;
  private boolean visible = true;

  public MyComboBox(boolean enterEnabled)
  {
    setModel(new MyComboBoxModel());
    this.enterEnabled = enterEnabled;
    initialize();
  }

  public MyComboBox()
  {
    setModel(new MyComboBoxModel());
    initialize();
  }

  public MyComboBox(Object[] texts)
  {
    // The paired model must be installed before addItem runs, because addItem casts the model to
    // MyComboBoxModel.
    setModel(new MyComboBoxModel());
    for (int i = 0; i < texts.length; i++)
      addItem(texts[i]);
    initialize();
  }

  private void initialize()
  {
    setRenderer(new MyComboBoxRenderer((MyComboBoxModel)getModel()));

    // override default Enter-behavior (take selection)
    KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
    // The cast requires the editor component to be a JTextField.
    JTextField textField = (JTextField)getEditor().getEditorComponent();
    MyComboBox$MyEnterAction action = new MyComboBox$MyEnterAction(this);
    // The original Enter action is read before it is unregistered, so MyEnterAction can still
    // delegate to it while the popup is open.
    defaultEnterAction = textField.getActionForKeyStroke(enter);
    textField.unregisterKeyboardAction(enter);
    textField.registerKeyboardAction(action, enter, JComponent.WHEN_FOCUSED);
    addMouseListener(new MyComboBox$PopupListener(this));
  }


  /**
   * When editable, this returns the editor's current content, which may be typed text that is not
   * in the list.
   */
  public Object getSelectedItem()
  {
    Object obj;
    if (isEditable())
      obj = getEditor().getItem();
    else
      obj = super.getSelectedItem();
    return obj;
  }

  public void setSelectedItem(Object obj)
  {
    if (isEditable())
      getEditor().setItem(obj);
    else
      super.setSelectedItem(obj);
  }

  /**
   * Compares with obj.equals, so obj must not be null; returns the first match's index, or -1.
   */
  public final int indexOf(Object obj)
  {
    int size = dataModel.getSize();
    for (int i = 0; i < size; i++)
      if (obj.equals(dataModel.getElementAt(i)))
        return i;
    return -1;
  }

  public static int indexOf(ComboBoxModel model, Object obj)
  {
    int size = model.getSize();
    for (int i = 0; i < size; i++)
      if (obj.equals(model.getElementAt(i)))
        return i;
    return -1;
  }

  public final boolean isEnterEnabled()
  {
    return enterEnabled;
  }

  /**
   * Maps the model's selected element to its paired value through the shared index. For example,
   * after addPair("Red", 1), selecting "Red" yields 1; with no match the result is null.
   */
  public final Object getSelectedValue()
  {
    MyComboBoxModel model = (MyComboBoxModel)getModel();
    int index = model.getIndexOf(model.getSelectedItem());
    if (index != -1)
      return model.values.get(index);
    return null;
  }

  public void addItem(Object obj)
  {
    addPair(obj, obj);
  }

  public final void addPair(Object obj, Object value)
  {
    MyComboBoxModel model = (MyComboBoxModel)getModel();
    model.addPair(obj, value);
  }

  public void insertItemAt(Object obj, int index)
  {
    MyComboBoxModel model = (MyComboBoxModel)getModel();
    model.insertPair(obj, obj, index);
  }

  /**
   * An absent item gives index -1, which removeItemAt ignores.
   */
  public void removeItem(Object obj)
  {
    MyComboBoxModel model = (MyComboBoxModel)getModel();
    int index = model.getIndexOf(obj);
    removeItemAt(index);
  }

  public void removeItemAt(int index)
  {
    if (index != -1)
    {
      MyComboBoxModel model = (MyComboBoxModel)getModel();
      model.removeElementAt(index);
    }
  }

  public void removeAllItems()
  {
    MyComboBoxModel model = (MyComboBoxModel)getModel();
    model.removeAllElements();
  }

  public void actionPerformed(ActionEvent ev)
  {
    try
    {
      // COPY comes from the popup menu item. A null item makes toString throw, and the catch below
      // passes that to MyUtil.showException.
      if (ev.getActionCommand().equals("COPY"))
      {
        String s;
        if (isEditable())
          s = getEditor().getItem().toString();
        else
          s = getSelectedItem().toString();
        MyUtil.copyToClipboard(s);
      }
    }
    catch (Throwable e)
    {
      MyUtil.showException(e);
    }
  }

}
