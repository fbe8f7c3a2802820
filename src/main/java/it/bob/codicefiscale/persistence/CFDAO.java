/*
 * Stores and reads saved codice fiscale records in the cf table. The constructor lets the nested
 * helper create or upgrade the schema. After that, most public methods open their own connection
 * to the file by path, do one job and close it. The two-argument insertCf and isPresent instead
 * work on a connection the caller owns. getAllCfs first checks for rows whose province is null
 * and, if any exist, runs a conversion that splits old birthplace strings into place, province and
 * place code, looking the province up in the comuni database when needed.
 */
package it.bob.codicefiscale.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import it.bob.codicefiscale.model.CodiceFiscale;
import it.bob.codicefiscale.persistence.CFContract.CfTable;
import it.bob.codicefiscale.util.Util;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import static it.bob.codicefiscale.persistence.CFContract.DB_NAME;
import static it.bob.codicefiscale.persistence.CFContract.VERSION;
import static it.bob.codicefiscale.persistence.CFContract.CfTable.BPLACE_CODE;
import static it.bob.codicefiscale.persistence.CFContract.CfTable.B_DATE;
import static it.bob.codicefiscale.persistence.CFContract.CfTable.B_PLACE;
import static it.bob.codicefiscale.persistence.CFContract.CfTable.CODE;
import static it.bob.codicefiscale.persistence.CFContract.CfTable.NAME;
import static it.bob.codicefiscale.persistence.CFContract.CfTable.PROVINCE;
import static it.bob.codicefiscale.persistence.CFContract.CfTable.SEX;
import static it.bob.codicefiscale.persistence.CFContract.CfTable.STATE;
import static it.bob.codicefiscale.persistence.CFContract.CfTable.SURNAME;
import static it.bob.codicefiscale.persistence.CFContract.CfTable.TABLE_NAME;
import static it.bob.codicefiscale.persistence.CFContract.CfTable._ID;
import static it.bob.codicefiscale.persistence.ComuniContract.CODICE;
import static it.bob.codicefiscale.persistence.ComuniContract.PROVINCIA;

public class CFDAO {

    /**
     * Used to find the database file path and to build the comuni lookup during conversion.
     */
    private Context context;

    /**
     * Used only in the constructor to create or upgrade the schema; all later access goes through
     * openDatabase by path.
     */
    private SQLiteOpenHelper dbHelper;

    public CFDAO(Context context) {
        this.dbHelper = new DataBaseHelper(context);
        // Opening and closing at once runs onCreate or onUpgrade before any raw openDatabase call,
        // which does not create a missing file or add missing columns.
        dbHelper.getReadableDatabase().close();
        this.context = context;
    }

