/*
 * Search parameters that always report themselves as default; four strings go to MySearchParam,
 * and the last two set rangeMode and rangeFilter.
 */
package com.zalmelin.dict;

import com.zalmelin.search.MySearchParam;

class MyDictPanel$6 extends MySearchParam {
	MyDictPanel$6(MyDictPanel dictpanel, String first,
			String second, String third, String fourth, String fifth, String sixth) {
		super(first, second, third, fourth);
		rangeMode = fifth;
		rangeFilter = sixth;
	}
	@Override
	public final boolean isDefault() {
		return true;
	}
}
