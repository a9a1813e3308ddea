/*
 * Holds one row per SQL data type of a connection (TYPE_NAME, DATA_TYPE, PRECISION, literal prefix
 * and suffix, CREATE_PARAMS, NULLABLE and more) and keeps those rows in one consistent form for
 * lookups. addDefaultTypes adds vendor rows the connection's list lacks, normalizeRow fills in
 * missing codes and literal quotes, and applyCreateParams runs normalizeRow over every row and
 * rewrites CREATE_PARAMS from per-vendor name lists. addType and normalizeColumnTypes set dirty;
 * applyCreateParams clears it, and getFullTypeName and ensureLoaded run it first while it is set.
 * Display names and two lookup maps are built lazily by ensureLoaded and dropped by addType, while
 * mapColumn and findRow keep a separate value-to-row map per column.
 */
package com.zalmelin.util;

import com.zalmelin.db.MyCon;

import java.sql.ResultSet;

public final class MyDataStoreTypeInfo extends MyDataStore
{
	/**
	 * Display name of each row, by row index, built by ensureLoaded; null means it must be
	 * rebuilt, which addType forces after adding a row.
	 */
	private MyVector typeNames;
	/**
	 * Maps a display name such as "int4 (integer)" to its row index; filled together with
	 * typeNames.
	 */
	private MyHashMap nameIndex;
	/**
	 * Maps the raw TYPE_NAME joined to the DATA_TYPE code with "|", such as "int4|4", to a row
	 * index; when two rows share a key the map holds the later row.
	 */
	private MyHashMap nameAndTypeIndex;
	/**
	 * Set when rows were added or changed; while set, getFullTypeName and ensureLoaded run
	 * applyCreateParams first, which clears it again.
	 */
	boolean dirty = false;
	/** When set, mapColumn keeps a value-to-row map per column for findRow. */
	boolean cacheEnabled = false;
	/**
	 * Column name to an array of three entries: the column index as Integer, a HashMap from mapKey
	 * value to row index, and the ignoreCase Boolean used for the keys.
	 */
	private java.util.HashMap columnMaps = new java.util.HashMap();
	
	@Override
	public final void finalize() throws Throwable
	{
		super.finalize();
	}
	
	public MyDataStoreTypeInfo(final MyCon mycon,final ResultSet resultset,final boolean flag)
	{
		super(mycon,resultset,true);
		// Both constructors turn on cacheEnabled, so findRow answers from the maps built by
		// mapColumn as soon as they exist.
		cacheEnabled=true;
	}
	
	public MyDataStoreTypeInfo(final MyCon mycon)
	{
		super(mycon);
		cacheEnabled=true;
	}
	
