/*
 * Gives JPanel the name ViewGroup, adding no members or behavior.
 */
package com.zalmelin.uiandroid;

import javax.swing.JPanel;

public class ViewGroup extends JPanel {
}
