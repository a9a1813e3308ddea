/*
 * Builds the content of one popup bubble: a title row with back, help, database label and
 * previous/next buttons, an HTML text view, and a bottom row of action buttons that depend on what
 * the text info describes. The constructor decides whether a shareware notice is shown, stores it
 * in infoHtml, and puts it in front of the body text; every later redraw puts it in front again.
 * Bubbles are stacked in MyBubblePopupDialog.bubbles, and the back button pops the top one and
 * shows the one below. Previous/next call verseNavigate, which picks a branch by the kind of
 * reference, changes the shared MyTextInfo in place and rebuilds the text. While the popup is
 * always on top, navigation sets AppUIUtil.popupLock and schedules its reset 500 ms later.
 */
package com.zalmelin.bubble;

import com.zalmelin.bible.MyBibleDictLayout;
import com.zalmelin.bible.MyBibleDictText;
import com.zalmelin.bible.MyBibleDictTextUtil;
import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bible.MyBiblePanelUtil;
import com.zalmelin.bible.MyTextInfo;
import com.zalmelin.bible.MyVerseTextInternalRef;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.bookmark.MyBookmarkAddDialog;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDb;
import com.zalmelin.db.MyDbItemSQL;
import com.zalmelin.db.MyDbSQL;
import com.zalmelin.db.MyDictDb;
import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.db.MyRefDb;
import com.zalmelin.highlight.MyHighlight;
import com.zalmelin.module.MyModule;
import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.FontProperty;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.reg.MyRegRecord;
import com.zalmelin.reg.MyRegUtil;
import com.zalmelin.textstyle.MyBibleDictTextFormatParent;
import com.zalmelin.textstyle.MyBibleTextFormat;
import com.zalmelin.textstyle.MyHTMLEditorKit;
import com.zalmelin.uiandroid.LinearLayout;
import com.zalmelin.uiutil.MyAlert;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyLabel;
import com.zalmelin.uiutil.MyMenuItem;
import com.zalmelin.uiutil.MyToolBarButton;
import com.zalmelin.util.MyDocument;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;

public class MyBubblePanel extends LinearLayout {

	/**
	 * Dialog that hosts this panel. The close button and most action buttons hide it, and the back
	 * button clears its contentLayout and refills it with the previous bubble.
	 */
	MyBubblePopupDialog popup;
	
	public MyToolBarButton backButton;
	private MyToolBarButton helpButton;
	private MyToolBarButton previousVerseButton;
	private MyToolBarButton nextVerseButton;

	private MyLabel databaseLabel;
	
	MyLabel titleLabel;
	
	/**
	 * Describes what the bubble shows. verseNavigate changes its verseRef, bibleRefs, crossRefs,
	 * dbIndexes and text in place, so each redraw and the next step start from the new position.
	 */
	public MyTextInfo textInfo;
	public MyBibleDictText textView;
	
	JScrollPane scrollPane; 
	
	/**
	 * Verses of an extended reference, filled once by the constructor and stepped through by
	 * showCurrentVerse; it stays empty for every other kind of info.
	 */
	MyVector verseParams = new MyVector();
	
	/**
	 * Starts at -1, so the first "next" press moves to 0, the first verse. The first "previous"
	 * press gives -2, which fails the range check and is ignored.
	 */
	int verseIndex = -1;
	
	/**
	 * Database whose title fills databaseLabel; when it is null the label is hidden and the labels
	 * may use more characters.
	 */
	private MyDb db = null;
	
	private MyHTMLEditorKit editorKit;
	private HTMLDocument htmlDocument;

	/**
	 * Action buttons, each null when the info kind offers no such action; userData holds the
	 * Runnable that the shared listeners below run.
	 */
	MyToolBarButton primaryButton = null;
	MyToolBarButton secondaryButton = null;
	private MyToolBarButton copyButton = null;
	
	/**
	 * Shareware notice HTML, empty when no notice applies. Together with MyRegUtil.canShowContent
	 * it decides whether details and navigation are withheld.
	 */
	String infoHtml = "";
	
