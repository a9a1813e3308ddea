/*
 * Lets the user pick a Bible book, chapter and verse from four linked lists. On OK or a double
 * click it stores the choice in the public book, chapter and verse fields and, while enabled is
 * true, asks the bible panel to show that verse. The database's books are split into an Old
 * Testament list (books up to 39) and a New Testament list (40 to 66). Picking a book refills the
 * chapter list and picking a chapter refills the verse list, each time selecting the first entry.
 * Every refill or preselection made in code detaches this dialog as selection listener first, so
 * only the user's picks cascade through valueChanged; the constructor can preselect the position
 * given in a VerseParam.
 */
package com.zalmelin.dialogs;

import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.util.MyUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;

public final class MyBibleVerseChooserDialog extends MyDialog implements ActionListener, ListSelectionListener
{
	private Container contentPane;

	private MyButton okButton;
	private MyButton cancelButton;
	private JList oldTestamentList;
	private JList newTestamentList;
	private JList chapterList;
	private JList verseList;
	private DefaultListModel oldTestamentModel;
	private DefaultListModel newTestamentModel;
	private DefaultListModel chapterModel;
	private DefaultListModel verseModel;
	private JScrollPane oldTestamentScroll;
	private JScrollPane newTestamentScroll;
	private JScrollPane chapterScroll;
	private JScrollPane verseScroll;
	private MyBiblePanel biblePanel;
	private MyBibleDb db;

	/**
	 * When false, applySelection still records the choice but does not ask the bible panel to show
	 * it.
	 */
	public boolean enabled;
	/**
	 * Holds the result of the last applySelection as a book number and a 1-based chapter and
	 * verse; all three stay -1 until OK or a double click applies a choice, and Cancel leaves them
	 * unchanged.
	 */
	public int book;
	public int chapter;
	public int verse;

