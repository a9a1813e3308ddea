/*
 * Shows a window where the user types text and sees each character's hex code and transliteration,
 * filled in by the caret listener. A font list sets the text field's font. The constructor builds
 * a grid of labels and controls holding the font list, text field and unicode field, with an OK
 * button below that only hides the window. The text field is shown at the general font size plus
 * 10 pixels, and any font picked later keeps that size in plain style.
 */
package com.zalmelin.dialogs;

import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyTextField;
import com.zalmelin.util.MyUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MyCharacterFrame extends JFrame implements ActionListener, ListSelectionListener
{
	private MyButton okButton;
	private JList fontList;
	private DefaultListModel fontListModel;
	private JScrollPane fontScroll;

	/**
	 * These two fields are package-private so the caret listener can read the text and write the
	 * unicode field.
	 */
	MyTextField textField;
	MyTextField unicodeField;

	/**
	 * Pixel size of the text field's font, also used by valueChanged when a new family is picked.
	 */
	private int fontSize;
	private GridBagConstraints constraints;

	public MyCharacterFrame()
	{
		setTitle(MyUtil.translate("Character codes"));
		Container contentPane = getContentPane();

		// This local shadows the field, and the field gets the local value plus 10; a general size
		// of 12 gives 22 for the text field and 19 for the unicode field.
		int fontSize = MyUtil.generalFontPixels();

		// Ok-button.
		okButton = new MyButton(MyUtil.translate("Ok"), 
														 SpecUtil.getOkIcon());
		okButton.addActionListener(this);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,
																									 20, 5));
		buttonPanel.add(okButton);

		constraints = new GridBagConstraints();

		// Text text field
		textField = new MyTextField(40);
		this.fontSize = fontSize + 10;
		Font textFont = MyUtil.deriveFontStyle(textField.getFont(), 
																						null,
																						-1, 
																						this.fontSize);
		textField.setFont(textFont);
		// The caret listener refreshes the unicode field whenever the caret moves, typing
		// included.
		textField.addCaretListener(new MyCharacterFrame$TextTextFieldCaretListener(this));

		// Unicode-field.
		unicodeField = new MyTextField(40);
		unicodeField.setFont(MyUtil.deriveFontStyle(unicodeField.getFont(),
																								null,
																								-1, this.fontSize - 3));

		// Font.
		String[] fontNames = MyUtil.fontFamilyNames();
		fontListModel = new DefaultListModel();
		fontList = new JList(fontListModel);
		fontList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		fontList.setVisibleRowCount(5);
		fontScroll = new JScrollPane(fontList);

		for (int x = 0; x < fontNames.length; x++)
		{
			fontListModel.addElement(fontNames[x]);
		}
		// Selects the first font, then moves the selection to the text field's own family and
		// scrolls to it.
		if (fontListModel.getSize() > 0)
		{
			fontList.setSelectedIndex(0);
		}
		if (textFont != null)
		{
			fontList.setSelectedValue(textFont.getFamily(), true);
		}

		// The listener is attached only after these initial selections, so they do not replace the
		// font just set on the text field.
		fontList.addListSelectionListener(this);

		// Fixes the font scroll pane's preferred, minimum and maximum size at its initial
		// preferred size, which reflects five visible rows.
		Dimension d = new Dimension(fontScroll.getPreferredSize().width, 
																fontScroll.getPreferredSize().height);
		fontScroll.setPreferredSize(d);
		fontScroll.setMaximumSize(d);
		fontScroll.setMinimumSize(d);

		// Two-column grid with labels right-aligned in column 0 and controls in column 1; only the
		// text and unicode fields take extra width.
		JPanel p2 = new JPanel(new GridBagLayout());

		MyUtil.setDefaultConstraints(constraints);
		constraints.gridy = 0;
		constraints.gridx = 0;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new Insets(10, 5, 10, 0);
		constraints.anchor = GridBagConstraints.EAST;
		p2.add(new JLabel(MyUtil.translate("Font:")), constraints );

		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridy = 0;
		constraints.gridx = 1;
		constraints.weightx = 0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 10, 10, 0);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		p2.add( fontScroll, constraints ); 
		constraints.fill = GridBagConstraints.NONE;

		constraints.gridy = 1;
		constraints.gridx = 0;
		constraints.weightx = 0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 5, 0, 0);
		constraints.anchor = GridBagConstraints.EAST;
		p2.add( new JLabel( MyUtil.translate("Text:") ), constraints );

		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridy = 1;
		constraints.gridx = 1;
		constraints.weightx = 1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 5, 0, 0);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		p2.add( textField, constraints ); 
		constraints.fill = GridBagConstraints.NONE;

		constraints.gridy = 2;
		constraints.gridx = 0;
		constraints.weightx = 0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(5, 5, 0, 0);
		constraints.anchor = GridBagConstraints.EAST;
		p2.add( new JLabel( MyUtil.translate("Unicode character codes:")), constraints );

		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridy = 2;
		constraints.gridx = 1;
		constraints.weightx = 1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(5, 5, 0, 0);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		p2.add( unicodeField, constraints ); 
		constraints.fill = GridBagConstraints.NONE;

		// The outer panel stacks the grid above the OK button; grid rows 2 and 20 only fix their
		// order.
		JPanel p1 = new JPanel(new GridBagLayout());

		MyUtil.setDefaultConstraints(constraints);

		constraints.gridy = 2;
		constraints.gridx = 0;
		constraints.weightx = 1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.BOTH;
		p1.add( p2, constraints ); 
		constraints.fill = GridBagConstraints.NONE;

		constraints.gridwidth = 1;
		constraints.gridy = 20;
		constraints.gridx = 0;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets( 15, 20, 5, 20 );
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		p1.add( buttonPanel, constraints ); 
		constraints.fill = GridBagConstraints.NONE;

		// Restore defaults
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;

		contentPane.add( "Center", p1 ); 

		setIconImages(SpecUtil.getLogoImages());

		validate();
		pack();
	}

	public void valueChanged(ListSelectionEvent a_event) 
	{
		if (a_event.getSource() == fontList)
		{
			// Ignore extra messages.
			if (!a_event.getValueIsAdjusting())
			{
				int index = fontList.getSelectedIndex();
				// Scrolls the list to the pick and applies that family in plain style at the
				// stored size; only the text field's font changes, not the unicode field's.
				fontList.ensureIndexIsVisible(index);
				String font = (String)fontList.getSelectedValue();
				Font f = MyUtil.cachedFont(font, Font.PLAIN, fontSize);
				textField.setFont(f);
			}
		}
	}

	public void actionPerformed(ActionEvent a_event)
	{
		try 
		{
			// OK only hides the frame and does not dispose of it.
			if (a_event.getSource() == okButton)
			{
				setVisible(false);
				return;
			}
		}
		catch (Throwable t)
		{
			MyUtil.showException(t);
		}
	}
}
