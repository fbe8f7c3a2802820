/*
 * Exposes the saved cf table for reading through a single content URI. query matches the URI
 * against the one registered "cf" path, opens a read-only connection through CFDAO on the first
 * query and reuses it for every later query. insert, update, delete and getType do no work and
 * return null or 0.
 */
package it.bob.codicefiscale.persistence;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;

import static it.bob.codicefiscale.persistence.CFContract.CfTable.TABLE_NAME;

public class CFContentProvider extends ContentProvider {
    public static final String URL = "content://it.bob.codicefiscale.cfcontentprovider/cf";
    public static final Uri CONTENT_URI = Uri.parse(URL);
    public static final String AUTHORITY = "it.bob.codicefiscale.cfcontentprovider";
    public static final int CF = 1;
    /**
     * Static and filled once by the block below, so all provider instances share the same single
     * mapping.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, "cf", CF);
    }

    private CFDAO dao;
    // one connection for all queries, open while the provider lives
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Building the DAO makes its helper create or upgrade the database file, so the later raw
        // read-only open finds the file with the current schema.
        dao = new CFDAO(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = uriMatcher.match(uri);
        // Any URI other than the registered "cf" path throws IllegalArgumentException.
        if (code == CF) {
            if (db == null) {
                db = dao.openReadableDb();
            }
            // The cursor reads from the shared connection, so that connection is left open here
            // instead of being closed after the query.
            return db.query(TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
        } else {
            throw new IllegalArgumentException("No uri match " + uri);
        }
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
