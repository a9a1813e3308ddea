/*
 * Wraps one JDBC connection and answers metadata questions about it, adjusting the arguments and
 * results to the database product in use. loadDriver must run first: it loads a Driver or reuses
 * one from a static registry, and records the class name and jar path. connect later uses that
 * path to choose between DriverManager and the driver itself. Once connect succeeds, the other
 * calls read databaseMetaData or connection, mostly through lazily filled fields where null means
 * "not read yet". Product checks test substrings of the upper-cased product name, and metadata
 * readers wrap result sets in MyDataStore with JDBC column names.
 */
package com.zalmelin.db;

import com.zalmelin.uiutil.MySqlParser;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyDataStoreTypeInfo;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Component;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Properties;

/**
* Wraps a JDBC connection and caches database specific metadata.
*/
public class MyCon implements Cloneable {
	/**
	 * One lock object shared by every instance. executeQuery, runStatement and execute synchronize
	 * on it, so statements sent through this class run one at a time across all connections.
	 * executeQuery calls runStatement while already holding the lock, which works because Java
	 * monitors are reentrant.
	 */
	public static String syncLock = "syncVar";
	/**
	 * Set by connect and reset to null when connect fails. Most methods use it, or
	 * databaseMetaData, without a null check, so a successful connect must come before them.
	 */
	public Connection connection;
	private Driver driver;
	/**
	 * Read from the connection in connect. Every lazily cached value below is filled from it on
	 * first use.
	 */
	public DatabaseMetaData databaseMetaData;

	/**
	 * Both are set by loadDriver. connect tests whether driverPath is blank to decide between
	 * DriverManager and a direct driver.connect. isJdbcOdbcBridge reads driverClassName.
	 */
	private String driverClassName = "", driverPath = "";
	public String url = "";
	public String user = "", password = "";
	public String catalog = null;
	private String driverDescription = null;
	private Boolean identifierCase = null;
	private String extraDescription = null;
	/**
	 * Built by getTypeInfo and loadTypeInfo. setCatalog sets it back to null before switching
	 * catalogs, so the next use rebuilds the type list for the new catalog.
	 */
	private MyDataStoreTypeInfo typeInfoCache = null;
	/**
	 * These boxed Booleans, like the ones below, use null for "not asked yet". A failed metadata
	 * call leaves the field null, so the next call asks the driver again instead of keeping a
	 * guess.
	 */
	private Boolean storesUpperCase = null, storesLowerCase = null;
	private SimpleDateFormat dateFormat = null, timestampFormat = null;

	/**
	 * Each flag is computed once by its isXxx method and then kept for the life of the object.
	 * Almost all of them test the upper-cased product name; the bridge flag tests the driver class
	 * name. A clone copies whatever flags were already computed.
	 */
	private Boolean isJdbcOdbcBridgeCache, isSqlServerCache, isOracleCache, isMySqlCache, isPostgresCache, isDbaseCache,
			isAccessCache, isSybaseCache, isHsqlCache, isMckoiCache, isPointbaseCache, isFirebirdCache, isDerbyCache,
			isMimerCache, isDb2Cache, isPervasiveCache, isQedCache, isThinkSqlCache, isJDataStoreCache, isSolidCache,
			isStelsCsvCache, isLinterCache, isDaffodilCache, isInterSystemsCacheCache, isCloudscapeCache,
			isInformixCache, isExcelCache, isSqliteCache, isParadoxCache;
	private String productName = null, productVersion = null;
	private Integer majorVersion = null, minorVersion = null;
	private String driverName = null, userName = null;
	/**
	 * -1 means "not read yet". After the first successful read it holds the driver's value, which
	 * can be 0, or the substitute set in getMaxColumnNameLength.
	 */
	private int maxColumnNameLength = -1;
	private String identifierQuote = null, extraNameChars = null;
	/**
	 * autoIncrementCache is the cache behind usesCaseInsensitiveNames; the others belong to the
	 * method of the matching name.
	 */
	private Boolean supportsNonNullableColumns = null, catalogsSelectable = null, notExcelCache = null,
			indexInfoSupported = null, primaryKeyLookupCache = null, sqlServerDialectCache = null,
			autoIncrementCache = null;
	private String  stringEscape = null;
	private Boolean schemasInDml = null, schemasInTableDefinitions = null, catalogsInDml = null,
			catalogsInTableDefinitions = null;
	private Boolean hashLiteralFreeCache = null;
	private String sqlKeywords = null, numericFunctions = null, stringFunctions = null, systemFunctions = null,
			timeDateFunctions = null;
	/**
	 * Filled by getDefaultSchema. It stays null in the branch that has no default, and in that
	 * case getDefaultSchema recomputes it on every call.
	 */
	private String schemaName = null;

	/**
	 * Object.clone copies fields shallowly: the copy shares the connection, driver and metadata
	 * objects and starts with the same cached values. The class implements Cloneable, so the
	 * CloneNotSupportedException branch cannot be reached, which is why it becomes an
	 * InternalError.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	/**
	 * Three parallel static vectors: index i in drivers, driverClassNames and driverPaths
	 * describes the same loaded driver. A class name loaded once is reused by every later
	 * instance, whatever path that instance passes. Entries are only ever added, so the indices
	 * stay aligned.
	 */
	private static MyVector drivers = new MyVector(), driverClassNames = new MyVector(),
			driverPaths = new MyVector();
	private String lastStatement;

	/**
	* Tries to load the driver classes.
	*/
	public final boolean loadDriver(String driverClassName, String driverPath) {
		// Stays true unless a catch block below clears it. The check for a missing location
		// returns false directly, before anything is cached.
		boolean result = true;

		// Cleared first so that a failed load does not leave an earlier driver on this object.
		this.driver = null;

		String path = "";
		String driverPathInfo = "";
		try {
			int pos = -1;
			// A hit reuses the cached Driver and takes the cached path. The driverPath argument is
			// ignored in that case, so a later call cannot switch an already loaded class to
			// another jar.
			if ((pos = driverClassNames.indexOf(driverClassName)) != -1) {
				driver = (Driver) drivers.get(pos);
				this.driverClassName = driverClassName;
				this.driverPath = (String) driverPaths.get(pos);
			} else {
				// If the class can be found by the current class loader, the driverPath parameter
				// is blanked. Then the plain Class.forName branch runs, an empty path is recorded,
				// and connect will use DriverManager. A ClassNotFoundException here is swallowed
				// on purpose, so the given jar path is tried next.
				try { Class.forName(driverClassName); driverPath = ""; } catch (ClassNotFoundException e) { } // on the classpath: no jar needed
				if (!driverPath.trim().equals("")) {
					// One URL slot per path entry, plus one extra slot at the end for the working
					// directory.
					String[] driverPaths = MyUtil.splitToArray(driverPath, ";");
					URL[] urls = new URL[driverPaths.length + 1];

					// The last URL is the current working directory, so classes there are found
					// too. path starts with this URL and collects the rest for the error messages.
					File file = new File(".");
					URL url = file.toURL();
					urls[driverPaths.length] = url;
					path = path + url.toString();

					// Example: "a.jar; ;b.jar" gives three entries. "a.jar" and "b.jar" must
					// exist, or a dialog is shown and false is returned with nothing cached; the
					// blank middle entry becomes ".".
					for (int I = 0; I < driverPaths.length; I++) {
						String dp = driverPaths[I].trim();
						if (!dp.equals("")) {
							File f = new File(dp);
							if (!f.exists()) {
								MyUtil.showMessage(MyUtil.translate("ERROR") + " !",
										MyUtil.translate("The location doesn't exist") + " !\n\n" + MyUtil.filePath(f));
								return false;
							}
						} else
							dp = ".";

						file = new File(dp);
						url = file.toURL();
						urls[I] = url;
						path = path + "; " + url.toString();
					}

					// path already holds the working-directory URL at this point, so the condition
					// holds whenever this branch runs. The path text is therefore added to any
					// error shown below.
					if (!"".equals(path))
						driverPathInfo = "\n" + MyUtil.translate("Path") + ": " + path + "\n";

					// The system class loader is the parent, so classes on the classpath are
					// looked up before the listed jars. The driver is created through this loader
					// and kept as an instance, and connect calls it directly when the path is not
					// blank.
					ClassLoader myCL = new URLClassLoader(urls, ClassLoader.getSystemClassLoader());
					String sDriver = driverClassName;
					Class drvClass = Class.forName(sDriver, true, myCL);
					driver = (Driver) drvClass.newInstance();
				} else {
					driver = (Driver) Class.forName(driverClassName).newInstance();
				}

				// Only a successful load reaches this point. Each vector gets exactly one entry,
				// which keeps the three indices aligned for the lookup above.
				drivers.add(driver);
				driverClassNames.add(driverClassName);
				driverPaths.add(driverPath);
				this.driverClassName = driverClassName;
				this.driverPath = driverPath;
			}
		} catch (ClassNotFoundException e) {
			MyUtil.showErrorTitled(MyUtil.translate("Can't find the database driver classes") + " !\n" + driverPathInfo, e);
			result = false;
		} catch (NoClassDefFoundError e) {
			MyUtil.showErrorTitled(MyUtil.translate("Can't find the database driver classes") + " !\n" + driverPathInfo, e);
			result = false;
		} catch (Throwable e) {
			MyUtil.showErrorTitled(MyUtil.translate("Registration was not successful") + " !\n" + driverPathInfo, e);
			result = false;
		}

		return result;
	}

	/**
	* Connects a Connection instance with a database.
	*/
	public final boolean connect(String url, String user, String password) {
		// Cleared first, so any failure below ends with the null check at the end of the method
		// returning false.
		connection = null;

		try {
			// A blank driverPath means the class came from the classpath, so DriverManager can
			// find it. Otherwise the driver held from loadDriver is called directly with a
			// Properties object.
			if (driverPath.trim().equals(""))
				connection = DriverManager.getConnection(url, user, password);
			else {
				Properties prop = new Properties();
				// User and password are put only when they are not empty, so empty credentials are
				// left out of the properties instead of being sent as empty strings.
				if (!MyUtil.isEmpty(user)) {
					prop.put("user", user);
				}
				if (!MyUtil.isEmpty(password))
					prop.put("password", password);
				// By the JDBC contract Driver.connect returns null when the driver does not accept
				// the URL; the block below handles that case.
				connection = driver.connect(url, prop);

				if (connection == null) {
					MyUtil.debugPrint("");
					MyUtil.debugPrint("con = driver.connect(...) => null ");
					MyUtil.debugPrint("");

					// the driver returned no connection, so fall back to the DriverManager
					connection = DriverManager.getConnection(url, user, password);
				}
			}

			// setCatalog gets the current catalog, so normally nothing changes, but the call
			// computes catalogsSelectable. url, user and password are stored only after the
			// connection and its metadata were obtained, so a failed attempt keeps the earlier
			// values.
			this.databaseMetaData = connection.getMetaData();
			setCatalog(getCatalog(false), true);
			this.url = url;
			this.user = user;
			this.password = password;
		} catch (SQLException e) {
			// A failed connection shows the URL in the dialog. In both catch blocks the connection
			// is reset to null, so a connection obtained just before a metadata failure is not
			// kept.
			MyUtil.showErrorTitled(MyUtil.translate("Connection failed") + " !\n\n(" + url + ")\n", e);
			connection = null;
		} catch (Throwable e) {
			MyUtil.showErrorTitled(MyUtil.translate("Connection failed") + " !\n\n(" + url + ")\n", e);
			connection = null;
		}

		// to make sure there are no leftover warnings from opening the connection
		if (connection != null)
			try {
				SQLWarning warn;
				// Warnings are only printed for debugging and then cleared, so later getWarnings
				// calls report only what happens afterwards.
				if ((warn = connection.getWarnings()) != null) {
					MyUtil.debugPrint(warn.toString());
					connection.clearWarnings();
				}
			} catch (SQLException e) {
				MyUtil.logError(e);
			} catch (Throwable t) {
				MyUtil.logError(t);
			}

		if (connection != null) {
			// initialize some cached values early
			this.isSqlServer();
			this.getProductVersion();
		}

		if (connection == null)
			return false;
		else
			return true;
	}