	// make sure all the common types are in the MyDataStore
	public static void addDefaultTypes(MyDataStoreTypeInfo mydatastoretypeinfo)
	{
		int j;
		String s;
		// Temporary store for the vendor defaults; for a connection that matches none of the three
		// branches it stays without columns and rows, and nothing is added.
		MyDataStore store = new MyDataStore(mydatastoretypeinfo.connection);
		boolean bLowerCaseTypeNames = false;
		// The first row sets the case convention: if its TYPE_NAME is all lower case, the defaults
		// are added in lower case too, so "TINYBLOB" becomes "tinyblob"; with no rows the names
		// stay upper case.
		int nTypeCount = mydatastoretypeinfo.getRowCount();
		if(nTypeCount > 0)
		{
			s = mydatastoretypeinfo.getString(0,"TYPE_NAME");
			if(s.equals(s.toLowerCase()))
				bLowerCaseTypeNames = true;
		}

		if(mydatastoretypeinfo.connection.isMySql())
		{
			// The column order matters: the copy loop below skips indices 0 and 1, which must be
			// TYPE_NAME and DATA_TYPE because addType already sets those two.
			store.addColumn("TYPE_NAME","TYPE_NAME",String.class);
			store.addColumn("DATA_TYPE","DATA_TYPE",Integer.class);
			store.addColumn("PRECISION","PRECISION",Integer.class);
			store.addColumn("LITERAL_PREFIX","LITERAL_PREFIX",String.class);
			store.addColumn("LITERAL_SUFFIX","LITERAL_SUFFIX",String.class);
			store.addColumn("CREATE_PARAMS","CREATE_PARAMS",String.class);
			store.addColumn("NULLABLE","NULLABLE",Boolean.class);

			// Each block adds one default row; DATA_TYPE holds the java.sql.Types code, here -4
			// (LONGVARBINARY), -1 (LONGVARCHAR) and 12 (VARCHAR).
			j=store.addRow();
			store.setValue("TINYBLOB",j,"TYPE_NAME");
			store.setValue(new Integer(-4),j,"DATA_TYPE");
			store.setValue(new Integer(255),j,"PRECISION");
			store.setValue("'",j,"LITERAL_PREFIX");
			store.setValue("'",j,"LITERAL_SUFFIX");
			store.setValue("",j,"CREATE_PARAMS");
			store.setValue(new Boolean(true),j,"NULLABLE");

			j=store.addRow();
			store.setValue("TINYTEXT",j,"TYPE_NAME");
			store.setValue(new Integer(-1),j,"DATA_TYPE");
			store.setValue(new Integer(255),j,"PRECISION");
			store.setValue("'",j,"LITERAL_PREFIX");
			store.setValue("'",j,"LITERAL_SUFFIX");
			store.setValue("max length",j,"CREATE_PARAMS");
			store.setValue(new Boolean(true),j,"NULLABLE");

			j=store.addRow();
			store.setValue("LONGTEXT",j,"TYPE_NAME");
			store.setValue(new Integer(-1),j,"DATA_TYPE");
			store.setValue(new Integer(Integer.MAX_VALUE),j,"PRECISION");
			store.setValue("'",j,"LITERAL_PREFIX");
			store.setValue("'",j,"LITERAL_SUFFIX");
			store.setValue("max length",j,"CREATE_PARAMS");
			store.setValue(new Boolean(true),j,"NULLABLE");

			j=store.addRow();
			store.setValue("ENUM",j,"TYPE_NAME");
			store.setValue(new Integer(12),j,"DATA_TYPE");
			store.setValue(new Integer(65535),j,"PRECISION");
			store.setValue("'",j,"LITERAL_PREFIX");
			store.setValue("'",j,"LITERAL_SUFFIX");
			store.setValue("",j,"CREATE_PARAMS");
			store.setValue(new Boolean(true),j,"NULLABLE");
			
			j=store.addRow();
			store.setValue("SET",j,"TYPE_NAME");
			store.setValue(new Integer(12),j,"DATA_TYPE");
			store.setValue(new Integer(64),j,"PRECISION");
			store.setValue("'",j,"LITERAL_PREFIX");
			store.setValue("'",j,"LITERAL_SUFFIX");
			store.setValue("",j,"CREATE_PARAMS");
			store.setValue(new Boolean(true),j,"NULLABLE");

			j=store.addRow();
			store.setValue("YEAR",j,"TYPE_NAME");
			// Code 5 is java.sql.Types.SMALLINT.
			store.setValue(new Integer(5),j,"DATA_TYPE");
			store.setValue(new Integer(4),j,"PRECISION");
			store.setValue("",j,"LITERAL_PREFIX");
			store.setValue("",j,"LITERAL_SUFFIX");
			store.setValue("",j,"CREATE_PARAMS");
			store.setValue(new Boolean(true),j,"NULLABLE");


		}
		else if(mydatastoretypeinfo.connection.isFirebird())
		{
			store.addColumn("TYPE_NAME","TYPE_NAME",String.class);
			store.addColumn("DATA_TYPE","DATA_TYPE",Integer.class);
			store.addColumn("PRECISION","PRECISION",Integer.class);
			store.addColumn("LITERAL_PREFIX","LITERAL_PREFIX",String.class);
			store.addColumn("LITERAL_SUFFIX","LITERAL_SUFFIX",String.class);
			store.addColumn("CREATE_PARAMS","CREATE_PARAMS",String.class);
			store.addColumn("NULLABLE","NULLABLE",Boolean.class);
			
			int ndx=store.addRow();
			store.setValue("BLOB",ndx,"TYPE_NAME");
			store.setValue(new Integer(java.sql.Types.BLOB),ndx,"DATA_TYPE");
			store.setValue(new Integer(0),ndx,"PRECISION");
			store.setValue("'",ndx,"LITERAL_PREFIX");
			store.setValue("'",ndx,"LITERAL_SUFFIX");
			store.setValue("",ndx,"CREATE_PARAMS");
			store.setValue(new Boolean(true),ndx,"NULLABLE");

			ndx=store.addRow();
			store.setValue("CHAR",ndx,"TYPE_NAME");
			store.setValue(new Integer(java.sql.Types.CHAR),ndx,"DATA_TYPE");
			store.setValue(new Integer(32664),ndx,"PRECISION");
			store.setValue("'",ndx,"LITERAL_PREFIX");
			store.setValue("'",ndx,"LITERAL_SUFFIX");
			store.setValue("length",ndx,"CREATE_PARAMS");
			store.setValue(new Boolean(true),ndx,"NULLABLE");
			
			ndx=store.addRow();
			store.setValue("VARCHAR",ndx,"TYPE_NAME");
			store.setValue(new Integer(java.sql.Types.VARCHAR),ndx,"DATA_TYPE");
			store.setValue(new Integer(32664),ndx,"PRECISION");
			store.setValue("'",ndx,"LITERAL_PREFIX");
			store.setValue("'",ndx,"LITERAL_SUFFIX");
			store.setValue("length",ndx,"CREATE_PARAMS");
			store.setValue(new Boolean(true),ndx,"NULLABLE");
			
			ndx=store.addRow();
			store.setValue("TIMESTAMP",ndx,"TYPE_NAME");
			store.setValue(new Integer(java.sql.Types.TIMESTAMP),ndx,"DATA_TYPE");
			store.setValue(new Integer(19),ndx,"PRECISION");
			// Timestamp and date literals use the JDBC escape form, so a value is written as {ts
			// '...'} or {d '...'}.
			store.setValue("{ts '",ndx,"LITERAL_PREFIX");
			store.setValue("'}",ndx,"LITERAL_SUFFIX");
			store.setValue("",ndx,"CREATE_PARAMS");
			store.setValue(new Boolean(true),ndx,"NULLABLE");
			
			ndx=store.addRow();
			store.setValue("DATE",ndx,"TYPE_NAME");
			store.setValue(new Integer(java.sql.Types.DATE),ndx,"DATA_TYPE");
			store.setValue(new Integer(19),ndx,"PRECISION");
			store.setValue("{d '",ndx,"LITERAL_PREFIX");
			store.setValue("'}",ndx,"LITERAL_SUFFIX");
			store.setValue("",ndx,"CREATE_PARAMS");
			store.setValue(new Boolean(true),ndx,"NULLABLE");
			
			ndx=store.addRow();
			store.setValue("TIME",ndx,"TYPE_NAME");
			store.setValue(new Integer(java.sql.Types.TIME),ndx,"DATA_TYPE");
			store.setValue(new Integer(8),ndx,"PRECISION");
			store.setValue("'",ndx,"LITERAL_PREFIX");
			store.setValue("'",ndx,"LITERAL_SUFFIX");
			store.setValue("",ndx,"CREATE_PARAMS");
			store.setValue(new Boolean(true),ndx,"NULLABLE");
		}
		else if(mydatastoretypeinfo.connection.isStelsCsv())
		{
			store.addColumn("TYPE_NAME","TYPE_NAME",String.class);
			store.addColumn("DATA_TYPE","DATA_TYPE",Integer.class);
			store.addColumn("PRECISION","PRECISION",Integer.class);
			store.addColumn("LITERAL_PREFIX","LITERAL_PREFIX",String.class);
			store.addColumn("LITERAL_SUFFIX","LITERAL_SUFFIX",String.class);
			store.addColumn("CREATE_PARAMS","CREATE_PARAMS",String.class);
			store.addColumn("NULLABLE","NULLABLE",Boolean.class);
			
			int ndx=store.addRow();
			store.setValue("VARCHAR",ndx,"TYPE_NAME");
			store.setValue(new Integer(java.sql.Types.VARCHAR),ndx,"DATA_TYPE");
			store.setValue(new Integer(99),ndx,"PRECISION");
			store.setValue("'",ndx,"LITERAL_PREFIX");
			store.setValue("'",ndx,"LITERAL_SUFFIX");
			store.setValue("",ndx,"CREATE_PARAMS");
			store.setValue(new Boolean(true),ndx,"NULLABLE");
		}
		if(store.getRowCount() != 0)
		{
			// If the existing rows store NULLABLE as something other than Boolean, such as a
			// number, the Boolean defaults are converted to 1 for true and 0 for false so the
			// column keeps one value type.
			boolean nullableIsBoolean = true;
			if(mydatastoretypeinfo.getRowCount() > 0 && mydatastoretypeinfo.hasColumn("NULLABLE"))
			{
				java.lang.Object obj1 = mydatastoretypeinfo.getValue(0,"NULLABLE");
				if(obj1 != null && !(obj1 instanceof Boolean))
					nullableIsBoolean = false;
			}
			int k1 = mydatastoretypeinfo.getColumnIndex("TYPE_NAME");
			int l1 = store.getColumnIndex("TYPE_NAME");
			int i2 = store.getColumnIndex("DATA_TYPE");
			for(int j2 = 0; j2 < store.getRowCount(); j2++)
			{
				String s1 = store.getString(j2,l1);
				if(bLowerCaseTypeNames)
					s1 = s1.toLowerCase();
				Integer integer = store.getInteger(j2,i2);
				int l2;
				// Case-insensitive scan of the existing rows; a default is added only when no row
				// has the same name, so running this twice adds nothing the second time.
				for(l2 = 0; l2 < mydatastoretypeinfo.getRowCount(); l2++)
					if(s1.equalsIgnoreCase(mydatastoretypeinfo.getString(l2,k1)))
						break;

				if(l2 >= mydatastoretypeinfo.getRowCount())
				{
					// addType writes TYPE_NAME, DATA_TYPE and a NULLABLE of true and normalizes
					// the row; the loop then overwrites NULLABLE and the other columns with the
					// default's values.
					int k2 = mydatastoretypeinfo.addType(s1,integer,new Boolean(true),false);
					for(int i1 = 2; i1 < store.getColumnCount(); i1++)
					{
						String s2 = store.getColumnName(i1);
						java.lang.Object obj = store.getValue(j2,i1);
						if(s2.equals("NULLABLE") && !nullableIsBoolean && obj != null && (obj instanceof Boolean))
						{
							if(((Boolean)obj).booleanValue())
								obj = new Integer(1);
							else
								obj = new Integer(0);
						}
						mydatastoretypeinfo.setValue(obj,k2,s2);
					}

				}
			}
		}
	}
	
