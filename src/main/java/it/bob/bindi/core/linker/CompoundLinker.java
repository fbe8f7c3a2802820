/*
 * Moves a boolean between a CompoundButton's checked state and an observable: bind reads isChecked
 * and passes it to the setter, and wire applies a Boolean model value.
 */
package it.bob.bindi.core.linker;

import android.view.View;
import android.widget.CompoundButton;

import it.bob.bindi.exception.BindyException;
import it.bob.bindi.formatter.IFormatter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A linker used for the android.widget.CompoundButton view.
 * 
 */
public class CompoundLinker extends AbsViewLinker {

    public CompoundLinker() {
        super();
    }

    @Override
    public void bind(Method met, Object oberObj, Object view)
            throws BindyException {
        CompoundButton cb = (CompoundButton) view;
        boolean checked = cb.isChecked();
        // The boolean is boxed for Method.invoke, so the setter must take boolean or Boolean.
        invoke(met, oberObj, checked);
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

        CompoundButton tv = (CompoundButton) view;

        // Non-Boolean values are ignored without error, and the current checked state stays.
        if (obj instanceof Boolean) {
            tv.setChecked((Boolean) obj);
        }

    }

}
