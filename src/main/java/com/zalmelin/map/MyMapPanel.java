/*
 * Shows relief tiles and SVG map layers from every loaded map database above a bottom pane that
 * can hold a layer tree, the places of the current chapter, a place-name search, or an editor.
 * showVerse is the main entry point: on first use it loads the maps, then rebuilds the chapter
 * layer from the verse-to-element rows of the BibleMaps database, ticks the layers marked for
 * automatic selection, and calls fitToDocs to choose the zoom and position. Table, spinner and
 * button events come back through the listener methods, and editor edits end in savePath, which
 * rewrites and exports the working SVG. The editor widgets are static and built once by
 * getEditPanel, as are the working database MyMapInternalPanel.mapDb and its pointerDoc, and the
 * updating flag stops widget refills from being written back as edits.
 */
package com.zalmelin.map;

import com.zalmelin.bible.MyPanels;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.db.MyCon;
import com.zalmelin.db.MyMapDb;
import com.zalmelin.makedb.MyMakeMapDb;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.MyLanguageUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.reg.MyRegUtil;
import com.zalmelin.search.MySearchKey;
import com.zalmelin.svg.SVGCircleElement;
import com.zalmelin.svg.SVGDoc;
import com.zalmelin.svg.SVGPathArc;
import com.zalmelin.svg.SVGPathCommand;
import com.zalmelin.svg.SVGPathCubic;
import com.zalmelin.svg.SVGPathCubicSmooth;
import com.zalmelin.svg.SVGPathElement;
import com.zalmelin.svg.SVGPathHorizontal;
import com.zalmelin.svg.SVGPathLineTo;
import com.zalmelin.svg.SVGPathMoveTo;
import com.zalmelin.svg.SVGPathQuadratic;
import com.zalmelin.svg.SVGPathQuadraticSmooth;
import com.zalmelin.svg.SVGPathTerminal;
import com.zalmelin.svg.SVGPathVertical;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyColorToolbarDialog;
import com.zalmelin.uiutil.MyComboBox;
import com.zalmelin.uiutil.MyFileFilter;
import com.zalmelin.uiutil.MyImageIcon;
import com.zalmelin.uiutil.MyMenuItem;
import com.zalmelin.uiutil.MySplitPane;
import com.zalmelin.uiutil.MyTable;
import com.zalmelin.uiutil.MyTableListener;
import com.zalmelin.uiutil.MyTableModel;
import com.zalmelin.uiutil.MyTableModelListener;
import com.zalmelin.uiutil.MyTextField;
import com.zalmelin.uiutil.MyToolBarButton;
import com.zalmelin.uiutil.MyToolbarColorButton;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyDataStoreBase;
import com.zalmelin.util.MyDocument;
import com.zalmelin.util.MyHashSet;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Listens to its own tables (row and cell hooks), to buttons and combo boxes (actionPerformed) and
 * to spinners (stateChanged), so every handler first checks which source fired before acting.
 */
