/*
 * Swing action that calls resizeSelection with mode 1, passing each selected object its
 * bottom-right corner moved 4 units left.
 */
package com.zalmelin.uiutil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

	public class ReportPanel$MyShiftLeftAction extends AbstractAction {
		private ReportPanel panel;
		public ReportPanel$MyShiftLeftAction( ReportPanel panel ) {
			this.panel = panel;
		}
		@Override
		public void actionPerformed( ActionEvent e ) {
			panel.resizeSelection( 1, -4, 0 );
		}
	}
