/*
 * Shows a modal dialog that lists the given toolbar components in a table, one row per component,
 * with a checkbox for whether it is visible. Unticking or ticking a box hides or shows the
 * component at once through afterCellEdit. OK saves every row through MyToolbarUtil.saveVisibility
 * under toolbarId and switches the global visibility mode to "MY". Cancel, or closing the window
 * before choosing, puts back the state each component had when the dialog opened, which is kept in
 * the OLDVISIBLE column. The awaitingChoice flag is shared by actionPerformed and windowClosing so
 * that the restore runs only while no button has been pressed.
 */
package com.zalmelin.dialogs;

import com.zalmelin.db.MyCon;
import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyToolbarUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.uiutil.MyTable;
import com.zalmelin.uiutil.MyTableListener;
import com.zalmelin.uiutil.MyTableModel;
import com.zalmelin.uiutil.MyTableModelListener;
import com.zalmelin.uiutil.MyToolBarButton;
import com.zalmelin.uiutil.MyToolbarSeparator;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;


public final class MyIconVisibilityEditDialog extends MyDialog implements MyTableListener, MyTableModelListener, ActionListener, WindowListener {
  private MyButton okButton, cancelButton;
  private MyTableModel tableModel;
  private MyTable table;
  
  /**
   * Key under which each row's choice is saved on OK.
   */
  private String toolbarId;
  
  /**
   * Cleared by both the OK and Cancel branches, so a later window-closing event does not run the
   * Cancel branch again.
   */
  private boolean awaitingChoice = true;

