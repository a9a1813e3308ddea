package com.zalmelin.uiutil;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

/** Component to be used as tabComponent of a MyTabbedPane */
public class MyTabHeaderComponent extends JPanel {
    /**
     * TabButton finds its tab through tabbedPane, then runs closeAction.
     */
    MyTabbedPane tabbedPane;
    ActionListener closeAction;
}
