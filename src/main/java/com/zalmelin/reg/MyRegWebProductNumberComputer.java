/*
 * Holds the stored keys of one registered computer and tells whether the current machine matches
 * any of them.
 */
package com.zalmelin.reg;

import com.zalmelin.util.MyUtil;

public class MyRegWebProductNumberComputer  {
  String label;
  String primaryKey;
  String secondaryKey;
  String tertiaryKey;
  
  public final boolean matchesMachine() {
    boolean erg = false;
    
    String p1 = MyRegUtil.getComputerKey();
    String p2 = MyUtil.getSecondaryComputerKey();
    String p3 = MyUtil.getTertiaryComputerKey();
    
    // Any single match gives true. The secondary and tertiary keys count only when the current
    // machine's key is non-empty.
    if (primaryKey.equalsIgnoreCase(p1)) {
      erg = true;
    }
    
    if (!MyUtil.isEmpty(p2) && p2.equalsIgnoreCase(secondaryKey)) {
      erg = true;
    }
    
    if (!MyUtil.isEmpty(p3) && p3.equalsIgnoreCase(tertiaryKey)) {
      erg = true;
    }
    
    return erg;
  }
  
  public String toString() {
    return label;
  }
}
