/*
 * Builds a fixed registry of sync table descriptions for four local databases and offers two
 * operations over it. The constructor creates one MySyncTable per synced table and appends it to
 * tables. Each entry gets its database, a prefixed code, the table name, a one-column key list,
 * the full column list and a parallel list of numeric codes. changeId moves one row from one id to
 * another and repoints the columns that refer to it, all in one transaction on that table's
 * database. clearAll empties every registered table and sync_deleted, resets the DEV_UP_ID
 * setting, then reloads the panels.
 */
package com.zalmelin.sync;

import com.zalmelin.db.MyDbSQL;
import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.highlight.MyHighlight;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

public class MySyncTables
{
	/**
	 * Filled only by the constructor, in registration order: the note tables, then the commentary,
	 * bookmark and highlight tables. clearAll walks the tables in this order.
	 */
	MyVector tables = new MyVector();
	
	public MySyncTables(){
		
		// The cast throws a ClassCastException if the database registered under this name is not a
		// MyDictDbSQL.
		MyDictDbSQL note_db = (MyDictDbSQL) MyDbUtil.getDb("MyNote");
		// Each code passed to MySyncTable is this prefix plus a short suffix, so the item table in
		// four databases gets four distinct codes: NOTE_I, CMT_I, BM_I and HL_I.
		String prefix = "NOTE_";

		{
		// In every block the column list and the code list have the same length and order, and the
		// code at position n goes with the column at position n. Here six columns get six codes,
		// so "modify_date" takes 3 and "mod_up_id" takes 5.
		MyVector skeys = new MyVector();
		skeys.add("id");
		MyVector tkeys = new MyVector();
		tkeys.add("id");
		tkeys.add("name");
		tkeys.add("order_num");
		tkeys.add("modify_date");
		tkeys.add("mod_up_id");
		tkeys.add("mod_dev_id");
		MyVector ttypes = new MyVector();
		ttypes.add(1);
		ttypes.add(3);
		ttypes.add(1);
		ttypes.add(3);
		ttypes.add(5);
		ttypes.add(1);
		MySyncTable table = new MySyncTable(note_db, prefix+"I", "item", skeys, tkeys, ttypes);
		// hasAutoId is set on every table keyed by "id". The tables keyed by "item_id"
		// (item_content and commentary) are left as constructed.
		table.hasAutoId = true;
		tables.add(table);
		}
		{
		MyVector skeys = new MyVector();
		skeys.add("id");
		MyVector tkeys = new MyVector();
		tkeys.add("id");
		tkeys.add("name");
		tkeys.add("modify_date");
		tkeys.add("type");
		tkeys.add("content");
		tkeys.add("mod_up_id");
		tkeys.add("mod_dev_id");
		// Seven columns get seven codes. "content" is the only column given 4, here and in the
		// CMT_ file table.
		MyVector svals = new MyVector();
		svals.add(1);
		svals.add(3);
		svals.add(3);
		svals.add(3);
		svals.add(4);
		svals.add(5);
		svals.add(1);
		MySyncTable table = new MySyncTable(note_db, prefix+"F", "file", skeys, tkeys, svals);
		table.hasAutoId = true;
		tables.add(table);
		}
		{
		// Keyed by item_id rather than by an id of its own, and registered without setting
		// hasAutoId.
		MyVector skeys = new MyVector();
		skeys.add("item_id");
		MyVector tkeys = new MyVector();
		tkeys.add("item_id");
		tkeys.add("data");
		tkeys.add("mod_up_id");
		tkeys.add("mod_dev_id");
		MyVector svals = new MyVector();
		svals.add(1);
		svals.add(3);
		svals.add(5);
		svals.add(1);
		MySyncTable table = new MySyncTable(note_db, prefix+"IC", "item_content", skeys, tkeys, svals); 
		tables.add(table);
		}
		{
		MyVector skeys = new MyVector();
		skeys.add("id");
		MyVector ikeys = new MyVector();
		ikeys.add("id");
		ikeys.add("item_id");
		ikeys.add("property_id");
		ikeys.add("mod_up_id");
		ikeys.add("mod_dev_id");
		MyVector ivals = new MyVector();
		ivals.add(1);
		ivals.add(1);
		ivals.add(1);
		ivals.add(5);
		ivals.add(1);
		MySyncTable table = new MySyncTable(note_db, prefix+"IP", "item_property", skeys, ikeys, ivals);
		table.hasAutoId = true;
		tables.add(table);
		}
		{
		// Eleven columns get eleven codes, and the same layout is repeated for the CMT_ and BM_
		// property tables.
		MyVector skeys = new MyVector();
		skeys.add("id");
		MyVector pkeys = new MyVector();
		pkeys.add("id");
		pkeys.add("name");
		pkeys.add("highlight_type1");
		pkeys.add("highlight_value1");
		pkeys.add("highlight_type2");
		pkeys.add("highlight_value2");
		pkeys.add("internal_category_type");
		pkeys.add("modify_date");
		pkeys.add("order_num");
		pkeys.add("mod_up_id");
		pkeys.add("mod_dev_id");
		MyVector pvals = new MyVector();
		pvals.add(1);
		pvals.add(3);
		pvals.add(1);
		pvals.add(3);
		pvals.add(1);
		pvals.add(3);
		pvals.add(1);
		pvals.add(3);
		pvals.add(1);
		pvals.add(5);
		pvals.add(1);
		MySyncTable table = new MySyncTable(note_db, prefix+"P", "property", skeys, pkeys, pvals);
		table.hasAutoId = true;
		tables.add(table);
		}

		// prefix is reused, so every table registered from here gets "CMT_" until it is reassigned
		// for the bookmark database.
		MyDictDbSQL commentary_db = (MyDictDbSQL) MyDbUtil.getDb("MyCommentary");
		prefix = "CMT_";
		{
		// commentary is keyed by item_id, which is why changeId on an item table also rewrites
		// commentary.item_id.
		MyVector skeys = new MyVector();
		skeys.add("item_id");
		MyVector tkeys = new MyVector();
		tkeys.add("item_id");
		tkeys.add("book");
		tkeys.add("chapter");
		tkeys.add("verse");
		tkeys.add("verse_end");
		tkeys.add("word");
		tkeys.add("mod_up_id");
		tkeys.add("mod_dev_id");
		MyVector ivals = new MyVector();
		ivals.add(1);
		ivals.add(1);
		ivals.add(1);
		ivals.add(1);
		ivals.add(1);
		ivals.add(1);
		ivals.add(5);
		ivals.add(1);
		MySyncTable table = new MySyncTable(commentary_db, prefix+"C", "commentary", skeys, tkeys, ivals);
		tables.add(table);
		}
		{
		MyVector skeys = new MyVector();
		skeys.add("id");
		MyVector ikeys = new MyVector();
		ikeys.add("id");
		ikeys.add("name");
		ikeys.add("order_num");
		ikeys.add("modify_date");
		ikeys.add("mod_up_id");
		ikeys.add("mod_dev_id");
		MyVector ivals = new MyVector();
		ivals.add(1);
		ivals.add(3);
		ivals.add(1);
		ivals.add(3);
		ivals.add(5);
		ivals.add(1);
		MySyncTable table = new MySyncTable(commentary_db, prefix+"I", "item", skeys, ikeys, ivals);
		table.hasAutoId = true;
		tables.add(table);
		}
		{
		MyVector skeys = new MyVector();
		skeys.add("id");
		MyVector ikeys = new MyVector();
		ikeys.add("id");
		ikeys.add("name");
		ikeys.add("modify_date");
		ikeys.add("type");
		ikeys.add("content");
		ikeys.add("mod_up_id");
		ikeys.add("mod_dev_id");
		MyVector ivals = new MyVector();
		ivals.add(1);
		ivals.add(3);
		ivals.add(3);
		ivals.add(3);
		ivals.add(4);
		ivals.add(5);
		ivals.add(1);
		MySyncTable table = new MySyncTable(commentary_db, prefix+"F", "file", skeys, ikeys, ivals);
		table.hasAutoId = true;
		tables.add(table);
		}
		{
		MyVector skeys = new MyVector();
		skeys.add("item_id");
		MyVector ikeys = new MyVector();
		ikeys.add("item_id");
		ikeys.add("data");
		ikeys.add("mod_up_id");
		ikeys.add("mod_dev_id");
		MyVector tvals = new MyVector();
		tvals.add(1);
		tvals.add(3);
		tvals.add(5);
		tvals.add(1);
		MySyncTable table = new MySyncTable(commentary_db, prefix+"IC", "item_content", skeys, ikeys, tvals);
		tables.add(table);
		}
		{
		MyVector skeys = new MyVector();
		skeys.add("id");
		MyVector tkeys = new MyVector();
		tkeys.add("id");
		tkeys.add("item_id");
		tkeys.add("property_id");
		tkeys.add("mod_up_id");
		tkeys.add("mod_dev_id");
		MyVector ivals = new MyVector();
		ivals.add(1);
		ivals.add(1);
		ivals.add(1);
		ivals.add(5);
		ivals.add(1);
		MySyncTable table = new MySyncTable(commentary_db, prefix+"IP", "item_property", skeys, tkeys, ivals);
		table.hasAutoId = true;
		tables.add(table);
		}
		{
		MyVector skeys = new MyVector();
		skeys.add("id");
		MyVector pkeys = new MyVector();
		pkeys.add("id");
		pkeys.add("name");
		pkeys.add("highlight_type1");
		pkeys.add("highlight_value1");
		pkeys.add("highlight_type2");
		pkeys.add("highlight_value2");
		pkeys.add("internal_category_type");
		pkeys.add("modify_date");
		pkeys.add("order_num");
		pkeys.add("mod_up_id");
		pkeys.add("mod_dev_id");
		MyVector pvals = new MyVector();
		pvals.add(1);
		pvals.add(3);
		pvals.add(1);
		pvals.add(3);
		pvals.add(1);
		pvals.add(3);
		pvals.add(1);
		pvals.add(3);
		pvals.add(1);
		pvals.add(5);
		pvals.add(1);
		MySyncTable table = new MySyncTable(commentary_db, prefix+"P", "property", skeys, pkeys, pvals);
		table.hasAutoId = true;
		tables.add(table);
		}
		
		// getBookmarkDb and getHighlightDb already yield a MyDictDbSQL, so no cast is needed here,
		// unlike the two databases above.
		MyDictDbSQL highlight_db = MyHighlight.getBookmarkDb();
		prefix = "BM_";
		{
		MyVector skeys = new MyVector();
		skeys.add("id");
		MyVector tkeys = new MyVector();
		tkeys.add("id");
		tkeys.add("name");
		tkeys.add("order_num");
		tkeys.add("modify_date");
		tkeys.add("mod_up_id");
		tkeys.add("mod_dev_id");
		MyVector tvals = new MyVector();
		tvals.add(1);
		tvals.add(3);
		tvals.add(1);
		tvals.add(3);
		tvals.add(5);
		tvals.add(1);
		MySyncTable table = new MySyncTable(highlight_db, prefix+"I", "item", skeys, tkeys, tvals);
		table.hasAutoId = true;
		tables.add(table);
		}
		{
		// item_verse refers to an item through item_id and to a module through module_id, and
		// changeId rewrites each column when the matching id moves.
		MyVector skeys = new MyVector();
		skeys.add("id");
		MyVector tkeys = new MyVector();
		tkeys.add("id");
		tkeys.add("item_id");
		tkeys.add("module_id");
		tkeys.add("book");
		tkeys.add("chapter");
		tkeys.add("verse");
		tkeys.add("verse_end");
		tkeys.add("is_internal");
		tkeys.add("modify_date");
		tkeys.add("order_num");
		tkeys.add("mod_up_id");
		tkeys.add("mod_dev_id");
		MyVector tvals = new MyVector();
		tvals.add(1);
		tvals.add(1);
		tvals.add(1);
		tvals.add(1);
		tvals.add(1);
		tvals.add(1);
		tvals.add(1);
		tvals.add(1);
		tvals.add(3);
		tvals.add(1);
		tvals.add(5);
		tvals.add(1);
		MySyncTable table = new MySyncTable(highlight_db, prefix+"IV", "item_verse", skeys, tkeys, tvals);
		table.hasAutoId = true;
		tables.add(table);
		}
		{
		MyVector skeys = new MyVector();
		skeys.add("id");
		MyVector ikeys = new MyVector();
		ikeys.add("id");
		ikeys.add("item_id");
		ikeys.add("property_id");
		ikeys.add("mod_up_id");
		ikeys.add("mod_dev_id");
		MyVector ivals = new MyVector();
		ivals.add(1);
		ivals.add(1);
		ivals.add(1);
		ivals.add(5);
		ivals.add(1);
		MySyncTable table = new MySyncTable(highlight_db, prefix+"IP", "item_property", skeys, ikeys, ivals);
		table.hasAutoId = true;
		tables.add(table);
		}
		{
		MyVector skeys = new MyVector();
		skeys.add("id");
		MyVector pkeys = new MyVector();
		pkeys.add("id");
		pkeys.add("name");
		pkeys.add("highlight_type1");
		pkeys.add("highlight_value1");
		pkeys.add("highlight_type2");
		pkeys.add("highlight_value2");
		pkeys.add("internal_category_type");
		pkeys.add("modify_date");
		pkeys.add("order_num");
		pkeys.add("mod_up_id");
		pkeys.add("mod_dev_id");
		MyVector pvals = new MyVector();
		pvals.add(1);
		pvals.add(3);
		pvals.add(1);
		pvals.add(3);
		pvals.add(1);
		pvals.add(3);
		pvals.add(1);
		pvals.add(3);
		pvals.add(1);
		pvals.add(5);
		pvals.add(1);
		MySyncTable table = new MySyncTable(highlight_db, prefix+"P", "property", skeys, pkeys, pvals);
		table.hasAutoId = true;
		tables.add(table);
		}

		MyDictDbSQL module_db = MyHighlight.getHighlightDb();
		prefix = "HL_";
		{
		MyVector skeys = new MyVector();
		skeys.add("id");
		MyVector tkeys = new MyVector();
		tkeys.add("id");
		tkeys.add("name");
		tkeys.add("order_num");
		tkeys.add("modify_date");
		tkeys.add("mod_up_id");
		tkeys.add("mod_dev_id");
		MyVector tvals = new MyVector();
		tvals.add(1);
		tvals.add(3);
		tvals.add(1);
		tvals.add(3);
		tvals.add(5);
		tvals.add(1);
		MySyncTable table = new MySyncTable(module_db, prefix+"I", "item", skeys, tkeys, tvals);
		table.hasAutoId = true;
		tables.add(table);
		}
		{
		// item_highlight refers to items twice, through item_id and module_item_id, and to a
		// module through module_id. changeId rewrites all three.
		MyVector skeys = new MyVector();
		skeys.add("id");
		MyVector tkeys = new MyVector();
		tkeys.add("id");
		tkeys.add("item_id");
		tkeys.add("module_id");
		tkeys.add("module_item_id");
		tkeys.add("pos");
		tkeys.add("pos_end");
		tkeys.add("highlight_type");
		tkeys.add("highlight_value");
		tkeys.add("modify_date");
		tkeys.add("mod_up_id");
		tkeys.add("mod_dev_id");
		MyVector tvals = new MyVector();
		tvals.add(1);
		tvals.add(1);
		tvals.add(1);
		tvals.add(1);
		tvals.add(1);
		tvals.add(1);
		tvals.add(1);
		tvals.add(3);
		tvals.add(3);
		tvals.add(5);
		tvals.add(1);
		MySyncTable table = new MySyncTable(module_db, prefix+"IH", "item_highlight", skeys, tkeys, tvals);
		table.hasAutoId = true;
		tables.add(table);
		}
		{
		// module's id is the target of module_id in item_highlight and item_verse.
		MyVector skeys = new MyVector();
		skeys.add("id");
		MyVector tkeys = new MyVector();
		tkeys.add("id");
		tkeys.add("module_type");
		tkeys.add("mod_up_id");
		tkeys.add("mod_dev_id");
		MyVector tvals = new MyVector();
		tvals.add(1);
		tvals.add(3);
		tvals.add(5);
		tvals.add(1);
		MySyncTable table = new MySyncTable(module_db, prefix+"M", "module", skeys, tkeys, tvals);
		table.hasAutoId = true;
		tables.add(table);
		}
	}

