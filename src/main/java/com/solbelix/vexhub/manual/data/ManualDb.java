/*
 * Keeps one synced manual in a SQLite database per id: an FTS3 search table plus sections,
 * definitions, figures and assets tables, each with last_modified and deleted columns. getInstance
 * hands out one shared instance per id, and bootstrapTables builds or upgrades the schema step by
 * step. getLargestLastModified and isColumnBase64 answer overridden base-class hooks. The readers
 * return search hits, definition rows, top-level sections and asset bytes, and each
 * cursor-returning reader either leaves its cursor on the first row or returns null.
 */
package com.solbelix.vexhub.manual.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.solbelix.vexhub.dbsync.RemoteSyncDb;

import java.util.HashMap;
import java.util.Map;

public class ManualDb extends RemoteSyncDb {
	
	private static final String TAG = ManualDb.class.getSimpleName();
	
	/**
	 * Passed to the base class and returned by getDbVersion; bootstrapTables adds schema one
	 * version step at a time, so a new value needs a matching oldVersion block there.
	 */
	private static final int DB_VERSION = 2;
	
	/**
	 * These are column positions in query results, not table columns. Search rows are filename,
	 * htmlid, name, value, priority (0 to 4), and getDefinitionInfo uses the first four. Section
	 * rows are name, filename, which is why 0 and 1 repeat.
	 */
	public static final int COL_FILENAME = 0;
	public static final int COL_SECTION_TITLE = 0;
	public static final int COL_ID = 1;
	public static final int COL_SECTION_FILENAME = 1;
	public static final int COL_TITLE = 2;
	public static final int COL_DESCRIPTION = 3;
	public static final int COL_PRIORITY = 4;
	/**
	 * Holds one instance per database id for the whole process; getInstance is synchronized
	 * because HashMap is not thread-safe.
	 */
	private static Map<String, ManualDb> sInstanceMap = new HashMap<String, ManualDb>();
	
	/**
	 * Returns the shared {@link ManualDb} for the given database id, creating it
	 * with the application {@link Context} on first use.
	 * @param applicationContext
	 * @param databaseId
	 * @return
	 */
	public static synchronized ManualDb getInstance(Context applicationContext, String databaseId) {
		ManualDb instance = sInstanceMap.get(databaseId);
		if (instance == null) {
			// Stores the application context rather than the caller's, since the instance stays
			// reachable from the static map for the life of the process.
			instance = new ManualDb(applicationContext.getApplicationContext(), databaseId);
			sInstanceMap.put(databaseId, instance);
			
		}
		return instance;
	}
	
	private ManualDb(Context applicationContext, String databaseId) {
		super(applicationContext, getDbName(databaseId), DB_VERSION);
	}
	
	public static String getDbName(String databaseId) {
		return databaseId + "_manual.db";
	}
	
	private void dropTables(SQLiteDatabase database) {
		database.execSQL("DROP TABLE IF EXISTS search");
		database.execSQL("DROP TABLE IF EXISTS sections");
		database.execSQL("DROP TABLE IF EXISTS definitions");
		database.execSQL("DROP TABLE IF EXISTS figures");
		database.execSQL("DROP TABLE IF EXISTS assets");
	}
	
