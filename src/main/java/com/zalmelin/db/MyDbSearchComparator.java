/*
 * Comparator used to order search words. Single-character strings are tested against the space and
 * punctuation sets, and among these special strings the order comes from their position in
 * sortOrderChars. Any comparator of this class equals any other, whatever character sets it holds.
 */
package com.zalmelin.db;

import com.zalmelin.util.MyUtil;

import java.util.Comparator;

/**
 * Orders a single space character first, then words, then a single punctuation character. Words
 * compare by lowercased sort key. Non-strings go to MyUtil.compare.
 */
public class MyDbSearchComparator implements Comparator {

    private String spaceChars;
    private String punctuationChars;
    private String sortOrderChars;

    public MyDbSearchComparator() {
        spaceChars = " ,.;/\\+%=|$#&@*"
                + "\r\n\t\240";
        punctuationChars = "-\u2014\u2013\u00ad:?!'\"\u201e\u201d\u201c\u2026()[]<>{}\u00bb\u00ab\u00bf`\u2018\u2019\u201a\u201b\u2032\u2033\u2039\u203a\u2014\u037e\u0387\u3002\u3001\u30fb";
        // Because the space set comes first, any space-class character sorts before any
        // punctuation character when two special strings are compared.
        sortOrderChars = spaceChars + punctuationChars;
    }

    public MyDbSearchComparator(String spaceChars, String punctuationChars, String sortOrderChars) {
        this.spaceChars = spaceChars;
        this.punctuationChars = punctuationChars;
        this.sortOrderChars = sortOrderChars;
    }

    @Override
    public int compare(Object o1, Object o2) {
        if (!(o1 instanceof String) || !(o2 instanceof String)) {
            return MyUtil.compare(o1, o2);
        }

        String s1 = (String) o1;
        String s2 = (String) o2;

        boolean b1, b2;

        // specialMarker1/3: the string is a single space or punctuation char,
        // specialMarker2/4: that char is punctuation (sorted after words)
        boolean specialMarker1 = false;
        boolean specialMarker2 = false;
        boolean specialMarker3 = false;
        boolean specialMarker4 = false;

        b1 = s1.length() == 1 && punctuationChars.indexOf(s1) != -1;
        if (b1) {
            specialMarker1 = true;
            specialMarker2 = true;
        }

        // This test runs after the punctuation test, so a character listed in both sets is treated
        // as a space.
        b1 = s1.length() == 1 && spaceChars.indexOf(s1) != -1;
        if (b1) {
            specialMarker1 = true;
            specialMarker2 = false;
        }

        b2 = s2.length() == 1 && punctuationChars.indexOf(s2) != -1;
        if (b2) {
            specialMarker3 = true;
            specialMarker4 = true;
        }

        b2 = s2.length() == 1 && spaceChars.indexOf(s2) != -1;
        if (b2) {
            specialMarker3 = true;
            specialMarker4 = false;
        }

        // Only s1 is special: a space-class character sorts before the word and a punctuation
        // character after it. The next block mirrors this for s2.
        if (specialMarker1 && !specialMarker3) {
            if (specialMarker2 == false) return -1;
            return 1;
        }

        if (!specialMarker1 && specialMarker3) {
            if (specialMarker4 == false) return 1;
            return -1;
        }

        if (specialMarker1 && specialMarker3) {
            // A character missing from sortOrderChars, which the three-argument constructor
            // allows, gives -1 and sorts before all listed ones.
            int i1 = sortOrderChars.indexOf(s1);
            int i2 = sortOrderChars.indexOf(s2);
            if (i1 == i2) return 0;
            if (i1 < i2) return -1;
            return 1;
        }

        // Multi-character strings such as ", " are not special and fall through to sort-key
        // comparison, lowercased on both sides.
        int cmp = MyDbFile.getSortKey(s1).toLowerCase().compareTo(MyDbFile.getSortKey(s2).toLowerCase());
        return cmp;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
