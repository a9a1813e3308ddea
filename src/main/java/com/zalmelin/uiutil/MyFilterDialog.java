/*
 * Shows a dialog in which the user builds an expression over a table's columns. It has three
 * modes: setting a filter on the table, evaluating an expression to a single value, or editing a
 * free expression. The constructor reads column names and a starting expression from the table's
 * data store and lays out category and operation lists, operator buttons, an information area and
 * a history drop-down. Choosing a category refills the operation list, and choosing an operation
 * shows its description. The Paste and operator buttons insert text at the caret of the expression
 * pane. On confirm the text goes into a saved history and is then used as the mode requires;
 * callers read isConfirmed, getExpression or result once the dialog is hidden.
 */
package com.zalmelin.uiutil;

import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.util.MyCalc;
import com.zalmelin.util.MyCalcFunctions;
import com.zalmelin.util.MyDataStoreBase;
import com.zalmelin.util.MyDataStoreFile;
import com.zalmelin.util.MyPropertiesTree;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * One instance listens to its own buttons, both lists and the expression pane's focus, so every
 * event comes back through actionPerformed, valueChanged or focusLost, which tell the sources
 * apart by identity or action command.
 */
public final class MyFilterDialog extends MyDialog implements ActionListener, FocusListener, ListSelectionListener
{
    private Container contentPane;
    private JPanel mainPanel;
    private MyButton confirmButton;
    MyButton cancelButton;
    private MyTextPane expressionPane;
    private JScrollPane expressionScroll;
    private JScrollPane categoryScroll;
    private JScrollPane operationScroll;
    MyButton pasteButton;
    private MyButton andButton;
    private MyButton orButton;
    private MyButton notButton;
    private MyButton equalsButton;
    private MyButton notEqualsButton;
    private MyButton lessButton;
    private MyButton greaterButton;
    private MyButton lessEqualButton;
    private MyButton greaterEqualButton;
    private MyButton plusButton;
    private MyButton minusButton;
    private MyButton multiplyButton;
    private MyButton divideButton;
    private MyButton openParenButton;
    private MyButton closeParenButton;
    private MyButton quoteButton;
    private JList categoryList;
    private JList operationList;
    /**
     * Entry i of categoryModel is the text shown for the key at entry i of categoryKeys; the two
     * are filled together in the constructor and valueChanged looks up the key by the selected
     * index.
     */
    private DefaultListModel categoryModel;
    /**
     * Holds the entries of the selected category; descriptions receives one string for each entry
     * added through addFunction, so the two grow together.
     */
    private DefaultListModel operationModel;
    private MyVector categoryKeys;
    /**
     * The names shown under the database fields category: every non-blank column name in filter
     * and evaluate modes, and only the placeholder _VALUE_ in expression mode.
     */
    private MyVector fieldNames;
    private MyVector descriptions = new MyVector();
    private MyTextArea infoArea;
    private String title = "";
    private MyTable table;
    /**
     * Set only in evaluate mode, to the value MyCalc returns; it stays null in the other modes and
     * when evaluation throws.
     */
    public Object result = null;
    /**
     * One of the MODE_ constants; with any other value, the button text and border title stay as
     * passed in, which is null from the public constructor.
     */
    private int mode;

    /**
     * Mode values passed to the constructor and compared with == against mode.
     */
    public static int MODE_EVALUATE = 1;
    public static int MODE_FILTER = 2;
    public static int MODE_EXPRESSION = 3;

    /**
     * Keys of the five built-in categories; they also serve as the category argument to
     * calcFunctions, and custom keys equal to any of them are skipped so no category appears
     * twice.
     */
    private static String DB_FIELDS_KEY = "DB_FIELDS";
    private static String NUM_FUNCTIONS_KEY = "NUM_FUNCTIONS";
    private static String STR_FUNCTIONS_KEY = "STR_FUNCTIONS";
    private static String DAT_FUNCTIONS_KEY = "DAT_FUNCTIONS";
    private static String AGG_FUNCTIONS_KEY = "AGG_FUNCTIONS";
    /**
     * Source of extra categories and extra function entries; it is null when the dialog comes from
     * the public constructor, so then only the built-in lists appear.
     */
    private MyCalcFunctions calcFunctions = null;
    private MyToolBarButton filtersButton;
    /**
     * Action commands matched in actionPerformed: one for the Filters drop-down button and one for
     * each entry of its popup. The property key names where past expressions are stored.
     */
    private static String FILTER_HISTORY_COMMAND = "FILTER_HISTORY";
    private static String FILTER_HISTORY_ITEM_COMMAND = "FILTER_HISTORY_TEXT";
    private static String FILTER_HISTORY_PROPERTY_KEY = "FINDFILTERHISTOTY";
    /**
     * Loaded in the constructor from the main window's properties; if building or loading it
     * throws, the error is shown and the field keeps null.
     */
    private MyPropertiesTree historyTree;

    /**
     * Set to true only by a confirm that succeeds in the current mode, and back to false by
     * Cancel.
     */
    private boolean confirmed = false;

    /**
     * Passes null for every optional argument, so the column list, starting expression and labels
     * are all derived from the table and the mode.
     */
    public MyFilterDialog(Frame owner, MyTable table, int mode)
    {
        this(owner, table, mode, null, null, null, null, null, null);
    }

