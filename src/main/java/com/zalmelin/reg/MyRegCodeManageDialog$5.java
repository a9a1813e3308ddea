/*
 * Appends one finished product row to the dialog's list panel and lays out the dialog again;
 * reloadProductNumbers submits one of these per product number through MyUtil.runOnEdt.
 */
package com.zalmelin.reg;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPanel;

class MyRegCodeManageDialog$5 implements Runnable {
				MyRegCodeManageDialog$5(final MyRegCodeManageDialog owner, final java.awt.GridBagConstraints finalG, final JPanel finalAllPanel) {
					this.owner = owner;
					this.finalG = finalG;
					this.finalAllPanel = finalAllPanel;
				}
				@Override
				public void run() {
					// Using the current component count as gridy stacks the rows in submission
					// order; with two rows already present, the new one lands at gridy 2.
					this.finalG.gridy = this.owner.listPanel.getComponentCount();
					this.finalG.gridx = 0;
					this.finalG.weightx = 1.00;
					this.finalG.fill = GridBagConstraints.HORIZONTAL;
					this.finalG.anchor = GridBagConstraints.WEST;
					this.finalG.insets = new Insets(2, 2, 2, 2);

					this.owner.listPanel.add(this.finalAllPanel, this.finalG);
					this.owner.invalidate();
					this.owner.validate();
				}
				private final JPanel finalAllPanel;
				private final java.awt.GridBagConstraints finalG;
				private MyRegCodeManageDialog owner;
			}
