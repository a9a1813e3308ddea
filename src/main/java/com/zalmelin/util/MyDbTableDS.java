/*
 * Gathers the structure of one database table and reshapes it into editable stores for a
 * table-definition GUI. loadMeta runs first. It fetches the standard JDBC results (columns, index
 * info, primary keys and imported keys) into the public raw stores. Depending on the connection's
 * dialect, it also fetches extra results from dialect-specific statements or system procedures.
 * The build methods then read those raw stores and the connection's type info to fill columnDefs,
 * indexDefs, fkDefs, triggerDefs, checkDefs and tableOptionDefs, each with shared columns plus
 * dialect-only ones, storing nested index and foreign-key column lists as vectors inside one
 * COLUMNS cell. switchToCatalog and restoreCatalog bracket work that must run in the table's
 * catalog, as getHelpCollations does.
 */
package com.zalmelin.util;

import com.zalmelin.db.MyCon;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * MyDbTableDS: a getter and container of the metadata of a database table:
 *              - catalog, schema, table name
 *              - column (field) definitions
 *              - index (key) definitions
 *              - foreign key (reference, relation) definitions
 *              - trigger definitions
 *              - check constraint definitions
 *              - table options definitions
 *              It constructs these table-definition datastores from different sources
 *              (getColumns, getIndexInfo, getImportedKeys, getTypeInfo methods, some JDBC-
 *              driver-specific queries) and adds some metadata columns needed for the
 *              table-definition GUI.
 */
public class MyDbTableDS implements Cloneable {
 /**
  * The connection that every metadata call and query goes through; its dialect tests choose the
  * branch taken in loadMeta and in each build method.
  */
 public MyCon con;
 /**
  * Identify the table whose metadata is read; catalog is also what switchToCatalog moves to, and
  * an empty table name makes loadMeta use an empty columns store and skip most dialect queries.
  */
 public String catalog, schema, table;
 /**
  * Catalog that was active at the first switchToCatalog call; it is recorded once and never
  * cleared, so every later restoreCatalog returns to that same catalog.
  */
 private String savedCatalog;
 /**
  * Raw results, mostly filled by loadMeta (helpCollations by getHelpCollations) and read by the
  * build methods; a store stays null when its lookup was not wanted, not supported or not defined
  * for the dialect.
  */
 public MyDataStore
  columns = null, // result of getColumns
  indexInfo = null, // result of getIndexInfo
  primaryKeys = null, // result of getPrimaryKeys
  importedKeys = null, // result of getImportedKeys
  columnMeta = null, // driver-specific column info
  indexMeta = null, // driver-specific index info
  triggerMeta = null, // triggers of the table (MS SQL Server)
  checkMeta = null, // check constraints of the table
  tableMeta = null, // MySQL table status
  stableRefs = null, // table references (MS SQL Server)
  helpCollations = null;
 private String unusedName = null;
 /**
  * Zero-row result of selecting every column of the table on QED connections; buildColumnDefs
  * consults it by column row index to set the identity flag.
  */
 private MyDataStore identityStore = null;
 /**
  * charSets and collations are the Firebird lookup tables that turn ids into names in
  * buildColumnDefs; columnDefs is replaced by a new store on every buildColumnDefs call.
  */
 public MyDataStore
  charSets,// Firebird character sets
  collations, // Firebird collations
  columnDefs; // complete, viewable/editable column (or field) specs extracted from all above "meta" DataSets
 /**
  * Each of these is rebuilt from scratch by its build method and keeps its earlier value, null at
  * first, when that method returns early for the dialect.
  */
 private MyDataStore
  indexDefs, // complete, viewable/editable index (or key) specs
  triggerDefs, // complete, viewable/editable trigger specs
  checkDefs, // complete, viewable/editable check (constraint) specs
  tableOptionDefs; // complete, viewable/editable specs of MySQL table options
 /**
  * One row per distinct FK_NAME of importedKeys, built by buildFkDefs.
  */
 private MyDataStore fkDefs; // foreign keys specs
 /**
  * Set from con.isNotExcel() by loadMeta and cleared there when index info cannot be read even
  * with a quoted table name; while false, buildIndexDefs does nothing.
  */
 private boolean indexesAllowed = true;
 /**
  * Let callers limit what loadMeta fetches; each one only gates a fetch, so they must be set
  * before loadMeta runs.
  */
 public boolean columnsWanted = true, indexesWanted = true,
  triggersWanted = true, checksWanted = true, tableStatusWanted = true;
 /**
  * Gates getImportedKeys and, on SQL Server, the table-references query that fills stableRefs.
  */
 public boolean foreignKeysWanted = true;
 /**
  * Set by loadMeta when no column rows were found, and it then suppresses every later lookup in
  * loadMeta; it is only recomputed when columnsWanted is true.
  */
 public boolean noColumns = false;
 /**
  * JDBC type codes of the character types, plain and national.
  */
 public static final int[] typeCodes = new int[] {
   Types.CHAR,
   Types.VARCHAR,
   Types.LONGVARCHAR,
   Types.CLOB,
   Types.NCHAR,
   Types.NVARCHAR,
   Types.LONGNVARCHAR
 };
 /**
  * Floating-point JDBC type codes.
  */
 private static int[] numericTypes = new int[] {
   Types.FLOAT,
   Types.REAL,
   Types.DOUBLE
 };
 /**
  * Numeric JDBC type codes, covering the exact decimal and floating-point kinds as well as the
  * integer ones.
  */
 private static int[] integerTypes = new int[] {
   Types.BIT,
   Types.TINYINT,
   Types.SMALLINT,
   Types.INTEGER,
   Types.BIGINT,
   Types.NUMERIC,
   Types.DECIMAL,
   Types.FLOAT,
   Types.REAL,
   Types.DOUBLE
 };
 /**
  * Date and timestamp JDBC type codes; TIME is not among them.
  */
 private static int[] dateTypes = new int[] {
   Types.DATE,
   Types.TIMESTAMP
 };
 /**
  * Binary JDBC type codes; BLOB is not among them.
  */
 private static int[] binaryTypes = new int[] {
   Types.BINARY,
   Types.VARBINARY,
   Types.LONGVARBINARY
 };

 /**
  * Goes back to the catalog recorded by the first switchToCatalog; does nothing if no switch was
  * ever made.
  */
 public final void restoreCatalog() {
  if (savedCatalog != null)
      con.setCatalog(savedCatalog, true);
 }

 /**
  * The current catalog is recorded only on the first call, so switching twice before restoring
  * still restores the original; a null catalog leaves the connection where it is, though the
  * catalog is still recorded.
  */
 public final void switchToCatalog() {
   if (savedCatalog == null) savedCatalog = con.getCatalog(false);
   if (catalog != null)
     con.setCatalog(catalog, true);
 }

