package com.zalmelin.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;

// Ist eine stark vereinfachte Version der Java Properties.

// Bei set-Methoden wird nicht geprueft, ob sich der Wert wirklich geaendert hat.
public final class MyProperties {

  /**
   * When true, rows are ordered by key so indexOfKey can binary search. Appending a row clears it.
   */
  private boolean sorted = false;

  /**
   * Affects values only; keys are always escaped.
   */
  private boolean escapeUnicode = true;

  private String fileName;

  //Liste / Sammlung, die genutzt wird, um alle Elemente zu speichern.
  //Zwei Werte pro Eintrag, der Key und der Value
  public MyDataStore store;

  private boolean useDefaults = false;

  private boolean modified = false;

  public MyProperties () {
    this(true);
  }

  public MyProperties(boolean escapeUnicode) {
    this(escapeUnicode, false);
  }

  public MyProperties(boolean escapeUnicode, boolean pUseDefaults) {
    this.escapeUnicode = escapeUnicode;
    this.useDefaults = pUseDefaults;
    store = new MyDataStore();
    // Zwei Spalten: Key und Value
    store.addColumn("KEY","KEY", String.class, new Integer(12), new Integer(5));
    store.addColumn("VALUE","VALUE", String.class, new Integer(12), new Integer(5));
  }

  // Loescht alle Eintraege.
  public final synchronized void clear() {
    store.removeAllRows();

    modified = true;
  }

  /**
   * Replaces all entries, using the same line format as the stream variant.
   */
  public final synchronized void load(String pStr) throws IOException {
    BufferedReader br = new BufferedReader(new StringReader(pStr));
    loadFrom(br);
  }

  // Laedt die Eigenschaften aus einem UTF-16-Stream.
  public final synchronized void load(String pName, InputStream pStr) throws IOException {

    // A null stream only logs and returns. fileName is still set, and the existing entries stay,
    // because only loadFrom clears.
    fileName = pName;
    if (pStr == null) {
      String pMsg = MyUtil.translate("I can not load this property file:") + " " + pName;
      MyUtil.logError(pMsg, (Throwable) null);
      MyUtil.debugPrint(pMsg);
      return;
    }

    // The "UTF-16" charset reads a byte order mark, matching what store writes.
    BufferedReader br = new BufferedReader(new InputStreamReader(pStr, "UTF-16"));
    loadFrom(br);
  }

  /**
   * Lines starting with # or ! are comments. Only the first '=' splits, so "a=b=c" gives key "a"
   * and value "b=c". A line without '=' is a key with an empty value, and lines whose key is empty
   * are dropped.
   */
  private synchronized void loadFrom(BufferedReader pBr) throws IOException {
      this.clear();
      // alle Properties analysieren
      while (true) {
        String pLine = pBr.readLine();

        if (pLine == null) {
          break;
        } else {
          if (pLine.length() > 0) {
            char firstChar = pLine.charAt(0);
            if ((firstChar != '#') && (firstChar != '!')) {
              int iPos = pLine.indexOf("=");
              String pKey = "";
              String pVal = "";
              if (iPos != -1) {
                pKey = pLine.substring(0, iPos);
                pVal = pLine.substring(iPos+1, pLine.length());
              } else {
                pKey = pLine;
              }
              pKey = unescape(pKey);
              pVal = unescape(pVal);

              if (!MyUtil.isEmpty(pKey)) {
                MyVector  pMv = new MyVector(2, (byte) 0);
                pMv.add(pKey);
                pMv.add(pVal);
                store.addRow(pMv);
              }
            }
          }
        }
      }
      // Sorted once here so later lookups can binary search. modified is reset because clear set
      // it.
      sort();
      modified = false;
  }

