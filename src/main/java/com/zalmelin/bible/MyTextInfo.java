/*
 * Turns a caret position or a selected range in a MyBibleDictText into a word and the character
 * attributes around it. It then fills public lists with the attribute values found there, such as
 * Strong numbers, morphology codes, footnotes, references and links. selectText does all of this
 * work and may shift the position by one or two characters onto a neighbour that carries link-type
 * attributes. It also derives bibleDb and verseRef. The has*, is* and getInfoText methods only
 * read those lists, so they reflect the most recent selectText call. A separate set of three
 * parallel lists records databases through addDb and clearDbs.
 */
package com.zalmelin.bible;

import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDb;
import com.zalmelin.db.MyDictDb;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.search.MySearching;
import com.zalmelin.util.MyReturnInteger;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;

public class MyTextInfo {
	/**
	 * After selectText, startOffset is never greater than endOffset; a caret click leaves both
	 * equal, and a shift onto a neighbour moves both together.
	 */
	public int startOffset;
	public int endOffset;
	
	public boolean selected = false;

	/**
	 * Attributes of the character at endOffset, or of the neighbour chosen by selectText; every
	 * value list is read from this set.
	 */
	private javax.swing.text.AttributeSet attributes;	

	public String text;
	public MyBibleDb bibleDb;

	/**
	 * These lists start empty and are replaced wholesale by selectText with fresh vectors from
	 * getAttributeValues.
	 */
	public MyVector strongNumbers = new MyVector(0, (byte) 0);
	public MyVector morphCodes = new MyVector(0, (byte) 0);
	public MyVector dictRefs = new MyVector(0, (byte) 0);
	public MyVector footnotes = new MyVector(0, (byte) 0);

	public MyVector bibleRefs = new MyVector(0, (byte) 0);
	public MyVector bibleRefsExtended = new MyVector(0, (byte) 0);
	
	public MyVector internetLinks = new MyVector(0, (byte) 0);
	public MyVector sourceObjects = new MyVector(0, (byte) 0);
	public MyVector wordIds = new MyVector(0, (byte) 0);

	public MyVector previousLinks = new MyVector(0, (byte) 0);
	public MyVector nextLinks = new MyVector(0, (byte) 0);
	public MyVector previousChapters = new MyVector(0, (byte) 0);
	public MyVector nextChapters = new MyVector(0, (byte) 0);

	public MyVector verseNames = new MyVector(0, (byte) 0);
	public MyVector commentRefs = new MyVector(0, (byte) 0);
	public MyVector crossRefs = new MyVector(0, (byte) 0);
	public MyVector operations = new MyVector(0, (byte) 0);

	/**
	 * Verse the selection points to. In bible mode it starts as the verse in the text; a cross
	 * reference, then a verse name, then a bible reference each override it, so the last one
	 * present wins.
	 */
	public VerseParam verseRef = null; 
	/**
	 * Verse found at the click in bible mode, kept before any reference overrides verseRef.
	 */
	public VerseParam savedVerse = null; 
	
	public MySearching searching = null;
	
	public String fontFamily;
	
	public MyBibleDictText dictText;
	
	public MyTextInfo(MyBibleDictText dictText) {
		this.dictText = dictText;
	}
	
