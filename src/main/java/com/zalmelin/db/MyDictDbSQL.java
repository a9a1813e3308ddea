/*
 * Reads dictionary or commentary entries from an SQL store, steering behaviour by stored
 * parameters that are read through getParameter and cached in fields on first use. The COMMENTARY
 * flag, read by isUsable, picks the mode: commentary entries are found by book, chapter and verse,
 * and dictionary entries by item name. The Hebrew and Greek start ids, read by isIndexed and
 * hasDefinitions, mark formatted data, and getHeadword, getDefinition and getParam format item
 * data from these flags. findWord is the shared lookup behind lookupWords, findEntries,
 * countMatches and indexOfWord. Once a flag is cached, this class does not read its parameter
 * again.
 */
package com.zalmelin.db;

import com.zalmelin.bible.VerseParam;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

public class MyDictDbSQL extends MyDbSQL implements MyDictDb {
    /**
     * Null until isIndexed loads it; -1 once the parameter is found to be absent.
     */
    private Integer hebrewDictStartId = null;
    /**
     * Null until hasDefinitions loads it; -1 once the parameter is found to be absent.
     */
    private Integer greekDictStartId = null;
    
    /**
     * Cached COMMENTARY parameter, filled by isUsable; a missing value is cached as false.
     */
    private Boolean commentary = null;
    private Boolean ebook;
    private Boolean displayCode = null;
    private Boolean etymologyExist;
    private String dictType;
    private String dictCategory;
  
	public MyDictDbSQL(String s) {
       this(s,false);
    }
	public MyDictDbSQL(String s,boolean b) {
       super(s,b);
    }

	/**
	 * A new user database is named after its file (MyNote.db gives MyNote), as getName reads it.
	 */
	@Override
	protected void fillDefaultData() {
		super.fillDefaultData();
		// DICT_TYPE is set only when it is missing, so a stored value is kept.
		if (getParameter("DICT_TYPE") == null) setParameter("DICT_TYPE", getDbName());
	}

	private Integer loadFile(String s)      { return MyDataStore.toInteger(getParameter(s)); }
	private Boolean tableExists(String s)    { return MyDataStore.toBoolean(getParameter(s));}
	
	/*
	 * Errors while closing are logged and ignored.
	 */
	@Override
	public final void closeConnection() {
		try {
			super.closeConnection();
		}
		catch(Throwable e) {
			MyUtil.showException(e);
		}

	}

    @Override
    public final String getName() {
        if(dictType == null)
            dictType  = (String)getParameter("DICT_TYPE");
        return dictType;
    }

    @Override
    public final void setFileName(String dictType)         { this.dictType = dictType;                                                             }
	@Override
	public final String getFileName() {
        if(dictCategory == null)
            dictCategory = (String)getParameter("DICT_CATEGORY_TYPE");
        // The "STRONG" fallback is cached, so it only applies when the data is formatted at the
        // first call.
        if(dictCategory == null && isFormatted())
            dictCategory = "STRONG";
        return dictCategory;
    }

    @Override
    public final boolean isReadOnly() {
        String view;
        view = (String)getParameter("IS_HTML_TEXT");
        // A missing IS_HTML_TEXT counts as "Y", so isReadOnly is true by default.
        if(view == null)
            view = "Y";
        return "Y".equals(view);
    }
    
    @Override
    public final boolean isUsable() {
        if(commentary == null) {
            commentary  = tableExists("COMMENTARY");
            if(commentary == null)
                commentary = new Boolean(false);
        }
        return commentary.booleanValue();
    }

    @Override
    public final boolean isOpen() {
        String s;
        if(ebook == null) {
            s    = (String)getParameter("EBOOK");
            // Without an EBOOK parameter the mode decides: commentary data gives false and
            // dictionary data gives true.
            if(s == null)
                if(isUsable())
                    s = "N";
                else
                    s = "Y";
            ebook  = new Boolean("Y".equals(s));
        }
        return ebook.booleanValue();
    }
 
    @Override
    public final VerseParam getVerseParam(int i) {
        VerseParam vp = null;
        String strSQL =  "SELECT item_id, book, chapter, verse, mod_up_id, mod_dev_id FROM commentary "
			+" WHERE item_id="+i;
        MyVector vct = new MyVector();
		vct.add(1); vct.add(1); vct.add(1); vct.add(1); vct.add(5); vct.add(1); 
        // Only the first row is read; when no row matches, null is returned.
        MyDataStore ds = query(strSQL);
        if (ds.getRowCount() != 0) {
            int bookId = ds.getInt(0,"book");
            int chapter = ds.getInt(0,"chapter");
            int verse = ds.getInt(0,"verse");
            vp = new VerseParam(bookId, chapter, verse, null);
        } 
        
		return vp;
          
    }
 