  // Wandelt Backslash-Escapes wieder in die entsprechenden Zeichen um.
  private static String unescape(String theString) {
    final int len = theString.length();
    final StringBuilder pBuilder = new StringBuilder(len);
    int i = 0;
    while (i < len) {
      char aChar = theString.charAt(i++);
      // The known escapes are t, r, n and f; any other escaped character stands for itself. So
      // "\=" gives "=" and "\\" gives one backslash.
      if (aChar == '\\' && i < len) {
        aChar = theString.charAt(i++);
        if (aChar == 'u') {
                        // Read the xxxx
          int value = 0;
          for (int j = 0; j < 4; j++) {
            aChar = theString.charAt(i++);
            switch (aChar) {
              case '0': case '1': case '2': case '3': case '4':
              case '5': case '6': case '7': case '8': case '9':
                value = (value << 4) + aChar - '0';
                break;
              case 'a': case 'b': case 'c':
              case 'd': case 'e': case 'f':
                value = (value << 4) + 10 + aChar - 'a';
                break;
              case 'A': case 'B': case 'C':
              case 'D': case 'E': case 'F':
                value = (value << 4) + 10 + aChar - 'A';
                break;
              default:
                throw new IllegalArgumentException(
                                             "Malformed \\uxxxx encoding.");
            }
          }
          pBuilder.append((char) value);
        } else {
          if (aChar == 't') {
            aChar = '\t';
          }
          if (aChar == 'r') {
            aChar = '\r';
          }
          if (aChar == 'n') {
            aChar = '\n';
          }
          if (aChar == 'f') {
            aChar = '\f';
          }
          pBuilder.append(aChar);
        }
      } else {
        pBuilder.append(aChar);
      }
    }
    return pBuilder.toString();
  }

  private static String escape (String str, String pSpecial) {
    if (str == null) {
      return "";
    }
    final int len = str.length();
    final StringBuilder pBuilder = new StringBuilder(len);

    for (int i = 0; i < len; i++) {
      char ch = str.charAt(i);
      // switch 'dodgy' characters
      switch (ch) {
        case '\\':
          pBuilder.append('\\');
          pBuilder.append('\\');
          break;
        case '\r':
          pBuilder.append('\\');
          pBuilder.append('r');
          break;
        case '\n':
          pBuilder.append('\\');
          pBuilder.append('n');
          break;
        case '\t':
          pBuilder.append('\\');
          pBuilder.append('t');
          break;
        case '\f':
          pBuilder.append('\\');
          pBuilder.append('f');
          break;
        case ' ':
          pBuilder.append(' ');
          break;
        default:
          if (ch < 32 || ch > 126 || pSpecial.indexOf(ch) != -1) {
            pBuilder.append('\\');
            pBuilder.append('u');
            pBuilder.append(hexDigit((ch >> 12) & 0xf));
            pBuilder.append(hexDigit((ch >> 8)  & 0xf));
            pBuilder.append(hexDigit((ch >> 4)  & 0xf));
            pBuilder.append(hexDigit(ch & 0xf));
          } else {
            pBuilder.append(ch);
          }
      }
    }
    return pBuilder.toString();
  }


  private static char[] HEX_DIGITS = {
    '0', '1', '2', '3', '4', '5', '6', '7', '8',
    '9', 'A', 'B', 'C', 'D', 'E', 'F'
  };

  /**
   * Convert a nibble to a hex character
   * @param nibble  the nibble to convert.
   */
  private static char hexDigit(int nibble) {
    return HEX_DIGITS[(nibble & 0xF)];
  }