	/**
	* Returns a new vector with the schema names.
	*/
	public final MyVector getSchemaNames() {
		// Returns an empty vector for the driver whose name starts with the DBF prefix tested
		// here, and also when the driver supports schemas neither in DML nor in table definitions.
		MyVector schemas = new MyVector(50, (byte) 0);
		if (this.getDriverName().startsWith("DBF of HXTT"))
			return schemas;

		if (isSchemaInTableDefinitions() || isSchemaInDml()) {
			try {
				// Any failure while reading stops the loop. Names already read are kept, and
				// schemasInTableDefinitions is forced to false, which also changes later argument
				// handling in getColumns, getIndexInfo and the key readers when isFirebird is
				// true.
				ResultSet rs = this.databaseMetaData.getSchemas();
				try {
					while (rs.next()) {
						String schema = rs.getString(1);
						schema = schema.trim();
						schemas.add(schema);
					}
				} finally {
					rs.close();
				}
			} catch (Throwable t) {
				this.schemasInTableDefinitions = new Boolean(false);
			}

			MyUtil.sortVector(schemas, true);

			// could also hardcode some schemas here:
			MyVector extraSchemas = new MyVector();
			// Added only when isSolid is true and isThinkSql is false. The name is compared
			// ignoring case, so a schema the driver already returned is not listed twice.
			if (!isThinkSql() && isSolid())
				extraSchemas.add("_SYSTEM");

			// copy missing schemas into schema:
			for (int i = 0; i < extraSchemas.size(); i++) {
				String sa = (String) extraSchemas.get(i);
				boolean found = false;
				for (int j = 0; j < schemas.size(); j++) {
					if (((String) schemas.get(j)).equalsIgnoreCase(sa)) {
						found = true;
						break;
					}
				}
				if (!found) {
					schemas.add(sa);
				}
			} // for

			// resort only if added:
			if (extraSchemas.size() != 0)
				MyUtil.sortVector(schemas, true);
			return schemas;
		}

		return schemas;
	}

	/**
	 * catalogsSelectable is computed once. It is true only when catalogs are allowed both in DML
	 * and in table definitions, and never when isExcel, isAccess or isDbase is true. When it is
	 * false the method returns true without touching the connection. noStatus has no effect in
	 * this method.
	 */
	public final boolean setCatalog(String catalog, boolean noStatus) {
		if (catalogsSelectable == null) {
			if (this.isCatalogInDml() && this.isCatalogInTableDefinitions())
				catalogsSelectable = new Boolean(true);
			else
				catalogsSelectable = new Boolean(false);

			if (this.isExcel() || this.isAccess() || this.isDbase()) {
				catalogsSelectable = new Boolean(false);
			}
		}
		if (catalogsSelectable.booleanValue() == false)
			return true;

		// getCatalog(true) never returns null, and a null argument is compared as "". Examples:
		// current "sales" and argument "sales" do nothing; current "" and argument null do nothing
		// either.
		String currentCatalog = this.getCatalog(true);
		String compareCatalog = catalog;
		if (catalog == null)
			compareCatalog = "";

		if (currentCatalog.equals(compareCatalog))
			return true; // nothing to do

		// The type info cache is cleared before the switch, even when the switch below fails.
		typeInfoCache = null;

		try {
			this.connection.setCatalog(catalog);

			// these drivers also need an explicit USE statement:
			if (isSqlServer()
					&& (getDriverName().startsWith("Avenir JDBC Driver") || getDriverName().startsWith(
							"aveConnect JDBC Driver"))) {
				Statement stmt = this.connection.createStatement();
				try {
					stmt.execute("use " + catalog);
				} finally {
					stmt.close();
				}
			}
		} catch (SQLWarning e) {
		} catch (SQLException e) {
			MyUtil.showErrorTitled(MyUtil.translate("Change catalog") + ":" + catalog, e);
			return false;
		}

		return true;
	}

	public final String getCatalog(boolean showEmptyIfNull) {
		// If getCatalog throws, result stays "". A null from the driver becomes "" only when
		// showEmptyIfNull is true, so getCatalog(false) can return null and getCatalog(true) never
		// does.
		String result = "";

		try {
			result = this.connection.getCatalog();
		} catch (SQLException e) {
			MyUtil.logError(e);
		}
		if (result == null && showEmptyIfNull) {
			result = "";
		}

		if (result != null) {
			result = result.trim();
		}
		return result;
	}

	/**
	* Returns the distinct table types, with TABLE and VIEW added where needed.
	*/
	public final MyVector getTableTypes() {
		// ds stays null when the driver returns no result set or throws. In that case an empty
		// store with a single TABLE_TYPE column is used, so the loop below sees no rows and only
		// the additions remain.
		MyDataStore ds = null;
		// table types
		try {
			ResultSet resultSet;
			if ((resultSet = this.databaseMetaData.getTableTypes()) != null) {
				ds = new MyDataStore(this, resultSet, true);
			}
		} catch (Throwable t) {
			MyUtil.logError(t);
		}

		if (ds == null) {
			ds = new MyDataStore(this);
			ds.connection = this;
			ds.addColumn("TABLE_TYPE", "TABLE_TYPE", String.class, new Integer(Types.VARCHAR), new Integer(5));
		}

		MyVector result = new MyVector();
		// Duplicates are removed ignoring case, and the first spelling wins. The additions below
		// use the same check. Example: "table", "VIEW", "VIEW" from the driver gives "table" and
		// "VIEW". TABLE is then not added, because "table" already matches it.
		for (int i = 0; i < ds.getRowCount(); i++) {
			String tableType = (String) ds.getValueAt(i, 0);
			boolean found = false;
			for (int j = 0; j < result.size(); j++) {
				if (((String) result.get(j)).equalsIgnoreCase(tableType)) {
					found = true;
					break;
				}
			}
			if (!found)
				result.add(tableType);
		}

		// any additional tables entries:
		MyVector additions = new MyVector();
		if (!isSolid())
			additions.add("TABLE");
		if (isPointbase() || isAccess()) {
			additions.add("VIEW");
		}
		for (int i = 0; i < additions.size(); i++) {
			String tableType = (String) additions.get(i);
			boolean found = false;
			for (int j = 0; j < result.size(); j++) {
				if (((String) result.get(j)).equalsIgnoreCase(tableType)) {
					found = true;
					break;
				}
			}
			if (!found)
				result.add(tableType);
		}

		MyUtil.sortVector(result, true);
		return result;
	}

	/**
	 * On failure it returns false without caching, so the next call asks the driver again.
	 * quoteIdentifierIfNeeded combines this with isStoresLowerCase to decide when to quote.
	 */
	private boolean isStoresUpperCase() {
		if (storesUpperCase == null) {
			try {
				storesUpperCase = new Boolean(this.databaseMetaData.storesUpperCaseIdentifiers());
			} catch (Throwable t) {
				MyUtil.logError(t);
				return false;
			}
		}
		return storesUpperCase.booleanValue();
	}

	private boolean isStoresLowerCase() {
		if (storesLowerCase == null) {
			try {
				storesLowerCase = new Boolean(this.databaseMetaData.storesLowerCaseIdentifiers());
			} catch (Throwable t) {
				MyUtil.logError(t);
				return false;
			}
		}
		return storesLowerCase.booleanValue();
	}

	/**
	 * The first matching product decides: a fixed name, the connection's user name, nothing for
	 * isStelsCsv, or "" for every other product. Because the isStelsCsv case leaves schemaName
	 * null, "" is returned and the lookup is repeated on every call.
	 */
	public final String getDefaultSchema() {
		if (this.schemaName == null) {
			if (isSqlServer()) {
				this.schemaName = "dbo";
			} else if (isPostgres()) {
				this.schemaName = "public";
			} else if (isCloudscape()) {
				this.schemaName = this.getUserName();
			} else if (isInterSystemsCache()) {
				this.schemaName = this.getUserName();
			} else if (isDaffodil()) {
				this.schemaName = "users";
			} else if (isOracle()) {
				this.schemaName = this.getUserName();
			} else if (isDb2()) {
				this.schemaName = this.getUserName();
			} else if (isMimer()) {
				this.schemaName = this.getUserName();
			} else if (isPointbase()) {
				this.schemaName = this.getUserName();
			} else if (isThinkSql()) {
				this.schemaName = this.getUserName();
			} else if (isSolid()) {
				this.schemaName = this.getUserName();
			} else if (isStelsCsv()) {
				// no default schema
			} else {
				this.schemaName = "";
			}

			// A non-empty name takes the spelling from getSchemaNames that matches it ignoring
			// case; if several match, the last one wins. Example: user "app" with a schema listed
			// as "APP" gives "APP". When getSchemaNames returns nothing, the name is kept
			// unchanged.
			if (this.schemaName != null && !"".equals(this.schemaName)) {
				// take the spelling used by the database:
				String s = this.schemaName;
				MyVector schemas = this.getSchemaNames();
				for (int i = 0; i < schemas.size(); i++) {
					String schema = (String) schemas.get(i);
					if (schema != null && schema.equalsIgnoreCase(s))
						s = schema;
				}
				this.schemaName = s;
			}
		}
		if (this.schemaName == null)
			return "";
		else
			return this.schemaName;
	}

