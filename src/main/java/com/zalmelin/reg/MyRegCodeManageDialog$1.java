/*
 * Restores the product list's vertical scroll position once reloadProductNumbers has submitted its
 * row adders, and shows the no-product message when no row was added.
 */
package com.zalmelin.reg;

import com.zalmelin.pay.MySharewareDialog;
import com.zalmelin.util.MyUtil;

import java.awt.Component;

class MyRegCodeManageDialog$1 implements Runnable {
         private final int scrollValue;

	         MyRegCodeManageDialog$1(final MyRegCodeManageDialog dialog, final int scrollValue) { this.dialog = dialog; this.scrollValue = scrollValue; }

		   @Override
		   public void run() {
			   try {
				   this.dialog.listScrollPane.getVerticalScrollBar().setValue(this.scrollValue);
				   // The count is a reliable test here because this runnable is submitted after
				   // every row adder.
				   if (this.dialog.listPanel.getComponentCount() == 0) {
					   MyUtil.showMessage("", (Object)MySharewareDialog.getNoProductMessage(), (Component)this.dialog);
				   }
			   } catch (Throwable ee) {
				   MyUtil.showException(ee, this.dialog);
			   }
		   }
		   private MyRegCodeManageDialog dialog;
		}
