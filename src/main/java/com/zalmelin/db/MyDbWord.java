/*
 * Holds one word's text, index and ordinal. Two words are equal only when index, ordinal and text
 * all match, and a null text matches only another null text.
 */
package com.zalmelin.db;

public class MyDbWord {
    public int index = -1;
    public String text = null;
    public int ordinal = -1;

    @Override
    public boolean equals(Object o2) {
        if (o2 == null) return false;
        if (o2 instanceof MyDbWord && index == ((MyDbWord) o2).index && ordinal == ((MyDbWord) o2).ordinal) {
            if (this.text == null) {
                if (((MyDbWord) o2).text == null) return true;
            } else {
                if (text.equals(((MyDbWord) o2).text)) return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Example: text "amen" with index 4 prints as "amen(4)"; ordinal is not shown.
        return text + "(" + index + ")";
    }
}
