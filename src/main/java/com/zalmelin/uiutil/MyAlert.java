/*
 * Collects label and action pairs and shows them as a popup menu at a point on a component. Each
 * item's list index is stored as its action command, and actionPerformed parses it back to find
 * the matching Runnable, which runs only when not null. The title, taken from the constructor
 * label or the translated "Ok", becomes the only item when show is called with none added.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

public class MyAlert implements ActionListener {

	// ============================================================================
	// === PRIVATE DATA
	// ============================================================================
	private String title = "";
	/**
	 * The three lists run in parallel: addItem appends to each, so one index picks a label, its
	 * action and its tag.
	 */
	private MyVector labels = new MyVector();
	private MyVector actions = new MyVector();
	private MyVector tags = new MyVector();

	public MyAlert() {
		this(MyUtil.mainWindow, "", "");
	}
	
	public MyAlert(String label) {
		this(MyUtil.mainWindow, "", label);
	}
	
	private MyAlert(Component anchor, String identifier, String createLabel) {
		this(anchor, identifier, createLabel, null);
	}

	// ============================================================================
	// === CONSTRUCTOR
	// ============================================================================
	private MyAlert(Component anchor, String identifier, String createLabel, String signature) {
		if (anchor == null) {
			anchor = MyUtil.mainWindow;
		}
		// With the shown constructors signature is always null, so the title is the label, or the
		// translated "Ok" without one.
		if (MyUtil.isEmpty(signature)) {
			signature = MyUtil.isEmpty(createLabel) ? MyUtil.translate("Ok") : createLabel;
		}
		this.title = signature;
	}

	final public void addItem(String label, Runnable re) {
		Object tag = null;
		labels.add(label);
		actions.add(re);
		tags.add(tag);
	}

	final public void show(Component view, int x, int y) {
		// An empty list gets the title as its only item with a null action, so choosing it does
		// nothing. The item stays in the lists, so a later show does not add it again.
		if (labels.size() == 0) {
			addItem(title, null);
		}
		{
			JPopupMenu menu = new JPopupMenu();
			for (int i = 0; i < labels.size(); i++) {
				MyMenuItem mi = new MyMenuItem();
				mi.setText((String) labels.get(i));
				mi.setActionCommand(String.valueOf(i));
				mi.addActionListener(this);
				menu.add(mi);
			}
			menu.show(view, x, y);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int idx = MyUtil.toInt(e.getActionCommand());
		Runnable re = (Runnable) actions.get(idx);
		if (re != null)
			re.run();
	}
}
