/*
 * Describes one purchased product for registration: its number, license count, product details and
 * the registrations made against it. The remaining licenses are the license count minus the number
 * of registrations held. parseSharewareTypes maps the prefix of the product number, which is the
 * text before the first dash, to a list of feature type names. getSharewareTypes computes that
 * list on first use and keeps it in sharewareTypes. A prefix that matches no known code becomes
 * its own single type, and the types vector is always set.
 */
package com.zalmelin.reg;

import com.zalmelin.module.MyModule;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.util.Date;

public class MyRegWebProductNumber  {
  public String productNumber;
  public int licenseCount;
  public String productName;
  public String productVersion;
  public Date purchaseDate;
  public Date expirationDate;
  
  public MyVector registrations = new MyVector(2, (byte) 0) ;
  /**
   * Cache filled by getSharewareTypes. It is null until the first call and is not recomputed if
   * productNumber changes afterwards.
   */
  private SharewareTypes sharewareTypes;
  
  public final int getLicenseCount() {
    // A count of zero or less, including an unset field, is replaced by 2 and written back, so
    // later reads also see 2.
    if (licenseCount <= 0) {
      licenseCount = 2;
    }
    
    return licenseCount;
  }
  
  public final int getRemainingLicenses() {
    // The result is not clamped: with 2 licenses and 3 registrations this returns -1.
    return getLicenseCount() - registrations.size();
  }
  
  public final SharewareTypes getSharewareTypes() {
    if (sharewareTypes == null) {
      sharewareTypes = parseSharewareTypes(productNumber);
    }
    
    return sharewareTypes;
  }
  
  /**
   * Works on an upper-cased copy, so "cd-1" and "CD-1" give the same types, and a null number is
   * treated as empty.
   */
  public static SharewareTypes parseSharewareTypes(String productNumber) {
    SharewareTypes t = new SharewareTypes();
    
    if (productNumber == null) {
      productNumber = "";
    }
    
    String s = productNumber.toUpperCase();
    
    int i = s.indexOf("-");
    String prefix = "";

    // Without a dash, only an 8-character number starting with CD gets a prefix, which is CD. Any
    // other number without a dash leaves the prefix empty.
    if (i != -1) {
      prefix = s.substring(0, i);
    } else {
      if (s.startsWith("CD") && s.length() == 8) {
        prefix = "CD";
      }
    }
    
    t.types = new MyVector(1, (byte) 0) ;
    
    // A leading X is dropped only when at least two more characters follow, so XPCCH becomes PCCH
    // before the next step.
    if (prefix.startsWith("X") && prefix.length() > 2) {
      prefix = prefix.substring(1);
    }
    
    // PC is stripped only when more follows, so a bare PC prefix stays PC and reaches its own
    // branch below, while PCCH becomes CH.
    if (prefix.startsWith("PC") && prefix.length() > 2) {
      prefix = prefix.substring(2);
    } else {
      if (prefix.startsWith("AND")) {
        prefix = prefix.substring(3);
      } else {
        if (prefix.startsWith("DEV")) {
          prefix = prefix.substring(3);
        }
      }
    }
      
    // The two chains test disjoint prefix sets, so at most one of them adds types. For example, CH
    // adds both module names plus STRONG, CROSSREF and HEBREW.
    if (prefix.equals("CD")) {
      t.types.addAll(new String[] 
          {MyModule.getModuleName(false), MyModule.getModuleName(true), "STRONG", "CROSSREF"});
    } else if (prefix.equals("CA")) {
      t.types.addAll(new String[] 
          {MyModule.getModuleName(false), MyModule.getModuleName(true), "CROSSREF"});
    } else if (prefix.equals("CP")) {
      t.types.addAll(new String[] 
          {MyModule.getModuleName(false), MyModule.getModuleName(true)});
    } else if (prefix.equals("CH")) {
      t.types.addAll(new String[] 
          {MyModule.getModuleName(false), MyModule.getModuleName(true), "STRONG", "CROSSREF", "HEBREW"});
    } else if (prefix.equals("EP")) {
      t.types.addAll(new String[] 
          {MyModule.getModuleName(false), MyModule.getModuleName(true)});
    } else if (prefix.equals("ES")) {
      t.types.addAll(new String[] 
          {"STRONG"});
    } else if (prefix.equals("EC")) {
      t.types.addAll(new String[] 
          {"CROSSREF"});
    } else if (prefix.equals("EH")) {
      t.types.addAll(new String[] 
          {"HEBREW"});
    } else if (prefix.equals("PF")) {
      t.types.addAll(new String[] 
          {MyModule.getModuleName(false), MyModule.getModuleName(true), "STRONG", "CROSSREF"});
    } else if (prefix.equals("PC")) {
      t.types.addAll(new String[] 
          {MyModule.getModuleName(false), MyModule.getModuleName(true), "CROSSREF"});
    } else if (prefix.equals("PS")) {
      t.types.addAll(new String[] 
          {MyModule.getModuleName(false), MyModule.getModuleName(true), "STRONG"});
    } else if (prefix.equals("PH")) {
      t.types.addAll(new String[] 
          {MyModule.getModuleName(false), MyModule.getModuleName(true), "HEBREW"});
    } else if (prefix.equals("SZ")) {
      t.types.addAll(new String[] 
          {"SZPA"});
    } else if (prefix.equals("MAP")) {
      t.types.addAll(new String[] 
          {"BibleMaps"});
    } 
    
    // Covers prefixes that start with A. For example, ANDAPGR loses AND above and lands on APGR
    // here.
    if (prefix.equals("APGR")) {
      t.types.addAll(new String[] 
          {MyModule.getModuleName(false), MyModule.getModuleName(true), "STRONG", "CROSSREF"});
    } else if (prefix.equals("APR")) {
      t.types.addAll(new String[] 
          {MyModule.getModuleName(false), MyModule.getModuleName(true), "CROSSREF"});
    } else if (prefix.equals("APGHR")) {
      t.types.addAll(new String[] 
          {MyModule.getModuleName(false), MyModule.getModuleName(true), "STRONG", "HEBREW", "CROSSREF"});
    } else if (prefix.equals("APROG")) {
      t.types.addAll(new String[] 
          {MyModule.getModuleName(false), MyModule.getModuleName(true)});
    } else if (prefix.equals("AGOROG")) {
      t.types.addAll(new String[] 
          {"STRONG"});
    } else if (prefix.equals("AHEBER")) {
      t.types.addAll(new String[] 
          {"HEBREW"});
    } else if (prefix.equals("AREF")) {
      t.types.addAll(new String[] 
          {"CROSSREF"});
    } else if (prefix.equals("ASZPA")) {
      t.types.addAll(new String[] 
          {"SZPA"});
    } else if (prefix.equals("AMAP")) {
      t.types.addAll(new String[] 
          {"BibleMaps"});
    } 
    
    // A prefix that matched neither chain, such as ZZ from ZZ-1, becomes the single type ZZ, so
    // unknown codes are kept rather than dropped.
    if (!MyUtil.isEmpty(prefix) && t.types.size() == 0) {
      t.types.addAll(new String[] {prefix});
    }
        
    return t;
  }

  public String toString() {
    return productNumber;
  }
  
  /**
   * Holder for the parsed type names. Its toString shows the vector's own string form.
   */
  public static class SharewareTypes {
    public MyVector types;
  
    public String toString() {
      return "" + types;
    }
  }
}
