/*
 * Shows a dialog that creates or edits one bookmark category: its name, an optional icon, and an
 * optional text style with a colour. The constructor picks the database and resolves the category,
 * either directly or through a given bookmark. It then loads the stored values into the fields and
 * lays them out; the caller then calls installWindowListener to position and show it.
 * actionPerformed handles every control: OK checks the name and saves inside a transaction. The
 * public saved, categoryId and bookmarkId fields carry the result back to the caller after the
 * dialog is hidden.
 */
package com.zalmelin.bookmark;

import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.highlight.MyHighlight;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyColorToolbarDialog;
import com.zalmelin.uiutil.MyComboBox;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.uiutil.MyTextField;
import com.zalmelin.uiutil.MyToolBarButton;
import com.zalmelin.uiutil.MyToolbarColorButton;
import com.zalmelin.util.MyColor;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import lombok.SneakyThrows;

public class MyBookmarkCategoryAddDialog extends MyDialog implements ActionListener {
	private MyButton okButton=null;
	private MyButton cancelButton=null;
	/**
	 * Set to true only after a successful commit; it stays false on cancel, on an empty name, or
	 * when the save fails.
	 */
	public boolean saved=false;
	private Component parent=null;
	/**
	 * Zero or less means none, for this field and categoryId below; after a successful save both
	 * hold the ids returned by the database.
	 */
	public int bookmarkId=0;
	public int categoryId=0;
	
	private MyTextField nameField=null;
	private MyToolBarButton iconButton=null;
	private MyComboBox styleCombo=null;
	private MyToolbarColorButton colorButton=null;

	
	private MyDictDbSQL dbBookmark=null;
	/**
	 * True when no database was passed in and the highlight database is used. In that mode the
	 * title uses a generic label, and saving also creates or updates a bookmark linked to the
	 * category.
	 */
	private boolean dbBookmarkSelf=false;

	public interface MyBookmarkCategoryAddListener {
	}

