package com.zalmelin.search;

import com.zalmelin.bible.VerseParam;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDb;
import com.zalmelin.db.MyDbItem;
import com.zalmelin.db.MyDictDb;
import com.zalmelin.util.MyCalcException;
import com.zalmelin.util.MyDataStoreFile;
import com.zalmelin.util.MyHashMap;
import com.zalmelin.util.MyVector;

import java.text.Normalizer;
import java.util.BitSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs one query over one database (a Bible or a dictionary) and keeps the hits in dataStore, one
 * row per verse or entry. The query language: blank separated terms must all occur (AND, ÉS also
 * written out), OR / VAGY / | for either, NOT / NEM to exclude, parentheses, "..." for a phrase,
 * G123 / H123 for Strong's numbers, wildcards * (0 or more), ? (0 or 1), + (1 or more) and a
 * closing $ for the word end, and A &lt;VERSE n&gt;AND B (&lt;VERS n&gt;ÉS) for B within n verses of
 * A (n signed with + or - for B after or before A). Only upper case keywords are operators. A
 * malformed query throws MyCalcException. NOT binds tightest, then AND and proximity, then OR.
 * The search runs on the calling thread and ends early when that thread is interrupted.
 */
public class MySearching {

	public MyDb db;
	public String searchString;
	public MySearchParam param;
	public MySearchDataStore dataStore;
	public boolean successful = false;
	/**
	 * True while dataStore is a usable result list; stop() and a failed search clear it.
	 */
	public boolean active = false;
	public boolean markingSearch = false;
	/**
	 * The word terms of the query, one MySearchKey each, with their patterns.
	 */
	public MyVector keys = new MyVector();

	private volatile boolean stopped = false;
	private MyVector leaves = new MyVector();
	private boolean strongNeeded = false;

	private static final int TERM = 1;
	private static final int PHRASE = 2;
	private static final int STRONG = 3;
	private static final int AND = 4;
	private static final int OR = 5;
	private static final int NOT = 6;
	private static final int NEAR = 7;

	private static final Pattern NEAR_PATTERN = Pattern.compile("(VERSE|VERS)\\s*([+-]?)\\s*(\\d+)");
	private static final Pattern STRONG_PATTERN = Pattern.compile("[GH]0*(\\d+)[a-zA-Z]?");
	private static final Pattern STRONG_TAG_PATTERN = Pattern.compile("W?([GH])0*(\\d+)[a-z]?");

	public MySearching(MyDb db, String text, MySearchParam param) {
		this.db = db;
		this.searchString = text;
		this.param = (param != null) ? param : new MySearchParam();
	}

	/**
	 * An empty result list that is filled by hand; init() makes it live.
	 */
	public MySearching(MyDb db) {
		this(db, null, null);
	}

	public final void init() {
		dataStore = new MySearchDataStore();
		stopped = false;
		successful = true;
		active = true;
	}

	/**
	 * Ends a running search at its next check and releases the query.
	 */
	public final void stop() {
		stopped = true;
		active = false;
		leaves = new MyVector();
	}

	/**
	 * Row of the verse in dataStore, -1 when it is not there.
	 */
	public final int findRow(int book, int chapter, int verse) {
		if (dataStore == null) {
			return -1;
		}
		for (int i = 0; i < dataStore.getRowCount(); i++) {
			Integer b = dataStore.getInteger(i, "BOOK");
			Integer c = dataStore.getInteger(i, "CHAPTER");
			Integer v = dataStore.getInteger(i, "VERSE");
			if (b != null && c != null && v != null && b.intValue() == book && c.intValue() == chapter
					&& v.intValue() == verse) {
				return i;
			}
		}
		return -1;
	}

	public final int indexOf(int book, int chapter, int verse) {
		return findRow(book, chapter, verse);
	}

	// ------------------------------------------------------------------
	// search