	/**
	 * With showEmptyIfNull false and a cache present, the cached store is returned. true always
	 * rebuilds. Either way the new store replaces the cache at the end. The driver rows get
	 * default types and create params added and are sorted by TYPE_NAME before the
	 * product-specific changes below run on them.
	 */
	public final MyDataStoreTypeInfo getTypeInfo(boolean showEmptyIfNull) {
		if (!showEmptyIfNull && typeInfoCache != null)
			return typeInfoCache;

		MyDataStoreTypeInfo ds_typeinfo = null;

		try {
			ResultSet rs = this.databaseMetaData.getTypeInfo();
			ds_typeinfo = new MyDataStoreTypeInfo(this, rs, true);
			MyDataStoreTypeInfo.addDefaultTypes(ds_typeinfo);
			MyDataStoreTypeInfo.applyCreateParams(ds_typeinfo);
			ds_typeinfo.sortByColumn("TYPE_NAME", true);
		} catch (Throwable t) {
			// If reading fails, an empty store with these 15 named columns is built, so the
			// product loops below and callers that look up columns by name still work. The store
			// has no rows, so those loops do nothing.
			MyUtil.logError(t);

			try {
				ds_typeinfo = new MyDataStoreTypeInfo(this);
			} catch (Throwable e2) {
				MyUtil.debugPrint("getTypeInfoDS e2:" + e2);
			}
			ds_typeinfo.connection = this;
			ds_typeinfo.addColumn("TYPE_NAME", "TYPE_NAME", String.class, new Integer(Types.VARCHAR),
					new Integer(5));
			ds_typeinfo.addColumn("DATA_TYPE", "DATA_TYPE", Integer.class, new Integer(Types.NUMERIC),
					new Integer(5));
			ds_typeinfo.addColumn("PRECISION", "PRECISION", Integer.class, new Integer(Types.NUMERIC),
					new Integer(5));
			ds_typeinfo.addColumn("LITERAL_PREFIX", "LITERAL_PREFIX", String.class, new Integer(Types.VARCHAR),
					new Integer(5));
			ds_typeinfo.addColumn("LITERAL_SUFFIX", "LITERAL_SUFFIX", String.class, new Integer(Types.VARCHAR),
					new Integer(5));
			ds_typeinfo.addColumn("CREATE_PARAMS", "CREATE_PARAMS", String.class, new Integer(Types.VARCHAR),
					new Integer(5));
			ds_typeinfo.addColumn("NULLABLE", "NULLABLE", Integer.class, new Integer(Types.NUMERIC),
					new Integer(5));
			ds_typeinfo.addColumn("CASE_SENSITIVE", "CASE_SENSITIVE", Boolean.class, new Integer(Types.BOOLEAN),
					new Integer(5));
			ds_typeinfo.addColumn("SEARCHABLE", "SEARCHABLE", Integer.class, new Integer(Types.NUMERIC),
					new Integer(5));
			ds_typeinfo.addColumn("UNSIGNED_ATTRIBUTE", "UNSIGNED_ATTRIBUTE", Boolean.class,
					new Integer(Types.BOOLEAN), new Integer(5));
			ds_typeinfo.addColumn("FIXED_PREC_SCALE", "FIXED_PREC_SCALE", Boolean.class, new Integer(Types.BOOLEAN),
					new Integer(5));
			ds_typeinfo.addColumn("AUTO_INCREMENT", "AUTO_INCREMENT", Boolean.class, new Integer(Types.BOOLEAN),
					new Integer(5));
			ds_typeinfo.addColumn("LOCAL_TYPE_NAME", "LOCAL_TYPE_NAME", String.class, new Integer(Types.VARCHAR),
					new Integer(5));
			ds_typeinfo.addColumn("MINIMUM_SCALE", "MINIMUM_SCALE", Integer.class, new Integer(Types.NUMERIC),
					new Integer(5));
			ds_typeinfo.addColumn("MAXIMUM_SCALE", "MAXIMUM_SCALE", Integer.class, new Integer(Types.NUMERIC),
					new Integer(5));
		}

		int posName = -1, posParams = -1;

		// For VARCHAR2, CHAR and RAW, empty create params become "max length". For NUMBER, "
		// precision" and then " scale" are appended when missing. Example: "" becomes " precision"
		// and then " precision scale", with the leading space; "precision" becomes "precision
		// scale".
		if (this.isOracle()) {
			posName = ds_typeinfo.getColumnIndex("TYPE_NAME");
			posParams = ds_typeinfo.getColumnIndex("CREATE_PARAMS");
			for (int row = 0; row < ds_typeinfo.getRowCount(); row++) {
				String newParams;
				String sTypeName = (String) ds_typeinfo.getValueAt(row, posName);
				String sParams = (String) ds_typeinfo.getValueAt(row, posParams);
				if (sParams == null)
					sParams = "";
				boolean isEmpty = sParams == null || "".equals(sParams);
				if (sTypeName.equalsIgnoreCase("VARCHAR2")) {
					if (isEmpty)
						ds_typeinfo.setValue("max length", row, "CREATE_PARAMS");
				} else if (sTypeName.equalsIgnoreCase("CHAR")) {
					if (isEmpty)
						ds_typeinfo.setValue("max length", row, "CREATE_PARAMS");
				} else if (sTypeName.equalsIgnoreCase("RAW")) {
					if (isEmpty)
						ds_typeinfo.setValue("max length", row, "CREATE_PARAMS");
				} else if (sTypeName.equalsIgnoreCase("NUMBER")) {
					if (sParams.toLowerCase().indexOf("precision") == -1) {
						newParams = sParams + " precision";
						ds_typeinfo.setValue(newParams, row, "CREATE_PARAMS");
						sParams = newParams;
					}
					if (sParams.toLowerCase().indexOf("scale") == -1) {
						newParams = sParams + " scale";
						ds_typeinfo.setValue(newParams, row, "CREATE_PARAMS");
						sParams = newParams;
					}
				}
			}
		} // if Oracle

		// DATE rows are renamed TIMESTAMP, but sTypeName keeps the old name for the checks that
		// follow. NUMERIC rows get "precision, scale" when they have no params, a MAXIMUM_SCALE of
		// 0 or null becomes 4, and a PRECISION of 19 becomes 18. DECIMAL rows get only the
		// precision change.
		if (this.isFirebird()) {
			for (int row = 0; row < ds_typeinfo.getRowCount(); row++) {
				String newParams;
				String sTypeName = (String) ds_typeinfo.getValue(row, "TYPE_NAME");
				if (sTypeName.equalsIgnoreCase("DATE")) {
					newParams = "TIMESTAMP";
					ds_typeinfo.setValue(newParams, row, "TYPE_NAME");
				}
				if (sTypeName.equalsIgnoreCase("NUMERIC")) {
					String sParams = (String) ds_typeinfo.getValue(row, "CREATE_PARAMS");
					boolean isEmpty = sParams == null || "".equals(sParams);
					if (isEmpty)
						ds_typeinfo.setValue("precision, scale", row, "CREATE_PARAMS");

					Integer iMaximumScale = ds_typeinfo.getInteger(row, "MAXIMUM_SCALE");
					if (iMaximumScale == null)
						iMaximumScale = new Integer(0);
					if (iMaximumScale.intValue() == 0) {
						iMaximumScale = new Integer(4);
						ds_typeinfo.setValue(iMaximumScale, row, "MAXIMUM_SCALE");
					}

					Integer iprecision = ds_typeinfo.getInteger(row, "PRECISION");
					if (iprecision == null)
						iprecision = new Integer(0);
					if (iprecision.intValue() == 19) {
						iprecision = new Integer(18);
						ds_typeinfo.setValue(iprecision, row, "PRECISION");
					}
				}
				if (sTypeName.equalsIgnoreCase("DECIMAL")) {
					Integer iprecision = ds_typeinfo.getInteger(row, "PRECISION");
					if (iprecision == null)
						iprecision = new Integer(0);
					if (iprecision.intValue() == 19) {
						iprecision = new Integer(18);
						ds_typeinfo.setValue(iprecision, row, "PRECISION");
					}
				}
			}
		} // if Firebird

		// DECIMAL rows get the same treatment as NUMERIC rows in the isFirebird branch, except for
		// the precision change: empty params become "precision, scale", and a null or 0
		// MAXIMUM_SCALE becomes 4.
		if (this.isMckoi()) {
			for (int row = 0; row < ds_typeinfo.getRowCount(); row++) {
				String sTypeName = (String) ds_typeinfo.getValue(row, "TYPE_NAME");
				if (sTypeName.equalsIgnoreCase("DECIMAL")) {
					String sParams = (String) ds_typeinfo.getValue(row, "CREATE_PARAMS");
					boolean isEmpty = sParams == null || "".equals(sParams);
					if (isEmpty)
						ds_typeinfo.setValue("precision, scale", row, "CREATE_PARAMS");

					Integer iMaximumScale = ds_typeinfo.getInteger(row, "MAXIMUM_SCALE");
					if (iMaximumScale == null)
						iMaximumScale = new Integer(0);
					if (iMaximumScale.intValue() == 0) {
						iMaximumScale = new Integer(4);
						ds_typeinfo.setValue(iMaximumScale, row, "MAXIMUM_SCALE");
					}
				}
			}
		} // if Mckoi

		// A "text" row whose DATA_TYPE is null, 0 or 12 (Types.VARCHAR) is set to -1
		// (Types.LONGVARCHAR). Other values are left as the driver gives them.
		if (this.isPostgres()) {
			for (int row = 0; row < ds_typeinfo.getRowCount(); row++) {
				String sTypeName = (String) ds_typeinfo.getValue(row, "TYPE_NAME");
				if (sTypeName.equalsIgnoreCase("text")) {
					Integer iDataType = ds_typeinfo.getInteger(row, "DATA_TYPE");
					if (iDataType == null)
						iDataType = new Integer(0);
					if (iDataType.intValue() == 0 || iDataType.intValue() == 12) {
						iDataType = new Integer(-1);
						ds_typeinfo.setValue(iDataType, row, "DATA_TYPE");
					}
				}
			}
		} // if Postgres

		// Every row's prefix is written back, and a null prefix becomes "". Typed prefixes are
		// reduced to a plain quote: "DATE'", "TIMESTAMP'" and "TIME'" each become "'".
		// "TIMESTAMP'" does not contain "TIME'", so the order of the replacements does not matter.
		if (this.isDerby()) {
			for (int row = 0; row < ds_typeinfo.getRowCount(); row++) {
				String prefix = (String) ds_typeinfo.getValue(row, "LITERAL_PREFIX");
				if (prefix == null)
					prefix = "";
				prefix = MyUtil.replaceAll(prefix, "DATE'", "'");
				prefix = MyUtil.replaceAll(prefix, "TIMESTAMP'", "'");
				prefix = MyUtil.replaceAll(prefix, "TIME'", "'");
				ds_typeinfo.setValue(prefix, row, "LITERAL_PREFIX");
			}
		} // if Derby

		// AUTO_INCREMENT stays true only for type names containing "identity", ignoring case;
		// every other row with the flag set is changed to false.
		if (this.isMySql()) {
			int posAutoIncrement = ds_typeinfo.getColumnIndex("AUTO_INCREMENT");
			posName = ds_typeinfo.getColumnIndex("TYPE_NAME");
			for (int row = 0; row < ds_typeinfo.getRowCount(); row++) {
				Boolean isAutoIncrement = ds_typeinfo.getBooleanAt(row, posAutoIncrement);
				if (isAutoIncrement) {
					String sTypeName = (String) ds_typeinfo.getValueAt(row, posName);
					if (sTypeName.toLowerCase().indexOf("identity") == -1)
						ds_typeinfo.setValueAt(new Boolean(false), row, posAutoIncrement);
				}
			}

			// rewrite the MySQL parameter descriptions
			for (int row = 0; row < ds_typeinfo.getRowCount(); row++) {
				// Longer patterns are replaced first, so that the bare "(M)" fallback at the end
				// only sees what is left. Example: "(M) length" becomes "length" instead of
				// "precision length". "(M,D)" gives "precision,scale". A bare "(M)" becomes
				// "precision" when getTypeCategory gives "N", "length" for DATA_TYPE 1
				// (Types.CHAR) and "max length" otherwise.
				String sParams = (String) ds_typeinfo.getValue(row, "CREATE_PARAMS");
				int iDataType = ds_typeinfo.getInteger(row, "DATA_TYPE").intValue();
				String sDataType = MyDataStore.getTypeCategory(iDataType);
				sParams = MyUtil.replaceAll(sParams, "(M) length", "length");
				sParams = MyUtil.replaceAll(sParams, "(M) precision", "precision");
				sParams = MyUtil.replaceAll(sParams, "[(M)] [UNSIGNED] [ZEROFILL] precision", "[precision] [UNSIGNED] [ZEROFILL]");
				sParams = MyUtil.replaceAll(sParams, "[(M)] [ZEROFILL] precision", "[precision] [ZEROFILL]");
				sParams = MyUtil.replaceAll(sParams, "(M[,D])", "precision,[scale]");
				sParams = MyUtil.replaceAll(sParams, "(M,D)", "precision,scale");

				if ("N".equals(sDataType)) {
					sParams = MyUtil.replaceAll(sParams, "(M)", "precision");
				} else if (iDataType == 1) { // char
					sParams = MyUtil.replaceAll(sParams, "(M)", "length");
				} else {
					sParams = MyUtil.replaceAll(sParams, "(M)", "max length");
				}

				ds_typeinfo.setValue(sParams, row, "CREATE_PARAMS");
			}
		}

		// The cache is set only after all the adjustments, so every later reader sees the adjusted
		// rows.
		this.typeInfoCache = ds_typeinfo;
		return ds_typeinfo;
	} // getTypeInfo()

	/**
	 * Builds the type list only when none is cached. getKeywords and hasNoHashLiterals call this
	 * before reading typeInfoCache directly.
	 */
	public final void loadTypeInfo() {
		if (typeInfoCache == null) {
			typeInfoCache = getTypeInfo(true);
		}
	}

	/**
	* Reads the column metadata, adjusting the arguments for the current database,
	* and normalizes the returned table to a fixed format.
	*/
	public final MyDataStore getColumns(String catalog, String schema, String table, String column)
			throws SQLException {
		// Empty catalog and schema become null, which JDBC treats as "do not filter". Then product
		// rules drop the catalog or schema when the database does not use them in table
		// definitions. For isFirebird with the driver-name prefix tested here, the table name goes
		// through quoteIdentifier under the condition shown.
		MyCon con = this;
		if ("".equals(catalog))
			catalog = null;
		if ("".equals(schema))
			schema = null;

		if (con.isSybase() && !con.isCatalogInTableDefinitions()) {
			catalog = null;
		}
		if (con.isFirebird()) {
			if (!con.isSchemaInTableDefinitions()) {
				schema = null;
			}
			if (con.getDriverName().startsWith("InterClient") && table != null && table != table.toUpperCase()) {
				table = con.quoteIdentifier(table);
			}
		}
		if (con.isMimer() && !con.isCatalogInTableDefinitions()) {
			catalog = null;
		}

		DatabaseMetaData dmd = con.databaseMetaData;
		// defaultCatalog and defaultSchema fill in a null only for one driver-name prefix. For two
		// other prefixes a null column pattern becomes "%", the JDBC wildcard, so all columns are
		// requested.
		String sCatalogPart = con.defaultCatalog(catalog);
		String sSchemaPart = con.defaultSchema(schema);
		String sTableNamePart = table;
		String sColumnNamePart = column;

		if (sColumnNamePart == null) {
			if (con.getDriverName().startsWith("InternetCDS")) {
				sColumnNamePart = "%";
			} else if (con.getDriverName().startsWith("Mark Matthews' MySQL Driver")) {
				sColumnNamePart = "%";
			}
		}

		ResultSet rs;
		rs = dmd.getColumns(sCatalogPart, sSchemaPart, sTableNamePart, sColumnNamePart);
		MyDataStore ds = new MyDataStore(this, rs, true);
		normalizeTableColumns(ds);

		// PRECISION and SCALE are renamed to the JDBC names COLUMN_SIZE and DECIMAL_DIGITS, so
		// callers can use one set of names.
		int pos1 = -1;
		if ((pos1 = ds.getColumnIndex("PRECISION")) != -1) {
			ds.setColumnName("COLUMN_SIZE", pos1);
			ds.setColumnLabel("COLUMN_SIZE", pos1);
		}
		if ((pos1 = ds.getColumnIndex("SCALE")) != -1) {
			ds.setColumnName("DECIMAL_DIGITS", pos1);
			ds.setColumnLabel("DECIMAL_DIGITS", pos1);
		}

		int posDataType = ds.getColumnIndex("DATA_TYPE");
		int posTypeName = ds.getColumnIndex("TYPE_NAME");

		// A null DATA_TYPE becomes Types.OTHER and a null TYPE_NAME becomes "BAD TYPE", so the
		// steps below and normalizeColumnTypes never see null in these columns.
		for (int row = 0; row < ds.getRowCount(); row++) {
			Integer datatype;

			datatype = ds.getIntegerAt(row, posDataType);
			if (datatype == null) {
				datatype = new Integer(Types.OTHER);
				ds.setValueAt(datatype, row, posDataType);
			}

			String typeName;
			typeName = ds.getStringAt(row, posTypeName);
			if (typeName == null) {
				typeName = "BAD TYPE";
				ds.setValueAt(typeName, row, posTypeName);
			}
		}

		// translate some bad DATA_TYPE and TYPE_NAME from MySQL driver:
		if (con.isMySql()) {
			// With isMySql true, a row still at Types.OTHER whose type name has a space and starts
			// with "int " (for example "int unsigned") is changed to Types.INTEGER.
			for (int row = 0; row < ds.getRowCount(); row++) {
				Integer datatype = ds.getIntegerAt(row, posDataType);
				if (datatype != null && datatype.intValue() == Types.OTHER) {
					String TypeName = ds.getStringAt(row, posTypeName);
					if (TypeName != null && TypeName.indexOf(" ") != -1) {
						if (TypeName.toLowerCase().startsWith("int ")) {
							datatype = new Integer(Types.INTEGER);
							ds.setValueAt(datatype, row, posDataType);
						}
					}
				}
			}
		}

		// Runs last, so it sees the renamed columns and the filled-in values.
		MyDataStoreTypeInfo.normalizeColumnTypes(con, ds);

		return ds;
	} // getColumns()

