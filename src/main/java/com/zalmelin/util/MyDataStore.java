/*
 * Keeps a JDBC result set in memory as parallel per-column metadata vectors plus a vector of row
 * vectors, and builds SELECT, UPDATE and DELETE text and SQL literals from the columns marked as
 * keys. The result-set constructor reads metadata one column at a time and then calls fillRows.
 * fillRows reads the rows, either all into rows or the first ones into rows and the rest into
 * dataFile. It then closes the result set and corrects column type codes against the connection's
 * type info. copy clones the metadata vectors and, if asked, the rows, and marks both stores
 * shared so finalize leaves their data alone. Checked exceptions are rethrown unchecked through
 * sneakyThrow.
 */
package com.zalmelin.util;

import com.zalmelin.db.MyCon;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Implementing Cloneable lets clone() fall through to Object.clone's field-by-field copy. copy()
 * then replaces each metadata vector on the copy with its own clone.
 */
public class MyDataStore extends MyDataStoreBase implements Cloneable {

  /**
   * Public and reassignable. buildSelect, buildUpdate, buildDelete, conditionFor and literalAt all
   * dereference it, so it must be non-null before any of them is called.
   */
  public MyCon connection;

  public MyDataStore( MyCon cn, ResultSet rs ) {
    // Passing true means the rows are read right away, inside the constructor.
    this( cn, rs, true );
  }

