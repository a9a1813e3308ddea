/*
 * Mutable hit and total counters kept together with a node's data.
 */
package com.zalmelin.searchanalyzer;

public class MySearchAnalyzerHitCount {

    int hits = 0;
    int total = 0;
    MySearchAnalyzerIconData iconData;
}
