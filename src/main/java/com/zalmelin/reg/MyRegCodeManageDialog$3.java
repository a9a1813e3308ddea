/*
 * Handles a click on a registration's delete button. For this machine's entry it asks a yes/no
 * question and runs MyRegCodeManageDialog$3$1, which removes just that registration. For another
 * computer's entry it offers a delete-or-cancel choice and runs MyRegCodeManageDialog$3$2, which
 * removes every registration of that computer. Both runnables run synchronously inside this
 * handler.
 */
package com.zalmelin.reg;

import com.zalmelin.util.MyUtil;

import javax.swing.JOptionPane;

class MyRegCodeManageDialog$3 implements java.awt.event.ActionListener {

		MyRegCodeManageDialog$3(
			final MyRegCodeManageDialog dialog,
			final MyRegWebProductNumberComputer registrationEntry,
			final MyRegWebProductNumber productNumberEntry,
			final MyRegWeb web) {
				this.dialog = dialog;
				this.registrationEntry = registrationEntry;
				this.productNumberEntry = productNumberEntry;
				this.web = web;
		}

	   @Override
	   public void actionPerformed(final java.awt.event.ActionEvent actionEvent) {
		   try {
			   if (this.registrationEntry.matchesMachine()) {
				   Runnable deleteAction = new MyRegCodeManageDialog$3$1(this, this.productNumberEntry, this.registrationEntry);
				   int reallyProceed = MyUtil.askConfirm("", MyUtil.translate("Are you sure you want to delete this item?"), this.dialog);
				   if (reallyProceed == JOptionPane.YES_OPTION) {
					   deleteAction.run();
				   }
			   }
			   else {
			   Runnable deleteAction = new MyRegCodeManageDialog$3$2(this, this.web, this.registrationEntry);
			   String d = MyUtil.translate("Please delete this registration entry at the other computer.") + "\n\n" + MyUtil.translate("Use this function if the following computer is unreachable:") + "\n " + this.registrationEntry.label;
			   final Object[] dialogButtons = {
					MyUtil.translate("Delete") + " " + "(" + MyUtil.translate("Unreachable") + ", " + MyUtil.translate("Computer name").toLowerCase() + ": " + this.registrationEntry.label + ")",
					MyUtil.translate("Cancel"),
			   };
			   // showOptionDialog returns the index of the chosen button, so Delete gives 0, which
			   // equals YES_OPTION; Cancel gives 1 and closing the window gives CLOSED_OPTION
			   // (-1), and both leave without deleting.
			   int result = JOptionPane.showOptionDialog(this.dialog, d, "", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, dialogButtons, dialogButtons[0]);
			   if (result != JOptionPane.YES_OPTION) { return; }
			   deleteAction.run();
			   }
		   } catch (Throwable ee) {
			   MyUtil.showException(ee, this.dialog);
		   }
	   }

		   private final MyRegWebProductNumberComputer registrationEntry;
		   private final MyRegWebProductNumber productNumberEntry;
		   private final MyRegWeb web;

		   /**
		    * Package-private so the two delete runnables can reach the dialog through their owner
		    * reference.
		    */
		   MyRegCodeManageDialog dialog;
	   }
