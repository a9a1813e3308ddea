/*
 * Deletes one registration that belongs to this machine: it unregisters the entry's product number
 * with the entry's three keys, then rebuilds the dialog's list. The delete handler in
 * MyRegCodeManageDialog$3 builds it and runs it only after the user confirms, and it reaches the
 * dialog through that handler's dialog field.
 */
package com.zalmelin.reg;

import com.zalmelin.util.MyUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

class MyRegCodeManageDialog$3$1 implements Runnable {
				MyRegCodeManageDialog$3$1(MyRegCodeManageDialog$3 owner, MyRegWebProductNumber productNumber, MyRegWebProductNumberComputer registration) {
					this.owner = owner;
					this.productNumberEntry = productNumber;
					this.registrationEntry = registration;
				}
				@Override
				public void run() {
					try {
						final MyRegWeb web = MyRegWeb.create(this.owner.dialog);
						web.unregister(productNumberEntry.productNumber, this.registrationEntry.primaryKey, this.registrationEntry.secondaryKey, this.registrationEntry.tertiaryKey);
						// The reload runs only when unregister returns normally, so after any
						// exception the list still shows the entry.
						this.owner.dialog.reloadProductNumbers();
					} catch (SocketTimeoutException ee) {
						MyUtil.showErrorDialog(MyUtil.translate("Please check your internet connection and try it again."), this.owner.dialog);
					} catch (IOException ee) {
						MyUtil.showErrorDialog(MyUtil.translate("You need Internet connection to register the product.") + "\n" + MyUtil.translate("Please add this program to your firewall's list of accepted programs."), this.owner.dialog);
					} catch (Throwable ee) {
						MyUtil.showException(ee, this.owner.dialog);
					}
				}

	         private final MyRegWebProductNumberComputer registrationEntry;
		         private final MyRegWebProductNumber productNumberEntry;
		
		private MyRegCodeManageDialog$3 owner;
		   }
