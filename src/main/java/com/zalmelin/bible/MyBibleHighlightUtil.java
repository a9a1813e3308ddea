/*
 * Holds the highlight toolbar's buttons (bold, italic, underline, clear, reset, text and
 * background color, color choosers) as public fields, which the constructor does not assign.
 */
package com.zalmelin.bible;

import com.zalmelin.uiutil.MyToolBarButton;
import com.zalmelin.uiutil.MyToolbarColorButton;

public class MyBibleHighlightUtil {
	
public MyToolBarButton boldButton;
public MyToolBarButton italicButton;
public MyToolBarButton underlineButton;
public MyToolBarButton clearButton;
public MyToolBarButton resetButton;
public MyToolbarColorButton textColorButton;
public MyToolbarColorButton backgroundColorButton;
public MyToolBarButton backgroundChooseButton;
public MyToolBarButton foregroundChooseButton;

public MyBibleHighlightUtil(MyBiblePanel bible) {
}

}
