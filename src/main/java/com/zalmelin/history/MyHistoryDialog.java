/*
 * Keeps a non-modal window whose list mirrors the shared MyHistory. reload takes the verses into
 * shownVerses and builds one display string per verse, so list row i and shownVerses index i name
 * the same entry. reload runs once in the constructor, again on every window activation and after
 * Clear. goToSelected reads the selected row against shownVerses and never against the live
 * history, so verses added in the meantime do not shift the choice until the next reload.
 */
package com.zalmelin.history;

import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Verse history window: lists the verses of the shared history, most recent first. Choosing one
 * (double click, Enter or Go to) shows it in the Bible panel, switching to the entry's Bible.
 */
public class MyHistoryDialog extends MyDialog implements ActionListener {

	private MyHistory history;
	private MyBiblePanel biblePanel;
	private DefaultListModel listModel = new DefaultListModel();
	private JList list;
	/**
	 * Snapshot taken by the last reload; goToSelected looks up the list's selected row in it.
	 */
	private MyVector shownVerses = new MyVector();
	private MyButton goButton;
	private MyButton clearButton;
	private MyButton closeButton;

	/**
	 * owner is where the window opens when there is no Bible panel.
	 */
	public MyHistoryDialog(MyHistory history, MyBiblePanel biblePanel, Component owner) {
		// The frame is looked up from the Bible panel when there is one, otherwise from owner;
		// setLocationRelativeTo below makes the same choice.
		super(JOptionPane.getFrameForComponent(biblePanel != null ? biblePanel : owner),
				MyUtil.translate("Verse history window"), false);
		// a window beside the Bible panel, not a modal dialog
		setModal(false);
		this.history = history;
		this.biblePanel = biblePanel;

		list = new JList(listModel);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					goToSelected();
				}
			}
		});
		list.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent e) {
				if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER) {
					goToSelected();
				}
			}
		});
		JScrollPane scroll = new JScrollPane(list);
		scroll.setPreferredSize(new Dimension(300, 400));

		goButton = new MyButton(MyUtil.translate("Go to verse"), SpecUtil.getOkIcon());
		clearButton = new MyButton(MyUtil.translate("Clear"), SpecUtil.getEmptyIcon());
		closeButton = new MyButton(MyUtil.translate("Close"), SpecUtil.getCancelIcon());
		goButton.addActionListener(this);
		clearButton.addActionListener(this);
		closeButton.addActionListener(this);
		JPanel panelBottom = new JPanel(new FlowLayout(1, 10, 5));
		panelBottom.add(goButton);
		panelBottom.add(clearButton);
		panelBottom.add(closeButton);

		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(panelBottom, BorderLayout.SOUTH);

		// the list follows the history each time the window comes forward
		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				reload();
			}
		});
		reload();
		pack();
		setLocationRelativeTo(biblePanel != null ? biblePanel : owner);
	}

	/**
	 * Fills the list from the history; without a history the list stays empty.
	 */
	public final void reload() {
		// The selection is saved before clearing and put back by row number, not by verse, when
		// the new list still has that many rows.
		int selected = list.getSelectedIndex();
		listModel.clear();
		// getVerses returns the result of clone(), taken while holding the history's lock.
		shownVerses = history == null ? new MyVector() : history.getVerses();
		for (int i = 0; i < shownVerses.size(); i++) {
			VerseParam vp = (VerseParam)shownVerses.get(i);
			String s = vp.toDisplayString();
			// A note, when set, is shown in parentheses after the reference; the same field is
			// what goToSelected passes to setVerseIfChanged.
			if (!MyUtil.isEmpty(vp.note)) {
				s = s + "  (" + vp.note + ")";
			}
			listModel.addElement(s);
		}
		if (selected >= 0 && selected < listModel.size()) {
			list.setSelectedIndex(selected);
		}
		// Go to needs a Bible panel and Clear needs a history; both also need at least one row,
		// which keeps actionPerformed from calling clear when there is no history.
		goButton.setEnabled(biblePanel != null && listModel.size() != 0);
		clearButton.setEnabled(history != null && listModel.size() != 0);
	}

	private void goToSelected() {
		int i = list.getSelectedIndex();
		// An empty selection (-1), a row beyond the snapshot or a missing Bible panel end here
		// without any message.
		if (i < 0 || i >= shownVerses.size() || biblePanel == null) {
			return;
		}
		VerseParam vp = (VerseParam)shownVerses.get(i);
		try {
			// Both calls run inside one try, so a failure in either is shown over this window
			// through showException instead of leaving the event handler.
			biblePanel.panelUtil.setVerseIfChanged(0, vp.note, null, null, null);
			biblePanel.showVerse(vp.book, vp.chapter, vp.verse, null);
		} catch (Throwable t) {
			MyUtil.showException(t, this);
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == goButton) {
			goToSelected();
		} else if (e.getSource() == clearButton) {
			// Empties both the verse list and the parameter list of the shared history, not only
			// the rows shown here; reload then disables Go to and Clear.
			history.clear();
			reload();
		} else if (e.getSource() == closeButton) {
			// Only hides the window; it keeps its state and can be shown again.
			setVisible(false);
		}
	}
}
