/*
 * Decides whether toolbar buttons and separators are shown, under a visibility mode kept in the
 * application settings. Each component maps to a key made of a caller-given prefix plus its action
 * command or separator label. registerButton collects keys into a default-visible list, and
 * isVisible combines the mode with that list or a per-key saved value. updateVisibility applies
 * the answer to the component. The mode is read from settings once and cached, so
 * setVisibilityMode is the way to change it at run time.
 */
package com.zalmelin.prgutil;

import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyToolBarButton;
import com.zalmelin.uiutil.MyToolbarSeparator;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Component;

public class MyToolbarUtil
{
	  /**
	   * Keys added by registerButton. In MIN mode only these are shown, and in MY mode they are
	   * the fallback when a key has no saved value.
	   */
	  private static MyVector visibleKeys = new MyVector();
	  /**
	   * Consulted only in modes other than MY and MIN, where a key is shown unless it appears
	   * here.
	   */
	  private static MyVector hiddenKeys = new MyVector();
	  private static String visibilityMode;
	   
	  public static String getVisibilityMode() {
	    	// Defaults to MIN when the setting is absent. After the first read, the cached value
	    	// hides any later settings change not made through setVisibilityMode.
	    	if (visibilityMode == null) {visibilityMode = AppUtil.settings.getProperty("TOOLBARBUTTONSVISIBILITY", "MIN");}
	    	return visibilityMode;
	    }
	  
	  public static void setVisibilityMode(String mode) {
	    	// A null or empty mode is ignored, leaving both the cache and the stored setting
	    	// unchanged.
	    	if (MyUtil.isEmpty(mode)) {return;}
	    	visibilityMode = mode;
	    	AppUtil.settings.setProperty("TOOLBARBUTTONSVISIBILITY", visibilityMode);
	    }
	  
	  public static boolean isVisible(String keyBase, Component comp) {
		  boolean ret = true;
		  String key = getButtonKey(keyBase, comp);
		  // Components of other types get a null key and are always shown.
		  if (key == null) {return ret;}
		  // In MY mode a saved value for the key wins. For example, key "tbprint" saved as false
		  // stays hidden even if it was registered.
		  if ("MY".equals(getVisibilityMode())) {
			  String s = AppUtil.settings.getProperty(key);
			  if (s != null) {ret = MyUtil.isTrue(s);}
			  else {ret = (visibleKeys.contains(key));}
		  }
		  else if ("MIN".equals(getVisibilityMode())) {
			  ret = (visibleKeys.contains(key));
		  }
		  else {
			  ret = (!hiddenKeys.contains(key));
		  }
		  return ret;
	  }
	  
	  public static void updateVisibility(String keyBase, Component comp) {
		  String key = getButtonKey(keyBase, comp);
		  if (key == null) {return;}
		  boolean toBeVisible = isVisible(keyBase, comp);
		  if (toBeVisible) {comp.setVisible(true); return;}
		  comp.setVisible(false);
	  }

	  public static void saveVisibility(String keyBase, Component comp, boolean visibility) {
		  String key = getButtonKey(keyBase, comp);
		  if (key == null) {return;}
		  // Stored as the text true or false, which isVisible reads back through MyUtil.isTrue in
		  // MY mode.
		  String s = String.valueOf(visibility);
		  AppUtil.settings.setProperty(key, s);
	  }
	  
	  public static String getButtonKey(String keyBase, Component comp) {
		  String key = null;
		  if (comp instanceof MyToolBarButton) {MyToolBarButton mtbb = (MyToolBarButton)comp; 
			key = mtbb.getActionCommand();}
		  else if (comp instanceof MyButton) {MyButton mb = (MyButton)comp;
		    key = mb.getActionCommand();	  
		  }
		  else if (comp instanceof MyToolbarSeparator){
			  MyToolbarSeparator sep = (MyToolbarSeparator)comp;
			  key = sep.label;
		  }
		  // The prefix is added only to a non-empty key, so an empty command or label comes back
		  // unprefixed and a null one stays null.
		  if (!MyUtil.isEmpty(key)) {key = keyBase + key;}
		  return key;
	  }
	  
	  public static void registerButton(String keyBase, Component comp) {
		  if (comp == null) {return;}
		  String key = getButtonKey(keyBase, comp);
		  // Duplicates are skipped so each key is listed once.
		  if (!visibleKeys.contains(key)) {visibleKeys.add(key);}
	  }
}