  /**
   * Every metadata vector gets exactly one entry per column, at index col-1, so all of them stay
   * aligned with columnTypes. A failing metadata call gives a default value instead of aborting.
   * Any other failure is rethrown unchecked at the end.
   */
  public MyDataStore( MyCon cn, ResultSet rs, boolean inLocalThread )
  {
    try {
      connection = cn;
      // The connection names no charset (its catalog is a database name, not an encoding), so
      // text columns are read as the driver gives them.
      encoding = null;
      ResultSetMetaData md;
      md = rs.getMetaData();
      int nCols = md.getColumnCount();
      columnLabels = new MyVector( nCols, (byte) 0 );
      columnNames = new MyVector( nCols, (byte) 0 );
      quotedNames = new MyVector( nCols, (byte) 0 );
      columnTypes = new MyVector( nCols, (byte) 0 );
      columnClasses = new MyVector( nCols, (byte) 0 );
      keyColumns = new MyVector( nCols, (byte) 0 );
      displaySizes = new MyVector( nCols, (byte) 0 );
      typeNames = new MyVector( nCols, (byte) 0 );
      precisions = new MyVector( nCols, (byte) 0 );
      scales = new MyVector( nCols, (byte) 0 );
      nullables = new MyVector( nCols, (byte) 0 );
      autoIncrements = new MyVector( nCols, (byte) 0 );
      for( int col = 1; col <= nCols; col++ ) {
        String colLabel;
        try {
          colLabel = md.getColumnLabel(col);
          // A null label becomes "" so that the trim below cannot throw.
          if(colLabel == null) colLabel = "";
        } catch( SQLException x ) {
          colLabel = "";
        }
        colLabel = colLabel.trim();
        columnLabels.add( colLabel );

        String colname;
        try {
          colname = md.getColumnName(col);
          if(colname == null) colname = "";
        } catch( SQLException x ) {
          colname = "";
        }
        // Drivers that report no column name fall back to the label.
        if( colname.equals("") && ! "".equals(colLabel) ) {
          colname = colLabel;
        }
        // On DB2 the label wins when only the label has an underscore. For example, name "ORDERID"
        // with label "ORDER_ID" stores "ORDER_ID".
        if( connection.isDb2() ) {
          if( colname.indexOf("_") == -1 && colLabel.indexOf("_") != -1 ) {
            colname = colLabel;
          }
        }
        columnNames.add( colname );

        // These are placeholders only. rebuildNames replaces them with quoted forms.
        quotedNames.add( "" );

        // Only the label gets the "#" placeholder built from the column number padded to width 3.
        // columnNames keeps "", so the SQL builders skip this column in WHERE clauses.
        if( colname.equals("") ) {
          colname = "#" + MyUtil.padNumber( col, 3 );
        }
        // Overwrites the trimmed driver label just added, so each stored label ends up equal to
        // the resolved column name.
        columnLabels.set( columnLabels.size()-1, colname );

        int sql_type;
        try {
          int type1 = md.getColumnType( col );
          sql_type = type1;
        } catch( SQLException e ) {
          // 0 is Types.NULL, so a failed type lookup makes formatLiteral render every value of
          // this column as null.
          sql_type = 0;
        }
        // Normalizing here means readValue and formatLiteral only ever see the mapped JDBC codes.
        sql_type = normalizeSqlType(sql_type);
        columnTypes.add( new Integer( sql_type ) );

        Class classe1 = classForType(sql_type);
        columnClasses.add( classe1 );

        int colDisplaySize;
        try {
          colDisplaySize = md.getColumnDisplaySize( col );
        } catch( SQLException x ) {
          colDisplaySize = 0;
        }
        displaySizes.add( new Integer( colDisplaySize ) );

        // Every column starts as a key, so WHERE clauses compare all columns that have non-empty
        // names unless keyColumns is changed later.
        keyColumns.add(new Boolean(true));

        String typename;
        try {
          typename = md.getColumnTypeName( col );
        } catch( Throwable e ) {
          typename = "";
        }
        typeNames.add( typename );

        int prec;
        try {
          prec = md.getPrecision( col );
        } catch( SQLException e ) {
          prec = 0;
          MyUtil.debugPrint( "getRSInfo  e:" + e );
        }
        // A precision of zero or less falls back to the display size stored just above. For
        // example, precision 0 with display size 20 stores 20.
        if( prec <= 0 ) {
          prec = ( (Integer) displaySizes.get( displaySizes.size()-1 ) ).intValue();
        }
        precisions.add( new Integer( prec ) );

        int scale;
        try {
          scale = md.getScale( col );
        } catch( SQLException e ) {
          scale = 0;
          MyUtil.debugPrint( "getRSInfo  e:" + e );
        }
        // Negative scales are clamped, so stored scales are never below 0.
        if( scale < 0 ) scale = 0;
        scales.add( new Integer( scale ) );

        int isNullablei;
        try {
          isNullablei = md.isNullable( col );
        } catch( SQLException e ) {
          // If the lookup fails, the column is treated as nullable.
          isNullablei = ResultSetMetaData.columnNullable;
        }
        Boolean nullable;
        // Only columnNoNulls gives false; columnNullableUnknown is also stored as true.
        if( isNullablei==ResultSetMetaData.columnNoNulls ) {
          nullable = new Boolean( false );
        } else if( isNullablei==ResultSetMetaData.columnNullable ) {
          nullable = new Boolean( true );
        } else {
          nullable = new Boolean( true );
        }
        nullables.add( nullable );

        boolean autoincrement;
        try {
          autoincrement = md.isAutoIncrement( col );
        } catch( Throwable e ) {
          autoincrement = false;
        }
        autoIncrements.add( new Boolean( autoincrement ) );

      }

      // When false, rows starts empty and fillRows is not called here, so a caller must fill the
      // rows later.
      if( inLocalThread ) {
        fillRows( rs, -1, 1 );
      } else {
        rows = new MyVector();
      }

      // Runs after rows exists, whichever branch was taken.
      finishInit();
    } catch( Throwable t ) {
      // Wraps nothing: the original Throwable, including a checked SQLException, leaves the
      // constructor as it is.
      throw sneakyThrow( t );
    }
  }

  /**
   * Leaves every vector and the connection null. copy and rebuildNames assume columnNames is set,
   * so such a store must be filled before use.
   */
  public MyDataStore()
  {
  }

  public MyDataStore( MyCon connection )
  {
      // Passes three fresh empty vectors to the base constructor.
      this( connection, new MyVector(), new MyVector(), new MyVector() );
  }

  public MyDataStore( MyCon connection, MyVector v1, MyVector v2, MyVector v3 )
  {
          super( v1, v2, v3 );
    // Set after super, because the base constructor runs first.
    this.connection = connection;
  }

  @Override
  public Object clone()
  {
      Object o;
      try
      {
          // The result shares every field reference with this store until copy replaces them.
          o = super.clone();
      }
      catch(CloneNotSupportedException x)
      {
          // A failed clone becomes an Error rather than a checked exception, so callers declare
          // nothing.
          throw new Error("Cloning not allowed.");
      }
      return o;
  }

