/*
 * One purchase option of a price offer: amounts, currency, validity dates and display texts, with
 * a back reference to the owning MyModulePrice set by the constructor.
 */
package com.zalmelin.module;

import com.zalmelin.util.MyUtil;

import java.util.Date;

public class MyModulePriceBuy {

	public float price;
	public float oldPrice;
	public String currency;
	public String buyType;
	public String buy;
	public Date fromDate;
	public Date toDate;
	public boolean discount;
	public String fromPlatform;
	public String plusText;
	public String buyMainText;
	public String buySubText;
	public String buyPricePlusText;
	public boolean plusVat;

	public MyModulePriceBuy(MyModulePrice price) {
		this.owner = price;
	}

	public MyModulePrice owner;

	public static String formatPrice(float x) {
		return MyUtil.formatNumber(x, 2);
	}

}
