/*
 * Converts between a DatePicker's year, month and day and a Calendar model field. bind builds a
 * GregorianCalendar from the picker and passes it to the setter. wire copies a Calendar's date
 * into the picker through updateDate.
 */
package it.bob.bindi.core.linker;

import android.view.View;
import android.widget.DatePicker;

import it.bob.bindi.core.util.Log;
import it.bob.bindi.exception.BindyException;
import it.bob.bindi.formatter.IFormatter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A linker used for the android.widget.DatePickers view.
 * 
 */
public class DatePickerLinker extends AbsViewLinker {

    private static final String TAG = DatePickerLinker.class.getSimpleName();

    static {
        // The log level for this tag is set once, when the class is loaded.
        Log.setLogLevel(TAG, 2);
    }

    @Override
    public void bind(Method met, Object oberObj, Object view)
            throws BindyException {

        DatePicker dp = (DatePicker) view;
        int year = dp.getYear();
        int month = dp.getMonth();
        int day = dp.getDayOfMonth();

        // DatePicker months are zero based like Calendar months
        Calendar cal = new GregorianCalendar(year, month, day);
        // This GregorianCalendar constructor leaves hour, minute and second at zero, so the setter
        // receives midnight of the chosen day.
        invoke(met, oberObj, cal);

    }

    @Override
    public void wire(Object oberObj, Field field, Object view,
            IFormatter formatter) {
        super.wire(oberObj, field, view, formatter);
    }

    @Override
    public void wire(View view, Object obj, IFormatter formatter) {
        if (obj == null) {
            return;
        }

        DatePicker dp = (DatePicker) view;

        // Any non-null value that is not a Calendar fails with an unchecked exception instead of
        // being skipped, unlike CompoundLinker.
        if (!(obj instanceof Calendar)) {
            throw new RuntimeException(
                    "DatePickerLinker work only with Calendar fields");
        }

        Calendar cal = (Calendar) obj;

        dp.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
    }

}
