/*
 * Holds one set of search options as string codes, which the parameter dialog fills and the is...
 * predicates read. Each predicate compares a constant against its field, so a null, empty or
 * unknown code gives false rather than an exception.
 */
package com.zalmelin.search;

public class MySearchParam implements Cloneable
{
	// 1
	public String wordMode;

	// 2
	public String accentMode;

	// 3
	public String whereMode;

	// 4
	public String scopeMode;

	public String rangeMode = null;

	public String rangeFilter = null;

	public String rangeType = null;

	/**
	 * These defaults are exactly what isDefault() accepts: word start, with accents, in text and
	 * entire scope. The three range fields stay null.
	 */
	public MySearchParam() {
		this("WORDSTART",
				"WITHACCENTS", "WHERETEXT",
				"ENTIRE");
	}

	public MySearchParam(String wordModeA, String accentModeA,
			String whereModeA, String scopeModeA)
	{
		super();
		wordMode = wordModeA;
		accentMode = accentModeA;
		whereMode = whereModeA;
		scopeMode = scopeModeA;
	}

	// --------------------------------------------

	public final void copyFrom(MySearchParam param) {
		wordMode = param.wordMode;
		accentMode = param.accentMode;
		whereMode = param.whereMode;
		scopeMode = param.scopeMode;
		rangeMode = param.rangeMode;
		rangeFilter = param.rangeFilter;
		rangeType = param.rangeType;
	}

	/**
	 * Object.clone makes a shallow copy; every field is an immutable String, so the copy shares
	 * those strings.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	// -------------------------------------------

	public final boolean isWordExact() {
		if ("WORDEXACT".equals(wordMode)) {
			return true;
		}
		return false;
	}
	
	public final boolean isWordStart() {
		if ("WORDSTART".equals(wordMode)) {
			return true;
		}
		return false;
	}
	
	public final boolean isWordPortion() {
		if ("WORDPORTION".equals(wordMode)) {
			return true;
		}
		return false;
	}
	
	public final boolean isWithoutAccents() {
		if ("WITHOUTACCENTS".equals(accentMode)) {
			return true;
		}
		return false;
	}
	
	public final boolean isWhereText() {
		if ("WHERETEXT".equals(whereMode)) {
			return true;
		}
		return false;
	}
	
	public final boolean isWhereTransliteration() {
		if ("WHERETRANSLITERATION".equals(whereMode)) {
			return true;
		}
		return false;
	}
	
	/**
	 * True only for the four constructor defaults; rangeMode, rangeFilter and rangeType are not
	 * checked.
	 */
	public boolean isDefault() {
		if (!"WORDSTART".equals(wordMode)) {
			return false;
		}
		if (!"WITHACCENTS".equals(accentMode)) {
			return false;
		}
		if (!"WHERETEXT".equals(whereMode)) {
			return false;
		}
		if (!"ENTIRE".equals(scopeMode)) {
			return false;
		}
		return true;
	}

} // public class MySearchParam
