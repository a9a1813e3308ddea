/*
 * Swing action that moves the panel's selected content objects 4 units down through moveSelection,
 * which keeps them on the page.
 */
package com.zalmelin.uiutil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

	public class ReportPanel$MyDownAction extends AbstractAction {
		private ReportPanel panel;
		public ReportPanel$MyDownAction( ReportPanel panel ) {
			this.panel = panel;
		}
		@Override
		public void actionPerformed( ActionEvent e ) {
			panel.moveSelection( 0, 4 );
		}
	}
