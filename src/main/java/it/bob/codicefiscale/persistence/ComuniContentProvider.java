/*
 * Reads a bundled place database with two tables, italia and estero, which is shipped as an asset
 * and copied into the app's database folder. createDb copies the asset when the file is missing,
 * isUpdated compares the number stored in the file's version table with MAJOR, and deleteDb
 * removes the file. prompt and selRow query both tables with the same column aliases and join the
 * results into one MergeCursor, with italia rows first.
 */
package it.bob.codicefiscale.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import it.bob.codicefiscale.persistence.ComuniContract.ESTERO;
import it.bob.codicefiscale.persistence.ComuniContract.ITALIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static it.bob.codicefiscale.persistence.ComuniContract.LUOGO;
import static it.bob.codicefiscale.persistence.ComuniContract._ID;

public class ComuniContentProvider {
    /**
     * Serves both as the helper's schema version and as the value isUpdated expects to find in the
     * version table.
     */
    private static final int MAJOR = 13;
    private static final String DB_NAME = "codicefiscale.db";
    private DataBaseHelper dbHelper;

    /**
     * Only builds the helper; no file is opened or created here.
     */
    public ComuniContentProvider(Context context) throws IOException {
        dbHelper = new DataBaseHelper(context);
    }

    /**
     * Returns false when the file is missing; otherwise it reads the first column of the first row
     * of the version table, through a connection that it closes before returning.
     */
    public boolean isUpdated(Context context) {

        if (!exists(context)) {
            return false;
        }

        String dbPath = context.getDatabasePath(DB_NAME).getPath();
        int flags = SQLiteDatabase.OPEN_READWRITE;
        SQLiteDatabase info = SQLiteDatabase.openDatabase(dbPath, null, flags, null);

        Cursor cursor = info.query("version", null, null, null, null, null, null);
        cursor.moveToNext();
        int major = cursor.getInt(0);
        cursor.close();

        info.close();

        return major == MAJOR;
    }

    public boolean exists(Context context) {
        return context.getDatabasePath(DB_NAME).exists();
    }

    /**
     * The asset must be copied before any helper open, because the helper would otherwise create
     * an empty file, and its onCreate adds no tables. An existing file is only opened and closed
     * through the helper.
     */
    public void createDb(Context context) throws IOException {
        File dbFile = context.getDatabasePath(DB_NAME);
        if (dbFile.exists()) {
            dbHelper.getReadableDatabase().close();
            return;
        }
        dbHelper.copyDb(dbFile.getPath());
    }

    public SQLiteDatabase getWritableDb() {
        return dbHelper.getWritableDatabase();
    }

    /**
     * Returns the same connection that getWritableDb gives.
     */
    public SQLiteDatabase getDb() {

        return getWritableDb();

    }

    /**
     * A non-null rowSelection overrides every other argument. Otherwise each table query is
     * limited to 10 rows, so the merged cursor holds at most 20, each part sorted by luogo; estero
     * rows are grouped by nation and code, while italia grouping comes from the caller.
     */
    public Cursor prompt(String selectionIta, String[] stringSelectedItal,
                         String selectionEst, String[] stringSelectedEst, String rowSelection, String groupByIta) {

        Cursor cursorItal, cursorEst;

        if (rowSelection != null) {
            return selRow(rowSelection);
        }

        // Aliasing the place-name column to luogo gives both cursors the same column names, so the
        // MergeCursor can read them alike.
        cursorItal = dbHelper.getWritableDatabase().query(ITALIA.TABLE_NAME,
                new String[]{ITALIA._ID, ITALIA.COMUNE + " AS " + LUOGO, ITALIA.PROVINCIA, ITALIA.CODICE}, selectionIta, stringSelectedItal,
                groupByIta, null, LUOGO + " ASC", "10");
        cursorEst = dbHelper.getWritableDatabase().query(ESTERO.TABLE_NAME, new String[]{ESTERO._ID, ESTERO.NAZIONE + " AS " + LUOGO, ESTERO.PROVINCIA,
                ESTERO.CODICE}, selectionEst, stringSelectedEst, ESTERO.NAZIONE + "," + ESTERO.CODICE, null, LUOGO + " ASC", "10");

        return new MergeCursor(new Cursor[]{cursorItal, cursorEst});
    }

    /**
     * Looks up the same _id in both tables, so the result can hold one row from each table.
     */
    private Cursor selRow(String key) {

        Cursor cursorItal, cursorEst;

        cursorItal = dbHelper.getWritableDatabase().query(ITALIA.TABLE_NAME,
                new String[]{ITALIA._ID, ITALIA.COMUNE + " AS " + LUOGO, ITALIA.PROVINCIA, ITALIA.CODICE}, _ID + " = ?", new String[]{key},
                null, null, LUOGO + " ASC");
        cursorEst = dbHelper.getWritableDatabase().query(ESTERO.TABLE_NAME, new String[]{ESTERO._ID, ESTERO.NAZIONE + " AS " + LUOGO, ESTERO.PROVINCIA,
                ESTERO.CODICE}, _ID + " = ?", new String[]{key}, null, null, LUOGO + " ASC");


        return new MergeCursor(new Cursor[]{cursorItal, cursorEst});
    }

    public void deleteDb(Context context) {
        File file = context.getDatabasePath(DB_NAME);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * onCreate and onUpgrade are empty because the tables come from the copied asset, not from SQL
     * run here.
     */
    private class DataBaseHelper extends SQLiteOpenHelper {
        private Context context;

        public DataBaseHelper(Context context) throws IOException {
            super(context, DB_NAME, null, MAJOR);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        private void copyDb(String path) throws IOException {
            // The asset name is DB_NAME with ".db" replaced, which gives "codicefiscale.jet".
            String name = DB_NAME.replace(".db", ".jet");
            InputStream in = context.getAssets().open(name);

            // on the first run the databases folder may not be there yet
            new File(path).getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(path);

            byte[] buffer = new byte[1024];
            int size;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((size = in.read(buffer)) > 0) {
                out.write(buffer, 0, size);
            }
            out.flush();
            out.close();
            in.close();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

}
