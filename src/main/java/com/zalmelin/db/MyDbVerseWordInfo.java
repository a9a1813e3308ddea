/*
 * Collects the words of one verse, with Strong's numbers when the database has them. The
 * constructor reads the word numbers and prefixed codes, then calls file.buildDescription with
 * itself as the extender, so each token arrives through addWord. positions, words and wordInfos
 * stay index-aligned, and every filter method removes the same index from all three. The filters
 * work on what the constructor collected, so they run after it.
 */
package com.zalmelin.db;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.util.MyDataStoreFile;
import com.zalmelin.util.MyHashSet;
import com.zalmelin.util.MyVector;

///////////////////////////////////////////////////////////////////////////
public class MyDbVerseWordInfo implements MyDbDescriptionExtender {

    private MyDbFile file;

    private int bookNumber;

    /**
     * The endPosition of each recorded word; filterByFrequency uses it as the row index into
     * wordStore.
     */
    private MyVector positions = null;

    public MyVector words = null;
    public MyVector wordInfos = null;

    /**
     * wordNumbers[i] gives the word number that strongCodes[i] belongs to. addWord expects these
     * ascending, because it stops scanning at the first larger number.
     */
    public byte[] wordNumbers = null;
    public String[] strongCodes = null;

    /**
     * Index in wordInfos of the last non-punctuation word still waiting for the space that closes
     * it, or -1 if none.
     */
    private int pendingWordIndex = -1;
    /**
     * Number of the current word, starting at 1 and raised by each space token.
     */
    private int wordNumber = 1;

    public MyDbVerseWordInfo(MyDbFile fileIn, int verseNumber) {
        file = fileIn;

        bookNumber = 0;
        // Without a BOOK column, bookNumber stays 0 and that value is passed to
        // getStrongCodePrefix.
        if (file.verseStore.hasColumn("BOOK")) {
            bookNumber = file.verseStore.getInt(verseNumber, file.bookColumn);
            int chapterNumber = file.verseStore.getInt(verseNumber, file.chapterColumn);
            int startVerse = file.verseStore.getInt(verseNumber, file.verseColumn);
        }

        positions = new MyVector();
        words = new MyVector();
        wordInfos = new MyVector();

        if (file instanceof MyBibleDb) {
            MyBibleDb bibleDb = (MyBibleDb) file;
            if (bibleDb.hasStrongCodes()) {
                wordNumbers = (byte[]) bibleDb.verseAttributes.getValue(verseNumber, "WORDNUMBERS");
                Object strongCodesArray = (bibleDb.verseAttributes.getValue(verseNumber, "STRONGCODES"));
                if (strongCodesArray instanceof short[]) {
                    // Numeric codes are made unsigned with toUnsigned and turned into decimal
                    // strings, so both storage forms end up as String codes.
                    short[] strongCodesS = (short[]) strongCodesArray;
                    strongCodes = new String[strongCodesS.length];
                    for (int i = 0; i < strongCodesS.length; i++) {
                        int ix = MyDataStoreFile.toUnsigned(strongCodesS[i]);
                        strongCodes[i] = "" + ix;
                    }
                } else {
                    strongCodes = (String[]) strongCodesArray;
                }

                String prefix = bibleDb.getStrongCodePrefix(bookNumber);
                // Each code gets the book-specific prefix; with prefix p, code "430" becomes p +
                // "430".
                for (int i = 0; i < strongCodes.length; i++) {
                    strongCodes[i] = prefix + strongCodes[i];
                }
            }
        }

        file.buildDescription(verseNumber, -1, this);
        int n = wordInfos.size();
    }

