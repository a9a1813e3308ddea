/*
 * Builds a frame for working through an mp3 against a Bible text. It holds a file path field with
 * a browse button, book and chapter pickers, a verse count, a disabled slider, four player
 * buttons, a Bible panel and a label listing the selected verses. The book list comes from the
 * Bible database of the main reader panel, so that panel must exist before this frame is
 * constructed. updateView writes the selectedVerses list into the label and the clipboard, and
 * shows the current book, chapter and verse in the embedded panel. The constructor calls it once
 * after layout and only then sets initialized.
 */
package com.zalmelin.mp3;

import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyComboBox;
import com.zalmelin.uiutil.MyTextField;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;

public class MyMp3Frame extends JFrame implements ActionListener, ChangeListener {

	/**
	 * Becomes true only as the last step of the constructor, after updateView has run.
	 */
	public boolean initialized = false;
	private MyTextField pathField;
	private MyButton browseButton;
	private String browseCommand = "PATH";
	private MyButton playButton;
	private MyButton markButton;
	private MyButton backButton;	
	private MyButton deleteLastButton;
	/**
	 * Verses marked so far, in order. updateView joins them into selectedLabel and uses their
	 * count as the verse number to show.
	 */
	private MyVector selectedVerses = new MyVector();
	
	private MyComboBox bookBox;
	private MyComboBox chapterBox;
	private JSlider slider;	
	private JLabel emptyLabel;
	private JLabel selectedLabel;
	private JLabel verseCountLabel;
	private MyBiblePanel biblePanel;
	
