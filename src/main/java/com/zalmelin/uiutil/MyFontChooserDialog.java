/*
 * A font dialog lets the user pick a font family, style, size and text color, and shows them live
 * on a sample label. The constructor fills three single-selection lists from the given Font, each
 * paired with a text field that mirrors its selection. It then adds a color swatch with a Pick
 * button, a sample panel and OK/Cancel buttons. valueChanged copies a list's new selection into
 * its field and redraws the sample, and actionPerformed handles the three buttons. Callers call
 * display(), and once the dialog is hidden they read isConfirmed and the getters. The getters read
 * the text fields and the stored color, not the lists.
 */
package com.zalmelin.uiutil;

import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.util.MyUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings( { "serial", "unchecked", "rawtypes" } )
public final class MyFontChooserDialog extends MyDialog implements ActionListener, ListSelectionListener {

	private Container contentPane;
	// One constraints object is shared by every panel below; each panel first resets it with
	// MyUtil.setDefaultConstraints, so values set for one panel do not leak into the next.
	private GridBagConstraints gridConstraints = new GridBagConstraints();
	// The OK and Cancel buttons are created first but get their listeners only at the end of the
	// constructor; the Pick button gets its listener as soon as it is made.
	private MyButton okButton, cancelButton, pickButton;
	private MyTextField fontNameField, styleField, sizeField;
	private JList fontList, styleList, sizeList;
	private DefaultListModel fontListModel, styleListModel, sizeListModel;
	private JScrollPane fontScrollPane, styleScrollPane, sizeScrollPane;
	private JLabel colorSwatch, sampleLabel;
	// Starts false and is set to true only by the OK button, so closing the dialog any other way
	// reads as not confirmed.
	private boolean confirmed = false;
	// Holds the color passed in and may be null; it changes only when the color chooser returns a
	// non-null color.
	private Color selectedColor;