	public static void applyCreateParams(MyDataStoreTypeInfo mydatastoretypeinfo)
	{
		// dirty is cleared first, so rows added or changed while this method runs are not
		// processed again on the next lookup.
		mydatastoretypeinfo.dirty = false;
		
		int i;		
		// When the driver returns the code column under the name "TYPE_NAME(1)" instead of
		// DATA_TYPE, that column is indexed under the key DATA_TYPE and then renamed; mapColumn
		// works by index, so the order of the two calls does not matter for the map.
		if (!mydatastoretypeinfo.hasColumn("DATA_TYPE") && (i = mydatastoretypeinfo.getColumnIndex("TYPE_NAME(1)")) != -1)
		{
			mydatastoretypeinfo.mapColumn("DATA_TYPE", i);
			mydatastoretypeinfo.renameColumn("DATA_TYPE", i);
		}
		
		// AUTO_INCREMENT cells that are null become false, so later readers see a Boolean in every
		// row.
		if(mydatastoretypeinfo.hasColumn("AUTO_INCREMENT"))
		{
			int j = mydatastoretypeinfo.getColumnIndex("AUTO_INCREMENT");
			for(int k = 0; k < mydatastoretypeinfo.getRowCount(); k++)
			{
				Boolean boolean2;
				if((boolean2 = mydatastoretypeinfo.getBoolean(k,j)) == null)
					mydatastoretypeinfo.setValue(new Boolean(false),k,j);
			}
			
		}
		int l;
		for(l = 0; l < mydatastoretypeinfo.getRowCount(); l++)
			normalizeRow(mydatastoretypeinfo, l);
		
		// Six upper-case name lists decide how CREATE_PARAMS is rewritten per vendor; Postgres and
		// unlisted connections leave all of them empty, so only normalizeRow runs for them.
		MyVector vecTextTypes = new MyVector();
		MyVector vecCharTypes = new MyVector();
		MyVector vecFloatTypes = new MyVector();
		MyVector vecPrecisionTypes = new MyVector();
		MyVector vecZeroFillTypes = new MyVector();
		MyVector vecNoParamTypes = new MyVector();
		String sTypeName;
		if(mydatastoretypeinfo.connection.isMySql())
		{
			sTypeName="LONGTEXT";
			vecTextTypes.add(sTypeName);
			sTypeName="MEDIUMTEXT";
			vecTextTypes.add(sTypeName);
			sTypeName="TEXT";
			vecTextTypes.add(sTypeName);
			sTypeName="TINYTEXT";
			vecTextTypes.add(sTypeName);
			sTypeName="CHAR";
			vecCharTypes.add(sTypeName);
			sTypeName="VARCHAR";
			vecCharTypes.add(sTypeName);
			sTypeName="DECIMAL";
			vecFloatTypes.add(sTypeName);
			sTypeName="DOUBLE";
			vecFloatTypes.add(sTypeName);
			sTypeName="FLOAT";
			vecFloatTypes.add(sTypeName);
			sTypeName="NUMERIC";
			vecFloatTypes.add(sTypeName);
			sTypeName="REAL";
			vecFloatTypes.add(sTypeName);
			sTypeName="BIGINT";
			vecPrecisionTypes.add(sTypeName);
			sTypeName="BINARY";
			vecPrecisionTypes.add(sTypeName);
			sTypeName="DECIMAL";
			vecPrecisionTypes.add(sTypeName);
			sTypeName="INT";
			vecPrecisionTypes.add(sTypeName);
			sTypeName="INTEGER";
			vecPrecisionTypes.add(sTypeName);
			sTypeName="MEDIUMINT";
			vecPrecisionTypes.add(sTypeName);
			sTypeName="SMALLINT";
			vecPrecisionTypes.add(sTypeName);
			sTypeName="TIMESTAMP";
			vecPrecisionTypes.add(sTypeName);
			sTypeName="TINYINT";
			vecPrecisionTypes.add(sTypeName);
			sTypeName="VARBINARY";
			vecPrecisionTypes.add(sTypeName);
			sTypeName="BIGINT";
			vecZeroFillTypes.add(sTypeName);
			sTypeName="DECIMAL";
			vecZeroFillTypes.add(sTypeName);
			sTypeName="DOUBLE";
			vecZeroFillTypes.add(sTypeName);
			sTypeName="FLOAT";
			vecZeroFillTypes.add(sTypeName);
			sTypeName="INT";
			vecZeroFillTypes.add(sTypeName);
			sTypeName="INTEGER";
			vecZeroFillTypes.add(sTypeName);
			sTypeName="MEDIUMINT";
			vecZeroFillTypes.add(sTypeName);
			sTypeName="NUMERIC";
			vecZeroFillTypes.add(sTypeName);
			sTypeName="REAL";
			vecZeroFillTypes.add(sTypeName);
			sTypeName="SMALLINT";
			vecZeroFillTypes.add(sTypeName);
			sTypeName="TINYINT";
			vecZeroFillTypes.add(sTypeName);
			sTypeName="BIT";
			vecNoParamTypes.add(sTypeName);
			sTypeName="BLOB";
			vecNoParamTypes.add(sTypeName);
			sTypeName="BOOL";
			vecNoParamTypes.add(sTypeName);
			sTypeName="DATE";
			vecNoParamTypes.add(sTypeName);
			sTypeName="DATETIME";
			vecNoParamTypes.add(sTypeName);
			sTypeName="ENUM";
			vecNoParamTypes.add(sTypeName);
			sTypeName="LONGBLOB";
			vecNoParamTypes.add(sTypeName);
			sTypeName="MEDIUMBLOB";
			vecNoParamTypes.add(sTypeName);
			sTypeName="SET";
			vecNoParamTypes.add(sTypeName);
			sTypeName="TIME";
			vecNoParamTypes.add(sTypeName);
			sTypeName="TINYBLOB";
			vecNoParamTypes.add(sTypeName);
			sTypeName="YEAR";
			vecNoParamTypes.add(sTypeName);
		}
		else if(mydatastoretypeinfo.connection.isQed())
		{
			sTypeName="CHAR";
			vecCharTypes.add(sTypeName);
			sTypeName="CLOB";
			vecCharTypes.add(sTypeName);
			sTypeName="VARCHAR";
			vecCharTypes.add(sTypeName);
			sTypeName="BIT";
			vecCharTypes.add(sTypeName);
			sTypeName="BIT VARYING";
			vecCharTypes.add(sTypeName);
			sTypeName="BLOB";
			vecCharTypes.add(sTypeName);
			sTypeName="DECIMAL";
			vecFloatTypes.add(sTypeName);
			sTypeName="FLOAT";
			vecPrecisionTypes.add(sTypeName);
			sTypeName="BIGINT";
			vecNoParamTypes.add(sTypeName);
			sTypeName="BOOLEAN";
			vecNoParamTypes.add(sTypeName);
			sTypeName="DATE";
			vecNoParamTypes.add(sTypeName);
			sTypeName="DOUBLE PRECISION";
			vecNoParamTypes.add(sTypeName);
			sTypeName="INT";
			vecNoParamTypes.add(sTypeName);
			sTypeName="INTERVAL";
			vecNoParamTypes.add(sTypeName);
			sTypeName="REAL";
			vecNoParamTypes.add(sTypeName);
			sTypeName="SMALLINT";
			vecNoParamTypes.add(sTypeName);
			sTypeName="TIME";
			vecNoParamTypes.add(sTypeName);
			sTypeName="TIMESTAMP";
			vecNoParamTypes.add(sTypeName);
			sTypeName="TINYINT";
			vecNoParamTypes.add(sTypeName);
		}
		else if(mydatastoretypeinfo.connection.isFirebird())
		{
			sTypeName="CHAR";
			vecCharTypes.add(sTypeName);
			sTypeName="VARCHAR";
			vecCharTypes.add(sTypeName);
			sTypeName="DECIMAL";
			vecFloatTypes.add(sTypeName);
			sTypeName="NUMERIC";
			vecFloatTypes.add(sTypeName);
			sTypeName="BLOB";
			vecNoParamTypes.add(sTypeName);
			sTypeName="DATE";
			vecNoParamTypes.add(sTypeName);
			sTypeName="TIMESTAMP";
			vecNoParamTypes.add(sTypeName);
			sTypeName="DOUBLE PRECISION";
			vecNoParamTypes.add(sTypeName);
			sTypeName="FLOAT";
			vecNoParamTypes.add(sTypeName);
			sTypeName="INTEGER";
			vecNoParamTypes.add(sTypeName);
			sTypeName="SMALLINT";
			vecNoParamTypes.add(sTypeName);
			sTypeName="TIME";
			vecNoParamTypes.add(sTypeName);
		}
		else if(mydatastoretypeinfo.connection.isPostgres())
		{
		}
		else if(mydatastoretypeinfo.connection.isStelsCsv())
		{
			sTypeName="STRING";
			vecNoParamTypes.add(sTypeName);
			sTypeName="VARCHAR";
			vecNoParamTypes.add(sTypeName);
		}
		// The rewrite runs only when the vendor filled at least one list.
		if(vecTextTypes.size() != 0 || vecCharTypes.size() != 0 || vecFloatTypes.size() != 0 || vecPrecisionTypes.size() != 0 || vecZeroFillTypes.size() != 0 || vecNoParamTypes.size() != 0)
		{
			int m = mydatastoretypeinfo.getColumnIndex("TYPE_NAME");
			int i1 = mydatastoretypeinfo.getColumnIndex("DATA_TYPE");
			int j1 = mydatastoretypeinfo.getColumnIndex("CREATE_PARAMS");
			// MINIMUM_SCALE and MAXIMUM_SCALE feed takesScale; a null cell counts as 0.
			int k1 = mydatastoretypeinfo.getColumnIndex("MINIMUM_SCALE");
			int l1 = mydatastoretypeinfo.getColumnIndex("MAXIMUM_SCALE");
			for(int i2 = 0; i2 < mydatastoretypeinfo.getRowCount(); i2++)
			{
				String s;
				// The name is upper-cased so it can be matched against the upper-case lists.
				String s2 = (s = mydatastoretypeinfo.getString(i2,m)).toUpperCase();
				Integer integer = mydatastoretypeinfo.getInteger(i2,i1);
				String s1;
				if((s1 = mydatastoretypeinfo.getString(i2,j1)) == null)
					s1 = "";
				Integer integer1 = mydatastoretypeinfo.getInteger(i2,k1);
				Integer integer2 = mydatastoretypeinfo.getInteger(i2,l1);
				if(integer1 == null)
					integer1 = new Integer(0);
				if(integer2 == null)
					integer2 = new Integer(0);
				boolean flag1 = takesLengthOrPrecision(s1,integer);
				boolean flag2 = takesScale(s1,integer1,integer2);
				// Worked example for MySQL DECIMAL with empty CREATE_PARAMS and scales 0 and 30:
				// flag1 is false, so " precision" is added; flag2 is false, so " scale" is added;
				// 0 differs from 30, so MAXIMUM_SCALE stays; then " [ZEROFILL]" is added, giving "
				// precision scale [ZEROFILL]".
				if(MyUtil.containsString(vecTextTypes,s2) && !flag1)
					s1 = s1 + " max length";
				if(MyUtil.containsString(vecCharTypes,s2) && !flag1)
					s1 = s1 + " length";
				if(MyUtil.containsString(vecFloatTypes,s2))
				{
					if(!flag1)
						s1 = s1 + " precision";
					if(!flag2)
					{
						s1 = s1 + " scale";
						// When the minimum and maximum scale are equal, the code stores 99 as
						// MAXIMUM_SCALE.
						if(integer1.intValue() == integer2.intValue())
							mydatastoretypeinfo.setValue(new Integer(99),i2,"MAXIMUM_SCALE");
					}
				}
				if(MyUtil.containsString(vecPrecisionTypes,s2) && !flag1)
					s1 = s1 + " precision";
				// ZEROFILL is added regardless of flag1 and flag2, but only once, since any
				// existing "zerofill" in any case stops it.
				if(MyUtil.containsString(vecZeroFillTypes,s2) && s1.toUpperCase().indexOf("ZEROFILL") == -1)
					s1 = s1 + " [ZEROFILL]";
				// Checked last, so for a name in the no-parameter list it discards whatever the
				// steps above appended.
				if(MyUtil.containsString(vecNoParamTypes,s2) && !s1.equals(""))
					s1 = "";
				mydatastoretypeinfo.setValue(s1,i2,j1);
			}

			// Rebuilds the TYPE_NAME map ignoring case after the rewrite, so findRow("TYPE_NAME",
			// name) can match a name in any case.
			mydatastoretypeinfo.mapColumn("TYPE_NAME",true);
			return;
		}
	}

	
	/**
	 * Brings one row into a common form: it fills a missing DATA_TYPE, passes the code through
	 * normalizeSqlType, replaces a PRECISION of -1 with 99, and fills blank CREATE_PARAMS and
	 * literal quotes for character, date and timestamp codes.
	 */
	private static void normalizeRow(MyDataStoreTypeInfo mydatastoretypeinfo, int ndx)
	{
		String s3;
		if((s3 = mydatastoretypeinfo.getString(ndx,"TYPE_NAME")) == null)
			s3 = "";
		Integer integer;
		if((integer = mydatastoretypeinfo.getInteger(ndx,"DATA_TYPE")) == null)
		{
			// Only ThinkSql rows get a code from their name, using the java.sql.Types values, for
			// example "CHARACTER VARYING" to 12 and "TIMESTAMP WITH TIME ZONE" to 93; a name not
			// in the chain leaves integer null.
			if(mydatastoretypeinfo.connection.isThinkSql())
			{
				String s4;
				String s5 = (s4 = s3.toUpperCase()).trim();
				if(s5.equals("CHARACTER"))
					integer = new Integer(1);
				else
				if(s5.equals("NUMERIC"))
					integer = new Integer(2);
				else
				if(s5.equals("DECIMAL"))
					integer = new Integer(3);
				else
				if(s5.equals("BIGINT"))
					integer = new Integer(-5);
				else
				if(s5.equals("INTEGER"))
					integer = new Integer(4);
				else
				if(s5.equals("SMALLINT"))
					integer = new Integer(5);
				else
				if(s5.equals("FLOAT"))
					integer = new Integer(6);
				else
				if(s5.equals("REAL"))
					integer = new Integer(7);
				else
				if(s5.equals("DOUBLE PRECISION"))
					integer = new Integer(8);
				else
				if(s5.equals("CHARACTER VARYING"))
					integer = new Integer(12);
				else
				if(s5.equals("DATE"))
					integer = new Integer(91);
				else
				if(s5.equals("TIME"))
					integer = new Integer(92);
				else
				if(s5.equals("TIME WITH TIME ZONE"))
					integer = new Integer(92);
				else
				if(s5.equals("TIMESTAMP"))
					integer = new Integer(93);
				else
				if(s5.equals("TIMESTAMP WITH TIME ZONE"))
					integer = new Integer(93);
				else
				if(s5.equals("BINARY LARGE OBJECT"))
					integer = new Integer(-4);
				else
				if(s5.equals("CHARACTER LARGE OBJECT"))
					integer = new Integer(-1);
				mydatastoretypeinfo.setValue(integer,ndx,"DATA_TYPE");
			}
			// A code that is still missing becomes 1111, java.sql.Types.OTHER, so every row ends
			// up with a DATA_TYPE.
			if(integer == null)
			{
				integer = new Integer(1111);
				mydatastoretypeinfo.setValue(integer,ndx,"DATA_TYPE");
			}
		}
		int ndx2;
		// Only a changed code is written back; the checks below still use integer, the value read
		// before normalizeSqlType.
		int j1 = normalizeSqlType(ndx2 = integer.intValue());
		if(ndx2 != j1)
			mydatastoretypeinfo.setValue(new Integer(j1),ndx,"DATA_TYPE");
		Integer integer3;
		if((integer3 = mydatastoretypeinfo.getInteger(ndx,"PRECISION")) == null)
			integer3 = new Integer(0);
		if(integer3.intValue() == -1)
			mydatastoretypeinfo.setValue(new Integer(99),ndx,"PRECISION");
		// Character codes 1 (CHAR), 12 (VARCHAR) and -1 (LONGVARCHAR): a blank CREATE_PARAMS
		// becomes "max length" except on SQL Server, and a blank prefix or suffix becomes a single
		// quote.
		if(integer.intValue() == 1 || integer.intValue() == 12 || integer.intValue() == -1)
		{
			String s6 = (String)mydatastoretypeinfo.getValue(ndx,"CREATE_PARAMS");
			int k1 = 0;
			if(!mydatastoretypeinfo.connection.isSqlServer())
				if(s6 == null || "".equals(s6))
					k1 = 1;
			if(k1 != 0)
				mydatastoretypeinfo.setValue("max length",ndx,"CREATE_PARAMS");
			String s7;
			int l1 = 0;
			if((s7 = (String)mydatastoretypeinfo.getValue(ndx,"LITERAL_PREFIX")) == null || "".equals(s7))
				l1 = 1;
			if(l1 != 0)
				mydatastoretypeinfo.setValue("'",ndx,"LITERAL_PREFIX");
			String s8;
			int i2 = 0;
			if((s8 = (String)mydatastoretypeinfo.getValue(ndx,"LITERAL_SUFFIX")) == null || "".equals(s8))
				i2 = 1;
			if(i2 != 0)
				mydatastoretypeinfo.setValue("'",ndx,"LITERAL_SUFFIX");
		}
		// Code 91 (DATE): a blank or bare "{" prefix becomes "{d '" and a blank or bare "}" suffix
		// becomes "'}", the JDBC date escape.
		if(integer.intValue() == 91)
		{
			String s9;
			int j2 = 0;
			if((s9 = (String)mydatastoretypeinfo.getValue(ndx,"LITERAL_PREFIX")) == null || "".equals(s9))
				j2 = 1;
			else
			if("{".equals(s9))
				j2 = 1;
			if(j2 != 0)
				mydatastoretypeinfo.setValue("{d '",ndx,"LITERAL_PREFIX");
			String s10;
			int k2 = 0;
			if((s10 = (String)mydatastoretypeinfo.getValue(ndx,"LITERAL_SUFFIX")) == null || "".equals(s10))
				k2 = 1;
			else
			if("}".equals(s10))
				k2 = 1;
			if(k2 != 0)
				mydatastoretypeinfo.setValue("'}",ndx,"LITERAL_SUFFIX");
		}
		// Code 93 (TIMESTAMP) is handled the same way, using the "{ts '" prefix.
		if(integer.intValue() == 93)
		{
			String s11;
			int l2 = 0;
			if((s11 = (String)mydatastoretypeinfo.getValue(ndx,"LITERAL_PREFIX")) == null || "".equals(s11))
				l2 = 1;
			else
			if("{".equals(s11))
				l2 = 1;
			if(l2 != 0)
				mydatastoretypeinfo.setValue("{ts '",ndx,"LITERAL_PREFIX");
			String s12;
			int i3 = 0;
			if((s12 = (String)mydatastoretypeinfo.getValue(ndx,"LITERAL_SUFFIX")) == null || "".equals(s12))
				i3 = 1;
			else
			if("}".equals(s12))
				i3 = 1;
			if(i3 != 0)
				mydatastoretypeinfo.setValue("'}",ndx,"LITERAL_SUFFIX");
		}
	}
	