	/**
	 * Renames TABLE_QUALIFIER and TABLE_OWNER, when a driver uses them, to TABLE_CAT and
	 * TABLE_SCHEM, the names the other methods look up. Both the column name and the label are
	 * changed.
	 */
	private static void normalizeTableColumns(MyDataStore ds) {
		int pos = -1;
		if ((pos = ds.getColumnIndex("TABLE_QUALIFIER")) != -1) {
			ds.setColumnName("TABLE_CAT", pos);
			ds.setColumnLabel("TABLE_CAT", pos);
		}
		if ((pos = ds.getColumnIndex("TABLE_OWNER")) != -1) {
			ds.setColumnName("TABLE_SCHEM", pos);
			ds.setColumnLabel("TABLE_SCHEM", pos);
		}
	}

	/**
	* Reads the index metadata, adjusting the arguments for the current database,
	* adds the primary key columns and sorts the result.
	*/
	public final MyDataStore getIndexInfo(String catalog, String  schema, String table, boolean unique,
			boolean approximate) throws SQLException {
		// The argument rules match getColumns. In addition, when isOracle is true, schema and
		// table go through quoteIdentifierIfNeeded. The primary key lookups further down are given
		// the original arguments, because getPrimaryKeys applies its own rules to them.
		MyCon con = this;
		String sCatalogPart = catalog;
		String sSchemaPart = schema;
		String sTableNamePart = table;
		if ("".equals(sCatalogPart))
			sCatalogPart = null;
		if ("".equals(sSchemaPart))
			sSchemaPart = null;

		if (con.isSybase() && !con.isCatalogInTableDefinitions()) {
			sCatalogPart = null;
		}
		if (con.isFirebird()) {
			if (!con.isSchemaInTableDefinitions()) {
				sSchemaPart = null;
			}
			if (con.getDriverName().startsWith("InterClient") && sTableNamePart != null
					&& sTableNamePart != sTableNamePart.toUpperCase()) {
				sTableNamePart = con.quoteIdentifier(sTableNamePart);
			}
		}
		if (con.isMimer() && !con.isCatalogInTableDefinitions()) {
			sCatalogPart = null;
		}

		if (con.isOracle()) {
			sSchemaPart = con.quoteIdentifierIfNeeded(sSchemaPart);
			sTableNamePart = con.quoteIdentifierIfNeeded(sTableNamePart);
		}

		DatabaseMetaData dmd = con.databaseMetaData;
		sCatalogPart = con.defaultCatalog(sCatalogPart);
		sSchemaPart = con.defaultSchema(sSchemaPart);

		ResultSet rs;
		rs = dmd.getIndexInfo(sCatalogPart, sSchemaPart, sTableNamePart, unique, approximate);
		MyDataStore ds = new MyDataStore(this, rs, true);
		normalizeTableColumns(ds);

		// Every primary key row is added as an index row with TYPE tableIndexOther and NON_UNIQUE
		// false, without a duplicate check. The general merge below then finds these rows by index
		// and column name and does not add them again.
		if (isThinkSql()) {
			// add the primary key columns as index rows:
			MyDataStore dsPrimaryKeys = getPrimaryKeys(catalog, schema, table);
			int posPrimaryTABLE_CAT = dsPrimaryKeys.getColumnIndex("TABLE_CAT");
			int posPrimaryTABLE_SCHEM = dsPrimaryKeys.getColumnIndex("TABLE_SCHEM");
			int posPrimaryTABLE_NAME = dsPrimaryKeys.getColumnIndex("TABLE_NAME");
			int posPrimaryCOLUMN_NAME = dsPrimaryKeys.getColumnIndex("COLUMN_NAME");
			int posPrimaryPK_NAME = dsPrimaryKeys.getColumnIndex("PK_NAME");
			int posPrimaryKEY_SEQ = dsPrimaryKeys.getColumnIndex("KEY_SEQ");

			int posTABLE_CAT = ds.getColumnIndex("TABLE_CAT");
			int posTABLE_SCHEM = ds.getColumnIndex("TABLE_SCHEM");
			int posTABLE_NAME = ds.getColumnIndex("TABLE_NAME");
			int posCOLUMN_NAME = ds.getColumnIndex("COLUMN_NAME");
			int posINDEX_NAME = ds.getColumnIndex("INDEX_NAME");
			int posORDINAL_POSITION = ds.getColumnIndex("ORDINAL_POSITION");
			int posTYPE = ds.getColumnIndex("TYPE");
			int posNON_UNIQUE = ds.getColumnIndex("NON_UNIQUE");

			for (int row1 = 0; row1 < dsPrimaryKeys.getRowCount(); row1++) {
				String TABLE_CAT = dsPrimaryKeys.getStringAt(row1, posPrimaryTABLE_CAT);
				String TABLE_SCHEM = dsPrimaryKeys.getStringAt(row1, posPrimaryTABLE_SCHEM);
				String TABLE_NAME = dsPrimaryKeys.getStringAt(row1, posPrimaryTABLE_NAME);
				String COLUMN_NAME = dsPrimaryKeys.getStringAt(row1, posPrimaryCOLUMN_NAME);
				String PK_NAME = dsPrimaryKeys.getStringAt(row1, posPrimaryPK_NAME);
				Integer iKeySeq = dsPrimaryKeys.getIntegerAt(row1, posPrimaryKEY_SEQ);
				int row = ds.addRow();
				ds.setValueAt(TABLE_CAT, row, posTABLE_CAT);
				ds.setValueAt(TABLE_SCHEM, row, posTABLE_SCHEM);
				ds.setValueAt(TABLE_NAME, row, posTABLE_NAME);
				ds.setValueAt(COLUMN_NAME, row, posCOLUMN_NAME);
				ds.setValueAt(PK_NAME, row, posINDEX_NAME);
				ds.setValueAt(iKeySeq, row, posORDINAL_POSITION);
				ds.setValueAt(new Integer(DatabaseMetaData.tableIndexOther), row, posTYPE);
				ds.setValueAt(new Boolean(false), row, posNON_UNIQUE);
			}
		} // if ThinkSQL

		// add primary key indices:
		MyDataStore dsPrimaryKeys = null;
		// Runs only when supportsIndexInfo is true. A failure is logged and the driver's index
		// rows are returned without the merge.
		try {
			if (supportsIndexInfo())
				dsPrimaryKeys = getPrimaryKeys(catalog, schema, table);
		} catch (Throwable t) {
			MyUtil.logError(t);
		}

		if (dsPrimaryKeys != null) {
			try {
				int posPrimaryTABLE_CAT = dsPrimaryKeys.getColumnIndex("TABLE_CAT");
				int posPrimaryTABLE_SCHEM = dsPrimaryKeys.getColumnIndex("TABLE_SCHEM");
				int posPrimaryTABLE_NAME = dsPrimaryKeys.getColumnIndex("TABLE_NAME");
				int posPrimaryCOLUMN_NAME = dsPrimaryKeys.getColumnIndex("COLUMN_NAME");
				int posPrimaryPK_NAME = dsPrimaryKeys.getColumnIndex("PK_NAME");
				int posPrimaryKEY_SEQ = dsPrimaryKeys.getColumnIndex("KEY_SEQ");

				int posTABLE_CAT = ds.getColumnIndex("TABLE_CAT");
				int posTABLE_SCHEM = ds.getColumnIndex("TABLE_SCHEM");
				int posTABLE_NAME = ds.getColumnIndex("TABLE_NAME");
				int posCOLUMN_NAME = ds.getColumnIndex("COLUMN_NAME");
				int posINDEX_NAME = ds.getColumnIndex("INDEX_NAME");
				int posORDINAL_POSITION = ds.getColumnIndex("ORDINAL_POSITION");
				int posTYPE = ds.getColumnIndex("TYPE");
				int posNON_UNIQUE = ds.getColumnIndex("NON_UNIQUE");
				int posASC_OR_DESC = ds.getColumnIndex("ASC_OR_DESC");
				for (int row1 = 0; row1 < dsPrimaryKeys.getRowCount(); row1++) {
					String TABLE_CAT = dsPrimaryKeys.getStringAt(row1, posPrimaryTABLE_CAT);
					String TABLE_SCHEM = dsPrimaryKeys.getStringAt(row1, posPrimaryTABLE_SCHEM);
					String TABLE_NAME = dsPrimaryKeys.getStringAt(row1, posPrimaryTABLE_NAME);
					// "<PRIMARY>" is used only when the key result has no PK_NAME column. Rows
					// with a null PK_NAME or COLUMN_NAME are skipped.
					String PK_NAME = "<PRIMARY>";
					if (posPrimaryPK_NAME >= 0)
						PK_NAME = dsPrimaryKeys.getStringAt(row1, posPrimaryPK_NAME);
					String COLUMN_NAME = dsPrimaryKeys.getStringAt(row1, posPrimaryCOLUMN_NAME);
					Integer iKeySeq = dsPrimaryKeys.getIntegerAt(row1, posPrimaryKEY_SEQ);

					if (PK_NAME == null || COLUMN_NAME == null)
						continue;

					// Matching ignores case on both the index name and the column name. Example:
					// key PK_T on ID is already present when the driver lists index "pk_t" with
					// column "id", so no row is added.
					boolean found = false;
					for (int row = 0; row < ds.getRowCount(); row++) {
						String INDEX_NAME = ds.getStringAt(row, posINDEX_NAME);
						String COLUMN_NAME2 = ds.getStringAt(row, posCOLUMN_NAME);
						if (INDEX_NAME == null || COLUMN_NAME2 == null)
							continue;
						if (PK_NAME.equalsIgnoreCase(INDEX_NAME) && COLUMN_NAME.equalsIgnoreCase(COLUMN_NAME2)) {
							found = true;
							break;
						}
					}

					if (!found) {
						// Each value is written only if the index store has that column (position
						// >= 0), so drivers that return fewer columns still work. Added rows are
						// ascending ("A").
						int row = ds.addRow();
						if (posTABLE_CAT >= 0)
							ds.setValueAt(TABLE_CAT, row, posTABLE_CAT);
						if (posTABLE_SCHEM >= 0)
							ds.setValueAt(TABLE_SCHEM, row, posTABLE_SCHEM);
						if (posTABLE_NAME >= 0)
							ds.setValueAt(TABLE_NAME, row, posTABLE_NAME);
						if (posNON_UNIQUE >= 0)
							ds.setValueAt(new Boolean(false), row, posNON_UNIQUE);
						if (posINDEX_NAME >= 0)
							ds.setValueAt(PK_NAME, row, posINDEX_NAME);
						if (posTYPE >= 0)
							ds.setValueAt(new Integer(DatabaseMetaData.tableIndexOther), row, posTYPE);
						if (posORDINAL_POSITION >= 0)
							ds.setValueAt(iKeySeq, row, posORDINAL_POSITION);
						if (posCOLUMN_NAME >= 0)
							ds.setValueAt(COLUMN_NAME, row, posCOLUMN_NAME);
						if (posASC_OR_DESC >= 0)
							ds.setValueAt("A", row, posASC_OR_DESC);
					}
				}
			} catch (Throwable t) {
				MyUtil.logError(t);
			}
		}

		// sort by NON_UNIQUE, TYPE, INDEX_NAME and ORDINAL_POSITION:
		MyVector sortColumns = new MyVector();
		if (ds.hasColumn("NON_UNIQUE"))
			sortColumns.add("NON_UNIQUE");
		if (ds.hasColumn("TYPE"))
			sortColumns.add("TYPE");
		if (ds.hasColumn("INDEX_NAME"))
			sortColumns.add("INDEX_NAME");
		if (ds.hasColumn("ORDINAL_POSITION"))
			sortColumns.add("ORDINAL_POSITION");
		ds.sortByColumns(sortColumns, true);

		return ds;
	}

