/*
 * Orders identifier strings made of an optional G or H prefix (either case), a number and an
 * optional trailing letter. When one value has an H prefix and the other a G prefix, the H value
 * comes first. Otherwise the prefix is cut off, a trailing non-digit is cut off when at least two
 * characters remain, and the rest is compared as an integer through MyUtil.toInt. The lowercased
 * trailing character breaks ties. equals and hashCode treat every instance as equal, since the
 * comparator holds no state.
 */
package com.zalmelin.bible;

import com.zalmelin.util.MyUtil;

import java.util.Comparator;

public class MyStrongComparator
implements Comparator {

	/**
	 * Example: "H7225" against "G26" returns -1 at once, whatever the numbers. "G26a" against
	 * "g26B" compares 26 with 26 and then 'a' with 'b', giving -1.
	 */
	public int compare(Object a, Object b) {
		
		String aStr = (String)a;
		String bStr = (String)b;
		
		// wenn es immer mit G & H beginnt
		// fall 1: A & B beginnen mit G
		// fall 2: A & B beginnen mit H
		// fall 3: A beginnt mit G, B mit H
		// fall 4: A beginnt mit H, B mit G
		
		char aFirstChar = ' ';
		char bFirstChar = ' ';
		
		// An empty string keeps the blank as its first character, so it takes no prefix branch and
		// is parsed whole later on.
		if (aStr.length() > 0) {
			aFirstChar = aStr.charAt(0);
		}
		if (bStr.length() > 0) {
			bFirstChar = bStr.charAt(0);
		}
		
		// Only a mixed G/H pair returns here. When both prefixes match, or only one side has a
		// prefix, the numbers decide, so "G5" and "5" compare equal.
		if (aFirstChar == 'g' || aFirstChar == 'G') {
	        if (bFirstChar == 'g' || bFirstChar == 'G') 
	        	{}
	        else if (bFirstChar == 'h' || bFirstChar == 'H') 
	        	return 1;
		} else if (aFirstChar == 'h' || aFirstChar == 'H') {
	        if (bFirstChar == 'g' || bFirstChar == 'G') 
	        	return -1;
	        else if (bFirstChar == 'h' || bFirstChar == 'H') 
	        	{}			
		}

		    
		String aDigts = aStr; 
		String bDigits = bStr;

		
		char aLastChar = ' ';
		char bLastChar = ' ';
		
		
		if (aFirstChar == 'g' || aFirstChar == 'G'
				|| aFirstChar == 'h' || aFirstChar == 'H'
		       ) {
			aDigts = aDigts.substring(1);
		}
		if (bFirstChar == 'g' || bFirstChar == 'G'
				|| bFirstChar == 'h' || bFirstChar == 'H'
		        ) {
			bDigits = bDigits.substring(1);
		}

		 

		// The suffix check needs two characters after the prefix, so a lone remaining letter is
		// not split off as a suffix.
		if (aDigts.length() >= 2) {
			aLastChar = aDigts.charAt(aDigts.length() - 1);
		}
		if (bDigits.length() >= 2) {
			bLastChar = bDigits.charAt(bDigits.length() - 1);
		}
		
		// 1234S
		if ("0123456789".indexOf(aLastChar) != -1) {
			aLastChar = ' ';
		} else if (aLastChar != ' ') {
			aDigts = aDigts.substring(0, aDigts.length() - 1);
		}
		
		// 1234S
		if ("0123456789".indexOf(bLastChar) != -1) {
			bLastChar = ' ';
		} else if (bLastChar != ' ') {
			bDigits = bDigits.substring(0, bDigits.length() - 1);
		}
		
		int aAsInt = MyUtil.toInt(aDigts);
		int bAsInt = MyUtil.toInt(bDigits);
		
		if (aAsInt < bAsInt) {
			return -1;
		}
		if (aAsInt > bAsInt) {
			return 1;
		}

		// Lowercasing makes the suffix comparison ignore case.
		aLastChar = Character.toLowerCase(aLastChar);
		bLastChar = Character.toLowerCase(bLastChar);

		if (aLastChar < bLastChar) {
			return -1;
		}
		if (aLastChar > bLastChar) {
			return 1;
		}

		
		
		return 0;
	}

	@Override
	public boolean equals(Object other) {
		// Equality depends only on the runtime class, matching hashCode below.
		return other != null && other.getClass() == getClass();
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}
	
}