	public final void search() throws MyCalcException {
		successful = false;
		active = false;
		dataStore = new MySearchDataStore();
		keys = new MyVector();
		leaves = new MyVector();
		strongNeeded = false;
		Node query = parse(searchString);
		if (db == null) {
			return;
		}

		int count = getRowCountOfDb();
		BitSet scope = new BitSet(count);
		int[] books = null;
		int[] ids = null;
		if (db instanceof MyBibleDb) {
			books = new int[count];
		} else {
			ids = new int[count];
		}
		for (int r = 0; r < count; r++) {
			if ((r & 255) == 0 && isCancelled()) {
				return;
			}
			if (books != null) {
				VerseParam vp = ((MyBibleDb) db).getVerseParam(r);
				if (vp == null) {
					continue;
				}
				books[r] = vp.book;
				if ("OLD".equals(param.scopeMode) && vp.book > 39) {
					continue;
				}
				if ("NEW".equals(param.scopeMode) && vp.book < 40) {
					continue;
				}
			}
			if (ids != null) {
				// dictionary entries are read by id, in the dictionary's order
				ids[r] = db.getItemIdByOrder(r);
			}
			scope.set(r);
			MyVector words = readWords((ids != null) ? ids[r] : r, strongNeeded);
			for (int i = 0; i < leaves.size(); i++) {
				Node leaf = (Node) leaves.get(i);
				if (matchesLeaf(leaf, words)) {
					leaf.hits.set(r);
				}
			}
		}
		if (isCancelled()) {
			return;
		}

		BitSet result = evaluate(query, scope, books);
		result.and(scope);
		String dbName = db.getName();
		for (int r = result.nextSetBit(0); r >= 0; r = result.nextSetBit(r + 1)) {
			if (books != null) {
				VerseParam vp = ((MyBibleDb) db).getVerseParam(r);
				dataStore.addRowWithoutTag(dbName, Integer.valueOf(r), null, Integer.valueOf(vp.book),
						Integer.valueOf(vp.chapter), Integer.valueOf(vp.verse));
			} else {
				dataStore.addRow(dbName, Integer.valueOf(ids[r]), null, null);
			}
		}
		successful = true;
		active = true;
	}

	private boolean isCancelled() {
		return stopped || Thread.currentThread().isInterrupted();
	}

	private int getRowCountOfDb() {
		if (db instanceof MyBibleDb) {
			return ((MyBibleDb) db).getVerseCount();
		}
		return db.getItemCount();
	}

	private BitSet evaluate(Node node, BitSet scope, int[] books) {
		BitSet result;
		switch (node.type) {
		case AND:
			result = evaluate(node.left, scope, books);
			result.and(evaluate(node.right, scope, books));
			return result;
		case OR:
			result = evaluate(node.left, scope, books);
			result.or(evaluate(node.right, scope, books));
			return result;
		case NOT:
			result = (BitSet) scope.clone();
			result.andNot(evaluate(node.left, scope, books));
			return result;
		case NEAR:
			BitSet left = evaluate(node.left, scope, books);
			boolean without = node.right.type == NOT;
			BitSet right = evaluate(without ? node.right.left : node.right, scope, books);
			result = new BitSet();
			int from = (node.direction > 0) ? 0 : -node.distance;
			int to = (node.direction < 0) ? 0 : node.distance;
			for (int r = left.nextSetBit(0); r >= 0; r = left.nextSetBit(r + 1)) {
				boolean found = false;
				for (int d = from; d <= to && !found; d++) {
					int r2 = r + d;
					if (r2 < 0 || !right.get(r2)) {
						continue;
					}
					// proximity stays inside one book
					if (books != null && books[r2] != books[r]) {
						continue;
					}
					found = true;
				}
				if (found != without) {
					result.set(r);
				}
			}
			return result;
		default:
			return (BitSet) node.hits.clone();
		}
	}

	// ------------------------------------------------------------------
	// words of one row

	/**
	 * The words of a verse (by row) or entry (by id), in order: each a Word with its text as written, its normalized
	 * form and, when asked for and present, its Strong's numbers ("G5547").
	 */
	private MyVector readWords(int row, boolean withStrong) {
		String text;
		boolean transliteration = false;
		if (db instanceof MyBibleDb) {
			text = ((MyBibleDb) db).getItemText(row, -1);
		} else if (param.isWhereText() || !(db instanceof MyDictDb)) {
			MyDbItem item = db.getItem(row);
			Object o = (item == null) ? null : item.getText();
			text = (o == null) ? "" : o.toString();
		} else {
			text = ((MyDictDb) db).getHeadword(row);
			transliteration = param.isWhereTransliteration();
		}
		MyVector words = splitWords(text, transliteration);
		if (withStrong && db instanceof MyBibleDb) {
			addAttributeStrongs(row, words);
		}
		return words;
	}