	/**
	* Reads the primary key metadata, adjusting the arguments for the current database.
	*/
	public final MyDataStore getPrimaryKeys(String catalog, String  schema, String table) throws SQLException {
		// Uses the same argument rules as getColumns. Only TABLE_QUALIFIER and TABLE_OWNER are
		// renamed; the other columns stay as the driver returns them.
		MyCon con = this;
		if ("".equals(catalog))
			catalog = null;
		if ("".equals(schema))
			schema = null;

		if (con.isSybase() && !con.isCatalogInTableDefinitions()) {
			catalog = null;
		}
		if (con.isFirebird()) {
			if (!con.isSchemaInTableDefinitions()) {
				schema = null;
			}
			if (con.getDriverName().startsWith("InterClient") && table != null && table != table.toUpperCase()) {
				table = con.quoteIdentifier(table);
			}
		}
		if (con.isMimer() && !con.isCatalogInTableDefinitions()) {
			catalog = null;
		}

		DatabaseMetaData dmd = con.databaseMetaData;
		String sCatalogPart = con.defaultCatalog(catalog);
		String sSchemaPart = con.defaultSchema(schema);
		String sTableNamePart = table;

		ResultSet rs;
		// getIndexInfo calls this, possibly twice for isThinkSql, with the caller's original
		// catalog, schema and table.
		rs = dmd.getPrimaryKeys(sCatalogPart, sSchemaPart, sTableNamePart);
		MyDataStore ds = new MyDataStore(this, rs, true);
		normalizeTableColumns(ds);

		return ds;
	}

	/**
	* Reads the imported key metadata, adjusting the arguments for the current database.
	*/
	public final MyDataStore getImportedKeys(String catalog, String  schema, String table) throws SQLException {
		MyCon con = this;
		if ("".equals(catalog))
			catalog = null;
		if ("".equals(schema))
			schema = null;

		if (con.isSybase() && !con.isCatalogInTableDefinitions()) {
			catalog = null;
		}
		if (con.isFirebird()) {
			if (!con.isSchemaInTableDefinitions()) {
				schema = null;
			}
			if (con.getDriverName().startsWith("InterClient") && table != null && table != table.toUpperCase()) {
				table = con.quoteIdentifier(table);
			}
		}
		if (con.isMimer() && !con.isCatalogInTableDefinitions()) {
			catalog = null;
		}

		DatabaseMetaData dmd = con.databaseMetaData;
		String sCatalogPart = con.defaultCatalog(catalog);
		String sSchemaPart = con.defaultSchema(schema);
		String sTableNamePart = table;

		ResultSet rs;
		// The rows are the driver's imported keys for the table after the same argument changes as
		// getPrimaryKeys, with only the catalog and schema columns renamed.
		rs = dmd.getImportedKeys(sCatalogPart, sSchemaPart, sTableNamePart);
		MyDataStore ds = new MyDataStore(this, rs, true);
		normalizeTableColumns(ds);

		return ds;
	}

	/**
	* Reads the exported key metadata, adjusting the arguments for the current database.
	*/
	public final MyDataStore getExportedKeys(String catalog, String schema, String table) throws SQLException {
		MyCon con = this;
		if ("".equals(catalog))
			catalog = null;
		if ("".equals(schema))
			schema = null;

		if (con.isSybase() && !con.isCatalogInTableDefinitions()) {
			catalog = null;
		}
		if (con.isFirebird()) {
			if (!con.isSchemaInTableDefinitions()) {
				schema = null;
			}
			if (con.getDriverName().startsWith("InterClient") && table != null && table != table.toUpperCase()) {
				table = con.quoteIdentifier(table);
			}
		}
		if (con.isMimer() && !con.isCatalogInTableDefinitions()) {
			catalog = null;
		}

		DatabaseMetaData dmd = con.databaseMetaData;
		String sCatalogPart = con.defaultCatalog(catalog);
		String sSchemaPart = con.defaultSchema(schema);
		String sTableNamePart = table;

		ResultSet rs;
		// Same handling as getImportedKeys, but for the keys that other tables import from this
		// table.
		rs = dmd.getExportedKeys(sCatalogPart, sSchemaPart, sTableNamePart);
		MyDataStore ds = new MyDataStore(this, rs, true);
		normalizeTableColumns(ds);

		return ds;
	}

	/**
	* Returns a new, sorted vector with the table names of the given types.
	* Exceptions are logged and give a partial or empty result.
	*/
	public final MyVector getTables(String catalog, String schema, String table, String[] types) {
		MyVector result = new MyVector(50, (byte) 0);
		MyCon con = this;
		try {
			// The name pattern starts as null, so all tables matching the catalog, schema and
			// types are requested. For two driver-name prefixes it becomes "%".
			String sTableNamePart = null;
			String sSchemaPart = schema;
			String sCatalogPart = catalog;
			if ("".equals(sCatalogPart))
				sCatalogPart = null;
			if ("".equals(sSchemaPart))
				sSchemaPart = null;
			String[] sTableTypeParts = types;

			// For the bridge driver with an EXCEL product, a type list starting with TABLE is
			// replaced by null, so every type is requested. The type filter below still removes
			// rows whose type is not in the caller's list.
			if (con.getDriverName().startsWith("JDBC-ODBC Bridge") && con.getProductName().equalsIgnoreCase("EXCEL")) {
				if (sTableTypeParts != null && sTableTypeParts.length > 0) {
					if (sTableTypeParts[0].equals("TABLE")) // if TABLE, then no spreadsheets
						sTableTypeParts = null;
				}
			}

			if (con.isSybase() && !con.isCatalogInTableDefinitions())
				sCatalogPart = null;
			if (con.isFirebird() && !con.isSchemaInTableDefinitions())
				sSchemaPart = null;
			if (con.isMimer() && !con.isCatalogInTableDefinitions())
				sCatalogPart = null;
			// sTableTypeParts is the caller's array, so the change to "BASE TABLE" is written into
			// the caller's types. The filter below therefore compares against "BASE TABLE".
			if (con.isSolid()) {
				// Solid expects BASE TABLE instead of TABLE:
				if (sTableTypeParts != null && sTableTypeParts.length > 0) {
					if (sTableTypeParts[0].equals("TABLE"))
						sTableTypeParts[0] = "BASE TABLE";
				}
			}

			DatabaseMetaData dmd = con.databaseMetaData;
			sCatalogPart = con.defaultCatalog(sCatalogPart);
			sSchemaPart = con.defaultSchema(sSchemaPart);
			if (sTableNamePart == null) {
				if (con.getDriverName().startsWith("InternetCDS")) {
					sTableNamePart = "%";
				} else if (con.getDriverName().startsWith("Mark Matthews' MySQL Driver")) {
					sTableNamePart = "%";
				}
			}

			ResultSet rs = dmd.getTables(sCatalogPart, sSchemaPart, sTableNamePart, sTableTypeParts);
			MyDataStore ds = new MyDataStore(con, rs, true);
			normalizeTableColumns(ds);

			// name the fourth column TABLE_TYPE when the driver leaves it unnamed:
			String sa;
			// Column 3 is the fourth column, where JDBC puts TABLE_TYPE. For isMimer it is named
			// here when the driver leaves it blank, so the filter below can find it by name.
			if (con.isMimer() && ((sa = ds.getColumnName(3)) == null || "".equals(sa))) {
				ds.setColumnName("TABLE_TYPE", 3);
			}

			// remove every line with a wrong type:
			if (types != null) {
				// Rows are visited backwards, so removing a row does not shift rows that have not
				// been checked yet. A row stays if its type matches any requested type ignoring
				// case. A removed type missing from getTableTypes (exact match) is printed for
				// debugging.
				MyVector knownTypes = con.getTableTypes();

				for (int row = ds.getRowCount() - 1; row >= 0; row--) {
					String sTABLE_TYPE = ds.getString(row, "TABLE_TYPE");

					boolean found = false;
					for (int i = 0; i < types.length; i++) {
						if (sTABLE_TYPE.equalsIgnoreCase(types[i]))
							found = true;
					}
					if (!found) {
						ds.removeRow(row);

						int pos;
						for (pos = 0; pos < knownTypes.size(); pos++)
							if (((String) knownTypes.get(pos)).equals(sTABLE_TYPE))
								break;
						if (pos >= knownTypes.size()) { // show only unknown warnings
							MyUtil.debugPrint("getTablesDS   sTABLE_TYPE:" + sTABLE_TYPE);
						}
					}
				}
			}

			// remove the recycle bin tables:
			for (int row = ds.getRowCount() - 1; row >= 0; row--) {
				String tableName = ds.getString(row, "TABLE_NAME");
				if (isRecycleBinTable(tableName)) {
					ds.removeRow(row);
				}
			}

			// sort order:
			MyVector tableNameVec = new MyVector();
			// Rows are sorted by the TABLE_NAME column. The names are then trimmed and checked
			// again against the recycle bin, and the final vector is sorted once more. Any
			// exception stops the work and returns the names added so far, possibly none.
			tableNameVec.add(new Integer(ds.getColumnIndex("TABLE_NAME")));
			MyUtil.sortRows(ds.rows, tableNameVec, -1, true, null, null);

			// fill the table names:
			for (int row = 0; row < ds.getRowCount(); row++) {
				String sTable = ((String) ds.getValue(row, "TABLE_NAME")).trim();
				if (isRecycleBinTable(sTable))
					continue;
				result.add(sTable);
			}
		} catch (Throwable t) {
			MyUtil.logError(t);
		}
		MyUtil.sortVector(result, true);

		return result;
	} // getTables()

	/**
	* Oracle's recycle bin tables start with BIN$.
	*/
	private boolean isRecycleBinTable(String table) {
		if (!isOracle())
			return false;
		if (table == null)
			return false;
		if (table.toLowerCase().startsWith("bin$")) {
			return true;
		}

		return false;
	}

	/**
	 * Only a null part with the driver-name prefix tested here is replaced, by the current catalog
	 * or the user name; an empty string is passed through. The metadata readers turn "" into null
	 * before calling these.
	 */
	private String defaultCatalog(String sPart) {
		if (sPart == null && getDriverName().startsWith("InternetCDS"))
			return getCatalog(true);
		return sPart;
	}

	private String defaultSchema(String sPart) {
		if (sPart == null && getDriverName().startsWith("InternetCDS"))
			return getUserName();
		return sPart;
	}

	public final SimpleDateFormat getDateFormat() {
		// One instance per connection, created on first use with the pattern yyyy-MM-dd.
		if (dateFormat == null)
			dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat;
	}

	public final SimpleDateFormat getTimestampFormat() {
		if (timestampFormat == null) {
			// These four products get a fractional-seconds field. In SimpleDateFormat a single S
			// prints the milliseconds without padding, so 5 ms gives ".5" and 120 ms gives ".120".
			if (isSqlServer() || isPointbase() || isDb2() || isPervasive()) {
				timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
			} else {
				timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			}
		}
		return timestampFormat;
	}

	/**
	 * Returns a template in which callers put the value at <VALUE>. It is null for every product
	 * without a special form.
	 */
	public final String getDateLiteral() {
		String result = null;
		if (isOracle())
			result = "TO_DATE('<VALUE>', 'YYYY-MM-DD HH24:MI:SS')";
		else if (isDbase() && getDriverName().startsWith("DBF of HXTT"))
			result = "{ts '<VALUE>'}";
		return result;
	}

	public final String getStringEscape() {
		// Sets how a single quote is written inside a string literal: backslash-quote for the
		// dBase driver prefix tested here, and a doubled quote otherwise. Example: it's is written
		// as it''s in the default case.
		if (stringEscape == null) {
			if (isDbase() && getDriverName().startsWith("DBF of HXTT"))
				stringEscape = "\\'";
			else
				stringEscape = "''";
		}
		return stringEscape;
	}

