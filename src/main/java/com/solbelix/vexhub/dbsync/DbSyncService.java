/*
 * Runs the app's database sync as an IntentService: the static request methods send intents that
 * the base class handles on its worker thread through performDbSync. Two database kinds are
 * synced, the documents list and one manual contents database per game id, and each type code
 * chooses a URL, a local database and callback behavior. The callbacks update the game state in
 * DocumentsDb and send local broadcasts for start, success and failure. A full sync runs the
 * documents list first, then every manual document of subscribed games.
 */
package com.solbelix.vexhub.dbsync;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solbelix.vexhub.data.Document;
import com.solbelix.vexhub.data.DocumentsDb;
import com.solbelix.vexhub.data.Game;
import com.solbelix.vexhub.manual.data.ManualDb;

public class DbSyncService extends DbSyncServiceBase {
  private static final String TAG = "DbSyncService";
  /**
   * Read from a system property with a fixed default; it needs a trailing slash, because Retrofit
   * rejects base URLs that lack one.
   */
  private static final String BASE_URL = System.getProperty("vexhub.sync.url", "https://sync.example/");

  /**
   * Type codes carried in EXTRA_DB_TYPE; getBaseUrl, getDb and the three callbacks all branch on
   * them.
   */
  private static final int DB_TYPE_DOCUMENTS = 1;
  private static final int DB_TYPE_MANUAL_CONTENTS = 2;

  public static final String ACTION_DOCUMENTS_LIST_STARTED = "DocumentsListStarted";
  public static final String ACTION_DOCUMENTS_LIST_UPDATED = "DocumentsListUpdated";
  public static final String ACTION_DOCUMENTS_LIST_UPDATE_FAILED = "DocumentsListUpateFailed";

  public static final String ACTION_MANUAL_CONTENTS_UPDATE_STARTED = "ManualContentsUpdateStarted";
  public static final String ACTION_MANUAL_CONTENTS_UPDATED = "ManualContentsUpdated";
  public static final String ACTION_MANUAL_CONTENTS_UPDATE_FAILED = "ManualContentsUpdateFailed";

  public static final String EXTRA_DOCUMENT_NAME = "DocumentName";

  /**
   * Handled by onHandleIntent in the base class, which calls syncAll.
   */
  public static void requestFullUpdate(Context context) {
    Intent intent = new Intent(context, DbSyncService.class);
    intent.setAction(ACTION_SYNC_ALL);
    context.startService(intent);
  }

  /**
   * No database name is set, so the handler passes null as the name; the documents branches ignore
   * it.
   */
  public static void requestDocumentsUpdate(Context context) {
    Intent intent = new Intent(context, DbSyncService.class);
    intent.setAction(ACTION_SYNC_DB);
    intent.putExtra(EXTRA_DB_TYPE, DB_TYPE_DOCUMENTS);
    context.startService(intent);
  }

  /**
   * dbName is a game id; it is used as the URL path segment, the ManualDb name and the key for the
   * game state updates.
   */
  public static void requestManualContentsUpdate(Context context, String dbName) {
    Intent intent = new Intent(context, DbSyncService.class);
    intent.setAction(ACTION_SYNC_DB);
    intent.putExtra(EXTRA_DB_TYPE, DB_TYPE_MANUAL_CONTENTS);
    intent.putExtra(EXTRA_DB_NAME, dbName);
    context.startService(intent);
  }

  public DbSyncService() {
    // The name is handed to IntentService for its worker thread.
    super("DbSyncService");
  }

  @Override
  protected void syncAll() {
    // first sync the documents list DB
    performDbSync(DB_TYPE_DOCUMENTS, "");

    // now sync the manual contents DB of every manual document in games whose state is not 0
    DocumentsDb dDb = DocumentsDb.getInstance(this);
    // Games are read after the documents sync above, so a game auto-subscribed in dbUpdateComplete
    // is already included.
    for (Game game : dDb.getGames()) {
      if (game.getState() != Game.STATE_NOT_SUBSCRIBED) {
        for (Document doc : game.getDocuments()) {
          if (doc.getType() == Document.TYPE_MANUAL) {
            // Each manual document triggers its own sync keyed by its game id, so several manual
            // documents in one game sync the same database once each.
            performDbSync(DB_TYPE_MANUAL_CONTENTS, doc.getGameId());
          }
        }
      }
    }
  }

