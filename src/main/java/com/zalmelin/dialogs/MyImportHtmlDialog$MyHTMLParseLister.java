/*
 * Turns Swing HTML parser callbacks into plain text appended to the owner's outputText buffer.
 * Each text run is first cleaned of certain letters, named entities and control characters. It is
 * then reshaped by owner.batchMode: interactive mode turns numbers in bold, styled, superscript or
 * subscript text into headings, line starts or markers and otherwise joins lines, while batch mode
 * prefixes a number at a line start with "Zsid/L-". P and BR decide line breaks and set the
 * line-start flag, and I, B and U add spaces.
 */
package com.zalmelin.dialogs;

import com.zalmelin.textstyle.MyHTMLParserCallback;
import com.zalmelin.util.MyUtil;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;

public class MyImportHtmlDialog$MyHTMLParseLister extends com.zalmelin.textstyle.MyHTMLParserCallback {

  /**
   * Set by a P start or BR and cleared by the next text run; only batch mode reads it.
   */
  private boolean atLineStart=true;
  private com.zalmelin.dialogs.MyImportHtmlDialog owner;

  public MyImportHtmlDialog$MyHTMLParseLister( MyImportHtmlDialog u ) {
    super();
    owner = u;
  }

  @Override
  public void handleText( char[] data, int pos )
  {
    super.handleText(data, pos);

    String realName = new String(data);
    String s = realName;
    // mis-encoded Hungarian double acute letters
    s = MyUtil.replaceAll( s, "\u00d4", "\u0150" );
    s = MyUtil.replaceAll( s, "\u00d5", "\u0150" );
    s = MyUtil.replaceAll( s, "\u00db", "\u0170" );
    s = MyUtil.replaceAll( s, "\u00f4", "\u0151" );
    s = MyUtil.replaceAll( s, "\u00f5", "\u0151" );
    s = MyUtil.replaceAll( s, "\u00fb", "\u0171" );
    s = MyUtil.replaceAll( s, "&ndash", "-" );
    s = MyUtil.replaceAll( s, "&bdquo", "\u201e" );  // nyito elsodleges idezojel
    s = MyUtil.replaceAll( s, "&rdquo", "\u201d" );
    s = MyUtil.replaceAll( s, "&rsquo", "'" );
    s = MyUtil.replaceAll( s, "&hellip", "..." );  // 3 pont
    s = MyUtil.replaceAll( s, "\u00ad", "" );
    s = MyUtil.replaceAll( s, "\u00a0", " " );
    s = MyUtil.replaceAll( s, "\t", " " );
    s = MyUtil.replaceAll( s, ( (char) 7 ) + "", " " );
    s = MyUtil.replaceAll( s, ( (char) 16 ) + "", " " );
    s = MyUtil.replaceAll( s, ( (char) 29 ) + "", " " );

    String replacedString = "";
    if ( ! this.owner.batchMode )
    {
      boolean replaced = false;
      // A run starting with a digit while containsTag("B") holds becomes a heading: "12" gives two
      // line ends, "Heb 12", a line end and "1 ". The later checks test this rewritten s, not the
      // original text.
      if ( MyUtil.isNumber( MyUtil.left( s.trim(), 1 ) ) && containsTag( "B" ) )
      {
        replacedString = MyUtil.endOfLine() + MyUtil.endOfLine() + "Heb " + s.trim() +
            MyUtil.endOfLine() + "1 ";
        s = replacedString;
        replaced = true;
      }
      if ( MyUtil.toInt( s.trim() ) != 0 )
      {
        if ( hasTagWithAttribute( "SPAN", "STYLE" ) )
        {
          replacedString = MyUtil.endOfLine() + MyUtil.endOfLine() + "Heb " + s.trim() +
              MyUtil.endOfLine() + "1 ";
          s = replacedString;
          replaced = true;
        }
      }
      // For a non-zero number in SUP or SUB together with I, trailing line ends are cut from the
      // buffer first, so "3" lands after exactly one line end.
      if ( ( MyUtil.toInt( s.trim() ) != 0 ) && ( containsTag( "SUP" ) || containsTag( "SUB" ) ) && containsTag( "I" ) )
      {
        this.owner.removeTrailingLineEnd();
        replacedString = MyUtil.endOfLine() + s.trim() + " ";
        s = replacedString;
        replaced = true;
      }
      // Here "5" gives " #Zsid/L-5# "; replaced stays false, so the joining step below still runs.
      if ( ( MyUtil.toInt( s.trim() ) != 0 ) && ( containsTag( "SUP" ) ) && !containsTag( "I" ) )
      {
        s = " #Zsid/L-" + s.trim() + "# ";
      }
      // Ordinary text joins what precedes it: trailing line ends leave the buffer and those inside
      // the run become spaces.
      if ( !replaced )
      {
        this.owner.removeTrailingLineEnd();
        s = MyUtil.replaceAll( s, MyUtil.endOfLine(), " " );
      }
    }
    else
    {
      // Only the first run after a line start is checked: " 7 alpha" becomes "Zsid/L-7 alpha ".
      if ( atLineStart &&
           (MyUtil.isNumber(MyUtil.left(s.trim(), 1)))
           )
        {
          s = "Zsid/L-" + s.trim() + " ";
        }
    }

    this.owner.outputText.append(s);
    if ( s.indexOf( "&" ) != -1 )
    {
      MyUtil.debugPrint("& jel maradt benne!");
    }
    atLineStart = false;
  }

  // The following methods correspond to a HTML.Tag.

  @Override
  public void handleComment( char[] data, int pos )
  {
    super.handleComment(data, pos);
  }

  @Override
  public void handleStartTag( HTML.Tag t, MutableAttributeSet a, int pos )
  {

    super.handleStartTag(t, a, pos);
    if ( t.equals( HTML.Tag.P ) )
    {
      atLineStart = true;

      return;
    }
    // Spaces at both edges of I, B and U tags keep formatted words from merging with neighbouring
    // text.
    if ( t.equals( HTML.Tag.I ) )
    {
      this.owner.outputText.append(" ");
      return;
    }

    if ( t.equals( HTML.Tag.B ) )
    {
      this.owner.outputText.append(" ");
      return;

    }

    if ( t.equals( HTML.Tag.U ) )
    {
      this.owner.outputText.append(" ");
      return;
    }

  }

  @Override
  public void handleEndTag( HTML.Tag t, int pos )
  {
    super.handleEndTag(t, pos);
    // A paragraph end is a space in interactive mode, so paragraphs run together, and a line end
    // in batch mode.
    if ( t.equals( HTML.Tag.P ) )
    {
      String addString;
      if ( !owner.batchMode )
      {
        addString = " "; // paragrafus vege
      }
      else
      {
        addString = MyUtil.endOfLine();
      }
      owner.outputText.append(addString);
      return;
    }
    if ( t.equals( HTML.Tag.I ) )
    {
      owner.outputText.append(" ");
      return;
    }
    if ( t.equals( HTML.Tag.B ) )
    {
      owner.outputText.append(" ");
      return;
    }
    if ( t.equals( HTML.Tag.U ) )
    {
      owner.outputText.append(" ");
      return;
    }
  }

  @Override
  public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos)
  {
    super.handleSimpleTag(t, a, pos);
    if ( t.equals( HTML.Tag.BR ) )
    {
      String addString;
      if ( !owner.batchMode )
      {
        addString = " "; // brhely
      }
      else
      {
        addString = MyUtil.endOfLine(); // brhely
      }
      owner.outputText.append(addString);
      atLineStart = true;
    }
  }
}
