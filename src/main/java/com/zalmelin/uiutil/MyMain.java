/*
 * JFrame base for an application window, supplying default hooks: no settings class, not
 * single-instance, text passed through unlocalized, an empty title suffix and empty entries.
 * MyImageIcon reads isSingleInstance when building file URLs.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyProperties;
import com.zalmelin.util.MyVector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

public class MyMain extends JFrame implements ActionListener {
  
  private MyProperties properties = new MyProperties(false);
  public Class getSettingsClass() {
    return null;
  }
  public MyMain() {
    super();
  }
  public MyMain(String title) {
    super(title);
  }
  public boolean isSingleInstance() {
    return false;
  }
  
  public void actionPerformed(ActionEvent e) {
    
  }

  public MyProperties getProperties() {
    return this.properties;
  }

  public String localize(String string) {
    return string;
  }
  
  public String getTitleSuffix() {
    return "";
  }
  
  public MyVector getEntries() {
    // A new empty MyVector is made on each call.
    return new MyVector();
  }

}