	/**
	* Executes the SQL and returns the first result set as a data store, or null.
	*/
	public final MyDataStore executeQuery(String sql) {
		// The Statement is closed in the finally block right after the MyDataStore is built, and
		// closing a Statement closes its ResultSet. The store therefore has to take the rows it
		// needs in its constructor. The method returns null when the SQL gives no result set. Any
		// failure is rethrown unchanged through sneakyThrow.
		try {
			MyDataStore resultVector = null;

			synchronized (MyCon.syncLock) {
				Statement stmt = this.connection.createStatement();
				try {
					ResultSet rs;
					rs = runStatement(stmt, sql);
					if (rs != null) {
						resultVector = new MyDataStore(this, rs);
					}
				} finally {
					stmt.close();
				}
			}

			return resultVector;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	* Executes the SQL and returns the first result set, or null when there is none.
	* For some databases the number of results to look at is limited by the count of DML keywords.
	*/
	public final ResultSet runStatement(Statement stmt, String sql) {
		// Runs the SQL and walks its results with getMoreResults until the first non-null
		// ResultSet, which is returned still open and owned by stmt; the caller closes stmt. Per
		// JDBC, no results remain when getMoreResults is false and the update count is -1.
		// iResultCount counts result sets and update counts seen.
		try {
			synchronized (MyCon.syncLock) {
				ResultSet result = null;
				boolean isResult = false;
				int iUpdatecount = -1;
				int iResultCount = 0;
				int maxCount = -1;

				isResult = stmt.execute(sql);
				iUpdatecount = stmt.getUpdateCount();

				// support for executing several statements at a time:
				if (isFirebird() || isThinkSql() || isLinter() || isStelsCsv()) {
					maxCount = countDmlKeywords(sql);
				}

				for (;;) {
					if (isResult) {
						iResultCount++;
						result = stmt.getResultSet();
						if (result != null)
							return result;
					}
					if (iUpdatecount >= 0) {
						iResultCount++;
					}
					try {
						isResult = stmt.getMoreResults();
					} catch (Throwable t) {
						isResult = false; // some drivers throw here instead of returning false
					}
					iUpdatecount = stmt.getUpdateCount();

					if (isResult == false && iUpdatecount < 0)
						break;
					if (maxCount != -1 && iResultCount >= maxCount)
						break;
				} // endless

				return null;
			} // synchronized (MyCon.syncLock)
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	} // runStatement()

	/**
	 * Saves the SQL in lastStatement and runs it under the shared lock. The boolean from
	 * Statement.execute is ignored: the method returns true, or rethrows any failure unchanged.
	 * validate and parent have no effect here.
	 */
	public final boolean execute(Statement stmt, String statement, boolean validate, Component parent) {
		try {
			synchronized (MyCon.syncLock) {
				this.lastStatement = statement;

				// execution:
				stmt.execute(this.lastStatement);
			}
			return true;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * A null name is stored as "", while a failure returns "" without caching. If an isXxx method
	 * runs before connect, it gets "" and keeps false for good, so product checks need a connected
	 * object.
	 */
	private String getProductName() {
		if (this.productName == null) {
			try {
				productName = this.databaseMetaData.getDatabaseProductName();
				if (productName == null)
					productName = "";
			} catch (Throwable t) {
				MyUtil.logError(t);
				return "";
			}
		}
		return this.productName;
	}

	/**
	 * Cached the same way as the product name. connect reads it early, and getMajorVersion and
	 * isVersionAtLeast parse it.
	 */
	private String getProductVersion() {
		if (this.productVersion == null) {
			try {
				this.productVersion = this.databaseMetaData.getDatabaseProductVersion();
				if (this.productVersion == null)
					this.productVersion = "";
			} catch (Throwable t) {
				MyUtil.logError(t);
				return "";
			}
		}
		return this.productVersion;
	}

	/**
	 * Keeps the text before the first dot and takes its first run of digits, then caches the
	 * result. Example: "Product 8.0" gives "Product 8" and then 8.
	 */
	public final int getMajorVersion() {
		if (this.majorVersion == null) {
			String productVersion = getProductVersion();
			int pos = -1;
			// "10.2.0" gives 10. Leading words are skipped, and a version without digits gives 0.
			if ((pos = productVersion.indexOf(".")) != -1) {
				productVersion = productVersion.substring(0, pos);
			}
			majorVersion = new Integer(firstNumber(productVersion));
		}
		return majorVersion.intValue();
	}

	/**
	* Compares the product version "major.minor" with the given major and minor: true when it is
	* later. For example (3, 23) is true for "4.1" and "3.24", false for "3.23".
	*/
	public final boolean isVersionAtLeast(int major, int minor) {
		// The major number is compared first; the minor number matters only when the majors are
		// equal. For example (5, 0) is false for "5.0.45", because the minor must be greater.
		int majorNo = getMajorVersion();
		int minorNo;
		if (this.minorVersion == null) {
			String productVersion = getProductVersion();
			// The minor number is the part after the first dot, up to the second dot if any.
			// "5.0.45" gives 5 and 0, which are compared as numbers with major and minor. Without any dot
			// the minor is 0 and is not cached.
			int pos = productVersion.indexOf(".");
			if (pos == -1) {
				minorNo = 0;
			} else {
				String rest = productVersion.substring(pos + 1);
				int pos2 = rest.indexOf(".");
				this.minorVersion = new Integer(firstNumber(pos2 == -1 ? rest : rest.substring(0, pos2)));
				minorNo = this.minorVersion.intValue();
			}
		} else {
			minorNo = this.minorVersion.intValue();
		}
		if (majorNo > major || majorNo == major && minorNo > minor)
			return true;
		else
			return false;
	}

	/**
	 * Skips any non-digits, then reads the following digits. Examples: "v12b3" gives 12, and "" or
	 * "abc" gives 0.
	 */
	private static int firstNumber(String s) {
		int i = 0;
		while (i < s.length() && !Character.isDigit(s.charAt(i)))
			i++;
		int j = i;
		while (j < s.length() && Character.isDigit(s.charAt(j)))
			j++;
		return i < j ? Integer.parseInt(s.substring(i, j)) : 0;
	}

	/**
	 * Cached like the product name. An unavailable name becomes "", so every startsWith check on
	 * it is false.
	 */
	private String getDriverName() {
		if (this.driverName == null) {
			try {
				this.driverName = this.databaseMetaData.getDriverName();
				if (this.driverName == null)
					this.driverName = "";
			} catch (Throwable t) {
				MyUtil.logError(t);
				return "";
			}
		}
		return this.driverName;
	}

	private String getUserName() {
		if (this.userName == null) {
			try {
				this.userName = this.databaseMetaData.getUserName();
				if (this.userName == null)
					this.userName = "";
			} catch (Throwable t) {
				MyUtil.logError(t);
				return "";
			}
		}
		return this.userName;
	}

	/**
	 * Decided from the class name given to loadDriver, not from metadata, by a substring match on
	 * the JDBC-ODBC bridge driver class.
	 */
	public final boolean isJdbcOdbcBridge() {
		if (isJdbcOdbcBridgeCache == null) {
			try {
				if (this.driverClassName.indexOf("sun.jdbc.odbc.JdbcOdbcDriver") != -1)
					isJdbcOdbcBridgeCache = new Boolean(true);
				else
					isJdbcOdbcBridgeCache = new Boolean(false);
			} catch (Throwable t) {
				isJdbcOdbcBridgeCache = new Boolean(false);
				MyUtil.logError(t);
			}
		}
		return isJdbcOdbcBridgeCache.booleanValue();
	}

	public final boolean isSqlServer() {
		if (isSqlServerCache == null) {
			// Each product check upper-cases the name and looks for a substring anywhere in it. So
			// the case of the product name does not matter, and a name containing the text in a
			// longer word matches as well.
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("MICROSOFT SQL SERVER") != -1)
				isSqlServerCache = new Boolean(true);
			else
				isSqlServerCache = new Boolean(false);
		}
		return isSqlServerCache.booleanValue();
	}

	public final boolean isOracle() {
		if (isOracleCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("ORACLE") != -1)
				isOracleCache = new Boolean(true);
			else
				isOracleCache = new Boolean(false);
		}
		return isOracleCache.booleanValue();
	}

	public final boolean isMySql() {
		if (isMySqlCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("MYSQL") != -1)
				isMySqlCache = new Boolean(true);
			else
				isMySqlCache = new Boolean(false);
		}
		return isMySqlCache.booleanValue();
	}

	private boolean isDaffodil() {
		if (isDaffodilCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("DAFFODIL") != -1)
				isDaffodilCache = new Boolean(true);
			else
				isDaffodilCache = new Boolean(false);
		}
		return isDaffodilCache.booleanValue();
	}

	public final boolean isPostgres() {
		if (isPostgresCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("POSTGRESQL") != -1)
				isPostgresCache = new Boolean(true);
			else
				isPostgresCache = new Boolean(false);
		}
		return isPostgresCache.booleanValue();
	}