 /**
  * Builds columnDefs in two passes per column: first one row per row of columns with the generic
  * values (name, full type, size, decimals, nullable, default), then dialect details merged in by
  * matching the column name against columnMeta or the other stores. Rows whose name finds no match
  * are blanked and removed at the end. With columns null the result is a store with headers and no
  * rows.
  */
 public final void buildColumnDefs() {
   // Type info of the connection; it renders the full type names and may gain new types while
   // MySQL columns are processed.
   MyDataStoreTypeInfo info = con.getTypeInfo(false);
   int r, rIdx;
   Integer iDataType, iCOLSIZE, iDECDIGITS, iNULLABLE;
   Object o, oCOLUMNNAME;
   MyDataStore specColumnsDS;
   specColumnsDS = new MyDataStore(con);
   // The first five columns are positional: the row vector built in the loop adds name, full type,
   // size, decimals and nullable in exactly this order.
   specColumnsDS.addColumn(MyUtil.translate("Column name"),
     "COLUMN_NAME", String.class,
     new Integer(Types.VARCHAR),
     new Integer(12));
   specColumnsDS.addColumn(MyUtil.translate("Type"),
     "FULL_TYPE_NAME", String.class,
     new Integer(Types.VARCHAR),
     new Integer(5 * 3));
   specColumnsDS.addColumn(MyUtil.translate("Size"),
     "COLUMN_SIZE", Integer.class,
     new Integer(Types.NUMERIC),
     new Integer(5 * 1));
   specColumnsDS.addColumn(MyUtil.translate("Dec") + ".",
     "DECIMAL_DIGITS", Integer.class,
     new Integer(Types.NUMERIC),
     new Integer(5 * 1));
   specColumnsDS.addColumn(MyUtil.translate("Nullable"),
     "NULLABLE", Boolean.class,
     new Integer(Types.BOOLEAN),
     new Integer(4));

   // Every dialect branch adds DEFAULT_VALUE first, so it is always column 5, where the loop
   // appends the default; the other dialect columns start at index 6.
   if (con.isSqlServer()) {
     specColumnsDS.addColumn(MyUtil.translate("Def") + ".",
       "DEFAULT_VALUE", String.class,
       new Integer(Types.VARCHAR),
       new Integer(5 * 1));
     specColumnsDS.addColumn(MyUtil.translate("Def name"),
       "MSSQL_DEFAULT_NAME", String.class,
       new Integer(Types.VARCHAR),
       new Integer(5 * 1 + 2));
     specColumnsDS.addColumn(MyUtil.translate("Id"),
       "IDENTITY", Boolean.class,
       new Integer(Types.BOOLEAN),
       new Integer(5 * 0 + 3));
     specColumnsDS.addColumn(MyUtil.translate("Initial") + ".",
      "IDENTITY_SEED", Integer.class,
      new Integer(Types.NUMERIC),
      new Integer(5 * 0 + 3));
     specColumnsDS.addColumn(MyUtil.translate("Inc") + ".",
      "IDENTITY_INCREMENT", Integer.class,
      new Integer(Types.NUMERIC),
      new Integer(5 * 0 + 3));

     // MSSQL_COLLATION exists only from major version 8 on, and the SQL Server merge fills it
     // under the same test, so the two checks must stay in step.
     if (con.getMajorVersion() >= 8)
       specColumnsDS.addColumn(MyUtil.translate("Collation") + ".",
         "MSSQL_COLLATION", String.class,
         new Integer(Types.VARCHAR), new Integer(10));

   } else

   if (con.isMySql()) {
     specColumnsDS.addColumn(MyUtil.translate("Def") + ".",
       "DEFAULT_VALUE", String.class,
       new Integer(Types.VARCHAR),
       new Integer(5 * 1));

     // MYSQL_COLLATION exists only from 3.23 on; the merge writes it only when both this column
     // and COLLATION_NAME in columnMeta exist.
     if (con.isVersionAtLeast(3, 23))
       specColumnsDS.addColumn(MyUtil.translate("Collation") + ".",
         "MYSQL_COLLATION", String.class,
         new Integer(Types.VARCHAR),
         new Integer(5 * 3));
     specColumnsDS.addColumn(MyUtil.translate("Unsigned"),
       "MYSQL_UNSIGNED", Boolean.class,
       new Integer(Types.BOOLEAN),
       new Integer(5 * 0 + 3));
     specColumnsDS.addColumn(MyUtil.translate("Zerofill"),
       "MYSQL_ZEROFILL", Boolean.class,
       new Integer(Types.BOOLEAN),
       new Integer(5 * 0 + 3));
     specColumnsDS.addColumn(MyUtil.translate("Binary"),
       "MYSQL_BINARY", Boolean.class,
       new Integer(Types.BOOLEAN),
       new Integer(5 * 0 + 3));
     specColumnsDS.addColumn(MyUtil.translate("Autoinc") + ".",
       "IDENTITY", Boolean.class,
       new Integer(Types.BOOLEAN),
       new Integer(5 * 0 + 3));
     specColumnsDS.addColumn(MyUtil.translate("Values"),
       "MYSQL_VALUES", String.class,
       new Integer(Types.VARCHAR),
       new Integer(5 * 1));
   } else

   if (con.isPointbase()) {
     specColumnsDS.addColumn(MyUtil.translate("Def") + ".",
       "DEFAULT_VALUE", String.class,
       new Integer(Types.VARCHAR),
       new Integer(5 * 1 ));
     specColumnsDS.addColumn(MyUtil.translate("Id"),
       "IDENTITY", Boolean.class,
       new Integer(Types.BOOLEAN),
       new Integer(5 * 0 + 3 ));
     specColumnsDS.addColumn(MyUtil.translate("Initial") + ".",
       "IDENTITY_SEED", Integer.class,
       new Integer(Types.NUMERIC),
       new Integer(5 * 0 + 3 ));
     specColumnsDS.addColumn(MyUtil.translate("Inc") + ".",
       "IDENTITY_INCREMENT", Integer.class,
       new Integer(Types.NUMERIC),
       new Integer(5 * 0 + 3 ));
   } else

   if (con.isQed()) {
     specColumnsDS.addColumn(MyUtil.translate("Def") + ".",
       "DEFAULT_VALUE", String.class,
       new Integer(Types.VARCHAR),
       new Integer(5 * 1));
     specColumnsDS.addColumn(MyUtil.translate("Id"),
       "IDENTITY", Boolean.class,
       new Integer(Types.BOOLEAN),
       new Integer(5 * 0 + 3 ));
   } else

   if (con.isFirebird()) {
     specColumnsDS.addColumn(MyUtil.translate("Def") + ".",
       "DEFAULT_VALUE", String.class,
       new Integer(Types.VARCHAR),
       new Integer(5 * 1));
     specColumnsDS.addColumn(MyUtil.translate("Character set"),
       "FIREBIRD_CHARSET", String.class,
       new Integer(Types.VARCHAR), new Integer(10));
     specColumnsDS.addColumn(MyUtil.translate("Collation"),
       "FIREBIRD_COLLATION", String.class,
       new Integer(Types.VARCHAR), new Integer(10));
     specColumnsDS.addColumn(MyUtil.translate("Subtype"),
       "FIREBIRD_SUB_TYPE", Integer.class,
       new Integer(Types.NUMERIC),
       new Integer(5 * 1));
     specColumnsDS.addColumn(MyUtil.translate("Segment size"),
       "FIREBIRD_SEGMENT_LNGTH", Integer.class,
       new Integer(Types.NUMERIC),
       new Integer(5 * 1));
     specColumnsDS.addColumn(MyUtil.translate("Domain") + ".",
       "FIREBIRD_DOMAIN", String.class,
       new Integer(Types.VARCHAR),
       new Integer(10));
     specColumnsDS.addColumn(MyUtil.translate("Computed") + ".",
       "FIREBIRD_COMPUTED", String.class,
       new Integer(Types.VARCHAR),
       new Integer(10));
   } else

   if (con.isHsql()) {
     specColumnsDS.addColumn(MyUtil.translate("Def") + ".",
       "DEFAULT_VALUE", String.class,
       new Integer(Types.VARCHAR),
       new Integer(5 * 1));
     specColumnsDS.addColumn(MyUtil.translate("Id"),
       "IDENTITY", Boolean.class,
       new Integer(Types.BOOLEAN),
       new Integer(5 * 0 + 3));
   }
   // Assigned before the index lookups below, because the columnDefs positions are read from this
   // new store.
   this.columnDefs = specColumnsDS;
   // Column positions are looked up once, outside the row loop; a null source store gives -1.
   int COLUMN_NAME_idx = columns == null ? -1 : columns.columnIndex("COLUMN_NAME");
   int TYPE_NAME_idx = columns == null ? -1 : columns.columnIndex("TYPE_NAME");
   int DATA_TYPE_idx = columns == null ? -1 : columns.columnIndex("DATA_TYPE");
   int COLUMN_SIZE_idx = columns == null ? -1 : columns.columnIndex("COLUMN_SIZE");
   int DECIMAL_DIGITS_idx = columns == null ? -1 : columns.columnIndex("DECIMAL_DIGITS");
   int NULLABLE_idx = columns == null ? -1 : columns.columnIndex("NULLABLE");
   int COLUMN_DEF_idx = columns == null ? -1 : columns.columnIndex("COLUMN_DEF");

   // Columns of the MySQL SHOW COLUMNS result.
   int A_COLUMN_NAME_idx = columnMeta == null ? -1
     : columnMeta.columnIndex("COLUMN_NAME");
   int COLUMN_TYPE_idx = columnMeta == null ? -1
     : columnMeta.columnIndex("COLUMN_TYPE");
   int COLUMN_DEFAULT_idx = columnMeta == null ? -1
     : columnMeta.columnIndex("COLUMN_DEFAULT");
   int EXTRA_idx = columnMeta == null ? -1
     : columnMeta.columnIndex("Extra");
   int COLLATION_NAME_idx = columnMeta == null ? -1
     : columnMeta.columnIndex("COLLATION_NAME");

   int DEFAULT_VALUE_idx = columnDefs == null ? -1
     : columnDefs.columnIndex("DEFAULT_VALUE");
   int MYSQL_UNSIGNED_idx = columnDefs == null ? -1
     : columnDefs.columnIndex("MYSQL_UNSIGNED");
   int MYSQL_COLLATION_idx = columnDefs == null ? -1
     : columnDefs.columnIndex("MYSQL_COLLATION");
   int MYSQL_ZEROFILL_idx = columnDefs == null ? -1
     : columnDefs.columnIndex("MYSQL_ZEROFILL");
   int MYSQL_BINARY_idx = columnDefs == null ? -1
     : columnDefs.columnIndex("MYSQL_BINARY");
   int IDENTITY_idx = columnDefs == null ? -1
     : columnDefs.columnIndex("IDENTITY");
   // Columns of the SQL Server sp_MShelpcolumns result.
   int A_COL_NAME_idx = columnMeta == null ? -1
     : columnMeta.columnIndex("col_name");
   int COL_DRIDEFNAME_idx = columnMeta == null ? -1
     : columnMeta.columnIndex("col_dridefname");
   int COL_IDENTITY_idx = columnMeta == null ? -1
     : columnMeta.columnIndex("col_identity");
   int COL_SEED_idx = columnMeta == null ? -1
     : columnMeta.columnIndex("col_seed");
   int COL_INCREMENT_idx = columnMeta == null ? -1
     : columnMeta.columnIndex("col_increment");
   int A_COLLATION_idx = columnMeta == null ? -1
     : columnMeta.columnIndex("collation");
   int MSSQL_DEFAULT_NAME_idx = columnDefs == null ? -1
     : columnDefs.columnIndex("MSSQL_DEFAULT_NAME");
   int IDENTITY_SEED_idx = columnDefs == null ? -1
     : columnDefs.columnIndex("IDENTITY_SEED");
   int IDENTITY_INCREMENT_idx = columnDefs == null ? -1
     : columnDefs.columnIndex("IDENTITY_INCREMENT");
   int MSSQL_COLLATION_idx = columnDefs == null ? -1
     : columnDefs.columnIndex("MSSQL_COLLATION");

   // Each row of columns adds exactly one row to columnDefs, so row r of both stores describes the
   // same column until the removal pass after the loop; every dialect merge writes to row r for
   // that reason.
   if (columns != null)
     for (r = 0; r < columns.rowCount(); r++) {
       MyVector v = new MyVector(20, (byte) 0);
       oCOLUMNNAME = columns.getObject(r, COLUMN_NAME_idx);
       v.add(oCOLUMNNAME);
       String sCOLUMN_NAME = (String) oCOLUMNNAME;
       String s = columns.getString(r, TYPE_NAME_idx);
       iDataType = columns.getInteger(r, DATA_TYPE_idx);

       iCOLSIZE = columns.getInteger(r, COLUMN_SIZE_idx);
       iDECDIGITS = columns.getInteger(r, DECIMAL_DIGITS_idx);
       // Oracle NUMBER columns reported as SMALLINT or TINYINT are shown as INTEGER, e.g.
       // DATA_TYPE SMALLINT becomes Types.INTEGER before the full type name is made.
       if (con.isOracle() && "NUMBER".equals(s)) {
         if (iDataType != null) {
           if (iDataType.intValue() == Types.SMALLINT)
             iDataType = new Integer(Types.INTEGER);
             else
           if (iDataType.intValue() == Types.TINYINT)
             iDataType = new Integer(Types.INTEGER);
         }
         if (iCOLSIZE != null && iCOLSIZE.intValue() == 22
             && iDECDIGITS == null) {
           // a NUMBER without precision is shown as a plain NUMERIC without size
           iCOLSIZE = iDECDIGITS = null;
           iDataType = new Integer(Types.NUMERIC);
         }
       }

       // Type letter from MyDataStore.typeLetter, or "O" when the driver gave no data type; the
       // Firebird merge looks up charset and collation only when it is "S".
       String sCOLTYPE = "O";
       if (iDataType != null)
         sCOLTYPE = MyDataStore.typeLetter(iDataType.intValue());

       // The full type name is built from the type info with the possibly remapped data type.
       String s2 = info.getFullTypeName(s, iDataType);
       con.isOracle();

       v.add(s2);
       v.add(iCOLSIZE);
       v.add(iDECDIGITS);
       // Only columnNullable maps to true; columnNoNulls and columnNullableUnknown both map to
       // false.
       iNULLABLE = columns.getInteger(r, NULLABLE_idx);
       Boolean b;
       if (iNULLABLE.intValue() == DatabaseMetaData.columnNoNulls)
         b = new Boolean(false);
       else if (iNULLABLE.intValue() == DatabaseMetaData.columnNullable)
         b = new Boolean(true);
       else
         b = new Boolean(false);
       v.add(b);

       // DEFAULT_VALUE exists for every dialect that has a branch above; other dialects get no
       // default cell and their rows stay at five cells.
       if (DEFAULT_VALUE_idx >= 0) {
         Object oNull2Def = (COLUMN_DEF_idx >= 0
           ? columns.getObject(r, COLUMN_DEF_idx)
           : "");
         Object oDEFAULT_VALUE = oNull2Def;

         // A null COLUMN_DEF becomes an empty string, and so does a PointBase default whose text
         // is NULL in any case.
         if (oNull2Def == null)
           oDEFAULT_VALUE = "";

         if ((oDEFAULT_VALUE instanceof String)
           && con.isPointbase())
           if (((String) oDEFAULT_VALUE).equalsIgnoreCase("NULL"))
             oDEFAULT_VALUE = "";

         v.add(oDEFAULT_VALUE);
       }
       // Pads the row with nulls up to the column count; the default went to index 5, so cells
       // from 6 on are left for the dialect merge, and for a five-column store the loop does not
       // run.
       for (int c = 6; c < columnDefs.columnCount(); c++) {
         Object R = null;
         v.add(R);
       }
       columnDefs.addRow(v);

       // Linear search of SHOW COLUMNS by name; the break leaves rIdx on the matching row, and the
       // test after the loop tells a match from none.
       if (con.isMySql()) {
         for (rIdx = 0; rIdx < columnMeta.rowCount(); rIdx++) {
           if (sCOLUMN_NAME.equals((String) columnMeta.getObject(rIdx, A_COLUMN_NAME_idx)))
           {
             int rColumnType = rIdx;
             String sCOLUMN_TYPE = columnMeta.getString(
              rColumnType, COLUMN_TYPE_idx);
             String COLUMN_TYPEREDUCIBLE = sCOLUMN_TYPE;

             // Type text without its size part, e.g. "int(11) unsigned" gives "int" and
             // "varchar(20)" gives "varchar".
             int pos = COLUMN_TYPEREDUCIBLE.indexOf("(");
             if (pos != -1)
               COLUMN_TYPEREDUCIBLE = COLUMN_TYPEREDUCIBLE
                .substring(0, pos);
             // The reduced name replaces the driver's TYPE_NAME only when they differ, ignoring
             // case, and TYPE_NAME holds no space, e.g. TYPE_NAME "CHAR" with COLUMN_TYPE
             // "enum('a','b')" becomes "enum", while "INT UNSIGNED" is kept.
             if (!s.equalsIgnoreCase(COLUMN_TYPEREDUCIBLE)
               && s.indexOf(" ") == -1) {
               s = COLUMN_TYPEREDUCIBLE;
               // If no type-info row has this name and data type, a row with the same name
               // ignoring case supplies the data type; failing that, the name is passed to
               // info.addType with the driver's data type and the column's nullable flag.
               if (info.indexOfNameAndType(s, iDataType
                .intValue()) == -1) {
                 int typeRow = info.findRowIgnoreCase(s);
                 if (typeRow != -1)
                   iDataType = info.getDataType(typeRow);
                  else
                   info.addType(s, iDataType, b, true);
               }
               String FULL_TYPE_NAME = info.getFullTypeName(s,
                iDataType);
               columnDefs.setValue(FULL_TYPE_NAME, r, "FULL_TYPE_NAME");
             }
             // Lowercase copy of the full column type, searched below for keywords and for enum or
             // set values.
             String COLUMN_TYPE = sCOLUMN_TYPE;
             COLUMN_TYPE = COLUMN_TYPE.toLowerCase();
             o = columnMeta.getString(rColumnType,
              COLUMN_DEFAULT_idx);
             // The SHOW COLUMNS default overrides the JDBC COLUMN_DEF written in the first pass.
             columnDefs.setValue(o, r, DEFAULT_VALUE_idx);
             if (MYSQL_COLLATION_idx != -1 && COLLATION_NAME_idx != -1) {
               o = columnMeta.getString(rColumnType,
                COLLATION_NAME_idx);
               columnDefs.setValue(o, r, MYSQL_COLLATION_idx);
             }
             // The three flags are substring tests on the lowercase type text, e.g. "int(10)
             // unsigned zerofill" sets both unsigned and zerofill.
             Boolean bUnsigned = new Boolean(false);
             if (COLUMN_TYPE.indexOf("unsigned") != -1)
               bUnsigned = new Boolean(true);
             columnDefs.setValue(bUnsigned, r, MYSQL_UNSIGNED_idx);
             Boolean bZerofill = new Boolean(false);
             if (COLUMN_TYPE.indexOf("zerofill") != -1)
               bZerofill = new Boolean(true);
             columnDefs.setValue(bZerofill, r, MYSQL_ZEROFILL_idx);
             Boolean bBinary = new Boolean(false);
             if (COLUMN_TYPE.indexOf("binary") != -1)
               bBinary = new Boolean(true);
             columnDefs.setValue(bBinary, r, MYSQL_BINARY_idx);
             // Auto increment is read from the Extra column: "auto_increment" in any case sets
             // IDENTITY.
             String sEXTRA = columnMeta.getString(rColumnType,
              EXTRA_idx);
             String sEXT = sEXTRA.toLowerCase();
             Boolean bIdentity = new Boolean(false);
             if (sEXT.indexOf("auto_increment") != -1)
               bIdentity = new Boolean(true);
             columnDefs.setValue(bIdentity, r, IDENTITY_idx);
             // For ENUM and SET the text between the first "(" and the first ")" of the lowercase
             // type is kept, e.g. "enum('a','b')" gives "'a','b'".
             String sTYPE_NAME = s.toUpperCase();
             if (sTYPE_NAME.startsWith("ENUM")
               || sTYPE_NAME.startsWith("SET")) {
               int posStart = COLUMN_TYPE.indexOf("(");
               int posEnd = COLUMN_TYPE.indexOf(")");
               if (posStart != -1 && posEnd != -1) {
                 String sCOLUMN_TYPE_ENUM = COLUMN_TYPE
                  .substring(posStart + 1, posEnd);
                 columnDefs.setValue(sCOLUMN_TYPE_ENUM, r, "MYSQL_VALUES");
               }
             }
             break;
           }
         }
         // No SHOW COLUMNS row matched: a debug message is printed and the name is blanked so the
         // removal pass drops the row.
         if (rIdx >= columnMeta.rowCount()) {
           MyUtil.debugPrint("Hiba !  specColumnsDS   sCOLUMN_NAME:"
            + sCOLUMN_NAME);
           columnDefs.setValue("", r, "COLUMN_NAME");
         }
       }
         else
       if (con.isSqlServer()) {
         // Same lookup against sp_MShelpcolumns by col_name, copying the default constraint name,
         // the identity flag, the seed and the increment.
         for (rIdx = 0; rIdx < columnMeta.rowCount(); rIdx++) {
           if (sCOLUMN_NAME.equals((String) columnMeta.getObject(rIdx, A_COL_NAME_idx)))
           {
             Object sCOL_DRIDEFNAME = columnMeta.getObject(rIdx, COL_DRIDEFNAME_idx);
             columnDefs.setValue(sCOL_DRIDEFNAME, r, MSSQL_DEFAULT_NAME_idx);
             Boolean A_COL_IDENTITY = columnMeta.getBoolean(rIdx, COL_IDENTITY_idx);
             columnDefs.setValue(A_COL_IDENTITY, r, IDENTITY_idx);
             Integer COL_SEED = columnMeta.getInteger(rIdx, COL_SEED_idx);
             columnDefs.setValue(COL_SEED, r, IDENTITY_SEED_idx);
             Integer COL_INCREMENT = columnMeta.getInteger(rIdx, COL_INCREMENT_idx);
             columnDefs.setValue(COL_INCREMENT, r, IDENTITY_INCREMENT_idx);
             if (con.getMajorVersion() >= 8) {
               String A_COL_COLLATION = columnMeta.getString(rIdx, A_COLLATION_idx);
               columnDefs.setValue(A_COL_COLLATION, r, MSSQL_COLLATION_idx);
             }
             break;
           }
         }
         // As for MySQL, an unmatched column is blanked and later removed.
         if (rIdx >= columnMeta.rowCount()) {
           MyUtil.debugPrint("Hiba !  specColumnsDS   sCOLUMN_NAME:"
            + sCOLUMN_NAME);
           columnDefs.setValue("", r, "COLUMN_NAME");
         }
       } else

       if (con.isPointbase()) {
          // PointBase reports identity columns as a default of the form IDENTITY(seed, increment)
          String sNull2Default = columnDefs.getString(r, "DEFAULT_VALUE");
          // Value written by the first pass; a null becomes "".
          if (sNull2Default == null)
            sNull2Default = "";
          String sDefault = sNull2Default.trim();
          columnDefs.setValue(new Boolean(false), r, "IDENTITY");
          columnDefs.setValue(null, r, "IDENTITY_SEED");
          columnDefs.setValue(null, r, "IDENTITY_INCREMENT");
          // Every PointBase column starts as non-identity. Example: a default "IDENTITY(100,5)"
          // gives IDENTITY true, seed 100, increment 5 and an empty default. Without "(", "," and
          // ")" in that order the column keeps its default and stays non-identity.
          if (sDefault.toUpperCase().startsWith("IDENTITY")) {
           int p1 = sDefault.indexOf("(");
           int p2 = sDefault.indexOf(",");
           int p3 = sDefault.indexOf(")");
           if (p1 != -1 && p2 != -1 && p3 != -1 && p1 < p2 && p2 < p3) {
             int seed = MyUtil.toInt(sDefault.substring(p1 + 1, p2));
             int inc = MyUtil.toInt(sDefault.substring(p2 + 1, p3));
             columnDefs.setValue("", r, "DEFAULT_VALUE");
             columnDefs.setValue(new Boolean(true), r, "IDENTITY");
             columnDefs.setValue(new Integer(seed), r, "IDENTITY_SEED");
             columnDefs.setValue(new Integer(inc), r, "IDENTITY_INCREMENT");
           }
          }
       } else

       if (con.isQed()) {
        columnDefs.getString(r, "DEFAULT_VALUE");
        columnDefs.setValue(new Boolean(false), r, "IDENTITY");
        // The row index r used for columnDefs is passed to identityStore.isTrueAt; the flag
        // becomes true only when identityStore was loaded and reports true for r.
        if (identityStore != null) {
         boolean bIS_IDENTITY = identityStore.isTrueAt(r);
         if (bIS_IDENTITY) {
          columnDefs.setValue(new Boolean(true), r, "IDENTITY");
         }
        }
       } else

       if (con.isFirebird()) {
        // A type name that starts with BLOB and contains a space, such as "BLOB SUB_TYPE 1", is
        // replaced by the type info's full name for plain BLOB.
        if (s.toUpperCase().startsWith("BLOB") && s.indexOf(" ") != -1) {
         String blobTypeName
          = info.getFullTypeName("BLOB", new Integer(Types.BLOB));
         columnDefs.setValue(blobTypeName, r, "FULL_TYPE_NAME");
        }
        // RDB$FIELD_NAME is trimmed before comparing, so trailing blanks in the stored name do not
        // prevent a match.
        for (rIdx = 0; rIdx < columnMeta.rowCount(); rIdx++)
        if (sCOLUMN_NAME.equals(((String) columnMeta.getObject(rIdx, "RDB$FIELD_NAME")).trim())) {
          o = columnMeta.getObject(rIdx, "RDB$DEFAULT_SOURCE");
          if ((o instanceof String) && (o != null))
           {
           o = ((String) o).trim();
           // A default source such as "DEFAULT 0" becomes "0": the prefix test ignores case and
           // the first eight characters are dropped.
           if (((String) o).toUpperCase().startsWith("DEFAULT ")) o = ((String) o).substring(8);
           }
          columnDefs.setValue(o, r, "DEFAULT_VALUE");
          o = columnMeta.getObject(rIdx, "RDB$COMPUTED_SOURCE");
          columnDefs.setValue(o, r, "FIREBIRD_COMPUTED");
          // The domain name is shown only when the field has a non-null sub type.
          if (columnMeta.getInteger(rIdx, "RDB$FIELD_SUB_TYPE") != null) {
           o = columnMeta.getObject(rIdx, "RDB$FIELD_SOURCE");
           columnDefs.setValue(o, r, "FIREBIRD_DOMAIN");
          }
          o = columnMeta.getObject(rIdx, "RDB$FIELD_SUB_TYPE");
          columnDefs.setValue(o, r, "FIREBIRD_SUB_TYPE");
          o = columnMeta.getObject(rIdx, "RDB$SEGMENT_LENGTH");
          columnDefs.setValue(o, r, "FIREBIRD_SEGMENT_LNGTH");
          // Columns whose type letter is not "S" get empty charset and collation; for "S" columns
          // both names are looked up by id.
          if (!sCOLTYPE.equals("S")) {
           columnDefs.setValue("", r, "FIREBIRD_CHARSET");
           columnDefs.setValue("", r, "FIREBIRD_COLLATION");
          } else {
           Integer charSetId = columnMeta.getInteger(rIdx, "RDB$CHARACTER_SET_ID");
           Integer collationId = columnMeta.getInteger(rIdx, "RDB$COLLATION_ID");
           // A missing collation id is matched as 0.
           if (collationId == null)
             collationId = new Integer(0);
            // Linear scan of charSets for the column's character set id; with no match
            // FIREBIRD_CHARSET keeps the null from the padding step.
            if (charSetId != null) {
             int j = 0;
             while (true) {
              if (j >= charSets.rowCount())
                break;
              Integer r1 = charSets.getInteger(j,
               "RDB$CHARACTER_SET_ID");
              if (r1.intValue() == charSetId.intValue())
                break;
              j++;
             }
             if (j < charSets.rowCount()) {
              String c_set_name = charSets.getString(j,
               "RDB$CHARACTER_SET_NAME");
              columnDefs.setValue(c_set_name, r, "FIREBIRD_CHARSET");
             }
             // Collation rows are matched on the pair of character set id and collation id; with
             // no match FIREBIRD_COLLATION stays null.
             j = 0;
             while (true) {
              if (j >= collations.rowCount())
                break;
              Integer r1 = collations.getInteger(j,
               "RDB$CHARACTER_SET_ID");
              Integer r2 = collations.getInteger(j,
               "RDB$COLLATION_ID");
              if (r1.intValue() == charSetId.intValue()
                && r2.intValue() == collationId.intValue())
                break;
              j++;
             }
             if (j < collations.rowCount()) {
              String collation_name = collations.getString(j,
               "RDB$COLLATION_NAME");
              columnDefs.setValue(collation_name, r, "FIREBIRD_COLLATION");
             }
           }
         }
         break;
        }
        // As in the other merges, a column with no RDB$RELATION_FIELDS row is blanked and later
        // removed.
        if (rIdx >= columnMeta.rowCount()) {
         MyUtil.debugPrint("Hiba !  specColumnsDS   sCOLUMN_NAME:"
          + sCOLUMN_NAME);
         columnDefs.setValue("", r, "COLUMN_NAME");
        }
      } else

       if (con.isHsql()) {
         // HSQL columns get IDENTITY false; no further details are read.
         columnDefs.getString(r, "DEFAULT_VALUE");
         columnDefs.setValue(new Boolean(false), r, "IDENTITY");
       }
     }

   // The removal pass runs from the last row down, so removing a row does not shift the rows still
   // to be checked.
   int columnNameCol = columnDefs.columnIndex("COLUMN_NAME");
   // rows of columns without driver-specific info were blanked above and are dropped here
   for (r = columnDefs.rowCount() - 1; r >= 0; r--) {
     String s = columnDefs.getString(r, columnNameCol);
     if ("".equals(s)) {
       columnDefs.removeRow(r);
     }
   }

   // Create params are applied once after all rows, and only when the type info is marked dirty.
   if (info.dirty)
     MyDataStoreTypeInfo.applyCreateParams(info);
 }

