/*
 * A window for browsing the modules offered by a download site, queueing them, and downloading
 * them one at a time. The constructor builds eight category tabs, a queue table with hidden
 * bookkeeping columns, and site and directory selectors, then starts a CheckThread that calls
 * startNextDownload every second. refreshAll loads the chosen site's modules, splits them by
 * category with filterModules, and rebuilds each tab as a language-grouped tree through
 * createModulePanel. Double-clicking a module runs showLicense, which lets addToQueue add a
 * WAITING row. startNextDownload turns the first WAITING row into a MyDownloadTask, but only when
 * no row is DOWNLOAD or UNZIP.
 */
package com.zalmelin.download;

import com.zalmelin.db.MyCon;
import com.zalmelin.db.MyDb;
import com.zalmelin.dialogs.MyPublishDialog;
import com.zalmelin.module.MyModule;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.MyLanguageUtil;
import com.zalmelin.prgutil.MyTabbedPanePanel;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyComboBox;
import com.zalmelin.uiutil.MySplitPane;
import com.zalmelin.uiutil.MyTabbedPane;
import com.zalmelin.uiutil.MyTable;
import com.zalmelin.uiutil.MyTableModel;
import com.zalmelin.uiutil.MyToolBarButton;
import com.zalmelin.uiutil.MyTree;
import com.zalmelin.util.MyCodeString;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class MyDownloadFrame 	
 				extends JFrame 	implements ActionListener, ComponentListener {

		//	first row of functionality bar
	private MyComboBox urlBox;
	private MyToolBarButton newButton;
	private MyToolBarButton deleteButton;
	private MyToolBarButton helpButton;
	private MyToolBarButton refreshButton;
	private MyToolBarButton exportButton;
	private MyToolBarButton publishButton;
	private MyToolBarButton recommendedButton;
	
	/**
	 * Holds the default directory and the user directory. Its selected item is passed as the
	 * target directory to each MyDownloadTask and to AppUtil.setDownloadDirectory.
	 */
	private MyComboBox directoryBox;

	/**
	 * Tab indices are fixed by the constructor: 0 Bibles, 1 Dictionaries, 2 Commentaries, 3
	 * E-books, 4 Cross references, 5 Map, 6 Audio-Bible import, 7 Translate. refreshAll and
	 * TabbedPaneChangeListener depend on these positions.
	 */
	public MyTabbedPane tabbedPane;
	/**
	 * The download queue. Each row holds TYPE (module db name), MODULE, NODE and TREE (the tree
	 * node to relabel), a STATUS code (WAITING, DOWNLOAD, UNZIP or ERROR) and STATUS2, the
	 * translated status shown to the user.
	 */
	public MyTableModel tableModel;
	public MyTable table;

	/**
	 * Set by addToQueue. The window adapter reads it on closing to decide whether to ask for a
	 * restart.
	 */
	public boolean modulesChanged = false;
	/**
	 * Hidden until setDownloading and hidden again by setError. Pressing it interrupts the running
	 * downloadTask.
	 */
	MyButton stopButton;
	
	public MyDownloadFrame(int startTabbedPaneIndex) {
		tabbedPane = new MyTabbedPane(SwingConstants.TOP);
		tabbedPane.setFocusable(false);
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		Dimension tabbedPaneDim = null;
		// The preferred width is the main window's width minus 70, capped at 900. For example, a
		// main window 1200 wide gives 900, and one 800 wide gives 730.
		int tabbedPaneWidth = AppUtil.mainFrame.getWidth() - 70;
		if (tabbedPaneWidth > 900) {
			tabbedPaneWidth = 900;
		}
		tabbedPaneDim = new Dimension(tabbedPaneWidth, AppUtil.mainFrame.getHeight());
		tabbedPane.setPreferredSize(tabbedPaneDim);
		// Each tab starts with an empty panel. refreshAll replaces the panels through
		// setComponentAt at the same indices.
		MyTabbedPanePanel emptyPanel1 = new MyTabbedPanePanel();
		String biblesTitle = MyUtil.translate("Bibles");
		tabbedPane.addTab(biblesTitle, SpecUtil.getBibleIcon(), emptyPanel1);
		MyTabbedPanePanel emptyPanel2 = new MyTabbedPanePanel();
		String dictionariesTitle = MyUtil.translate("Dictionaries");
		tabbedPane.addTab(dictionariesTitle, SpecUtil.getDictIcon(), emptyPanel2);
		MyTabbedPanePanel emptyPanel3 = new MyTabbedPanePanel();
		String commentariesTitle = MyUtil.translate("Commentaries");
		tabbedPane.addTab(commentariesTitle, SpecUtil.getCommentIcon16(), emptyPanel3);
		MyTabbedPanePanel emptyPanel4 = new MyTabbedPanePanel();
		String ebooksTitle = MyUtil.translate("E-books");
		tabbedPane.addTab(ebooksTitle, SpecUtil.getEbookIcon16(), emptyPanel4);
		MyTabbedPanePanel emptyPanel5 = new MyTabbedPanePanel();
		String crossReferencesTitle = MyUtil.translate("Cross references");
		tabbedPane.addTab(crossReferencesTitle, SpecUtil.getReferenceOnIcon(), emptyPanel5);
		MyTabbedPanePanel emptyPanel6 = new MyTabbedPanePanel();
		String mapTitle = MyUtil.translate("Map");
		tabbedPane.addTab(mapTitle, SpecUtil.getMapIcon(), emptyPanel6);
		MyTabbedPanePanel emptyPanel7 = new MyTabbedPanePanel();
		String audioBibleImportTitle = MyUtil.translate("Audio-Bible import");
		tabbedPane.addTab(audioBibleImportTitle, SpecUtil.getReadingStartIcon(), emptyPanel7);
		MyTabbedPanePanel emptyPanel8 = new MyTabbedPanePanel();
		String translateTitle = MyUtil.translate("Translate");
		tabbedPane.addTab(translateTitle, SpecUtil.getTranslateIcon16(), emptyPanel8);
		// The start tab is selected before the change listener is attached below, so opening
		// directly on tab 6 does not show the audio help.
		tabbedPane.setSelectedIndex(startTabbedPaneIndex);

		tableModel = new MyTableModel();

		table = new MyTable(tableModel, true, false) {
			@Override
			public final JPopupMenu createPopupMenu() {
				JPopupMenu justPopup;
				justPopup = new JPopupMenu();
				return justPopup;
			}
		};

		table.initEditors(true);

		table.setRowSelectionAllowed(true);
		try {
			tableModel.loadTable((MyCon) null);
		} catch (Throwable e) {
			MyUtil.showException(e, this);
		}
			
		// The bookkeeping columns come after Status, Name and Comment so that
		// setVisibleColumnCount(3) shows only those three. MODULE, NODE and TREE store objects
		// rather than text even though they are declared as String columns.
		tableModel.dataStore.addColumn(
				MyUtil.translate("Status"),
				"STATUS2",
				String.class,
				new Integer(2),
				new Integer(10) );
		tableModel.dataStore.addColumn(
				MyUtil.translate("Name"),
				"TYPE",
				String.class,
				new Integer(2),
				new Integer(30) );
		tableModel.dataStore.addColumn(
				MyUtil.translate("Comment"),
				"COMMENT",
				String.class,
				new Integer(12),
				new Integer(50) );
		tableModel.dataStore.addColumn(
				"MODULE",
				"MODULE",
				String.class,
				new Integer(12),
				new Integer(10) );
		tableModel.dataStore.addColumn(
				"NODE",
				"NODE",
				String.class,
				new Integer(12),
				new Integer(10) );
		tableModel.dataStore.addColumn(
				"TREE",
				"TREE",
				String.class,
				new Integer(12),
				new Integer(10) );
		tableModel.dataStore.addColumn(
				"STATUS",
				"STATUS",
				String.class,
				new Integer(2),
				new Integer(10) );
		tableModel.dataStore.setVisibleColumnCount(3);

		tableModel.fireTableChanged(null);
		tableModel.editable = false;
		table.resizeColumns();
		table.setVisibleRows(5);
		table.setDefaultRenderer(Boolean.class, table.booleanCheckRenderer);
		table.setDefaultEditor(Boolean.class, table.booleanCheckEditor);

		JScrollPane tableScroller = new JScrollPane(table);

		stopButton = new MyButton(
				" " + MyUtil.translate("Stop") + " ");
		stopButton.addActionListener(this);
		stopButton.setVisible(false);
		


		GridBagConstraints gridBagConstraints = new GridBagConstraints();
			{
				directoryBox = new MyComboBox();
		        directoryBox.setEditable(false);
		        try {
		        	// The NoSuchMethodError catch means that, if the runtime lacks
		        	// setPrototypeDisplayValue, the error is only logged and construction
		        	// continues.
		        	directoryBox.setPrototypeDisplayValue(MyUtil.repeatString("A", 40));
		        } catch (NoSuchMethodError e) {
					MyUtil.logError(e);
				}
				try {
					
					// reloadDirectories attaches this frame as the directoryBox listener only
					// after it has filled and selected the box.
					reloadDirectories();
					
				} catch (Throwable e) {
					MyUtil.showException(e, this);
				}
			}
		
			JPanel panel1 = new JPanel( new GridBagLayout() );
			MyUtil.setDefaultConstraints(gridBagConstraints);
			{
				gridBagConstraints.gridy = 0;	gridBagConstraints.gridx = 0;	
				gridBagConstraints.insets = new Insets(0, 0, 0, 0);
				panel1.add( new JLabel( MyUtil.translate("Directory") + ":" ) , gridBagConstraints);
			}
			
			{
				gridBagConstraints.gridy = 0;	gridBagConstraints.gridx = 1; gridBagConstraints.weightx = 1;
				gridBagConstraints.insets = new Insets(5, 15, 0, 10);
				gridBagConstraints.fill = GridBagConstraints.BOTH;
				panel1.add( directoryBox , gridBagConstraints);
				gridBagConstraints.fill = GridBagConstraints.NONE;
				gridBagConstraints.weightx = 0;
			}
			

		JPanel downloadPanel = new JPanel( new GridBagLayout() );
		MyUtil.setDefaultConstraints(gridBagConstraints);
		{
			{
				JLabel updateLabel = new JLabel( MyUtil.translate("Download") );
				gridBagConstraints.gridy = 0;	gridBagConstraints.gridx = 0;	
				gridBagConstraints.insets = new Insets(10, 5, 0, 5);
				downloadPanel.add(updateLabel, gridBagConstraints);
			}

			{
				gridBagConstraints.gridy = 0;	gridBagConstraints.gridx = 1;	
				gridBagConstraints.insets = new Insets(0, 5, 0, 5);
				downloadPanel.add(stopButton, gridBagConstraints);
			}
			
			{
				gridBagConstraints.gridy = 1;	gridBagConstraints.gridx = 0;	
				gridBagConstraints.gridwidth = 2;
				gridBagConstraints.weightx = 1;  gridBagConstraints.weighty = 0;
				gridBagConstraints.insets = new Insets(0, 5, 5, 5);
				gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
				downloadPanel.add( panel1 , gridBagConstraints);
				gridBagConstraints.fill = GridBagConstraints.NONE;
			}

			{
				gridBagConstraints.gridy = 2;	gridBagConstraints.gridx = 0;	
				gridBagConstraints.gridwidth = 2;
				gridBagConstraints.weightx = 1;  gridBagConstraints.weighty = 1;
				gridBagConstraints.insets = new Insets(5, 5, 5, 5);
				gridBagConstraints.fill = GridBagConstraints.BOTH;
				downloadPanel.add( tableScroller , gridBagConstraints);
				gridBagConstraints.fill = GridBagConstraints.NONE;
			}
		}			
		
		urlBox = new MyComboBox();
		urlBox.setEditable(false);
        try {
        	urlBox.setPrototypeDisplayValue(MyUtil.repeatString("A", 40));
        } catch (NoSuchMethodError e) {
			MyUtil.logError(e);
		}

			String name = MyUtil.translate("Recommended downloads");
			recommendedButton = new MyToolBarButton(name, SpecUtil.getRecommendedIcon());
			recommendedButton.addActionListener(this);

			name = MyUtil.translate("New");
			newButton = new MyToolBarButton(name, SpecUtil.getNewIcon());
			newButton.addActionListener(this);

			name = MyUtil.translate("Delete");
			deleteButton = new MyToolBarButton(name, SpecUtil.getDeleteIcon());
			deleteButton.addActionListener(this);
			deleteButton.setEnabled(false);

			name = MyUtil.translate("Help");
			helpButton = new MyToolBarButton(name, SpecUtil.getHelpIcon());
			helpButton.addActionListener(this);

			name = "Export";
			exportButton = new MyToolBarButton(name, SpecUtil.getExportIcon());
			exportButton.addActionListener(this);

			name = MyUtil.translate("Refresh");
			refreshButton = new MyToolBarButton(name, SpecUtil.getRefreshIcon());
			refreshButton.addActionListener(this);

			name = MyUtil.translate("Publish");
			publishButton = new MyToolBarButton(name, SpecUtil.getExportIcon());
			publishButton.addActionListener(this);

        try {
        	// reloadUrls ends by attaching this frame as the urlBox listener. The next line
        	// detaches it again so that selecting the built-in entry during construction does not
        	// start a refresh. The listener is added back as the constructor's last step.
        	reloadUrls();
        } catch (Throwable e) {
			MyUtil.showException(e, this);
		}
		
		urlBox.removeActionListener(this);
		urlBox.setSelectedIndex(0);
		
		
		
//			------- upper toolbar
		JPanel upperButtonPanel = new JPanel( new GridBagLayout() );
		MyUtil.setDefaultConstraints(gridBagConstraints);

		{
			gridBagConstraints.gridy = 0;	gridBagConstraints.gridx = 0;	
			gridBagConstraints.insets = new Insets(5, 0, 0, 5);
			upperButtonPanel.add(recommendedButton, gridBagConstraints);
		}
		
		{
			gridBagConstraints.gridy = 0;	gridBagConstraints.gridx = 1;	
			gridBagConstraints.insets = new Insets(5, 0, 0, 0);
			String updateName = MyUtil.translate("Download");
			upperButtonPanel.add( new JLabel( updateName + ":" ) , gridBagConstraints);
		}
		
		{
			gridBagConstraints.gridy = 0;	gridBagConstraints.gridx = 2; gridBagConstraints.weightx = 1;
			gridBagConstraints.insets = new Insets(5, 15, 0, 10);
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			upperButtonPanel.add( urlBox , gridBagConstraints);
			gridBagConstraints.fill = GridBagConstraints.NONE;
			gridBagConstraints.weightx = 0;
		}
		
		{
			gridBagConstraints.gridy = 0;	gridBagConstraints.gridx = 3;	
			gridBagConstraints.insets = new Insets(5, 0, 0, 0);
			upperButtonPanel.add(newButton, gridBagConstraints);
		}
		{
			gridBagConstraints.gridy = 0;	gridBagConstraints.gridx = 4;	
			gridBagConstraints.insets = new Insets(5, 2, 0, 0);
			upperButtonPanel.add(deleteButton, gridBagConstraints);
		}
		{
			gridBagConstraints.gridy = 0;	gridBagConstraints.gridx = 5;	
			gridBagConstraints.insets = new Insets(5, 2, 0, 0);
			upperButtonPanel.add(helpButton, gridBagConstraints);
		}

		// The Export button is placed only when the main frame is not a single instance. Its
		// listener is still registered either way.
		if (! AppUtil.mainFrame.isSingleInstance()) {
			{
				gridBagConstraints.gridy = 0;	gridBagConstraints.gridx = 6;	
				gridBagConstraints.insets = new Insets(5, 2, 0, 0);
				upperButtonPanel.add(exportButton, gridBagConstraints);
			}
		}
		
		{
			gridBagConstraints.gridy = 0;	gridBagConstraints.gridx = 7;	
			gridBagConstraints.insets = new Insets(5, 2, 0, 0);
			upperButtonPanel.add(refreshButton, gridBagConstraints);
		}
		{
			gridBagConstraints.gridy = 0;	gridBagConstraints.gridx = 8;	
			gridBagConstraints.insets = new Insets(5, 2, 0, 0);
			upperButtonPanel.add(publishButton, gridBagConstraints);
		}
		
		
		
//			----- the upper panel		
		JPanel upperPanel = new JPanel(new GridBagLayout());
		MyUtil.setDefaultConstraints(gridBagConstraints);
		{
			gridBagConstraints.gridy = 0;	gridBagConstraints.gridx = 0;
			gridBagConstraints.weightx = 1;  gridBagConstraints.weighty = 0;
			gridBagConstraints.insets = new Insets(5, 5, 0, 5);
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			upperPanel.add(upperButtonPanel, gridBagConstraints);
			gridBagConstraints.fill = GridBagConstraints.NONE;
		}					
			
		{
			gridBagConstraints.gridy = 2;	gridBagConstraints.gridx = 0;
			gridBagConstraints.weightx = 0;  gridBagConstraints.weighty = 1;
			gridBagConstraints.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			upperPanel.add( tabbedPane , gridBagConstraints);
			gridBagConstraints.fill = GridBagConstraints.NONE;
		}

		MySplitPane mainPane = new MySplitPane(JSplitPane.VERTICAL_SPLIT);
		mainPane.setFocusable(false);
	    mainPane.setTopComponent(upperPanel);
	    mainPane.setBottomComponent(downloadPanel);
	    if (SpecUtil.isLargeUi()) {
	    	mainPane.setDividerSize(16);
	    } else {
		    mainPane.setDividerSize(8);
	    }
	    // The tab area gets about 80 percent of the height, and resizeWeight 0.8 keeps that share
	    // when the window is resized.
	    mainPane.setDividerLocation(0.8);
	    mainPane.setOneTouchExpandable(true);
	    mainPane.setContinuousLayout(true);
	    mainPane.setResizeWeight(0.8);

		// The thread runs its loop until an exception ends it.
		if (checkThread == null) {
			checkThread = new MyDownloadFrame$CheckThread(this);
			checkThread.start();
		}

		{
			this.setIconImages(SpecUtil.getLogoImages()); 

			Container contentPane = this.getContentPane();
			contentPane.add(mainPane);
		}

		addWindowListener(new MyDownloadFrame$MyWindowAdapter(this));
		addComponentListener(this);

		{
			// The listener keeps a reference to this frame and reads tabbedPane and audioHelpShown
			// from it.
			tabChangeListener = new MyDownloadFrame$TabbedPaneChangeListener(this);
			tabbedPane.addChangeListener(tabChangeListener);
		}

		validate();
		pack();
		MyUtil.fitWindow(this, AppUtil.mainFrame, true, true);

		// The urlBox listener is attached last, so later user selections call refresh(false).
		urlBox.addActionListener(this);
	}

	/**
	 * The current download site, replaced by each refreshAll. showRecommended and the recommended
	 * dialog use it.
	 */
	MyDownloadSite site;

	/**
	 * Set by PopupListener on a left click. componentResized does nothing until it is non-null.
	 */
	MyDownloadTree selectedTree;

	@Override
	public void actionPerformed(ActionEvent ae) {
		try {
              // The stop request only interrupts the task. Updating the row status is left to the
              // task itself.
              if (ae.getSource() == stopButton && downloadTask != null 
            		  	&& downloadTask.isAlive()) {
            	  downloadTask.interrupt();
              }
			if (ae.getSource() == newButton) {
				// A new address is stored under DOWNLOADURL0 plus one more than the highest used
				// slot. With slots 1 and 2 filled, it goes to DOWNLOADURL03. reloadUrls then
				// compacts the slots, and the last combo entry, which is the new one, is selected.
				String newUrl = (String) JOptionPane.showInputDialog(
			            this,
			            MyUtil.translate("URL") + ":",
			            "",
			            JOptionPane.QUESTION_MESSAGE,
			            null,
			            null,
			            "");
				if (MyUtil.isEmpty(newUrl)) {
					return;
				}
				int maxUrlIndex = maxUrlIndex();
				AppUtil.settings.setProperty(
						"DOWNLOADURL0" + (maxUrlIndex + 1),
						newUrl);
				reloadUrls();
				urlBox.setSelectedIndex( urlBox.getModel().getSize() - 1 );
			}
			
			if (ae.getSource() == deleteButton) {
				int selected = urlBox.getSelectedIndex();
				// Index 0 is the built-in site and cannot be deleted. An index of -1 means nothing
				// is selected.
				if (selected <= 0) {
					return;
				}
				MyCodeString url = (MyCodeString) urlBox.getSelectedItem();
				String deleteTitle = MyUtil.translate("Delete");
				String deleteMsg = MyUtil.translate("URL") + ": " + url.text;
				deleteMsg += ("\n\n" + MyUtil.translate("Are you sure you want to delete this item?") );
				int confirm = MyUtil.askConfirm(deleteTitle, deleteMsg, this);
				if (confirm != 0) {
					return;
				}
				// url.value is the Integer slot number that loadUrls gave the entry. Blanking that
				// slot and calling reloadUrls closes the gap in the numbering.
				AppUtil.settings.setProperty(
						"DOWNLOADURL0" + url.value,
						"");
				reloadUrls();
				urlBox.setSelectedIndex( urlBox.getModel().getSize() - 1 );
			}
			
			if (ae.getSource() == recommendedButton) {
				// All five categories are requested, and no confirmation is asked first.
				showRecommended(false, true, true, true, true, true);
			}
			
			// Choosing the built-in entry disables Delete. Any stored address enables it. Either
			// way the selected site's modules are reloaded without forcing a refresh.
			if (ae.getSource() == urlBox) {
				int selectedIndex = urlBox.getSelectedIndex();
				if (selectedIndex == 0) {
					deleteButton.setEnabled(false);
				} else {
					deleteButton.setEnabled(true);
				}
				refresh(false);
			}
			
			if (ae.getSource() == helpButton) {
				openAlternativeDownload();
			}
			
			if (ae.getSource() == directoryBox) {
				String newDir = (String) directoryBox.getSelectedItem();
				AppUtil.setDownloadDirectory(newDir, true, this);
			}
			
			if (ae.getSource() == refreshButton) {
				refresh(true);
			}

			// A module of this computer is published for a site of one's own (see showInformation).
			if (ae.getSource() == publishButton) {
				MyVector names = new MyVector();
				names.addAll(MyDbUtil.bibleNames);
				names.addAll(MyModule.getDictionaryNames());
				names.addAll(MyModule.getCommentaryNames());
				names.addAll(MyModule.getEbookNames());
				// The candidates are the names of installed Bibles, dictionaries, commentaries and
				// e-books. A null result means the dialog was cancelled.
				Object name = JOptionPane.showInputDialog(this, MyUtil.translate("Module") + ":", MyUtil.translate("Publish"),
						JOptionPane.QUESTION_MESSAGE, null, names.toArray(), null);
				if (name != null) {
					new MyPublishDialog(MyDbUtil.getDb(String.valueOf(name))).setVisible(true);
				}
			}
			
			if (ae.getSource() == exportButton) {
				// exportXml reports problems only by throwing. The follow-up message appears only
				// when it returns normally.
				exportXml();
				MyUtil.showMessage("", "Error? See the Console!", this);
			}
		} catch (Throwable e2) {
			// If showing the exception fails too, that second error is only logged.
			try {
				MyUtil.showException(e2, this);
			} catch (Throwable e3) {
				MyUtil.logError(e3);
			}
		}

	}

	private void refresh(boolean withLoad) {
	    // All reload flags are false, so a refresh never opens the recommended-modules dialog.
	    refreshAll(withLoad, false, false, false, false, false, false);
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Before any tree has been clicked, resizing skips the node refresh. Tabs whose component
		// contains no tree are skipped inside the loop.
		if (selectedTree == null) {
			return;
		}
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			Component component = tabbedPane.getComponentAt(i);
			MyTree tree = MyUtil.findTree((JComponent) component);
			if (tree == null) {
				continue;
			}
			tree.refreshAllNodes();
		}
	}
	
	@Override
	public void componentMoved(ComponentEvent e) {
	}
	
	@Override
	public void componentShown(ComponentEvent e) {
	}
	
	@Override
	public void componentHidden(ComponentEvent e) {
	}

	private void refreshAll(
			boolean reallyRefresh,
			boolean newerFirst,
			boolean reloadBibles,
			boolean reloadDictionaries,
			boolean reloadCommentaries,
			boolean reloadBooks,
			boolean reloadOther) {
		try {
			
			// Index 0 uses the built-in site. Any other entry builds a site from the stored
			// address, with the id looked up by that address in sysDataDb.
			int selectedIndex0 = urlBox.getSelectedIndex();
			if (selectedIndex0 == 0) {
				site = MyDownloadSite.getDefaultSite();
			} else {
				MyCodeString url = (MyCodeString) urlBox.getSelectedItem();
				String name = url.text;
				String remoteAddr = url.text;
				int id = AppUtil.sysDataDb.getDownloadId(remoteAddr);
				MyVector remoteAddrs = new MyVector();
				remoteAddrs.add(name);
				site = new MyDownloadSite(id, remoteAddr, remoteAddrs, null);
			}
				
			// Unless the refresh is forced, a site with a positive id whose index and module list
			// are both loaded has them cleared before loadModules. In every other case
			// MyDownloadRefreshDialog is shown first.
			if (
					! reallyRefresh &&
					site.id > 0 && 
					site.isIndexLoaded() && site.isModulesLoaded()) {
				site.setIndexLoaded(false);
				site.setIndex(null);
				site.setModulesLoaded(false);
				site.setModuleList(null);	
			} else {
				MyDownloadRefreshDialog refreshDialog = new MyDownloadRefreshDialog(
						this, site, reallyRefresh, null);
				refreshDialog.setVisible(true);
			}

			// These final copies let the anonymous Runnable below read the flags.
			final boolean newerFirstA = newerFirst;
			final boolean reloadBiblesA = reloadBibles;
			final boolean reloadDictionariesA = reloadDictionaries;
			final boolean reloadCommentariesA = reloadCommentaries;
			final boolean reloadBooksA = reloadBooks;
			final boolean reloadOtherA = reloadOther;
			
			{
				final MyDownloadFrame frame = this;
				
				site.loadModules();

				MyVector bibleVec = null;

				// Each call sets exactly one category flag, and filterModules needs all eight
				// flags to match. A module with two or more categories set therefore appears in no
				// tab. The map flag is the last parameter, and its result goes to tab 5.
				bibleVec = filterModules(site.modules, true, false, false, false, false,
						false, false, false);
				MyTabbedPanePanel panel1 = frame.createModulePanel(bibleVec);
				frame.tabbedPane.setComponentAt( 0 , panel1);

				MyVector dictVec = filterModules(
						site.modules, false, true, false, false, false, false, false, false);
				MyTabbedPanePanel panel2 = frame.createModulePanel(dictVec);
				frame.tabbedPane.setComponentAt( 1 , panel2);

				MyVector cmtVec = filterModules(
						site.modules, false, false, true, false, false, false, false, false);
				MyTabbedPanePanel panel3 = frame.createModulePanel(cmtVec);
				frame.tabbedPane.setComponentAt( 2 , panel3);

				MyVector ebookVec = filterModules(
						site.modules, false, false, false, true, false, false, false, false);
				MyTabbedPanePanel panel4 = frame.createModulePanel(ebookVec);
				frame.tabbedPane.setComponentAt( 3 , panel4);

				MyVector crossRefVec = filterModules(
						site.modules, false, false, false, false, true, false, false, false);
				MyTabbedPanePanel panel5 = frame.createModulePanel(crossRefVec);
				frame.tabbedPane.setComponentAt( 4 , panel5);

				MyVector mapVec = filterModules(
						site.modules, false, false, false, false, false, false, false, true);
				MyTabbedPanePanel panel6 = frame.createModulePanel(mapVec);
				frame.tabbedPane.setComponentAt( 5 , panel6);

				MyVector audioBibleVec = filterModules(
						site.modules, false, false, false, false, false, true, false, false);
				MyTabbedPanePanel panel7 = frame.createModulePanel(audioBibleVec);
				frame.tabbedPane.setComponentAt( 6 , panel7);

				MyVector translateVec = filterModules(
						site.modules, false, false, false, false, false, false, true, false);
				MyTabbedPanePanel panel8 = frame.createModulePanel(translateVec);
				frame.tabbedPane.setComponentAt( 7 , panel8);

				// Node expansion and the optional recommended dialog run on the event dispatch
				// thread.
				MyUtil.runOnEdt(new Runnable() {
				public void run() {
					try {
						
						String defaultLanguage = MyLanguageUtil.getLanguage();
						String systemLanguage = MyLanguageUtil.getSystemLanguage();
						
					    // expand the language nodes of the default and the system language
					    for (int i = 0; i < frame.tabbedPane.getTabCount(); i++) {
					    	Component component = frame.tabbedPane.getComponentAt(i);
					    	MyTree tree = MyUtil.findTree( (JComponent) component );
							if (tree == null) {
					        	continue;
					        }
							
							MyVector expandNodes = new MyVector();
							
							DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
							DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) treeModel.getRoot();
							for (int v = 0; v < rootNode.getChildCount(); v++) {
								DefaultMutableTreeNode node2 = (DefaultMutableTreeNode) rootNode.getChildAt(v);
								// Language nodes carry a MyCodeString whose value is the language
								// code. The newer-modules node uses an empty code, so it matches
								// only an empty language setting.
								MyCodeString codeString = (MyCodeString) node2.getUserObject();
								String value = (String) codeString.value;
								if (value == null) {
									continue;
								}
								if (value.equals(defaultLanguage)
										||
										value.equals(systemLanguage)) {
									expandNodes.add(node2);
								}
							}
								
							for (int v = 0; v < expandNodes.size(); v++) {
								DefaultMutableTreeNode node3 = (DefaultMutableTreeNode) expandNodes.get(v);
								tree.expandPath(
										new TreePath(
											node3.getPath()
										));
							}
							
					    }

					    // showRecommended runs only if at least one reload flag is set. newerFirst
					    // is passed on as its confirmFirst argument.
					    if (reloadBiblesA 
					    		|| 
					    		reloadDictionariesA
								||
								reloadCommentariesA
								||
								reloadBooksA
								||
								reloadOtherA
								) {
					    	
					    	frame.showRecommended(
						    		newerFirstA, 
						    		reloadBiblesA, 
						    		reloadDictionariesA,
						    		reloadCommentariesA,
						    		reloadBooksA,
						    		reloadOtherA);
					    }


					} catch (Throwable e3) {
						MyUtil.showException(e3, frame);
						}
				}
				});

			}

	} catch (IOException e) {
			// An IOException is reported as a connection problem. Any other error is shown as a
			// generic exception.
			MyUtil.showErrorDialog(
	    				MyUtil.translate("Please check your internet connection and try it again.")
	    				, this);
	    } catch (Throwable e) {
			MyUtil.showException(e, this);
		}

	}

	/**
	 * vec holds either MyModule objects or db-name strings; only the first element decides which.
	 * Strings are sorted by MyUtil.sortVector, and modules by dbName through
	 * MyMakeDbOrderComparator. The result is a panel with a tree of language nodes, each holding
	 * that language's modules.
	 */
	private MyTabbedPanePanel createModulePanel(
			MyVector vec
			) {
	    MyTabbedPanePanel newPane = null;

		boolean modulesLoaded = false;
		if (vec.size() > 0 
				&& 
				vec.get(0) instanceof MyModule) {
			modulesLoaded = true;
		}
		if (! modulesLoaded) {
			MyUtil.sortVector(vec);
		} else {
			MyUtil.sortRows(vec, null,
					 -1, true, new MyDownloadFrame$MyMakeDbOrderComparator());
		}

		MyVector newerModules = new MyVector();
		

		// One pass turns every entry into a MyModule, collects the distinct language codes, and
		// collects the newer modules.
		MyVector moduleVec = new MyVector(vec.size(), (byte) 0);
		MyVector languages = new MyVector(); 
		for (int i = 0; i < vec.size(); i++) {
			Object object = vec.get(i);
			MyModule module = null;
			if (object instanceof MyModule) {
				module = (MyModule) object;
			} else {
				String dbName = (String) object;
				module = new MyModule(dbName);
			}
			moduleVec.add(module);
			if (! languages.contains(module.getLanguage())) {
				languages.add(module.getLanguage());
			}
			if (module.isNewer()) {
				newerModules.add(module);
			}
		}
		// After the alphabetical sort, he, grc, en, the system language and the interface language
		// are each moved to the front in turn, so the last one moved comes first. For example,
		// [de, en, fr, he, hu] with system de and interface hu becomes [hu, de, en, he, fr].
		MyUtil.sortVector(languages);
		if (languages.contains("he")) {
			languages.remove("he");
			languages.add(0, "he");
		}
		if (languages.contains("grc")) {
			languages.remove("grc");
			languages.add(0, "grc");
		}
		if (languages.contains("en")) {
			languages.remove("en");
			languages.add(0, "en");
		}
		String systemLanguage = MyLanguageUtil.getSystemLanguage();
		if (languages.contains(systemLanguage)) {
			languages.remove(systemLanguage);
			languages.add(0, systemLanguage);
		}
		String defaultLanguage = MyLanguageUtil.getLanguage();
		if (languages.contains(defaultLanguage)) {
			languages.remove(defaultLanguage);
			languages.add(0, defaultLanguage);
		}		
		
		// The NEWER marker is added to the front after the reordering, so that group always comes
		// first.
		if (newerModules.size() > 0) {
			languages.add(0, "NEWER");
		}
		
		DefaultMutableTreeNode top = new DefaultMutableTreeNode(
				"ROOT");
		DefaultTreeModel model = new DefaultTreeModel(top);
	    MyDownloadTree tree = new MyDownloadTree(model, this, false);
	    tree.addMouseListener(new MyDownloadFrame$PopupListener(this));
	    tree.setRootVisible(false);
	    // With a toggle click count of 1, a single click opens or closes a language node. The
	    // PopupListener handles double clicks on module nodes.
	    tree.setToggleClickCount(1);
		JScrollPane scrollPane = new JScrollPane(tree);

		MyVector topPaths = new MyVector();
		
		for (int l = 0; l < languages.size(); l++) {
			String language = (String) languages.get(l);

			MyVector vec1 = new MyVector();
			// A newer module is listed twice: once in the NEWER group and once under its own
			// language.
			if ("NEWER".equals(language)) {
				for (int n1 = 0; n1 < newerModules.size(); n1++) {
					MyModule module = (MyModule) newerModules.get(n1);
					vec1.add(module);
				}
			} else {
				// Within a language, modules not marked obsolete come first, then the obsolete
				// ones. Each part keeps the sorted order.
				for (int n1 = 0; n1 < moduleVec.size(); n1++) {
					MyModule module = (MyModule) moduleVec.get(n1);
					if (module.obsolete) {
						continue;
					}
					String moduleLanguage = module.getLanguage();
					if (moduleLanguage.equals(language)) {
						vec1.add(module);
					}
				}
				for (int n1 = 0; n1 < moduleVec.size(); n1++) {
					MyModule module = (MyModule) moduleVec.get(n1);
					if (! module.obsolete) {
						continue;
					}
					String moduleLanguage = module.getLanguage();
					if (moduleLanguage.equals(language)) {
						vec1.add(module);
					}
				}
			}
		
			DefaultMutableTreeNode languageNode = null;
			if ("NEWER".equals(language)) {
				String newerModulesTitle = "** " + MyUtil.translate("Newer modules") + " ** ";
				languageNode = new DefaultMutableTreeNode(
						new MyCodeString("", newerModulesTitle) );
			} else {
				// The label is the code, the language name and the module count. The code is kept
				// as the MyCodeString value for refreshAll's expansion.
				languageNode = new DefaultMutableTreeNode(
						new MyCodeString(language, 
						language + " - " + MyModule.getLanguageName(language) + "   (" + vec1.size() + ") " ) ); 
			}	
			
			top.add(languageNode);
			
			for (int i2 = 0; i2 < vec1.size(); i2++) {
				MyModule module = (MyModule) vec1.get(i2);
				// The module node's IconData carries the module. showLicense and the status
				// setters read it and rewrite its text.
				DefaultMutableTreeNode moduleNode = new DefaultMutableTreeNode(
						new MyDownloadTree$IconData(
							null,
							null,
		                    module) );
				languageNode.add(moduleNode);
				
			}
		}

		DefaultTreeModel newModel = new DefaultTreeModel(top);
		tree.setModel(newModel);
		tree.setRowHeight(0);

		for (int i = 0; i < topPaths.size(); i++) {
			DefaultMutableTreeNode node2 = (DefaultMutableTreeNode) topPaths.get(i);
		    tree.expandPath(
		    		new TreePath(
				    			node2.getPath()
				    			));
			
		}

		newPane = new MyTabbedPanePanel();

		newPane.setLayout( new GridBagLayout() );
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		MyUtil.setDefaultConstraints(gridBagConstraints);
		{
			gridBagConstraints.gridy = 0;	gridBagConstraints.gridx = 0;
			gridBagConstraints.weightx = 1;  gridBagConstraints.weighty = 1;
			gridBagConstraints.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			newPane.add(scrollPane, gridBagConstraints);
			gridBagConstraints.fill = GridBagConstraints.NONE;
		}

		return newPane;
	}
    
	    /**
	     * Set only while startNextDownload scans the queue.
	     */
	    private boolean checking = false;
	    
	    /**
	     * Called by CheckThread and on window closing. It returns true if a scan is already under
	     * way, if a row is DOWNLOAD or UNZIP, or if it just started the first WAITING row. Only
	     * one task runs at a time. For example, with rows [ERROR, WAITING, WAITING], row 1 starts,
	     * and the next call finds DOWNLOAD and leaves row 2 waiting.
	     */
	    public final boolean startNextDownload() {
	    	if (checking) {
	    		return true;
	    	}
	    	checking = true;
	    	boolean downloadActive = false;
	    	for (int i = 0; i < tableModel.getRowCount(); i++) {
				Object state = tableModel.dataStore.getString(
						i, "STATUS" );
				if ("DOWNLOAD".equals(state) || "UNZIP".equals(state)) {
					downloadActive = true;
					break;
				}
			}
			if (! downloadActive) {
				for (int i = 0; i < tableModel.getRowCount(); i++) {
					Object state = tableModel.dataStore.getString(
							i, "STATUS" );
					if ("WAITING".equals(state) ) {
						setDownloading(i);
						
						// Rows queued with a tree node take the module from the node's IconData.
						// Rows without one use the MODULE column.
						final DefaultMutableTreeNode node = (DefaultMutableTreeNode) tableModel.dataStore.getValue(
								i, "NODE" );
						MyModule module = null;
						if (node != null) {
							MyDownloadTree$IconData iconData = (MyDownloadTree$IconData) node.getUserObject();
							module = iconData.module;
						} else {
							module = (MyModule) tableModel.dataStore.getValue(
									i, "MODULE" );
						} 
						// The target directory is read when the download starts, not when the
						// module was queued.
						String directory = (String) directoryBox.getSelectedItem();
						downloadTask = new MyDownloadTask(
								this, i, module, directory);
						downloadTask.start();
						downloadActive = true;
						break;
					}
				}
			}
			checking = false;
			return downloadActive;
	    }

		public final void showDownloadDialog(
				boolean newerFirst,
				boolean reloadBibles,
				boolean reloadDictionaries,
				boolean reloadCommentaries,
				boolean reloadBooks,
				boolean reloadOther) {
			
			// The frame is placed over the main window only when it is not already visible. The
			// reload is never forced, and the flags are passed on to refreshAll's
			// recommended-modules step.
			if (! isVisible()) {
				this.setLocationRelativeTo( AppUtil.mainFrame );
		        this.setVisible(true);
			}
			refreshAll(
					false,
					newerFirst,
					reloadBibles,
					reloadDictionaries,
					reloadCommentaries,
					reloadBooks,
					reloadOther);
		}

		/**
		 * Marks the row as downloading in both status columns and on its tree node, if the row has
		 * one, and shows the Stop button.
		 */
		public final void setDownloading(int index) {
			MyDownloadTree tree0 = (MyDownloadTree) tableModel.dataStore.getValue(
					index, "TREE" );
			if (tree0 != null) {
				final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tableModel.dataStore.getValue(
						index, "NODE" );
				DefaultTreeModel model = (DefaultTreeModel) tree0.getModel();
				MyDownloadTree$IconData iconData = (MyDownloadTree$IconData) selectedNode.getUserObject();
				iconData.text = 
						MyUtil.translate("Download")
						+ "...";
				model.nodeChanged(selectedNode);
				tree0.repaint();
			}
			tableModel.setValueByName(
					MyUtil.translate("Download") + "...", 
					index, "STATUS2");
			tableModel.dataStore.setValue("DOWNLOAD",
							index, "STATUS");
			stopButton.setVisible(true);
		}

		/**
		 * Marks the row as failed. An ERROR row no longer blocks its module, so showLicense can
		 * queue it again.
		 */
		public final void setError(int index) {
			MyDownloadTree downloadTree = (MyDownloadTree) tableModel.dataStore.getValue(
					index, "TREE" );
			if (downloadTree != null) {
				final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tableModel.dataStore.getValue(
						index, "NODE" );

				DefaultTreeModel model = (DefaultTreeModel) downloadTree.getModel();
				MyDownloadTree$IconData iconData = (MyDownloadTree$IconData) selectedNode.getUserObject();
				iconData.text = 
						MyUtil.translate("Error");
				model.nodeChanged(selectedNode);
				downloadTree.repaint();
			}
			tableModel.setValueByName(
					MyUtil.translate("Error"), 
					index, "STATUS2");
			tableModel.dataStore.setValue("ERROR",
							index, "STATUS");
			stopButton.setVisible(false);
		}
		
		/**
		 * Every WAITING row becomes ERROR, so startNextDownload will start none of them. Failures
		 * are shown without a parent window.
		 */
		public final void failWaitingDownloads() {
			try {
				for (int i = 0; i < tableModel.getRowCount(); i++) {
					Object state = tableModel.dataStore.getString(
							i, "STATUS" );
					if ("WAITING".equals(state) ) {
						setError(i);
					}
				}
			} catch (Throwable e) {
				MyUtil.showException(e);
			}
		}
		
		private MyDownloadFrame$CheckThread checkThread;
		private MyDownloadFrame$TabbedPaneChangeListener tabChangeListener;
		/**
		 * Package-private so that TabbedPaneChangeListener can read and set it.
		 */
		boolean audioHelpShown;
		/**
		 * The most recently started task. startNextDownload replaces it, and the Stop button
		 * interrupts it.
		 */
		private MyDownloadTask downloadTask;
		
		
		
		public final void showLicense(
				final MyDownloadTree tree, 
				final DefaultMutableTreeNode node) throws IOException, ParseException {
			// Language nodes carry a MyCodeString rather than IconData, so double-clicking them
			// does nothing.
			if (node == null) {
				return;
			}
			
			if (! (node.getUserObject() instanceof MyDownloadTree$IconData) ) {
				return;
			}
			final MyDownloadTree$IconData iconData = (MyDownloadTree$IconData) node.getUserObject();
				
			final MyModule module = iconData.module;
			if (module == null) {
				return;
			}

			// the module is already queued unless its earlier attempt failed
			for (int i = 0; i < tableModel.dataStore.getRowCount(); i++) {
				Object type = tableModel.dataStore.getString(
						i, "TYPE" );
				if (module.dbName.equals(type)) {
					Object state = tableModel.dataStore.getString(
							i, "STATUS" );
					if (! "ERROR".equals(state) ) {
						return;
					}
				} 
			}
			
			// The dialog receives both runnables. queueTask adds the module to the queue, and
			// refreshNodeTask repaints its node. When each runs is up to MyLicenseInfoDialog.
			Runnable refreshNodeTask = 
			new Runnable() {
			public void run() {
				try {
					DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
					model.nodeChanged(node);
					tree.repaint();
				} catch (Throwable e) {
					MyUtil.showException(e, MyDownloadFrame.this);
				}
				
			}
			};
			
			
			Runnable queueTask = new Runnable() {
			public void run() {
				try {
					addToQueue(tree, node, module);
				} catch (Throwable e) {
					MyUtil.showException(e, MyDownloadFrame.this);
				}
			}
			};


			MyLicenseInfoDialog moduleInfoDialog = new MyLicenseInfoDialog(
					MyDownloadFrame.this,
					module, 
					queueTask,
					refreshNodeTask);
			moduleInfoDialog.setVisible(true);
			
		}

		/**
		 * Adds a WAITING row that startNextDownload will pick up later. An installed module's
		 * database is closed first. NODE and TREE are stored only when both are non-null, so a row
		 * without them gets no tree label.
		 */
		public final void addToQueue(MyDownloadTree downloadTree, 
				DefaultMutableTreeNode node, MyModule module) 
						throws SQLException {
			if (module.isInstalled() ) {
				MyDb myDb = MyDbUtil.getDb( module.dbName );
				myDb.close();
			}
					
			// addRow's result is used as the new row's index.
			int bookCount = tableModel.dataStore.addRow();
			tableModel.dataStore.setValue(
					module.dbName, 
					bookCount, "TYPE");
			tableModel.dataStore.setValue(
					module, 
					bookCount, "MODULE");
			if (downloadTree != null && node != null) {
				tableModel.dataStore.setValue(
						node, 
						bookCount, "NODE");
				tableModel.dataStore.setValue(
						downloadTree, 
						bookCount, "TREE");
			}

			MyDownloadTree tree0 = (MyDownloadTree) tableModel.dataStore.getValue(
					bookCount, "TREE" );
					if (tree0 != null) {
						final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tableModel.dataStore.getValue(
								bookCount, "NODE" );
						DefaultTreeModel model = (DefaultTreeModel) tree0.getModel();
						MyDownloadTree$IconData iconData = (MyDownloadTree$IconData) selectedNode.getUserObject();
						iconData.text = 
								MyUtil.translate("Waiting");
						model.nodeChanged(selectedNode);
						tree0.repaint();
					}
					tableModel.setValueByName(
							MyUtil.translate("Waiting"), 
							bookCount, "STATUS2");
					tableModel.dataStore.setValue("WAITING",
									bookCount, "STATUS");
			tableModel.fireTableDataChanged();
			
			// The flag makes the window adapter ask for a restart when the window closes.
			modulesChanged = true;
		}
		
		/**
		 * Uses the site field set by refreshAll. With confirmFirst, it goes on only if the stored
		 * question setting is "YES", which is also the default when the setting is missing. An
		 * empty recommendation list ends it silently. Otherwise the recommended dialog opens on
		 * the event dispatch thread.
		 */
		public final void showRecommended(
				boolean confirmFirst, 
				boolean reloadBibles,
				boolean reloadDictionaries,
				boolean reloadCommentaries, 
				boolean reloadBooks,
				boolean reloadOther) {
			try {
				
				boolean ok = true;
				if (confirmFirst) {
					ok = false;
					String askDownload = 
							AppUtil.settings.getProperty(
											"QUESTION_MESSAGE_DOWNLOAD_5.3.0", 
											"YES");
					if (askDownload.equals("YES")) {
						ok = true;
					}
				}
				if (! ok) {
					return;
				}
					
				final MyVector modules = MyModule.getRecommendedModules(site,
						reloadBibles ,
								reloadDictionaries ,
								reloadCommentaries ,
								reloadBooks,
								reloadOther);
				
				if (modules.size() == 0) {
					ok = false;
				}
				
				if (! ok) {
					return;
				}
				
				MyUtil.runOnEdt(new Runnable() {
			        public void run() {
					try {
						
						MyDownloadRecommendedDialog
						recommendedDialog =
								new MyDownloadRecommendedDialog(
									MyDownloadFrame.this, site, modules);
						recommendedDialog.setVisible(true);
						
					} catch (Throwable e) {
						MyUtil.showException(e, MyDownloadFrame.this);
					}
			        }
				});
			
			} catch (Throwable e) {
				MyUtil.showException(e);
			}
			
		}
		