    @Override
    final public void addWord(
            int startPosition,
            int endPosition,
            String word,
            StringBuilder tags
    ) {
        // Tokens with endPosition -1 are not recorded, but a " " token still advances the word
        // count below.
        if (endPosition != -1) {
            this.positions.add(new Integer(endPosition));
            this.words.add(word);
            MyDbVerseWordStrongInfo wsi = new MyDbVerseWordStrongInfo();
            this.wordInfos.add(wsi);
            wsi.wordNumber = wordNumber;
            wsi.word = word;
            boolean punctuation = false;
            boolean b2 = (word.length() == 1) && (this.file.getPunctuationChars().indexOf(word) != -1);
            if (b2) {
                punctuation = true;
            }
            // A single punctuation character never becomes pending, so the Strong's numbers go to
            // the preceding word rather than to the mark.
            if (!punctuation) {
                pendingWordIndex = wordInfos.size() - 1;
            }
        }

        // a space closes the current word: attach its Strong's numbers
        if (" ".equals(word)) {
            if (pendingWordIndex != -1) {
                if (wordNumbers != null) {
                    MyDbVerseWordStrongInfo wsi = (MyDbVerseWordStrongInfo) wordInfos.get(pendingWordIndex);
                    // Example: with wordNumbers [1, 2, 2, 3] and wordNumber 2, the codes at
                    // indexes 1 and 2 are added and the scan stops at index 3.
                    for (int i = 0; i < strongCodes.length; i++) {
                        int ii = MyDataStoreFile.toUnsigned(wordNumbers[i]);
                        if (ii > wordNumber) break;
                        if (ii == wordNumber) {
                            String s = strongCodes[i];
                            int ix = AppUtil.strongNumberToInt(s);
                            wsi.strongNumbers.add(new Integer(ix));
                        }
                    }
                }
                pendingWordIndex = -1;
            }
            // The word number advances on every space, even when no word was pending, so it stays
            // in step with the stored numbering.
            wordNumber++;
        }
    }

    final public void lowercaseWords() {
        for (int i = 0; i < words.size(); i++) {
            String word = (String) words.get(i);
            String lcase = word.toLowerCase();
            words.set(i, lcase);
        }
    }

    final public void removeDuplicateWords() {
        // Keeps the first occurrence and removes later ones. The comparison is case-sensitive, so
        // lowercaseWords must run first for case-insensitive removal.
        for (int i = 0; i < words.size(); i++) {
            String word = (String) words.get(i);
            // loop backwards:
            for (int j = words.size() - 1; j > i; j--) {
                if (word.equals((String) words.get(j))) {
                    words.remove(j);
                    positions.remove(j);

                    if (wordInfos != null)
                        wordInfos.remove(j);
                }
            }
        }
    }

    final public void removePunctuationWords() {
        // Iterating backwards keeps the indexes still to be visited valid after a removal.
        for (int i = words.size() - 1; i >= 0; i--) {
            String word = (String) words.get(i);

            // The same characters as the comparator's default space and punctuation sets,
            // combined.
            if (word.length() == 1 &&
                    (" ,.;/\\+%=|$#&@*"
                            + "\r\n\t\240-\u2014\u2013\u00ad:?!'\"\u201e\u201d\u201c\u2026()[]<>{}\u00bb\u00ab\u00bf`\u2018\u2019\u201a\u201b\u2032\u2033\u2039\u203a\u2014\u037e\u0387\u3002\u3001\u30fb")
                            .indexOf(word) != -1) {
                words.remove(i);
                positions.remove(i);

                if (wordInfos != null)
                    wordInfos.remove(i);
            }

            // A one-character word removed above cannot also be empty, so the same index is never
            // removed twice.
            if (word.length() == 0) {
                words.remove(i);
                positions.remove(i);

                if (wordInfos != null)
                    wordInfos.remove(i);
            }
        }
    }

    /**
     * A word is dropped when its count exceeds frequencyThreshold. With a stop-word set, listed words
     * (lowercase match) get one more than the threshold and all others get 0.
     */
    final public void filterByFrequency(
            MyHashSet stopWords,
            int frequencyThreshold
    ) {
        for (int i = words.size() - 1; i >= 0; i--) {
            String word = (String) words.get(i);
            // The stored end position doubles as the wordStore row whose COUNT is read.
            int ix = (Integer) positions.get(i);
            Integer count;

            if (stopWords == null) {
                count = this.file.wordStore.getInteger(ix, "COUNT");
            } else {
                count = new Integer(0);
                // Example: threshold 5 with a stop set holding "the": "The" gets 6 and is removed,
                // while "light" gets 0 and stays.
                if (stopWords.contains(word.toLowerCase()))
                    count = new Integer(frequencyThreshold + 1);
            }

            if (count.intValue() > frequencyThreshold) {
                words.remove(i);
                positions.remove(i);

                if (wordInfos != null)
                    wordInfos.remove(i);
            }
        }
    }

}
///////////////////////////////////////////////////////////////////////////