 /**
  * Builds indexDefs with one row per distinct index name in indexInfo, skipping statistic rows
  * and, on Firebird, indexes that back a foreign key. Flags come from the JDBC NON_UNIQUE value
  * and from dialect stores (SHOW KEYS, sp_MShelpindex, PointBase system tables, Firebird
  * constraints or primaryKeys). Each row's COLUMNS cell holds one vector per indexed column.
  */
 public final void buildIndexDefs() {
  // indexDefs keeps whatever it held before.
  if (!indexesAllowed)
    return;

  MyDataStore specIndexesDS;
  specIndexesDS = new MyDataStore(con);
  // INDEX_NAME and UNIQUE come first for every dialect, and COLUMNS is always added last.
  specIndexesDS.addColumn(MyUtil.translate("Index name"),
    "INDEX_NAME", String.class, new Integer(Types.VARCHAR),
    new Integer(5 * 4));
  specIndexesDS.addColumn(MyUtil.translate("Unique"),
    "UNIQUE", Boolean.class, new Integer(Types.NUMERIC),
    new Integer(5 * 1 + 3));
  if (con.isSqlServer()) {
    specIndexesDS.addColumn(MyUtil.translate("Constraint"),
      "MSSQL_CONSTRAINT", Boolean.class,
      new Integer(Types.NUMERIC), new Integer(5 * 1 + 3));
    specIndexesDS.addColumn(MyUtil.translate("Primary"),
      "PRIMARY", Boolean.class, new Integer(Types.NUMERIC),
      new Integer(5 * 1 + 3));
    specIndexesDS.addColumn(MyUtil.translate("Ignore dup"),
      "MSSQL_IGNOREDUP", Boolean.class,
      new Integer(Types.NUMERIC), new Integer(5 * 1 + 0));
    specIndexesDS.addColumn(MyUtil.translate("Fill factor"),
      "MSSQL_FILLFACTOR", Integer.class,
      new Integer(Types.VARCHAR), new Integer(5 * 1 + 0));
    specIndexesDS.addColumn(MyUtil.translate("Pad index"),
      "MSSQL_PADINDEX", Boolean.class,
      new Integer(Types.NUMERIC), new Integer(5 * 1 + 0));
    specIndexesDS.addColumn(MyUtil.translate("Clustered"),
      "MSSQL_CLUSTERED", Boolean.class,
      new Integer(Types.NUMERIC), new Integer(5 * 1 + 4));
    specIndexesDS
      .addColumn(
        MyUtil
         .translate("Not auto recomp stat"),
        "MSSQL_NOTAUTORECOMPSTAT", Boolean.class,
        new Integer(Types.NUMERIC), new Integer(5 * 1 + 0));
  } else if (con.isSybase())
    specIndexesDS.addColumn(MyUtil.translate("Primary"),
      "PRIMARY", Boolean.class, new Integer(Types.NUMERIC),
      new Integer(5 * 1 + 0));
  else if (con.isMySql()) {
    specIndexesDS.addColumn(MyUtil.translate("Primary"),
      "PRIMARY", Boolean.class, new Integer(Types.NUMERIC),
      new Integer(5 * 1 + 0));
    specIndexesDS.addColumn(MyUtil.translate("Fulltext"),
      "MYSQL_FULLTEXT", Boolean.class,
      new Integer(Types.NUMERIC), new Integer(5 * 1 + 0));
    specIndexesDS.addColumn(MyUtil.translate("Type"),
      "MYSQL_INDEX_TYPE", String.class,
      new Integer(Types.NUMERIC), new Integer(5 * 1 + 0));
  } else if (con.isMckoi())
    specIndexesDS.addColumn(MyUtil.translate("Primary"),
      "PRIMARY", Boolean.class, new Integer(Types.NUMERIC),
      new Integer(5 * 1 + 0));
  else if (con.isPointbase()) {
    specIndexesDS.addColumn(MyUtil.translate("Primary"),
      "PRIMARY", Boolean.class, new Integer(Types.NUMERIC),
      new Integer(5 * 1 + 0));
  } else if (con.isQed()) {
    specIndexesDS.addColumn(MyUtil.translate("Primary"),
      "PRIMARY", Boolean.class, new Integer(Types.NUMERIC),
      new Integer(5 * 1 + 0));
  } else if (con.isFirebird()) {
    specIndexesDS.addColumn(MyUtil.translate("Constraint"),
      "FIREBIRD_CONSTRAINT", Boolean.class,
      new Integer(Types.NUMERIC), new Integer(5 * 1 + 0));
    specIndexesDS.addColumn(MyUtil.translate("Primary"),
      "PRIMARY", Boolean.class, new Integer(Types.NUMERIC),
      new Integer(5 * 1 + 0));
  } else if (con.isThinkSql())
    specIndexesDS.addColumn(MyUtil.translate("Primary"),
      "PRIMARY", Boolean.class, new Integer(Types.NUMERIC),
      new Integer(5 * 1 + 0));
  else if (con.isHsql()) {
  } else if (con.isDb2())
    specIndexesDS.addColumn(MyUtil.translate("Primary"),
      "PRIMARY", Boolean.class, new Integer(Types.NUMERIC),
      new Integer(5 * 1 + 0));

  // COLUMNS holds a MyVector of per-column vectors, filled at the end of each index.
  specIndexesDS.addColumn (MyUtil.translate("Columns"), "COLUMNS", MyVector.class, new Integer (Types.VARCHAR), new Integer (5 * 1));
  indexDefs = specIndexesDS;
  // Describes the layout of each per-column vector in COLUMNS: the column name, then the MySQL
  // prefix length or the PointBase ascending flag; other dialects store the name alone.
  MyDataStore specColumnsOfIndexesDS = new MyDataStore(con);
  specColumnsOfIndexesDS.addColumn(MyUtil
    .translate("Column name"), "COLUMN_NAME",
    String.class, new Integer(Types.VARCHAR), new Integer(
      5 * 5));
  if (!con.isSqlServer()) {
    if (con.isMySql())
      specColumnsOfIndexesDS
        .addColumn(MyUtil.translate("Length"),
          "MYSQL_INDEX_LENGTH", Integer.class,
          new Integer(Types.NUMERIC), new Integer(
            5 * 1));
    else if (con.isPointbase())
      specColumnsOfIndexesDS
        .addColumn(
          MyUtil.translate("Asc") + "?",
          "ASC_OR_DESC", Boolean.class,
          new Integer(Types.BOOLEAN), new Integer(5 * 1));
    else if (con.isQed()) {
    } else if (con.isHsql()) {
    }
  }

  // Names that already have a row; index info has one row per indexed column, so only the first
  // row of each name creates a row.
  MyVector counted_index_names = new MyVector();

  if (indexInfo != null)
  for (int indexNameRowInfo = 0; indexNameRowInfo < indexInfo.rowCount(); indexNameRowInfo++) {
    Integer iTYPE = indexInfo.getInteger(indexNameRowInfo, "TYPE");
    // statistic rows do not describe an index
    if (iTYPE.intValue() == DatabaseMetaData.tableIndexStatistic) continue;
    MyVector columnCells = new MyVector();
    String indexNamePrimaryKey = null;
    String baseIndexName = indexInfo.getString(indexNameRowInfo, "INDEX_NAME");
    if (baseIndexName == null && con.isDbase() && indexInfo.hasColumn("INDEX_QUALIFIER")) {
      // the index name is taken from the index file name in INDEX_QUALIFIER
      baseIndexName = indexInfo.getString(indexNameRowInfo, "INDEX_QUALIFIER");
      // Example: "C:\data\cust.ndx" has no forward slash, so the last backslash gives "cust.ndx",
      // and cutting at the last dot gives "cust".
      int pos0 = baseIndexName.lastIndexOf("/");
      if (pos0 == -1)
        pos0 = baseIndexName.lastIndexOf("\\");
      if (pos0 != -1)
        baseIndexName = baseIndexName.substring(pos0 + 1);
      int pos1 = baseIndexName.lastIndexOf(".");
      if (pos1 != -1)
        baseIndexName = baseIndexName.substring(0, pos1);
    }
    boolean counted = counted_index_names.contains(baseIndexName);
    if (counted) continue;

    boolean listIndex = true;
    // On Firebird an index found in indexMeta takes its constraint's name and type. A FOREIGN KEY
    // constraint sets listIndex false, so the index gets no row. Its name is never recorded, so
    // each of its later rows is tested and skipped the same way.
    if (con.isFirebird()) {
      for (int rr = 0; rr < indexMeta.rowCount(); rr++)
        if (baseIndexName.equals(
       (indexMeta.getString(rr, "RDB$INDEX_NAME")).trim())) {
         indexNamePrimaryKey = indexMeta.getString(rr, "RDB$CONSTRAINT_NAME");
         String indexNamePrimaryKeyType = indexMeta.getString(rr, "RDB$CONSTRAINT_TYPE");
         indexNamePrimaryKey = indexNamePrimaryKey.trim();
         indexNamePrimaryKeyType = indexNamePrimaryKeyType.trim();
         listIndex = !indexNamePrimaryKeyType.equals("FOREIGN KEY");
         break;
        }
    }

    int indexNameRowMeta = -1;
    MyVector metaRows = new MyVector(4, (byte) 0);
    // Collects every dialect meta row for this index: indexNameRowMeta is the first and metaRows
    // holds all of them, e.g. a MySQL key over two columns has two SHOW KEYS rows; Firebird
    // matches on the constraint name when one was found above.
    if (con.isMySql() || con.isSqlServer() || con.isPointbase() || con.isFirebird()) {
      String baseIndexNameKey = baseIndexName;
      if (indexNamePrimaryKey != null)
        baseIndexNameKey = indexNamePrimaryKey;
      for (int m = 0; m < indexMeta.rowCount(); m++) {
        String o = null;
        if (con.isMySql())
          o = indexMeta.getString(m, "INDEX_NAME");
        else if (con.isSqlServer())
          o = indexMeta.getString(m, "name");
        else if (con.isPointbase())
          o = indexMeta.getString(m, "INDEXNAME");
        else if (con.isFirebird())
          o = indexMeta.getString(m, "RDB$CONSTRAINT_NAME").trim();
        if (baseIndexNameKey.equals(o)) {
          if (indexNameRowMeta == -1)
            indexNameRowMeta = m;
          metaRows.add(new Integer(m));
        }
      }
      // Firebird indexes that belong to no constraint have no meta row, so only the other dialects
      // report a missing one.
      if (metaRows.size() == 0 && !con.isFirebird())
        MyUtil.debugPrint("Hiba !  j >= specIndexesDS.getRowCount() :" + baseIndexNameKey);
    }
    if (listIndex) {
      counted_index_names.add(baseIndexName);
      // On Firebird the row shows the constraint name instead of the index name when the index
      // belongs to a constraint.
      if (con.isFirebird() && indexNamePrimaryKey != null)
       columnCells.add(indexNamePrimaryKey);
      else columnCells.add(baseIndexName);
      // The remaining cells start as null and are set by column name below.
      for (int jj = 1; jj < indexDefs.columnCount(); jj++)
       {
        Object o1 = null;
        columnCells.add(o1);
       }
      indexDefs.addRow(columnCells);
      int indexRow = indexDefs.rowCount() - 1;
      // UNIQUE is the negation of NON_UNIQUE from the first index-info row of this index; SQL
      // Server overwrites it from its status bits.
      if (indexDefs.hasColumn("UNIQUE"))
        indexDefs.setValue(new Boolean(!indexInfo.getBoolean(indexNameRowInfo, "NON_UNIQUE").booleanValue()), indexRow, "UNIQUE");
      int r = indexNameRowMeta;
      if (con.isMySql()) {
       Object oMYSQL_FULLTEXT;
       oMYSQL_FULLTEXT = new Boolean(false);
       // Fulltext is detected by the text FULLTEXT in Index_type, or in Comment when there is no
       // Index_type column.
       if (indexMeta.hasColumn("Index_type")) {
        String s = indexMeta.getString(r, "Index_type");
        if (s == null)
          s = "";
        int pos = s.indexOf("FULLTEXT");
        if (pos != -1)
          oMYSQL_FULLTEXT = new Boolean(true);
       } else if (indexMeta.hasColumn("Comment")) {
        String s = indexMeta.getString(r, "Comment");
        if (s == null)
          s = "";
        int pos = s.indexOf("FULLTEXT");
        if (pos != -1)
          oMYSQL_FULLTEXT = new Boolean(true);
       }
       indexDefs.setValue(oMYSQL_FULLTEXT, indexRow, "MYSQL_FULLTEXT");
       // MYSQL_INDEX_TYPE copies Index_type, except that FULLTEXT becomes "" because it is already
       // shown by the fulltext flag; without an Index_type column it is "".
       String s = "";
       if (indexMeta.hasColumn("Index_type")) {
        s = indexMeta.getString(r, "Index_type");
        if (s == null)
          s = "";
        if (s.equalsIgnoreCase("FULLTEXT"))
          s = "";
       }
       indexDefs.setValue(s, indexRow, "MYSQL_INDEX_TYPE");

       Boolean b = new Boolean(false);
       // A MySQL index is primary only when its name is exactly PRIMARY.
       if (baseIndexName.equals("PRIMARY")) {
        b = new Boolean(true);
       }
       indexDefs.setValue(b, indexRow, "PRIMARY");
      } else if (con.isSqlServer()) {
       // The fill factor is copied as it is.
       Object oMSSQL_FILLFACTOR = indexMeta.getObject(r, "OrigFillFactor");
       indexDefs.setValue(oMSSQL_FILLFACTOR, indexRow, "MSSQL_FILLFACTOR");
       indexDefs.setValue(new Boolean(false), indexRow, "MSSQL_CONSTRAINT");
       indexDefs.setValue(new Boolean(false), indexRow, "UNIQUE");
       indexDefs.setValue(new Boolean(false), indexRow, "PRIMARY");
       // Status bits from sp_MShelpindex: bit 0x2 sets UNIQUE, and within a unique index bit
       // 0x1000 sets MSSQL_CONSTRAINT, while bit 0x800 sets PRIMARY only when 0x1000 is clear;
       // e.g. 0x0802 gives unique and primary, 0x1802 gives unique and constraint but not primary.
       int iSTATUS = indexMeta.getInteger(r, "status").intValue();
       boolean bSTATUS;
       bSTATUS = (iSTATUS & 0x00000002) != 0;
       if (bSTATUS) {
        indexDefs.setValue(new Boolean(true), indexRow, "UNIQUE");
        bSTATUS = (iSTATUS & 0x00001000) != 0;
        if (bSTATUS)
          indexDefs.setValue(new Boolean(true), indexRow, "MSSQL_CONSTRAINT");
         else {
          bSTATUS = (iSTATUS & 0x00000800) != 0;
          if (bSTATUS)
           indexDefs.setValue(new Boolean(true), indexRow, "PRIMARY");
          else indexDefs.setValue(new Boolean(false), indexRow, "MSSQL_CONSTRAINT");
         }
       }
       // Each remaining flag tests one bit, regardless of uniqueness.
       indexDefs.setValue(new Boolean((iSTATUS & 0x00000001) != 0), indexRow, "MSSQL_IGNOREDUP");
       indexDefs.setValue(new Boolean((iSTATUS & 0x00000100) != 0), indexRow, "MSSQL_PADINDEX");
       indexDefs.setValue(new Boolean((iSTATUS & 0x00004000) != 0), indexRow, "MSSQL_CLUSTERED");
       indexDefs.setValue(new Boolean((iSTATUS & 0x01000000) != 0), indexRow, "MSSQL_NOTAUTORECOMPSTAT");
      }
      else{
       if (con.isSybase()) {
         indexDefs.setValue(new Boolean(false), indexRow, "PRIMARY");
        for (int mm = 0; mm < primaryKeys.rowCount(); mm++)
        {
         // Without a PK_NAME column the name compared is the literal "<PRIMARY>".
         String D_NAME_Name = "<PRIMARY>";
         if (primaryKeys.hasColumn("PK_NAME"))
           D_NAME_Name = primaryKeys.getString(mm, "PK_NAME");
         if (baseIndexName.equals(D_NAME_Name)) {
          indexDefs.setValue(new Boolean(true), indexRow, "PRIMARY");
          break;
         }
        }
       } else if (con.isMckoi()) {
        // The isMckoi, isQed, isThinkSql and isDb2 branches mark PRIMARY when some primaryKeys row
        // has a PK_NAME equal to the index name, and stop at the first match.
        indexDefs.setValue(new Boolean(false), indexRow, "PRIMARY");
        for (int mm = 0; mm < primaryKeys.rowCount(); mm++)
         if (baseIndexName.equals(
          (String) (primaryKeys.getObject(mm, "PK_NAME")))) {
         indexDefs.setValue(new Boolean(true), indexRow, "PRIMARY");
         break;
        }
       } else if (con.isPointbase()) {
        indexDefs.setValue(new Boolean(false), indexRow, "PRIMARY");
        // INDEXTYPE of the first meta row decides: 1 marks PRIMARY, and any other value leaves it
        // false.
        Integer INDEXTYPE = indexMeta.getInteger(indexNameRowMeta, "INDEXTYPE");
        if (INDEXTYPE.intValue() == 1) indexDefs.setValue(new Boolean(true), indexRow, "PRIMARY");
        else if (INDEXTYPE.intValue() != 2) {
        }
       } else
       if (con.isQed()){
        indexDefs.setValue(new Boolean(false), indexRow, "PRIMARY");
        for (int mm = 0; mm < primaryKeys.rowCount(); mm++)
         if (baseIndexName.equals(
          (String) (primaryKeys.getObject(mm, "PK_NAME")))) {
         indexDefs.setValue(new Boolean(true), indexRow, "PRIMARY");
         break;
        }
       } else
       if (con.isFirebird()){
        indexDefs.setValue(new Boolean(false), indexRow, "PRIMARY");
        indexDefs.setValue(new Boolean(false), indexRow, "FIREBIRD_CONSTRAINT");
        // Constraint type "PRIMARY KEY" sets PRIMARY and "UNIQUE" sets FIREBIRD_CONSTRAINT; a
        // plain index with no meta row keeps both false.
        if (indexNameRowMeta != -1) {
         String C_TYPE = indexMeta.getString(indexNameRowMeta, "RDB$CONSTRAINT_TYPE");
         String C_TYPE2 = C_TYPE.trim();
         if (C_TYPE2.equals("PRIMARY KEY"))
          indexDefs.setValue(new Boolean(true), indexRow, "PRIMARY");
          else if (C_TYPE2.equals("UNIQUE"))
           indexDefs.setValue(new Boolean(true), indexRow, "FIREBIRD_CONSTRAINT");
        }
       } else if (con.isThinkSql()) {
        indexDefs.setValue(new Boolean(false), indexRow,  "PRIMARY");
        for (int mm = 0; mm < primaryKeys.rowCount(); mm++)
        if (baseIndexName.equals(
         (String) (primaryKeys.getObject(mm, "PK_NAME")))) {
         indexDefs.setValue(new Boolean(true), indexRow, "PRIMARY");
         break;
        }
       } else if (!con.isHsql()) {
        // HSQL rows get no PRIMARY value; in this last branch only DB2 is handled.
        if (con.isDb2()) {
         indexDefs.setValue(new Boolean(false), indexRow, "PRIMARY");
         for (int mm = 0; mm < primaryKeys.rowCount(); mm++)
          if (baseIndexName.equals(
           (String) (primaryKeys.getObject(mm, "PK_NAME")))) {
          indexDefs.setValue(new Boolean(true), indexRow, "PRIMARY");
          break;
         }
        }
       }
      }
      // Second scan of all index-info rows for this name, in index-info order, making one vector
      // per column; the dBase name derivation is repeated so that rows match the same way as
      // above.
      MyVector v_cols = new MyVector();
      for (int j = 0; j < indexInfo.rowCount(); j++)
      {
        Object oINDEX_NAME6 = indexInfo.getObject(j, "INDEX_NAME");
        if (oINDEX_NAME6 == null && con.isDbase() && indexInfo.hasColumn("INDEX_QUALIFIER")) {
          oINDEX_NAME6 = indexInfo.getObject(j, "INDEX_QUALIFIER");
          int pos = ((String) oINDEX_NAME6).lastIndexOf("/");
          if (pos == -1)
            pos = ((String) oINDEX_NAME6).lastIndexOf("\\");
          if (pos != -1)
            oINDEX_NAME6 = ((String) oINDEX_NAME6).substring(pos + 1);
          pos = ((String) oINDEX_NAME6).lastIndexOf(".");
          if (pos != -1)
            oINDEX_NAME6 = ((String) oINDEX_NAME6).substring(0, pos);
        }
        if (oINDEX_NAME6 != null && oINDEX_NAME6.equals(baseIndexName)) {
          MyVector vector = new MyVector();
          String sCOLUMN_NAME = indexInfo.getString(j, "COLUMN_NAME");
          vector.add(sCOLUMN_NAME);
          // PointBase ASC_OR_DESC may be null, a Boolean or a string: null and true count as "A",
          // false as "D", and any string other than "A" (ignoring case) marks the column
          // descending; without the column every column is ascending.
          if (con.isPointbase()) {
            if (indexInfo.hasColumn("ASC_OR_DESC")) {
              Object o = indexInfo.getObject(j, "ASC_OR_DESC");
              if (o == null)
                o = "A";
              if (o instanceof Boolean)
                if (((Boolean) o).booleanValue())
                  o = "A";
                else o = "D";
              if (!"A".equalsIgnoreCase((String) o))
                vector.add(new Boolean(false));
              else vector.add(new Boolean(true));
            } else
              vector.add(new Boolean(true));
          } else if (con.isMySql()) {
            // The MySQL prefix length is SUB_PART of this index's meta row with the same column
            // name, or null when none matches.
            int md = -1;
            for (int mmm = 0; mmm < metaRows.size(); mmm++) {
              int m = ((Integer) metaRows.get(mmm)).intValue();
              if (sCOLUMN_NAME.equals(indexMeta.getString(m, "COLUMN_NAME"))) {
                md = m;
                break;
              }
            }
            Integer o2 = null;
            if (md != -1)
              o2 = indexMeta.getInteger(md, "SUB_PART");
            vector.add(o2);
          }
          v_cols.add(vector);
        }
      }
      indexDefs.setValue(v_cols, indexRow, "COLUMNS");
    }
  }
 }

