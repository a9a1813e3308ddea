/*
 * Applies user highlight formatting to the selection in a Bible or dictionary text view, and opens
 * info popups and add dialogs for clicked items. applyHighlight splits the selection into
 * per-verse ranges, and applyHighlightRange maps each range through getHighlightPos to stored
 * positions. It then saves the range with MyHighlight and restyles the document. getActiveText
 * chooses, from bibleMode and secondaryMode, which panel's text component every method works on.
 * The constructor sets itself as the text component's layout, which openAddDialog later follows
 * back to the Bible panel.
 */
package com.zalmelin.bible;

import com.zalmelin.bookmark.MyBookmarkAddDialog;
import com.zalmelin.bubble.MyBubblePopupDialog;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDb;
import com.zalmelin.db.MyDictDb;
import com.zalmelin.db.MyDictDbFile;
import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.dict.MyDictPanel;
import com.zalmelin.dict.MyNoteAddDialog;
import com.zalmelin.highlight.MyHighlight;
import com.zalmelin.highlight.MyHighlightPosObj;
import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.util.MyColor;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

public class MyBibleDictLayout extends JScrollPane {
	public MyPanels panels;
	public boolean loading=false;
	public boolean bibleMode, secondaryMode;
	public boolean modified=false;

public MyBibleDictLayout(MyBibleDictText anText, MyPanels anPanels, boolean anBibleMode, boolean anSecondaryMode)
{super(anText);
	anText.layout=this;
	this.panels=anPanels;
	this.bibleMode=anBibleMode;
	this.secondaryMode=anSecondaryMode;
}

/**
 * Selection order is normalized and an empty selection does nothing; in Bible mode each verse runs
 * from its startOffset to one before the next verse's start (the last runs to document end) and is
 * clipped to the selection, e.g. verses at 0, 40, 90 with selection 30..59 give [30,39] and
 * [40,58].
 */
public final void applyHighlight(int anType, String anValue) {
	MyBibleDictText textComponent=getActiveText();
	String text=textComponent.getText();
	
	int start=textComponent.getSelectionStart();
	int end=textComponent.getSelectionEnd();
	if(end<start) {
		int swap=start;
		start=end; end=swap;
	}
	
	if (end==start)
		return;

	// Makes end inclusive, the last selected character.
	end-=1;
	
	if (bibleMode) {
	MyBibleDb dict=textComponent.getBibleAt(start);
	if (dict==null)
		return;

	MyVector startPosList=new MyVector();
	MyVector endPosList=new MyVector();
	MyVector verseIdList=new MyVector();
	for (int i=0; i<textComponent.mainVerses.size(); i++) {
		MyBibleDictText$BibleVersePos vpos=(MyBibleDictText$BibleVersePos)textComponent.mainVerses.get(i);
		int vStart=vpos.startOffset;
		int vEnd;
		if (i+1<=textComponent.mainVerses.size()-1) {
			MyBibleDictText$BibleVersePos vpos2=(MyBibleDictText$BibleVersePos)textComponent.mainVerses.get(i+1);
			vEnd=vpos2.startOffset-1;
		}
		else {
			DefaultStyledDocument doc=(DefaultStyledDocument)textComponent.getDocument();
			vEnd=doc.getLength()-1;
		}
		
		if (vStart<start)
			vStart=start;
		if (vEnd>end)
			vEnd=end;
		
		if (vStart<=vEnd) {
			startPosList.add(new Integer(vStart));
			endPosList.add(new Integer(vEnd));		
			verseIdList.add(new Integer(vpos.verseId));	
		}
		else {
			// Verses before the selection clip to empty and are skipped; the first empty clip
			// after a hit means the rest lie past the selection, so scanning stops.
			if (startPosList.size()!=0)
				break;
		}
	}
	
	// With no verse overlap, for example an empty mainVerses, the whole selection goes to the
	// verse found at start.
	if (startPosList.size()==0) {
		startPosList.add(new Integer(start));
		endPosList.add(new Integer(end));		
		VerseParam vp=textComponent.getVerseAt(start);
		int verseId=dict.getVerseId(vp.book, vp.chapter, vp.verse);
		verseIdList.add(new Integer(verseId));	
	}
	
	for (int i=0; i<startPosList.size(); i++) {
		int startPos=(Integer)startPosList.get(i);
		int endPos=(Integer)endPosList.get(i);
		int verseId=((Integer)verseIdList.get(i)).intValue();
		applyHighlightRange(dict, verseId, anType, anValue, startPos, endPos);
	}
	}
	else {
		// In dictionary mode the whole selection is one range keyed by the current item's line.
		MyDictPanel dictPanel = textComponent.getDictPanel();
		applyHighlightRange((MyDb)dictPanel.getLoadedDict(), dictPanel.panelUtil.currentItem.line, anType, anValue, start, end);
	}
}

/**
 * Positions from getHighlightPos carry the document offset in start and the stored position in
 * end; a negative end, a start past the end, or a start of -1 means nothing to apply.
 */
private void applyHighlightRange(MyDb dict, int verseId, int anType, String anValue, int start, int end) {
	MyBibleDictText textComponent=getActiveText();
	DefaultStyledDocument doc=(DefaultStyledDocument)textComponent.getDocument();
	
	MyHighlightPosObj startPos=getHighlightPos(start, true);
	MyHighlightPosObj endPos=getHighlightPos(end, false);
	
	if (endPos.end<0)
		return; //end before chapter start
	if (startPos.end>endPos.end)
		return;
	
	if (startPos.end==-1) //start after chapter
		return;
	
	SimpleAttributeSet attr=MyHighlight.createAttributeSet(null, anType, anValue);

	// types: 1 background color, 2 text color, 3 bold, 4 italic, 5 underline
	if (dict instanceof MyDictDbSQL) {
		if (anType==1) {
			Color c=(Color)attr.getAttribute(StyleConstants.Background);
			if (c!=null) {
				SimpleAttributeSet sa=new SimpleAttributeSet();
				sa.addAttribute(HTML.Attribute.BACKGROUND, MyColor.colorToHex(c));
				attr.addAttribute(HTML.Tag.SPAN, sa);
				
				sa=new SimpleAttributeSet();
				sa.addAttribute(HTML.Attribute.BGCOLOR, MyColor.colorToHex(c));
				attr.addAttribute(HTML.Tag.FONT, sa);
			}
		}
		else if (anType==2) {
			Color c=(Color)attr.getAttribute(StyleConstants.Foreground);
			if (c!=null) {
				SimpleAttributeSet sa=new SimpleAttributeSet();
				sa.addAttribute(HTML.Attribute.COLOR, MyColor.colorToHex(c));
				attr.addAttribute(HTML.Tag.FONT, sa);
			}
		}
		
		// Length counts both inclusive ends, so offsets 30..39 style 10 characters.
		doc.setCharacterAttributes(startPos.start, endPos.start-startPos.start+1, attr, false);
		return;
	}
	
	// Saves the range, then merges every stored highlight of this verse into attr2 to see what
	// still applies.
	MyHighlight.updateHighlights(dict, verseId, anType, anValue, startPos.end, endPos.end);
	SimpleAttributeSet attr2=MyHighlight.applyHighlights(null, MyHighlight.getHighlights(dict, verseId, verseId, -1, true, true));
	
	// With a null value the color types take whatever background or text color the merged stored
	// highlights still give.
	if (anValue==null) {
	if (anType==1) {
		if (attr2!=null) {
			Color backColor=(Color)attr2.getAttribute(StyleConstants.Background);
			if (backColor!=null)
				StyleConstants.setBackground(attr, backColor);
		}
	}
	else if (anType==2) {
		if (attr2!=null) {
			Color color=(Color)attr2.getAttribute(StyleConstants.Foreground);
			if (color!=null)
				StyleConstants.setForeground(attr, color);
		}
	}	
	}
	// For bold, italic and underline the style is forced on whenever the merged stored highlights
	// still have it, whatever anValue asks.
	if (anType==3) {
		if (attr2!=null) {
			Boolean bold=(Boolean)attr2.getAttribute(StyleConstants.Bold);
			if (bold!=null && bold)
				StyleConstants.setBold(attr, new Boolean(true));
		}
	}
	else if (anType==4) {
		if (attr2!=null) {
			Boolean italic=(Boolean)attr2.getAttribute(StyleConstants.Italic);
			if (italic!=null && italic)
				StyleConstants.setItalic(attr, new Boolean(true));
		}
	}
	else if (anType==5) {
		if (attr2!=null) {
			Boolean underl=(Boolean)attr2.getAttribute(StyleConstants.Underline);
			if (underl!=null && underl)
				StyleConstants.setUnderline(attr, new Boolean(true));
		}
	}

	doc.setCharacterAttributes(startPos.start, endPos.start-startPos.start+1, attr, false);
}

/**
 * Returns true if any selected character is bold, italic or underline for types 3, 4 or 5; types 1
 * and 2 always give false, and an empty selection skips the loop.
 */
public final boolean hasStyle(int anType) {
	MyBibleDictText textComponent=getActiveText();
	int start=textComponent.getSelectionStart();
	int end=textComponent.getSelectionEnd();
	end-=1;
	
	DefaultStyledDocument doc=(DefaultStyledDocument)getActiveText().getDocument();
	for (int i=start; i<=end; i++) {
	Element el=doc.getCharacterElement(i);
	
	AttributeSet attributes = el.getAttributes();
	if (anType==1) {
	}
	else if (anType==2) {
	}	
	else {
	if (anType==3) {
		if (StyleConstants.isBold(attributes))
			return true;
	}
	else if (anType==4) {
		if (StyleConstants.isItalic(attributes))
			return true;
	}
	else if (anType==5) {
		if (StyleConstants.isUnderline(attributes))
			return true;
	}
	}
	}
	return false;
}

/**
 * In Bible mode it walks back from pos to the nearest element with VERSENAME or WORDSTARTPOS; if
 * neither is found end stays -1.
 */
private MyHighlightPosObj getHighlightPos(int pos, boolean start) {
	MyHighlightPosObj obj=new MyHighlightPosObj();

	MyBibleDictText textComponent=getActiveText();
	DefaultStyledDocument doc=(DefaultStyledDocument)textComponent.getDocument();
	
	if (bibleMode) {
	int end=-1;
	for (int i=pos; i>=0; i--) {
		Element el=doc.getCharacterElement(i);
		
		AttributeSet attrs=el.getAttributes();
		MyVector  posStr=MyBibleDictText.getAttributeValues(attrs, "VERSENAME");
		if (posStr.size()!=0) {
			int eEnd=el.getEndOffset();
			// On the verse name itself the position is 0 and start moves past the name; otherwise
			// end is the distance from the name.
			if (i==pos) {
				end=0;
				pos=eEnd;
			}
			else
				end=pos-eEnd;
			break;
		}
		
		posStr=MyBibleDictText.getAttributeValues(attrs, "WORDSTARTPOS");
		if (posStr.size()!=0) {
			Element el2;
			el=el2=doc.getCharacterElement(i);
			posStr=MyBibleDictText.getAttributeValues(el.getAttributes(), "WORDSTARTPOS");
			int myPos=MyDataStore.toInteger(posStr.get(0));
			// Extends back over adjacent elements sharing the same WORDSTARTPOS to find where the
			// word begins.
			for (int i2=i-1; i2>=0; i2--) {
				el=doc.getCharacterElement(i2);
				attrs=el.getAttributes();
				posStr=MyBibleDictText.getAttributeValues(attrs, "WORDSTARTPOS");
				if (posStr.size()==0)
					break;
				int wordStartPos=MyDataStore.toInteger(posStr.get(0)).intValue();
				if (myPos!=wordStartPos)
					break;
				el2=el;
			}
			el=el2;
			int wordPos=MyDataStore.toInteger(MyBibleDictText.getAttributeValues(el.getAttributes(), "WORDSTARTPOS").get(0));
			
			int vStart=el.getStartOffset();
			int vEnd=doc.getCharacterElement(i).getEndOffset();
			// E.g. a word at offsets 100..105 with WORDSTARTPOS 12: pos 103 inside it gives 15;
			// pos 107 past it gives 17 as a start and 16 as an end.
			if (i==pos)
				end=wordPos+pos-vStart;
			else {
				end=wordPos+vEnd-vStart;
				if (!start)
					end-=1;
			}
			break;
			
		}
	}
	obj.start=pos;
	obj.end=end;
	return obj;
	}
	
	// Dictionary positions are relative to the article's base offset; with base 50, pos 45 gives
	// end -5, clamped to start 50 and end 0.
	int baseOffset = textComponent.findStartOffset(-1);
	obj.start = pos;
	obj.end = pos - baseOffset;
	if (obj.end < 0) {
		obj.start -= obj.end;
		obj.end = 0;
	}
	return obj;
}

/**
 * Reverses the dictionary mapping, stored position to base plus pos; Bible mode returns a default
 * object.
 */
public final MyHighlightPosObj getHighlightPosAt(int pos) {
	if (bibleMode) {
		MyHighlightPosObj obj=new MyHighlightPosObj();
		return obj;
	}
	
	MyBibleDictText textComponent=getActiveText();
	int baseOffset = textComponent.findStartOffset(-1);
	MyHighlightPosObj obj=new MyHighlightPosObj();
	obj.start=baseOffset+pos;
	obj.end=pos;
	return obj;
}

public final MyBibleDictText getActiveText() {
	if (bibleMode)
		return panels.bible.dictText;
	if (secondaryMode)
		return panels.secondDictPanel.dictText;
	return panels.dictPanel.dictText;
}

/**
 * Dialog suppression is on only while the info text is built; installations of two or fewer
 * modules get a missing-module notice instead of Strong or verse popups.
 */
public final void showTextInfo(MyTextInfo info, boolean prepareForRedHotClick) {
	if (prepareForRedHotClick) {
		AppUIUtil.suppressDialogs=prepareForRedHotClick;
	}
	if (panels.bible!=null) {
		panels.bible.scrollUtil.stopScrolling();
	}
					
	String popupStr=MyBibleDictTextUtil.buildInfoText(info);

	if (prepareForRedHotClick) {
		AppUIUtil.suppressDialogs=false;
	}

	// With two or fewer databases, a message is shown instead of a popup.
	// all installed modules (Bibles, dictionaries, reference modules) are counted
	if ((info.hasStrong() || info.hasVerseName()) && MyDbUtil.bibleDbs.size()+MyDbUtil.dictDbs.size()+MyDbUtil.refDbs.size()<=2) {
		AppUIUtil.showMissingModule(MyUtil.mainWindow);
		return;
	}

	// With no popup text it shows the database name in angle brackets, adding a close headword
	// marked with ?? and the dictionary name.
	if (MyUtil.isEmpty(popupStr)) {
		if (MyDbUtil.bibleDbs.size()+MyDbUtil.dictDbs.size()+MyDbUtil.refDbs.size()<=2) {
			AppUIUtil.showMissingModule(MyUtil.mainWindow);
			return;
		}
		String word=info.getDbName();
		if (word==null)
			return;
		
		String addtlInfo="";
		if (info.isDictDb()) {
			MyDictDb textDb=(MyDictDb)info.getDb();
			if (textDb!=null) {
				if (textDb instanceof MyDictDbFile) {
					MyDictDbFile db2=(MyDictDbFile)textDb;
					int pi=db2.findWord(word, true, false);
					if (pi!=-1) {
					String headword=textDb.getHeadword(pi);
					// Key length is the shorter length minus 3, at least 1: word of 7 and headword
					// of 9 give 4; a mismatch tries the preceding headword.
					int minKeyLength=Math.min(headword.length(), word.length())-3;
					if (minKeyLength<=0)
						minKeyLength=1;
					if (MyUtil.normalizeKey(word, minKeyLength).equalsIgnoreCase(MyUtil.normalizeKey(headword, minKeyLength)))
						addtlInfo+="   "+headword+"??";
					else {
					if (pi-1>=0) {
						String headword2=textDb.getHeadword(pi-1);
						int minKeyLength2=Math.min(headword2.length(), word.length())-3;
						if (minKeyLength2<=0)
							minKeyLength2=1;
						if (MyUtil.normalizeKey(word, minKeyLength2).equalsIgnoreCase(MyUtil.normalizeKey(headword2, minKeyLength2)))
							
							addtlInfo+="   "+headword2+"??";
					}
					}
					}
				}
				addtlInfo+="   /"+textDb.getName();
			}
		}
		MyUtil.showPopupMessage("<"+word+">"+addtlInfo);
		return;
	}
	// The dialog must be created before a bubble is added and shown.
	MyBubblePopupDialog.create(prepareForRedHotClick);
	AppUtil.bubblePopupDialog.addBubble(info, null, null);
	AppUtil.bubblePopupDialog.show();
}

/**
 * When a bubble dialog is already open this returns unless AppUIUtil.isSuppressed() is true; empty
 * text shows the name or ?.
 */
public static void showQuickInfo(MyTextInfo info, boolean prepareForRedHotHover) {
	if (prepareForRedHotHover) {
		AppUIUtil.suppressDialogs=prepareForRedHotHover;
	}
	
	boolean open=MyBubblePopupDialog.exists();
	if (open) {
	if (!AppUIUtil.isSuppressed())
		return;
	}
	
	String popupStr=MyBibleDictTextUtil.buildInfoText(info);

	if (prepareForRedHotHover) {
		AppUIUtil.suppressDialogs=false;
	}

	if (MyUtil.isEmpty(popupStr)) {
		String word=info.getDbName();
		if (word==null) word="?";
		MyUtil.showPopupMessage("<"+word+">");			
		return;
	}

	MyBubblePopupDialog.create(prepareForRedHotHover);
	AppUtil.bubblePopupDialog.addBubble(info, null, null);
	AppUtil.bubblePopupDialog.show();
}

/**
 * sourceObjects holds the class name then a database name parsed as article id (-1 if not a
 * number); MyHighlight gets no database and returns at the null check.
 */
public static void openAddDialog(MyTextInfo info) {
	if (info.sourceObjects.size()<2)
		return;
	String className=(String)info.sourceObjects.get(0);
	String dbName=(String)info.sourceObjects.get(1);
	MyDb db=null;
	int articleId=MyUtil.toInt(dbName, -1);
	if ("MyBookmark".equals(className))
		db=MyHighlight.getBibleHighlightDb();
	else if ("MyHighlight".equals(className))
		;
	else
		db=MyDbUtil.getDb(className);
	if (db==null)
		return;

	VerseParam vp=info.verseRef;
	// Bookmarks need a verse with a nonzero book; other class names than these three open nothing.
	if ("MyBookmark".equals(className)) {
		if (vp!=null && vp.book!=0) {
			MyBookmarkAddDialog dialog=new MyBookmarkAddDialog(info.dictText.layout.panels.bible, vp, null);
			dialog.setVisible(true);
		}
	}
	else if ("MyHighlight".equals(className))
		;
	else if ("MyCommentary".equals(className)) {
		// A commentary note needs a verse, the MyCommentary SQL dictionary and a valid article id.
		if (vp==null || vp.book==0)
			return;
		MyDictDbSQL dict=(MyDictDbSQL)MyDbUtil.getDictDb("MyCommentary");
		if (dict==null)
			return;
		if (articleId==-1)
			return;

		String title=null;
		MyNoteAddDialog dialog=new MyNoteAddDialog(info.dictText, title, dict, articleId, vp.toDisplayString(), true);
		dialog.showDialog();
					
	}
}

}
