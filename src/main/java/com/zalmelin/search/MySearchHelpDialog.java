/*
 * Builds a search expression from four word fields, a verse-proximity number and an order choice,
 * and shows it in a read-only field that is rebuilt in full on every caret move and order change.
 * Start copies that expression into the owning search panel's field, hides this modal dialog and
 * clicks the panel's search button. Each word field has its own history tree in the main window's
 * properties. The trees are loaded in the constructor, written and saved on start, and listed in a
 * popup from the field's drop-down button. A history item carries its target field in its data
 * slot, so one listener can write the chosen text back. When the language is "hu", the operator
 * words come out in Hungarian.
 */
package com.zalmelin.search;

import com.zalmelin.prgutil.MyLanguageUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyComboBox;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.uiutil.MyMenuItem;
import com.zalmelin.uiutil.MyTextField;
import com.zalmelin.uiutil.MyToolBarButton;
import com.zalmelin.util.MyPropertiesTree;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * A single instance listens to the buttons, the history menu items and the order combo box, and
 * also to the caret of the five input fields.
 */
final public class MySearchHelpDialog extends MyDialog implements ActionListener, CaretListener {
	private Container contentPane;
	private MyButton startButton;
	private MyButton cancelButton;
	private MyTextField allWordsField;
	private MyTextField exactPhraseField;
	private MyTextField atLeastOneWordField;
	private MyTextField withoutWordsField;
	private MyTextField verseProximityField;
	private MyTextField expressionField;
	private MyToolBarButton allWordsHistoryButton;
	private MyToolBarButton exactPhraseHistoryButton;
	private MyToolBarButton atLeastOneHistoryButton;
	private MyToolBarButton withoutWordsHistoryButton;
	private MyComboBox orderComboBox;
	private MySearchPanel searchPanel;
	private JPanel inputPanel;
	/**
	 * Each key names both its property tree and the code inside it, which keeps the four histories
	 * apart in the shared main-window properties.
	 */
	private String allWordsHistoryKey = "FINDWITHALLHISTOTY";
	private String exactPhraseHistoryKey = "FINDWITHTHEEXACTPHRASEHISTOTY";
	private String atLeastOneHistoryKey = "FINDWITHATLEASTHISTOTY";
	private String withoutWordsHistoryKey = "FINDWITHOUTHISTOTY";
	/**
	 * Every history menu item gets this action command, so actionPerformed tells them apart by
	 * command rather than by source object.
	 */
	private String historyActionCommand = "HISTORY_TEXT";
	/**
	 * A tree stays null if its loading block in the constructor throws, because each block catches
	 * and only reports the exception.
	 */
	private MyPropertiesTree allWordsHistory;
	private MyPropertiesTree exactPhraseHistory;
	private MyPropertiesTree atLeastOneHistory;
	private MyPropertiesTree withoutWordsHistory;

	@Override
	final public void caretUpdate(CaretEvent event) {
		updateExpression();
	} // caretUpdate()

