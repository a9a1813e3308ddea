/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.zalmelin.svg;

public class SVGPathUtil {

}
