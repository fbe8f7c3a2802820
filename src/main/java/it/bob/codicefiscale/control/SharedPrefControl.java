/*
 * Singleton that reads and writes boolean flags in one private preferences file. The context is
 * static and replaced on each getInstance call with a non-null argument, so getInstance must have
 * received a context before any other method runs. resetSharedProperties wipes the file once:
 * RESET defaults to true, and after clearing it is stored as false.
 */
package it.bob.codicefiscale.control;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefControl {

    public static final String HELP_PERPETUA = "helpPerpetua";
    public static final String RESET = "reset";
    public static final String SHOW_WARNING = "showWarning";
    public static final String SHOW_DISCLAIMER = "showDisclaimer";
    public static final String SHOW_BARCODE_TIP = "showBarCodeTip";
    public static final String SHOW_BARCODE_MSG = "showBarCodeMsg";
    private static final String PROP_FILE = "cf.properties";

    private static SharedPrefControl singleton = new SharedPrefControl();
    private static Context context;
    private static int mode = Context.MODE_PRIVATE;

    private SharedPrefControl() {
    }

    public static SharedPrefControl getInstance(Context c) {
        // A null argument keeps the previously stored context instead of clearing it.
        if (c != null)
            context = c;
        return singleton;
    }

    public void resetSharedProperties() {

        SharedPreferences pref = context.getSharedPreferences(PROP_FILE, mode);

        // A missing RESET key reads as true, so a file that has never been reset is cleared once;
        // later calls find false and leave it untouched.
        if (pref.getBoolean(RESET, true)) {

            SharedPreferences.Editor ed = pref.edit();
            ed.clear();
            ed.putBoolean(RESET, false);
            // commit writes synchronously, so the cleared state and the false flag are on disk
            // before the method returns.
            ed.commit();
        }
    }

    public void setProperty(String propName, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(PROP_FILE, mode);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(propName, value);
        edit.commit();
    }

    public boolean getValue(String key, boolean def) {
        return context.getSharedPreferences(PROP_FILE, mode).getBoolean(key, def);
    }

}
