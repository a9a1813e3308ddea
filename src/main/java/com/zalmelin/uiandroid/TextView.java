/*
 * Gives MyLabel the name TextView, adding no members or behavior.
 */
package com.zalmelin.uiandroid;

import com.zalmelin.uiutil.MyLabel;

public class TextView extends MyLabel {

}