	/**
	 * Moves the row keyed by new_id to old_id, then repoints the references to it. Example: a
	 * property table with new_id 12 and old_id 4 turns property row 12 into row 4, and every
	 * item_property.property_id of 12 into 4. Both ids are concatenated into the SQL as plain
	 * numbers.
	 */
	public static void changeId(MySyncTable stable, long new_id, long old_id){
		// The first key column serves as both the SET and the WHERE column. For item_content and
		// commentary it is item_id.
		String table_id = (String)stable.keyColumns.get(0);
		try{
			// Every statement below runs in this transaction. Either the commit keeps them all or
			// the catch rolls them all back.
			stable.db.beginTransaction();
			String sql = "UPDATE "+stable.tableName+" SET "+table_id+"="+old_id + " WHERE "+table_id+"="+new_id;
			stable.db.execSQL(sql);
			// The branch is picked by table name alone. The item table of any of the four
			// databases runs the same cascade against its own database.
			if("item".equals(stable.tableName)){
				sql = "UPDATE commentary SET item_id="+old_id + " WHERE item_id="+new_id;
				stable.db.execSQL(sql);
				sql = "UPDATE item_content SET item_id="+old_id + " WHERE item_id="+new_id;
				stable.db.execSQL(sql);
				// item_highlight is updated twice for a moved item: here for item_id, and below
				// for module_item_id.
				sql = "UPDATE item_highlight SET item_id="+old_id + " WHERE item_id="+new_id;
				stable.db.execSQL(sql);
				sql = "UPDATE item_property SET item_id="+old_id + " WHERE item_id="+new_id;
				stable.db.execSQL(sql);
				sql = "UPDATE item_verse SET item_id="+old_id + " WHERE item_id="+new_id;
				stable.db.execSQL(sql);
				sql = "UPDATE item_highlight SET module_item_id="+old_id + " WHERE module_item_id="+new_id;
				stable.db.execSQL(sql);
				 
			}else if("module".equals(stable.tableName)){
				sql = "UPDATE item_highlight SET module_id="+old_id + " WHERE module_id="+new_id;
				stable.db.execSQL(sql);
				sql = "UPDATE item_verse SET module_id="+old_id + " WHERE module_id="+new_id;
				stable.db.execSQL(sql);
				
			}else if("property".equals(stable.tableName)){
				sql = "UPDATE item_property SET property_id="+old_id + " WHERE property_id="+new_id;
				stable.db.execSQL(sql);
				
			}
			else if ("file".equals(stable.tableName)){
				// Changed note file id, now find all file-references and change them:
				String new_fileName = "\"myfile://"+new_id +"\"";
				sql = "SELECT id, data FROM item_content WHERE data like '%"+new_fileName+"%'";
				MyDbSQL db = stable.db;
				MyVector types = new MyVector();
				types.add(1);
				types.add(3);
				// A null or empty result skips the loop and leaves item_content untouched.
				MyDataStore dataSet = db.query(sql);
				if (dataSet!=null && dataSet.getRowCount() > 0){
		    		for (int i=0; i<dataSet.getRowCount(); i++){
		    			int id = dataSet.getInt(i, 0);
		    			String content = dataSet.getString(i, 1);
		    			String old_fileName = "\"myfile://"+old_id +"\"";
		    			content = MyUtil.replaceAll(content, new_fileName, old_fileName);
		    			stable.db.updateItemContent(id, content);
		    		}
				}

			}
			// Reached only after every statement in the chosen branch has run without error.
			stable.db.commit();
		}
		catch(Throwable e){
			// Any failure undoes every update made so far. The error is passed on, so the caller
			// learns that the id was not changed.
			stable.db.rollback();
			throw e;
		}
		
	}
	
