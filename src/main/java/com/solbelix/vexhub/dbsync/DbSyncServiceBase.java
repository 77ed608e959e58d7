/*
 * Provides the generic sync loop for a service that fetches changes for local SQLite databases
 * over HTTP. onHandleIntent sends SyncAll to the subclass's syncAll and SyncDb to performDbSync
 * with the type and name taken from the extras. performDbSync calls dbUpdateStarted, gets the URL
 * and database from the subclass, requests updates newer than the database's largest last-modified
 * value, and applies the response in one transaction. Exactly one of dbUpdateComplete or
 * dbUpdateFailed follows the start callback for an HTTP outcome, an I/O error or an SQL error.
 */
package com.solbelix.vexhub.dbsync;

import android.app.IntentService;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;

import com.solbelix.vexhub.dbsync.api.DbSyncInterface;
import com.solbelix.vexhub.dbsync.api.DbUpdates;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class DbSyncServiceBase extends IntentService {
  protected static final String ACTION_SYNC_ALL = "SyncAll";
  protected static final String ACTION_SYNC_DB = "SyncDb";
  protected static final String EXTRA_DB_TYPE = "DbType";
  protected static final String EXTRA_DB_NAME = "DbName";
  private static final String TAG = DbSyncServiceBase.class.getSimpleName();

  protected abstract void syncAll();
  protected abstract String getBaseUrl(int dbType, String dbName);
  protected abstract RemoteSyncDb getDb(int dbType, String dbName);
  protected abstract void dbUpdateStarted(int dbType, String dbName);
  protected abstract void dbUpdateComplete(int dbType, String dbName);
  protected abstract void dbUpdateFailed(int dbType, String dbName);

  public DbSyncServiceBase(String name) {
    super(name);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // Intents without an action are ignored; unknown actions fall through with nothing done.
    if (intent.getAction() != null) {
      if (intent.getAction().equals(ACTION_SYNC_ALL)) {
        syncAll();
      } else if (intent.getAction().equals(ACTION_SYNC_DB)) {
        Bundle args = intent.getExtras();
        // Requests sent without a database name give null here, since getString returns null for a
        // missing key.
        performDbSync(args.getInt(EXTRA_DB_TYPE), args.getString(EXTRA_DB_NAME));
      }
    }
  }

  protected void performDbSync(int dbType, String dbName) {
    // The start callback fires before the URL or database is resolved, so subclasses can mark
    // state even if the request then fails.
    dbUpdateStarted(dbType, dbName);

    String baseUrl = getBaseUrl(dbType, dbName);
    RemoteSyncDb db = getDb(dbType, dbName);

    Log.d(TAG, "starting DB sync " + baseUrl);

    Retrofit retrofit = new Retrofit.Builder()
      .baseUrl(baseUrl)
      .addConverterFactory(GsonConverterFactory.create())
      .build();

    // A new Retrofit client is built for each sync, because the base URL differs per database.
    DbSyncInterface service = retrofit.create(DbSyncInterface.class);
    // The local database's largest last-modified value is sent so the request is keyed to what is
    // already stored.
    Call<DbUpdates> call = service.getDbUpdates(db.getLargestLastModified());

    try {
      // execute blocks, which is acceptable here because IntentService runs this on its worker
      // thread.
      Response<DbUpdates> response = call.execute();
      // Only status 200 is applied; every other status, including redirects and not-modified
      // responses, is reported as a failure.
      if (response.code() == HttpURLConnection.HTTP_OK) {
        db.updateDatabase(response.body());
        dbUpdateComplete(dbType, dbName);
      } else {
        dbUpdateFailed(dbType, dbName);
      }
    } catch (ConnectException e) {
      // ConnectException is a subclass of IOException, so it is caught here first; both branches
      // handle it the same way.
      e.printStackTrace();
      dbUpdateFailed(dbType, dbName);
    } catch (IOException e) {
      e.printStackTrace();
      dbUpdateFailed(dbType, dbName);
    } catch (SQLException e) {
      // updateDatabase rolled the update back.
      dbUpdateFailed(dbType, dbName);
    }
  }
}