	/**
	 * Resolves the given offsets into text, attributes, value lists, bibleDb and verseRef,
	 * replacing everything from an earlier call; it throws BadLocationException when the text pane
	 * rejects an offset.
	 */
	public final void selectText(int startOffset, int endOffset)
	throws BadLocationException {
		
		this.startOffset = startOffset;
		this.endOffset = endOffset;
		
		// A reversed range is swapped, so (10, 4) becomes start 4 and end 10.
		if (this.startOffset != this.endOffset
		&& this.endOffset < this.startOffset) {
			int tmp = this.endOffset;
			this.endOffset = this.startOffset;
			this.startOffset = tmp;
		}
			
		// Separators passed to getWordAt to find where the word around the caret begins and ends.
		String delims =   " ,.;/\\+%=|$#&@*\r\n\t\u00a0-"
		+ (char)0x2014
		+ (char)0x2013
		+ (char)0x00ad
		+ ":?!'\"\u201e\u201d\u201c\u2026()[]<>{}»«¿`"
// Left Single Quotation Mark	U+2018	8216
// Right Single Quotation Mark	U+2019	8217
// Single Low-9 Quotation Mark	U+201A	8218
// Single High-Reversed-9 Quotation Mark	U+201B	8219
// Prime	U+2032	8242
// Double Prime	U+2033	8243
// Single Left-Pointing Angle Quotation Mark	U+2039	8249
// Single Right-Pointing Angle Quotation Mark	U+203A	8250
// Em Dash	U+2014	8212
// Greek Question Mark	U+037E	894
// Middle Dot	U+0387	903
// Ideographic Period: 	U+3002	12290
// Ideographic Comma: 	U+3001	12289
// Katakana Middle Dot: 	U+30FB	12539
		+ (char)8216
		+ (char)8217
		+ (char)8218
		+ (char)8219
		+ (char)8242
		+ (char)8243
		+ (char)8249
		+ (char)8250
		+ (char)8212
		+ (char)894
		+ (char)903
		+ (char)12290
		+ (char)12289
		+ (char)12539
		;
		
		MyReturnInteger ibegin = new MyReturnInteger();
		MyReturnInteger iend = new MyReturnInteger();
		
		// A negative start gives empty text and an empty attribute set, so all lists end up empty.
		if (this.startOffset >= 0) {
			// Equal offsets mean a caret click, so the whole word around it is taken; a real range
			// takes its exact characters.
			if (this.startOffset == this.endOffset) {
				text = MyBibleDictTextUtil.getWordAt(
						dictText, this.startOffset, delims, ibegin, iend);
			} else {
				text = dictText.getText(
						this.startOffset, 
						this.endOffset - this.startOffset);
			}
			
			attributes = dictText.getAttributesAt(this.endOffset);
		} else {
			text = "";
			attributes = new SimpleAttributeSet();
		}

		MyBibleDictText textpane = dictText;
		
		Document doc = textpane.getDocument();
		int length = doc.getLength();

		// Holds the same characters as delims; here it tests whether the picked text consists only
		// of separators.
		String unwanteds =   " ,.;/\\+%=|$#&@*\r\n\t\u00a0-"
			+ (char)0x2014
			+ (char)0x2013
			+ (char)0x00ad
			+ ":?!'\"\u201e\u201d\u201c\u2026()[]<>{}»«¿`"
// Left Single Quotation Mark	U+2018	8216
// Right Single Quotation Mark	U+2019	8217
// Single Low-9 Quotation Mark	U+201A	8218
// Single High-Reversed-9 Quotation Mark	U+201B	8219
// Prime	U+2032	8242
// Double Prime	U+2033	8243
// Single Left-Pointing Angle Quotation Mark	U+2039	8249
// Single Right-Pointing Angle Quotation Mark	U+203A	8250
// Em Dash	U+2014	8212
// Greek Question Mark	U+037E	894
// Middle Dot	U+0387	903
// Ideographic Period: 	U+3002	12290
// Ideographic Comma: 	U+3001	12289
// Katakana Middle Dot: 	U+30FB	12539
			+ (char)8216
			+ (char)8217
			+ (char)8218
			+ (char)8219
			+ (char)8242
			+ (char)8243
			+ (char)8249
			+ (char)8250
			+ (char)8212
			+ (char)894
			+ (char)903
			+ (char)12290
			+ (char)12289
			+ (char)12539
			;	
		
		
		// Only a caret click gets the neighbour adjustment below; a selected range keeps its own
		// attributes.
		if (this.startOffset >= 0 && this.startOffset == this.endOffset) {
			boolean unwantedText = MyUtil.containsOnlyChars(text, unwanteds);

			boolean hasFootnote = MyBibleDictTextUtil.hasAttribute(attributes, "FOOTNOTE")
			  || MyBibleDictTextUtil.hasAttribute(attributes, "VERSENAME")
			  || MyBibleDictTextUtil.hasAttribute(attributes, "SOURCEOBJ")
			  ;

			boolean opensLink = MyBibleDictTextUtil.hasAttribute(attributes, "CROSSREFOPEN")
			  || MyBibleDictTextUtil.hasAttribute(attributes, "NEXTCHAPTER")
			  ;
			
			// The adjustment runs when the word is only separators, when it lacks footnote,
			// verse-name and source-object attributes, or when it opens a cross reference or the
			// next chapter.
			if (unwantedText || !hasFootnote || opensLink) {
				AttributeSet attributes4Following = null;
				AttributeSet attributes4Followings = null;

				AttributeSet attributes4Previous = null;
				AttributeSet attributes4Previouss = null;

				boolean hasHit = false;
				
				// Bounds are checked on startOffset while reads use endOffset, which are equal for
				// a caret click. Looking back needs startOffset - 1 > 0, so position 0 is never
				// read as a neighbour.
				if (this.startOffset + 1 < length) {
					attributes4Following 
					= dictText.getAttributesAt(this.endOffset + 1);
				}
				if (this.startOffset + 2 < length) {
					attributes4Followings
					= dictText.getAttributesAt(this.endOffset + 2);
				}
				if (this.startOffset - 1 > 0 && this.startOffset - 1 < length) {
					attributes4Previous 
					= dictText.getAttributesAt(this.endOffset - 1);
				}
				if (this.startOffset - 2 > 0 && this.startOffset - 2 < length) {
					attributes4Previouss 
					= dictText.getAttributesAt(this.endOffset - 2);
				}
				
				AppUtil.checkInterrupted();
				
				// an empty word at or beside a line break drops all attributes
				if (!MyBibleDictTextUtil.hasAttribute(attributes, "SOURCEOBJ") 
				&& (attributes4Previous == null || !MyBibleDictTextUtil.hasAttribute(attributes4Previous, "SOURCEOBJ"))
				&& (attributes4Following == null || !MyBibleDictTextUtil.hasAttribute(attributes4Following, "SOURCEOBJ"))
				&& (MyUtil.isEmpty(text) || "\n".equals(text))) {
					String neighbourText;
					boolean isEmpty = false;
					
					if ("\n".equals(text)) {
						isEmpty = true;
					}
					
					// Besides the word itself being a line break, the word one position back being
					// a line break also counts as empty.
					if (!isEmpty 
							&& (this.startOffset - 1 > 0 && this.startOffset - 1 < length)) {
						neighbourText 
						= MyBibleDictTextUtil.getWordAt(
							dictText, this.startOffset - 1, delims, ibegin, iend);
						if ("\n".equals(neighbourText)) {
							isEmpty = true;
						}						
					}
					if (!isEmpty 
							&& (" ".equals(text) && this.startOffset + 1 < length)) {
						neighbourText 
						= MyBibleDictTextUtil.getWordAt(
							dictText, this.startOffset + 1, delims, ibegin, iend);
						if ("\n".equals(neighbourText)) {
							isEmpty = true;
						}						
					}
					// Neighbour attributes are dropped too, so none of the later steps can move
					// onto them.
					if (isEmpty) {
						attributes4Previouss 
						= attributes4Previous 
						= attributes4Following 
						= null;
						attributes = new SimpleAttributeSet();
					}
				}

				AppUtil.checkInterrupted();
				
				// an image source followed by a source object takes the source object
				if (attributes != null && attributes4Following != null 
						&& MyBibleDictTextUtil.hasAttribute(attributes, "HTML.Attribute.SRC")
						&& MyBibleDictTextUtil.hasAttribute(attributes4Following, "SOURCEOBJ")) {
					attributes = attributes4Following;
					hasHit = true;
				}
				
				// wenn bis zurzeit kein Hit und eine Begrifflichkeit
				if (attributes != null && !hasHit
				&& (MyBibleDictTextUtil.hasAttribute(attributes, "FOOTNOTE")
					|| MyBibleDictTextUtil.hasAttribute(attributes, "VERSENAME")
					|| MyBibleDictTextUtil.hasAttribute(attributes, "SOURCEOBJ")
					|| MyBibleDictTextUtil.hasAttribute(attributes, "CROSSREFOPEN")
					|| MyBibleDictTextUtil.hasAttribute(attributes, "NEXTCHAPTER")
					)
				) {					
					// The current attributes already carry a link-type attribute, so the position
					// stays and the neighbour checks below are skipped.
					hasHit = true;
				}
				
				// Preference order is the current character, then the one before, then the one
				// after. The following neighbour is accepted only for footnote, source object or
				// next chapter.
				if (attributes4Previous != null && !hasHit
						&&
						(MyBibleDictTextUtil.hasAttribute(attributes4Previous, "FOOTNOTE")
						|| MyBibleDictTextUtil.hasAttribute(attributes4Previous, "VERSENAME")
						|| MyBibleDictTextUtil.hasAttribute(attributes4Previous, "SOURCEOBJ")
						|| MyBibleDictTextUtil.hasAttribute(attributes4Previous, "CROSSREFOPEN")
						|| MyBibleDictTextUtil.hasAttribute(attributes4Previous, "NEXTCHAPTER")
						)
				) {
					attributes = attributes4Previous;
					hasHit = true;
					
					this.startOffset--;
					this.endOffset--;
				}

				if (attributes4Following != null && !hasHit
						&& (MyBibleDictTextUtil.hasAttribute(attributes4Following, "FOOTNOTE")
						|| MyBibleDictTextUtil.hasAttribute(attributes4Following, "SOURCEOBJ")
						|| MyBibleDictTextUtil.hasAttribute(attributes4Following, "NEXTCHAPTER")
						)
				) {
					attributes = attributes4Following;
					hasHit = true;
					
					this.startOffset++;
					this.endOffset++;
				}

				AppUtil.checkInterrupted();
				
				// das ist der nachfolgende Punkt von einer
				// Fußnote oder Bibelverbindung 
				if (this.startOffset < length && !hasHit
						&&  MyUtil.containsOnlyChars(text, unwanteds)) {
					
					// Here a separator takes any existing neighbour's attributes even without a
					// link attribute, the one before winning over the one after.
					if (attributes4Previous != null) {
						attributes = attributes4Previous;
						hasHit = true;
						
						this.startOffset--;
						this.endOffset--;
					} else if (attributes4Following != null) {
						attributes = attributes4Following;
						hasHit = true;
						
						this.startOffset++;
						this.endOffset++;
					}
				}	
				
				// After a shift the word is read again at the new position so text matches the new
				// attributes.
				if (hasHit) {
					text = MyBibleDictTextUtil.getWordAt(
							dictText, this.startOffset, delims, ibegin, iend);
				}
				
				// A second step back is taken only when the first step moved back by exactly one
				// from the argument and still landed on bare separators. For example, a click at
				// 20 that moved to 19 moves on to 18, using the attributes read earlier two before
				// the click.
				if (this.startOffset < length
						&& !MyBibleDictTextUtil.hasAttribute(attributes, "FOOTNOTE") 
						&& !MyBibleDictTextUtil.hasAttribute(attributes, "VERSENAME")
						&& !MyBibleDictTextUtil.hasAttribute(attributes, "SOURCEOBJ")
						&& !MyBibleDictTextUtil.hasAttribute(attributes, "CROSSREFOPEN")
						&& this.startOffset == startOffset - 1
						&&  MyUtil.containsOnlyChars(text, unwanteds)
						&& attributes4Previouss != null
				) {
					attributes = attributes4Previouss;
					
					this.startOffset--;
					this.endOffset--;

					text = MyBibleDictTextUtil.getWordAt(
							dictText, this.startOffset, delims, ibegin, iend);
				}
			}
		}
			
		// bibel version
		bibleDb = dictText.getBibleAt(this.endOffset);
		
		if (bibleDb == null) {
			bibleDb = AppUtil.readerPanel.panels.bible.panelUtil.getFirstDb();
		}
		
		// wort id
		wordIds = MyBibleDictTextUtil.getAttributeValues(attributes, "WORDID");
		
		// strong
		strongNumbers = MyBibleDictTextUtil.getAttributeValues(attributes, "STRONG");
		// Without a STRONG attribute, the word itself counts when it looks like a Strong number.
		if (strongNumbers.size() == 0 && AppUtil.isStrongNumber(text)) {
			strongNumbers.add(text);
		}
		
		// morph
		morphCodes = MyBibleDictTextUtil.getAttributeValues(attributes, "MORPH");

		// dicref
		dictRefs= MyBibleDictTextUtil.getAttributeValues(attributes, "DICTREF");

		// footnote
		footnotes = MyBibleDictTextUtil.getAttributeValues(attributes, "FOOTNOTE");

		// bible
		bibleRefs = MyBibleDictTextUtil.getAttributeValues(attributes, "BIBLEREF");
		bibleRefsExtended = MyBibleDictTextUtil.getAttributeValues(attributes, "BIBLEREFEXTENDED");

		
		// internet
		internetLinks = MyBibleDictTextUtil.getAttributeValues(attributes, "INTERNET");

		// source objekts
		sourceObjects = MyBibleDictTextUtil.getAttributeValues(attributes, "SOURCEOBJ");
		
		// An image with no source object of its own takes the SOURCEOBJ values of the character
		// element after it. Any failure in that lookup leaves sourceObjects empty.
		if (sourceObjects.size() == 0) {
			Object srcCode = attributes.getAttribute(
					javax.swing.text.html.HTML.Attribute.SRC);
			
			if (srcCode != null) {
				try {
					DefaultStyledDocument doc08 
					= (DefaultStyledDocument)dictText.getDocument();
					javax.swing.text.Element element 
					 = doc08.getCharacterElement(this.endOffset + 1);
					AttributeSet elementAttributes = element.getAttributes(); 
					sourceObjects = MyBibleDictTextUtil.getAttributeValues(elementAttributes, "SOURCEOBJ");
				} catch (Throwable e) {}
			}
		} 
		
		// links
		previousLinks = MyBibleDictTextUtil.getAttributeValues(attributes, "PREVIOUS");
		nextLinks = MyBibleDictTextUtil.getAttributeValues(attributes, "NEXT");

		// chapter
		previousChapters = MyBibleDictTextUtil.getAttributeValues(attributes, "PREVIOUSCHAPTER");
		nextChapters = MyBibleDictTextUtil.getAttributeValues(attributes, "NEXTCHAPTER");
		
		// Schriftart
		fontFamily = javax.swing.text.StyleConstants.getFontFamily(attributes);
		
		
		// verse name
		verseNames = MyBibleDictTextUtil.getAttributeValues(attributes, "VERSENAME");
		
		// comment
		commentRefs = MyBibleDictTextUtil.getAttributeValues(attributes, "CMTREF");
		
		// cross
		crossRefs = MyBibleDictTextUtil.getAttributeValues(attributes, "CROSSREFOPEN");
		
		// operation
		operations = MyBibleDictTextUtil.getAttributeValues(attributes, "OPERATION");
		if (operations.size() != 0) {
			// The first operation string is split on ';' into a name, a bible code and a
			// reference.
			MyVector parts = MyUtil.splitToVector((String)operations.get(0), ";");
			
			MyBibleDb refDb = null;
			
			// REFOPEN, or CROSSREFOPEN with exactly three parts, is turned into a cross reference:
			// the verse id is looked up in the named bible and appended to crossRefs after that
			// bible's code.
			if ("REFOPEN".equals(getOperationName())
					|| ("CROSSREFOPEN".equals(getOperationName())
							&& parts.size() == 3)
				) {
				refDb = MyDbUtil.getBibleDb((String)parts.get(1));
				
				if (refDb != null) {
					String ref = (String)parts.get(2);
					VerseParam verseRef = new VerseParam();
					verseRef.parseRefAndNote(ref, false);
					int verseId = refDb.getVerseId(
							verseRef.book, 
							verseRef.chapter, 
							verseRef.verse);
					// The operation list is emptied so hasOperation turns false once the operation
					// has become a cross reference.
					operations = new MyVector();
					crossRefs.add(refDb.getCode());
					crossRefs.add(String.valueOf(verseId));
				}
			}
		}

		// The current verse is cloned and its note cleared, so later edits to verseRef.note do not
		// change the panel's own verse.
		if (dictText.bibleMode) {
			verseRef = dictText.getVerseAt(this.startOffset);
			if (verseRef == null) {
				verseRef 
				= (VerseParam)AppUtil.readerPanel.panels.bible.panelUtil.currentVerse.clone();
				verseRef.note = "";
			}
			savedVerse = verseRef;
		}
		
		MyBibleDb verseRefBibleDb = null;
		
		// Exactly two entries are read as a bible code and a numeric verse id, the form appended
		// above. The code is copied into note so that bibleDb follows it at the end.
		if (crossRefs.size() == 2) {
			verseRefBibleDb 
				= MyDbUtil.getBibleDb(
					(String)crossRefs.get(0));
			if (verseRefBibleDb != null) {
				verseRef = verseRefBibleDb.getVerse(
						MyUtil.toInt((String)crossRefs.get(1)));
				verseRef.note = (String)crossRefs.get(0);
			}
		}
		
		if (verseNames.size() != 0) {
			verseRefBibleDb 
				= MyDbUtil.getBibleDb(
					(String)verseNames.get(0));
			if (verseRefBibleDb != null) {
				verseRef = verseRefBibleDb.getVerse(
						MyUtil.toInt((String)verseNames.get(1)));
				verseRef.note = (String)verseNames.get(0);
			}
		}
		
		// Only the first bible reference is used; its book part is parsed as the reference text.
		if (bibleRefs.size() != 0) {
			verseRef = new VerseParam();
			String ref = new MyVerseTextInternalRef((String)bibleRefs.get(0)).book;
			verseRef.parseRefAndNote(ref, false);
		}
		
		// A verse carrying a bible code in note switches bibleDb to that bible, overriding the one
		// found at the offset.
		if (verseRef != null 
				&& !MyUtil.isEmpty(verseRef.note)) {
			bibleDb 
			= MyDbUtil.getBibleDb(verseRef.note);
		}

	}
	