  @Override
  protected String getBaseUrl(int dbType, String dbName) {
    if (dbType == DB_TYPE_DOCUMENTS) {
      return BASE_URL + "viq/documents/";
    } else if (dbType == DB_TYPE_MANUAL_CONTENTS) {
      // For a game id "abc", this yields BASE_URL followed by "abc/contents_clear/".
      return BASE_URL + dbName + "/contents_clear/";
    }

    // Only the two type codes above are mapped; any other code returns null.
    return null;
  }

  @Override
  protected RemoteSyncDb getDb(int dbType, String dbName) {
    if (dbType == DB_TYPE_DOCUMENTS) {
      return DocumentsDb.getInstance(this);
    } else if (dbType == DB_TYPE_MANUAL_CONTENTS) {
      return ManualDb.getInstance(this, dbName);
    }

    return null;
  }

  @Override
  protected void dbUpdateStarted(int dbType, String dbName) {
    // The game is marked as updating before any network work, and receivers get the game id
    // through EXTRA_DOCUMENT_NAME.
    if (dbType == DB_TYPE_MANUAL_CONTENTS) {
      DocumentsDb dDb = DocumentsDb.getInstance(this);
      dDb.setState(dbName, Game.STATE_SUBSCRIBED_UPDATING);

      Intent intent = new Intent(ACTION_MANUAL_CONTENTS_UPDATE_STARTED);
      intent.putExtra(EXTRA_DOCUMENT_NAME, dbName);
      LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
      lbm.sendBroadcast(intent);
    } else if (dbType == DB_TYPE_DOCUMENTS) {
      Intent intent = new Intent(ACTION_DOCUMENTS_LIST_STARTED);
      LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
      lbm.sendBroadcast(intent);
    }
  }

  @Override
  protected void dbUpdateComplete(int dbType, String dbName) {
    if (dbType == DB_TYPE_DOCUMENTS) {
      DocumentsDb dDb = DocumentsDb.getInstance(this);
      // Runs after the new documents list has been written, so the newest game it selects reflects
      // this update.
      dDb.autoSubscribeNewestGame();

      Intent intent = new Intent(ACTION_DOCUMENTS_LIST_UPDATED);
      LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
      lbm.sendBroadcast(intent);
    } else if (dbType == DB_TYPE_MANUAL_CONTENTS) {
      DocumentsDb dDb = DocumentsDb.getInstance(this);
      // The game goes back from updating to subscribed once its contents are stored.
      dDb.setState(dbName, Game.STATE_SUBSCRIBED);

      Intent intent = new Intent(ACTION_MANUAL_CONTENTS_UPDATED);
      intent.putExtra(EXTRA_DOCUMENT_NAME, dbName);
      LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
      lbm.sendBroadcast(intent);
    }
  }

  @Override
  protected void dbUpdateFailed(int dbType, String dbName) {
    // A failed documents list sync only broadcasts the failure and leaves game states unchanged.
    if (dbType == DB_TYPE_DOCUMENTS) {
      Intent intent = new Intent(ACTION_DOCUMENTS_LIST_UPDATE_FAILED);
      LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
      lbm.sendBroadcast(intent);
    } else if (dbType == DB_TYPE_MANUAL_CONTENTS) {
      DocumentsDb dDb = DocumentsDb.getInstance(this);
      // The state is reset to subscribed on failure as well, so the game leaves the updating state
      // whichever way the sync ends.
      dDb.setState(dbName, Game.STATE_SUBSCRIBED);

      Intent intent = new Intent(ACTION_MANUAL_CONTENTS_UPDATE_FAILED);
      intent.putExtra(EXTRA_DOCUMENT_NAME, dbName);
      LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
      lbm.sendBroadcast(intent);
    }
  }
}