  /**
   * all=false gives a copy with the metadata but no rows and no dataFile. all=true with
   * copyRows=false clones only the outer rows vector. With copyRows=true it also clones each row,
   * each cell that is a MyVector, and each MyVector element inside such a cell.
   */
  public final MyDataStore copy( boolean all, boolean copyRows )
  {
      // Set on this store before cloning so both stores carry true. finalize on either one then
      // leaves alone the rows, dataFile and vectors the other may still reference.
      shared = true;
      MyDataStore dCopy = (MyDataStore)clone();
      dCopy.shared = shared;
      dCopy.columnLabels = (MyVector)columnLabels.clone();
      dCopy.columnNames = (MyVector)columnNames.clone();
      // The null checks cover fields a store built without metadata may lack. columnLabels and
      // columnNames are cloned unchecked, so they must be non-null.
      if( dCopy.quotedNames != null ) {
        dCopy.quotedNames = (MyVector)quotedNames.clone();
      }
      if( dCopy.columnClasses != null ) {
        dCopy.columnClasses = (MyVector)columnClasses.clone();
      }
      if( dCopy.displaySizes != null ) {
        dCopy.displaySizes = (MyVector)displaySizes.clone();
      }
      if( dCopy.columnTypes != null ) {
        dCopy.columnTypes = (MyVector)columnTypes.clone();
      }
      if( dCopy.typeNames != null ) {
        dCopy.typeNames = (MyVector)typeNames.clone();
      }
      if( dCopy.precisions != null ) {
        dCopy.precisions = (MyVector)precisions.clone();
      }
      if( dCopy.scales != null ) {
        dCopy.scales = (MyVector)scales.clone();
      }
      if( dCopy.nullables != null ) {
        dCopy.nullables = (MyVector)nullables.clone();
      }
      if( dCopy.autoIncrements != null ) {
        dCopy.autoIncrements = (MyVector)autoIncrements.clone();
      }
      if( dCopy.keyColumns != null ) {
        dCopy.keyColumns = (MyVector)keyColumns.clone();
      }
      if( all ) {
        if( copyRows ) {
          dCopy.rows = (MyVector)rows.clone();
          // The loop bound comes from dCopy.rowCount(), so it relies on dCopy.rows being replaced
          // just above.
          for( int row = 0 ; row < dCopy.rowCount() ; row++ ) {
            MyVector oneRow = (MyVector)dCopy.rows.get( row );
            MyVector oneRowCopy = (MyVector)oneRow.clone();
            for( int col = 0 ; col < oneRowCopy.size() ; col++ ) {
              Object cell = oneRowCopy.get( col );
              if( cell != null && cell instanceof MyVector ) {
                MyVector cellTV = (MyVector)cell;
                MyVector cellTVClone = (MyVector)cellTV.clone();
                // Only two levels are walked: a MyVector cell and MyVector elements directly
                // inside it. Deeper vectors are not cloned here.
                for( int r2 = 0 ; r2 < cellTVClone.size() ; r2++ ) {
                  Object obj = cellTVClone.get( r2 );
                  if( obj != null && obj instanceof MyVector ) {
                    MyVector tv2 = (MyVector)obj;
                    MyVector tv2c = (MyVector)tv2.clone();
                    cellTVClone.set( r2, tv2c );
                  }
                }
                oneRowCopy.set( col, cellTVClone );
              }
            }
            dCopy.rows.set( row, oneRowCopy );
          }
        } else {
          dCopy.rows = (MyVector)rows.clone();
        }

        // The copy and the original point to the same dataFile object.
        dCopy.dataFile = dataFile;
      } else {
        dCopy.rows = new MyVector();
        dCopy.dataFile = null;
      }
      // Reassigns the connection and encoding the shallow clone already carried.
      dCopy.connection = connection;
      dCopy.encoding = encoding;
      return dCopy;
  }

  @Override
  public void finalize()
          throws Throwable
  {
      if( !shared ) {
        userData = null;
          if( rows != null ) {
            rows.clear();
          }
          rows = null;
          if( dataFile != null ) {
            dataFile.close();
            dataFile = null;
          }
          columnLabels = null;
          columnNames = null;
          quotedNames = null;
          columnClasses = null;
          displaySizes = null;
          columnTypes = null;
          typeNames = null;
          precisions = null;
          scales = null;
          nullables = null;
          autoIncrements = null;
          keyColumns = null;
      }
      super.finalize();
  }