	/**
	 * Normalizes a column-metadata store (rows with DATA_TYPE, TYPE_NAME, COLUMN_SIZE and
	 * NULLABLE) against the connection's type info, adding any name and code pair the type info
	 * lacks, and runs applyCreateParams once at the end if anything changed.
	 */
	public static void normalizeColumnTypes(MyCon mycon, MyDataStore mydatasstore)
	{
		MyDataStoreTypeInfo mydatastoretypeinfo = mycon.getTypeInfo(false);
		int i = mydatasstore.getColumnIndex("DATA_TYPE");
		int j = mydatasstore.getColumnIndex("TYPE_NAME");
		int k = mydatasstore.getColumnIndex("COLUMN_SIZE");
		for(int l = 0; l < mydatasstore.getRowCount(); l++)
		{
			Integer integer = mydatasstore.getInteger(l,i);
			// integer keeps the value read before normalizeSqlType, and the name and code lookup
			// below uses that value.
			int i1 = normalizeSqlType(integer.intValue());
			if(integer.intValue() != i1)
			{
				mydatasstore.setValue(new Integer(i1),l,i);
				mydatastoretypeinfo.dirty = true;
			}
			// SQLite reports sizes inside the name, so "VARCHAR(20)" is cut to "VARCHAR", and a
			// COLUMN_SIZE of exactly 2000000000 is cleared to null.
			if(mycon.isSqlite())
			{
				String s;
				int k1;
				if((k1 = (s = mydatasstore.getString(l,j)).indexOf("(")) != -1)
				{
					mydatasstore.setValue(s.substring(0, k1),l,j);
					mydatastoretypeinfo.dirty = true;
				}
				Integer integer1;
				if(k != -1 && (integer1 = mydatasstore.getInteger(l,k)) != null && integer1.intValue() == 2000000000)
					mydatasstore.setValue((Object)null,l,k);
			}
			String s1 = mydatasstore.getString(l,j);
			int i2;
			// If the exact name and code pair is unknown, a row with the same name in any case
			// supplies its DATA_TYPE to this column; only a wholly unknown name is added as a new
			// type, with debug logging.
			if((i2 = mydatastoretypeinfo.indexOfNameAndType(s1,integer.intValue())) == -1)
			{
				i2 = mydatastoretypeinfo.findRowIgnoreCase(s1);
				if(i2 != -1)
				{
					mydatasstore.setValue(mydatastoretypeinfo.getDataType(i2),l,"DATA_TYPE");
					mydatastoretypeinfo.dirty = true;
				}
				else
				{
					mydatastoretypeinfo.addType(s1,integer,mydatasstore.getBoolean(l,"NULLABLE"),true);
					mydatastoretypeinfo.dirty = true;
				}
			}
		}

		// Any change to either store sets dirty on the type info, so CREATE_PARAMS and the
		// TYPE_NAME map are rebuilt once here after the loop and not once per row.
		if(mydatastoretypeinfo.dirty)
			applyCreateParams(mydatastoretypeinfo);
	}

	
	/**
	 * Appends a type row and returns its index; AUTO_INCREMENT starts false, typeNames is dropped
	 * so the next lookup rebuilds all display names and maps, and dirty makes the next lookup run
	 * applyCreateParams.
	 */
	public final int addType(String TYPE_NAME, Integer iDATA_TYPE,Boolean bNULLABLE,boolean bLogMissingTypeNames)
	{
		int j = addRow();
		setValue(TYPE_NAME,j,"TYPE_NAME");
		setValue(iDATA_TYPE,j,"DATA_TYPE");
		setValue(bNULLABLE,j,"NULLABLE");
		setValue(new Boolean(false),j,"AUTO_INCREMENT");
		typeNames = null;
		normalizeRow(this,j);
		if(bLogMissingTypeNames)
		{
			MyUtil.debugPrint("addMissingTYPE_NAME");
			MyUtil.debugPrint("  TYPE_NAME:" + TYPE_NAME);
			MyUtil.debugPrint("  iDATA_TYPE:" + iDATA_TYPE);
		}
		dirty = true;
		return j;
	}
	