	@SneakyThrows
	public MyBookmarkCategoryAddDialog(Component parent
			,MyDictDbSQL aDbBookmark
			,int aCategoryId
			,int aBookmarkId) {
		super(JOptionPane.getFrameForComponent(parent), "", true);
		
		this.parent=parent;
		this.dbBookmark=aDbBookmark;
		this.categoryId=aCategoryId;
		this.bookmarkId=aBookmarkId;

		// A missing database falls back to the highlight database, and the dialog cannot be built
		// if that is missing too; @SneakyThrows lets this checked exception leave the constructor
		// without a throws clause.
		if (dbBookmark==null) {	
			dbBookmarkSelf=true;
			dbBookmark=MyHighlight.getBibleHighlightDb();
			if (dbBookmark==null) {
				throw new Exception("There is no bookmark database");
			}
		} else {
			dbBookmarkSelf=false;
		}		
		
		// without a category, take the one of the given bookmark
		if (categoryId<=0 && bookmarkId>0) {
			MyDataStore ds=dbBookmark.getBookmark(bookmarkId);
			if (ds.getRowCount()>0) {
				categoryId=ds.getInt(0,"property_id");
				this.categoryId=categoryId;
			}
		}
		
		final Container pane = getContentPane();

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		
		// The same text labels both the window title and the OK button, so the button reads as
		// either creating or modifying.
		String title1=null;
		if (categoryId<=0) {
			title1=MyUtil.translate("New category");
		} else {
			title1=MyUtil.translate("Modify category");
		}
		String titleb = null;
		if (dbBookmarkSelf) {
			titleb = MyUtil.translate("Bookmark")+" / "+title1;
		} else {
			titleb = dbBookmark.getDbName()+" / "+title1;
		}
		this.setTitle(titleb);

		final JPanel panelBottom = new JPanel(new FlowLayout(1,20,5));

		okButton = new MyButton(title1,SpecUtil.getOkIcon());
		cancelButton = new MyButton(MyUtil.translate("Cancel"),SpecUtil.getCancelIcon());
		// Button order follows the platform preference; the two opposite conditions together add
		// OK exactly once.
		if (MyUtil.isOkButtonFirst()) {
			panelBottom.add(okButton);			
		}
		panelBottom.add(cancelButton);
		if (!MyUtil.isOkButtonFirst()) {
			panelBottom.add(okButton);
		}	

		// Both buttons get the wider of the two preferred widths and OK's height. For example, OK
		// at 90 and Cancel at 110 pixels wide gives both 110, so their sizes match whatever the
		// translated text length.
		int bw=okButton.getPreferredSize().width;
		if (bw<cancelButton.getPreferredSize().width) {
			bw=cancelButton.getPreferredSize().width;
		}
		Dimension d=new Dimension(bw,okButton.getPreferredSize().height);
		okButton.setPreferredSize(d);
		okButton.setMaximumSize(d);
		okButton.setMinimumSize(d);
		cancelButton.setPreferredSize(d);
		cancelButton.setMaximumSize(d);
		cancelButton.setMinimumSize(d);


		String categoryName="";
		int highlightType1=0;
		String highlight1="";
		int highlightType2=0;
		String highlight2="";
		// The values stay at their empty defaults for a new category or when no row is found; a
		// read error is shown but does not stop the dialog from opening.
		if (categoryId>0) {
			try {
				MyDataStore ds=dbBookmark.getCategory(categoryId);
				if (ds.getRowCount()>0) {
					categoryId=ds.getInt(0,"id");
					categoryName=ds.getString(0,"name");
					highlightType1=ds.getInt(0,"highlight_type1");
					highlight1=ds.getString(0,"highlight_value1");
					highlightType2=ds.getInt(0,"highlight_type2");
					highlight2=ds.getString(0,"highlight_value2");
				}
			} catch (Throwable ex1) {
				MyUtil.showException(ex1,this);
			}			
		}
		
		nameField=new MyTextField(30);
		nameField.setText(categoryName);
		// The font is two points smaller, and the size is then fixed at the preferred size so the
		// layout cannot stretch or shrink the field.
		nameField.setFont(MyUtil.deriveFontStyle(nameField.getFont(),null,-1,nameField.getFont().getSize()-2));
		d=new Dimension(nameField.getPreferredSize().width,nameField.getPreferredSize().height);
		nameField.setPreferredSize(d);
		nameField.setMaximumSize(d);
		nameField.setMinimumSize(d);
		

		// The order of these pairs matters: a stored highlight_type2 is used directly as the
		// selected index, and the selected index is saved back as the type. So 1 is background, 2
		// foreground, 3 bold, 4 italic and 5 underline.
		styleCombo=new MyComboBox();
		styleCombo.addPair("","("+MyUtil.translate("None")+")");
		styleCombo.addPair("BACKGROUND",MyUtil.translate("Background color"));
		styleCombo.addPair("FOREGROUND",MyUtil.translate("Foreground color"));
		styleCombo.addPair("BOLD",MyUtil.translate("Bold"));
		styleCombo.addPair("ITALIC",MyUtil.translate("Italic"));
		styleCombo.addPair("UNDERLINE",MyUtil.translate("Underline"));
		if (highlightType2!=0) {
			styleCombo.setSelectedIndex(highlightType2);
		}
		// The listener is added after the initial selection, so selecting the stored style does
		// not trigger updateColorButton through actionPerformed.
		styleCombo.addActionListener(this);
		styleCombo.setPrototypeDisplayValue("XXXXXXXXX.XXXXXXXXX.XXXX.");

				
		// highlight type 6 is an icon
		ImageIcon icon = SpecUtil.getEmptyIcon();
		if ((highlightType1==6) && (!MyUtil.isEmpty(highlight1))) {
			icon = MyBookmarkIconChooserDialog.loadIcon(highlight1);
		}
		iconButton=new MyToolBarButton(MyUtil.translate("Icon"),icon);
		// The chosen icon name travels in userData; an empty value at save time means no icon.
		iconButton.userData=highlight1;
		iconButton.addActionListener(this);
		
		
		// highlight types 1 and 2 are background and foreground colors
		Color color=null;
		// Only a colour style with a stored value preselects a colour. Otherwise the button starts
		// with a null colour, which is resolved only at save time.
		if (((highlightType2==1) || (highlightType2==2))
				&& 	(!MyUtil.isEmpty(highlight2))) {
			color=MyColor.stringToColor(highlight2);
		}
		colorButton=new MyToolbarColorButton(
				MyUtil.translate("Style"),
				SpecUtil.getEmptyIcon(),
				"",
				color,			
				true);
		colorButton.addActionListener(this);

		
		String label1;
		if (categoryId<=0) {
			label1=MyUtil.translate("New category")+":";
		} else {
			label1=MyUtil.translate("Category:");
		}
		final JPanel panelTop = new JPanel(new GridBagLayout());
		// One constraints object is reused for every cell, so each add first sets the fields it
		// needs. gridwidth 2 on the name lets it span the combo and colour button columns of the
		// style row.
		MyUtil.setDefaultConstraints(gridBagConstraints);
		gridBagConstraints.gridy=0;
		gridBagConstraints.gridx=0;
		gridBagConstraints.insets=new Insets(0,0,0,0);
		gridBagConstraints.anchor=GridBagConstraints.EAST;
		panelTop.add(new JLabel(label1),gridBagConstraints);

		gridBagConstraints.anchor=GridBagConstraints.WEST;
		gridBagConstraints.gridy=0;
		gridBagConstraints.gridx=1;
		gridBagConstraints.gridwidth=2;
		gridBagConstraints.insets=new Insets(0,10,0,0);
		panelTop.add(nameField,gridBagConstraints);
		
		

		gridBagConstraints.gridwidth=1;
		gridBagConstraints.gridy=1;
		gridBagConstraints.gridx=0;
		gridBagConstraints.insets=new Insets(20,0,0,0);
		gridBagConstraints.anchor=GridBagConstraints.EAST;
		panelTop.add(new JLabel(MyUtil.translate("Icon:")),gridBagConstraints);

		gridBagConstraints.anchor=GridBagConstraints.WEST;
		gridBagConstraints.gridy=1;
		gridBagConstraints.gridx=1;
		gridBagConstraints.insets=new Insets(20,10,0,0);
		panelTop.add(iconButton,gridBagConstraints);
		
		gridBagConstraints.gridy=2;
		gridBagConstraints.gridx=0;
		gridBagConstraints.insets=new Insets(5,0,0,0);
		gridBagConstraints.anchor=GridBagConstraints.EAST;
		panelTop.add(new JLabel(MyUtil.translate("Style")+":"),gridBagConstraints);

		gridBagConstraints.anchor=GridBagConstraints.WEST;
		gridBagConstraints.gridy=2;
		gridBagConstraints.gridx=1;
		gridBagConstraints.insets=new Insets(5,10,0,0);
		panelTop.add(styleCombo,gridBagConstraints);

		gridBagConstraints.gridy=2;
		gridBagConstraints.gridx=2;
		gridBagConstraints.insets=new Insets(5,10,0,0);
		panelTop.add(colorButton,gridBagConstraints);
		

		
		// panelTop takes all extra space in both directions, while the button row below it has no
		// vertical weight and only stretches horizontally.
		final JPanel panelMain = new JPanel(new GridBagLayout());
		MyUtil.setDefaultConstraints(gridBagConstraints);
		gridBagConstraints.gridy=0;
		gridBagConstraints.gridx=0;
		gridBagConstraints.weightx=1.0;
		gridBagConstraints.weighty=1.0;
		gridBagConstraints.insets=new Insets(15,15,0,15);
		gridBagConstraints.fill=GridBagConstraints.BOTH;
		panelMain.add(panelTop,gridBagConstraints);
		
		gridBagConstraints.fill=GridBagConstraints.NONE;
		gridBagConstraints.anchor=GridBagConstraints.WEST;
		gridBagConstraints.gridy=10;
		gridBagConstraints.gridx=0;
		gridBagConstraints.weighty=0.0;
		gridBagConstraints.anchor=GridBagConstraints.CENTER;
		gridBagConstraints.insets=new Insets(15,20,5,20); 
		gridBagConstraints.gridwidth=GridBagConstraints.REMAINDER;
		gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
		panelMain.add(panelBottom,gridBagConstraints);

		gridBagConstraints.fill=GridBagConstraints.NONE;
		gridBagConstraints.gridwidth=1;
		gridBagConstraints.anchor=GridBagConstraints.WEST;

		// The buttons' listeners are attached last, once every control that actionPerformed reads
		// exists.
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);


