/*
 * Keeps a local SQL database of audio Bibles and their chapter files, download sources and their
 * module details, price lists and their details, registration data and blog entries, on top of the
 * MyDbSQL base class. getTableDefinitions adds this database's tables and indexes to the list the
 * base returns, and getVersion gives the schema version that upgradeSchema logs beside the stored
 * one. Save methods derive max(id)+1 when given a non-positive id and then write, mostly with
 * INSERT OR REPLACE, so a unique index on id turns a save under an existing id into an overwrite.
 * URLs and XML content pass through MyUtilBase.encrypt on write, and the matching get methods run
 * MyUtilBase.decrypt with the same per-table key over each returned row, so callers receive
 * decrypted values. Most statements are built by string concatenation, with text values passed
 * through quote() and ids appended as numbers; the audio Bible writes bind parameters instead.
 */
package com.zalmelin.db;

import com.zalmelin.reg.MyRegRecord;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyUtilBase;
import com.zalmelin.util.MyVector;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class MySysDataDbSQL extends MyDbSQL {

  /**
   * Delegates with fillDefaultData set to false; what that flag does is decided by the base class.
   */
  public MySysDataDbSQL(String aFilename) {
    this(aFilename, false);
  }

  /**
   * Passes the file name and the flag to MyDbSQL unchanged.
   */
  public MySysDataDbSQL(String aFilename, boolean fillDefaultData) {
    super(aFilename, fillDefaultData);
  }

  @Override
  public final void upgradeSchema() {
    // The stored version is read before super.upgradeSchema() so the value logged is the one the
    // database had when opened. If reading fails for any reason, "1.0" is kept.
    String oldVersion = "1.0";
    try {
      oldVersion = getStoredVersion();
    } catch (Throwable e) {
      // ignore
    }

    super.upgradeSchema();

    // getVersion returns the constant of this class, so with an unreadable stored version the log
    // reads "1.0 -> 1.9".
    MyUtil.debugPrint("MySysData.db schema " + oldVersion + " -> " + getVersion());
  }

  @Override
  public final void closeConnection() {
    // Errors from closing are reported through MyUtil.showException and not rethrown, so callers
    // need no try block around this call.
    try {
      super.closeConnection();
    } catch (Throwable e) {
      MyUtil.showException(e);
    }
  }

  /**
   * Returns every audiobible row when aAudioBibleId is zero or negative, or only the row with that
   * id, sorted by name and then by bible_type.
   */
  public final MyDataStore getAudioBibles(int aAudioBibleId) {
    String query = "SELECT id, name, bible_type, directory, audio_type, verse_by_verse"
        + "  FROM audiobible";

    if (aAudioBibleId > 0) {
      // The id is an int appended as a number, so it needs no quoting.
      query = query + " WHERE id=" + aAudioBibleId;
    }

    query = query + " ORDER BY name, bible_type";

    // Column type codes of the result
    MyVector sequence = new MyVector();
    sequence.add(1);
    sequence.add(3);
    sequence.add(3);
    sequence.add(3);
    sequence.add(3);
    sequence.add(1);

    return query(query);
  }

  /**
   * Runs the same query as getAudioBibles, so a non-positive id yields every row rather than none.
   */
  public final MyDataStore getAudioBible(int aAudioBibleId) {
    return getAudioBibles(aAudioBibleId);
  }

  /**
   * Writes one audiobible row and returns its id; an id of zero or less makes a new row.
   */
  public final int saveAudioBible(int aAudioBibleId, String aName, String aBibleType, String aDirectory,
      String aAudioType, int aVerseByVerse) {
    if (aAudioBibleId <= 0) {
      // Example: with ids 1, 2 and 7 present, max(id) is 7 and the new row gets 8; on an empty
      // table max(id) yields one row holding null, so the id becomes 1.
      MyDataStore ds = query("SELECT max(id) FROM audiobible");
      Object o = ds.rowCount() == 0 ? null : ds.getValue(0, 0);
      // Casting to Number accepts whatever numeric type the store returns for the aggregate.
      aAudioBibleId = (o == null ? 0 : ((Number) o).intValue()) + 1;
    }
    // With the unique index on id, INSERT OR REPLACE overwrites the row of an existing id instead
    // of failing; the six values are bound in column order.
    execute("INSERT OR REPLACE INTO audiobible (id, name, bible_type, directory, audio_type, verse_by_verse)"
        + " VALUES (?, ?, ?, ?, ?, ?)", aAudioBibleId, aName, aBibleType, aDirectory, aAudioType, aVerseByVerse);
    return aAudioBibleId;
  }

  /**
   * Adds the file of one chapter to an audio Bible.
   */
  public final int saveAudioBibleDetail(int aAudioBibleId, int aBook, int aChapter, String aFilename) {
    // Each call makes a new row; the id is one past the highest id over the details of all audio
    // Bibles, not per audio Bible, e.g. a highest id of 41 gives 42.
    MyDataStore ds = query("SELECT max(id) FROM audiobible_detail");
    Object o = ds.rowCount() == 0 ? null : ds.getValue(0, 0);
    int id = (o == null ? 0 : ((Number) o).intValue()) + 1;
    execute("INSERT INTO audiobible_detail (id, audiobible_id, book, chapter, filename) VALUES (?, ?, ?, ?, ?)",
        id, aAudioBibleId, aBook, aChapter, aFilename);
    return id;
  }

  /**
   * Deletes every chapter row whose audiobible_id equals the argument, i.e. all files of one audio
   * Bible; the audiobible row itself stays.
   */
  public final void deleteAudioBibleDetails(int aAudioBibleDetailId) {
    int updateCount = 0;

    String query = "";
    query = "DELETE FROM audiobible_detail" + " WHERE audiobible_id = " + aAudioBibleDetailId;
    execute(query);
  }

  /**
   * Creates or overwrites one download source row and returns the id used.
   */
  public final int saveDownload(int aDownloadId, String aDownloadName, String aDownloadXmlUrl,
      Date aRefreshDate) {
    String query = "";

    if (aDownloadId <= 0) {
      MyVector sequence = new MyVector();
      sequence.add(1);
      int maxId = 0;
      MyDataStore ds = query("SELECT max(id) FROM download");
      if (ds.rowCount() == 0) {
        maxId = 0;
      } else {
        // The aggregate is cast to Integer here; a null value covers an empty table where max(id)
        // has nothing to return.
        Integer i = (Integer) ds.getValue(0, 0);
        if (i == null)
          maxId = 0;
        else
          maxId = i.intValue();
      }
      aDownloadId = maxId + 1;
    }

    // The URL is stored only in encrypted form; getDownloads decrypts it with the same key string,
    // so both must stay equal.
    aDownloadXmlUrl = MyUtilBase.encrypt(aDownloadXmlUrl, "JU9OE23HL7Gsh");
    // refresh_prgversion is always the fixed program version literal written here, not a
    // parameter, and refresh_date is the text MyUtil.formatDate makes of the date. Because name
    // has a unique index, saving a name that another id already holds replaces that older row.
    query =
        "INSERT OR REPLACE INTO download"
            + " (id, name, xml_url, refresh_prgversion, refresh_date)"
            + " VALUES (" + aDownloadId + ", " + quote(aDownloadName)
            + ", " + quote(aDownloadXmlUrl)
            + ", " + quote("5.3.0")
            + ", " + quote(MyUtil.formatDate(aRefreshDate))
            + ")";
    execute(query);

    return aDownloadId;
  }

  /**
   * Filters by id when it is positive and by name when it is not empty, joining both with " and ";
   * with neither, every download is returned, ordered by name.
   */
  public final MyDataStore getDownloads(int aDownloadId, String aDownloadName) {
    String query = "SELECT id, name, xml_url, refresh_prgversion, refresh_date"
        + "  FROM download";

    String whereClause = "";
    if (aDownloadId > 0) {
      if (!"".equals(whereClause)) {
        whereClause = whereClause + " and ";
      }
      whereClause = whereClause + "id=" + aDownloadId;
    }
    if (!MyUtil.isEmpty(aDownloadName)) {
      if (!"".equals(whereClause)) {
        whereClause = whereClause + " and ";
      }
      whereClause = whereClause + "name=" + quote(aDownloadName);
    }

    if (!MyUtil.isEmpty(whereClause)) {
      query = query + " WHERE " + whereClause;
    }

    query = query + " ORDER BY name";
    MyVector sequence = new MyVector();
    sequence.add(1);
    sequence.add(3);
    sequence.add(3);
    sequence.add(3);
    sequence.add(3);

    MyDataStore result = query(query);

    // Decrypts xml_url in place in each row, so callers get the URL as it was passed to
    // saveDownload.
    if (result != null) {
      String s;
      for (int i = 0; i < result.rowCount(); i++) {
        s =  result.getString(i, "xml_url");
        s =  MyUtilBase.decrypt(s, "JU9OE23HL7Gsh");
        result.setValue(s, i, "xml_url");
      }
    }

    return result;
  }

  /**
   * Returns the id of the first download by name order, or -1 when no row matches; an empty name
   * adds no filter, so the first of all downloads is picked.
   */
  public final int getDownloadId(String aDownloadName) {
    String query = "SELECT id"
        + "  FROM download";

    String whereClause = "";
    if (!MyUtil.isEmpty(aDownloadName)) {
      if (!"".equals(whereClause)) {
        whereClause = whereClause + " and ";
      }
      whereClause = whereClause + "name=" + quote(aDownloadName);
    }

    if (!MyUtil.isEmpty(whereClause)) {
      query = query + " WHERE " + whereClause;
    }

    query = query + " ORDER BY name";

    MyVector sequence = new MyVector();
    sequence.add(1);

    MyDataStore result = query(query);

    int result2 = -1;
    if (result != null) {
      if (result.rowCount() > 0) {
        result2 = ((Integer) result.getValue(0, 0)).intValue();
      }
    }

    return result2;
  }

  /**
   * Reads refresh_date through getDownloads, so the row decryption runs too; returns null for a
   * non-positive id or a missing row, and otherwise what MyUtil.parseDate makes of the stored
   * text.
   */
  public final Date getDownloadRefreshDate(int aDownloadId) {
    Date result = null;
    MyDataStore downloadDS;
    String downloadRefreshDate;

    if (aDownloadId > 0) {
      downloadDS = getDownloads(aDownloadId, null);

      if (downloadDS != null) {
        if (downloadDS.rowCount() > 0) {
          downloadRefreshDate = downloadDS.getString(0, "refresh_date");
          result = MyUtil.parseDate(downloadRefreshDate);
        }
      }
    }

    return result;
  }

  /**
   * Same lookup as getDownloadRefreshDate, returning the stored refresh_prgversion text or null.
   */
  public final String getDownloadRefreshVersion(int aDownloadId) {
    String result = null;
    MyDataStore downloadDS;

    if (aDownloadId > 0) {
      downloadDS = getDownloads(aDownloadId, null);

      if (downloadDS != null) {
        if (downloadDS.rowCount() > 0) {
          result = downloadDS.getString(0, "refresh_prgversion");
        }
      }
    }

    return result;
  }

  /**
   * module_code is always filtered and download_id only when positive; of several matches the
   * lowest id is returned, and -1 means none.
   */
  public final int getDownloadDetailId(int aDownloadId, String aModuleCode) {
    String query = "SELECT id";

    query = query + "  FROM download_detail";

    query = query + " WHERE module_code=" + quote(aModuleCode);

    if (aDownloadId > 0) {
      query = query + " and download_id=" + aDownloadId;
    }

    query = query + " ORDER BY id";

    MyVector sequence = new MyVector();
    sequence.add(1);

    MyDataStore result = query(query);

    int result2 = -1;
    if (result != null) {
      if (result.rowCount() > 0) {
        result2 = ((Integer) result.getValue(0, 0)).intValue();
      }
    }

    return result2;
  }

  public final void updateDownloadImages(int aDownloadDetailId, byte[] aSmallImage, byte[] aLargeImage) {
    // Ids of zero or less return at once without touching the database.
    if (aDownloadDetailId<=0) return;

    String query = "";

    // A null array is written as SQL NULL, so passing null clears that image rather than keeping
    // the stored one.
    String smallImageHex = "null";
    if (aSmallImage != null) {
      // Byte data is inlined as an SQLite x'...' hex blob literal built from MyUtil.bytesToHex.
      smallImageHex = "x'" + MyUtil.bytesToHex(aSmallImage) + "'";
    }

    String largeImageHex = "null";
    if (aLargeImage != null) {
      largeImageHex = "x'" + MyUtil.bytesToHex(aLargeImage) + "'";
    }

    // Only the two blob columns change; the image URL columns keep their values.
    query = "UPDATE download_detail"
        + " SET small_image=" + smallImageHex
        + ", large_image=" + largeImageHex
        + " WHERE id=" + aDownloadDetailId;

    execute(query);

  }

  /**
   * Each positive id and a non-empty shareware type adds one condition joined by " and "; e.g. ids
   * 3 and 12 give " download_id=3 and  id=12" before any shareware condition.
   */
  public final MyDataStore getDownloadDetails(int aDownloadId, int aDownloadDetailId,
      String aSharewareType) {
    String query = "SELECT id, download_id, module_code, lang, db_type"
        + ", shareware_type, small_image_url, large_image_url"
        + ", xml_content"
        + ", module_date, refresh_date"
        ;
    query = query + "  FROM download_detail";

    // WHERE is appended unconditionally, so some condition must always follow it.
    query = query + " WHERE ";

    String whereClause = "";
    if (aDownloadId > 0) {
      if (!"".equals(whereClause)) {
        whereClause = whereClause + " and ";
      }
      whereClause = whereClause + " download_id=" + aDownloadId;
    }
    if (aDownloadDetailId > 0) {
      if (!"".equals(whereClause)) {
        whereClause = whereClause + " and ";
      }
      whereClause = whereClause + " id=" + aDownloadDetailId;
    }
    if (!MyUtil.isEmpty(aSharewareType)) {
      if (!"".equals(whereClause)) {
        whereClause = whereClause + " and ";
      }
      whereClause = whereClause + " shareware_type=" + quote(aSharewareType);
    }

    if (MyUtil.isEmpty(whereClause)) {//For empty list
      // With no filter at all the query returns no rows instead of every detail row.
      whereClause = "1 = 0";
    }
    query = query + whereClause;

    query = query + " ORDER BY module_code";

    MyVector sequence = new MyVector();
    sequence.add(1); // id
    sequence.add(1); // download_id
    sequence.add(3); // module_code
    sequence.add(3); // lang
    sequence.add(3); // db_type

    sequence.add(3); // shareware_type

    sequence.add(3); // small_image_url
    sequence.add(3); // large_image_url

    sequence.add(3); // xml_content
    sequence.add(3); // module_date
    sequence.add(3); // refresh_date

    // xml_content comes back as stored; unlike the price and reg getters, no decryption runs here.
    return query(query);
  }

  /**
   * Returns only the image URL columns of one detail row; the stored blob is read by
   * getDownloadDetailSmallImage.
   */
  public final MyDataStore getDownloadDetailImages(int aDownloadDetailId) {
    String query = "SELECT id, download_id, small_image_url, large_image_url";

    query = query + "  FROM download_detail"
        + " WHERE id=" + aDownloadDetailId
        ;

    query = query + " ORDER BY id";

    MyVector sequence = new MyVector();
    sequence.add(1);  // id
    sequence.add(1);  // download_id
    sequence.add(3);  // small_image_url
    sequence.add(3);  // large_image_url

    return query(query);
  }

  /**
   * Returns the small_image blob as a byte array, or null for a non-positive id, a missing row or
   * a NULL column.
   */
  public final byte[] getDownloadDetailSmallImage(int aDownloadDetailId) {
    byte[] result = null;

    if (aDownloadDetailId > 0) {
      String query = "SELECT small_image";

      query = query + "  FROM download_detail";

      query = query + " WHERE id=" + aDownloadDetailId;

      MyVector sequence = new MyVector();
      sequence.add(4); // small_image

      MyDataStore resultDS = query(query);

      if (resultDS != null) {
        if (resultDS.rowCount() > 0) {
          result = (byte[]) resultDS.getValue(0, 0);
        }
      }
    }

    return result;
  }

  /**
   * download_id is always part of the filter, so a non-positive aDownloadId deletes only rows
   * stored with exactly that download_id; a positive aDownloadDetailId narrows the delete to one
   * row.
   */
  public final void deleteDownloadDetails(int aDownloadId, int aDownloadDetailId) {
    String query = "";
    query = "DELETE FROM download_detail" + " WHERE download_id = " + aDownloadId;
    if (aDownloadDetailId > 0) {
      query = query + " and id = " + aDownloadDetailId;
    }
    execute(query);
  }

  /**
   * Mirrors saveDownload on the price table with its own key; the unique name index again makes a
   * save under an existing name replace that row.
   */
  public final int savePrice(int aPriceId, String aPriceName, String aPriceXmlUrl,
      Date aRefreshDate) {
    String query = "";

    if (aPriceId <= 0) {
      MyVector sequence = new MyVector();
      sequence.add(1);
      int maxId = 0;
      MyDataStore ds = query("SELECT max(id) FROM price");
      if (ds.rowCount() == 0) {
        maxId = 0;
      } else {
        Integer i = (Integer) ds.getValue(0, 0);
        if (i == null)
          maxId = 0;
        else
          maxId = i.intValue();
      }
      aPriceId = maxId + 1;
    }

    // Must use the same key string that getPrices passes to decrypt.
    aPriceXmlUrl = MyUtilBase.encrypt(aPriceXmlUrl, "28Fe7rg68gGFD");
    query =
        "INSERT OR REPLACE INTO price"
            + " (id, name, xml_url, refresh_prgversion, refresh_date)"
            + " VALUES (" + aPriceId + ", " + quote(aPriceName)
            + ", " + quote(aPriceXmlUrl)
            + ", " + quote("5.3.0")
            + ", " + quote(MyUtil.formatDate(aRefreshDate))
            + ")";
    execute(query);

    return aPriceId;
  }

  /**
   * Same filtering as getDownloads, on the price table; xml_url is decrypted in place in each row
   * before returning.
   */
  public final MyDataStore getPrices(int aPriceId, String aPriceName) {
    String query = "SELECT id, name, xml_url, refresh_prgversion, refresh_date"
        + "  FROM price";

    String whereClause = "";
    if (aPriceId > 0) {
      if (!"".equals(whereClause)) {
        whereClause = whereClause + " and ";
      }
      whereClause = whereClause + "id=" + aPriceId;
    }
    if (!MyUtil.isEmpty(aPriceName)) {
      if (!"".equals(whereClause)) {
        whereClause = whereClause + " and ";
      }
      whereClause = whereClause + "name=" + quote(aPriceName);
    }

    if (!MyUtil.isEmpty(whereClause)) {
      query = query + " WHERE " + whereClause;
    }

    query = query + " ORDER BY name";
    MyVector sequence = new MyVector();
    sequence.add(1);
    sequence.add(3);
    sequence.add(3);
    sequence.add(3);
    sequence.add(3);

    MyDataStore result = query(query);

    if (result != null) {
      String s;
      for (int i = 0; i < result.rowCount(); i++) {
        s =  result.getString(i, "xml_url");
        s =  MyUtilBase.decrypt(s, "28Fe7rg68gGFD");
        result.setValue(s, i, "xml_url");
      }
    }

    return result;
  }

  /**
   * Returns the parsed refresh_date of the price, or null for a non-positive id or a missing row.
   */
  public final Date getPriceRefreshDate(int aPriceId) {
    Date result = null;
    MyDataStore priceDS;
    String priceRefreshDate;

    if (aPriceId > 0) {
      priceDS = getPrices(aPriceId, null);

      if (priceDS != null) {
        if (priceDS.rowCount() > 0) {
          priceRefreshDate = priceDS.getString(0, "refresh_date");
          result = MyUtil.parseDate(priceRefreshDate);
        }
      }
    }

    return result;
  }

  /**
   * Returns the refresh_prgversion text of the price via getPrices, or null.
   */
  public final String getPriceRefreshVersion(int aPriceId) {
    String result = null;
    MyDataStore priceDS;

    if (aPriceId > 0) {
      priceDS = getPrices(aPriceId, null);

      if (priceDS != null) {
        if (priceDS.rowCount() > 0) {
          result = priceDS.getString(0, "refresh_prgversion");
        }
      }
    }

    return result;
  }

  /**
   * Creates or overwrites one price_detail row and returns its id; price_id links it to a price.
   * The code column has a unique index, so saving an existing code under a new id replaces the
   * older row.
   */
  public final int savePriceDetail(int aPriceId, int aPriceDetailId, String aPriceDetailCode,
      String aPriceDetailSharewareTypes, String aPriceDetailXmlContent,
      String aSmallImageUrl, String aLargeImageUrl,
      byte[] aSmallImage, byte[] aLargeImage,
      Date aRefreshDate) {
    String query = "";

    if (aPriceDetailId <= 0) {
      MyVector sequence = new MyVector();
      sequence.add(1);
      int maxId = 0;
      MyDataStore ds = query("SELECT max(id) FROM price_detail");
      if (ds.rowCount() == 0) {
        maxId = 0;
      } else {
        Integer i = (Integer) ds.getValue(0, 0);
        if (i == null)
          maxId = 0;
        else
          maxId = i.intValue();
      }
      aPriceDetailId = maxId + 1;
    }

    // A null image becomes SQL NULL and any other array an x'...' hex literal, as in
    // updateDownloadImages.
    String smallImageHex = "null";
    if (aSmallImage != null) {
      smallImageHex = "x'" + MyUtil.bytesToHex(aSmallImage) + "'";
    }

    String largeImageHex = "null";
    if (aLargeImage != null) {
      largeImageHex = "x'" + MyUtil.bytesToHex(aLargeImage) + "'";
    }

    // XML content is encrypted with the key that getPriceDetails uses to decrypt it.
    aPriceDetailXmlContent = MyUtilBase.encrypt(aPriceDetailXmlContent, "dgfJdR33GFDSG8");
    // The column list names price_id before id, and the values follow that same order.
    query =
        "INSERT OR REPLACE INTO price_detail"
            + " (price_id, id, code, shareware_types, xml_content"
            + ", small_image_url, large_image_url, small_image, large_image"
            + ", refresh_date)"
            + " VALUES ("
            + aPriceId +
            "," + aPriceDetailId + ", " + quote(aPriceDetailCode)
            + ", " + quote(aPriceDetailSharewareTypes)
            + ", " + quote(aPriceDetailXmlContent)
            + ", " + quote(aSmallImageUrl)
            + ", " + quote(aLargeImageUrl)
            + ", " + smallImageHex
            + ", " + largeImageHex
            + ", " + quote(MyUtil.formatDate(aRefreshDate))
            + ")";
    execute(query);

    return aPriceDetailId;

  }

  /**
   * Returns the price_detail rows of the price (a positive id; otherwise all) ordered by id. The
   * image blobs are selected only with aWithImages.
   */
  public final MyDataStore getPriceDetails(int aPriceId, boolean aWithImages) {
    String query = "SELECT id, shareware_types, xml_content, refresh_date";
    query = query + ", small_image_url, large_image_url";
    if (aWithImages) query = query + ", small_image, large_image";

    query = query + "  FROM price_detail";

    // A non-positive price id leaves the where clause empty, so the detail rows of every price are
    // returned.
    String whereClause = aPriceId > 0 ? "price_id=" + aPriceId : "";
    if (!MyUtil.isEmpty(whereClause)) {
      query = query + " WHERE " + whereClause;
    }

    query = query + " ORDER BY id";

    MyVector sequence = new MyVector();
    sequence.add(1);
    sequence.add(3);
    sequence.add(3);
    sequence.add(3);
    sequence.add(3);
    sequence.add(3);

    MyDataStore result = query(query);

    // xml_content is replaced by its decrypted text in each row; the blob columns, when selected,
    // pass through unchanged.
    if (result != null) {
      String s;
      for (int i = 0; i < result.rowCount(); i++) {
        s =  result.getString(i, "xml_content");
        s =  MyUtilBase.decrypt(s, "dgfJdR33GFDSG8");
        result.setValue(s, i, "xml_content");
      }
    }

    return result;
  }

  /**
   * Only updates an existing reg row; an id without a row changes nothing, since the UPDATE
   * matches no row.
   */
  public final void updateRegWeb(int aRegId, String aRegWeb) {
    String query = "";

    // Encrypted with the same key string that getRegWeb decrypts with.
    aRegWeb = MyUtilBase.encrypt(aRegWeb, "3gG6gsj4sjz6shSfhK");
    query = "UPDATE reg SET xml_regweb=" + quote(aRegWeb)
        + " WHERE id=" + aRegId;
    execute(query);
  }

  /**
   * Returns xml_regweb of the reg row after decryption; with no row, null is handed to
   * MyUtilBase.decrypt and its result returned.
   */
  public final String getRegWeb(int aRegId) {
    String result = null;

    String query = "SELECT xml_regweb";

    query = query + "  FROM reg";

    query = query + " WHERE id=" + aRegId;

    MyVector sequence = new MyVector();
    sequence.add(3);

    MyDataStore resultDS = query(query);

    if (resultDS.rowCount() != 0) {
      result = (String) resultDS.getValue(0, 0);
    }

    result = MyUtilBase.decrypt(result, "3gG6gsj4sjz6shSfhK");

    return result;
  }


  /**
   * Stores the registration record as encrypted XML in reg_detail under its shareware type and
   * returns the row id, or -1 when aReg is null or its shareware type is empty. aRegDetailId
   * serves both as the reg_id filter of the lookup and as the reg_id value written.
   */
  public final int saveRegDetail(int aRegDetailId, MyRegRecord aReg) throws UnsupportedEncodingException {
    String query = "";

    if (aReg==null) return -1;

    int aRegId = -1;
    String aRegSharewareType = aReg.shareware;

    // Look up an existing detail row for this shareware type
    query = "SELECT id";

    query = query + "  FROM reg_detail";

    query = query + " WHERE shareware_type=" + quote(aRegSharewareType);

    if (aRegDetailId > 0) {
      query = query + " and reg_id=" + aRegDetailId;
    }

    query = query + " ORDER BY id";

    MyVector sequence = new MyVector();
    sequence.add(1);

    MyDataStore result = query(query);

    if (result!=null) {
      if (result.rowCount()>0) {
        // A row already stored for that shareware type supplies the id, so the save overwrites it.
        aRegId = ((Integer)result.getValue(0,0)).intValue();
      }
    }

    String aRegDetailXmlContent = aReg.toXml();

    if (MyUtil.isEmpty(aRegSharewareType)) return -1;

    // No match: the new id is max(id)+1, e.g. a highest id of 4 gives 5, and an empty table gives
    // 1.
    if (aRegId <= 0) {
      sequence = new MyVector();
      sequence.add(1);
      int maxId = 0;
      MyDataStore ds = query("SELECT max(id) FROM reg_detail");
      if (ds.rowCount() == 0) {
        maxId = 0;
      } else {
        Integer i = (Integer) ds.getValue(0, 0);
        if (i == null)
          maxId = 0;
        else
          maxId = i.intValue();
      }
      aRegId = maxId + 1;
    }

    // Same key string that getRegDetails uses to decrypt.
    aRegDetailXmlContent = MyUtilBase.encrypt(aRegDetailXmlContent, "9lS4zSB3OPeL4f34");
    // shareware_type has a unique index, so with INSERT OR REPLACE at most one row per type
    // remains.
    query =
        "INSERT OR REPLACE INTO reg_detail"
            + " (reg_id, id, shareware_type, xml_content) VALUES ("
            + aRegDetailId + ","
            + aRegId
            + ", " + quote(aRegSharewareType)
            + ", " + quote(aRegDetailXmlContent)
            + ")";
    execute(query);

    return aRegId;
  }

  /**
   * Returns id, shareware_type and decrypted xml_content, filtered by reg_id when aRegId is
   * positive and otherwise over all rows, ordered by id.
   */
  public final MyDataStore getRegDetails(int aRegId) {
    String query = "SELECT id, shareware_type, xml_content";

    query = query + "  FROM reg_detail";

    String whereClause = "";
    if (aRegId > 0) {
      if (!"".equals(whereClause)) {
        whereClause = whereClause + " and ";
      }
      whereClause = whereClause + "reg_id=" + aRegId;
    }
    if (!MyUtil.isEmpty(whereClause)) {
      query = query + " WHERE " + whereClause;
    }

    query = query + " ORDER BY id";

    MyVector sequence = new MyVector();
    sequence.add(1); // id
    sequence.add(3); // shareware_type
    sequence.add(3); // xml_content

    MyDataStore result = query(query);

    if (result != null) {
      String s;
      // Decryption replaces the value in each row in place.
      for (int i = 0; i < result.rowCount(); i++) {
        s =  result.getString(i, "xml_content");
        s =  MyUtilBase.decrypt(s, "9lS4zSB3OPeL4f34");
        result.setValue(s, i, "xml_content");
      }
    }

    return result;
  }

  /**
   * Returns every blog column, oldest received_datetime first; the column is declared VARCHAR, so
   * the ordering compares text.
   */
  public final MyDataStore getBlogs() {
    MyDataStore result = null;

    String query = "SELECT id, code, title, subtitle, text, received_datetime"
        + ", valid_to_datetime"
        + ", is_read, is_visible"
        + ", popup_from_datetime, popup_to_datetime"
        + ", popup_days_from_install, popup_days_from_last_install"
        + "   FROM blog";

    String whereClause = "";
    if (!MyUtil.isEmpty((String) null)) {
      if (!"".equals(whereClause)) {
        whereClause = whereClause + " and ";
      }
      whereClause = whereClause + "code=" + quote((String) null);
    }

    if (!MyUtil.isEmpty(whereClause)) {
      query = query + " WHERE " + whereClause;
    }

    query = query + " ORDER BY received_datetime";

    MyVector sequence = new MyVector();
    sequence.add(1); // id
    sequence.add(3); // code
    sequence.add(3); // title
    sequence.add(3); // subtitle
    sequence.add(3); // text
    sequence.add(3); // received_datetime
    sequence.add(3); // valid_to_datetime
    sequence.add(3); // is_read
    sequence.add(3); // is_visible
    sequence.add(3); // popup_from_datetime
    sequence.add(3); // popup_to_datetime
    sequence.add(1); // popup_days_from_install
    sequence.add(1); // popup_days_from_last_install

    result = query(query);

    return result;
  }


  @Override
  public final MyVector getTableDefinitions() {
    String dbTableName;
    MyDbSQLTable dbSQLTable;
    MyVector dbIndexColumns;

    // This database's tables are appended after those the base class defines, each with a unique
    // index on id that the INSERT OR REPLACE saves depend on to overwrite by id.
    MyVector result = super.getTableDefinitions();

    // Audio Bible

    // AudioBible
    dbTableName = "audiobible";
    dbSQLTable = new MyDbSQLTable(dbTableName);
    dbSQLTable.addColumn("id", "INTEGER");
    dbSQLTable.addColumn("name", "VARCHAR");
    dbSQLTable.addColumn("bible_type", "VARCHAR");
    dbSQLTable.addColumn("directory", "VARCHAR");
    dbSQLTable.addColumn("audio_type", "INTEGER");
    dbSQLTable.addColumn("verse_by_verse", "INTEGER");

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("id");
    // Index names follow IX_<table>_<n>.
    dbSQLTable.addIndex("UNIQUE INDEX", "IX_" + dbTableName + "_1", dbIndexColumns);

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("name");
    // The name index is not unique here, so several audio Bibles may share one name.
    dbSQLTable.addIndex("INDEX", "IX_" + dbTableName + "_2", dbIndexColumns);

    result.add(dbSQLTable);

    // AudioBibleDetail
    dbTableName = "audiobible_detail";
    dbSQLTable = new MyDbSQLTable(dbTableName);
    dbSQLTable.addColumn("id", "INTEGER");
    dbSQLTable.addColumn("audiobible_id", "INTEGER");
    dbSQLTable.addColumn("book", "INTEGER");
    dbSQLTable.addColumn("chapter", "INTEGER");
    dbSQLTable.addColumn("filename", "VARCHAR");

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("id");
    dbSQLTable.addIndex("UNIQUE INDEX", "IX_" + dbTableName + "_1", dbIndexColumns);

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("audiobible_id");
    dbSQLTable.addIndex("INDEX", "IX_" + dbTableName + "_2", dbIndexColumns);

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("book");
    dbIndexColumns.add("chapter");
    // Compound index over book and chapter together.
    dbSQLTable.addIndex("INDEX", "IX_" + dbTableName + "_3", dbIndexColumns);

    result.add(dbSQLTable);

    // Downloads

    // Download
    dbTableName = "download";
    dbSQLTable = new MyDbSQLTable(dbTableName);
    dbSQLTable.addColumn("id", "INTEGER");
    dbSQLTable.addColumn("name", "VARCHAR");
    dbSQLTable.addColumn("xml_url", "VARCHAR");
    dbSQLTable.addColumn("refresh_prgversion", "VARCHAR");
    dbSQLTable.addColumn("refresh_date", "VARCHAR");

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("id");
    dbSQLTable.addIndex("UNIQUE INDEX", "IX_" + dbTableName + "_1", dbIndexColumns);

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("name");
    // Unique name: two downloads cannot share a name.
    dbSQLTable.addIndex("UNIQUE INDEX", "IX_" + dbTableName + "_2", dbIndexColumns);

    result.add(dbSQLTable);

    // DownloadDetail
    dbTableName = "download_detail";
    dbSQLTable = new MyDbSQLTable(dbTableName);
    dbSQLTable.addColumn("id", "INTEGER");
    dbSQLTable.addColumn("download_id", "INTEGER");
    dbSQLTable.addColumn("module_code", "VARCHAR");
    dbSQLTable.addColumn("lang", "VARCHAR");
    dbSQLTable.addColumn("db_type", "VARCHAR");
    dbSQLTable.addColumn("shareware_type", "VARCHAR");
    dbSQLTable.addColumn("xml_content", "VARCHAR");
    dbSQLTable.addColumn("small_image_url", "VARCHAR");
    dbSQLTable.addColumn("large_image_url", "VARCHAR");
    // Blob columns are filled through x'...' literals by updateDownloadImages.
    dbSQLTable.addColumn("small_image", "BLOB");
    dbSQLTable.addColumn("large_image", "BLOB");
    dbSQLTable.addColumn("module_date", "VARCHAR");
    dbSQLTable.addColumn("refresh_date", "VARCHAR");

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("id");
    dbSQLTable.addIndex("UNIQUE INDEX", "IX_" + dbTableName + "_1", dbIndexColumns);

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("module_code");
    dbSQLTable.addIndex("INDEX", "IX_" + dbTableName + "_2", dbIndexColumns);

    result.add(dbSQLTable);

    // Prices

    // Price
    dbTableName = "price";
    dbSQLTable = new MyDbSQLTable(dbTableName);
    dbSQLTable.addColumn("id", "INTEGER");
    dbSQLTable.addColumn("name", "VARCHAR");
    dbSQLTable.addColumn("xml_url", "VARCHAR");
    dbSQLTable.addColumn("refresh_prgversion", "VARCHAR");
    dbSQLTable.addColumn("refresh_date", "VARCHAR");

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("id");
    dbSQLTable.addIndex("UNIQUE INDEX", "IX_" + dbTableName + "_1", dbIndexColumns);

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("name");
    dbSQLTable.addIndex("UNIQUE INDEX", "IX_" + dbTableName + "_2", dbIndexColumns);

    result.add(dbSQLTable);

    // PriceDetail
    dbTableName = "price_detail";
    dbSQLTable = new MyDbSQLTable(dbTableName);
    dbSQLTable.addColumn("id", "INTEGER");
    dbSQLTable.addColumn("price_id", "INTEGER");
    dbSQLTable.addColumn("code", "VARCHAR");
    dbSQLTable.addColumn("shareware_types", "VARCHAR");
    dbSQLTable.addColumn("xml_content", "VARCHAR");
    dbSQLTable.addColumn("small_image_url", "VARCHAR");
    dbSQLTable.addColumn("large_image_url", "VARCHAR");
    dbSQLTable.addColumn("small_image", "BLOB");
    dbSQLTable.addColumn("large_image", "BLOB");
    dbSQLTable.addColumn("refresh_date", "VARCHAR");

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("id");
    dbSQLTable.addIndex("UNIQUE INDEX", "IX_" + dbTableName + "_1", dbIndexColumns);

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("code");
    // Unique code: at most one price_detail row per code.
    dbSQLTable.addIndex("UNIQUE INDEX", "IX_" + dbTableName + "_2", dbIndexColumns);

    result.add(dbSQLTable);

    // Register

    // Reg
    dbTableName = "reg";
    dbSQLTable = new MyDbSQLTable(dbTableName);
    dbSQLTable.addColumn("id", "INTEGER");
    dbSQLTable.addColumn("name", "VARCHAR");
    // xml_regweb holds the text encrypted by updateRegWeb.
    dbSQLTable.addColumn("xml_regweb", "VARCHAR");

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("id");
    dbSQLTable.addIndex("UNIQUE INDEX", "IX_" + dbTableName + "_1", dbIndexColumns);

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("name");
    dbSQLTable.addIndex("UNIQUE INDEX", "IX_" + dbTableName + "_2", dbIndexColumns);

    result.add(dbSQLTable);

    // RegDetail
    dbTableName = "reg_detail";
    dbSQLTable = new MyDbSQLTable(dbTableName);
    dbSQLTable.addColumn("id", "INTEGER");
    dbSQLTable.addColumn("reg_id", "INTEGER");
    dbSQLTable.addColumn("shareware_type", "VARCHAR");
    dbSQLTable.addColumn("xml_content", "VARCHAR");

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("id");
    dbSQLTable.addIndex("UNIQUE INDEX", "IX_" + dbTableName + "_1", dbIndexColumns);

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("shareware_type");
    // One reg_detail row per shareware type, which matches saveRegDetail looking up its id by
    // type.
    dbSQLTable.addIndex("UNIQUE INDEX", "IX_" + dbTableName + "_2", dbIndexColumns);

    result.add(dbSQLTable);

    // Meditation
    dbTableName = "meditation_category";
    dbSQLTable = new MyDbSQLTable(dbTableName);
    dbSQLTable.addColumn("id", "INTEGER");
    dbSQLTable.addColumn("code", "VARCHAR");
    dbSQLTable.addColumn("name", "VARCHAR");
    dbSQLTable.addColumn("subtitle", "VARCHAR");
    dbSQLTable.addColumn("is_new", "VARCHAR");
    dbSQLTable.addColumn("language", "VARCHAR");

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("id");
    dbSQLTable.addIndex("UNIQUE INDEX", "IX_" + dbTableName + "_1", dbIndexColumns);

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("code");
    dbSQLTable.addIndex("UNIQUE INDEX", "IX_" + dbTableName + "_2", dbIndexColumns);

    result.add(dbSQLTable);

    // MeditationTask
    dbTableName = "meditation_task";
    dbSQLTable = new MyDbSQLTable(dbTableName);
    dbSQLTable.addColumn("id", "INTEGER");
    dbSQLTable.addColumn("code", "VARCHAR");
    dbSQLTable.addColumn("name", "VARCHAR");
    dbSQLTable.addColumn("subtitle", "VARCHAR");
    dbSQLTable.addColumn("meditation_category_id", "INTEGER");
    dbSQLTable.addColumn("xml_content", "VARCHAR");
    dbSQLTable.addColumn("is_new", "VARCHAR");
    dbSQLTable.addColumn("is_done", "VARCHAR");
    dbSQLTable.addColumn("order_num", "INTEGER");

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("id");
    // meditation_task index names end in _x1 to _x3 rather than _1 to _3 as in the other tables.
    dbSQLTable.addIndex("UNIQUE INDEX", "IX_" + dbTableName + "_x1", dbIndexColumns);

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("code");
    dbSQLTable.addIndex("UNIQUE INDEX", "IX_" + dbTableName + "_x2", dbIndexColumns);

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("meditation_category_id");
    dbSQLTable.addIndex("INDEX", "IX_" + dbTableName + "_x3", dbIndexColumns);

    result.add(dbSQLTable);

    // Blog
    dbTableName = "blog";
    dbSQLTable = new MyDbSQLTable(dbTableName);
    dbSQLTable.addColumn("id", "INTEGER");
    dbSQLTable.addColumn("code", "VARCHAR");
    dbSQLTable.addColumn("title", "VARCHAR");
    dbSQLTable.addColumn("subtitle", "VARCHAR");
    dbSQLTable.addColumn("text", "VARCHAR");
    dbSQLTable.addColumn("received_datetime", "VARCHAR");
    dbSQLTable.addColumn("valid_to_datetime", "VARCHAR");
    dbSQLTable.addColumn("is_read", "VARCHAR");
    dbSQLTable.addColumn("is_visible", "VARCHAR");
    dbSQLTable.addColumn("popup_from_datetime", "VARCHAR");
    dbSQLTable.addColumn("popup_to_datetime", "VARCHAR");
    // These two counts are INTEGER, while the other blog dates and flags are VARCHAR.
    dbSQLTable.addColumn("popup_days_from_install", "INTEGER");
    dbSQLTable.addColumn("popup_days_from_last_install", "INTEGER");

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("id");
    dbSQLTable.addIndex("UNIQUE INDEX", "IX_" + dbTableName + "_1", dbIndexColumns);

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("code");
    dbSQLTable.addIndex("UNIQUE INDEX", "IX_" + dbTableName + "_2", dbIndexColumns);

    result.add(dbSQLTable);

    // LanguageLearning
    dbTableName = "languagelearning";
    dbSQLTable = new MyDbSQLTable(dbTableName);
    dbSQLTable.addColumn("id", "INTEGER");
    dbSQLTable.addColumn("name", "VARCHAR");
    dbSQLTable.addColumn("lang_source", "VARCHAR");
    dbSQLTable.addColumn("lang_dest", "VARCHAR");
    dbSQLTable.addColumn("book", "INTEGER");
    dbSQLTable.addColumn("modify_date", "VARCHAR");

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("id");
    dbSQLTable.addIndex("UNIQUE INDEX", "IX_" + dbTableName + "_1", dbIndexColumns);

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("name");
    dbSQLTable.addIndex("INDEX", "IX_" + dbTableName + "_2", dbIndexColumns);

    result.add(dbSQLTable);

    // LanguageLearningDetail
    dbTableName = "languagelearning_detail";
    dbSQLTable = new MyDbSQLTable(dbTableName);
    dbSQLTable.addColumn("id", "INTEGER");
    dbSQLTable.addColumn("languagelearning_id", "INTEGER");
    dbSQLTable.addColumn("bible_type", "VARCHAR");
    dbSQLTable.addColumn("book", "INTEGER");
    dbSQLTable.addColumn("chapter", "INTEGER");
    dbSQLTable.addColumn("verse", "INTEGER");
    dbSQLTable.addColumn("word_source", "VARCHAR");
    dbSQLTable.addColumn("word_dest", "VARCHAR");
    dbSQLTable.addColumn("text_source", "VARCHAR");
    dbSQLTable.addColumn("text_dest", "VARCHAR");
    dbSQLTable.addColumn("displayed", "INTEGER");
    dbSQLTable.addColumn("modify_date", "VARCHAR");
    dbSQLTable.addColumn("known_datetime", "VARCHAR");

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("id");
    dbSQLTable.addIndex("UNIQUE INDEX", "IX_" + dbTableName + "_1", dbIndexColumns);

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("languagelearning_id");
    dbSQLTable.addIndex("INDEX", "IX_" + dbTableName + "_2", dbIndexColumns);

    dbIndexColumns = new MyVector();
    dbIndexColumns.add("book");
    dbIndexColumns.add("chapter");
    dbIndexColumns.add("verse");
    // Three-column index over book, chapter and verse.
    dbSQLTable.addIndex("INDEX", "IX_" + dbTableName + "_3", dbIndexColumns);

    result.add(dbSQLTable);

    return (result);
  }

  @Override
  public final String getVersion() {
    // Schema version of this database; upgradeSchema logs it as the target after the stored
    // version.
    return "1.9";
  }
}
