/*
 * Describes one price offer of a module and its list of MyModulePriceBuy options. findActiveBuy
 * scans the buys in list order and returns the first whose date window contains the current time
 * and whose type is allowed in this build; hasActiveBuy only wraps it. toXml writes the offer and
 * every buy as a price element, each field on its own indented line.
 */
package com.zalmelin.module;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.util.Date;

public class MyModulePrice {

	public String priceCode;

	public String title;

	public String htmlDescription;

	public MyVector sharewareTypes = new MyVector();

	public MyVector productNumberTypes = new MyVector();

	/**
	 * Returns null when the list is empty or no buy qualifies; a null fromDate or toDate leaves
	 * that side of the window open.
	 */
	public final MyModulePriceBuy findActiveBuy() {
		for (int i = 0; i < this.buys.size(); i++) {
			boolean ok = true;
			MyModulePriceBuy b = (MyModulePriceBuy) this.buys.get(i);
			Date today = MyUtil.now();
			if (b.fromDate != null && b.fromDate.after(today)) {
				ok = false;
			}
			Date b2 = b.toDate;
			if (b2 != null) {
				b2 = MyUtil.dateOnly(b2);
				if (b2.getHours() == 0) {// a to-date without time is valid until the end of that day
					b2.setHours(23);
					b2.setMinutes(59);
					b2.setSeconds(59);
				}
			}
			if (b2 != null && b2.before(today)) {
				ok = false;
			}
			// the Google buy type is not offered in store builds
			if (AppUtil.isStoreBuild() && "Google".equalsIgnoreCase(b.buyType))
			{
				ok = false;
			}
			AppUtil.refreshState();

			if (ok)
				return b;
		}
		return null;
	}

	public MyVector buys = new MyVector();

	public String vendorName;

	public String productUrl;

	public MyModulePrice() {
	}

	public final String toXml() {
		StringBuilder bp = new StringBuilder(300);
		bp.append("<price>");
		bp.append("\n");
		bp.append("  <priceCode>" + this.priceCode + "</priceCode>");
		bp.append("\n");
		bp.append("  <title>" + this.title + "</title>");
		bp.append("\n");
		// The description sits in a CDATA section, so its HTML markup is written unchanged.
		bp.append("  <htmlDescription><![CDATA[");
		bp.append(this.htmlDescription);
		bp.append("]]>");
		bp.append("</htmlDescription>");
		bp.append("\n");
		{
			if (this.sharewareTypes.size() > 0) {
				bp.append("  <sharewareType>");
				for (int j = 0; j < this.sharewareTypes.size(); j++) {
					// Values are joined with "|" and no separator after the last, so [A, B]
					// becomes "A|B"; the element is left out when the list is empty.
					bp.append(this.sharewareTypes.get(j) + "");
					if (j != this.sharewareTypes.size() - 1)
						bp.append("|");
				}
				bp.append("</sharewareType>");
				bp.append("\n");
			}
			if (this.productNumberTypes.size() > 0) {
				bp.append("  <productNumberType>");
				for (int j = 0; j < this.productNumberTypes.size(); j++) {
					bp.append(this.productNumberTypes.get(j) + "");
					if (j != this.productNumberTypes.size() - 1)
						bp.append("|");
				}
				bp.append("</productNumberType>");
				bp.append("\n");
			}

			// Each buy becomes one self-closing buy element whose attributes appear only when set;
			// prices are formatted to two decimals by formatPrice.
			for (int k = 0; k < this.buys.size(); k++) {
				MyModulePriceBuy x = (MyModulePriceBuy) this.buys.get(k);
				StringBuilder bb = new StringBuilder(300);
				bb.append("<buy");
				if (!MyUtil.isEmptyNumber(Float.valueOf(x.price)))
					bb.append(" price=\"" + MyModulePriceBuy.formatPrice(x.price)
							+ "\"");
				if (!MyUtil.isEmptyNumber(Float.valueOf(x.oldPrice)))
					bb.append(" oldPrice=\""
							+ MyModulePriceBuy.formatPrice(x.oldPrice) + "\"");
				if (!MyUtil.isEmpty(x.currency))
					bb.append(" currency=\"" + x.currency + "\"");
				if (!MyUtil.isEmptyNumber(Short.valueOf((short) 0)))
					bb.append(" licenseNumber=\"0\"");
				if (x.fromDate != null)
					bb.append(" fromDate=\"" + MyUtil.formatDate(x.fromDate) + "\"");
				if (x.toDate != null)
					bb.append(" toDate=\"" + MyUtil.formatDate(x.toDate) + "\"");
				// Written only when true, so this attribute, like plusVAT below, never carries "N"
				// or false.
				if (x.discount)
					bb.append(" isDiscount=\"" + (x.discount ? "Y" : "N") + "\"");
				if (!MyUtil.isEmpty(x.plusText))
					bb.append(" plusText=\"" + x.plusText + "\"");
				if (!MyUtil.isEmpty(x.buyMainText))
					bb.append(" buyMainText=\"" + x.buyMainText + "\"");
				if (!MyUtil.isEmpty(x.buySubText))
					bb.append(" buySubText=\"" + x.buySubText + "\"");
				if (!MyUtil.isEmpty(x.buyPricePlusText))
					bb.append(" buyPricePlusText=\"" + x.buyPricePlusText + "\"");
				if (!MyUtil.isEmpty(x.fromPlatform))
					bb.append(" fromPlatform=\"" + x.fromPlatform + "\"");
				if (!MyUtil.isEmpty(x.buyType))
					bb.append(" buyType=\"" + x.buyType + "\"");

				if (!MyUtil.isEmpty(x.buy))
					bb.append(" buy=\"" + x.buy + "\"");
				if (x.plusVat)
					bb.append(" plusVAT=\"" + x.plusVat + "\"");
				bb.append(" />");
				bp.append("  " + bb.toString());
				bp.append("\n");
			}
		}
		bp.append("</price>");
		return bp.toString();
	}

	public final String sharewareTypeText() {
		String rv = "";
		// Every type, including the last, is followed by ", ", so [A, B] gives "A, B, " and an
		// empty list gives "".
		for (int i = 0; i < this.sharewareTypes.size(); i++) {
			rv = rv + this.sharewareTypes.get(i) + ", ";
		}
		return rv;
	}

	public final boolean hasActiveBuy() {
		// Same answer as findActiveBuy() != null, with the same date and build rules.
		MyModulePriceBuy b = findActiveBuy();
		if (b != null)
			return true;
		return false;
	}

}
