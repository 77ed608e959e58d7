/*
 * Serves image files from per-game manual storage through a content URI whose path names the game
 * and then the file. Only openFile does any work: it splits the path and hands the file name to
 * the ManualDb instance for that game, which supplies the descriptor. query, getType, insert,
 * delete and update return null or zero.
 */
package com.solbelix.vexhub.manual.imageprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.solbelix.vexhub.manual.data.ManualDb;

import java.io.FileNotFoundException;

public class ImageContentProvider extends ContentProvider {

    private static final String TAG = ImageContentProvider.class.getSimpleName();

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Log.d(TAG, "openFile " + uri.getPath());
        // A path such as "/game1/img.png" splits into "", "game1" and "img.png", because the
        // leading slash yields an empty first token. A path with fewer than two segments makes the
        // index reads below throw ArrayIndexOutOfBoundsException.
        String[] tokens = uri.getPath().split("/");
        String gameId = tokens[1];
        String filename = tokens[2];

        Log.d(TAG, "openFile tokens " + tokens.length + " '" + tokens[0] + "' '" + tokens[1] + "' '" + tokens[2] + "'");
        return ManualDb.getInstance(getContext(), gameId).getParcelFileDescriptor(filename);
    }
}