 /**
  * Builds fkDefs with one row per distinct FK_NAME in importedKeys: referenced table, update and
  * delete rules, SQL Server options from stableRefs, and a COLUMNS cell of foreign-column and
  * referenced-column pairs. It returns without touching fkDefs under the same
  * supportsPrimaryKeyLookup test that makes loadMeta skip importedKeys.
  */
 public final void buildFkDefs() {
   if (!con.supportsPrimaryKeyLookup())
     return;
   MyDataStore specForeignKeysDS = new MyDataStore(con), specColumnsForEachForeignKeyDS;
   specForeignKeysDS.addColumn(MyUtil
     .translate("Foreign key name"), "FK_NAME",
     String.class, new Integer(Types.VARCHAR),
     new Integer(5 * 4));
   specForeignKeysDS.addColumn(MyUtil
     .translate("Primary key table name"), "PKTABLE_NAME",
     String.class, new Integer(Types.VARCHAR),
     new Integer(5 * 3));

   // SQL Server-only options, placed before the two rule columns.
   if (con.isSqlServer()) {
     specForeignKeysDS.addColumn(MyUtil
       .translate("Check existing data"),
       "FK_CHECK_EXISTING", Boolean.class,
       new Integer(Types.VARCHAR), new Integer(
        5 * 2));
     specForeignKeysDS.addColumn(MyUtil
       .translate("Replication"), "FK_REPLICATION",
       Boolean.class, new Integer(Types.VARCHAR),
       new Integer(5 * 2));
     specForeignKeysDS.addColumn(MyUtil
       .translate("Insert and update"),
       "FK_INSERT_UPDATE", Boolean.class,
       new Integer(Types.VARCHAR), new Integer(
        5 * 2));
   }
   specForeignKeysDS.addColumn(MyUtil
     .translate("Update rule"), "FK_UPDATE_RULE",
     Integer.class, new Integer(Types.VARCHAR),
     new Integer(5 * 2));
   specForeignKeysDS.addColumn(MyUtil
     .translate("Delete rule"), "FK_DELETE_RULE",
     Integer.class, new Integer(Types.VARCHAR),
     new Integer(5 * 2));

   if (con.isSqlServer() || con.isMySql() || con.isPointbase() || con.isQed() || con.isThinkSql()) {
   } else if (con.isHsql()) {
   }

   // Each cell holds a vector of two-element vectors, laid out as the store built below describes.
   specForeignKeysDS.addColumn (MyUtil.translate("Columns"), "COLUMNS", MyVector.class, new Integer (Types.VARCHAR), new Integer (5 * 1));
   fkDefs = specForeignKeysDS;

   specColumnsForEachForeignKeyDS = new MyDataStore(con);
   specColumnsForEachForeignKeyDS.addColumn(MyUtil
     .translate("Column name"), "COLUMN_NAME",
     String.class, new Integer(Types.VARCHAR), new Integer(
      5 * 5));
   specColumnsForEachForeignKeyDS
     .addColumn(
       MyUtil
        .translate("Primary key column name"),
       "PKCOLUMN_NAME", String.class,
       new Integer(Types.VARCHAR), new Integer(
        5 * 5));

   MyVector v_fks = new MyVector();
   // A null importedKeys leaves fkDefs with headers only; loadMeta turns a failed lookup into an
   // empty store.
   if (importedKeys != null)
   for (int iForeignKeysRowInfo = 0;
     iForeignKeysRowInfo < importedKeys.rowCount(); iForeignKeysRowInfo++) {
     MyVector columnCells = new MyVector();

     Object oFK_NAME = importedKeys.getObject(
      iForeignKeysRowInfo, "FK_NAME");
     // A null FK_NAME is also listed once, but its COLUMNS stays empty because the pair loop skips
     // null names.
     boolean r_counted = v_fks.contains(oFK_NAME);
     if (r_counted) // the other rows of an already listed foreign key are skipped
       continue;
     v_fks.add(oFK_NAME);
     String foreignKeyName = (String) oFK_NAME;

     // All cells start as null; values are then set by column name.
     for (int c = 0; c < fkDefs.columnCount(); c++) {
       Object R = null;
       columnCells.add(R);
     }
     fkDefs.addRow(columnCells);
     int the_new_r = fkDefs.rowCount() - 1;

     fkDefs.setValue(oFK_NAME, the_new_r, "FK_NAME");

     fkDefs.setValue(
      importedKeys.getObject(iForeignKeysRowInfo,
       "PKTABLE_NAME"), the_new_r, "PKTABLE_NAME");
     Integer iUPDATE_RULE = importedKeys.getInteger(
      iForeignKeysRowInfo, "UPDATE_RULE");
     // NO ACTION is shown as RESTRICT
     if (iUPDATE_RULE != null
       && iUPDATE_RULE.intValue() == DatabaseMetaData.importedKeyNoAction)
       iUPDATE_RULE = new Integer(DatabaseMetaData.importedKeyRestrict);
     fkDefs.setValue(iUPDATE_RULE, the_new_r, "FK_UPDATE_RULE");
     Integer iDELETE_RULE = importedKeys.getInteger(
      iForeignKeysRowInfo, "DELETE_RULE");
     // The delete rule gets the same mapping, and a null rule stays null.
     if (iDELETE_RULE != null
       && iDELETE_RULE.intValue() == DatabaseMetaData.importedKeyNoAction)
       iDELETE_RULE = new Integer(DatabaseMetaData.importedKeyRestrict);
     fkDefs.setValue(iDELETE_RULE, the_new_r, "FK_DELETE_RULE");
     if (con.isMySql()) {
     } else if (con.isSqlServer()) {
       // The check-existing flag is always false; the other two flags come from stableRefs.
       fkDefs.setValue(new Boolean(false), the_new_r, "FK_CHECK_EXISTING");
       int rr = 0;
       // Matches the table name ignoring case and the constraint name exactly. On a match each
       // flag is true when its bit is clear, e.g. status 0x00200000 gives replication false and
       // insert/update true. Without a match both flags stay null and a debug message is printed.
       for (; rr < stableRefs.rowCount(); rr++) {

         if (stableRefs.getString(rr, "FK_Table")
          .equalsIgnoreCase(table)
          && foreignKeyName.equals(
           stableRefs.getString(rr, "Constraint"))) {
          int iSTATUS = stableRefs.getInteger(
           rr, "status").intValue();
          boolean b = (iSTATUS & 0x00200000) == 0;
          fkDefs.setValue(new Boolean(b), the_new_r, "FK_REPLICATION");
          b = (iSTATUS & 0x00004000) == 0;
          fkDefs.setValue(new Boolean(b), the_new_r, "FK_INSERT_UPDATE");
          break;
         }
       }
      if (rr >= stableRefs.rowCount())
        MyUtil.debugPrint("Hiba !  specForeignKeysDS.getRowCount() :"
         + foreignKeyName);
     } else if (con.isPointbase()) {
     } else if (con.isQed()) {
     } else if (con.isThinkSql()) {
     } else if (con.isHsql()) {
     }

     // Pairs are gathered from every importedKeys row with this name, in that store's row order,
     // e.g. a two-column key gives [[a_id, id], [b_id, code]].
     MyVector columnsListForOneForeignKey = new MyVector();
     for (int j = 0; j < importedKeys.rowCount(); j++)
       if ((oFK_NAME = importedKeys.getObject(j,
        "FK_NAME")) != null)
         if (oFK_NAME.equals(foreignKeyName)) {
         MyVector indexedColumn = new MyVector();
         Object oCOLUMN_NAME_index = importedKeys
          .getObject(j, "FKCOLUMN_NAME");
         indexedColumn.add(oCOLUMN_NAME_index);
         oCOLUMN_NAME_index = importedKeys.getObject(j,
          "PKCOLUMN_NAME");
         indexedColumn.add(oCOLUMN_NAME_index);
         columnsListForOneForeignKey.add(indexedColumn);
        }
     fkDefs.setValue(columnsListForOneForeignKey, the_new_r, "COLUMNS");
   }
}