public class MyMapPanel
extends JPanel
implements
   MyTableListener,
   MyTableModelListener,
   ActionListener,
   ChangeListener
{

    /**
     * Draws the map; reloadMaps fills its highlights list with tile servers and its svgDocs list
     * with layers, and fitToDocs moves and zooms it.
     */
    public MyMapInternalPanel mapView;

    /**
     * Checkbox tree whose leaf nodes carry a MyMapTree$CheckBoxNodeData that points at either a
     * tile server or an SVGDoc; reloadMaps replaces its model, and showVerse ticks or relabels
     * nodes found through findNode.
     */
    private MyMapTree mapTree;

    private MyToolBarButton layersButton;
    private MyToolBarButton chapterButton;
    private MyToolBarButton searchToolButton;
    private MyToolBarButton refreshButton;
    public JToolBar toolBar;

    /**
     * Bottom-pane panel with the expression field, the start button and the result table;
     * runSearch replaces searchModel's data store on every run.
     */
    private JPanel searchPanel;
    public MyButton startSearchButton;
    private MyTextField expressionField;
    private MyTableModel searchModel;
    private MyTable searchTable;

    /**
     * Holds mapView on top and exactly one of layersPanel, searchPanel, chapterPanel or the edit
     * panel at the bottom; the toolbar buttons swap the bottom component and place the divider
     * measured from the far end.
     */
    public MySplitPane splitPane;
    private MyMapPanel$MapSplitPanePropertyChangeListener splitPaneListener;

    /**
     * Bottom-pane panel that holds the layer tree; it is the bottom component when the panel is
     * first built.
     */
    private JPanel layersPanel;

    private JPanel chapterPanel;
    /**
     * Lists the circles of chapterDoc; refreshVerseModel rebuilds its store after each showVerse,
     * and ticking a row's VISIBLE box hides or shows that clone on the map.
     */
    private MyTableModel verseModel;
    private MyTable verseTable;

    /**
     * Shows the book name and chapter of currentVerse; its width is pinned to 80 so the buttons
     * after it keep their place whatever the text length.
     */
    private JLabel verseLabel;

    /**
     * Editor widgets from here on are static, so every panel instance shares one set; they stay
     * null until getEditPanel first runs, which is why the listeners test elementTable and
     * pathTable against null before comparing.
     */
    private static JPanel editPanel;
    private static JToolBar pathToolBar;
    private static JScrollPane pathScrollPane;
    private static JPanel commandPanel;
    private static MyToolBarButton editButton;
    /**
     * Its data store is the styleStore of MyMapInternalPanel.mapDb itself (see createSearchIndex),
     * so column indices such as colFillColor used with setValueAt are styleStore columns and edits
     * land in that store.
     */
    private static MyTableModel elementModel;
    public static MyTable elementTable;
    private static MyToolBarButton newPathButton;
    static MyToolBarButton addCircleButton;
    /**
     * One row per command of the selected path element, built by createPathStore and turned back
     * into a path string by savePath.
     */
    static MyTableModel pathModel;
    private static MyTable pathTable;
    /**
     * addCircleButton and addPathButton keep their on/off mode in userData as a Boolean, flipped
     * on each click and shown by swapping the icon.
     */
    static MyToolBarButton addPathButton;
    private static MyToolBarButton deleteButton;
    private static MyToolBarButton splitButton;

    /**
     * Longitude, latitude and rotation spinners for the selected element; loadCircleFields sets
     * the longitude and latitude steps to one screen pixel at the current zoom.
     */
    private static SpinnerNumberModel lonModel;
    private static SpinnerNumberModel latModel;
    private static SpinnerNumberModel labelRotModel;
    private static SpinnerNumberModel arrowRotModel;
    private static JSpinner lonSpinner;
    private static JSpinner latSpinner;
    private static JSpinner labelRotSpinner;
    private static JSpinner arrowRotSpinner;
    private static JLabel lonLabel;
    private static JLabel latLabel;
    private static JLabel labelRotLabel;
    private static JLabel arrowRotLabel;

    /**
     * Spinners for the coordinates of the selected path command; updateStepSizes sets their step
     * from the zoom level.
     */
    private static SpinnerNumberModel xModel;
    private static SpinnerNumberModel yModel;
    private static SpinnerNumberModel x1Model;
    private static SpinnerNumberModel y1Model;
    private static SpinnerNumberModel x2Model;
    private static SpinnerNumberModel y2Model;
    private static JSpinner xSpinner;
    private static JSpinner ySpinner;
    private static JSpinner x1Spinner;
    private static JSpinner y1Spinner;
    private static JSpinner x2Spinner ;
    private static JSpinner y2Spinner;
    private static JLabel xLabel;
    private static JLabel yLabel;
    private static JLabel x1Label;
    private static JLabel y1Label;
    private static JLabel x2Label;
    private static JLabel y2Label;
    /**
     * Show each coordinate minus the previous command's x or y, filled in by updateCoordLabels.
     */
    private static JLabel dxLabel;
    private static JLabel dyLabel;
    private static JLabel dx1Label;
    private static JLabel dy1Label;
    private static JLabel dx2Label;
    private static JLabel dy2Label;

    /**
     * Its keys are the upper-case command letters, so a change of type through it always stores an
     * absolute command.
     */
    private static MyComboBox commandComboBox;
    private static JLabel typeLabel;

    private static MyToolbarColorButton fillColorButton;
    private static MyToolbarColorButton lineColorButton;
    private static MyToolbarColorButton outlineColorButton;
    private static MyToolbarColorButton labelColorButton;
    private static MyToolbarColorButton labelOutlineColorButton;
    private static JLabel fillColorLabel;
    private static JLabel lineColorLabel;
    private static JLabel outlineColorLabel;
    private static JLabel labelColorLabel;
    private static JLabel labelOutlineColorLabel;
    /**
     * Edit fields for the selected element's verses, name and Hungarian name; each writes through
     * both an action listener and a document listener.
     */
    static MyTextField nameField;
    static MyTextField nameHuField;
    static MyTextField verseField;
    private static JLabel nameLabel;
    private static JLabel nameHuLabel;
    private static JLabel verseFieldLabel;

    /**
     * When false, every listener returns without writing; the code sets it false while it fills
     * spinners, fields and the combo box itself and back to true afterwards, so that the change
     * events those fills cause are not stored as edits. It starts true.
     */
    private static boolean updating = true;


    /**
     * Synthetic layer that holds clones of the places named in the current chapter; showVerse
     * replaces its circle list on each call.
     */
    private SVGDoc chapterDoc;
    /**
     * First layer whose database is named BibleMaps; its circles are the source of the chapter
     * clones, and its database supplies names and styles when the editor matches or adds circles.
     */
    private SVGDoc bibleMapDoc;

    public VerseParam verseParam;
    /**
     * Last verse shown; refresh, the refresh button and a VISIBLE tick in the search table show it
     * again.
     */
    public VerseParam currentVerse;


    /**
     * The owning registry; the constructor registers this panel as panels.mapPanel when that slot
     * is empty.
     */
    MyPanels panels;

    /**
     * Set by reloadMaps, so showVerse loads the maps only on its first call.
     */
    boolean mapLoaded = false;

    public String iconPrefix;


    /**
     * Builds the toolbar, the search, chapter and layer panels and the split pane, restores the
     * saved divider position and installs a global key dispatcher. The edit panel is not built
     * here but on the first edit click.
     */
    public MyMapPanel(MyPanels panels_) {
    	
        panels = panels_;
        if(panels.mapPanel == null) panels.mapPanel = this;
        iconPrefix = "ICON_SEARCHANALYZERPANEL_";

        GridBagConstraints gbc = new GridBagConstraints();

        layersButton = new MyToolBarButton(
        		MyUtil.translate("Layers"),
        		SpecUtil.getMapLayersIcon()
        	);
        layersButton.addActionListener(this);

        chapterButton = new MyToolBarButton(
        		MyUtil.translate("Chapter"),
        		SpecUtil.getMapChapterIcon()
        	);
        chapterButton.addActionListener(this);

        searchToolButton = new MyToolBarButton(
        		MyUtil.translate("Search"),
        		SpecUtil.getSearchIcon()
        	);
        searchToolButton.addActionListener(this);

        refreshButton = new MyToolBarButton(
        		MyUtil.translate("Refresh"),
        		SpecUtil.getRefreshIcon()
        	);
        refreshButton.addActionListener(this);

        editButton = new MyToolBarButton(
        		"Szerkeszt\u00e9s",
        		SpecUtil.getEditIcon()
        	);
        editButton.addActionListener(this);

        // The label is created with two spaces so it has a text height before any verse is shown;
        // that height is then taken for the fixed size.
        verseLabel = new JLabel("  ");
        verseLabel.setFont(MyUtil.deriveFontStyle(
        		verseLabel.getFont(),
        		null,
        		Font.BOLD,
        		-1
        	));
        verseLabel.setHorizontalAlignment(JLabel.RIGHT);
        Dimension dim = new Dimension(
        		80,
        		verseLabel.getPreferredSize().height
        	);
        verseLabel.setPreferredSize(dim);
        verseLabel.setMinimumSize(dim);
        verseLabel.setMaximumSize(dim);

        toolBar = new JToolBar();
        toolBar.setFloatable(false);

        toolBar.add(verseLabel);
        toolBar.add(refreshButton);
        toolBar.add(chapterButton);
        toolBar.add(new JLabel("      "));
        toolBar.add(layersButton);
        toolBar.add(searchToolButton);
        toolBar.add(editButton);

        // resetBorder is called after the buttons are added to the toolbar, so it applies to
        // buttons that are already inside it.
        layersButton.resetBorder();
        editButton.resetBorder();
        chapterButton.resetBorder();
        searchToolButton.resetBorder();
        refreshButton.resetBorder();

        JPanel toolBarPanel = new JPanel(new GridBagLayout());

        MyUtil.setDefaultConstraints(gbc);
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 0.10;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        toolBarPanel.add(toolBar, gbc);

        gbc.fill = GridBagConstraints.NONE;



        MyDocument expressionDocument = new MyDocument();
        expressionField = new MyTextField(expressionDocument, 10);
        // The key listener on the expression field is where searches are started from the
        // keyboard; startSearchButton starts them by mouse through actionPerformed.
        expressionField.addKeyListener(new MyMapPanel$SearchTextFieldKeyListener(this));
        startSearchButton = new MyButton(
        		MyUtil.translate("Start search"),
        		SpecUtil.getStartSearchIcon()
        	);
        startSearchButton.addActionListener(this);
        searchModel = new MyTableModel();

        // The empty anonymous subclass only adds a serialVersionUID; the table otherwise behaves
        // as a plain MyTable.
        searchTable = new MyTable(searchModel, true, false) {
        	private static final long serialVersionUID = 1;
        };
        searchTable.initEditors(true);
        searchTable.setRowSelectionAllowed(true);

        JScrollPane searchScrollPane = new JScrollPane(searchTable);

        // A failure here is shown to the user instead of thrown, so the panel is still built; the
        // data store set just after replaces whatever the load left.
        try {
        	searchModel.loadTable((MyCon) null);
        }
        catch(Throwable t) {
        	MyUtil.showException(t);
        }
        // The search table gets the same five-column layout as the verse table, with VISIBLE and
        // TEXT shown and the layer, circle and row id hidden.
        MyDataStore searchDocStore = createDocStore();
        searchModel.setDataStore(searchDocStore);
        searchModel.fireTableChanged(null);
        // The model is editable, but allowCellEdit lets only the VISIBLE checkbox column be
        // changed in this table.
        searchModel.editable = true;
        searchTable.resizeColumns();
        searchTable.setVisibleRows(15);
        searchTable.addTableListener(this);
        searchTable.tableModel.addListener(this);
        // The checkbox renderer and editor make the Boolean VISIBLE column a tick box;
        // afterCellEdit reacts when it changes.
        searchTable.setDefaultRenderer(Boolean.class,
        		searchTable.booleanCheckRenderer);
        searchTable.setDefaultEditor(Boolean.class,
        		searchTable.booleanCheckEditor);

        searchPanel = new JPanel(new GridBagLayout());

        MyUtil.setDefaultConstraints(gbc);
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.insets = new Insets(0, 5, 0, 0);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        searchPanel.add(new JLabel(
        		MyUtil.translate("Expression:")),
        		gbc
        	);
        gbc.fill = GridBagConstraints.NONE;

        gbc.gridy = 1;
        gbc.gridx = 0;
        gbc.weightx = 0.1;
        gbc.weighty = 0;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        searchPanel.add(expressionField, gbc);

        gbc.fill = GridBagConstraints.NONE;

        gbc.gridy = 2;
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        searchPanel.add(startSearchButton, gbc);

        gbc.fill = GridBagConstraints.NONE;

        gbc.gridy = 3;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(10, 5, 5, 5);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.WEST;
        searchPanel.add(searchScrollPane, gbc);

        gbc.fill = GridBagConstraints.NONE;

        verseModel = new MyTableModel();

        verseTable = new MyTable(verseModel, true, false) {
        	private static final long serialVersionUID = 1;
        };
        verseTable.initEditors(true);
        verseTable.setRowSelectionAllowed(true);

        JScrollPane verseScrollPane = new JScrollPane(verseTable);

        try {
            verseModel.loadTable((MyCon) null);
        }
        catch(Throwable t) {
        	MyUtil.showException(t);
        }
        MyDataStore verseDocStore = createDocStore();
        verseModel.setDataStore(verseDocStore);
        verseModel.fireTableChanged(null);
        verseModel.editable = true;
        verseTable.resizeColumns();
        verseTable.setVisibleRows(15);
        verseTable.addTableListener(this);
        verseTable.tableModel.addListener(this);
        verseTable.setDefaultRenderer(Boolean.class, verseTable.booleanCheckRenderer);
        verseTable.setDefaultEditor(Boolean.class, verseTable.booleanCheckEditor);


        // The verse table goes at grid row 3, with rows 1 and 2 left empty, so the same layout as
        // the search panel is used without the search field and button.
        chapterPanel = new JPanel(new GridBagLayout());

        MyUtil.setDefaultConstraints(gbc);
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.insets = new Insets(0, 5, 0, 0);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        chapterPanel.add(new JLabel(
        		MyUtil.translate("Chapter:")),
        		gbc
        	);
        gbc.fill = GridBagConstraints.NONE;

        gbc.gridy = 3;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(10, 5, 5, 5);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.WEST;
        chapterPanel.add(verseScrollPane, gbc);

        gbc.fill = GridBagConstraints.NONE;

        // The map view receives this panel so it can call back into it, for example for the popup
        // menu.
        mapView = new MyMapInternalPanel(this);
        // The tree starts with only an empty ROOT node; reloadMaps fills in the real model later.
        DefaultMutableTreeNode mapRootNode = new DefaultMutableTreeNode("ROOT");
        DefaultTreeModel mapTreeModel = new DefaultTreeModel(mapRootNode);

        mapTree = new MyMapTree(mapTreeModel, this);
        JScrollPane mapTreeScrollPane = new JScrollPane(mapTree);

        layersPanel = new JPanel(new GridBagLayout());

        MyUtil.setDefaultConstraints(gbc);
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        layersPanel.add(new JLabel(
        		MyUtil.translate("Layers") + ":"),
        		gbc
        	);

        gbc.fill = GridBagConstraints.NONE;

        gbc.gridy = 1;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.fill = GridBagConstraints.BOTH;
        layersPanel.add(mapTreeScrollPane, gbc);

        gbc.fill = GridBagConstraints.NONE;

        // The divider is made thicker on a large UI so it stays easy to grab.
        splitPane = new MySplitPane(1);
        splitPane.setFocusable(false);

        splitPane.setTopComponent(mapView);
        splitPane.setBottomComponent(layersPanel);
        if(SpecUtil.isLargeUi()) splitPane.setDividerSize(16);
        else splitPane.setDividerSize(8);
        splitPane.setMinimumSize(new Dimension(50, 50));

        // The settings key depends on getKeySuffix, so each key suffix keeps its own divider
        // position. With no saved value the map gets 70% of the height and 70% of each later
        // resize. With a saved value the map takes every resize, so the bottom pane keeps its
        // saved size.
        String serializedDividerLocation;
        if((MyUtil.isEmpty(
            serializedDividerLocation = AppUtil.settings.get(getDividerKey())))) {
            splitPane.setResizeWeight(0.70);
            splitPane.setDividerLocation(0.70);
        }
        else {
            splitPane.setResizeWeight(1.00);
            splitPane.setDividerLocation(MyUtil.toInt(serializedDividerLocation));
        }

        splitPane.setOneTouchExpandable(true);
        splitPane.setContinuousLayout(true);

        // The listener watches the split pane's property changes, such as a moved divider.
        splitPaneListener = new MyMapPanel$MapSplitPanePropertyChangeListener(this);
        splitPane.addPropertyChangeListener(splitPaneListener);
        splitPane.setBorder(BorderFactory.createEmptyBorder());

        setLayout(new GridBagLayout());

        MyUtil.setDefaultConstraints(gbc);
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.insets = new Insets(0, 5, 0, 5);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(toolBarPanel, gbc);

        gbc.fill = GridBagConstraints.NONE;

        // The split pane takes grid row 2 and all extra space; the toolbar row above it has no
        // vertical weight.
        gbc.gridy = 2;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.fill = GridBagConstraints.BOTH;
        add(splitPane, gbc);

        gbc.fill = GridBagConstraints.NONE;
        
        setFocusable(true);
        mapView.requestFocusInWindow();

        // A key dispatcher sees key events before the focused component does, so the map keys work
        // whichever part of the window has the focus.
        KeyboardFocusManager mgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        final MyMapPanel$MyKeyEventDispatcher dispatcher = new MyMapPanel$MyKeyEventDispatcher(this);
        mgr.addKeyEventDispatcher(dispatcher);
        // The program installs its own focus manager after the panels are built: the dispatcher
        // moves over to the manager that takes over.
        mgr.addPropertyChangeListener("managingFocus", new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent e) {
                if(Boolean.FALSE.equals(e.getNewValue())) {
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(dispatcher);
                }
            }
        });
    }

    /**
     * Rebuilds the tile servers, the layer list and the layer tree from MyDbUtil.mapDbs, then
     * loads the layers in the background. It is synchronized so two callers cannot build the lists
     * at the same time.
     */
    private synchronized void reloadMaps() {

        // Both documents are cleared so the BibleMaps search below finds its layer again and the
        // chapter layer is recreated beside it.
        bibleMapDoc = null;
        chapterDoc = null;

        // LAST_MAP_RELIEF holds the code of the relief database chosen last time, which is
        // preferred below.
        String lastReliefDb = AppUtil.settings.get("LAST_MAP_RELIEF");

        MyMapTileServer reliefServer = null;
        MyMapTileServer nasaServer = null;
        // The highlights list holds only the tile servers built here; databases with no tile rows
        // get no server.
        mapView.highlights = new MyVector();
        for(int i = 0; i < MyDbUtil.mapDbs.size(); i++) {
            MyMapDb db = (MyMapDb)MyDbUtil.mapDbs.get(i);
            if(db.tileStore.rowCount() != 0) {
                // The maximum zoom comes from the database property RELIEF_MAX_ZOOM, with 16 when
                // it is missing or not a number; fitToDocs later stays at least one level below
                // it.
                int reliefMaxZoom = MyUtil.toInt(
                		(String)db.getProperty("RELIEF_MAX_ZOOM"),
                		16
                	);
                MyMapTileServer mts = new MyMapTileServer(
                		db.getTitle(),
                		"db://" + db.getCode() + "/",
                		reliefMaxZoom,
                		db
                	);
                mapView.highlights.add(mts);
                // The relief source is picked in this order: the saved code, then the last
                // database whose code contains NASA in any case, then the first server found. For
                // example, with no saved code and codes A, NASA1 and B, NASA1 is chosen.
                if(lastReliefDb != null && lastReliefDb.equals(db.getCode())) {
                	reliefServer = mts;
                }
                if(db.getCode().toUpperCase().indexOf("NASA") != -1) nasaServer = mts;
            }
        }
        if(reliefServer == null && nasaServer != null) {
            reliefServer = nasaServer;
        }
        if(reliefServer == null && mapView.highlights.size() != 0) {
        	reliefServer = (MyMapTileServer)mapView.highlights.get(0);
        }

        // With no tile server at all the view keeps its previous server.
        if(reliefServer != null) {
        	mapView.setTileServer(reliefServer);
        }

        String language = MyLanguageUtil.getLanguage();

        mapView.svgDocs = new MyVector();
        for(int i = 0; i < MyDbUtil.mapDbs.size(); i++) {
        	MyMapDb db_ = (MyMapDb)MyDbUtil.mapDbs.get(i);
            // Layers are read only from databases whose module type the registry allows; for the
            // others the user gets a purchase message.
            boolean canUseDb = MyRegUtil.registry.isModuleAllowed(db_.getModuleType());
            if(canUseDb) {
                for(int j = 0; j < db_.svgStore.rowCount(); j++) {
                    int svgId = db_.svgStore.getInteger(j, "SVG_ID");
                    String svgDocN = db_.svgStore.getString(j, "NAME");
                    Double viewBoxX = db_.svgStore.getDouble(j, db_.svgStore.getColumnIndex("VIEWBOXX"));
                    Double viewBoxY = db_.svgStore.getDouble(j, db_.svgStore.getColumnIndex("VIEWBOXY"));
                    Double viewBoxW = db_.svgStore.getDouble(j, db_.svgStore.getColumnIndex("VIEWBOXW"));
                    Double viewBoxH = db_.svgStore.getDouble(j, db_.svgStore.getColumnIndex("VIEWBOXH"));
                    // Visibility starts from the DEF_VISIBLE column when there is one, else false.
                    // A saved setting per database code and layer id then decides: "true" shows
                    // the layer and any other saved value hides it.
                    Boolean visible = false;
                    if(db_.svgStore.hasColumn("DEF_VISIBLE")) visible = db_.svgStore.getBoolean(j, "DEF_VISIBLE");
                    String visibleValS = AppUtil.settings.get(
                    		"LAST_MAP_SVGDOC_"
                    			+ db_.getCode()
                    			+ "_"
                    			+ svgId
                    	);
                    if(visibleValS != null) {
                        if("true".equals(visibleValS)) visible = true;
                        else visible = false;
                    }
                    // autoSelect makes showVerse tick or untick the layer depending on whether the
                    // chapter has rows in it; sortOrder defaults to 5 when the column is missing.
                    Boolean autoSelect = false;
                    if(db_.svgStore.hasColumn("AUTO_SELECT")) autoSelect = db_.svgStore.getBoolean(j, "AUTO_SELECT");
                    Integer sortOrder = 5;
                    if(db_.svgStore.hasColumn("SORT_ORDER")) sortOrder = db_.svgStore.getInteger(j, "SORT_ORDER");
                    // In Hungarian the NAME_HU text replaces the name when it is filled. If the
                    // original name ends in one of < > ~ ? and the Hungarian one does not end in
                    // the same character, that character is appended. For example, "Abc?" with
                    // "Xyz" gives "Xyz?", while "Abc" with "Xyz" stays "Xyz".
                    if(language.equals("hu") && db_.svgNameHuColumn != -1) {
                        String name_hu = db_.svgStore.getString(j, "NAME_HU");
                        if(!MyUtil.isEmpty(name_hu)) {
                            // keep the marker character that ends the original name
                            String allowedSuffix = MyUtil.right(svgDocN, 1);
                            if(!(MyUtil.isOneOf(allowedSuffix, "<>~?"))) {
                                allowedSuffix = "";
                            }
                            if(!(allowedSuffix.equals(MyUtil.right(name_hu, 1)))) {
                                name_hu += allowedSuffix;
                            }
                            svgDocN = name_hu;
                        }
                    }
                    // Each row of svgStore gives one layer; the viewBox is read by column index
                    // and unboxed, so these four columns must not be null.
                    SVGDoc doc = new SVGDoc(svgDocN, db_, svgId);
                    doc.viewBoxX = viewBoxX.doubleValue();
                    doc.viewBoxY = viewBoxY.doubleValue();
                    doc.viewBoxWidth = viewBoxW.doubleValue();
                    doc.viewBoxHeight = viewBoxH.doubleValue();
                    // Path coordinates are viewBox units, the viewBox width spanning the world.
                    doc.originX = doc.viewBoxX;
                    doc.originY = doc.viewBoxY;
                    doc.baseZoom = doc.viewBoxWidth;
                    doc.visible = visible;
                    doc.autoSelect = autoSelect;
                    doc.sortOrder = sortOrder;
                    mapView.svgDocs.add(doc);
                    // The layer's path and circle lists are filled straight away from the element
                    // rows; the background load later handles the rest.
                    loadElements(db_, doc, svgId, language);
                    // Only the first BibleMaps layer is used. The chapter layer takes that layer's
                    // svgId, is always visible, has sort order 4, and is inserted at size minus
                    // one, which is just before the BibleMaps layer added a moment ago.
                    if(bibleMapDoc == null && "BibleMaps".equals(db_.getDbName())) {
                        bibleMapDoc = doc;
                        chapterDoc = new SVGDoc(
                            MyUtil.translate("Chapter")
                            + "           ",
                            db_,
                            -1);
                        chapterDoc.svgId = doc.svgId;
                        chapterDoc.visible = true;
                        chapterDoc.sortOrder = 4;
                        mapView.svgDocs.add(mapView.svgDocs.size() - 1, chapterDoc);
                    }
                }
            }
            else {
                // The message joins the module type, its description and the purchase text,
                // turning <br> into line breaks; it is posted to the event thread because a dialog
                // must be shown there.
                String msg = "";
                msg += "\n";
                msg += MyUtil.translate("Shareware module type:") + " "
                    + db_.getModuleType() + "\n";
                msg += db_.getModuleDescription() + "\n\n";
                msg += MyRegUtil.getPurchaseInfo() + "\n\n";
                msg = MyUtil.replaceAll(msg, "<br>", "\n");
                final String message = msg;
                MyUtil.runOnEdt(
                		new Runnable() {
                			public void run() {
                				MyUtil.showMessage(message);
                			}
                		}
                	);
            }
        }
        // allNodes collects the group nodes so each can be expanded once the new model is set.
        DefaultMutableTreeNode mapRootNode = new DefaultMutableTreeNode("ROOT");
        MyVector allNodes = new MyVector();

        // The first group lists every tile server; only the chosen relief server starts ticked.
        DefaultMutableTreeNode groups_rel = new DefaultMutableTreeNode(MyUtil.translate("Relief"));
        allNodes.add(groups_rel);
        mapRootNode.add(groups_rel);
        for(int i = 0; i < mapView.highlights.size(); i++) {
            MyMapTileServer mts = (MyMapTileServer)mapView.highlights.get(i);
        	boolean checked = false;
        	if(mts == reliefServer) checked = true;
        	MyMapTree$CheckBoxNodeData nodeData =
        		new MyMapTree$CheckBoxNodeData(mts.name, mts, checked);
        	DefaultMutableTreeNode node =
        		new DefaultMutableTreeNode(nodeData);
            groups_rel.add(node);
        }
        if(mapView.svgDocs.size() > 0) {
        	// prevDbref starts null and prevGroup starts at -100, a value no group id matches, so
        	// the first layer always opens a group node.
        	MyMapDb prevDbref = null;
        	int prevGroup = -100;
        	DefaultMutableTreeNode groupNode = null;
        	for(int i = 0; i < mapView.svgDocs.size(); i++) {
        		SVGDoc doc = (SVGDoc)mapView.svgDocs.get(i);
                MyMapDb dbref = doc.db;
                int groupId = -1;
                // The group id is read from svgStore using the layer's svgId as the row index;
                // without a SVG_GROUP_ID column it stays -1.
                if(dbref != null && dbref.svgStore.hasColumn("SVG_GROUP_ID")) {
                    groupId = dbref.svgStore.getInteger(doc.svgId, "SVG_GROUP_ID");
                }
                // A new group node starts whenever the database or the group id differs from the
                // previous layer. Layers of one group therefore share a node only when they are
                // next to each other in svgDocs; a group split by another layer appears twice.
                if(dbref != null && dbref != prevDbref || prevGroup != groupId) {
                    String groupName = dbref.getTitle();
                    // Without a group id the node is titled with the database title; with one, the
                    // NAME or, in Hungarian, NAME_HU row of groupStore at that id is used.
                    if(groupId != -1) {
                        groupName = dbref.groupStore.getString(
                        		groupId,
                        		"NAME"
                        	);
                        if(language.equals("hu")) {
                            groupName = dbref.groupStore.getString(
                            		groupId,
                            		"NAME_HU"
                            	);
                        }
                    }
                    groupNode = new DefaultMutableTreeNode(groupName);
                    allNodes.add(groupNode);
                    mapRootNode.add(groupNode);
                }
            	// The node is ticked from doc.visible, the value chosen from DEF_VISIBLE and the
            	// saved setting.
            	MyMapTree$CheckBoxNodeData nodeData =
            		new MyMapTree$CheckBoxNodeData(
            				doc.title,
            				doc,
            				doc.visible
            			);
            	DefaultMutableTreeNode node =
            		new DefaultMutableTreeNode(nodeData);
                groupNode.add(node);
                prevDbref = dbref;
                prevGroup = groupId;
        	}
        }
        // A new model replaces the old one entirely, so tree nodes from earlier loads are dropped,
        // and then every group node is expanded.
        DefaultTreeModel mapTreeModel = new DefaultTreeModel(mapRootNode);
        mapTree.setModel(mapTreeModel);
        for(int i = 0; i < allNodes.size(); i++) {
        	DefaultMutableTreeNode node =
        		(DefaultMutableTreeNode)allNodes.get(i);
        	TreePath path = new TreePath(node.getPath());
            mapTree.expandPath(path);
        }
        // The background loader calls this runnable to repaint the map and the tree as layers
        // finish loading.
        Runnable loader = new Runnable() {
        	public void run() {
        		mapView.repaint();
        		mapTree.repaint();
        	}
        };
        // The background load is given all layers in svgDocs; its other arguments are passed as
        // they stand.
        MyUtil.loadInBackground(
        		mapView.svgDocs,
        		-1,
        		false,
        		loader
        	);
        // mapLoaded is set before the background load finishes, so a second showVerse does not
        // start another load.
        mapLoaded = true;
        MyUtil.runOnEdt(
        		new Runnable() {
        			public void run() {
        				mapView.repaint();
        				mapTree.repaint();
        			}
        		}
        	);
    }

    /**
     * Rebuilds a layer's path and circle lists from the element rows of its svgId. Rows of one
     * layer must be next to each other in elementStore: the walk starts at findFirstElementRow and
     * stops at the first row with another svgId. Element types other than 1 (path) and 2 (circle)
     * are skipped.
     */
    private static void loadElements(MyMapDb db, SVGDoc doc, int svgId, String language) {

        // The lists are replaced, not cleared, so anything added to the old lists is gone
        // afterwards; savePath relies on this to drop its marker circles.
        doc.pathElements = new MyVector();
        doc.circleElements = new MyVector();

        int rowId = db.findFirstElementRow(svgId);
        // A layer with no element rows keeps empty lists.
        if(rowId == -1) return;

        for(int i = rowId; i < db.elementStore.rowCount(); i++) {
            if(svgId != db.elementStore.getIntegerAt(i, db.colSvgId).intValue()) break;
            int elementId = db.elementStore.getIntegerAt(i, db.colElementId);
            int type = db.elementStore.getIntegerAt(i, db.colType);
            String elementN = db.elementStore.getStringAt(i, db.colName);
            if(language.equals("hu") && db.colNameHu != -1) {
                String name_hu = db.elementStore.getStringAt(i, db.colNameHu);
                if(!MyUtil.isEmpty(name_hu)) {
                    // keep the marker character that ends the original name
                    String allowedSuffix = MyUtil.right(elementN, 1);
                    if(!(MyUtil.isOneOf(allowedSuffix, "<>~?"))) {
                        allowedSuffix = "";
                    }
                    if(!(allowedSuffix.equals(MyUtil.right(name_hu, 1)))) {
                        name_hu += allowedSuffix;
                    }
                    elementN = name_hu;
                }
            }
            int layer = db.elementStore.getIntegerAt(i, db.colLayer);
            // A null priority falls back to 99 through nvl; only -1 leaves the element's own
            // default priority.
            int priority = MyUtil.nvl(db.elementStore.getIntegerAt(i, db.colPriority), 99);
            double cx = db.elementStore.getDoubleAt(i, db.colLon);
            double cy = db.elementStore.getDoubleAt(i, db.colLat);
            // The dx and dy offsets default to 0 and are used only by paths; circles take just the
            // centre, layer and priority.
            double dx = MyUtil.nvl(db.elementStore.getDoubleAt(i, db.colDx), 0.0);
            double dy = MyUtil.nvl(db.elementStore.getDoubleAt(i, db.colDy), 0.0);
            if(type == 1) {
                SVGPathElement elem = new SVGPathElement(doc, elementId, elementN);
                elem.layer = layer;
                if(priority != -1) elem.priority = priority;
                elem.cx = cx;
                elem.cy = cy;
                elem.dx = dx;
                elem.dy = dy;
                doc.pathElements.add(elem);
            }
            else if(type == 2) {
                SVGCircleElement circle = new SVGCircleElement(doc, elementId, elementN);
                circle.centerX = cx;
                circle.centerY = cy;
                circle.layer = layer;
                if(priority != -1) circle.priority = priority;
                doc.circleElements.add(circle);
            }
        }
    }

    /**
     * Shows the current verse again, as the refresh button does.
     */
    public final void refresh() {
        // With no current verse this only repaints the map.
        if(currentVerse != null) showVerse(currentVerse, true);
        mapView.repaint();
    }

    /**
     * Shows a verse on the map: it sets the label, rebuilds the chapter layer's markers, ticks
     * automatically selected layers and fits the view. userChangedVerse true lets the layers
     * marked autoSelect be ticked or unticked for the new chapter; false keeps the ticks and zooms
     * to the visible layers. Any error is shown rather than thrown.
     */
    public final void showVerse(VerseParam vp, boolean userChangedVerse) {
        try {
        	boolean relevantChange = false;
            // A change counts as relevant when there is no previous verse, when the book or
            // chapter differs, or when the view has no label regions yet; a new verse in the same
            // chapter counts only when no labels have been laid out.
            if(currentVerse != null) {
                if(vp != null &&
                  (currentVerse.book != vp.book || currentVerse.chapter != vp.chapter)) {
                    relevantChange = true;
                }
                else {
                	if(mapView.labelRegions == null || mapView.labelRegions.size() == 0)
                	 relevantChange = true;
                }
            }
            else {
                relevantChange = true;
            }
            // vp is dereferenced here, so a null vp ends in the catch and an error message.
            currentVerse = (VerseParam)vp.clone();
            String ln = MyBookUtil.getBookName(currentVerse.book);
            ln += " " + currentVerse.chapter;
            ln += "   ";
            verseLabel.setText(ln);
            // The maps are loaded on the first verse shown, not when the panel is built.
            if(!mapLoaded) {
                reloadMaps();
            }
            MyVector docsToZoomTo = new MyVector();
            boolean needRepaint = false;
            SVGDoc verseDoc = null;
            // For a new chapter the view zooms to the whole chapter layer. For a new verse in the
            // same chapter a temporary verse layer, holding only the current verse's and the
            // searched markers, is zoomed to instead.
            if(chapterDoc != null) {
                if(relevantChange) {
                    docsToZoomTo.add(chapterDoc);
                }
                else {
                    verseDoc = new SVGDoc(
                            MyUtil.translate("Verse"),
                            chapterDoc.db,
                            -1);
                        docsToZoomTo.add(verseDoc);
                }
                // The chapter layer's circles are rebuilt from nothing on every call.
                chapterDoc.circleElements = new MyVector();
                needRepaint = true;
                // The chapter node's label carries the verse reference, for example "Chapter
                // (ref)".
                DefaultMutableTreeNode node = mapTree.findNode(chapterDoc);
                if(node != null) {
                    MyMapTree$CheckBoxNodeData nodeData =
                        (MyMapTree$CheckBoxNodeData)node.getUserObject();
                    nodeData.label = MyUtil.translate("Chapter") + " (" + vp.getReference() + ")";
                }
                // findVerseRow gives the first verse row of this book and chapter; the loop then
                // walks on until the book or chapter changes, so rows of one chapter must be next
                // to each other in verseStore.
                int rowId = chapterDoc.db.findVerseRow(chapterDoc.svgId, vp.book, vp.chapter, -1, true);
                if(rowId >= 0 && rowId <= chapterDoc.db.verseRefStore.rowCount() - 1) {
                    // Each place is added once per chapter even when several verses name it. The
                    // flag is set by the first verse that names it: if verses 2 and 5 both name a
                    // place and the current verse is 5, its marker stays plain rather than green.
                    MyHashSet collectedElements = new MyHashSet();
                    for(int j = rowId; j < chapterDoc.db.verseStore.rowCount(); j++) {
                        int bookId = chapterDoc.db.verseStore.getIntegerAt(j, chapterDoc.db.colBook);
                        int chapterId = chapterDoc.db.verseStore.getIntegerAt(j, chapterDoc.db.colChapter);
                        int verseId = chapterDoc.db.verseStore.getIntegerAt(j, chapterDoc.db.colVerse);
                        if(vp.book != bookId) break;
                        if(vp.chapter != chapterId) break;
                        int elementId = chapterDoc.db.verseStore.getIntegerAt(j, chapterDoc.db.colVerseElementId);
                        if(!collectedElements.contains(elementId)) {
                            for(int m = 0; m < bibleMapDoc.circleElements.size(); m++) {
                                SVGCircleElement circle = (SVGCircleElement)bibleMapDoc.circleElements.get(m);
                                // The element id of the verse row is matched against each circle's
                                // rowId in the BibleMaps layer; the first match is used.
                                if(circle.rowId == elementId) {
                                    // Markers are clones, so their layer 0, fill 0 and outline
                                    // colour do not change the BibleMaps layer's own circles.
                                    SVGCircleElement circleClone = (SVGCircleElement)circle.clone();
                                    circleClone.loadStyle();
                                    circleClone.visible = true;
                                    circleClone.layer = 0;
                                    circleClone.styleData.fillColor = 0;
                                    // The current verse's places get a green outline and go to the
                                    // front of the list; the others are appended.
                                    if(vp.verse == verseId) {
                                        circleClone.styleData.outlineColor = Color.GREEN.getRGB();
                                        chapterDoc.circleElements.add(0, circleClone);
                                        if(verseDoc != null) {
                                            verseDoc.circleElements.add(circleClone);
                                        }
                                    }
                                    else {
                                        chapterDoc.circleElements.add(circleClone);
                                    }
                                    collectedElements.add(elementId);
                                    break;
                                }
                            }
                        }
                    }
                }
                // Ticked search results are added in red, also at the front, and into the verse
                // layer when there is one, so a zoom takes them in.
                if(searchModel.dataStore.rowCount() > 0) {
                    for(int j = 0; j < searchModel.dataStore.rowCount(); j++) {
                        Boolean visibleB = searchModel.dataStore.getBoolean(j, "VISIBLE");
                        boolean visible = visibleB.booleanValue();
                        if(visible) {
                            needRepaint = true;
                            SVGCircleElement circle =
                                (SVGCircleElement)searchModel.dataStore.getValue(j, "SVGCIRCLEELEMENT");
                            SVGCircleElement circleClone =
                                (SVGCircleElement)circle.clone();
                            circleClone.loadStyle();
                            circleClone.visible = true;
                            circleClone.layer = 0;
                            circleClone.styleData.fillColor = 0;
                            circleClone.styleData.outlineColor = Color.RED.getRGB();
                            chapterDoc.circleElements.add(0,circleClone);
                            if(verseDoc != null) {
                                verseDoc.circleElements.add(circleClone);
                            }
                        }
                    }
                }
            }
            // Layers other than the chapter and BibleMaps layers that are marked autoSelect are
            // handled here; other layers are left alone.
            for(int i = 0; i < mapView.svgDocs.size(); i++) {
                SVGDoc doc = (SVGDoc)mapView.svgDocs.get(i);
                if(doc == chapterDoc) continue;
                if(doc == bibleMapDoc) continue;
                if(!(doc.autoSelect)) continue;
                if(userChangedVerse) {
                    MyMapDb mapDb = doc.db;
                    // A layer counts as matching when findVerse for this book and chapter, with
                    // verse -1, returns a row inside the range and that row really has the same
                    // book and chapter.
                    int rowId = mapDb.findVerse(doc.svgId, vp.book, vp.chapter, -1);
                    boolean hasTrue = false;
                    if(rowId >= 0 && rowId <= mapDb.verseRefStore.rowCount() - 1) {
                        int bookId = mapDb.verseStore.getIntegerAt(rowId, mapDb.colBook);
                        int chapterId = mapDb.verseStore.getIntegerAt(rowId, mapDb.colChapter);
                        if(vp.book == bookId && vp.chapter == chapterId) {
                            hasTrue = true;
                            // A matching layer is zoomed to only when there is no verse layer, so
                            // a new verse in the same chapter keeps the zoom on the verse.
                            if(verseDoc == null) docsToZoomTo.add(doc);
                        }
                    }
                    // The tree node is ticked or unticked to match, which is how such layers
                    // appear and disappear on each user change of verse.
                    DefaultMutableTreeNode node = mapTree.findNode(doc);
                    if(node != null) {
                        mapTree.setNodeChecked(node, hasTrue);
                    }
                    needRepaint = true;
                }
                else {
                    // Without a user change every visible auto-select layer is zoomed to.
                    if(doc.visible) {
                        docsToZoomTo.add(doc);
                    }
                }
            }
            mapTree.repaint();
            // A relevant change fits the view to the layers from scratch; otherwise fitToDocs may
            // keep the view if everything already fits. flushEvents lets the repaints run before
            // the verse table is refreshed.
            if(needRepaint) {
                if(relevantChange) fitToDocs(docsToZoomTo, false);
                else fitToDocs(docsToZoomTo, true);
                mapTree.repaint();
                mapView.repaint();
                MyUtil.flushEvents(3);
            }
            refreshVerseModel();
        }
        catch(Throwable t) {
            MyUtil.showException(t);
        }
    }
    /**
     * Moves and zooms the map so the circles of the given layers fit in the view with a 40 px
     * border. The view's width and height serve directly as the visible size, so the coordinates
     * computed below are treated as pixels at the current zoom. With keepExisting the view is left
     * alone when everything already fits, and it only zooms out.
     */
    private void fitToDocs(MyVector docs, boolean keepExisting) {
        // A view that has not been laid out yet has zero width and is not moved.
        if(mapView.getWidth() == 0) return;
        java.awt.geom.Point2D.Double topLeft = null;
        java.awt.geom.Point2D.Double bottomRight = null;
        int numElem = 0;
        // numElem counts every circle, even those later skipped for a zero latitude; it sets the
        // zoom limits below.
        for(int i = 0; i < docs.size(); i++) {
            SVGDoc doc = (SVGDoc)docs.get(i);
            numElem += doc.circleElements.size();
            java.awt.geom.Point2D.Double minPoint = null;
            for(int j = 0; j < doc.circleElements.size(); j++) {
                SVGCircleElement circle =
                    (SVGCircleElement)doc.circleElements.get(j);
                // A circle with latitude 0 is treated as having no place and is left out of the
                // bounds.
                if(circle.centerY == 0) continue;
                if(minPoint == null) {
                    minPoint = new java.awt.geom.Point2D.Double(
                            circle.centerX, circle.centerY);
                }
                else {
                    if(circle.centerX < minPoint.x) minPoint.x = circle.centerX;
                    if(circle.centerY < minPoint.y) minPoint.y = circle.centerY;
                }
            }
            // A layer with no usable circle gets the point (0, 0), which the zero test below then
            // ignores.
            if(minPoint == null) {
                minPoint = new java.awt.geom.Point2D.Double(0, 0);
            }
            java.awt.geom.Point2D.Double topLeftMapPoint = minPoint;
            // topLeft is the smallest longitude and smallest latitude over all layers; a point
            // with either coordinate 0 does not count.
            if(topLeftMapPoint.x != 0 && topLeftMapPoint.y != 0) {
                if(topLeft == null) {
                    topLeft = new java.awt.geom.Point2D.Double(
                            topLeftMapPoint.x, topLeftMapPoint.y);
                }
                else {
                    if(topLeftMapPoint.x < topLeft.x)topLeft.x = topLeftMapPoint.x;
                    if(topLeftMapPoint.y < topLeft.y)topLeft.y = topLeftMapPoint.y;
                }
            }
            // The largest point comes from the layer's own getMaxPoint, not from the loop above;
            // again a zero coordinate makes it ignored.
            java.awt.geom.Point2D.Double bottomRightMapPoint =
                doc.getMaxPoint();
            if(bottomRightMapPoint.x != 0 &&bottomRightMapPoint.y != 0) {
                if(bottomRight == null) {
                    bottomRight = new java.awt.geom.Point2D.Double(
                            bottomRightMapPoint.x, bottomRightMapPoint.y);
                }
                else {
                    if(bottomRightMapPoint.x > bottomRight.x) bottomRight.x = bottomRightMapPoint.x;
                    if(bottomRightMapPoint.y > bottomRight.y) bottomRight.y = bottomRightMapPoint.y;
                }
            }
        }
        // With no usable smallest or largest point, or no tile server, the view is not changed.
        if(topLeft == null ||
          bottomRight == null ||
          topLeft.x == 0) {
            return;
        }
        MyMapTileServer ts = mapView.getTileServer();
        if(ts == null) return;
        // Limits: one circle allows zoom 6 up to 8; two circles allow 4 to 8 for a fresh fit;
        // three or more allow 3 up to 11, or one below the server's maximum if that is lower. For
        // example, a server with maximum 9 caps the zoom at 8.
        int minZoom = 4;
        if(numElem == 1) minZoom = 6;
        else if(numElem >= 3) minZoom = 3;
        int maxZoom = 11;
        if(ts.getMaxZoom() - 1 < 11) maxZoom = ts.getMaxZoom() - 1;
        if(numElem <= 2 && !keepExisting) maxZoom = 8;
        // The current zoom is first clamped into the range, so the coordinates below are computed
        // at an allowed zoom.
        if(mapView.getZoom() < minZoom) {
            mapView.setZoom(minZoom);
        }
        if(mapView.getZoom() > maxZoom) {
            mapView.setZoom(maxZoom);
        }

        // The corners are converted at the current zoom, and each axis is swapped when needed,
        // since the smallest latitude need not give the smallest y.
        int minX = MyMapTileServer.lonToTileX(topLeft.x, mapView.getZoom());
        int minY = MyMapTileServer.latToTileY(topLeft.y, mapView.getZoom());
        int maxX = MyMapTileServer.lonToTileX(bottomRight.x, mapView.getZoom());
        int maxY =MyMapTileServer.latToTileY(bottomRight.y,mapView.getZoom());
        if(minX > maxX) {
            int temp = minX;
            minX = maxX;
            maxX = temp;
        }
        if(minY > maxY) {
            int temp = minY;
            minY = maxY;
            maxY = temp;
        }
        final int border = 40;
        int intTlX = minX;
        int intTlY = minY;
        int intWidth = maxX - minX;
        int intHeight = maxY - minY;
        // The visible size is the view's own pixel size.
        int visibleTileW = mapView.getWidth();
        int visibleTileH = mapView.getHeight();
        // With keepExisting the method stops when the whole box lies strictly inside the current
        // view, so a new verse in the same chapter does not move a map that already shows it.
        if(keepExisting) {
            Point tl = mapView.getMapPosition();
            if(tl.x < intTlX && intTlX + intWidth < tl.x + visibleTileW
              && tl.y < intTlY && intTlY + intHeight < tl.y + visibleTileH
              ) return;
        }
        // The centre is taken before zooming and is doubled or halved with each zoom step, like
        // the width and height.
        int centerX = intTlX + intWidth / 2;
        int centerY = intTlY + intHeight / 2;
        // When the divider is not at its end, the split pane's remaining size is added to the
        // visible width before the fit.
        if(!splitPane.isDividerAtEnd()) {
            visibleTileW += splitPane.getRemainingSize();
        }
        // At most 10 steps. For example, with an 800x600 view, a 150x100 box at zoom 6 and a
        // maximum of 8: 230x180 fits and its double 460x360 fits, so zoom 7 gives 300x200; the
        // double of 380x280 still fits, so zoom 8 gives 600x400; at the maximum nothing changes
        // further. With keepExisting the loop runs only while the box is larger than the view.
        for(int count = 0;
            count < 10 && (!keepExisting || intWidth > visibleTileW || intHeight > visibleTileH);
            count++) {
            if(intWidth + border*2 <= visibleTileW
             && intHeight + border*2 <= visibleTileH
             || mapView.getZoom() <= minZoom) {
                // zoom in while the doubled area still fits
                if(((intWidth + border*2) << 1) < visibleTileW
                  && ((intHeight + border*2) << 1) < visibleTileH
                  && mapView.getZoom() < maxZoom) {
                    // One zoom level doubles every coordinate, so the centre and the size are
                    // shifted left by one bit to stay in the new zoom's units.
                    mapView.setZoom(mapView.getZoom() + 1);
                    centerX <<= 1;
                    centerY <<= 1;
                    intWidth <<= 1;
                    intHeight <<= 1;
                }
            }
            else {
                // When the box with its border does not fit, and the zoom is above the minimum,
                // the zoom goes down one level and all values are halved, with integer division
                // rounding down.
                mapView.setZoom(mapView.getZoom() - 1);
                centerX /= 2;
                centerY /= 2;
                intWidth /= 2;
                intHeight /= 2;
            }
        }

        // The top-left corner is the centre minus half the visible size, moved a further 10 to the
        // left.
        intTlX = centerX - visibleTileW / 2;
        intTlY = centerY - visibleTileH / 2;
        mapView.setMapPosition(
                intTlX - 10,
                intTlY);
    }

    /**
     * Settings key for the divider position; the suffix from AppUtil.getKeySuffix keeps separate
     * values per suffix.
     */
    public static String getDividerKey() {
        String key = "MAP_DIVIDERLOCATION2" + AppUtil.getKeySuffix();
        return key;
    }

    /**
     * Layout shared by the search and verse tables: VISIBLE and TEXT are shown, and the hidden
     * columns hold the layer, the circle object and its rowId. runSearch and refreshVerseModel add
     * rows with values in exactly this column order.
     */
    private static MyDataStore createDocStore() {
        MyDataStore docDS = new MyDataStore();
        docDS.addColumn(
        		MyUtil.translate("Visible"),
        		"VISIBLE",
        		Boolean.class,
        		new Integer(2),
        		new Integer(7));
        docDS.addColumn(MyUtil.translate("Name"), "TEXT", String.class, new Integer(12), new Integer(50));
        docDS.addHiddenColumn("SVGDOC", "SVGDOC", String.class);
        docDS.addHiddenColumn("SVGCIRCLEELEMENT", "SVGCIRCLEELEMENT", Integer.class);
        docDS.addHiddenColumn("SVG_ELEM_ID", "SVG_ELEM_ID", Integer.class);
        // The option value passed to setOptions is applied as it stands.
        docDS.setOptions(2);
        return docDS;
    }
    /**
     * Lower-cases every column title of the working database's styleStore and returns that same
     * store, not a new one, so the element table edits styleStore directly.
     */
    private static MyDataStore createSearchIndex() {
        for(int j = 0; j < MyMapInternalPanel.mapDb.styleStore.columnCount(); j++) {
            String attrName = MyMapInternalPanel.mapDb.styleStore.getColumnTitle(j).toLowerCase();
            MyMapInternalPanel.mapDb.styleStore.setColumnTitle(attrName, j);
        }
        return MyMapInternalPanel.mapDb.styleStore;
    }

    /**
     * Turns the path string stored at row pathElemId of the working pathStore into one table row
     * per command. Lower-case letters mark relative commands. Arcs store their radii in X1 and Y1
     * and the axis rotation in X2; smooth cubics use X2 and Y2 for their control point. Unused
     * fields stay 0, and both flags stay true except for arcs.
     */
    private static MyDataStore createPathStore(int pathElemId) {
        MyDataStore pathDS = new MyDataStore();
        pathDS.addColumn("T\u00edp.", "TYPE", String.class, 12, 2);
        pathDS.addColumn("X", "X", Float.class, 6, 5);
        pathDS.addColumn("Y", "Y", Float.class, 6, 5);
        pathDS.addColumn("X1", "X1", Float.class, 6, 5);
        pathDS.addColumn("Y1", "Y1", Float.class, 6, 5);
        pathDS.addColumn("X2", "X2", Float.class, 6, 5);
        pathDS.addColumn("Y2", "Y2", Float.class, 6, 5);
        pathDS.addColumn("largeArc", "largeArc", Boolean.class, new Integer(16), new Integer(5));
        pathDS.addColumn("sweep", "sweep", Boolean.class, new Integer(16), new Integer(5));
        pathDS.setOptions(3);
        // With no selected element (-1) or an empty pathStore the table gets only its columns.
        if(pathElemId == -1 || MyMapInternalPanel.mapDb.pathStore.rowCount() <= 0) return pathDS;
        String path = MyMapInternalPanel.mapDb.pathStore.getStringAt(pathElemId, MyMapInternalPanel.mapDb.colPathData);
        // A null path is parsed as an empty string, which gives no rows.
        if(path == null) path = "";
    	// A throwaway path element with no layer is used only as a parser here.
    	SVGPathElement pe = new SVGPathElement(null, -1, null);
    	pe.parsePath(path);
        for(int j = 0; j < pe.commands.size(); j++) {
        	SVGPathCommand c = (SVGPathCommand)pe.commands.get(j);
        	String type = "";
        	float x = 0f;
        	float y = 0f;
        	float x1 = 0f;
        	float y1 = 0f;
        	float x2 = 0f;
        	float y2 = 0f;
        	boolean largeArc = true;
        	boolean sweep = true;
        	if(c instanceof SVGPathMoveTo) {
        		if(c.relative) type = "m";
        		else type = "M";
        		x = ((SVGPathMoveTo)c).toX;
        		y = ((SVGPathMoveTo)c).toY;
        	}
        	else if(c instanceof SVGPathLineTo) {
        		if(c.relative) type = "l";
        		else type = "L";
        		x = ((SVGPathLineTo)c).toX;
        		y = ((SVGPathLineTo)c).toY;
        	}
        	else if(c instanceof SVGPathHorizontal) {
        		if(c.relative) type = "h";
        		else type = "H";
        		x = ((SVGPathHorizontal)c).horizontalDistance;
        	}
        	else if(c instanceof SVGPathVertical) {
        		if(c.relative) type = "v";
        		else type = "V";
        		y = ((SVGPathVertical)c).verticalDistance;
        	}
        	else if(c instanceof SVGPathArc) {
        		if(c.relative) type = "a";
        		else type = "A";
        		x1 = ((SVGPathArc)c).radiusX;
        		y1 = ((SVGPathArc)c).radiusY;
        		x2 = ((SVGPathArc)c).xAxisRotation;
        		largeArc = ((SVGPathArc)c).largeArcFlag;
        		sweep = ((SVGPathArc)c).sweepFlag;
        		x = ((SVGPathArc)c).endX;
        		y = ((SVGPathArc)c).endY;
        	}
        	else if(c instanceof SVGPathQuadratic) {
        		if(c.relative) type = "q";
        		else type = "Q";
        		x1 = ((SVGPathQuadratic)c).controlX1;
        		y1 = ((SVGPathQuadratic)c).controlY1;
        		x = ((SVGPathQuadratic)c).endX;
        		y = ((SVGPathQuadratic)c).endY;
        	}
        	else if(c instanceof SVGPathQuadraticSmooth) {
        		if(c.relative) type = "t";
        		else type = "T";
        		x = ((SVGPathQuadraticSmooth)c).endX;
        		y = ((SVGPathQuadraticSmooth)c).endY;
        	}
        	else if(c instanceof SVGPathCubic) {
        		if(c.relative) type = "c";
        		else type = "C";
        		x1 = ((SVGPathCubic)c).control1X;
        		y1 = ((SVGPathCubic)c).control1Y;
        		x2 = ((SVGPathCubic)c).control2X;
        		y2 = ((SVGPathCubic)c).control2Y;
        		x = ((SVGPathCubic)c).endX;
        		y = ((SVGPathCubic)c).endY;
        	}
        	else if(c instanceof SVGPathCubicSmooth) {
        		if(c.relative) type = "s";
        		else type = "S";
        		x2 = ((SVGPathCubicSmooth)c).controlX;
        		y2 = ((SVGPathCubicSmooth)c).controlY;
        		x = ((SVGPathCubicSmooth)c).endX;
        		y = ((SVGPathCubicSmooth)c).endY;
        	}
        	else if(c instanceof SVGPathTerminal) {
        		if(c.relative) type = "z";
        		else type = "Z";
        	}
            // Every command gives one row, even one of an unknown class, which keeps an empty type
            // and zero values.
            int rowId = pathDS.addRow();
            pathDS.set(type, rowId, "TYPE");
            pathDS.set(new Float(x), rowId, "X");
            pathDS.set(new Float(y), rowId, "Y");
            pathDS.set(new Float(x1), rowId, "X1");
            pathDS.set(new Float(y1), rowId, "Y1");
            pathDS.set(new Float(x2), rowId, "X2");
            pathDS.set(new Float(y2), rowId, "Y2");
            pathDS.set(new Boolean(largeArc), rowId, "largeArc");
            pathDS.set(new Boolean(sweep), rowId, "sweep");
        }

        return pathDS;
    }

    /**
     * Finds circles whose name matches the expression in every layer except the chapter layer,
     * skipping circles with no id or a zero latitude, and shows them in the search table unticked.
     * An empty expression gives an empty table.
     */
    private void runSearch() {
        MyDataStore searchedModules =  createDocStore();
        String expressionText = expressionField.getText();
        if(!MyUtil.isEmpty(expressionText)) {
            expressionText = expressionText.toLowerCase();
            MySearchKey sk = new MySearchKey(expressionText);
            String regExp = sk.text;
            // ".*" is appended unless the expression ends with "$", so text after the typed
            // expression is accepted unless the user anchors it.
            if(!regExp.endsWith("$")) regExp += ".*";
            sk.pattern = MyUtil.compilePattern(regExp);
            for(int i = 0; i < mapView.svgDocs.size(); i++) {
                SVGDoc doc = (SVGDoc)mapView.svgDocs.get(i);
                if(doc == chapterDoc) continue;
                for(int j = 0; j < doc.circleElements.size(); j++) {
                    SVGCircleElement circle =
                        (SVGCircleElement)doc.circleElements.get(j);
                    if(circle.elementId == null) continue;
                    if(circle.centerY == 0) continue;
                    boolean match = false;
                    // In Hungarian the NAME_HU column is tried first and a hit is shown as
                    // "Hungarian (original) / layer". When it does not match, or is null, the
                    // original name is tried and shown as "Hungarian (original)" if a Hungarian
                    // name exists, else as the plain name.
                    if("hu".equals(MyLanguageUtil.getLanguage())) {
                        String name_hu = doc.db.elementStore.getStringAt(circle.rowId, doc.db.colNameHu);
                        if(name_hu != null) {
                            if(match = sk.matches(name_hu.toLowerCase())) {
                                String name = name_hu;
                                name_hu = doc.db.elementStore.getStringAt(circle.rowId, doc.db.colName);
                                name += " (" + name_hu + ")";
                                // Row values follow createDocStore's column order: VISIBLE, TEXT,
                                // layer, circle, rowId.
                                MyVector rowData = new MyVector(6, (byte) 0);
                                rowData.add(new Boolean(false));
                                rowData.add(name + " / "  + doc.title);
                                rowData.add(doc);
                                rowData.add(circle);
                                rowData.add(new Integer(circle.rowId));
                                searchedModules.addRowData(rowData);
                            }
                        }
                    }
                    if(!match) {
                        String elementN = doc.db.elementStore.getStringAt(circle.rowId, doc.db.colName);
                        if(elementN != null) {
                            match = sk.matches(elementN.toLowerCase());
                            if(match) {
                                if("hu".equals(MyLanguageUtil.getLanguage())) {
                                    String name_hu = doc.db.elementStore.getStringAt(circle.rowId, doc.db.colNameHu);
                                    if(name_hu != null) {
                                        elementN = name_hu + " (" + elementN + ")";
                                    }
                                }
                                MyVector rowData = new MyVector(6, (byte) 0);
                                rowData.add(new Boolean(false));
                                rowData.add(elementN + " / " + doc.title);
                                rowData.add(doc);
                                rowData.add(circle);
                                rowData.add(new Integer(circle.rowId));
                                searchedModules.addRowData(rowData);
                            }
                        }
                    }
                }
            }
        }
        // The store is replaced rather than edited, so earlier results and their ticks are dropped
        // on every search.
        searchModel.dataStore = searchedModules;
        searchModel.fireTableDataChanged();
    }

    /**
     * Lists the chapter layer's circles, skipping those with no id or a zero latitude, with their
     * current visibility, then sorts the rows by the TEXT column. Without a chapter layer the
     * table becomes empty.
     */
    private void refreshVerseModel() {
    	MyDataStore verseCircles = createDocStore();
        if(chapterDoc != null) {
            for(int j = 0; j < chapterDoc.circleElements.size(); j++) {
                SVGCircleElement circle =
                    (SVGCircleElement)chapterDoc.circleElements.get(j);
                if(circle.elementId == null) continue;
                if(circle.centerY == 0) continue;
                MyVector rowData = new MyVector(6, (byte) 0);
                rowData.add(new Boolean(circle.visible));
                rowData.add(circle.elementId + " / " + chapterDoc.title);
                rowData.add(chapterDoc);
                rowData.add(circle);
                rowData.add(new Integer(circle.rowId));
                verseCircles.addRowData(rowData);
            }
            verseCircles.sortByColumn(1, true);
        }
        verseModel.dataStore = verseCircles;
        verseModel.fireTableDataChanged();
    }

    /**
     * Writes the path table back to the selected path element, reloads and exports the working
     * layer, then marks the selected command's points on the map. The path string is rebuilt only
     * when the selected element row has type 1; the reload, export and markers happen in every
     * case.
     */
    public final void savePath() throws IOException {
    	MyMapDb db = MyMapInternalPanel.mapDb;
        int currentRowIndex;
        Integer t;
        // The element table's selected row is used as the row in elementStore and in pathStore, so
        // the three stores must stay aligned by row index.
        if((currentRowIndex = elementTable.getSelectedRow()) != -1
          && MyMapInternalPanel.mapDb.elementStore.rowCount() != 0
          && (t = db.elementStore.getIntegerAt(currentRowIndex, db.colType)) != null
          && t.intValue() == 1) {
            String path = "";
            for(int i = 0; i < pathModel.dataStore.rowCount(); i++) {
                String type = pathModel.dataStore.getString(i, "TYPE");
                // A blank type becomes a space, which no case matches, so that row gives no
                // command.
                char t2 = ' ';
                if(!MyUtil.isEmpty(type)) t2 = type.charAt(0);
                float x = MyUtil.nvl(pathModel.dataStore.getFloat(i, "X"), 0.0f);
                float y = MyUtil.nvl(pathModel.dataStore.getFloat(i, "Y"), 0.0f);
                float x1 = MyUtil.nvl(pathModel.dataStore.getFloat(i, "X1"), 0.0f);
                float y1 = MyUtil.nvl(pathModel.dataStore.getFloat(i, "Y1"), 0.0f);
                float x2 = MyUtil.nvl(pathModel.dataStore.getFloat(i, "X2"), 0.0f);
                float y2 = MyUtil.nvl(pathModel.dataStore.getFloat(i, "Y2"), 0.0f);
                // Missing numbers default to 0 and missing arc flags to true, the same defaults
                // createPathStore uses.
                boolean largeArcFlag = MyUtil.nvl(pathModel.dataStore.getBoolean(i, "largeArc"), true);
                boolean sweepFlag = MyUtil.nvl(pathModel.dataStore.getBoolean(i, "sweep"), true);
            	SVGPathCommand cmd = null;
            	switch(t2) {
	        	case 'm':
	        		cmd = new SVGPathMoveTo(true, x, y);
	        		break;
	        	case 'M':
	        		cmd = new SVGPathMoveTo(false, x, y);
	        		break;
	        	case 'l':
	        		cmd = new SVGPathLineTo(true, x, y);
	        		break;
	        	case 'L':
	        		cmd = new SVGPathLineTo(false, x, y);
	        		break;
	        	// z and Z both give the same terminal command; relative and absolute close paths
	        	// are not told apart.
	        	case 'z':
	        	case 'Z':
	        		cmd = new SVGPathTerminal();
	        		break;
	        	case 'h':
	        		cmd = new SVGPathHorizontal(true, x);
	        		break;
	        	case 'H':
	        		cmd = new SVGPathHorizontal(false, x);
	        		break;
	        	case 'v':
	        		cmd = new SVGPathVertical(true, y);
	        		break;
	        	case 'V':
	        		cmd = new SVGPathVertical(false, y);
	        		break;
	        	case 'a':
	        		cmd = new SVGPathArc(true, x1, y1, x2, largeArcFlag, sweepFlag, x, y);
	        		break;
	        	case 'A':
	        		cmd = new SVGPathArc(false, x1, y1, x2, largeArcFlag, sweepFlag, x, y);
	        		break;
	        	case 'q':
	        		cmd = new SVGPathQuadratic(true, x1, y1, x, y);
	        		break;
	        	case 'Q':
	        		cmd = new SVGPathQuadratic(false, x1, y1, x, y);
	        		break;
	        	case 't':
	        	cmd = new SVGPathQuadraticSmooth(true, x, y);
	        	break;
	        	case 'T':
	        		cmd = new SVGPathQuadraticSmooth(false, x, y);
	        		break;
	        	case 'c':
	        		cmd = new SVGPathCubic(true, x1, y1, x2, y2, x, y);
	        		break;
	        	case 'C':
	        		cmd = new SVGPathCubic(false, x1, y1, x2, y2, x, y);
	        		break;
	        	case 's':
	        		cmd = new SVGPathCubicSmooth(true, x2, y2, x, y);
	        		break;
	        	case 'S':
	        		cmd = new SVGPathCubicSmooth(false, x2, y2, x, y);
	        		break;
            	}
            	// The commands are written one by one and joined with single spaces; a null string
            	// from a command is written as empty.
            	String pathCmd = SVGPathElement.commandToString(cmd);
            	if(pathCmd == null) pathCmd = "";
            	if(!"".equals(path)) path += " ";
            	path += pathCmd;
            }
            // The coordinates of a path are its commands, so its stored longitude, latitude and
            // offsets are set to 0.
            db.pathStore.setAt(path, currentRowIndex, db.colPathData);
            MyMapInternalPanel.mapDb.elementStore.setAt(new Integer(0), currentRowIndex, db.colLon);
            MyMapInternalPanel.mapDb.elementStore.setAt(new Integer(0), currentRowIndex, db.colLat);
            MyMapInternalPanel.mapDb.elementStore.setAt(new Integer(0), currentRowIndex, db.colDx);
            MyMapInternalPanel.mapDb.elementStore.setAt(new Integer(0), currentRowIndex, db.colDy);
        }
        // loadElements replaces the layer's circle list, which removes the marker circles from the
        // previous save before new ones are added below. Names are always loaded in Hungarian
        // here.
        loadElements(db, MyMapInternalPanel.pointerDoc, MyMapInternalPanel.pointerDoc.svgId, "hu");
        // The SVG file is written again on every save, to the file name set when the overlay image
        // was opened.
        MyMakeMapDb.exportSvg(
        		MyMapInternalPanel.mapDb,
        		MyMapInternalPanel.pointerDoc.svgId,
        		MyMapInternalPanel.mapDb.svgFileName,
        		true);
        // Marker circles for the selected path command: orange for the previous command's x and y,
        // red for the end point, blue for the first control point and pink for the second.
        int pathIndex;
        if((pathIndex = pathTable.getSelectedRow()) >= 0 && pathIndex <= pathModel.dataStore.rowCount() - 1) {
            float prevX = 0f;
            float prevY = 0f;
            int prevIndex = pathIndex - 1;
            if(prevIndex >= 0) {
                prevX = MyUtil.nvl(pathModel.dataStore.getFloat(pathIndex - 1, "X"), 0.0f);
                prevY = MyUtil.nvl(pathModel.dataStore.getFloat(pathIndex - 1, "Y"), 0.0f);
            }
            String type = MyUtil.nvl(
            		pathModel.dataStore.getString(pathIndex, "TYPE"),
            		""
            	);
            float x = MyUtil.nvl(
            		pathModel.dataStore.getFloat(pathIndex, "X"),
            		0.0f
            	);
            float y = MyUtil.nvl(
            		pathModel.dataStore.getFloat(pathIndex, "Y"),
            		0.0f
            	);
            float x1 = MyUtil.nvl(
            		pathModel.dataStore.getFloat(pathIndex, "X1"),
            		0.0f
            	);
            float y1 = MyUtil.nvl(
            		pathModel.dataStore.getFloat(pathIndex, "Y1"),
            		0.0f
            	);
            float x2 = MyUtil.nvl(
            		pathModel.dataStore.getFloat(pathIndex, "X2"),
            		0.0f
            	);
            float y2 = MyUtil.nvl(
            		pathModel.dataStore.getFloat(pathIndex, "Y2"),
            		0.0f
            	);
        	boolean hasX = false;
        	boolean hasY = false;
        	boolean hasX1 = false;
        	boolean hasY1 = false;
        	boolean hasX2 = false;
        	boolean hasY2 = false;
        	if(type.toUpperCase().equals("M")) {
        		hasX = true;
        		hasY = true;
        	}
        	else if(type.toUpperCase().equals("Z")) {}
        	else if(type.toUpperCase().equals("L")) {
        		hasX = true;
        		hasY = true;
        	}
        	else if(type.toUpperCase().equals("H")) {
        		hasX = true;
        	}
        	else if(type.toUpperCase().equals("V")) {
        		hasY = true;
        	}
        	else if(type.toUpperCase().equals("C")) {
        		hasX = true;
        		hasY = true;
        		hasX1 = true;
        		hasY1 = true;
        		hasX2 = true;
        		hasY2 = true;
        	}
        	else if(type.toUpperCase().equals("S")) {
        		hasX = true;
        		hasY = true;
        		hasX2 = true;
        		hasY2 = true;
        	}
        	else if(type.toUpperCase().equals("Q")) {
        		hasX = true;
        		hasY = true;
        		hasX1 = true;
        		hasY1 = true;
        	}
        	else if(type.toUpperCase().equals("T")) {
        		hasX = true;
        		hasY = true;
        	}
        	else if(type.toUpperCase().equals("A")) {
        		hasX = true;
        		hasY = true;
        		hasX1 = true;
        		hasY1 = true;
        		hasX2 = true;
        	}
        	// Path coordinates are in the units of zoom 12, matching the working layer's viewBox
        	// of tilesPerAxis(12) * 256, so each point converts to longitude and latitude at zoom
        	// 12 after being cut to an integer.
        	Integer zoom = 12;
        	// A previous x of 0 means no previous point, so no orange marker is drawn for the
        	// first command or for a previous command at x 0.
        	if(prevX != 0) {
            	SVGCircleElement circlePrev = new SVGCircleElement(MyMapInternalPanel.pointerDoc, -1, null);
            	circlePrev.centerX = MyMapTileServer.tileXToLon((int)prevX, zoom);
            	circlePrev.centerY = MyMapTileServer.tileYToLat((int)prevY, zoom);
            	circlePrev.loadStyle();
            	circlePrev.styleData.outlineColor = Color.ORANGE.getRGB();
            	MyMapInternalPanel.pointerDoc.circleElements.add(circlePrev);
        	}
        	if(hasX && hasY) {
            	SVGCircleElement circle = new SVGCircleElement(MyMapInternalPanel.pointerDoc, -1, null);
            	circle.centerX = MyMapTileServer.tileXToLon((int)x, zoom);
            	circle.centerY = MyMapTileServer.tileYToLat((int)y, zoom);
            	circle.loadStyle();
            	circle.styleData.outlineColor = Color.RED.getRGB();
            	MyMapInternalPanel.pointerDoc.circleElements.add(circle);
        	}
        	if(hasX1 && hasY1) {
            	SVGCircleElement circle = new SVGCircleElement(MyMapInternalPanel.pointerDoc, -1, null);
            	circle.centerX = MyMapTileServer.tileXToLon((int)x1, zoom);
            	circle.centerY = MyMapTileServer.tileYToLat((int)y1, zoom);
            	circle.loadStyle();
            	circle.styleData.outlineColor = Color.BLUE.getRGB();
            	MyMapInternalPanel.pointerDoc.circleElements.add(circle);
        	}
        	if(hasX2 && hasY2) {
            	SVGCircleElement circle = new SVGCircleElement(MyMapInternalPanel.pointerDoc, -1, null);
            	circle.centerX = MyMapTileServer.tileXToLon((int)x2, zoom);
            	circle.centerY = MyMapTileServer.tileYToLat((int)y2, zoom);
            	circle.loadStyle();
            	circle.styleData.outlineColor = Color.PINK.getRGB();
            	MyMapInternalPanel.pointerDoc.circleElements.add(circle);
        	}
        }
        mapView.repaint();

    }

    
    /**
     * In the search and verse tables only VISIBLE can be edited; TEXT is read-only, and any other
     * column id is allowed.
     */
    private static boolean isEditableColumn(String columnId) {
        if(columnId.equalsIgnoreCase("VISIBLE")) return true;
        if(columnId.equalsIgnoreCase("TEXT")) return false;
        return true;
    }
    
    /**
     * The search and verse tables are limited through isEditableColumn; every other table,
     * including the editor's element and path tables, may edit every cell.
     */
    @Override
    public final boolean allowCellEdit(MyTableModel tableModel, int row, int col) {
        if(searchTable != null && tableModel == searchTable.tableModel) {
            String columnId = tableModel.dataStore.getColumnId(col);
            return isEditableColumn(columnId);
        }
        else if(verseTable != null && tableModel == verseTable.tableModel) {
            String columnId = tableModel.dataStore.getColumnId(col);
            return isEditableColumn(columnId);
        }
        return true;
    }

    /**
     * Row and cell actions are refused in every table, and createPopupMenu returns null for every
     * table, so no table offers a context menu.
     */
    @Override
    public final boolean allowRowAction(MyTable table, int row) {
        return false;
    }

    @Override
    public final boolean allowCellAction(MyTable table, int row, int col) {
        return false;
    }

    @Override
    public final JPopupMenu createPopupMenu(MyTable table) { return null; }

    /**
     * Fills the element fields from row circleElementIndex of the working elementStore and
     * styleStore, then shows only the fields of that element type: circles (type 2) get position,
     * label and colour fields; paths (type 1) get colours, arrow rotation and the path editor.
     * With no row or no elements everything is hidden.
     */
    private void loadCircleFields(int circleElementIndex) {
        if(
        		circleElementIndex != -1
        		&& MyMapInternalPanel.mapDb.elementStore.rowCount() != 0) {
            // The element type comes from the same row index in elementStore, and the style values
            // from that index in styleStore.
            int cFType = MyUtil.nvl(
            		MyMapInternalPanel.mapDb.elementStore.getIntegerAt(
            				circleElementIndex, MyMapInternalPanel.mapDb.colType),
            		0
            	);
            double cx = MyUtil.nvl(
            		MyMapInternalPanel.mapDb.elementStore.getDoubleAt(
            				circleElementIndex, MyMapInternalPanel.mapDb.colLon),
            		0.0
            	);
            double cy = MyUtil.nvl(
            		MyMapInternalPanel.mapDb.elementStore.getDoubleAt(
            				circleElementIndex, MyMapInternalPanel.mapDb.colLat),
            		0.0
            	);
            int labelRot = MyUtil.nvl(
            		MyMapInternalPanel.mapDb.styleStore.getIntegerAt(
            				circleElementIndex, MyMapInternalPanel.mapDb.colLabelRotation),
            		0
            	);
            // Missing colours default to 0xffffffff, which makes a white button.
            int labelColor = MyUtil.nvl(
            		MyMapInternalPanel.mapDb.styleStore.getIntegerAt(
            				circleElementIndex, MyMapInternalPanel.mapDb.colLabelColor),
            		0xffffffff
            	);
            int labelOutlineColor = MyUtil.nvl(
            		MyMapInternalPanel.mapDb.styleStore.getIntegerAt(
            				circleElementIndex, MyMapInternalPanel.mapDb.colLabelOutlineColor),
            		0xffffffff
            	);
            int arrowRot = MyUtil.nvl(
            		MyMapInternalPanel.mapDb.styleStore.getIntegerAt(
            				circleElementIndex, MyMapInternalPanel.mapDb.colArrowRotation),
            		0
            	);
            int fillColor = MyUtil.nvl(
            		MyMapInternalPanel.mapDb.styleStore.getIntegerAt(
            				circleElementIndex, MyMapInternalPanel.mapDb.colFillColor),
            		0xffffffff
            	);
            int lineColor = MyUtil.nvl(
            		MyMapInternalPanel.mapDb.styleStore.getIntegerAt(
            				circleElementIndex, MyMapInternalPanel.mapDb.colLineColor),
            		0xffffffff
            	);
            int outlineColor = MyUtil.nvl(
            		MyMapInternalPanel.mapDb.styleStore.getIntegerAt(
            				circleElementIndex, MyMapInternalPanel.mapDb.colOutlineColor),
            		0xffffffff
            	);
            String verse = MyUtil.nvl(
            		MyMapInternalPanel.mapDb.elementStore.getStringAt(
            				circleElementIndex, MyMapInternalPanel.mapDb.colName),
            		""
            	);
            String verseHu = MyUtil.nvl(
            		MyMapInternalPanel.mapDb.elementStore.getStringAt(
            				circleElementIndex, MyMapInternalPanel.mapDb.colNameHu),
            		""
            	);
            // Filling the spinners and fields fires their listeners; with updating false these
            // return at once instead of writing the same values back.
            updating = false;
            lonSpinner.setValue(cx);
            latSpinner.setValue(cy);
            labelRotSpinner.setValue(labelRot);
            arrowRotSpinner.setValue(arrowRot);
            labelColorButton.color = new Color(labelColor);
            labelColorButton.repaint();
            labelOutlineColorButton.color = new Color(labelOutlineColor);
            labelOutlineColorButton.repaint();
            fillColorButton.color = new Color(fillColor);
            fillColorButton.repaint();
            lineColorButton.color = new Color(lineColor);
            lineColorButton.repaint();
            outlineColorButton.color = new Color(outlineColor);
            outlineColorButton.repaint();
            // The verse field shows the verses stored for the element, looked up by the layer id
            // and the row index.
            verseField.setText(MyMapInternalPanel.mapDb.getElementVerses(
            		MyMapInternalPanel.pointerDoc.svgId, circleElementIndex
            	));
            nameField.setText(verse);
            nameHuField.setText(verseHu);
            updating = true;
            boolean vLonSpinner = false;
            boolean vLatSpinner = false;
            boolean vLabelRotSpinner = false;
            boolean vLabelColorButton = false;
            boolean vLabelOutlineColorButton = false;
            boolean vFillColorButton = false;
            boolean vLineColorButton = false;
            boolean vOutlineColorButton = false;
            boolean vArrowRotSpinner = false;
            boolean vVerseField = false;
            boolean vNameField = false;
            if(cFType == 2) {
                vLonSpinner = true;
                vLatSpinner = true;
                vLabelRotSpinner = true;
                vLabelColorButton = true;
                vLabelOutlineColorButton = true;
                vFillColorButton = true;
                vLineColorButton = true;
                vOutlineColorButton = true;
                vVerseField = true;
                vNameField = true;
                pathToolBar.setVisible(false);
                pathScrollPane.setVisible(false);
                commandPanel.setVisible(false);
            }
            else if(cFType == 1) {
            	vFillColorButton = true;
            	vLineColorButton = true;
            	vOutlineColorButton = true;
            	vArrowRotSpinner = true;
                vVerseField = true;
                vNameField = true;
                pathToolBar.setVisible(true);
                pathScrollPane.setVisible(true);
                commandPanel.setVisible(true);
            }
            lonSpinner.setVisible(vLonSpinner);
            lonLabel.setVisible(vLonSpinner);
            latSpinner.setVisible(vLatSpinner);
            latLabel.setVisible(vLatSpinner);
            labelRotSpinner.setVisible(vLabelRotSpinner);
            labelRotLabel.setVisible(vLabelRotSpinner);
            labelColorButton.setVisible(vLabelColorButton);
            labelColorLabel.setVisible(vLabelColorButton);
            labelOutlineColorButton.setVisible(vLabelOutlineColorButton);
            labelOutlineColorLabel.setVisible(vLabelOutlineColorButton);
            fillColorButton.setVisible(vFillColorButton);
            fillColorLabel.setVisible(vFillColorButton);
            lineColorButton.setVisible(vLineColorButton);
            lineColorLabel.setVisible(vLineColorButton);
            outlineColorButton.setVisible(vOutlineColorButton);
            outlineColorLabel.setVisible(vOutlineColorButton);
            arrowRotSpinner.setVisible(vArrowRotSpinner);
            arrowRotLabel.setVisible(vArrowRotSpinner);
            verseField.setVisible(vVerseField);
            verseFieldLabel.setVisible(vVerseField);
            nameField.setVisible(vNameField);
            nameLabel.setVisible(vNameField);
            nameHuField.setVisible(vNameField);
            nameHuLabel.setVisible(vNameField);
        	// The step sizes are set only once the spinner models exist.
        	if(lonModel == null) return;
            // step of one screen pixel at the current zoom
            Point mapPosition = mapView.getMapPosition();
            // The longitude step is the difference between the screen x and the screen x plus one
            // at the current zoom, so one arrow click moves a point by about one pixel; latitude
            // is handled the same way.
            double lon1 = MyMapTileServer.tileXToLon(mapPosition.x + 1, mapView.getZoom());
            double lon2 = MyMapTileServer.tileXToLon(mapPosition.x, mapView.getZoom());
            double lonDiff = lon1 - lon2;
            lonModel.setStepSize(Math.abs(lonDiff));
            double lat1 = MyMapTileServer.tileYToLat(mapPosition.y + 1, mapView.getZoom());
            double lat2 = MyMapTileServer.tileYToLat(mapPosition.y, mapView.getZoom());
            double latDiff = lat1 - lat2;
            latModel.setStepSize(Math.abs(latDiff));
            // Rotations step by 1.
            labelRotModel.setStepSize(1);
            arrowRotModel.setStepSize(1);
        }
        else {
            lonSpinner.setVisible(false);
            lonLabel.setVisible(false);
            latSpinner.setVisible(false);
            latLabel.setVisible(false);
            labelRotSpinner.setVisible(false);
            labelRotLabel.setVisible(false);
            labelColorButton.setVisible(false);
            labelColorLabel.setVisible(false);
            labelOutlineColorButton.setVisible(false);
            labelOutlineColorLabel.setVisible(false);
            fillColorButton.setVisible(false);
            fillColorLabel.setVisible(false);
            lineColorButton.setVisible(false);
            lineColorLabel.setVisible(false);
            outlineColorButton.setVisible(false);
            outlineColorLabel.setVisible(false);
        	arrowRotSpinner.setVisible(false);
        	arrowRotLabel.setVisible(false);
            verseField.setVisible(false);
            verseFieldLabel.setVisible(false);
            nameField.setVisible(false);
            nameLabel.setVisible(false);
            nameHuField.setVisible(false);
            nameHuLabel.setVisible(false);
        }
    }

    /**
     * Fills the command editor from row pathRow of the path table and shows only the spinners that
     * command uses: M, L and T use x and y, H only x, V only y, Q adds x1 and y1, S adds x2 and
     * y2, C all six, A x, y, x1, y1 and x2, and Z none. An unknown letter shows none. Without a
     * valid row everything is hidden.
     */
    private void loadPathFields(int pathRow) {
    	if(
    			pathRow != -1
    			&& pathRow <= pathModel.dataStore.rowCount() - 1
    			&& pathModel.dataStore.rowCount() != 0
    	) {
    		String type = pathModel.dataStore.getString(pathRow, "TYPE");
    		type = MyUtil.nvl(type, "");
    		float x = MyUtil.nvl(
    				pathModel.dataStore.getFloat(pathRow, "X"),
    				0f
    			);
    		float y = MyUtil.nvl(
    				pathModel.dataStore.getFloat(pathRow, "Y"),
    				0f
    			);
    		float x1 = MyUtil.nvl(
    				pathModel.dataStore.getFloat(pathRow, "X1"),
    				0f
    			);
    		float y1 = MyUtil.nvl(
    				pathModel.dataStore.getFloat(pathRow, "Y1"),
    				0f
    			);
    		float x2 = MyUtil.nvl(
    				pathModel.dataStore.getFloat(pathRow, "X2"),
    				0f
    			);
    		float y2 = MyUtil.nvl(
    				pathModel.dataStore.getFloat(pathRow, "Y2"),
    				0f
    			);
            // The spinners and the combo box are set with updating false, so neither stateChanged
            // nor actionPerformed stores these values as edits.
            updating = false;
            xSpinner.setValue(x);
            ySpinner.setValue(y);
            x1Spinner.setValue(x1);
            y1Spinner.setValue(y1);
            x2Spinner.setValue(x2);
            y2Spinner.setValue(y2);
            commandComboBox.setSelectedItem(type);
            updating = true;
            // Labels are reset first because an earlier arc row may have renamed them.
            xLabel.setText("x:");
            yLabel.setText("y:");
            x1Label.setText("x1:");
            y1Label.setText("y1:");
            x2Label.setText("x2:");
            y2Label.setText("y2:");
        	boolean hasX = false;
        	boolean hasY = false;
        	boolean hasX1 = false;
        	boolean hasY1 = false;
        	boolean hasX2 = false;
        	boolean hasY2 = false;
        	if(type.toUpperCase().equals("M")) {
        		hasX = true;
        		hasY = true;
        	}
        	else if(type.toUpperCase().equals("Z")) {}
        	else if(type.toUpperCase().equals("L")) {
        		hasX = true;
        		hasY = true;
        	}
        	else if(type.toUpperCase().equals("H")) {
        		hasX = true;
        	}
        	else if(type.toUpperCase().equals("V")) {
        		hasY = true;
        	}
        	else if(type.toUpperCase().equals("C")) {
        		hasX = true;
        		hasY = true;
        		hasX1 = true;
        		hasY1 = true;
        		hasX2 = true;
        		hasY2 = true;
        	}
        	else if(type.toUpperCase().equals("S")) {
        		hasX = true;
        		hasY = true;
        		hasX2 = true;
        		hasY2 = true;
        	}
        	else if(type.toUpperCase().equals("Q")) {
        		hasX = true;
        		hasY = true;
        		hasX1 = true;
        		hasY1 = true;
        	}
        	else if(type.toUpperCase().equals("T")) {
        		hasX = true;
        		hasY = true;
        	}
        	else if(type.toUpperCase().equals("A")) {
        		hasX = true;
        		hasY = true;
        		hasX1 = true;
        		hasY1 = true;
        		hasX2 = true;
        	}
        	commandComboBox.setVisible(true);
        	typeLabel.setVisible(true);
        	xSpinner.setVisible(hasX);
        	xLabel.setVisible(hasX);
        	dxLabel.setVisible(hasX);
        	ySpinner.setVisible(hasY);
        	yLabel.setVisible(hasY);
        	dyLabel.setVisible(hasY);
        	x1Spinner.setVisible(hasX1);
        	x1Label.setVisible(hasX1);
           	dx1Label.setVisible(hasX1);
        	y1Spinner.setVisible(hasY1);
        	y1Label.setVisible(hasY1);
        	dy1Label.setVisible(hasY1);
        	x2Spinner.setVisible(hasX2);
        	x2Label.setVisible(hasX2);
        	dx2Label.setVisible(hasX2);
        	y2Spinner.setVisible(hasY2);
        	y2Label.setVisible(hasY2);
        	dy2Label.setVisible(hasY2);
            // For arcs, x1 and y1 are labelled as radii and x2 as the axis rotation, matching the
            // columns createPathStore fills for arcs.
            if(type.toUpperCase().equals("A")) {
            	xLabel.setText("x:");
            	yLabel.setText("y:");
            	x1Label.setText("rx:");
            	y1Label.setText("ry:");
            	x2Label.setText("x-axis-rot:");
            	y2Label.setText(":");
            }
        	// The difference labels and step sizes are refreshed after the visibility is set.
        	updateCoordLabels(pathRow);
        	updateStepSizes();
    	}
    	else {
    		commandComboBox.setVisible(false);
        	typeLabel.setVisible(false);
    		xSpinner.setVisible(false);
        	xLabel.setVisible(false);
        	dxLabel.setVisible(false);
        	ySpinner.setVisible(false);
        	yLabel.setVisible(false);
        	dyLabel.setVisible(false);
    		x1Spinner.setVisible(false);
        	x1Label.setVisible(false);
        	dx1Label.setVisible(false);
    		y1Spinner.setVisible(false);
        	y1Label.setVisible(false);
        	dy1Label.setVisible(false);
    		x2Spinner.setVisible(false);
        	x2Label.setVisible(false);
        	dx2Label.setVisible(false);
    		y2Spinner.setVisible(false);
        	y2Label.setVisible(false);
        	dy2Label.setVisible(false);
    	}
    }

    /**
     * Shows each coordinate of the command minus the previous command's x and y, or 0 for the
     * first row. For example, previous point (100, 50) and x = 130 give 30.0. Without a row the
     * labels become blank.
     */
    private static void updateCoordLabels(int pathRow) {
    	if(
    			pathRow != -1
    			&& pathModel.dataStore.rowCount() != 0
    	) {
    		float x = MyUtil.nvl(
    				pathModel.dataStore.getFloat(pathRow, "X"),
    				0f
    			);
    		float y = MyUtil.nvl(
    				pathModel.dataStore.getFloat(pathRow, "Y"),
    				0f
    			);
    		float x1 = MyUtil.nvl(
    				pathModel.dataStore.getFloat(pathRow, "X1"),
    				0f
    			);
    		float y1 = MyUtil.nvl(
    				pathModel.dataStore.getFloat(pathRow, "Y1"),
    				0f
    			);
    		float x2 = MyUtil.nvl(
    				pathModel.dataStore.getFloat(pathRow, "X2"),
    				0f
    			);
    		float y2 = MyUtil.nvl(
    				pathModel.dataStore.getFloat(pathRow, "Y2"),
    				0f
    			);
    		float prevX = 0f;
    		float prevY = 0f;
            int prevIndex = pathRow - 1;
            if(prevIndex >= 0) {
                prevX = MyUtil.nvl(
                		pathModel.dataStore.getFloat(pathRow - 1, "X"),
                		0f
                	);
                prevY = MyUtil.nvl(
                		pathModel.dataStore.getFloat(pathRow - 1, "Y"),
                		0f
                	);
            }
    		dxLabel.setText("" + (x - prevX));
    		dyLabel.setText("" + (y - prevY));
    		dx1Label.setText("" + (x1 - prevX));
    		dy1Label.setText("" + (y1 - prevY));
    		dx2Label.setText("" + (x2 - prevX));
    		dy2Label.setText("" + (y2 - prevY));
    	}
    	else {
    		dxLabel.setText("  ");
    		dyLabel.setText("  ");
    		dx1Label.setText("  ");
    		dy1Label.setText("  ");
    		dx2Label.setText("  ");
    		dy2Label.setText("  ");
    	}
    }

    /**
     * Sets the path spinners' step to 2 raised to (12 minus the zoom), at least 1, so one click
     * moves about one screen pixel. For example, zoom 10 gives 4 and zoom 13 gives 0.5, raised to
     * 1. The step is set with updating false.
     */
    public final void updateStepSizes() {
    	if(xModel == null) return;
    	double step = Math.pow(2, 12 - mapView.getZoom());
    	if(step < 1) step = 1;
    	updating = false;
    	xModel.setStepSize(step);
    	yModel.setStepSize(step);
    	x1Model.setStepSize(step);
    	y1Model.setStepSize(step);
    	x2Model.setStepSize(step);
    	y2Model.setStepSize(step);
    	updating = true;
    }
    
    /**
     * Clicks in the search and verse tables do nothing here; their ticks are handled in
     * afterCellEdit.
     */
    @Override
    public final void onCellPressed(MyTable table, int row, int col) {
        try {
            if(searchTable != null && table == searchTable) return;
            if(verseTable != null && table == verseTable) return;
            // A click in the element table loads that element's commands into the path table,
            // refreshes both field groups and saves, which also redraws the point markers.
            if(elementTable != null && table == elementTable) {
                pathModel.setDataStore(createPathStore(elementTable.getSelectedRow()));
                pathModel.fireTableChanged(null);
                loadCircleFields(col);
                loadPathFields(pathTable.getSelectedRow());
                savePath();
                return;
            }
            // A click in the path table keeps the element and shows the clicked command's fields
            // and markers.
            if(pathTable == null || table != pathTable) return;
            loadCircleFields(elementTable.getSelectedRow());
            loadPathFields(col);
            savePath();
        }
        catch(Throwable t) {
            MyUtil.showException(t);
        }
    }
    
    @Override
    public final void onCellReleased(MyTable table, int row, int col) {}

    @Override
    public final boolean beforeCellEdit(MyTable table, int row, int col, Object obj) {
        return true;
    }
    /**
     * Runs after a cell edit. A VISIBLE tick in the search table shows the current verse again so
     * the red markers follow the ticks. A tick in the verse table shows or hides that clone
     * directly. Edits in the element and path tables are saved.
     */
    @Override
    public final void afterCellEdit(MyTable table, int row, int col, Object obj) {
        try {
            if(searchTable != null && table == searchTable) {
                MyTable curentTable = table;
                MyTableModel model = (MyTableModel)curentTable.getModel();
                String sn = model.dataStore.getColumnId(col);
                if(sn.equalsIgnoreCase("VISIBLE")) {
                    try {
                        // userChangedVerse is false here, so the automatically selected layers
                        // keep their ticks and the view is kept if it already fits.
                        showVerse(currentVerse, false);
                    }
                    catch(Throwable t) {
                        MyUtil.showException(t);
                    }
                }
                return;
            }
            if(verseTable != null && table == verseTable) {
                MyTable curentTable = table;
                MyTableModel model = (MyTableModel)curentTable.getModel();
                String sn = model.dataStore.getColumnId(col);
                if(sn.equalsIgnoreCase("VISIBLE")) {
                    try {
                        Boolean visibleB = verseModel.dataStore.getBoolean(row, "VISIBLE");
                        boolean visible = visibleB.booleanValue();
                        SVGCircleElement circle = (SVGCircleElement)verseModel.dataStore.getValue(row, "SVGCIRCLEELEMENT");
                        // The row's circle is the clone held in chapterDoc, so the change reaches
                        // the map without rebuilding the chapter layer; enabled is set too, so
                        // showPopupMenu also keeps it hidden.
                        circle.visible = visible;
                        circle.enabled = visible;
                        mapView.repaint();
                    }
                    catch(Throwable t) {
                        MyUtil.showException(t);
                    }
                }
                return;
            }
            if(elementTable != null && table == elementTable) {
            	savePath();
            	return;
            }
            if(pathTable == null || table != pathTable) return;
            savePath();
        }
        catch(Throwable t) {
            MyUtil.showException(t);
        }
    }


    /**
     * Handles every button, menu item, combo box and field of the panel by comparing the event
     * source; several branches can run for one event, and any error is shown rather than thrown.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            // The first edit click, while no overlay image is loaded, shows the key help, lets the
            // user pick an image and builds the working database from an SVG file next to it.
            // Cancelling the chooser returns before the bottom pane is switched. Later edit clicks
            // skip this and only switch panes.
            if(e.getSource() == editButton && MyMapInternalPanel.overlayImage == null) {
                String msg = "";
            	msg += "Ctrl+UP | NUMPAD8 = Go up\n";
            	msg += "Ctrl+DOWN | NUMPAD2 = Go down\n";
            	msg += "Ctrl+LEFT | NUMPAD4 = Go left\n";
            	msg += "Ctrl+RIGHT | NUMPAD6 = Go right\n";
            	msg += "\n";
            	msg += "Alt+UP | NUMPAD9 = Bigger\n";
            	msg += "Alt+DOWN | NUMPAD3 = Smaller\n";
            	msg += "Alt+LEFT | NUMPAD1 = Make transparent\n";
            	msg += "Alt+RIGHT | NUMPAD7 = Make opaque\n";
            	MyUtil.showMessage(msg);
                
            	JFileChooser chooser = null;
                chooser = new JFileChooser(MyUtil.getUserDir());
                MyVector vec = new MyVector();
                vec.add("jpg");
                vec.add("gif");
                vec.add("png");
                MyFileFilter filt = new MyFileFilter(
                		 vec,
                		 "*.jpg, *.gif, *.png"
                	 );
                chooser.setFileFilter(filt);
                // The chooser opens where the last chosen image was; without a saved value it
                // opens in the working directory.
                String lastEditImagePath = AppUtil.settings.getWithDefault("MAP_EDIT_IMAGE_PATH", MyUtil.getUserDir());
                if(lastEditImagePath == null || "".equals(lastEditImagePath)) {
                    lastEditImagePath = new File(".").getAbsolutePath();
                    lastEditImagePath = MyUtil.normalizePath(lastEditImagePath);
                }
                chooser.setCurrentDirectory(new File(lastEditImagePath));
                int val = chooser.showOpenDialog(this);
                if(val != JFileChooser.APPROVE_OPTION) return;
                String path = chooser.getSelectedFile().getAbsolutePath();
                AppUtil.settings.put("MAP_EDIT_IMAGE_PATH", path);
                final File file = new File(path);
                URL url = file.toURL();
                MyImageIcon icon = new MyImageIcon(url);
                MyMapInternalPanel.overlayImage = MyUtil.toBufferedImage(icon.getImage());
                MyMapInternalPanel.overlayLeft = 0d;
                MyMapInternalPanel.overlayTop = 0d;
                MyMapInternalPanel.overlayRight = 0d;
                MyMapInternalPanel.overlayBottom = 0d;
                // A new working database replaces any earlier one; the SVG file beside the image,
                // with ".svg" added to the image path, is imported into it and gives the layer id.
                MyMapInternalPanel.mapDb = new MyMapDb(null);
                MyMapInternalPanel.mapDb.create("TESZT", "TESZT", "TESZT", "TESZT");
                MyMapInternalPanel.mapDb.svgFileName = path + ".svg";
                int svgId = MyMakeMapDb.importSvg(
                		MyMapInternalPanel.mapDb,
                		"teszt",
                		"teszt",
                		MyMapInternalPanel.mapDb.svgFileName,
                		"UTF-8",
                		-1,
                		true,
                		true,
                		6
                	);
                // When nothing has placed the overlay yet, its left edge is still 0. The image is
                // then scaled to the view's height and put at the view's top-left corner. For
                // example, a 1600x1200 image in a 600-pixel-high view gets scale 0.5 and covers
                // 800x600 pixels from the corner.
                if(MyMapInternalPanel.overlayLeft == 0) {
                	float scale = (float)(mapView.getHeight()
                    		/ (double)MyMapInternalPanel.overlayImage.getHeight());
                    Point tl = mapView.getMapPosition();
                    MyMapInternalPanel.overlayLeft = MyMapTileServer.tileXToLon(tl.x, mapView.getZoom());
                    MyMapInternalPanel.overlayTop = MyMapTileServer.tileYToLat(tl.y, mapView.getZoom());
                    int w = (int)(MyMapInternalPanel.overlayImage.getWidth() * scale);
                    int h = (int)(MyMapInternalPanel.overlayImage.getHeight() * scale);
                    MyMapInternalPanel.overlayRight = MyMapTileServer.tileXToLon(MyMapTileServer.lonToTileX(MyMapInternalPanel.overlayLeft, mapView.getZoom()) + w, mapView.getZoom());
                    MyMapInternalPanel.overlayBottom = MyMapTileServer.tileYToLat(MyMapTileServer.latToTileY(MyMapInternalPanel.overlayTop, mapView.getZoom()) + h, mapView.getZoom());
                }
                // Imported circles with no Hungarian name are matched against BibleMaps circles
                // with the same id and exactly the same longitude and latitude. On a match the
                // imported name moves to the Hungarian column, and the BibleMaps name and style
                // name are copied in.
                for(int j = 0; j < MyMapInternalPanel.mapDb.elementStore.rowCount(); j++) {
                    int type = MyMapInternalPanel.mapDb.elementStore.getIntegerAt(j, MyMapInternalPanel.mapDb.colType);
                    String n1 = MyMapInternalPanel.mapDb.elementStore.getStringAt(j, MyMapInternalPanel.mapDb.colName);
                    String n2 = MyMapInternalPanel.mapDb.elementStore.getStringAt(j, MyMapInternalPanel.mapDb.colNameHu);
                    double cx = MyMapInternalPanel.mapDb.elementStore.getDoubleAt(j, MyMapInternalPanel.mapDb.colLon);
                    double cy = MyMapInternalPanel.mapDb.elementStore.getDoubleAt(j, MyMapInternalPanel.mapDb.colLat);
                    if(type == 2 && MyUtil.isEmpty(n2)) {
                    	for(int m = 0; m < bibleMapDoc.circleElements.size(); m++) {
                    		SVGCircleElement circle = (SVGCircleElement)bibleMapDoc.circleElements.get(m);
                    		if(circle.elementId == null) continue;
                    		if(circle.elementId.equals(n1) && circle.centerX == cx && circle.centerY == cy) {
                    			String elemId = n1;
                                n1 = bibleMapDoc.db.elementStore.getStringAt(
                                        circle.rowId, bibleMapDoc.db.colName
                                    );
                                String n3 = bibleMapDoc.db.styleStore.getStringAt(
                                        circle.rowId, bibleMapDoc.db.colStyleName
                                    );
                            	MyMapInternalPanel.mapDb.elementStore.setAt(elemId, j, MyMapInternalPanel.mapDb.colNameHu);
                                MyMapInternalPanel.mapDb.elementStore.setAt(n1, j, MyMapInternalPanel.mapDb.colName);
                                MyMapInternalPanel.mapDb.styleStore.setAt(n3, j, MyMapInternalPanel.mapDb.colStyleName);
                    		}
                    	}
                    }
                    // Imported paths get zero longitude, latitude and offsets, as savePath keeps
                    // them.
                    if(type == 1) {
                    	MyMapInternalPanel.mapDb.elementStore.setAt(new Integer(0), j, MyMapInternalPanel.mapDb.colLon);
                    	MyMapInternalPanel.mapDb.elementStore.setAt(new Integer(0), j, MyMapInternalPanel.mapDb.colLat);
                    	MyMapInternalPanel.mapDb.elementStore.setAt(new Integer(0), j, MyMapInternalPanel.mapDb.colDx);
                    	MyMapInternalPanel.mapDb.elementStore.setAt(new Integer(0), j, MyMapInternalPanel.mapDb.colDy);
                    }
                }
                // The working layer has a viewBox of tilesPerAxis(12) * 256 on each side starting
                // at 0, which is why savePath converts its points at zoom 12.
                MyMapInternalPanel.pointerDoc = new SVGDoc("TESZT", MyMapInternalPanel.mapDb, svgId);
                MyMapInternalPanel.pointerDoc.viewBoxX = 0;
                MyMapInternalPanel.pointerDoc.viewBoxY = 0;
                MyMapInternalPanel.pointerDoc.viewBoxWidth = MyMapTileServer.tilesPerAxis(12) * 256;
                MyMapInternalPanel.pointerDoc.viewBoxHeight = MyMapTileServer.tilesPerAxis(12) * 256;
                MyMapInternalPanel.pointerDoc.baseZoom = MyMapInternalPanel.pointerDoc.viewBoxWidth;
                MyMapInternalPanel.pointerDoc.visible = true;
                mapView.svgDocs.add(MyMapInternalPanel.pointerDoc);
                int cc = MyMapInternalPanel.pointerDoc.svgId;
                // The viewBox values are also written into svgStore at the layer id, so the export
                // uses them.
                MyMapInternalPanel.mapDb.svgStore.set(
                		new Double(MyMapInternalPanel.pointerDoc.viewBoxX),
                		cc,
                		"VIEWBOXX"
                	);
                MyMapInternalPanel.mapDb.svgStore.set(
                		new Double(MyMapInternalPanel.pointerDoc.viewBoxY),
                		cc,
                		"VIEWBOXY"
                	);
                MyMapInternalPanel.mapDb.svgStore.set(
                		new Double(MyMapInternalPanel.pointerDoc.viewBoxWidth),
                		cc,
                		"VIEWBOXW"
                	);
                MyMapInternalPanel.mapDb.svgStore.set(
                		new Double(MyMapInternalPanel.pointerDoc.viewBoxWidth),
                		cc,
                		"VIEWBOXH"
                	);
                loadElements(MyMapInternalPanel.mapDb, MyMapInternalPanel.pointerDoc, MyMapInternalPanel.pointerDoc.svgId, "hu");
                // The working layer gets a ticked node directly under the tree root, outside any
                // group.
                DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)mapTree.getModel().getRoot();
            	MyMapTree$CheckBoxNodeData nodeData =
            		new MyMapTree$CheckBoxNodeData(
            				MyMapInternalPanel.pointerDoc.title,
            				MyMapInternalPanel.pointerDoc,
            				MyMapInternalPanel.pointerDoc.visible
            			);
            	DefaultMutableTreeNode node =
            		new DefaultMutableTreeNode(nodeData);
                rootNode.add(node);
                DefaultTreeModel mapTreeModel = (DefaultTreeModel)mapTree.getModel();
                mapTreeModel.reload();
                mapTree.repaint();
                mapView.repaint();
            }

            // These four buttons pick the bottom pane. The divider position is first taken as the
            // distance from the far end: the remaining size when the divider sits in the middle,
            // else the usable size minus the last divider location minus the divider size. For
            // example, 600 - 400 - 8 gives 192.
            if(e.getSource() == layersButton
            	|| e.getSource() == searchToolButton
            	|| e.getSource() == chapterButton
            	|| e.getSource() == editButton
            ) {
            	boolean inMiddle = splitPane.isDividerInMiddle();
                int lastDividerLoc = 0;
                if(inMiddle) {
                    lastDividerLoc = splitPane.getRemainingSize();
                }
                else {
                    int h = splitPane.getUsableSize();
                    int ldl = splitPane.getLastDividerLocation();
                    int dividerSize = splitPane.getDividerSize();
                    lastDividerLoc =  h - ldl - dividerSize;
                }
            	JPanel comp = null;
                if(e.getSource() == layersButton) comp = layersPanel;
                else if(e.getSource() == searchToolButton) comp = searchPanel;
                else if(e.getSource() == chapterButton) comp = chapterPanel;
                else if(e.getSource() == editButton) comp = getEditPanel();
                // A different pane is shown at the same distance from the end, at least 150.
                // Pressing the button of the pane already shown opens it to 150 when it is smaller
                // than that, else restores the last divider position.
                if(splitPane.getBottomComponent() != comp) {
                    splitPane.setBottomComponent(comp);
                    if(lastDividerLoc < 150) lastDividerLoc = 150;
                    splitPane.setDividerFromEnd(lastDividerLoc);
                }
                else {
                    if(lastDividerLoc < 150) splitPane.setDividerFromEnd(150);
                    else splitPane.restoreLastDivider();
                }
            }
            if(e.getSource() == refreshButton) {
            	if(currentVerse != null) showVerse(currentVerse, true);
            }

            if(e.getSource() == startSearchButton) {
            	runSearch();
            }

            // Toggles the click-to-add-circle mode and shows it by the icon.
            if(e.getSource() == addCircleButton) {
            	addCircleButton.userData = !(Boolean)addCircleButton.userData;
            	if((Boolean)addCircleButton.userData) {
            		addCircleButton.setIcon(SpecUtil.getEditImageCircleMouseIcon());
            	} else {
            		addCircleButton.setIcon(SpecUtil.getEditImageCircleOffIcon());
            	}
            }
            // A popup menu item: adds a circle element to the working database at the end of the
            // stores. The chosen circle is the new one at the cursor or an existing one under it.
            if(e.getActionCommand().equals("ADDCIRCLE_POPUP")) {
            	MyMenuItem mi = (MyMenuItem)e.getSource();
            	SVGCircleElement circle = (SVGCircleElement)mi.data;
            	circle.loadStyle();
                elementTable.commitEdit();
            	MyMapDb db = MyMapInternalPanel.mapDb;
            	int cc = MyMapInternalPanel.pointerDoc.svgId;
            	// The new row's element id is its own row index. One row is then added to
            	// styleStore and one to pathStore so the same index addresses all three stores.
            	int rowIndex = db.elementStore.addRow();
            	db.elementStore.setAt(new Integer(rowIndex), rowIndex, db.colElementId);
            	db.elementStore.setAt(new Integer(cc), rowIndex, db.colSvgId);
            	String elemId = circle.elementId;
            	String elemIdHu = "";
            	String styleName = "";
            	// For a circle with a row id other than -1, the name, Hungarian name and style
            	// name are read from the BibleMaps database at that row id; otherwise the circle's
            	// own id is used as the name and the other two stay empty.
            	if(circle.rowId != -1) {
                    elemId = bibleMapDoc.db.elementStore.getStringAt(
                            circle.rowId, bibleMapDoc.db.colName
                        );
                    elemIdHu = bibleMapDoc.db.elementStore.getStringAt(
                            circle.rowId, bibleMapDoc.db.colNameHu
                        );
                    styleName = bibleMapDoc.db.styleStore.getStringAt(
                        circle.rowId,
                        bibleMapDoc.db.colStyleName
                    );
            	}
            	db.elementStore.setAt(elemId, rowIndex, db.colName);
            	db.elementStore.setAt(elemIdHu, rowIndex, db.colNameHu);
            	db.elementStore.setAt(new Integer(2), rowIndex, db.colType);
            	db.elementStore.setAt(new Integer(circle.layer), rowIndex, db.colLayer);
            	db.elementStore.setAt(new Integer(circle.priority), rowIndex, db.colPriority);
            	db.elementStore.setAt(new Double(circle.centerX), rowIndex, db.colLon);
            	db.elementStore.setAt(new Double(circle.centerY), rowIndex, db.colLat);
               	db.elementStore.setAt(new Integer(0), rowIndex, db.colDx);
               	db.elementStore.setAt(new Integer(0), rowIndex, db.colDy);
            	db.styleStore.addRow();
            	db.styleStore.setAt(new Integer(circle.styleData.order), rowIndex, db.colShape);
            	db.styleStore.setAt(styleName, rowIndex, db.colStyleName);
            	db.styleStore.setAt(null, rowIndex, db.colLabelStyle);
            	db.styleStore.setAt(null, rowIndex, db.colLabelFont);
            	db.styleStore.setAt(new Integer(circle.styleData.fillColor), rowIndex, db.colFillColor);
            	db.styleStore.setAt(circle.styleData.fillOpacity, rowIndex, db.colFillRgb);
            	db.styleStore.setAt(new Integer(circle.styleData.strokeColor), rowIndex, db.colLineColor);
            	db.styleStore.setAt(circle.styleData.color, rowIndex, db.colLineRgb);
            	db.styleStore.setAt(circle.styleData.lineWidth, rowIndex, db.colLineWidth);
            	db.styleStore.setAt(circle.styleData.fontSize, rowIndex, db.colFontSize);
            	db.styleStore.setAt(Integer.valueOf(circle.styleData.lineWidth), rowIndex, db.colRadius);
            	db.styleStore.setAt(new Integer(0), rowIndex, db.colArrowStyle);
            	db.styleStore.setAt(new Integer(0), rowIndex, db.colArrowRotation);
            	db.pathStore.addRow();
            	db.pathStore.setAt(null, rowIndex, db.colPathData);
            	// The element table is refreshed, the new row selected and saved, and the
            	// add-circle mode switched off.
            	elementModel.fireTableDataChanged();
            	elementTable.selectCell(rowIndex, 0);
            	savePath();
                addCircleButton.userData = false;
                addCircleButton.setIcon(SpecUtil.getEditImageCircleOffIcon());
            }
            // Adds a path element with the defaults of a fresh path element (layer, priority,
            // style and path data) in new rows of the three stores, then selects it.
            if(e.getSource() == newPathButton) {
            	elementTable.commitEdit();
            	MyMapDb db = MyMapInternalPanel.mapDb;
            	int cc = MyMapInternalPanel.pointerDoc.svgId;
            	SVGPathElement pe = new SVGPathElement(MyMapInternalPanel.pointerDoc, -1, "TESZTPATH");
            	pe.ensureLoaded();
            	int rowIndex = db.elementStore.addRow();
            	db.elementStore.setAt(new Integer(rowIndex), rowIndex, db.colElementId);
            	db.elementStore.setAt(new Integer(cc), rowIndex, db.colSvgId);
            	db.elementStore.setAt(pe.elementId, rowIndex, db.colName);
            	db.elementStore.setAt(null, rowIndex, db.colNameHu);
            	db.elementStore.setAt(new Integer(1), rowIndex, db.colType);
               	db.elementStore.setAt(new Integer(0), rowIndex, db.colLon);
               	db.elementStore.setAt(new Integer(0), rowIndex, db.colLat);
               	db.elementStore.setAt(new Integer(0), rowIndex, db.colDx);
               	db.elementStore.setAt(new Integer(0), rowIndex, db.colDy);
               	db.elementStore.setAt(new Integer(pe.layer), rowIndex, db.colLayer);
               	db.elementStore.setAt(new Integer(pe.priority), rowIndex, db.colPriority);
            	db.styleStore.addRow();
            	db.styleStore.setAt(new Integer(0), rowIndex, db.colShape);
            	db.styleStore.setAt(pe.styleData.fillColor, rowIndex, db.colFillColor);
            	db.styleStore.setAt(pe.styleData.fillOpacity, rowIndex, db.colFillRgb);
            	db.styleStore.setAt(pe.styleData.strokeColor, rowIndex, db.colLineColor);
            	db.styleStore.setAt(pe.styleData.strokeOpacity, rowIndex, db.colLineRgb);
            	db.styleStore.setAt(new Float(pe.styleData.strokeWidth), rowIndex, db.colLineWidth);
            	db.styleStore.setAt(new Float(pe.styleData.highlightWidth), rowIndex, db.colFontSize);
            	db.styleStore.setAt(new Float(pe.styleData.maxStrokeWidth), rowIndex, db.colRadius);
            	db.styleStore.setAt(pe.styleData.outlineColor, rowIndex, db.colOutlineColor);
            	db.styleStore.setAt(new Float(pe.styleData.strokeStyle), rowIndex, db.colOpacity);
            	db.styleStore.setAt(new Integer(0), rowIndex, db.colLabelStyle);
            	db.styleStore.setAt(null, rowIndex, db.colLabelFont);
            	db.styleStore.setAt(new Integer(0), rowIndex, db.colLabelSize);
            	db.styleStore.setAt(null, rowIndex, db.colLabelColor);
            	db.styleStore.setAt(null, rowIndex, db.colLabelRgb);
            	db.styleStore.setAt(null, rowIndex, db.colLabelOutlineColor);
            	db.styleStore.setAt(new Integer(0), rowIndex, db.colLabelRotation);
            	db.styleStore.setAt(new Integer(0), rowIndex, db.colArrowStyle);
            	db.styleStore.setAt(new Integer(0), rowIndex, db.colArrowRotation);
            	db.pathStore.addRow();
            	db.pathStore.setAt(pe.pathData, rowIndex, db.colPathData);
            	elementModel.fireTableDataChanged();
            	elementTable.selectCell(rowIndex, 0);
            }


            // Toggles the click-to-add-path mode; it needs a selected element and a non-empty
            // element store.
            if(e.getSource() == addPathButton) {
            	int circleRow = elementTable.getSelectedRow();
                if(circleRow == -1)return;
                if(MyMapInternalPanel.mapDb.elementStore.rowCount() <= 0) return;
                elementTable.commitEdit();
                addPathButton.userData = !(Boolean)addPathButton.userData;
                if((Boolean)addPathButton.userData) {
                	addPathButton.setIcon(SpecUtil.getEditImagePathMouseIcon());
                }
                else {
                	addPathButton.setIcon(SpecUtil.getEditImagePathOffIcon());
                }
            }
            int pathRow;
            // Deletes the selected command from the path table, saves the path and reloads both
            // field groups.
            if(e.getSource() == deleteButton) {
                if((pathRow = pathTable.getSelectedRow()) != -1) {
	                if(pathModel.dataStore.rowCount() <= 0) return;
	                elementTable.commitEdit();
	                pathTable.deleteRow(pathRow);
	            	savePath();
	                loadCircleFields(elementTable.getSelectedRow());
	                loadPathFields(pathTable.getSelectedRow());
                }
            }
            // Splits the selected command in two. The selected row becomes a line to the midpoint
            // between the previous point and its end, or an M for the first row, and a new L row
            // to the old end is inserted after it. For example, previous (10, 20) and end (30, 41)
            // give a midpoint (20, 30), since each value is cut to an integer.
            if(e.getSource() == splitButton) {
            	elementTable.commitEdit();
                if((pathRow = pathTable.getSelectedRow()) != -1) {
	                if(pathModel.dataStore.rowCount() <= 0) return;
	                elementTable.commitEdit();
	                float x = MyUtil.nvl(
	                		pathModel.dataStore.getFloat(pathRow, "X"),
	                		0f
	                	);
	                float y = MyUtil.nvl(
	                		pathModel.dataStore.getFloat(pathRow, "Y"),
	                		0f
	                	);
	                // For the first row there is no previous point, so the midpoint is the end
	                // point itself.
	                float x2 = x;
	                float y2 = y;
	                int prevIndex = pathRow - 1;
	                if(prevIndex >= 0) {
	                    float prevX = MyUtil.nvl(
	                    		pathModel.dataStore.getFloat(pathRow - 1, "X"),
	                    		0f
	                    	);
	                    float prevY = MyUtil.nvl(
	                    		pathModel.dataStore.getFloat(pathRow - 1, "Y"),
	                    		0f
	                    	);
	                    int diffX = (int)(prevX + (x - prevX) / 2);
	                    int diffY = (int)(prevY + (y - prevY) / 2);
	                    x2 = diffX;
	                    y2 = diffY;
	                }
	                String type = "L";
	                if(pathRow == 0) {
	                	type = "M";
	                }
	                pathModel.setValueByName(type, pathRow, "TYPE");
	                pathModel.dataStore.set(new Float(x2), pathRow, "X");
	                pathModel.dataStore.set(new Float(y2), pathRow, "Y");
	                pathModel.dataStore.set(new Integer(0), pathRow, "X1");
	                pathModel.dataStore.set(new Integer(0), pathRow, "Y1");
	                pathModel.dataStore.set(new Integer(0), pathRow, "X2");
	                pathModel.dataStore.set(new Integer(0), pathRow, "Y2");
	                // The new row goes straight into the store's rows, or through its delegate
	                // when it has one, at the position after the selected row.
	                MyDataStoreBase pathStore = pathModel.dataStore;
	                MyVector newRow = pathStore.newRow();
	                if(pathStore.delegate == null) {
	                	pathStore.rows.add(pathRow + 1, newRow);
	                }
	                else {
	                	pathStore.delegate.insertRow(newRow, pathRow + 1);
	                }
	                pathModel.dataStore.set("L", pathRow + 1, "TYPE");
	                pathModel.dataStore.set(new Float(x), pathRow + 1, "X");
	                pathModel.dataStore.set(new Float(y), pathRow + 1, "Y");
	                pathModel.dataStore.set(new Integer(0), pathRow + 1, "X1");
	                pathModel.dataStore.set(new Integer(0), pathRow + 1, "Y1");
	                pathModel.dataStore.set(new Integer(0), pathRow + 1, "X2");
	                pathModel.dataStore.set(new Integer(0), pathRow + 1, "Y2");
	                pathModel.fireTableDataChanged();
	                // The first half stays selected, and the save redraws its markers.
	                pathTable.selectCell(pathRow, 0);
	            	savePath();
	                loadCircleFields(elementTable.getSelectedRow());
	                loadPathFields(pathTable.getSelectedRow());
                }
            }
            // A change of command type from the combo box; with updating false it comes from
            // loadPathFields and is ignored.
            if(
            		e.getSource() == commandComboBox
            		&& updating
            	) {
            	elementTable.commitEdit();
                if((pathRow = pathTable.getSelectedRow()) != -1) {
	                if(pathModel.dataStore.rowCount() <= 0) return;
	                elementTable.commitEdit();
	                String type = (String)commandComboBox.getSelectedItem();
	                pathModel.setValueByName(type, pathRow, "TYPE");
	                float x = MyUtil.nvl(
	                		pathModel.dataStore.getFloat(pathRow, "X"),
	                		0f
	                	);
	                float y = MyUtil.nvl(
	                		pathModel.dataStore.getFloat(pathRow, "Y"),
	                		0f
	                	);
	                float x1 = MyUtil.nvl(
	                		pathModel.dataStore.getFloat(pathRow, "X1"),
	                		0f
	                	);
	                float y1 = MyUtil.nvl(
	                		pathModel.dataStore.getFloat(pathRow, "Y1"),
	                		0f
	                	);
	                // A command switched to Q with no control point gets one at the midpoint
	                // between its end and the previous point, or its end for the first row. For
	                // example, end (30, 40) and previous (10, 20) give (20, 30).
	                if(
	                		type.equals("Q")
	                		&& x1 == 0f
	                		&& y1 == 0f
	                ) {
		                float x2 = x;
		                float y2 = y;
		                int prevIndex = pathRow - 1;
		                if(prevIndex >= 0) {
		                    float prevX = MyUtil.nvl(
		                    		pathModel.dataStore.getFloat(pathRow - 1, "X"),
		                    		0f
		                    	);
		                    float prevY = MyUtil.nvl(
		                    		pathModel.dataStore.getFloat(pathRow - 1, "Y"),
		                    		0f
		                    	);
		                    float xNew = x + (prevX - x) / 2;
		                    float yNew = y + (prevY - y) / 2;
		                    x2 = xNew;
		                    y2 = yNew;
		                }
		                pathModel.dataStore.set(new Float(x2), pathRow, "X1");
		                pathModel.dataStore.set(new Float(y2), pathRow, "Y1");
	                }
	            	savePath();
	                loadCircleFields(elementTable.getSelectedRow());
	                loadPathFields(pathTable.getSelectedRow());
                }
            }
            // Each colour button opens the colour dialog; when the colour changed, its RGB value,
            // or null with no colour, is written to the matching style column of the selected row
            // and saved. The label colour checks the element store's row count, the others the
            // element table's.
            if(e.getSource() == labelColorButton) {
            	int row = elementTable.getSelectedRow();
                if(row == -1) return;
                int n = MyMapInternalPanel.mapDb.elementStore.rowCount();
                if(n == 0) return;
                elementTable.commitEdit();
                MyColorToolbarDialog dlg = new MyColorToolbarDialog(MyMapPanel.this, null, labelColorButton, false);
                dlg.installWindowListener();
                if(dlg.colorChanged) {
                    Integer rgbColor = null;
                    if(labelColorButton.color != null) {
                        rgbColor = new Integer(labelColorButton.color.getRGB());
                    }
                    elementModel.setValueAt(rgbColor, row, MyMapInternalPanel.mapDb.colLabelColor);
                    savePath();
                }
            }
            if(e.getSource() == labelOutlineColorButton) {
            	int row = elementTable.getSelectedRow();
                if(row == -1) return;
                int n = elementModel.dataStore.rowCount();
                if(n == 0) return;
                elementTable.commitEdit();
                MyColorToolbarDialog dlg = new MyColorToolbarDialog(MyMapPanel.this, null, labelOutlineColorButton, false);
                dlg.installWindowListener();
                if(dlg.colorChanged) {
                    Integer rgbColor = null;
                    if(labelOutlineColorButton.color != null) {
                        rgbColor = new Integer(labelOutlineColorButton.color.getRGB());
                    }
                    elementModel.setValueAt(rgbColor, row, MyMapInternalPanel.mapDb.colLabelOutlineColor);
                    savePath();
                }
            }
            if(e.getSource() == fillColorButton) {
            	int row = elementTable.getSelectedRow();
                if(row == -1) return;
                int n = elementModel.dataStore.rowCount();
                if(n == 0) return;
                elementTable.commitEdit();
                MyColorToolbarDialog dlg = new MyColorToolbarDialog(MyMapPanel.this, null, fillColorButton, false);
                dlg.installWindowListener();
                if(dlg.colorChanged) {
                    Integer rgbColor = null;
                    if(fillColorButton.color != null) {
                        rgbColor = new Integer(fillColorButton.color.getRGB());
                    }
                    elementModel.setValueAt(rgbColor, row, MyMapInternalPanel.mapDb.colFillColor);
                    savePath();
                }
            }
            if(e.getSource() == lineColorButton) {
            	int row = elementTable.getSelectedRow();
                if(row == -1) return;
                int n = elementModel.dataStore.rowCount();
                if(n == 0) return;
                elementTable.commitEdit();
                MyColorToolbarDialog dlg = new MyColorToolbarDialog(MyMapPanel.this, null, lineColorButton, false);
                dlg.installWindowListener();
                if(dlg.colorChanged) {
                    Integer rgbColor = null;
                    if(lineColorButton.color != null) {
                        rgbColor = new Integer(lineColorButton.color.getRGB());
                    }
                    elementModel.setValueAt(rgbColor, row, MyMapInternalPanel.mapDb.colLineColor);
                    savePath();
                }
            }
            if(e.getSource() == outlineColorButton) {
                int row = elementTable.getSelectedRow();
                if(row == -1) return;
                int n = elementModel.dataStore.rowCount();
                if(n == 0) return;
                elementTable.commitEdit();
                MyColorToolbarDialog dlg = new MyColorToolbarDialog(MyMapPanel.this, null, outlineColorButton, false);
                dlg.installWindowListener();
                if(dlg.colorChanged) {
                    Integer rgbColor = null;
                    if(outlineColorButton.color != null) {
                        rgbColor = new Integer(outlineColorButton.color.getRGB());
                    }
                    elementModel.setValueAt(rgbColor, row, MyMapInternalPanel.mapDb.colOutlineColor);
                    savePath();
                }
            }
            // Pressing Enter in a field stores its text, reloads the fields and saves; the
            // document listeners in getEditPanel already store the text on every keystroke.
            if(e.getSource() == verseField && updating) {
            	int row = elementTable.getSelectedRow();
                if(row == -1) return;
                int n = elementModel.dataStore.rowCount();
                if(n == 0) return;
                Integer circleId = MyMapInternalPanel.mapDb.elementStore.getIntegerAt(
                		row, MyMapInternalPanel.mapDb.colElementId
                	);
                MyMapInternalPanel.mapDb.setElementVerses(
                		MyMapInternalPanel.pointerDoc.svgId,
                		circleId.intValue(),
                		((MyTextField)e.getSource()).getText()
                	);
                loadCircleFields(row);
            	savePath();
            }
            if(e.getSource() == nameField && updating) {
            	int row = elementTable.getSelectedRow();
                if(row == -1) return;
                int n = elementModel.dataStore.rowCount();
                if(n == 0) return;
                Integer circleId = MyMapInternalPanel.mapDb.elementStore.getIntegerAt(
                		row, MyMapInternalPanel.mapDb.colElementId
                	);
                // The element id is used as the row index. For rows this panel adds, the id equals
                // the row index, so the two agree.
                MyMapInternalPanel.mapDb.elementStore.setAt(
                		((MyTextField)e.getSource()).getText(),
                		circleId.intValue(),
                		MyMapInternalPanel.mapDb.colName
                	);
                loadCircleFields(row);
            	savePath();
            }
            if(e.getSource() == nameHuField && updating) {
            	int row = elementTable.getSelectedRow();
                if(row == -1) return;
                int n = elementModel.dataStore.rowCount();
                if(n == 0) return;
                Integer circleId = MyMapInternalPanel.mapDb.elementStore.getIntegerAt(
                		row, MyMapInternalPanel.mapDb.colElementId
                	);
                MyMapInternalPanel.mapDb.elementStore.setAt(
                		((MyTextField)e.getSource()).getText(),
                		circleId.intValue(),
                		MyMapInternalPanel.mapDb.colNameHu
                	);
                loadCircleFields(row);
            	savePath();
            }
        }
        catch(Throwable t) {
            MyUtil.showException(t);
        }
    }

    boolean enabled = true;
    
    
    /**
     * Writes a spinner's new value into the selected element or the selected path command and
     * saves. Changes made while updating is false are ignored.
     */
    public void stateChanged(ChangeEvent e) {

        try {
            if(!updating) return;

            elementTable.commitEdit();
        	
            // The element spinners write longitude and latitude straight into elementStore, and
            // the rotations through the element table's model, which is styleStore.
            if(
            		e.getSource() == lonSpinner
            		|| e.getSource() == latSpinner
            		|| e.getSource() == labelRotSpinner
            		|| e.getSource() == arrowRotSpinner
            ) {
            	int row = elementTable.getSelectedRow();
                if(row == -1) return;
                int n = MyMapInternalPanel.mapDb.elementStore.rowCount();
                if(n == 0) return;
                float value = ((Number)(((JSpinner)e.getSource()).getValue())).floatValue();
                if(e.getSource() == lonSpinner) {
                	MyMapInternalPanel.mapDb.elementStore.setAt(new Float(value), row, MyMapInternalPanel.mapDb.colLon);
                }
                else if(e.getSource() == latSpinner) {
                	MyMapInternalPanel.mapDb.elementStore.setAt(new Float(value), row, MyMapInternalPanel.mapDb.colLat);
                }
                else if(e.getSource() == labelRotSpinner) {
                	elementModel.setValueAt(new Float(value), row, MyMapInternalPanel.mapDb.colLabelRotation);
                }
                else if(e.getSource() == arrowRotSpinner) {
                	elementModel.setValueAt(new Float(value), row, MyMapInternalPanel.mapDb.colArrowRotation);
                }
            	savePath();
            }
            else {
            	// Any other spinner is a path spinner: it writes to the selected path row through
            	// the model and refreshes the difference labels after saving.
            	int row = pathTable.getSelectedRow();
                if(row == -1) return;
                int n = pathModel.dataStore.rowCount();
                if(n == 0) return;
                float value = ((Number)(((JSpinner)e.getSource()).getValue())).floatValue();
                if(e.getSource() == xSpinner) {
                	pathModel.setValueByName(new Float(value), row, "X");
                }
                else if(e.getSource() == ySpinner) {
                	pathModel.setValueByName(new Float(value), row, "Y");
                }
                else if(e.getSource() == x1Spinner) {
                	pathModel.setValueByName(new Float(value), row, "X1");
                }
                else if(e.getSource() == y1Spinner) {
                	pathModel.setValueByName(new Float(value), row, "Y1");
                }
                else if(e.getSource() == x2Spinner) {
                	pathModel.setValueByName(new Float(value), row, "X2");
                }
                else if(e.getSource() == y2Spinner) {
                	pathModel.setValueByName(new Float(value), row, "Y2");
                }
               	savePath();
               	updateCoordLabels(pathTable.getSelectedRow());
            }
        }
        catch(Throwable t) {
            MyUtil.showException(t);
        }
    }

    /**
     * Builds a popup at the cursor. Its first item adds a new circle at the cursor's map point;
     * the following items offer every circle within a 10x10 box around the click, and choosing one
     * comes back through actionPerformed as ADDCIRCLE_POPUP.
     */
    public final void showPopupMenu(int cursorPositionX, int cursorPositionY) {
        JPopupMenu menu = new JPopupMenu();
        Point mapPosition = mapView.getMapPosition();
        Point mapCursorPosition = mapView.getCursorMapPoint();
        SVGCircleElement circle = new SVGCircleElement(null, -1, "(name)");
        circle.centerX = MyMapTileServer.tileXToLon(
        		mapCursorPosition.x,
        		mapView.getZoom()
        	);
        circle.centerY = MyMapTileServer.tileYToLat(
        		mapCursorPosition.y,
        		mapView.getZoom()
        	);
    	MyMenuItem mi = new MyMenuItem();
    	mi.data = circle;
        mi.setText(circle.elementId);
        mi.setActionCommand("ADDCIRCLE_POPUP");
        mi.addActionListener(this);
        menu.add(mi);
        // The search box is 10 pixels square, centred on the click, in map coordinates.
        MyMapRectangle mr = new MyMapRectangle(
				mapPosition.x + cursorPositionX - 5,
				mapPosition.y + cursorPositionY - 5,
				10,
				10
			);
        for(int i = 0; i < mapView.svgDocs.size(); i++) {
            SVGDoc doc = (SVGDoc)mapView.svgDocs.get(i);
            for(int j = 0; j < doc.circleElements.size(); j++) {
            	circle = (SVGCircleElement)doc.circleElements.get(j);
                // Every circle of every layer gets its visible flag reset here from its layer's
                // visibility, turned off when the circle is disabled.
                circle.visible = doc.visible;
                if(!(circle.enabled)) circle.visible = false;
            	int cx = MyMapTileServer.lonToTileX(
                		circle.centerX, mapView.getZoom()
            		);
                int cy = MyMapTileServer.latToTileY(
                		circle.centerY, mapView.getZoom()
                	);
                // Each circle is taken as a 2x2 square at its point for the hit test.
                Rectangle2D.Double rect = new Rectangle2D.Double(
                		cx, cy, 2.0, 2.0
                		);
                if(mr.intersects(rect) || mr.contains(rect)) {
                	mi = new MyMenuItem();
                    mi.setText(circle.elementId);
                    mi.data = circle;
                    mi.setActionCommand("ADDCIRCLE_POPUP");
                    mi.addActionListener(this);
                    menu.add(mi);
                }
            }
        }
        menu.show(mapView, cursorPositionX, cursorPositionY);
    }
    /**
     * Builds the edit panel once and keeps it in a static field: an element toolbar, the element
     * table over the working styleStore, the element fields, a path toolbar, the path table and
     * the command editor. It ends by selecting the first element, if any, and saving, so
     * MyMapInternalPanel.mapDb and pointerDoc must already be set.
     */
    private JPanel getEditPanel() throws java.io.IOException {
    	if(editPanel == null) {
            GridBagConstraints gbc = new GridBagConstraints();
            newPathButton = new MyToolBarButton("\u00daj \u00fatvonal", SpecUtil.getEditImagePathIcon());
            newPathButton.addActionListener(this);
            addCircleButton = new MyToolBarButton("\u00daj k\u00f6r kattint\u00e1ssal", SpecUtil.getEditImageCircleOffIcon());
            addCircleButton.addActionListener(this);
            addCircleButton.userData = false;
            verseField = new MyTextField(10);
            verseFieldLabel = new JLabel();
            verseFieldLabel.setText("Vers:");
            verseField.addActionListener(this);
            verseField.setVisible(false);
            verseFieldLabel.setVisible(false);
            // Every change to the verse text is stored at once, unless updating is false because
            // the field is being filled.
            verseField.getDocument().addDocumentListener(new DocumentListener() {
            	public void changedUpdate(DocumentEvent e) {
            		newTextChanges();
            	}
            	public void insertUpdate(DocumentEvent e) {
            		newTextChanges();
            	}
            	public void removeUpdate(DocumentEvent e) {
            		newTextChanges();
            	}
            	public void newTextChanges() {
            		try {
            			if(!updating) return;
            			int row = elementTable.getSelectedRow();
            			if(row == -1) return;
            			int n = elementModel.dataStore.rowCount();
            			if(n == 0) return;
            			Integer circleId = MyMapInternalPanel.mapDb.elementStore.getIntegerAt(
            					row, MyMapInternalPanel.mapDb.colElementId
            				);
            			MyMapInternalPanel.mapDb.setElementVerses(
            					MyMapInternalPanel.pointerDoc.svgId,
            					circleId.intValue(),
            					verseField.getText()
            				);
            			savePath();
            		}
            		catch(Throwable t) {
            			MyUtil.showException(t);
            		}
            	}
            });
            nameField = new MyTextField(10);
            nameLabel = new JLabel();
            nameLabel.setText("Name:");
            nameField.addActionListener(this);
            nameField.setVisible(false);
            nameLabel.setVisible(false);
            nameField.getDocument().addDocumentListener(new DocumentListener() {
            	public void changedUpdate(DocumentEvent e) {
            		newTextChanges();
            	}
            	public void insertUpdate(DocumentEvent e) {
            		newTextChanges();
            	}
            	public void removeUpdate(DocumentEvent e) {
            		newTextChanges();
            	}
            	public void newTextChanges() {
            		try {
            			if(!updating) return;
            			int row = elementTable.getSelectedRow();
            			if(row == -1) return;
            			int n = elementModel.dataStore.rowCount();
            			if(n == 0) return;
            			Integer circleId = MyMapInternalPanel.mapDb.elementStore.getIntegerAt(
            					row, MyMapInternalPanel.mapDb.colElementId
            				);
            			MyMapInternalPanel.mapDb.elementStore.setAt(
            					nameField.getText(),
            					circleId.intValue(),
            					MyMapInternalPanel.mapDb.colName
            				);
            			savePath();
            		}
            		catch(Throwable t) {
            			MyUtil.showException(t);
            		}
            	}
            });
            nameHuField = new MyTextField(10);
            nameHuLabel = new JLabel();
            nameHuLabel.setText("NameHu:");
            nameHuField.addActionListener(this);
            nameHuField.setVisible(false);
            nameHuLabel.setVisible(false);
            nameHuField.getDocument().addDocumentListener(new DocumentListener() {
            	public void changedUpdate(DocumentEvent e) {
            		newTextChanges();
            	}
            	public void insertUpdate(DocumentEvent e) {
            		newTextChanges();
            	}
            	public void removeUpdate(DocumentEvent e) {
            		newTextChanges();
            	}
            	public void newTextChanges() {
            		try {
            			if(!updating) return;
            			int row = elementTable.getSelectedRow();
            			if(row == -1) return;
            			int n = elementModel.dataStore.rowCount();
            			if(n == 0) return;
            			Integer circleId = MyMapInternalPanel.mapDb.elementStore.getIntegerAt(
            					row, MyMapInternalPanel.mapDb.colElementId
            				);
            			MyMapInternalPanel.mapDb.elementStore.setAt(
            					nameHuField.getText(),
            					circleId.intValue(),
            					MyMapInternalPanel.mapDb.colNameHu
            				);
            			savePath();
            		}
            		catch(Throwable t) {
            			MyUtil.showException(t);
            		}
            	}
            });
            // Longitude and latitude use unbounded Double models with a step of 0 until
            // loadCircleFields sets a real step.
            lonModel = new SpinnerNumberModel(new Double(0), null, null, new Double(0));
            latModel = new SpinnerNumberModel(new Double(0), null, null, new Double(0));
            labelRotModel = new SpinnerNumberModel();
            arrowRotModel = new SpinnerNumberModel();
        	lonSpinner = new JSpinner(lonModel);
        	latSpinner = new JSpinner(latModel);
        	labelRotSpinner = new JSpinner(labelRotModel);
        	arrowRotSpinner = new JSpinner(arrowRotModel);
            lonSpinner.addChangeListener(this);
            latSpinner.addChangeListener(this);
            labelRotSpinner.addChangeListener(this);
            arrowRotSpinner.addChangeListener(this);
        	lonLabel = new JLabel("lonX:");
        	latLabel = new JLabel("latY:");
        	labelRotLabel = new JLabel("labelRot:");
        	arrowRotLabel = new JLabel("arrowRot:");
        	lonSpinner.setVisible(false);
        	latSpinner.setVisible(false);
        	labelRotSpinner.setVisible(false);
        	arrowRotSpinner.setVisible(false);
        	lonLabel.setVisible(false);
        	latLabel.setVisible(false);
        	labelRotLabel.setVisible(false);
        	arrowRotLabel.setVisible(false);

        	labelColorButton = new MyToolbarColorButton("", SpecUtil.getColorIcon(), "", null, true);
            labelColorLabel = new JLabel("labelColor:");
        	labelOutlineColorButton = new MyToolbarColorButton("", SpecUtil.getColorIcon(), "", null, true);
          	labelOutlineColorLabel = new JLabel("labelOLColor:");
        	fillColorButton = new MyToolbarColorButton("", SpecUtil.getColorIcon(), "", null, true);
            fillColorLabel = new JLabel("fillColor:");
        	lineColorButton = new MyToolbarColorButton("", SpecUtil.getColorIcon(), "", null, true);
            lineColorLabel = new JLabel("lineColor:");
        	outlineColorButton = new MyToolbarColorButton("", SpecUtil.getColorIcon(), "", null, true);
            outlineColorLabel = new JLabel("outlineColor:");
            
            labelColorButton.addActionListener(this);
            labelOutlineColorButton.addActionListener(this);
            fillColorButton.addActionListener(this);
            lineColorButton.addActionListener(this);
            outlineColorButton.addActionListener(this);
            JPanel toolBarPanel = new JPanel(new GridBagLayout());
            MyUtil.setDefaultConstraints(gbc);
            gbc.gridy = 5;
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            toolBarPanel.add(nameLabel, gbc);
            gbc.gridy = 5;
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.WEST;
            toolBarPanel.add(nameField, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 6;
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(-3, 0, 0, 0);
            toolBarPanel.add(nameHuLabel, gbc);
            gbc.gridy = 6;
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.insets = new Insets(-3, 0, 0, 0);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.WEST;
            toolBarPanel.add(nameHuField, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 10;
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            toolBarPanel.add(fillColorLabel, gbc);
            gbc.gridy = 10;
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.WEST;
            toolBarPanel.add(fillColorButton, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 11;
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            toolBarPanel.add(lineColorLabel, gbc);
            gbc.gridy = 11;
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.WEST;
            toolBarPanel.add(lineColorButton, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 12;
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            toolBarPanel.add(outlineColorLabel, gbc);
            gbc.gridy = 12;
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.WEST;
            toolBarPanel.add(outlineColorButton, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 23;
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            toolBarPanel.add(lonLabel, gbc);
            gbc.gridy = 23;
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.WEST;
            toolBarPanel.add(lonSpinner, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 24;
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            toolBarPanel.add(latLabel, gbc);
            gbc.gridy = 24;
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.WEST;
            toolBarPanel.add(latSpinner, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 35;
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            toolBarPanel.add(labelRotLabel, gbc);
            gbc.gridy = 35;
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.WEST;
            toolBarPanel.add(labelRotSpinner, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 36;
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            toolBarPanel.add(labelColorLabel, gbc);
            gbc.gridy = 36;
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.WEST;
            toolBarPanel.add(labelColorButton, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 37;
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            toolBarPanel.add(labelOutlineColorLabel, gbc);
            gbc.gridy = 37;
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.WEST;
            toolBarPanel.add(labelOutlineColorButton, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 38;
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            toolBarPanel.add(arrowRotLabel, gbc);
            gbc.gridy = 38;
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.WEST;
            toolBarPanel.add(arrowRotSpinner, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 49;
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            toolBarPanel.add(verseFieldLabel, gbc);
            gbc.gridy = 49;
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.WEST;
            toolBarPanel.add(verseField, gbc);
            gbc.fill = GridBagConstraints.NONE;

            xModel = new SpinnerNumberModel();
            yModel = new SpinnerNumberModel();
            x1Model = new SpinnerNumberModel();
            y1Model = new SpinnerNumberModel();
            x2Model = new SpinnerNumberModel();
            y2Model = new SpinnerNumberModel();
        	xSpinner = new JSpinner(xModel);
        	ySpinner = new JSpinner(yModel);
        	x1Spinner = new JSpinner(x1Model);
        	y1Spinner = new JSpinner(y1Model);
        	x2Spinner = new JSpinner(x2Model);
        	y2Spinner = new JSpinner(y2Model);
        	// The combo box offers the ten SVG path commands by upper-case letter.
        	commandComboBox = new MyComboBox();
            commandComboBox.addPair("M", "M: moveto");
            commandComboBox.addPair("L", "L: lineto");
            commandComboBox.addPair("Q", "Q: quadratic B\u00e9zier curveto");
            commandComboBox.addPair("Z", "Z: closepath");
            commandComboBox.addPair("H", "-H: horizontal lineto");
            commandComboBox.addPair("V", "-V: vertical lineto");
            commandComboBox.addPair("C", "-C: curveto");
            commandComboBox.addPair("S", "-S: shorthand/smooth curveto");
            commandComboBox.addPair("T", "-T: shorthand/smooth quadratic B\u00e9zier curveto");
            commandComboBox.addPair("A", "-A: elliptical arc");
            typeLabel = new JLabel("T\u00edpus:");
        	xLabel = new JLabel("x:");
        	yLabel = new JLabel("y:");
        	x1Label = new JLabel("x1:");
        	y1Label = new JLabel("y1:");
        	x2Label = new JLabel("x2:");
        	y2Label = new JLabel("y2:");
            xSpinner.addChangeListener(this);
            ySpinner.addChangeListener(this);
            x1Spinner.addChangeListener(this);
            y1Spinner.addChangeListener(this);
            x2Spinner.addChangeListener(this);
            y2Spinner.addChangeListener(this);
        	commandComboBox.setVisible(false);
        	typeLabel.setVisible(false);
        	xSpinner.setVisible(false);
        	xLabel.setVisible(false);
        	ySpinner.setVisible(false);
        	yLabel.setVisible(false);
        	x1Spinner.setVisible(false);
        	x1Label.setVisible(false);
        	y1Spinner.setVisible(false);
        	y1Label.setVisible(false);
        	x2Label.setVisible(false);
        	x2Spinner.setVisible(false);
        	y2Spinner.setVisible(false);
        	y2Label.setVisible(false);
        	
        	// The difference labels start as two spaces so they keep a height before any row is
        	// shown.
        	dxLabel = new JLabel("  ");
        	dyLabel = new JLabel("  ");
        	dx1Label = new JLabel("  ");
        	dy1Label = new JLabel("  ");
        	dx2Label = new JLabel("  ");
        	dy2Label = new JLabel("  ");
        	
        	commandComboBox.addActionListener(this);
            commandPanel = new JPanel(new GridBagLayout());
            MyUtil.setDefaultConstraints(gbc);
            gbc.gridy = 0;
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            commandPanel.add(typeLabel, gbc);
            gbc.gridy = 0;
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridwidth = 2;
            commandPanel.add(commandComboBox, gbc);
            gbc.gridwidth = 1;
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 1;
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            commandPanel.add(xLabel, gbc);
            gbc.gridy = 1;
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.WEST;
            commandPanel.add(xSpinner, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 1;
            gbc.gridx = 2;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            commandPanel.add(dxLabel, gbc);
            gbc.gridy = 2;
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(-3, 0, 0, 0);
            commandPanel.add(yLabel, gbc);
            gbc.gridy = 2;
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.insets = new Insets(-3, 0, 0, 0);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.WEST;
            commandPanel.add(ySpinner, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 2;
            gbc.gridx = 2;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(-3, 0, 0, 0);
            commandPanel.add(dyLabel, gbc);
            gbc.gridy = 3;
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            commandPanel.add(x1Label, gbc);
            gbc.gridy = 3;
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.WEST;
            commandPanel.add(x1Spinner, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 3;
            gbc.gridx = 2;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            commandPanel.add(dx1Label, gbc);
            gbc.gridy = 4;
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(-3, 0, 0, 0);
            commandPanel.add(y1Label, gbc);
            gbc.gridy = 4;
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.insets = new Insets(-3, 0, 0, 0);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.WEST;
            commandPanel.add(y1Spinner, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 4;
            gbc.gridx = 2;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(-3, 0, 0, 0);
            commandPanel.add(dy1Label, gbc);
            gbc.gridy = 5;
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            commandPanel.add(x2Label, gbc);
            gbc.gridy = 5;
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.WEST;
            commandPanel.add(x2Spinner, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 5;
            gbc.gridx = 2;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            commandPanel.add(dx2Label, gbc);
            gbc.gridy = 6;
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(-3, 0, 0, 0);
            commandPanel.add(y2Label, gbc);
            gbc.gridy = 6;
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.insets = new Insets(-3, 0, 0, 0);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.WEST;
            commandPanel.add(y2Spinner, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 6;
            gbc.gridx = 2;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(-3, 0, 0, 0);
            commandPanel.add(dy2Label, gbc);
        	
            JToolBar toolBar = new JToolBar();
            toolBar.setFloatable(false);
            toolBar.add(newPathButton);
            toolBar.add(addCircleButton);
            addPathButton = new MyToolBarButton("\u00daj path kattint\u00e1ssal", SpecUtil.getEditImagePathOffIcon());
            addPathButton.addActionListener(this);
            addPathButton.userData = false;
            deleteButton = new MyToolBarButton("T\u00f6rl\u00e9s", SpecUtil.getDeleteIcon());
            deleteButton.addActionListener(this);
            splitButton = new MyToolBarButton("Kett\u00e9 oszt\u00e1s", SpecUtil.getEditImageSplitIcon());
            splitButton.addActionListener(this);
            pathToolBar = new JToolBar();
            pathToolBar.setFloatable(false);
        	pathToolBar.add(addPathButton);
        	pathToolBar.add(deleteButton);
        	pathToolBar.add(splitButton);
            // The element table shows the working styleStore itself, with its titles lower-cased
            // by createSearchIndex.
            elementModel = new MyTableModel();
            elementTable = new MyTable(elementModel, true, false) {
            	private static final long serialVersionUID = 1;
            };
            elementTable.initEditors(true);
            elementTable.setRowSelectionAllowed(true);
            JScrollPane elementScrollPane = new JScrollPane(elementTable);
            try {
            	elementModel.loadTable((MyCon) null);
            }
            catch(Throwable t) {
            	MyUtil.showException(t);
            }
            MyDataStore searchIndex = createSearchIndex();
            elementModel.setDataStore(searchIndex);
            elementModel.fireTableChanged(null);
            elementModel.editable = true;
            elementTable.resizeColumns();
            elementTable.setVisibleRows(15);
            elementTable.addTableListener(this);
            elementTable.tableModel.addListener(this);
            elementTable.setDefaultRenderer(Boolean.class,
            		elementTable.booleanCheckRenderer);
            elementTable.setDefaultEditor(Boolean.class,
            		elementTable.booleanCheckEditor);
            // The edit-mode value is applied as it stands to both the element and path tables.
            elementTable.disableTabEdit(false);
            elementTable.setEditMode(2);
            pathModel = new MyTableModel();
            pathTable = new MyTable(pathModel, true, false) {
            	private static final long serialVersionUID = 1;
            };
            pathTable.initEditors(true);
            pathTable.setRowSelectionAllowed(true);
            pathScrollPane = new JScrollPane(pathTable);
            try {
                pathModel.loadTable((MyCon) null);
            }
            catch(Throwable t) {
            	MyUtil.showException(t);
            }
            // The path table starts with only its columns, and its model is not editable; the
            // spinners and buttons change its rows.
            MyDataStore pathStore = createPathStore(-1);
            pathModel.setDataStore(pathStore);
            pathModel.fireTableChanged(null);
            pathModel.editable = false;
            pathTable.resizeColumns();
            pathTable.setVisibleRows(15);
            pathTable.addTableListener(this);
            pathTable.tableModel.addListener(this);
            pathTable.setDefaultRenderer(Boolean.class, pathTable.booleanCheckRenderer);
            pathTable.setDefaultEditor(Boolean.class, pathTable.booleanCheckEditor);
            pathTable.disableTabEdit(false);
            pathTable.setEditMode(2);
            editPanel = new JPanel(new GridBagLayout());
            MyUtil.setDefaultConstraints(gbc);
            gbc.gridy = 0;
            gbc.gridx = 0;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 5, 0, 5);
            gbc.fill = GridBagConstraints.HORIZONTAL;
            editPanel.add(toolBar, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 2;
            gbc.gridx = 0;
            gbc.weightx = 1;
            // The element table takes 0.4 of the spare height and the path table the rest.
            gbc.weighty = 0.4;
            gbc.insets = new Insets(10, 5, 5, 5);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.WEST;
            editPanel.add(elementScrollPane, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 3;
            gbc.gridx = 0;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.insets = new Insets(10, 5, 5, 5);
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.WEST;
            editPanel.add(toolBarPanel, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 4;
            gbc.gridx = 0;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.insets = new Insets(10, 5, 0, 5);
            gbc.fill = GridBagConstraints.HORIZONTAL;
            editPanel.add(pathToolBar, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 5;
            gbc.gridx = 0;
            gbc.weightx = 1;
            gbc.weighty = 1;
            gbc.insets = new Insets(10, 5, 5, 5);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.WEST;
            editPanel.add(pathScrollPane, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 6;
            gbc.gridx = 0;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.insets = new Insets(10, 5, 5, 5);
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.WEST;
            editPanel.add(commandPanel, gbc);
            gbc.fill = GridBagConstraints.NONE;
            
            // Selecting the first element gives the editor a starting row; the save that follows
            // exports the layer and draws its markers.
            if(elementModel.dataStore.rowCount() > 0) {
                elementTable.selectCell(0, 0);
            }
        	savePath();
        }
        return editPanel;
    }
}
