/*
 * Listens for mouse clicks on the verse chooser's lists. A double click with the first button
 * applies the dialog's current selection and hides the dialog; a click with any other button is
 * ignored.
 */
package com.zalmelin.dialogs;

import com.zalmelin.util.MyUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class MyBibleVerseChooserDialog$VerseListMouseListener extends MouseAdapter
{
	private MyBibleVerseChooserDialog dialog;

	public MyBibleVerseChooserDialog$VerseListMouseListener(MyBibleVerseChooserDialog dialog)
	{
		this.dialog = dialog;
	}

	public void mousePressed(MouseEvent a_event)
	{
	}

	public void mouseReleased(MouseEvent a_event)
	{
	}

	public void mouseEntered(MouseEvent a_event)
	{
	}

	public void mouseExited(MouseEvent a_event)
	{
	}

	public void mouseClicked(MouseEvent a_event)
	{
		if (a_event.getButton() != MouseEvent.BUTTON1)
		{
			return;
		}

		if (a_event.getClickCount() == 2)
		{
			// Errors from applying the selection are only logged here, while the OK button path
			// shows them to the user.
			try
			{
				dialog.applySelection();
				dialog.setVisible(false);
			}
			catch (Throwable t)
			{
				MyUtil.logError(t);
			}
		}
	}
}
