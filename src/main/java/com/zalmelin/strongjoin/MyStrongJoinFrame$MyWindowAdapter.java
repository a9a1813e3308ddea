package com.zalmelin.strongjoin;

import com.zalmelin.bible.VerseParam;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.util.MyUtil;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

public class MyStrongJoinFrame$MyWindowAdapter extends WindowAdapter {
  private MyStrongJoinFrame frame;
//------------------------------------------------------------------------------
public MyStrongJoinFrame$MyWindowAdapter(MyStrongJoinFrame parent) {
  this.frame = parent;
}
//------------------------------------------------------------------------------
@Override
public void windowClosing(WindowEvent e) {
// amikor valamiért bezárjuk ezt az ablakot, akkor megkérdezzük, hogyha mentetlen a strong pároszítás, azt mentsük-e el?
if (frame.joinedWordIds != null && frame.joinedWordIds.size() != 0) {
  VerseParam verseParam = frame.bibleDb.getVerseParam(frame.verseId);
  String ref = MyBookUtil.formatReference(verseParam.book, verseParam.chapter, verseParam.verse);
  // The formatted verse reference labels the question, so the user sees which verse would be
  // saved.
  int result = MyUtil.askConfirm(ref,"Kilépés előtt, ha kész a vers, akkor mented a párosítását?",frame);
  if (result == JOptionPane.YES_OPTION) {
    try {
      // Reload only after a successful save; a failure is printed to the console and shown to the
      // user.
      frame.saveJoins();
      // és reloadolunk mindent
      frame.reload();
    } catch (Throwable e1) {
      e1.printStackTrace();
      MyUtil.showException(e1, frame);
    }
  }
}
}
//------------------------------------------------------------------------------
}
