/*
 * Declares the operations of a dictionary database: file and state flags, index-based access to
 * headwords, definitions and verse references, and word lookup, search and counting. Every method
 * except ensureLoaded must be implemented; its default does nothing.
 */
package com.zalmelin.db;

import com.zalmelin.bible.VerseParam;
import com.zalmelin.util.MyVector;

public interface MyDictDb {

    String getName();

    void setFileName(String filename);

    String getFileName();

    boolean isReadOnly();

    boolean isUsable();

    boolean isOpen();

    VerseParam getVerseParam(int index);

    boolean isEditable();

    boolean isFormatted();

    boolean isIndexed();

    boolean hasDefinitions();

    boolean hasEntry(int index);

    String getHeadword(int index);

    String getDefinition(int index);

    boolean isCaseSensitive();

    MyVector lookupWords(String word);

    MyVector findEntries(String word);

    int countMatches(String word);

    int indexOfWord(String word, boolean seek);

    int findWord(String word, boolean partial, boolean heavyResource);

    MyDictParam getParam(int index);

    /**
     * Loads what lookups need before a search; an SQL database reads on demand.
     */
    default void ensureLoaded() {
    }
}
