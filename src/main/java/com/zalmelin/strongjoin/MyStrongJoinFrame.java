package com.zalmelin.strongjoin;

import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bible.MyPanels;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyTextField;
import com.zalmelin.uiutil.MyToolBarButton;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * Tool that pairs the words of a verse of a Bible with word ids (WORDID attributes) with Strong
 * numbers: clicking a word gives it the Strong number typed in the field. The joins are kept in
 * the file "StrongJoin-<Bible>.txt" of the data directory (verse row, word number, Strong number,
 * one join a line) and saved when the verse is left or the window is closed.
 */
public class MyStrongJoinFrame extends JFrame implements ActionListener {

	/**
	 * Hungarian verb prefixes (igekötők); a word that is one of them is rarely paired.
	 */
	static MyVector verbPrefixes = new MyVector();
	static {
		String[] prefixes = {"abba", "agyon", "alá", "át", "be", "bele", "benn", "el", "ellen", "elő", "előre",
			"fel", "föl", "félre", "hátra", "haza", "hozzá", "ide", "ki", "körül", "közbe", "le", "meg",
			"mellé", "neki", "oda", "össze", "rá", "szét", "túl", "utána", "vissza", "végig"};
		for (int i = 0; i < prefixes.length; i++) verbPrefixes.add(prefixes[i]);
	}

	MyPanels panels;
	MyBiblePanel biblePanel;
	MyBibleDb bibleDb;
	/**
	 * Verse row of the shown verse.
	 */
	int verseId;
	/**
	 * 1-based word numbers joined on the shown verse and not saved yet.
	 */
	MyVector joinedWordIds = new MyVector();
	/**
	 * Plain text of the shown verse.
	 */
	String currentText = "";

	/**
	 * "verse row:word number" → Strong number, for the whole Bible.
	 */
	private TreeMap<String, String> joins = new TreeMap<String, String>();
	private MyTextField strongField;
	private JLabel referenceLabel;
	private JTextPane joinPane;
	private MyToolBarButton prevButton;
	private MyToolBarButton nextButton;

	public MyStrongJoinFrame() {
		setTitle(MyUtil.translate("Strong numbers") + " / " + MyUtil.translate("Join"));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		panels = new MyPanels(this);
		biblePanel = new MyBiblePanel(panels, 1, null, "ICON_STRONGJOINPANEL_");
		bibleDb = AppUtil.readerPanel.panels.bible.getBibleDb();
		VerseParam vp = AppUtil.readerPanel.panels.bible.panelUtil.currentVerse;
		verseId = bibleDb.getVerseIndex(vp.book, vp.chapter, vp.verse == 0 ? 1 : vp.verse);
		if (verseId < 0) verseId = 0;

		prevButton = new MyToolBarButton(MyUtil.translate("Previous verse"), SpecUtil.getPrevVerseIcon());
		prevButton.addActionListener(this);
		nextButton = new MyToolBarButton(MyUtil.translate("Next verse"), SpecUtil.getNextVerseIcon());
		nextButton.addActionListener(this);
		referenceLabel = new JLabel();
		strongField = new MyTextField(8);
		strongField.setToolTipText(MyUtil.translate("Strong number") + " (H…/G…)");
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(prevButton);
		toolBar.add(nextButton);
		toolBar.addSeparator();
		toolBar.add(referenceLabel);
		toolBar.addSeparator();
		toolBar.add(new JLabel(MyUtil.translate("Strong number") + ": "));
		toolBar.add(strongField);

		joinPane = new JTextPane();
		joinPane.setContentType("text/html");
		joinPane.setEditable(false);
		JScrollPane joinScroll = new JScrollPane(joinPane);
		joinScroll.setPreferredSize(new Dimension(500, 120));

		biblePanel.dictText.addMouseListener(new MyStrongJoinFrame$StrongJoinTextPaneMouseListener(this));
		addWindowListener(new MyStrongJoinFrame$MyWindowAdapter(this));

		JPanel content = new JPanel(new BorderLayout());
		content.add(toolBar, BorderLayout.NORTH);
		content.add(biblePanel, BorderLayout.CENTER);
		content.add(joinScroll, BorderLayout.SOUTH);
		setContentPane(content);
		setSize(700, 500);
		setLocationRelativeTo(AppUtil.mainFrame);

		try {
			reload();
		}
		catch (IOException e) {
			MyUtil.showException(e);
		}
	}

