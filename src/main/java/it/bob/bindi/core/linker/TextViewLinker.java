/*
 * Displays a model value in a TextView as the formatter's string; bind does nothing, so the link
 * runs only from model to view.
 */
package it.bob.bindi.core.linker;

import android.view.View;
import android.widget.TextView;

import it.bob.bindi.exception.BindyException;
import it.bob.bindi.formatter.IFormatter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A linker used for the android.widget.TextView view.
 * 
 */
public class TextViewLinker extends AbsViewLinker {

    @Override
    public void wire(Object oberObj, Field field, Object view,
            IFormatter formatter) {
        super.wire(oberObj, field, view, formatter);
    }

    @Override
    public void wire(View view, Object obj, IFormatter formatter) {

        // A null value leaves the current text in place rather than clearing it.
        if (obj == null) {
            return;
        }

        TextView tv = (TextView) view;

        tv.setText(formatter.format(obj));

    }

    /**
     * Left empty so a plain TextView never writes to the model; EditTextLinker overrides it to
     * read the text back.
     */
    @Override
    public void bind(Method met, Object oberObj, Object view)
            throws BindyException {

    }

}