	/**
	 * Parts are joined by single spaces in a fixed order: all words, exact phrase, at-least-one
	 * group, excluded words. An empty field adds nothing. For example, "a b", "c d", "e f" and "g"
	 * with proximity 0 give: a b "c d" (e OR f) NOT g.
	 */
	private void updateExpression() {
		// Text that is not a number goes through MyUtil.toInt. A result of 0 means no proximity
		// operator is inserted between the all-words terms.
		int verseProximityInt =
			MyUtil.toInt(verseProximityField.getText());
		// The entries are padded with spaces, and trimming keeps those spaces out of the operator.
		// For example, " + " becomes "+".
		String order = ((String) orderComboBox.getSelectedItem()).trim();
		String expression="";
		// The sign is dropped because direction comes only from the order combo. A typed -3
		// therefore acts like 3.
		if(verseProximityInt<0)
			verseProximityInt = (-verseProximityInt);
		if(!"".equals(allWordsField.getText())){
			String allWordsStr = "";
			// Quotes, commas, periods and semicolons are removed, and spaces after ">" are
			// squeezed out. The ">  " pass has to come before "> ", because a single-space pass
			// over two spaces would leave "> ". Then the text is split on spaces. For example, "a,
			// b." yields the tokens a and b.
			MyVector allWords =
				MyUtil.tokenize(MyUtil.replaceAll(MyUtil.replaceAll(MyUtil.replaceAll(MyUtil.replaceAll(MyUtil.replaceAll(MyUtil.replaceAll(allWordsField.getText(),"\"",""),",",""),".",""),";",""),">  ",">"),"> ",">"), " ");

			for(int i=0; i<allWords.size(); i++){
				if(!"".equals(allWordsStr)){
					allWordsStr += " ";
					// The operator goes only before the second and later words. With proximity 3
					// and order "+", the input "a b" gives "a <VERSE +3>AND b", or "a <VERS +3>ÉS
					// b" in Hungarian.
					if(verseProximityInt!=0){
						if(MyLanguageUtil.getLanguage().equals("hu"))
							allWordsStr += "<VERS "+order + verseProximityInt+">ÉS ";
						else	
							allWordsStr += "<VERSE "+order + verseProximityInt+">AND ";
					}	
				}
				allWordsStr += allWords.get(i);
			}
			if(!"".equals(expression))
				expression += " ";
			expression += allWordsStr;
		}	
		if(!"".equals(exactPhraseField.getText())){
			String exactPhraseStr = "";
			MyVector exactPhrase =
				MyUtil.tokenize(MyUtil.replaceAll(MyUtil.replaceAll(MyUtil.replaceAll(MyUtil.replaceAll(MyUtil.replaceAll(MyUtil.replaceAll(exactPhraseField.getText(),"\"",""),",",""),".",""),";",""),">  ",">"),"> ",">"), " ");

			for(int i=0; i<exactPhrase.size(); i++){
				if(!"".equals(exactPhraseStr))
					exactPhraseStr += " ";
				exactPhraseStr += exactPhrase.get(i);
			}
			// Quotes were stripped from the input above, so wrapping here gives exactly one pair.
			// For example, c d becomes "c d".
			exactPhraseStr = "\"" + exactPhraseStr + "\"";
			if(!"".equals(expression))
				expression += " ";
			expression += exactPhraseStr;
		}	
		if(!"".equals(atLeastOneWordField.getText())){
			String atLeastOneStr = "";
			MyVector atLeastOne =
				MyUtil.tokenize(MyUtil.replaceAll(MyUtil.replaceAll(MyUtil.replaceAll(MyUtil.replaceAll(MyUtil.replaceAll(MyUtil.replaceAll(atLeastOneWordField.getText(),"\"",""),",",""),".",""),";",""),">  ",">"),"> ",">"), " ");

			// The separator goes between words only. For example, e f g gives "e OR f OR g", with
			// VAGY in Hungarian.
			for(int i=0; i<atLeastOne.size(); i++){
				if(!"".equals(atLeastOneStr)){
					if(MyLanguageUtil.getLanguage().equals("hu"))
						atLeastOneStr += " VAGY ";
					else
						atLeastOneStr += " OR ";
				}	
				atLeastOneStr += atLeastOne.get(i);
			}
			// The parentheses keep the alternatives together as one group inside the combined
			// expression.
			atLeastOneStr = "(" + atLeastOneStr + ")";
			if(!"".equals(expression))
				expression += " ";
			expression += atLeastOneStr;
		}	
		if(!"".equals(withoutWordsField.getText())){
			String withoutWordsStr = "";
			MyVector withoutWords =
				MyUtil.tokenize(MyUtil.replaceAll(MyUtil.replaceAll(MyUtil.replaceAll(MyUtil.replaceAll(MyUtil.replaceAll(MyUtil.replaceAll(withoutWordsField.getText(),"\"",""),",",""),".",""),";",""),">  ",">"),"> ",">"), " ");

			// Each word gets its own prefix. For example, g h gives "NOT g NOT h", with NEM in
			// Hungarian.
			for(int i=0; i<withoutWords.size(); i++){
				if(!"".equals(withoutWordsStr))
					withoutWordsStr += " ";
				if(MyLanguageUtil.getLanguage().equals("hu"))
					withoutWordsStr += "NEM ";
				else
					withoutWordsStr += "NOT ";
				withoutWordsStr += withoutWords.get(i);
			}
			if(!"".equals(expression))
				expression += " ";
			expression += withoutWordsStr;
		}	
		// The field is disabled, so this call is the only way its text changes. Each call replaces
		// the whole previous expression.
		expressionField.setText(expression);
	} // updateExpression()

