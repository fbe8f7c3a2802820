/*
 * Links a RadioGroup to an observable through the text of its buttons. bind converts the checked
 * button's label to the setter's parameter type through Converter. wire checks the button whose
 * label equals the formatted model value, falling back to the first child.
 */
package it.bob.bindi.core.linker;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import it.bob.bindi.core.Converter;
import it.bob.bindi.core.util.Log;
import it.bob.bindi.exception.BindyException;
import it.bob.bindi.formatter.IFormatter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A linker used for the android.widget.RadioGroup view.
 * 
 */
public class RadioGroupLinker extends AbsViewLinker {

    private static final String TAG = RadioGroupLinker.class.getSimpleName();

    static {
        Log.setLogLevel(TAG, 1);
    }

    @Override
    public void bind(Method met, Object oberObj, Object view)
            throws BindyException {

        RadioGroup rg = (RadioGroup) view;

        // With no button checked the id is -1 and findViewById returns null: there is no choice
        // to bind.
        int buttonId = rg.getCheckedRadioButtonId();
        RadioButton rb = (RadioButton) rg.findViewById(buttonId);
        if (rb == null) {
            return;
        }
        String resultString = rb.getText().toString();
        Object par = null;

        // The setter's first parameter type picks the conversion applied to the label text before
        // invoking.
        Class<?> clazz = met.getParameterTypes()[0];
        par = Converter.convertFromString(resultString, clazz);

        invoke(met, oberObj, par);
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

        RadioGroup rg = (RadioGroup) view;
        int count = rg.getChildCount();

        // The return keeps the later getChildAt(0) fallback from running on a group with no
        // children.
        if (count == 0) {
            Log.logAndThrowException(TAG, "Radiogroup has no childs");
            return;
        }

        RadioButton rb = null;

        // rb keeps the last RadioButton seen, so a child that is not a RadioButton makes the loop
        // test the previous button again.
        for (int i = 0; i < count; i++) {

            if (rg.getChildAt(i) instanceof RadioButton) {
                rb = (RadioButton) rg.getChildAt(i);
            }

            if (rb != null) {
                // The button label is compared with the formatter's output of the value, so wire
                // and bind agree on the same text.
                if (rb.getText().equals(formatter.format(obj))) {
                    rg.check(rb.getId());
                    return;
                }
            }
        }

        // If it arrives here no radiobutton has been selected so sets the first
        // one
        rg.check(rg.getChildAt(0).getId());
    }
}
