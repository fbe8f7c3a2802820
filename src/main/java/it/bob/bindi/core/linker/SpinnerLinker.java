package it.bob.bindi.core.linker;

import android.view.View;
import android.widget.Spinner;

import it.bob.bindi.exception.BindyException;
import it.bob.bindi.formatter.IFormatter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Objects;

/**
 * A linker used for the android.widget.Spinner view.
 * 
 */

// TODO : implement int and string handlers.

public class SpinnerLinker extends AbsViewLinker {

    /**
     * Selects the item whose text is the formatted value, the text bind reads back.
     */
    @Override
    public void wire(View view, Object obj, IFormatter formatter) {
        if (obj == null) {
            return;
        }

        Spinner target = (Spinner) view;
        String text = formatter.format(obj);
        for (int i = 0; i < target.getCount(); i++) {
            if (text.equals(String.valueOf(target.getItemAtPosition(i)))) {
                target.setSelection(i);
                return;
            }
        }
    }

    @Override
    public void wire(Object oberObj, Field field, Object view,
            IFormatter formatter) {
        super.wire(oberObj, field, view, formatter);
    }

    @Override
    public void bind(Method met, Object oberObj, Object spinner)
            throws BindyException {

        Spinner target = (Spinner) spinner;
        // The selected item's text, as wire compares it; null when nothing is selected.
        String resultString = Objects.toString(target.getSelectedItem(), null);

        invoke(met, oberObj, resultString);
    }
}