	@Override
	final public void actionPerformed(ActionEvent e){
	try{
		if(e.getSource() == startButton){
			// The expression is read before the histories are saved. The inner try means a failed
			// history save is reported, but the search below still runs.
			String expression = expressionField.getText();
			try{
			String allWordsStr = allWordsField.getText();
			
			// Only non-empty fields are recorded. Each field is written to its own tree and saved
			// right away with its own saveAll call.
			if(allWordsStr != null && !"".equals(allWordsStr)){
				allWordsHistory.applyValue(allWordsHistoryKey, allWordsStr); 
				allWordsHistory.setValue(allWordsHistoryKey, allWordsStr, false); 
				allWordsHistory.saveAll();
			}
			String exactPhraseStr = exactPhraseField.getText();
			if(exactPhraseStr != null && !"".equals(exactPhraseStr)){
				exactPhraseHistory.applyValue(exactPhraseHistoryKey, exactPhraseStr); 
				exactPhraseHistory.setValue(exactPhraseHistoryKey, exactPhraseStr, false); 
				exactPhraseHistory.saveAll();
			}
			String atLeastOneWordStr = atLeastOneWordField.getText();
			if(atLeastOneWordStr != null && !"".equals(atLeastOneWordStr)){
				atLeastOneHistory.applyValue(atLeastOneHistoryKey, atLeastOneWordStr); 
				atLeastOneHistory.setValue(atLeastOneHistoryKey, atLeastOneWordStr, false); 
				atLeastOneHistory.saveAll();
			}
			String withoutWordsStr = withoutWordsField.getText();
			if(withoutWordsStr != null && !"".equals(withoutWordsStr)){
				withoutWordsHistory.applyValue(withoutWordsHistoryKey, withoutWordsStr); 
				withoutWordsHistory.setValue(withoutWordsHistoryKey, withoutWordsStr, false); 
				withoutWordsHistory.saveAll();
			}
			}catch(Throwable ex){
				MyUtil.showException(ex);
			}
			// The dialog is hidden before doClick, so the search runs from the panel's own button
			// with this dialog already closed and the new expression in place.
			searchPanel.searchField.updateText(expression);
			searchPanel.searchField.requestFocus();
			setVisible(false);
			searchPanel.searchButton.doClick(); 
		}	
		// A new popup is built on every click, so entries saved since the last opening appear. The
		// stored list is walked from its last element to its first.
		if(e.getSource() == allWordsHistoryButton){
			MyMenuItem menuItem;
			MyToolBarButton menuButton = (MyToolBarButton)(e.getSource());
			JPopupMenu popupMenu = new JPopupMenu();

			MyPropertiesTree.Code child = allWordsHistory.findCode(allWordsHistoryKey);
			MyVector history = allWordsHistory.getValues(child, child.getPath(), false);

			for(int i=history.size()-1; i>=0; i--){
				menuItem = new MyMenuItem();
				menuItem.setActionCommand(historyActionCommand);
				menuItem.setText((String) history.get(i));
				menuItem.addActionListener(this);
				// The item remembers which field it fills. The history-command branch below reads
				// this back instead of checking which button opened the menu.
				menuItem.data = allWordsField;
				popupMenu.add(menuItem);
			}	
			// x is the button's x minus the popup width plus 10, so the popup ends 10 pixels right
			// of the button's left edge. For example, button x 400 and popup width 200 give x 210.
			// y places the popup just below the button.
			popupMenu.show(this, menuButton.getX()-popupMenu.getPreferredSize().width+10, menuButton.getRootPane().getY()+menuButton.getY()+menuButton.getHeight());
		}
		if(e.getSource() == exactPhraseHistoryButton){
			MyMenuItem menuItem;
			MyToolBarButton menuButton = (MyToolBarButton)(e.getSource());
			JPopupMenu popupMenu = new JPopupMenu();

			MyPropertiesTree.Code child = exactPhraseHistory.findCode(exactPhraseHistoryKey);
			MyVector history = exactPhraseHistory.getValues(child, child.getPath(), false);

			for(int i=history.size()-1; i>=0; i--){
				menuItem = new MyMenuItem();
				menuItem.setActionCommand(historyActionCommand);
				menuItem.setText((String) history.get(i));
				menuItem.addActionListener(this);
				menuItem.data = exactPhraseField;
				popupMenu.add(menuItem);
			}	
			popupMenu.show(this, menuButton.getX()-popupMenu.getPreferredSize().width+10, menuButton.getRootPane().getY()+menuButton.getY()+menuButton.getHeight());
		}
		if(e.getSource() == atLeastOneHistoryButton){
			MyMenuItem menuItem;
			MyToolBarButton menuButton = (MyToolBarButton)(e.getSource());
			JPopupMenu popupMenu = new JPopupMenu();

			MyPropertiesTree.Code child = atLeastOneHistory.findCode(atLeastOneHistoryKey);
			MyVector history = atLeastOneHistory.getValues(child, child.getPath(), false);

			for(int i=history.size()-1; i>=0; i--){
				menuItem = new MyMenuItem();
				menuItem.setActionCommand(historyActionCommand);
				menuItem.setText((String) history.get(i));
				menuItem.addActionListener(this);
				menuItem.data = atLeastOneWordField;
				popupMenu.add(menuItem);
			}	
			popupMenu.show(this, menuButton.getX()-popupMenu.getPreferredSize().width+10, menuButton.getRootPane().getY()+menuButton.getY()+menuButton.getHeight());
		}
		if(e.getSource() == withoutWordsHistoryButton){
			MyMenuItem menuItem;
			MyToolBarButton menuButton = (MyToolBarButton)(e.getSource());
			JPopupMenu popupMenu = new JPopupMenu();

			MyPropertiesTree.Code child = withoutWordsHistory.findCode(withoutWordsHistoryKey);
			MyVector history = withoutWordsHistory.getValues(child, child.getPath(), false);

			for(int i=history.size()-1; i>=0; i--){
				menuItem = new MyMenuItem();
				menuItem.setActionCommand(historyActionCommand);
				menuItem.setText((String) history.get(i));
				menuItem.addActionListener(this);
				menuItem.data = withoutWordsField;
				popupMenu.add(menuItem);
			}	
			popupMenu.show(this, menuButton.getX()-popupMenu.getPreferredSize().width+10, menuButton.getRootPane().getY()+menuButton.getY()+menuButton.getHeight());
		}
		// Buttons and the combo box do not use this command, so only popup history items reach
		// this branch. The chosen text replaces the field's content, and focus goes back to that
		// field.
		if(e.getActionCommand().equals(historyActionCommand)){
			MyMenuItem menuItem = (MyMenuItem)e.getSource();
			MyTextField historyTextField = (MyTextField)menuItem.data;
			historyTextField.setText(menuItem.getText());
			historyTextField.requestFocus();
		}	
		// Cancel only hides the dialog. The field contents and the expression stay as they are for
		// the next time it is shown.
		if(e.getSource() == cancelButton){
			setVisible(false);
		}	
		// The combo box has no caret, so a change of order has to trigger the rebuild explicitly.
		if(e.getSource() == orderComboBox)
			updateExpression();
	}catch(Throwable ex){
		MyUtil.showException(ex);
	}
	} //actionPerformed()
	
