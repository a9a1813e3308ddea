/*
 * A styled text pane that shows either Bible text (bibleMode) or dictionary text; dictMode makes
 * it use the second dictionary panel instead of the main one. It reads custom attributes on
 * character elements (VERSENAME, BIBLE, BIBLEREF, STRONG, WORDSTARTPOS, DICTSTART) to find verses,
 * words and the start of dictionary content. setContentsFromModule indexes verse markers into
 * versePositions and mainVerses, which getVerseAt, getVerseStart, getBibleAt and highlightStrong
 * then read. It also fills context menus, builds tooltips, copies ranges to the clipboard and
 * turns an edited dictionary item back into HTML to save it. The constructor does not set layout,
 * so it must be assigned before most methods run.
 */
package com.zalmelin.bible;

import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDb;
import com.zalmelin.db.MyDictDb;
import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.db.MyRefDb;
import com.zalmelin.dict.MyDictPanel;
import com.zalmelin.dict.MyDictPanelUtil;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.reg.MyRegUtil;
import com.zalmelin.search.MySearching;
import com.zalmelin.textstyle.MyBibleDictTextFormatParent;
import com.zalmelin.textstyle.MyBibleHtmlTable;
import com.zalmelin.textstyle.MyDictTextFormat;
import com.zalmelin.textstyle.MyHtmlAttributeSetParser;
import com.zalmelin.uiutil.MyMenuItem;
import com.zalmelin.uiutil.MyTextPane;
import com.zalmelin.uiutil.MyToolTipManager2;
import com.zalmelin.util.MyClipboardCopy;
import com.zalmelin.util.MyClipboardCopy$Contents;
import com.zalmelin.util.MyDocument;
import com.zalmelin.util.MyHTMLParser;
import com.zalmelin.util.MyReturnInteger;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class MyBibleDictText extends MyTextPane {
	/**
	 * Not assigned in the constructor; nearly every method reads layout.panels, so it must be set
	 * before events reach the pane.
	 */
	public MyBibleDictLayout layout;
	public MyBibleDictTextUtil util;
	public boolean bibleMode;
	/**
	 * Makes getDictPanel return the second dictionary panel instead of the main one.
	 */
	boolean dictMode;
	private MyBibleDictText$MyKeyAdapter keyListener;
	public MyBibleDictText$TextMouseListener mouseListener;
	public boolean tooltipsEnabled = true;
	/**
	 * Verse markers of the module given to setContentsFromModule, in document order; null until
	 * that runs.
	 */
	protected MyVector mainVerses;
	/**
	 * Every indexed verse marker, in document order because indexVerses walks the element tree
	 * depth-first; the backward scans in getVerseAt and getBibleAt rely on this order.
	 */
	private MyVector versePositions;
	/**
	 * Elements highlighted by the last highlightStrong call; the next call resets their background
	 * before highlighting again.
	 */
	private MyVector highlighted;

	public MyBibleDictText (MyDocument doc,
			boolean bibleMode,
			boolean dictMode) {
		super (doc);
		this.bibleMode = bibleMode;
		this.dictMode = dictMode;
		// util is created before the listeners, which call text.util on clicks.
		util = new MyBibleDictTextUtil(this);
		// Registration makes the shared tooltip manager ask getToolTipText for this pane.
		MyToolTipManager2.sharedInstance().registerComponent(this);
		mouseListener = new MyBibleDictText$TextMouseListener(this);
		addMouseListener(mouseListener);
		// One listener serves both interfaces because drag scrolling needs the press point saved
		// in mousePressed.
		addMouseMotionListener(mouseListener);
		keyListener = new MyBibleDictText$MyKeyAdapter(this);
		addKeyListener(keyListener);
	}

	/**
	 * Returns the edit dictionary panel in dictMode, otherwise the main dictionary panel. Returns
	 * null while layout.panels is null, so callers that read getDictPanel().panelUtil need the panels in place.
	 */
	public final MyDictPanel getDictPanel () {
		if (layout.panels == null) return null;
		return (dictMode ? layout.panels.secondDictPanel : layout.panels.dictPanel);
	}

	/**
	 * Returns null when tooltips are off and otherwise delegates to computeToolTipText; an
	 * exception is shown to the user and yields an empty string.
	 */
	@Override
	public String getToolTipText (MouseEvent e) {
		try {
			boolean hasTooltip = tooltipsEnabled;
			// Holding Shift, Ctrl or Alt inverts the tooltip setting
			if (layout != null && layout.loading) {
				// Bits 1, 2 and 8 are SHIFT_MASK, CTRL_MASK and ALT_MASK. computeToolTipText
				// checks them again, so while loading the two flips combine. With tooltipsEnabled
				// false and Shift held, this flips to true; inside, the value is set false and
				// flipped back to true, so the tooltip can show.
				int customCode = AppUtil.keyState.lastModifiers;
				if ((customCode & 1) != 0
					|| (customCode & 2) != 0
					|| (customCode & 8) != 0) {
					hasTooltip = !hasTooltip;
				}
			}
			if (!hasTooltip) return null;
			return computeToolTipText(e);
		} catch (Throwable t) {
			MyUtil.showException(t, layout.panels.component);
			return "";
		}
	}

	/**
	 * Decides whether the hovered text gets a tooltip, based on the user setting, held modifiers
	 * and registration state, then builds it from the text info at the mouse point.
	 */
	private String computeToolTipText (MouseEvent e) {
		boolean hasTooltip = true;
		// A visible popup menu turns tooltips off, though a held modifier below can turn them back
		// on.
		if (popupMenu != null && popupMenu.isVisible()) {
			hasTooltip = false;
		}

		// The setting comes from a different place in each state: the pane's own flag while
		// loading, the Bible panel's tooltip and bubbleFly switches in Bible mode, or the main
		// dictionary panel's switch.
		if (layout.loading) {
			if (!tooltipsEnabled) hasTooltip = false;
		} else if (bibleMode) {
			// the user setting is the panel's bubble help (hover help) switch
			if (!layout.panels.bible.panelUtil.tooltipsEnabled || !layout.panels.bible.panelUtil.bubbleFly) hasTooltip = false;
		} else {
			// Returns before the modifier check, so holding a key cannot force a tooltip when
			// there is no dictionary panel.
			if (layout.panels.dictPanel == null) return null;
			if (!layout.panels.dictPanel.panelUtil.tooltipsEnabled) hasTooltip = false;
		}
		int customCode = AppUtil.keyState.lastModifiers;
		if ((customCode & 1) != 0
				|| (customCode & 2) != 0
				|| (customCode & 8) != 0) {
			hasTooltip = !hasTooltip;
		}
		if (!hasTooltip) return null;

		Point p = new Point(e.getX(), e.getY());
		MyTextInfo textInfo = util.getTextInfo(p, false);
		textInfo.selected = true;
		boolean showTooltip = hasTooltip;
		// Content counts as restricted unless it is original text from a Bible with a non-empty
		// unlock code; restricted content gets no tooltip for unregistered users.
		boolean restricted = true;
		MyBibleDb bibleDb = textInfo.bibleDb;
		if (textInfo.isOriginalText() && bibleDb != null && !MyUtil.isEmpty(bibleDb.getUnlockCode())) {
			restricted = false;
		}
		if (restricted && !MyRegUtil.isRegistered()) showTooltip = false;
		// The following checks only switch showTooltip on. While tooltips are on, notes and
		// footnotes, references and links during loading, and registered licensed modules get a
		// tooltip even for unregistered users.
		if (textInfo.isNote() || textInfo.hasFootnote()) {
			showTooltip = true;
		}
		if (layout.loading && (textInfo.hasBibleRef() || textInfo.isLink())) {
			showTooltip = true;
		}
		if (textInfo.bibleDb != null && textInfo.bibleDb.isLicensed()
				&& MyRegUtil.registry.isRegistered(textInfo.bibleDb.getModuleId())) {
			showTooltip = true;
		}
		if (!showTooltip) return null;
		return MyBibleDictTextUtil.getToolTipText(textInfo, false);
	}

	public static MyVector getAttributeValues (AttributeSet as, String attName) {
		return MyBibleDictTextUtil.getAttributeValues(as, attName);
	}

	/**
	 * Gives the attributes of the leaf character element covering offset; the document must be a
	 * DefaultStyledDocument.
	 */
	public final AttributeSet getAttributesAt (int offset) {
		DefaultStyledDocument doc = (DefaultStyledDocument)getDocument();
		Element e = doc.getCharacterElement(offset);
		AttributeSet as = e.getAttributes();
		return as;
	}

	// Builds the HTML markup of the document, starting at the dictionary content
	public final String buildItemHtml () throws BadLocationException {
		// Walks the content from findStartOffset(-1) one character element at a time. It compares
		// each run's attributes with the previous run's so that only changed tags are written, and
		// wraps runs that share a parent element in paragraphs. For a non-implied paragraph whose
		// first run ab carries one tag T and whose second run c carries none, the output is <p>,
		// T's open tag, ab, T's close tag, c, </p>.
		DefaultStyledDocument doc = (DefaultStyledDocument)getDocument();
		int b = doc.getLength();
		int verseStart = findStartOffset(-1);

		StringBuilder result = new StringBuilder(b);

		// The starting previous attributes are this format's base set, so the first run's tags are
		// measured against it.
		MyDictTextFormat textFormat = new MyDictTextFormat(AppUtil.readerPanel.panels.dictPanel.panelUtil, null, null, 0);
		AttributeSet s1 = textFormat.baseAttributes;

		Element prevParent = null;
		boolean paragraphIsSet = false;
		boolean paragraphImplied = false;
		// b0 is true only on the first pass and suppresses close tags, since nothing has been
		// opened yet.
		boolean b0 = true;

		MyDictPanelUtil sampUtil = getDictPanel().panelUtil;
		MyDictDb dictDb = null;
		// Both parsers below take as0 as baseAttributes, so the previous and current runs are
		// compared against the same defaults.
		SimpleAttributeSet as0 = sampUtil.getDefaultAttributes(dictDb, true);

		// Runs one step past the last character. The pass with i == b has an empty attribute set
		// and a null parent, which closes the open tags and the last paragraph.
		for (int i = verseStart; i <= b; i++) {
			boolean implied = false;
			int endOffset;
			AttributeSet as;
			String text;
			Element parent;

			if (i == b) {
				endOffset = -1;
				as = new SimpleAttributeSet();
				text = "";
				parent = null;
			} else {
				Element e = doc.getCharacterElement(i);
				int startOffset = e.getStartOffset();
				endOffset = e.getEndOffset();
				as = e.getAttributes();

				text = doc.getText(startOffset, endOffset - startOffset);
				if (as != null) {
					if (as.isDefined(StyleConstants.NameAttribute)) {
						Object o = as.getAttribute(StyleConstants.NameAttribute);
						// Line-break elements become a newline, which is later written as <br>;
						// icons and images contribute no text.
						if (o != null && o == HTML.Tag.BR) {
							text = "\n";
						}
					}
					if (as.isDefined(StyleConstants.IconAttribute)) {
						text = "";
					}
					if (as.isDefined(HTML.Attribute.SRC)) {
						text = "";
					}
				}
				// A newline marked with the CR attribute is dropped rather than turned into <br>.
				if ("\n".equals(text) && as.isDefined("CR")) {
					text = "";
				}
				parent = e.getParentElement();
				// Runs whose parent is an implied paragraph get no <p> tag of their own unless
				// alignment is found below.
				if (parent instanceof AbstractDocument.AbstractElement) {
					AbstractDocument.AbstractElement a3 = (AbstractDocument.AbstractElement)parent;
					if (a3.isDefined(StyleConstants.NameAttribute)) {
						Object o = a3.getAttribute(StyleConstants.NameAttribute);
						if (o != null && o == HTML.Tag.IMPLIED) {
							implied = true;
						}
					}
				}
			}

			boolean closeParagraph = false;
			// A change of parent element marks a paragraph boundary: the old paragraph closes and,
			// unless this is the final pass, a new one opens.
			if (parent != prevParent && paragraphIsSet) {
				closeParagraph = true;
				paragraphIsSet = false;
			}

			boolean openParagraph = false;
			if (parent != prevParent && parent != null) {
				openParagraph = true;
				paragraphIsSet = true;
			}

			MyHtmlAttributeSetParser prev = new MyHtmlAttributeSetParser();
			prev.baseAttributes = as0;
			prev.parse(s1);

			MyHtmlAttributeSetParser current = new MyHtmlAttributeSetParser();
			current.baseAttributes = as0;
			current.parse(as);

			// close tags
			for (int m = prev.openTags.size() - 1; m >= 0; m--) {
				Object tag = prev.openTags.get(m);
				Object newTag = null;
				int im = current.openTags.indexOf(tag);
				if (im != -1) newTag = current.openTags.get(im);
				boolean closeTag = false;
				if (!tag.equals(newTag)) {
					closeTag = true;
				}
				if (closeParagraph || openParagraph) {
					closeTag = true;
				}
				if (closeTag && !b0) {
					result.append(prev.closeTags.get(m));
				}
			}

			if (closeParagraph) {
				// An implied paragraph opened no <p>, so it writes no closing tag either.
				if (!paragraphImplied) result.append("</p>\n");
				paragraphIsSet = false;
			}
			if (openParagraph) {
				String paragraphAttsStr = "";
				if (parent instanceof AbstractDocument.AbstractElement) {
					AbstractDocument.AbstractElement a3 = (AbstractDocument.AbstractElement)parent;
					if (a3.isDefined(StyleConstants.Alignment)) {
						Object o = a3.getAttribute(StyleConstants.Alignment);
						if (o instanceof Integer) {
							// 1 and 2 are StyleConstants.ALIGN_CENTER and ALIGN_RIGHT; left and
							// justified alignment add no attribute.
							int ai = ((Integer)o).intValue();
							if (ai == 1) {
								paragraphAttsStr = " align=\"center\"";
							} else if (ai == 2) {
								paragraphAttsStr = " align=\"right\"";
							}
						}
					} else if (a3.isDefined(HTML.Attribute.ALIGN)) {
						Object o = a3.getAttribute(HTML.Attribute.ALIGN);
						if (o instanceof String) {
							String s = (String)o;
							if ("center".equals(s)) {
								paragraphAttsStr = " align=\"center\"";
							} else if ("right".equals(s)) {
								paragraphAttsStr = " align=\"right\"";
							}
						}
					}
				}
				// An implied paragraph that carries alignment still gets an explicit <p>, so the
				// alignment is kept.
				if (implied && !MyUtil.isEmpty(paragraphAttsStr)) {
					implied = false;
				}
				if (!implied) {
					result.append("<p" + paragraphAttsStr + ">");
				}
				paragraphIsSet = true;
				paragraphImplied = implied;
			}

			// open tags
			if (as != null) {
				// After a paragraph boundary, each tag of the current run is opened again, since
				// all were closed above; otherwise only tags not already open are written.
				for (int m = 0; m < current.openTags.size(); m++) {
					Object newTag = current.openTags.get(m);
					Object oldTag = null;
					int im = prev.openTags.indexOf(newTag);
					if (im != -1) oldTag = prev.openTags.get(im);

					boolean openTag = true;
					if (newTag.equals(oldTag)) {
						openTag = false;
					}
					if (closeParagraph || openParagraph) {
						openTag = true;
					}
					if (openTag) {
						result.append(newTag);
					}
				}
			}

			// encoded first, so the line-break tags are not escaped
			String text2 = MyUtil.replaceAll(MyHTMLParser.encodeText(text), "\n", "<br>\n");
			result.append(text2);

			s1 = as;
			prevParent = parent;

			// Jumps to the last character of this element so the loop's increment lands on the
			// next element; the final pass has endOffset -1 and ends the loop.
			if (endOffset > 0) {
				i = endOffset - 1;
			}
			b0 = false;
		}

		// Empty paragraphs get a space as content in the returned markup.
		StringBuilder r3 = MyUtil.replaceAllInBuilder(result, "<p></p>", "<p> </p>");
		return r3.toString();
	}

	/**
	 * Returns the offset where item content starts, or 0 when no marker is found. In Bible mode
	 * this is the start of the first element with a WORDSTARTPOS attribute at or after the verse
	 * start. In dictionary mode it skips past the DICTSTART marker, except that SQL dictionaries
	 * start at 0.
	 */
	public final int findStartOffset (int offset) {
		DefaultStyledDocument doc = (DefaultStyledDocument)getDocument();
		int docLength = doc.getLength();

		int startOffset = 0;
		if (bibleMode) {
			MyBiblePanel biblePanel = layout.panels.bible;
			MyBibleDb bibleDb = biblePanel.panelUtil.getFirstDb();
			// The verse field of getVerseParam(-1) is used as an index into mainVerses;
			// getVerseStart gives 0 when the index is out of range or nothing is indexed.
			int verseStart = getVerseStart(bibleDb.getVerseParam(-1).verse);

			for (int i = verseStart; i < docLength; i++) {
				Element e = doc.getCharacterElement(i);
				AttributeSet a2 = e.getAttributes();

				MyVector v = MyBibleDictTextUtil.getAttributeValues(a2, "WORDSTARTPOS");

				int endOffset = e.getEndOffset();
				if (v.size() != 0) {
					startOffset = e.getStartOffset();
					break;
				}

				// Skips to the element's last character so the loop's increment moves to the next
				// element.
				if (endOffset > i) i = endOffset - 1;
			}
		} else {
			if (getDictPanel().panelUtil.currentItem != null) {
				MyDictDb dictDb0 = MyDbUtil.getDictDb(getDictPanel().panelUtil.currentItem.moduleName);
				// SQL dictionary items are taken to start at offset 0, with no marker search.
				if (dictDb0 instanceof MyDictDbSQL) return 0;
			}

			int i = 0;
			while (i < docLength) {
				Element e = doc.getCharacterElement(i);
				AttributeSet a2 = e.getAttributes();

				MyVector v = MyBibleDictTextUtil.getAttributeValues(a2, "DICTSTART");
				int endOffset = e.getEndOffset();
				if (v.size() == 0) {
					if (endOffset > i) i = endOffset - 1;
				} else {
					// The result is the end of the element that follows the marker element, so
					// both the marker and that next element are skipped. If the marker ends at the
					// document end, the result stays 0.
					int ia = endOffset;
					if (ia < docLength) {
						startOffset = doc.getCharacterElement(ia).getEndOffset();
					}
					break;
				}
				i++;
			}
		}
		return startOffset;
	}

	// Saves the edited dictionary item into an SQL dictionary
	public final void saveEditedItem () throws BadLocationException {
		// Leaving through any of these three early returns keeps the document mode as it is.
		if (bibleMode) return;
		if (getDictPanel() == null) return;
		if (!getDictPanel().editMode) return;
		// hasDocumentMode() reports unsaved edits, so an unchanged item is not written.
		if (hasDocumentMode() && getDictPanel().panelUtil.currentItem != null) {
			MyDictDb dictDb = MyDbUtil.getDictDb(getDictPanel().panelUtil.currentItem.moduleName);
			if (dictDb instanceof MyDictDbSQL) {
				MyDictDbSQL sampDb = (MyDictDbSQL)dictDb;
				if (!MyUtil.isEmpty(getText())) {
					int line = getDictPanel().panelUtil.currentItem.line;
					// clearText sets line to -1, so a cleared item is never written back.
					if (line >= 0) {
						// The HTML is built before the transaction begins, so a
						// BadLocationException here leaves the method without opening one.
						String text = buildItemHtml();
						sampDb.beginExclusive();
						try {
							sampDb.saveItemContent(line, text);
							sampDb.commit();
						} catch (Throwable t) {
							// On failure the transaction is rolled back and the error is shown.
							// Document mode stays set, so the edits are kept.
							sampDb.rollback();
							MyUtil.showException(t, this);
							return;
						}
						this.setDocumentMode(false);
					}
				}
			}
		}
		// Runs on every path except a failed save, including when nothing was saved, so the edit
		// panel title drops its modified state.
		this.setDocumentMode(false);
	}

	/**
	 * Fills the given popupMenu for the point of the mouse event and returns false on every path.
	 * Each item carries its payload in data and extra, and its action command tells the listener
	 * (main frame, Bible panel or dictionary panel) what to do. Bible mode builds the long menu
	 * and returns early; dictionary mode builds the shorter one further down. An exception is
	 * logged, and items already added stay in the menu.
	 */
	@Override
	public final boolean shouldShowPopup (JPopupMenu popupMenu, MouseEvent e) {
		MyBiblePanel biblePanel = this.layout.panels.bible;
		MyDictPanel dictPanel = this.layout.panels.dictPanel;
		try {
			MyTextInfo textInfo = util.getTextInfo(new Point(e.getX(), e.getY()), true);

			MyDb db;
			if (bibleMode) {
				db = biblePanel.getBibleDb();
			} else {
				// Without a dictionary panel, dictionary mode adds nothing.
				if (dictPanel == null) return false;
				db = (MyDb)dictPanel.getLoadedDict();
			}
			String word = textInfo.text;
			// U+FFFC is the object replacement character used for embedded objects such as icons;
			// it and a bare newline count as no word.
			if ("\ufffc".equals(word)) word = "";
			if ("\n".equals(word)) word = "";
			// The font family is kept only for Bible text with a custom font, and is applied to
			// the menu items that show the word.
			if (!bibleMode || textInfo.bibleDb == null || !textInfo.bibleDb.hasCustomFont()) textInfo.fontFamily = null;

			String searchType = "WORD";
			// A footnote replaces the word with its first footnote text and the Bible's footnote
			// search type. A morphology code, checked next, wins over both and clears the search
			// type.
			if (textInfo.hasFootnote()) {
				word = (String)textInfo.footnotes.get(0);
				searchType = textInfo.bibleDb.getFootnoteSearchType();
			}
			if (textInfo.isMorph()) {
				word = (String)textInfo.morphCodes.get(0);
				searchType = null;
			}

			// The list is cloned so that removing the word does not change textInfo's own list;
			// when the word is itself a Strong's number, it is not listed twice.
			MyVector strongs = (MyVector)textInfo.strongNumbers.clone();
			strongs.remove(word);

			// display titles of the Strong's numbers
			MyVector strongs2 = new MyVector(strongs.size(), (byte) 0);
			// strongs2 holds display titles at the same indexes as strongs: the headword from a
			// STRONG dictionary when the number is found there, otherwise the number itself.
			for (int i = 0; i < strongs.size(); i++) {
				String s = (String)strongs.get(i);
				if (dictPanel != null && AppUtil.isStrongNumber(s)) {
					MyDictDb dictDb2 = dictPanel.getDictionary("STRONG", s);
					if (dictDb2 != null) {
						int line2 = dictDb2.findWord(s, true, false);
						if (line2 != -1) {
							s = dictDb2.getHeadword(line2);
						}
					}
				}
				strongs2.add(s);
			}

			// Items that act on the word are disabled when it is empty.
			boolean hasGreek = !"".equals(word);

			// The prefix marks feature items for users who are neither registered nor in a valid
			// trial.
			String reg = "";
			if (!MyRegUtil.isRegistered() && !MyRegUtil.isTrialValid()) {
				reg = "* ";
			}

			if (bibleMode) {
				MyMenuItem mi = createMenuItem();
				mi.data = textInfo;
				mi.extra = biblePanel;
				mi.setText(MyUtil.translate("Comparison of Bible texts"));
				mi.setIcon(SpecUtil.getEmptyIcon16());
				mi.setActionCommand("SHOW_BUBBLE_COMPARE");
				mi.addActionListener(AppUtil.mainFrame);
				popupMenu.add(mi);
				popupMenu.add(new JPopupMenu.Separator());

				// Search and analyze items appear only for a plain word, not for a verse name,
				// morphology code, Bible reference or link.
				if (!MyUtil.isEmpty(word) && !textInfo.hasVerseName() && !textInfo.isMorph()
						&& !textInfo.hasBibleRef() && !textInfo.isLink()) {
					if (!textInfo.hasFootnote() && !textInfo.isMorph()) {
						if (strongs.size() != 0) {
							// With one Strong's number, the loop gives the word item and one
							// number item. With two or more, it runs one step further and adds a
							// combined item: for G1 and G2 the label reads G1 + G2 and the data is
							// G1 G2.
							int max = strongs.size();
							if (max >= 2) max = strongs.size() + 1;
							for (int i = -1; i < max; i++) {
								mi = createMenuItem();
								if (i == -1) {
									mi.data = word;
									mi.setText(MyUtil.translate("Search in Bible") + ":  " + MyUtil.truncate(word, 60));
									mi.setIcon(SpecUtil.getSearchIcon());
								} else if (i == strongs.size()) {
									mi.data = null;
									if (strongs.size() >= 2) {
										String s = "";
										String s2 = "";
										for (int i2 = 0; i2 < strongs.size(); i2++) {
											if (!"".equals(s)) {
												s += " + ";
												s2 += " ";
											}
											s += strongs.get(i2);
											s2 += strongs.get(i2);
										}
										mi.data = s2;
										mi.setText(reg + MyUtil.translate("Search in Bible") + ":  " + s);
										mi.setIcon(SpecUtil.getEmptyIcon16());
									}
								} else {
									mi.data = strongs.get(i);
									mi.setText(reg + MyUtil.translate("Search in Bible") + ":  " + strongs2.get(i));
									mi.setIcon(SpecUtil.getEmptyIcon16());
								}
								mi.extra = biblePanel;
								mi.setActionCommand("SEARCH_IN_BIBLE");
								mi.addActionListener(AppUtil.mainFrame);
								mi.setEnabled(hasGreek);
								mi.setFont(MyUtil.deriveFontStyle(mi.getFont(), textInfo.fontFamily, -1, -1));
								popupMenu.add(mi);
							}
						} else {
							mi = createMenuItem();
							mi.data = word;
							mi.extra = biblePanel;
							mi.setText(MyUtil.translate("Search in Bible") + ":  " + MyUtil.truncate(word, 60));
							mi.setIcon(SpecUtil.getSearchIcon());
							mi.setActionCommand("SEARCH_IN_BIBLE");
							mi.addActionListener(AppUtil.mainFrame);
							mi.setEnabled(hasGreek);
							mi.setFont(MyUtil.deriveFontStyle(mi.getFont(), textInfo.fontFamily, -1, -1));
							popupMenu.add(mi);
						}
					}
					popupMenu.add(new JPopupMenu.Separator());

					if (strongs.size() != 0) {
						int max = strongs.size();
						if (max >= 2) max = strongs.size() + 1;
						for (int i = -1; i < max; i++) {
							mi = createMenuItem();
							if (i == -1) {
								mi.data = word;
								mi.setText(reg + MyUtil.translate("Analyze word") + ":  " + MyUtil.truncate(word, 60));
								mi.setIcon(SpecUtil.getSearchAnalyzerIcon());
							} else if (i == strongs.size()) {
								mi.data = null;
								if (strongs.size() >= 2) {
									String s = "";
									String s2 = "";
									for (int i2 = 0; i2 < strongs.size(); i2++) {
										if (!"".equals(s)) {
											s += " + ";
											s2 += " ";
										}
										s += strongs.get(i2);
										s2 += strongs.get(i2);
									}
									mi.data = s2;
									mi.setText(reg + MyUtil.translate("Analyze word") + ":  " + s);
									mi.setIcon(SpecUtil.getEmptyIcon16());
								}
							} else {
								mi.data = strongs.get(i);
								mi.setText(reg + MyUtil.translate("Analyze word") + ":  " + strongs2.get(i));
								mi.setIcon(SpecUtil.getEmptyIcon16());
							}
							mi.setActionCommand("ANALYZE_WORD");
							mi.addActionListener(AppUtil.mainFrame);
							mi.setFont(MyUtil.deriveFontStyle(mi.getFont(), textInfo.fontFamily, -1, -1));
							popupMenu.add(mi);
							if (textInfo.hasFootnote() || textInfo.isMorph()) mi.setEnabled(false);
						}
					} else {
						mi = createMenuItem();
						mi.data = word;
						mi.setText(reg + MyUtil.translate("Analyze word") + ":  " + MyUtil.truncate(word, 60));
						mi.setIcon(SpecUtil.getSearchAnalyzerIcon());
						mi.setActionCommand("ANALYZE_WORD");
						mi.addActionListener(AppUtil.mainFrame);
						mi.setEnabled(hasGreek);
						mi.setFont(MyUtil.deriveFontStyle(mi.getFont(), textInfo.fontFamily, -1, -1));
						popupMenu.add(mi);
						if (textInfo.hasFootnote() || textInfo.isMorph()) {
							mi.setEnabled(false);
						}
					}

					// Etymology items are added only for original-language text, one per Strong's
					// number; only the first gets the icon.
					if (textInfo.isOriginalText()) {
						for (int i = 0; i < strongs.size(); i++) {
							mi = createMenuItem();
							if (i == 0) {
								mi.setIcon(SpecUtil.getEtymologyAnalyzerIcon16());
							} else {
								mi.setIcon(SpecUtil.getEmptyIcon16());
							}
							mi.data = strongs.get(i);
							mi.setText(reg + MyUtil.translate("Etymology analyzer") + ":  " + strongs2.get(i));
							mi.setActionCommand("ETYMOLOGY_ANALYZER");
							mi.addActionListener(AppUtil.mainFrame);
							mi.setFont(MyUtil.deriveFontStyle(mi.getFont(), textInfo.fontFamily, -1, -1));
							popupMenu.add(mi);
							if (textInfo.hasFootnote() || textInfo.isMorph()) mi.setEnabled(false);
						}
					}
					popupMenu.add(new JPopupMenu.Separator());
				}

				// When the text is a verse name, the word item is skipped. The last item, at index
				// strongs.size(), looks up the verse reference with extra CMT; Strong's items use
				// STRONG.
				int min = -1;
				if (textInfo.hasVerseName()) min = 0;
				for (int i = min; i < strongs.size() + 1; i++) {
					mi = createMenuItem();
					if (i == -1) {
						mi.data = word;
						mi.extra = (searchType == null) ? "WORD" : searchType;
						mi.setText(MyUtil.translate("Look up in dictionary") + ":  " + MyUtil.truncate(word, 60));
						mi.setIcon(SpecUtil.getDictIcon());
					} else if (i == strongs.size()) {
						mi.data = MyBookUtil.formatReference(textInfo.verseRef.book, textInfo.verseRef.chapter, textInfo.verseRef.verse);
						mi.extra = "CMT";
						mi.setText(MyUtil.translate("Look up in dictionary")
							+ ":  " + MyBookUtil.formatReference(textInfo.verseRef.book, textInfo.verseRef.chapter, textInfo.verseRef.verse));
						mi.setIcon(SpecUtil.getEmptyIcon16());
					} else {
						mi.data = strongs.get(i);
						mi.extra = "STRONG";
						mi.setText(MyUtil.translate("Look up in dictionary") + ":  " + strongs2.get(i));
						mi.setIcon(SpecUtil.getEmptyIcon16());
					}
					mi.setActionCommand("LOOK_UP_IN_DICT_FROM_MENU");
					mi.addActionListener(dictPanel);
					mi.setFont(MyUtil.deriveFontStyle(mi.getFont(), textInfo.fontFamily, -1, -1));
					popupMenu.add(mi);
				}
				min = -1;
				if (textInfo.hasVerseName()) min = 0;
				for (int i = min; i < strongs.size() + 1; i++) {
					mi = createMenuItem();
					if (i == -1) {
						mi.data = word;
						mi.extra = (searchType == null) ? "WORD" : searchType;
						mi.setText(MyUtil.translate("Look up in all dictionaries") + ":  " + MyUtil.truncate(word, 60));
						mi.setIcon(SpecUtil.getDictLookupAllIcon16());
					} else if (i == strongs.size()) {
						mi.data = MyBookUtil.formatReference(textInfo.verseRef.book, textInfo.verseRef.chapter, textInfo.verseRef.verse);
						mi.extra = "CMT";
						mi.setText(MyUtil.translate("Look up in all dictionaries")
							+ ":  " + MyBookUtil.formatReference(textInfo.verseRef.book, textInfo.verseRef.chapter, textInfo.verseRef.verse));
						mi.setIcon(SpecUtil.getEmptyIcon16());
					} else {
						mi.data = strongs.get(i);
						mi.extra = "STRONG";
						mi.setText(MyUtil.translate("Look up in all dictionaries") + ":  " + strongs2.get(i));
						mi.setIcon(SpecUtil.getEmptyIcon16());
					}
					mi.setActionCommand("LOOK_UP_ALL_IN_DICT_FROM_MENU");
					mi.addActionListener(dictPanel);
					mi.setFont(MyUtil.deriveFontStyle(mi.getFont(), textInfo.fontFamily, -1, -1));
					popupMenu.add(mi);
				}

				if (!MyUtil.isEmpty(word) && !textInfo.hasVerseName() && !textInfo.isMorph()
						&& !textInfo.hasBibleRef() && !textInfo.isLink()) {
					popupMenu.add(new JPopupMenu.Separator());
					if (!textInfo.hasFootnote() && !textInfo.isMorph()) {
						if (strongs.size() != 0) {
							// Unlike the Bible search loop above, this one always reaches
							// strongs.size() and ends with a verse-reference item instead of a
							// combined one.
							for (int i = -1; i < strongs.size() + 1; i++) {
								mi = createMenuItem();
								if (i == -1) {
									mi.data = word;
									mi.setText(reg + MyUtil.translate("Search in all dictionaries") + ":  " + MyUtil.truncate(word, 60));
									mi.setIcon(SpecUtil.getSearchIcon());
								} else if (i == strongs.size()) {
									mi.data = MyBookUtil.formatReference(textInfo.verseRef.book, textInfo.verseRef.chapter, textInfo.verseRef.verse);
									mi.setText(reg + MyUtil.translate("Search in all dictionaries")
										+ ":  " + MyBookUtil.formatReference(textInfo.verseRef.book, textInfo.verseRef.chapter, textInfo.verseRef.verse));
									mi.setIcon(SpecUtil.getEmptyIcon16());
								} else {
									mi.data = strongs.get(i);
									mi.setText(reg + MyUtil.translate("Search in all dictionaries") + ":  " + strongs2.get(i));
									mi.setIcon(SpecUtil.getEmptyIcon16());
								}
								mi.extra = dictPanel;
								mi.setActionCommand("SEARCH_IN_ALL_DICT");
								mi.addActionListener(AppUtil.mainFrame);
								mi.setEnabled(hasGreek);
								mi.setFont(MyUtil.deriveFontStyle(mi.getFont(), textInfo.fontFamily, -1, -1));
								popupMenu.add(mi);
								if (textInfo.hasFootnote() || textInfo.isMorph()) mi.setEnabled(false);
							}
						} else {
							mi = createMenuItem();
							mi.data = word;
							mi.extra = dictPanel;
							mi.setText(reg + MyUtil.translate("Search in all dictionaries") + ":  " + MyUtil.truncate(word, 60));
							mi.setIcon(SpecUtil.getSearchIcon());
							mi.setActionCommand("SEARCH_IN_ALL_DICT");
							mi.addActionListener(AppUtil.mainFrame);
							mi.setEnabled(hasGreek);
							mi.setFont(MyUtil.deriveFontStyle(mi.getFont(), textInfo.fontFamily, -1, -1));
							popupMenu.add(mi);
							if (textInfo.hasFootnote() || textInfo.isMorph()) mi.setEnabled(false);
						}
					}
				}

				// Offered only outside the main reader's own Bible text pane.
				if (textInfo.hasVerseName() && this != AppUtil.readerPanel.panels.bible.dictText) {
					mi = createMenuItem();
					mi.data = textInfo.verseRef;
					mi.setText(MyUtil.translate("Go to verse in the main panel") + "  ("
						+ MyBookUtil.formatReference(textInfo.verseRef.book, textInfo.verseRef.chapter, textInfo.verseRef.verse) + ")");
					mi.setIcon(SpecUtil.getEmptyIcon16());
					mi.setActionCommand("BIBLE_MENU_GO_TO_VERSE");
					mi.addActionListener(AppUtil.readerPanel.panels.bible);
					popupMenu.add(mi);
				}

				popupMenu.add(new JPopupMenu.Separator());
				JMenu jmenu0 = new JMenu();
				jmenu0.setText(MyUtil.translate("Copy"));
				jmenu0.setIcon(SpecUtil.getCopyIcon());
				// Copy items cover the word, each raw Strong's number and the verse reference; all
				// of them depend on hasGreek, even the reference.
				for (int i = -1; i < strongs.size() + 1; i++) {
					mi = createMenuItem();
					if (i == -1) {
						mi.data = word;
						mi.setText("\"" + word + "\"");
					} else if (i == strongs.size()) {
						mi.data = MyBookUtil.formatReference(textInfo.verseRef.book, textInfo.verseRef.chapter, textInfo.verseRef.verse);
						mi.setText("\"" + MyBookUtil.formatReference(textInfo.verseRef.book, textInfo.verseRef.chapter, textInfo.verseRef.verse) + "\"");
					} else {
						mi.data = strongs.get(i);
						mi.setText("\"" + strongs.get(i) + "\"");
					}
					mi.extra = dictPanel;
					mi.setActionCommand("COPY");
					mi.addActionListener(layout.panels.bible);
					mi.setEnabled(hasGreek);
					jmenu0.add(mi);
				}
				mi = createMenuItem();
				mi.data = textInfo.verseRef;
				mi.setText(MyUtil.translate("Copy verse") + "  ("
					+ MyBookUtil.formatReference(textInfo.verseRef.book, textInfo.verseRef.chapter, textInfo.verseRef.verse) + ")");
				mi.setActionCommand("BIBLE_COPYVERSES");
				mi.addActionListener(layout.panels.bible);
				jmenu0.add(mi);
				popupMenu.add(jmenu0);

				// Quick bookmark menus are left out when the hovered text is a link.
				if (!textInfo.isLink()) {
					JMenu jmenu1 = new JMenu();
					jmenu1.setText(MyUtil.translate("Quick bookmark"));
					jmenu1.setIcon(SpecUtil.getEmptyIcon16());
					// Lists slots 1 to 9 from the settings, with -- for an empty slot. A slot
					// whose stored value parses to a book and chapter shows the verse display
					// string; one that parses to book 0 and chapter 0 is disabled.
					for (int i = 1; i <= 9; i++) {
						mi = createMenuItem();
						mi.setActionCommand("VIEW_QUICK_BOOKMARK_BIBLE");
						String s = AppUtil.settings.getProperty("QUICK_BOOKMARK_BIBLE_" + i, "--");
						VerseParam vp2 = new VerseParam();
						vp2.parseList(s);
						if (vp2.book != 0 && vp2.chapter != 0) {
							s = vp2.toDisplayString();
						}
						mi.setText(i + ": " + s + " (Ctrl-" + i + ")");
						mi.data = vp2;
						mi.addActionListener(biblePanel);
						if (vp2.book == 0 && vp2.chapter == 0) {
							mi.setEnabled(false);
						}
						jmenu1.add(mi);
					}
					popupMenu.add(jmenu1);

					JMenu jmenu = new JMenu();
					jmenu.setText(MyUtil.translate("Set quick bookmark")
						+ " (" + textInfo.verseRef.toDisplayString() + ")");
					jmenu.setIcon(SpecUtil.getEmptyIcon16());
					// Each item ends with the slot number as data and the verse to store as extra.
					for (int i = 1; i <= 9; i++) {
						mi = createMenuItem();
						mi.data = textInfo.verseRef;
						mi.setActionCommand("SET_QUICK_BOOKMARK_BIBLE");
						String s = AppUtil.settings.getProperty("QUICK_BOOKMARK_BIBLE_" + i, "--");
						mi.setText(i + ": " + s + " (Crtl-Shift-" + i + ")");
						mi.data = String.valueOf(i);
						mi.extra = textInfo.verseRef;
						mi.addActionListener(biblePanel);
						jmenu.add(mi);
					}

					jmenu.add(new JPopupMenu.Separator());
					JMenu jmenu2 = new JMenu();
					jmenu2.setText(MyUtil.translate("Delete"));
					jmenu2.setIcon(SpecUtil.getEmptyIcon16());
					// Only slots that have a stored value can be deleted.
					for (int i = 1; i <= 9; i++) {
						String s1 = AppUtil.settings.getProperty("QUICK_BOOKMARK_BIBLE_" + i);
						if (!MyUtil.isEmpty(s1)) {
							mi = createMenuItem();
							mi.setActionCommand("RESET_QUICK_BOOKMARK_BIBLE");
							mi.setText(i + ": " + s1 + " (" + MyUtil.translate("Delete") + ")");
							mi.data = String.valueOf(i);
							mi.addActionListener(biblePanel);
							jmenu2.add(mi);
						}
					}
					jmenu.add(jmenu2);
					popupMenu.add(jmenu);
					popupMenu.add(new JPopupMenu.Separator());
				}

				// With extended references, the submenu adds all of them at once and shows the
				// count. It also adds one item per registered, active reference database whose
				// refStore holds savedVerse; the binary search needs refStore sorted in the
				// comparator's order.
				if (textInfo.bibleRefsExtended.size() != 0) {
					JMenu jmenu = new JMenu();
					jmenu.setText(MyUtil.translate("Bookmark") + " / " + MyUtil.translate("Add verse"));
					jmenu.setIcon(SpecUtil.getEmptyIcon16());
					popupMenu.add(jmenu);

					mi = createMenuItem();
					MyVector textInfoRefs = MyRefDb.parseRefList(textInfo.bibleRefsExtended);
					mi.data = MySearching.refsToString(textInfoRefs);
					mi.setText(textInfoRefs.size() + " " + MyUtil.translate("row(s)"));
					mi.setActionCommand("BIBLE_ADD_TO_BOOKMARK");
					mi.addActionListener(biblePanel);
					jmenu.add(mi);

					for (int i = 0; i < MyDbUtil.refDbs.size(); i++) {
						MyRefDb refDb = (MyRefDb)MyDbUtil.refDbs.get(i);
						if (MyRegUtil.registry.isRegistered(refDb.getModuleId()) && MyDbUtil.isRefActive(refDb.getName())) {
							MyVerseDbComparator comparator = new MyVerseDbComparator();
							int line = MyUtil.binarySearch(refDb.refStore, refDb.coln_i_Book, textInfo.savedVerse,
								false, false, comparator, -1, -1);
							if (line != -1) {
								mi = createMenuItem();
								mi.data = textInfo.savedVerse;
								mi.extra = refDb;
								mi.setText(refDb.getName() + " / " + textInfo.savedVerse.toDisplayString()
									+ " / " + MyUtil.translate("All hits"));
								mi.setActionCommand("BIBLE_ADD_TO_BOOKMARK");
								mi.addActionListener(biblePanel);
								jmenu.add(mi);
							}
						}
					}
				} else {
					mi = createMenuItem();
					mi.data = textInfo.verseRef;
					mi.setActionCommand("BIBLE_ADD_TO_BOOKMARK");
					mi.setText(MyUtil.translate("Bookmark") + " / " + MyUtil.translate("Add verse")
						+ "  (" + MyBookUtil.formatReference(textInfo.verseRef.book, textInfo.verseRef.chapter, textInfo.verseRef.verse) + ")");
					mi.setIcon(SpecUtil.getEmptyIcon16());
					mi.addActionListener(biblePanel);
					popupMenu.add(mi);
				}

				mi = createMenuItem();
				mi.data = textInfo.verseRef;
				mi.setActionCommand("BIBLE_ADD_TO_NOTE");
				mi.setText(MyUtil.translate("Commentary") + " / " + MyUtil.translate("Add verse")
					+ "  (" + MyBookUtil.formatReference(textInfo.verseRef.book, textInfo.verseRef.chapter, textInfo.verseRef.verse) + ")");
				mi.setIcon(SpecUtil.getEmptyIcon16());
				mi.addActionListener(biblePanel);
				popupMenu.add(mi);

				// Shown only when a search panel exists and the text has references; extended
				// references are used in preference to plain ones.
				if (layout.panels.search != null
						&& (textInfo.bibleRefs.size() != 0 || textInfo.bibleRefsExtended.size() != 0)) {
					JMenu jmenu = new JMenu();
					jmenu.setText(MyUtil.translate("Add to result list"));
					jmenu.setIcon(SpecUtil.getEmptyIcon16());
					popupMenu.add(jmenu);

					mi = createMenuItem();
					if (textInfo.bibleRefsExtended.size() != 0) {
						MyVector textInfoRefs = MyRefDb.parseRefList(textInfo.bibleRefsExtended);
						mi.extra = textInfoRefs;
						mi.setText(textInfoRefs.size() + " " + MyUtil.translate("row(s)"));
					} else {
						MyVector textInfoRefs = MyRefDb.parseRefList(textInfo.bibleRefs);
						mi.extra = textInfoRefs;
						mi.setText(textInfoRefs.size() + " " + MyUtil.translate("row(s)"));
					}
					mi.setActionCommand(MyBiblePanel.addRefsCommand);
					mi.addActionListener(biblePanel);
					jmenu.add(mi);

					for (int i = 0; i < MyDbUtil.refDbs.size(); i++) {
						MyRefDb refDb = (MyRefDb)MyDbUtil.refDbs.get(i);
						if (MyRegUtil.registry.isRegistered(refDb.getModuleId()) && MyDbUtil.isRefActive(refDb.getName())) {
							MyVerseDbComparator comparator = new MyVerseDbComparator();
							int line = MyUtil.binarySearch(refDb.refStore, refDb.coln_i_Book, textInfo.savedVerse,
								false, false, comparator, -1, -1);
							if (line != -1) {
								mi = createMenuItem();
								mi.data = textInfo.savedVerse;
								mi.extra = refDb;
								mi.setText(refDb.getName() + " / " + textInfo.savedVerse.toDisplayString()
									+ " / " + MyUtil.translate("All hits"));
								mi.setActionCommand(MyBiblePanel.addRefsCommand);
								mi.addActionListener(biblePanel);
								jmenu.add(mi);
							}
						}
					}
				}

				popupMenu.add(new JPopupMenu.Separator());
				mi = createMenuItem();
				mi.setText(reg + MyUtil.translate("New Bible window") + "  ("
					+ MyBookUtil.formatReference(textInfo.verseRef.book, textInfo.verseRef.chapter, textInfo.verseRef.verse) + ")");
				mi.setIcon(SpecUtil.getBibleSearchIcon16());
				mi.setActionCommand("NEW_READERPANEL");
				mi.addActionListener(AppUtil.mainFrame);
				mi.extra = textInfo.verseRef;
				mi.setFont(MyUtil.deriveFontStyle(mi.getFont(), textInfo.fontFamily, -1, -1));
				popupMenu.add(mi);
				popupMenu.add(new JPopupMenu.Separator());

				JMenuItem copyAllItem = createCopyAllMenuItem();
				copyAllItem.setIcon(SpecUtil.getEmptyIcon16());

				// The module menu is added only in the main reader's Bible panel.
				if (biblePanel == AppUtil.readerPanel.panels.bible) {
					addMenuSeparator();
					JMenu jmenu2 = AppUtil.mainFrame.createBibleMenu(textInfo.bibleDb);
					jmenu2.setIcon(SpecUtil.getEmptyIcon16());
					popupMenu.add(jmenu2);
				}
				// Bible mode ends here, so the dictionary items below are never added to its menu.
				return false;
			}

			// In dictionary mode, a Bible reference or verse name turns the word into the verse's
			// display string.
			if (textInfo.hasBibleRef() || textInfo.hasVerseName()) word = textInfo.verseRef.toDisplayString();
			if (!textInfo.hasFootnote() && !textInfo.isMorph() && !textInfo.hasBibleRef()) {
				MyMenuItem mi = createMenuItem();
				mi.data = word;
				mi.setText(MyUtil.translate("Search in Bible") + ":  " + word);
				mi.setIcon(SpecUtil.getSearchIcon());
				mi.setActionCommand("SEARCH_IN_BIBLE");
				mi.addActionListener(AppUtil.mainFrame);
				mi.setEnabled(hasGreek);
				popupMenu.add(mi);
			}

			MyMenuItem mi = createMenuItem();
			mi.data = word;
			mi.setText(reg + MyUtil.translate("Analyze word") + ":  " + word);
			mi.setIcon(SpecUtil.getSearchAnalyzerIcon());
			mi.setActionCommand("ANALYZE_WORD");
			mi.addActionListener(AppUtil.mainFrame);
			mi.setEnabled(hasGreek);
			popupMenu.add(mi);
			if (textInfo.hasFootnote() || textInfo.isMorph()) {
				mi.setEnabled(false);
			}
			if (textInfo.isOriginalText()) {
				mi = createMenuItem();
				mi.data = word;
				mi.setText(reg + MyUtil.translate("Etymology analyzer") + ":  " + word);
				mi.setIcon(SpecUtil.getEtymologyAnalyzerIcon16());
				mi.setActionCommand("ETYMOLOGY_ANALYZER");
				mi.addActionListener(AppUtil.mainFrame);
				mi.setEnabled(hasGreek);
				popupMenu.add(mi);
				if (textInfo.hasFootnote() || textInfo.isMorph()) {
					mi.setEnabled(false);
				}
			}

			popupMenu.add(new JPopupMenu.Separator());

			// Without a usable verse reference (null, book 0 or chapter 0), the word is looked up;
			// with one, the block below looks up the reference instead, so exactly one of the two
			// pairs is added.
			if (textInfo.verseRef == null
				|| textInfo.verseRef.book == 0
				|| textInfo.verseRef.chapter == 0) {
				mi = createMenuItem();
				mi.data = word;
				mi.extra = searchType;
				mi.setText(MyUtil.translate("Look up in dictionary") + ":  " + word);
				mi.setIcon(SpecUtil.getDictLookupAllIcon16());
				mi.setActionCommand("LOOK_UP_IN_DICT_FROM_MENU");
				mi.addActionListener(dictPanel);
				popupMenu.add(mi);

				mi = createMenuItem();
				mi.data = word;
				mi.extra = searchType;
				mi.setText(MyUtil.translate("Look up in all dictionaries") + ":  " + word);
				mi.setIcon(SpecUtil.getDictLookupAllIcon16());
				mi.setActionCommand("LOOK_UP_ALL_IN_DICT_FROM_MENU");
				mi.addActionListener(dictPanel);
				popupMenu.add(mi);
			}

			if (textInfo.verseRef != null && textInfo.verseRef.book != 0 && textInfo.verseRef.chapter != 0) {
				mi = createMenuItem();
				mi.data = MyBookUtil.formatReference(textInfo.verseRef.book, textInfo.verseRef.chapter, textInfo.verseRef.verse);
				mi.extra = textInfo.verseRef;
				mi.setText(MyUtil.translate("Look up Scripture reference") + ":  "
					+ MyBookUtil.formatReference(textInfo.verseRef.book, textInfo.verseRef.chapter, textInfo.verseRef.verse));
				mi.setIcon(SpecUtil.getVerseChooserIcon());
				mi.setActionCommand("LOOK_UP_BIBLE_FROM_MENU");
				mi.addActionListener(dictPanel);
				popupMenu.add(mi);

				mi = createMenuItem();
				mi.data = MyBookUtil.formatReference(textInfo.verseRef.book, textInfo.verseRef.chapter, textInfo.verseRef.verse);
				mi.extra = "CMT";
				mi.setText(MyUtil.translate("Look up in all dictionaries") + ":  "
					+ MyBookUtil.formatReference(textInfo.verseRef.book, textInfo.verseRef.chapter, textInfo.verseRef.verse));
				mi.setIcon(SpecUtil.getDictLookupAllIcon16());
				mi.setActionCommand("LOOK_UP_ALL_IN_DICT_FROM_MENU");
				mi.addActionListener(dictPanel);
				popupMenu.add(mi);
			}

			if (!textInfo.hasFootnote() && !textInfo.isMorph() && !textInfo.hasBibleRef()) {
				mi = createMenuItem();
				mi.data = word;
				mi.extra = dictPanel;
				mi.setText(reg + MyUtil.translate("Search in all dictionaries") + ":  " + word);
				mi.setIcon(SpecUtil.getSearchIcon());
				mi.setActionCommand("SEARCH_IN_ALL_DICT");
				mi.addActionListener(AppUtil.mainFrame);
				mi.setEnabled(hasGreek);
				popupMenu.add(mi);
			}

			popupMenu.add(new JPopupMenu.Separator());
			JMenu jmenu = new JMenu();
			jmenu.setText(MyUtil.translate("Quick bookmark"));
			jmenu.setIcon(SpecUtil.getEmptyIcon16());
			// Dictionary quick bookmarks keep the raw stored string as data.
			for (int i = 1; i <= 9; i++) {
				mi = createMenuItem();
				mi.setActionCommand("VIEW_QUICK_BOOKMARK_DICT");
				String s = AppUtil.settings.getProperty("QUICK_BOOKMARK_DICT_" + i, "--");
				mi.data = s;
				mi.setText(i + ": " + s);
				mi.addActionListener(dictPanel);
				jmenu.add(mi);
			}
			popupMenu.add(jmenu);

			JMenu jmenu1 = new JMenu();
			// Bookmarks store the title read from layout.panels.dictPanel, whichever panel this
			// pane serves.
			String dictTitle = layout.panels.dictPanel.titleField.getText();
			jmenu1.setText(MyUtil.translate("Set quick bookmark") + " (" + dictTitle + ")");
			jmenu1.setIcon(SpecUtil.getEmptyIcon16());
			for (int i = 1; i <= 9; i++) {
				mi = createMenuItem();
				mi.setActionCommand("SET_QUICK_BOOKMARK_DICT");
				String s = AppUtil.settings.getProperty("QUICK_BOOKMARK_DICT_" + i, "--");
				mi.setText(i + ": " + s + " (" + MyUtil.translate("Replace") + ")");
				mi.data = String.valueOf(i);
				mi.extra = dictTitle;
				mi.addActionListener(dictPanel);
				jmenu1.add(mi);
			}

			jmenu1.add(new JPopupMenu.Separator());

			JMenu jmenu2 = new JMenu();
			jmenu2.setText(MyUtil.translate("Delete"));
			jmenu2.setIcon(SpecUtil.getEmptyIcon16());
			for (int i = 1; i <= 9; i++) {
				String s = AppUtil.settings.getProperty("QUICK_BOOKMARK_DICT_" + i);
				if (!MyUtil.isEmpty(s)) {
					mi = createMenuItem();
					mi.setActionCommand("RESET_QUICK_BOOKMARK_DICT");
					mi.setText(i + ": " + s + " (" + MyUtil.translate("Delete") + ")");
					mi.data = String.valueOf(i);
					mi.addActionListener(dictPanel);
					jmenu2.add(mi);
				}
			}
			jmenu1.add(jmenu2);
			popupMenu.add(jmenu1);

			addMenuSeparator();
			JMenuItem copyItem = createCopyMenuItem();
			copyItem.setIcon(SpecUtil.getCopyIcon());
			JMenuItem copyAllItem = createCopyAllMenuItem();
			copyAllItem.setIcon(SpecUtil.getEmptyIcon16());

			// The module menu is added only for the main reader's dictionary panel; db is cast to
			// MyDictDb here.
			if (dictPanel == AppUtil.readerPanel.panels.dictPanel) {
				addMenuSeparator();
				JMenu moduleMenu = AppUtil.mainFrame.createDictMenu((MyDictDb)db);
				moduleMenu.setIcon(SpecUtil.getEmptyIcon16());
				popupMenu.add(moduleMenu);
			}
			return false;
		} catch (Throwable t) {
			MyUtil.logError(t);
		}
		return false;
	}

	/**
	 * Rebuilds the verse index from scratch. All three lists are replaced, so earlier highlights
	 * are no longer tracked. Markers from destModule also go into mainVerses; getVerseAt passes an
	 * empty name, so in that case only markers with an empty module would.
	 */
	public final void setContentsFromModule (String destModule) {
		DefaultStyledDocument doc = (DefaultStyledDocument)getDocument();
		mainVerses = new MyVector();
		versePositions = new MyVector();
		highlighted = new MyVector();
		MyBibleDb idb = MyDbUtil.getBibleDb(destModule);
		indexVerses(doc, doc.getDefaultRootElement(), idb, destModule);
	}

	/**
	 * Works depth-first over the element tree; leaves are visited in offset order, which keeps
	 * both lists sorted by start offset.
	 */
	private void indexVerses (DefaultStyledDocument doc, Element elem, MyBibleDb idb, String moduleName) {
		if (elem.isLeaf()) {
			AttributeSet attrSet = elem.getAttributes();
			MyBibleDictText$BibleVersePos vp = null;
			// VERSENAME holds the module name and the verse row; fewer than two values means no
			// marker.
			MyVector vs = MyBibleDictTextUtil.getAttributeValues(attrSet, "VERSENAME");
			if (vs.size() >= 2) {
				int startOffset = elem.getStartOffset();
				int endOffset = elem.getEndOffset();
				vp = new MyBibleDictText$BibleVersePos(this);
				vp.startOffset = startOffset;
				vp.endOffset = endOffset;
				vp.module = (String)vs.get(0);
				vp.verseId = MyUtil.toInt((String)vs.get(1));
			} else if (bibleMode && layout != null && layout.loading) {
				// While loading in Bible mode, a BIBLE attribute with module and row also counts
				// as a marker. Failing that, so does a BIBLEREF whose note names a module; its row
				// comes from that module's getLine.
				vs = MyBibleDictTextUtil.getAttributeValues(attrSet, "BIBLE");
				if (vs.size() >= 2) {
					int startOffset = elem.getStartOffset();
					int endOffset = elem.getEndOffset();
					vp = new MyBibleDictText$BibleVersePos(this);
					vp.startOffset = startOffset;
					vp.endOffset = endOffset;
					vp.module = (String)vs.get(0);
					vp.verseId = MyUtil.toInt((String)vs.get(1));
				} else {
					vs = MyBibleDictTextUtil.getAttributeValues(attrSet, "BIBLEREF");
					if (vs.size() > 0) {
						VerseParam vp2 = new VerseParam();
						vp2.parseRefAndNote((String)vs.get(0), true);
						if (!MyUtil.isEmpty(vp2.note)) {
							MyBibleDb db = MyDbUtil.getBibleDb(vp2.note);
							if (db != null) {
								int line = db.getLine(vp2.book, vp2.chapter, vp2.verse);
								int startOffset = elem.getStartOffset();
								int endOffset = elem.getEndOffset();
								vp = new MyBibleDictText$BibleVersePos(this);
								vp.startOffset = startOffset;
								vp.endOffset = endOffset;
								vp.module = vp2.note;
								vp.verseId = line;
							}
						}
					}
				}
			}
			// Book, chapter and verse are read from the row of the marker's own module, using the
			// already fetched idb when that is the main module.
			if (vp != null) {
				int line = vp.verseId;
				int book;
				int chapter;
				int verse;
				if (moduleName.equals(vp.module)) {
					book = idb.table.getInt(line, "BOOK");
					chapter = idb.table.getInt(line, "CHAPTER");
					verse = idb.table.getInt(line, "VERSE");
				} else {
					MyBibleDb refIdb = MyDbUtil.getBibleDb(vp.module);
					book = refIdb.table.getInt(line, "BOOK");
					chapter = refIdb.table.getInt(line, "CHAPTER");
					verse = refIdb.table.getInt(line, "VERSE");
				}
				vp.book = book;
				vp.chapter = chapter;
				vp.verse = verse;
				versePositions.add(vp);

				if (moduleName.equals(vp.module)) {
					mainVerses.add(vp);
				}
			}
		}

		// Leaves have no children, so the recursion ends there.
		int childCount = elem.getElementCount();
		for (int i = 0; i < childCount; i++) {
			indexVerses(doc, elem.getElement(i), idb, moduleName);
		}
	}

	/**
	 * Returns the verse whose marker starts at or before offset. If nothing is indexed, indexing
	 * runs first when the pane is in Bible mode and loading. With still no markers, the panel's
	 * current verse is cloned. Returns null when markers exist but none precede the offset.
	 */
	public final VerseParam getVerseAt (int offset) {
		if ((versePositions == null || versePositions.size() == 0) && bibleMode && layout != null && layout.loading) {
			setContentsFromModule("");
		}
		if (versePositions != null && versePositions.size() != 0) {
			// the last verse marker that starts at or before the offset
			for (int i = versePositions.size() - 1; i >= 0; i--) {
				MyBibleDictText$BibleVersePos vp = (MyBibleDictText$BibleVersePos)versePositions.get(i);
				// Example: markers at 0, 40 and 95 with offset 60 give the marker at 40. A marker
				// whose module is not loaded is skipped, and the scan goes on to earlier ones.
				if (vp.startOffset <= offset) {
					String module = vp.module;
					int verseId = vp.verseId;
					MyBibleDb idb = MyDbUtil.getBibleDb(module);
					if (idb != null) {
						// Reads the verse from the module's table by row rather than from the
						// fields stored during indexing.
						int book = idb.table.getInt(verseId, "BOOK");
						int chapter = idb.table.getInt(verseId, "CHAPTER");
						int verse = idb.table.getInt(verseId, "VERSE");
						return new VerseParam(book, chapter, verse, module);
					}
				}
			}
			return null;
		}
		return (VerseParam)layout.panels.bible.panelUtil.currentVerse.clone();
	}

	/**
	 * Treats the argument as an index into mainVerses and returns that marker's start offset. With
	 * three main verses, index 3 or -1 gives 0, as does an empty or null list.
	 */
	public final int getVerseStart (int selectionMin) {
		if (mainVerses != null && mainVerses.size() != 0) {
			if (selectionMin > mainVerses.size() - 1) return 0;
			if (selectionMin < 0) return 0;
			MyBibleDictText$BibleVersePos vp = (MyBibleDictText$BibleVersePos)mainVerses.get(selectionMin);
			return vp.startOffset;
		}
		return 0;
	}

	/**
	 * Picks the Bible module for offset a from the BIBLE attribute there. If that is absent, it
	 * reads the attribute at the start of the nearest preceding verse marker, or at 0 when none
	 * precedes; with nothing indexed, the current verse number is used as that offset. When no
	 * module is found, it returns the Bible panel's first module, or null when there is no Bible
	 * panel.
	 */
	public final MyBibleDb getBibleAt (int a) {
		DefaultStyledDocument doc = (DefaultStyledDocument)getDocument();
		Element e = doc.getCharacterElement(a);
		AttributeSet attrSet = e.getAttributes();

		MyVector vs = MyBibleDictTextUtil.getAttributeValues(attrSet, "BIBLE");
		if (vs.size() == 0) {
			int selectionMin;
			if (versePositions != null && versePositions.size() != 0) {
				selectionMin = 0;
				for (int vpIndex = versePositions.size() - 1; vpIndex >= 0; vpIndex--) {
					MyBibleDictText$BibleVersePos vp = (MyBibleDictText$BibleVersePos)versePositions.get(vpIndex);
					int startOffset = vp.startOffset;
					if (startOffset <= a) {
						selectionMin = startOffset;
						break;
					}
				}
			} else {
				selectionMin = layout.panels.bible.panelUtil.currentVerse.verse;
			}

			e = doc.getCharacterElement(selectionMin);
			attrSet = e.getAttributes();
			vs = MyBibleDictTextUtil.getAttributeValues(attrSet, "BIBLE");
		}
		MyBibleDb db = null;
		if (vs.size() != 0) {
			db = MyDbUtil.getBibleDb((String)vs.get(0));
		}
		if (db == null && layout.panels.bible != null) {
			MyBiblePanel biblePanel = layout.panels.bible;
			db = biblePanel.panelUtil.getFirstDb();
		}
		return db;
	}

	/**
	 * Highlights each word with the same Strong's number as the word at a, limited to the main
	 * verse that contains a. Both a BIBLE and a STRONG attribute are needed at a; otherwise
	 * nothing changes. Nothing is highlighted until setContentsFromModule has run.
	 */
	public final void highlightStrong (int a) {
		DefaultStyledDocument doc = (DefaultStyledDocument)getDocument();
		Element e = doc.getCharacterElement(a);
		AttributeSet attrSet = e.getAttributes();

		MyBibleDb db = null;
		MyVector vs = MyBibleDictTextUtil.getAttributeValues(attrSet, "BIBLE");
		if (vs.size() != 0) {
			db = MyDbUtil.getBibleDb((String)vs.get(0));
		}
		if (db == null) return;

		String strong = null;
		vs = MyBibleDictTextUtil.getAttributeValues(attrSet, "STRONG");
		if (vs.size() != 0) {
			strong = (String)vs.get(0);
		}
		if (strong == null) return;

		MyBibleDictTextUtil.findWordBounds(doc, a, db.getLanguageCode(), new MyReturnInteger(), new MyReturnInteger());

		if (mainVerses != null) {
			// limit the highlighting to the verse containing the offset
			int selectionMin = 0;
			int selectionMax = doc.getLength();
			// selectionMin becomes the start of the last main verse starting at or before a.
			// selectionMax becomes one less than the start of the first verse after it, or the
			// document length. Markers at 0, 50 and 120 with a = 70 give 50 and 119; with no main
			// verses, the range is the whole document.
			for (int vpIndex = 0; vpIndex < mainVerses.size(); vpIndex++) {
				MyBibleDictText$BibleVersePos vp = (MyBibleDictText$BibleVersePos)mainVerses.get(vpIndex);
				int startOffset1 = vp.startOffset;
				if (startOffset1 > a) {
					break;
				}
				selectionMin = startOffset1;
			}
			for (int vpIndex = mainVerses.size() - 1; vpIndex >= 0; vpIndex--) {
				MyBibleDictText$BibleVersePos vp = (MyBibleDictText$BibleVersePos)mainVerses.get(vpIndex);
				int startOffset2 = vp.startOffset;
				if (startOffset2 <= a) {
					break;
				}
				selectionMax = startOffset2 - 1;
			}
			if (selectionMax != -1) {
				// Earlier highlights get the pale green background back before new ones are
				// marked; replace is false, so only the background changes.
				for (int i = 0; i < highlighted.size(); i++) {
					e = (Element)highlighted.get(i);
					int startOffset = e.getStartOffset();
					int endOffset = e.getEndOffset();
					SimpleAttributeSet newAttSet = new SimpleAttributeSet();
					StyleConstants.setBackground(newAttSet, new Color(240,255,240));
					doc.setCharacterAttributes(startOffset, endOffset - startOffset, newAttSet, false);
				}

				highlighted = new MyVector();
				highlightStrongRange(doc, doc.getDefaultRootElement(), selectionMin, selectionMax, strong);
			}
		}
	}

	/**
	 * Recursively marks leaves lying wholly inside [selectionMin, selectionMax] whose first STRONG
	 * value equals strong, and records them in highlighted.
	 */
	private void highlightStrongRange (DefaultStyledDocument doc, Element elem, int selectionMin, int selectionMax, String strong) {
		if (elem.isLeaf()) {
			AttributeSet attrSet = elem.getAttributes();
			int startOffset = elem.getStartOffset();
			int endOffset = elem.getEndOffset();

			if (startOffset >= selectionMin && endOffset <= selectionMax) {
				MyVector vs = MyBibleDictTextUtil.getAttributeValues(attrSet, "STRONG");
				if (vs.size() != 0 && strong.equals(vs.get(0))) {
					highlighted.add(elem);

					// A nested FONT attribute set gets the background as well; that object is
					// changed in place in addition to the document attributes.
					Object inputval = attrSet.getAttribute(HTML.Tag.FONT);
					if (inputval instanceof SimpleAttributeSet) {
						StyleConstants.setBackground((SimpleAttributeSet)inputval, new Color(251,200,200));
					}
					SimpleAttributeSet newAttSet = new SimpleAttributeSet();
					StyleConstants.setBackground(newAttSet, new Color(251,200,200));
					doc.setCharacterAttributes(startOffset, endOffset - startOffset, newAttSet, false);
				}
			}
		}

		int childCount = elem.getElementCount();
		for (int i = 0; i < childCount; i++) {
			highlightStrongRange(doc, elem.getElement(i), selectionMin, selectionMax, strong);
		}
	}

	/**
	 * Lays out and paints the text again after its attributes changed.
	 */
	public final void refresh () {
		revalidate();
		repaint();
	}

	/**
	 * Copies the whole document through copyRange.
	 */
	@Override
	public final void copyAllText () {
		copyRange(0, getDocument().getLength());
	}

	/**
	 * Copies [begin, end) to the clipboard as text and HTML, with verse numbers replaced by full
	 * references. begin and end may come in either order. Errors are logged.
	 */
	private void copyRange (int begin, int end) {
		try {
			MyDb db;
			if (bibleMode) {
				db = layout.panels.bible.panelUtil.getFirstDb();
			} else {
				db = (MyDb)getDictPanel().getLoadedDict();
			}

			StringBuilder res = new StringBuilder();
			DefaultStyledDocument doc = (DefaultStyledDocument)this.getDocument();

			if (end < begin) {
				int h = begin;
				begin = end;
				end = h;
			}

			MyDb db1;
			if (bibleMode) {
				db1 = layout.panels.bible.panelUtil.getFirstDb();
			} else {
				db1 = (MyDb)getDictPanel().getLoadedDict();
				// In dictionary mode, an empty selection copies the whole document; in Bible mode
				// it falls through to the current-verse copy below.
				if (begin == end) {
					begin = 0;
					end = doc.getLength();
				}
			}

			if (db1 != null) db1.prepare();

			int endOffset;
			// Each element is clipped to the range and endOffset is made inclusive; the next step
			// starts just past it. Elements [0,10) and [10,25) with begin 5 and end 20 give the
			// pieces 5..9 and 10..19.
			for (int j = begin; j < end; j = endOffset + 1) {
				Element e = doc.getCharacterElement(j);
				int startOffset = e.getStartOffset();
				if (startOffset < begin) {
					startOffset = begin;
				}
				endOffset = e.getEndOffset();
				if (endOffset > end) {
					endOffset = end;
				}
				endOffset--;
				String docText = doc.getText(startOffset, endOffset - startOffset + 1);

				AttributeSet attrSet = e.getAttributes();
				if (docText != null && attrSet != null) {
					// verse numbers are replaced by the full verse name
					MyVector vs = MyBibleDictTextUtil.getAttributeValues(attrSet, "VERSENAME");
					// A verse-number run, one with a VERSENAME attribute whose trimmed text is a
					// non-zero number, is replaced by the formatted reference padded with spaces.
					if (vs.size() != 0 && MyUtil.toInt(docText.trim()) != 0) {
						String module = (String)vs.get(0);
						int verseId = MyUtil.toInt((String)vs.get(1));
						MyBibleDb idb = MyDbUtil.getBibleDb(module);
						if (idb != null) {
							VerseParam vp2 = idb.getVerseParam(verseId);
							docText = " " + MyBookUtil.formatReference(vp2.book, vp2.chapter, vp2.verse) + " ";
						}
					}
				}
				MyBibleDictTextFormatParent.appendText(res, docText, attrSet, null, true, false, true, true);
			}

			// An empty selection in Bible mode copies the current verse as HTML, with titles,
			// numbers and notes turned off.
			if (res.length() == 0 && begin == end && bibleMode
					&& layout.panels.bible.panelUtil.currentVerse.book > 0) {
				MyBibleHtmlTable tt = new MyBibleHtmlTable();
				tt.setSource(layout.panels.bible.panelUtil, null);
				MyBiblePanel biblePanel = layout.panels.bible;
				MyBibleDb db2 = biblePanel.panelUtil.getFirstDb();
				if (db2 != null) {
					tt.setModules(db2.getName(), null, null, null);
					tt.copyMode = 2;
					tt.options.showTitles = false;
					tt.options.showNumbers = false;
					tt.options.showNotes = false;
					res.append(tt.getHtml(false, -1, layout.panels.bible.panelUtil.currentVerse.book,
						layout.panels.bible.panelUtil.currentVerse.chapter,
						layout.panels.bible.panelUtil.currentVerse.verse, false, true));
				}
			}

			String resultStr = res.toString();
			String clipboardText = MyUtil.toClipboardText(resultStr);
			String clipboardHtml = MyUtil.toClipboardHtml(resultStr);
			// The clipboard is set only when AppUtil allows copying this text from this module.
			if (AppUtil.isCopyAllowed(clipboardText, bibleMode, db)) {
				MyClipboardCopy.setContents(new MyClipboardCopy$Contents(clipboardText, clipboardHtml, null));
			}
		} catch (Throwable t) {
			MyUtil.logError(t);
		}
	}

	@Override
	public final void copyText () {
		// The caret's dot and mark bound the selection, and copyRange puts them in order.
		copyRange(getCaret().getDot(), getCaret().getMark());
	}

	private static MyMenuItem createMenuItem () {
		MyMenuItem mi = new MyMenuItem();
		return mi;
	}

	/**
	 * Calls updateTitle only when the dirty state differs from modified, and updates the flag only
	 * when a second dictionary panel exists.
	 */
	@Override
	public final void setDocumentMode (boolean d) {
		super.setDocumentMode(d);
		if (modified != d && layout.panels.secondDictPanel != null) {
			layout.panels.secondDictPanel.updateTitle();
			modified = d;
		}
	}

	/**
	 * The dirty state last reported to the second dictionary panel's title.
	 */
	private boolean modified = false;

	/**
	 * After each edit, the second dictionary panel's title changes only if the dirty state
	 * flipped, while its buttons are refreshed every time.
	 */
	@Override
	public final void onUndoableEdit (UndoableEditEvent e) {
		super.onUndoableEdit(e);
		boolean dirty = hasDocumentMode();
		if (modified != dirty && layout.panels.secondDictPanel != null) {
			layout.panels.secondDictPanel.updateTitle();
			modified = dirty;
		}
		if (layout.panels.secondDictPanel != null) {
			layout.panels.secondDictPanel.updateButtons();
		}
	}

	/**
	 * Undo and redo only refresh the second dictionary panel's buttons.
	 */
	@Override
	public final void onUndoPerformed () {
		if (layout.panels.secondDictPanel != null) layout.panels.secondDictPanel.updateButtons();
	}

	@Override
	public final void onRedoPerformed () {
		if (layout.panels.secondDictPanel != null) layout.panels.secondDictPanel.updateButtons();
	}

	@Override
	public void setText (String text) {
		super.setText(text);
	}

	/**
	 * Saves pending edits before the text is emptied. In dictionary mode, the item's line is set
	 * to -1 so later saves skip it. In edit mode, the pane also leaves the dirty and editable
	 * state and its undo history is reset.
	 */
	public final void clearText () throws BadLocationException {
		saveEditedItem();
		setText("");
		if (!bibleMode) {
			if (getDictPanel() != null && getDictPanel().panelUtil.currentItem != null) {
				getDictPanel().panelUtil.currentItem.line = -1;
			}
			if (getDictPanel() != null && getDictPanel().editMode) {
				setDocumentMode(false);
				setEditable(false);
				getDictPanel().updateButtons();
				resetUndoHistory();
			}
		}
	}

	/**
	 * Rewrites the stylesheet font sizes from one base point size, scaling headings by fixed
	 * factors and truncating. Size 12 gives h1 24, h2 18, h3 14, h5 9 and h6 9, while body, p and
	 * h4 keep 12. The document must be an HTMLDocument and the kit an HTMLEditorKit.
	 */
	public final void setFontSize (int size) {
		HTMLDocument doc = (HTMLDocument)this.getDocument();
		HTMLEditorKit editorKit = (HTMLEditorKit)this.getEditorKit();
		StyleSheet stylesheet = doc.getStyleSheet();
		// The editor kit's stylesheet is added to the document's stylesheet before the rules are
		// added.
		stylesheet.addStyleSheet(editorKit.getStyleSheet());

		stylesheet.addRule("body {font-size: " + size + "pt; }");
		stylesheet.addRule("h1 {font-size: " + (size << 1) + "pt; }");
		stylesheet.addRule("h2 {font-size: " + (int)(size * 1.5) + "pt; }");
		stylesheet.addRule("h3 {font-size: " + (int)(size * 1.17) + "pt; }");
		stylesheet.addRule("h4 {font-size: " + size + "pt; }");
		stylesheet.addRule("h5 {font-size: " + (int)(size * 0.83) + "pt; }");
		stylesheet.addRule("h6 {font-size: " + (int)(size * 0.75) + "pt; }");
		stylesheet.addRule("p {font-size: " + size + "pt; }");
	}

	/**
	 * Ctrl-S alone, or Cmd-S on macOS, saves the edited dictionary item, and save errors are
	 * logged. The modifiers must match exactly, so Ctrl-Shift-S is not handled here.
	 */
	@Override
	public void keyPressed (KeyEvent e) {
		int macMask = -123456;
		if (MyUtil.isMacOs()) {
			macMask = KeyEvent.META_MASK;
		}
		// Ctrl-S (Cmd-S on Mac) saves the dictionary item
		if (e.getKeyCode() == KeyEvent.VK_S
				&& (e.getModifiers() == KeyEvent.CTRL_MASK || e.getModifiers() == macMask)) {
			e.consume();
			try {
				saveEditedItem();
			} catch (Throwable t) {
				MyUtil.logError(t);
			}
		}
		// A consumed event is not passed on, so the save key is not also handled by the base pane.
		if (!e.isConsumed()) super.keyPressed(e);
	}
}
