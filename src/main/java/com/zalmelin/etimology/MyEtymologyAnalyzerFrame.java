/*
 * Builds and drives a window that shows a dictionary word's derivation tree above a Bible panel,
 * with a split pane between them. The constructor lays out the toolbar and tree (top), the status
 * label and Bible panel (bottom), and an OK button, then restores the divider from settings; the
 * listener class keeps that setting updated. showEtymology clears the tree, walks back from the
 * word through single-source links, and has addTreeNode recursively add that earliest word and the
 * entries found for it. actionPerformed routes button clicks to the tree's selection, search and
 * copy operations, and re-runs showEtymology for buttons that carry a word.
 */
package com.zalmelin.etimology;

import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bible.MyPanels;
import com.zalmelin.db.MyDb;
import com.zalmelin.db.MyDictDb;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MySplitPane;
import com.zalmelin.uiutil.MyToolBarButton;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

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
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class MyEtymologyAnalyzerFrame extends JFrame implements ActionListener {

    private GridBagConstraints gridBagConstraints;
    private MyButton okButton;
    private MyEtymologyTree tree;
    private DefaultTreeModel treeModel;
    private MyToolBarButton copyButton;
    private MyToolBarButton selectAllButton, selectAllFromCurrentButton, unselectAllButton;
    private MyToolBarButton startSearchButton;
    /**
     * Package-private because the divider listener reads it to save the location.
     */
    MySplitPane splitPane;
    JLabel statusLabel;
    private JLabel expressionLabel;
    MyPanels panels;

    /**
     * Konstruktor. Initialize a component hierarchy.
     */
    public MyEtymologyAnalyzerFrame() {

        Container mf = getContentPane();

        // Created before the Bible panel, which is built from these panels and stored back into
        // them.
        this.panels = new MyPanels(this);

        setTitle(MyUtil.translate("Etymology analyzer"));
        this.gridBagConstraints = new GridBagConstraints();
        
        DefaultMutableTreeNode top = new DefaultMutableTreeNode("Root");
        this.treeModel = new DefaultTreeModel(top);
        this.tree = new MyEtymologyTree(treeModel, this);
        JScrollPane treePane = new JScrollPane(tree);

        // The tree pane is as wide as 25 'w' characters in the tree's font plus 5 pixels, and may
        // shrink to half that.
        int treeScrPanW = MyUtil.stringWidth(MyUtil.repeatString("w", 25), this.tree.getFont(), this.tree) + 5;
        treePane.setPreferredSize(new Dimension(treeScrPanW, 300));
        treePane.setMinimumSize(new Dimension(treeScrPanW / 2, 100));

        // Defaults to 22x22 when no copy icon exists; every toolbar button is then forced to the
        // copy icon's size, and the separator to half its width.
        int copyIconW = 22;
        int copyIconH = 22;
        if (SpecUtil.getCopyIcon() != null) {
            copyIconW = SpecUtil.getCopyIcon().getIconWidth();
            copyIconH = SpecUtil.getCopyIcon().getIconHeight();
        }
        Dimension copyButtonSize = new Dimension(copyIconW, copyIconH);
        Dimension halfCopyButtonSize = new Dimension(copyIconW / 2, copyIconH);
        this.selectAllButton = new MyToolBarButton(MyUtil.translate("Select all"), SpecUtil.getSelectAllIcon());
        this.selectAllButton.addActionListener(this);
        this.selectAllButton.setPreferredSize(copyButtonSize);
        this.selectAllButton.setMinimumSize(copyButtonSize);
        this.selectAllButton.setMaximumSize(copyButtonSize);

        this.selectAllFromCurrentButton = new MyToolBarButton(MyUtil.translate("Select all from current"), SpecUtil.getSelectFromIcon());
        this.selectAllFromCurrentButton.addActionListener(this);
        this.selectAllFromCurrentButton.setPreferredSize(copyButtonSize);
        this.selectAllFromCurrentButton.setMinimumSize(copyButtonSize);
        this.selectAllFromCurrentButton.setMaximumSize(copyButtonSize);

        this.unselectAllButton = new MyToolBarButton(MyUtil.translate("Unselect all"), SpecUtil.getDeselectAllIcon());
        this.unselectAllButton.addActionListener(this);
        this.unselectAllButton.setPreferredSize(copyButtonSize);
        this.unselectAllButton.setMinimumSize(copyButtonSize);
        this.unselectAllButton.setMaximumSize(copyButtonSize);

        this.startSearchButton = new MyToolBarButton(MyUtil.translate("Start search"), SpecUtil.getStartSearchIcon());
        this.startSearchButton.addActionListener(this);
        this.startSearchButton.setPreferredSize(copyButtonSize);
        this.startSearchButton.setMinimumSize(copyButtonSize);
        this.startSearchButton.setMaximumSize(copyButtonSize);

        this.copyButton = new MyToolBarButton(MyUtil.translate("Copy"), SpecUtil.getCopyAllIcon());
        this.copyButton.addActionListener(this);
        this.copyButton.setPreferredSize(copyButtonSize);
        this.copyButton.setMinimumSize(copyButtonSize);
        this.copyButton.setMaximumSize(copyButtonSize);

        if (true) {
            JToolBar toolbar = new JToolBar();
            toolbar.setFloatable(false);
            toolbar.add(this.selectAllButton);
            toolbar.add(this.selectAllFromCurrentButton);
            toolbar.add(this.unselectAllButton);
            toolbar.addSeparator(halfCopyButtonSize);
            toolbar.add(this.startSearchButton);
            toolbar.add(this.copyButton);
            // Pinning minimum and maximum to the preferred size keeps the layout from stretching
            // or squeezing the toolbar.
            Dimension d = new Dimension(toolbar.getPreferredSize().width, toolbar.getPreferredSize().height);
            toolbar.setPreferredSize(d);
            toolbar.setMinimumSize(d);
            toolbar.setMaximumSize(d);
            this.copyButton.resetBorder();
            this.selectAllButton.resetBorder();
            this.selectAllFromCurrentButton.resetBorder();
            this.unselectAllButton.resetBorder();
            this.startSearchButton.resetBorder();

            // treePane
            
            JPanel treePanel = new JPanel(new GridBagLayout());
            // One GridBagConstraints object is reused for every panel, so it is reset before each
            // panel, and fill, gridwidth and anchor are put back after adds that change them; any
            // value left set would carry into the next add.
            MyUtil.setDefaultConstraints(this.gridBagConstraints);
            this.gridBagConstraints.gridy = 0; this.gridBagConstraints.gridx = 0; this.gridBagConstraints.weightx = 0; this.gridBagConstraints.weighty = 0;
            this.gridBagConstraints.insets = new Insets(0, 0, 5, 0);
            treePanel.add(toolbar, this.gridBagConstraints);
            // The tree spans two columns with weight 1 in both directions, so it takes all extra
            // space while the toolbar row above keeps its natural height.
            this.gridBagConstraints.gridy = 1; this.gridBagConstraints.gridx = 0; this.gridBagConstraints.gridwidth = 2; this.gridBagConstraints.weightx = 1; this.gridBagConstraints.weighty = 1;
            this.gridBagConstraints.insets = new Insets(0, 0, 0, 0);
            this.gridBagConstraints.fill = GridBagConstraints.BOTH;
            treePanel.add(treePane, this.gridBagConstraints);
            this.gridBagConstraints.fill = GridBagConstraints.NONE;
            this.gridBagConstraints.gridwidth = 1;
            TitledBorder titledBorder0 = null;
            treePanel.setBorder(BorderFactory.createCompoundBorder(titledBorder0 = new TitledBorder(MyUtil.translate("Etymology")), treePanel.getBorder()));
               
            // topPanel
            
            JPanel topPanel = new JPanel(new GridBagLayout());
            MyUtil.setDefaultConstraints(this.gridBagConstraints);
            this.gridBagConstraints.gridy = 0; this.gridBagConstraints.gridx = 0; this.gridBagConstraints.weightx = 1; this.gridBagConstraints.weighty = 1;
            this.gridBagConstraints.insets = new Insets(5, 5, 0, 5); this.gridBagConstraints.fill = GridBagConstraints.BOTH;
            topPanel.add(treePanel, this.gridBagConstraints);
            this.gridBagConstraints.fill = GridBagConstraints.NONE;
            
            // bottom panel

            this.panels.bible = new MyBiblePanel(this.panels, 1, null, "ICON_ETYMOLOGYPANEL_");
            // The dictionary panel is borrowed from the main reader window rather than created
            // here.
            this.panels.dictPanel = AppUtil.readerPanel.panels.dictPanel;
            try {
                // A failure in refreshTabs is reported through showException and does not stop
                // construction; the same holds for the second call after the chapter buttons are
                // hidden.
                this.panels.bible.refreshTabs();
            } catch (Throwable th) {
                MyUtil.showException(th);
            }
            this.panels.bible.prevChapterButton.setVisible(false);
            this.panels.bible.nextChapterButton.setVisible(false);
            try {
                this.panels.bible.refreshTabs();
            } catch (Throwable th) {
                MyUtil.showException(th);
            }

            this.statusLabel = new JLabel(" ");

            JPanel bottomPanel = new JPanel(new GridBagLayout());
            MyUtil.setDefaultConstraints(this.gridBagConstraints);
            this.gridBagConstraints.gridy = 0; this.gridBagConstraints.gridx = 0; this.gridBagConstraints.weightx = 1; this.gridBagConstraints.weighty = 0;
            this.gridBagConstraints.insets = new Insets(5, 5, 0, 5);
            this.gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            bottomPanel.add(this.statusLabel, this.gridBagConstraints);
            this.gridBagConstraints.fill = GridBagConstraints.NONE;
            // Rows 1 to 4 are empty, and GridBagLayout gives empty rows no height, so the Bible
            // panel sits directly under the status label.
            this.gridBagConstraints.gridy = 5; this.gridBagConstraints.gridx = 0; this.gridBagConstraints.weightx = 1; this.gridBagConstraints.weighty = 1;
            this.gridBagConstraints.insets = new Insets(5, 5, 0, 5);
            this.gridBagConstraints.fill = GridBagConstraints.BOTH;
            this.gridBagConstraints.gridwidth = 2;
            bottomPanel.add(this.panels.bible, this.gridBagConstraints);
            this.gridBagConstraints.gridwidth = 1;
            this.gridBagConstraints.fill = GridBagConstraints.NONE;
            TitledBorder titledBorder2 = null;
            bottomPanel.setBorder(BorderFactory.createCompoundBorder(titledBorder2 = new TitledBorder(""), bottomPanel.getBorder()));
            
            // okButton
            
            this.okButton = new MyButton(MyUtil.translate("Ok"), SpecUtil.getOkIcon());
            this.okButton.addActionListener(this);
            Dimension prefOkBtnSize = new Dimension(this.okButton.getPreferredSize().width + 30, this.okButton.getPreferredSize().height);
            this.okButton.setPreferredSize(prefOkBtnSize);
            this.okButton.setMaximumSize(prefOkBtnSize);
            this.okButton.setMinimumSize(prefOkBtnSize);
            
            // splitPane
            
            this.splitPane = new MySplitPane(1);
            this.splitPane.setTopComponent(topPanel);
            this.splitPane.setBottomComponent(bottomPanel);
            // Touch screens get a 16-pixel divider; others get 8 pixels.
            if (SpecUtil.isTouchScreen()) this.splitPane.setDividerSize(16); else this.splitPane.setDividerSize(8);
            double defaultSplitPaneDividerLocation = 0.9;
            // A saved value is an integer pixel location; when the key is missing or empty, the
            // double overload places the divider at 0.9 of the pane's size instead.
            String divLocS = AppUtil.settings.getProperty("ETYMOLOGYANALYZER_DIVIDERLOCATION" + AppUtil.getKeySuffix());
            if (divLocS != null && !"".equals(divLocS)) {
                this.splitPane.setDividerLocation(MyUtil.toInt(divLocS));
            } else {
                this.splitPane.setDividerLocation(defaultSplitPaneDividerLocation);
            }
            this.splitPane.setOneTouchExpandable(true);
            this.splitPane.setContinuousLayout(true);
            // With resize weight 0, extra space from resizing the window goes entirely to the
            // bottom component.
            this.splitPane.setResizeWeight(0);
            // The listener is added after the initial location is set, so restoring the divider
            // does not immediately write it back to settings.
            this.splitPane.addPropertyChangeListener(new MyEtymologyAnalyzerFrame$EtymologyAnalyzerSplitPanePropertyChangeListener(this));
            
            // buttonPanel
            
            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
            buttonPanel.add(this.okButton);

            // expressionLabel

            this.expressionLabel = new JLabel();
            this.expressionLabel.setText(" ");
            this.expressionLabel.setFont(MyUtil.deriveFontStyle(this.expressionLabel.getFont(), null, Font.BOLD, -1));

            // mainPanel

            JPanel mainPanel = new JPanel(new GridBagLayout());
            MyUtil.setDefaultConstraints(this.gridBagConstraints);
            this.gridBagConstraints.gridy = 0; this.gridBagConstraints.gridx = 0; this.gridBagConstraints.weightx = 1; this.gridBagConstraints.weighty = 0;
            this.gridBagConstraints.insets = new Insets(5, 5, 5, 5);
            this.gridBagConstraints.fill = GridBagConstraints.BOTH;
            mainPanel.add(this.expressionLabel, this.gridBagConstraints);
            this.gridBagConstraints.fill = GridBagConstraints.NONE;
            this.gridBagConstraints.gridy = 1; this.gridBagConstraints.gridx = 0; this.gridBagConstraints.weightx = 1; this.gridBagConstraints.weighty = 1;
            this.gridBagConstraints.insets = new Insets(5, 5, 5, 5);
            this.gridBagConstraints.fill = GridBagConstraints.BOTH;
            mainPanel.add(this.splitPane, this.gridBagConstraints);
            this.gridBagConstraints.fill = GridBagConstraints.NONE;
            // Row 20 puts the button panel below the split pane; the unused rows in between take
            // no space, and REMAINDER lets it span the rest of the row.
            this.gridBagConstraints.gridy = 20; this.gridBagConstraints.gridx = 0; this.gridBagConstraints.weighty = 0; this.gridBagConstraints.anchor = GridBagConstraints.CENTER;
            this.gridBagConstraints.insets = new Insets(5, 20, 5, 20);
            this.gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
            this.gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            mainPanel.add(buttonPanel, this.gridBagConstraints);
            this.gridBagConstraints.fill = GridBagConstraints.NONE;
            this.gridBagConstraints.gridwidth = 1;
            this.gridBagConstraints.anchor = GridBagConstraints.WEST;
            // The legacy add(String, Component) form places the main panel in the BorderLayout
            // center of the content pane.
            mf.add("Center", mainPanel);
        }

        ImageIcon titleIcon = SpecUtil.getEtymologyAnalyzerIcon();
        if (titleIcon != null) {
            this.setIconImage(titleIcon.getImage());
        }
        // Packing sizes the window to the preferred sizes set above before fitWindow positions it
        // relative to the main frame.
        this.validate();
        this.pack();
        MyUtil.fitWindow(this, AppUtil.mainFrame, true, false);
    } // end of MyEtymologyAnalyzerFrame()

    /**
     * Adds a node for the given word under the parent node and, if requested,
     * the nodes of its derived words recursively.
     *
     * @return the new node, or null if the word was already added
     */
    private DefaultMutableTreeNode addTreeNode(
            DefaultMutableTreeNode parent, String childWord, boolean shouldBeVisible,
            MyVector ascendantWords, MyEtymologyTree$IconData parentUserObject)
    {
        // ascendantWords is one vector shared by the whole recursion and never trimmed, so a word
        // placed anywhere earlier in this build is skipped, not just a word on the path from the
        // root. This stops cycles and duplicate subtrees. For example, with A→[B, C] and B→[C], C
        // is added under B first; when A later reaches C, it returns null, so C appears only once.
        if (ascendantWords.contains(childWord)) {
            return null;
        }
        ascendantWords.add(childWord);
        DefaultMutableTreeNode oChildNode = null;
        // Each node's data keeps a reference to its parent's data, linking the nodes into a chain
        // back to the root word.
        MyEtymologyTree$IconData oChildNodeUserObject =
                new MyEtymologyTree$IconData(this.tree, null, null, childWord, parentUserObject, this);
        oChildNode = new DefaultMutableTreeNode(oChildNodeUserObject);
        parent.add(oChildNode);
        
        // The entries are looked up even when shouldBeVisible is false, but child nodes are added
        // only when it is true; showEtymology always passes true.
        MyVector vChildWords = this.tree.dictDb.findEntries(childWord);

        if (shouldBeVisible) {
        
            for (int i = 0; i < vChildWords.size(); i++) {
                String sChildWord = (String)vChildWords.get(i);
                // The returned node is ignored here; a null for an already-added word simply means
                // no branch is added.
                addTreeNode(oChildNode, sChildWord, shouldBeVisible, ascendantWords, oChildNodeUserObject);
            }

        } // end of if (shouldBeVisible)
        
        return oChildNode;
    } // end of addTreeNode

    public final void showEtymology(MyDictDb dictDb, String word) throws BadLocationException {
        // The word and dictionary are stored on the tree first, because the tree's own operations
        // and the word-carrying button branch in actionPerformed read tree.dictDb later.
        this.tree.currentWord = word;
        this.tree.dictDb = dictDb;

        // The flag is off only while the old children are cleared and the root is re-set, and is
        // back on before the new nodes are added.
        this.tree.selectionListening = false;
        DefaultMutableTreeNode oRootNode = (DefaultMutableTreeNode)this.tree.getModel().getRoot();
        this.tree.clearChildren(oRootNode);
        ((DefaultTreeModel)this.tree.getModel()).setRoot(oRootNode);
        this.tree.selectionListening = true;
    
        // Follow the chain while the word has exactly one source word
        String rootWord = word;
        // Walks back to the earliest source while each word has exactly one source. For example,
        // C→[B], B→[A], A→[] gives A. Zero or several sources stop the walk at the current word,
        // and so does reaching a word already visited.
        MyVector visitedWords = new MyVector();
        for (;;) {
            MyVector vWords = dictDb.lookupWords(rootWord);
            // In a loop A→[B], B→[A] starting at A, the walk moves to B, then back to A, and stops
            // at A because A is already in visitedWords.
            if (vWords.size() != 1 || visitedWords.contains(rootWord)) {
                break;
            }
            visitedWords.add(rootWord);
            rootWord = (String)vWords.get(0);
        }
        
        boolean maximallyVisible = true;
        // The tree is built from the earliest source found, not from the requested word, so the
        // requested word may appear as a descendant rather than at the top.
        addTreeNode(oRootNode, rootWord, maximallyVisible, new MyVector(), null);
        
        this.tree.repaint();
        // After the nodes are added, the tree is expanded, any selection is cleared and the view
        // is scrolled to the first row.
        this.tree.expandToLevel((DefaultMutableTreeNode)this.tree.getModel().getRoot(), 10, 0);
        this.tree.clearSelection();
        this.tree.scrollRowToVisible(0);
        this.statusLabel.setText(" ");
        
        this.panels.bible.dictText.clearText();

        // The label shows the word with the dictionary's name and description; dictDb must also be
        // a MyDb, or this cast throws.
        this.expressionLabel.setText(MyUtil.translate("Expression:") + " " + word + "    (" + dictDb.getName() + " - " + ((MyDb)dictDb).getDescription() + ")");
    } // end of showEtymology()
    
    @Override
    public void actionPerformed(ActionEvent ev) {
        // Any exception from a button action is shown through showException instead of escaping
        // the event handler.
        try {
            
            // The source checks are separate if statements, not else-if, so every check runs for
            // every event.
            if (ev.getSource() == this.okButton) {
                this.setVisible(false);
            }
            if (ev.getSource() == this.copyButton) {
                // Copies the selected words, or, if none are selected, the first selected node's
                // word; it does nothing when no node is selected. For example, the words A and B
                // become "( A | B )".
                MyVector vWords = this.tree.getSelectedWords();
                if (vWords.size() == 0) {
                    DefaultMutableTreeNode n = tree.getFirstSelectedNode();
                    if (n == null) return;
                    MyEtymologyTree$IconData iconData = (MyEtymologyTree$IconData)n.getUserObject();
                    vWords.add(iconData.word);
                }
                String s = "";
                for (int i = 0; i < vWords.size(); i++) {
                    // The separator is added only once s already holds text, so none appears
                    // before the first word.
                    if (!MyUtil.isEmpty(s)) {
                        s += " | ";
                    }
                    s += (String)vWords.get(i);
                }
                
                if (vWords.size() > 0) {
                    s = "( " + s + " )";
                }
                MyUtil.copyToClipboard(s);

            }
            if (ev.getSource() == this.selectAllButton) {
                this.tree.applySelectionMode(1);
            }
            if (ev.getSource() == this.selectAllFromCurrentButton) {
                this.tree.applySelectionMode(2);
            }
            if (ev.getSource() == this.unselectAllButton) {
                this.tree.applySelectionMode(0);
            }
            if (ev.getSource() == this.startSearchButton) {
                this.tree.runSearch(null);
            }
    
            // This branch handles buttons with this command that store a word in userData; it
            // rebuilds the whole view for that word using the dictionary already set on the tree.
            if (ev.getActionCommand().equals("KIBONT")) {
                String word = (String)((MyToolBarButton)ev.getSource()).userData;
                showEtymology(this.tree.dictDb, word);
            }
        
        } catch (Throwable th) {
            MyUtil.showException(th);
        }
    } // end of actionPerformed()

} // end of class MyEtymologyAnalyzerFrame
