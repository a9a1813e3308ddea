/*
 * Builds one row of the module download list, with an icon on the left, name, description, status
 * and price labels in the middle, and the action controls on the right. The public tree, treeNode
 * and selectMode fields are read by showModule and by the click handlers, so they take effect only
 * if set before showModule runs. showModule stores the module, price and licenseOnly that the
 * handlers act on later. Clicks come back through actionPerformed, which routes to onDownload, the
 * license dialog or startPurchase. startPurchase chains the shareware, billing and payment dialogs
 * through callbacks.
 */
package com.zalmelin.download;

import com.zalmelin.module.MyModule;
import com.zalmelin.module.MyModulePrice;
import com.zalmelin.module.MyModulePriceBuy;
import com.zalmelin.pay.MyPayDownloadRegisteredDialog;
import com.zalmelin.pay.MySharewareDialog;
import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.reg.MyRegCodeBillingDialog;
import com.zalmelin.reg.MyRegWeb;
import com.zalmelin.uiutil.MyCheckBox;
import com.zalmelin.util.MyUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The panel is its own ActionListener, so one handler serves the download, purchase and check box
 * clicks; registerButton is not connected to it.
 */
public class MyDownloadItemLayout 
	extends JPanel
	implements ActionListener {
	
	public JLabel nameLabel;
	public JLabel descriptionLabel;
	private JLabel statusLabel;
	public JLabel priceLabel;
	public MyDownloadFrame downloadFrame;
	/**
	 * When true, showModule skips the price text and purchase button and shows the check box as
	 * the row's only control.
	 */
	public boolean selectMode;
	
	/**
	 * Stored by showModule so the click handlers act on the module last shown; price may be null,
	 * and then no purchase path is offered.
	 */
	public MyModule module;
	public MyModulePrice price;
	/**
	 * When true, Purchase opens the license information dialog instead of the payment flow, and
	 * its caption gets a trailing ellipsis.
	 */
	private boolean licenseOnly;
	/**
	 * Passed to the image loader so this node can be redrawn once its image arrives, and to
	 * showLicense when Download is clicked.
	 */
	public DefaultMutableTreeNode treeNode;
	public MyDownloadTree tree;
	public JLabel iconLabel;
	public JButton downloadButton;
	public JButton purchaseButton;
	public JButton registerButton;
	public MyCheckBox checkBox;
	/**
	 * Receives the check box event unchanged, so the listener can find the module through
	 * checkBox.tag.
	 */
	public ActionListener checkListener;
	
	/**
	 * One constraints object is reused for every add. GridBagLayout keeps its own copy per
	 * component, so resetting with setDefaultConstraints before each panel only stops earlier
	 * settings leaking into the next.
	 */
	private GridBagConstraints constraints;
	
	public MyDownloadItemLayout(MyDownloadFrame downloadFrame) {
		super(new GridBagLayout());

		this.downloadFrame = downloadFrame;
	
		this.iconLabel = new JLabel();
		this.iconLabel.setOpaque(false);
		
		this.constraints = new GridBagConstraints();
		
		final JPanel iconPanel = new JPanel(new GridBagLayout());
		iconPanel.setOpaque(false);
		MyUtil.setDefaultConstraints(this.constraints);
		this.constraints.gridy = 0;
		this.constraints.gridx = 2;
		this.constraints.insets = new Insets(8, 8, 8, 8);
		this.constraints.anchor = GridBagConstraints.WEST;
		iconPanel.add(iconLabel, this.constraints);
		
		downloadButton = new JButton();
		downloadButton.setText(MyUtil.translate("Download"));
		downloadButton.addActionListener(this);
		
		purchaseButton = new JButton();
		purchaseButton.setText(MyUtil.translate("Purchase"));
		purchaseButton.setIcon(SpecUtil.getBuyIcon());
		purchaseButton.addActionListener(this);
		
		registerButton = new JButton();
		registerButton.setText(MyUtil.translate("Registration (and activation)"));
		registerButton.setIcon(SpecUtil.getRegistrationIcon());
		registerButton.setVisible(false);
		
		checkBox = new MyCheckBox();
		// Starts checked but hidden; showModule shows it only in select mode.
		checkBox.setSelected(true);
		checkBox.setVisible(false);
		checkBox.addActionListener(this);
		
		final JPanel buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.setOpaque(false);
		MyUtil.setDefaultConstraints(this.constraints);
		this.constraints.gridy = 0;
		this.constraints.gridx = 0;
		this.constraints.insets = new Insets(2, 2, 2, 2);
		this.constraints.anchor = GridBagConstraints.EAST;
		buttonPanel.add(downloadButton, this.constraints);
		this.constraints.gridy = 1;
		this.constraints.gridx = 0;
		this.constraints.insets = new Insets(2, 2, 2, 2);
		this.constraints.anchor = GridBagConstraints.EAST;
		buttonPanel.add(purchaseButton, this.constraints);
		this.constraints.gridy = 2;
		this.constraints.gridx = 0;
		this.constraints.insets = new Insets(2, 2, 2, 2);
		this.constraints.anchor = GridBagConstraints.EAST;
		buttonPanel.add(registerButton, this.constraints);
		this.constraints.gridy = 3;
		this.constraints.gridx = 0;
		this.constraints.insets = new Insets(2, 2, 2, 2);
		this.constraints.anchor = GridBagConstraints.CENTER;
		buttonPanel.add(checkBox, this.constraints);
		
		this.nameLabel = new JLabel();
		this.nameLabel.setForeground(Color.DARK_GRAY);
		this.nameLabel.setFont(MyUtil.deriveFontStyle(this.nameLabel.getFont(), null, Font.BOLD, -1));
		this.nameLabel.setOpaque(false);
		
		this.descriptionLabel = new JLabel();
		this.descriptionLabel.setForeground(Color.DARK_GRAY);
		this.descriptionLabel.setFont(MyUtil.deriveFontStyle(this.descriptionLabel.getFont(), null, Font.ITALIC, -1));
		this.descriptionLabel.setOpaque(false);
		
		this.statusLabel = new JLabel();
		this.statusLabel.setForeground(Color.blue.brighter().brighter());
		this.statusLabel.setFont(MyUtil.deriveFontStyle(this.nameLabel.getFont(), null, Font.BOLD, -1));
		this.statusLabel.setOpaque(false);
		
		this.priceLabel = new JLabel();
		// A single space rather than an empty string gives the label the height of a text line
		// before any price is set.
		this.priceLabel.setText(" ");
		this.priceLabel.setForeground(Color.DARK_GRAY);
		this.priceLabel.setOpaque(false);
		
		final JPanel labelPanel = new JPanel(new GridBagLayout());
		labelPanel.setOpaque(false);
		MyUtil.setDefaultConstraints(this.constraints);
		this.constraints.gridy = 0;
		this.constraints.gridx = 0;
		this.constraints.weightx = 1;
		this.constraints.fill = GridBagConstraints.HORIZONTAL;
		this.constraints.anchor = GridBagConstraints.WEST;
		this.constraints.insets = new Insets(10, 2, 2, 2);
		labelPanel.add(nameLabel, this.constraints);
		this.constraints.gridy = 1;
		this.constraints.gridx = 0;
		this.constraints.weightx = 1;
		this.constraints.fill = GridBagConstraints.HORIZONTAL;
		this.constraints.anchor = GridBagConstraints.WEST;
		this.constraints.insets = new Insets(2, 2, 2, 2);
		labelPanel.add(descriptionLabel, this.constraints);
		this.constraints.gridy = 2;
		this.constraints.gridx = 0;
		this.constraints.weightx = 1;
		this.constraints.fill = GridBagConstraints.HORIZONTAL;
		this.constraints.anchor = GridBagConstraints.WEST;
		this.constraints.insets = new Insets(6, 2, 2, 2);
		labelPanel.add(this.statusLabel, this.constraints);
		// Row 3 is left empty; GridBagLayout gives an empty row no height, so the price sits right
		// under the status.
		this.constraints.gridy = 4;
		this.constraints.gridx = 0;
		this.constraints.weightx = 1;
		this.constraints.fill = GridBagConstraints.HORIZONTAL;
		this.constraints.anchor = GridBagConstraints.WEST;
		this.constraints.insets = new Insets(6, 2, 2, 2);
		labelPanel.add(priceLabel, this.constraints);
				
		MyUtil.setDefaultConstraints(this.constraints);
		this.constraints.gridy = 0;
		this.constraints.gridx = 0;
		this.constraints.insets = new Insets(1, 5, 1, 1);
		// Outer row: icon in column 0, labels in column 1 taking all spare width through weightx
		// 1, and buttons in column 2 kept at their preferred size.
		add(iconPanel, this.constraints);
		
		this.constraints.gridy = 0;
		this.constraints.gridx = 1;
		this.constraints.weightx = 1;
		this.constraints.fill = GridBagConstraints.HORIZONTAL;
		this.constraints.anchor = GridBagConstraints.WEST;
		this.constraints.insets = new Insets(1, 5, 1, 1);
		add(labelPanel, this.constraints);
		
		this.constraints.gridy = 0;
		this.constraints.gridx = 2;
		this.constraints.weightx = 0;
		this.constraints.fill = GridBagConstraints.NONE;
		this.constraints.anchor = GridBagConstraints.WEST;
		this.constraints.insets = new Insets(1, 1, 1, 10);
		add(buttonPanel, this.constraints);
		
		// Not opaque, so Swing does not fill the background itself and the gradient from
		// paintComponent stays visible.
		setOpaque(false);
	}
	
	/**
	 * Fills the labels, buttons and icon from module and price; with a null module it only stores
	 * the values. If MyUtil.isValidDate rejects today, the purchase button still appears but the
	 * status keeps the plain "Shareware" text.
	 */
	public final void showModule(
		final MyModule module,
		final boolean licenseOnly,
		final MyModulePrice price,
		final Date today) {
		
		this.module = module;
		this.licenseOnly = licenseOnly;
		this.price = price;
		// Tags the check box with its module so the check listener can tell which row changed.
		checkBox.tag = module;
			
		MyModulePriceBuy simplePriceBuy = null;
		
		if (price != null) {
			simplePriceBuy = price.findActiveBuy();
		}

		if (module != null) {

			final String title = module.getName() + "  -  " + module.getTitle();
			// A title under 50 characters is set as plain text; a longer one is wrapped in html
			// and body tags so the label renders it as HTML.
			if (title.length() < 50) {
				this.nameLabel.setText(title);
			}
			else {
				this.nameLabel.setText("<html><body>" + title + "</body></html>");
			}
			
			// A single space keeps the description line in place when the module has no
			// description.
			String s = " ";
		    if (!MyUtil.isEmpty(module.description)) {
		    	s = "<i>" + module.description + "</i>";
		    }
			this.descriptionLabel.setText("<html><body>" + s + "</body></html>");
			
			boolean installed = module.isInstalled();
			if (installed) {
				this.downloadButton.setText(MyUtil.translate("Installed"));
				this.downloadButton.setIcon(SpecUtil.getOkIcon());
			}
			else {
				this.downloadButton.setText(MyUtil.translate("Download"));
				this.downloadButton.setIcon(SpecUtil.getDownloadIcon());
			}
			
			String s1 = "";
			// Free modules show "Free" and no purchase button. Shareware starts as "Shareware",
			// may be replaced below by the price text, and then by "Registered".
			if (module.free) {
				s1 = MyUtil.translate("Free");
				purchaseButton.setVisible(false);
			}
			else {
				s1 = MyUtil.translate("Shareware");
				boolean registered = module.isRegistered();
				// Price text and the purchase button are handled only outside select mode and only
				// when price has an active buy; with no active buy the button is hidden.
				if (!this.selectMode) {
					if (simplePriceBuy != null) {
						if (MyUtil.isValidDate(today)) {
							String priceText;
							// USD prices get a leading dollar sign and other currencies a trailing
							// code, e.g. currency "EUR" gives the formatted price, a space, then
							// "EUR".
							if ("USD".equalsIgnoreCase(simplePriceBuy.currency)) {
								priceText = "$" + MyModulePriceBuy.formatPrice(simplePriceBuy.price);
							}
							else {
								priceText = MyModulePriceBuy.formatPrice(simplePriceBuy.price) + " " + simplePriceBuy.currency;
							}
							if (simplePriceBuy.plusVat) {
								priceText += " <small>+" + MyUtil.translate("VAT") + "</small>";
							}
							if (!MyUtil.isEmpty(simplePriceBuy.plusText)) {
								priceText += " - " + simplePriceBuy.plusText;
							}
							// The status label renders HTML, where plain trailing spaces would
							// collapse, so &nbsp; keeps the gap before the old price.
							s1 = priceText + "&nbsp;&nbsp;";
							String s2 = "";
							// A positive oldPrice is added struck through, giving for USD "$" plus
							// the price, two non-breaking spaces, then " (<s>$" plus the old price
							// "</s>) ".
							if (simplePriceBuy.oldPrice > 0) {
								String oldPriceText;
								if ("USD".equalsIgnoreCase(simplePriceBuy.currency)) {
									oldPriceText = "$" + MyModulePriceBuy.formatPrice(simplePriceBuy.oldPrice);
								}
								else {
									oldPriceText = MyModulePriceBuy.formatPrice(simplePriceBuy.oldPrice) + " " + simplePriceBuy.currency;
								}
								s2 =
					 	   	           " (<s>"+
				 	     		       oldPriceText + 
				 	     		       "</s>) ";
							}
							s1 += s2;
						}
						purchaseButton.setText(MyUtil.translate("Purchase") + (licenseOnly ? "..." : ""));
						
						purchaseButton.setVisible(true);
						// A registered module keeps the button visible but disabled, relabelled
						// "Registered" with the OK icon.
						purchaseButton.setEnabled(!registered);
						if (registered) {
							purchaseButton.setIcon(SpecUtil.getOkIcon());
							purchaseButton.setText(MyUtil.translate("Registered"));
						}
					}
					else {
						purchaseButton.setVisible(false);
					}
				}
					
				// Registration overrides any status text built above, including the price.
				if (registered) {
					s1 = MyUtil.translate("Registered");
				}
				// With openMode 0, an unregistered shareware module gets no download button.
				if (module.openMode == 0) {
					if (!registered) {
						downloadButton.setVisible(false);
					}
				}
			}			
			this.statusLabel.setText("<html><body>" + s1 + "</body></html>");
			
			// Select mode is applied after the branches above, so its visibility settings win over
			// theirs.
			if (this.selectMode) {
				checkBox.setVisible(true);
				downloadButton.setVisible(false);
				purchaseButton.setVisible(false);
			}
			
		    ImageIcon icon = null;
		    // Any failure here, including a missing sysDataDb, is swallowed and the fallback icon
		    // below is used.
		    try {
			    // The same NASEC remap is done in MyDownloadModuleImage.loadImage, so both read
			    // the same download detail record.
			    String image = module.code;
			    // NASEC uses the NASB+ image
			    if ("NASEC".equals(image)) {
			    	image = "NASB+";
			    }

			    int ix = AppUtil.sysDataDb.getDownloadDetailId(-1, image);
		        byte[] data = AppUtil.sysDataDb.getDownloadDetailSmallImage(ix);
		        // With no stored image, the background loader is asked to fetch it and later fires
		        // nodeChanged for treeNode; this call still shows the fallback icon.
		        if (data == null) {
		        	MyDownloadModuleImage.loadImage(tree, treeNode, module.code);
		        }
		        if (data != null) {
		    		icon = new ImageIcon(data);
		        }
		    } 
		    catch(Throwable ignore) {
		    }

		    if (icon == null) {
		    	icon = SpecUtil.getDownloadImage(module);
		    }
	    
			iconLabel.setIcon(icon);
		}
	}
	
	/**
	 * Fills a vertical gradient from grey 235 at the top to 215 at the bottom. It starts 2 pixels
	 * down, so a thin transparent strip stays above each row. Because the panel is not opaque,
	 * super.paintComponent paints no background over it.
	 */
	@Override
	public void paintComponent(final Graphics g) {
		final Graphics2D g2 = (Graphics2D) g; 
		
		g2.setRenderingHint(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);
		
		final GradientPaint p2 = new GradientPaint(
			0, 0,
			new Color(235, 235, 235),
			0,
			(float) this.getHeight(),
			new Color(215, 215, 215),
			true);
		g2.setPaint(p2);
		
		g2.fillRect(0, 2, this.getWidth(), this.getHeight() - 2);
		
		super.paintComponent(g);
	}

	/**
	 * Expects price to be non-null; actionPerformed calls this only after findActiveBuy returned
	 * an entry. The shareware dialog's callback either collects a billing address or opens the
	 * payment page.
	 */
	public final void startPurchase() {
		
		final MyDownloadItemLayout layout = this;
		
		final MyModulePriceBuy buy = this.price.findActiveBuy();

		try {
		
		    // Given to the billing dialog: once billing is entered, the whole purchase starts
		    // again, so the address check runs a second time with the new data.
		    final Runnable onSuccess = new Runnable() {
		    	public void run() {

					try {
						layout.startPurchase();
					}
					catch (Throwable t) {
						MyUtil.showException(t, layout);
					}				    	
				}
			};
			
			final MyRegWeb web = MyRegWeb.create(layout);
			MySharewareDialog.open(layout, web, new Runnable() {
		    	public void run() {

		    		try {
		    			// PayPal needs a street, city, zip code and country. If any is missing,
		    			// the billing dialog is shown first, and only when it reports itself
		    			// valid.
		    			if (
		    				"PayPal".equalsIgnoreCase(buy.buyType) && 
		    				(
			    				(web.billing == null) ||
			    				MyUtil.isEmpty(web.billing.street) ||
			    				MyUtil.isEmpty(web.billing.city) ||
			    				MyUtil.isEmpty(web.billing.zipCode) ||
			    				MyUtil.isEmpty(web.billing.country)
		    				)
		    			) {
		    				MyRegCodeBillingDialog billingDialog = new MyRegCodeBillingDialog(layout, web, onSuccess);
		    				if (billingDialog.valid) {
		    					billingDialog.showDialog();
		    				}
		    			}
		    			else {
			    			// buy.buy is a URL template: the [EMAIL] and [FULLNAME] placeholders
			    			// are filled from the registration data, and escaped ampersands are
			    			// turned back into plain ones before the URL is opened.
			    			String payUrl = buy.buy;
							// The full name goes through MyUtil.encode; the e-mail and the "&amp;"
							// replacement do not.
							payUrl = MyUtil.replaceAll(payUrl, "[EMAIL]", web.email);
							payUrl = MyUtil.replaceAll(payUrl, "[FULLNAME]", MyUtil.encode(web.fullName));
							payUrl = MyUtil.replaceAll(payUrl, "&amp;", "&");
	
							MyUtil.openUrl(payUrl, false);
							
							// Set for every buy type once the payment page is opened, not only for
							// PayPal.
							AppUtil.settings.setProperty("NEED_QUICK_REGISTRATION", "Y");
							if ("PayPal".equalsIgnoreCase(buy.buyType)) {
								// For PayPal, a dialog about the paid download is queued on the
								// event thread; its success callback calls onDownload on this row.
								MyUtil.runOnEdt(new Runnable() {
							        public void run() {
							            try {							   				
							   				final Runnable afterSuccess = new Runnable() {
												
										    	public void run() {

										    		try {
														layout.onDownload();
													}
													catch (Throwable t) {
														MyUtil.showException(t, layout);
													}				    	
												}						
											};										    		
											MyPayDownloadRegisteredDialog dialog = new MyPayDownloadRegisteredDialog(layout.downloadFrame, layout.module, layout.price, afterSuccess);
											dialog.setVisible(true);
											
							        	}
							            catch (Throwable t) {
							            	MyUtil.showException(t, layout);
							            }
							        }
								});
							}
		    			}
		    		}
		    		catch (Throwable t) {
		    			MyUtil.showException(t, layout);
		    		}
		    	}
		    });
		}
		catch (Throwable t) {
			MyUtil.showException(t, layout);
		}
	}

	/**
	 * With no download frame, hides the active frame if it is visible and opens the download
	 * window through AppUIUtil; otherwise asks the frame to show the license for this row's tree
	 * node.
	 */
	public final void onDownload() {
		try {
			if (this.downloadFrame == null) {
				if (AppUIUtil.activeFrame != null && AppUIUtil.activeFrame.isVisible()) {
					AppUIUtil.activeFrame.setVisible(false);
				}
				AppUIUtil.showDownloadWindow(0);
			}
			else {
				this.downloadFrame.showLicense(this.tree, this.treeNode);
			}
		}
		catch (Throwable t) {
			MyUtil.showException(t, this);
		}		
	}
	
	/**
	 * Each event source is tested separately, and errors from any branch are shown relative to
	 * this row instead of reaching Swing.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		try {
			if (e.getSource() == this.downloadButton) {
				onDownload();
			}
			if (e.getSource() == this.purchaseButton) {
				MyModulePriceBuy simplePriceBuy = null;
				
				if (this.price != null) {
					simplePriceBuy = this.price.findActiveBuy();
				}
				
				// licenseOnly leads to the license information dialog whatever the price;
				// otherwise a purchase needs an active buy and nothing happens without one.
				if (this.licenseOnly) {
					
					MyLicenseInfoDialog dialog = 
						new MyLicenseInfoDialog(this, module, null, null);
					dialog.setVisible(true);
					
				}
				else {
					if (simplePriceBuy != null) {
						startPurchase();
					}
				}
			}
			if (e.getSource() == checkBox) {
				if (checkListener != null) {
					checkListener.actionPerformed(e);
				}
			}
		}
		catch (Throwable t) {
			MyUtil.showException(t, this);
		}		
	}
}