 /**
  * Builds triggerDefs with the name and full text of each trigger, taken from triggerMeta as
  * loadMeta assembled it. Connections failing isSqlServerDialect leave triggerDefs untouched;
  * those passing it but not isSqlServer, or with no triggerMeta, get a store with headers and no
  * rows.
  */
 public final void buildTriggerDefs() {
   if (!con.isSqlServerDialect())
     return;
   MyDataStore specTriggersDS;
   specTriggersDS = new MyDataStore(con);
   specTriggersDS.addColumn(MyUtil
     .translate("Trigger name"), "TRIGGER_NAME",
     String.class, new Integer(Types.VARCHAR),
     new Integer(5 * 9));
   specTriggersDS.addColumn(MyUtil
     .translate("Text"), "TRIGGER_TEXT",
     String.class, new Integer(Types.VARCHAR),
     new Integer(5 * 3));
   triggerDefs = specTriggersDS;
   if (con.isSqlServer() && triggerMeta != null) {
     for (int i = 0; i < triggerMeta.rowCount(); i++) {
       MyVector columnCells = new MyVector();

       Object oTRIGGER_NAME = triggerMeta.getObject(i,
        "trigger_name");
       columnCells.add(oTRIGGER_NAME);
       String o = (String) triggerMeta.getObject(i, "TRIGGER_TEXT");
       columnCells.add(o);
       triggerDefs.addRow(columnCells);
     }
   }
 }

