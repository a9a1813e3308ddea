/*
 * Builds a modal dialog that lists recommended modules in a tree grouped by category, lets the
 * user untick some and queues the ticked ones in the owning download frame. The constructor looks
 * each recommended name up on the site and clones it. It marks the clone unticked when its
 * per-module settings key is not YES and sorts it into one category list. Each non-empty list
 * becomes a group node through createGroupNode, and a Runnable then expands the groups on the
 * event thread. actionPerformed serves the Download and Cancel buttons and the tree's per-module
 * check boxes, whose clicks flip the same per-module keys read at construction.
 */
package com.zalmelin.download;

import com.zalmelin.module.MyModule;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyCheckBox;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.util.MyCodeString;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public final class MyDownloadRecommendedDialog extends MyDialog implements
ActionListener, ComponentListener {

/**
 * Download window that receives the queued modules when Download is pressed; it is also passed to
 * the tree and to each item layout.
 */
private MyDownloadFrame frame;

private MyButton downloadButton;
private MyButton cancelButton;

/**
 * Hidden root whose children are the category nodes made by createGroupNode; it must exist before
 * createGroupNode runs.
 */
private DefaultMutableTreeNode rootNode;
private DefaultTreeModel treeModel;

/**
 * Package-visible so MyDownloadRecommendedDialog$1 can expand the group paths on it.
 */
MyDownloadTree tree;

public MyDownloadRecommendedDialog(MyDownloadFrame frame,
        MyDownloadSite site, MyVector recommended) {
    super(JOptionPane.getFrameForComponent(frame),
            MyUtil.translate("Recommended downloads"), true);
    this.frame = frame;

    Container cp = getContentPane();

    rootNode = new DefaultMutableTreeNode("ROOT");
    treeModel = new DefaultTreeModel(rootNode);
    tree = new MyDownloadTree(treeModel, frame, true);
    // Tree actions go to this dialog's actionPerformed, which handles MyCheckBox sources whose tag
    // holds a module.
    tree.actionListener = this;
    tree.setRootVisible(false);
    // A single click expands or collapses a group, instead of JTree's default double click.
    tree.setToggleClickCount(1);

    JScrollPane treeScrollPane = new JScrollPane(tree);

    DefaultMutableTreeNode parent;
    // Collects the category nodes in display order so they can be expanded once the model is
    // installed.
    MyVector groups = new MyVector();
    MyVector newer = new MyVector();
    MyVector registered = new MyVector();
    MyVector bibles = new MyVector();
    MyVector dictionaries = new MyVector();
    MyVector commentaries = new MyVector();
    MyVector ebooks = new MyVector();
    MyVector crossreferences = new MyVector();
    MyVector maps = new MyVector();
    MyVector translates = new MyVector();
    MyVector audiobibles = new MyVector();

    for (int i = 0; i < recommended.size(); i++) {
        String name = (String) recommended.get(i);
        // A name the site does not offer still gets a bare module built from the name alone.
        MyModule module = site.getModule(name);
        if (module == null) {
            module = new MyModule(name);
        }
        if (module != null) {
            // The checked flag below is set on the clone, not on the object the site returned.
            module = (MyModule) module.clone();

            // checked stays null when the per-module key is YES or absent; only a stored non-YES
            // value sets it to false. Example: the key for module X holds NO, so X gets checked
            // false and later shows as an unticked item.
            module.checked = null;
            String NAME = "QUESTION_MESSAGE_DOWNLOAD_5.3.0" + module.name;
            if (!"YES".equals(AppUtil.settings.getProperty(NAME, "YES"))) {
                module.checked = false;
            }
        }
        // Unavailable modules are dropped. Each other module goes into only the first matching
        // list in this order, so a newer module that is also a bible appears only under Newer
        // modules; a module that matches no test is dropped too.
        if ((module != null) && module.isAvailable()) {
            if (module.isNewer()) {
                newer.add(module);
            } else if (module.isRegistered()) {
                registered.add(module);
            } else if (module.bible) {
                bibles.add(module);
            } else if (module.dictionary) {
                dictionaries.add(module);
            } else if (module.commentary) {
                commentaries.add(module);
            } else if (module.ebook) {
                ebooks.add(module);
            } else if (module.crossReference) {
                crossreferences.add(module);
            } else if (module.map) {
                maps.add(module);
            } else if (module.translation) {
                translates.add(module);
            } else if (module.audioBible) {
                audiobibles.add(module);
            }
        }
    }

    // Groups are added to the root in this fixed order, and empty categories are skipped; maps
    // come before cross references here although they are tested after them above.
    if (newer.size() != 0) {
        parent = createGroupNode(MyUtil.translate("Newer modules"), newer);
        groups.add(parent);
    }
    if (registered.size() != 0) {
        parent = createGroupNode(MyUtil.translate("Registered"), registered);
        groups.add(parent);
    }
    if (bibles.size() != 0) {
        parent = createGroupNode(MyUtil.translate("Bible") + " - "
                + MyUtil.translate("Recommended"), bibles);
        groups.add(parent);
    }
    if (dictionaries.size() != 0) {
        parent = createGroupNode(MyUtil.translate("Dictionary") + " - "
                + MyUtil.translate("Recommended"), dictionaries);
        groups.add(parent);
    }
    if (commentaries.size() != 0) {
        parent = createGroupNode(MyUtil.translate("Commentary") + " - "
                + MyUtil.translate("Recommended"), commentaries);
        groups.add(parent);
    }
    if (ebooks.size() != 0) {
        parent = createGroupNode(MyUtil.translate("E-book") + " - "
                + MyUtil.translate("Recommended"), ebooks);
        groups.add(parent);
    }
    if (maps.size() != 0) {
        parent = createGroupNode(MyUtil.translate("Map") + " - "
                + MyUtil.translate("Recommended"), maps);
        groups.add(parent);
    }
    if (crossreferences.size() != 0) {
        parent = createGroupNode(MyUtil.translate("Cross references") + " - "
                + MyUtil.translate("Recommended"), crossreferences);
        groups.add(parent);
    }
    if (translates.size() != 0) {
        parent = createGroupNode(MyUtil.translate("Translate") + " - "
                + MyUtil.translate("Recommended"), translates);
        groups.add(parent);
    }
    if (audiobibles.size() != 0) {
        parent = createGroupNode(MyUtil.translate("Audio-Bible import") + " - "
                + MyUtil.translate("Recommended"), audiobibles);
        groups.add(parent);
    }

    // Installing a new model over the same root makes the tree read the group nodes added through
    // plain node.add calls, which fire no model events.
    DefaultTreeModel model = new DefaultTreeModel(rootNode);
    tree.setModel(model);
    // A row height of zero lets each row take its renderer's own height.
    tree.setRowHeight(0);
    // Expansion is scheduled only after setModel, because JTree.setModel clears any earlier
    // expansion state.
    MyUtil.runOnEdt(new MyDownloadRecommendedDialog$1(this, groups));

    JPanel buttonPanel = new JPanel(new FlowLayout(
            FlowLayout.CENTER, 20, 5));
    downloadButton = new MyButton(MyUtil.translate("Download"),
            SpecUtil.getDownloadIcon());
    cancelButton = new MyButton(MyUtil.translate("Cancel"), SpecUtil
            .getCancelIcon());
    // Exactly one of the two checks adds Download, before or after Cancel depending on
    // MyUtil.isOkButtonFirst.
    if (MyUtil.isOkButtonFirst()) {
        buttonPanel.add(downloadButton);
    }
    buttonPanel.add(cancelButton);
    if (!MyUtil.isOkButtonFirst()) {
        buttonPanel.add(downloadButton);
    }

    // Both buttons get the wider of the two preferred widths and Download's height; for example,
    // widths 110 and 90 give both buttons a width of 110.
    int maxwidth = downloadButton.getPreferredSize().width;
    if (maxwidth < cancelButton.getPreferredSize().width) {
        maxwidth = cancelButton.getPreferredSize().width;
    }
    Dimension defsize = new Dimension(maxwidth, downloadButton
            .getPreferredSize().height);
    downloadButton.setPreferredSize(defsize);
    downloadButton.setMaximumSize(defsize);
    downloadButton.setMinimumSize(defsize);
    cancelButton.setPreferredSize(defsize);
    cancelButton.setMaximumSize(defsize);
    cancelButton.setMinimumSize(defsize);

    GridBagConstraints gbc = new GridBagConstraints();

    MyDownloadRecommendedDialog$2 allAction = new MyDownloadRecommendedDialog$2(this,
            MyUtil.translate("Show this dialog in the future"));
    // The check box drives MyDownloadRecommendedDialog$2, which toggles the global key; it starts
    // selected when that key is YES or absent.
    MyCheckBox allCheckBox = new MyCheckBox(allAction);
    allCheckBox.setSelected("YES".equals(AppUtil.settings.getProperty(
            "QUESTION_MESSAGE_DOWNLOAD_5.3.0", "YES")));

    JPanel mainPanel = new JPanel(new GridBagLayout());
    MyUtil.setDefaultConstraints(gbc);
    // Rows 0, 1, 3 and 10 only fix the vertical order, since GridBagLayout gives empty rows no
    // height.
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(15, 15, 0, 15);
    mainPanel.add(new JLabel(MyUtil.translate("Recommended downloads") + ":"),
            gbc);
    gbc.gridy = 1;
    gbc.gridx = 0;
    gbc.weightx = 1.0;
    // Only the tree row has weight and fills BOTH ways, so it takes all the extra space when the
    // dialog grows.
    gbc.weighty = 1.0;
    gbc.insets = new Insets(15, 15, 0, 15);
    gbc.fill = GridBagConstraints.BOTH;
    mainPanel.add(treeScrollPane, gbc);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridy = 3;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(15, 15, 0, 15);
    mainPanel.add(allCheckBox, gbc);
    gbc.gridy = 10;
    gbc.gridx = 0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets(15, 20, 5, 20);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    mainPanel.add(buttonPanel, gbc);
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.WEST;
    downloadButton.addActionListener(this);
    cancelButton.addActionListener(this);

    cp.add("Center", mainPanel);
    // The width is forced to 500 while the height from the laid-out content is kept.
    setPreferredSize(new Dimension(500, getPreferredSize().height));
    pack();
    MyUtil.fitWindow(this);
    this.setLocationRelativeTo(AppUtil.mainFrame);
    addComponentListener(this);
}

/**
 * Creates a group node labelled name, attaches it to rootNode and adds one child per module
 * holding an IconData. A module whose checked is non-null gets its own MyDownloadItemLayout with
 * the check box cleared. Every other module gets no layout, which actionPerformed reads as ticked.
 * If building the layout throws, the trace is printed and the item is still added.
 */
private DefaultMutableTreeNode createGroupNode(String name, MyVector modules) {
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(new MyCodeString(
            name, name));
    rootNode.add(node);
    for (int i = 0; i < modules.size(); i++) {
        MyModule module = (MyModule) modules.get(i);
        MyDownloadTree$IconData data = new MyDownloadTree$IconData(null, null,
                module);
        if (module.checked != null) {
            try {
                data.layout = new MyDownloadItemLayout(frame);
                data.layout.checkBox.setSelected(false);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        DefaultMutableTreeNode mnode = new DefaultMutableTreeNode(data);
        node.add(mnode);
    }
    return node;
}

/**
 * Each resize calls refreshAllNodes on the tree; moves, shows and hides need no handling.
 */
public final void componentResized(ComponentEvent e) {
    tree.refreshAllNodes();
}

public final void componentMoved(ComponentEvent e) {
}

public final void componentShown(ComponentEvent e) {
}

public final void componentHidden(ComponentEvent e) {
}

/**
 * Download walks every node under the current model's root through collectNodes. It queues each
 * module item that has no layout or a ticked layout check box, then hides the dialog; group nodes
 * hold a MyCodeString and fail the instanceof test. Cancel only hides the dialog. A MyCheckBox
 * source with a module tag flips that module's settings key between YES and NO, with an absent key
 * counting as YES; a box without a tag returns early.
 */
public final void actionPerformed(ActionEvent e) {
    try {
        if (e.getSource() == downloadButton) {
            MyVector selNodeList = new MyVector();
            tree.collectNodes((DefaultMutableTreeNode) ((DefaultTreeModel) tree
                    .getModel()).getRoot(), selNodeList);
            for (int i = 0; i < selNodeList.size(); i++) {
                DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) selNodeList
                        .get(i);
                Object selObj = selNode.getUserObject();
                if (selObj instanceof MyDownloadTree$IconData) {
                    MyDownloadTree$IconData selIcond = (MyDownloadTree$IconData) selObj;
                    MyModule module = null;
                    module = selIcond.module;
                    boolean checked = true;
                    if (selIcond.layout != null) {
                        checked = selIcond.layout.checkBox.isSelected();
                    }
                    if (checked) {
                        frame.addToQueue(null, null, module);
                    }
                }
            }
            setVisible(false);
        }
        if (e.getSource() == cancelButton) {
            setVisible(false);
        }

        if (e.getSource() instanceof MyCheckBox) {
            MyCheckBox cb = (MyCheckBox) e.getSource();
            MyModule module = (MyModule) cb.tag;
            if (module == null) {
                return;
            }
            String NAME = "QUESTION_MESSAGE_DOWNLOAD_5.3.0" + module.name;
            String value = AppUtil.settings.getProperty(NAME, "YES");
            if ("YES".equals(value)) {
                value = "NO";
            } else {
                value = "YES";
            }
            AppUtil.settings.setProperty(NAME, value);
        }
    } catch (Throwable t) {
        MyUtil.showException(t);
    }
}
}
