/*
 * Keeps a static registry from widget class to its IViewLinker, which ResIdFieldRule queries to
 * decide how a view is read and written. It also keeps a static map of error messages keyed by
 * view. get matches the exact class only, so a subclass of a registered widget finds no linker
 * unless putLinker adds it.
 */
package it.bob.bindi.core.linker;

import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import it.bob.bindi.core.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * A view handler finder
 */
public class Linker {

    /**
     * Filled by the static initializer before any method runs, so get sees the built-in entries
     * from the first call.
     */
    private static Map<Class<?>, IViewLinker> linkersMap = new HashMap<Class<?>, IViewLinker>();

    /**
     * Holds one message per view; a second putError for the same view replaces the earlier
     * message.
     */
    private static Map<Object, String> errorsMap = new HashMap<Object, String>();

    static {
        initializeMap();
        Log.setLogLevel("Collegaror", 2);
    }

    private static void initializeMap() {
        linkersMap.put(TextView.class, new TextViewLinker());
        linkersMap.put(EditText.class, new EditTextLinker());
        linkersMap.put(RadioGroup.class, new RadioGroupLinker());
        linkersMap.put(DatePicker.class, new DatePickerLinker());
        linkersMap.put(TimePicker.class, new TimePickerLinker());
        linkersMap.put(CheckBox.class, new CheckBoxLinker());
        linkersMap.put(ToggleButton.class, new ToggleButtonLinker());
        linkersMap.put(RadioButton.class, new RadioButtonLinker());
        linkersMap.put(Spinner.class, new SpinnerLinker());
        linkersMap.put(RatingBar.class, new RatingBarLinker());
        linkersMap.put(ProgressBar.class, new ProgressBarLinker());
        linkersMap.put(SeekBar.class, new SeekBarLinker());
        linkersMap.put(AutoCompleteTextView.class, new AutoCompleteLinker());
        linkersMap.put(MultiAutoCompleteTextView.class,
                new MultiCompleteLinker());
    }

    public static Map<Object, String> getErrorsMap() {
        return errorsMap;
    }

    /**
     * Replaces any linker already registered for the class, so built-in mappings can be
     * overridden.
     */
    public static void putLinker(Class<?> clazz, IViewLinker linker) {
        linkersMap.put(clazz, linker);
    }

    public static IViewLinker get(Class<?> clazz) {
        // Returns null for an unregistered class; ResIdFieldRule.bind then throws, while its wire
        // skips the rule.
        return linkersMap.get(clazz);
    }

    public static boolean areErrors() {
        return errorsMap.size() != 0;
    }

    public static void putError(Object view, String message) {
        errorsMap.put(view, message);
    }

    /**
     * Errors stay until this is called, and areErrors reports true while any entry remains.
     */
    public static void cleanErrorsMap() {
        errorsMap.clear();
    }
}
