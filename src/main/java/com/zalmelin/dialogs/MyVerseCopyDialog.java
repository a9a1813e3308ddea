package com.zalmelin.dialogs;

import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.search.MySearchDataStore;
import com.zalmelin.search.MySearching;
import com.zalmelin.textstyle.MyBibleHtmlTable;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyCheckBox;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.util.MyClipboardCopy;
import com.zalmelin.util.MyClipboardCopy$Contents;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Copies verses of a Bible panel to the clipboard as text and HTML: one verse (or its range), the
 * verses from one verse to another, or every row of a search result store. The options (verse
 * numbers, titles, notes, all Bibles of the panel) are kept in the settings. As with copying a
 * selection, nothing reaches the clipboard unless AppUtil.isCopyAllowed agrees.
 */
public class MyVerseCopyDialog extends MyDialog implements ActionListener {

	private MyBiblePanel biblePanel;
	private MySearching searching;
	/** The verses to copy, in order. */
	private MyVector verses = new MyVector();
	/** With copyNow the verses are copied when shown, without asking for options. */
	private boolean copyNow;

	private MyCheckBox numbersBox;
	private MyCheckBox titlesBox;
	private MyCheckBox notesBox;
	private MyCheckBox allBiblesBox;
	private MyButton okButton;
	private MyButton cancelButton;

	/**
	 * One verse (a range in it is expanded), or, with a store, every row of the store.
	 */
	public MyVerseCopyDialog(MyBiblePanel biblePanel, VerseParam verse, MySearchDataStore store, MySearching searching, boolean copyNow) {
		this(biblePanel, verse, null, store, searching, copyNow);
	}

	/**
	 * Every row of a search result store.
	 */
	public MyVerseCopyDialog(MyBiblePanel biblePanel, MySearchDataStore store, MySearching searching, boolean copyNow) {
		this(biblePanel, null, null, store, searching, copyNow);
	}

