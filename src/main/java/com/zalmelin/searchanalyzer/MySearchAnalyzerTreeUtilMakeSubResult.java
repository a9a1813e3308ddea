/*
 * Mutable holder pairing a label and a done flag with an ordered child list and a child map, both
 * created empty.
 */
package com.zalmelin.searchanalyzer;

import com.zalmelin.util.MyHashMap;
import com.zalmelin.util.MyVector;

public class MySearchAnalyzerTreeUtilMakeSubResult {
  public String label;
  public boolean done;
  public MyVector children = new MyVector();
  public MyHashMap childMap = new MyHashMap();

  public MySearchAnalyzerTreeUtilMakeSubResult() {
  }
}
