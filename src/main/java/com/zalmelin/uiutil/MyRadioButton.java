/*
 * Final JRadioButton whose three constructors pass text and selection straight to JRadioButton.
 */
package com.zalmelin.uiutil;

import javax.swing.JRadioButton;

public final class MyRadioButton extends JRadioButton {

  public MyRadioButton() {
    super();
  }

  public MyRadioButton(String text) {
    super(text);
  }

  public MyRadioButton(String text, boolean selected) {
    super(text, selected);
  }

}