	private boolean isCloudscape() {
		if (isCloudscapeCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("CLOUDSCAPE") != -1)
				isCloudscapeCache = new Boolean(true);
			else
				isCloudscapeCache = new Boolean(false);
		}
		return isCloudscapeCache.booleanValue();
	}

	private boolean isInformix() {
		if (isInformixCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("INFORMIX") != -1)
				isInformixCache = new Boolean(true);
			else
				isInformixCache = new Boolean(false);
		}
		return isInformixCache.booleanValue();
	}

	private boolean isInterSystemsCache() {
		if (isInterSystemsCacheCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("INTERSYSTEMS CACHE") != -1)
				isInterSystemsCacheCache = new Boolean(true);
			else
				isInterSystemsCacheCache = new Boolean(false);
		}
		return isInterSystemsCacheCache.booleanValue();
	}

	private boolean isExcel() {
		if (isExcelCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("EXCEL") != -1)
				isExcelCache = new Boolean(true);
			else
				isExcelCache = new Boolean(false);
		}
		return isExcelCache.booleanValue();
	}

	public final boolean isDbase() {
		if (isDbaseCache == null) {
			String productName = getProductName().toUpperCase();
			// Either "DBF" or "DBASE" in the product name counts as a match.
			if (productName.indexOf("DBF") != -1 || productName.indexOf("DBASE") != -1)
				isDbaseCache = new Boolean(true);
			else
				isDbaseCache = new Boolean(false);
		}
		return isDbaseCache.booleanValue();
	}

	private boolean isAccess() {
		if (isAccessCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("ACCESS") != -1) {
				this.isAccessCache = new Boolean(true);
			} else {
				this.isAccessCache = new Boolean(false);
			}
		}
		return isAccessCache.booleanValue();
	}

	public final boolean isSybase() {
		if (isSybaseCache == null) {
			String productName = getProductName().toUpperCase();
			// Any one of the three product-name texts counts as a match.
			if (productName.indexOf("SYBASE SQL") != -1 || productName.indexOf("SQL ANYWHERE") != -1
					|| productName.indexOf("ADAPTIVE SERVER ANYWHERE") != -1)
				isSybaseCache = new Boolean(true);
			else
				isSybaseCache = new Boolean(false);
		}
		return isSybaseCache.booleanValue();
	}

	public final boolean isFirebird() {
		if (isFirebirdCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("FIREBIRD") != -1)
				isFirebirdCache = new Boolean(true);
			else
				isFirebirdCache = new Boolean(false);
		}
		return isFirebirdCache.booleanValue();
	}

	private boolean isDerby() {
		if (isDerbyCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("DERBY") != -1)
				isDerbyCache = new Boolean(true);
			else
				isDerbyCache = new Boolean(false);
		}
		return isDerbyCache.booleanValue();
	}

	public final boolean isPointbase() {
		if (isPointbaseCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("POINTBASE") != -1)
				isPointbaseCache = new Boolean(true);
			else
				isPointbaseCache = new Boolean(false);
		}
		return isPointbaseCache.booleanValue();
	}

	public final boolean isMckoi() {
		if (isMckoiCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("MCKOI") != -1)
				isMckoiCache = new Boolean(true);
			else
				isMckoiCache = new Boolean(false);
		}
		return isMckoiCache.booleanValue();
	}

	public final boolean isHsql() {
		if (isHsqlCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("HSQL") != -1)
				isHsqlCache = new Boolean(true);
			else
				isHsqlCache = new Boolean(false);
		}
		return isHsqlCache.booleanValue();
	}

	private boolean isMimer() {
		if (isMimerCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("MIMER") != -1)
				isMimerCache = new Boolean(true);
			else
				isMimerCache = new Boolean(false);
		}
		return isMimerCache.booleanValue();
	}

	public final boolean isSqlite() {
		if (isSqliteCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("SQLITE") != -1)
				isSqliteCache = new Boolean(true);
			else
				isSqliteCache = new Boolean(false);
		}
		return isSqliteCache.booleanValue();
	}

	/**
	 * True for drivers whose column nullability is not reliable (text, dBase and Excel files), so
	 * NOT NULL is not checked before a write.
	 */
	public final boolean isNullCheckDisabled() {
		// !isNotExcel is the same as isExcel, so this is true for isStelsCsv, isDbase or isExcel.
		return isStelsCsv() || isDbase() || !isNotExcel();
	}

	public final boolean isDb2() {
		if (isDb2Cache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("DB2") != -1)
				isDb2Cache = new Boolean(true);
			else
				isDb2Cache = new Boolean(false);
		}
		return isDb2Cache.booleanValue();
	}

	private boolean isPervasive() {
		if (isPervasiveCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("PERVASIVE") != -1)
				isPervasiveCache = new Boolean(true);
			else
				isPervasiveCache = new Boolean(false);
		}
		return isPervasiveCache.booleanValue();
	}

	public final boolean isQed() {
		if (isQedCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("QED") != -1)
				isQedCache = new Boolean(true);
			else
				isQedCache = new Boolean(false);
		}
		return isQedCache.booleanValue();
	}

	public final boolean isLinter() {
		if (isLinterCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("LINTER") != -1)
				isLinterCache = new Boolean(true);
			else
				isLinterCache = new Boolean(false);
		}
		return isLinterCache.booleanValue();
	}

	private boolean isSolid() {
		if (isSolidCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("SOLID") != -1)
				isSolidCache = new Boolean(true);
			else
				isSolidCache = new Boolean(false);
		}
		return isSolidCache.booleanValue();
	}

	public final boolean isStelsCsv() {
		if (isStelsCsvCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("STELSCSV") != -1)
				isStelsCsvCache = new Boolean(true);
			else
				isStelsCsvCache = new Boolean(false);
		}
		return isStelsCsvCache.booleanValue();
	}

	private boolean isJDataStore() {
		if (isJDataStoreCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("JDATASTORE") != -1)
				isJDataStoreCache = new Boolean(true);
			else
				isJDataStoreCache = new Boolean(false);
		}
		return isJDataStoreCache.booleanValue();
	}

	public final boolean isThinkSql() {
		if (isThinkSqlCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("THINKSQL") != -1)
				isThinkSqlCache = new Boolean(true);
			else
				isThinkSqlCache = new Boolean(false);
		}
		return isThinkSqlCache.booleanValue();
	}

	private boolean isParadox() {
		if (isParadoxCache == null) {
			String productName = getProductName().toUpperCase();
			if (productName.indexOf("PARADOX") != -1)
				isParadoxCache = new Boolean(true);
			else
				isParadoxCache = new Boolean(false);
		}
		return isParadoxCache.booleanValue();
	}

	public final int getMaxColumnNameLength() {
		// On failure it returns 0 and leaves -1, so the next call retries. For the driver with the
		// DBF prefix tested here, a 0 from the driver is replaced by 10.
		if (maxColumnNameLength < 0) {
			try {
				maxColumnNameLength = this.databaseMetaData.getMaxColumnNameLength();
			} catch (Throwable t) {
				MyUtil.logError(t);
				return 0;
			}

			if (getDriverName().startsWith("DBF of HXTT") && maxColumnNameLength == 0)
				maxColumnNameLength = 10;
		}
		return maxColumnNameLength;
	}

	public final boolean supportsNonNullableColumnsCached() {
		if (supportsNonNullableColumns == null) {
			try {
				this.supportsNonNullableColumns = new Boolean(this.databaseMetaData.supportsNonNullableColumns());
			} catch (Throwable t) {
				MyUtil.logError(t);
				return false;
			}
		}
		return supportsNonNullableColumns.booleanValue();
	}

	/**
	* Returns the driver's identifier quote string, or a double quote when the driver gives none.
	*/
	public final String getIdentifierQuote() {
		// JDBC drivers return a space when they do not support quoting. Trimming turns that into
		// "", which is then replaced by a double quote. A failure returns "" without caching, and
		// the quoting methods treat "" as "do not quote".
		if (identifierQuote == null) {
			try {
				identifierQuote = null;
				if (identifierQuote == null) {
					identifierQuote = this.databaseMetaData.getIdentifierQuoteString();
					if (identifierQuote == null)
						identifierQuote = "";
					identifierQuote = identifierQuote.trim();
					if ("".equals(identifierQuote))
						identifierQuote = "\"";
				}
			} catch (Throwable t) {
				MyUtil.logError(t);
				return "";
			}
		}
		return identifierQuote;
	}

	/**
	* Returns the extra name characters without quote, comment and operator characters.
	*/
	public final String getSafeNameChars() {
		// Removes the space, quotes, comment markers, brackets, parentheses, # and arithmetic and
		// comparison operators from the extra name characters. Example: extra characters "#@ -"
		// give "@". The space that getExtraNameChars always adds is removed here as well.
		String s = getExtraNameChars();
		s = MyUtil.replaceAll(s, " ", "");
		s = MyUtil.replaceAll(s, "'", "");
		s = MyUtil.replaceAll(s, "\"", "");
		s = MyUtil.replaceAll(s, "-", "");
		s = MyUtil.replaceAll(s, "/", "");
		s = MyUtil.replaceAll(s, "*", "");
		s = MyUtil.replaceAll(s, "\n", "");
		s = MyUtil.replaceAll(s, "(", "");
		s = MyUtil.replaceAll(s, ")", "");
		s = MyUtil.replaceAll(s, "#", "");
		s = MyUtil.replaceAll(s, "[", "");
		s = MyUtil.replaceAll(s, "]", "");
		s = MyUtil.replaceAll(s, "*", "");
		s = MyUtil.replaceAll(s, "/", "");
		s = MyUtil.replaceAll(s, "+", "");
		s = MyUtil.replaceAll(s, "-", "");
		s = MyUtil.replaceAll(s, "=", "");
		s = MyUtil.replaceAll(s, "<", "");
		s = MyUtil.replaceAll(s, ">", "");
		return s;
	}

	/**
	 * A failure returns "" without caching and skips the space and underscore steps below. For the
	 * driver with the DBF prefix tested here, the driver's list is replaced by the characters with
	 * codes 128 through 255.
	 */
	private String getExtraNameChars() {
		// All characters for stored names, except A-Z, a-z, 0-9, _ and $
		if (this.extraNameChars == null) {
			try {
				this.extraNameChars = this.databaseMetaData.getExtraNameCharacters();
				if (this.extraNameChars == null)
					this.extraNameChars = "";

				// for DBF of HXTT use the 8 bit characters:
				if (getDriverName().startsWith("DBF of HXTT")) {
					this.extraNameChars = "";
					for (int chrNo = 128; chrNo < 256; chrNo++) {
						this.extraNameChars += (char) chrNo;
					}
				}
			} catch (Throwable t) {
				MyUtil.logError(t);
				return "";
			}

		}

		// always add space:
		if (this.extraNameChars.indexOf(" ") == -1) {
			this.extraNameChars += " ";
		}

		// always remove _:
		this.extraNameChars = MyUtil.replaceAll(this.extraNameChars, "_", "");

		return this.extraNameChars;
	}

	/**
	* Quotes an identifier with the driver's quote string.
	*/
	private String quoteIdentifier(String str) {
		// Strips existing quotes and then wraps the name in the driver's quote string. Example
		// with a double quote: Order, "Order" and 'Order' all give "Order". Null and "" come back
		// unchanged, and so does everything when there is no quote string.
		if (str == null)
			return str;
		else if ("".equals(str))
			return str;

		if (getIdentifierQuote() == null || "".equals(getIdentifierQuote()))
			return str;

		String result = unquoteIdentifier(str);

		if (!result.startsWith(getIdentifierQuote()) || !result.endsWith(getIdentifierQuote()))
			result = getIdentifierQuote() + result + getIdentifierQuote();

		return result;
	}

	/**
	* Quotes an identifier; for some databases only when it contains extra name characters.
	*/
	public final String quoteIdentifierIfNeeded(String s) {
		// When none of the three conditions holds, the database stores names in upper or in lower
		// case, and every name is quoted. Example: orders becomes "orders". Otherwise quotes are
		// stripped and the name is quoted only if it contains an extra name character; isFirebird
		// always quotes.
		if (s == null)
			return s;
		else if ("".equals(s))
			return s;

		if ((isDbase() && isJdbcOdbcBridge()) || isInformix() || (!isStoresUpperCase() && !isStoresLowerCase())) {
			if (this.isFirebird()) {
				return quoteIdentifier(s);
			}
			if (getIdentifierQuote() != null && !"".equals(getIdentifierQuote())) {
				String s2 = unquoteIdentifier(s);
				if (!s2.startsWith(getIdentifierQuote()) || !s2.endsWith(getIdentifierQuote())) {

					// A name is special as soon as one of its characters is in getExtraNameChars,
					// which always includes a space. Example: "order items" is quoted, while
					// Orders is returned bare, with any quotes removed.
					boolean isSpecial = false;
					String extraChars = this.getExtraNameChars();
					for (int i = 0; i < s2.length(); i++) {
						String CH = s2.substring(i, i + 1);
						if (extraChars.indexOf(CH) >= 0) {
							isSpecial = true;
							break;
						}
					}
					if (isSpecial) {
						s2 = getIdentifierQuote() + s2 + getIdentifierQuote();
					}
				}
				return s2;
			} else {
				return s;
			}
		} else {
			return quoteIdentifier(s);
		}
	}

	/**
	* Removes a leading and a trailing quote.
	*/
	public final String unquoteIdentifier(String s) {
		// Removes at most one driver quote, then one double quote, then one single quote from the
		// start, and the same from the end. With a double-quote driver string, ""x"" therefore
		// becomes x, and 'abc' becomes abc. Each strip removes one character.
		if (s == null)
			return s;
		else if ("".equals(s))
			return s;

		if (this.getIdentifierQuote() == null || "".equals(this.getIdentifierQuote()))
			return s;

		if (s.startsWith(getIdentifierQuote())) {
			s = s.substring(1, s.length());
		}
		if (s.startsWith("\"")) {
			s = s.substring(1, s.length());
		}
		if (s.startsWith("'")) {
			s = s.substring(1, s.length());
		}
		if (s.endsWith(getIdentifierQuote())) {
			s = s.substring(0, s.length() - 1);
		}
		if (s.endsWith("\"")) {
			s = s.substring(0, s.length() - 1);
		}
		if (s.endsWith("'")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	/**
	 * This getter and the four function-list getters below cache the driver's comma-separated list
	 * and return "" without caching when the call fails.
	 */
	private String getSqlKeywords() {
		if (this.sqlKeywords == null) {
			try {
				this.sqlKeywords = this.databaseMetaData.getSQLKeywords();
			} catch (Throwable t) {
				MyUtil.logError(t);
				return "";
			}
		}
		return this.sqlKeywords;
	}

	private String getNumericFunctions() {
		if (this.numericFunctions == null) {
			try {
				this.numericFunctions = this.databaseMetaData.getNumericFunctions();
			} catch (Throwable t) {
				MyUtil.logError(t);
				return "";
			}
		}
		return this.numericFunctions;
	}

	private String getStringFunctions() {
		if (this.stringFunctions == null) {
			try {
				this.stringFunctions = this.databaseMetaData.getStringFunctions();
			} catch (Throwable t) {
				MyUtil.logError(t);
				return "";
			}
		}
		return this.stringFunctions;
	}

	private String getSystemFunctions() {
		if (this.systemFunctions == null) {
			try {
				this.systemFunctions = this.databaseMetaData.getSystemFunctions();
			} catch (Throwable t) {
				MyUtil.logError(t);
				return "";
			}
		}
		return this.systemFunctions;
	}

	private String getTimeDateFunctions() {
		if (this.timeDateFunctions == null) {
			try {
				this.timeDateFunctions = this.databaseMetaData.getTimeDateFunctions();
			} catch (Throwable t) {
				MyUtil.logError(t);
				return "";
			}
		}
		return this.timeDateFunctions;
	}

	/**
	 * Collects the parser's keywords, the driver's SQL keywords and system functions (upper-cased
	 * and split on commas) and all type names upper-cased, then sorts them. The parts come from
	 * several sources, so the same word can appear more than once.
	 */
	public final MyVector getKeywords() {
		MyVector allLists = new MyVector(50, (byte) 0);

		{
			String[] keywords = MySqlParser.keywords;
			for (int I = 0; I < keywords.length; I++) {
				String sKeyword = keywords[I];
				allLists.add(sKeyword);
			}
		}

		{
			String sln = this.getSqlKeywords();
			String slu = sln.toUpperCase();
			String[] keywords = MyUtil.splitToArray(slu, ",");
			for (int i = 0; i < keywords.length; i++) {
				String sKeyword = keywords[i];
				allLists.add(sKeyword);
			}
		}

		{
			String sln = this.getSystemFunctions();
			String slu = sln.toUpperCase();
			String[] keywords = MyUtil.splitToArray(slu, ",");
			for (int i = 0; i < keywords.length; i++) {
				String sKeyword = keywords[i];
				allLists.add(sKeyword);
			}
		}

		// the type names:
		this.loadTypeInfo();
		for (int i = 0; i < this.typeInfoCache.getRowCount(); i++) {
			String sKeyword = this.typeInfoCache.getString(i, "TYPE_NAME");
			sKeyword = sKeyword.toUpperCase();
			allLists.add(sKeyword);
		}

		// create list:
		MyUtil.sortVector(allLists);

		return allLists;
	}

	/**
	 * Works like getKeywords, using the parser's functions and the driver's numeric, string and
	 * time-date function lists, with no type names.
	 */
	public final MyVector getFunctions() {
		MyVector allLists = new MyVector(50, (byte) 0);

		{
			String[] keywords = MySqlParser.functions;
			for (int I = 0; I < keywords.length; I++) {
				String sKeyword = keywords[I];
				allLists.add(sKeyword);
			}
		}

		{
			String sln = this.getNumericFunctions();
			String slu = sln.toUpperCase();
			String[] keywords = MyUtil.splitToArray(slu, ",");
			for (int i = 0; i < keywords.length; i++) {
				String sKeyword = keywords[i];
				allLists.add(sKeyword);
			}
		}

		{
			String sln = this.getStringFunctions();
			String slu = sln.toUpperCase();
			String[] keywords = MyUtil.splitToArray(slu, ",");
			for (int i = 0; i < keywords.length; i++) {
				String sKeyword = keywords[i];
				allLists.add(sKeyword);
			}
		}

		{
			String sln = this.getTimeDateFunctions();
			String slu = sln.toUpperCase();
			String[] keywords = MyUtil.splitToArray(slu, ",");
			for (int i = 0; i < keywords.length; i++) {
				String sKeyword = keywords[i];
				allLists.add(sKeyword);
			}
		}

		// create list:
		MyUtil.sortVector(allLists);

		return allLists;
	}

	/**
	 * Static, so it uses only the parser's reserved words and no connection.
	 */
	public static MyVector getReservedWords() {
		MyVector allLists = new MyVector(50, (byte) 0);

		{
			String[] keywords = MySqlParser.reservedWords;
			for (int I = 0; I < keywords.length; I++) {
				String sKeyword = keywords[I];
				allLists.add(sKeyword);
			}
		}

		// create list:
		MyUtil.sortVector(allLists);

		return allLists;
	}

	/**
	 * The first matching product decides the word. For any other product, the driver's catalog
	 * term is used: one starting with "database", ignoring case, gives "Database", and everything
	 * else, including a failed call, gives "Catalog". isSingular has no effect here.
	 */
	public final String getCatalogLabel(boolean isSingular) {
		String catWord = "Catalog";
		String dbWord = "Database";
		String dirWord = "Directory";
		String word = "";

		if (this.isMySql()) {
			word = dbWord;
		} else if (this.isPostgres()) {
			word = dbWord;
		} else if (this.isCloudscape()) {
			word = catWord;
		} else if (this.isInterSystemsCache()) {
			word = dbWord;
		} else if (this.isDaffodil()) {
			word = catWord;
		} else if (this.isSqlServer()) {
			word = dbWord;
		} else if (isOracle()) {
			word = dbWord;
		} else if (isFirebird() || isDerby()) {
			word = catWord;
		} else if (isPointbase()) {
			word = catWord;
		} else if (isMimer()) {
			word = catWord;
		} else if (isMckoi()) {
			word = catWord;
		} else if (isHsql()) {
			word = catWord;
		} else if (isQed()) {
			word = catWord;
		} else if (isLinter() || isSolid() || isStelsCsv() || isJDataStore()) {
			word = catWord;
		} else if (isThinkSql()) {
			word = catWord;
		} else if (isAccess()) {
			word = dbWord;
		} else if (isDbase()) {
			word = dirWord;
		} else if (isExcel()) {
			word = catWord;
		} else if (isParadox()) {
			word = dirWord;
		} else {
			String termWord = null;
			try {
				termWord = this.databaseMetaData.getCatalogTerm();
			} catch (SQLException e) {
			}

			if (termWord == null)
				termWord = "";

			String termWordN = termWord.toUpperCase();
			if (termWordN.indexOf("DATABASE") == 0)
				word = dbWord;
		}
		if ("".equals(word))
			word = catWord;
		return word;
	}

	/**
	 * Works like getCatalogLabel: the listed products get a fixed word, and others give "Owner"
	 * when the driver's schema term starts with "owner" ignoring case, otherwise "Schema".
	 */
	public final String getSchemaLabel(boolean isSingular) {
		String owner = "Owner";
		String schema = "Schema";
		String word = "";

		if (this.isMySql()) {
			word = schema;
		} else if (this.isPostgres()) {
			word = schema;
		} else if (this.isCloudscape()) {
			word = schema;
		} else if (this.isInterSystemsCache()) {
			word = schema;
		} else if (this.isDaffodil()) {
			word = schema;
		} else if (this.isSqlServer()) {
			word = owner;
		} else if (isOracle()) {
			word = owner;
		} else if (isFirebird() || isDerby()) {
			word = schema;
		} else if (isPointbase()) {
			word = schema;
		} else if (isMimer()) {
			word = schema;
		} else if (isMckoi()) {
			word = schema;
		} else if (isHsql()) {
			word = schema;
		} else if (isQed()) {
			word = schema;
		} else if (isLinter() || isSolid() || isStelsCsv() || isJDataStore()) {
			word = schema;
		} else if (isThinkSql()) {
			word = schema;
		} else if (isAccess() || isDbase() || isExcel()) {
			word = schema;
		} else {
			String termWord = null;
			try {
				termWord = this.databaseMetaData.getSchemaTerm();
			} catch (SQLException e) {
			}

			if (termWord == null)
				termWord = "";

			String termWordN = termWord.toUpperCase();
			if (termWordN.indexOf("OWNER") == 0)
				word = owner;
		}
		if ("".equals(word))
			word = schema;
		return word;
	}

	/**
	* Cached DatabaseMetaData.supportsCatalogsInDataManipulation().
	*/
	public final boolean isCatalogInDml() {
		// setCatalog and qualifiedTableName use this. A failure returns false without caching.
		if (catalogsInDml == null) {
			try {
				this.catalogsInDml = new Boolean(this.databaseMetaData.supportsCatalogsInDataManipulation());
			} catch (Throwable t) {
				MyUtil.logError(t);
				return false;
			}
		}
		return catalogsInDml.booleanValue();
	}

	/**
	* Cached DatabaseMetaData.supportsCatalogsInTableDefinitions().
	*/
	private boolean isCatalogInTableDefinitions() {
		// getColumns, getIndexInfo, getTables and the key readers use this to drop the catalog for
		// isSybase and isMimer.
		if (catalogsInTableDefinitions == null) {
			try {
				this.catalogsInTableDefinitions = new Boolean(this.databaseMetaData
						.supportsCatalogsInTableDefinitions());
			} catch (Throwable t) {
				MyUtil.logError(t);
				return false;
			}
		}
		return catalogsInTableDefinitions.booleanValue();
	}

	/**
	* Cached DatabaseMetaData.supportsSchemasInDataManipulation().
	*/
	public final boolean isSchemaInDml() {
		if (this.schemasInDml == null) {
			try {
				this.schemasInDml = new Boolean(this.databaseMetaData.supportsSchemasInDataManipulation());
			} catch (Throwable t) {
				MyUtil.logError(t);
				return false;
			}
		}
		return schemasInDml.booleanValue();
	}

	/**
	* Cached DatabaseMetaData.supportsSchemasInTableDefinitions().
	*/
	public final boolean isSchemaInTableDefinitions() {
		// getSchemaNames may force this to false when reading the schema list fails.
		if (this.schemasInTableDefinitions == null) {
			try {
				this.schemasInTableDefinitions = new Boolean(this.databaseMetaData.supportsSchemasInTableDefinitions());
			} catch (Throwable t) {
				MyUtil.logError(t);
				return false;
			}
		}
		return schemasInTableDefinitions.booleanValue();
	}

	public final boolean hasNoHashLiterals() {
		// isAccess and isSqlServer give false directly. For other products the answer is true
		// unless some type's literal prefix or suffix contains "#"; a DATE prefix of "#" would
		// give false. The result is kept even after setCatalog rebuilds the type list.
		if (this.hashLiteralFreeCache == null) {
			if (!this.isAccess() && !this.isSqlServer()) {
				this.hashLiteralFreeCache = new Boolean(true);

				// check the literal prefixes and suffixes of the data types:
				this.loadTypeInfo();
				for (int i = 0; i < this.typeInfoCache.getRowCount(); i++) {
					String prefix = this.typeInfoCache.getString(i, "LITERAL_PREFIX");
					String suffix = this.typeInfoCache.getString(i, "LITERAL_SUFFIX");
					if (prefix != null && prefix.indexOf("#") != -1) {
						this.hashLiteralFreeCache = new Boolean(false);
						break;
					} else if (suffix != null && suffix.indexOf("#") != -1) {
						this.hashLiteralFreeCache = new Boolean(false);
						break;
					}
				}
			} else {
				this.hashLiteralFreeCache = new Boolean(false);
			}
		}
		return this.hashLiteralFreeCache.booleanValue();
	}

	public static boolean isAlterEnabled() {
		// Always true, whatever the connection.
		return true;
	}

	/**
	 * "--" line comments are standard SQL, so every database takes them.
	 */
	public static boolean isAlwaysSupported() {
		return true;
	}

	public final boolean isNotExcel() {
		if (this.notExcelCache == null) {
			if (this.isExcel()) {
				this.notExcelCache = new Boolean(false);
			} else {
				this.notExcelCache = new Boolean(true);
			}
		}
		return this.notExcelCache.booleanValue();
	}

	public final boolean supportsIndexInfo() {
		// getIndexInfo uses this only to decide whether to merge primary keys. The driver's index
		// info is requested in every case.
		if (this.indexInfoSupported == null) {
			if (this.isAccess() || this.isDbase() || this.isExcel() || this.isParadox()) {
				this.indexInfoSupported = new Boolean(false);
			} else {
				this.indexInfoSupported = new Boolean(true);
			}
		}
		return this.indexInfoSupported.booleanValue();
	}

	public final boolean supportsPrimaryKeyLookup() {
		// True only for isSqlServer, isQed, isThinkSql and isHsql; computed once.
		if (this.primaryKeyLookupCache == null) {
			if (this.isSqlServer() || this.isQed() || this.isThinkSql() || this.isHsql()) {
				this.primaryKeyLookupCache = new Boolean(true);
			} else {
				this.primaryKeyLookupCache = new Boolean(false);
			}
		}
		return this.primaryKeyLookupCache.booleanValue();
	}

	public final boolean isSqlServerDialect() {
		if (this.sqlServerDialectCache == null) {
			if (this.isSqlServer()) {
				this.sqlServerDialectCache = new Boolean(true);
			} else {
				this.sqlServerDialectCache = new Boolean(false);
			}
		}
		return this.sqlServerDialectCache.booleanValue();
	}

	public final boolean usesCaseInsensitiveNames() {
		// Stored in autoIncrementCache. True only for isSqlServer and isFirebird.
		if (this.autoIncrementCache == null) {
			if (this.isSqlServer() || this.isFirebird()) {
				this.autoIncrementCache = new Boolean(true);
			} else {
				this.autoIncrementCache = new Boolean(false);
			}
		}
		return this.autoIncrementCache.booleanValue();
	}

	/**
	* Builds [catalog.][schema.]table; the catalog is left out when it is the current one.
	*/
	public final String qualifiedTableName(String catalog, String schema, String table) {
		// All parts go through quoteIdentifierIfNeeded first. The catalog is written only when DML
		// supports catalogs and it differs from the current one after quoting. The schema is
		// written when DML supports schemas and either the schema is not empty or a catalog was
		// written. Examples with names left unquoted and current catalog "main": ("sales", "",
		// "t") gives sales..t, ("main", "dbo", "t") gives dbo.t.
		String defaultCatalog = this.getCatalog(false);

		String result = "";
		String defaultCatalog2 = quoteIdentifierIfNeeded(defaultCatalog);
		String catalog2 = quoteIdentifierIfNeeded(catalog);
		String schema2 = quoteIdentifierIfNeeded(schema);
		String table2 = quoteIdentifierIfNeeded(table);

		if (this.isCatalogInDml() && catalog2 != null && !"".equals(catalog2) && !catalog2.equals(defaultCatalog2)) {
			result = result + catalog2 + ".";
		}

		if (this.isSchemaInDml() && (schema2 != null && !"".equals(schema2) || !"".equals(result))) {
			result = result + MyUtil.nvl(schema2, "") + ".";
		}

		return result + table2;
	}

	public static int countDmlKeywords(String sql) {
		// The result is 1 plus the counts returned by countOccurrences for the six words in the
		// upper-cased SQL. Counts of 1 for SELECT and 1 for INSERT give 3. runStatement uses this
		// number as its cap on results for some products.
		sql = sql.toUpperCase();
		int iUpdatecount = 0; // count keywords
		iUpdatecount += 1 + MyUtil.countOccurrences(sql, "SELECT", 0, sql.length() - 1);
		iUpdatecount += MyUtil.countOccurrences(sql, "INSERT", 0, sql.length() - 1);
		iUpdatecount += MyUtil.countOccurrences(sql, "UPDATE", 0, sql.length() - 1);
		iUpdatecount += MyUtil.countOccurrences(sql, "DELETE", 0, sql.length() - 1);
		iUpdatecount += MyUtil.countOccurrences(sql, "CREATE", 0, sql.length() - 1);
		iUpdatecount += MyUtil.countOccurrences(sql, "ALTER", 0, sql.length() - 1);
		return iUpdatecount;
	}

	public static void main(String[] args) {
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
