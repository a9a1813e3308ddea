/*
 * A search-panel subclass that shows the cross references of one verse. The top of a vertical
 * split holds the toolbar, a label with the verse reference and text, a progress panel and a tree;
 * the bottom holds a Bible panel of its own. The constructor builds this layout, restores the
 * divider from settings and only then attaches the listener that saves later moves.
 * showCrossReferences rebuilds the tree from every loaded reference database on each call and
 * replaces the model. One inherited layoutConstraints object is reused for every add, so each
 * block resets it first and sets fill back to 0 afterwards.
 */
package com.zalmelin.crossref;

import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bible.MyPanels;
import com.zalmelin.bible.MyVerseDbComparator;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyRefDb;
import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.reg.MyRegUtil;
import com.zalmelin.search.MySearchPanel;
import com.zalmelin.uiutil.MySplitPane;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class MyCrossReferencePanel extends MySearchPanel {
   public MySplitPane splitPane;
   public VerseParam verse;
   public MyCrossReferenceTree tree;
   private JLabel referenceLabel;

   public MyCrossReferencePanel(final MyPanels parentPanels) {
      super(parentPanels, true, false, false, false);
      // This panel gets its own MyPanels and Bible panel, so navigating here does not drive the
      // parent's Bible view. It also does not follow the main one, because syncEnabled is false.
      final MyPanels panels2 = new MyPanels(parentPanels.component);
      // From here on this.panels is the local MyPanels, so the later this.panels.bible calls act
      // on this panel's own Bible view.
      this.panels = panels2;
      panels2.bible = new MyBiblePanel(panels2, 2, this, "ICON_CROSSREFERENCEPANEL_");
      panels2.bible.panelUtil.syncEnabled = false;
      panels2.bible.panelUtil.showCrossReferenceButton = false;
      panels2.bible.panelUtil.showParallelButton = false;
      panels2.bible.panelUtil.showHistoryButton = false;
      panels2.bible.panelUtil.showSearchButton = false;
      // Registers this panel as the cross-reference panel of its own MyPanels unless that MyPanels
      // already has one.
      if (panels2.crossReferencePanel == null) {
         panels2.crossReferencePanel = this;
      }
      // Previous and next are removed from the inherited toolbar and the bubble help button is
      // added.
      this.toolBar.remove(this.prevButton);
      this.toolBar.remove(this.nextButton);
      this.toolBar.add(this.bubbleHelpButton);
      this.referenceLabel = new JLabel();
      final JPanel panel2 = new JPanel(new GridBagLayout());
      MyUtil.setDefaultConstraints(this.layoutConstraints);
      this.layoutConstraints.gridy = 0;
      this.layoutConstraints.gridx = 0;
      this.layoutConstraints.weightx = 0.0;
      this.layoutConstraints.weighty = 0.0;
      this.layoutConstraints.insets = new Insets(2, 0, 2, 0);
      // In GridBagConstraints, fill 0 is NONE, 1 is BOTH and 2 is HORIZONTAL; the toolbar keeps
      // its natural size.
      this.layoutConstraints.fill = 0;
      panel2.add(this.toolBar, this.layoutConstraints);
      this.layoutConstraints.fill = 0;
      this.layoutConstraints.gridy = 1;
      this.layoutConstraints.gridx = 0;
      this.layoutConstraints.weightx = 1.0;
      this.layoutConstraints.weighty = 0.0;
      this.layoutConstraints.insets = new Insets(5, 0, 5, 0);
      // HORIZONTAL fill with weightx 1 stretches the reference label across the full width.
      this.layoutConstraints.fill = 2;
      panel2.add(this.referenceLabel, this.layoutConstraints);
      this.layoutConstraints.fill = 0;
      // A placeholder root labelled All hits; showCrossReferences replaces the whole model.
      final MyCrossReferenceTree$IconData rootData = new MyCrossReferenceTree$IconData(null, null, MyUtil.translate("All hits"), null, 0);
      final DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootData);
      final DefaultTreeModel model = new DefaultTreeModel(root);
      this.tree = new MyCrossReferenceTree(model, this);
      final JScrollPane treeScrollPane = new JScrollPane(this.tree);
      // Preferred width is the width of 25 "w" characters in the tree's font plus 5 pixels, with a
      // preferred height of 250.
      final int width5 = MyUtil.stringWidth(MyUtil.repeatString("w", 25), this.tree.getFont(), this.tree) + 5;
      treeScrollPane.setPreferredSize(new Dimension(width5, 250));
      final JPanel treePanel = new JPanel(new GridBagLayout());
      MyUtil.setDefaultConstraints(this.layoutConstraints);
      this.layoutConstraints.gridy = 0;
      this.layoutConstraints.gridx = 0;
      this.layoutConstraints.weightx = 1.0;
      this.layoutConstraints.weighty = 1.0;
      this.layoutConstraints.insets = new Insets(2, 2, 0, 0);
      this.layoutConstraints.fill = 1;
      treePanel.add(treeScrollPane, this.layoutConstraints);
      this.layoutConstraints.fill = 0;
      final JPanel topPanel = new JPanel(new GridBagLayout());
      MyUtil.setDefaultConstraints(this.layoutConstraints);
      // GridBagLayout uses the row numbers only for order and gives empty rows no space, so rows
      // 10, 11 and 14 stack the toolbar block, the progress panel and the tree with no gaps.
      this.layoutConstraints.gridy = 10;
      this.layoutConstraints.gridx = 1;
      this.layoutConstraints.weightx = 1.0;
      this.layoutConstraints.weighty = 0.0;
      this.layoutConstraints.insets = new Insets(5, 2, 2, 2);
      this.layoutConstraints.fill = 2;
      topPanel.add(panel2, this.layoutConstraints);
      this.layoutConstraints.fill = 0;
      this.layoutConstraints.gridy = 11;
      this.layoutConstraints.gridx = 1;
      this.layoutConstraints.weightx = 1.0;
      this.layoutConstraints.weighty = 0.0;
      this.layoutConstraints.insets = new Insets(5, 10, 2, 10);
      this.layoutConstraints.fill = 2;
      topPanel.add(this.progressPanel, this.layoutConstraints);
      this.layoutConstraints.fill = 0;
      this.layoutConstraints.gridy = 14;
      this.layoutConstraints.gridx = 1;
      this.layoutConstraints.weightx = 1.0;
      // Only the tree row has weighty 1, so the tree takes all extra height in the top half.
      this.layoutConstraints.weighty = 1.0;
      this.layoutConstraints.insets = new Insets(0, 0, 0, 0);
      this.layoutConstraints.fill = 1;
      topPanel.add(treePanel, this.layoutConstraints);
      this.layoutConstraints.fill = 0;
      panels2.bible.refreshTabs();
      this.splitPane = new MySplitPane();
      // Orientation 0 is JSplitPane.VERTICAL_SPLIT, which puts the tree above and the Bible panel
      // below.
      this.splitPane.setOrientation(0);
      this.splitPane.setFocusable(false);
      this.splitPane.setTopComponent(topPanel);
      this.splitPane.setBottomComponent(panels2.bible);
      // Touch screens get a 16-pixel divider instead of 8, making it easier to grab.
      if (SpecUtil.isTouchScreen()) {
         this.splitPane.setDividerSize(16);
      } else {
         this.splitPane.setDividerSize(8);
      }
      final String crossreferenceDividerLocationKey = MyCrossReferencePanel.dividerLocationKey();
      final String crossreferenceDividerLocation = AppUtil.settings.getProperty(crossreferenceDividerLocationKey);
      // With no saved value the divider starts at half the height, and resize weight 0.5 shares
      // extra space evenly. A saved value is a pixel position: a stored "300" puts the divider 300
      // pixels from the top.
      if (MyUtil.isEmpty(crossreferenceDividerLocation)) {
         this.splitPane.setResizeWeight(0.5);
         this.splitPane.setDividerLocation(0.5);
      } else {
         this.splitPane.setDividerLocation(MyUtil.toInt(crossreferenceDividerLocation));
      }
      this.splitPane.setOneTouchExpandable(true);
      this.splitPane.setContinuousLayout(true);
      this.splitPane.setMinimumSize(new Dimension(50, 50));
      // The listener is added after the divider has been restored, so setting the divider here
      // does not start a save.
      final MyCrossReferencePanel$BibleSplitPanePropertyChangeListener listener = new MyCrossReferencePanel$BibleSplitPanePropertyChangeListener(this);
      this.splitPane.addPropertyChangeListener(listener);
      this.splitPane.setBorder(BorderFactory.createEmptyBorder());
      this.setLayout(new GridBagLayout());
      MyUtil.setDefaultConstraints(this.layoutConstraints);
      this.layoutConstraints.gridy = 1;
      this.layoutConstraints.gridx = 1;
      this.layoutConstraints.weightx = 1.0;
      this.layoutConstraints.weighty = 1.0;
      this.layoutConstraints.insets = new Insets(0, 0, 0, 0);
      this.layoutConstraints.fill = 1;
      this.add(this.splitPane, this.layoutConstraints);
      this.layoutConstraints.fill = 0;
      this.applySearchFont(this.bibleMode);
   }

   public final void updateBubbleIcon() {
      // The bubble icon is part of the Bible toolbar, so reapplying toolbar visibility updates it.
      this.panels.bible.applyToolbarVisibility();
   }

   public final void refreshBible(final boolean useCache) {
      // Refreshing here only recomputes the tab height of the local Bible panel; the useCache
      // argument is not used in this method.
      this.panels.bible.updateTabHeight(false);
   }

   public final void showCrossReferences(final VerseParam verse) {
      String locationText = "";
      final MyBiblePanel bible = this.panels.bible;
      // The verse text comes from the local panel's first Bible database, or from the reader
      // panel's when the local panel has none. When neither has one, the label is set to empty
      // text.
      MyBibleDb bibleDb = bible.panelUtil.getFirstDb();
      if (bibleDb == null) {
         final MyBiblePanel bible2 = AppUtil.readerPanel.panels.bible;
         bibleDb = bible2.panelUtil.getFirstDb();
      }
      if (bibleDb != null) {
         final int verseDbIndex = bibleDb.getVerseIndex(verse.book, verse.chapter, verse.verse);
         String textLocationText = "<b>" + MyBookUtil.formatReference(verse.book, verse.chapter, verse.verse) + "</b> ";
         // Verse text is shown only for a registered database; otherwise the label shows the
         // reference, the database short name and a translated Unregistered notice.
         if (MyRegUtil.registry.isRegistered(bibleDb.getRegistrationKey())) {
            textLocationText += bibleDb.getText(verseDbIndex, -1);
         } else {
            final String year = bibleDb.getShortName();
            textLocationText = textLocationText + "  " + year + "  " + MyUtil.translate("Unregistered");
         }
         locationText = "<html><body>" + textLocationText + "</body></html>";
      }
      this.referenceLabel.setText(locationText);
      final DefaultMutableTreeNode root = new DefaultMutableTreeNode("ROOT");
      final MyVector versionNodes = new MyVector();
      // Every reference database gets a top-level node, but it stays empty unless the database is
      // registered and its reference type is enabled.
      for (int versionI = 0; versionI < MyDbUtil.refDbs.size(); ++versionI) {
         final MyRefDb refDb = (MyRefDb) MyDbUtil.refDbs.get(versionI);
         final DefaultMutableTreeNode versionNode = new DefaultMutableTreeNode(refDb.getDisplayName());
         root.add(versionNode);
         versionNodes.add(versionNode);
         if (MyRegUtil.registry.isRegistered(refDb.getRegistrationKey()) && MyDbUtil.isRefTypeEnabled(refDb.getRefType())) {
            final MyVerseDbComparator verseDbComparator = new MyVerseDbComparator();
            // Looks the verse up in refStore by its book column using the verse comparator; -1
            // means this database has no entry for the verse, which leaves its node empty.
            final int refDbIndex = MyUtil.binarySearch(refDb.refStore, refDb.coln_i_Book, verse, false, false, verseDbComparator, -1, -1);
            if (refDbIndex != -1) {
               // The found row holds the mainStore row ids of all reference groups for the verse,
               // and each one becomes a group node.
               final int[] rowIndexes = (int[]) refDb.refStore.getObject(refDbIndex, refDb.coln_i_RowIds);
               final int m = rowIndexes.length;
               int i = 0;
               while (i < m) {
                  final int dbIndex = rowIndexes[i];
                  final String refDataStrings = refDb.mainStore.getString(dbIndex, refDb.coln_i_Text);
                  String title = refDb.mainStore.getString(dbIndex, refDb.titleColumn);
                  final String title2 = refDb.getText(dbIndex, -1);
                  // The group title is the title column plus the row text when that text is not
                  // empty: title "A" and text "B" become "A - B", shown in bold.
                  if (!MyUtil.isEmpty(title2)) {
                     title = title + " - " + title2;
                  }
                  title = "<html><body><b>" + title + "</b></body></html>";
                  // A group node carries all of its parsed verses and their count, while each
                  // child node carries a single-verse vector and a count of -1.
                  final MyVector vector2 = MyRefDb.parseRefs(refDataStrings, false);
                  final int refCount = vector2.size();
                  final MyCrossReferenceTree$IconData refTreeNodeData = new MyCrossReferenceTree$IconData(null, null, title, vector2, refCount);
                  final DefaultMutableTreeNode refRootNode = new DefaultMutableTreeNode(refTreeNodeData);
                  versionNode.add(refRootNode);
                  for (int k = 0; k < vector2.size(); ++k) {
                     final VerseParam v = (VerseParam) vector2.get(k);
                     final MyVector refSingleItemVector = new MyVector(1, (byte) 0);
                     refSingleItemVector.add(v);
                     final String vstr = v.toDisplayString();
                     final MyCrossReferenceTree$IconData refTreeNodeData2 = new MyCrossReferenceTree$IconData(null, null, vstr, refSingleItemVector, -1);
                     final DefaultMutableTreeNode refItemNode = new DefaultMutableTreeNode(refTreeNodeData2);
                     refRootNode.add(refItemNode);
                  }
                  ++i;
               }
            }
         }
      }
      final DefaultTreeModel model = new DefaultTreeModel(root);
      // Setting the new model drops the placeholder or the previous verse's tree in one step.
      this.tree.setModel(model);
      // Only the database nodes are expanded, so group nodes show but their single verses stay
      // collapsed until opened.
      for (int versionI2 = 0; versionI2 < versionNodes.size(); ++versionI2) {
         final DefaultMutableTreeNode versionNode2 = (DefaultMutableTreeNode) versionNodes.get(versionI2);
         final TreePath versionPath = new TreePath(versionNode2.getPath());
         this.tree.expandPath(versionPath);
      }
   }

   // GETTERS
   // Settings key under which the split pane divider location is stored.
   public static String dividerLocationKey() {
      // The key changes with AppUtil.getKeySuffix(), so each suffix keeps its own saved divider
      // position.
      final String key = "CROSSREFERENCE_DIVIDERLOCATION3" + AppUtil.getKeySuffix();
      return key;
   }

   @Override
   public final void onResultSelected(final int MyBibleId, final int nrOfVerses) {
   }

   @Override
   public final void onResultsChanged() {
      super.onResultsChanged();
   }

   @Override
   public void actionPerformed(final ActionEvent ae) {
      try {
         // The superclass handles its commands first; this method adds only the analyzer command.
         super.actionPerformed(ae);
         final String command = ae.getActionCommand();
         if (command.equals("SEARCH_SEARCH_ANALYZER")) {
            // The analyzer runs only if the shareware check passes and a search object exists;
            // otherwise the command is dropped without a message.
            if (!AppUIUtil.checkShareware(this.analyzerButton.getToolTipText(), this.analyzerButton)) {
               return;
            }
            if (this.searching == null) {
               return;
            }
            AppUIUtil.showSearchAnalyzer(this.searching);
         }
      } catch (Throwable th) {
         try {
            MyUtil.showException(th);
         } catch (Throwable th2) {
            MyUtil.logError(th2);
         }
      }
   }
}