	@Override
	protected void bootstrapTables(SQLiteDatabase database, int oldVersion, int newVersion) {
		// An oldVersion of 0 runs both blocks and builds everything; an oldVersion of 1 adds only
		// the delete trigger below and leaves existing data in place.
		if (oldVersion < 1) {
			// The CREATE statements below have no IF NOT EXISTS, so leftover tables are dropped
			// first. The search table uses the porter tokenizer, so matches work on word stems.
			dropTables(database);
			
	        // create tables
	        database.execSQL("CREATE VIRTUAL TABLE search USING fts3(" +
	        		"last_modified INTEGER, " +
	                "deleted INTEGER DEFAULT 0, " +
	        		"filename, " +
	        		"htmlid, " +
	        		"name, " +
	        		"value, " +
	        		"priority, " +
	        		"tokenize=porter" +
	        			")");
	        
	        // Allows one row per filename and htmlid; getSectionList reads the level 1 rows as the
	        // top-level list.
	        database.execSQL("CREATE TABLE sections (" +
	        		"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
	        		"last_modified DATETIME NOT NULL, " +
	                "deleted INTEGER NOT NULL DEFAULT 0, " +
	        		"filename TEXT NOT NULL, " +
	        		"htmlid TEXT NOT NULL, " +
	        		"level TEXT NOT NULL, " +
	        		"name TEXT NOT NULL, " +
	        		"UNIQUE(filename, htmlid)" +
	        			")");
	        
	        database.execSQL("CREATE TABLE definitions (" +
	        		"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
	        		"last_modified DATETIME NOT NULL, " +
	                "deleted INTEGER NOT NULL DEFAULT 0, " +
	        		"filename TEXT NOT NULL, " +
	        		"htmlid TEXT NOT NULL, " +
	        		"UNIQUE(filename, htmlid)" +
	        			")");
	        
	        database.execSQL("CREATE TABLE figures (" +
	        		"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
	        		"last_modified DATETIME NOT NULL, " +
	                "deleted INTEGER NOT NULL DEFAULT 0, " +
	        		"filename TEXT NOT NULL, " +
	        		"name TEXT NOT NULL, " +
	        		"caption TEXT NOT NULL, " +
	        		"UNIQUE(filename, name)" +
	        			")");
	        
	        // Asset bytes sit in the data BLOB, one row per filename; isColumnBase64 flags this
	        // column.
	        database.execSQL("CREATE TABLE assets (" +
	        		"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
	        		"last_modified DATETIME NOT NULL, " +
	                "deleted INTEGER NOT NULL DEFAULT 0, " +
	        		"filename TEXT NOT NULL, " +
	        		"data BLOB NOT NULL, " +
        			"UNIQUE(filename)" +
        			")");
	        
	        database.execSQL(
	                "DROP VIEW IF EXISTS search_view");
	        // The view exposes the hidden rowid of search as a column, so the triggers below can
	        // address single rows.
	        database.execSQL(
	        		"CREATE VIEW search_view AS " +
	        		"SELECT rowid, * " +
	        		"FROM search");
	        
	        database.execSQL(
	        		"DROP TRIGGER IF EXISTS search_insert_replace_trigger");
	        // An FTS3 table takes no UNIQUE constraint, so two INSTEAD OF INSERT triggers give
	        // insert-or-update by filename and htmlid. This one fires when a match exists and
	        // turns the insert into a view update, which runs search_update_trigger. The next one
	        // fires when no match exists and inserts a new row with deleted set to 0.
	        database.execSQL(
	        		"CREATE TRIGGER search_insert_replace_trigger " +
	        		"INSTEAD OF INSERT ON search_view " +
	        		"WHEN " +
	        		"    (SELECT count() FROM search " +
	        		"        WHERE " +
	        		"        filename = NEW.filename AND " +
	        		"        htmlid = NEW.htmlid) > 0 " +
	        		"BEGIN " +
	        		"    UPDATE search_view SET " +
	        		"        last_modified = NEW.last_modified, " +
	        		"        filename = NEW.filename, " +
	        		"        htmlid = NEW.htmlid, " +
	        		"        name = NEW.name, " +
	        		"        value = NEW.value, " +
	        		"        priority = NEW.priority " +
	        		"    WHERE " +
	        		"        filename = NEW.filename AND " +
	        		"        htmlid = NEW.htmlid; " +
	        		"END");
	        
	        database.execSQL(
	        		"DROP TRIGGER IF EXISTS search_insert_trigger");
	        database.execSQL(
	        		"CREATE TRIGGER search_insert_trigger " +
	        		"INSTEAD OF INSERT ON search_view " +
	        		"WHEN "+
	        		"    (SELECT count() FROM search " +
	        		"        WHERE " +
	        		"        filename = NEW.filename AND " +
	        		"        htmlid = NEW.htmlid) == 0 "+
	        		"BEGIN " +
	        		"    INSERT INTO search " +
	        		"        (last_modified, " +
	        				"deleted, " +
	        				"filename, " +
	        				"htmlid, " +
	        				"name, " +
	        				"value, " +
	        				"priority) " +
	        		"    VALUES " +
	        		"        (NEW.last_modified, " +
	        				"0, " +
	        				"NEW.filename, " +
	        				"NEW.htmlid, " +
	        				"NEW.name, " +
	        				"NEW.value, " +
	        				"NEW.priority); " +
	        		"END");
	        
	        database.execSQL(
	        		"DROP TRIGGER IF EXISTS search_update_trigger");
	        // Writes only when a content column differs from the stored row, so re-inserting
	        // identical content with a newer last_modified leaves the row as it was; this trigger
	        // never sets deleted.
	        database.execSQL(
	        		"CREATE TRIGGER search_update_trigger " +
	        		"INSTEAD OF UPDATE ON search_view " +
	        		"BEGIN " +
	        		"    UPDATE search SET " +
	        		"        last_modified = NEW.last_modified, " +
	        		"        filename = NEW.filename, " +
	        		"        htmlid = NEW.htmlid, " +
	        		"        name = NEW.name, " +
	        		"        value = NEW.value, " +
	        		"        priority = NEW.priority " +
	        		"    WHERE " +
	        		"        rowid = NEW.rowid AND " +
	        		"        ((NEW.filename IS NOT OLD.filename) OR " +
	        		"        (NEW.htmlid IS NOT OLD.htmlid) OR " +
	        		"        (NEW.name IS NOT OLD.name) OR " +
	        		"        (NEW.value IS NOT OLD.value) OR " +
	        		"        (NEW.priority IS NOT OLD.priority)); " +
	        		"END");
		}
		if (oldVersion < 2) {
			database.execSQL(
	        		"DROP TRIGGER IF EXISTS search_delete_trigger");
	        // Lets a delete on search_view remove the matching search row by rowid.
	        database.execSQL(
	        		"CREATE TRIGGER search_delete_trigger " +
	        		"INSTEAD OF DELETE ON search_view " +
	        		"BEGIN " +
	        		"    DELETE FROM search WHERE rowid = OLD.rowid; " +
	        		"END");
		}
	}
	
