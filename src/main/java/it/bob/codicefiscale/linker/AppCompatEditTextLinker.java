/*
 * Adapts an edit text view to the binding framework by passing both bind and wire unchanged to one
 * EditTextLinker that this linker keeps for its whole life.
 */
package it.bob.codicefiscale.linker;

import android.view.View;

import it.bob.bindi.core.linker.AbsViewLinker;
import it.bob.bindi.core.linker.EditTextLinker;
import it.bob.bindi.exception.BindyException;
import it.bob.bindi.formatter.IFormatter;

import java.lang.reflect.Method;

public class AppCompatEditTextLinker extends AbsViewLinker {

    private EditTextLinker editTextLinker = new EditTextLinker();

    @Override
    public void bind(Method setter, Object field, Object data) throws BindyException {
        editTextLinker.bind(setter, field, data);
    }

    @Override
    public void wire(View view, Object value, IFormatter formatter) {
        editTextLinker.wire(view, value, formatter);
    }
}