	/**
	 * Splits text into words. Tags in angle brackets are skipped; a Strong's tag such as &lt;G2316&gt;
	 * (or &lt;WG2316&gt;) is given to the word before it, and footnotes ({...} or &lt;RF&gt;...&lt;Rf&gt;)
	 * are left out.
	 */
	private MyVector splitWords(String text, boolean transliteration) {
		MyVector words = new MyVector();
		if (text == null) {
			return words;
		}
		int n = text.length();
		int wordNumber = 1;
		boolean inFootnote = false;
		Word last = null;
		int i = 0;
		while (i < n) {
			char ch = text.charAt(i);
			if (ch == '<') {
				int end = text.indexOf('>', i);
				if (end == -1) {
					end = n - 1;
				}
				String tag = text.substring(i + 1, end).trim();
				if (tag.startsWith("RF")) {
					inFootnote = true;
				} else if (tag.startsWith("Rf") || tag.startsWith("/RF")) {
					inFootnote = false;
				} else if (last != null) {
					Matcher m = STRONG_TAG_PATTERN.matcher(tag);
					if (m.matches()) {
						last.addStrong(m.group(1) + Integer.parseInt(m.group(2)));
					}
				}
				i = end + 1;
				continue;
			}
			if (ch == '{') {
				int end = text.indexOf('}', i);
				i = (end == -1) ? n : end + 1;
				continue;
			}
			if (ch == ' ') {
				wordNumber++;
			}
			if (!isWordChar(ch) || inFootnote) {
				i++;
				continue;
			}
			int start = i;
			while (i < n && isWordChar(text.charAt(i))) {
				i++;
			}
			Word w = new Word();
			w.text = text.substring(start, i);
			w.number = wordNumber;
			w.norm = normalizeWord(w.text, transliteration);
			words.add(w);
			last = w;
		}
		return words;
	}

	/**
	 * Strong's numbers kept beside the verse (WORDNUMBERS, STRONGCODES), read as MyDbVerseWordInfo
	 * reads them: a code belongs to the word whose number (counted by spaces from 1) it carries.
	 */
	private void addAttributeStrongs(int row, MyVector words) {
		MyBibleDb bibleDb = (MyBibleDb) db;
		if (!bibleDb.hasStrongCodes() || bibleDb.verseAttributes == null) {
			return;
		}
		byte[] wordNumbers = (byte[]) bibleDb.verseAttributes.getValue(row, "WORDNUMBERS");
		Object codes = bibleDb.verseAttributes.getValue(row, "STRONGCODES");
		if (wordNumbers == null || codes == null) {
			return;
		}
		String[] strongCodes;
		if (codes instanceof short[]) {
			short[] s = (short[]) codes;
			strongCodes = new String[s.length];
			for (int i = 0; i < s.length; i++) {
				strongCodes[i] = "" + MyDataStoreFile.toUnsigned(s[i]);
			}
		} else {
			strongCodes = (String[]) codes;
		}
		String prefix = bibleDb.getStrongCodePrefix(bibleDb.getVerseParam(row).book);
		for (int i = 0; i < strongCodes.length && i < wordNumbers.length; i++) {
			String code = strongCodes[i];
			if (code == null) {
				continue;
			}
			code = code.trim().toUpperCase();
			if (code.length() == 0) {
				continue;
			}
			if (Character.isDigit(code.charAt(0))) {
				code = prefix + code;
			}
			Matcher m = STRONG_PATTERN.matcher(code);
			if (!m.matches()) {
				continue;
			}
			code = code.charAt(0) + "" + Integer.parseInt(m.group(1));
			int number = MyDataStoreFile.toUnsigned(wordNumbers[i]);
			// the last word carrying this number, so punctuation joined to a word is passed over
			Word target = null;
			for (int j = 0; j < words.size(); j++) {
				Word w = (Word) words.get(j);
				if (w.number == number) {
					target = w;
				}
			}
			if (target != null) {
				target.addStrong(code);
			}
		}
	}