	private File joinFile() {
		return new File(MyDbUtil.getDataDirWithSeparator() + "StrongJoin-" + bibleDb.getName() + ".txt");
	}

	/**
	 * Reads the saved joins and shows the current verse again; unsaved joins are dropped.
	 */
	public final void reload() throws IOException {
		joins.clear();
		File file = joinFile();
		if (file.exists()) {
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			for (String line : lines) {
				String[] parts = line.split("\t");
				if (parts.length == 3) joins.put(parts[0] + ":" + parts[1], parts[2]);
			}
		}
		showVerse();
	}

	/**
	 * Writes every join to the join file.
	 */
	public final void saveJoins() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String key : joins.keySet()) {
			sb.append(key.replace(':', '\t')).append('\t').append(joins.get(key)).append('\n');
		}
		Files.write(joinFile().toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		joinedWordIds.clear();
	}

	private void showVerse() {
		joinedWordIds.clear();
		VerseParam vp = bibleDb.getVerseParam(verseId);
		referenceLabel.setText(MyBookUtil.formatReference(vp.book, vp.chapter, vp.verse));
		try {
			biblePanel.setTabTranslations(0, bibleDb.getName(), null, null, null);
			biblePanel.showVerse(vp.book, vp.chapter, vp.verse, null);
		}
		catch (Throwable e) {
			MyUtil.showException(e);
		}
		currentText = bibleDb.getVerseText(verseId, -1);
		refreshText(currentText);
		prevButton.setEnabled(verseId > 0);
		nextButton.setEnabled(verseId < bibleDb.getVerseCount() - 1);
	}

	/**
	 * Gives the clicked word (0-based word id) the Strong number of the field.
	 */
	public final void selectWord(int wordId) {
		String strong = strongField.getText().trim().toUpperCase();
		if (!AppUtil.isStrongNumber(strong)) {
			MyUtil.showMessage(MyUtil.translate("Strong number") + "?");
			strongField.requestFocus();
			return;
		}
		Integer wordNumber = Integer.valueOf(wordId + 1);
		joins.put(verseId + ":" + wordNumber, strong);
		if (!joinedWordIds.contains(wordNumber)) joinedWordIds.add(wordNumber);
	}

	/**
	 * Lists the words of the verse text with their Strong numbers; joins not saved yet are bold.
	 */
	public final void refreshText(String text) {
		MyVector words = MyUtil.splitToVector(text == null ? "" : text, " ");
		StringBuilder sb = new StringBuilder("<html><body>");
		for (int i = 0; i < words.size(); i++) {
			Integer wordNumber = Integer.valueOf(i + 1);
			String strong = joins.get(verseId + ":" + wordNumber);
			boolean fresh = joinedWordIds.contains(wordNumber);
			if (fresh) sb.append("<b>");
			sb.append(MyUtil.escapeHtml((String) words.get(i)));
			if (strong != null) sb.append(" &lt;").append(strong).append("&gt;");
			if (fresh) sb.append("</b>");
			sb.append(' ');
		}
		sb.append("</body></html>");
		joinPane.setText(sb.toString());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == prevButton || e.getSource() == nextButton) {
				// The joins of the verse left are kept.
				if (joinedWordIds.size() != 0) saveJoins();
				verseId += (e.getSource() == prevButton) ? -1 : 1;
				showVerse();
			}
		}
		catch (Throwable t) {
			MyUtil.showException(t);
		}
	}
}
