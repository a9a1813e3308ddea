/*
 * After every caret move it rewrites the character frame's unicode field, listing each char of the
 * text field as its hex code, the char itself and, when it differs, its transliteration.
 */
package com.zalmelin.dialogs;

import com.zalmelin.transliteration.MyUnicodeTransliteration;
import com.zalmelin.util.MyUtil;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class MyCharacterFrame$TextTextFieldCaretListener implements CaretListener
{
	private MyCharacterFrame frame;

	public MyCharacterFrame$TextTextFieldCaretListener(MyCharacterFrame frame)
	{
		this.frame = frame;
	}

	public void caretUpdate(CaretEvent a_event)
	{
    if (a_event == null)
    {
      return;
    }
    
    // Update unicodes and transliteration.
    String text = frame.textField.getText();
    String unicodes = "";
    for (int x = 0; x < text.length(); x++)
    {
      char c = text.charAt(x);
      // Masking keeps the char's 16-bit value, padded with zeros to four hex digits: 'A' gives
      // 0041, and its entry reads "0041( A ) " when the transliteration adds nothing.
      String unicode = MyUtil.padLeft(Integer.toHexString(c & 0xffff).toString(), 4, "0");
      String teh = MyUnicodeTransliteration.transliterateWithNameTable(String.valueOf(c)).trim();
      unicodes += unicode + "(" + " " + c + " ";
      if (!"".equals(teh) && !teh.equals(String.valueOf(c)))
      {
        unicodes += " " + teh;
      }
      unicodes += ")" + " ";
    }
    frame.unicodeField.setText(unicodes);
	}  
}