  // Speichert alle Eintraege als Text im UTF-16-Format.
  public final synchronized void store(OutputStream pOut, String pComment) {
    try {
      // The "UTF-16" charset writes a byte order mark first; closing the writer also closes pOut.
      BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(pOut, "UTF-16"));
      this.storeTo(bw);
      bw.close();
    } catch (IOException ioex) {
      // Die IOException wird ungeprueft an den Aufrufer weitergereicht.
      throw MyProperties.<RuntimeException>rethrowUnchecked(ioex);
    }
  }

  private synchronized void storeTo (BufferedWriter writer) throws IOException {
    for (int i=0; i<store.getRowCount(); i++) {
      // greift denn Key ab
      String pKey = store.getString(i,0);
      // greift den Wert ab
      String pValue = store.getString(i,1);
      // Without escapeUnicode values keep their characters; only what load unescapes is escaped.
      if (escapeUnicode) {
        pValue = escape(pValue, "");
      } else if (pValue != null) {
        pValue = pValue.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
      }
      pKey = escape(pKey, "=");
      if (pKey.startsWith("#") || pKey.startsWith("!")) {
        pKey = "\\" + pKey;
      }
      writer.write(pKey + "=" + pValue );
      writer.write("\n");
    }
    writer.flush();
    modified = false;
  }

  // Sortiert alle Key eines DataStores
  public final synchronized void sort() {
    store.sortByColumn(0, false);
    sorted = true;
  }

  // Liefert den Index des Keys oder -1, wenn er nicht vorhanden ist.
  private int indexOfKey (String pKey) {
    // Every lookup after an append re-sorts the whole store first.
    if (!sorted && (store.getRowCount()> 0)) {
      sort();
    }
    if (sorted) {
      if (store.getRowCount() == 0) {
        return -1;
      }
      // Relies on column 0 being ordered by sort().
      return MyUtil.binarySearch(store, 0, pKey);
    } else {
      int j = 0;
      while (j<store.getRowCount()) {
        String p = store.getString(j, 0);
        if ((p != null) && (p.equals(pKey))) {
          return j;
        }
        j++;
      }
      return -1;
    }
  }

  // das uebergebene Property wird geloescht.
  public final synchronized void remove(String pName) {
    int i = indexOfKey(pName);
    if (i != -1) {
      store.removeRow(i);
    }
  }

  // Wie getProperty(pKey, null).
  public final String getProperty (String pKey) {
    return getProperty(pKey, (String)null);
  }

	// Ist pKey der Key, unter dem das Property gesucht wird.
	// pFailVal ist der Wert, der zurueckgegeben wird, wenn das Property nicht gefunden wird.
	// Wird das Property nicht gefunden und useDefaults ist gesetzt, wird pFailVal gespeichert.
  public final synchronized String getProperty (String pKey, String pFailVal) {
    String result;
    int i = indexOfKey(pKey);
    if (i != -1) {
      result = store.getString(i, 1);
    } else {
      result = pFailVal;
      if (useDefaults && (pFailVal != null)) {
        // Es macht keinen Sinn hier ein "null" zu speichern. Entsprechend nur das hinterlegen, was nicht null ist.
        setProperty(pKey, pFailVal);
      }
    }
    return result;
  }

	// Das Property pKey wird auf pValue gesetzt.
	// Es wird nicht auf den alten Wert geprueft, ob sich der Wert veraendert hat oder nicht.
  public final synchronized void setProperty(String pKey, String pValue) {
    // Empty keys are ignored, as loadFrom drops them too.
    if (MyUtil.isEmpty(pKey)) {
      return;
    }
    int i = indexOfKey(pKey);
    // A new key is appended unsorted and the next lookup re-sorts, so i is only valid within this
    // call.
    if (i == -1) {
      store.addEmptyRow();
      sorted = false;
      i = store.getRowCount()-1;
      store.setValueAt(pKey, i, 0);
    }
    store.setValueAt(pValue, i, 1 /*PROPERTY_VALUE_COLUMN*/);
    modified = true;
  }
  
  public final String getString(String pKey, String pFailVal) {
    return getProperty(pKey, pFailVal);
  }

  public final String getValue(String pKey) {
    return getProperty(pKey);
  }

  public final void setString(String pKey, String pValue) {
    setProperty(pKey, pValue);
  }

  public final void putValue(String pKey, String pValue) {
    setProperty(pKey, pValue);
  }

  public final String get(String pKey) {
    return getProperty(pKey);
  }

  public final String get(String pKey, String pFailVal) {
    return getProperty(pKey, pFailVal);
  }

  public final String getSetting(String pKey) {
    return getProperty(pKey);
  }

  public final String getValueOrDefault(String pKey, String pFailVal) {
    return getProperty(pKey, pFailVal);
  }

  public final String getWithDefault(String pKey, String pFailVal) {
    return getProperty(pKey, pFailVal);
  }

  public final void setValue(String pKey, String pValue) {
    setProperty(pKey, pValue);
  }

  public final void setSetting(String pKey, String pValue) {
    setProperty(pKey, pValue);
  }

  public final void put(String pKey, String pValue) {
    setProperty(pKey, pValue);
  }

  public final void set(String pKey, String pValue) {
    setProperty(pKey, pValue);
  }

  public final void removeKey(String pKey) {
    remove(pKey);
  }

  /**
   * Prepares the entries put in by a loader for lookups: sorts them by key once.
   */
  public final synchronized void read() {
    sort();
  }

  // Liefert, ob seit dem letzten Laden bzw. Speichern etwas geaendert wurde.
  public final boolean isModified() {
    return modified;
  }

  /**
   * The unchecked cast to a type variable lets a checked exception leave without a throws clause.
   * The RuntimeException return type only lets callers write "throw".
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable pThrown) throws T {
    throw (T) pThrown;
  }

}