    @Override
    public final boolean isEditable() { 
        if(displayCode == null) {
            displayCode  = tableExists("DISPLAY_CODE");
            if(displayCode == null)
                displayCode = new Boolean(false);
        }
        return displayCode.booleanValue();
    }
    @Override
    public final boolean isFormatted() {
        // True when either start id is zero or more.
        if(isIndexed() || hasDefinitions())
            return true;
        else
            return false;
    }
	@Override
	public final boolean isIndexed() {
	    if(hebrewDictStartId == null) {
		// A missing parameter becomes -1, so a stored start id of 0 still counts as indexed.
		hebrewDictStartId = loadFile("HEBREW_DICT_START_ID");
		if(hebrewDictStartId == null)
		    hebrewDictStartId = new Integer(-1);
	    }
	    if(hebrewDictStartId.intValue() >= 0)
		return true;
	    else
		return false;
	}
	@Override
	public final boolean hasDefinitions() {
	    if(greekDictStartId == null) {
		greekDictStartId = loadFile("GREEK_DICT_START_ID");
		if(greekDictStartId == null)
		    greekDictStartId = new Integer(-1);
	    }
	    if(greekDictStartId.intValue() >= 0)
		return true;
	    else
		return false;
	}
    @Override
    public final boolean hasEntry(int id) {
	    // isIndexed() and hasDefinitions() load both start-id fields. With a Greek start of 5000,
	    // id 4999 gives true and 5000 gives false; with no Greek start, every id is true.
	    isIndexed(); hasDefinitions();
	    // The Hebrew check comes first, so without a Hebrew start id every id gives false,
	    // whatever the Greek start id is.
	    if
	        (hebrewDictStartId.intValue() < 0) 
		return false;
	    else if
	        (greekDictStartId.intValue() == -1 ||
                 (greekDictStartId.intValue() != -1 && id < greekDictStartId.intValue()))
		return true;
	    else 
		return false;
	}
      
    @Override
    public final String getHeadword(int i) {
	    String s = "";
        MyDbItemSQL myItem;
        VerseParam vp;
	    
	    // -1 returns an empty string without reading any item.
	    if(i == -1)
		return s;
		
        myItem = (MyDbItemSQL)getItem(i);
        // The order matters: commentary mode comes first, then formatted data (code), then
        // non-editable data (word script), otherwise the code again.
        if(isUsable()) {
            // Gives "BookName chapter:verse", e.g. chapter 3 and verse 16 give "BookName 3:16";
            // with no reference the headword stays empty.
            if((vp = myItem.getCommentaryRef()) != null)
                s  ="".concat(String.valueOf(MyBookUtil.getBookName(vp.book))).concat(" ").concat(String.valueOf(vp.chapter)).concat(":").concat(String.valueOf(vp.verse));
        }
        else if(isFormatted())
            s  = String.valueOf(myItem.getCode());
        else if(!isEditable())
            s  = myItem.getWordScript();
        else
            s  = String.valueOf(new StringBuilder().append(myItem.getCode()));
            return s;
    }

	@Override
	public final String getDefinition(int i) {
	    // Unlike getHeadword, -1 gives null here.
	    if(i != -1) {
		String s = getHeadword(i);
		// Formatted entries append the word script after the headword, with one space between
		// them.
		if(isFormatted()) {
		    String defn = getItem(i).getWordScript();
		    s = s + " " + defn;
		}
		return s;
	    }
	    else
		return null;
    }
    
    @Override
    public final boolean isCaseSensitive() {
        if(etymologyExist == null) {
            etymologyExist  = tableExists("ISETYMOLOGYEXIST");
            if(etymologyExist == null)
                etymologyExist = new Boolean(false);
        }
        return etymologyExist.booleanValue();
    }
    
    @Override
    public final MyVector lookupWords(String s) {
        // The stored text is split on "|". Without the ISETYMOLOGYEXIST flag, an empty vector is
        // returned even when the word is found.
        int i=findWord(s, false, true);
	    if(i == -1) return new MyVector();
        if(isCaseSensitive()) 
            return MyUtil.splitToVector(getItem(i).getLookupWordsText(),"|",true);
        else return new MyVector();
    }