  // Maps ODBC-specific type codes to their JDBC equivalents.
  public static int normalizeSqlType( int sql_type )
  {
          // Codes not listed pass through unchanged. For example, 9 becomes Types.DATE (91), while
          // 12 stays 12.
          if( sql_type == -8 ) sql_type = Types.CHAR;
          if( sql_type == -9 ) sql_type = Types.VARCHAR;
          if( sql_type == -10 ) sql_type = Types.LONGVARCHAR;
          if( sql_type == -11 ) sql_type = Types.VARBINARY;
          if( sql_type == 9 ) sql_type = Types.DATE;
          if( sql_type == 10 ) sql_type = Types.TIME;
          if( sql_type == 11 ) sql_type = Types.TIMESTAMP;
  return sql_type;
  }

  /**
   * currRow < 0 reads every row into rows. Otherwise the first currRow+1 rows go into rows, then
   * bufferRows(1) is called after each row while dataFile is still null; once it is set, later
   * rows go to dataFile. The result set is closed afterwards.
   */
  public final void fillRows( ResultSet r, int currRow, int chunk )
  {
    try {
      // Each call replaces rows with a new vector sized by initialRowCapacity, so earlier rows are
      // dropped.
      rows = new MyVector( initialRowCapacity, (byte) 0 );
      if( currRow < 0 ) {
          while( r.next() ) {
              MyVector tv = readRow( connection, r, columnTypes, encoding );
        rows.add( tv );
          }
      }
      else {
        dataFile = null;
        int i = 0;
        while( r.next() ) {
          MyVector row = readRow( connection, r, columnTypes, encoding );
          if( dataFile == null ) {
            rows.add( row );
          } else {
              dataFile.addRow( row );
          }
          i++;
          // With currRow 0, the first row goes into rows and i becomes 1, so bufferRows(1) runs.
          // If it sets dataFile, rows 2 onward go there. If not, bufferRows(1) runs again after
          // every later row.
          if( i > currRow && dataFile == null ) {
            bufferRows( 1 );
          }
        }
      }
      // The result set is closed before the type correction, which makes its own calls on the
      // connection.
      r.close();

      // Type-info stores skip this step. For the others, a column whose type name and type code
      // together match no type-info row takes its code from a case-insensitive name match, if
      // there is one. Otherwise the metadata code stays.
      if( !( this instanceof MyDataStoreTypeInfo ) ) {
        int of;
        int auxColType;
        MyDataStore typeinfo = this;
        // Loads type info on the connection before getTypeInfo is read.
        typeinfo.resetConnection();
        MyDataStoreTypeInfo dsTypeInfo = connection.getTypeInfo( false );
        int numCols = typeinfo.typeNames.size();
        for( int i = 0 ; i < numCols ; i++ ) {
          MyDataStore otherDS = typeinfo;
          String typeName = otherDS.columnTypeName( i );
          of = dsTypeInfo.indexOfNameAndType( typeName, otherDS.columnType( i ) );
          if( of == -1 ) {
            of = dsTypeInfo.findRowIgnoreCase( typeName );
            if( of != -1 ) {
              auxColType = dsTypeInfo.getDataType( of );
              typeinfo.columnTypes.set( i, new Integer( auxColType ) );
            }
          }
        }
      }
    } catch( Throwable t ) {
      try {
        // Closing is tried again on failure. A close error is only logged, so the first failure is
        // the one rethrown.
        r.close();
      } catch( SQLException x ) {
        MyUtil.logError( x );
      }
      throw sneakyThrow( t );
    }
  }

  public final boolean export( MyCon cn, String name, boolean exportCreateTable )
          throws IOException
  {
    // Buffers first, because export works only through dataFile. With no dataFile the method
    // returns false without writing anything.
    bufferRows( 100 );
    if( dataFile != null ) {
      // Gives dataFile a back-reference to this store before it exports.
      dataFile.dataStore = this;
      return dataFile.export(cn == null ? null : cn.url, name, exportCreateTable);
    } else {
      return false;
    }
  }

