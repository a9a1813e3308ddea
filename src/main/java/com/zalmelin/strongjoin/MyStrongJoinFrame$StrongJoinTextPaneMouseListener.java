/*
 * Handles a single left click in the pairing frame's text pane: it finds the word under the
 * pointer, checks that it belongs to the frame's Bible, and passes its word id to the frame for
 * selection. The busy flag drops a click that arrives while an earlier one is still being handled,
 * for example while a confirmation prompt is open. The user must confirm when the word is already
 * among the frame's joined ids or when its text is one of the frame's verb prefixes; answering No
 * cancels the click.
 */
package com.zalmelin.strongjoin;

import com.zalmelin.bible.MyBibleDictText;
import com.zalmelin.db.MyBibleDbFile;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;

public class MyStrongJoinFrame$StrongJoinTextPaneMouseListener extends MouseAdapter {
  private MyStrongJoinFrame frame;
  private boolean busy = false;
//------------------------------------------------------------------------------
public MyStrongJoinFrame$StrongJoinTextPaneMouseListener(MyStrongJoinFrame strongJoinFrame) {
  this.frame = strongJoinFrame;
}
//------------------------------------------------------------------------------
@Override
public void mouseEntered(MouseEvent e) {
}
//------------------------------------------------------------------------------
@Override
public void mouseExited(MouseEvent e) {
}
//------------------------------------------------------------------------------
@Override
public void mouseClicked(MouseEvent e) {
if (busy) {
  // ilyenkor ne csináljunk semmit
  return;
}
try {
  MyBibleDictText bibleText = frame.biblePanel.dictText;
  // left button
  if (e.getButton() != MouseEvent.BUTTON1) {
    return;
  }
  // azt is kivesszük, hogyha nem hagytak fel a click-kel és tovább vannak,
  // pl duplabb, stb..
  if (e.getClickCount() != 1) {
    return;
  }

  busy = true;
  
  // azonositsuk, hogy melyik betu szintjen vagyunk.
  Point p = new Point(e.getX(),e.getY());
  // The click point becomes a character offset, whose character element carries the word's
  // attributes.
  int offsetHere = bibleText.viewToModel(p);
  DefaultStyledDocument doc = (DefaultStyledDocument)bibleText.getDocument();
  Element el = doc.getCharacterElement(offsetHere);
  AttributeSet as = el.getAttributes();

  // beolvassuk, hogy melyik bible, es wordId mezoertekek ehhez tartoznak a clikkelt szon:
  if (bibleText.getBibleAt(offsetHere) == frame.bibleDb) {
    MyVector wordIds = bibleText.getAttributeValues(as,"WORDID");
    if (wordIds.size() != 0) {
      // Only the first WORDID value is used; a word without one is ignored.
      String word_id = (String)wordIds.get(0);
      int wordId = MyUtil.toInt(word_id);

      // higy ezt a record-ot mar korabban is kezeltuk, es van hozza strong szoveg, akkor arrol figyelmeztetunk:
      if (frame.joinedWordIds.contains(new Integer(wordId+1))) {
        int result = MyUtil.askConfirm("","Ehhez a szóhoz már történt párosítás. Biztos új Strong számot is hozzárendeled?",frame);
        if (result == JOptionPane.NO_OPTION) {
          busy = false;
          return;
        }
      }
      
      if (wordId >= 0) {
        MyBibleDbFile bibleDbFile = (MyBibleDbFile)frame.bibleDb;
        String verseText = bibleDbFile.getVerseText(frame.verseId,-1);
        // The id indexes the verse text split on spaces: with text "a b c" and id 1 the word is
        // "b".
        MyVector vIgeSzavai = MyUtil.splitToVector(verseText," ");
        String v = (String)vIgeSzavai.get(wordId);
        String strongNumber = frame.bibleDb.getWordText(v);
        
        String strongWordLowerCase = strongNumber.toLowerCase();
        if (MyUtil.containsString(MyStrongJoinFrame.verbPrefixes,strongWordLowerCase)) {
          int result = MyUtil.askConfirm("","Igekötőkhöz általában nem párosítunk. Biztos hozzárendeled?",frame);
          if (result == JOptionPane.NO_OPTION) {
            busy = false;
            return;
          }
        }
      }
      
      // A negative id skips the prefix check but is still passed to selectWord.
      frame.selectWord(wordId);
      
      frame.refreshText(frame.currentText);
    }
  }
} catch (Throwable e1) {
  e1.printStackTrace();
}

// Errors are only printed; busy is cleared after the catch, so a failed click does not block later
// ones.
busy = false;
}
//------------------------------------------------------------------------------
}
