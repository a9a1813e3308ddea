/*
 * Builds a Swing panel of radio-button groups that show the match mode, accent mode, Bible scope
 * and search target held in a MySearchParam. All of it happens in the constructor. Each group's
 * starting selection comes from comparing one string field of the parameter object with fixed
 * constants. The bordered subpanels are then stacked vertically in mainPanel. The constructor flag
 * decides whether the scope group or the search-target group is shown; the other is built but
 * never added. The object registers itself as action listener on every button, and its handler has
 * an empty body.
 */
package com.zalmelin.search;

import com.zalmelin.uiutil.MyRadioButton;
import com.zalmelin.util.MyUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class MySearchParameterLayout implements ActionListener {

	
	/**
	 * One field per choice. Each name pairs with a mode constant tested in the constructor; for
	 * example, wordExactButton is selected only when wordMode equals "WORDEXACT".
	 */
	MyRadioButton wordStartButton, wordExactButton, wordPortionButton;
	MyRadioButton accentsButton, noAccentsButton;
	MyRadioButton entireBibleButton, oldTestamentButton, newTestamentButton;
	MyRadioButton inTextButton, inEntryButton, inTransliterationButton;
	/**
	 * Only read here: its wordMode, accentMode, scopeMode and whereMode strings decide the
	 * starting selections.
	 */
	MySearchParam searchParam; 
	/**
	 * Outer panel that holds the bordered subpanels. It is package-private, so other classes in
	 * com.zalmelin.search can reach it without a getter.
	 */
	JPanel mainPanel;

	/**
	 * With withStrongOTNT true the scope group appears in row 3; with false the search-target
	 * group appears in row 4 instead. A null param throws at the first field read of searchParam.
	 */
	public MySearchParameterLayout( MySearchParam param, boolean withStrongOTNT) {
		//GridBag grid
		GridBagConstraints gridBagConstraints; 
		searchParam = param;
		JPanel AA, BB, CC, DD;
		// One constraints object serves every add call. GridBagLayout copies the constraints when
		// a component is added, so changing fields afterwards never moves components already
		// placed.
		gridBagConstraints = new GridBagConstraints();
		
		
		
		wordStartButton = new MyRadioButton( MyUtil.translate( "Start of the words"), true);
		wordExactButton = new MyRadioButton( MyUtil.translate( "Exact words"), false);
		wordPortionButton = new MyRadioButton( MyUtil.translate( "Portion"), false);
		// The buttons join the group before any setSelected call, so selecting one clears the
		// others.
		ButtonGroup g = new ButtonGroup();
		g.add( wordStartButton);
		g.add( wordExactButton);
		g.add( wordPortionButton);
		// In a ButtonGroup, setSelected(false) cannot clear the current selection. So if wordMode
		// matches none of the three constants, or is null (equals on the constant handles null
		// without throwing), the group keeps whatever selection it already had.
		wordStartButton.setSelected( "WORDSTART".equals(searchParam.wordMode));
		wordExactButton.setSelected( "WORDEXACT".equals(searchParam.wordMode));
		wordPortionButton.setSelected( "WORDPORTION".equals(searchParam.wordMode));
		wordStartButton.addActionListener( (ActionListener) this);
		wordExactButton.addActionListener( (ActionListener) this);
		wordPortionButton.addActionListener( (ActionListener) this);
		//AA
		AA = new JPanel( new GridBagLayout());
		// Called on the shared constraints object before each subpanel. The fields this subpanel
		// relies on are then set explicitly after it.
		MyUtil.setDefaultConstraints(gridBagConstraints);
		gridBagConstraints.weighty = 0.5d;
		gridBagConstraints.weightx = 0.5d;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.insets = new java.awt.Insets( 0,0,0,0);
		AA.add( wordStartButton, gridBagConstraints);
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.insets = new java.awt.Insets( 0,0,0,0);
		AA.add( wordExactButton, gridBagConstraints);
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.insets = new java.awt.Insets( 0,0,0,0);
		AA.add( wordPortionButton, gridBagConstraints);
		// An empty title makes the TitledBorder draw only a frame around the group.
		AA.setBorder( new TitledBorder( ""));
		
				
		
		accentsButton = new MyRadioButton( MyUtil.translate( "With accents"), true);
		noAccentsButton = new MyRadioButton( MyUtil.translate( "Without accents"), false);
		g = new ButtonGroup();
		g.add( accentsButton);
		g.add( noAccentsButton);
		// Same pattern as the word group, with the constants "WITHACCENTS" and "WITHOUTACCENTS".
		accentsButton.setSelected( "WITHACCENTS".equals(searchParam.accentMode));
		noAccentsButton.setSelected( "WITHOUTACCENTS".equals(searchParam.accentMode));
		accentsButton.addActionListener( (ActionListener) this);
		noAccentsButton.addActionListener( (ActionListener) this);
		BB = new JPanel( new GridBagLayout());
		MyUtil.setDefaultConstraints(gridBagConstraints);
		gridBagConstraints.weighty = 0.5d;
		gridBagConstraints.weightx = 0.5d;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.insets = new java.awt.Insets( 0,0,0,0);
		BB.add( accentsButton, gridBagConstraints);
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridx = 0;
		// A left inset of 20 indents the explanatory label under the button it describes.
		gridBagConstraints.insets = new java.awt.Insets( 0,20,0,0);
		BB.add( new JLabel( "(" + MyUtil.translate("Hebrew: without cantillations") + ")"), gridBagConstraints);
		// Rows jump from 1 to 5. GridBagLayout gives empty rows no height, so rows 2 to 4 collapse
		// and the second button sits right below the first label.
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.insets = new java.awt.Insets( 0,0,0,0);
		BB.add( noAccentsButton, gridBagConstraints);
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.insets = new java.awt.Insets( 0,20,0,0);
		BB.add( new JLabel( "(" + MyUtil.translate("Hebrew: without cantillations and vowels, only consonants") + ")"), gridBagConstraints);
		BB.setBorder( new TitledBorder( ""));
		
		entireBibleButton = new MyRadioButton( MyUtil.translate( "Entire Bible"), true);
		oldTestamentButton = new MyRadioButton( MyUtil.translate( "Old Testament"), false);
		newTestamentButton = new MyRadioButton( MyUtil.translate( "New Testament"), false);
		g = new ButtonGroup();
		g.add( entireBibleButton);
		g.add( oldTestamentButton);
		g.add( newTestamentButton);
		// Scope constants are "ENTIRE", "OLD" and "NEW".
		entireBibleButton.setSelected( "ENTIRE".equals(searchParam.scopeMode));
		oldTestamentButton.setSelected( "OLD".equals(searchParam.scopeMode));
		newTestamentButton.setSelected( "NEW".equals(searchParam.scopeMode));
		entireBibleButton.addActionListener( (ActionListener) this);
		oldTestamentButton.addActionListener( (ActionListener) this);
		newTestamentButton.addActionListener( (ActionListener) this);
		DD = new JPanel( new GridBagLayout());
		
		MyUtil.setDefaultConstraints(gridBagConstraints);
		gridBagConstraints.weighty = 0.5d;
		gridBagConstraints.weightx = 0.5d;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.insets = new java.awt.Insets( 0,0,0,0);
		DD.add( entireBibleButton, gridBagConstraints);
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.insets = new java.awt.Insets( 0,0,0,0);
		DD.add( oldTestamentButton, gridBagConstraints);
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.insets = new java.awt.Insets( 0,0,0,0);
		DD.add( newTestamentButton, gridBagConstraints);
		DD.setBorder( new TitledBorder( ""));
		
		
		
		inTextButton = new MyRadioButton( MyUtil.translate( "In text"), true);
		inEntryButton = new MyRadioButton( MyUtil.translate( "In entry"), false);
		inTransliterationButton = new MyRadioButton( MyUtil.translate( "In transliteration"), false);
		g = new ButtonGroup();
		g.add( inTextButton);
		g.add( inEntryButton);
		g.add( inTransliterationButton);
		// Target constants are "WHERETEXT", "WHEREENTRY" and "WHERETRANSLITERATION".
		inTextButton.setSelected( "WHERETEXT".equals(searchParam.whereMode));
		inEntryButton.setSelected( "WHEREENTRY".equals(searchParam.whereMode));
		inTransliterationButton.setSelected( "WHERETRANSLITERATION".equals(searchParam.whereMode));
		inTextButton.addActionListener( (ActionListener) this);
		inEntryButton.addActionListener( (ActionListener) this);
		inTransliterationButton.addActionListener( (ActionListener) this);
		CC = new JPanel( new GridBagLayout());
		MyUtil.setDefaultConstraints(gridBagConstraints);
		gridBagConstraints.weighty = 0.5d;
		gridBagConstraints.weightx = 0.5d;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.insets = new java.awt.Insets( 0,0,0,0);
		CC.add( inTextButton, gridBagConstraints);
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.insets = new java.awt.Insets( 0,0,0,0);
		CC.add( inEntryButton, gridBagConstraints);
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.insets = new java.awt.Insets( 0,0,0,0);
		CC.add( inTransliterationButton, gridBagConstraints);
		CC.setBorder( new TitledBorder( ""));
		
		
		mainPanel = new JPanel( new GridBagLayout());
		MyUtil.setDefaultConstraints(gridBagConstraints);
		// Row 0 is never filled and only one of rows 3 and 4 is used. Because empty rows take no
		// space, the subpanels still sit one under another.
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 0;

		
		gridBagConstraints.insets = new java.awt.Insets( 2,4,2,4);
		// fill is set to HORIZONTAL only for this add and set back to NONE afterwards. Together
		// with weightx 1, each subpanel stretches to the full column width.
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		mainPanel.add( AA, gridBagConstraints);
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 0;

		gridBagConstraints.insets = new java.awt.Insets( 2, 4,2,4);
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		mainPanel.add( BB, gridBagConstraints);
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		
		// The two conditions are complements, so exactly one of DD and CC is added. The other
		// subpanel and its buttons are still created and still have this object as listener.
		if ( withStrongOTNT) {
			gridBagConstraints.gridy = 3;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.weightx = 1;
			gridBagConstraints.weighty = 0;

			gridBagConstraints.insets = new java.awt.Insets( 2, 4,2,4);
			gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			mainPanel.add( DD, gridBagConstraints);
			gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		}
		
		
		if ( !withStrongOTNT) {
			gridBagConstraints.gridy = 4;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.weightx = 1;
			gridBagConstraints.weighty = 0;

			gridBagConstraints.insets = new java.awt.Insets( 2, 4,2,4);
			gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			mainPanel.add( CC, gridBagConstraints);
			gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		}
		
	} //end of constructor




	public void actionPerformed( java.awt.event.ActionEvent e) {
	}


}
