/*
 * Builds SQL schema text for one table. Columns and indexes are recorded in call order, then
 * rendered as one CREATE TABLE statement and one CREATE statement per index. getStatements returns
 * the table statement first, followed by the indexes in the order they were added.
 * commonColumnNames lists this table's columns that also exist in another table, matched
 * case-insensitively.
 */
package com.zalmelin.db;

import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

public class MyDbSQLTable {

    String tableName;

    /**
     * Each entry holds name, type, nullability text and default, in that order; createTableSql
     * reads them by position.
     */
    MyVector columns = new MyVector();  // of MyVector
    /**
     * Each entry holds the type keyword, the index name and a vector of column names.
     */
    MyVector indexes = new MyVector();  // of MyVector

    public MyDbSQLTable(String tableName) {
        this.tableName = tableName;
    }

    public final void addColumn(String name, String type) {
        addColumn(name, type, "");
    }

    public final void addColumn(String name, String type, String nullableNotNull) {
        addColumn(name, type, nullableNotNull, null);
    }

    /**
     * A null or empty nullability or default adds nothing to the generated column line.
     */
    public final void addColumn(String name, String type, String nullableNotNull, String defaultValue) {
        MyVector vo = new MyVector(4, (byte) 0);
        vo.add(name);
        vo.add(type);
        vo.add(nullableNotNull);
        vo.add(defaultValue);

        columns.add(vo);
    }

    public final void addIndex(String typ, String name, MyVector colnames) {
        // typ is placed right after CREATE, so it carries the whole keyword, such as "INDEX" or
        // "UNIQUE INDEX".
        MyVector vo = new MyVector();

        vo.add(typ);
        vo.add(name);
        vo.add(colnames);

        indexes.add(vo);
    }

    public final String dropSql() {
        String od;
        od = "DROP TABLE " + this.tableName + " \n";
        return od;
    }

    public final String createTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE " + this.tableName + " (\n");
        for (int i = 0; i < this.columns.size(); i++) {
            // The comma goes before every column except the first, so no trailing comma is
            // written.
            if (i != 0) sb.append(",\n");

            MyVector vo = (MyVector) this.columns.get(i);
            String colName = (String) vo.get(0);
            String colType = (String) vo.get(1);
            String colSpec = (String) vo.get(2); // notnull
            String colDef = (String) vo.get(3); // default
            sb.append("        " + colName + " " + colType);
            // Example: addColumn("id", "integer", "not null", "0") renders as "        id integer
            // not null default 0".
            if (!MyUtil.isEmpty(colSpec)) {
                sb.append(" " + colSpec);
            }
            if (!MyUtil.isEmpty(colDef)) {
                sb.append(" default " + colDef);
            }

        }
        sb.append(")\n");
        return sb.toString();
    }

    public final String createIndexSql(int j) {
        StringBuilder sb = new StringBuilder();

        MyVector vo = (MyVector) this.indexes.get(j);

        String typ = (String) vo.get(0);
        String name = (String) vo.get(1);
        MyVector colnames = (MyVector) vo.get(2);

        // Example: typ "INDEX", name "ix1" and columns [a, b] on table item give "CREATE INDEX ix1
        // ON item( a,  b)".
        sb.append("CREATE " + typ + " " + name + " ON " + this.tableName);
        sb.append("(");
        for (int k = 0; k < colnames.size(); k++) {
            if (k != 0) sb.append(", ");
            sb.append(" " + colnames.get(k));
        }
        sb.append(")");

        return sb.toString();
    }

    public final String commonColumnNames(MyDbSQLTable table) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < this.columns.size(); i++) {
            MyVector vo = (MyVector) this.columns.get(i);
            String colName = (String) vo.get(0);
            // Keeps this table's column order. Example: columns id, name, note against a table
            // with ID and name give "id, name".
            if (table.hasColumn(colName)) {
                if (sb.length() != 0) sb.append(", ");
                sb.append(colName);
            }
        }

        return sb.toString();
    }

    private boolean hasColumn(String colName) {
        for (int i = 0; i < this.columns.size(); i++) {
            MyVector vo = (MyVector) this.columns.get(i);
            String colName2 = (String) vo.get(0);
            if (colName.equalsIgnoreCase(colName2)) return true;
        }
        return false;
    }

    public final MyVector getStatements() {
        MyVector v;

        v = new MyVector();

        String sql;

        sql = this.createTableSql();
        v.add(sql);

        // Indexes follow the table statement because they refer to the table it creates.
        for (int ix = 0; ix < this.indexes.size(); ix++) {
            sql = this.createIndexSql(ix);
            v.add(sql);
        }

        return v;
    }

}