  /**
   * Uses the TMPDIR setting, else <user.home>/.ZalmeLin/QUERYTEMP, and creates the directory
   * if needed. Files starting with name and older than a day (86,400,000 ms) are deleted, then the
   * first free path name+j for j from 0 to 998 is returned. When every candidate exists, the j =
   * 998 path is returned as is.
   */
  public static String tempFilePath( String name )
  {
      File f;
      String temp = "";
      if(MyUtil.mainWindow!=null) {
        temp = MyUtil.mainWindow.getProperties().getProperty("TMPDIR", "");
      }
      if( "".equals( temp ) ) {
        temp = System.getProperty("user.home", "") + File.separator + ".ZalmeLin";
        // Makes sure there is a separator before "QUERYTEMP" is appended.
        if( !temp.endsWith( MyUtil.fileSeparator() ) ) {
          temp = temp + MyUtil.fileSeparator();
        }
        temp = temp + "QUERYTEMP";
      }
      // Strips one trailing separator so the paths built below do not double it.
      if( temp.endsWith( File.separator ) ) {
        temp = temp.substring( 0, temp.length()-1 );
      }
      String cpath = temp;
      f = new File( cpath );
      if( ! f.exists() ) {
        f.mkdirs();
      }
      // File.list returns null when the path is not a readable directory, so cleanup is skipped
      // then.
      String[] list = f.list();
      if( list != null ) {
        for( int i = 0 ; i < list.length ; i++ ) {
          String name2 = list[ i ];
          f = new File( cpath + File.separator + name2 );
          // Any file whose name merely starts with name is a candidate, including files for longer
          // names that share the prefix.
          if( f.getName().startsWith( name ) ) {
            long lastmodified = f.lastModified();
            long now = System.currentTimeMillis();
            // remove leftovers older than one day
            if( now - lastmodified > (24 * 3600 * 1000) ) {
              f.delete();
            }
          }
        }
      }
      String cpath2 = cpath + File.separator + "query.bak";
      // Stops at the first index whose path is free. For example, if name+0 and name+1 exist, the
      // path for j = 2 is returned, with the number formatted by MyUtil.intToString.
      for( int j = 0 ; j < 999 ; j++ ) {
          cpath2 = cpath + File.separator + name + MyUtil.intToString( j );
          f = new File( cpath2 );
          if( ! f.exists() ) {
          break;
        }
      }
      return cpath2;
  }

  /**
   * Builds one row with one value per entry in colTypes. JDBC column i+1 is read with the type
   * stored at index i.
   */
  private static MyVector readRow( MyCon cn, ResultSet r,
                                MyVector colTypes, String encoding ) throws SQLException
  {
      int nCols = colTypes.size();
      MyVector row = new MyVector( nCols+1, (byte) 0 );
      for( int i = 1 ; i <= nCols ; i++ ) {
          Object aux = readValue(cn, r, ((Integer)colTypes.get( i-1 )).intValue(), i, encoding);
      row.add( aux );
      }
  return row;
  }

  /**
   * Chooses a getter by type code. Binary types give byte[], text types give String, and Oracle
   * DATE and TIMESTAMP use the typed getters. Other types use getObject. After an SQLException is
   * logged, the value is read again once; if that read fails too, the exception leaves the method.
   */
  private static Object readValue( MyCon cn, ResultSet r, int sql_type, int i, String encoding )
          throws SQLException
  {
      Object o = null;
      int type = sql_type;
      try {
      switch( type ) {
        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.BINARY:
        case Types.BLOB:
          o = r.getBytes( i );
          break;
        case Types.LONGVARCHAR:
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.CLOB:
          // With an encoding set on a non-Qed connection, the text is taken as raw bytes and
          // decoded with the platform default charset.
          if( encoding != null && !cn.isQed() ) {
            byte[] b = r.getBytes( i );
            o = bytesToString( b );
            break;
          }
          o = r.getString( i );
          if( encoding != null ) {
            o = recode( (String)o, encoding );
          }
          break;
        case Types.DATE:
              if( cn.isOracle() ) {
                o = r.getDate(i);
              } else {
                o = r.getObject(i);
              }
            break;
        case Types.TIMESTAMP:
          if( cn.isOracle() ) {
            o = r.getTimestamp(i);
          } else {
            o = r.getObject(i);
          }
          break;
        case Types.OTHER:
          o = r.getString( i );
          break;
        default:
          o = r.getObject(i);
      }
      } catch( SQLException e ) {
        MyUtil.logError( e );
        if( cn.isThinkSql() && type==Types.BIGINT ) {
          // On ThinkSql a failed BIGINT read is retried as bytes. BigInteger reads them as
          // big-endian two's complement, so {0x01, 0x00} gives 256, and null or empty bytes give
          // null.
          byte[] b = r.getBytes( i );
          if( b==null||b.length==0 ) {
            o = null;
          } else {
            o = new BigInteger( b );
          }
        } else {
          o = r.getObject(i);
        }
      }
  return o;
  }

