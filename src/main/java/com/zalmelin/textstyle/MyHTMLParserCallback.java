/*
 * Tracks which HTML elements are open while Swing's HTML parser streams callbacks. Each start tag
 * pushes a snapshot of its tag and attributes, and each end tag pops one. A depth counter moves in
 * steps of three alongside the stack. The queries scan that stack case-insensitively, so they
 * report what encloses the parser's current position. Text, comments, simple tags and errors are
 * ignored, so self-contained tags such as BR never reach the stack.
 */
package com.zalmelin.textstyle;

import com.zalmelin.util.MyVector;

import java.util.Enumeration;
import java.util.Stack;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

public class MyHTMLParserCallback extends HTMLEditorKit.ParserCallback {

    /**
     * Rises by three per start tag and falls by three per end tag, never going below zero.
     */
    private int depth = 0;

    private Stack tagStack = new Stack();

    public MyHTMLParserCallback() {
        new MyVector();
    }

    @Override
    public void handleText(char[] data, int pos) {
    }
    @Override
    public void handleComment(char[] data, int pos) {
    }
    @Override
    public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
        depth += 3;
        tagStack.push(new TagStack(tag, attributes));
    }
    @Override
    public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
    }
    @Override
    public void handleEndTag(HTML.Tag tag, int pos) {
        depth -= 3;
        // Extra end tags would otherwise drive depth negative; clamping keeps it at zero.
        if (depth < 0) {
            depth = 0;
        }
        // Pops one entry whatever the end tag's name, so the stack follows nesting order only. An
        // unmatched end tag finds it empty and pops nothing.
        if (!tagStack.isEmpty()) {
            tagStack.pop();
        }
    }
    @Override
    public void handleError(String error, int pos) {
    }

    public class TagStack {
        public HTML.Tag tag;
        public MutableAttributeSet attributes;

        public TagStack(HTML.Tag tag_, MutableAttributeSet attributes_) {
            tag = tag_;
            // Stores a copy of the attribute set rather than the caller's object.
            attributes = (MutableAttributeSet) attributes_.copyAttributes();

        }

        @Override
        public String toString() {
            // A null attribute set prints as the tag followed by a period.
            return tag.toString() + ((attributes==null) ? "." : attributesToString(attributes));
        }
    }

    public final boolean containsTag(String tagToFind_) {
        String tagToFind = (tagToFind_.toUpperCase());
        int n = tagStack.size();
        // Index zero is the outermost open element, so the scan runs from outside inwards.
        for (int i=0; i<n; i++) {
            TagStack tagStackI = (TagStack) tagStack.elementAt(i);
            String tag = tagStackI.tag.toString().toUpperCase();
            if (tagToFind.equals(tag)) return true;
        }
        return false;
    }

    public final boolean hasTagWithAttribute(String tagToFind_, String attributeToFind_) {
        String tagToFind = (tagToFind_.toUpperCase());
        String attributeToFind = (attributeToFind_.toUpperCase());
        int n = tagStack.size();
        for (int i=0; i<n; i++) {
            TagStack tagStackI = (TagStack) tagStack.elementAt(i);
            String tag = tagStackI.tag.toString().toUpperCase();
            if (tagToFind.equals(tag)) {
                // Only attribute names are compared, not values, and the first matching open tag
                // that has the name returns true.
                Enumeration e = tagStackI.attributes.getAttributeNames();
                while (e.hasMoreElements()) {
                    Object key = e.nextElement();
                    if (attributeToFind.equals(key.toString().toUpperCase())) return true;
                }
            }
        }
        return false;
    }

    public static String attributesToString(MutableAttributeSet attributes) {
        String s = "";
        Enumeration e = attributes.getAttributeNames();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            Object value = attributes.getAttribute(key);
            // Each pair is prefixed by four spaces, and an empty set yields an empty string.
            s += "    " + key + "=" + value;
        }
        return s;
    }

}
