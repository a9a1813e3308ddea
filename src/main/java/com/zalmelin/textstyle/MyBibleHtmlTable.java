package com.zalmelin.textstyle;

import javax.swing.text.BadLocationException;

import com.zalmelin.bible.MyBiblePanelUtil;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.search.MySearchDataStore;
import com.zalmelin.search.MySearching;
import com.zalmelin.util.MyDocument;
import com.zalmelin.util.MyUtil;

/**
 * Lays out one to four Bibles side by side: rows of verses as an HTML table (layoutType 2 with a
 * header row of Bible names, 1 without) or one Bible after the other (0). It also gives the HTML
 * of single verses for copying.
 */
public class MyBibleHtmlTable {

	public static class Options {
		public boolean showTitles = true;
		public boolean showNumbers = true;
		public boolean showNotes = true;
	}

	public MyBibleTextFormat firstRenderer;
	public MyBibleTextFormat secondRenderer;
	public MyBibleTextFormat thirdRenderer;
	public MyBibleTextFormat fourthRenderer;

	public MyBibleDb firstDb;
	public MyBibleDb secondDb;
	public MyBibleDb thirdDb;
	public MyBibleDb fourthDb;

	public int layoutType = 2;
	public int border = 0;
	/**
	 * Width of one column in percent.
	 */
	public int columnWidth = 100;
	/**
	 * How getHtml writes the reference: 0 none, 1 after the text, 2 before it.
	 */
	public int copyMode = 0;
	public Options options = new Options();

	private MyBiblePanelUtil panelUtil;
	private MySearching searching;
	private int selectedBook = -1;
	private int selectedChapter = -1;
	private int selectedVerse = -1;

	public MyBibleHtmlTable() {
	}

	public void init(MyBiblePanelUtil panelUtil, MySearching searching) {
		this.panelUtil = panelUtil;
		this.searching = searching;
		// The panel's verse is the selected one until setSelectedVerse says otherwise.
		if (panelUtil != null && panelUtil.currentVerse != null) {
			setSelectedVerse(panelUtil.currentVerse.book, panelUtil.currentVerse.chapter, panelUtil.currentVerse.verse);
		}
	}

	public void setSource(MyBiblePanelUtil panelUtil, MySearching searching) {
		init(panelUtil, searching);
	}

	/**
	 * The Bibles by name; a null or unknown name leaves that column out.
	 */
	public void setBibles(String first, String second, String third, String fourth) {
		firstDb = open(first);
		secondDb = open(second);
		thirdDb = open(third);
		fourthDb = open(fourth);
		firstRenderer = renderer(firstDb);
		secondRenderer = renderer(secondDb);
		thirdRenderer = renderer(thirdDb);
		fourthRenderer = renderer(fourthDb);
		int count = getBibleCount();
		columnWidth = count == 0 ? 100 : 100 / count;
	}

	public void setModules(String first, String second, String third, String fourth) {
		setBibles(first, second, third, fourth);
	}

	private static MyBibleDb open(String name) {
		if (MyUtil.isEmpty(name)) {
			return null;
		}
		return MyDbUtil.getBibleDb(name);
	}

	private MyBibleTextFormat renderer(MyBibleDb db) {
		if (db == null) {
			return null;
		}
		MyBibleTextFormat r = new MyBibleTextFormat(null, db, searching, 0);
		// the display options of the panel
		if (panelUtil != null) {
			r.addTitles = panelUtil.showTitles;
			r.addNotes = panelUtil.showFootnotes;
			r.paragraphMode = !panelUtil.verseOnNewLine;
			r.showStrong = panelUtil.showStrongNumbers;
			r.showMorph = panelUtil.showMorph;
			r.redLetters = panelUtil.redLetters;
			r.cantillations = panelUtil.hebrewCantillations;
			r.hebrewTranslit = panelUtil.hebrewTranslit;
			r.greekTranslit = panelUtil.greekTranslit;
			r.greekTranslitWords = panelUtil.greekTranslitWords;
		}
		return r;
	}

	public int getBibleCount() {
		int count = 0;
		if (firstDb != null) count++;
		if (secondDb != null) count++;
		if (thirdDb != null) count++;
		if (fourthDb != null) count++;
		return count;
	}

	public void setSelectedVerse(int book, int chapter, int verse) {
		selectedBook = book;
		selectedChapter = chapter;
		selectedVerse = verse;
	}

	private boolean isSelected(int book, int chapter, int verse) {
		return book == selectedBook && chapter == selectedChapter && verse == selectedVerse;
	}

	/**
	 * The verses of a chapter of the first Bible, one row each (the row id is the first Bible's
	 * row).
	 */
	public MySearchDataStore loadChapter(int book, int chapter, int verse) {
		MySearchDataStore store = new MySearchDataStore();
		if (firstDb == null) {
			return store;
		}
		int count = firstDb.getVerseCount(book, chapter);
		for (int v = 1; v <= count; v++) {
			int row = firstDb.getVerseIndex(book, chapter, v);
			if (row != -1) {
				store.addRowWithoutTag(firstDb.getName(), Integer.valueOf(row), null, Integer.valueOf(book),
						Integer.valueOf(chapter), Integer.valueOf(v));
			}
		}
		return store;
	}

