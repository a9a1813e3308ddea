/*
 * Holds one Bible reference (book, chapter, verse, plus an optional end chapter and end verse)
 * with a note and an arbitrary tag, and converts it to and from text. Parsing goes through
 * parseRefAndNote for dotted forms and falls back to parseListAndNote, which lets
 * MyBookUtil.parseReferences read free text. Display goes through toDisplayString and
 * toRelativeString, which both use MyBookUtil.formatReference. Ordering, equality and containment
 * compare the numeric fields directly. An endChapter or endVerse of 0 means the reference has no
 * end.
 */
package com.zalmelin.bible;

import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

/**
 * Cloning is shallow through Object.clone, so note, tag and extra are shared with the copy.
 */
public class VerseParam implements Cloneable, Comparable
{
	public int book;
	public int chapter;
	public int verse;
	public int endChapter=0;
	public int endVerse=0;
	public String label="";
	
	public String note;
	public Object tag;
	public Object extra;
	/** Number of verses of the chapter, kept for the audio reading queue. */
	public int verseCount=0;
	
	public VerseParam()
	{ book=0; } // intervallo vuoto
	public VerseParam(int a_book, int a_chapter, int a_verse, String a_note)
	{
	  this(a_book,a_chapter,a_verse,a_note,null);
	}	
	public VerseParam(int a_book, int a_chapter, int a_verse, String a_note, Object a_tag)
	{
	  book = a_book;
	  chapter = a_chapter;
	  verse = a_verse;
	  note = a_note;
	  tag = a_tag;	
	}
    public VerseParam(String a_label, int a_book, int a_chapter, int a_verse, int a_endChapter, int a_endVerse )
    {
      label = a_label;	
      book = a_book;
      chapter = a_chapter;
      verse = a_verse;
      endChapter = a_endChapter;
      endVerse = a_endVerse;
    }	
	
    public Object clone()
    {
      try
      { 
    	return super.clone(); 
      }
      catch(CloneNotSupportedException e)
      { throw new InternalError(); }
    }	

    /**
     * Any null or non-VerseParam argument sorts before this object, because the method returns 1
     * for it.
     */
    public int compareTo(Object o)
	{
    	if(o==null)
    	{ return 1; }
    	else if(o instanceof VerseParam)
    	{ 
    		VerseParam e1=(VerseParam)o;
    		return compareKey(e1);
    	}
		else
		{ return 1; }
	}
    
    /**
     * Orders by book, then chapter, then verse, then end chapter and end verse. For example 1.2.3
     * end 2.5 against 1.2.3 end 2.4 reaches the endVerse test and returns 1. Any case that is not
     * equal or greater falls through to -1.
     */
    public final int compareKey(VerseParam e1)
    {
		if(book>e1.book)
		{ return 1; }
		else if(book==e1.book)
		{ 
			if(chapter>e1.chapter) 
			{ return 1; } 
		    else if(chapter==e1.chapter)
		    {
		    	if(verse>e1.verse)
		    	{ return 1; }
		    	else if(verse==e1.verse)
		    	{
		    		if(endChapter==e1.endChapter && endVerse==e1.endVerse)
		    		{ return 0; }
		    		if(endChapter>e1.endChapter || (endChapter==e1.endChapter && endVerse>e1.endVerse))
		    		{ return 1; }
   	
		    	}
		    }
		}
		return -1;   	
    }

	/**
	 * Compares position, note and tag but not the end fields, so two ranges with the same start
	 * and different ends are equal.
	 */
	public boolean equals(Object o) 
	{ 
		if(o instanceof VerseParam) 
		{ 
			VerseParam op =(VerseParam)o;
			return isSameAs(op,true,true); 
		}
		else
		{ return super.equals(o); }
	}

	/**
	 * Consistent with equals: the tag is left out, equal objects still hash alike.
	 */
	public int hashCode()
	{
	  int h=book;
	  h=31*h+chapter;
	  h=31*h+verse;
	  h=31*h+(note==null?0:note.hashCode());
	  return h;
	}

	public final boolean isSameAs(VerseParam op, boolean a_checkTag)
	{ return isSameAs(op,true,a_checkTag); }