	/**
	 * The verses from one verse to another of the panel's first Bible; with a store, its rows.
	 */
	public MyVerseCopyDialog(MyBiblePanel biblePanel, VerseParam from, VerseParam to, MySearchDataStore store, MySearching searching, boolean copyNow) {
		super(JOptionPane.getFrameForComponent(biblePanel), MyUtil.translate("Copy verses"), true);
		this.biblePanel = biblePanel;
		this.searching = searching;
		this.copyNow = copyNow;

		MyBibleDb db = biblePanel.panelUtil.getFirstDb();
		if (store != null) {
			for (int i = 0; i < store.getRowCount(); i++) {
				verses.add(new VerseParam(
						store.getIntegerAt(i, MySearchDataStore.bookColumn),
						store.getIntegerAt(i, MySearchDataStore.chapterColumn),
						store.getIntegerAt(i, MySearchDataStore.verseColumn), null));
			}
		} else if (from != null) {
			VerseParam last = to;
			if (last == null && (from.hasEndChapter() || from.hasEndVerse())) {
				last = new VerseParam(from.book,
						from.hasEndChapter() ? from.endChapter : from.chapter,
						from.hasEndVerse() ? from.endVerse : from.verse, null);
			}
			addRange(db, from, last);
		}

		JPanel panelTop = new JPanel(new GridLayout(0, 1, 0, 4));
		panelTop.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
		panelTop.add(new JLabel(getRangeText()));
		numbersBox = new MyCheckBox(MyUtil.translate("Verse numbers"));
		titlesBox = new MyCheckBox(MyUtil.translate("Titles"));
		notesBox = new MyCheckBox(MyUtil.translate("Footnotes"));
		allBiblesBox = new MyCheckBox(MyUtil.translate("All Bibles of the tab"));
		numbersBox.setSelected(isOptionOn("VERSECOPY_NUMBERS", true));
		titlesBox.setSelected(isOptionOn("VERSECOPY_TITLES", false));
		notesBox.setSelected(isOptionOn("VERSECOPY_NOTES", false));
		allBiblesBox.setSelected(isOptionOn("VERSECOPY_ALLBIBLES", false));
		allBiblesBox.setEnabled(biblePanel.panelUtil.getOpenDbs().size() > 1);
		panelTop.add(numbersBox);
		panelTop.add(titlesBox);
		panelTop.add(notesBox);
		panelTop.add(allBiblesBox);

		okButton = new MyButton(MyUtil.translate("Copy"), SpecUtil.getCopyIcon());
		cancelButton = new MyButton(MyUtil.translate("Cancel"), SpecUtil.getCancelIcon());
		okButton.setEnabled(verses.size() != 0);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		JPanel panelBottom = new JPanel(new FlowLayout(1, 20, 5));
		if (MyUtil.isOkButtonFirst()) {
			panelBottom.add(okButton);
		}
		panelBottom.add(cancelButton);
		if (!MyUtil.isOkButtonFirst()) {
			panelBottom.add(okButton);
		}

		getContentPane().add(panelTop, BorderLayout.CENTER);
		getContentPane().add(panelBottom, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		pack();
	}

	/**
	 * Adds the rows of db from the first verse to the last (or the first alone).
	 */
	private void addRange(MyBibleDb db, VerseParam from, VerseParam to) {
		if (db == null || to == null) {
			verses.add(new VerseParam(from.book, from.chapter, from.verse, null));
			return;
		}
		if (to.compareKey(from) < 0) {
			VerseParam h = from;
			from = to;
			to = h;
		}
		int row1 = db.getRowIndex(from.book, from.chapter, from.verse);
		int row2 = db.getRowIndex(to.book, to.chapter, to.verse);
		if (row1 == -1 || row2 == -1) {
			verses.add(new VerseParam(from.book, from.chapter, from.verse, null));
			return;
		}
		for (int row = row1; row <= row2; row++) {
			VerseParam vp = db.getVerseParam(row);
			verses.add(new VerseParam(vp.book, vp.chapter, vp.verse, null));
		}
	}

	private String getRangeText() {
		if (verses.size() == 0) {
			return MyUtil.translate("No verses");
		}
		VerseParam first = (VerseParam)verses.get(0);
		String s = MyBookUtil.formatReference(first.book, first.chapter, first.verse);
		if (verses.size() > 1) {
			VerseParam last = (VerseParam)verses.get(verses.size() - 1);
			s = s + " - " + MyBookUtil.formatReference(last.book, last.chapter, last.verse)
				+ "  (" + verses.size() + ")";
		}
		return s;
	}

	private static boolean isOptionOn(String key, boolean defaultValue) {
		String s = AppUtil.settings.getProperty(key);
		if (MyUtil.isEmpty(s)) {
			return defaultValue;
		}
		return "YES".equalsIgnoreCase(s) || "TRUE".equalsIgnoreCase(s);
	}

	private static void setOption(String key, boolean on) {
		AppUtil.settings.setProperty(key, on ? "YES" : "NO");
	}

	/**
	 * Shows the modal dialog over the main window (or copies at once with copyNow).
	 */
	public final void installWindowListener() {
		if (copyNow) {
			copyVerses();
			return;
		}
		setLocationRelativeTo(AppUtil.mainFrame);
		setVisible(true);
	}

	public final void showDialog() {
		installWindowListener();
	}

	/**
	 * Renders every verse through the panel's HTML table in copy mode and puts the result on the
	 * clipboard.
	 */
	private void copyVerses() {
		try {
			MyBibleDb db = biblePanel.panelUtil.getFirstDb();
			if (db == null || verses.size() == 0) {
				return;
			}
			MyBibleHtmlTable tt = new MyBibleHtmlTable();
			tt.setSource(biblePanel.panelUtil, searching);
			if (allBiblesBox.isSelected()) {
				tt.setModules(biblePanel.panelUtil.getFirstBibleName(), biblePanel.panelUtil.getSecondBibleName(),
						biblePanel.panelUtil.getThirdBibleName(), biblePanel.panelUtil.getFourthBibleName());
			} else {
				tt.setModules(db.getName(), null, null, null);
			}
			tt.copyMode = 2;
			tt.options.showTitles = titlesBox.isSelected();
			tt.options.showNumbers = numbersBox.isSelected();
			tt.options.showNotes = notesBox.isSelected();
			StringBuilder res = new StringBuilder();
			for (int i = 0; i < verses.size(); i++) {
				VerseParam vp = (VerseParam)verses.get(i);
				res.append(tt.getHtml(false, -1, vp.book, vp.chapter, vp.verse, false, true));
			}
			String resultStr = res.toString();
			String clipboardText = MyUtil.toClipboardText(resultStr);
			String clipboardHtml = MyUtil.toClipboardHtml(resultStr);
			if (AppUtil.isCopyAllowed(clipboardText, true, db)) {
				MyClipboardCopy.setContents(new MyClipboardCopy$Contents(clipboardText, clipboardHtml, null));
			}
		} catch (Throwable t) {
			MyUtil.showException(t, this);
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			setOption("VERSECOPY_NUMBERS", numbersBox.isSelected());
			setOption("VERSECOPY_TITLES", titlesBox.isSelected());
			setOption("VERSECOPY_NOTES", notesBox.isSelected());
			setOption("VERSECOPY_ALLBIBLES", allBiblesBox.isSelected());
			copyVerses();
			setVisible(false);
		} else if (e.getSource() == cancelButton) {
			setVisible(false);
		}
	}
}