	public MyBibleVerseChooserDialog(Component a_parent, MyBiblePanel p, VerseParam p2)
	{
		super(JOptionPane.getFrameForComponent(a_parent), "", true);

		enabled = true;
		book = -1;
		chapter = -1;
		verse = -1;

		biblePanel = p;
		db = p.getBibleDb();

		contentPane = getContentPane();

		oldTestamentModel = new DefaultListModel();
		oldTestamentList = new JList(oldTestamentModel);
		// Each list uses a font one size smaller than its default.
		oldTestamentList.setFont(MyUtil.deriveFont(oldTestamentList.getFont(), "", "", oldTestamentList.getFont().getSize() - 1));
		oldTestamentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		oldTestamentList.setVisibleRowCount(40);
		try
		{
			// The prototype value fixes the cell width to that of 15 letters whatever the content;
			// if the running library lacks this method, the error is only logged and the list
			// keeps its default width.
			oldTestamentList.setPrototypeCellValue(MyUtil.repeatString("A", 15));
		}
		catch (NoSuchMethodError e)
		{
			MyUtil.logError(e);
		}
		oldTestamentScroll = new JScrollPane(oldTestamentList);
		TitledBorder border = new TitledBorder(MyUtil.translate("Old Testament"));
		oldTestamentScroll.setBorder(BorderFactory.createCompoundBorder(border,
																												 oldTestamentScroll.getBorder()));

		newTestamentModel = new DefaultListModel();
		newTestamentList = new JList(newTestamentModel);
		newTestamentList.setFont(MyUtil.deriveFont(newTestamentList.getFont(), "", "", newTestamentList.getFont().getSize() - 1));
		newTestamentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		newTestamentList.setVisibleRowCount(40);
		try
		{
			newTestamentList.setPrototypeCellValue(MyUtil.repeatString("A", 15));
		}
		catch (NoSuchMethodError e)
		{
			MyUtil.logError(e);
		}
		newTestamentScroll = new JScrollPane(newTestamentList);
		border = new TitledBorder(MyUtil.translate("New Testament"));
		newTestamentScroll.setBorder(BorderFactory.createCompoundBorder(border,
																										newTestamentScroll.getBorder()));

		// The double-click listener goes on all four lists, so double clicking a book, chapter or
		// verse applies whatever is currently selected in each of them.
		oldTestamentList.addMouseListener(new MyBibleVerseChooserDialog$VerseListMouseListener(this));
		newTestamentList.addMouseListener(new MyBibleVerseChooserDialog$VerseListMouseListener(this));

		// Fills only the book lists; the chapter and verse lists stay empty until a book is
		// chosen.
		populateLists();

		chapterModel = new DefaultListModel();
		chapterList = new JList(chapterModel);
		chapterList.setFont(MyUtil.deriveFont(chapterList.getFont(), "", "", chapterList.getFont().getSize() - 1));
		chapterList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		chapterList.setVisibleRowCount(25);
		try
		{
			chapterList.setPrototypeCellValue(MyUtil.repeatString("A", 7));
		}
		catch (NoSuchMethodError e)
		{
			MyUtil.logError(e);
		}
		chapterScroll = new JScrollPane(chapterList);
		border = new TitledBorder(MyUtil.translate("Chapter"));
		chapterScroll.setBorder(BorderFactory.createCompoundBorder(border,
																											chapterScroll.getBorder()));
		chapterList.addMouseListener(new MyBibleVerseChooserDialog$VerseListMouseListener(this));

		verseModel = new DefaultListModel();
		verseList = new JList(verseModel);
		verseList.setFont(MyUtil.deriveFont(verseList.getFont(), "", "", verseList.getFont().getSize() - 1));
		verseList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		verseList.setVisibleRowCount(25);
		verseScroll = new JScrollPane(verseList);
		border = new TitledBorder(MyUtil.translate("Verse"));
		verseScroll.setBorder(BorderFactory.createCompoundBorder(border,
																										 verseScroll.getBorder()));
		try
		{
			verseList.setPrototypeCellValue(MyUtil.repeatString("A", 7));
		}
		catch (NoSuchMethodError e)
		{
			MyUtil.logError(e);
		}
		verseList.addMouseListener(new MyBibleVerseChooserDialog$VerseListMouseListener(this));

		// Selection listeners are added only after all four lists exist, because valueChanged
		// reaches into the chapter and verse lists.
		oldTestamentList.addListSelectionListener(this);
		newTestamentList.addListSelectionListener(this);
		chapterList.addListSelectionListener(this);
		verseList.addListSelectionListener(this);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 
																									 20, 5));

		okButton = new MyButton(MyUtil.translate("Ok"),
														 SpecUtil.getOkIcon());
		okButton.addActionListener(this);

		cancelButton = new MyButton(MyUtil.translate("Cancel"),
																 SpecUtil.getCancelIcon());
		cancelButton.addActionListener(this);

		// Puts OK before or after Cancel depending on MyUtil.isOkButtonFirst().
		if (MyUtil.isOkButtonFirst())
		{
			buttonPanel.add(okButton);
		}
		buttonPanel.add(cancelButton);
		if (!MyUtil.isOkButtonFirst())
		{
			buttonPanel.add(okButton);
		}
		// Both buttons get the wider of the two preferred widths and OK's height, so they show at
		// the same size.
		int maxWidth = okButton.getPreferredSize().width;
		if (maxWidth < cancelButton.getPreferredSize().width)
		{
			maxWidth = cancelButton.getPreferredSize().width;
		}
		Dimension d = new Dimension(maxWidth, 
																okButton.getPreferredSize().height);
		okButton.setPreferredSize(d);
		okButton.setMaximumSize(d);
		okButton.setMinimumSize(d);
		cancelButton.setPreferredSize(d);
		cancelButton.setMaximumSize(d);
		cancelButton.setMinimumSize(d);

		// The two testament lists sit side by side in one grid row under a Book border, and both
		// stretch evenly.
		JPanel p3 = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		MyUtil.setDefaultConstraints(c);

		c.anchor = GridBagConstraints.EAST;
		c.gridy = 0;
		c.gridx = 0;
		c.insets = new Insets(5, 5, 5, 5);
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.BOTH;
		p3.add(oldTestamentScroll, c);
		c.fill = GridBagConstraints.NONE;

		c.gridy = 0;
		c.gridx = 1;
		c.insets = new Insets(5, 5, 5, 5);
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.BOTH;
		p3.add(newTestamentScroll, c);
		c.fill = GridBagConstraints.NONE;
		border = new TitledBorder(MyUtil.translate("Book"));
		p3.setBorder(BorderFactory.createCompoundBorder(border, 
																										p3.getBorder()));

		JPanel p4 = new JPanel(new GridBagLayout());
		MyUtil.setDefaultConstraints(c);
		c.anchor = GridBagConstraints.EAST;
		c.gridy = 0;
		c.gridx = 0;
		c.insets = new Insets(5, 5, 5, 5);
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.BOTH;
		p4.add(p3, c);
		c.fill = GridBagConstraints.NONE;

		c.gridy = 0;
		// Columns 11 and 12 only need to follow column 0, since empty columns in between take no
		// width; the chapter and verse lists therefore sit to the right of the book panel.
		c.gridx = 11;
		c.insets = new Insets(5, 5, 5, 5);
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.BOTH;
		p4.add(chapterScroll, c);
		c.fill = GridBagConstraints.NONE;

		c.gridy = 0;
		c.gridx = 12;
		c.insets = new Insets(5, 5, 5, 5);
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.BOTH;
		p4.add(verseScroll, c);
		c.fill = GridBagConstraints.NONE;

		// The button row spans all columns beneath the lists and does not grow vertically.
		c.gridy = 15;
		c.gridx = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(10, 10, 10, 10);
		c.weighty = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		p4.add(buttonPanel, c);

		// Restore defaults
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;

		p4.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
																										p4.getBorder()));
		p4.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
																										p4.getBorder()));
		contentPane.add(BorderLayout.CENTER, p4);
		
		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);
		validate();

		// Set title.
		setTitle(MyUtil.translate("Verse chooser"));
		pack();
		MyUtil.fitWindow(this);

		// Preselects the position in p2, where a field of 0 means not given. Listeners are
		// detached around each selection made here, so valueChanged does not refill or reset lists
		// that this block sets up.
		if (p2 != null)
		{
			if (p2.book != 0)
			{
				int firstBook = db.getFirstBook();
				if (p2.book <= 39)
				{
					// Maps the book number to a list row: book 5 with the database starting at
					// book 1 gives row 4. A negative index means the book comes before the
					// database's first book, so nothing is selected.
					int index = p2.book - Math.max(1, firstBook);
					oldTestamentList.removeListSelectionListener(this);
					if (index >= 0)
					{
						oldTestamentList.setSelectedIndex(index);
					}
					oldTestamentList.addListSelectionListener(this);

					if (index >= 0)
					{
						oldTestamentList.ensureIndexIsVisible(index);
					}

					// Chapter 1 is preselected without firing; a given p2.chapter overrides it
					// below.
					populateChapters(p2.book);
					chapterList.removeListSelectionListener(this);
					chapterList.setSelectedIndex(0);
					chapterList.addListSelectionListener(this);

					// Clears the other testament list so getSelectedBook cannot pick up a stale
					// selection there.
					newTestamentList.removeListSelectionListener(this);
					newTestamentList.clearSelection();
					newTestamentList.addListSelectionListener(this);
				}
				else
				{
					// New Testament rows start at book 40, or at the database's first book if that
					// is later; with first book 1, book 43 is row 3.
					int the_first_book = Math.max(40, firstBook);
					newTestamentList.removeListSelectionListener(this);
					// As in the Old Testament branch, a book before the db's first gets no selection.
					if (p2.book >= the_first_book)
					{
						newTestamentList.setSelectedIndex(p2.book - the_first_book);
					}
					newTestamentList.addListSelectionListener(this);

					newTestamentList.ensureIndexIsVisible(p2.book - the_first_book);

					populateChapters(p2.book);
					chapterList.removeListSelectionListener(this);
					chapterList.setSelectedIndex(0);
					chapterList.addListSelectionListener(this);

					oldTestamentList.removeListSelectionListener(this);
					oldTestamentList.clearSelection();
					oldTestamentList.addListSelectionListener(this);
				}
				// Without a chapter the verses of the default chapter are listed here; a given
				// chapter lists its own below.
				if (p2.chapter == 0)
				{
					populateVerses(p2.book, chapterList.getSelectedIndex() + 1);
					// The verse list's listener stays attached here, which does no harm because
					// valueChanged does nothing for verse list events.
					verseList.setSelectedIndex(0);
				}
			}
			if (p2.chapter != 0)
			{
				// Chapter numbers are 1-based, so chapter 3 is row 2.
				int index = p2.chapter - 1;
				chapterList.removeListSelectionListener(this);
				if (index >= 0)
				{
					chapterList.setSelectedIndex(index);
				}
				chapterList.addListSelectionListener(this);

				if (index >= 0)
				{
					chapterList.ensureIndexIsVisible(index);
				}

				// The book is read back from the lists rather than taken from p2, so it is
				// whichever testament row is selected at this point.
				populateVerses(getSelectedBook(), p2.chapter);
				verseList.removeListSelectionListener(this);
				verseList.setSelectedIndex(0);
				verseList.addListSelectionListener(this);
			}
			// Verse numbers are 1-based like chapters, so verse 1 is row 0.
			if (p2.verse != 0)
			{
				verseList.removeListSelectionListener(this);
				int index = p2.verse - 1;
				if (index >= 0)
				{
					verseList.setSelectedIndex(index);
				}
				verseList.addListSelectionListener(this);
				verseList.ensureIndexIsVisible(p2.verse - 1);
			}
		}
	}

	/**
	 * Centres the dialog over the application's main frame before showing it.
	 */
	public final void installWindowListener()
	{
		setLocationRelativeTo(AppUtil.mainFrame);
		setVisible(true);
	}

	/**
	 * Each list holds only the database's books inside its testament, clamped to 1..39 and 40..66.
	 * A database covering books 40 to 66, for example, leaves the Old Testament list empty. Rows
	 * follow book order, which getOldTestamentBook and getNewTestamentBook rely on.
	 */
	private void populateLists()
	{
		int firstBook = db.getFirstBook();
		int lastBook = db.getLastBook();

		for (int x = Math.max(1, firstBook); x <= Math.min(39, lastBook); x++)
		{
			oldTestamentModel.addElement(MyBookUtil.getBookName(x));
		}

		for (int x = Math.max(40, firstBook); x <= Math.min(66, lastBook); x++)
		{
			newTestamentModel.addElement(MyBookUtil.getBookName(x));
		}
	}

	/**
	 * Reverses populateLists' mapping by adding the list's first book to the row, or returns -1
	 * when nothing is selected; row 0 with first book 1 gives book 1.
	 */
	private int getOldTestamentBook() 
	{
		int firstBook = db.getFirstBook();
		int book = oldTestamentList.getSelectedIndex();
		if (book != -1)
		{
			book += Math.max(1, firstBook);
		}
		return book;
	}

	/**
	 * Same as for the Old Testament, but the base is 40, or the first book if later; row 2 with
	 * first book 1 gives book 42.
	 */
	private int getNewTestamentBook() 
	{
		int firstBook = db.getFirstBook();
		int book = newTestamentList.getSelectedIndex();
		if (book != -1)
		{
			book += Math.max(40, firstBook);
		}
		return book;
	}

	/**
	 * At most one testament list holds a selection, because valueChanged and the constructor clear
	 * the other one; returns -1 when neither does.
	 */
	private int getSelectedBook()
	{
		int book = getOldTestamentBook();
		if (book == -1)
		{
			book = getNewTestamentBook();
		}

		return book;
	}

	/**
	 * Detaches the listener while emptying and refilling, so clearing the model does not fire
	 * valueChanged against an empty list. The rows hold chapter numbers 1 to the count.
	 */
	private void populateChapters(int a_book)
	{
		chapterList.removeListSelectionListener(this);
		chapterModel.removeAllElements();
		int num = db.getChapterCount(a_book);
		for (int x = 1; x <= num; x++)
		{
			chapterModel.addElement(new Integer(x));
		}
		chapterList.addListSelectionListener(this);
	}

	/**
	 * Same pattern for the verses of the given book and chapter; a count of 0 leaves the list
	 * empty.
	 */
	private void populateVerses(int a_book, int a_chapter)
	{
		verseList.removeListSelectionListener(this);
		verseModel.removeAllElements();
		int num = db.getVerseCount(a_book, a_chapter);
		for (int x = 1; x <= num; x++)
		{
			verseModel.addElement(new Integer(x));
		}
		verseList.addListSelectionListener(this);
	}

	public final void valueChanged(ListSelectionEvent a_event) 
	{
		// Skips the intermediate events fired while a selection is still being dragged.
		if (!a_event.getValueIsAdjusting())
		{
			if (a_event.getSource() == oldTestamentList)
			{
				int book = getOldTestamentBook();
				if (book != -1)
				{
					populateChapters(book);
					// Selecting the first chapter with the listener attached fires valueChanged
					// again, which fills the verses of chapter 1 and selects verse 1.
					chapterList.setSelectedIndex(0);
					// Clearing the other list fires its own event, but the getter for that list
					// returns -1, so nothing changes.
					newTestamentList.clearSelection();
				}
			}
			if (a_event.getSource() == newTestamentList)
			{
				int book = getNewTestamentBook();
				if (book != -1)
				{
					populateChapters(book);
					chapterList.setSelectedIndex(0);
					oldTestamentList.clearSelection();
				}
			}
			if (a_event.getSource() == chapterList)
			{
				// Converts the row to a chapter number; with no chapter selected this gives 0.
				int chapter = chapterList.getSelectedIndex() + 1;
				populateVerses(getSelectedBook(), chapter);
				verseList.setSelectedIndex(0);
			}
			if (a_event.getSource() == verseList)
			{
			}
		}
	}

	/**
	 * Reads the current picks into book, chapter and verse. An empty selection gives -1 for the
	 * book and 0 for the chapter or verse; row 4 of the verse list, for example, gives verse 5.
	 */
	public final void applySelection() throws BadLocationException 
	{
		book = getSelectedBook();
		chapter = chapterList.getSelectedIndex() + 1;
		verse = verseList.getSelectedIndex() + 1;

		if (enabled)
		{
			biblePanel.showVerse(book, chapter, verse, null);
		}
	}

	public final void actionPerformed(ActionEvent a_event)
	{
		try 
		{
			if (a_event.getSource() == okButton)
			{
				// OK stores the choice before hiding, while Cancel only hides and keeps the fields
				// as they were; errors from showVerse are shown to the user.
				applySelection();
				setVisible(false);
				return;
			}
			if (a_event.getSource() == cancelButton)
			{
				setVisible(false);
				return;
			}
		}
		catch (Throwable t)
		{
			MyUtil.showException(t);
		}
	}
}
