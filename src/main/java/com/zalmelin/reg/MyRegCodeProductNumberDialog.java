package com.zalmelin.reg;

import com.zalmelin.util.MyUtil;

/**
 * Describes what a product number unlocks.
 */
public class MyRegCodeProductNumberDialog {

	/** HTML list of the shareware types the product number unlocks; empty when none. */
	public static String getProductInfoHtml(String productNumber) {
		MyRegWebProductNumber.SharewareTypes types = MyRegWebProductNumber.parseSharewareTypes(productNumber);
		if (types.types.size() == 0) {
			return "";
		}
		String html = MyUtil.translate("Product number") + ": <b>" + productNumber + "</b><ul>";
		for (int i = 0; i < types.types.size(); i++) {
			html += "<li>" + MyRegUtil.translateSharewareType((String) types.types.get(i)) + "</li>";
		}
		return html + "</ul>";
	}
}
