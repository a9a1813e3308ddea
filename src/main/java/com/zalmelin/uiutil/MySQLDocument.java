/*
 * Keeps SQL text coloured as it is edited: refresh widens a changed range to word boundaries,
 * splits it into identifier runs and single characters, passes each token through an ordered chain
 * of quote, comment and word-list checks, and writes the chosen styles back as merged runs. Open
 * quote and comment state is not kept in fields; it is encoded in the foreground colour of each
 * character, and colorAt reads it back from the character before the range. When restyling changes
 * the colour of the range's last character, refresh carries its state into the following text
 * until a colour stays the same or the document ends.
 */
package com.zalmelin.uiutil;

import com.zalmelin.db.MyCon;
import com.zalmelin.util.MyDocument;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Color;
import java.util.Enumeration;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class MySQLDocument extends MyDocument
{
  /**
   * Each style sets only a foreground colour, and plainStyle sets none, so colorAt returns null
   * for plain text and no state is resumed from it.
   */
  private MutableAttributeSet functionStyle, tableStyle, keywordStyle,
                              plainStyle, singleQuoteStyle, stringStyle,
                              singleQuoteEndStyle, doubleQuoteStyle,
                              doubleQuoteBodyStyle, doubleQuoteEndStyle,
                              dashCommentStyle, dashCommentBodyStyle,
                              hashCommentStyle, hashCommentBodyStyle,
                              blockCommentStyle, blockCommentBodyStyle,
                              blockCommentEndStyle;
  /**
   * Colours double as state markers: the opening, body and closing colours of one construct differ
   * only by 1 or 2 in the blue component, so they look alike on screen but compare unequal.
   */
  private Color functionColor, tableColor, keywordColor, singleQuoteColor,
                stringColor, singleQuoteEndColor, doubleQuoteColor,
                doubleQuoteBodyColor, doubleQuoteEndColor,
                dashCommentColor, dashCommentBodyColor, 
                hashCommentColor, hashCommentBodyColor, 
                blockCommentColor, blockCommentBodyColor,
                blockCommentEndColor;
  /**
   * Filled from the connection's getKeywords list, or empty without a connection; it is checked
   * after the reserved words, so a word in both lists gets keyword colour.
   */
  public MyVector tableNames;
  private MyVector functionNames;
  private MyVector keywords;
  private boolean multiLine = false;
  private MyCon connection = null;
  /**
   * Characters counted as part of a word besides ASCII letters and underscore; digits are not
   * among them unless the connection supplies them, so ABC1 splits into the tokens ABC and 1.
   */
  private String identifierChars = "";
  private boolean hashCommentsEnabled = true;
  private boolean dashCommentsEnabled = true;

  public MySQLDocument() {
    this(false, null);
  }

  public MySQLDocument(boolean multiLine, MyCon con)
  {
    super();
    listening = true;
    connection = con;
    // Without a connection both comment forms stay enabled and identifierChars stays empty.
    if (connection != null) {
      hashCommentsEnabled = connection.hasNoHashLiterals();
      dashCommentsEnabled = MyCon.isAlwaysSupported();
    }
    if (connection != null) {
      identifierChars = connection.getSafeNameChars();
    }
    this.multiLine = multiLine;

    functionColor = new Color(255, 0, 255);
    functionStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(
      (SimpleAttributeSet)functionStyle, functionColor);

    tableColor = new Color(0, 0, 255);
    tableStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(
      (SimpleAttributeSet)tableStyle, tableColor);

    keywordColor = new Color(132, 130, 132);
    keywordStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(
      (SimpleAttributeSet)keywordStyle, keywordColor);

    plainStyle = new SimpleAttributeSet();

    stringColor = new Color(255, 0, 0);
    stringStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(
      (SimpleAttributeSet)stringStyle, stringColor);
    // Example: string body (255,0,0), opening quote (255,0,1), closing quote (255,0,2); refresh
    // resumes a string after the body or opening colour but not after the closing colour, so text
    // after a closed string starts outside it.
    int r = stringColor.getRed();
    int g = stringColor.getGreen();
    int b = stringColor.getBlue();
    singleQuoteColor = new Color(r, g, b + 1);
    singleQuoteStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(
      (SimpleAttributeSet)singleQuoteStyle, singleQuoteColor);
    singleQuoteEndColor = new Color(r, g, b + 2);
    singleQuoteEndStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(
      (SimpleAttributeSet)singleQuoteEndStyle, singleQuoteEndColor);

    doubleQuoteBodyColor = new Color(42, 0, 150);
    doubleQuoteBodyStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(
      (SimpleAttributeSet)doubleQuoteBodyStyle, doubleQuoteBodyColor);
    // Same scheme for double quotes: body (42,0,150), opening (42,0,151), closing (42,0,152).
    int rr = doubleQuoteBodyColor.getRed();
    int gg = doubleQuoteBodyColor.getGreen();
    int bb = doubleQuoteBodyColor.getBlue();
    doubleQuoteColor = new Color(rr, gg, bb + 1);
    doubleQuoteStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(
      (SimpleAttributeSet)doubleQuoteStyle, doubleQuoteColor);
    doubleQuoteEndColor = new Color(rr, gg, bb + 2);
    doubleQuoteEndStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(
      (SimpleAttributeSet)doubleQuoteEndStyle, doubleQuoteEndColor);

    // Dash comments need no closing colour because the newline that ends them is styled plain;
    // body (0,130,132), opening (0,130,133).
    dashCommentBodyColor = new Color(0, 130, 132);
    dashCommentBodyStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(
      (SimpleAttributeSet)dashCommentBodyStyle, dashCommentBodyColor);
    int red = dashCommentBodyColor.getRed();
    int green = dashCommentBodyColor.getGreen();
    int blue = dashCommentBodyColor.getBlue();
    dashCommentColor = new Color(red, green, blue + 1);
    dashCommentStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(
      (SimpleAttributeSet)dashCommentStyle, dashCommentColor);

    // The hash body colour differs from the dash body colour by 1 in green, so refresh can tell
    // the two comment kinds apart.
    hashCommentBodyColor = new Color(0, 131, 132);
    hashCommentBodyStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(
      (SimpleAttributeSet)hashCommentBodyStyle, hashCommentBodyColor);
    int rrr = hashCommentBodyColor.getRed();
    int ggg = hashCommentBodyColor.getGreen();
    int bbb = hashCommentBodyColor.getBlue();
    hashCommentColor = new Color(rrr, ggg, bbb + 1);
    hashCommentStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(
      (SimpleAttributeSet)hashCommentStyle, hashCommentColor);

    // Block comments use three colours; the closing colour (0,129,134) is not among the colours
    // refresh resumes from.
    blockCommentBodyColor = new Color(0, 129, 132);
    blockCommentBodyStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(
      (SimpleAttributeSet)blockCommentBodyStyle, blockCommentBodyColor);
    int rrrr = blockCommentBodyColor.getRed();
    int gggg = blockCommentBodyColor.getGreen();
    int bbbb = blockCommentBodyColor.getBlue();
    blockCommentColor = new Color(rrrr, gggg, bbbb + 1);
    blockCommentStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(
      (SimpleAttributeSet)blockCommentStyle, blockCommentColor);
    blockCommentEndColor = new Color(rrrr, gggg, bbbb + 2);
    blockCommentEndStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(
      (SimpleAttributeSet)blockCommentEndStyle, blockCommentEndColor);

    modified = false;

    if (connection != null) {
      tableNames = connection.getKeywords();
      functionNames = connection.getFunctions();
    } else {
      tableNames = new MyVector();
      functionNames = new MyVector();
    }
    // Reserved words come from a static call, so they are present even without a connection.
    keywords = MyCon.getReservedWords();
  }

  @Override
  public final boolean needsRefresh() {
    return multiLine;
  }

  /**
   * Walks from first over word characters (ASCII letters, underscore, identifierChars) and returns
   * the first position that is not one, which is -1 or getLength() when the walk runs off either
   * end; a character getText cannot read counts as a delimiter. Example: in "x SELECT", walking
   * backward from 4 stops at 1, the space, and walking forward from 4 stops at 8, the length.
   */
  private int findWordBoundary(int first, boolean forward)
  {
    int pos = first;
    int length = getLength();

    while (pos >= 0 && pos < length) {
      char c;

      try {
        c = getText(pos, 1).charAt(0);
      } catch (BadLocationException ble) {
        c = ' ';
      }

      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_'
           || identifierChars.indexOf(c) != -1) {
        if (forward) {
          pos++;
        } else {
          pos--;
        }
      } else {
        break;
      }
    }

    return pos;
  }

  @Override
  public final void refresh(int firstChar, int lastChar)
  {
    boolean multiline = false;
    boolean insingleQuote = false;
    boolean indoubleQuote = false;
    boolean indashComment = false;
    boolean inhashComment = false;
    boolean inblockComment = false;
    do {
      String segment = "";

      // Only the first pass widens backward; later passes begin just after the previous range and
      // must not reach back into it.
      if (!multiline) {
        firstChar = findWordBoundary(firstChar, false);
      }

      // -1 means the word runs back to the start of the document.
      if (firstChar == -1) {
        firstChar = 0;
      }

      lastChar = findWordBoundary(lastChar, true);

      // Forward widening can return getLength(), one past the last character, and lastChar is
      // inclusive, so it is clamped.
      if (getLength() != 0 && lastChar > getLength() - 1) {
        lastChar = getLength() - 1;
      }

      // A continuation pass that starts at getLength() is clamped to one less and stops here,
      // ending the scan at the document's end.
      if (firstChar > lastChar) {
        break;
      }

      try {
        // The segment includes the delimiter that findWordBoundary stopped on at each side.
        segment = getText(firstChar, lastChar - firstChar + 1);
      } catch (BadLocationException ble) {
        MyUtil.logError(ble);
      }

      int segmentLength = segment.length();
      Color firstColor = null;
      Color lastColor = null;

      if (firstChar - 1 >= 0) {
        firstColor = colorAt(firstChar - 1);
      }

      // Taken before restyling so it can be compared with the colour of the same character
      // afterwards.
      if (lastChar < getLength()) {
        lastColor = colorAt(lastChar);
      }

      // The open quote or comment state is recovered from the colour
      // of the character just before the range.
      if (!multiline) {
        inblockComment = false;
        indashComment = false;
        inhashComment = false;
        insingleQuote = false;
        indoubleQuote = false;
        // Only opening and body colours resume a state; a closing colour, plain text or the
        // document start leaves every flag false.
        if (firstColor == blockCommentColor) {
          inblockComment = true;
        } else if (firstColor == blockCommentBodyColor) {
          inblockComment = true;
        } else if (firstColor == dashCommentColor) {
          indashComment = true;
        } else if (firstColor == dashCommentBodyColor) {
          indashComment = true;
        } else if (firstColor == hashCommentColor) {
          inhashComment = true;
        } else if (firstColor == hashCommentBodyColor) {
          inhashComment = true;
        } else if (firstColor == stringColor) {
          insingleQuote = true;
        } else if (firstColor == singleQuoteColor) {
          insingleQuote = true;
        } else if (firstColor == doubleQuoteBodyColor) {
          indoubleQuote = true;
        } else if (firstColor == doubleQuoteColor) {
          indoubleQuote = true;
        }
      }

      int startPosition = -1;
      int length = -1;
      int oldpos = -1;
      int oldLength = -1;
      MutableAttributeSet style = null;
      MutableAttributeSet sstyle = null;
      // pos advances by each token's length, so the tokens cover the segment with no gaps.
      for (int pos = 0; pos < segmentLength;) {
        int segPos = pos;
        String seg = segment;

        // Find the end of the identifier starting at segPos.
        int lastPos = segPos;
        char c;
        int length2 = seg.length();

        while (lastPos >= 0 && lastPos < length2) {
          c = seg.charAt(lastPos);
          if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_'
               || identifierChars.indexOf(c) != -1)) {
            break;
          }
          lastPos++;
        }

        pos = lastPos;

        String token;
        int len;

        // No word character at segPos, so the token is that single character; punctuation, digits,
        // spaces and newlines are each matched alone.
        if (pos == segPos) {
          token = segment.substring(pos, pos + 1);
          pos++;
          len = 1;
        } else {
          token = segment.substring(segPos, pos);
          len = pos - segPos;
        }

        String word = token.toUpperCase();

        // The checks below run in a fixed order and the first match wins, so an open quote or
        // comment shadows the word lists, and reserved words beat table names, which beat function
        // names.
        boolean matched = false;

        // A slash opens a block comment only outside every comment and quote and only when the
        // next character, possibly read past the segment, is a star; the slash takes the opening
        // colour and the star falls through to body colour.
        if (word.equals("/") && !indashComment && !inhashComment
             && !inblockComment && !insingleQuote && !indoubleQuote) {
          String next = peekNextChar(
            firstChar, segPos, len, segmentLength, segment);
          if (next.equals("*")) {
            matched = true;
            inblockComment = true;
          }
        }
        if (matched) {
          sstyle = blockCommentStyle;
        }

        if (!matched) {
          // Inside a block comment a slash right after a star closes it; the star itself was
          // already given body colour.
          if (inblockComment && word.equals("/")) {
            String prev = peekPrevChar(firstChar, segPos, len, segment);
            if (prev.equals("*")) {
              matched = true;
              inblockComment = false;
            }
          }
          if (matched) {
            sstyle = blockCommentEndStyle;
          }
        }

        if (!matched) {
          if (inblockComment) {
            matched = true;
          }
          if (matched) {
            sstyle = blockCommentBodyStyle;
          }
        }

        // Two dashes start a dash comment only when dash comments are enabled; the rest of the
        // line takes body colour.
        if (!matched && dashCommentsEnabled) {
          if (word.equals("-") && !indashComment && !inhashComment
               && !inblockComment && !insingleQuote && !indoubleQuote) {
            String next = peekNextChar(
              firstChar, segPos, len, segmentLength, segment);
            if (next.equals("-")) {
              matched = true;
              indashComment = true;
            }
          }
          if (matched) {
            sstyle = dashCommentStyle;
          }
        }

        if (!matched) {
          if (indashComment && word.equals("\n")) {
            matched = true;
            indashComment = false;
          }
          if (matched) {
            sstyle = plainStyle;
          }
        }

        if (!matched) {
          if (indashComment) {
            matched = true;
          }
          if (matched) {
            sstyle = dashCommentBodyStyle;
          }
        }

        // A hash opens a comment only when the character before it is not a word character, so in
        // A#B it does not; with no previous character the default space lets it open.
        if (!matched && hashCommentsEnabled) {
          if (word.equals("#") && !indashComment && !inhashComment
               && !inblockComment && !insingleQuote && !indoubleQuote) {
            String prev = peekPrevChar(firstChar, segPos, len, segment);
            char before = ' ';
            if (!"".equals(prev)) {
              before = prev.charAt(0);
            }
            if (!((before >= 'a' && before <= 'z') || (before >= 'A' && before <= 'Z')
                 || before == '_' || identifierChars.indexOf(before) != -1)) {
              matched = true;
              inhashComment = true;
            }
          }
          if (matched) {
            sstyle = hashCommentStyle;
          }
        }

        if (!matched) {
          if (inhashComment && word.equals("\n")) {
            matched = true;
            inhashComment = false;
          }
          if (matched) {
            sstyle = plainStyle;
          }
        }

        if (!matched) {
          if (inhashComment) {
            matched = true;
          }
          if (matched) {
            sstyle = hashCommentBodyStyle;
          }
        }

        if (!matched) {
          // A single quote opens a string only outside every comment and quote; inside a string
          // the same character falls through to the closing check.
          if (word.equals("'") && !indashComment && !inhashComment
               && !inblockComment && !insingleQuote && !indoubleQuote) {
            matched = true;
            insingleQuote = true;
          }
          if (matched) {
            sstyle = singleQuoteStyle;
          }
        }

        if (!matched) {
          // A newline ends an open single-quoted string, so an unclosed quote colours at most the
          // rest of its line.
          if (insingleQuote && word.equals("\n")) {
            matched = true;
            insingleQuote = false;
          }
          if (matched) {
            sstyle = plainStyle;
          }
        }

        if (!matched) {
          // A doubled quote inside a string closes it and then reopens it, with the second quote
          // in opening colour.
          if (word.equals("'") && insingleQuote) {
            matched = true;
            insingleQuote = false;
          }
          if (matched) {
            sstyle = singleQuoteEndStyle;
          }
        }

        if (!matched) {
          if (insingleQuote) {
            matched = true;
          }
          if (matched) {
            sstyle = stringStyle;
          }
        }

        if (!matched) {
          // Double quotes follow the same open, newline and close rules as single quotes.
          if (word.equals("\"") && !indashComment && !inhashComment
               && !inblockComment && !insingleQuote && !indoubleQuote) {
            matched = true;
            indoubleQuote = true;
          }
          if (matched) {
            sstyle = doubleQuoteStyle;
          }
        }

        if (!matched) {
          if (indoubleQuote && word.equals("\n")) {
            matched = true;
            indoubleQuote = false;
          }
          if (matched) {
            sstyle = plainStyle;
          }
        }

        if (!matched) {
          if (word.equals("\"") && indoubleQuote) {
            matched = true;
            indoubleQuote = false;
          }
          if (matched) {
            sstyle = doubleQuoteEndStyle;
          }
        }

        if (!matched) {
          if (indoubleQuote) {
            matched = true;
          }
          if (matched) {
            sstyle = doubleQuoteBodyStyle;
          }
        }

        if (!matched) {
          // Tokens are upper-cased before these lookups; text that matches none of the three lists
          // falls to plain style.
          if ((MyUtil.indexOf(keywords, (Object)word)) != -1) {
            matched = true;
          }
          if (matched) {
            sstyle = keywordStyle;
          }
        }

        if (!matched) {
          if ((MyUtil.indexOf(tableNames, (Object)word)) != -1) {
            matched = true;
          }
          if (matched) {
            sstyle = tableStyle;
          }
        }

        if (!matched) {
          if ((MyUtil.indexOf(functionNames, (Object)word)) != -1) {
            matched = true;
          }
          if (matched) {
            sstyle = functionStyle;
          }
        }

        if (!matched) {
          sstyle = plainStyle;
          matched = true;
        }

        // Adjacent tokens with the same style are applied as one run.
        if (matched) {
          if (style == null) {
            startPosition = firstChar + segPos;
            length = len;
            style = sstyle;
          } else if (sstyle != style) {
            // Writes out the finished run before starting a new one at this token.
            setCharacterAttributes(startPosition, length, style, true);
            startPosition = firstChar + segPos;
            length = len;
            style = sstyle;
          } else {
            // Tokens are contiguous, so the gap term is zero; example: a run at 10 of length 3
            // followed by a token at 13 of length 2 gives 3 + 2 + 13 - 10 - 3 = 5.
            length = length + len + (firstChar + segPos) - oldpos - oldLength;
          }
          oldpos = firstChar + segPos;
          oldLength = len;
        }
      }

      // Flushes the last run, which the loop leaves pending.
      if (style != null) {
        setCharacterAttributes(startPosition, length, style, true);
      }

      Color firstColor2 = null;

      if (lastChar < getLength()) {
        firstColor2 = colorAt(lastChar);
      }

      // Stop once the colour after the range is unchanged; otherwise the
      // following text is re-highlighted too.
      if (lastColor == firstColor2) {
        break;
      }
      // Continues with the text right after the range, starting from one character that the next
      // pass widens forward; the flags keep the state reached at the end of this pass.
      multiline = true;
      firstChar = lastChar + 1;
      lastChar = firstChar;
    } while (multiline);

    listening = true;
  }

  /**
   * Returns the character after a one-character token at segPos, taken from the segment when it
   * lies inside and otherwise read from the document just past it; a failed read gives an empty
   * string after the error is logged.
   */
  private String peekNextChar(
      int firstChar, int segPos, int len, int segmentLength, String segment) {
    String token;
    if (segPos + 1 < segmentLength) {
      token = segment.substring(segPos + 1, segPos + 2);
    } else {
      try {
        token = getText(firstChar + (segPos + len - 1) + 1, 1);
      } catch (BadLocationException ble) {
        token = "";
        MyUtil.logError(ble);
      }
    }
    return token;
  }

  /**
   * Returns the character before a one-character token, taken from the segment when it lies inside
   * and otherwise read from the document before the segment; the document start or a failed read
   * gives an empty string.
   */
  private String peekPrevChar(
      int firstChar, int segPos, int len, String segment) {
    int pos1;
    String token;
    if ((pos1 = segPos + len - 1 - 1) >= 0) {
      token = segment.substring(pos1, pos1 + 1);
    } else {
      try {
        if ((pos1 = firstChar + (segPos + len - 1) - 1) >= 0) {
          token = getText(pos1, 1);
        } else {
          token = "";
        }
      } catch (BadLocationException ble) {
        token = "";
        MyUtil.logError(ble);
      }
    }
    return token;
  }

  /**
   * Returns the first Color value among the attributes of the character element at pos; with the
   * styles set here that is the foreground, and plain text yields null.
   */
  private Color colorAt(int pos)
  {
    Element element = getCharacterElement(pos);
    MutableAttributeSet attributes = (MutableAttributeSet)element.getAttributes();
    Enumeration names = attributes.getAttributeNames();
    while (names.hasMoreElements()) {
      Object name = names.nextElement();
      Object value = attributes.getAttribute(name);
      if (value instanceof Color) {
        return (Color)value;
      }
    }

    return null;
  }
}
