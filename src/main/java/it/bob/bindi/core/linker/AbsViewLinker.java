package it.bob.bindi.core.linker;

import android.view.View;

import it.bob.bindi.core.Inspector;
import it.bob.bindi.core.util.Log;
import it.bob.bindi.exception.BindyException;
import it.bob.bindi.formatter.IFormatter;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Base for view linkers: bind copies a view value into the model through a setter, wire copies a
 * model value into the view.
 */
abstract public class AbsViewLinker implements IViewLinker {

    /**
     * One Inspector shared by all linkers.
     */
    static Inspector inspector = new Inspector();

    /**
     * Call the set method.
     * 
     * @param method
     *            The method that is invoked.
     * @param obl
     *            The observable object.
     * @param par
     *            The method parameter.
     * 
     * @throws BindyException
     *             if the method invocation invoke an exception in turn.
     */
    public void invoke(Method method, Object obl, Object par)
            throws BindyException {
        try {
            // A primitive setter parameter gets its value unboxed by reflection.
            method.invoke(obl, par);
        } catch (IllegalArgumentException e) {
            Log.logAndThrowException(this.getClass().getCanonicalName(), "Illegal Argument field ");
        } catch (IllegalAccessException e) {
            Log.logAndThrowException(this.getClass().getCanonicalName(), "Illegal Access: " +
                    e.getMessage());

        } catch (InvocationTargetException e) {

            // Keeps the setter's own exception as the cause, so callers see why it failed.
            throw new BindyException(e.getCause());
        }

    }

    /**
     * Bind the target view value with the observable object field.
     * 
     * @param met
     *            The setter method.
     * @param oberObj
     *            The observable object.
     * @param view
     *            The target view.
     * @throws BindyException
     *             If the view bind fail with an exception.
     */
    abstract public void bind(Method met, Object oberObj, Object view)
            throws BindyException;

    /**
     * Bind the view with an observable object field.
     * 
     * @param view
     *            The target view.
     * @param obj
     *            The observable object field.
     * @param formatter
     *            The formatter to use.
     */
    abstract public void wire(View view, Object obj, IFormatter formatter);

    /**
     * Wire the view with an observable object field.
     * 
     * @param oberObj
     *            The observer object.
     * @param field
     *            The target field.
     * @param obleObj
     *            The observable object.
     * @param formatter
     *            The formatter to use.
     */
    public void wire(Object oberObj, Field field, Object obleObj,
            IFormatter formatter) {

        // The observer field holds the view; a null field value skips the wire.
        View view = (View) inspector.getFieldValue(oberObj, field);

        if (view != null)
            wire(view, obleObj, formatter);
    }

}
