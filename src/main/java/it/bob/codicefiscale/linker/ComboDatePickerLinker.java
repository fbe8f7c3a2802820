/*
 * Converts between a ComboDatePicker and a Calendar field: bind reads the picker's year, month and
 * day into a new GregorianCalendar and passes it to the setter, while wire copies a Calendar's
 * fields back into the picker.
 */
package it.bob.codicefiscale.linker;

import android.view.View;

import it.bob.bindi.core.linker.AbsViewLinker;
import it.bob.bindi.exception.BindyException;
import it.bob.bindi.formatter.IFormatter;
import it.bob.codicefiscale.view.picker.ComboDatePicker;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ComboDatePickerLinker extends AbsViewLinker {
    @Override
    public void bind(Method setter, Object field, Object data) throws BindyException {
        ComboDatePicker datePicker = (ComboDatePicker) data;

        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDay();
        // GregorianCalendar takes a 0-based month, so the picker's month is shifted down by one;
        // for example, a picker month of 3 becomes Calendar month 2.
        invoke(setter, field, new GregorianCalendar(year, month - 1, day));
    }

    @Override
    public void wire(View view, Object value, IFormatter formatter) {
        // A null field value leaves the picker as it is.
        if (value == null) {
            return;
        }
        ComboDatePicker datePicker = (ComboDatePicker) view;
        if (value instanceof Calendar) {
            Calendar cal = (Calendar) value;
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            // setData takes its arguments in day, month, year order, unlike the calendar
            // constructor.
            datePicker.setData(day, month, year);
        } else {
            // Any value that is not a Calendar fails at runtime instead of being ignored.
            throw new RuntimeException("ComboDatePickerLinker work only with Calendar fields");
        }

    }
}
