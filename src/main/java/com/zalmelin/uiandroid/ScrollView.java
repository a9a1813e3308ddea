/*
 * Gives the Swing JScrollPane the name ScrollView, adding no behavior.
 */
package com.zalmelin.uiandroid;

import javax.swing.JScrollPane;

public class ScrollView extends JScrollPane {

}