	public final boolean isSameAs(VerseParam op, boolean a_checkNote, boolean a_checkTag)
	{ 
      if(book!=op.book)
        return false;
      if(chapter!=op.chapter)
        return false;
      if(verse!=op.verse)
        return false;
      if(a_checkNote)
      {
        if(note==null ? op.note!=null : !note.equals(op.note))
          return false;
      }
      if(a_checkTag)
      {
        // The tags match only when both are null or both are the same object; equal but distinct
        // tag objects do not match.
        if( (tag!=null || op.tag!=null) && (tag!=op.tag) )
          return false;
      }
      return true;
	}
    
	/**
	 * A verse of 0 on either side stands for the whole chapter and matches any verse of it.
	 * Otherwise a positive endVerse gives the range verse..endVerse, so 3-7 contains 5 but not 8;
	 * endChapter is not consulted.
	 */
	public final boolean containsVerse(VerseParam p)
	{
      if(p.book!=book)
        return false;
	  if(p.chapter!=chapter)
	    return false;
	  if(verse==0 || p.verse==0)
		return true; // p.chapter==chapter;
	  	
	  if(endVerse>0)
	  {	
		if(p.verse<verse || p.verse>endVerse)
		  return false;
	  }
	  else if(verse!=p.verse)
	    return false;
	  
   	  return true;
	}
	
	public final String toDotString()
	{ 
		String s=book+"."+chapter+"."+verse;
		// For example book 1, chapter 2, verse 3 with end 2.5 gives "1.2.3.2.5", and without an
		// end gives "1.2.3".
		if(endChapter!=0 || endVerse!=0)
		{ s=s+"."+endChapter+"."+endVerse; }
		return s; 
	}
	
	public final String toBaseDotString()
	{ return book+"."+chapter+"."+verse; }
	
	public final void parseRef(String s)
	{ parseRefAndNote(s,false); }
	
	/**
	 * Parses a dotted reference such as "book.chapter.verse", optionally
	 * followed by "-end" and, when a_readSecondRef is set, by "/note".
	 */
	public final void parseRefAndNote(String s, boolean a_readSecondRef)
	{ 
	  String secondRef = null;
	  
	  // The note is cleared only in this mode, so a plain parseRef keeps whatever note was already
	  // set.
	  if(a_readSecondRef)
	  {	note = null; }
	  
	  // The "#b" prefix is removed before any other splitting.
	  if(s.startsWith("#b"))
	  { s = s.substring(2); }
	    
      // The "/note" part is cut off first and the "-end" part second, so "1.2.3-5/x" leaves
      // "1.2.3" for the dotted split.
      int ps = s.indexOf("/");
      if(ps!=-1)
      {
        if(a_readSecondRef)
        { note = s.substring(ps + 1); }
        s = s.substring(0,ps);	
      }
	  
	  int pr = s.indexOf("-");
      if(pr!=-1)
      {
           secondRef = s.substring(pr + 1);
           s = s.substring(0,pr);	
      }
      
		  MyVector a=MyUtil.splitToVector(s,".");
		  // Every position field is reset, so fields missing from the text end up as 0 rather than
		  // keeping old values.
		  book = 0;
		  chapter = 0;
		  verse = 0;
		  endChapter = 0;
		  endVerse = 0;
		  if(a.size()-1>=0)
		  { 
			String s2=(String)a.get(0);	
			book = MyUtil.toInt(s2); 
			// When the first part is not numeric, it is looked up as a book name.
			if(book==0)
			{ book=MyBookUtil.findBookNumber(s2); }
		  }
		  if(a.size()-1>0)
		  { chapter = MyUtil.toInt((String)a.get(1)); }
		  if(a.size()-1>=2)
		  { verse = MyUtil.toInt((String)a.get(2)); }
		  if(a.size()-1>=3)
		  { endChapter = MyUtil.toInt((String)a.get(3)); }
		  if(a.size()-1>=4)
		  { endVerse = MyUtil.toInt((String)a.get(4)); }
        
        if(secondRef!=null)
        {
          MyVector b=MyUtil.splitToVector(secondRef,".");
  		  // A three-part end such as "1.4.6" ignores its first part and gives end chapter 4, verse
  		  // 6. Two parts "4.6" give the same result. A single part "5" keeps the start chapter, so
  		  // "1.2.3-5" becomes 2:3 to 2:5.
  		  if(b.size()==3)
		  { 
		    endChapter = MyUtil.toInt((String)b.get(1));
			endVerse = MyUtil.toInt((String)b.get(2));
		  }		  
	      else if(b.size()==2)
	      { 
		    endChapter = MyUtil.toInt((String)b.get(0));
			endVerse = MyUtil.toInt((String)b.get(1));
	      }
		  else if(b.size()==1)
		  { 
		    endChapter = chapter;
		    endVerse = MyUtil.toInt((String)b.get(0));
		  }
        	
        }

        // When no book came out of the dotted form, the text is handed to the free-text parser.
        // The note read from "/" is restored afterwards because that parser overwrites it.
        if(book==0)
        {
          String readNote=note;
          parseListAndNote(s,false);
          if(a_readSecondRef)
          { note=readNote; }
        }
	}
	
