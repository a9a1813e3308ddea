/*
 * Used for another computer's entries: it walks the product numbers of the MyRegWeb that built the
 * list and unregisters each match through a second, newly created MyRegWeb. It then rebuilds the
 * list, so the matching works on the snapshot from the last reload.
 */
package com.zalmelin.reg;

import com.zalmelin.util.MyUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

// Removes every registration, across all product numbers, that belongs to the same computer as the given entry.
class MyRegCodeManageDialog$3$2 implements Runnable {


				MyRegCodeManageDialog$3$2(
						final MyRegCodeManageDialog$3 owner,
						final MyRegWeb web,
						final MyRegWebProductNumberComputer registrationEntry) {
							this.owner = owner;
							this.web = web;
							this.registrationEntry = registrationEntry;
					}

				@Override
				public void run() {
					MyRegCodeManageDialog dialog = owner.dialog;
					MyRegWeb web = this.web;
					MyRegWebProductNumberComputer registrationEntryCallback = this.registrationEntry;

					final MyRegWeb webForRegister;
					try {
						webForRegister = MyRegWeb.create(dialog);
						// A registration matches when any one key agrees, ignoring case; an entry
						// with primary key A and tertiary key T matches both a registration with
						// primary a and one with only tertiary t. The chosen entry matches itself
						// through its primary key, so it is removed as well.
						for (int i2 = 0; i2 < web.productNumbers.size(); i2++) {
							MyRegWebProductNumber p = (MyRegWebProductNumber)web.productNumbers.get(i2);
							for (int i3 = 0; i3 < p.registrations.size(); i3++) {
								MyRegWebProductNumberComputer c = (MyRegWebProductNumberComputer)p.registrations.get(i3);
								boolean found = false;
								if (registrationEntryCallback.primaryKey.equalsIgnoreCase(c.primaryKey)) { found = true; }
								// Secondary and tertiary keys count only when both sides are
								// non-empty, so two registrations that both lack a key are never
								// matched through it.
								if (MyUtil.isEmpty(registrationEntryCallback.secondaryKey) == false && MyUtil.isEmpty(c.secondaryKey) == false) {
									if (c.secondaryKey.equalsIgnoreCase(registrationEntryCallback.secondaryKey)) {
										found = true;
									}
								}
								if (MyUtil.isEmpty(registrationEntryCallback.tertiaryKey) == false && MyUtil.isEmpty(c.tertiaryKey) == false) {
									if (c.tertiaryKey.equalsIgnoreCase(registrationEntryCallback.tertiaryKey)) { found = true; }
								}
								if (found == true) {
									webForRegister.unregister(p.productNumber, c.primaryKey, c.secondaryKey, c.tertiaryKey);
								}
							}
						}






						// Reached only after every unregister call has succeeded; if one throws
						// midway, the earlier removals stay done but the list is not rebuilt.
						dialog.reloadProductNumbers();
					} catch (SocketTimeoutException ee) {
						MyUtil.showErrorDialog(MyUtil.translate("Please check your internet connection and try it again."), dialog);
					} catch (IOException ee) {
						MyUtil.showErrorDialog(MyUtil.translate("You need Internet connection to register the product.") + "\n" + MyUtil.translate("Please add this program to your firewall's list of accepted programs."), dialog);
					} catch (Throwable ee) {
						MyUtil.showException(ee, dialog);
					}
				}

	         private final MyRegWebProductNumberComputer registrationEntry;
		         private final MyRegWeb web;
		
		private MyRegCodeManageDialog$3 owner;
	   }