  public MyIconVisibilityEditDialog(Component parent, String toolbarId, MyVector frames, MyVector exceptions) {
    super(JOptionPane.getFrameForComponent(parent), MyUtil.translate("Customize toolbar"), true);
    this.toolbarId = toolbarId;
    Container dialogPane = this.getContentPane();
    addWindowListener(this); 
    
    tableModel = new MyTableModel();          
    // The popup menu is left empty, so right-clicking the table offers no commands.
    table = new MyTable(tableModel, true, false) {
      @Override
      public final JPopupMenu createPopupMenu() {
        JPopupMenu result = new JPopupMenu();
        return result;
      }
    };
    table.initEditors(true);
    table.setRowSelectionAllowed(true);
    JScrollPane scrollPane = new JScrollPane(table);
    try {
      // A failure here is shown to the user, and building the dialog continues.
      tableModel.loadTable((MyCon)null);
    } catch (Throwable e) {
      Throwable e2 = e; MyUtil.showException(e);
    }
    // VISIBLE is the editable checkbox, DATABASE holds the displayed name, OBJ holds the component
    // itself, and OLDVISIBLE keeps the state from when the dialog opened so Cancel can restore it.
    tableModel.dataStore.addColumn(MyUtil.translate("Visible"), "VISIBLE", Boolean.class, new Integer(2), new Integer(7));
    tableModel.dataStore.addColumn(MyUtil.translate("Name"), "DATABASE", String.class, new Integer(12), new Integer(40));
    tableModel.dataStore.addColumn("OBJ", "OBJ", Object.class, new Integer(12), new Integer(20));
    tableModel.dataStore.addColumn("OLDVISIBLE", "OLDVISIBLE", Boolean.class, new Integer(12), new Integer(20));
    tableModel.dataStore.setKeyColumnCount(2);
    
    tableModel.fireTableChanged(null);
    tableModel.editable = true;
    
    table.resizeColumns();
    table.setVisibleRows(15);
    
    table.tableModel.addListener(this);
    table.addTableListener(this);
		// Both Boolean columns are drawn and edited as checkboxes.
		table.setDefaultRenderer(Boolean.class, table.booleanCheckRenderer); 
		table.setDefaultEditor(Boolean.class, table.booleanCheckEditor); 
		
		

		boolean visible;
		String name, obj;
		// A component listed in exceptions, or one of a type not handled below, keeps obj as ""
		// and so gets no row. Text fields and labels are skipped outright.
		for (int i = 0; i < frames.size(); i++) {
			Component component = (Component)frames.get(i);
			visible = component.isVisible();
			name = "";
			obj = "";
			// Kept empty on purpose, so that excluded components fall through to the empty-obj
			// check.
			if ((exceptions != null) && exceptions.contains(component))	 {
			} else if (component instanceof MyToolBarButton) {
				MyToolBarButton button = (MyToolBarButton)component;
				name = button.getToolTipText();
				obj = button.getActionCommand();
			} else if (component instanceof MyButton) {
				MyButton button = (MyButton)component;
				name = button.getText();
				obj = button.getActionCommand();
			} else if (component instanceof MyToolbarSeparator) {
				MyToolbarSeparator separator = (MyToolbarSeparator)component;
				name = "----";
				obj = separator.label;				
			} else if ((component instanceof JTextField) || (component instanceof JLabel)) {
				continue;
			}
			// The row's name comes from the tooltip for toolbar buttons, from the label text for
			// plain buttons, and is "----" for separators.
			if (!"".equals(obj)) {
		    int row = tableModel.dataStore.addRow(); 
		    // VISIBLE and OLDVISIBLE start out equal. Only VISIBLE changes while the dialog is
		    // open.
		    tableModel.dataStore.setValueByName(visible ? Boolean.TRUE : Boolean.FALSE, row, "VISIBLE");
		    tableModel.dataStore.setValueByName(visible ? Boolean.TRUE : Boolean.FALSE, row, "OLDVISIBLE");
		    tableModel.dataStore.setValueByName(name, row, "DATABASE");
		    tableModel.dataStore.setValueByName(component, row, "OBJ");
			}
		}
		
		
		

    
    JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,20,5));
  	okButton = new MyButton(MyUtil.translate("Ok"), SpecUtil.getOkIcon());
  	cancelButton = new MyButton(MyUtil.translate("Cancel"), SpecUtil.getCancelIcon());
		// Button order follows MyUtil.isOkButtonFirst. Either way, both buttons are added exactly
		// once.
		if (MyUtil.isOkButtonFirst()) {
		  buttonsPanel.add(okButton); 
		}
		buttonsPanel.add(cancelButton);
		if (!MyUtil.isOkButtonFirst()) {
		  buttonsPanel.add(okButton); 
		}
		
  	// Both buttons get the wider of the two preferred widths. For example, if OK is 80 and Cancel
  	// is 95, both become 95 wide.
  	int w = okButton.getPreferredSize().width;
  	if (w < cancelButton.getPreferredSize().width) w = cancelButton.getPreferredSize().width;
		Dimension d = new Dimension(w, okButton.getPreferredSize().height);
		okButton.setPreferredSize(d);
  	okButton.setMaximumSize(d);
  	okButton.setMinimumSize(d);
  	cancelButton.setPreferredSize(d);
  	cancelButton.setMaximumSize(d);
  	cancelButton.setMinimumSize(d);
		
		
    
    GridBagConstraints c = new GridBagConstraints();
    JPanel mainPanel = new JPanel(new GridBagLayout());
    
		MyUtil.setDefaultConstraints(c);
    
		// The table gets all the weight, so it takes any extra space when the dialog is resized.
		// The button row below it has weighty 0.
		c.gridy=1; c.gridx=1;
		c.weightx = 1; c.weighty = 1; 
		c.insets = new Insets(15,15,0,15);
		c.fill = GridBagConstraints.BOTH;
		mainPanel.add(scrollPane, c);
	  
	    
	  c.fill = GridBagConstraints.NONE; c.anchor = GridBagConstraints.WEST;  
	  
		c.gridy=10; c.gridx=0; c.weighty = 0;	c.anchor = GridBagConstraints.CENTER; c.insets = new Insets(15,20,5,20);  
		c.gridwidth = GridBagConstraints.REMAINDER; c.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(buttonsPanel, c); 

    c.fill = GridBagConstraints.NONE;  c.gridwidth=1;	
    c.anchor = GridBagConstraints.WEST;
    
    
        
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    
		dialogPane.add(BorderLayout.CENTER, mainPanel);

    // The dialog is packed first so that fitWindow and the centering on the main frame work from
    // its real size.
    pack();
    MyUtil.fitWindow(this);
    this.setLocationRelativeTo(AppUtil.mainFrame);
	}

  @Override
  public final JPopupMenu createPopupMenu(MyTable table2) {
    return null;
  }
  @Override
  public final void onCellPressed(MyTable table2, int rr, int cc) {
  }
  @Override
  public final void onCellReleased(MyTable table2, int rr, int cc) {
  }
  @Override
  public final boolean beforeCellEdit(MyTable table2, int rr, int cc, Object value) {
    return true;
  }
  @Override
  public final void afterCellEdit(MyTable table2, int rr, int cc, Object value) { 
    // Preview the toggled visibility immediately
    Component frame = (Component)tableModel.dataStore.getValueByName(rr, "OBJ");
    if (frame != null) {
      frame.setVisible(tableModel.dataStore.getBooleanByName(rr, "VISIBLE"));
    }
  }
  @Override
  public final boolean allowCellEdit(final MyTableModel model, final int rr, final int cc) {
    // In this table, only the VISIBLE checkbox can be edited and the name column is read-only.
    String key = model.dataStore.getColumnKey(cc);
    if ((table != null) && (model == table.tableModel)) {      
      if (key.equalsIgnoreCase("VISIBLE")) return true;
      if (key.equalsIgnoreCase("DATABASE")) return false;
    }
    
    return true;
  }
  @Override
  public final boolean allowRowAction(MyTable table2, int rr) {
    // Row and cell actions are turned off, so editing the checkbox is the only interaction.
    return false;
  }
  @Override
  public final boolean allowCellAction(MyTable table2, int rr, int cc) {
    return false;
  }

  @Override
  public final void actionPerformed(ActionEvent ev) {
  	
    try {
    	if (ev.getSource() == okButton) {
    		// Saving a custom choice switches the global mode to "MY"; every panel's toolbar follows it.
    		if (!"MY".equals(MyToolbarUtil.getVisibilityMode())) {
			    MyToolbarUtil.setVisibilityMode("MY");
			    AppUIUtil.refreshToolbars();
    		}
    		
    		// Cleared before the loop, so a failure while saving does not later trigger a
    		// Cancel-style restore on close.
    		awaitingChoice = false;
    		
    		int rows = tableModel.dataStore.rowCount();
	      for (int i = 0; i < rows; i++) {
	      	Component frame = (Component)tableModel.dataStore.getValueByName(i, "OBJ");
	        if (frame != null) {
	        	Boolean visible =tableModel.dataStore.getBooleanByName(i, "VISIBLE");
	        	if (visible) frame.setVisible(true);
	        	else frame.setVisible(false);
	        	// Each row is both applied and saved, including rows the user left unchanged.
	        	MyToolbarUtil.saveVisibility(toolbarId, frame, visible.booleanValue());
	        }
	      }
    		setVisible(false);    		
		  }
    	if (ev.getSource() == cancelButton) {
    		awaitingChoice = false;
    		int rows = tableModel.dataStore.rowCount();
	      for (int i = 0; i < rows; i++) {
	      	Component frame = (Component)tableModel.dataStore.getValueByName(i, "OBJ");
	        if (frame != null) {
	        	// Restores the opening state, undoing any preview made in afterCellEdit.
	        	Boolean visible = tableModel.dataStore.getBooleanByName(i, "OLDVISIBLE");
	        	frame.setVisible(visible.booleanValue());
	        }
	      }
    		setVisible(false);
    		return;
		  }
    } catch (Throwable e1) {
      // Any failure is shown to the user. The dialog stays open if it happens before
      // setVisible(false).
      Throwable e = e1; MyUtil.showException(e1);
    }
  }
  
  @Override
  public final void windowOpened(WindowEvent we) {}
  @Override
  public final void windowClosing(WindowEvent we) {
    // Closing the window without a choice acts like Cancel
    if (awaitingChoice) {
    	  // A synthetic event whose source is cancelButton reuses the Cancel branch above.
    	  actionPerformed(new ActionEvent(cancelButton, 0, ""));
    }
  }
  @Override
  public final void windowClosed(WindowEvent we) {}
  @Override
  public final void windowIconified(WindowEvent we) {}
  @Override
  public final void windowDeiconified(WindowEvent we) {}
  @Override
  public final void windowActivated(WindowEvent we) {}
  @Override
  public final void windowDeactivated(WindowEvent we) {}
  
}