  /**
   * Encodes str in the given encoding and decodes the bytes with the platform default charset. A
   * null string, or an encoding the JVM does not support (which is logged), yields null.
   */
  private static String recode( String str, String encoding )
      {
        byte[] bytes = null;
        if( str != null ) {
          try {
            bytes = str.getBytes( encoding );
          } catch( UnsupportedEncodingException e ) {
            MyUtil.logError( e );
          }
        }
      String text = bytesToString( bytes );
      return text;
      }

  private static String bytesToString( byte[] bytes ) {
    String text = null;
      if( bytes != null ) {
          // Uses the platform default charset.
          text = new String( bytes );
      }
    return text;
  }

  @Override
  public final void rebuildNames()
  {
      // quotedNames is rebuilt from columnNames in the same order, so index i still matches column
      // i.
      if( quotedNames == null ) {
        quotedNames = new MyVector();
      } else {
        quotedNames.clear();
      }
      for( int i = 0 ; i < columnNames.size() ; i++ ) {
          String name = (String)columnNames.get( i );
          // Without a connection the raw names are stored.
          if( connection != null ) {
            name = connection.quoteIdentifierIfNeeded(name);
          }
        quotedNames.add( name );
      }
  }

  public final void resetConnection() {
    if( connection != null ) {
      connection.loadTypeInfo();
    }
  }

  public final String buildSelect( boolean qualifiedTable, String catalog, String schema, String table, int row, int col, boolean otherCols )
  {
      // An invalid row or column makes every key value null, which conditionFor renders as "is
      // null".
      boolean validCell = isValidCell( row, col );
      String name;
      // A missing table name becomes the "<<tableName>>" placeholder in the SQL text.
      if( table == null || "".equals( table ) ) {
        name = "<<tableName>>";
      } else {
        name = table;
      }

      StringBuilder colBuilder = new StringBuilder( 100 );
      StringBuilder valBuilder = new StringBuilder( 100 );
      int ncols = columnCount();
      for( int i = 0 ; i < ncols ; i++ ) {
        String colname;
        colname = sqlColumnName( i );

        if( colBuilder.length() != 0 ) {
            colBuilder.append( ", " );
        }
        colBuilder.append( colname );

        // Key columns with non-empty names are joined with "and". For example, keys ID = 5 and
        // NAME = null give "ID =5 and NAME is null" when the types have no literal prefix.
        if( ((Boolean)keyColumns.get( i )).booleanValue()
              && !colname.equals( "" ) ) {
          if( valBuilder.length() != 0 ) {
            valBuilder.append( " and " );
          }
          Object value = null;
          if( validCell ) {
            value = valueAt( row, i );
          }
          valBuilder.append( colname + " " + conditionFor("=", true , i, value) );
        }
      }
      // Columns are still walked to build the WHERE text; only the select list is replaced by "*".
      if( ! otherCols ) {
          colBuilder = new StringBuilder( "*" );
      }
      String from = connection.qualifiedTableName(catalog, schema, name);
      String sql = "SELECT " + colBuilder.toString()
                + " FROM " + from
                + " WHERE " + valBuilder.toString();
    return sql;
  }

  public final String buildUpdate( String catalog, String schema, String table, Object newValue, int row, int col, boolean all )
  {
      // An invalid cell shows its row and column and returns null instead of SQL.
      if( ! isValidCell(row,col) ) {
        MyUtil.showMessage( MyUtil.translate("Row") + ":" + row + "  " + MyUtil.translate("Col") + ":" + col);
      return null;
      }

      String name;
      if( table == null || "".equals( table ) ) {
        name = "<<tableName>>";
      } else {
        name = table;
      }

      // cn holds the target column's name here, not a connection.
      String cn;
      cn = sqlColumnName( col );

      StringBuilder colBuilder = new StringBuilder( 100 );
      StringBuilder valBuilder = new StringBuilder( 100 );
      int ncols = columnCount();
      for( int i = 0 ; i < ncols ; i++ ) {
          String colname;

          if( all ) {
            // With all, every non-key column is assigned its current value from row. anOp=false
            // turns a null into "=null", an assignment, rather than "is null".
            if(!((Boolean)keyColumns.get( i )).booleanValue()) {
              colname = sqlColumnName( i );

              if( colBuilder.length() != 0 ) {
                colBuilder.append( ", " );
              }
              Object value = valueAt( row, i );
              colBuilder.append( colname + " " + conditionFor("=", false , i, value) );
            }
          }
          // Short-circuit evaluation assigns colname only for key columns, before the emptiness
          // check.
          if( ((Boolean)keyColumns.get( i )).booleanValue()
              && !(colname=sqlColumnName( i )).equals( "" ) ) {
            if( valBuilder.length() != 0 ) {
              valBuilder.append( " and " );
            }
            valBuilder.append( colname + " " + conditionFor("=", true , i, valueAt( row, i )) );
          }

      }
      // Without all, the SET list holds just the target column with newValue.
      if( ! all ) {
        colBuilder = new StringBuilder( 20 );
        colBuilder.append( cn )
                .append( " " )
                .append( conditionFor("=", false , col, newValue) );
      }
      String from = connection.qualifiedTableName(catalog, schema, name);
      String sql = "UPDATE " + from
                + " SET " + colBuilder.toString()
                + " WHERE " + valBuilder.toString();
    return sql;
  }

