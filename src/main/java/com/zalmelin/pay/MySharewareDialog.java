package com.zalmelin.pay;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyHomePageUtil;
import com.zalmelin.reg.MyRegCodeLoginDialog;
import com.zalmelin.reg.MyRegWeb;
import com.zalmelin.util.MyUtil;

import java.awt.Component;

/**
 * The purchase side of the shareware: the buyer's data before a purchase, the messages of the
 * registration check, and the support and download pages.
 */
public class MySharewareDialog {

	/**
	 * Makes sure the buyer's e-mail and name are known (asking for them when not), keeps them in
	 * web, then runs then.
	 */
	public static void open(Component owner, final MyRegWeb web, final Runnable then) {
		if (!MyUtil.isEmpty(web.email) && !MyUtil.isEmpty(web.fullName)) {
			then.run();
			return;
		}
		MyRegCodeLoginDialog dialog = new MyRegCodeLoginDialog(owner, new Runnable() {
			public void run() {
				web.email = AppUtil.settings.getProperty("USEREMAIL");
				web.fullName = AppUtil.settings.getProperty("USERNAME");
				then.run();
			}
		});
		dialog.showDialog();
	}

	public static String getNoProductMessage() {
		return MyUtil.translate("There is no product number registered to this e-mail address.");
	}

	public static String getNotRegisteredMessage() {
		return MyUtil.translate("The purchase has not been registered yet for this e-mail address and computer.");
	}

	public static void showSupport() {
		MyUtil.openUrl(MyHomePageUtil.getHelpUrl(), false);
	}

	public static void openInternetDownload(String mode) {
		MyUtil.openUrl(MyHomePageUtil.getDownloadPageUrl(mode), false);
	}
}
