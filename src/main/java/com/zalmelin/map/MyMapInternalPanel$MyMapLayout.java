/*
 * Lays out the map panel by hand: only the control overlay is positioned, at (20,20) with its own
 * preferred size, and any other child keeps whatever bounds it already has. The size hints are
 * fixed, and the 800 by 600 that the panel sets through setPreferredSize takes precedence over the
 * 300 by 300 given here.
 */
package com.zalmelin.map;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

   class MyMapInternalPanel$MyMapLayout implements LayoutManager {
      private MyMapInternalPanel map;

      MyMapInternalPanel$MyMapLayout(MyMapInternalPanel map) {
         this.map = map;
      }

      @Override
      public void addLayoutComponent(String name, Component comp) {
      }

      @Override
      public void removeLayoutComponent(Component comp) {
      }

      @Override
      public Dimension preferredLayoutSize(Container parent) {
         return new Dimension(300, 300);
      }

      @Override
      public Dimension minimumLayoutSize(Container parent) {
         return new Dimension(1, 1);
      }

      @Override
      public void layoutContainer(Container parent) {
         // Runs on every validation, so the overlay is resized to its current preferred size each
         // time.
         Dimension d = this.map.controlPanel.getPreferredSize();

         this.map.controlPanel.setBounds(20, 20, d.width, d.height);
      }
   }