	// font must not be null, because its family, style and size are read directly; a null
	// sampleText is replaced by a default string further down.
	public MyFontChooserDialog(Font font, Color selectedColor, String sampleText) {
		super(JOptionPane.getFrameForComponent(MyUtil.mainWindow), MyUtil.translate("Font"), true);
		this.selectedColor = selectedColor;

		contentPane = getContentPane();

		// buttons
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
		okButton = new MyButton(MyUtil.translate("Ok"), SpecUtil.getOkIcon());
		cancelButton = new MyButton(MyUtil.translate("Cancel"), SpecUtil.getCancelIcon());
		if (MyUtil.isOkButtonFirst()) // invert because of right-to-left
			buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		if (!MyUtil.isOkButtonFirst()) // invert because of right-to-left
			buttonPanel.add(okButton);
		// Both buttons get the wider of the two preferred widths and the OK button's height, so
		// they line up as a pair. For example, if OK wants 80 pixels and Cancel 95, both become 95
		// wide.
		int w = okButton.getPreferredSize().width;
		if (w < cancelButton.getPreferredSize().width) {
			w = cancelButton.getPreferredSize().width;
		}
		Dimension d = new Dimension(w, okButton.getPreferredSize().height);
		okButton.setPreferredSize(d);
		okButton.setMaximumSize(d);
		okButton.setMinimumSize(d);

		cancelButton.setPreferredSize(d);
		cancelButton.setMaximumSize(d);
		cancelButton.setMinimumSize(d);

		// font panel
		fontNameField = new MyTextField(10);
		// The name and style fields are read-only and are only filled from their lists, so
		// getFontName and the style always match a list entry.
		fontNameField.setEditable(false);

		styleField = new MyTextField(10);
		styleField.setEditable(false);

		// The size field stays editable, so the user can type a size that is not in the list;
		// getFontSize parses this field, not the list.
		sizeField = new MyTextField(4);

		String[] fontNames = MyUtil.fontFamilyNames();

		// Sizes run 5 to 30 in steps of 1, then 32 to 60 in steps of 2, which gives 41 entries;
		// the fill loop below relies on that count of 41.
		String[] sizes = { "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25",
			"26", "27", "28", "29", "30", "32", "34", "36", "38", "40", "42", "44", "46", "48", "50", "52", "54", "56", "58", "60" };

		String[] styles = { MyUtil.translate("Normal"), MyUtil.translate("Bold"), MyUtil.translate("Italic"), MyUtil.translate("Bold and italic") };

		// font name panel
		fontListModel = new DefaultListModel();
		fontList = new JList(fontListModel);
		fontList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		fontList.setVisibleRowCount(5);
		fontScrollPane = new JScrollPane(fontList);
		for (int i = 0; i < fontNames.length; i++)
			fontListModel.addElement(fontNames[i]);
		// The first entry is selected before trying the font's own family, so the list has a
		// selection even when the family is not installed, and updateFontName has a value to copy.
		if (fontListModel.getSize() > 0)
			fontList.setSelectedIndex(0);
		if (fontListModel.contains(font.getFamily()))
			fontList.setSelectedValue(font.getFamily(), true);
		// Listeners are added only after the first selection is made, so the setup does not fire
		// valueChanged. valueChanged calls updateSample, and sampleLabel does not exist yet at
		// this point.
		fontList.addListSelectionListener(this);
		// The scroll pane is fixed at its current preferred size, so the grid bag layout neither
		// shrinks nor stretches it. The same is done for the other two lists and the color panel.
		d = new Dimension(fontScrollPane.getPreferredSize().width, fontScrollPane.getPreferredSize().height);
		fontScrollPane.setPreferredSize(d);
		fontScrollPane.setMaximumSize(d);
		fontScrollPane.setMinimumSize(d);

		// font style panel
		styleListModel = new DefaultListModel();
		styleList = new JList(styleListModel);
		styleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		styleList.setVisibleRowCount(5);
		styleScrollPane = new JScrollPane(styleList);
		// The bound of 4 matches the four entries of styles; their order must match the
		// index-to-style mapping in getStyleIndex.
		for (int i = 0; i < 4; i++) {
			styleListModel.addElement(styles[i]);
		}
		if (styleListModel.getSize() > 0)
			styleList.setSelectedIndex(0);
		// The Font style bits map to list rows 0 to 3 in the same order that getStyleIndex uses to
		// map them back. Bold plus italic is 1|2 = 3, which selects row 3.
		int fontstyle = font.getStyle();
		if (fontstyle == Font.PLAIN) {
			styleList.setSelectedIndex(0);
		} else if (fontstyle == Font.BOLD) {
			styleList.setSelectedIndex(1);
		} else if (fontstyle == Font.ITALIC) {
			styleList.setSelectedIndex(2);
		} else if (fontstyle == (Font.BOLD | Font.ITALIC)) {
			styleList.setSelectedIndex(3);
		}
		styleList.addListSelectionListener(this);
		d = new Dimension(styleScrollPane.getPreferredSize().width, styleScrollPane.getPreferredSize().height);
		styleScrollPane.setPreferredSize(d);
		styleScrollPane.setMaximumSize(d);
		styleScrollPane.setMinimumSize(d);

		// font size panel
		sizeListModel = new DefaultListModel();
		sizeList = new JList(sizeListModel);
		sizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		sizeList.setVisibleRowCount(5);
		sizeScrollPane = new JScrollPane(sizeList);
		for (int i = 0; i < 41; i++)
			sizeListModel.addElement(sizes[i]);
		if (sizeListModel.getSize() > 0)
			sizeList.setSelectedIndex(0);
		// Sizes are matched as strings. A size that is not in the list, such as 31 or 4, leaves
		// row 0 ("5") selected, and the field is then corrected a few lines down.
		sizeList.setSelectedValue("" + font.getSize(), true);
		sizeList.addListSelectionListener(this);
		d = new Dimension(sizeScrollPane.getPreferredSize().width, sizeScrollPane.getPreferredSize().height);
		sizeScrollPane.setPreferredSize(d);
		sizeScrollPane.setMaximumSize(d);
		sizeScrollPane.setMinimumSize(d);

		// These calls copy each list's selection into its field. The next line overwrites the size
		// field with the font's real size, so an unlisted size like 31 still reaches getFontSize
		// and the preview.
		updateFontName();
		updateStyleName();
		updateSizeField();
		sizeField.setText("" + font.getSize());

		// layout the panels
		// font panel
		JPanel fontPanel = new JPanel(new GridBagLayout());
		// Each column panel stacks three rows: a label, the read-only (or editable) field, and the
		// list. Only the list row has weighty 1, so it takes any extra height.
		MyUtil.setDefaultConstraints(gridConstraints);
		gridConstraints.weightx = 1.0;
		gridConstraints.insets = new Insets(3, 0, 1, 0);
		gridConstraints.gridy = 0;
		gridConstraints.gridx = 0;
		gridConstraints.weighty = 0.0;
		fontPanel.add(new JLabel(MyUtil.translate("Font name") + ":"), gridConstraints);
		gridConstraints.gridy = 1;
		gridConstraints.gridx = 0;
		gridConstraints.weighty = 0.0;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		fontPanel.add(fontNameField, gridConstraints);
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.gridy = 2;
		gridConstraints.gridx = 0;
		gridConstraints.weighty = 1.0;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		fontPanel.add(fontScrollPane, gridConstraints);
		gridConstraints.fill = GridBagConstraints.NONE;

		// style panel
		JPanel stylePanel = new JPanel(new GridBagLayout());
		MyUtil.setDefaultConstraints(gridConstraints);
		gridConstraints.weightx = 1.0;
		gridConstraints.insets = new Insets(3, 0, 1, 0);
		gridConstraints.gridy = 0;
		gridConstraints.gridx = 0;
		gridConstraints.weighty = 0.0;
		stylePanel.add(new JLabel(MyUtil.translate("Style") + ":"), gridConstraints);
		gridConstraints.gridy = 1;
		gridConstraints.gridx = 0;
		gridConstraints.weighty = 0.0;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		stylePanel.add(styleField, gridConstraints);
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.gridy = 2;
		gridConstraints.gridx = 0;
		gridConstraints.weighty = 1.0;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		stylePanel.add(styleScrollPane, gridConstraints);
		gridConstraints.fill = GridBagConstraints.NONE;

		// size panel
		JPanel sizePanel = new JPanel(new GridBagLayout());
		MyUtil.setDefaultConstraints(gridConstraints);
		gridConstraints.weightx = 1.0;
		gridConstraints.insets = new Insets(3, 0, 1, 0);
		gridConstraints.gridy = 0;
		gridConstraints.gridx = 0;
		gridConstraints.weighty = 0.0;
		sizePanel.add(new JLabel(MyUtil.translate("Size") + ":"), gridConstraints);
		gridConstraints.gridy = 1;
		gridConstraints.gridx = 0;
		gridConstraints.weighty = 0.0;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		sizePanel.add(sizeField, gridConstraints);
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.gridy = 2;
		gridConstraints.gridx = 0;
		gridConstraints.weighty = 1.0;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		sizePanel.add(sizeScrollPane, gridConstraints);
		gridConstraints.fill = GridBagConstraints.NONE;

		// the color swatch and the pick button
		colorSwatch = new JLabel("              ");
		colorSwatch.setOpaque(true);
		colorSwatch.setBorder(new EtchedBorder());
		pickButton = new MyButton(MyUtil.translate("Pick"), SpecUtil.getOkIcon());
		pickButton.addActionListener(this);
		JPanel colorPanel = new JPanel(new GridBagLayout());
		MyUtil.setDefaultConstraints(gridConstraints);
		gridConstraints.weightx = 1.0;
		gridConstraints.gridy = 0;
		gridConstraints.gridx = 0;
		gridConstraints.weighty = 0.0;
		gridConstraints.insets = new Insets(3, 3, 3, 3);
		gridConstraints.fill = GridBagConstraints.BOTH;
		colorPanel.add(colorSwatch, gridConstraints);
		gridConstraints.gridy = 0;
		gridConstraints.gridx = 1;
		gridConstraints.weighty = 0.0;
		gridConstraints.insets = new Insets(3, 3, 3, 3);
		gridConstraints.fill = GridBagConstraints.NONE;
		colorPanel.add(pickButton, gridConstraints);
		// The titled border is wrapped around the panel's existing border rather than replacing
		// it.
		colorPanel.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(MyUtil.translate("Color")), colorPanel.getBorder()));
		d = new Dimension(colorPanel.getPreferredSize().width, colorPanel.getPreferredSize().height);
		colorPanel.setPreferredSize(d);
		colorPanel.setMaximumSize(d);
		colorPanel.setMinimumSize(d);

		// the sample panel
		if (sampleText == null) {
			sampleText = "ABCDabcd0123";
		}
		sampleLabel = new JLabel(sampleText);
		JPanel samplePanel = new JPanel(new GridBagLayout());
		MyUtil.setDefaultConstraints(gridConstraints);
		gridConstraints.weightx = 1.0;
		gridConstraints.gridy = 0;
		gridConstraints.gridx = 0;
		gridConstraints.weighty = 1.0;
		gridConstraints.fill = GridBagConstraints.BOTH;
		gridConstraints.insets = new Insets(3, 10, 3, 10);
		samplePanel.add(sampleLabel, gridConstraints);
		samplePanel.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(MyUtil.translate("Sample")), samplePanel.getBorder()));
		// The sample panel keeps its natural width but is fixed at 70 pixels high, so large sample
		// sizes do not make the dialog grow.
		d = new Dimension(samplePanel.getPreferredSize().width, 70);
		samplePanel.setPreferredSize(d);
		samplePanel.setMaximumSize(d);
		samplePanel.setMinimumSize(d);

		// layout the whole dialog
		JPanel layoutPanel = new JPanel(new GridBagLayout());
		MyUtil.setDefaultConstraints(gridConstraints);
		gridConstraints.weighty = 0.5;
		gridConstraints.weightx = 0.5;
		gridConstraints.anchor = GridBagConstraints.EAST;
		gridConstraints.gridy = 0;
		gridConstraints.gridx = 0;
		gridConstraints.weighty = 1.0;
		gridConstraints.insets = new Insets(15, 10, 3, 3);
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		layoutPanel.add(fontPanel, gridConstraints);
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.gridy = 0;
		gridConstraints.gridx = 1;
		gridConstraints.weighty = 1.0;
		gridConstraints.insets = new Insets(15, 3, 3, 3);
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		layoutPanel.add(stylePanel, gridConstraints);
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.gridy = 0;
		gridConstraints.gridx = 2;
		gridConstraints.weighty = 1.0;
		gridConstraints.insets = new Insets(15, 3, 3, 10);
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		layoutPanel.add(sizePanel, gridConstraints);
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.gridy = 1;
		gridConstraints.gridx = 0;
		gridConstraints.weighty = 0.0;
		// The color and sample rows span all three columns of name, style and size.
		gridConstraints.gridwidth = 3;
		gridConstraints.insets = new Insets(3, 10, 3, 10);
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.fill = GridBagConstraints.VERTICAL;
		layoutPanel.add(colorPanel, gridConstraints);
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.gridwidth = 1;
		gridConstraints.gridy = 2;
		gridConstraints.gridx = 0;
		gridConstraints.weighty = 1.0;
		gridConstraints.gridwidth = 3;
		gridConstraints.insets = new Insets(3, 10, 3, 10);
		gridConstraints.fill = GridBagConstraints.BOTH;
		layoutPanel.add(samplePanel, gridConstraints);
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.gridwidth = 1;
		// Row 10 places the buttons below every other row; the empty grid rows between them take
		// no space.
		gridConstraints.gridy = 10;
		gridConstraints.gridx = 0;
		gridConstraints.weighty = 0.0;
		gridConstraints.anchor = GridBagConstraints.CENTER;
		gridConstraints.insets = new Insets(15, 20, 10, 20);
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		layoutPanel.add(buttonPanel, gridConstraints);
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.gridwidth = 1;
		gridConstraints.anchor = GridBagConstraints.WEST;
		contentPane.add("Center", layoutPanel);

		// update the sample
		updateSample();

		// listen for button actions
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);

		// pack()
		validate();
		pack();
		MyUtil.fitWindow(this);

	}

	/**
	 * @return A String, containing Hebrew letters with vowel points, followed by Latin letters and digits
	 */
	public static String sampleText() {
		return "\u05d0\u05b2\u05d0\u05b3\u05d1\u05d2\u05d3 ABCDabcd0123";
	}

	/**
	 * @return A String, containing Greek letters (2 bytes in UTF-8, and one byte in windows-1253), display them from left to right
	 */
	public static String transliterationSampleText() {
		return "\u03b1\u03b1\u03b2\u03b3\u03b4 ABCDabcd0123";
	}

	// The dialog is centered on the main application window each time it is shown.
	public final void display() {
		setLocationRelativeTo(MyUtil.mainWindow);
		setVisible(true);
	}

	private void updateFontName() {
		String fontname = (String)fontList.getSelectedValue();
		fontNameField.setText(fontname);
	}

	private void updateStyleName() {
		String stylename = (String)styleList.getSelectedValue();
		styleField.setText(stylename);
	}

	private void updateSizeField() {
		String val = (String)sizeList.getSelectedValue();
		sizeField.setText(val);
	}

	public final String getFontName() {
		return fontNameField.getText();
	}

	/**
	 * @return the Font style constant of the selected style
	 */
	public final int getStyleIndex() {
		int selectedIndex = styleList.getSelectedIndex();
		if (selectedIndex == 0) {
			return Font.PLAIN;
		} else if (selectedIndex == 1) {
			return Font.BOLD;
		} else if (selectedIndex == 2) {
			return Font.ITALIC;
		} else {
			return Font.BOLD | Font.ITALIC;
		}
	}

	// The size comes from the possibly hand-typed field, not the size list, and MyUtil.toFontSize
	// turns that text into a number.
	public final int getFontSize() {
		return (MyUtil.toFontSize(sizeField.getText()));
	}

	public final Color getSelectedColor() {
		return selectedColor;
	}

	public final boolean isConfirmed() {
		return confirmed;
	}

	// The preview is built from the field values through the getters. The size field has no
	// listener here, so typing in it does not change the preview until a list selection changes or
	// a color is picked.
	private void updateSample() {
		Font previewfont = MyUtil.cachedFont(getFontName(), getStyleIndex(), getFontSize());
		sampleLabel.setFont(previewfont);
		// When the color is null, the swatch keeps its default background.
		if (selectedColor != null)
			colorSwatch.setBackground(selectedColor);
	}

	/** for selecting in a list */
	@Override
	public final void valueChanged(ListSelectionEvent event) {
		// Events are ignored while getValueIsAdjusting is true, so a drag or a key-held selection
		// causes one update when it settles, not one per intermediate row.
		if (event.getSource() == fontList) { // font name List
			if (!event.getValueIsAdjusting()) {
				int selectedIndex = fontList.getSelectedIndex();
				fontList.ensureIndexIsVisible(selectedIndex);
				updateFontName();
				updateSample();
				return;
			}
		}
		if (event.getSource() == styleList) { // style List
			if (!event.getValueIsAdjusting()) {
				int selectedIndex = styleList.getSelectedIndex();
				styleList.ensureIndexIsVisible(selectedIndex);
				updateStyleName();
				updateSample();
				return;
			}
		}
		if (event.getSource() == sizeList) { // size List
			if (!event.getValueIsAdjusting()) {
				int selectedIndex = sizeList.getSelectedIndex();
				sizeList.ensureIndexIsVisible(selectedIndex);
				updateSizeField();
				updateSample();
				return;
			}
		}
	}

	/** button listener */
	@Override
	public final void actionPerformed(ActionEvent event) {
		// Any Throwable raised while handling a button is shown to the user through
		// MyUtil.showException instead of reaching the event thread.
		try {
			if (event.getSource() == okButton) {
				// confirmed is set before hiding, so a caller that checks isConfirmed right after
				// the dialog closes sees the OK choice.
				confirmed = true;
				setVisible(false);
			} else if (event.getSource() == cancelButton) {
				setVisible(false);
			} else if (event.getSource() == pickButton) {
				// The current color is passed as the chooser's starting color. A null result means
				// the chooser was cancelled, so the old color and preview are kept.
				Color color = JColorChooser.showDialog(this, MyUtil.translate("Color"), selectedColor);
				if (color != null) {
					selectedColor = color;
					updateSample();
				}
			}
		} catch (Throwable e) {
			MyUtil.showException(e);
		}
	}
}
