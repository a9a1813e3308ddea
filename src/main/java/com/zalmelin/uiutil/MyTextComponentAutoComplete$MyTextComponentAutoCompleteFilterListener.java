/*
 * Supplies the completion candidates for the typed text and prefix; a null result means no popup
 * is shown.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyVector;

public abstract interface MyTextComponentAutoComplete$MyTextComponentAutoCompleteFilterListener {

	MyVector filter(MyTextField textField, String curText, String prefix);
}
