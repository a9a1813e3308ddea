/*
 * Paints a colour swatch over a toolbar button, after the superclass has painted it. The swatch
 * fills the whole face when fullSize is set, or a thin strip near the bottom otherwise. The public
 * color field is read on every paint, and a null colour is drawn as light gray with gray diagonal
 * lines.
 */
package com.zalmelin.uiutil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;

public class MyToolbarColorButton extends MyToolBarButton {
//-------------------------------------------------------------------
//FIELDS
//-------------------------------------------------------------------
public Color color;
private boolean fullSize;
//-------------------------------------------------------------------
//ROUTINES
//-------------------------------------------------------------------
public MyToolbarColorButton(String pText,ImageIcon pImageIcon,String pToolTipText,Color pColor,boolean pFullSize) {
  super(pText,pImageIcon,pToolTipText);
  this.color=pColor;
  this.fullSize=pFullSize;
  if(pImageIcon==null) {
    // Without an icon, the button gets a 22x22 preferred size so the swatch still has room.
    this.setPreferredSize(new Dimension(22,22));
  }
}//cons
//-------------------------------------------------------------------
public void paintComponent(Graphics pG) {
  super.paintComponent(pG);
  Color color=this.color;
  int x=0;
  int y=0;
  int w=this.getWidth();
  int h=this.getHeight();
  // Before layout the size is zero, so the full-size fill falls back to 22x22; the strip branch
  // below reads getWidth and getHeight again.
  if(w==0||h==0) {
    w=22;
    h=22;
  }
  if(!fullSize) {
    // thin colour bar along the bottom of the button
    x=3;
    y=this.getHeight()-7;
    // On a 22x22 button the strip starts at (3,15) and is 15 wide and 4 high.
    w=this.getWidth()-1-6;
    h=4;
  }
  if(color==null) {
    color=Color.LIGHT_GRAY;
  }
  pG.setColor(color);
  pG.fillRect(x,y,w,h);
  // This tests the field, not the local, because the local was already replaced with light gray.
  if(this.color==null) {
    // no colour selected: cross out the area
    pG.setColor(Color.GRAY);
    // The full face gets both diagonals, an X, while the strip gets only the rising one.
    if(fullSize) {
      pG.drawLine(x,y,x+w-1,y+h-1);  
    }
    pG.drawLine(x,y+h-1,x+w-1,y);
  }
}//paintComponent
//-------------------------------------------------------------------
//===================================================================
}