/**
 * Keeps only modules whose eight category flags all equal the requested values. With a single flag
 * set, modules belonging to that category alone are returned.
 */
private static MyVector filterModules(MyVector modules,
		boolean Bible ,
		boolean Dictionary ,
		boolean Commentaries ,
		boolean eBook,
		boolean CrossRef,
		boolean audioBible,
		boolean translate,
		boolean map) {
	MyVector result = new MyVector();
	for (int i = 0; i < modules.size(); i++) {
		MyModule module = (MyModule) modules.get(i);
		if (
				(module.bible == Bible 
				&&
				module.dictionary == Dictionary
				&&
				module.commentary == Commentaries
				&&
				module.ebook == eBook
				&&
				module.crossReference == CrossRef
				&&
				module.audioBible == audioBible
				&&
				module.translation == translate
				&&
				module.map == map)
				) {
			result.add(module);
		}
	}
	return result;
	
}
       
		/**
		 * Rebuilds the site list: the built-in site first, then the stored addresses as
		 * MyCodeString items whose value is their slot number. The listener is removed during the
		 * rebuild so that item changes do not trigger refresh.
		 */
		private void reloadUrls() {
			urlBox.removeActionListener(this);
			int oldSelected = urlBox.getSelectedIndex();
			urlBox.removeAllItems();
	    	urlBox.addItem("www.scripture-app.example");

					// renumber the stored addresses so that they follow each other without gaps
					MyVector urlVec = loadUrls();
					for (int i = 0; i < urlVec.size(); i++) {
						MyCodeString url = (MyCodeString) urlVec.get(i);
						int index = ((Integer) url.value).intValue();
						if (index != (i + 1) ) {
							AppUtil.settings.setProperty(
						    		"DOWNLOADURL0" + (i + 1), 
						    		url.text);
						}
					}
					for (int i = urlVec.size() + 1; i <= 5; i++) {
						AppUtil.settings.setProperty(
					    		"DOWNLOADURL0" + (i), 
								"");
					}
					MyVector urlVec2 = loadUrls();
					for (int i = 0; i < urlVec2.size(); i++) {
						MyCodeString url = (MyCodeString) urlVec2.get(i);
						urlBox.addItem( url );
					}
					
			
				// The old selection is restored only while that index still exists. After a
				// deletion shortens the list, the caller chooses the selection.
				if (oldSelected >= 0 && oldSelected <= urlBox.getModel().getSize() - 1) {
					urlBox.setSelectedIndex(oldSelected);
				}
				// The limit is the built-in entry plus five stored addresses. Before the buttons
				// exist in the constructor, newButton is still null.
				if (newButton != null) {
					newButton.setEnabled(urlBox.getModel().getSize() <= 5);
				}
				urlBox.addActionListener(this);
				
		}
		
	/**
	 * Fills directoryBox with the default directory, labelled as the default, and the user
	 * directory. It also checks whether each directory holds a .bbl file. File.list returns null
	 * when the path cannot be listed, which counts as having no file.
	 */
	private void reloadDirectories() {
			directoryBox.removeActionListener(this);
			directoryBox.removeAllItems();
			
			{
				String dirWas = MyDbUtil.getDefaultDirectory();
				String dir = MyUtil.normalizePath(MyUtil.normalizePath(dirWas));
				String item = dir 
					+ "  (" + MyUtil.translate("Default") + ")";
				directoryBox.addPair( dir , item );
				
				boolean foundBblFile = false;
				File fBbl = new File(dir);
				String [] entryList = fBbl.list();
				if (entryList != null) {
					for (int i = 0; i < entryList.length; i++) {
						String filename = entryList[i];
						if (! filename.endsWith(".bbl")) {
							continue;
						}
						foundBblFile = true;
						break;
					}
				}

				
				String dirWas2 = MyDbUtil.getUserDirectory();
				String dir2 = MyUtil.normalizePath(dirWas2);
				directoryBox.addPair( dir2 , dir2 );
				boolean foundBblFile2 = false;
				File fBbl2 = new File(dir2);
				String [] entryList2 = fBbl2.list();
				if (entryList2 != null) {
					for (int i = 0; i < entryList2.length; i++) {
						String filename = entryList2[i];
						if (! filename.endsWith(".bbl")) {
							continue;
						}
						foundBblFile2 = true;
						break;
					}
				}

				
				// prefer the second directory when only it holds modules
				int selectedDir = 0;
				if (
						! MyUtil.isDefaultDirectoryOnly()
						&&
						AppUtil.checkDirectories(false, this)
						&& foundBblFile2 && ! foundBblFile) {
					selectedDir = 1;
				}
				directoryBox.setSelectedIndex(selectedDir);
			}
			

			directoryBox.addActionListener(this);
			

			}
	
	
	/**
	 * Returns the highest used slot number, or 0 when none is used, so the first new address goes
	 * to slot 1.
	 */
	private int maxUrlIndex() {
		MyVector urlVec = loadUrls();
		int result = 0;
		for (int i = 0; i < urlVec.size(); i++) {
			MyCodeString url = (MyCodeString) urlVec.get(i);
			int index = ((Integer) url.value).intValue();
			if (index > result) {
				result = index;
			}
		}
		return result;
	}

	/**
	 * Reads settings DOWNLOADURL01 to DOWNLOADURL05 and skips empty ones. Each result keeps its
	 * slot number as an Integer value, which the delete and renumbering code rely on.
	 */
	private static MyVector loadUrls() {
				MyVector urlVec = new MyVector();
				for (int i = 1; i <= 5; i++) {
					String urlWas = AppUtil.settings.getProperty(
							"DOWNLOADURL0" + (i),
							"");
					if (MyUtil.isEmpty(urlWas)) {
						continue;
					}
			    	urlVec.add( new MyCodeString( 
			    			Integer.valueOf(i), 
							urlWas) );
				}
				return urlVec;
	}

	/**
	 * Tells how the modules published by MyPublishDialog reach other users.
	 */
	public static void showInformation() {
		MyUtil.showMessage(MyUtil.translate("Information"), MyUtil.translate(
				"Put the published files on a web server. In the download window, New adds the address of the published modules file as a download site."));
	}

	public static void openAlternativeDownload() {
		String url = "http://www.scripture-app.example/alternative-download.php";
		String lang = MyLanguageUtil.getLanguage();
        // The language comparison ignores case here, unlike the audio help, which matches "hu"
        // exactly.
        if (lang.equalsIgnoreCase("hu")) {
        	url = "http://www.scripture-app-local.example/alternativ-letoltes.php";
	    }
	    MyUtil.openUrl(url, true);
	}
	
	
	
	
	/**
	 * Writes one XML file per group of installed modules into a fixed directory: Bibles,
	 * dictionaries, commentaries, e-books, and everything else together. It then writes a site
	 * index. source and dates are parallel lists: entry i is a file and its group's latest content
	 * date. The file names are turned into download URLs before toSiteXml runs. A sample file is
	 * appended, dated by its own last-modified time.
	 */
	private void exportXml() throws IOException {
		
		MyVector source = new MyVector();
		MyVector dates = new MyVector();
		String bibleFile = "bd_bible.xml";
		MyVector bibles = MyModule.getBibleNames();
		writeXmlFile(bibles, bibleFile);
		source.add(bibleFile);
		Date bibleDate = latestModifiedDate(bibles);
		dates.add(bibleDate);

		String dictFile = "bd_dict.xml";
		MyVector dictionaries = MyModule.getDictionaryNames();
		writeXmlFile(dictionaries, dictFile);
		source.add(dictFile);
		Date dictDate = latestModifiedDate(dictionaries);
		dates.add(dictDate);
		
		String commentaryFile = "bd_cmt.xml";
		MyVector commentaries = MyModule.getCommentaryNames();
		writeXmlFile(commentaries, commentaryFile);
		source.add(commentaryFile);
		Date commentaryDate = latestModifiedDate(commentaries);
		dates.add(commentaryDate);


		String ebookFile = "bd_ebook.xml";
		MyVector ebooks = MyModule.getEbookNames();
		writeXmlFile(ebooks, ebookFile);
		source.add(ebookFile);
		Date ebookDate = latestModifiedDate(ebooks);
		dates.add(ebookDate);
	
		String otherFile = "bd_other.xml";
		MyVector others = new MyVector();
		others.addAll( MyModule.getCrossReferenceNames() ); 
		others.addAll( MyModule.getMapNames() ); 
		others.addAll( MyModule.getAudioBibleNames() ); 
		others.addAll( MyModule.getTranslationNames() ); 
		writeXmlFile(others, otherFile);
		source.add(otherFile);
		Date otherDate = latestModifiedDate(others);
		dates.add(otherDate);
	
		String directory = "/Volumes/Data/Munka/www.scripture-app-local.example/downloadXML/";
		File fXml = new File(directory + "bd_modules.xml");
		
		BufferedWriter bWriter = new BufferedWriter(
			    new OutputStreamWriter(
			         new FileOutputStream(
			        		 fXml,
			        		 false), 
			         "UTF-8"));
		String directoryUrl = "http://www.scripture-app.example/download/module/";
		for (int i = 0; i < source.size(); i++) {
			String fileName = (String) source.get(i);
			source.set(i, directoryUrl + fileName);
		}

		File fExtra = new File(
				"/Volumes/Data/Munka/www.scripture-app-local.example/downloadXML/bd_bible_sample.xml");
		// File.lastModified returns 0 for a missing file, which gives a date at the Unix epoch.
		Date extraDate = new Date( fExtra.lastModified() );
		String extraFile = directoryUrl + "bd_bible_sample.xml";
		source.add(extraFile);
		dates.add(extraDate);
		
		String siteXml = 
				MyDownloadSite.toSiteXml(source, dates, "");
		    
	    bWriter.write( siteXml );
	   	bWriter.flush();
    	bWriter.close();   
    }
	
	
	/**
	 * Returns the latest content date among the named modules, or null for an empty list. For
	 * example, dates in March, May and April give May.
	 */
	private static Date latestModifiedDate(MyVector vec) {
		Date result = null;
		for (int i = 0; i < vec.size(); i++) {
			String bbl = (String) vec.get(i);
			MyModule module = new MyModule(bbl);
			Date otherDate = module.getContentDate();
			if (result == null) {
				result = otherDate;
				continue;
			}
			if (otherDate.after(result)) {
				result = otherDate;
				continue;
			}
		}
		return result;
	}




	/**
	 * Overwrites fileName in the fixed export directory with UTF-8 XML: a source element stamped
	 * with today's formatted date, and inside it each module's MyModule.toXml output separated by
	 * blank lines.
	 */
	private static void writeXmlFile(MyVector source,
			String fileName) throws IOException {
		String directory = "/Volumes/Data/Munka/www.scripture-app-local.example/downloadXML/";
		File fDest = new File(directory + fileName);
		
		BufferedWriter bWriter = null;
		bWriter = new BufferedWriter(
			    new OutputStreamWriter(
			         new FileOutputStream(
			        		 fDest,
			        		 false), 
			         "UTF-8"));
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sBuilder.append("\n");

		String url = "www.scripture-app.example";
		String sourceName = "Bible-Discovery";
		String sourceDate = MyUtil.formatDate( new Date() );
		String sourceBegin = "<source name=\"" + sourceName + "\" url=\"" + url + 
				"\" date=\"" + sourceDate + "\">";
		sBuilder.append(sourceBegin);
		sBuilder.append("\n");
		sBuilder.append("\n");
	    
		for (int i = 0; i < source.size(); i++) {
			String bbl = (String) source.get(i);
			
			MyModule module = new MyModule(bbl);
			String moduleXml = MyModule.toXml(module, true);
		    sBuilder.append(moduleXml);
		    sBuilder.append("\n");
		    sBuilder.append("\n");
		}
		
		sBuilder.append("</source>");
		sBuilder.append("\n");
	    
	    bWriter.write( sBuilder.toString() );
	   	bWriter.flush();
    	bWriter.close();
	}

}
