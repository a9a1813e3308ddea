package com.zalmelin.reg;

import com.zalmelin.util.MyVector;

public class MyRegWebProductNumber$SharewareTypes {
  /**
   * Each type is one module name or a type keyword string.
   */
  public MyVector types;
  
  public String toString() {
    // Concatenation prints "null" if types was never set.
    return "" + types;
  }
}
