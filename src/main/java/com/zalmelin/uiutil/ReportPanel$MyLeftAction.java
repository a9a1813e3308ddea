/*
 * Swing action that moves the panel's selected content objects 4 units left through moveSelection,
 * which keeps them on the page.
 */
package com.zalmelin.uiutil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

	public class ReportPanel$MyLeftAction extends AbstractAction {
		private ReportPanel panel;
		public ReportPanel$MyLeftAction( ReportPanel panel ) {
			this.panel = panel;
		}
		@Override
		public void actionPerformed( ActionEvent e ) {
			panel.moveSelection( -4, 0 );
		}
	}