	/**
	 * Resolves a type to its display name: the name and code pair first, then an exact,
	 * case-sensitive match on the name alone; if both fail the result is null.
	 */
	public final String getFullTypeName(String TYPE_NAME, Integer iDATA_TYPE)
	{
		if (dirty) applyCreateParams(this);
		
		// first, prefer TYPE_NAME and iDATA_TYPE
		int ndx = indexOfNameAndType(TYPE_NAME, iDATA_TYPE.intValue());
		if (ndx == -1) {
			MyUtil.debugPrint("MyDataStoreTypeInfo  getFullTypeName typeInfoRow:" + ndx);
			MyUtil.debugPrint("                     getFullTypeName sTYPE_NAME:" + TYPE_NAME);
			MyUtil.debugPrint("                     getFullTypeName iDATA_TYPE:" + iDATA_TYPE);
			ndx=findRowByTypeName(TYPE_NAME);
		}
		return getTypeName(ndx);
	}
	
	/**
	 * Returns null for -1, so a failed lookup can be passed in directly; other indices read the
	 * lazily built display-name list.
	 */
	public final String getTypeName(int nTypeRow)
	{
		if(nTypeRow == -1)
			return null;
		ensureLoaded();
		return (String)typeNames.get(nTypeRow);
	}
	
	public final Integer getDataType(int nTypeRow)
	{
		java.lang.Object obj = getInteger(nTypeRow, "DATA_TYPE");
		return (Integer)obj;
	}