	/**
	 * Delete all rows from every table in a single transaction.
	 * @return whether the tables were cleared; false when the deletes were rolled back.
	 */
	public boolean clearAllTables() {
		SQLiteDatabase db = getWritableDatabase();
		beginTransactionVersionSafe(db);
		try {
			db.execSQL("DELETE FROM search");
			db.execSQL("DELETE FROM sections");
			db.execSQL("DELETE FROM definitions");
			db.execSQL("DELETE FROM figures");
			db.execSQL("DELETE FROM assets");
			db.setTransactionSuccessful();
			return true;
		} catch (SQLException sqle) {
			Log.e(TAG, "", sqle);
			return false;
		} finally {
			// Runs after the return value is chosen; it commits when setTransactionSuccessful was
			// reached and rolls back when a SQLException skipped it.
			db.endTransaction();
		}
	}
	
	@Override
	protected int getDbVersion() {
		return DB_VERSION;
	}


	@Override
	protected boolean isColumnBase64(String table, String column) {
		// Only the data column of assets returns true.
		return (table.equals("assets") && column.equals("data"));
	}
	
	@Override
	protected int getLargestLastModified() {
		SQLiteDatabase db = getReadableDatabase();
		int lastModified = 0;
		Cursor cursor = null;
		
		// Takes the largest of the five per-table maxima, then strftime('%s') turns that datetime
		// into Unix seconds cast to INTEGER; on a query error the method logs and returns 0.
		try {
			// Get the max last modified value from all of the tables in the DB
			cursor = db.rawQuery(
					"SELECT CAST(strftime('%s', MAX(last_modified)) AS INTEGER) as last_modified FROM (" +
					"    SELECT MAX(last_modified) as last_modified FROM search UNION ALL " +
					"    SELECT MAX(last_modified) as last_modified FROM sections UNION ALL " +
					"    SELECT MAX(last_modified) as last_modified FROM definitions UNION ALL " +
					"    SELECT MAX(last_modified) as last_modified FROM figures UNION ALL " +
					"    SELECT MAX(last_modified) as last_modified FROM assets " +
					") as last_modified", null);
			
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				lastModified = cursor.getInt(0);
			}
		} catch (SQLException sqle) {
			Log.e (TAG, "Error retrieving last_modified", sqle);
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return lastModified;
	}
	