	public final void parseList(String s)  
	{ parseListAndNote(s,false); }
	
	/**
	 * Takes the first verse reference recognized in the text.
	 * 
	 * @param s
	 * @param a_readSecondRef
	 */
	public final void parseListAndNote(String s, boolean a_readSecondRef)
	{ 
	  if(s==null)
	  { s=""; }
	  // Commas are turned into colons before MyBookUtil.parseReferences sees the text.
	  s=MyUtil.replaceAll(s,",",":");
	  
      String trim=s.trim();      
      
      MyVector a = MyBookUtil.parseReferences(trim,a_readSecondRef);
      for(int i=0;i<a.size();i++)
      {
    	// A String entry at index 0 is skipped; a String after that ends the scan, because no
    	// VerseParam came before it.
    	if(a.get(i) instanceof String)
    	{
    	  if(i>0)
    	  { break; } // finiscono i vp
    	}	
    	else
    	{
    	  VerseParam vp=(VerseParam)a.get(i);  
          book = vp.book;
          chapter = vp.chapter;
      	  // The end fields are copied only when they differ from the start; otherwise they keep
      	  // their previous values. When no VerseParam is found, no field changes at all.
      	  if(vp.chapter!=vp.endChapter)
      	  { endChapter = vp.endChapter; }
          verse = vp.verse;
      	  if(vp.verse!=vp.endVerse)
      	  { endVerse = vp.endVerse; }
          note = vp.note;
          
          return;
    	}
  	  
      }
	  
	}
	
	public final String toDisplayString()
	{ 
	  String s=MyBookUtil.formatReference(book,chapter,verse);
      // A different end chapter prints a chapter-and-verse end with book 0; otherwise a different
      // end verse prints just its number, so 2:3 to 2:5 shows the start reference followed by
      // "-5".
      if(endChapter!=0 && endChapter!=chapter)
      {
        s=s+"-"+MyBookUtil.formatReference(0,endChapter,endVerse);
      }	  	
      else if(endVerse!=0 && endVerse!=verse)
      {
        s=s+"-"+endVerse;
      }
      return s;	
	}	
	
    public final String toRelativeString(VerseParam a_startRef)
    {
      int a_book=book;
      int a_chapter=chapter;
      
      // The book is dropped when it matches the start reference, and the chapter is dropped too
      // when both match. "#" is added whenever the book or chapter passed to formatReference is 0.
      if(a_startRef.book==book && a_startRef.chapter==chapter)
      {
        a_book=0;
        a_chapter=0;
      }
      else if(a_startRef.book==book)
      {
        a_book=0;
      }
      
      String s="";
      if(a_book==0 || a_chapter==0)
      { s+="#"; }
      
      s+=MyBookUtil.formatReference(a_book,a_chapter,verse);
      if(endChapter!=0 && endChapter!=chapter)
      {
        s+="-"+MyBookUtil.formatReference(0,endChapter,endVerse);
      }
      else if(endVerse!=0 && endVerse!=verse)
      {
        s+="-"+endVerse;
      }
      return s;
    }

    
    /**
     * Uses the same test as toDisplayString, so it is true exactly when a chapter-and-verse end is
     * printed.
     */
    public final boolean hasEndChapter()
    {
      if(endChapter!=0 && endChapter!=chapter)
      { return true; }
      return false;
    }
    public final boolean hasEndVerse()
    {
      if(endVerse!=0 && endVerse!=verse)
      { return true; }
      return false;
    }
    
    
	
	/**
	 * The note and tag follow the display reference, separated by spaces.
	 */
	public String toString()
	{
	  String s=toDisplayString();
      if(note!=null)
      {
        s+=" "+note;
      }
      if(tag!=null)
      {
        s+=" tag:"+tag;
      }
      return s;
	}


	// other names used by other classes
	public final String getReference()
	{ return toDisplayString(); }
}
