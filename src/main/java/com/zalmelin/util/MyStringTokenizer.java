package com.zalmelin.util;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Tokenizer that either splits at the whole delimiter string (mode 2)
 * or delegates to java.util.StringTokenizer (mode 0 and 1).
 */
public class MyStringTokenizer implements java.util.Enumeration  {

	//the current mode of operation: 0 - tokens are returned, 1 - delimiters are also returned,
	//2 - the string is split at the whole delimiter string
	private int mode = 2;

	//the delimiter string specified at construction time
	private String delimiters = " \t\n\r\f";

	//the string being tokenized
	private String remaining = "";

	//the enclosed tokenizer
	private StringTokenizer delegate = null;


	/**
	 * Constructs a new MyStringTokenizer for the given string, delimiters and mode.
	 *
	 * @param str a string to be parsed.
	 */
	public MyStringTokenizer(String str, String pDelimiters, int mode) {
		// Mode must be 0, 1 or 2; for any other value the other methods have no delegate to call.
		super();
		this.mode = mode;
		this.delimiters = pDelimiters;
		switch (this.mode) {
			case 0:
				delegate = new StringTokenizer(str, pDelimiters, false);
				break;
			case 1:
				delegate = new StringTokenizer(str, pDelimiters, true);
				break;
			default:
				remaining = str;
		}
	}


	/**
	 * Returns the same value as the hasMoreTokens method.
	 */
	public boolean hasMoreElements() {
		// Gives the same result as hasMoreTokens.
		switch (mode) {
		case 2:
			if (remaining.indexOf(delimiters, 0) != -1) {
				return true;
			} else {
				if (remaining.length() > 0) {
					return true;
				} else {
					return false;
				}
			}
		default:
			return delegate.hasMoreElements();
		}

	}


    /**
     * Returns the same value as the nextToken method, except that its declared return value is Object rather than String.
	 * Returns the next token from this string tokenizer.
	 */
	public Object nextElement() {
		switch (mode) {
		case 2:
			// Empty tokens are kept: "a\t\tb" with "\t" yields "a", "", "b". A trailing delimiter
			// gives no empty last token.
			int delimAt = remaining.indexOf(delimiters, 0);
			if (delimAt != -1) {
				String s = remaining.substring(0, delimAt);
				remaining = remaining.substring(delimAt + delimiters.length());
				return s;
			} else {
				if (remaining.length() > 0) {
					String s = remaining;
					remaining = "";
					return s;
				} else {
					throw new NoSuchElementException();
				}
			}
		default:
			return delegate.nextElement();
		}
	}

   /**
     * Tests if there are more tokens available from this tokenizer's string.
	 */
	public boolean hasMoreTokens() {
		switch (mode) {
		case 2:
			if (remaining.indexOf(delimiters, 0) != -1) {
				return true;
			} else {
				if (remaining.length() > 0) {
					return true;
				} else {
					return false;
				}
			}
		default:
			return delegate.hasMoreElements();
		}
	}


	/**
	 * Returns the next token from this string tokenizer.
	 */
	public String nextToken() {
		switch (mode) {
		case 2:
			// Same splitting as nextElement: empty tokens between adjacent delimiters are
			// returned.
			int delimAt = remaining.indexOf(delimiters, 0);
			if (delimAt != -1) {
				String s = remaining.substring(0, delimAt);
				remaining = remaining.substring(delimAt + delimiters.length());
				return s;
			} else {
				if (remaining.length() > 0) {
					String s = remaining;
					remaining = "";
					return s;
				} else {
					throw new NoSuchElementException();
				}
			}
		default:
			return delegate.nextToken();
		}
	}

	/**
	 * Prints "1->a<-" through "1->d<-", one line per token.
	 */
	public static void main (String args[]) {
		MyStringTokenizer pTokenizer = new MyStringTokenizer("a\tb\tc\td", "\t", 2);
		while (pTokenizer.hasMoreTokens()) {
			String s = pTokenizer.nextToken();
			System.out.print(s.length());
			System.out.println("->" + s + "<-");
		}
	}

}
