/*
 * Gives the Swing JLabel the name ImageView without adding behavior.
 */
package com.zalmelin.uiandroid;

import javax.swing.JLabel;

public class ImageView extends JLabel {

}
