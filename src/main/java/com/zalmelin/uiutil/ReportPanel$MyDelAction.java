/*
 * Swing action that calls deleteSelected on the panel given at construction, removing selected
 * content objects and then selecting the page.
 */
package com.zalmelin.uiutil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

	public class ReportPanel$MyDelAction extends AbstractAction {
		private ReportPanel panel;
		public ReportPanel$MyDelAction( ReportPanel panel ) {
			this.panel = panel;
		}
		@Override
		public void actionPerformed( ActionEvent e ) {
			panel.deleteSelected();
		}
	}