    @Override
    public final MyVector findEntries(String s) {
        int i=findWord(s, false, true);
	    if(i == -1) return new MyVector();
        if(isCaseSensitive())
            return MyUtil.splitToVector(getItem(i).getEntriesText(),"|",true); 
        else return new MyVector();
    }

    @Override
    public final int countMatches(String word) {
        // Returns the entry id from findWord, or -1 when nothing is found.
        return findWord(word, false, true);    
    }
    
    @Override
    public final int indexOfWord(String word, boolean caseSensitive) {
        return findWord(word, caseSensitive, true);
    }
    
    @Override
    public final int findWord(String word, boolean ignoreAccents, boolean ignoreConjoints) 
    {
        // An empty word gives -1 before any query runs.
        if(MyUtil.isEmpty(word))
            return -1;
		// A bare "H" or "G" in any case becomes the first entry of its range, e.g. "g" becomes
		// "G1" when a Greek start id is set.
		if (isIndexed() && "H".equalsIgnoreCase(word)) word = "H1";
		if (hasDefinitions() && "G".equalsIgnoreCase(word)) word = "G1";
		String s = word;
        if(isUsable())  //isCommentary
        {
            int i = -1;
            VerseParam vp = new VerseParam();
            vp.parseRefAndNote(s, true);
            // When parsing finds no book, the whole trimmed string is tried as a book name.
            if (vp.book == 0) vp.book = MyBookUtil.findBookNumber(s.trim());
            if(vp.book > 0) 
            { 
                // Chapter 0 sets both chapter and verse to -1, so a bare book name searches with
                // -1, -1, and "Book 3" searches with verse -1.
                if(vp.chapter  == 0) { vp.chapter  = -1; vp.verse = -1; }
                if(vp.verse == 0) vp.verse = -1;
                int entryId=findCommentaryItem(vp.book,vp.chapter,vp.verse,-1);
                if(entryId != -1) return entryId;
            }
            // Reached when there is no book or no commentary item matches.
            i=-1;
            return i;
        } 
        else  //is dictionary
        { 
    		// Four queries run in order, and the first one with rows wins: exact, lowercase exact,
    		// prefix, lowercase prefix; e.g. "Abc" tries "Abc", "abc", "Abc%", "abc%".
    		String sql = "SELECT id, name FROM item WHERE name = "+quote(word);
    		MyVector types = new MyVector(); //prepare types
    		types.add(1); types.add(3); 
    		MyDataStore ds = query(sql); // execute the sql
    		if (ds.getRowCount()==0) {sql = "SELECT id, name FROM item WHERE name = "+quote(word.toLowerCase()); ds = query(sql);} 
    		if (ds.getRowCount()==0) {sql = "SELECT id, name FROM item WHERE name like "+quote(word+"%"); ds = query(sql);}
    		if (ds.getRowCount()==0) {sql = "SELECT id, name FROM item WHERE name like "+quote(word.toLowerCase()+"%"); ds = query(sql);}
    		int i = -1;
    		// Only the first row is used, even when a prefix query matches several names.
    		if(ds.getRowCount() != 0) 
    		    i = ds.getInt(0,0);
    		// reject the match unless one name is a case-insensitive prefix of the other
    		String foundName;
    		// The comparison is upper-cased, so the word "abc" keeps the found name "ABCD"; the
    		// check is skipped when ignoreConjoints is false.
    		if(i != -1 && ignoreConjoints
    		        && !(foundName = ds.getString(0,1)).toUpperCase().startsWith(word.toUpperCase())
    		        && !word.toUpperCase().startsWith(foundName.toUpperCase()))
    		    i = -1;
    		return i;
        }
    } 

    @Override
    public final MyDictParam getParam(int i) {
        MyDictParam param = new MyDictParam();
        MyDbItemSQL myItem = (MyDbItemSQL)getItem(i);
        VerseParam vp;
        param.dictType = getName();
        param.id = i; 
        if(isUsable()) {
            // Same text as getHeadword; in commentary mode code stays unset and wordScript stays
            // null when there is no reference.
            if((vp = myItem.getCommentaryRef()) != null)
                param.wordScript = "".concat(String.valueOf(MyBookUtil.getBookName(vp.book))).concat(" ").concat(String.valueOf(vp.chapter)).concat(":").concat(String.valueOf(vp.verse));
        } else {
            param.code = myItem.getCode();
            param.wordScript = myItem.getWordScript();
        }
        return param;
    }
}