		pane.add("Center", panelMain);
		
		// This runs before pack so the initial size already reflects whether the colour button is
		// shown.
		updateColorButton();

		pack();
		MyUtil.fitWindow(this);
		setLocationRelativeTo(AppUtil.mainFrame);
	}
			
	/**
	 * Repositions the dialog against the parent instead of the main frame, then shows it. Over a
	 * parent dialog the window moves down by the parent's height minus 40 pixels; a 300-pixel
	 * parent shifts it 260 pixels, near the parent's bottom edge.
	 */
	public final void installWindowListener() {
		setLocationRelativeTo(parent);
		if (parent instanceof MyDialog) {
			int addy=(parent.getHeight())-40;
			setLocation(getX(),getY()+addy);
		}
		setVisible(true);
	}
	
	/**
	 * The colour button applies only to the two colour styles, so it is hidden for none, bold,
	 * italic and underline.
	 */
	private void updateColorButton() {
		String style=(String)styleCombo.getSelectedItem();
		
		boolean shown=false;
		if ("BACKGROUND".equals(style)) {
			shown=true;
		} else if ("FOREGROUND".equals(style)) {
			shown=true;
		}
		if (shown) {
			colorButton.setVisible(true);				
		} else {
			colorButton.setVisible(false);
		}				
	}

	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == okButton) {
				// An empty name keeps the dialog open with focus on the field and saves nothing.
				String name=nameField.getText();
				if (MyUtil.isEmpty(name)) {
					nameField.requestFocus();
					MyUtil.showMessage("",MyUtil.translate("You must fill in this field."),this);
					return;
				}
				name=name.trim();
				
				// Type 1 is 6 with the icon name when an icon was chosen, otherwise 0 with an
				// empty value.
				int hightlight_type1=0;
				String hightlight_value1="";
				if (!MyUtil.isEmpty((String)iconButton.userData)) {	
					hightlight_type1=6;	
					hightlight_value1=(String)iconButton.userData;
				}
					
				int hightlight_type2=0;
				String hightlight_value2="";
				int si=styleCombo.getSelectedIndex();
				// Type 2 equals the combo index. Colour styles store the colour as text, the other
				// styles store "true", and index 0 stores type 0 with an empty value.
				if (si==1 || si==2) {
					hightlight_type2=si;
					// With no colour chosen, the last highlight colour of that kind is used.
					Color styleColor=colorButton.color;
					if (styleColor==null) {
						styleColor=(si==1)?MyHighlight.getLastBackgroundColor():MyHighlight.getLastForegroundColor();
					}
					hightlight_value2=MyColor.colorToString(styleColor);
				} else if (si!=0) {
					hightlight_type2=si;
					hightlight_value2="true";
				}
				
				// The ids are kept so a failed save can restore them, and a retry then runs again
				// as the same create or modify.
				int prevCategoryId=categoryId;
				int prevBookmarkId=bookmarkId;
				dbBookmark.beginTransaction();
				try {
					// saveCategory returns the category id, which a new category first gets here.
					// In self mode that id links a bookmark of the same name, saved in the same
					// transaction so a failure rolls both back together.
					categoryId=dbBookmark.saveCategory(categoryId,name,hightlight_type1,hightlight_value1,hightlight_type2,hightlight_value2,-1);
					if (dbBookmarkSelf) {
						bookmarkId=dbBookmark.saveBookmark(bookmarkId,name,-1,true);
						dbBookmark.saveBookmarkCategory(bookmarkId,0,categoryId);
					}
					dbBookmark.commit();
					
					if (dbBookmarkSelf) {
						// Remembers the bookmark saved here, and only after the commit succeeded.
						AppUtil.settings.setProperty("CATEGORY_LAST_USED",""+bookmarkId);
					}
					saved=true;
					// saved is set before hiding, so it is already true whenever the window closes
					// from this path.
					setVisible(false);
				} catch (Throwable ex) {
					dbBookmark.rollback();
					categoryId=prevCategoryId;
					bookmarkId=prevBookmarkId;
					MyUtil.showException(ex,this);
				}
			}
			if (e.getSource() == cancelButton) {
				setVisible(false);
			}
			if (e.getSource() == styleCombo) {
				updateColorButton();
			}
			if (e.getSource() == iconButton) {
				// The chooser is read after setVisible returns. A cancelled choice leaves the
				// current icon untouched, while an accepted null name shows the empty icon.
				MyBookmarkIconChooserDialog dialog=new MyBookmarkIconChooserDialog(this);
				dialog.setVisible(true);
				if (dialog.accepted) {
					iconButton.userData=dialog.selectedIconName;
					ImageIcon icon=null;
					if (dialog.selectedIconName!=null) {
						icon=MyBookmarkIconChooserDialog.loadIcon((String)iconButton.userData);	
					} else {
						icon=SpecUtil.getEmptyIcon();
					}
					iconButton.setIcon(icon);
				}
			}
			if (e.getSource() == colorButton) {
				// The colour button is handed to the colour dialog, and its color field is read
				// again at save time. The last argument is false for background and true for
				// foreground; any other style opens nothing.
				String style=(String)styleCombo.getSelectedItem();
				MyColorToolbarDialog dialog=null;
				if ("BACKGROUND".equals(style)) {
					dialog=new MyColorToolbarDialog(this
							,null
							,colorButton
							,false);
					dialog.installWindowListener();
				} else if ("FOREGROUND".equals(style)) {
					dialog=new MyColorToolbarDialog(this
							,null
							,colorButton
							,true);
					dialog.installWindowListener();
				}				
			}
		} catch (Throwable ex1) {
			MyUtil.showException(ex1,this);
		}
	}
}