	private static boolean isWordChar(char ch) {
		if (Character.isLetterOrDigit(ch)) {
			return true;
		}
		int type = Character.getType(ch);
		return type == Character.NON_SPACING_MARK || type == Character.COMBINING_SPACING_MARK
				|| type == Character.ENCLOSING_MARK;
	}

	private String normalizeWord(String word, boolean transliteration) {
		String s = MySearchKey.normalize(param, word, transliteration, false);
		return stripCantillation(s);
	}

	/**
	 * Hebrew cantillation marks are never compared.
	 */
	private static String stripCantillation(String s) {
		StringBuilder sb = null;
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch >= '\u0591' && ch <= '\u05AF') {
				if (sb == null) {
					sb = new StringBuilder(s.substring(0, i));
				}
				continue;
			}
			if (sb != null) {
				sb.append(ch);
			}
		}
		return (sb == null) ? s : sb.toString();
	}

	// ------------------------------------------------------------------
	// matching

	private boolean matchesLeaf(Node leaf, MyVector words) {
		if (leaf.type == STRONG) {
			for (int i = 0; i < words.size(); i++) {
				Word w = (Word) words.get(i);
				if (w.strongs != null && w.strongs.contains(leaf.strong)) {
					return true;
				}
			}
			return false;
		}
		if (leaf.type == TERM) {
			for (int i = 0; i < words.size(); i++) {
				if (matchesKey(leaf.key, ((Word) words.get(i)).norm)) {
					return true;
				}
			}
			return false;
		}
		// phrase: the words one after the other
		int k = leaf.phrase.length;
		for (int i = 0; i + k <= words.size(); i++) {
			boolean all = true;
			for (int j = 0; j < k && all; j++) {
				all = matchesKey(leaf.phrase[j], ((Word) words.get(i + j)).norm);
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	private static boolean matchesKey(MySearchKey key, String norm) {
		Boolean cached = (Boolean) key.map.get(norm);
		if (cached == null) {
			cached = Boolean.valueOf(key.matches(norm));
			key.map.put(norm, cached);
		}
		if (cached.booleanValue()) {
			key.matchCount++;
		}
		return cached.booleanValue();
	}

	/**
	 * True when the word (as written in the text) is matched by one of the query's words; used for
	 * marking and analysing hits.
	 */
	public final boolean matchesWord(String word) {
		if (word == null || keys.size() == 0) {
			return false;
		}
		boolean transliteration = !(db instanceof MyBibleDb) && param.isWhereTransliteration();
		String norm = normalizeWord(word, transliteration);
		for (int i = 0; i < keys.size(); i++) {
			if (matchesKey((MySearchKey) keys.get(i), norm)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The words of a Bible row that the query matched, each with the row's book, chapter and verse:
	 * a MyVector of Hit. With only Strong's numbers in the query, the words carrying them.
	 */
	public final MyVector getHits(MyBibleDb bibleDb, int row) {
		MyVector result = new MyVector();
		if (bibleDb == null || row < 0) {
			return result;
		}
		MyDb db0 = db;
		db = bibleDb;
		try {
			VerseParam vp = bibleDb.getVerseParam(row);
			MyVector words = readWords(row, true);
			for (int i = 0; i < words.size(); i++) {
				Word w = (Word) words.get(i);
				boolean hit = false;
				for (int j = 0; j < leaves.size() && !hit; j++) {
					Node leaf = (Node) leaves.get(j);
					if (leaf.negative) {
						continue;
					}
					if (leaf.type == STRONG) {
						hit = w.strongs != null && w.strongs.contains(leaf.strong);
					} else if (leaf.type == TERM) {
						hit = matchesKey(leaf.key, w.norm);
					} else {
						for (int k = 0; k < leaf.phrase.length && !hit; k++) {
							hit = matchesKey(leaf.phrase[k], w.norm);
						}
					}
				}
				if (hit) {
					Hit h = new Hit();
					h.word = w.text;
					h.strongNumbers = (w.strongs == null) ? new MyVector() : w.strongs;
					h.book = vp.book;
					h.chapter = vp.chapter;
					h.verse = vp.verse;
					result.add(h);
				}
			}
		} finally {
			db = db0;
		}
		return result;
	}

	// ------------------------------------------------------------------
	// query parsing

	private Node parse(String text) throws MyCalcException {
		if (text == null || text.trim().length() == 0) {
			throw new MyCalcException("Nothing to search for.");
		}
		MyVector tokens = tokenize(text);
		if (tokens.size() == 0) {
			throw new MyCalcException("Nothing to search for: " + text);
		}
		int[] pos = new int[] { 0 };
		Node node = parseOr(tokens, pos);
		if (pos[0] < tokens.size()) {
			Token t = (Token) tokens.get(pos[0]);
			throw new MyCalcException("Unexpected \"" + t.text + "\" in the search text.");
		}
		markNegative(node, false);
		return node;
	}

	private Node parseOr(MyVector tokens, int[] pos) throws MyCalcException {
		Node left = parseAnd(tokens, pos);
		while (pos[0] < tokens.size() && ((Token) tokens.get(pos[0])).type == OR) {
			pos[0]++;
			left = new Node(OR, left, parseAnd(tokens, pos));
		}
		return left;
	}

	private Node parseAnd(MyVector tokens, int[] pos) throws MyCalcException {
		Node left = parseUnary(tokens, pos);
		while (pos[0] < tokens.size()) {
			Token t = (Token) tokens.get(pos[0]);
			if (t.type == AND) {
				pos[0]++;
				left = new Node(AND, left, parseUnary(tokens, pos));
			} else if (t.type == NEAR) {
				pos[0]++;
				Node near = new Node(NEAR, left, parseUnary(tokens, pos));
				near.distance = t.distance;
				near.direction = t.direction;
				left = near;
			} else if (t.type == TERM || t.type == PHRASE || t.type == NOT || "(".equals(t.text)) {
				left = new Node(AND, left, parseUnary(tokens, pos));
			} else {
				break;
			}
		}
		return left;
	}

	private Node parseUnary(MyVector tokens, int[] pos) throws MyCalcException {
		if (pos[0] < tokens.size() && ((Token) tokens.get(pos[0])).type == NOT) {
			pos[0]++;
			return new Node(NOT, parseUnary(tokens, pos), null);
		}
		return parsePrimary(tokens, pos);
	}

	private Node parsePrimary(MyVector tokens, int[] pos) throws MyCalcException {
		if (pos[0] >= tokens.size()) {
			throw new MyCalcException("A search word is missing at the end of the search text.");
		}
		Token t = (Token) tokens.get(pos[0]);
		pos[0]++;
		if ("(".equals(t.text) && t.type == 0) {
			Node node = parseOr(tokens, pos);
			if (pos[0] >= tokens.size() || !")".equals(((Token) tokens.get(pos[0])).text)) {
				throw new MyCalcException("A closing parenthesis is missing in the search text.");
			}
			pos[0]++;
			return node;
		}
		if (t.type == TERM) {
			return makeTermNode(t.text);
		}
		if (t.type == PHRASE) {
			MyVector parts = new MyVector();
			String[] split = t.text.trim().split("\\s+");
			for (int i = 0; i < split.length; i++) {
				String w = trimTerm(split[i]);
				if (w.length() > 0) {
					parts.add(w);
				}
			}
			if (parts.size() == 0) {
				throw new MyCalcException("The phrase \"\" is empty.");
			}
			if (parts.size() == 1) {
				return makeTermNode((String) parts.get(0));
			}
			Node node = new Node(PHRASE, null, null);
			node.phrase = new MySearchKey[parts.size()];
			for (int i = 0; i < parts.size(); i++) {
				node.phrase[i] = makeKey((String) parts.get(i));
			}
			leaves.add(node);
			return node;
		}
		throw new MyCalcException("A search word is missing before \"" + t.text + "\".");
	}

	private Node makeTermNode(String term) throws MyCalcException {
		Matcher m = STRONG_PATTERN.matcher(term);
		if (m.matches() && term.length() > 1) {
			Node node = new Node(STRONG, null, null);
			node.strong = term.charAt(0) + "" + Integer.parseInt(m.group(1));
			strongNeeded = true;
			leaves.add(node);
			return node;
		}
		Node node = new Node(TERM, null, null);
		node.key = makeKey(term);
		leaves.add(node);
		return node;
	}

	/**
	 * The key of one word with its pattern. Start of the word by default, the whole word or any part
	 * of it by parameter; * ? + are wildcards and a closing $ ends the word.
	 */
	private MySearchKey makeKey(String term) throws MyCalcException {
		MySearchKey key = new MySearchKey(term);
		key.database = db;
		key.wholeWord = param.isWordExact();
		key.accentInsensitive = param.isWithoutAccents();
		key.map = new MyHashMap();
		boolean wordEnd = false;
		String t = term;
		if (t.endsWith("$")) {
			wordEnd = true;
			t = t.substring(0, t.length() - 1);
		}
		boolean transliteration = !(db instanceof MyBibleDb) && param.isWhereTransliteration();
		StringBuilder regex = new StringBuilder();
		if (param.isWordPortion()) {
			regex.append(".*");
		}
		StringBuilder literal = new StringBuilder();
		boolean hasText = false;
		for (int i = 0; i < t.length(); i++) {
			char ch = t.charAt(i);
			if (ch == '*' || ch == '?' || ch == '+') {
				if (literal.length() > 0) {
					regex.append(Pattern.quote(normalizeWord(literal.toString(), transliteration)));
					literal.setLength(0);
				}
				regex.append(ch == '*' ? ".*" : (ch == '?' ? ".?" : ".+"));
			} else {
				literal.append(ch);
				hasText = true;
			}
		}
		if (literal.length() > 0) {
			regex.append(Pattern.quote(normalizeWord(literal.toString(), transliteration)));
		}
		if (!hasText) {
			throw new MyCalcException("The search word \"" + term + "\" has no letters.");
		}
		if (!wordEnd && !param.isWordExact()) {
			regex.append(".*");
		}
		key.pattern = Pattern.compile("^" + regex + "$", Pattern.DOTALL);
		keys.add(key);
		return key;
	}

	private void markNegative(Node node, boolean negative) {
		if (node == null) {
			return;
		}
		if (node.type == TERM || node.type == PHRASE || node.type == STRONG) {
			node.negative = negative;
			return;
		}
		if (node.type == NOT) {
			markNegative(node.left, !negative);
			return;
		}
		markNegative(node.left, negative);
		markNegative(node.right, negative);
	}

	private static String trimTerm(String s) {
		int start = 0;
		int end = s.length();
		while (start < end && !isTermChar(s.charAt(start))) {
			start++;
		}
		while (end > start && !isTermChar(s.charAt(end - 1))) {
			end--;
		}
		return s.substring(start, end);
	}

	private static boolean isTermChar(char ch) {
		return isWordChar(ch) || ch == '*' || ch == '?' || ch == '+' || ch == '$';
	}

	private static MyVector tokenize(String s) throws MyCalcException {
		MyVector tokens = new MyVector();
		int n = s.length();
		int i = 0;
		while (i < n) {
			char ch = s.charAt(i);
			if (Character.isWhitespace(ch)) {
				i++;
				continue;
			}
			if (ch == '(' || ch == ')') {
				tokens.add(new Token(0, "" + ch));
				i++;
				continue;
			}
			if (ch == '|') {
				tokens.add(new Token(OR, "|"));
				i++;
				continue;
			}
			if (ch == '"' || ch == '\u201e' || ch == '\u201c' || ch == '\u201d') {
				int end = i + 1;
				while (end < n && "\"\u201c\u201d".indexOf(s.charAt(end)) == -1) {
					end++;
				}
				if (end >= n) {
					throw new MyCalcException("A closing quotation mark is missing in the search text.");
				}
				tokens.add(new Token(PHRASE, s.substring(i + 1, end)));
				i = end + 1;
				continue;
			}
			if (ch == '<') {
				int end = s.indexOf('>', i);
				if (end == -1) {
					throw new MyCalcException("A closing > is missing in the search text.");
				}
				String inner = s.substring(i + 1, end).trim();
				Matcher m = NEAR_PATTERN.matcher(inner);
				if (!m.matches()) {
					throw new MyCalcException("Unknown operator in the search text: <" + inner + ">");
				}
				Token t = new Token(NEAR, "<" + inner + ">");
				t.distance = Integer.parseInt(m.group(3));
				t.direction = "+".equals(m.group(2)) ? 1 : ("-".equals(m.group(2)) ? -1 : 0);
				tokens.add(t);
				i = end + 1;
				// the AND / ÉS after the verse distance belongs to it
				int j = i;
				while (j < n && Character.isWhitespace(s.charAt(j))) {
					j++;
				}
				int k = j;
				while (k < n && !Character.isWhitespace(s.charAt(k)) && "()\"|<".indexOf(s.charAt(k)) == -1) {
					k++;
				}
				String next = s.substring(j, k);
				if ("AND".equals(next) || "\u00c9S".equals(next)) {
					i = k;
				}
				continue;
			}
			int end = i;
			while (end < n && !Character.isWhitespace(s.charAt(end)) && "()\"|<".indexOf(s.charAt(end)) == -1) {
				end++;
			}
			String word = s.substring(i, end);
			i = end;
			if ("AND".equals(word) || "\u00c9S".equals(word)) {
				tokens.add(new Token(AND, word));
			} else if ("OR".equals(word) || "VAGY".equals(word)) {
				tokens.add(new Token(OR, word));
			} else if ("NOT".equals(word) || "NEM".equals(word)) {
				tokens.add(new Token(NOT, word));
			} else {
				word = trimTerm(word);
				if (word.length() > 0) {
					tokens.add(new Token(TERM, word));
				}
			}
		}
		return tokens;
	}

	// ------------------------------------------------------------------
	// statics

	/**
	 * Drops accents and other combining marks (Hebrew points and cantillation included); the case is
	 * kept.
	 */
	public static String removeAccents(String text) {
		if (text == null) {
			return null;
		}
		String s = Normalizer.normalize(text, Normalizer.Form.NFD);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			int type = Character.getType(ch);
			if (type == Character.NON_SPACING_MARK || type == Character.ENCLOSING_MARK) {
				continue;
			}
			sb.append(ch);
		}
		return Normalizer.normalize(sb.toString(), Normalizer.Form.NFC);
	}

	public static String normalize(String text) {
		return removeAccents(text);
	}

	/**
	 * Lower case without accents, for comparing names typed in either way; null stays null.
	 */
	public static String simplifyText(String text) {
		if (text == null) {
			return null;
		}
		return removeAccents(text).toLowerCase();
	}

	/**
	 * One row per verse of the list (VerseParam), without database and row id.
	 */
	public static MySearchDataStore toDataStore(MyVector verses) {
		MySearchDataStore store = new MySearchDataStore();
		if (verses == null) {
			return store;
		}
		for (int i = 0; i < verses.size(); i++) {
			Object o = verses.get(i);
			if (!(o instanceof VerseParam)) {
				continue;
			}
			VerseParam vp = (VerseParam) o;
			store.addRowWithoutTag(null, null, null, Integer.valueOf(vp.book), Integer.valueOf(vp.chapter),
					Integer.valueOf(vp.verse));
		}
		return store;
	}

	public static MySearchDataStore refsToString(MyVector verses) {
		return toDataStore(verses);
	}

	// ------------------------------------------------------------------

	/**
	 * One matched word of a hit verse.
	 */
	public static class Hit {
		public String word;
		public MyVector strongNumbers;
		public int book;
		public int chapter;
		public int verse;
	}

	private static class Word {
		String text;
		String norm;
		int number;
		MyVector strongs;

		void addStrong(String code) {
			if (strongs == null) {
				strongs = new MyVector();
			}
			if (!strongs.contains(code)) {
				strongs.add(code);
			}
		}
	}

	private static class Token {
		int type;
		String text;
		int distance;
		int direction;

		Token(int type, String text) {
			this.type = type;
			this.text = text;
		}
	}

	private static class Node {
		int type;
		Node left;
		Node right;
		MySearchKey key;
		MySearchKey[] phrase;
		String strong;
		int distance;
		int direction;
		boolean negative;
		BitSet hits = new BitSet();

		Node(int type, Node left, Node right) {
			this.type = type;
			this.left = left;
			this.right = right;
		}
	}
}
