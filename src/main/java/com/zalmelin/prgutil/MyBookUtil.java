/*
 * Maps scripture book names to book numbers 1 to 66 and back, formats references such as "Jn
 * 3:16", gives chapter counts per book, and splits free text into plain-text Strings and
 * VerseParam references. On its first call after resetCaches, findBookNumber builds one static
 * lookup table. It draws on the short and long names from getBookName, translated and
 * untranslated, their simplified spellings, their prefixes and some fixed abbreviations.
 * getBookName caches translated short names in bookNameCache, which only resetCaches creates, so
 * resetCaches must run before either method is used. parseReferences reads the token list once,
 * asks findBookNumber whether a token or a run of tokens names a book, and keeps the current book,
 * chapter and verse as state for the numbers that follow.
 */
package com.zalmelin.prgutil;

import com.zalmelin.bible.VerseParam;
import com.zalmelin.search.MySearching;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.util.HashMap;

/**
 * Book name utility for parsing and formatting scripture references.
 *
 * Handles:
 *  - Book name recognition with English and Hungarian abbreviations.
 *  - Abbreviation expansion (Gen/Genesis/1 Mz -> book number).
 *  - Reference parsing from plain text (splits raw strings into VerseParam list).
 *
 * Book number convention:
 *   1=Genesis ... 39=Malachi
 *   40=Matthew ... 66=Revelation
 */
public class MyBookUtil {

    /** Normalized book names and abbreviations mapped to book numbers. */
    private static HashMap bookNumbers;
    /** Full book names without dots mapped to book numbers. */
    private static HashMap bookNumbersNoDots;

    /** Cache of translated book names (abbreviated), indexed 0..65. Cleared by resetCaches(). */
    private static MyVector bookNameCache;

    /**
     * Drops the lookup tables and empties the cache of translated book names.
     */
    public static void resetCaches() {
        // Setting both tables to null makes the next findBookNumber call rebuild them. The table
        // is built from the current translated names and the language read at build time, so after
        // either of those changes the old keys stay in use until this method runs.
        bookNumbers = null;
        bookNumbersNoDots = null;
        // A new vector replaces the old cache, so every slot getBookName reads afterwards is null
        // until that book's short translated name is computed again.
        bookNameCache = new MyVector(66, (byte) 0);
        // The loop adds 67 nulls, for indices 0 through 66. getBookName reads and writes index
        // bookName - 1, so books 1 to 66 use slots 0 to 65, and the set() call there needs those
        // slots to exist already.
        for (int i = 0; i <= 66; i++) bookNameCache.add(null);
    }