  public final String buildDelete( String catalog, String schema, String table, int row )
  {
    // An invalid row shows its number and returns null.
    if( !MyDataStoreBase.isValidRow( this, row ) ) {
      MyUtil.showMessage( MyUtil.translate("Row") + ":" + row);
      return null;
    }

    String s0;
    if( table == null || "".equals( table ) ) {
      s0 = "<<tableName>>";
    } else {
      s0 = table;
    }

        StringBuilder s2 = new StringBuilder( 100 );
        int ncols = columnCount();
        for( int i = 0 ; i < ncols ; i++ ) {
          String colname;

          // Uses the same key-column rule as buildSelect and buildUpdate, so all three target the
          // same row.
          if( ((Boolean)keyColumns.get( i )).booleanValue()
              && !(colname=sqlColumnName( i )).equals( "" ) ) {
            if( s2.length() != 0 ) {
              s2.append( " and " );
            }
            s2.append( colname + " " + conditionFor("=", true , i, valueAt( row, i ) ) );
          }
        }
        String from = connection.qualifiedTableName(catalog, schema, s0);
        String aux = "DELETE FROM " + from
                + " WHERE " + s2.toString();
    return aux;
  }

     /**
      * Loads type info, then passes the column's type code, type name and nullability, which
      * arrives as the nullableHigh flag, to compareClause.
      */
     public final String conditionFor( String operator, boolean anOp, int col, Object value )
     {
       resetConnection();
       int sqltype = columnType( col );
         String typeName = columnTypeName( col );
         boolean nullableHigh = isNullable( col );

         MyDataStoreTypeInfo dataStoreTypeInfo = connection.getTypeInfo( false );
         String cond=compareClause( connection, dataStoreTypeInfo, typeName, sqltype, nullableHigh, operator, anOp, value );
       return cond;
     }

     /**
      * Only "=" and "<>" with anOp set turn null into "is null" or "is not null". Any other case
      * is the operator followed by a literal, so "<>" with anOp false and a null value gives
      * "<>null".
      */
     public static String compareClause( MyCon con, MyDataStoreTypeInfo dataStoreTypeInfo, String typeName, int sqlType, boolean nullSortedHigh, String equalityOperator, boolean anOp, Object value )
     {
         if( value == null ) {
           if( equalityOperator.equals( "=" ) && anOp ) {
             return "is null";
           } else if( equalityOperator.equals( "<>" ) && anOp ) {
             return "is not null";
           }
         }
         String aux = equalityOperator + formatLiteral( con, dataStoreTypeInfo, typeName, sqlType, nullSortedHigh, value );
       return aux;
     }

     public static String formatSqlValue( MyCon con, MyDataStoreTypeInfo dataStoreTypeInfo, String typeName, int sqlType, boolean nullSortedHigh, String equalityOperator, boolean anOp, Object value )
     {
       // Returns exactly what compareClause gives for the same arguments.
       return compareClause( con, dataStoreTypeInfo, typeName, sqlType, nullSortedHigh, equalityOperator, anOp, value );
     }

     /**
      * Same lookups as conditionFor, but it formats the stored cell with no operator in front.
      */
     public final String literalAt( int row, int col )
     {
       resetConnection();
       int sqltype = columnType( col );
         String typeName = columnTypeName( col );
         boolean nullableHigh = isNullable( col );
         Object value = valueAt( row, col );

         MyDataStoreTypeInfo dataStoreTypeInfo = connection.getTypeInfo( false );
         String cond=formatLiteral( connection, dataStoreTypeInfo, typeName, sqltype, nullableHigh, value );
       return cond;
     }