	// builds the display names ("name (sql type)") and the lookup maps on first use
	private void ensureLoaded()
	{
		if(typeNames == null)
		{
			// Pending changes are applied before the names are built, so the names reflect the
			// normalized codes.
			if (dirty) applyCreateParams(this);
			
			typeNames = new MyVector();
			nameIndex = new MyHashMap();
			nameAndTypeIndex = new MyHashMap();
			int k = getColumnIndex("TYPE_NAME");
			for(int j = 0; j < getRowCount(); j++)
			{
				String s3;
				String s = s3 = (String)getValue(j,k);
				Integer integer;
				String s1;
				switch((integer = getInteger(j,getColumnIndex("DATA_TYPE"))).intValue())
				{
					case -7:
						s1 = "BIT";
						break;

					case -6:
						s1 = "TINYINT";
						break;

					case -5:
						s1 = "BIGINT";
						break;

					case -4:
						s1 = "LONGVARBINARY";
						break;

					case -3:
						s1 = "VARBINARY";
						break;

					case -2:
						s1 = "BINARY";
						break;

					case -1:
						s1 = "LONGVARCHAR";
						break;

					case 1:
						s1 = "CHAR";
						break;

					case 2:
						s1 = "NUMERIC";
						break;

					case 3:
						s1 = "DECIMAL";
						break;

					case 4:
						s1 = "INTEGER";
						break;

					case 5:
						s1 = "SMALLINT";
						break;

					case 6:
						s1 = "FLOAT";
						break;

					case 7:
						s1 = "REAL";
						break;

					case 8:
						s1 = "DOUBLE";
						break;

					case 91:
						s1 = "DATE";
						break;

					case 12:
						s1 = "VARCHAR";
						break;

					case 92:
						s1 = "TIME";
						break;

					case 93:
						s1 = "TIMESTAMP";
						break;

					case 2000:
						s1 = "JAVA_OBJECT";
						break;

					case 2001:
						s1 = "DISTINCT";
						break;

					case 2002:
						s1 = "STRUCT";
						break;

					case 2003:
						s1 = "ARRAY";
						break;

					case 2004:
						s1 = "BLOB";
						break;

					case 2005:
						s1 = "CLOB";
						break;

					case 2006:
						s1 = "REF";
						break;

					case 0:
						s1 = "NULL";
						break;

					case 1111: 
						s1 = "OTHER";
						break;

					default:
						s1 = "---";
						break;
				}
				String s2;
				if(!s.equalsIgnoreCase(s2 = s1.toLowerCase()))
					s = s + " (" + s2 + ")";
				typeNames.add(s);
				nameIndex.put(s,new Integer(j));
				// This key uses the raw TYPE_NAME, not the display name, so indexOfNameAndType
				// must be given the name exactly as stored for a map hit.
				nameAndTypeIndex.put(s3 + "|" + integer,new Integer(j));
			}

		}
	}
	