    /**
     * Find the book number from a text string.
     *
     * @param text book name string (case-insensitive)
     * @return book number 1-66, or -1 if not found
     */
    public static int findBookNumber(String text) {

        // The table is built once and kept until resetCaches sets it to null. Every later call
        // goes straight to the normalisation and lookup further down. Building calls
        // getBookName(i, true, true), which reads bookNameCache, so resetCaches must have run
        // before the first call.
        if (bookNumbers == null) {

            // First build all the names and numbers mapping table
            bookNumbersNoDots = new HashMap();
            // maxl ends as the length of the longest spaceless name among the translated and
            // untranslated short and long names. Simplified forms are not measured. The second
            // prefix pass starts from this length, so every measured name gets all its prefixes.
            int maxl = 0;
            // Eight vectors hold one name variant per book, indexed by book number. al is the
            // short translated form and b1 its simplified form. a2 and b2 are the same for the
            // long translated name. a1d, b1d, a2d and b2d are the untranslated short and long
            // names with dots removed, plus their simplified forms.
            MyVector al = new MyVector(66, (byte) 0);
            final Integer EMPTY = -1;
            // A -1 placeholder fills index 0 of each vector before the loop, so book i lands at
            // index i; the later loops read only indices 1 to 66.
            al.add(EMPTY);
            MyVector b1 = new MyVector(66, (byte) 0);
            final Integer EMPTY2 = -1;
            b1.add(EMPTY2);
            MyVector a2 = new MyVector(66, (byte) 0);
            final Integer EMPTY3 = -1;
            a2.add(EMPTY3);
            MyVector b2 = new MyVector(66, (byte) 0);
            final Integer EMPTY4 = -1;
            b2.add(EMPTY4);
            MyVector a1d = new MyVector(66, (byte) 0);
            final Integer EMPTY7 = -1;
            a1d.add(EMPTY7);
            MyVector b1d = new MyVector(66, (byte) 0);
            final Integer EMPTY8 = -1;
            b1d.add(EMPTY8);
            MyVector a2d = new MyVector(66, (byte) 0);
            final Integer EMPTY9 = -1;
            a2d.add(EMPTY9);
            MyVector b2d = new MyVector(66, (byte) 0);
            final Integer EMPTY10 = -1;
            b2d.add(EMPTY10);
            // For each book the variants are made in a fixed order, and prenames remembers those
            // already produced for that book. A variant equal to an earlier one is stored as null,
            // so a string is listed only once per book. For book 8 getBookName gives "Ruth" in
            // both formats, so the untranslated long variant a2d always becomes null.
            for (int i = 1; i <= 66; i++) {
                MyVector prenames = new MyVector(8, (byte) 0);
                String s = getBookName(i, true, true);
                // Spaces are removed because lookups remove them too, so "1 Samuel" and "1Samuel"
                // reach the same key. The translated short name is the first variant for its book,
                // so the duplicate check never nulls it.
                String t = MyUtil.replaceAll(s.toLowerCase(), " ", "");
                // al is stored before any duplicate check. Within each book, the copy loops and
                // the prefix passes read it first.
                al.add(t);
                prenames.add(t);
                if (t != null) {
                    // Only the four unsimplified variants update maxl; the simplified ones after
                    // them are not measured.
                    if (maxl < t.length()) maxl = t.length();
                }
                // simplifyText yields a second spelling of the same name. When the result is
                // already in prenames, for instance when it equals the input, the check below
                // stores null instead.
                t = MySearching.simplifyText(t);
                if (prenames.contains(t)) t = null;
                b1.add(t);
                prenames.add(t);
                String u = getBookName(i, true, false);
                t = MyUtil.replaceAll(u.toLowerCase(), " ", "");
                if (prenames.contains(t)) t = null;
                // When a book's translated long name matches an earlier variant once spaces are
                // removed, this stores null, and every loop that reads a2 skips null entries.
                a2.add(t);
                prenames.add(t);
                if (t != null) {
                    if (maxl < t.length()) maxl = t.length();
                }
                t = MySearching.simplifyText(t);
                if (prenames.contains(t)) t = null;
                b2.add(t);
                prenames.add(t);
                // The untranslated names come next. Here dots are removed as well, and the
                // lowercased dot-free name, spaces kept, goes into bookNumbersNoDots. For book 9
                // that key is "1sam", and a1d also gets "1sam" unless an earlier variant for book
                // 9 already was "1sam".
                s = getBookName(i, false, true);
                s = s.toLowerCase();
                s = MyUtil.replaceAll(s, ".", "");
                // Unlike bookNumbers, bookNumbersNoDots keys keep their spaces. A key is stored
                // only for the first book that produces it, whether from a short or a long name,
                // because the books are visited in ascending order.
                if (!bookNumbersNoDots.containsKey(s)) {
                    bookNumbersNoDots.put(s, i);
                }
                // Removing the spaces gives the a1d form. The second copy loop also reads this
                // form to make the variant without a leading "1".
                t = MyUtil.replaceAll(s, " ", "");
                if (prenames.contains(t)) t = null;
                a1d.add(t);
                prenames.add(t);
                if (t != null) {
                    if (maxl < t.length()) maxl = t.length();
                }
                t = MySearching.simplifyText(t);
                if (prenames.contains(t)) t = null;
                b1d.add(t);
                prenames.add(t);
                // The same steps for the long untranslated name: for book 9, "1 Samuel" becomes "1
                // samuel" in bookNumbersNoDots and "1samuel" in a2d.
                u = getBookName(i, false, false);
                u = u.toLowerCase();
                u = MyUtil.replaceAll(u, ".", "");
                if (!bookNumbersNoDots.containsKey(u)) {
                    bookNumbersNoDots.put(u, i);
                }
                t = MyUtil.replaceAll(u, " ", "");
                if (prenames.contains(t)) t = null;
                a2d.add(t);
                prenames.add(t);
                if (t != null) {
                    if (maxl < t.length()) maxl = t.length();
                }
                t = MySearching.simplifyText(t);
                if (prenames.contains(t)) t = null;
                b2d.add(t);
                prenames.add(t);
            }

            // j collects candidate keys and k the book number at the same index. The two must stay
            // in step, because the copy into bookNumbers pairs j.get(i1) with k.get(i1). The list
            // order is a priority order: when two entries give the same key, the earlier one wins.
            MyVector j = new MyVector();
            MyVector k = new MyVector();
            // The exact short names, translated then untranslated, come first for all books. No
            // simplified form, long name or prefix appended later can take such a key from its
            // book.
            for (int i = 1; i <= 66; i++) {
                String t = (String) al.get(i);
                if (t != null) {
                    j.add(t);
                    // The book number is added to k at the same moment its key goes into j, so the
                    // two lists always have the same length.
                    k.add(new Integer(i));
                }
                t = (String) a1d.get(i);
                if (t != null) {
                    j.add(t);
                    k.add(new Integer(i));
                }
            }
            // Simplified short forms come second, ahead of every long name.
            for (int i = 1; i <= 66; i++) {
                String t = (String) b1.get(i);
                if (t != null) {
                    j.add(t);
                    k.add(new Integer(i));
                }
                t = (String) b1d.get(i);
                if (t != null) {
                    j.add(t);
                    k.add(new Integer(i));
                }
            }
            // Long names and their simplified forms follow, translated before untranslated within
            // each book.
            for (int i = 1; i <= 66; i++) {
                String t = (String) a2.get(i);
                if (t != null) {
                    j.add(t);
                    k.add(new Integer(i));
                }
                t = (String) b2.get(i);
                if (t != null) {
                    j.add(t);
                    k.add(new Integer(i));
                }
                t = (String) a2d.get(i);
                if (t != null) {
                    j.add(t);
                    k.add(new Integer(i));
                }
                t = (String) b2d.get(i);
                if (t != null) {
                    j.add(t);
                    k.add(new Integer(i));
                }
                // Dropping a leading "1" from the untranslated short name also lists "1sam" as
                // "sam" for book 9. As book 9 comes before book 10, a bare "Sam" resolves to book
                // 9 unless an earlier entry already holds "sam". "2sam" gets no such form, because
                // only a leading "1" is removed.
                t = (String) a1d.get(i);
                if (t != null && t.startsWith("1")) {
                    j.add(t.substring(1).trim());
                    k.add(new Integer(i));
                }
            }

            // Language-specific spellings are inserted at index 0 of both lists, so they outrank
            // every generated name. Each insert goes to the front, so the last one inserted ends
            // up first. "Csel" is added twice for 44; the copy loop keeps the first and skips the
            // repeat through its containsKey check.
            if ((MyLanguageUtil.getLanguage().equals("hu"))) {
                j.add(0, "Mózes"); k.add(0, new Integer(1));
                // Keys are lowercased and stripped of spaces and dots in the copy loop, so "1Mz"
                // becomes the key "1mz". The digit-plus-"Mz" forms cover books 1 to 5, and "Mózes"
                // alone goes to 1.
                j.add(0, "1Mz"); k.add(0, new Integer(1));
                j.add(0, "2Mz"); k.add(0, new Integer(2));
                j.add(0, "3Mz"); k.add(0, new Integer(3));
                j.add(0, "4Mz"); k.add(0, new Integer(4));
                j.add(0, "5Mz"); k.add(0, new Integer(5));
                j.add(0, "Énekek"); k.add(0, new Integer(22));
                j.add(0, "Ésa"); k.add(0, new Integer(23));
                j.add(0, "Siral"); k.add(0, new Integer(25));
                // Two spellings for 25. Because each insert goes to the front, "Sir" ends up ahead
                // of "Siral" in j, but the keys differ, so that order has no effect on the table.
                j.add(0, "Sir"); k.add(0, new Integer(25));
                j.add(0, "Csel"); k.add(0, new Integer(44));
                j.add(0, "Apcsel"); k.add(0, new Integer(44));
                j.add(0, "Csel"); k.add(0, new Integer(44));
                j.add(0, "Rómaiakhoz"); k.add(0, new Integer(45));
                j.add(0, "Korinthosz"); k.add(0, new Integer(46));
                // Both the bare name and the "1"-prefixed name map to 46, while the "2" forms
                // below map to 47, so a name given without a number resolves to the lower book.
                j.add(0, "1Korinthosz"); k.add(0, new Integer(46));
                j.add(0, "Korinthosziakhoz"); k.add(0, new Integer(46));
                j.add(0, "1Korinthosziakhoz"); k.add(0, new Integer(46));
                j.add(0, "2Korinthosz"); k.add(0, new Integer(47));
                j.add(0, "2Korinthosziakhoz"); k.add(0, new Integer(47));
                j.add(0, "Galáciaiakhoz"); k.add(0, new Integer(48));
                j.add(0, "Efeszosziakhoz"); k.add(0, new Integer(49));
                j.add(0, "Filippiekhez"); k.add(0, new Integer(50));
                j.add(0, "Kolosszaiakhoz"); k.add(0, new Integer(51));
                j.add(0, "Tesszalonika"); k.add(0, new Integer(52));
                j.add(0, "Thesszalonikéiekhez"); k.add(0, new Integer(52));
                j.add(0, "Thesszalonikaiakhoz"); k.add(0, new Integer(52));
                j.add(0, "1Tesszalonika"); k.add(0, new Integer(52));
                j.add(0, "1Thesszalonikéiekhez"); k.add(0, new Integer(52));
                j.add(0, "1Thesszalonikaiakhoz"); k.add(0, new Integer(52));
                // A query such as "1 Tess." normalises to "1tess" as well and reaches 52.
                j.add(0, "1Tess"); k.add(0, new Integer(52));
                j.add(0, "2Tesszalonika"); k.add(0, new Integer(53));
                j.add(0, "2Thesszalonikéiekhez"); k.add(0, new Integer(53));
                j.add(0, "2Thesszalonikaiakhoz"); k.add(0, new Integer(53));
                j.add(0, "2Tess"); k.add(0, new Integer(53));
                j.add(0, "Timotheosz"); k.add(0, new Integer(54));
                j.add(0, "Timotheosznak"); k.add(0, new Integer(54));
                j.add(0, "Timotheoszhoz"); k.add(0, new Integer(54));
                j.add(0, "1Timotheosz"); k.add(0, new Integer(54));
                j.add(0, "1Timotheosznak"); k.add(0, new Integer(54));
                j.add(0, "1Timotheoszhoz"); k.add(0, new Integer(54));
                j.add(0, "2Timotheosz"); k.add(0, new Integer(55));
                j.add(0, "2Timotheosznak"); k.add(0, new Integer(55));
                j.add(0, "2Timotheoszhoz"); k.add(0, new Integer(55));
                j.add(0, "Zsidókhoz"); k.add(0, new Integer(58));
                j.add(0, "Héber"); k.add(0, new Integer(58));
                j.add(0, "Héb"); k.add(0, new Integer(58));
                // "1Pt" and "2Pt" are inserted last and so sit at the very front of j, with the
                // highest priority of all list entries.
                j.add(0, "1Pt"); k.add(0, new Integer(60));
                j.add(0, "2Pt"); k.add(0, new Integer(61));
            } else if ((MyLanguageUtil.getLanguage().equals("es"))) {
                // For "es", "Ezq" goes to 26 and "Prv" to 20, both ahead of every generated name.
                j.add(0, "Ezq"); k.add(0, new Integer(26));
                j.add(0, "Prv"); k.add(0, new Integer(20));
            } else if ((MyLanguageUtil.getLanguage().equals("pt"))) {
                // For "pt" only "JO" is added. Lowercased to "jo", it maps to 43 and outranks any
                // prefix "jo" the prefix passes append later.
                j.add(0, "JO"); k.add(0, new Integer(43));
            }

            // These English abbreviations are appended after the generated names, so each takes
            // effect only for a key no earlier entry has claimed. "Revelation of John" becomes
            // "revelationofjohn" once its spaces are removed.
            j.add("Mr"); k.add(new Integer(41));
            j.add("Mrk"); k.add(new Integer(41));
            j.add("Tts"); k.add(new Integer(56));
            j.add("Plpns"); k.add(new Integer(50));
            j.add("Prvbs"); k.add(new Integer(20));
            j.add("Sng"); k.add(new Integer(22));
            j.add("Phlm"); k.add(new Integer(57));
            j.add("Jna"); k.add(new Integer(32));
            j.add("Revelation of John"); k.add(new Integer(66));

            // Prefix pass for lengths 4, 3 and 2. For each length, each book's eight variants that
            // are strictly longer than i1 add their first i1 characters; a variant exactly i1 long
            // is already listed whole. Books are visited 1 to 66, so an ambiguous prefix goes to
            // the lowest book that has it. Among the untranslated names, "jo" comes from "josh"
            // (6) before Job, Joel, Jonah and John.
            for (int i1 = 4; i1 >= 2; i1--) {
                for (int j1 = 1; j1 <= 66; j1++) {
                    String t = (String) al.get(j1);
                    // The two length tests together mean strictly longer than i1; a null variant
                    // is skipped before either test runs.
                    if (t != null && t.length() != i1 && t.length() >= i1) {
                        j.add(t.substring(0, i1));
                        k.add(new Integer(j1));
                    }
                    t = (String) b1.get(j1);
                    if (t != null && t.length() != i1 && t.length() >= i1) {
                        j.add(t.substring(0, i1));
                        k.add(new Integer(j1));
                    }
                    t = (String) a2.get(j1);
                    if (t != null && t.length() != i1 && t.length() >= i1) {
                        j.add(t.substring(0, i1));
                        k.add(new Integer(j1));
                    }
                    t = (String) b2.get(j1);
                    if (t != null && t.length() != i1 && t.length() >= i1) {
                        j.add(t.substring(0, i1));
                        k.add(new Integer(j1));
                    }
                    t = (String) a1d.get(j1);
                    if (t != null && t.length() != i1 && t.length() >= i1) {
                        j.add(t.substring(0, i1));
                        k.add(new Integer(j1));
                    }
                    t = (String) b1d.get(j1);
                    if (t != null && t.length() != i1 && t.length() >= i1) {
                        j.add(t.substring(0, i1));
                        k.add(new Integer(j1));
                    }
                    t = (String) a2d.get(j1);
                    if (t != null && t.length() != i1 && t.length() >= i1) {
                        j.add(t.substring(0, i1));
                        k.add(new Integer(j1));
                    }
                    t = (String) b2d.get(j1);
                    if (t != null && t.length() != i1 && t.length() >= i1) {
                        j.add(t.substring(0, i1));
                        k.add(new Integer(j1));
                    }
                }
            }

            // Second prefix pass, from maxl down to 5. With the pass above, each measured name of
            // length L contributes every prefix from 2 up to L - 1 characters. For "genesis", the
            // first pass gives "gene", "gen" and "ge", and this pass gives "genes" and "genesi".
            for (int i1 = maxl; i1 >= 5; i1--) {
                for (int j1 = 1; j1 <= 66; j1++) {
                    String t = (String) al.get(j1);
                    if (t != null && t.length() != i1 && t.length() >= i1) {
                        j.add(t.substring(0, i1));
                        k.add(new Integer(j1));
                    }
                    t = (String) b1.get(j1);
                    if (t != null && t.length() != i1 && t.length() >= i1) {
                        j.add(t.substring(0, i1));
                        k.add(new Integer(j1));
                    }
                    t = (String) a2.get(j1);
                    if (t != null && t.length() != i1 && t.length() >= i1) {
                        j.add(t.substring(0, i1));
                        k.add(new Integer(j1));
                    }
                    t = (String) b2.get(j1);
                    if (t != null && t.length() != i1 && t.length() >= i1) {
                        j.add(t.substring(0, i1));
                        k.add(new Integer(j1));
                    }
                    t = (String) a1d.get(j1);
                    if (t != null && t.length() != i1 && t.length() >= i1) {
                        j.add(t.substring(0, i1));
                        k.add(new Integer(j1));
                    }
                    t = (String) b1d.get(j1);
                    if (t != null && t.length() != i1 && t.length() >= i1) {
                        j.add(t.substring(0, i1));
                        k.add(new Integer(j1));
                    }
                    t = (String) a2d.get(j1);
                    if (t != null && t.length() != i1 && t.length() >= i1) {
                        j.add(t.substring(0, i1));
                        k.add(new Integer(j1));
                    }
                    t = (String) b2d.get(j1);
                    if (t != null && t.length() != i1 && t.length() >= i1) {
                        j.add(t.substring(0, i1));
                        k.add(new Integer(j1));
                    }
                }
            }

            // add all of them to the table
            bookNumbers = new HashMap();
            // Each candidate is lowercased and stripped of spaces and dots, the same normalisation
            // the lookup applies to its query, so keys and queries match. A key already present
            // keeps its first book, which is what turns the list order into priority.
            for (int i1 = 0; i1 < j.size(); i1++) {
                String s = (String) j.get(i1);
                // k holds Integer objects, so intValue() yields the plain book number to store.
                int i = ((Integer) k.get(i1)).intValue();
                s = s.toLowerCase();
                s = MyUtil.replaceAll(s, " ", "");
                s = MyUtil.replaceAll(s, ".", "");
                // A prefix that loses a dot here can shrink to a single character and is dropped
                // by this test too.
                if (s.length() <= 1) continue; // skip 1-char entries like "I", "V"
                if (!bookNumbers.containsKey(s)) {
                    bookNumbers.put(s, new Integer(i));
                }
            }

            // These Hungarian words are stored with -1, which the lookup returns just as it does
            // for an unknown name. put() replaces whatever a generated prefix may have mapped to
            // the same key.
            if ((MyLanguageUtil.getLanguage().equals("hu"))) {
                bookNumbers.put("írt levél", new Integer(-1));
                bookNumbers.put("levél", new Integer(-1));
                bookNumbers.put("level", new Integer(-1));
                bookNumbers.put("levele", new Integer(-1));
                bookNumbers.put("apostol", new Integer(-1));
            }

            // Unlike the copy loop, put() overwrites, so these abbreviations win over any
            // generated key that is the same. For example, "1 Sm" normalises to "1sm" and returns
            // 9.
            bookNumbers.put("gn", new Integer(1));
            bookNumbers.put("nm", new Integer(4));
            bookNumbers.put("dt", new Integer(5));
            bookNumbers.put("rt", new Integer(8));
            bookNumbers.put("1sm", new Integer(9));
            bookNumbers.put("2sm", new Integer(10));
            // "jud" and "jdg" both go to 7, while "jd" and "jde" go to 65.
            bookNumbers.put("jud", new Integer(7));
            bookNumbers.put("jd", new Integer(65));
            bookNumbers.put("rv", new Integer(66));
            bookNumbers.put("jdg", new Integer(7));
            bookNumbers.put("sol", new Integer(22));
            // Forms with the number after the letters, as in "Co1", normalise to "co1" and map to
            // 46, the same book as "1Cor".
            bookNumbers.put("co1", new Integer(46));
            bookNumbers.put("co2", new Integer(47));
            bookNumbers.put("th1", new Integer(52));
            bookNumbers.put("th2", new Integer(53));
            bookNumbers.put("ti1", new Integer(54));
            bookNumbers.put("ti2", new Integer(55));
            bookNumbers.put("plm", new Integer(57));
            bookNumbers.put("pe1", new Integer(60));
            bookNumbers.put("pe2", new Integer(61));
            bookNumbers.put("jo1", new Integer(62));
            bookNumbers.put("jo2", new Integer(63));
            bookNumbers.put("jo3", new Integer(64));
            bookNumbers.put("jde", new Integer(65));
            // The query is lowercased before lookup, so "Ter" or "TER" also reaches book 1 through
            // this key.
            bookNumbers.put("ter", new Integer(1));
            bookNumbers.put("kiv", new Integer(2));
            bookNumbers.put("lev", new Integer(3));
            bookNumbers.put("szám", new Integer(4));
            bookNumbers.put("mtörv", new Integer(5));
            // "ekkl" is also a 4-character prefix of "ekklesiastes"; both go to 21.
            bookNumbers.put("ekklesiastes", new Integer(21));
            bookNumbers.put("ekkl", new Integer(21));
            // "iob" goes to 18 and "rth" to 8, alongside the generated keys "job" and "ruth".
            bookNumbers.put("iob", new Integer(18));
            bookNumbers.put("rth", new Integer(8));
        }

        // find out if it was 'I ' in front and substitute with 1 if that is the case.
        if ((text.startsWith("I ")) || (text.startsWith("i "))) {
            // Only all-upper or all-lower numerals followed by a space are recognised. Testing "I
            // " first does not catch "II Sam", because its second character is not a space. "I
            // Sam" becomes "1 Sam", then the key "1sam", and returns 9.
            text = "1 " + text.substring(2);
        } else {
            if ((text.startsWith("II ")) || (text.startsWith("ii "))) {
                text = "2 " + text.substring(3);
            } else {
                if ((text.startsWith("III ")) || (text.startsWith("iii "))) {
                    text = "3 " + text.substring(4);
                } else {
                    if ((text.startsWith("IV ")) || (text.startsWith("iv "))) {
                        // "IV" is two letters, so substring(3) drops "IV " just like the other
                        // cases: "IV Kings" becomes "4 Kings".
                        text = "4 " + text.substring(3);
                    }
                }
            }
        }

        // then find the corresponding book number
        String t = text.toLowerCase();
        // The same normalisation as the table keys: "1 Sam." becomes "1sam" and returns 9, and
        // "Gen." becomes "gen". A string that matches nothing, or that matches one of the words
        // stored with -1, returns -1.
        t = MyUtil.replaceAll(t, " ", "");
        t = MyUtil.replaceAll(t, ".", "");
        Object o = bookNumbers.get(t);
        if (o != null) {
            return ((Integer) o).intValue();
        } else {
            return -1;
        }

    }

