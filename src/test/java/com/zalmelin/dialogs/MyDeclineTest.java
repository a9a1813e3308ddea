/*
 * Opens the Greek inflection items of the Tools menu in the running program and checks the tables
 * they show, and calls MyDecline.describeTag directly for several morphology tags. table clicks a
 * menu item on the event thread and polls from the test thread for the information dialog. plain
 * flattens HTML into lines of cells separated by '|', so assertions can match whole rows.
 */
package com.zalmelin.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmelin.TestSupport;
import com.zalmelin.prgutil.AppUtil;

import java.awt.Window;

import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Tools → Greek inflection: the sample tables of nouns and verb forms, and the description of a morphology tag. */
class MyDeclineTest {

	/** Clicks Tools → Greek inflection → item and returns the plain text of the information dialog it opens. */
	static String table(String item) throws Exception {
		// The menu click is only queued, so this thread goes on to poll for the dialog it opens.
		SwingUtilities.invokeLater(() -> {
			JMenuBar bar = AppUtil.mainFrame.getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++) {
				if ("Tools".equals(bar.getMenu(i).getText())) click(bar.getMenu(i), "Greek inflection", item);
			}
		});
		// Polls up to 100 × 100 ms = 10 s and returns null if no dialog shows.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof MyDeclineInfoDialog && w.isShowing()) {
					String[] text = new String[1];
					TestSupport.onEdt(() -> {
						// The text is read and the dialog disposed on the event thread, so a later
						// call does not find this dialog still showing.
						text[0] = plain(TestSupport.find(w, JEditorPane.class).getText());
						w.dispose();
					});
					return text[0];
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	static void click(JMenu menu, String sub, String item) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem mi = menu.getItem(i);
			// The recursive call passes null as sub, so inside the submenu only the item text is
			// matched; separators make getItem return null, hence the null check.
			if (mi instanceof JMenu && sub.equals(mi.getText())) click((JMenu) mi, null, item);
			if (mi != null && sub == null && item.equals(mi.getText())) mi.doClick(0);
		}
	}

	/** Rows as "cell|cell|cell" lines, bold cells in *...*. */
	static String plain(String html) {
		// Whitespace runs become one space, b tags become *, a cell boundary becomes |, each row
		// start a line break, and any other tag is dropped. For example <tr><td><b>Sg.
		// 1</b></td><td>x</td> becomes a new line holding *Sg. 1*|x.
		String s = html.replaceAll("\\s+", " ").replaceAll("</?b>", "*").replaceAll("</td>\\s*<td[^>]*>", "|")
				.replaceAll("<tr[^>]*>", "\n").replaceAll("<[^>]*>", "");
		// Decimal character references of the form &#NNN; are replaced by the characters they
		// encode.
		s = java.util.regex.Pattern.compile("&#(\\d+);").matcher(s).replaceAll(m -> new String(Character.toChars(Integer.parseInt(m.group(1)))));
		// Non-breaking and ordinary spaces collapse to one, spaces around line breaks and bars are
		// removed, and each line is trimmed.
		return s.replace("&nbsp;", " ").replaceAll("[ \u00a0]+", " ").replaceAll(" *([\n|]) *", "$1").replaceAll("(?m)^ +| +$", "").trim();
	}

	@Test
	void nounsAndVerbFormsOfTheMenuShowTheirOwnTables() throws Exception {
		TestSupport.startProgram();
		String man = table("Noun (Masculine)");
		assertTrue(man.contains("Sg. Nom.|‘ο ανθρωπος|(the) man\nSg. Acc.|τον ανθρωπον|man\n"), man);
		assertTrue(man.contains("Pl. Dat.|τοις ανθρωποις|for men"), man);
		String heart = table("Noun (Feminine)");
		assertTrue(heart.contains("Sg. Gen.|της καρδιας|heart’s\n"), heart);
		assertTrue(heart.contains("Pl. Gen.|των καρδιων|hearts’"), heart);

		String present = table("Verb - Present - Active - Indicative");
		assertTrue(present.contains("Sg. 1|πιστευ-ω|I believe\n"), present);
		assertTrue(present.contains("Pl. 3|πιστευ-ουσιν|they believe"), present);
		String aorist = table("Verb - Aorist - Active - Indicative");
		assertTrue(aorist.contains("Sg. 1|ε-πιστευ-σα|I believed\n"), aorist);
		String future = table("Verb - Future - Active - Indicative");
		assertTrue(future.contains("Pl. 1|πιστευ-σομεν|we shall believe\n"), future);
		// the participle item passes its nominative case to the builder
		String participle = table("Verb - Present - Active - Participle");
		assertTrue(participle.contains("m.|πιστευ-ων, πιστευ-οντος|believer, he who believes"), participle);
	}

	@Test
	void aMorphologyTagIsDescribedWithItsFormInBoldInTheTable() throws Exception {
		TestSupport.startProgram();
		String[] d = new String[5];
		TestSupport.onEdt(() -> {
			d[0] = plain(new MyDecline().describeTag("V-PAI-3S"));
			d[1] = plain(new MyDecline().describeTag("A-NSM-K"));
			d[2] = plain(new MyDecline().describeTag("F-3ASM"));
			d[3] = plain(new MyDecline().describeTag("N-DSM"));
			d[4] = plain(new MyDecline().describeTag("R-ASM"));
		});
		assertTrue(d[0].startsWith("V-: Verb P: Present A: Active I: Indicative 3: Third person S: Singular"), d[0]);
		// The row of the tagged form is bold in all three cells, so each shows in *...*.
		assertTrue(d[0].contains("\n*Sg. 3*|*πιστευ-ει*|*he, she believes*\n"), d[0]);
		assertTrue(d[1].contains("K: Contracted form, or two words merged by crasis"), d[1]);
		// a reflexive pronoun's person digit comes before its case
		assertTrue(d[2].startsWith("F-: reFlexive pronoun (person 1,2,3 added) 3: Third person A: Accusative S: Singular M: Masculine"), d[2]);
		assertTrue(d[3].contains("\nSg. Dat.|*τω ανθρωπω*|*for man*\n"), d[3]);
		// For R-ASM only the masculine accusative cell is bold; the other cells of that row stay
		// plain.
		assertTrue(d[4].contains("\nSg. Acc.|*‘ον*|‘ην|‘ο\nSg. Gen.|‘ου|"), d[4]);
	}
}