 /**
  * Builds checkDefs from checkMeta by column position, not name: on SQL Server cell 0 is the name,
  * 1 the text and 2 the status; on Firebird 0 is the name and 1 the trigger source. It returns
  * without touching checkDefs when usesCaseInsensitiveNames is false.
  */
 public final void buildCheckDefs() {
   if (!con.usesCaseInsensitiveNames())
     return;
   MyDataStore specChecksDS;
   specChecksDS = new MyDataStore(con);
   specChecksDS.addColumn(MyUtil
     .translate("Checker's name"), "CHECK_NAME",
     String.class, new Integer(Types.VARCHAR),
     new Integer(5 * 3));
   if (con.isSqlServer()) {
     specChecksDS.addColumn(MyUtil
     .translate("Replication"), "CHECK_REPLICATION",
     Boolean.class, new Integer(Types.VARCHAR),
     new Integer(5 * 1));
     specChecksDS.addColumn(MyUtil
     .translate("Ins upd"), "CHECK_INS_UPD",
     Boolean.class, new Integer(Types.VARCHAR),
     new Integer(5 * 1));
     specChecksDS.addColumn(MyUtil
     .translate("Check existing"),
     "CHECK_EXISTING", Boolean.class,
     new Integer(Types.VARCHAR), new Integer(
      5 * 1));
   }
   specChecksDS.addColumn(MyUtil
     .translate("Text"), "CHECK_TEXT", String.class,
     new Integer(Types.VARCHAR), new Integer(5 * 3));
   checkDefs = specChecksDS;
   if (checkMeta != null) {
     for (int m = 0; m < checkMeta.rowCount(); m++) {
       MyVector columnCells = new MyVector();

       if (con.isSqlServer()) {
        Object o = "";
        o = checkMeta.getString(m, 0);
        Object oCHECK = o;
        columnCells.add(oCHECK);
        // Replication and insert/update are true when their bit is clear, check-existing is always
        // false, and cells are added in the order the columns were declared.
        int iSTATUS = checkMeta.getInteger(m, 2).intValue();
        boolean bSTATUS;
        bSTATUS = (iSTATUS & 0x00200000) == 0;
        Object oCHECK_REPLICATION = new Boolean(bSTATUS);
        columnCells.add(oCHECK_REPLICATION);
        bSTATUS = (iSTATUS & 0x00004000) == 0;
        Object oCHECK_INS_UPD = new Boolean(bSTATUS);
        columnCells.add(oCHECK_INS_UPD);
        Object oCHECK_EXISTING = new Boolean(false);
        columnCells.add(oCHECK_EXISTING);
        o = (String) checkMeta.getObject(m, 1);
        Object oCHECK_TEXT = o;
        columnCells.add(oCHECK_TEXT);
      } else if (con.isFirebird()) {
        Object oCHECK_NAME = checkMeta.getString(m, 0);
        if (oCHECK_NAME != null)
          oCHECK_NAME = ((String) oCHECK_NAME).trim();
        columnCells.add(oCHECK_NAME);
        Object oCHECK_TEXT;
        oCHECK_TEXT = checkMeta.getString(m, 1);
        // The text is trimmed and a leading CHECK keyword is removed, e.g. "CHECK (a > 0)" becomes
        // "(a > 0)".
        if (oCHECK_TEXT != null) {
          oCHECK_TEXT = ((String) oCHECK_TEXT).trim();
          if (((String) oCHECK_TEXT).toUpperCase()
           .startsWith("CHECK")) {
           oCHECK_TEXT = ((String) oCHECK_TEXT).substring(5);
           oCHECK_TEXT = ((String) oCHECK_TEXT).trim();
          }
        }
        columnCells.add(oCHECK_TEXT);
      }
     specChecksDS.addRow(columnCells);
    }
   }
 }