    /**
     * Builds and lays out the whole dialog. table and its tableModel.dataStore are read without
     * null checks, so both must be present. The final pack and fitWindow calls need every
     * component to be created first.
     */
    private MyFilterDialog(Frame owner, MyTable table, int mode, MyVector columnNames, String expression, String okText, String expressionTitle, String operationText, MyCalcFunctions calcFunctions)
    {
        // getFrameForComponent returns the Frame that contains owner, or Swing's shared root frame
        // when owner is null. The empty title is replaced by setTitle at the end of the
        // constructor.
        super(JOptionPane.getFrameForComponent(owner), "", true);
        this.addWindowListener(new MyFilterWindowAdapter(this));
        this.table = table;
        this.mode = mode;
        // Clearing title and fieldNames here means the branches below always compute them from the
        // mode and the table.
        this.title = null;
        this.fieldNames = null;
        this.calcFunctions = calcFunctions;
        contentPane = getContentPane();
        // The confirm button's text follows the mode and replaces any okText passed in.
        if (mode == MODE_FILTER)
            okText = MyUtil.translate("Filter");
        else if (mode == MODE_EVALUATE)
            okText = MyUtil.translate("Evaluate");
        else if (mode == MODE_EXPRESSION)
            okText = MyUtil.translate("Ok");

        // seting default fieldnames
        if (fieldNames == null)
        {
            fieldNames = new MyVector();
            // Columns are taken in order and those with a null or empty name are left out, so a
            // position in fieldNames need not equal the column index. For example, columns "Id",
            // "", "Name" give the list Id, Name.
            if (mode != MODE_EXPRESSION)
            {
                for (int colIndex = 0; colIndex < this.table.tableModel.dataStore.getColumnCount(); colIndex++)
                {
                    String colName = null;
                    if ((colName = this.table.tableModel.dataStore.getColumnName(colIndex)) != null && !"".equals(colName))
                        fieldNames.add(colName);
                }
            }
            else
            {
                // Expression mode works on one value rather than on table columns, so the
                // placeholder is the only field offered.
                fieldNames.add("_VALUE_");
            }
        }

        if (mode == MODE_FILTER)
        {
            // The current filter text is shown only while a filter is active; otherwise the
            // expression stays null and becomes empty below.
            if (this.table.isFilterActive())
                expression = this.table.getFilterText();
        }
        else if (mode == MODE_EVALUATE)
        {
            // getAnchorColumn returns -1 when no column is anchored, and then the placeholder
            // <exp> is kept. With the anchor on a column named Price, the starting text becomes
            // sum( "Price" ).
            int colIndex = this.table.getAnchorColumn();
            String colName = "<exp>";
            if (colIndex != -1)
                colName = this.table.tableModel.dataStore.getColumnName(colIndex);
            expression = "sum( \"" + colName + "\" )";
        }
        else if (mode == MODE_EXPRESSION)
        {
            int rowIndex = this.table.getAnchorRow();
            int colIndex = this.table.getAnchorColumn();

            String value = null;
            // The anchored cell's text becomes the starting expression; a null or empty cell gives
            // _VALUE_ instead.
            if ((value = this.table.tableModel.dataStore.getCellText(rowIndex, colIndex)) == null || "".equals(value))
            	value = "_VALUE_";
            expression = value;
        }
        // Guarantees setText below receives a non-null string, for example in filter mode with no
        // active filter.
        if (expression == null)
            expression = "";

        // Label for the titled border around the lists and operator buttons.
        if (mode == MODE_FILTER)
            expressionTitle = MyUtil.translate("Filter");
        else if (mode == MODE_EVALUATE)
            expressionTitle = MyUtil.translate("Evaluate");
        else if (mode == MODE_EXPRESSION)
            expressionTitle = MyUtil.translate("Expression");

        // title was set to null above, so the dialog title always comes from the mode here, with
        // null left for an unknown mode.
        if (this.title == null)
        {
            if (mode == MODE_FILTER)
                this.title = MyUtil.translate("Set filter");
            else if (mode == MODE_EVALUATE)
                this.title = MyUtil.translate("Evaluate");
            else if (mode == MODE_EXPRESSION)
                this.title = MyUtil.translate("Expression");
        }

        // Base pixel size for the dialog's fonts: the editor and keyword fonts are 2 pixels larger
        // and the operator font 4 pixels larger.
        int fontSize = MyUtil.generalFontPixels();

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 0));
        confirmButton = new MyButton(okText);
        confirmButton.addActionListener(this);
        cancelButton = new MyButton(MyUtil.translate("Cancel"), SpecUtil.getCancelIcon());
        cancelButton.addActionListener(this);
        
        // MyUtil.isOkButtonFirst sets the button order; exactly one of the two conditional adds
        // runs, so the confirm button is placed once, either before or after Cancel.
        if (MyUtil.isOkButtonFirst())
          buttonPanel.add(confirmButton);
      
        buttonPanel.add(cancelButton);

        if (!MyUtil.isOkButtonFirst())
          buttonPanel.add(confirmButton);

        // Both buttons get the wider of the two preferred widths and the confirm button's height,
        // fixed through preferred, minimum and maximum sizes. Preferred widths of 80 and 95 pixels
        // give both buttons 95.
        int buttonWidth = 0;
        int buttonHeight = 0;
        if ((buttonWidth = confirmButton.getPreferredSize().width) < cancelButton.getPreferredSize().width)
            buttonWidth = cancelButton.getPreferredSize().width;
        buttonHeight = confirmButton.getPreferredSize().height;
        Dimension buttonSize = new Dimension(buttonWidth, buttonHeight);

        confirmButton.setPreferredSize(buttonSize);
        confirmButton.setMaximumSize(buttonSize);
        confirmButton.setMinimumSize(buttonSize);
        cancelButton.setPreferredSize(buttonSize);
        cancelButton.setMaximumSize(buttonSize);
        cancelButton.setMinimumSize(buttonSize);

        Font editorFont = MyUtil.cachedFont("Monospaced", Font.PLAIN, fontSize + 2);
        Font operatorFont = MyUtil.cachedFont("Monospaced", Font.BOLD, fontSize + 4);
        Font keywordFont = MyUtil.cachedFont("Monospaced", Font.BOLD, fontSize + 2);

        pasteButton = new MyButton(MyUtil.translate("Paste"));
        pasteButton.addActionListener(this);

        // The area has 3 rows and 20 columns, and its size is fixed at the preferred size it
        // starts with. Long descriptions therefore wrap at word boundaries instead of enlarging
        // the dialog.
        infoArea = new MyTextArea(3, 20);
        infoArea.setLineWrap(true);
        infoArea.setUndoEnabled(false);
        infoArea.setWrapStyleWord(true);
        // Uses the look and feel's colour for an inactive text field; the cast expects the
        // UIManager entry to be a Color.
        infoArea.setBackground((Color) UIManager.getDefaults().get("TextField.inactiveBackground"));
        Dimension dim = new Dimension(infoArea.getPreferredSize().width, infoArea.getPreferredSize().height);
        infoArea.setPreferredSize(dim);
        infoArea.setMaximumSize(dim);
        infoArea.setMinimumSize(dim);

        categoryList = new JList();
        categoryModel = new DefaultListModel();
        // This list is backed by categoryModel, so adding elements to the model below fills the
        // visible list.
        categoryList = new JList(categoryModel);
        categoryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        categoryList.setVisibleRowCount(7);
        categoryScroll = new JScrollPane(categoryList);
        // A prototype of 15 "A" characters sets the cell width no matter what the entries are. A
        // NoSuchMethodError is logged and the list keeps its default sizing.
        try
        {
            categoryList.setPrototypeCellValue(MyUtil.repeatString("A", 15));
        }
        catch (NoSuchMethodError ex)
        {
            MyUtil.logError(ex);
        }

        categoryKeys = new MyVector();

        // The built-in categories always come first and in this order, so index 0, selected later
        // in the constructor, is the database fields category.
        categoryModel.addElement(MyUtil.translate("Database fields"));
        categoryKeys.add(DB_FIELDS_KEY);

        categoryModel.addElement(MyUtil.translate("Numeric functions"));
        categoryKeys.add(NUM_FUNCTIONS_KEY);

        categoryModel.addElement(MyUtil.translate("String functions"));
        categoryKeys.add(STR_FUNCTIONS_KEY);

        categoryModel.addElement(MyUtil.translate("Date functions"));
        categoryKeys.add(DAT_FUNCTIONS_KEY);

        categoryModel.addElement(MyUtil.translate("Aggregate functions"));
        categoryKeys.add(AGG_FUNCTIONS_KEY);

        // Custom categories are appended after the built-in ones. The display text at each row of
        // getDescriptions goes with the key at the same row of getKeys, so both vectors are read
        // by the same index.
        if (this.calcFunctions != null)
        {
            MyVector keys = this.calcFunctions.getKeys();
            MyVector functionNames = this.calcFunctions.getDescriptions();
            for (int row = 0; row < keys.size(); row++)
            {
                String key = null;
                if ((key = (String) keys.get(row)).equals(DB_FIELDS_KEY) || key.equals(NUM_FUNCTIONS_KEY) || key.equals(STR_FUNCTIONS_KEY) || key.equals(DAT_FUNCTIONS_KEY) || key.equals(AGG_FUNCTIONS_KEY))
                    continue;
                categoryModel.addElement((String) functionNames.get(row));
                categoryKeys.add((String) keys.get(row));
            }
        }
        // Registered before setSelectedIndex(0) below, so that selection fires valueChanged and
        // fills the operation list during construction.
        categoryList.addListSelectionListener(this);
        operationList = new JList();
        operationList.setFont(operatorFont);
        operationModel = new DefaultListModel();
        // This list is backed by operationModel; its selected index is also the index used to read
        // descriptions.
        operationList = new JList(operationModel);
        operationList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        operationList.setVisibleRowCount(7);
        operationScroll = new JScrollPane(operationList);
        operationList.addMouseListener(new MyFunctionMouseListener(this));
        operationList.addListSelectionListener(this);

        try
        {
            // 45 characters give the operation list a wider cell than the category list, leaving
            // room for function signatures.
            operationList.setPrototypeCellValue(MyUtil.repeatString("A", 45));
        }
        catch (NoSuchMethodError ex)
        {
            MyUtil.logError(ex);
        }

        // Fires valueChanged while the constructor runs. operationModel and infoArea already exist
        // at this point, so it can fill the operation list with the field names, which the word
        // loop below then reads.
        categoryList.setSelectedIndex(0);

        // Fixes the scroll panes at the size derived from the prototype widths and 7 visible rows,
        // so entry lengths cannot resize the lists.
        dim = new Dimension(categoryScroll.getPreferredSize().width, categoryScroll.getPreferredSize().height);
        categoryScroll.setPreferredSize(dim);
        categoryScroll.setMaximumSize(dim);
        categoryScroll.setMinimumSize(dim);

        dim = new Dimension(operationScroll.getPreferredSize().width, operationScroll.getPreferredSize().height);
        operationScroll.setPreferredSize(dim);
        operationScroll.setMaximumSize(dim);
        operationScroll.setMinimumSize(dim);

        expressionPane = new MyTextPane(new MySQLDocument(true, null));
        // Words added to the document's tableNames vector are the ones it colours as names.
        MyVector findWords = expressionPane.getSqlDocument().tableNames;
        // At this point the operation list holds only the field names. Only entries containing "("
        // add a word: the text before it, upper-cased. A column named Price adds nothing, while an
        // entry "sum( expC )" would add SUM.
        for (int row = 0; row < operationModel.getSize(); row++)
        {
            String funcName = (String) operationModel.getElementAt(row);
            int index = 0;
            if ((index = funcName.indexOf("(")) != -1)
            {
                findWords.add(funcName.substring(0, index).toUpperCase());
            }
        }

        // The words are coloured as names in the expression once its text is set below.

        expressionPane.setFont(editorFont);
        expressionScroll = new JScrollPane(expressionPane);
        expressionPane.setEditable(true);
        expressionPane.setEnabled(true);

        expressionPane.addFocusListener(this);

        // The pane and its scroll pane both get a fixed 200 by 43 pixel preferred and minimum
        // size.
        expressionPane.setPreferredSize(new Dimension(200, 43));
        expressionPane.setMinimumSize(new Dimension(200, 43));
        expressionScroll.setPreferredSize(new Dimension(200, 43));
        expressionScroll.setMinimumSize(new Dimension(200, 43));

        expressionPane.setText(expression);

        try
        {
            // Past expressions are stored in the main window's properties under
            // FILTER_HISTORY_PROPERTY_KEY. Any Throwable while building or loading the tree is
            // shown to the user and the dialog still opens.
            historyTree = new MyPropertiesTree(MyUtil.mainWindow.getProperties(), FILTER_HISTORY_PROPERTY_KEY);
            MyPropertiesTree.Code code = new MyPropertiesTree.Code(historyTree, FILTER_HISTORY_PROPERTY_KEY, true);
            code.sorted = false;
            code.reversed = true;
            code.maxItems = 15;
            historyTree.addCode(null, code);
            historyTree.loadAll();
        }
        catch (Throwable e)
        {
            MyUtil.showException(e);
        }

        // The Filters button is matched by its action command rather than by source, and its size
        // is its preferred size plus 8 pixels in each direction.
        filtersButton = new MyToolBarButton(MyUtil.translate("Filters"), SpecUtil.getDropDownIcon());
        filtersButton.addActionListener(this);
        filtersButton.setActionCommand(FILTER_HISTORY_COMMAND);
        dim = new Dimension(filtersButton.getPreferredSize().width + 8, filtersButton.getPreferredSize().height + 8);
        filtersButton.setPreferredSize(dim);
        filtersButton.setMinimumSize(dim);
        filtersButton.setMaximumSize(dim);
        filtersButton.resetBorder();

        // styleButton sets each button's font and then widens it by 8 pixels; word buttons use the
        // keyword font and symbol buttons the larger operator font.
        andButton = new MyButton("AND");
        styleButton(andButton, keywordFont);
        orButton = new MyButton("OR");
        styleButton(orButton, keywordFont);
        notButton = new MyButton("NOT");
        styleButton(notButton, keywordFont);
        equalsButton = new MyButton("=");
        styleButton(equalsButton, operatorFont);
        notEqualsButton = new MyButton("<>");
        styleButton(notEqualsButton, operatorFont);
        lessButton = new MyButton("<");
        styleButton(lessButton, operatorFont);
        greaterButton = new MyButton(">");
        styleButton(greaterButton, operatorFont);
        lessEqualButton = new MyButton("<=");
        styleButton(lessEqualButton, operatorFont);
        greaterEqualButton = new MyButton(">=");
        styleButton(greaterEqualButton, operatorFont);
        plusButton = new MyButton("+");
        styleButton(plusButton, operatorFont);
        minusButton = new MyButton("-");
        styleButton(minusButton, operatorFont);
        multiplyButton = new MyButton("*");
        styleButton(multiplyButton, operatorFont);
        divideButton = new MyButton("/");
        styleButton(divideButton, operatorFont);
        openParenButton = new MyButton("(");
        styleButton(openParenButton, operatorFont);
        closeParenButton = new MyButton(")");
        styleButton(closeParenButton, operatorFont);
        quoteButton = new MyButton("'");
        styleButton(quoteButton, operatorFont);

        // actionPerformed maps each of these sources to the literal text it inserts at the caret.
        andButton.addActionListener(this);
        orButton.addActionListener(this);
        notButton.addActionListener(this);
        equalsButton.addActionListener(this);
        notEqualsButton.addActionListener(this);
        lessButton.addActionListener(this);
        greaterButton.addActionListener(this);
        lessEqualButton.addActionListener(this);
        greaterEqualButton.addActionListener(this);
        plusButton.addActionListener(this);
        minusButton.addActionListener(this);
        multiplyButton.addActionListener(this);
        divideButton.addActionListener(this);
        openParenButton.addActionListener(this);
        closeParenButton.addActionListener(this);
        quoteButton.addActionListener(this);

        // One constraints object is reused for every panel, and each panel block calls
        // setDefaultConstraints first so values set for the previous panel do not carry over.
        GridBagConstraints gbc = new GridBagConstraints();

        JPanel logicPanel = new JPanel(new GridBagLayout());
        MyUtil.setDefaultConstraints(gbc);
        gbc.weighty = 0;
        gbc.weightx = 0;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.gridy = 0;
        gbc.gridx = 1;
        logicPanel.add(andButton, gbc);
        gbc.gridy = 0;
        gbc.gridx = 2;
        logicPanel.add(orButton, gbc);
        gbc.gridy = 0;
        gbc.gridx = 3;
        logicPanel.add(notButton, gbc);

        JPanel comparePanel = new JPanel(new GridBagLayout());
        MyUtil.setDefaultConstraints(gbc);
        gbc.weighty = 0;
        gbc.weightx = 0;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.gridy = 0;
        gbc.gridx = 1;
        comparePanel.add(equalsButton, gbc);
        gbc.gridy = 0;
        gbc.gridx = 2;
        comparePanel.add(notEqualsButton, gbc);
        gbc.gridy = 0;
        gbc.gridx = 3;
        comparePanel.add(lessButton, gbc);
        gbc.gridy = 0;
        gbc.gridx = 4;
        comparePanel.add(greaterButton, gbc);

        JPanel compare2Panel = new JPanel(new GridBagLayout());
        MyUtil.setDefaultConstraints(gbc);
        gbc.weighty = 0;
        gbc.weightx = 0;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.gridy = 0;
        gbc.gridx = 1;
        compare2Panel.add(lessEqualButton, gbc);
        gbc.gridy = 0;
        gbc.gridx = 2;
        compare2Panel.add(greaterEqualButton, gbc);

        JPanel arithPanel = new JPanel(new GridBagLayout());
        MyUtil.setDefaultConstraints(gbc);
        gbc.weighty = 0;
        gbc.weightx = 0;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.gridy = 0;
        gbc.gridx = 1;
        arithPanel.add(plusButton, gbc);
        gbc.gridy = 0;
        gbc.gridx = 2;
        arithPanel.add(minusButton, gbc);
        gbc.gridy = 0;
        gbc.gridx = 3;
        arithPanel.add(multiplyButton, gbc);
        gbc.gridy = 0;
        gbc.gridx = 4;
        arithPanel.add(divideButton, gbc);

        JPanel parenPanel = new JPanel(new GridBagLayout());
        MyUtil.setDefaultConstraints(gbc);
        gbc.weighty = 0;
        gbc.weightx = 0;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.gridy = 0;
        gbc.gridx = 1;
        parenPanel.add(openParenButton, gbc);
        gbc.gridy = 0;
        gbc.gridx = 2;
        parenPanel.add(closeParenButton, gbc);
        gbc.gridy = 0;
        gbc.gridx = 3;
        parenPanel.add(quoteButton, gbc);

        JPanel operatorsPanel = new JPanel(new GridBagLayout());
        MyUtil.setDefaultConstraints(gbc);
        gbc.weighty = 0;
        gbc.weightx = 0;
        // The AND, OR and NOT row appears only in filter mode; the other rows use gridy 1 to 4, so
        // without row 0 they simply move up.
        if (mode == MODE_FILTER)
        {
            gbc.gridy = 0;
            gbc.gridx = 1;
            operatorsPanel.add(logicPanel, gbc);
        }
        gbc.gridy = 1;
        gbc.gridx = 1;
        operatorsPanel.add(comparePanel, gbc);
        gbc.gridy = 2;
        gbc.gridx = 1;
        operatorsPanel.add(compare2Panel, gbc);
        gbc.gridy = 3;
        gbc.gridx = 1;
        operatorsPanel.add(arithPanel, gbc);
        gbc.gridy = 4;
        gbc.gridx = 1;
        operatorsPanel.add(parenPanel, gbc);

        // Grid layout: row 0 holds the two labels, row 1 the category and operation lists, row 2
        // the Paste button under the operation list, and column 2 of row 1 the operator panel.
        JPanel normalPanel = new JPanel(new GridBagLayout());
        MyUtil.setDefaultConstraints(gbc);

        int row = 0;
        int col = 0;

        gbc.gridy = row;
        gbc.gridx = col;
        gbc.weightx = 0.5;
        gbc.weighty = 0;
        gbc.insets = new Insets(2, 10, 2, 2);
        normalPanel.add(new JLabel(MyUtil.translate("Category")), gbc);

        col++;
        gbc.gridy = row;
        gbc.gridx = col;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.insets = new Insets(2, 10, 2, 2);
        normalPanel.add(new JLabel(MyUtil.translate("Operation")), gbc);

        col = 0;
        row++;
        gbc.gridy = row;
        gbc.gridx = col;
        gbc.weightx = 0;
        gbc.weighty = 1;
        gbc.insets = new Insets(2, 10, 2, 2);
        gbc.fill = GridBagConstraints.BOTH;
        normalPanel.add(categoryScroll, gbc);
        gbc.fill = GridBagConstraints.NONE;

        col++;
        gbc.gridy = row;
        gbc.gridx = col;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(2, 10, 2, 2);
        gbc.fill = GridBagConstraints.BOTH;
        normalPanel.add(operationScroll, gbc);
        gbc.fill = GridBagConstraints.NONE;

        row++;
        gbc.gridy = row;
        gbc.gridx = col;
        gbc.weightx = 0.5;
        gbc.weighty = 0;
        gbc.insets = new Insets(2, 20, 2, 2);
        normalPanel.add(pasteButton, gbc);

        col++;
        // gridy is set back to 1 so the operator panel sits beside the lists rather than beside
        // the Paste button.
        gbc.gridy = 1;
        gbc.gridx = col;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.insets = new Insets(2, 2, 2, 10);
        normalPanel.add(operatorsPanel, gbc);

        normalPanel.setBorder(new TitledBorder(expressionTitle));

        JPanel infoPanel = new JPanel(new GridBagLayout());
        MyUtil.setDefaultConstraints(gbc);
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weighty = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 10, 0, 10);
        infoPanel.add(infoArea, gbc);
        infoPanel.setBorder(new TitledBorder(MyUtil.translate("Information")));

        // Layout of the main panel: row 0 holds the expression and the Filters button, row 1 the
        // lists panel spanning both columns, row 2 the information panel, and the confirm and
        // cancel buttons go last.
        mainPanel = new JPanel(new GridBagLayout());
        MyUtil.setDefaultConstraints(gbc);

        gbc.weighty = 0.5;
        gbc.weightx = 0.5;

        gbc.anchor = GridBagConstraints.EAST;
        gbc.weightx = 1;
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weighty = 0.1;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.fill = GridBagConstraints.BOTH;
        mainPanel.add(expressionScroll, gbc);
        gbc.fill = GridBagConstraints.NONE;

        gbc.gridy = 0;
        gbc.gridx = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.insets = new Insets(2, 0, 2, 2);
        gbc.fill = GridBagConstraints.NONE;
        mainPanel.add(filtersButton, gbc);
        gbc.fill = GridBagConstraints.NONE;

        gbc.gridwidth = 2;
        gbc.gridy = 1;
        gbc.gridx = 0;
        gbc.weighty = 1;
        gbc.insets = new Insets(5, 5, 0, 5);
        gbc.fill = GridBagConstraints.BOTH;
        mainPanel.add(normalPanel, gbc);
        gbc.fill = GridBagConstraints.NONE;

        gbc.gridy = 2;
        gbc.gridx = 0;
        gbc.weighty = 0;
        gbc.insets = new Insets(0, 5, 0, 5);
        gbc.fill = GridBagConstraints.BOTH;
        mainPanel.add(infoPanel, gbc);
        gbc.fill = GridBagConstraints.NONE;

        // Any gridy larger than 2 puts the buttons last. gridwidth 0 equals
        // GridBagConstraints.REMAINDER, so the button row spans the full width.
        gbc.gridy = 15;
        gbc.gridx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 20, 10, 20);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 0;
        mainPanel.add(buttonPanel, gbc);
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1;
        
        // Each call wraps the current border, so the lowered bevel ends up outermost with the
        // raised bevel inside it.
        mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), mainPanel.getBorder()));
        mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), mainPanel.getBorder()));
        contentPane.add(BorderLayout.CENTER, mainPanel);
        // Pressing Enter in the dialog triggers the confirm button, which runs the same path as
        // clicking it.
        this.getRootPane().setDefaultButton(confirmButton);
        validate();
        setTitle(title);
        // Sizes the dialog to its content first; MyUtil.fitWindow then adjusts the result.
        pack();
        MyUtil.fitWindow(this);
    }

    /**
     * The font is set before the preferred size is read, so the extra 8 pixels are added to the
     * width the new font needs. A 30-pixel-wide button becomes 38 pixels wide, with its height
     * unchanged.
     */
    private static void styleButton(JButton button, Font font)
    {
        button.setFont(font);
        Dimension dim = new Dimension(button.getPreferredSize().width + 8, button.getPreferredSize().height);
        button.setPreferredSize(dim);
        button.setMinimumSize(dim);
    }

    /**
     * Returns whatever text the pane holds, whether or not the dialog was confirmed, so callers
     * check isConfirmed first.
     */
    public final String getExpression()
    {
        return expressionPane.getText();
    }

    public final boolean isConfirmed()
    {
        return confirmed;
    }

    /**
     * Centres the dialog on the main window before showing it.
     */
    public final void showCentered()
    {
        setLocationRelativeTo(MyUtil.mainWindow);
        setVisible(true);
    }

    /**
     * Focus is returned to the pane before replaceSelection. replaceSelection replaces the
     * selected text, or inserts at the caret when nothing is selected.
     */
    private void insertText(String text)
    {
        expressionPane.requestFocus();
        expressionPane.replaceSelection(text);
    }

    @Override
    public final void focusGained(FocusEvent e)
    {
    }

    /**
     * Keeps the pane's selection highlighted after focus moves to a button or list, so the user
     * can see which text the next insert will replace.
     */
    @Override
    public final void focusLost(FocusEvent e)
    {
        Component component = null;
        if ((component = e.getComponent()) == expressionPane)
            expressionPane.getCaret().setSelectionVisible(true);
    }

    /**
     * Adds the entry and its description together, so the list and the descriptions vector grow in
     * step.
     */
    private void addFunction(String functionName, String description)
    {
        operationModel.addElement(functionName);
        descriptions.add(description);
    }

    /**
     * Appends the calcFunctions entries for a category, ahead of any built-in entries the caller
     * adds afterwards. It does nothing when calcFunctions is null, and it reads the names and
     * descriptions vectors by the same index.
     */
    private void addFunctions(String category)
    {
        if (calcFunctions != null)
        {
            MyVector functionNames = calcFunctions.getFunctionNames(category);
            MyVector functionDescriptions = calcFunctions.getFunctionDescriptions(category);
            for (int row = 0; row < functionNames.size(); row++)
                addFunction((String) functionNames.get(row), (String) functionDescriptions.get(row));
            return;
        }
    }

    @Override
    public final void valueChanged(ListSelectionEvent e)
    {
        // Events sent while a selection is still adjusting are ignored, so each completed
        // selection is handled once.
        if (!e.getValueIsAdjusting())
        {
            if (e.getSource() == categoryList)
            {
                int selectedIndex = -1;
                if ((selectedIndex = categoryList.getSelectedIndex()) != -1)
                {
                    // A category change clears the information text, the operation entries and
                    // their descriptions, then refills both according to the selected category's
                    // key.
                    categoryList.ensureIndexIsVisible(selectedIndex);
                    infoArea.setText("");
                    operationModel.removeAllElements();
                    descriptions.clear();
                    String key = (String) categoryKeys.get(selectedIndex);
                    if (DB_FIELDS_KEY.equals(key))
                    {
                        // The operation model is emptied right after addFunctions, so the list
                        // shows only the non-empty field names, each added with an empty
                        // description.
                        addFunctions(DB_FIELDS_KEY);
                        MyFilterDialog filterDialog = this;
                        filterDialog.operationModel.removeAllElements();
                        for (int index = 0; index < filterDialog.fieldNames.size(); index++)
                        {
                            String field = null;
                            if ((field = (String) filterDialog.fieldNames.get(index)) != null && !"".equals(field))
                                filterDialog.addFunction(field, "");
                        }
                        return;
                    }
                    // Numeric, string, date and aggregate categories each show any calcFunctions
                    // entries for their key first, then a fixed list with translated descriptions.
                    if (NUM_FUNCTIONS_KEY.equals(key))
                    {
                        addFunctions(NUM_FUNCTIONS_KEY);
                        addFunction("abs( expN )", MyUtil.translate("Returns the absolute value of a double value."));
                        addFunction("acos( expN )", MyUtil.translate("Returns the arc cosine of an angle."));
                        addFunction("asin( expN )", MyUtil.translate("Returns the arc sine of an angle."));
                        addFunction("atan( expN )", MyUtil.translate("Returns the arc tangent of an angle."));
                        addFunction("ceil( expN )", MyUtil.translate("Returns the smallest (closest to negative infinity) double value that is not less than the argument and is equal to a mathematical integer."));
                        addFunction("cos( expN )", MyUtil.translate("Returns the trigonometric cosine of an angle."));
                        addFunction("exp( expN )", MyUtil.translate("Returns Euler's number e raised to the power of a double value."));
                        addFunction("floor( expN )", MyUtil.translate("Returns the largest (closest to positive infinity) double value that is not greater than the argument and is equal to a mathematical integer."));
                        addFunction("if( exp, expN2, expN3 )", MyUtil.translate("Returns exp2 or exp3 depending on the boolean expression."));
                        addFunction("log( expN )", MyUtil.translate("Returns the natural logarithm (base e) of a double value."));
                        addFunction("random( expN )", MyUtil.translate("Returns a double value with a positive sign, greater than or equal to 0.0 and less than 1.0. Returned values are chosen pseudorandomly with (approximately) uniform distribution from that range."));
                        addFunction("rint( expN )", MyUtil.translate("Returns the double value that is closest in value to the argument and is equal to a mathematical integer."));
                        addFunction("round( expN )", MyUtil.translate("Returns the closest integer to the argument."));
                        addFunction("round( expN, expN )", MyUtil.translate("Returns the double value that is rounded to the integer expression places right of the decimal point."));
                        addFunction("sin( expN )", MyUtil.translate("Returns the trigonometric sine of an angle."));
                        addFunction("sqrt( expN )", MyUtil.translate("Returns the correctly rounded positive square root of a double value."));
                        addFunction("string( expN )", MyUtil.translate("Same as the 'toString' function."));
                        addFunction("tan( expN )", MyUtil.translate("Returns the trigonometric tangent of an angle."));
                        addFunction("toString( expN )", MyUtil.translate("Returns a string representation of the double value."));
                        return;
                    }
                    if (STR_FUNCTIONS_KEY.equals(key))
                    {
                        addFunctions(STR_FUNCTIONS_KEY);
                        addFunction("allTrim( expC )", MyUtil.translate("Returns a copy of the string, with leading and trailing whitespace omitted."));
                        addFunction("char( expN )", MyUtil.translate("Converts the ordinal ASCII value to a character."));
                        addFunction("character( expN )", MyUtil.translate("Same as the 'char' function."));
                        addFunction("charIndex( expC, expC )", MyUtil.translate("Same as the 'indexOf' function."));
                        addFunction("date( expC )", MyUtil.translate("Same as the 'toDate' function."));
                        addFunction("datetime( expC )", MyUtil.translate("Same as the 'toDatetime' function."));
                        addFunction("dec( expC )", MyUtil.translate("Same as the 'toDouble' function."));
                        addFunction("double( expC )", MyUtil.translate("Same as the 'toDouble' function."));
                        addFunction("if( exp, expC2, expC3 )", MyUtil.translate("Returns exp2 or exp3 depending on the boolean expression."));
                        addFunction("indexOf( expC, expC )", MyUtil.translate("Returns the index within this string of the first occurrence of the specified substring.") + " (" + MyUtil.translate("The first index of a string is 0.") + ")");
                        addFunction("int( expC )", MyUtil.translate("Same as the 'toInt' function."));
                        addFunction("lastIndexOf( expC, expC )", MyUtil.translate("Returns the index within this string of the rightmost occurrence of the specified substring.") + " (" + MyUtil.translate("The first index of a string is 0.") + ")");
                        addFunction("left( expC, expN )", MyUtil.translate("Returns the left side of this string."));
                        addFunction("len( expC )", MyUtil.translate("Same as the 'length' function."));
                        addFunction("length( expC )", MyUtil.translate("Returns the length of this string."));
                        addFunction("lower( expC )", MyUtil.translate("Same as the 'toLowercase' function."));
                        addFunction("mid( expC, indexExpN, countExpN )", MyUtil.translate("Returns a new string that is a substring of this string.") + " (" + MyUtil.translate("The first index of a string is 0.") + ")");
                        addFunction("pos( expC, expC )", MyUtil.translate("Same as the 'indexOf' function."));
                        addFunction("replaceAll( expC, findExpC, replaceExpC )", MyUtil.translate("Replaces each substring of this string that matches the given regular expression with the given replacement."));
                        addFunction("replaceFirst( expC, findExpC, replaceExpC )", MyUtil.translate("Replaces the first substring of this string that matches the given regular expression with the given replacement."));
                        addFunction("right( expC, expN )", MyUtil.translate("Returns the right side of this string."));
                        addFunction("substring( expC, beginIndexExpN, endIndexExpN )", MyUtil.translate("Returns a new string that is a substring of this string. The substring begins at the specified beginIndex and extends to the character at index endIndex - 1. Thus the length of the substring is endIndex-beginIndex.") + " (" + MyUtil.translate("The first index of a string is 0.") + ")");
                        addFunction("timestamp( expC )", MyUtil.translate("Same as the 'toDatetime' function."));
                        addFunction("toDate( expC )", MyUtil.translate("Converts a string to a date value."));
                        addFunction("toDatetime( expC )", MyUtil.translate("Converts a string object to a date value."));
                        addFunction("toDouble( expC )", MyUtil.translate("Returns a new double initialized to the value represented by the specified string."));
                        addFunction("toInt( expC )", MyUtil.translate("Converts a string to a signed integer value."));
                        addFunction("toLowercase( expC )", MyUtil.translate("Converts all of the characters in this string to lower case."));
                        addFunction("toTimestamp( expC )", MyUtil.translate("Same as the 'toDatetime' function."));
                        addFunction("toUppercase( expC )", MyUtil.translate("Converts all of the characters in this string to upper case."));
                        addFunction("trim( expC )", MyUtil.translate("Same as the 'allTrim' function."));
                        addFunction("upper( expC )", MyUtil.translate("Same as the 'toUppercase' function."));
                        return;
                    }
                    if (DAT_FUNCTIONS_KEY.equals(key))
                    {
                        addFunctions(DAT_FUNCTIONS_KEY);
                        addFunction("day( expD )", MyUtil.translate("Returns the day of the week represented by this date. The value returned is between 0 and 6. (0 = Sunday, 1 = Monday,..)"));
                        addFunction("hours( expD )", MyUtil.translate("Returns the hour represented by this date object. The value returned is between 0 and 23."));
                        addFunction("if( exp, expD2, expD3 )", MyUtil.translate("Returns exp2 or exp3 depending on the boolean expression."));
                        addFunction("minutes( expD )", MyUtil.translate("Returns the number of minutes past the hour represented by this date. The value returned is between 0 and 59."));
                        addFunction("month( expD )", MyUtil.translate("Returns the month represented by this date object. The value returned is between 0 and 11, with the value 0 representing January."));
                        addFunction("seconds( expD )", MyUtil.translate("Returns the number of seconds past the minute represented by this date. The value returned is between 0 and 59."));
                        addFunction("string( expD )", MyUtil.translate("Same as the 'toString' function."));
                        addFunction("time( expD )", MyUtil.translate("Returns the number of milliseconds since January 1, 1970, 00:00:00 GMT represented by this date object."));
                        addFunction("toString( expD )", MyUtil.translate("Returns a string representation of the date value."));
                        addFunction("year( expD )", MyUtil.translate("Returns a value that is the result of subtracting 1900 from the year that contains or begins with the instant in time represented by this Date object."));
                        return;
                    }
                    if (AGG_FUNCTIONS_KEY.equals(key))
                    {
                        addFunctions(AGG_FUNCTIONS_KEY);
                        // Entries added with an empty description show nothing in the information
                        // area when selected.
                        addFunction("avg( expC )", MyUtil.translate("Calculates the average of the expression."));
                        addFunction("avgWhere( expC, whereExpC )", "");
                        addFunction("avgRange( expC, rowExpN, rowExpN )", "");
                        addFunction("count()", "");
                        addFunction("countRange( rowExpN, rowExpN )", "");
                        addFunction("max( expC )", MyUtil.translate("Gets the maximum value of the expression."));
                        addFunction("min( expC )", MyUtil.translate("Gets the minimum value of the expression."));
                        addFunction("sum( expC )", MyUtil.translate("Calculates the sum of the expression."));
                        addFunction("sumWhere( expC, whereExpC )", "");
                        addFunction("sumRange( expC, rowExpN, rowExpN )", "");
                        addFunction("NEXT( expC )", MyUtil.translate("Returns the value of the expC column of the next row"));
                        addFunction("PREV( expC )", MyUtil.translate("Returns the value of the expC column of the previous row"));
                        return;
                    }
                    // A custom category shows only the entries calcFunctions provides for its key.
                    addFunctions(key);
                    return;
                }
                return;
            }
            // Reached only for events that do not come from the category list. Emptying the
            // operation model clears its selection, which gives index -1 and so is skipped here.
            int selectedIndex = -1;
            if ((e.getSource() == operationList) && ((selectedIndex = operationList.getSelectedIndex()) != -1))
            {
                operationList.ensureIndexIsVisible(selectedIndex);
                String description = null;

                // A non-empty description is shown after the entry text and " : ". Text shorter
                // than 160 characters gets a leading newline, which moves it to the second row.
                // For example, "abs( expN ) : Returns the absolute value of a double value." is
                // about 60 characters. An empty description clears the area.
                if (!"".equals(description = (String) descriptions.get(selectedIndex)))
                {
                    description = (String) operationList.getSelectedValue() + " : " + description;
                    if (description.length() < 160)
                        description = "\n" + description;
                }

                infoArea.setText(description);
            }
        }
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        try
        {
            // Every branch runs inside the outer try, so any Throwable is shown to the user and
            // the dialog stays open.
            if (e.getSource() == confirmButton)
            {
                String newFilter = null;

                // Non-empty text is stored in the history in every mode and before the mode's own
                // action, so it is saved even when the filter or evaluation then fails.
                if (!MyUtil.isEmpty(newFilter = expressionPane.getText()))
                {
                    historyTree.applyValue(FILTER_HISTORY_PROPERTY_KEY, newFilter);
                    historyTree.setValue(FILTER_HISTORY_PROPERTY_KEY, newFilter, false);
                    historyTree.saveAll();
                }

                if (this.mode == MODE_FILTER)
                {
                    // The dialog closes only when applyFilter returns true; otherwise it stays
                    // open with the text unchanged. fireTableDataChanged tells the table to redraw
                    // with the filtered rows.
                    if (this.table.tableModel.dataStore.applyFilter(this.table.tableModel.dataStore.dataFile, expressionPane.getText(), false))
                    {
                        this.table.tableModel.fireTableDataChanged();
                        confirmed = true;
                        setVisible(false);
                    }
                }
                else if (this.mode == MODE_EVALUATE)
                {
                    try
                    {
                        String filePath = null;
                        // MyCalc receives the data file's path when the store has a file, and null
                        // when it is held only in memory.
                        if (this.table.tableModel.dataStore.dataFile != null)
                            filePath = this.table.tableModel.dataStore.dataFile.getPath();
                        MyDataStoreBase store = this.table.tableModel.dataStore;
                        String expression = expressionPane.getText();
                        int anchorRow = this.table.getAnchorRow();
                        Object calculated = null;
                        store.setFetchLimit(100);
                        // Evaluation runs on the table's rows, in memory or in its file store.
                        {
                            // Points the data file back at this store, so a file-backed evaluation
                            // reads the same store the table shows.
                            if (store.dataFile != null)
                                store.dataFile.dataStore = store;

                            MyCalc calc = new MyCalc(filePath);

                            calc.dataStore = store;
                            // The expression is evaluated against the anchored row.
                            calc.setExpression(expression, anchorRow);

                            calculated = calc.evaluate();
                        }
                        // result and confirmed are set only when evaluate returns without
                        // throwing.
                        this.result = calculated;
                        confirmed = true;
                        setVisible(false);
                    }
                    catch (Throwable exc)
                    {
                        // An evaluation error is shown here and the dialog stays open; result
                        // keeps its earlier value.
                        MyUtil.showException(exc);
                    }
                }
                else if (this.mode == MODE_EXPRESSION)
                {
                    // Expression mode only closes the dialog; the caller reads the text through
                    // getExpression.
                    confirmed = true;
                    setVisible(false);
                }
            }
            else if (e.getSource() == andButton)
            {
                // AND, OR and NOT are inserted with a space on each side, while the symbol buttons
                // insert their text with no spaces.
                insertText(" AND ");
            }
            else if (e.getSource() == orButton)
            {
                insertText(" OR ");
            }
            else if (e.getSource() == notButton)
            {
                insertText(" NOT ");
            }
            else if (e.getSource() == equalsButton)
            {
                insertText("=");
            }
            else if (e.getSource() == notEqualsButton)
            {
                insertText("<>");
            }
            else if (e.getSource() == lessButton)
            {
                insertText("<");
            }
            else if (e.getSource() == greaterButton)
            {
                insertText(">");
            }
            else if (e.getSource() == lessEqualButton)
            {
                insertText("<=");
            }
            else if (e.getSource() == greaterEqualButton)
            {
                insertText(">=");
            }
            else if (e.getSource() == plusButton)
            {
                insertText("+");
            }
            else if (e.getSource() == minusButton)
            {
                insertText("-");
            }
            else if (e.getSource() == multiplyButton)
            {
                insertText("*");
            }
            else if (e.getSource() == divideButton)
            {
                insertText("/");
            }
            else if (e.getSource() == openParenButton)
            {
                insertText("(");
            }
            else if (e.getSource() == closeParenButton)
            {
                insertText(")");
            }
            else if (e.getSource() == quoteButton)
            {
                insertText("'");
            }
            else if (e.getSource() == pasteButton)
            {
                String operation = null;
                // Pastes the selected operation's text. Nothing happens when no entry is selected,
                // and entries containing "--" are not pasted.
                if ((operation = (String) operationList.getSelectedValue()) != null && !(operation.indexOf("--") != -1))
                {
                    String separator = " ";
                    // A space is put before the pasted text unless the pane is empty. With an
                    // empty pane, "sum( expC )" is inserted as is; otherwise it is inserted as "
                    // sum( expC )" at the caret.
                    if ("".equals(expressionPane.getText()))
                        separator = "";
                    insertText(separator + operation);
                }
            }
            // These command checks are separate if statements after the source chain, so they run
            // for every event, including events from the operator buttons.
            if (e.getActionCommand().equals(FILTER_HISTORY_COMMAND))
            {
                JPopupMenu popup = new JPopupMenu();
                MyPropertiesTree.Code code = historyTree.findCode(FILTER_HISTORY_PROPERTY_KEY);
                MyVector values = null;
                // Entries are added from the last stored value to the first, and each popup item
                // is routed back here through FILTER_HISTORY_ITEM_COMMAND.
                for (int row = (values = historyTree.getValues(code, code.getPath(), false)).size() - 1; row >= 0; row--)
                {
                    MyMenuItem menuItem = new MyMenuItem();
                    menuItem.setActionCommand(FILTER_HISTORY_ITEM_COMMAND);
                    menuItem.setText((String) values.get(row));
                    menuItem.addActionListener(this);
                    popup.add(menuItem);
                }
                // Places the popup right under the button, with its right edge 10 pixels past the
                // button's left edge. With the main panel at x 0, the button at x 400 and a popup
                // 250 pixels wide, the popup spans x 160 to 410.
                popup.show(this, mainPanel.getX() + filtersButton.getX() - popup.getPreferredSize().width + 10, mainPanel.getY() + filtersButton.getY() + filtersButton.getHeight());
            }
            if (e.getActionCommand().equals(FILTER_HISTORY_ITEM_COMMAND))
            {
                // Choosing a history item replaces the whole expression with that item's text
                // rather than inserting it at the caret.
                MyMenuItem menuItem = (MyMenuItem) e.getSource();
                expressionPane.setText(menuItem.getText());
                expressionPane.requestFocus();
            }
            if (e.getSource() == cancelButton)
            {
                // Cancel leaves result as it is; only confirmed is reset.
                confirmed = false;
                setVisible(false);
            }
        }
        catch (Throwable exc)
        {
            MyUtil.showException(exc);
        }
    }
}
