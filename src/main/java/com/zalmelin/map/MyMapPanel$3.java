/*
 * Asks the user, in an option dialog over the main frame, whether to see information about a fixed
 * module, and opens that module's license information dialog when the first option is chosen. Any
 * exception, whether from the question or from the license dialog, is shown to the user.
 */
package com.zalmelin.map;

import com.zalmelin.download.MyLicenseInfoDialog;
import com.zalmelin.module.MyModule;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.util.MyUtil;

import javax.swing.JOptionPane;

class MyMapPanel$3
implements Runnable
{
  /**
   * The text shown in the dialog, as given by the creating panel.
   */
  private final String  message;

  MyMapPanel$3(final MyMapPanel panel, final String message)
  {
    this.message = message;
  }

  @Override
  public void run()
  {
    try
    {
      final String s1;
      s1 = MyUtil.translate("Information");
      final Object[] options =
                             { s1, MyUtil.translate("Cancel") };
      final int answer;
      answer = JOptionPane.showOptionDialog(AppUtil.mainFrame, message, "",
          JOptionPane.DEFAULT_OPTION,
          JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
      // 0 is the first option; Cancel gives 1 and closing the window gives -1, and both of these
      // do nothing further.
      if (answer == 0)
      {
        try
        {
          final MyModule m;
          m = new MyModule("BibleMaps");
          final MyLicenseInfoDialog dlg;
          dlg = new MyLicenseInfoDialog(AppUtil.mainFrame, m, null, null);
          dlg.setVisible(true);
        }
        catch (final Throwable e)
        {
          MyUtil.showException(e);
        }
      }
    }
    catch (final Throwable e)
    {
      MyUtil.showException(e);
    }
  }

}
