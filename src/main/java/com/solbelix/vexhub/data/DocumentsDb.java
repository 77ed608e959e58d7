/*
 * Keeps game seasons and their documents in a local SQLite database built on RemoteSyncDb, along
 * with a games_local table that holds each game's subscription state. A single shared instance
 * comes from getInstance, and the overrides give the base class the schema version, the table
 * creation and the newest last_modified value across the two synced tables. Reads left-join games
 * with games_local, so every game carries a state that defaults to 0, and then attach document
 * types in descending sort_order. Logos are held as Base64 PNG text in games.logo and can be
 * written out as a PNG file in the cache directory.
 */
package com.solbelix.vexhub.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.solbelix.vexhub.dbsync.RemoteSyncDb;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DocumentsDb extends RemoteSyncDb {
    private static final String TAG = DocumentsDb.class.getSimpleName();

    private static final int DB_VERSION_LATEST = 1;
    private static final String DB_NAME = "documents.db";

    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    protected static DocumentsDb sInstance;

    public static String getDbName() {
        return DB_NAME;
    }

    @Override
    protected int getDbVersion() {
        return DB_VERSION_LATEST;
    }

    private DocumentsDb(Context context) {
        super(context, DB_NAME, DB_VERSION_LATEST);
    }

    @Override
    protected boolean isColumnBase64(String table, String column) {
        // Answers false for every table and column.
        return false;
    }

    /**
     * Synchronized so that two threads calling at once cannot each build an instance. The
     * application context is kept instead of the caller's, so the singleton never holds a
     * short-lived context such as an Activity.
     */
    public static synchronized DocumentsDb getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DocumentsDb(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Returns null for null input. Base64.decode throws IllegalArgumentException on malformed
     * text, and decodeByteArray returns null when the bytes are not a decodable image.
     */
    private static Bitmap decodeBitmapFromBase64(String base64image){
        if(base64image == null){
            return null;
        }
        byte[] imageAsBytes = Base64.decode(base64image, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }

    /**
     * IF EXISTS lets this run on a fresh database where neither table exists yet.
     */
    private void dropTables(SQLiteDatabase writableDatabase) {
        writableDatabase.execSQL("DROP TABLE IF EXISTS games");
        writableDatabase.execSQL("DROP TABLE IF EXISTS documents");
    }

    @Override
    protected void bootstrapTables(final SQLiteDatabase writableDatabase, int oldVersion, int newVersion) {
        // With DB_VERSION_LATEST at 1, this branch runs only when oldVersion is 0, so the schema
        // is built once on an empty database.
        if( oldVersion < 1) {
            dropTables(writableDatabase);
            // UNIQUE(game_id) keeps each game to one row, and deleted defaults to 0 for rows
            // inserted without it.
            writableDatabase.execSQL("CREATE TABLE games (id INTEGER PRIMARY KEY AUTOINCREMENT, last_modified INTEGER, deleted INTEGER DEFAULT 0, game_id TEXT, name TEXT, year INTEGER, sort_order INTEGER, logo TEXT, UNIQUE(game_id))");
            writableDatabase.execSQL("CREATE TABLE documents (id INTEGER PRIMARY KEY AUTOINCREMENT, last_modified INTEGER, deleted INTEGER DEFAULT 0, game_id TEXT, type INTEGER, sort_order INTEGER)");
            // UNIQUE(game_id) is what lets setState's INSERT OR REPLACE overwrite a game's state,
            // and it makes autoSubscribeNewestGame's insert fail when that game already has a row.
            writableDatabase.execSQL("CREATE TABLE games_local (game_id TEXT, state INTEGER, UNIQUE(game_id))");
        }
    }

    @Override
    protected int getLargestLastModified() {
        Cursor cursor = null;
        SQLiteDatabase readableDatabase = getReadableDatabase();
        int maxLastModified = 0;
        try {
            // Takes the larger of each table's own maximum, e.g. 120 in games and 95 in documents
            // gives 120. An aggregate query always yields one row, and when both tables are empty
            // the value in it is NULL.
            cursor = readableDatabase.rawQuery("SELECT MAX(max_last_modified) as max_last_modified FROM (     SELECT MAX(last_modified) as max_last_modified FROM games     UNION ALL     SELECT MAX(last_modified) as max_last_modified FROM documents ) as subQuery", null);
            if( cursor.getCount() > 0){
                cursor.moveToFirst();
                maxLastModified = cursor.getInt(0);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Error retrieving last_modified", e);
        } finally {
            if( cursor != null && !cursor.isClosed() ) cursor.close();
        }
        return maxLastModified;
    }

    public List<Game> getGames(){
        Game game = null;
        Cursor cursor = null;
        List<Game> gameList = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try {
            // The LEFT JOIN keeps games that have no games_local row, and IFNULL gives them state
            // 0, matching Game.STATE_NOT_SUBSCRIBED. Games come highest sort_order first.
            cursor = readableDatabase.rawQuery("SELECT g.game_id, g.name, g.year, g.sort_order, IFNULL(gl.state, 0) as state FROM games g LEFT JOIN games_local gl ON g.game_id = gl.game_id ORDER BY sort_order DESC", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                game = new Game(       cursor.getString(0)   // game_id
                        , cursor.getString(1)   // name
                        , cursor.getInt(2)      // year
                        , cursor.getInt(3)      // sort_order
                        , cursor.getInt(4)      // state
                );
                gameList.add(game);
                cursor.moveToNext();
            }
            // The game cursor is closed before the variable is reused, because one documents query
            // then runs per game.
            cursor.close();
            for (Game eachGame :gameList){
                cursor = readableDatabase.rawQuery("SELECT type FROM documents WHERE game_id = ? ORDER BY sort_order DESC", new String[] {eachGame.getGameId()});
                cursor.moveToFirst();
                while (!cursor.isAfterLast()){
                    // Each Document gets its game's name and id plus the row's type, and documents
                    // are added in descending document sort_order.
                    Document document = new Document( eachGame.getName()
                                                    , cursor.getInt(0)
                                                    , eachGame.getGameId()
                    );
                    eachGame.addDocument(document);
                    cursor.moveToNext();
                }
                cursor.close();
            }

        } catch (SQLException e) {
            Log.e(TAG, "Error retrieving games", e);
        } finally {
            // Closes whichever cursor was open when a SQLException broke off the loops. In that
            // case the games read so far are still returned, possibly without all their documents.
            if( cursor != null && !cursor.isClosed() ) cursor.close();
        }
        return gameList;
    }

    public Game getGame(String gameId){
        Game game = null;
        Cursor cursor = null;
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try {
            List<String> args = new ArrayList<>();
            args.add(gameId);
            // The same one-element args array binds gameId for both this games query and the
            // documents query below.
            cursor = readableDatabase.rawQuery("SELECT g.game_id, g.name, g.year, g.sort_order, IFNULL(gl.state, 0) as state FROM games g LEFT JOIN games_local gl ON g.game_id = gl.game_id WHERE g.game_id = ?", args.toArray(new String[args.size()]));
            // When no games row matches, game stays null.
            if( cursor.moveToFirst()){
                game = new Game( cursor.getString(0)    // game_id
                               , cursor.getString(1)    // name
                               , cursor.getInt(2)       // year
                               , cursor.getInt(3)       // sort_order
                               , cursor.getInt(4)       // state
                );
            }

            cursor.close();
            cursor = readableDatabase.rawQuery("SELECT type FROM documents WHERE game_id = ? ORDER BY sort_order DESC", args.toArray(new String[args.size()]));
            cursor.moveToFirst();
            // Document rows whose game has no games row are skipped, and null is returned.
            while (game != null && !cursor.isAfterLast()){
                Document document = new Document( game.getName()
                                                , cursor.getInt(0)
                                                , game.getGameId()
                );
                game.addDocument(document);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLException e) {
            Log.e(TAG, "Error retrieving games", e);
        } finally {
            if( cursor != null && !cursor.isClosed() ) cursor.close();
        }
        return game;
    }

    public void autoSubscribeNewestGame() {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            // Inserts one row with state 1 for the greatest game_id in text order, e.g. among
            // 2022_vrc, 2023_viq and 2023_vrc it picks 2023_vrc. If that game already has a
            // games_local row, the UNIQUE constraint raises SQLException, which is swallowed, so
            // the existing state is kept.
            writableDatabase.execSQL("INSERT INTO games_local (game_id, state) SELECT MAX(game_id), 1 from games;");
        } catch (SQLException e) {
            return;
        }
    }

    /**
     * Bind values are passed as strings, and the INTEGER affinity of the state column stores "2"
     * as the number 2.
     */
    public void setState(String gameId, int state){
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            //The (game_id, state) pair is inserted or replaced
            writableDatabase.execSQL("INSERT OR REPLACE INTO games_local (game_id, state) VALUES (?, ?)", new String[]{gameId, Integer.toString(state)});
            } catch (SQLException e) {
            Log.e(TAG, "Error retrieving documents", e);
        }
    }

    public List<Document> getDocuments(int typeFilter){
        List<Document> documentList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            // The inner join drops documents whose game_id has no games row.
            String sqlQuery = "SELECT g.name, d.type, g.game_id FROM games g, documents d WHERE g.game_id = d.game_id ";
            List<String> args = new ArrayList<>();
            // A typeFilter of -1 means no type filter. For example, typeFilter 3 switches to the
            // query with "AND d.type = ?" bound to "3", and both forms then get the same ORDER BY
            // appended.
            if( typeFilter != -1) {
                sqlQuery = "SELECT g.name, d.type, g.game_id FROM games g, documents d WHERE g.game_id = d.game_id  AND d.type = ?";
                args.add(Integer.toString(typeFilter));
            }
            // Sorts by game sort_order, highest first, then by type ascending within each game.
            sqlQuery += " ORDER BY g.sort_order DESC, d.type";
            cursor = readableDatabase.rawQuery(sqlQuery, args.toArray(new String[args.size()]));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                Document document = new Document( cursor.getString(0)
                                                , cursor.getInt(1)
                                                , cursor.getString(2)
                );
                documentList.add(document);
                cursor.moveToNext();
            }
        } catch (SQLException e) {
            Log.e(TAG, "Error retrieving documents", e);
        } finally {
            if( cursor != null && !cursor.isClosed() ) cursor.close();
        }
        return documentList;
    }

    /**
     * Same as getDocuments(-1), which returns every document of every game.
     */
    public List<Document> getDocuments(){
        return (getDocuments(-1));
    }

    /**
     * Stores the image as Base64 PNG text in games.logo. When no games row has that id, the UPDATE
     * changes nothing and no error is raised.
     */
    public void writeGameLogoBlob(String gameId, Bitmap image){
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            writableDatabase.execSQL("UPDATE games SET logo = ? WHERE game_id = ?", new String[]{encodeBitmapToBase64(image), gameId});
        } catch (SQLException e) {
            Log.e(TAG, "Error inserting logo", e);
        }
    }

    /**
     * Returns null when no games row matches, when logo is null or not a decodable image, or when
     * writing fails. Otherwise the PNG is written to the cache directory as
     * game_logo_<gameId>.png, replacing any earlier file of that name.
     */
    public File getGameIconFile(Context context, String gameId) {
        Cursor cursor = null;
        BufferedOutputStream outputStream = null;
        File newFile = null;
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            List<String> args = new ArrayList<>();
            args.add(gameId);
            cursor = readableDatabase.rawQuery("SELECT logo FROM games WHERE game_id = ?", args.toArray(new String[args.size()]));
            if( cursor != null && cursor.moveToFirst()){
                final Bitmap bitmap = decodeBitmapFromBase64(cursor.getString(0));
                if( bitmap != null){
                    newFile = new File(context.getCacheDir(), "game_logo_" + gameId + ".png");
                    try {
                        outputStream = new BufferedOutputStream(new FileOutputStream(newFile));
                        // PNG is lossless, so compress ignores the quality value of 50.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, outputStream);
                        outputStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        newFile = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        newFile = null;
                    } finally {
                        try {
                            // Closes the stream when an exception skipped the close above.
                            if( outputStream != null ) outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (SQLException e) {
            Log.e(TAG, "Error retrieving documents", e);
        } finally {
            if( cursor != null && !cursor.isClosed() ) cursor.close();
        }
        return newFile;
    }

    private String encodeBitmapToBase64(Bitmap bitmap){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG ignores the quality argument, so the stored image is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        // Base64.DEFAULT inserts line breaks, which Base64.decode with DEFAULT accepts when
        // decodeBitmapFromBase64 reads the logo back.
        String encoded = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        Log.e("LOOK",encoded);
        return encoded;
    }
}