	/**
	 * True when any of the sixteen value lists is non-empty; wordIds, the database lists and the
	 * text itself are not checked.
	 */
	public final boolean hasAnyData() {
		if (strongNumbers.size() != 0) {
			return true;
		}
		if (morphCodes.size() != 0) {
			return true;
		}
		if (dictRefs.size() != 0) {
			return true;
		}
		if (footnotes.size() != 0) {
			return true;
		}
		if (bibleRefs.size() != 0) {
			return true;
		}
		if (bibleRefsExtended.size() != 0) {
			return true;
		}
		if (internetLinks.size() != 0) {
			return true;
		}
		if (sourceObjects.size() != 0) {
			return true;
		}
		if (previousLinks.size() != 0) {
			return true;
		}
		if (nextLinks.size() != 0) {
			return true;
		}
		if (previousChapters.size() != 0) {
			return true;
		}
		if (nextChapters.size() != 0) {
			return true;
		}
		if (verseNames.size() != 0) {
			return true;
		}
		if (commentRefs.size() != 0) {
			return true;
		}
		if (crossRefs.size() != 0) {
			return true;
		}
		if (operations.size() != 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Joins values with "; " in this order: Strong numbers, morphology codes, dictionary refs,
	 * footnotes, bible refs as display strings, extended ref suffixes, the first verse name and
	 * the first comment ref. For example, Strong ["G26"] and morph ["N-NSF"] give "G26; N-NSF".
	 * When nothing is found, the selected text is returned.
	 */
	public final String getInfoText() {
		String result = "";
		if(this.hasAnyData()) {
			for (int i = 0; i < strongNumbers.size(); i++) {
				// The separator is added only after something has been written, so the result
				// never starts with "; ".
				if (!"".equals(result)) {
					result += "; ";
				}
				result += strongNumbers.get(i);
			}
			
			for (int i = 0; i < morphCodes.size(); i++) {
				if (!"".equals(result)) {
					result += "; ";
				}
				result += morphCodes.get(i);
			}

			for (int i = 0; i < dictRefs.size(); i++) {
				if (!"".equals(result)) {
					result += "; ";
				}
				result += dictRefs.get(i);
			}

			for (int i = 0; i < footnotes.size(); i++) {
				if (!"".equals(result)) {
					result += "; ";
				}
				result += footnotes.get(i);
			}
			
			for (int i = 0; i < bibleRefs.size(); i++) {
				if (!"".equals(result)) {
					result += "; ";
				}
				
				VerseParam verseRef = new VerseParam();
				
				String ref = new MyVerseTextInternalRef((String)bibleRefs.get(i)).book;
				verseRef.parseRefAndNote(ref, false);
				result += verseRef.toDisplayString();
			}

			for (int i = 0; i < bibleRefsExtended.size(); i++) {
				if (!"".equals(result)) {
					result += "; ";
				}
				
				String ref = (String)bibleRefsExtended.get(i);
				MyVerseTextInternalRef internalRef
				 = new MyVerseTextInternalRef(ref);
			
				result += AppUtil.getDisplayText(internalRef.suffix);
			}

			
			MyBibleDb verseNameDb = null;
			// The verse name holds a bible code and a verse id; it is shown only when that bible
			// is found.
			if (verseNames.size() != 0) {
				verseNameDb = MyDbUtil.getBibleDb((String)verseNames.get(0));
			}
			if (verseNameDb != null){
				if (!"".equals(result)) {
					result += "; ";	
				}
				
				result += verseNameDb.getVerse(
						MyUtil.toInt((String)verseNames.get(1))).toDisplayString();
			}
			
			if (commentRefs.size() != 0) {
				if (!"".equals(result)) {
					result += "; ";
				}
				VerseParam verseRef = new VerseParam();
				verseRef.parseRefAndNote((String)commentRefs.get(0), false);
				result += verseRef.toDisplayString();
			}
		}
		
		if (MyUtil.isEmpty(result)) {
			result = this.text;
		}
		
		return result;
	}
	
	/**
	 * A line break always counts as a separator; a single blank or empty text counts only when no
	 * attribute data was found.
	 */
	public final boolean isSeparator() {
		boolean result = false;
		
		if ("\n".equals(text)) {
			result = true;
		} else if (" ".equals(text) && !this.hasAnyData()) {
			result = true;
		} else if ("".equals(text) && !this.hasAnyData()) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * True also for plain text that looks like a Strong number, even without a STRONG attribute.
	 */
	public final boolean hasStrong() {
		if (this.strongNumbers.size() != 0) {
			return true;
		}
		if (AppUtil.isStrongNumber(this.text)) {
			return true;
		}
		return false;
	}
	
	public final boolean hasDictRef() {
		if (this.dictRefs.size() != 0) {
			return true;
		}
		return false;
	}

	/**
	 * A Strong number takes precedence, so text with both kinds of data is never reported as
	 * morphology.
	 */
	public final boolean isMorph() {
		if (hasStrong()) {
			return false;
		}
		
		if (this.morphCodes.size() != 0) {
			return true;
		}
		return false;
	}
	
	public final boolean hasFootnote() {
		if (footnotes.size() != 0) {
			return true;
		}
		return false;
	}
	
	public final boolean hasVerseName() {
		if (this.verseNames.size() != 0) {
			return true;
		}
		return false;
	}

	public final boolean hasBibleRef() {
		if (bibleRefs.size() != 0) {
			return true;
		}
		return false;
	}
	
	public final boolean hasBibleRefExtended() {
		if (bibleRefsExtended.size() != 0) {
			return true;
		}
		return false;
	}
	
	public final boolean hasSourceObj() {
		if (this.sourceObjects.size() != 0) {
			return true;
		}
		return false;
	}
	
	public final boolean hasCrossRef() {
		if (this.crossRefs.size() != 0) {
			return true;
		}
		return false;
	}
	
	public final boolean hasOperation() {
		if (this.operations.size() != 0) {
			return true;
		}
		return false;		
	}
	
	/**
	 * Returns the first ';'-separated field of the first operation, or null when there is no
	 * operation.
	 */
	public final String getOperationName() {
		if (hasOperation()) {
			MyVector parts = MyUtil.splitToVector((String)this.operations.get(0), ";");
			
			if (parts.size() > 0) {
				String result = (String)parts.get(0);
				return result;
			}
		}
		
		return null;
	}
	
	/**
	 * dbs, dbNames and dbIndexes are parallel: addDb appends to all three at the same position and
	 * clearDbs empties all three, so they keep equal sizes.
	 */
	public MyVector dbs = new MyVector();
	private MyVector dbNames = new MyVector();
	public MyVector dbIndexes = new MyVector();
	
	public final void addDb(MyDb db, String dbName, int index) {
		dbs.add(db);
		dbNames.add(dbName);
		
		// The index is boxed to an Integer when stored.
		dbIndexes.add(index);
	}
	
	/**
	 * Only the first added database is returned; null when none was added.
	 */
	public final MyDb getDb() {
		if (this.dbs.size() > 0) {
			return (MyDb)this.dbs.get(0); 
		}
		return null;
	}
	
	public final String getDbName() {
		if (this.dbNames.size() > 0) {
			return (String)this.dbNames.get(0); 
		}
		return null;
	}
	
	/**
	 * Looks only at the first added database.
	 */
	public final boolean isDictDb() {
		if (this.dbs.size() > 0) {
			if (this.dbs.get(0) instanceof MyDictDb) {
				return true;
			}
		}
		
		return false;
	}
	
	public String label;

	public final void clearDbs() {
		dbs.clear();
		dbNames.clear();
		dbIndexes.clear();
	}

	/**
	 * A web (or purchase) link.
	 */
	public final boolean isLink() {
		return internetLinks.size() != 0;
	}

	/**
	 * A reference to a commentary note.
	 */
	public final boolean isNote() {
		return commentRefs.size() != 0;
	}

	/**
	 * Bible text in Hebrew or Greek letters.
	 */
	public final boolean isOriginalText() {
		// Without a bible or text the answer is false. Otherwise one Hebrew or Greek character is
		// enough, so mixed text such as "λόγος," also returns true.
		if (bibleDb == null || text == null) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(i));
			if (block == Character.UnicodeBlock.HEBREW
					|| block == Character.UnicodeBlock.GREEK
					|| block == Character.UnicodeBlock.GREEK_EXTENDED) {
				return true;
			}
		}
		return false;
	}
	
}