	public MyMp3Frame() throws BadLocationException {
		GridBagConstraints constr = new GridBagConstraints();
		
		this.pathField = new MyTextField(50);
		this.pathField.select(0, 0);
		
		this.browseButton = new MyButton("..");
		this.browseButton.setActionCommand(this.browseCommand);
		this.browseButton.addActionListener(this);
		// The browse button is fixed at 21 by 21 pixels for its preferred, minimum and maximum
		// size, so the layout cannot stretch or shrink it.
		Dimension dim = new Dimension(21, 21);
		browseButton.setPreferredSize(dim);
		browseButton.setMaximumSize(dim);
		browseButton.setMinimumSize(dim);
		
		this.playButton = new MyButton("", SpecUtil.getPlayerPauseIcon());
		playButton.addActionListener(this);
		
        // The book range is read from the Bible database behind the main reader panel's bible
        // panel. A separate panel instance is created below for display.
        MyBiblePanel bp = AppUtil.readerPanel.panels.bible;
        MyBibleDb db = bp.panelUtil.getBibleDb();
        
		this.bookBox = new MyComboBox();
		// Books are added from getFirstBook to getLastBook inclusive, keyed by their integer
		// number, and book 40 is then preselected.
		for (int ix = db.getFirstBook(); ix <= db.getLastBook(); ix++) {
			this.bookBox.addPair(new Integer(ix), MyBookUtil.getBookName(ix));			
		}
		this.bookBox.setSelectedItem(40);
		
		this.chapterBox = new MyComboBox();
		// Chapters 1 to 150 are offered whatever book is selected.
		for (int ix=1; ix<=150; ix++) {
			this.chapterBox.addPair(new Integer(ix), new Integer(ix) + "");
		}
		this.chapterBox.setSelectedItem(1);
		
		this.markButton = new MyButton("Jelöl", SpecUtil.getPlayerMarkIcon());
		this.markButton.addActionListener(this);
		
		this.backButton = new MyButton("Vissza", SpecUtil.getPlayerBackIcon());
		this.backButton.addActionListener(this);

		this.deleteLastButton = new MyButton("Utolsó törlése", SpecUtil.getPlayerDeleteIcon());
		this.deleteLastButton.addActionListener(this);
		
		// The slider starts at 0 and disabled, and its change events go to stateChanged.
		this.slider = new JSlider();
		this.slider.setValue(0);
		this.slider.setEnabled(false);		
		this.slider.addChangeListener(this);
		
		// The five-space texts give the labels some width before any value is set.
		this.emptyLabel = new JLabel("     ");				
		this.selectedLabel = new JLabel("     ");
		this.verseCountLabel = new JLabel("     ");
		
		// The embedded panel's toolbar is hidden, and the panel gets a 300 by 300 minimum and
		// preferred size so it keeps room in the layout.
		this.biblePanel = new MyBiblePanel(null, 1, null, null);
		this.biblePanel.toolBarPanel.setVisible(false);
		this.biblePanel.setMinimumSize(new Dimension(300, 300));
		this.biblePanel.setPreferredSize(new Dimension(300, 300));
		
		JPanel pathPanel = new JPanel( new GridBagLayout() );
		
		MyUtil.setDefaultConstraints(constr);
		constr.gridy = 5; constr.gridx = 0;
		constr.weightx = 0.0; constr.weighty = 0.0; 			
		constr.insets = new Insets(15, 15, 0, 0);
		constr.anchor = GridBagConstraints.EAST;
		pathPanel.add( new JLabel(MyUtil.translate("File path:")), constr);

		
		constr.anchor = GridBagConstraints.WEST;
		constr.gridy = 5; constr.gridx = 1;
		constr.weightx = 1.0; constr.weighty = 0.0; 			
		constr.insets = new Insets(15, 5, 0, 5);
		constr.fill = GridBagConstraints.HORIZONTAL;
		pathPanel.add( this.pathField, constr);
		constr.fill = GridBagConstraints.NONE;

		constr.gridy = 5; constr.gridx = 2;
		constr.weightx = 0.0; constr.weighty = 0.0; 			
		constr.insets = new Insets(15, 0, 0, 15);
		pathPanel.add( this.browseButton, constr );		
		
		
		JPanel selectPanel = new JPanel( new GridBagLayout() );
		MyUtil.setDefaultConstraints(constr);
		constr.gridy = 0; constr.gridx = 0;		
		constr.insets = new Insets(15, 15, 0, 0);
		constr.anchor = GridBagConstraints.EAST;
		selectPanel.add( new JLabel(MyUtil.translate("Book") + ": "), constr);
		constr.anchor = GridBagConstraints.WEST;
		constr.gridy = 0; constr.gridx = 1;
		constr.insets = new Insets(15, 5, 0, 5);
		selectPanel.add( this.bookBox, constr );

		constr.gridy = 0; constr.gridx = 2;		
		constr.insets = new Insets(15, 15, 0, 0);
		constr.anchor = GridBagConstraints.EAST;
		selectPanel.add( new JLabel(MyUtil.translate("Chapter") + ": "), constr);
		constr.anchor = GridBagConstraints.WEST;
		constr.gridy = 0; constr.gridx = 3;
		constr.insets = new Insets(15, 5, 0, 15);
		selectPanel.add( this.chapterBox, constr );

		constr.gridy = 0; constr.gridx = 4;		
		constr.insets = new Insets(15, 15, 0, 0);
		constr.anchor = GridBagConstraints.EAST;
		selectPanel.add( new JLabel(MyUtil.translate("Verse") + ": "), constr);
		constr.anchor = GridBagConstraints.WEST;
		constr.gridy = 0; constr.gridx = 5;
		constr.insets = new Insets(15, 5, 0, 15);
		selectPanel.add( this.verseCountLabel, constr );

		
		// Player panel rows: 0 is the slider across the full width, 1 a spacer label, 2 the four
		// buttons, 3 the Bible panel, and 4 the selected-verses label. The Bible panel alone has
		// weighty 1.0 and takes the spare height.
		JPanel playerPanel = new JPanel( new GridBagLayout() );
		MyUtil.setDefaultConstraints(constr);
		
		constr.gridy = 0; constr.gridx = 0;
		constr.weightx = 1.0; constr.weighty = 0.0; 			
		constr.fill = GridBagConstraints.HORIZONTAL;
		constr.gridwidth = GridBagConstraints.REMAINDER;
		playerPanel.add( this.slider, constr );
		constr.gridwidth = 1;
		constr.fill = GridBagConstraints.NONE;

		constr.gridy = 1; constr.gridx = 0;
		constr.weightx = 0.0; constr.weighty = 0.0;
		constr.gridwidth = GridBagConstraints.REMAINDER;
		playerPanel.add( this.emptyLabel, constr );
		constr.gridwidth = 1;
		
		constr.gridy = 2; constr.gridx = 0;
		constr.weightx = 0.0; constr.weighty = 0.0;
		constr.insets = new Insets(15, 10, 15, 0);
		playerPanel.add( this.playButton, constr );

		constr.gridy = 2; constr.gridx = 1;
		constr.weightx = 0.0; constr.weighty = 0.0;
		constr.insets = new Insets(15, 10, 15, 0);
		playerPanel.add( this.markButton, constr );

		constr.gridy = 2; constr.gridx = 2;
		constr.weightx = 0.0; constr.weighty = 0.0;
		constr.insets = new Insets(15, 10, 15, 0);
		playerPanel.add( this.backButton, constr );

		constr.gridy = 2; constr.gridx = 3;
		constr.weightx = 0.0; constr.weighty = 0.0;
		constr.insets = new Insets(15, 10, 15, 0);
		playerPanel.add( this.deleteLastButton, constr );
		
		constr.gridy = 3; constr.gridx = 0;
		constr.weightx = 1.0; constr.weighty = 1.0;
		constr.insets = new Insets(15, 10, 15, 0);
		constr.gridwidth = GridBagConstraints.REMAINDER;
		constr.fill = GridBagConstraints.BOTH;
		playerPanel.add( this.biblePanel, constr );
		constr.fill = GridBagConstraints.NONE;
		constr.gridwidth = 1;
		
		constr.gridy = 4; constr.gridx = 0;
		constr.weightx = 0.0; constr.weighty = 0.0;
		constr.insets = new Insets(15, 10, 15, 0);
		constr.gridwidth = GridBagConstraints.REMAINDER;
		playerPanel.add( this.selectedLabel, constr );
		constr.gridwidth = 1;

		
		// The root panel stacks the path, selection and player panels. Only the player panel has
		// weighty 1.0, so resizing the frame grows it and, through it, the Bible panel.
		JPanel rootPanel = new JPanel( new GridBagLayout() );
		MyUtil.setDefaultConstraints(constr);
		
		constr.gridy = 0; constr.gridx = 0;
		constr.weightx = 1.0; constr.weighty = 0.0; 			
		constr.insets = new Insets(15, 5, 0, 5);
		constr.fill = GridBagConstraints.HORIZONTAL;
		rootPanel.add( pathPanel, constr );
		constr.fill = GridBagConstraints.NONE;
		
		constr.gridy = 1; constr.gridx = 0;
		constr.weightx = 1.0; constr.weighty = 0.0;
		constr.insets = new Insets(15, 5, 0, 5);
		rootPanel.add( selectPanel, constr );
		
		constr.gridy = 2; constr.gridx = 0;
		constr.weightx = 1.0; constr.weighty = 1.0;
		constr.insets = new Insets(15, 5, 0, 5);
		constr.fill = GridBagConstraints.BOTH;		
		rootPanel.add( playerPanel, constr );
		constr.fill = GridBagConstraints.NONE;

		
		ImageIcon icon = SpecUtil.getPlayerPlayIcon();
		// The window icon is set only when the icon could be loaded.
		if (icon != null) this.setIconImage( (icon).getImage() );
		
		this.getContentPane().add(rootPanel);
		this.validate();
		this.pack();
		this.setTitle("mp3");

		// With no verse selected yet, updateView shows verse 1 of the preselected book and chapter
		// and sets the count to 0.
		updateView();
		
		this.initialized = true;
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Joins each selected verse with a trailing comma and space, puts the text in selectedLabel
	 * and on the clipboard, then shows the selected book and chapter in biblePanel. For example,
	 * entries 3 and 4 give "3, 4, ". The verse shown is the number of selected entries, not the
	 * value of any entry, and is 1 when the list is empty; the count label shows that same size,
	 * or 0.
	 */
	private void updateView() throws BadLocationException {
		String s = "";
		for (int ix=0; ix<this.selectedVerses.size(); ix++) {
			s += this.selectedVerses.get(ix) + ", ";
		}
		this.selectedLabel.setText(s);
		MyUtil.copyToClipboard(s);
		// Both combo selections are cast to Integer, so the selected items must be Integer values
		// or the cast throws.
		int bookId  = (Integer)this.bookBox.getSelectedItem(); 
		int chapter = (Integer)this.chapterBox.getSelectedItem(); 
		int verse = 1;
		if (this.selectedVerses.size() > 0) verse = this.selectedVerses.size();
		this.biblePanel.showVerse(bookId, chapter, verse, null);
		this.verseCountLabel.setText(this.selectedVerses.size() > 0 ? this.selectedVerses.size() + "" : 0 + "");
	}

	@Override
	public void stateChanged(ChangeEvent e) {
	}
}
