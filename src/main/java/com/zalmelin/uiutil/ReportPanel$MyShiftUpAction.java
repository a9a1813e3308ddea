/*
 * Swing action that calls resizeSelection with mode 20, passing each selected object its
 * bottom-right corner moved 4 units up.
 */
package com.zalmelin.uiutil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

	public class ReportPanel$MyShiftUpAction extends AbstractAction {
		private ReportPanel panel;
		public ReportPanel$MyShiftUpAction( ReportPanel panel ) {
			this.panel = panel;
		}
		@Override
		public void actionPerformed( ActionEvent e ) {
			panel.resizeSelection( 20, 0, -4 );
		}
	}
