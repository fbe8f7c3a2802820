/*
 * Shows an Integer as a ProgressBar's progress. bind is empty here, so reading a value back into
 * the model happens only in subclasses such as SeekBarLinker and RatingBarLinker.
 */
package it.bob.bindi.core.linker;

import android.view.View;
import android.widget.ProgressBar;

import it.bob.bindi.exception.BindyException;
import it.bob.bindi.formatter.IFormatter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ProgressBarLinker extends AbsViewLinker {

    @Override
    public void bind(Method met, Object oberObj, Object view)
            throws BindyException {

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

        ProgressBar pBar = (ProgressBar) view;

        // Only Integer is accepted; any other non-null type, such as a Long 5, throws instead of
        // being converted.
        if (obj instanceof Integer) {
            pBar.setProgress((Integer) obj);
        } else {
            throw new RuntimeException("Only integer values are permitted with "
                    + view.getClass().getSimpleName());
        }
    }

}