    /**
     * Opens by path rather than through the helper, so each call returns a new connection that the
     * caller must close.
     */
    public SQLiteDatabase openReadableDb() {
        return SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getAbsolutePath(),
                null, SQLiteDatabase.OPEN_READONLY);
    }

    public SQLiteDatabase openWritableDb() {
        return SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getAbsolutePath(),
                null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Opens its own writable connection, inserts through the overload below and closes the
     * connection again.
     */
    public long insertCf(CodiceFiscale cf) {
        SQLiteDatabase db = openWritableDb();
        long result = insertCf(cf, db);
        db.close();
        return result;
    }

    /**
     * The caller owns db and keeps it open. The result is the new row id, or -1 if
     * SQLiteDatabase.insert fails.
     */
    public long insertCf(CodiceFiscale cf, SQLiteDatabase db) {

        ContentValues values = new ContentValues();
        // A null name is stored as a single space because the schema declares the name column NOT
        // NULL.
        if(cf.getName()!= null){
            values.put(NAME, cf.getName());
        } else {
            values.put(NAME, " ");
        }
        // Stores the formatted form of the code; isPresent and update match on either the raw or
        // the formatted form.
        String code = cf.getFormattedCode();
        values.put(SURNAME, cf.getSurname());
        // The birth date is kept as epoch milliseconds in an INTEGER column and turned back into a
        // GregorianCalendar by getCodiceFiscale.
        values.put(B_DATE, cf.getBirthdate().getTimeInMillis());
        values.put(B_PLACE, cf.getBirthplace());
        // The sex char is stored as a one-character string; getCodiceFiscale reads it back with
        // charAt(0).
        values.put(SEX, "" + cf.getSex());
        values.put(CODE, code);
        values.put(BPLACE_CODE, cf.getBirthplaceCode());

        values.put(PROVINCE, cf.getProvince());
        // Stored as the enum's ordinal, so reordering the enum constants would change what
        // existing rows mean.
        values.put(STATE, cf.getState().ordinal());

        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Runs checkProvince first, so the returned maps already carry the split birthplace. Rows are
     * sorted by surname, ascending, and every value, including the id, the birth date in
     * milliseconds and the state ordinal, is returned as a string keyed by its column name.
     */
    public List<Map<String, String>> getAllCfs() {
        checkProvince();

        SQLiteDatabase db = openReadableDb();

        List<Map<String, String>> list = new LinkedList<>();
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, SURNAME + " asc");
        while (cursor.moveToNext()) {
            Map<String, String> map = new HashMap<>();
            String _id = "" + cursor.getLong(cursor.getColumnIndex(CfTable._ID));
            String name = cursor.getString(cursor.getColumnIndex(NAME));
            String surname = cursor.getString(cursor.getColumnIndex(SURNAME));
            String cod = cursor.getString(cursor.getColumnIndex(CODE));
            String sex = cursor.getString(cursor.getColumnIndex(SEX));
            String bdate = cursor.getString(cursor.getColumnIndex(B_DATE));
            String bplace = cursor.getString(cursor.getColumnIndex(B_PLACE));
            String placeCode = cursor.getString(cursor.getColumnIndex(BPLACE_CODE));
            String province = cursor.getString(cursor.getColumnIndex(PROVINCE));
            String state = cursor.getString(cursor.getColumnIndex(STATE));

            map.put(CfTable._ID, _id);
            map.put(NAME, name);
            map.put(SURNAME, surname);
            map.put(CODE, cod);
            map.put(SEX, sex);
            map.put(B_DATE, bdate);
            map.put(B_PLACE, bplace);
            map.put(BPLACE_CODE, placeCode);
            map.put(PROVINCE, province);
            map.put(STATE, state);
            list.add(map);
        }

        cursor.close();
        db.close();

        return list;

    }

    /**
     * Returns without changes when no row has a null province. Otherwise it closes its read-only
     * connection before convert opens a writable one.
     */
    private void checkProvince() {

        SQLiteDatabase db = openReadableDb();
        Cursor cursor = db.query(TABLE_NAME, new String[]{PROVINCE}, PROVINCE + " is null", null, null, null, null);

        if (cursor == null || cursor.getCount() <= 0) {
            Util.close(cursor);
            db.close();
            return;
        }

        Util.close(cursor);
        db.close();

        convert();

    }

    // Splits legacy birthplace values that embed the province as "(XX)" and the place code as "[XXXX]".
    private void convert() {
        // The conversion rewrites every row, not only those with a null province. All rows are
        // read into a list and the cursor is closed before any update runs.
        SQLiteDatabase db = openWritableDb();
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);

        List<String[]> list = new ArrayList<>();

        while (cursor.moveToNext()) {
            String id = cursor.getLong(cursor.getColumnIndex(CfTable._ID)) + "";
            String bplace = cursor.getString(cursor.getColumnIndex(B_PLACE));
            String province = null;
            String bplaceCode = null;

            // Example: for "Abcd (XY) [Q123]", ']' is at index 15, so the place code is
            // substring(11, 15) = "Q123". ')' is at index 8, so the province is substring(6, 8) =
            // "XY". start then drops to 4, which trims the place to "Abcd". startProv and endProv
            // therefore bound the place code, not the province.
            int startProv = bplace.lastIndexOf(']') - 4;
            int endProv = bplace.lastIndexOf(']');
            int start = bplace.lastIndexOf(')') - 2;
            int end = bplace.lastIndexOf(')') >= 0 ? bplace.lastIndexOf(')') : -1;

            // When there is no ']' after index 0, the row keeps the place code already stored in
            // bplace_code.
            if (endProv > 0) {
                bplaceCode = bplace.substring(startProv, endProv);
            } else {
                bplaceCode = cursor.getString(cursor.getColumnIndex(BPLACE_CODE));
            }

            // When there is no ')', the province is looked up in the comuni database by the row's
            // stored place code; the result can be null.
            if (end < 0) {
                province = getProvince(id, db);
            } else {
                province = bplace.substring(start, end);
            }

            // Stepping back two characters removes the space and '(' before the province. With no
            // ')', start is -3 and the birthplace is kept whole.
            if (start > 0) {
                start -= 2;
                bplace = bplace.substring(0, start);
            }

            String[] item = {id, bplaceCode, province, bplace};
            list.add(item);
        }
        Util.close(cursor);

        String where = _ID + "=?";
        for (int i = 0; i < list.size(); i++) {
            String id = list.get(i)[0];

            ContentValues values = new ContentValues();
            // A null place code is left out so that the existing column value is not overwritten.
            if (list.get(i)[1] != null) {
                values.put(BPLACE_CODE, list.get(i)[1]);
            }
            values.put(PROVINCE, list.get(i)[2]);
            values.put(B_PLACE, list.get(i)[3]);
            db.update(TABLE_NAME, values, where, new String[]{id});
        }

        db.close();

    }

    /**
     * Reads the row's bplace_code through the caller's connection, then queries both comuni tables
     * for that code and takes provincia from the first merged row. An IOException from building
     * the provider is printed and gives null.
     */
    private String getProvince(String id, SQLiteDatabase db) {

        Cursor placeCursor;
        String province = null;

        try {
            ComuniContentProvider ccp = new ComuniContentProvider(context);
            Cursor cursor = db.query(TABLE_NAME, null, _ID + "=?", new String[]{id}, null, null, null);
            cursor.moveToNext();
            String code = cursor.getString(cursor.getColumnIndex(BPLACE_CODE));
            Util.close(cursor);

            placeCursor = ccp.prompt(CODICE + "=?", new String[]{code},
                    ComuniContract.CODICE + "=?", new String[]{code}, null, CODICE);
            placeCursor.moveToNext();
            province = placeCursor.getString(placeCursor.getColumnIndex(PROVINCIA));
            Util.close(placeCursor);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return province;

    }

    /**
     * Expects the key to exist, because the result of moveToNext is not checked. getCodiceFiscale
     * closes both the cursor and the connection opened here.
     */
    public CodiceFiscale getCf(long key) {
        SQLiteDatabase db = openReadableDb();
        Cursor cursor = db.query(TABLE_NAME, null, _ID + "=?", new String[]{key + ""}, null, null, null);
        cursor.moveToNext();
        return getCodiceFiscale(cursor, db);
    }

    /**
     * Returns the number of rows deleted, which is 0 when the key is absent.
     */
    public int deleteCf(long key) {
        SQLiteDatabase db = openWritableDb();
        int ret = db.delete(TABLE_NAME, _ID + "=?", new String[]{key + ""});
        db.close();
        return ret;
    }

    /**
     * Reads every column before closing the cursor and the connection, both of which this method
     * now owns.
     */
    private CodiceFiscale getCodiceFiscale(Cursor cursor, SQLiteDatabase db) {
        CodiceFiscale cod = new CodiceFiscale();

        String name = cursor.getString(cursor.getColumnIndex(NAME));
        String surname = cursor.getString(cursor.getColumnIndex(SURNAME));
        long bdate = cursor.getLong(cursor.getColumnIndex(B_DATE));
        String bplace = cursor.getString(cursor.getColumnIndex(B_PLACE));
        String sex = cursor.getString(cursor.getColumnIndex(SEX));
        String code = cursor.getString(cursor.getColumnIndex(CODE));
        int state = cursor.getInt(cursor.getColumnIndex(STATE));
        String placeCode = cursor.getString(cursor.getColumnIndex(BPLACE_CODE));
        String province = cursor.getString(cursor.getColumnIndex(PROVINCE));

        cursor.close();
        db.close();

        cod.setName(name);
        cod.setSurname(surname);
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(bdate);
        cod.setBirthdate(cal);
        cod.setBirthplace(bplace);
        cod.setSex(sex.charAt(0));
        cod.setCode(code);
        cod.setBirthplaceCode(placeCode);
        cod.setState(state);
        cod.setProvince(province);

        return cod;
    }

    public boolean isPresent(CodiceFiscale cf) {
        SQLiteDatabase db = openReadableDb();
        boolean result = isPresent(cf, db);
        db.close();
        return result;
    }

    /**
     * Matches a row whose code equals either the raw or the formatted form, since inserts store
     * the formatted form. The caller owns db and keeps it open.
     */
    public boolean isPresent(CodiceFiscale cf, SQLiteDatabase db) {
        String selection = CODE + "=? OR " + CODE + "=?";
        String[] selectionArgs = new String[]{cf.getCode(), cf.getFormattedCode()};
        Cursor cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);

        int count = cursor.getCount();
        cursor.close();
        return count != 0;
    }

    /**
     * Writes the same columns as insertCf to every row whose code matches either form of cf's
     * code, and returns how many rows changed.
     */
    public int update(CodiceFiscale cf) {
        SQLiteDatabase db = openWritableDb();

        ContentValues values = new ContentValues();
        if(cf.getName()!= null){
            values.put(NAME, cf.getName());
        } else {
            values.put(NAME, " ");
        }
        String code = cf.getFormattedCode();
        values.put(SURNAME, cf.getSurname());
        values.put(B_DATE, cf.getBirthdate().getTimeInMillis());
        values.put(B_PLACE, cf.getBirthplace());
        values.put(SEX, "" + cf.getSex());
        values.put(CODE, code);
        values.put(BPLACE_CODE, cf.getBirthplaceCode());
        values.put(STATE, cf.getState().ordinal());
        values.put(PROVINCE, cf.getProvince());

        String selection = CODE + "=? OR " + CODE + "=?";
        String[] selectionArgs = new String[]{cf.getCode(), code};
        int ret = db.update(TABLE_NAME, values, selection, selectionArgs);
        db.close();
        return ret;
    }

    /**
     * Creates the full table at VERSION. On upgrade it adds only the columns that are missing, so
     * databases at any older version end up with the same set of columns.
     */
    private static class DataBaseHelper extends SQLiteOpenHelper {
        private Context context;

        public DataBaseHelper(Context context) {
            super(context, DB_NAME, null, VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The placeholders are filled in argument order. Name, surname, b_date, b_place, sex
            // and code are NOT NULL, while bplace_code, state and province may be null.
            String createTable = "CREATE TABLE {0} ({1} INTEGER PRIMARY KEY AUTOINCREMENT, {2} TEXT NOT NULL, {3} TEXT NOT NULL, {4} INTEGER NOT NULL, {5} TEXT NOT NULL, {6} TEXT NOT NULL, {7} TEXT NOT NULL, {8} TEXT, {9} INTEGER, {10} TEXT);";
            String sql = MessageFormat.format(createTable, TABLE_NAME, _ID, NAME, SURNAME, B_DATE, B_PLACE, SEX, CODE, BPLACE_CODE, STATE, PROVINCE);
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // If the connection passed in is read-only, a separate writable connection opened by
            // path is used for the column additions.
            if (db.isReadOnly()) {
                String path = context.getDatabasePath(DB_NAME).getAbsolutePath();
                db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
            }

            addBplaceCode(db);
            addState(db);
            addProvince(db);
        }

        private void addProvince(SQLiteDatabase db) {
            try {
                // Selecting the column works only as a probe: a missing column raises
                // SQLiteException, which triggers the ALTER TABLE, while an existing column leaves
                // the table untouched.
                db.query(TABLE_NAME, new String[]{PROVINCE}, null, null, null, null, null);
            } catch (SQLiteException e) {
                String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + PROVINCE + " TEXT;";
                db.execSQL(sql);
            }
        }

        private void addState(SQLiteDatabase db) {
            try {
                db.query(TABLE_NAME, new String[]{STATE}, null, null, null, null, null);
            } catch (SQLiteException e) {
                String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + STATE + " INTEGER;";
                db.execSQL(sql);
            }
        }

        private void addBplaceCode(SQLiteDatabase db) {
            try {
                db.query(TABLE_NAME, new String[]{BPLACE_CODE}, null, null, null, null, null);
            } catch (SQLiteException e) {
                alterTable(db);
            }
        }

        private void alterTable(SQLiteDatabase db) {
            String sql = "ALTER TABLE " +
                    TABLE_NAME +
                    " ADD COLUMN " +
                    BPLACE_CODE +
                    " TEXT;";
            db.execSQL(sql);
        }
    }
}