    /**
     * The deletes run outside any transaction. If one DELETE fails, the tables before it in tables
     * are already empty, and the exception leaves the method before the setting reset and the
     * panel refresh.
     */
    public final void clearAll(boolean keep_dev_up_id){
    	for (int i = 0; i < tables.size(); i++){
    		MySyncTable table = (MySyncTable) tables.get(i);
    		String sql = "DELETE FROM " + table.tableName;
    		table.db.execSQL(sql);
    		// sync_deleted is cleared on each table's database. A database with several registered
    		// tables therefore gets this statement once per table, and the repeats find nothing
    		// left to delete.
    		sql = "DELETE FROM sync_deleted";
    		table.db.execSQL(sql);
    	}
    	// The setting is read as text with "0" as the default. It is written back as "0" only when
    	// the parsed value is above zero, so an unset or zero value leaves the settings untouched.
    	String old_dev_up_id = AppUtil.settings.getProperty("DEV_UP_ID", "0");
    	long old_dev_up_id2 = MyUtil.parseLong(old_dev_up_id);
    	if (old_dev_up_id2>0){
    		AppUtil.settings.setProperty("DEV_UP_ID", "0");
    	}
    	
    	// The reload is handed to MyUtil.runOnEdt after the deletes, so the bookmark panel, the
    	// second dictionary panel and the bible view reload from the emptied tables.
    	MyUtil.runOnEdt(new Runnable(){
			@Override
			public void run()
			{
				try
				{
					AppUtil.readerPanel.panels.bookmarkPanel.reload();
					AppUtil.readerPanel.panels.secondDictPanel.refreshContent();
					AppUtil.readerPanel.panels.bible.refresh();
				}
				catch (Throwable e)
				{
					// Errors from the reload are caught here and logged, so they never reach the
					// caller of clearAll and do not affect the deletes already done.
					MyUtil.logError(e);
				}
			}		
    	});
    }
}