	/**
	 * mainText, when not null, becomes the title instead of a name taken from the info.
	 * detailsText is the body HTML and falls back to the info's label.
	 */
	public MyBubblePanel(MyBubblePopupDialog popup, MyTextInfo textInfo, String mainText, String detailsText) {
		super();
		this.popup = popup;
		
		this.textInfo = textInfo;
		
		// references, footnotes and unlocked modules show no shareware notice
		boolean shareware = true;
		if(textInfo.hasSourceObj()) {
			shareware = false;
		}
		if(textInfo.hasFootnote()) {
			shareware = false;
		}
		
		if(textInfo.hasCrossRef()) {
			shareware = false;
		}
		
		if(textInfo.hasBibleRefExtended()) {
			shareware = false;
		}
		
		// A plain Bible reference opened from a bubble that currently shows a cross reference or
		// an extended reference also skips the notice, so following links inside such a bubble
		// does not add it.
		if(textInfo.hasBibleRef()) {
			MyTextInfo infoPrev = MyBubblePopupDialog.getCurrentInfo();
			if(infoPrev != null) {
				if(infoPrev.hasCrossRef() || infoPrev.hasBibleRefExtended()) {
					shareware = false;	
				}
			}
		}
		
		// A protected Bible module skips the notice only when its own module id is registered.
		if(textInfo.bibleDb != null && textInfo.bibleDb.isProtected()) {
			if(MyRegUtil.registry.isRegistered(textInfo.bibleDb.getModuleId())) {
				shareware = false;
			}
		}
		
		// popupLock is set while a pinned popup navigates and is cleared 500 ms later, so any
		// bubble built during that window skips the notice.
		if(AppUIUtil.popupLock) {
			shareware = false;
		}
		
		infoHtml = "";
		if(shareware) {
			MyRegRecord myRegRecord = MyRegUtil.getRecord();
			
			MyModule myModule = MyModule.getCurrent(); 
			
			// If checkRegistration fails, the full five-line notice is used. If it passes but
			// isRegistered is false, a shorter two-line version is used. Otherwise infoHtml stays
			// empty and no purchase link is added.
			if(! AppUIUtil.checkRegistration("", null, false)) {
				infoHtml += MyUtil.translate("Shareware module type:");
				infoHtml += " <b>" + MyModule.getTypeName() + "</b>.<br>";
				infoHtml += "<small>" + MyUtil.translate("Completion of the program with convenient features and Bible study functions") + "</small><br>";
				infoHtml += "<small><i>" + MyRegUtil.getLicensedToLabel() + " " + myRegRecord.userName + "</i> </small><br>";
				infoHtml += "<small>" + MyUtil.translate("Unregistered") + "</small><br>";
			}
			else if(! MyRegUtil.isRegistered()) {
				infoHtml += "<small><b>" + MyModule.getTypeName() + "</b></small>.<br>";
				infoHtml += "<small><i>" + MyRegUtil.getLicensedToLabel() + " " + myRegRecord.userName + "</i> </small><br>";
			}
			// The purchase link is only appended when some notice text exists, so a registered
			// user sees nothing at all.
			if(! MyUtil.isEmpty(infoHtml)) {	
				SimpleAttributeSet attributesAuthor = new SimpleAttributeSet();
				
				StyleConstants.setForeground(attributesAuthor, Color.RED);
				
				// Notice styling comes from the BIBLE_BOOK font settings, drawn in red and two
				// points larger; for example, a size of 12 gives 14.
				StyleConstants.setFontFamily(attributesAuthor, FontProperty.getFontName("BIBLE_BOOK", ""));
				AppUtil.applyFontStyle(attributesAuthor, FontProperty.getFontStyle("BIBLE_BOOK", ""));
				
				int fontSize = FontProperty.getFontSize("BIBLE_BOOK", "");
				
				StyleConstants.setFontSize(attributesAuthor, fontSize + 2);

				SimpleAttributeSet underlined = (SimpleAttributeSet) attributesAuthor.copyAttributes();
				StyleConstants.setUnderline(underlined, true);
				underlined.addAttribute("INTERNET", "license://" + myModule.code);

				String strLicense = MyUtil.translate("Purchase information");
				strLicense += " >>";
				
				infoHtml += "<small>" + MyBibleDictTextFormatParent.formatLink(strLicense, underlined, null) + "</small><br><br>";
			}
		}
		
		// bibleMode is true only for an info that is not from a dictionary and has a verse
		// reference; a null info leaves it true.
		boolean bibleMode = true;
		MyTextInfo myTextInfo = textInfo;
		if(myTextInfo != null) {
			bibleMode = ! myTextInfo.isDictDb();
			if(myTextInfo.verseRef == null) {
				bibleMode = false;
			}
		}
		
		db = null;
		
		// dbName becomes the title label text; null here drops the whole title row further down.
		String dbName = mainText;
		if(myTextInfo != null) {
			db = myTextInfo.getDb();
			
			// In bible mode, when the info reports no database, its Bible database is used so the
			// database label can still show a title.
			if(db == null && bibleMode) {
				db = textInfo.bibleDb;
			}
	
			if(dbName == null) {
				dbName = myTextInfo.getDbName();
			}
			// For references, verse names, footnotes, Strong numbers and morphology, the title is
			// the info text; otherwise it is the raw text. For a Strong number whose raw text "X"
			// differs from info text "Y", the title becomes "X / Y".
			if(dbName == null) {
				if(myTextInfo.hasBibleRefExtended() || myTextInfo.hasBibleRef() || myTextInfo.hasVerseName() || myTextInfo.hasFootnote() || myTextInfo.hasStrong() || myTextInfo.isMorph()) {
					dbName = myTextInfo.getInfoText();
					if(myTextInfo.hasStrong() && myTextInfo.text != null) {
						if(! myTextInfo.text.equals(dbName)) {
							dbName = myTextInfo.text + " / " + dbName; 
						}
					}
				}
				else {
					dbName = myTextInfo.text;	
				}
			}
			
			// Footnotes are prefixed with their verse, cross references show only their verse, and
			// source-object infos get an empty name because their title label is hidden later.
			if(dbName != null) {
				
				if(myTextInfo.hasFootnote()) {
					dbName = textInfo.verseRef.toDisplayString() + " / " + dbName; 
				}
				else if(myTextInfo.hasSourceObj()) {
					dbName = "";
				}
				else if(myTextInfo.hasCrossRef()) {
					dbName = textInfo.verseRef.toDisplayString();
				}
			}
	
			// Falls back from the label to an empty string so the HTML concatenation below never
			// contains the word "null".
			if(detailsText == null) {
				detailsText = textInfo.label;
			}
			if(detailsText == null) {
				detailsText = ""; 
			}
		}
		
		final MyTextInfo myInfo = textInfo;
		
		if(myInfo != null) {
			// Source objects carry a type name at index 0 and an id string at index 1; at least
			// two entries are needed. In this case the details are replaced by a description of
			// the database item, and db is chosen again from the type.
			if(myInfo.sourceObjects.size() >= 2) {
				
				String type = (String) myInfo.sourceObjects.get(0);
				String idStr = (String) myInfo.sourceObjects.get(1);
				
				int id = MyUtil.toInt(idStr); 
				
				detailsText = "";
		
				db = null;
				// Bookmarks are read from the highlight database and shown as a verse list with
				// the item's name as the category.
				if("MyBookmark".equals(type)) {
					db = MyHighlight.getBibleHighlightDb(); 
					
					MyDbItemSQL item = new MyDbItemSQL();
					item.load((MyDbSQL) db, id);
					
					String name = item.getName(); 
					
					String info = "<b>" + MyUtil.translate("Database") + "</b>:<br>";
					info += " ";
					info += MyUtil.translate("Verse list");
					info += "<br>";
					info += "<br>";
					info += "<b>" + MyUtil.translate("Category") + "</b>:<br>";
					info += name + "<br>";
					
					detailsText = info;
				}
				else if("MyHighlight".equals(type)) {
				}
				else {
					// Any other type is looked up by name. Only SQL databases get a details block
					// with name and description; any other database leaves the details empty.
					db = MyDbUtil.getDb(type);
					
					if(db instanceof MyDbSQL) {
						MyDbSQL dbSQL = (MyDbSQL) db;
						
						MyDbItemSQL item = new MyDbItemSQL();
						item.load(dbSQL, id);
						
						String name = item.getName(); 
						String description = item.getDescription();
						
						String info = "<b>" + MyUtil.translate("Database") + "</b>:<br>";
						info += " ";
						info += type;
						info += "<br>";
						info += "<br>";
						info += "<b>" + MyUtil.translate("Name") + ":</b><br>";
						info += name + "<br>";
						info += "<br>";
						info += "<b>" + MyUtil.translate("Description") + ":</b><br>";
						info += description + "<br>";
						
						detailsText = info;
					}

				}
				
				final MyDb openDb = db;
				
				// Chooses the action by the database title, not by the source type. "MyBookmark"
				// opens the add-bookmark dialog for the Bible panel's current verse.
				// "MyCommentary" switches to the dictionary tab, selects the commentary and shows
				// the entry for that verse. Any other title does nothing. A current verse with
				// book 0 counts as no verse and stops the action.
				final Runnable runOpen = new Runnable() {
					
					@Override
					public void run() {
						try {
							if(openDb == null) {
								return;
							}
							
							VerseParam verseParam = myInfo.dictText.layout.panels.bible.panelUtil.currentVerse;
				
							String dbName = openDb.getTitle(); 
									
							if("MyBookmark".equals(dbName)) {
								
								if(verseParam == null || verseParam.book == 0) {
									return;
								}
								
								MyBookmarkAddDialog dialog = new MyBookmarkAddDialog(myInfo.dictText.layout.panels.bible, verseParam, null);
								dialog.show();
								
								return;
							}
							else if("MyHighlight".equals(dbName)) {
								return;
							}
							else if("MyCommentary".equals(dbName)) {
								
								if(verseParam == null || verseParam.book == 0) {
									return;	
								}
								
								AppUtil.readerPanel.showDictTab();
								AppUtil.readerPanel.panels.secondDictPanel.selectDict(dbName);
								
								MyDictDbSQL commentaryDb = (MyDictDbSQL) AppUtil.readerPanel.panels.secondDictPanel.getLoadedDict();
								if(commentaryDb == null) {
									return;
								}
								
								// When the commentary has no item for the verse, the result is -1;
								// the tab then stays on the selected commentary without moving to
								// an entry.
								int index = commentaryDb.findCommentaryItem(verseParam.book, verseParam.chapter, verseParam.verse, -1);
								if(index == -1) {
									return;
								}
								AppUtil.readerPanel.panels.secondDictPanel.showEntry(index);	
							}
				
							return;
						}
						catch(Throwable e) {
							MyUtil.showException(e);
						}
					}
				};
				primaryButton = new MyToolBarButton(MyUtil.translate("Open"), SpecUtil.getOpenIcon());
				primaryButton.userData = runOpen;
				
			}
			else if(myTextInfo.hasStrong() || AppUtil.isStrongNumber(myTextInfo.text) || myTextInfo.hasDictRef()) {
				primaryButton = new MyToolBarButton(MyUtil.translate("Search in Bible"), SpecUtil.getSearchIcon());
				primaryButton.tag = "NOCLOSE";
			
				final Runnable runSearchInBible = new Runnable() {
					
					@Override
					public void run() {
						try {
							
							// With no Strong numbers there is nothing to choose from, so the raw
							// text is searched in the reader at once.
							if(myInfo.strongNumbers.size() == 0) {
								openInReader(myInfo.text);
							
								return;
							}
							
							// Menu entries are the text, each Strong number, and, when there are
							// two or more, all numbers joined by spaces. For example, text "love"
							// with G25 and G26 gives "love", "G25", "G26" and "G25 G26".
							MyVector texts = new MyVector();
							
							texts.append(myInfo.text);
							texts.appendAll(myInfo.strongNumbers);
							
							if(myInfo.strongNumbers.size() > 1) {
							
								String strongSet = "";
								for(int i = 0 ; i < myInfo.strongNumbers.size() ; i++) {
									if(i > 0) {
										strongSet += " ";
									}
									strongSet += (String) myInfo.strongNumbers.get(i);
								}
								texts.add(strongSet);
							}
								
							MyAlert alert = new MyAlert(MyUtil.translate("Search in Bible"));
							
							for(int i = 0 ; i < texts.size() ; i++) {
								final String item = (String) texts.get(i); 
								alert.addItem(item, new Runnable() {
										
										@Override
										public void run() {
											try {	
												openInReader(item);
											}
											catch(Throwable e) {
												MyUtil.showException(e);
											}
										}
									}
								);
							}
							
							// The menu opens 10 pixels to the right of the button's right edge,
							// level with its top.
							alert.show(primaryButton, primaryButton.getX() + primaryButton.getWidth() + 10, primaryButton.getY());
						}
						catch(Throwable e) {
							MyUtil.showException(e);
						}
					}
				};
				primaryButton.userData = runSearchInBible;
				
				// Builds the same list of choices as the Bible search. Choosing an entry hides the
				// popup and opens the search analyzer for it. With no Strong numbers it falls back
				// to a reader search of the text, the same as the primary button.
				secondaryButton = new MyToolBarButton(MyUtil.translate("Search analyzer"), SpecUtil.getSearchAnalyzerIcon());
				secondaryButton.tag = "NOCLOSE";
				
				final Runnable runSearchAnalyzer = new Runnable() {
					
					@Override
					public void run() {
						try {
							if(myInfo.strongNumbers.size() == 0) {
								openInReader(myInfo.text);
							
								return;
							}
							
							MyVector texts = new MyVector();
							
							texts.append(myInfo.text);
							texts.appendAll(myInfo.strongNumbers);
							
							if(myInfo.strongNumbers.size() > 1) {
							
								String strongSet = "";
								for(int i = 0 ; i < myInfo.strongNumbers.size() ; i++) {
									if(i > 0) {
										strongSet += " ";
									}
									strongSet += (String) myInfo.strongNumbers.get(i);
								}
								texts.add(strongSet);
							}
								
							MyAlert alert = new MyAlert(MyUtil.translate("Search analyzer"));
							
							for(int i = 0 ; i < texts.size() ; i++) {
								final String item = (String) texts.get(i); 
								alert.addItem(item, new Runnable() {
										
										@Override
										public void run() {
											try {	
												popup.setVisible(false);
												
												AppUIUtil.showSearchAnalyzer(item); 
												
											}
											catch(Throwable e) {
												MyUtil.showException(e);
											}
										}
									}
								);
							}
							
							alert.show(secondaryButton, secondaryButton.getX() + secondaryButton.getWidth() + 10, secondaryButton.getY());
						}
						catch(Throwable e) {
							MyUtil.showException(e);
						}
					}
				};
				secondaryButton.userData = runSearchAnalyzer;
				
				// Copies the plain text of the view. Everything from the last run of ten dashes
				// onward is cut off; if there is no such run, the whole text is copied.
				copyButton = new MyToolBarButton(MyUtil.translate("Copy"), SpecUtil.getCopyIcon());
			
				final Runnable runCopy = new Runnable() {
					
					@Override
					public void run() {
						try {
							
							String text = textView.getText().toString();
							
							text = MyUtil.stripHtml(text);
							
							int pos = text.lastIndexOf("----------");
							if(pos != -1) {
								text = text.substring(0, pos);
							}
							
							MyUtil.copyToClipboard(text);
							MyUtil.showMessage(MyUtil.translate("Copy to clipboard"));
							
						}
						catch(Throwable e) {
							MyUtil.showException(e);
						}
					}
				};
				copyButton.userData = runCopy;
			}
			else if(myTextInfo.hasBibleRef() || myTextInfo.hasVerseName() || myTextInfo.hasCrossRef()) {
				primaryButton = new MyToolBarButton(MyUtil.translate("Look up in all dictionaries"), SpecUtil.getDictLookupAllIcon());

				final Runnable runLookupInAllDicts = new Runnable() {
			
					@Override
					public void run() {
						try {
							
							MyMenuItem obj = new MyMenuItem();
							obj.data = myInfo.verseRef.toDisplayString();
							obj.extra = "CMT";
							
							AppUtil.readerPanel.panels.dictPanel.searchField.setText((String) obj.data);							
							AppUtil.readerPanel.panels.dictPanel.lookupText();
						}
						catch(Throwable e) {
							MyUtil.showException(e);
						}
					}
				};
				primaryButton.userData = runLookupInAllDicts;
				
											
				// Jumps the Bible panel to the referenced verse; the popup is hidden first because
				// this button has no NOCLOSE tag.
				secondaryButton = new MyToolBarButton(MyUtil.translate("Look up Scripture reference"), SpecUtil.getVerseChooserIcon());

				final Runnable runLookupBibReference = new Runnable() {
			
					@Override
					public void run() {
						try {
																		
							MyMenuItem obj = new MyMenuItem();
							
							obj.extra = myInfo.verseRef;
						
							MyBiblePanel.goToVerse(myInfo.verseRef);
							
						}
						catch(Throwable e) {
							MyUtil.showException(e);
						}
					}
				};
				secondaryButton.userData = runLookupBibReference;
			
				// Hands the verse reference to the Bible panel's verse copy, which receives it
				// wrapped in a MyMenuItem.
				copyButton = new MyToolBarButton(MyUtil.translate("Copy verse"), SpecUtil.getCopyIcon());
				
				final Runnable runCopyVerse = new Runnable() {
					
					@Override
					public void run() {
						try {
							MyMenuItem obj = new MyMenuItem();
							obj.data = myInfo.verseRef;
							
							AppUtil.readerPanel.panels.bible.copyVerses(obj);
						}
						catch(Throwable e) {
							MyUtil.showException(e);
						}
					}
				};
				copyButton.userData = runCopyVerse;
			}
			else if(myTextInfo.hasBibleRefExtended()) {
				copyButton = new MyToolBarButton(MyUtil.translate("Copy"), SpecUtil.getCopyIcon());
			
				final Runnable runCopy = new Runnable() {
					
					@Override
					public void run() {
						try {
							
							String text = textView.getText().toString();
							
							text = MyUtil.stripHtml(text);
							
							int pos = text.lastIndexOf("----------");
							if(pos != -1) {
								text = text.substring(0, pos);
							}
							
							MyUtil.copyToClipboard(text);
							MyUtil.showMessage(MyUtil.translate("Copy to clipboard"));
							
						}
						catch(Throwable e) {
							MyUtil.showException(e);
						}
					}
				};
				copyButton.userData = runCopy;
			}
			else {
				// A footnote gets a single Copy button in the primary slot, so there is no
				// secondary or separate copy button.
				if(myInfo.hasFootnote()) {
					primaryButton = new MyToolBarButton(MyUtil.translate("Copy"), SpecUtil.getCopyIcon());
				
					final Runnable runCopy = new Runnable() {
						
						@Override
						public void run() {
							try {
								
								String text = textView.getText().toString();
								
								text = MyUtil.stripHtml(text);
								
								int pos = text.lastIndexOf("----------");
								if(pos != -1) {
									text = text.substring(0, pos);
								}
								
								MyUtil.copyToClipboard(text);
								MyUtil.showMessage(MyUtil.translate("Copy to clipboard"));
								
							}
							catch(Throwable e) {
								MyUtil.showException(e);
							}
						}
					};
					primaryButton.userData = runCopy;
				}
				else {
					// Separator infos get no action buttons at all, only Close. Other plain words
					// get a dictionary lookup, a Bible search and a copy button.
					if(! myInfo.isSeparator()) {
						primaryButton = new MyToolBarButton(MyUtil.translate("Look up in all dictionaries"), SpecUtil.getDictLookupAllIcon());
			
						final Runnable runLookupInAllDicts = new Runnable() {
					
							@Override
							public void run() {
								try {
								
									MyMenuItem obj = new MyMenuItem();
									obj.data = myInfo.text;
									// The lookup kind is STRONG when the text looks like a Strong
									// number and WORD otherwise; only the data string is sent to
									// the dictionary search field.
									if(AppUtil.isStrongNumber(myInfo.text)) {
										obj.extra = "STRONG";
									}
									else {
										obj.extra = "WORD";
									}
									
									
									AppUtil.readerPanel.panels.dictPanel.searchField.setText((String) obj.data);
									AppUtil.readerPanel.panels.dictPanel.lookupText();
								}
								catch(Throwable e) {
									MyUtil.showException(e);
								}
							}
						};
					
						primaryButton.userData = runLookupInAllDicts;
					
												
						secondaryButton = new MyToolBarButton(MyUtil.translate("Search in Bible"), SpecUtil.getSearchIcon());
			
						final Runnable runSearch = new Runnable() {
			
							@Override
							public void run() {
								try {
																	
									MyMenuItem obj = new MyMenuItem();
									obj.data = "" + myInfo.text;
			
									AppUtil.readerPanel.panels.search.searchField.setText((String) obj.data);
									AppUtil.readerPanel.panels.search.search();
								}
								catch(Throwable e) {
									MyUtil.showException(e);
								}
							}
						};
						secondaryButton.userData = runSearch;
					
						copyButton = new MyToolBarButton(MyUtil.translate("Copy"), SpecUtil.getCopyIcon());
			
						final Runnable runCopy = new Runnable() {
					
							@Override
							public void run() {
								try {
									
									String text = textView.getText().toString();
									
									text = MyUtil.stripHtml(text);
									
									int pos = text.lastIndexOf("----------");
									if(pos != -1) {
										text = text.substring(0, pos);
									}
									
									MyUtil.copyToClipboard(text);
									MyUtil.showMessage(MyUtil.translate("Copy to clipboard"));
									
								}
								catch(Throwable e) {
									MyUtil.showException(e);
								}
							}
						};
						copyButton.userData = runCopy;
					}
				}
			}
		}	
		
		// The label is padded with three spaces on each side to widen the button.
		MyButton closeButton = new MyButton("   " + MyUtil.translate("Close") + "   ");
		
		closeButton.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	            	try {
	            		popup.setVisible(false);
	        		}
				    catch(Throwable ex) {
				       MyUtil.showException(ex);
			        }
			    }
			}
		);
		
		// without registration the details are hidden behind the shareware notice
		if(! MyUtil.isEmpty(infoHtml) && ! MyRegUtil.canShowContent()) {
			detailsText = "";
		}
		
		MyDocument doc = new MyDocument(); 
	
		// The notice comes first, so the details appear below the purchase link.
		String initialText = MyDocument.toHtmlDocument(infoHtml + detailsText);

		if(bibleMode) {
			textView = new MyBibleDictText(doc, bibleMode, false); 
		}
		else {
			textView = new MyBibleDictText(doc, bibleMode, false); 
		}
		// The first bubble takes the fly-over help setting from the Bible panel. Bubbles stacked
		// on top copy it from the last bubble in the stack, so a toggle carries forward to later
		// bubbles.
		textView.mouseListener.enabled = true;
		textView.tooltipsEnabled = true;
		
		if(MyBubblePopupDialog.bubbles.size() == 0) {
			textView.tooltipsEnabled = AppUtil.readerPanel.panels.bible.panelUtil.bubbleFly;
		}
		else {
			MyBubblePanel infoPrev = (MyBubblePanel) MyBubblePopupDialog.bubbles.get(MyBubblePopupDialog.bubbles.size() - 1);
			textView.tooltipsEnabled = infoPrev.textView.tooltipsEnabled;
		}
		
		textView.setEditable(false);

		// Each bubble gets its own HTMLDocument and editor kit, so stacked bubbles do not share
		// text.
		htmlDocument = new HTMLDocument();
		editorKit = new MyHTMLEditorKit(textView);
		// the HTML views need an HTMLDocument already when the kit is set
		textView.setDocument(htmlDocument);
		textView.setEditorKit(editorKit);
		// The document is set again after the kit, so the view ends with this panel's HTMLDocument
		// and not with any document installed together with the kit.
		textView.setDocument(htmlDocument);
		
		int fontSize = FontProperty.getTextSize("");
		textView.setFontSize(fontSize);
		
		textView.setText(initialText);
		
		textView.setContentsFromModule("");

		MyBibleDictLayout layout = new MyBibleDictLayout(textView, AppUtil.readerPanel.panels, bibleMode, false);
		layout.loading = true;
		layout.modified = popup.alwaysOnTop;
		scrollPane = layout;
		
		// The caret is moved to 0 and an empty rectangle at the origin is scrolled into view, so
		// the bubble opens at the top of the text.
		textView.setSelectionStart(0);
		textView.setSelectionEnd(0);
		
		scrollPane.scrollRectToVisible(new Rectangle());
		
		// The title-row labels use twice the general font pixel size; for example, 12 pixels gives
		// 24.
		int fontLabelSize = MyUtil.generalFontPixels();
		int fontSizeWeb = 2 * fontLabelSize;

		backButton = new MyToolBarButton(MyUtil.translate("Previous"), SpecUtil.getArrowPreviousIcon());
		
		// Needs at least two bubbles; with one, nothing happens. Otherwise the top bubble is
		// dropped, the popup content is cleared and the new top bubble is shown again.
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				try {
		           	
					if(MyBubblePopupDialog.bubbles.size() <= 1) {
						return;
					}
					
					MyBubblePopupDialog.bubbles.remove(MyBubblePopupDialog.bubbles.size() - 1);
					
	            	popup.contentLayout.removeAll();
	            	
	            	MyBubblePanel info = (MyBubblePanel) MyBubblePopupDialog.bubbles.get(MyBubblePopupDialog.bubbles.size() - 1);
	            	
	            	popup.showPanel(info);
		                        		
		        }
			    catch(Throwable ex) {
			       MyUtil.showException(ex);
		        }
			}
		});

		// Toggles fly-over help for this text view only and swaps the icon to match.
		helpButton = new MyToolBarButton(MyUtil.translate("Show bubble help"), SpecUtil.getBubbleFlyOnIcon());

		helpButton.addActionListener(
			new ActionListener() {
		        public void actionPerformed(ActionEvent e) {
		        	try {	
		        		textView.tooltipsEnabled = ! textView.tooltipsEnabled;
		        		updateHelpIcon();
		        	}
				    catch(Throwable ex) {
				        MyUtil.showException(ex);
			        }
			    }
			}
		);
		// Sets the icon for the tooltip state inherited above before the button is shown.
		updateHelpIcon();

		databaseLabel = new MyLabel();
		databaseLabel.setFontSize(fontSizeWeb);
		
		previousVerseButton = new MyToolBarButton(MyUtil.translate("Previous"), SpecUtil.getArrowPreviousIcon());
		
		// Both arrows pass this panel to verseNavigate; only the direction differs.
		previousVerseButton.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	            	try {
	            		verseNavigate(MyBubblePanel.this, false);
		        	}
				    catch(Throwable ex) {
				       MyUtil.showException(ex);
			        }
			    }
			}
		);

		titleLabel = new MyLabel();
		// Placeholder that stays when the computed title is empty.
		titleLabel.setText("  -  ");
		titleLabel.setFontSize(fontSizeWeb);

		nextVerseButton = new MyToolBarButton(MyUtil.translate("Next"), SpecUtil.getArrowNextIcon());
		
		nextVerseButton.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	            	try {
	            		verseNavigate(MyBubblePanel.this, true);
		        	}
				    catch(Throwable ex) {
				       MyUtil.showException(ex);
			        }
			    }
			}
		);
		
		// Title row order: back, help, an empty label with weight 1 that takes the free width and
		// pushes the rest to the right, then database label, previous, title and next.
		LinearLayout.LayoutParams params;
		
		LinearLayout titleLayout = new LinearLayout();
		
		int left = 2;
		int top = 0;
		int right = 0;
		int bottom = 0;
		int gravity = 4;

		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 0;
		params.topMargin = top;
		params.bottomMargin = bottom;
		params.leftMargin = left;
		params.rightMargin = right;
		params.gravity = gravity;

		titleLayout.addView(backButton, params);
		
		left = 5;
		top = 0;
		right = 5;
		bottom = 0;
		gravity = 4;

		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 0;
		params.topMargin = top;
		params.bottomMargin = bottom;
		params.leftMargin = left;
		params.rightMargin = right;
		params.gravity = gravity;

		titleLayout.addView(helpButton, params);
				
		gravity = 32;

		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		params.gravity = gravity;

		titleLayout.addView(new JLabel(), params);
		
		left = 0;
		top = 0;
		right = 25;
		bottom = 0;
		gravity = 16;

		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 0;
		params.topMargin = top;
		params.bottomMargin = bottom;
		params.leftMargin = left;
		params.rightMargin = right;
		params.gravity = gravity;

		titleLayout.addView(databaseLabel, params);
		
		left = 2;
		top = 0;
		right = 0;
		bottom = 0;
		gravity = 16;

		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 0;
		params.topMargin = top;
		params.bottomMargin = bottom;
		params.leftMargin = left;
		params.rightMargin = right;
		params.gravity = gravity;

		titleLayout.addView(previousVerseButton, params);
		
		left = 0;
		top = 0;
		right = 0;
		bottom = 0;
		gravity = 48;

		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 0;
		params.topMargin = top;
		params.bottomMargin = bottom;
		params.leftMargin = left;
		params.rightMargin = right;
		params.gravity = gravity;


		titleLayout.addView(titleLabel, params);
		
		left = 0;
		top = 0;
		right = 5;
		bottom = 0;

		params.weight = 0;
		params.topMargin = top;
		params.bottomMargin = bottom;
		params.leftMargin = left;
		params.rightMargin = right;


		titleLayout.addView(nextVerseButton, params);
				
		// Truncation length for both labels. It starts at 5, grows by 3 for each reason the
		// database label is hidden, and grows by 5 when the navigation buttons are hidden. For
		// example, with no database and no navigation it is 5 + 3 + 5 = 13.
		int newLen = 5;
		// Padded with two spaces on each side; a null title means the title row is not added at
		// all.
		String title = dbName;
		if(title != null) {
			title = "  " + title + "  ";
		}
		
		if(! MyUtil.isEmpty(title)) {
			titleLabel.setText(title);
		}
	
		if(db == null) {
			databaseLabel.setVisible(false);
			newLen += 3;
		}
		else {
			databaseLabel.setText(db.getTitle());
		}
		
		if(myTextInfo != null) {
			// Source-object bubbles show their item through the database label and details, so the
			// title is hidden.
			if(myTextInfo.hasSourceObj()) {
				titleLabel.setVisible(false);
			}
		}
		
		// collect the verses of an extended reference for the previous / next buttons
		if(myTextInfo != null && myTextInfo.hasBibleRefExtended()) {
			// Only the first extended reference is used. Its book part is parsed as a reference
			// list. If that gives nothing, its verse part names a reference database, its note (or
			// the info's verse when the note has book 0) gives the context verse, and its position
			// part is passed to findVerses with it.
			String bibleRefExtended = (String) myTextInfo.bibleRefsExtended.get(0);
			
			MyVerseTextInternalRef vr = new MyVerseTextInternalRef(bibleRefExtended);
			
			MyVector result = MyRefDb.parseRefs(vr.book, true);
			
			MyRefDb.normalize(result);
			
			if(result.size() == 0) {
				MyRefDb refDb = MyDbUtil.getRefDb(vr.verse);
				
				if(refDb != null) {
					
					VerseParam contextRef = new VerseParam();
					
					if(! MyUtil.isEmpty(vr.note)) {
						contextRef.parseRefAndNote(vr.note, false);
					}
					
					if(contextRef.book == 0) {
						contextRef = myTextInfo.verseRef;
					}
					
					result = refDb.findVerses(contextRef, vr.position);
				}
			}
			
			// verseParams stays empty when neither source gives any verses; the range check in
			// verseNavigate then ignores every press.
			for(int i = 0 ; i < result.size() ; i++) {
				VerseParam item = (VerseParam) result.get(i); 	
				verseParams.add(item);
			}
		}
		
		// Only the first matching kind applies. The BBBIBLES operations hide the database label
		// and allow 3 more characters; kinds that match no branch lose both navigation buttons and
		// allow 5 more.
		if(myTextInfo != null && myTextInfo.hasBibleRef()) {
			titleLabel.setEnabled(false);
		}
		else if(myTextInfo != null && myTextInfo.hasBibleRefExtended()) {
			titleLabel.setEnabled(false);
		}
		else if(myTextInfo != null && myTextInfo.hasOperation() && "BBBIBLES".equals(myTextInfo.getOperationName())) {
			databaseLabel.setVisible(false);
			newLen += 3;
		}
		else if(myTextInfo != null && myTextInfo.hasOperation() && "BBBIBLESFOOTNOTE".equals(myTextInfo.getOperationName())) {
			databaseLabel.setVisible(false);
			newLen += 3;
		}
		else if(myTextInfo != null && myTextInfo.dbs.size() > 0) {
			titleLabel.setEnabled(false);
		}
		else if(myTextInfo != null && myTextInfo.hasCrossRef()) {
			// cross references keep the navigation buttons
		}
		else {
			previousVerseButton.setVisible(false);
			nextVerseButton.setVisible(false);
			newLen += 5;
		}
		
		// Both labels are disabled in every case, so they show text but cannot be used as buttons.
		databaseLabel.setEnabled(false);
		titleLabel.setEnabled(false);
		
		databaseLabel.setTruncateLength(newLen);
		titleLabel.setTruncateLength(newLen);
		
		// Bottom row: primary, secondary and copy buttons when present, then Close, which has
		// weight 1 and fills the rest of the width.
		LinearLayout buttonsPanel = new LinearLayout();
		buttonsPanel.setOrientation(LinearLayout.HORIZONTAL);

		final MyToolBarButton primary = primaryButton;
		final MyToolBarButton secondary = secondaryButton;
		final MyToolBarButton copy = copyButton;

		if(primaryButton != null) {
	    	// Hides the popup unless the primary button is tagged NOCLOSE, then runs the action
	    	// stored in userData; with NOCLOSE the popup stays open so the choice menu can appear
	    	// at the button.
	    	primaryButton.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	            	try {
	            		if(! "NOCLOSE".equals(primaryButton.tag)) {
	            			popup.setVisible(false);
	            		}

	            		((Runnable) primary.userData).run();
	        	    }
	        	    catch(Throwable e1) {
	                		MyUtil.showException(e1);
	        	    }
	            }
	        });
	        
	        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        params1.weight = 0;
	        params1.topMargin = SpecUtil.scale(4);
	        params1.bottomMargin = SpecUtil.scale(2);
	        params1.leftMargin = SpecUtil.scale(5);
	        params1.rightMargin = SpecUtil.scale(0);
	        
	        buttonsPanel.addView(primaryButton, params1);
		}
		
		if(secondaryButton != null) {
	    	secondaryButton.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	            	try {
	            		// The close decision reads the primary button's tag. A secondary button is
	            		// only created in branches that also create a primary button, so
	            		// primaryButton is not null here.
	            		if(! "NOCLOSE".equals(primaryButton.tag)) {
	            			popup.setVisible(false);
	            		}
	            		
	            		((Runnable) secondary.userData).run();
	        	    }
	        	    catch(Throwable e1) {
	                		MyUtil.showException(e1);
	        	    }
	            }
	        });
	        
	        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        params1.weight = 0;
	        params1.topMargin = SpecUtil.scale(4);
	        params1.bottomMargin = SpecUtil.scale(2);
	        params1.leftMargin = SpecUtil.scale(5);
	        params1.rightMargin = SpecUtil.scale(0);
	        
	        buttonsPanel.addView(secondaryButton, params1);
		}
		
		if(copyButton != null) {
	    	copyButton.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	            	try {
	            		// A copy button can exist without a primary button, as for extended
	            		// references, so a null primary button means the popup is hidden.
	            		if(primaryButton == null || ! "NOCLOSE".equals(primaryButton.tag)) {
	            			popup.setVisible(false);
	            		}
	            		
	            		((Runnable) copy.userData).run();
	        	    }
	        	    catch(Throwable e1) {
	                	MyUtil.showException(e1);
	        	    }
	            }
	        });
	        
	        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        params1.weight = 0;
	        params1.topMargin = SpecUtil.scale(4);
	        params1.bottomMargin = SpecUtil.scale(2);
	        params1.leftMargin = SpecUtil.scale(5);
	        params1.rightMargin = SpecUtil.scale(0);
	        	        
	        buttonsPanel.addView(copyButton, params1);
		}
		
    	LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params1.weight = 1;
        params1.topMargin = SpecUtil.scale(4);
        params1.bottomMargin = SpecUtil.scale(2);
        params1.leftMargin = SpecUtil.scale(5);
        params1.rightMargin = SpecUtil.scale(0);
        
        // Close keeps a small left margin when it is alone and gets a 20-unit scaled gap when
        // action buttons come before it.
        if(primaryButton != null || secondaryButton != null || copyButton != null) {
	        params1.leftMargin = SpecUtil.scale(20);
        }
    	
        buttonsPanel.addView(closeButton, params1);
		
    	// Vertical stack: title row (only when there is a title), the scrolling text with weight 1
    	// to take the spare height, and the button row.
    	setOrientation(VERTICAL);

		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 0;
		params.gravity = 1;
		params.leftMargin = 5;
		params.rightMargin = 5;
		params.topMargin = 5;
		params.bottomMargin = 5;
		
		if(title != null) {
			addView(titleLayout, params);
		}
		
		int margin = 10;

		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		params.leftMargin = margin;
		params.rightMargin = margin;
		
		addView(scrollPane, params);
		
		margin = 5;

		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 0;
		params.leftMargin = margin;
		params.rightMargin = margin;
		
		params.topMargin = margin;
		params.bottomMargin = margin;
		
		params.gravity = 2;
		
		addView(buttonsPanel, params);
	}

	/**
	 * Shows the "on" icon while tooltips are enabled and the "off" icon otherwise, so this must be
	 * called after every change to tooltipsEnabled.
	 */
	final void updateHelpIcon() {
		if(textView.tooltipsEnabled) {
			helpButton.setIcon(SpecUtil.getBubbleFlyOnIcon());
		}
		else {
			helpButton.setIcon(SpecUtil.getBubbleFlyOffIcon());
		}
	}
	
	/**
	 * Renders verseParams at verseIndex for an extended reference: a bold counter, the verse
	 * texts, then the label with this verse in bold. verseIndex must already be in range;
	 * verseNavigate checks it before calling.
	 */
	final void showCurrentVerse(MyBubblePanel infoPanel) {
		if(popup.alwaysOnTop) {
			AppUIUtil.popupLock = popup.alwaysOnTop;
		}
		
		String title = "";
		
		VerseParam verseParam = (VerseParam) infoPanel.verseParams.get(infoPanel.verseIndex);
		
		title += "<b>";
		// The counter is 1-based; for example, verseIndex 0 of three verses shows "1 / 3".
		title += (infoPanel.verseIndex + 1); 
		title += " / ";
		title += infoPanel.verseParams.size(); 
		title += "</b>";
		
		// The database is picked for this verse and may differ from the info's Bible; in that case
		// the formatted text also shows the database name.
		MyBibleDb bibleDb = MyBiblePanelUtil.getDbForVerse(infoPanel.textInfo.bibleDb, verseParam);
		
		MyBibleTextFormat textFormat = new MyBibleTextFormat(infoPanel.textInfo.dictText.layout.panels.bible.dictText, bibleDb, null, -3);

		textFormat.addTitles = false;
		textFormat.addNotes = false;
		textFormat.addHeaders = false;
		
		AppUtil.ensureInitialized();
		if(bibleDb != infoPanel.textInfo.bibleDb) {
			textFormat.showDbName = true;
		}
		
		SimpleAttributeSet attrsRef = (SimpleAttributeSet) textFormat.refAttributes.clone();
		attrsRef.addAttribute("BIBLEREF", verseParam.toDotString());
		
		// Verse 0 means the whole chapter: it starts at verse 1 and ends at the chapter's last
		// verse. A non-zero endVerse gives the end of a range. Otherwise only the single verse is
		// shown. For a 20-verse chapter with verse 0, the range runs from the index of verse 1 to
		// the index of verse 20.
		int pos0 = bibleDb.getVerseIndex(verseParam.book, verseParam.chapter, verseParam.verse == 0 ? 1 : verseParam.verse);
		int pos1;
		if(verseParam.endVerse != 0) {
			pos1 = bibleDb.getVerseIndex(verseParam.book, verseParam.chapter, verseParam.endVerse);
		}
		else {
			if(verseParam.verse == 0) {
				pos1 = bibleDb.getLastVerse(verseParam.book, verseParam.chapter);
				pos1 = bibleDb.getVerseIndex(verseParam.book, verseParam.chapter, pos1);
			}
			else {
				pos1 = pos0;
			}
		}
		int endPos = bibleDb.getVerseCount();
		
		String strRef = null;
		// When the start verse is not in the database, its index is -1 and only the counter with a
		// question mark is shown.
		if(pos0 == -1) {
			strRef = title + " ? ";
		}
		else {
			StringBuilder sb = new StringBuilder(500);

			// at most about a hundred verses are shown
			for(int pos = pos0 ; pos < endPos ; pos++) {
				
				// formatVerse appends, so each verse starts from an empty output
				textFormat.output = new StringBuilder();
				textFormat.formatVerse(false, bibleDb, pos, false);

				String text = textFormat.output.toString();
			
				sb.append(text);
				
				// Stops after the end verse has been appended; the loop bound endPos also stops it
				// at the last verse of the database.
				if(pos >= pos1) {
					break;
				}
				
				// Starting at row P, rows P to P + 100 are appended, which is 101 verses, before
				// the ellipsis lines end the text.
				if(pos >= (pos0 + 100)) {
					sb.append(" ...<br> ...<br>");
					break;
				}
			}
			
			// finish writes any closing markup into a fresh output, and it is appended after the
			// verses.
			textFormat.output = new StringBuilder();
			textFormat.finish();
			
			String text = textFormat.output.toString();

			sb.append(text);
			
			String newLine = "<br>";
			
			// Paragraph breaks between verses become line breaks, so the verses read as lines in
			// one block.
			StringBuilder strVerse = MyUtil.replaceAllInBuilder(sb, "</p><p>", newLine);
			
			strRef = title + strVerse.toString();
		}

		strRef += "<br>";
		strRef += "<br>";
		
		String label = infoPanel.textInfo.label;
		
		String versePart = verseParam.toDisplayString();
		
		String newVerseStr = "<b>" + verseParam.toDisplayString() + "</b>";
		
		// Every place where the label contains this verse's display string is wrapped in bold,
		// which marks the current verse within the full reference.
		newVerseStr = MyUtil.replaceAll(label, versePart, newVerseStr);
			
		String strLabel = newVerseStr; 
		
		strRef += strLabel;

		MyDocument doc = new MyDocument();
		
		// The notice is put in front again, because setText replaces the whole document.
		String content = MyDocument.toHtmlDocument(infoHtml + strRef);
		
		infoPanel.textView.setText(content);
		
		infoPanel.textView.setSelectionStart(0);
		infoPanel.textView.setSelectionEnd(0);

		infoPanel.scrollPane.scrollRectToVisible(new Rectangle());
		
		infoPanel.textView.setContentsFromModule("");
		
		// The lock set at the start of this method is released 500 ms later, so bubbles built in
		// the meantime skip the notice.
		if(popup.alwaysOnTop) {
			MyUtil.runDelayed(new Runnable() {
				@Override
				public void run() {
					AppUIUtil.popupLock = false;
				}
			}, 500);
		}
		
	}
	
	/**
	 * Shows one verse for the BBBIBLES operations. Slot 1 of operations holds the reference string
	 * that verseNavigate parses for these operations, so storing the new verse there makes the
	 * next press step from it.
	 */
	private void showVerse(MyBubblePanel infoPanel, VerseParam verseParam) {
		
		textInfo.operations.set(1, verseParam.toDisplayString());

		MyTextInfo myTextInfo = infoPanel.textInfo; 
		
		myTextInfo.verseRef = verseParam;
		// The body is rebuilt from the updated verseRef, and anchors stay on because bibleMode is
		// set to true.
		String content = MyBibleDictTextUtil.buildText(myTextInfo);

		boolean addAnchors = true;
		infoPanel.textView.bibleMode = addAnchors;
		
		MyDocument doc = new MyDocument();
		String initialText = MyDocument.toHtmlDocument(infoHtml + content);

		infoPanel.textView.setText(initialText);

		infoPanel.textView.setSelectionStart(0);
		infoPanel.textView.setSelectionEnd(0);
		
		infoPanel.scrollPane.scrollRectToVisible(new Rectangle());
		
		infoPanel.textView.setContentsFromModule("");

		// The title follows the newly shown verse.
		infoPanel.titleLabel.setText("  " + infoPanel.textInfo.verseRef.toDisplayString() + "  ");

	}
	
	/**
	 * Hides the popup before filling the reader's search field and running the Bible search.
	 */
	public final void openInReader(final String content) throws CloneNotSupportedException, BadLocationException {
		popup.setVisible(false);

		AppUtil.readerPanel.panels.search.searchField.setText(content);
		AppUtil.readerPanel.panels.search.search();
	}
	
	/**
	 * Steps to the previous or next item for the info's kind and redraws this bubble in place.
	 * Presses that would move past either end are ignored.
	 */
	private void verseNavigate(MyBubblePanel infoPanel, boolean forward) {

		if(popup.alwaysOnTop) {
			AppUIUtil.popupLock = popup.alwaysOnTop;
		}
		
		// while the shareware notice is shown, navigation needs registration
		if(! MyUtil.isEmpty(infoHtml) && ! MyRegUtil.canShowContent()) {
			return;
		}
		
		// A plain reference is parsed again from its first bibleRefs entry. For a range, the
		// chapter moves to the end chapter and a forward step starts from the end verse. For
		// example, John 3:16-18 goes forward to 3:19 and back to 3:15.
		if(infoPanel.textInfo.hasBibleRef()) {
		
			MyBibleDb bibleDb = infoPanel.textInfo.bibleDb;
			
			VerseParam verseParam = infoPanel.textInfo.verseRef;
			
			String bibleRef = (String) infoPanel.textInfo.bibleRefs.get(0);
			
			MyVerseTextInternalRef vr = new MyVerseTextInternalRef(bibleRef);
			verseParam.parseRefAndNote(vr.book, false);
			if(verseParam.endVerse != 0) {
				if(verseParam.endChapter != 0) {
					verseParam.chapter = verseParam.endChapter;
				}
				if(forward) {
					verseParam.verse = verseParam.endVerse;
				}
			}
			
			if(bibleDb != null) {
				int pos0 = bibleDb.getVerseIndex(verseParam.book, verseParam.chapter, 1);
				
				// The position is the chapter's first row plus verse - 1, plus or minus 1, so the
				// table rows are treated as consecutive verses. Stepping past a chapter's end
				// lands in the neighbouring chapter.
				int pos = pos0 + (verseParam.verse - 1);
				if(forward) {
					pos++;
				}
				else {
					pos--;
				}
				
				int posCount = bibleDb.table.getRowCount();
				
				if(pos >= 0 && pos <= (posCount - 1)) {

					String str = "BOOK";
			        int book = bibleDb.table.getInt(pos, str);
			
					str = "CHAPTER";
					int chapter = bibleDb.table.getInt(pos, str);
          
					str = "VERSE";
					int verse = bibleDb.table.getInt(pos, str);
			
					MyTextInfo myTextInfo = infoPanel.textInfo; 
		
					// The reference is reduced to a single verse and bibleRefs is replaced by its
					// dot form, so the next press starts from here.
					infoPanel.textInfo.verseRef.book = book;
					infoPanel.textInfo.verseRef.chapter = chapter;
					infoPanel.textInfo.verseRef.endChapter = 0;
							
					infoPanel.textInfo.verseRef.verse = verse;
					infoPanel.textInfo.verseRef.endVerse = 0;
							
					infoPanel.textInfo.bibleRefs.clear();
					infoPanel.textInfo.bibleRefs.add(infoPanel.textInfo.verseRef.toDotString());							
					
					String content = MyBibleDictTextUtil.buildText(myTextInfo);
		
					boolean addAnchors = true;
					infoPanel.textView.bibleMode = addAnchors;
					
					MyDocument doc = new MyDocument();
					String initialText = MyDocument.toHtmlDocument(infoHtml + content);
		
					infoPanel.textView.setText(initialText);
		
					infoPanel.textView.setSelectionStart(0);
					infoPanel.textView.setSelectionEnd(0);
					
					infoPanel.scrollPane.scrollRectToVisible(new Rectangle());
					
					infoPanel.textView.setContentsFromModule("");
		
					infoPanel.titleLabel.setText("  " + infoPanel.textInfo.verseRef.toDisplayString() + "  ");
				}
			}
		}
		else if(infoPanel.textInfo.hasBibleRefExtended()) {
			// Moves within verseParams; an index outside the list leaves the current verse and the
			// counter unchanged.
			int newIndex = -1;
			
			newIndex = infoPanel.verseIndex;
			
			if(forward) {
				newIndex++;
			}
			else {
				newIndex--;
			}
			if(newIndex >= 0 && newIndex < infoPanel.verseParams.size()) {
				infoPanel.verseIndex = newIndex;

				showCurrentVerse(infoPanel);
			}
		}
		else if(infoPanel.textInfo.hasOperation() && "BBBIBLES".equals(infoPanel.textInfo.getOperationName())) {
			// Slot 1 of operations holds the current reference; when the info has no Bible
			// database, the Bible panel's first database is used. The step uses the chapter index
			// plus verse - 1, then plus or minus 1.
			String refStr = (String) textInfo.operations.get(1);
			
			VerseParam verseParam = new VerseParam();
			
			verseParam.parseList(refStr);

			MyBibleDb bibleDb = textInfo.bibleDb;
			if(bibleDb == null) {
				bibleDb = AppUtil.readerPanel.panels.bible.panelUtil.getFirstDb();
			}
						
			int pos0 = bibleDb.getChapterIndex(verseParam.book, verseParam.chapter);				
			int pos = pos0 + (verseParam.verse - 1);
			if(forward) {
				pos++;
			}
			else {
				pos--;
			}
			
			int endPos = bibleDb.table.getRowCount();
					
			if(pos >= 0 && pos <= (endPos - 1)) {
				VerseParam verseNew = bibleDb.getVerseParam(pos);
			
				showVerse(infoPanel, verseNew);
			}
		}
		else if(infoPanel.textInfo.hasOperation() && "BBBIBLESFOOTNOTE".equals(infoPanel.textInfo.getOperationName())) {
			// Same stepping as the BBBIBLES branch, for footnote bubbles; the redraw goes through
			// showVerse, which also updates operations slot 1.
			String refStr = (String) textInfo.operations.get(1);
			
			VerseParam verseParam = new VerseParam();
			
			verseParam.parseList(refStr);

			MyBibleDb bibleDb = textInfo.bibleDb;
			if(bibleDb == null) {
				bibleDb = AppUtil.readerPanel.panels.bible.panelUtil.getFirstDb();
			}
						
			int pos0 = bibleDb.getChapterIndex(verseParam.book, verseParam.chapter);				
			int pos = pos0 + (verseParam.verse - 1);
			if(forward) {
				pos++;
			}
			else {
				pos--;
			}
			
			int endPos = bibleDb.table.getRowCount();
					
			if(pos >= 0 && pos <= (endPos - 1)) {
				VerseParam verseNew = bibleDb.getVerseParam(pos);
			
				showVerse(infoPanel, verseNew);
			}
		}
		else if(infoPanel.textInfo.dbs.size() > 0) {
			MyDb db = (MyDb) infoPanel.textInfo.dbs.get(0);
			
			if(db != null && db instanceof MyDictDb) {
			
				int dbIndex = ((Integer) infoPanel.textInfo.dbIndexes.get(0)).intValue();
				
				int dbIndexNew = -1;
				
				if(forward) {
					int index1 = db.indexOfId(dbIndex);
					if(index1 >= 0) {
						index1 = index1 + 1;
						if(index1 < db.getCount()) {
							dbIndexNew = db.idAt(index1);
						}
					}
				}
				else {
					int index = db.indexOfId(dbIndex);
					if(index >= 0) {
						int index2 = MyDb.previousIndex(index);
						if(index2 >= 0) {
							dbIndexNew = db.idAt(index2);
						}
					}
				}
				
				int posCount = db.getMaxId();
						
				if(dbIndexNew >= 0 && dbIndexNew <= posCount) {
					if(popup.alwaysOnTop) {
						AppUIUtil.popupLock = popup.alwaysOnTop;
					}
					
					infoPanel.textInfo.dbIndexes.clear();
					infoPanel.textInfo.dbIndexes.add(Integer.valueOf(dbIndexNew));
					
					// Read back from the list just rebuilt, so it equals dbIndexNew.
					int index = ((Integer) infoPanel.textInfo.dbIndexes.get(0)).intValue();
						
					String headword = "";
					if(db instanceof MyDictDb) {
						MyDictDb dictDb = (MyDictDb) db;
						
						headword = dictDb.getHeadword(index);
						
						infoPanel.textInfo.text = headword;
						
						// dictRefs and strongNumbers are replaced only when they were already
						// filled, which keeps the kind of bubble and the action buttons it was
						// built with. A dictionary reference is the headword, "/", then the
						// dictionary name.
						if(infoPanel.textInfo.dictRefs.size() > 0) {
							infoPanel.textInfo.dictRefs.clear();
							infoPanel.textInfo.dictRefs.add(headword + "/" + dictDb.getName());
						}
						if(! infoPanel.textInfo.strongNumbers.isEmpty()) {
							infoPanel.textInfo.strongNumbers.clear();
							infoPanel.textInfo.strongNumbers.add(headword);
						}
						
						// For these dictionaries the headword is also parsed as a verse list into
						// verseRef, creating it when it is missing.
						if(dictDb.isUsable()) {
							if(infoPanel.textInfo.verseRef == null) {
								infoPanel.textInfo.verseRef = new VerseParam();
							}
							infoPanel.textInfo.verseRef.parseList(headword);
						}
					}
					
					infoPanel.textInfo.text = headword;
						
					String content = MyBibleDictTextUtil.buildText(infoPanel.textInfo);
					boolean addAnchors = false;
					// Dictionary text is drawn without Bible anchors.
					infoPanel.textView.bibleMode = addAnchors;
					
					MyDocument doc = new MyDocument();
					String initialText = MyDocument.toHtmlDocument(infoHtml + content);
			
					infoPanel.textView.setText(initialText);
			
					infoPanel.textView.setSelectionStart(0);
					infoPanel.textView.setSelectionEnd(0);
					
					infoPanel.scrollPane.scrollRectToVisible(new Rectangle());
					
					infoPanel.textView.setContentsFromModule("");
					textView.setContentsFromModule("");

					infoPanel.titleLabel.setText("  " + headword + "  ");
					
					if(popup.alwaysOnTop) {
						MyUtil.runDelayed(new Runnable() {
							@Override
							public void run() {
								AppUIUtil.popupLock = false;
							}
						}, 500);
					}
				}
			}
		}
		else if(infoPanel.textInfo.hasCrossRef()) {
			MyBibleDb bibleDb = MyDbUtil.getBibleDb((String) textInfo.crossRefs.get(0));
			
			int index = MyUtil.toInt((String) textInfo.crossRefs.get(1));
			
			int indexNew;
			if(forward) {
				indexNew = index + 1;
			}
			else {
				indexNew = index - 1;
			}
			
			int posCount = bibleDb.table.getRowCount();
			
			if(indexNew >= 0 && indexNew <= (posCount - 1)) {
			
				String str = "BOOK";
				int book = bibleDb.table.getInt(indexNew, str);
	      
				str = "CHAPTER";
				int chapter = bibleDb.table.getInt(indexNew, str);
	      
				str = "VERSE";
				int verse = bibleDb.table.getInt(indexNew, str);
	      
				MyTextInfo myTextInfo = infoPanel.textInfo; 
	
				infoPanel.textInfo.verseRef.book = book;
				infoPanel.textInfo.verseRef.chapter = chapter;
				infoPanel.textInfo.verseRef.endChapter = 0;
						
				infoPanel.textInfo.verseRef.verse = verse;
				infoPanel.textInfo.verseRef.endVerse = 0;
				
				infoPanel.textInfo.crossRefs.clear();
				infoPanel.textInfo.crossRefs.add(bibleDb.getCode());
				infoPanel.textInfo.crossRefs.add(String.valueOf(indexNew));
				
				String content = MyBibleDictTextUtil.buildText(myTextInfo);
		
				boolean addAnchors = true;
				infoPanel.textView.bibleMode = addAnchors;
				
				MyDocument doc = new MyDocument();
				String initialText = MyDocument.toHtmlDocument(infoHtml + content);
		
				infoPanel.textView.setText(initialText);
		
				infoPanel.textView.setSelectionStart(0);
				infoPanel.textView.setSelectionEnd(0);
				
				infoPanel.scrollPane.scrollRectToVisible(new Rectangle());
				
				infoPanel.textView.setContentsFromModule("");
		
				infoPanel.titleLabel.setText("  " + infoPanel.textInfo.verseRef.toDisplayString() + "  ");
			}
		}
			
		// Every branch ends by scheduling the lock reset 500 ms later while the popup is pinned;
		// the dictionary branch also schedules one of its own.
		if(popup.alwaysOnTop) {
			MyUtil.runDelayed(new Runnable() {
				@Override
				public void run() {
					AppUIUtil.popupLock = false;
				}
			}, 500);
		}
	}
}
