/*
 * Carries one dictionary entry reference: the dictionary name, entry id, position, code, word
 * script and tag. fillDetails looks up the dictionary for dictType through MyDbUtil and fills code
 * and wordScript only where they are still null.
 */
package com.zalmelin.db;

import com.zalmelin.prgutil.MyDbUtil;

public class MyDictParam implements Cloneable {

	public String dictType;
	public int position;
	public int id;
	public Object code;
	public String wordScript;
	public Object tag;

	public MyDictParam() {
		position = 0;
		// -1 marks no entry, the same value the lookups return when nothing is found.
		id = -1;
	}

	@Override
	public Object clone() {
		try {
			// Object.clone makes a shallow copy, so code and tag are shared with the original.
			return super.clone();
		} catch (CloneNotSupportedException _ex) {
			throw new InternalError();
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Only id, dictType and the identity of tag count; code, wordScript and position are
		// ignored.
		if (obj instanceof MyDictParam) {
			MyDictParam dictParam = (MyDictParam) obj;
			if (id != dictParam.id)
				return false;
			if (dictType == null) {
				if (dictParam.dictType != null)
					return false;
			} else if (!dictType.equals(dictParam.dictType))
				return false;
			if (tag != dictParam.tag)
				return false;
			return true;
		} else {
			// For other types this falls back to Object identity.
			return super.equals(obj);
		}
	}

	public final void fillDetails() {
		MyDictDb myDictDb = MyDbUtil.getDictDb(dictType);
		// An unknown dictType leaves every field unchanged.
		if (myDictDb != null) {
			MyDictParam myDictParam = myDictDb.getParam(id);
			if (code == null)
				code = myDictParam.code;
			if (wordScript == null)
				wordScript = myDictParam.wordScript;
		}
	}

	@Override
	public String toString() {
		// The name part always prints "null".
		return (new StringBuilder().append("id ").append(id).append(
				"  code:").append(code).append("  wordscript:").append(
				wordScript).append("  name:").append((String) null).append(
				"  dictType:").append(dictType).toString());
	}

}