	private String verseHtml(MyBibleTextFormat renderer, MyBibleDb db, int row, boolean selected, boolean inTable) {
		if (renderer == null || db == null || row == -1) {
			return "";
		}
		renderer.output = new StringBuilder();
		renderer.formatVerse(inTable, db, row, selected);
		renderer.finish();
		return renderer.output.toString();
	}

	private static int rowOf(MyBibleDb db, int book, int chapter, int verse) {
		return db == null ? -1 : db.getVerseIndex(book, chapter, verse);
	}

	/**
	 * One verse of every Bible: a table row (layoutType 1 and 2) or the verses one below the other
	 * (0), separated by a rule unless lastWord. rowId is the first Bible's row, -1 to look it up.
	 */
	public String renderRow(boolean singleTab, int rowId, int book, int chapter, int verse, boolean selected,
			boolean lastWord) {
		selected = selected || isSelected(book, chapter, verse);
		MyBibleTextFormat[] renderers = { firstRenderer, secondRenderer, thirdRenderer, fourthRenderer };
		MyBibleDb[] dbs = { firstDb, secondDb, thirdDb, fourthDb };
		StringBuilder sb = new StringBuilder();
		boolean table = layoutType == 1 || layoutType == 2;
		if (table) {
			sb.append("<tr>");
		}
		for (int i = 0; i < dbs.length; i++) {
			if (dbs[i] == null) {
				continue;
			}
			int row = (i == 0 && rowId != -1) ? rowId : rowOf(dbs[i], book, chapter, verse);
			if (table) {
				sb.append("<td width=" + columnWidth + "% valign=\"top\">");
				sb.append(verseHtml(renderers[i], dbs[i], row, selected, true));
				sb.append("</td>");
			} else if (row != -1) {
				sb.append("<p>");
				if (getBibleCount() > 1) {
					sb.append("<b>" + MyUtil.escapeHtml(dbs[i].getName()) + "</b> ");
				}
				sb.append(verseHtml(renderers[i], dbs[i], row, selected, true));
				sb.append("</p>");
			}
		}
		if (table) {
			sb.append("</tr>\n");
		} else if (!lastWord && getBibleCount() > 1) {
			sb.append("<hr>");
		}
		return sb.toString();
	}

	/**
	 * The note that more rows follow than were shown. With singleTab it goes into doc and "" is
	 * returned; otherwise it is returned as HTML and closes the open table first.
	 */
	public String renderContinuation(boolean singleTab, MyDocument doc, int rowCount, int rowLimit, int startRow) {
		int last = Math.min(rowCount, startRow + rowLimit);
		String text = "... (" + (startRow + 1) + "-" + last + " / " + rowCount + ")";
		if (singleTab && doc != null) {
			try {
				doc.startParagraph(firstRenderer != null ? firstRenderer.baseAttributes : null);
				doc.insertString(doc.getLength(), text, firstRenderer != null ? firstRenderer.refAttributes : null);
			} catch (BadLocationException ex) {
				MyUtil.logError(ex);
			}
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (layoutType == 1 || layoutType == 2) {
			sb.append("</table>");
		}
		sb.append("<p>" + MyUtil.escapeHtml(text) + "</p>");
		return sb.toString();
	}

	/**
	 * One verse of every Bible as HTML for the clipboard, with the reference as copyMode says and
	 * the Bible names, numbers and notes as options say.
	 */
	public String getHtml(boolean singleTab, int rowId, int book, int chapter, int verse, boolean selected,
			boolean lastWord) {
		MyBibleTextFormat[] renderers = { firstRenderer, secondRenderer, thirdRenderer, fourthRenderer };
		MyBibleDb[] dbs = { firstDb, secondDb, thirdDb, fourthDb };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < dbs.length; i++) {
			if (dbs[i] == null) {
				continue;
			}
			int row = (i == 0 && rowId != -1) ? rowId : rowOf(dbs[i], book, chapter, verse);
			if (row == -1) {
				continue;
			}
			MyBibleTextFormat r = renderers[i];
			boolean oldNumbers = r.showNumbers, oldNotes = r.addNotes, oldTitle = r.showTitle;
			r.showNumbers = options.showNumbers;
			r.addNotes = options.showNotes;
			r.showTitle = false;
			String reference = MyBookUtil.formatReference(book, chapter, verse);
			if (options.showTitles) {
				reference += " (" + dbs[i].getName() + ")";
			}
			sb.append("<p>");
			if (copyMode == 2) {
				sb.append("<b>" + MyUtil.escapeHtml(reference) + "</b> ");
			}
			sb.append(verseHtml(r, dbs[i], row, selected, true));
			r.showNumbers = oldNumbers;
			r.addNotes = oldNotes;
			r.showTitle = oldTitle;
			if (copyMode == 1) {
				sb.append(" <b>" + MyUtil.escapeHtml(reference) + "</b>");
			}
			sb.append("</p>");
			if (!lastWord) {
				sb.append("\n");
			}
		}
		return sb.toString();
	}
}