	/**
	 * Finds a row by display name through nameIndex, with a scan of the display-name list as
	 * fallback; returns -1 when no name matches exactly.
	 */
	public final int indexOfTypeName(String s)
	{
		ensureLoaded();
		java.lang.Object obj;
		if((obj = nameIndex.get(s)) != null)
			return ((Integer)obj).intValue();
		for(int ndx = 0; ndx < getRowCount(); ndx++)
			if(((String)typeNames.get(ndx)).equals(s))
				return ndx;

		return -1;
	}
	
	/**
	 * Exact, case-sensitive scan of TYPE_NAME that returns the first matching row or -1; used as
	 * the second step of getFullTypeName.
	 */
	private int findRowByTypeName(String s)
	{
		int ndx = getColumnIndex("TYPE_NAME");
		for(int typeInfoRow = 0; typeInfoRow < getRowCount(); typeInfoRow++) {
			if(getString(typeInfoRow, ndx).equals(s)) {
				return typeInfoRow;
			}
		}
		return -1;
	}
	
	/**
	 * A map hit needs the exact stored name; on a miss the scan compares names ignoring case among
	 * rows with code i, treats null names as "", and returns the first match or -1.
	 */
	public final int indexOfNameAndType(String s, int i)
	{
		ensureLoaded();
		java.lang.Object obj;
		int j;
		if((obj = nameAndTypeIndex.get(s + "|" + i)) != null)
			j = ((Integer)obj).intValue();
		else
		{
			j = -1;
			int ndx = getColumnIndex("TYPE_NAME");
			int typeInfoRow = getColumnIndex("DATA_TYPE");
			if(s == null)
				s = "";
			int ndx1 = getRowCount();
			for(int k1 = 0; k1 < ndx1; k1++)
			{
				int k;
				if((k = getInteger(k1,typeInfoRow).intValue()) != i)
					continue;
				String s1;
				if((s1 = (String)getValue(k1,ndx)) == null)
					s1 = "";
				if(s1.equalsIgnoreCase(s))
				{
					j = k1;
					break;
				}
			}

		}
		return j;
	}
	