 /**
  * Builds tableOptionDefs as a single row of MySQL table options, taken from the first row of the
  * table status and refined by parsing its CREATE_OPTIONS text; other dialects leave
  * tableOptionDefs untouched.
  */
 public final void buildTableOptionDefs() {
   if (!con.isMySql())
     return;
   MyDataStore specTableOptionDS;
   specTableOptionDS = new MyDataStore(con);
   specTableOptionDS.addColumn(MyUtil
     .translate("Table type"), "MYSQL_TABLE_TYPE",
     String.class, new Integer(Types.VARCHAR),
     new Integer(5 * 3));
   specTableOptionDS.addColumn(MyUtil
     .translate("Collation") + ".", "MYSQL_COLLATION",
     String.class, new Integer(Types.VARCHAR),
     new Integer(5 * 2));
   specTableOptionDS.addColumn(MyUtil
     .translate("Auto increment"),
     "MYSQL_AUTO_INCREMENT", String.class,
     new Integer(Types.VARCHAR), new Integer(
      5 * 1));
   specTableOptionDS.addColumn(MyUtil
     .translate("Comment"), "MYSQL_COMMENT",
     String.class, new Integer(Types.VARCHAR),
     new Integer(5 * 1));
   specTableOptionDS.addColumn(MyUtil
     .translate("Row format"), "MYSQL_ROW_FORMAT",
     String.class, new Integer(Types.VARCHAR),
     new Integer(5 * 1));
   specTableOptionDS.addColumn(MyUtil
     .translate("Min.rows"), "MYSQL_MIN_ROWS",
     String.class, new Integer(Types.VARCHAR),
     new Integer(5 * 1));
   specTableOptionDS.addColumn(MyUtil
     .translate("Max.rows"), "MYSQL_MAX_ROWS",
     String.class, new Integer(Types.VARCHAR),
     new Integer(5 * 1));
   specTableOptionDS.addColumn(MyUtil
     .translate("Avg.row length"),
     "MYSQL_AVG_ROW_LENGTH", String.class,
     new Integer(Types.VARCHAR), new Integer(
      5 * 1));
   specTableOptionDS.addColumn(MyUtil
     .translate("Pack keys"), "MYSQL_PACK_KEYS",
     String.class, new Integer(Types.VARCHAR),
     new Integer(5 * 1));
   specTableOptionDS.addColumn(MyUtil
     .translate("Delay key write"),
     "MYSQL_DELAY_KEY_WRITE", String.class,
     new Integer(Types.VARCHAR), new Integer(
      5 * 1));
   specTableOptionDS.addColumn(MyUtil
     .translate("Checksum"), "MYSQL_CHECKSUM",
     String.class, new Integer(Types.VARCHAR),
     new Integer(5 * 1));
   tableOptionDefs = specTableOptionDS;

   // Every value below is written to row 0.
   tableOptionDefs.initRows();

   // Without a status row every option keeps its default: table type MyISAM, everything else "".
   boolean hasTableStatus = tableMeta != null && tableMeta.rowCount() != 0;
   Object o;
   int j;

   // The table type comes from a Type column when present, else from ENGINE.
   o = "MyISAM";
   if (hasTableStatus)
     if (tableMeta.hasColumn("Type"))
       o = tableMeta.getObject(0, "Type");
      else if(tableMeta.hasColumn("ENGINE"))
       o = tableMeta.getObject(0, "ENGINE");
   tableOptionDefs.setValue(o, 0, "MYSQL_TABLE_TYPE");
   o = "";
   if (hasTableStatus)
     if (tableMeta.hasColumn("ROW_FORMAT"))
       o = tableMeta.getObject(0, "ROW_FORMAT");
   tableOptionDefs.setValue(o, 0, "MYSQL_ROW_FORMAT");
   o = "";
   if (hasTableStatus)
     if (tableMeta.hasColumn("AVG_ROW_LENGTH"))
       o = tableMeta.getObject(0, "AVG_ROW_LENGTH");
   tableOptionDefs.setValue(o, 0, "MYSQL_AVG_ROW_LENGTH");
   o = "";
   if (hasTableStatus)
     if (tableMeta.hasColumn("AUTO_INCREMENT"))
       o = tableMeta.getObject(0, "AUTO_INCREMENT");
   tableOptionDefs.setValue(o, 0, "MYSQL_AUTO_INCREMENT");
   o = "";
   if (hasTableStatus)
     if (tableMeta.hasColumn("TABLE_COLLATION"))
       o = tableMeta.getObject(0, "TABLE_COLLATION");
   tableOptionDefs.setValue(o, 0, "MYSQL_COLLATION");
   o = "";
   // The comment comes from Comment when present, else from TABLE_COMMENT.
   if (hasTableStatus)
     if (tableMeta.hasColumn("Comment"))
       o = tableMeta.getObject(0, "Comment");
      else if(tableMeta.hasColumn("TABLE_COMMENT"))
       o = tableMeta.getObject(0, "TABLE_COMMENT");
   tableOptionDefs.setValue(o, 0, "MYSQL_COMMENT");
   o = "";
   if (hasTableStatus && tableMeta.hasColumn("CREATE_OPTIONS"))
     o = tableMeta.getString(0, "CREATE_OPTIONS");
   // CREATE_OPTIONS holds space separated name=value pairs
   String[] createOptions = MyUtil.splitToArray(
     (String) o, " ", true);
   // Example: "min_rows=10 pack_keys=1" sets MYSQL_MIN_ROWS to "10" and MYSQL_PACK_KEYS to "1".
   // Names are matched in lowercase, and tokens without "=" or with unknown names are skipped.
   // avg_row_length or row_format found here overwrite the values read above.
   for (j = 0; j < createOptions.length; j++) {
     int iEQ = createOptions[j].indexOf("=");
     if (iEQ == -1)
       continue;
     String s2_before = createOptions[j].substring(0, iEQ);
     String s3 = createOptions[j].substring(iEQ + 1);
     String sOption_name = s2_before.toLowerCase();
     if (sOption_name.equals("min_rows"))
       tableOptionDefs.setValue(s3, 0, "MYSQL_MIN_ROWS");
       else if (sOption_name.equals("max_rows"))
        tableOptionDefs.setValue(s3, 0, "MYSQL_MAX_ROWS");
       else if (sOption_name.equals("avg_row_length"))
        tableOptionDefs.setValue(s3, 0, "MYSQL_AVG_ROW_LENGTH");
       else if (sOption_name.equals("pack_keys"))
        tableOptionDefs.setValue(s3, 0, "MYSQL_PACK_KEYS");
       else if (sOption_name.equals("checksum"))
        tableOptionDefs.setValue(s3, 0, "MYSQL_CHECKSUM");
       else if (sOption_name.equals("delay_key_write"))
        tableOptionDefs.setValue(s3, 0, "MYSQL_DELAY_KEY_WRITE");
       else if (sOption_name.equals("row_format"))
        tableOptionDefs.setValue(s3, 0, "MYSQL_ROW_FORMAT");
   }
 }

 // doubles single quotes so that a name can be put into an SQL string literal
 private static String quoteLiteral(String s) {
   // Example: it's becomes it''s; null stays null.
   return s == null ? null : s.replace("'", "''");
 }