	/**
	 * Get the full text search results on the passed in query text
	 * and return the top X results.
	 * @param search_text The full text search query.
	 * @param limit The maximum number of results to return.
	 * @return A cursor positioned on the first result, or null if there are none.
	 */
	public Cursor getSearchResults(String search_text, int limit) {
		Cursor cursor;
		
		SQLiteDatabase db = this.getReadableDatabase();
		// Stripping double quotes means a quoted query is matched as separate words rather than as
		// an FTS phrase.
		String searchQuery = search_text;
		if (search_text.contains("\"")) {
			searchQuery = search_text.replaceAll("\"", "");
		}
		// The appended * makes the last term a prefix, so "gear rat" becomes "gear rat*" and
		// matches rows with gear and any word starting with rat; limit is joined into the SQL as
		// an int.
		cursor = db.rawQuery("SELECT filename, htmlid, name, value, priority FROM search " +
				"WHERE search MATCH ? ORDER BY priority LIMIT " + limit, 
				new String[]{searchQuery + "*"});
		// The cursor comes back already on its first row, or as null when nothing matched; the
		// caller must close it.
		if (cursor != null) {
			if (!cursor.moveToFirst()) {
				cursor.close();
				cursor = null;
			}
		}
		
		return cursor;
	}
	
	public Cursor getDefinitionInfo(String tag) {
		Cursor cursor;
		SQLiteDatabase db = this.getReadableDatabase();
		
		// Looks up an exact htmlid in the search table, not in the definitions table.
		cursor = db.rawQuery("SELECT filename, htmlid, name, value FROM search WHERE htmlid=?", new String[]{tag});
		if (cursor != null) {
			if (!cursor.moveToFirst()) {
				cursor.close();
				cursor = null;
			}
		}
		
		return cursor;
	}
	
	public Cursor getSectionList() {
		Cursor cursor;
		SQLiteDatabase db = this.getReadableDatabase();
		
		// Returns top-level sections in the order their ids were assigned, one row of name then
		// filename per section.
		cursor = db.rawQuery("SELECT name, filename FROM sections WHERE level=1 ORDER BY id", null);
		if (cursor != null) {
			if (!cursor.moveToFirst()) {
				cursor.close();
				cursor = null;
			}
		}
		return cursor;
	}
	
	public String getInitialSection() {
		String filename = "";
		Cursor cursor = this.getSectionList();
		if (cursor != null) {
			// getSectionList has already moved to the first row, so this reads the first top-level
			// section's filename; with no sections the result stays empty.
			filename = cursor.getString(COL_SECTION_FILENAME);
			cursor.close();
		}
		
		return filename;
	}
	
	public ParcelFileDescriptor getParcelFileDescriptor(String filename) {
		ParcelFileDescriptor pfd = null;
		SQLiteStatement stmt = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			stmt = db.compileStatement("SELECT data FROM assets WHERE filename = ?");
			stmt.bindString(1, filename);
			// Gives a read-only descriptor over the blob. When no asset has this filename, the
			// call throws SQLiteDoneException, a SQLException subclass, so that case also returns
			// null.
			pfd = stmt.simpleQueryForBlobFileDescriptor();
		} catch (SQLException sqle) {
			Log.e(TAG, "Error retrieving file");
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
		
		return pfd;
	}
	
	public byte[] getFileBlob(String filename) {
		byte[] data = null;
		Cursor cursor = null;
		
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			cursor = db.rawQuery("SELECT data FROM assets WHERE filename = ?", new String[]{filename});
			
			// Returns null both when no asset has this filename and when the query fails.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				data = cursor.getBlob(0);
			}
		} catch (SQLException sqle) {
			Log.e(TAG, "Error retrieving assets list", sqle);
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return data;
	}
}
