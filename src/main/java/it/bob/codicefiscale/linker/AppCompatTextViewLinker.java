/*
 * Adapts a text view to the binding framework by passing both bind and wire unchanged to one
 * TextViewLinker that this linker keeps for its whole life.
 */
package it.bob.codicefiscale.linker;

import android.view.View;

import it.bob.bindi.core.linker.AbsViewLinker;
import it.bob.bindi.core.linker.TextViewLinker;
import it.bob.bindi.exception.BindyException;
import it.bob.bindi.formatter.IFormatter;

import java.lang.reflect.Method;

public class AppCompatTextViewLinker extends AbsViewLinker {

    private TextViewLinker linker = new TextViewLinker();

    @Override
    public void bind(Method setter, Object field, Object data) throws BindyException {
        linker.bind(setter, field, data);
    }

    @Override
    public void wire(View view, Object value, IFormatter formatter) {
        linker.wire(view, value, formatter);
    }
}
