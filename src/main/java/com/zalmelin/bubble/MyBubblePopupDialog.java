/*
 * Keeps one popup window that shows a stack of bubble panels, held in a static vector shared by
 * every instance. The window is registered in AppUtil.bubblePopupDialog: create builds and
 * registers one only when none is registered, and exists checks only that registration. addBubble
 * pushes a new panel and puts it in place of the one shown before, while the older panels stay on
 * the stack. The first showPanel packs the window, fits it and centres it on the main frame.
 * Hiding the window clears the stack, unregisters the window and disposes it.
 */
package com.zalmelin.bubble;

import com.zalmelin.bible.MyTextInfo;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.uiandroid.LinearLayout;

import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JFrame;

public final class MyBubblePopupDialog extends JFrame {

   // VARIABLES
   public static MyVector bubbles = new MyVector();
   LinearLayout contentLayout;
   public boolean alwaysOnTop = false;
   /**
    * Set by the first showPanel so that packing and window fitting happen once; later panels reuse
    * that size and position.
    */
   private boolean packed = false;

   // CONSTUCTORS
   private MyBubblePopupDialog(final Component parent, final boolean onlyShowInCompactMode) {
      super();
      this.setTitle(MyUtil.translate("Information"));
      this.alwaysOnTop = onlyShowInCompactMode;
      final Container contentPane = this.getContentPane();
      this.contentLayout = new LinearLayout();
      contentPane.add("Center", this.contentLayout);
      // Closing (Close button or window frame) ends this window: the stack is emptied so the next
      // popup starts a new one instead of stacking on old bubbles.
      this.addComponentListener(new java.awt.event.ComponentAdapter() {
         @Override
         public void componentHidden(final java.awt.event.ComponentEvent e) {
            MyBubblePopupDialog.bubbles.clear();
            if (AppUtil.bubblePopupDialog == MyBubblePopupDialog.this) {
               AppUtil.bubblePopupDialog = null;
            }
            MyBubblePopupDialog.this.dispose();
         }
      });
   }

   public final void addBubble(final MyTextInfo textinfo, final String text, final String root) {
      final MyBubblePanel bubblepanel = new MyBubblePanel(this, textinfo, text, root);
      // A bubble pushed onto an empty stack has nothing to go back to, so its back button is
      // disabled. With two panels already stacked, the third gets an enabled back button.
      bubblepanel.backButton.setEnabled(bubbles.size() != 0);
      bubbles.add(bubblepanel);
      this.showPanel(bubblepanel);
   }

   public final void showPanel(final MyBubblePanel popuppanel) {
      // Only one panel is visible at a time; the panel shown before leaves the layout but stays in
      // bubbles.
      this.contentLayout.removeAll();
      final LinearLayout.LayoutParams constraints = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      this.contentLayout.addView(popuppanel, constraints);
      if (!this.packed) {
         this.packed = true;
         this.pack();
         this.validate();
         final JFrame dialog = this;
         final JFrame topDialog = AppUtil.mainFrame;
         final boolean onlyWidth = true;
         final boolean save = true;
         MyUtil.fitWindow(dialog, topDialog, onlyWidth, save);
         this.setLocationRelativeTo(AppUtil.mainFrame);
      }
      // Without invalidate and repaint, the panel swapped in after removeAll may not be laid out
      // or drawn.
      this.contentLayout.invalidate();
      this.contentLayout.repaint();
   }

   public static boolean exists() {
      boolean notexists = false;
      if (AppUtil.bubblePopupDialog == null) {
         notexists = true;
      }
      if (notexists) {
         return false;
      }
      return true;
   }

   // GETTERS
   public static MyTextInfo getCurrentInfo() {
      // lastindex is -1 when the stack is empty, but it is only used after the size check below.
      final int lastindex = MyBubblePopupDialog.bubbles.size() - 1;
      if (MyBubblePopupDialog.exists() && MyBubblePopupDialog.bubbles.size() > 0) {
         final MyBubblePanel bubblepanel = (MyBubblePanel) MyBubblePopupDialog.bubbles.get(lastindex);
         return bubblepanel.textInfo;
      }
      return null;
   }

   // commmand
   public static void create(final boolean onlyShowInCompactMode) {
      boolean notexists = false;
      notexists = !MyBubblePopupDialog.exists();
      // When a window is already registered this does nothing, so the onlyShowInCompactMode of a
      // later call is not applied.
      if (notexists) {
         final Component component = AppUtil.mainFrame;
         final MyBubblePopupDialog myBubblePopupDialog = new MyBubblePopupDialog(component, onlyShowInCompactMode);
         AppUtil.bubblePopupDialog = myBubblePopupDialog;
      }
   }

}