	/**
	 * The dialog is modal and owned by the frame that contains the parent. The title starts empty
	 * and is set near the end, once the search panel's mode flags can be read.
	 */
	public MySearchHelpDialog(Component parent, MySearchPanel searchPanel) {
		super(JOptionPane.getFrameForComponent(parent), "", true);
		this.searchPanel = searchPanel;
		contentPane = getContentPane();
		// load history
		try{
			// Each history is loaded in its own try block, so a failure in one is reported without
			// blocking the others. Every history is configured unsorted and reversed, with
			// maxItems set to 15.
			allWordsHistory = new MyPropertiesTree(MyUtil.mainWindow.getProperties(), allWordsHistoryKey);
			MyPropertiesTree.Code code = new MyPropertiesTree.Code(allWordsHistory, allWordsHistoryKey, true);
			code.sorted = false;
			code.reversed = true;
			code.maxItems = 15;
			allWordsHistory.addCode(null, code);
			allWordsHistory.loadAll();
		}catch(Throwable ex){
			MyUtil.showException(ex);
		}
		try{
			exactPhraseHistory = new MyPropertiesTree(MyUtil.mainWindow.getProperties(), exactPhraseHistoryKey);
			MyPropertiesTree.Code code = new MyPropertiesTree.Code(exactPhraseHistory, exactPhraseHistoryKey, true);
			code.sorted = false;
			code.reversed = true;
			code.maxItems = 15;
			exactPhraseHistory.addCode(null, code);
			exactPhraseHistory.loadAll();
		}catch(Throwable ex){
			MyUtil.showException(ex);
		}
		try{
			atLeastOneHistory = new MyPropertiesTree(MyUtil.mainWindow.getProperties(), atLeastOneHistoryKey);
			MyPropertiesTree.Code code = new MyPropertiesTree.Code(atLeastOneHistory, atLeastOneHistoryKey, true);
			code.sorted = false;
			code.reversed = true;
			code.maxItems = 15;
			atLeastOneHistory.addCode(null, code);
			atLeastOneHistory.loadAll();
		}catch(Throwable ex){
			MyUtil.showException(ex);
		}
		try{
			withoutWordsHistory = new MyPropertiesTree(MyUtil.mainWindow.getProperties(), withoutWordsHistoryKey);
			MyPropertiesTree.Code code = new MyPropertiesTree.Code(withoutWordsHistory, withoutWordsHistoryKey, true);
			code.sorted = false;
			code.reversed = true;
			code.maxItems = 15;
			withoutWordsHistory.addCode(null, code);
			withoutWordsHistory.loadAll();
		}catch(Throwable ex){
			MyUtil.showException(ex);
		}

		allWordsField = new MyTextField(35);
		exactPhraseField = new MyTextField(35);
		atLeastOneWordField = new MyTextField(35);
		withoutWordsField = new MyTextField(35);

		allWordsField.installAutoComplete(searchPanel, "NOSPEC");
		exactPhraseField.installAutoComplete(searchPanel, "NOSPEC");
		atLeastOneWordField.installAutoComplete(searchPanel, "NOSPEC");
		withoutWordsField.installAutoComplete(searchPanel, "NOSPEC");

		// Each history button keeps its preferred width but takes its field's preferred height.
		// Equal minimum, preferred and maximum sizes stop the layout from stretching or shrinking
		// it.
		allWordsHistoryButton = new MyToolBarButton(MyUtil.translate("Search history"), SpecUtil.getDropDownIcon());
		allWordsHistoryButton.addActionListener(this);
		Dimension size = new Dimension(allWordsHistoryButton.getPreferredSize().width,allWordsField.getPreferredSize().height);
		allWordsHistoryButton.setPreferredSize(size);
		allWordsHistoryButton.setMinimumSize(size);
		allWordsHistoryButton.setMaximumSize(size);
		exactPhraseHistoryButton = new MyToolBarButton(MyUtil.translate("Search history"), SpecUtil.getDropDownIcon());
		exactPhraseHistoryButton.addActionListener(this);
		size = new Dimension(exactPhraseHistoryButton.getPreferredSize().width,exactPhraseField.getPreferredSize().height);
		exactPhraseHistoryButton.setPreferredSize(size);
		exactPhraseHistoryButton.setMinimumSize(size);
		exactPhraseHistoryButton.setMaximumSize(size);
		atLeastOneHistoryButton = new MyToolBarButton(MyUtil.translate("Search history"), SpecUtil.getDropDownIcon());
		atLeastOneHistoryButton.addActionListener(this);
		size = new Dimension(atLeastOneHistoryButton.getPreferredSize().width,atLeastOneWordField.getPreferredSize().height);
		atLeastOneHistoryButton.setPreferredSize(size);
		atLeastOneHistoryButton.setMinimumSize(size);
		atLeastOneHistoryButton.setMaximumSize(size);
		withoutWordsHistoryButton = new MyToolBarButton(MyUtil.translate("Search history"), SpecUtil.getDropDownIcon());
		withoutWordsHistoryButton.addActionListener(this);
		size = new Dimension(withoutWordsHistoryButton.getPreferredSize().width,withoutWordsField.getPreferredSize().height);
		withoutWordsHistoryButton.setPreferredSize(size);
		withoutWordsHistoryButton.setMinimumSize(size);
		withoutWordsHistoryButton.setMaximumSize(size);

		// The default "0" means no proximity operator until the user types a number. Setting the
		// minimum size to the preferred size stops GridBagLayout from collapsing this narrow field
		// when space is short.
		verseProximityField = new MyTextField(3);
		verseProximityField.setText("0");
		Dimension min = new Dimension(verseProximityField.getPreferredSize().width,verseProximityField.getPreferredSize().height);
		verseProximityField.setMinimumSize(min);
		
		expressionField = new MyTextField(35);
		// Disabling the field makes it a preview only: the user reads the generated expression but
		// cannot edit it here.
		expressionField.setEnabled(false);

		allWordsField.addCaretListener(this);
		exactPhraseField.addCaretListener(this);
		atLeastOneWordField.addCaretListener(this);
		withoutWordsField.addCaretListener(this);
		verseProximityField.addCaretListener(this);

		// The listener is added after the initial selection, so that setSelectedIndex fires no
		// event to this dialog.
		orderComboBox = new MyComboBox();
		orderComboBox.setEditable(false);
		orderComboBox.addPair("", " +  - ");
		orderComboBox.addItem(" - ");
		orderComboBox.addItem(" + ");
		orderComboBox.setSelectedIndex(0);
		orderComboBox.addActionListener(this);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
		startButton = new MyButton(MyUtil.translate("Start search"), SpecUtil.getFindIcon());
		startButton.addActionListener(this);
		cancelButton = new MyButton(MyUtil.translate("Cancel"), SpecUtil.getCancelIcon());
		cancelButton.addActionListener(this);
		// The platform convention from MyUtil.isOkButtonFirst decides which side the Start button
		// is on.
		if(MyUtil.isOkButtonFirst())
			buttonPanel.add(startButton);
		buttonPanel.add(cancelButton);
		if(!MyUtil.isOkButtonFirst())
			buttonPanel.add(startButton);
		// Both buttons get the larger of the two preferred widths. For example, widths of 120 and
		// 90 make both buttons 120 wide.
		int width = (startButton.getPreferredSize().width <
			cancelButton.getPreferredSize().width ?
			cancelButton.getPreferredSize().width :
			startButton.getPreferredSize().width);
		size = new Dimension(width,startButton.getPreferredSize().height);
		startButton.setPreferredSize(size);
		startButton.setMaximumSize(size);
		startButton.setMinimumSize(size);
		cancelButton.setPreferredSize(size);
		cancelButton.setMaximumSize(size);
		cancelButton.setMinimumSize(size);

		// This nested panel puts the proximity label and field and the order label and combo in
		// one row. It is placed below the all-words field and spans the remaining columns there.
		JPanel verseProximityPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		MyUtil.setDefaultConstraints(c);
		c.gridy = 2;
		c.gridx = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0,10,5,1);
		c.anchor = GridBagConstraints.EAST;
		verseProximityPanel.add(new JLabel(MyUtil.translate("Verse proximity:")), c);
		
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 2;
		c.gridx = 2;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0,1,5,10);
		verseProximityPanel.add(verseProximityField, c);
		
		c.gridy = 2;
		c.gridx = 3;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0,10,5,1);
		c.anchor = GridBagConstraints.EAST;
		verseProximityPanel.add(new JLabel(MyUtil.translate("Order:")), c);
		
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 2;
		c.gridx = 4;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0,1,5,10);
		verseProximityPanel.add(orderComboBox, c);

		// Column 0 holds right-aligned labels, column 1 holds the fields, which take all extra
		// width through weightx 1, and column 2 holds the history buttons. Row numbers skip
		// values, and GridBagLayout gives the unused rows no height.
		inputPanel = new JPanel(new GridBagLayout());
		c = new GridBagConstraints();
		MyUtil.setDefaultConstraints(c);

		c.anchor = GridBagConstraints.EAST;
		c.gridy = 1;
		c.gridx = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(10,10,2,1);
		c.anchor = GridBagConstraints.EAST;
		inputPanel.add(new JLabel(MyUtil.translate("With all of the words:")), c);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 1;
		c.gridx = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.insets = new Insets(10,1,2,0);
		c.fill = GridBagConstraints.HORIZONTAL;
		inputPanel.add(allWordsField, c);
		c.fill = GridBagConstraints.NONE;
		c.gridy = 1;
		c.gridx = 2;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(10,1,2,10);
		c.fill = GridBagConstraints.NONE;
		inputPanel.add(allWordsHistoryButton, c);
		c.fill = GridBagConstraints.NONE;
		c.gridy = 2;
		c.gridx = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.insets = new Insets(0,0,0,0);
		c.gridwidth = GridBagConstraints.REMAINDER;
		inputPanel.add(verseProximityPanel, c);
		c.gridwidth = 1;

		c.fill = GridBagConstraints.NONE;
		c.gridy = 3;
		c.gridx = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0,10,5,1);
		c.anchor = GridBagConstraints.EAST;
		inputPanel.add(new JLabel(MyUtil.translate("With the exact phrase:")), c);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 3;
		c.gridx = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.insets = new Insets(0,1,5,0);
		c.fill = GridBagConstraints.HORIZONTAL;
		inputPanel.add(exactPhraseField, c);
		c.fill = GridBagConstraints.NONE;
		c.gridy = 3;
		c.gridx = 2;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0,1,5,10);
		c.fill = GridBagConstraints.NONE;
		inputPanel.add(exactPhraseHistoryButton, c);
		c.fill = GridBagConstraints.NONE;
		c.gridy = 4;
		c.gridx = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0,10,5,1);
		c.anchor = GridBagConstraints.EAST;
		inputPanel.add(new JLabel(MyUtil.translate("With at least one of the words:")), c);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 4;
		c.gridx = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.insets = new Insets(0,1,5,0);
		c.fill = GridBagConstraints.HORIZONTAL;
		inputPanel.add(atLeastOneWordField, c);
		c.fill = GridBagConstraints.NONE;
		c.gridy = 4;
		c.gridx = 2;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0,1,5,10);
		c.fill = GridBagConstraints.NONE;
		inputPanel.add(atLeastOneHistoryButton, c);
		c.fill = GridBagConstraints.NONE;
		c.gridy = 6;
		c.gridx = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0,10,5,1);
		c.anchor = GridBagConstraints.EAST;
		inputPanel.add(new JLabel(MyUtil.translate("Without the words:")), c);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 6;
		c.gridx = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.insets = new Insets(0,1,5,0);
		c.fill = GridBagConstraints.HORIZONTAL;
		inputPanel.add(withoutWordsField, c);
		c.fill = GridBagConstraints.NONE;
		c.gridy = 6;
		c.gridx = 2;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0,1,5,10);
		c.fill = GridBagConstraints.NONE;
		inputPanel.add(withoutWordsHistoryButton, c);
		c.fill = GridBagConstraints.NONE;
		// The help label spans every column and has weighty 1, so it takes any extra vertical
		// space when the dialog grows.
		c.gridy = 8;
		c.gridx = 0;
		c.weightx = 0;
		c.weighty = 1;
		c.insets = new Insets(5,10,5,1);
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = GridBagConstraints.REMAINDER;

		// A JLabel renders text that begins with "<html>" as HTML, which gives the bold symbols,
		// line breaks and indentation built here.
		String helpText1 = "<html><body>";
		helpText1 += MyUtil.translate ("You can use wildcard characters and matching characters:") + "<br>";
		helpText1 += "<b>*</b> : "+MyUtil.translate ("Matches 0 or more characters, and can be used anywhere in the character string")+"<br>";
		helpText1 += "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; "+MyUtil.translate ("Example:")+" abc*a : "+MyUtil.translate ("finds:")+" abca, abcdefga, ...<br>";
		helpText1 += "<b>?</b> : "+MyUtil.translate ("Matches 0 or 1 character")+"<br>";
		helpText1 += "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; "+MyUtil.translate ("Example:")+" abc?a : "+MyUtil.translate ("finds:")+" abca, abcda, ...<br>";
		helpText1 += "<b>+</b> : "+MyUtil.translate ("Matches 1 or more characters")+"<br>";
		helpText1 += "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; "+MyUtil.translate ("Example:")+" abc+a : "+MyUtil.translate ("finds:")+" abcda, abcdefa, ...<br>";
		helpText1 += "<br>";
		helpText1 += MyUtil.translate ("You can use Strong numbers:")+"<br>";
		helpText1 += "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; "+MyUtil.translate ("Example:")+"  G5547  H4899<br>";
		helpText1 += "<br>";
		helpText1 += "</body></html>";

		c.fill = GridBagConstraints.BOTH;
		inputPanel.add(new JLabel(helpText1), c);
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;

		c.anchor = GridBagConstraints.WEST;
		c.gridy = 9;
		c.gridx = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(5,10,1,10);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		// The expression label is on row 9 and the read-only field on row 10, so the preview sits
		// right above the buttons.
		inputPanel.add(new JLabel(MyUtil.translate("Expression")+":"), c);

		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.gridy = 10;
		c.gridx = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0,1,5,10);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		inputPanel.add(expressionField, c);

		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.gridy = 15;
		c.gridx = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(10, 15, 10, 15);
		c.weighty = 0.0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		// The button panel is on row 15 and spans the full width, and its FlowLayout centers the
		// two buttons.
		inputPanel.add(buttonPanel, c);

		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;

		// createCompoundBorder takes the outer border first. After both calls the lowered bevel is
		// outermost, then the raised bevel, then the panel's original border.
		inputPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), inputPanel.getBorder()));
		inputPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), inputPanel.getBorder()));

		contentPane.add("Center", inputPanel);
		// Making Start the default button means pressing Enter in any field runs the start branch
		// of actionPerformed.
		getRootPane().setDefaultButton(startButton);
		validate();
		setTitle((searchPanel.bibleMode||searchPanel.bibleAnalyzerMode?MyUtil.translate("Search in Bible"):MyUtil.translate("Search in dictionary")));
		// Packing sizes the dialog to its contents, and fitWindow is called on the result after
		// packing.
		pack();
		MyUtil.fitWindow(this);
	} //MySearchHelpDialog()

}