    /**
     * The short translated form, the one variant that goes through bookNameCache, so resetCaches
     * must have run before this is called.
     */
    public static String getBookName(int bookName) {
        return getBookName(bookName, true, true);
    }

    /**
     * The English short or long name is chosen and prefixed with "01_" for short or "02_" for
     * long. It is passed to MyUtil.translate only if translated is set, and the prefix is cut
     * afterwards if still present. With translated false, the plain English name comes back: (9,
     * false, false) gives "1 Samuel", and (9, true, false) gives "1Sam".
     */
    public static String getBookName(int bookName, boolean shortformat, boolean translated) {
        // Book numbers of 0 or less, and above 66, return "*" before the cache is touched, so the
        // cache index bookName - 1 always lies between 0 and 65.
        if (bookName <= 0) return "*";
        if (bookName > 66) return "*";

        // Only the short translated form is cached, and a null slot means not computed yet. Long
        // or untranslated names are rebuilt on every call.
        if (shortformat && translated) {
            String cached = (String) bookNameCache.get(bookName - 1);
            if (cached != null) return cached;
        }

        // Every number from 1 to 66 has a branch below, and the range checks above exclude the
        // rest, so this start value is always replaced.
        String r = "---";
        if (bookName == 1) {
            if (shortformat) {
                // The short English forms are also the untranslated keys findBookNumber derives:
                // "Gen" gives the key "gen" and the prefix "ge", and "Genesis" supplies the longer
                // prefixes.
                r = "Gen";
            } else {
                r = "Genesis";
            }
        } else {
            if (bookName == 2) {
                if (shortformat) {
                    r = "Ex";
                } else {
                    r = "Exodus";
                }
            } else {
                if (bookName == 3) {
                    if (shortformat) {
                        r = "Lev";
                    } else {
                        r = "Leviticus";
                    }
                } else {
                    if (bookName == 4) {
                        if (shortformat) {
                            r = "Num";
                        } else {
                            r = "Numbers";
                        }
                    } else {
                        if (bookName == 5) {
                            if (shortformat) {
                                // "Deut" is four letters, so the 4-character prefix pass skips it
                                // as already whole and adds only "deu" and "de".
                                r = "Deut";
                            } else {
                                r = "Deuteronomy";
                            }
                        } else {
                            if (bookName == 6) {
                                if (shortformat) {
                                    r = "Josh";
                                } else {
                                    r = "Joshua";
                                }
                            } else {
                                if (bookName == 7) {
                                    if (shortformat) {
                                        r = "Judg";
                                    } else {
                                        r = "Judges";
                                    }
                                } else {
                                    if (bookName == 8) {
                                        if (shortformat) {
                                            // Both formats are "Ruth", so findBookNumber stores
                                            // this book's untranslated long variant as null. The
                                            // same holds for Ezra, Job, Joel, Amos, Jonah, Acts
                                            // and Jude, whose two English forms are equal too.
                                            r = "Ruth";
                                        } else {
                                            r = "Ruth";
                                        }
                                    } else {
                                        if (bookName == 9) {
                                            if (shortformat) {
                                                // Numbered books put the digit first, with no space
                                                // in the short form and a space in the long form.
                                                // Both lose the space in findBookNumber, giving
                                                // "1sam" and "1samuel", and the short form also
                                                // yields "sam" through the leading-"1" rule.
                                                r = "1Sam";
                                            } else {
                                                r = "1 Samuel";
                                            }
                                        } else {
                                            if (bookName == 10) {
                                                if (shortformat) {
                                                    r = "2Sam";
                                                } else {
                                                    r = "2 Samuel";
                                                }
                                            } else {
                                                if (bookName == 11) {
                                                    if (shortformat) {
                                                        // "1Kgs" gives the keys "1kgs" and, through the
                                                        // leading-"1" rule, "kgs" for book 11. "2Kgs" has no
                                                        // bare form, because only a leading "1" is removed.
                                                        r = "1Kgs";
                                                    } else {
                                                        r = "1 Kings";
                                                    }
                                                } else {
                                                    if (bookName == 12) {
                                                        if (shortformat) {
                                                            r = "2Kgs";
                                                        } else {
                                                            r = "2 Kings";
                                                        }
                                                    } else {
                                                        if (bookName == 13) {
                                                            if (shortformat) {
                                                                r = "1Chr";
                                                            } else {
                                                                r = "1 Chronicles";
                                                            }
                                                        } else {
                                                            if (bookName == 14) {
                                                                if (shortformat) {
                                                                    r = "2Chr";
                                                                } else {
                                                                    r = "2 Chronicles";
                                                                }
                                                            } else {
                                                                if (bookName == 15) {
                                                                    if (shortformat) {
                                                                        r = "Ezra";
                                                                    } else {
                                                                        r = "Ezra";
                                                                    }
                                                                } else {
                                                                    if (bookName == 16) {
                                                                        if (shortformat) {
                                                                            r = "Neh";
                                                                        } else {
                                                                            r = "Nehemiah";
                                                                        }
                                                                    } else {
                                                                        if (bookName == 17) {
                                                                            if (shortformat) {
                                                                                r = "Esth";
                                                                            } else {
                                                                                r = "Esther";
                                                                            }
                                                                        } else {
                                                                            if (bookName == 18) {
                                                                                if (shortformat) {
                                                                                    r = "Job";
                                                                                } else {
                                                                                    r = "Job";
                                                                                }
                                                                            } else {
                                                                                if (bookName == 19) {
                                                                                    if (shortformat) {
                                                                                        // Book 19 is the book parseReferences looks for
                                                                                        // right after a bare number, which it then takes as
                                                                                        // the chapter.
                                                                                        r = "Pss";
                                                                                    } else {
                                                                                        r = "Psalms";
                                                                                    }
                                                                                } else {
                                                                                    if (bookName == 20) {
                                                                                        if (shortformat) {
                                                                                            r = "Prov";
                                                                                        } else {
                                                                                            r = "Proverbs";
                                                                                        }
                                                                                    } else {
                                                                                        if (bookName == 21) {
                                                                                            if (shortformat) {
                                                                                                r = "Eccl";
                                                                                            } else {
                                                                                                r = "Ecclesiastes";
                                                                                            }
                                                                                        } else {
                                                                                            if (bookName == 22) {
                                                                                                if (shortformat) {
                                                                                                    r = "Song";
                                                                                                } else {
                                                                                                    // The long name contains spaces, so its key is
                                                                                                    // "songofsolomon", and prefixes up to 12 characters
                                                                                                    // come from it.
                                                                                                    r = "Song of Solomon";
                                                                                                }
                                                                                            } else {
                                                                                                if (bookName == 23) {
                                                                                                    if (shortformat) {
                                                                                                        r = "Isa";
                                                                                                    } else {
                                                                                                        r = "Isaiah";
                                                                                                    }
                                                                                                } else {
                                                                                                    if (bookName == 24) {
                                                                                                        if (shortformat) {
                                                                                                            r = "Jer";
                                                                                                        } else {
                                                                                                            r = "Jeremiah";
                                                                                                        }
                                                                                                    } else {
                                                                                                        if (bookName == 25) {
                                                                                                            if (shortformat) {
                                                                                                                r = "Lam";
                                                                                                            } else {
                                                                                                                r = "Lamentations";
                                                                                                            }
                                                                                                        } else {
                                                                                                            if (bookName == 26) {
                                                                                                                if (shortformat) {
                                                                                                                    // "Eze" has three letters and so gives only the
                                                                                                                    // 2-character prefix "ez". Ezra, book 15, is visited
                                                                                                                    // earlier in the same pass, so among the
                                                                                                                    // untranslated names "ez" goes to 15.
                                                                                                                    r = "Eze";
                                                                                                                } else {
                                                                                                                    r = "Ezekiel";
                                                                                                                }
                                                                                                            } else {
                                                                                                                if (bookName == 27) {
                                                                                                                    if (shortformat) {
                                                                                                                        r = "Dan";
                                                                                                                    } else {
                                                                                                                        r = "Daniel";
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    if (bookName == 28) {
                                                                                                                        if (shortformat) {
                                                                                                                            r = "Hos";
                                                                                                                        } else {
                                                                                                                            r = "Hosea";
                                                                                                                        }
                                                                                                                    } else {
                                                                                                                        if (bookName == 29) {
                                                                                                                            if (shortformat) {
                                                                                                                                r = "Joel";
                                                                                                                            } else {
                                                                                                                                r = "Joel";
                                                                                                                            }
                                                                                                                        } else {
                                                                                                                            if (bookName == 30) {
                                                                                                                                if (shortformat) {
                                                                                                                                    r = "Amos";
                                                                                                                                } else {
                                                                                                                                    r = "Amos";
                                                                                                                                }
                                                                                                                            } else {
                                                                                                                                if (bookName == 31) {
                                                                                                                                    if (shortformat) {
                                                                                                                                        // A 2-letter short form such as "Ob" adds no
                                                                                                                                        // prefixes, because a prefix must be at least 2
                                                                                                                                        // characters and strictly shorter than the name.
                                                                                                                                        r = "Ob";
                                                                                                                                    } else {
                                                                                                                                        r = "Obadiah";
                                                                                                                                    }
                                                                                                                                } else {
                                                                                                                                    if (bookName == 32) {
                                                                                                                                        if (shortformat) {
                                                                                                                                            r = "Jonah";
                                                                                                                                        } else {
                                                                                                                                            r = "Jonah";
                                                                                                                                        }
                                                                                                                                    } else {
                                                                                                                                        if (bookName == 33) {
                                                                                                                                            if (shortformat) {
                                                                                                                                                r = "Mic";
                                                                                                                                            } else {
                                                                                                                                                r = "Micah";
                                                                                                                                            }
                                                                                                                                        } else {
                                                                                                                                            if (bookName == 34) {
                                                                                                                                                if (shortformat) {
                                                                                                                                                    // "Nh" is two letters, so it is listed only whole;
                                                                                                                                                    // its longer keys come from "Nahum".
                                                                                                                                                    r = "Nh";
                                                                                                                                                } else {
                                                                                                                                                    r = "Nahum";
                                                                                                                                                }
                                                                                                                                            } else {
                                                                                                                                                if (bookName == 35) {
                                                                                                                                                    if (shortformat) {
                                                                                                                                                        r = "Hab";
                                                                                                                                                    } else {
                                                                                                                                                        r = "Habakkuk";
                                                                                                                                                    }
                                                                                                                                                } else {
                                                                                                                                                    if (bookName == 36) {
                                                                                                                                                        if (shortformat) {
                                                                                                                                                            r = "Zeph";
                                                                                                                                                        } else {
                                                                                                                                                            r = "Zephaniah";
                                                                                                                                                        }
                                                                                                                                                    } else {
                                                                                                                                                        if (bookName == 37) {
                                                                                                                                                            if (shortformat) {
                                                                                                                                                                r = "Hag";
                                                                                                                                                            } else {
                                                                                                                                                                r = "Haggai";
                                                                                                                                                            }
                                                                                                                                                        } else {
                                                                                                                                                            if (bookName == 38) {
                                                                                                                                                                if (shortformat) {
                                                                                                                                                                    r = "Zech";
                                                                                                                                                                } else {
                                                                                                                                                                    r = "Zechariah";
                                                                                                                                                                }
                                                                                                                                                            } else {
                                                                                                                                                                if (bookName == 39) {
                                                                                                                                                                    if (shortformat) {
                                                                                                                                                                        r = "Mal";
                                                                                                                                                                    } else {
                                                                                                                                                                        r = "Malachi";
                                                                                                                                                                    }
                                                                                                                                                                } else {
                                                                                                                                                                    if (bookName == 40) {
                                                                                                                                                                        if (shortformat) {
                                                                                                                                                                            // The gospel short forms are two letters, so Mt, Mk,
                                                                                                                                                                            // Lk and Jn add no prefixes. Their other keys come
                                                                                                                                                                            // from the long names. "matthew" also yields "ma",
                                                                                                                                                                            // but Malachi (39) is visited earlier in the same
                                                                                                                                                                            // prefix pass, so among the untranslated names "ma"
                                                                                                                                                                            // goes to 39.
                                                                                                                                                                            r = "Mt";
                                                                                                                                                                        } else {
                                                                                                                                                                            r = "Matthew";
                                                                                                                                                                        }
                                                                                                                                                                    } else {
                                                                                                                                                                        if (bookName == 41) {
                                                                                                                                                                            if (shortformat) {
                                                                                                                                                                                r = "Mk";
                                                                                                                                                                            } else {
                                                                                                                                                                                r = "Mark";
                                                                                                                                                                            }
                                                                                                                                                                        } else {
                                                                                                                                                                            if (bookName == 42) {
                                                                                                                                                                                if (shortformat) {
                                                                                                                                                                                    r = "Lk";
                                                                                                                                                                                } else {
                                                                                                                                                                                    r = "Luke";
                                                                                                                                                                                }
                                                                                                                                                                            } else {
                                                                                                                                                                                if (bookName == 43) {
                                                                                                                                                                                    if (shortformat) {
                                                                                                                                                                                        r = "Jn";
                                                                                                                                                                                    } else {
                                                                                                                                                                                        r = "John";
                                                                                                                                                                                    }
                                                                                                                                                                                } else {
                                                                                                                                                                                    if (bookName == 44) {
                                                                                                                                                                                        if (shortformat) {
                                                                                                                                                                                            r = "Acts";
                                                                                                                                                                                        } else {
                                                                                                                                                                                            r = "Acts";
                                                                                                                                                                                        }
                                                                                                                                                                                    } else {
                                                                                                                                                                                        if (bookName == 45) {
                                                                                                                                                                                            if (shortformat) {
                                                                                                                                                                                                r = "Rom";
                                                                                                                                                                                            } else {
                                                                                                                                                                                                r = "Romans";
                                                                                                                                                                                            }
                                                                                                                                                                                        } else {
                                                                                                                                                                                            if (bookName == 46) {
                                                                                                                                                                                                if (shortformat) {
                                                                                                                                                                                                    // The leading-"1" rule makes "cor" from "1cor", so a
                                                                                                                                                                                                    // bare "Cor" resolves to 46 if no earlier entry
                                                                                                                                                                                                    // claims "cor".
                                                                                                                                                                                                    r = "1Cor";
                                                                                                                                                                                                } else {
                                                                                                                                                                                                    r = "1 Corinthians";
                                                                                                                                                                                                }
                                                                                                                                                                                            } else {
                                                                                                                                                                                                if (bookName == 47) {
                                                                                                                                                                                                    if (shortformat) {
                                                                                                                                                                                                        r = "2Cor";
                                                                                                                                                                                                    } else {
                                                                                                                                                                                                        r = "2 Corinthians";
                                                                                                                                                                                                    }
                                                                                                                                                                                                } else {
                                                                                                                                                                                                    if (bookName == 48) {
                                                                                                                                                                                                        if (shortformat) {
                                                                                                                                                                                                            r = "Gal";
                                                                                                                                                                                                        } else {
                                                                                                                                                                                                            r = "Galatians";
                                                                                                                                                                                                        }
                                                                                                                                                                                                    } else {
                                                                                                                                                                                                        if (bookName == 49) {
                                                                                                                                                                                                            if (shortformat) {
                                                                                                                                                                                                                r = "Eph";
                                                                                                                                                                                                            } else {
                                                                                                                                                                                                                r = "Ephesians";
                                                                                                                                                                                                            }
                                                                                                                                                                                                        } else {
                                                                                                                                                                                                            if (bookName == 50) {
                                                                                                                                                                                                                if (shortformat) {
                                                                                                                                                                                                                    r = "Php";
                                                                                                                                                                                                                } else {
                                                                                                                                                                                                                    r = "Philippians";
                                                                                                                                                                                                                }
                                                                                                                                                                                                            } else {
                                                                                                                                                                                                                if (bookName == 51) {
                                                                                                                                                                                                                    if (shortformat) {
                                                                                                                                                                                                                        r = "Col";
                                                                                                                                                                                                                    } else {
                                                                                                                                                                                                                        r = "Colossians";
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                } else {
                                                                                                                                                                                                                    if (bookName == 52) {
                                                                                                                                                                                                                        if (shortformat) {
                                                                                                                                                                                                                            r = "1Thes";
                                                                                                                                                                                                                        } else {
                                                                                                                                                                                                                            r = "1 Thessalonians";
                                                                                                                                                                                                                        }
                                                                                                                                                                                                                    } else {
                                                                                                                                                                                                                        if (bookName == 53) {
                                                                                                                                                                                                                            if (shortformat) {
                                                                                                                                                                                                                                r = "2Thes";
                                                                                                                                                                                                                            } else {
                                                                                                                                                                                                                                r = "2 Thessalonians";
                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        } else {
                                                                                                                                                                                                                            if (bookName == 54) {
                                                                                                                                                                                                                                if (shortformat) {
                                                                                                                                                                                                                                    // Likewise "1Tim" gives "tim" for 54, and "2Tim"
                                                                                                                                                                                                                                    // keeps only its numbered keys.
                                                                                                                                                                                                                                    r = "1Tim";
                                                                                                                                                                                                                                } else {
                                                                                                                                                                                                                                    r = "1 Timothy";
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                            } else {
                                                                                                                                                                                                                                if (bookName == 55) {
                                                                                                                                                                                                                                    if (shortformat) {
                                                                                                                                                                                                                                        r = "2Tim";
                                                                                                                                                                                                                                    } else {
                                                                                                                                                                                                                                        r = "2 Timothy";
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                } else {
                                                                                                                                                                                                                                    if (bookName == 56) {
                                                                                                                                                                                                                                        if (shortformat) {
                                                                                                                                                                                                                                            r = "Tit";
                                                                                                                                                                                                                                        } else {
                                                                                                                                                                                                                                            r = "Titus";
                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                    } else {
                                                                                                                                                                                                                                        if (bookName == 57) {
                                                                                                                                                                                                                                            if (shortformat) {
                                                                                                                                                                                                                                                r = "Phm";
                                                                                                                                                                                                                                            } else {
                                                                                                                                                                                                                                                r = "Philemon";
                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                        } else {
                                                                                                                                                                                                                                            if (bookName == 58) {
                                                                                                                                                                                                                                                if (shortformat) {
                                                                                                                                                                                                                                                    r = "Heb";
                                                                                                                                                                                                                                                } else {
                                                                                                                                                                                                                                                    r = "Hebrews";
                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                            } else {
                                                                                                                                                                                                                                                if (bookName == 59) {
                                                                                                                                                                                                                                                    if (shortformat) {
                                                                                                                                                                                                                                                        r = "Jas";
                                                                                                                                                                                                                                                    } else {
                                                                                                                                                                                                                                                        r = "James";
                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                } else {
                                                                                                                                                                                                                                                    if (bookName == 60) {
                                                                                                                                                                                                                                                        if (shortformat) {
                                                                                                                                                                                                                                                            // "1Pet" likewise gives "pet" for 60.
                                                                                                                                                                                                                                                            r = "1Pet";
                                                                                                                                                                                                                                                        } else {
                                                                                                                                                                                                                                                            r = "1 Peter";
                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                    } else {
                                                                                                                                                                                                                                                        if (bookName == 61) {
                                                                                                                                                                                                                                                            if (shortformat) {
                                                                                                                                                                                                                                                                r = "2Pet";
                                                                                                                                                                                                                                                            } else {
                                                                                                                                                                                                                                                                r = "2 Peter";
                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                        } else {
                                                                                                                                                                                                                                                            if (bookName == 62) {
                                                                                                                                                                                                                                                                if (shortformat) {
                                                                                                                                                                                                                                                                    // The leading-"1" rule turns "1jn" into "jn". Book
                                                                                                                                                                                                                                                                    // 43's own "jn" sits earlier in the list, so that
                                                                                                                                                                                                                                                                    // later entry is skipped and "jn" stays with 43.
                                                                                                                                                                                                                                                                    r = "1Jn";
                                                                                                                                                                                                                                                                } else {
                                                                                                                                                                                                                                                                    r = "1 John";
                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                            } else {
                                                                                                                                                                                                                                                                if (bookName == 63) {
                                                                                                                                                                                                                                                                    if (shortformat) {
                                                                                                                                                                                                                                                                        r = "2Jn";
                                                                                                                                                                                                                                                                    } else {
                                                                                                                                                                                                                                                                        r = "2 John";
                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                } else {
                                                                                                                                                                                                                                                                    if (bookName == 64) {
                                                                                                                                                                                                                                                                        if (shortformat) {
                                                                                                                                                                                                                                                                            r = "3Jn";
                                                                                                                                                                                                                                                                        } else {
                                                                                                                                                                                                                                                                            r = "3 John";
                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                    } else {
                                                                                                                                                                                                                                                                        if (bookName == 65) {
                                                                                                                                                                                                                                                                            if (shortformat) {
                                                                                                                                                                                                                                                                                r = "Jude";
                                                                                                                                                                                                                                                                            } else {
                                                                                                                                                                                                                                                                                r = "Jude";
                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                        } else {
                                                                                                                                                                                                                                                                            if (bookName == 66) {
                                                                                                                                                                                                                                                                                // Book 66 is the last branch; larger numbers were
                                                                                                                                                                                                                                                                                // already stopped by the range check.
                                                                                                                                                                                                                                                                                if (shortformat) {
                                                                                                                                                                                                                                                                                    r = "Rev";
                                                                                                                                                                                                                                                                                } else {
                                                                                                                                                                                                                                                                                    r = "Revelation";
                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        }
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The prefix makes the translation keys differ between the two formats. So "01_Ruth" and
        // "02_Ruth" can be translated separately even though the English forms are the same.
        if (shortformat) {
            r = "01_" + r;
        } else {
            r = "02_" + r;
        }
        // Only translated requests go through MyUtil.translate; if the returned text no longer
        // starts with the prefix, it is kept whole.
        if (translated) r = MyUtil.translate(r);
        if (shortformat) {
            // With translated false the prefix was added just above, so it is always cut here and
            // the English name comes back unchanged.
            if (r.startsWith("01_")) r = r.substring(3);
        } else {
            if (r.startsWith("02_")) r = r.substring(3);
        }
        if (shortformat && translated) {
            // Stores the result so the next short translated request for this book skips the
            // branches and the translation.
            bookNameCache.set(bookName - 1, r);
        }
        return r;
    }

    /**
     * Short translated name: (43, 3, 16) gives the translated form of "Jn" followed by " 3:16".
     */
    public static String formatReference(int book, int chapter, int verse) {
        return formatReference(book, chapter, verse, true);
    }

    /**
     * Always uses the short name and no appended text; translated chooses between translated and
     * English names, so (43, 3, 16, false) gives "Jn 3:16".
     */
    public static String formatReference(int book, int chapter, int verse, boolean translated) {
        return formatReference(book, chapter, verse, true, translated, "");
    }

    /**
     * Builds the text piece by piece and leaves out each part whose number is 0 or less: (0, 5, 2,
     * true, false, "") gives "5:2". A non-empty append is added after one space, so (43, 3, 16,
     * true, false, "x") gives "Jn 3:16 x".
     */
    public static String formatReference(int book, int chapter, int verse, boolean shortname, boolean translated, String append) {
        String r = "";
        if (book > 0) {
            // The space after the name is added even when no chapter follows, so (66, 0, 0, false,
            // false, "") gives "Revelation " with a trailing space.
            r += getBookName(book, shortname, translated) + " ";
        }
        if (chapter > 0) {
            r += chapter;
        }
        if (verse > 0) {
            // A verse is written with its colon even without a chapter: with book and chapter both
            // 0, verse 7 gives ":7".
            r += ":" + verse;
        }
        // Only the exact empty string skips the suffix; any other value, including one made only
        // of spaces, is added after a space.
        if ("".equals(append)) {
        } else {
            r += " " + append;
        }

        return r;
    }

    /** Returns number of chapters in the given book (1-66), 0 for any other number. */
    public static int getChapterCount(int book) {
        // A chain of equality tests, one per book from 1 to 66. The first match returns at once,
        // and the counts do not depend on language or translation.
        if (book == 1) {
            return 50;
        } else {
            if (book == 2) {
                return 40;
            } else {
                if (book == 3) {
                    return 27;
                } else {
                    if (book == 4) {
                        return 36;
                    } else {
                        if (book == 5) {
                            return 34;
                        } else {
                            if (book == 6) {
                                return 24;
                            } else {
                                if (book == 7) {
                                    return 21;
                                } else {
                                    if (book == 8) {
                                        return 4;
                                    } else {
                                        if (book == 9) {
                                            return 31;
                                        } else {
                                            if (book == 10) {
                                                return 24;
                                            } else {
                                                if (book == 11) {
                                                    return 22;
                                                } else {
                                                    if (book == 12) {
                                                        return 25;
                                                    } else {
                                                        if (book == 13) {
                                                            return 29;
                                                        } else {
                                                            if (book == 14) {
                                                                return 36;
                                                            } else {
                                                                if (book == 15) {
                                                                    return 10;
                                                                } else {
                                                                    if (book == 16) {
                                                                        return 13;
                                                                    } else {
                                                                        if (book == 17) {
                                                                            return 10;
                                                                        } else {
                                                                            if (book == 18) {
                                                                                return 42;
                                                                            } else {
                                                                                if (book == 19) {
                                                                                    // 150, for book 19, is the largest count in the
                                                                                    // chain.
                                                                                    return 150;
                                                                                } else {
                                                                                    if (book == 20) {
                                                                                        return 31;
                                                                                    } else {
                                                                                        if (book == 21) {
                                                                                            return 12;
                                                                                        } else {
                                                                                            if (book == 22) {
                                                                                                return 8;
                                                                                            } else {
                                                                                                if (book == 23) {
                                                                                                    return 66;
                                                                                                } else {
                                                                                                    if (book == 24) {
                                                                                                        return 52;
                                                                                                    } else {
                                                                                                        if (book == 25) {
                                                                                                            return 5;
                                                                                                        } else {
                                                                                                            if (book == 26) {
                                                                                                                return 48;
                                                                                                            } else {
                                                                                                                if (book == 27) {
                                                                                                                    return 12;
                                                                                                                } else {
                                                                                                                    if (book == 28) {
                                                                                                                        return 14;
                                                                                                                    } else {
                                                                                                                        if (book == 29) {
                                                                                                                            return 3;
                                                                                                                        } else {
                                                                                                                            if (book == 30) {
                                                                                                                                return 9;
                                                                                                                            } else {
                                                                                                                                if (book == 31) {
                                                                                                                                    // Book 31 has one chapter. parseReferences treats
                                                                                                                                    // 31, 57, 63, 64 and 65, all returning 1 here, as
                                                                                                                                    // books where a lone number after the name is a
                                                                                                                                    // verse.
                                                                                                                                    return 1;
                                                                                                                                } else {
                                                                                                                                    if (book == 32) {
                                                                                                                                        return 4;
                                                                                                                                    } else {
                                                                                                                                        if (book == 33) {
                                                                                                                                            return 7;
                                                                                                                                        } else {
                                                                                                                                            if (book == 34) {
                                                                                                                                                return 3;
                                                                                                                                            } else {
                                                                                                                                                if (book == 35) {
                                                                                                                                                    return 3;
                                                                                                                                                } else {
                                                                                                                                                    if (book == 36) {
                                                                                                                                                        return 3;
                                                                                                                                                    } else {
                                                                                                                                                        if (book == 37) {
                                                                                                                                                            return 2;
                                                                                                                                                        } else {
                                                                                                                                                            if (book == 38) {
                                                                                                                                                                return 14;
                                                                                                                                                            } else {
                                                                                                                                                                if (book == 39) {
                                                                                                                                                                    return 4;
                                                                                                                                                                } else {
                                                                                                                                                                    if (book == 40) {
                                                                                                                                                                        return 28;
                                                                                                                                                                    } else {
                                                                                                                                                                        if (book == 41) {
                                                                                                                                                                            return 16;
                                                                                                                                                                        } else {
                                                                                                                                                                            if (book == 42) {
                                                                                                                                                                                return 24;
                                                                                                                                                                            } else {
                                                                                                                                                                                if (book == 43) {
                                                                                                                                                                                    return 21;
                                                                                                                                                                                } else {
                                                                                                                                                                                    if (book == 44) {
                                                                                                                                                                                        return 28;
                                                                                                                                                                                    } else {
                                                                                                                                                                                        if (book == 45) {
                                                                                                                                                                                            return 16;
                                                                                                                                                                                        } else {
                                                                                                                                                                                            if (book == 46) {
                                                                                                                                                                                                return 16;
                                                                                                                                                                                            } else {
                                                                                                                                                                                                if (book == 47) {
                                                                                                                                                                                                    return 13;
                                                                                                                                                                                                } else {
                                                                                                                                                                                                    if (book == 48) {
                                                                                                                                                                                                        return 6;
                                                                                                                                                                                                    } else {
                                                                                                                                                                                                        if (book == 49) {
                                                                                                                                                                                                            return 6;
                                                                                                                                                                                                        } else {
                                                                                                                                                                                                            if (book == 50) {
                                                                                                                                                                                                                return 4;
                                                                                                                                                                                                            } else {
                                                                                                                                                                                                                if (book == 51) {
                                                                                                                                                                                                                    return 4;
                                                                                                                                                                                                                } else {
                                                                                                                                                                                                                    if (book == 52) {
                                                                                                                                                                                                                        return 5;
                                                                                                                                                                                                                    } else {
                                                                                                                                                                                                                        if (book == 53) {
                                                                                                                                                                                                                            return 3;
                                                                                                                                                                                                                        } else {
                                                                                                                                                                                                                            if (book == 54) {
                                                                                                                                                                                                                                return 6;
                                                                                                                                                                                                                            } else {
                                                                                                                                                                                                                                if (book == 55) {
                                                                                                                                                                                                                                    return 4;
                                                                                                                                                                                                                                } else {
                                                                                                                                                                                                                                    if (book == 56) {
                                                                                                                                                                                                                                        return 3;
                                                                                                                                                                                                                                    } else {
                                                                                                                                                                                                                                        if (book == 57) {
                                                                                                                                                                                                                                            // Book 57 returns 1, one of the five books with
                                                                                                                                                                                                                                            // special handling in parseReferences.
                                                                                                                                                                                                                                            return 1;
                                                                                                                                                                                                                                        } else {
                                                                                                                                                                                                                                            if (book == 58) {
                                                                                                                                                                                                                                                return 13;
                                                                                                                                                                                                                                            } else {
                                                                                                                                                                                                                                                if (book == 59) {
                                                                                                                                                                                                                                                    return 5;
                                                                                                                                                                                                                                                } else {
                                                                                                                                                                                                                                                    if (book == 60) {
                                                                                                                                                                                                                                                        return 5;
                                                                                                                                                                                                                                                    } else {
                                                                                                                                                                                                                                                        if (book == 61) {
                                                                                                                                                                                                                                                            return 3;
                                                                                                                                                                                                                                                        } else {
                                                                                                                                                                                                                                                            if (book == 62) {
                                                                                                                                                                                                                                                                return 5;
                                                                                                                                                                                                                                                            } else {
                                                                                                                                                                                                                                                                if (book == 63) {
                                                                                                                                                                                                                                                                    // Books 63 and 64 (the next test) both return 1 and
                                                                                                                                                                                                                                                                    // get the same one-chapter handling in
                                                                                                                                                                                                                                                                    // parseReferences.
                                                                                                                                                                                                                                                                    return 1;
                                                                                                                                                                                                                                                                } else {
                                                                                                                                                                                                                                                                    if (book == 64) {
                                                                                                                                                                                                                                                                        return 1;
                                                                                                                                                                                                                                                                    } else {
                                                                                                                                                                                                                                                                        if (book == 65) {
                                                                                                                                                                                                                                                                            // Book 65 returns 1, the last of the five
                                                                                                                                                                                                                                                                            // one-chapter books.
                                                                                                                                                                                                                                                                            return 1;
                                                                                                                                                                                                                                                                        } else {
                                                                                                                                                                                                                                                                            if (book == 66) {
                                                                                                                                                                                                                                                                                // Book 66 is the last value tested; every number not
                                                                                                                                                                                                                                                                                // matched by the chain falls through to return 0.
                                                                                                                                                                                                                                                                                return 22;
                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        }
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached for 0, negative numbers and anything above 66.
        return 0;
    }

    public static MyVector parseList(String expr) {
        // Same as parseReferences with keepnonreferences false: a token "0" is not taken as a
        // number, and a book name left without a chapter at the end becomes plain text.
        return parseReferences(expr, false);
    }

    /**
     * Returns, in input order, Strings for the text between references and a VerseParam for each
     * reference. keepnonreferences makes a "0" token count as a number, and turns a book name
     * still open at the end into a VerseParam even without a chapter. With a language other than
     * "hu", "(Jn 3:16)" gives "(", a VerseParam with book 43, chapter 3 and verse 16, then ")".
     */
    public static MyVector parseReferences(String expr, boolean keepnonreferences) {
        MyVector result = new MyVector();
        // The loop below compares tokens with single characters such as " ", ":" and "-", so it
        // expects each delimiter to come back as a token of its own between the words and numbers.
        MyVector parts = MyUtil.splitTokens(expr,
                " ,.;/\\+%=|$#&@*\r\n\t\u00a0-\u2014\u2013\u00ad:?!'\"\u201e\u201d\u201c\u2026()[]<>{}\u00bb\u00ab\u00bf`\u2018\u2019\u201a\u201b\u2032\u2033\u2039\u203a\u2014\u037e\u0387\u3002\u3001\u30fb"
                        + "!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~\u00a0", false);
        // outside gathers text that belongs to no reference and is pushed as a String just before
        // the next VerseParam and at the end; ps gathers the text of the reference being read.
        StringBuilder outside = new StringBuilder();
        StringBuilder ps = new StringBuilder();

        // theBook is -1 until a book name is seen, and it stays set across later numbers, so "Jn
        // 3:16, 18" reuses it. thechapter 0 means no chapter yet.
        int theBook = -1;
        int thechapter = 0;
        // bchaptervirtual marks a chapter given as "0" under keepnonreferences, so that reference
        // still counts as having a chapter.
        boolean bchaptervirtual = false;
        int theverse = 0;
        int theendverse = 0;
        // iparts moves forward inside the body whenever tokens ahead are consumed. parts also
        // grows when a verse suffix is split off, so parts.size() is read again on every pass.
        for (int iparts = 0; iparts < parts.size(); iparts++) {
            String p = (String) parts.get(iparts);

            // split a trailing "f" / "ff" off a verse number
            int pi;
            // pi is the numeric value of the token, and the code below treats 0 as "not a number".
            pi = MyUtil.toInt(p);
            if (pi == 0) {
                // Splitting happens only once a book and a chapter are known, so something like
                // "5ff" in ordinary text stays whole.
                if (theBook > 0) {
                    if (thechapter > 0) {
                        // "16ff" becomes "16", with "ff" inserted right after it. This pass reads
                        // verse 16, and the next pass handles "ff" like any other word. The length
                        // test above 2 leaves a bare "ff" unsplit.
                        if ((p.length() > 2) && ((p.endsWith("ff")) || (p.endsWith("FF")))) {
                            String de = p.substring(0, p.length() - 2);
                            int idex = MyUtil.toInt(de);
                            if (idex > 0) {
                                String ds = p.substring(p.length() - 2);
                                p = de;
                                pi = idex;
                                // set and add change the token list itself, so later look-aheads
                                // and passes see the number and the suffix as two tokens.
                                parts.set(iparts, p);
                                parts.add(iparts + 1, ds);
                            }
                        } else {
                            if (p.length() > 1) {
                                // A single "f": "5f" becomes "5" followed by "f". The part before
                                // the suffix must read as a number above 0, otherwise the token is
                                // left as it is.
                                if ((p.endsWith("f")) || (p.endsWith("F"))) {
                                    String de = p.substring(0, p.length() - 1);
                                    int idex = MyUtil.toInt(de);
                                    if (idex > 0) {
                                        String ds = p.substring(p.length() - 1);
                                        p = de;
                                        pi = idex;
                                        parts.set(iparts, p);
                                        parts.add(iparts + 1, ds);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            boolean ac0 = false;
            if (keepnonreferences) {
                ac0 = p.equals("0");  // with keepnonreferences, a "0" also counts as a number
            }
            // pbi is the book this token names on its own, or -1.
            int pbi = findBookNumber(p);
            // A number, or a Roman "I" to "III", may be the first part of a numbered book name
            // split over several tokens, so the following tokens are joined on and the result is
            // tried as a whole.
            if ((pbi == -1) && ((pi != 0) || (p.equals("I")) || (p.equals("II")) || (p.equals("III")) || (ac0))) {
                // try the token together with the following separators and words, e.g. "1 Sam"
                String p2 = p;
                // cont turns true when the first following token is a separator and is never
                // reset. After a separator, the next two tokens are appended when they exist;
                // otherwise only the one following token is appended.
                boolean cont = false;
                int u = 0;
                if (iparts + 1 < parts.size()) {
                    u++;
                    String p3 = (String) parts.get(iparts + 1);
                    // A space, no-break space or dot is written as a single space, so "1", ".",
                    // "Sam" is tried as "1 Sam".
                    if ((p3.equals(" ")) || (p3.equals("\u00a0")) || (p3.equals("."))) {
                        p3 = " ";
                        cont = true;
                    }
                    p2 += p3;
                }
                // With a separator after the number, the word and one more token are added. "1", "
                // ", "Sam", " " gives "1 Sam ", which findBookNumber reduces to "1sam", book 9; u
                // counts the three tokens joined.
                if (cont) {
                    if (iparts + 2 < parts.size()) {
                        u++;
                        String p3 = (String) parts.get(iparts + 2);
                        if ((p3.equals(" ")) || (p3.equals("\u00a0")) || (p3.equals("."))) {
                            p3 = " ";
                            cont = true;
                        }
                        p2 += p3;
                    }
                }
                if (cont) {
                    if (iparts + 3 < parts.size()) {
                        u++;
                        String p3 = (String) parts.get(iparts + 3);
                        if ((p3.equals(" ")) || (p3.equals("\u00a0")) || (p3.equals("."))) p3 = " ";
                        p2 += p3;
                    }
                }
                // On a match the joined tokens are consumed by moving iparts past them. p becomes
                // the joined text, so the reference text keeps it as written, here "1 Sam " with
                // its trailing space.
                int pb2 = findBookNumber(p2);
                if (pb2 != -1) {
                    iparts += u;
                    p = p2;
                    pbi = pb2;
                }
            }

            // a number in front of the Psalms book name is taken as the chapter
            int second_level_bi = 0;
            // second_level_bi keeps a number given before the name and becomes the chapter when
            // the new reference starts below.
            if (pbi == -1) {
                if (pi > 0) {
                    String mp = "";
                    int u = 0;
                    // Separators are skipped and kept in mp, and the first other token decides.
                    // When "Psalms" resolves to 19, "23 Psalms" gives book 19, chapter 23 and p
                    // "23 Psalms", and every token up to the name is consumed. If that word names
                    // another book or none, nothing changes and the scan stops.
                    for (int i = iparts + 1; i < parts.size(); i++) {
                        String mp2 = (String) parts.get(i);
                        u++;
                        if ((mp2.equals(" ")) || (mp2.equals("\u00a0")) || (mp2.equals("."))) {
                            mp += mp2;
                        } else {
                            int mpbi = findBookNumber(mp2);
                            // 19 is the number getBookName gives "Pss" and "Psalms" for.
                            if (mpbi == 19) {
                                pbi = 19;
                                second_level_bi = pi;
                                p += mp + mp2;
                                iparts += u;
                            }
                            break;
                        }
                    }
                }
            }

            // A new book name closes the reference being read. A pending reference that never got
            // a chapter, such as a lone book name, is moved to the plain text instead of becoming
            // a VerseParam.
            if (pbi != -1) {
                if (ps.length() > 0) {
                    if ((thechapter <= 0) && (!bchaptervirtual)) outside.append(ps.toString());
                    else {
                        if (outside.length() > 0) {
                            // Pending plain text is added before the reference, keeping the result
                            // in input order.
                            result.add(outside.toString());
                            outside = new StringBuilder();
                        }
                        // Books 31, 57, 63, 64 and 65 return one chapter in getChapterCount, so a
                        // single number after their name is a verse: "Jude 5" is stored as chapter
                        // 1, verse 5.
                        if ((theBook == 31) || (theBook == 57) || (theBook == 63) || (theBook == 64) || (theBook == 65)) {
                            if (thechapter > 0) {
                                theverse = thechapter;
                                thechapter = 1;
                            }
                        }
                        // The arguments are the matched text, book, chapter and start verse, then
                        // 0 for end chapter and end verse, since no range was read.
                        VerseParam vp = new VerseParam(ps.toString(), theBook, thechapter, theverse, 0, 0);
                        result.add(vp);
                    }
                }
                // A fresh reference starts for the new book; thechapter is 0 unless the Psalms
                // rule supplied one.
                ps = new StringBuilder();
                theBook = pbi;
                thechapter = second_level_bi;
                bchaptervirtual = false;
                theverse = 0;
                theendverse = 0;
                // p is the text as written, including joined tokens such as "1 Sam " or "23
                // Psalms".
                ps.append(p);

                if (iparts + 1 < parts.size()) {
                    String p2 = (String) parts.get(iparts + 1);
                    // A dot or underscore straight after the name belongs to the abbreviation, as
                    // in "Gen.", so it is taken into the reference text and skipped.
                    if ((p2.equals(".")) || (p2.equals("_"))) {
                        ps.append(p2);
                        iparts++;
                    }
                }

                if (MyLanguageUtil.getLanguage().equals("hu")) {
                    // take over filler words, "levél"/"könyv" and an ordinal that follow the book name

                    int idxegyik = -1;
                    int idxketto = -1;
                    String nsz = "";
                    // The scan stops before the last token of the input and at the first token
                    // that is neither a filler word nor one of the recognised words. A second
                    // ordinal also stops it, because only the first one sets idxketto.
                    for (int iu2 = iparts + 1; iu2 < parts.size() - 1; iu2++) {
                        String p2 = (String) parts.get(iu2);
                        boolean bcontinue = false;
                        // Separators and the filler words listed here let the scan go on without
                        // recording anything.
                        if ((p2.equals(" ")) || (p2.equals("\u00a0")) || (p2.equals(".")) || (p2.equals("így")) || (p2.equals("írt")) || (p2.equals("a")) || (p2.equals("az")) || (p2.equals("apostol"))) {
                            bcontinue = true;
                        } else {
                            if ((p2.startsWith("levél")) || (p2.startsWith("level")) || (p2.startsWith("könyv"))) {
                                idxegyik = iu2;
                                bcontinue = true;
                            } else {
                                if (p2.equals("első")) {
                                    if (idxketto == -1) {
                                        idxketto = iu2;
                                        nsz = "1";
                                        bcontinue = true;
                                    }
                                } else {
                                    if (p2.equals("második")) {
                                        if (idxketto == -1) {
                                            idxketto = iu2;
                                            nsz = "2";
                                            bcontinue = true;
                                        }
                                    } else {
                                        if (p2.equals("harmadik")) {
                                            if (idxketto == -1) {
                                                idxketto = iu2;
                                                nsz = "3";
                                                bcontinue = true;
                                            }
                                        } else {
                                            if (p2.equals("negyedik")) {
                                                if (idxketto == -1) {
                                                    idxketto = iu2;
                                                    nsz = "4";
                                                    bcontinue = true;
                                                }
                                            } else {
                                                // For other ordinals the token itself becomes the
                                                // number prefix for the combined lookup below.
                                                if (MyUtil.isOrdinal(p2)) {
                                                    if (idxketto == -1) {
                                                        idxketto = iu2;
                                                        nsz = p2;
                                                        bcontinue = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (bcontinue == false) {
                            break; // for
                        }
                    }

                    // The tokens through that word are taken into the reference only when such a
                    // word was found. An ordinal before it is joined with the name:
                    // "Korinthosziakhoz írt második levél", with more text after, looks up "2
                    // Korinthosziakhoz". The Hungarian list maps that to 47, so theBook changes
                    // from 46 to 47. If the combined name is unknown, nothing is consumed.
                    if (idxegyik > 0) {
                        boolean canu = true;
                        // idxketto is above 0 only when an ordinal was seen, since the scan starts
                        // after the name; an ordinal after the closing word is not used.
                        if ((idxketto > 0) && (idxketto <= idxegyik)) {
                            int pt = findBookNumber(nsz + " " + p);
                            if (pt > 0) {
                                theBook = pt;
                            } else {
                                canu = false;
                            }
                        }
                        if (canu) {
                            // The consumed tokens are appended as written, and iparts moves to the
                            // closing word, so the loop carries on after it.
                            for (int iu3 = iparts + 1; iu3 <= idxegyik; iu3++) {
                                String p2 = (String) parts.get(iu3);
                                ps.append(p2);
                            }
                            iparts = idxegyik;
                        }
                    }

                    // some special cases for the contractions
                    if (iparts + 2 < parts.size()) {
                        // When p starts with a gospel name and the next two tokens are a separator
                        // and a word starting with "evangélium", both are appended and skipped, so
                        // the whole phrase becomes reference text. "Apostolok" is handled the same
                        // way with "cselekedetei".
                        if (p.startsWith("Máté")) {
                            String p2 = (String) parts.get(iparts + 1);
                            String p3 = (String) parts.get(iparts + 2);
                            if (((p2.equals(" ")) || (p2.equals("\u00a0")) || (p2.equals("."))) && (p3.startsWith("evangélium"))) {
                                // Both tokens are skipped; the next pass starts after the word.
                                iparts += 2;
                                ps.append(p2 + p3);
                            }
                        } else {
                            if (p.startsWith("Márk")) {
                                String p2 = (String) parts.get(iparts + 1);
                                String p3 = (String) parts.get(iparts + 2);
                                if (((p2.equals(" ")) || (p2.equals("\u00a0")) || (p2.equals("."))) && (p3.startsWith("evangélium"))) {
                                    iparts += 2;
                                    ps.append(p2 + p3);
                                }
                            } else {
                                if (p.startsWith("Lukács")) {
                                    String p2 = (String) parts.get(iparts + 1);
                                    String p3 = (String) parts.get(iparts + 2);
                                    if (((p2.equals(" ")) || (p2.equals("\u00a0")) || (p2.equals("."))) && (p3.startsWith("evangélium"))) {
                                        iparts += 2;
                                        ps.append(p2 + p3);
                                    }
                                } else {
                                    if (p.startsWith("János")) {
                                        String p2 = (String) parts.get(iparts + 1);
                                        String p3 = (String) parts.get(iparts + 2);
                                        if (((p2.equals(" ")) || (p2.equals("\u00a0")) || (p2.equals("."))) && (p3.startsWith("evangélium"))) {
                                            iparts += 2;
                                            ps.append(p2 + p3);
                                        }
                                    } else {
                                        if (p.startsWith("Apostolok")) {
                                            String p2 = (String) parts.get(iparts + 1);
                                            String p3 = (String) parts.get(iparts + 2);
                                            if (((p2.equals(" ")) || (p2.equals("\u00a0")) || (p2.equals("."))) && (p3.startsWith("cselekedetei"))) {
                                                iparts += 2;
                                                ps.append(p2 + p3);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Not a book name. Numbers count only while a book is known; with theBook at -1,
                // every token goes to the plain text.
                if (theBook > 0) {
                    // Numbers 1 to 199, or "0" under keepnonreferences, are read as a chapter or
                    // verse; larger numbers fall through to the handling of other tokens and close
                    // the reference.
                    if (((pi > 0) && (pi < 200)) || (ac0)) {
                        boolean pfound = false;
                        if ((thechapter != 0) || (bchaptervirtual)) {
                            // a colon after this number means it is a new chapter, not a verse
                            for (int a = iparts + 1; a < parts.size(); a++) {
                                String t2 = (String) parts.get(a);
                                if ((t2.equals(" ")) || (t2.equals("\u00a0"))) continue;
                                if (t2.equals(":")) pfound = true;
                                break;
                            }
                        }
                        if (((thechapter != 0) || (bchaptervirtual)) && (!pfound)) {
                            // verse number, optionally followed by "-verse" or "-chapter:verse"
                            ps.append(p);
                            // startverse is this number; endchapter stays 0 unless a dash and a
                            // second number follow.
                            int startverse = pi;
                            int endchapter = 0;
                            boolean dash = false;
                            StringBuilder deb = new StringBuilder();
                            // deb gathers the tokens passed while looking for a range, and it is
                            // added to the reference only when a range is found. A number with no
                            // dash before it does not end the scan.
                            for (int i = iparts + 1; i < parts.size(); i++) {
                                String mp2 = (String) parts.get(i);
                                int pj = MyUtil.toInt(mp2);
                                deb.append(mp2);
                                if ((mp2.equals(" ")) || (mp2.equals("\u00a0"))) continue;
                                // Hyphen, em dash and en dash are treated alike; a second dash
                                // ends the scan without a range.
                                if ((mp2.equals("-")) || (mp2.equals("\u2014")) || (mp2.equals("\u2013"))) {
                                    if (dash) break;
                                    dash = true;
                                } else {
                                    // A token that is not a positive number ends the scan. If no
                                    // dash and number were found by then, the verse stands alone
                                    // and iparts stays on it.
                                    if (pj <= 0) {
                                        break; // for
                                    }
                                    // The number after the dash ends the range. If a colon and a
                                    // positive number follow it, that is a chapter:verse end, as
                                    // in "Jn 3:16-4:2", with end chapter 4 and end verse 2.
                                    if (dash) {
                                        boolean bcolon = false;
                                        boolean pass = false;
                                        int colonverse = 0;
                                        // bcolonidx starts at the token after the end number, and
                                        // one space or no-break space is skipped on each side of
                                        // the colon.
                                        int bcolonidx = i + 1;
                                        if (bcolonidx < parts.size()) {
                                            String cls2 = (String) parts.get(bcolonidx);
                                            if ((cls2.equals(" ")) || (cls2.equals("\u00a0"))) {
                                                bcolonidx++;
                                                if (bcolonidx < parts.size()) cls2 = (String) parts.get(bcolonidx);
                                            }
                                            if (":".equals(cls2)) bcolon = true;
                                        }
                                        if (bcolon) {
                                            bcolonidx++;
                                            if (bcolonidx < parts.size()) {
                                                String cls3 = (String) parts.get(bcolonidx);
                                                if ((cls3.equals(" ")) || (cls3.equals("\u00a0"))) {
                                                    bcolonidx++;
                                                    if (bcolonidx < parts.size()) cls3 = (String) parts.get(bcolonidx);
                                                }
                                                // colonverse must be above 0. Otherwise the number
                                                // after the dash is taken as an end verse in the
                                                // same chapter, and the colon is left for the next
                                                // pass.
                                                colonverse = MyUtil.toInt(cls3);
                                                if (colonverse > 0) {
                                                    pass = true;
                                                }
                                            }
                                        }
                                        // Everything through the end verse is consumed, so "Jn
                                        // 3:16-4:2" becomes one VerseParam with book 43, chapter
                                        // 3, verse 16, end chapter 4 and end verse 2.
                                        if ((bcolon) && (pass)) {
                                            iparts = bcolonidx;
                                            endchapter = pj;
                                            theendverse = colonverse;
                                            // The colon, any spaces and the end verse are copied
                                            // into deb, so the reference text shows the whole
                                            // range.
                                            for (int i2 = i + 1; i2 <= bcolonidx; i2++) {
                                                String mp3 = (String) parts.get(i2);
                                                deb.append(mp3);
                                            }
                                            ps.append(deb.toString());
                                            break;
                                        }
                                        // A plain range within one chapter: in "Jn 3:16-18" iparts
                                        // moves to "18", the end chapter is the current chapter 3,
                                        // and the end verse is 18.
                                        iparts = i;
                                        endchapter = thechapter;
                                        theendverse = pj;
                                        ps.append(deb.toString());
                                        break;
                                    }
                                }
                            }

                            if (ps.length() > 0) {
                                if ((thechapter <= 0) && (!bchaptervirtual)) outside.append(ps.toString());
                                else {
                                    if (outside.length() > 0) {
                                        // Pending plain text goes in first, so the Strings and
                                        // references stay in input order.
                                        result.add(outside.toString());
                                        outside = new StringBuilder();
                                    }
                                    // For the one-chapter books, the chapter moves into the verse
                                    // only when startverse is 0, and the end chapter moves into
                                    // the end verse only when the end verse is 0.
                                    if ((theBook == 31) || (theBook == 57) || (theBook == 63) || (theBook == 64) || (theBook == 65)) {
                                        if (thechapter > 0) {
                                            if (startverse == 0) {
                                                startverse = thechapter;
                                                thechapter = 1;
                                            }
                                        }
                                        if (endchapter > 0) {
                                            if (theendverse == 0) {
                                                theendverse = endchapter;
                                                endchapter = 1;
                                            }
                                        }
                                    }
                                    // The arguments are the matched text, book, chapter, start
                                    // verse, end chapter and end verse; the last two stay 0 when
                                    // no range was read.
                                    VerseParam vp = new VerseParam(ps.toString(), theBook, thechapter, startverse, endchapter, theendverse);
                                    result.add(vp);
                                }
                            }
                            // After a verse the reference closes but theBook and thechapter stay
                            // set. So "Jn 3:16, 18" gives a second VerseParam for verse 18 of
                            // chapter 3, with ", " between the two as plain text.
                            ps = new StringBuilder();
                            theverse = 0;
                            theendverse = 0;
                            continue; // the parts
                        }
                        // When no chapter is set yet, or a colon follows, the number becomes the
                        // chapter; bchaptervirtual records whether it was the "0" token.
                        thechapter = pi;
                        bchaptervirtual = ac0;
                        // ps may be empty here if the previous reference has just closed. In "Jn
                        // 3:16; 4:1" the second VerseParam's text is "4:1", while book 43 carries
                        // over.
                        ps.append(p);
                        continue; // the parts
                    }
                    // A colon clears the verse fields and is kept in the reference text if a
                    // reference is open.
                    if (p.equals(":")) {
                        theverse = 0;
                        theendverse = 0;
                        if (ps.length() > 0) {
                            ps.append(p);
                        } else outside.append(p);
                        continue;
                    }
                    // Spaces, commas and dots neither end nor start a reference; they join the
                    // open reference or the plain text.
                    if ((p.equals(" ")) || (p.equals("\u00a0")) || (p.equals(",")) || (p.equals("."))) {
                        if (ps.length() > 0) {
                            ps.append(p);
                        } else outside.append(p);
                        continue; // the parts
                    }
                    // any other token closes the current reference
                    if (ps.length() > 0) {
                        // A reference that never got a chapter is only a book name, so it goes to
                        // the plain text.
                        if ((thechapter <= 0) && (!bchaptervirtual)) outside.append(ps.toString());
                        else {
                            if (outside.length() > 0) {
                                result.add(outside.toString());
                                outside = new StringBuilder();
                            }
                            if ((theBook == 31) || (theBook == 57) || (theBook == 63) || (theBook == 64) || (theBook == 65)) {
                                // For one-chapter books the lone number becomes the verse only
                                // when the text has no colon. So "Jude 5" followed by a semicolon
                                // gives chapter 1, verse 5, while text with a colon keeps its
                                // chapter.
                                if ((thechapter > 0) && (ps.indexOf(":") == -1)) {
                                    theverse = thechapter;
                                    thechapter = 1;
                                }
                            }
                            // Same argument order as the other flushes, with no range.
                            VerseParam vp = new VerseParam(ps.toString(), theBook, thechapter, theverse, 0, 0);
                            result.add(vp);
                        }
                    }
                    // All reference state resets here except theBook, which the next test may
                    // keep.
                    ps = new StringBuilder();
                    // The book is forgotten after a bracket, or once more than 10 characters of
                    // plain text have gathered before this token. Otherwise numbers soon after
                    // still continue it: in "Jn 3:16 and 17" the plain text is " and ", and "17"
                    // becomes chapter 17 of book 43.
                    if ((outside.length() > 10) || (p.equals("(")) || (p.equals(")"))) theBook = -1;
                    thechapter = 0;
                    bchaptervirtual = false;
                    theverse = 0;
                    theendverse = 0;
                    // The token that closed the reference is plain text.
                    outside.append(p);
                } else {
                    // No book is known, so the token, number or not, is plain text.
                    outside.append(p);
                }
            }
        }

        // After the last token, an open reference is flushed. This test uses keepnonreferences
        // where the loop used bchaptervirtual. Without keepnonreferences, a book name with no
        // chapter becomes plain text; with it, even a bare book name gives a VerseParam with
        // chapter 0.
        if (ps.length() > 0) {
            if ((thechapter <= 0) && (!keepnonreferences)) outside.append(ps.toString());
            else {
                if (outside.length() > 0) {
                    // Pending plain text goes in before the final reference.
                    result.add(outside.toString());
                    outside = new StringBuilder();
                }
                // For "Jude 5" at the end of the text, the "5" set thechapter to 5, and here it
                // becomes verse 5 of chapter 1 of book 65.
                if ((theBook == 31) || (theBook == 57) || (theBook == 63) || (theBook == 64) || (theBook == 65)) {
                    if (thechapter > 0) {
                        theverse = thechapter;
                        thechapter = 1;
                    }
                }
                VerseParam vp = new VerseParam(ps.toString(), theBook, thechapter, theverse, 0, 0);
                result.add(vp);
            }
        }
        // Plain text after the last reference is added last. When no book name occurs at all,
        // every token ends up in this single String.
        if (outside.length() > 0) {
            result.add(outside.toString());
            outside = new StringBuilder();
        }

        // result is the vector created at the start, returned even when no token was read.
        return result;
    }

}