 /**
  * Fills the raw stores for the table. The standard JDBC lookups come first, and the column result
  * sets noColumns, which gates everything after it. Dialect statements then fill columnMeta,
  * indexMeta, tableMeta, checkMeta, triggerMeta, stableRefs, identityStore and the Firebird
  * charset and collation tables. Failures of the index, primary-key and imported-key lookups are
  * logged and absorbed, while the dialect queries are not wrapped in any catch here.
  */
 public final void loadMeta() throws SQLException {
  MyDataStoreTypeInfo info = con.getTypeInfo(false);

  boolean b_table_exists_somewhere = true;
  // For dBase over an isJdbcOdbcBridge connection the table must appear in the table list; a
  // missing table or any error there gives an empty columns store instead of a getColumns call.
  if (con.isDbase() && con.isJdbcOdbcBridge())
   try {
     MyVector v = con.getTables(catalog, schema, (String) null, (String[]) null);
     int i = MyUtil.indexOf(v, table);
     if (i == -1)
       b_table_exists_somewhere = false;
  } catch (Throwable s) {
    b_table_exists_somewhere = false;
  }
  if (columnsWanted) {
    if (table != null && !"".equals(table) && b_table_exists_somewhere) {
      columns = con.getColumns(catalog, schema, table, (String) null);
    }
    else {
      columns = new MyDataStore(con);
    }
    // applyCreateParams runs right after the column fetch when the type info is dirty.
    if (info.dirty)
     MyDataStoreTypeInfo.applyCreateParams(info);
    // noColumns is only recomputed here; with columnsWanted false it keeps its previous value.
    noColumns = columns == null || columns.rowCount() == 0;
   }
  indexesAllowed = con.isNotExcel();
  if (indexesWanted && !noColumns && indexesAllowed) {
   try {
     indexInfo = con.getIndexInfo(catalog, schema, table, false, false);
   }
    catch (SQLException e) {
      // retry with the quoted table name
      try {
        indexInfo = con.getIndexInfo(catalog, schema,
         con.quoteIdentifierIfNeeded(table), false, false);
     }
      catch (Throwable f) {
      // Both attempts failed: indexes are turned off, so buildIndexDefs will do nothing.
      MyUtil.logError (f);
      indexesAllowed = false;
     }
    }
    catch (Throwable f) {
      // Any other throwable from the first attempt also disables indexes, without a retry.
      MyUtil.logError (f);
      indexesAllowed = false;
    }
  }
  // primaryKeys feeds the PRIMARY flag in buildIndexDefs for several dialects; on failure it keeps
  // its earlier value.
  if (indexesWanted && !noColumns
   && con.supportsIndexInfo())
   try {
     primaryKeys = con.getPrimaryKeys(catalog, schema, table);
  } catch (Throwable f) {
    MyUtil.logError (f);
  }
  if (foreignKeysWanted) {
    if (!noColumns && con.supportsPrimaryKeyLookup())
      try {
        importedKeys = con.getImportedKeys(catalog,
        schema, table);
     } catch (Throwable f) {
      // A failed lookup leaves an empty store, so buildFkDefs adds no rows.
      importedKeys = new MyDataStore(con);
      MyUtil.logError (f);
     }
    if (!noColumns && con.supportsPrimaryKeyLookup())
      try {
        con.getExportedKeys(catalog, schema, table);
     } catch (Throwable f) {
        MyUtil.logError (f);
     }
     }
     String sQUERY;
  // The dialect queries below build SQL text: identifiers go through quoteIdentifierIfNeeded and
  // names inside string literals through quoteLiteral.
  if (con.isMySql()) {
    if (!noColumns && columnsWanted && !"".equals(table)) {
      // SHOW FULL COLUMNS is used from 3.23 on, plain SHOW COLUMNS before.
      sQUERY = "SHOW ";
      if (con.isVersionAtLeast(3, 23))
       sQUERY += "FULL ";
      sQUERY += "COLUMNS FROM "
      + con.quoteIdentifierIfNeeded(table);
      columnMeta = con.executeQuery(sQUERY);
    }
    if (!noColumns && indexesWanted && !"".equals(table)) {
      sQUERY = "SHOW KEYS FROM "
      + con.quoteIdentifierIfNeeded(table);
      indexMeta = con.executeQuery(sQUERY);
    }
    if (!noColumns && tableStatusWanted && !"".equals(table)) {
      // Status is limited to the catalog when one is set and to the table name through LIKE;
      // buildTableOptionDefs reads only the first row.
      sQUERY = "SHOW TABLE STATUS";
      if (catalog != null && !"".equals(catalog))
       sQUERY += " FROM "
        + con.quoteIdentifierIfNeeded(catalog);
      sQUERY += " LIKE '" + quoteLiteral(table) + "'";
      tableMeta = con.executeQuery(sQUERY);
    }
  } else if (con.isSqlServer()) {
    if (!noColumns && columnsWanted && !"".equals(table)) {
      // SQL Server lookups call system procedures with the name as an N'...' literal, prefixed by
      // the schema and a dot when a schema is set, e.g. schema s and table t give N's.t'.
      sQUERY = "exec sp_MShelpcolumns N'";
      if (schema != null && !"".equals(schema))
        sQUERY += quoteLiteral(schema) + ".";
      sQUERY += quoteLiteral(table) + "', null, 'id', 1 ";
      columnMeta = con.executeQuery(sQUERY);
    }
    if (!noColumns && checksWanted && !"".equals(table)) {
      sQUERY = "exec sp_MStablechecks N'";
      if (schema != null && !"".equals(schema))
        sQUERY += quoteLiteral(schema) + ".";
      sQUERY += quoteLiteral(table) + "' ";
      checkMeta = con.executeQuery(sQUERY);
    }
    if (!noColumns && indexesWanted && !"".equals(table)) {
      sQUERY = "exec sp_MShelpindex N'";
      if (schema != null && !"".equals(schema))
        sQUERY += quoteLiteral(schema) + ".";
      sQUERY += quoteLiteral(table) + "', null, 1 ";
      indexMeta = con.executeQuery(sQUERY);
    }
    if (!noColumns && triggersWanted && !"".equals(table)) {
      sQUERY = "exec sp_helptrigger N'";
      if (schema != null && !"".equals(schema))
        sQUERY += quoteLiteral(schema) + ".";
      sQUERY += quoteLiteral(table) + "' ";
      triggerMeta = con.executeQuery(sQUERY);
      // Adds an empty TRIGGER_TEXT column before each trigger's text is filled in.
      triggerMeta.declareColumn("TRIGGER_TEXT", "TRIGGER_TEXT",
        String.class, "");
      for (int i = 0; i < triggerMeta.rowCount(); i++) {
        String oTRIGGER_NAME = (String) triggerMeta.getObject(i, "trigger_name");
        // Each trigger's text is read as chunks with their lengths, looked up under the dbo owner
        // whatever the schema, in number and colid order.
        sQUERY = "select cast(c.text as text) as text, datalength(cast(c.text as text)) as datalen from dbo.syscomments c, dbo.sysobjects o "
         + " where o.id = c.id and c.id = object_id(N'[dbo].["
         + quoteLiteral(oTRIGGER_NAME)
         + "]') order by c.number, c.colid";
        MyDataStore dataStore = con.executeQuery(sQUERY);
        // l, the sum of the chunk lengths, only presizes the builder; each chunk is passed through
        // MyUtil.fitLength to its reported length when the two differ, then appended in order.
        int l = 0;
        for (int k = 0; k < dataStore.rowCount(); k++)
          l += dataStore.getInteger(k, 1).intValue();
        StringBuilder stringBuilder = new StringBuilder(l);
        for (int k = 0; k < dataStore.rowCount(); k++) {
          String s = dataStore.getString(k, 0);
          int m = dataStore.getInteger(k, 1).intValue();
          if (s.length() != m)
            s = MyUtil.fitLength(s, m);
          stringBuilder.append(s);
        }
        String sTRIGGER_TEXT = stringBuilder.toString();
        triggerMeta.setValue(sTRIGGER_TEXT, i, "TRIGGER_TEXT");
      }
      // Sorted by trigger_name, so triggerDefs lists triggers in that order.
      triggerMeta.sortBy("trigger_name", true);
    }
    if (!noColumns && foreignKeysWanted && !"".equals(table)) {
      // The result is filtered in buildFkDefs by FK_Table and constraint name.
      sQUERY = "exec sp_MStablerefs N'";
      if (schema != null && !"".equals(schema))
        sQUERY += quoteLiteral(schema) + ".";
      sQUERY += quoteLiteral(table) + "', N'actualtables', N'both', null";
      stableRefs = con.executeQuery(sQUERY);
    }
  } else if (con.isPointbase()) {
    if (!noColumns && indexesWanted && !"".equals(table)) {
      // PointBase index metadata joins the system tables on their ids, filtered by the unquoted
      // table name and, when set, the schema name; buildIndexDefs reads INDEXNAME and INDEXTYPE
      // from it.
      sQUERY = "select SYSINDEXES.*, SYSINDEXKEYS.* from "
       + " POINTBASE.SYSTABLES, "
       + "POINTBASE.SYSINDEXES, "
       + "POINTBASE.SYSINDEXKEYS, "
       + "POINTBASE.SYSCOLUMNS, "
       + "POINTBASE.SYSSCHEMATA "
       + "WHERE "
       + "SYSTABLES.TABLEID=SYSINDEXES.TABLEID "
       + "AND SYSINDEXES.INDEXID = SYSINDEXKEYS.INDEXID "
       + "AND SYSCOLUMNS.COLUMNID = SYSINDEXKEYS.COLUMNID "
       + "AND SYSTABLES.TABLEID = SYSCOLUMNS.TABLEID "
       + "AND SYSTABLES.SCHEMAID = SYSSCHEMATA.SCHEMAID "
       + "AND SYSTABLES.TABLENAME = '"
       + quoteLiteral(con.unquoteIdentifier(table)) + "'";
      if (schema != null && !"".equals(schema))
       sQUERY += " AND SYSSCHEMATA.SCHEMANAME = '"
        + quoteLiteral(con.unquoteIdentifier(schema)) + "' ";
        indexMeta = con.executeQuery(sQUERY);
    }
  } else if (con.isQed()) {
    if (!noColumns && columnsWanted && !"".equals(table)) {
      // A query that returns no rows, kept as identityStore for the identity flags in
      // buildColumnDefs.
      sQUERY = "SELECT * FROM "
       + con.qualifiedTableName(catalog, schema, table)
       + " where 1=0";
      identityStore = con.executeQuery(sQUERY);
    }
  } else if (con.isFirebird()) {
    if (!noColumns && columnsWanted ) {
      // Column details come from the relation fields joined to their field definitions, ordered by
      // field position.
      if ( (!"".equals(table))) {
        String sQUERY4Helper = " FROM "
         + "   RDB$RELATION_FIELDS r "
         + "left join RDB$FIELDS f on f.RDB$FIELD_NAME=R.RDB$FIELD_SOURCE "
         + "WHERE "
         + "  r.RDB$RELATION_NAME='" + quoteLiteral(table)
         + "' "
         + " ORDER BY r.RDB$FIELD_POSITION";
        sQUERY = "SELECT r.RDB$FIELD_NAME, r.RDB$NULL_FLAG, "
         + "r.RDB$DEFAULT_SOURCE, " + "r.RDB$FIELD_SOURCE, "
         + "f.RDB$FIELD_LENGTH, " + "f.RDB$FIELD_SCALE, "
         + "f.RDB$FIELD_SUB_TYPE, "
         + "f.RDB$SEGMENT_LENGTH, " + "f.RDB$CHARACTER_LENGTH, "
         + "f.RDB$COLLATION_ID, " + "f.RDB$CHARACTER_SET_ID, "
         + "f.RDB$FIELD_PRECISION, "
         + "f.RDB$COMPUTED_SOURCE" + sQUERY4Helper;
        columnMeta = con.executeQuery(sQUERY);
      }
      // The character set and collation tables are loaded whole, even when table is empty, and
      // serve the id-to-name lookups in buildColumnDefs.
      sQUERY = "SELECT RDB$CHARACTER_SET_ID, RDB$CHARACTER_SET_NAME, "
          + "RDB$DEFAULT_COLLATE_NAME " + "FROM RDB$CHARACTER_SETS";
      charSets = con.executeQuery(sQUERY);
      sQUERY = "SELECT RDB$COLLATION_ID, RDB$CHARACTER_SET_ID, "
          + "RDB$COLLATION_NAME " + "FROM RDB$COLLATIONS";
      collations = con.executeQuery(sQUERY);
    }
    if (!noColumns && (columnsWanted || indexesWanted) ) {
      // Constraint rows joined with their index segments, one row per constraint column;
      // buildIndexDefs matches them by index name and by constraint name, and they are loaded when
      // either columns or indexes are wanted.
      sQUERY = "SELECT RC.RDB$CONSTRAINT_TYPE, RC.RDB$CONSTRAINT_NAME, RC.RDB$RELATION_NAME, "
       + "I.RDB$FIELD_NAME, I.RDB$FIELD_POSITION, RC.RDB$INDEX_NAME "
       + "FROM RDB$RELATION_CONSTRAINTS RC, RDB$INDEX_SEGMENTS I "
       + "WHERE (I.RDB$INDEX_NAME = RC.RDB$INDEX_NAME) AND (RC.RDB$RELATION_NAME = '"
       + quoteLiteral(table)
       + "') ORDER BY RC.RDB$CONSTRAINT_TYPE, RC.RDB$RELATION_NAME, RC.RDB$CONSTRAINT_NAME, I.RDB$FIELD_POSITION";
      indexMeta = con.executeQuery(sQUERY);
    }
    if (!noColumns && checksWanted && !"".equals(table)) {
      // Check constraints are reached through their triggers with RDB$TRIGGER_TYPE 1; the query
      // returns the constraint name and trigger source that buildCheckDefs reads by position.
      sQUERY = "select A.RDB$CONSTRAINT_NAME,C.RDB$TRIGGER_SOURCE from "
       + "RDB$RELATION_CONSTRAINTS A, "
       + "RDB$CHECK_CONSTRAINTS B, " + "RDB$TRIGGERS C "
       + "where (A.RDB$CONSTRAINT_TYPE = 'CHECK') "
       + "and (A.RDB$CONSTRAINT_NAME = B.RDB$CONSTRAINT_NAME) "
       + "and (B.RDB$TRIGGER_NAME = C.RDB$TRIGGER_NAME) "
       + "and (C.RDB$TRIGGER_TYPE = 1) "
       + "and (A.RDB$RELATION_NAME = '" + quoteLiteral(table) + "')";
      checkMeta = con.executeQuery(sQUERY);
    }
  } else {
    if (con.isHsql()) {
    }
  }
 }

 /**
  * Loads the collation list on the first call made on major version 8 or later, running the query
  * in the table's catalog and switching back afterwards; on older versions it returns null.
  */
 public final MyDataStore getHelpCollations() {
   if (helpCollations == null && con.getMajorVersion() >= 8) {
     switchToCatalog();
     try {
       String sQUERY2 = "SELECT * FROM ::fn_helpcollations()";
       helpCollations = con.executeQuery(sQUERY2);
    } catch (Throwable f) {
      // The error is shown, helpCollations stays null so the next call tries again, and
      // restoreCatalog still runs because the throwable is caught.
      MyUtil.showException(f);
    }
    restoreCatalog();
   }
   return helpCollations;
 }

 /**
  * r is a row of the connection's type info, not of columnDefs; the result is that row's
  * AUTO_INCREMENT flag.
  */
 public final boolean isAutoIncrement(int r) {
   boolean b = false;
   boolean autoIncrement = isAutoIncrementAt(con
     .getTypeInfo(false), r);
   b = autoIncrement;
   return b;
 }

 /**
  * False when the store has no AUTO_INCREMENT column or the cell is null.
  */
 private static boolean isAutoIncrementAt(
   MyDataStore typeDataStore, int r) {
   boolean b = false;
   if (typeDataStore
     .hasColumn("AUTO_INCREMENT")) {
     Boolean bAUTOINC = typeDataStore.getBoolean(r,
      "AUTO_INCREMENT");
     if (bAUTOINC == null)
       bAUTOINC = new Boolean(false);
     b = bAUTOINC.booleanValue();
   }
   return b;
 }

}
