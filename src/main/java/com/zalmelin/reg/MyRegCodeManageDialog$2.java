/*
 * Handles a click on one product row's register button: it registers that row's product number
 * through a new MyRegWeb, then rebuilds the dialog's list so the row shows its new state. Network
 * failures become translated messages, and anything else goes to MyUtil.showException.
 */
package com.zalmelin.reg;

import com.zalmelin.util.MyUtil;

class MyRegCodeManageDialog$2 implements java.awt.event.ActionListener {

	private final com.zalmelin.reg.MyRegWebProductNumber productNumberEntry;
	
	         MyRegCodeManageDialog$2(final com.zalmelin.reg.MyRegCodeManageDialog dialog, final com.zalmelin.reg.MyRegWebProductNumber productNumberEntry) { this.dialog = dialog; this.productNumberEntry = productNumberEntry; }

		   @Override
		   public void actionPerformed(final java.awt.event.ActionEvent event) {
					try {
						final com.zalmelin.reg.MyRegWeb web = MyRegWeb.create(this.dialog);
						web.register(this.productNumberEntry.productNumber);
						this.dialog.reloadProductNumbers();
					} catch (java.net.SocketTimeoutException ee) {
						MyUtil.showErrorDialog(MyUtil.translate("Please check your internet connection and try it again."), this.dialog);
					} catch (java.io.IOException ee) {
						MyUtil.showErrorDialog(MyUtil.translate("You need Internet connection to register the product.") + "\n" + MyUtil.translate("Please add this program to your firewall's list of accepted programs."), this.dialog);
					} catch (Throwable ee) {
						MyUtil.showException(ee, this.dialog);
					}
			}
		   private MyRegCodeManageDialog dialog;
		}
