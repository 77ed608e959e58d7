/*
 * Base helper for local SQLite databases that are filled from server updates. Subclasses define
 * the schema through bootstrapTables, which runs on create and on upgrade, and state which columns
 * hold base64 data. updateDatabase applies one DbUpdates response inside a single transaction: for
 * each table it optionally clears all rows, inserts or replaces the sent rows, then deletes rows
 * by id. Any SQLException rolls the whole update back and is rethrown to the caller.
 */
package com.solbelix.vexhub.dbsync;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.solbelix.vexhub.dbsync.api.DbUpdates;
import com.solbelix.vexhub.dbsync.api.Table;

import java.util.ArrayList;
import java.util.List;

public abstract class RemoteSyncDb extends SQLiteOpenHelper {
  private static final String TAG = RemoteSyncDb.class.getSimpleName();
  /**
   * Version constant that subclasses can pass as their first schema version.
   */
  protected static final int DB_VERSION_INITIAL = 1;

  protected abstract void bootstrapTables(SQLiteDatabase db, int oldVersion, int newVersion);
  protected abstract int getDbVersion();
  protected abstract boolean isColumnBase64(String tableName, String colName);
  protected abstract int getLargestLastModified();

  protected Context mContext;

  protected RemoteSyncDb(Context context, String dbName, int dbVersion) {
    super(context, dbName, null, dbVersion);
    mContext = context;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // oldVersion -1 tells bootstrapTables that no schema exists yet, as opposed to an upgrade from
    // a real version.
    bootstrapTables(db, -1, getDbVersion());
  }

  @Override
  public void onOpen(SQLiteDatabase db) {
    super.onOpen(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.v(TAG, " Upgrading DB from " + oldVersion + " to " + newVersion);
    bootstrapTables(db, oldVersion, newVersion);
  }

  /**
   * Wraps a name in double quotes and doubles any quote inside it; for example, my"tab becomes
   * "my""tab".
   */
  private static String quoteIdentifier(String name) {
    return "\"" + name.replace("\"", "\"\"") + "\"";
  }

  protected void beginTransactionVersionSafe(SQLiteDatabase db) {
    // A non-exclusive transaction lets readers keep working while the update writes, which pairs
    // with the write-ahead logging enabled in updateDatabase.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      db.beginTransactionNonExclusive();
    } else {
      db.beginTransaction();
    }
  }

  public void updateDatabase(DbUpdates updates) {
    Log.d(TAG, "updateDatabase starting");
    // Write-ahead logging is switched on before the transaction starts and off after it ends,
    // because Android refuses to change that mode while a transaction is open.
    SQLiteDatabase db = getWritableDatabase();
    db.enableWriteAheadLogging();
    beginTransactionVersionSafe(db);

    try {
      for (Table table : updates.getTables()) {
        Log.d(TAG, "updateDatabase (" + table.getTableName() + ")");

        // save the table name for the queries
        String tableName = quoteIdentifier(table.getTableName());

        // setup the DB bindings
        List<Boolean> bindBase64 = new ArrayList<Boolean>();
        // Empty for the first column and ", " afterwards; for columns id and name the builders
        // give ("id", "name") and (?, ?).
        String separator = "";

        StringBuilder columnsListBuilder = new StringBuilder();
        StringBuilder qMarksListBuilder = new StringBuilder();
        columnsListBuilder.append("(");
        qMarksListBuilder.append("(");

        for (String colName : table.getColumns()) {
          columnsListBuilder.append(separator);
          qMarksListBuilder.append(separator);
          separator = ", ";

          columnsListBuilder.append(quoteIdentifier(colName));
          qMarksListBuilder.append("?");
          // Records the base64 flag by column position, so it lines up with the values of each
          // insert row.
          bindBase64.add(isColumnBase64(table.getTableName(), colName));
        }
        columnsListBuilder.append(")");
        qMarksListBuilder.append(")");

        String columnsMappedStr = columnsListBuilder.toString();
        String qMarksStr = qMarksListBuilder.toString();

        // Clearing before the inserts means a full replacement table ends up with only the rows in
        // this update.
        if (table.getClearContents()) {
          Log.d(TAG, "updateDatabase (" + table.getTableName() + ") - deleting all rows");
          db.execSQL("DELETE FROM " + tableName);
        }

        // handle the inserts
        SQLiteStatement insertStmt = db.compileStatement("INSERT OR REPLACE INTO " + tableName + " " + columnsMappedStr + " VALUES " + qMarksStr);
        // Values are bound by position, so each row must list its values in the table's column
        // order.
        for (List<String> values : table.getInsertRows()) {
          // Clears the previous row's values, so a shorter row binds NULL rather than stale data
          // in its trailing columns.
          insertStmt.clearBindings();
          int columnIndex = 0;
          for (String value : values) {

            // base64 columns are bound as BLOBs; a value without a
            // matching column is bound as a string
            try {
              // The list index starts at 0 while SQLite parameters start at 1, hence columnIndex +
              // 1.
              if (bindBase64.get(columnIndex)) {
                insertStmt.bindBlob(columnIndex + 1, Base64.decode(value, Base64.DEFAULT));
              } else {
                insertStmt.bindString(columnIndex + 1, value);
              }
            }
            catch (IndexOutOfBoundsException e) {
              // A value past the end of the column list has no base64 flag, so it is bound as a
              // string.
              insertStmt.bindString(columnIndex + 1, value);
            }
            finally {
              // The index moves on even when binding threw, which keeps later values in their own
              // columns.
              columnIndex++;
            }
          }
          // INSERT OR REPLACE replaces a row whose key matches an existing one instead of failing
          // on the duplicate.
          insertStmt.executeInsert();
        }
        insertStmt.close();

        // handle the deletes
        for (int id : table.getDeleteRows()) {
          // Deletes run after the inserts, so a row both sent and listed for deletion in one
          // update ends up deleted.
          String deleteStatement = "DELETE FROM " + tableName + " WHERE id=" + id;
          Log.i(TAG, deleteStatement);
          db.execSQL(deleteStatement);
        }
      }
      // The update is marked successful only after every table has been applied. An SQLException
      // rolls back the whole update, is logged and rethrown, so the caller reports the failure.
      db.setTransactionSuccessful();
    } catch (SQLException se) {
      // The exception is logged and rethrown, and the finally block still ends the transaction.
      Log.e(TAG,"",se);
      throw se;
    } finally {
      // Commits only if setTransactionSuccessful was reached; otherwise every table change in this
      // update is rolled back.
      db.endTransaction();
      db.disableWriteAheadLogging();
    }
    // Reached only when the transaction was committed, since an SQLException leaves the method by
    // the rethrow.
    Log.d(TAG,"updateDatabase complete");
  }
}