     /**
      * Branch order matters: String and Boolean win over the column type, so a String in a DATE
      * column is escaped and never date-formatted. Bytes always become hex, wrapped in the type's
      * prefix and suffix when it has a type-info row.
      */
     private static String formatLiteral( MyCon con, MyDataStoreTypeInfo dataStoreTypeInfo, String typeName, int sqltype, boolean nullableHigh, Object value ) {

         String literalPrefix = null;
         String literalSuffix = null;
         String createParamsPattern = null;
         int typeInfoRow = -1;
         // Prefix and suffix are read only when a type-info row matches both the name and the type
         // code.
         if(dataStoreTypeInfo!=null && (typeInfoRow = dataStoreTypeInfo.indexOfNameAndType( typeName, sqltype ))!=-1) {
           literalPrefix = (String)dataStoreTypeInfo.getValue( typeInfoRow, "LITERAL_PREFIX" );
           literalSuffix = (String)dataStoreTypeInfo.getValue( typeInfoRow, "LITERAL_SUFFIX" );
         }

      if( value == null ) {
        // For MySQL, when the flag is false, a null DATE or TIMESTAMP becomes the zero-date
        // literal instead of null.
        if(dataStoreTypeInfo!=null && dataStoreTypeInfo.connection!=null && dataStoreTypeInfo.connection.isMySql() && !nullableHigh && (sqltype == Types.DATE || sqltype == Types.TIMESTAMP)) {
          String str = "'0000-00-00 00:00:00'";
          return str;
        }
      return "null";
      }

      String str = value.toString();
      if( value instanceof String ) {
        // Quotes are replaced with the connection's string escape. Backslashes are doubled only
        // for the servers listed.
        str = MyUtil.replaceAll( str, "'", con.getStringEscape() );
        if( con.isMySql() || con.isMckoi() || (con.isSybase() && con.isJdbcOdbcBridge()) ) {
          str = MyUtil.replaceAll( str, "\\", "\\\\" );
        }
      } else if( value instanceof Boolean ) {
        str = ((Boolean)value).booleanValue() ? "1" : "0";
      } else if( value instanceof byte[] ) {
        str = MyUtil.bytesToHex( (byte[])value );
      } else if( sqltype == Types.BIT ) {
        // A BIT column holding a value that is not a Boolean is converted with asBoolean, then
        // written as 1 or 0.
        str = asBoolean(value).booleanValue()
                ? "1" : "0";
      } else if( sqltype == Types.NULL ) {
        // Returns at once, so no prefix or suffix is added.
        return "null";
      } else if( sqltype == Types.DATE ) {
        try {
        str = con.getDateFormat().format(value);
        } catch( IllegalArgumentException e ) {
          MyUtil.showException(e);
          str = null;
        }
      } else if( sqltype == Types.TIMESTAMP ) {
        try {
        str = con.getTimestampFormat().format(value);
        } catch( IllegalArgumentException e ) {
          MyUtil.showException(e);
          str = null;
        }
        // A timestamp is placed into the connection's date-literal pattern at <VALUE>. When that
        // pattern is non-null, no prefix or suffix is applied.
        createParamsPattern = con.getDateLiteral();
      }

      if( createParamsPattern != null ) {
        str = MyUtil.replaceAll( createParamsPattern, "<VALUE>", str );
      } else {
        if(typeInfoRow!=-1) {
          if( literalPrefix != null && literalSuffix != null ) {
            // For example, with prefix and suffix "'" and the escape "''", the value O'Brien
            // becomes 'O''Brien'.
            str = literalPrefix + str + literalSuffix;
          } else {
            if( literalPrefix != null ) str = literalPrefix + str;
            if( literalSuffix != null  ) str = str + literalSuffix;
          }
        } else {
          // Without a type-info row only String values get quotes, so the Integer 42 stays 42.
          if( value instanceof String ) {
            str = "'"+str+"'";
          }
        }
      }
  return str;
     }

  @Override
  public final void setName( String name, boolean all ) {
    // The all flag has no effect here.
    this.name = name;
  }

  // Rethrows checked JDBC exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
    // The cast is unchecked, so the original Throwable is thrown as it is. The declared return
    // type only lets callers write "throw sneakyThrow(t)".
    throw (T) thrown;
  }
}