	/**
	 * Case-insensitive scan of TYPE_NAME returning the first match or -1; a null argument and null
	 * cells are both treated as "", so null matches a row whose name is empty or null.
	 */
	public final int findRowIgnoreCase(String s)
	{
		int i = -1;
		int j = getColumnIndex("TYPE_NAME");
		if(s == null)
			s = "";
		int k = getRowCount();
		for(int l = 0; l < k; l++)
		{
			String s1;
			if((s1 = (String)getValue(l,j)) == null)
				s1 = "";
			if(s1.equalsIgnoreCase(s))
			{
				i = l;
				break;
			}
		}

		return i;
	}
	
	/**
	 * If the params contain "max length", the result is true for any iTypeName other than -1;
	 * otherwise it is true when they mention "length" or "precision". Example: "max length" with
	 * 12 gives true, with -1 gives false; "precision,scale" gives true.
	 */
	public static boolean takesLengthOrPrecision(String sTypeParams,Integer iTypeName)
	{
		boolean bTakesLengthOrPrecision = false;
		if(sTypeParams == null)
			sTypeParams = "";
		String s2 = sTypeParams.toLowerCase();

		if((s2.indexOf("max length") == -1) ? (s2.indexOf("length") != -1 || s2.indexOf("precision") != -1) : (iTypeName.intValue() != -1))
			bTakesLengthOrPrecision = true;
		return bTakesLengthOrPrecision;
	}
	
	/**
	 * True only when the params mention "scale" or ",d" and the two scales differ, for example
	 * "M,D" with 0 and 30; null params count as "" and null scales as 0.
	 */
	public static boolean takesScale(String sTypeParams,Integer nScale1, Integer nScale2)
	{
		boolean bTakesScale = false;
		if(sTypeParams == null)
			sTypeParams = "";
		String s1 = sTypeParams.toLowerCase();
		if(nScale1 == null)
			nScale1 = new Integer(0);
		if(nScale2 == null)
			nScale2 = new Integer(0);
		if((s1.indexOf("scale") != -1 || s1.indexOf(",d") != -1) && nScale1.intValue() != nScale2.intValue())
			bTakesScale = true;
		return bTakesScale;
	}

	/**
	 * Indexes the values of column col under the key colName, so findRow(colName, value) finds a
	 * row without a scan while cacheEnabled is set.
	 */
	public final void mapColumn(String colName, int col)
	{
		// Rows are visited from last to first, so with duplicate values the lowest row index is
		// put last and wins, matching the first-row answer of the scan in findRow.
		java.util.HashMap map = new java.util.HashMap();
		for(int r = getRowCount() - 1; r >= 0; r--)
			map.put(mapKey(getValue(r, col), false), new Integer(r));
		columnMaps.put(colName, new Object[] {new Integer(col), map, Boolean.FALSE});
	}

	/** Indexes the column colName by its values, as text ignoring case when ignoreCase is set. */
	public final void mapColumn(String colName, boolean ignoreCase)
	{
		// A missing column leaves any earlier map for colName in place.
		int col = getColumnIndex(colName);
		if(col == -1)
			return;
		java.util.HashMap map = new java.util.HashMap();
		for(int r = getRowCount() - 1; r >= 0; r--)
			map.put(mapKey(getValue(r, col), ignoreCase), new Integer(r));
		columnMaps.put(colName, new Object[] {new Integer(col), map, Boolean.valueOf(ignoreCase)});
	}

	/**
	 * null maps to "", so null and empty text share a key; any Number maps to a Long, so Integer 5
	 * and Long 5 match; with ignoreCase the text is upper-cased, so "varchar" and "VARCHAR" match.
	 */
	private static Object mapKey(Object value, boolean ignoreCase)
	{
		if(value == null)
			return "";
		if(value instanceof Number)
			return new Long(((Number)value).longValue());
		if(ignoreCase)
			return value.toString().toUpperCase();
		return value;
	}

	/** Gives column col the name (and label) colName. */
	public final void renameColumn(String colName, int col)
	{
		// Both the name and the label are set, so lookups by either give the new name.
		setColumnName(colName, col);
		setColumnLabel(colName, col);
	}

	/** The first row whose column colName holds value, or -1. */
	public final int findRow(String colName, Object value)
	{
		Object[] m = (Object[])columnMaps.get(colName);
		if(cacheEnabled && m != null)
		{
			int col = ((Integer)m[0]).intValue();
			boolean ignoreCase = ((Boolean)m[2]).booleanValue();
			Integer r = (Integer)((java.util.HashMap)m[1]).get(mapKey(value, ignoreCase));
			// the map is trusted only while the row still holds the value
			if(r != null && r.intValue() < getRowCount() && mapKey(getValue(r.intValue(), col), ignoreCase).equals(mapKey(value, ignoreCase)))
				return r.intValue();
		}
		// The fallback scan compares exactly, even for a column that was mapped ignoring case, and
		// returns the first matching row or -1 when the column does not exist.
		int col = getColumnIndex(colName);
		if(col == -1)
			return -1;
		Object key = mapKey(value, false);
		for(int r = 0; r < getRowCount(); r++)
			if(mapKey(getValue(r, col), false).equals(key))
				return r;
		return -1;
	}

	/** The display name of a type row. */
	public final String getFullTypeName(int nTypeRow)
	{
		// Same result as getTypeName, so -1 gives null.
		return getTypeName(nTypeRow);
	}
}
