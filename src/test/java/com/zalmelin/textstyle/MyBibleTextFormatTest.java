/*
 * Builds a two-verse Bible whose text carries a title, Strong numbers, a morph code, braced and
 * tagged footnotes and an italic span. One test renders the verses into a styled MyDocument and
 * lists its runs, then formats verse 0 as HTML and checks the anchors. The other stores a bold
 * highlight and checks that rendering shows it on that word only.
 */
package com.zalmelin.textstyle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmelin.TestSupport;
import com.zalmelin.ZalmeLin;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.highlight.MyHighlight;
import com.zalmelin.makedb.MyMakeDb;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.uiutil.MyMain;
import com.zalmelin.util.MyDocument;
import com.zalmelin.util.MyUtil;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MyBibleTextFormatTest {
	static MyBibleDb bible;

	@BeforeAll
	static void makeBible() throws Exception {
		File dir = TestSupport.useNewDataDir();
		MyBookUtil.resetCaches();
		new MyUtil(new MyMain() {
			public Class getSettingsClass() {
				return ZalmeLin.class;
			}
		});
		File src = new File(dir, "test.txt");
		try (PrintWriter w = new PrintWriter(src, "UTF-8")) {
			// The title comes from <TS>, Strong numbers from <H…>, the morph code from #…#,
			// footnotes from braces or <RF>, and italics from <FI> in the next line.
			w.println("1\t1\t1\t<TS>The creation<Ts>In the beginning<H7225> God<H430>#N-MP# created the earth{or land}.");
			w.println("1\t1\t2\tAnd the earth<RF>a note<Rf> was <FI>without<Fi> form.");
		}
		MyMakeDb m = new MyMakeDb();
		m.strongSeparator = "<>";
		HashMap<String, String> opt = new HashMap<String, String>();
		opt.put("BIBLE_TYPE", "TST");
		opt.put("LANGUAGE", "en");
		assertTrue(m.makeDatabase(MyMakeDb.BIBLE_FORMAT, src.getPath(), 1, "UTF-8", opt));
		bible = new MyBibleDb(m.outputPath);
	}

	/**
	 * Each run of the document: its text and the attributes the text view reads back; neighbouring
	 * elements that differ only in their position (WORDSTARTPOS) make one run.
	 */
	static String runs(MyDocument doc) throws Exception {
		StringBuilder sb = new StringBuilder();
		Element root = doc.getDefaultRootElement();
		for (int p = 0; p < root.getElementCount(); p++) {
			Element para = root.getElement(p);
			String runText = "";
			String runAttrs = null;
			// The loop runs one step past the last element. That extra step has empty attributes
			// and is never merged, so it flushes the last run.
			for (int i = 0; i <= para.getElementCount(); i++) {
				String text = "";
				StringBuilder attrs = new StringBuilder();
				if (i < para.getElementCount()) {
					Element e = para.getElement(i);
					text = doc.getText(e.getStartOffset(), e.getEndOffset() - e.getStartOffset());
					AttributeSet as = e.getAttributes();
					for (String key : new String[] { "STRONG", "MORPH", "FOOTNOTE", "VERSENAME" }) {
						if (as.getAttribute(key) != null) {
							attrs.append(' ').append(key).append('=').append(as.getAttribute(key));
						}
					}
					if (StyleConstants.isItalic(as)) {
						attrs.append(" italic");
					}
				}
				// Merges only neighbours with identical attribute text. runAttrs is null before
				// the first element, so the first element always starts a run.
				if (runAttrs != null && runAttrs.equals(attrs.toString()) && i < para.getElementCount()) {
					runText += text;
					continue;
				}
				// Runs that are blank after trimming, such as the spaces between words, are
				// dropped.
				if (runText.trim().length() > 0) {
					sb.append('[').append(runText.trim()).append(runAttrs).append(']');
				}
				runText = text;
				runAttrs = attrs.toString();
			}
		}
		return sb.toString();
	}

	@Test
	void verseTagsBecomeAttributesOfTheirWords() throws Exception {
		MyBibleTextFormat f = new MyBibleTextFormat(null, bible, null, 0);
		f.document = new MyDocument();
		f.renderVerse(true, bible, 0, false);
		f.renderVerse(true, bible, 1, false);
		String name = bible.getName();
		// VERSENAME is the Bible name and the verse index. Footnotes appear as "*" with their text
		// in the attribute, and God carries both STRONG and MORPH.
		assertEquals("[The creation][1 VERSENAME=" + name + ";0][In the][beginning STRONG=H7225][God STRONG=H430 MORPH=N-MP]"
				+ "[created the earth][* FOOTNOTE=or land][.][2 VERSENAME=" + name + ";1][And the earth][* FOOTNOTE=a note]"
				+ "[was][without italic][form.]", runs(f.document));

		// the same verse as HTML (bubbles, copies, parallel Bibles)
		MyBibleTextFormat h = new MyBibleTextFormat(null, bible, null, 0);
		h.formatVerse(false, bible, 0, false);
		h.finish();
		String html = h.output.toString();
		// The HTML starts with the chapter heading and the title before the verse anchor.
		assertTrue(html.startsWith("<p><b>Gen 1</b></p><p><b>The creation</b><br><a name=\"VERSENAME;" + name + ";0\"><sup>1 </sup></a>"), html);
		// The start positions are offsets in "In the beginning …": "In the " is 7 characters and
		// "In the beginning " is 17, which gives WORDSTARTPOS 7 and 17.
		assertTrue(html.contains("<a name=\"BIBLE;" + name + ";0;WORDID;3;WORDSTARTPOS;7;STRONG;H7225\">beginning</a>"), html);
		assertTrue(html.contains("<a name=\"BIBLE;" + name + ";0;WORDID;4;WORDSTARTPOS;17;STRONG;H430;MORPH;N-MP\">God</a>"), html);
		assertTrue(html.contains("<a name=\"FOOTNOTE;or land\">"), html);
		assertTrue(html.endsWith("</p>"), html);
	}

	@Test
	void storedHighlightsAreDrawnWhenTheVerseIsShownAgain() throws Exception {
		TestSupport.useNewDataDir();
		// The highlight is stored in the user databases of a fresh data directory.
		MyDbUtil.openUserDbs();
		// bold on "beginning", at positions 7 to 15 of the verse text
		MyHighlight.updateHighlights(bible, 0, 3, "true", 7, 15);
		MyBibleTextFormat f = new MyBibleTextFormat(null, bible, null, 0);
		f.document = new MyDocument();
		f.renderVerse(true, bible, 0, false);
		String text = f.document.getText(0, f.document.getLength());
		assertTrue(StyleConstants.isBold(f.document.getCharacterElement(text.indexOf("beginning")).getAttributes()));
		// Only the highlighted word is bold. "God", just after it, is not.
		assertTrue(!StyleConstants.isBold(f.document.getCharacterElement(text.indexOf("God")).getAttributes()));
		MyHighlight.updateHighlights(bible, 0, 3, "", 7, 15);
	}
}
