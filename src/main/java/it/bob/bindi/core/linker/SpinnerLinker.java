package it.bob.bindi.core.linker;

import android.view.View;
import android.widget.Spinner;

import it.bob.bindi.exception.BindyException;
import it.bob.bindi.formatter.IFormatter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A linker used for the android.widget.Spinner view.
 * 
 */

// TODO : implement int and string handlers.

public class SpinnerLinker extends AbsViewLinker {

    /**
     * Does nothing, so the spinner is never filled from the model.
     */
    @Override
    public void wire(View view, Object obj, IFormatter formatter) {

    }

    @Override
    public void wire(Object oberObj, Field field, Object view,
            IFormatter formatter) {
    }

    @Override
    public void bind(Method met, Object oberObj, Object spinner)
            throws BindyException {

        Spinner target = (Spinner) spinner;
        // Fails with ClassCastException when the selected item is not a String.
        String resultString = (String) target.getSelectedItem();

        invoke(met, oberObj, resultString);
    }
}
