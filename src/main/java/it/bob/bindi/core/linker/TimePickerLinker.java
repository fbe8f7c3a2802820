/*
 * Converts between a TimePicker's hour and minute and a Calendar model field. bind sets the
 * picker's time on a calendar that starts at the current moment and passes it to the setter. wire
 * copies a Calendar's hour and minute into the picker.
 */
package it.bob.bindi.core.linker;

import android.view.View;
import android.widget.TimePicker;

import it.bob.bindi.exception.BindyException;
import it.bob.bindi.formatter.IFormatter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A linker used for the android.widget.TimePickers view.
 * 
 */

public class TimePickerLinker extends AbsViewLinker {

    @Override
    public void bind(Method met, Object oberObj, Object view)
            throws BindyException {

        TimePicker tp = (TimePicker) view;

        int hour = tp.getCurrentHour();
        int minute = tp.getCurrentMinute();

        // Starts at the current date and time, so only hour and minute come from the picker; the
        // date, seconds and milliseconds are those at the moment of binding.
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);

        invoke(met, oberObj, cal);

    }

    @Override
    public void wire(Object oberObj, Field field, Object view,
            IFormatter formatter) {
        super.wire(oberObj, field, view, formatter);
    }

    @Override
    public void wire(View view, Object obj, IFormatter formatter) {

        final TimePicker tp = (TimePicker) view;
        // Runs before the null check, so 24-hour display is forced even when there is no value to
        // show.
        tp.setIs24HourView(true);

        if (obj == null) {
            return;
        }

        // Values that are not a Calendar are ignored without error, unlike DatePickerLinker, which
        // throws.
        if (obj instanceof Calendar) {

            Calendar cal = (Calendar) obj;

            tp.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
            tp.setCurrentMinute(cal.get(Calendar.MINUTE));
        }

    }
}
