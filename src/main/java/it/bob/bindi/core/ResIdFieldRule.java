package it.bob.bindi.core;

import android.view.View;

import it.bob.bindi.core.linker.IViewLinker;
import it.bob.bindi.core.linker.Linker;
import it.bob.bindi.core.util.Log;
import it.bob.bindi.exception.BindyException;
import it.bob.bindi.exception.BindyRuleException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A field rule whose observer side is a view found by numeric resource id.
 */
public class ResIdFieldRule extends AbsFieldRule {

    private Inspector inspector;

    /**
     * Constructor.
     * 
     * @param oberField
     *            The resource id of the observer's target view, as a string.
     * 
     * @param oblField
     *            The field/method name of the observable class.
     */
    public ResIdFieldRule(String oberField, String oblField) {
        super(oberField, oblField, null);
        inspector = new Inspector();
    }

    @Override
    void bind(IObserver obsObj, IObservable oblObj)
            throws BindyRuleException, BindyException {

        // Get view
        View target = retrieveView(obsObj);

        // If no view is present the rule should be discarded, as in wire
        if (target == null) {
            return;
        }

        // Get the correct viewlinker for the target view
        IViewLinker linker = Linker.get(target.getClass());

        // Check validators.
        if (matchValidators(obsObj, target)) {
            // Any failed validator stops the bind before the model is written.
            throw new BindyRuleException();
        }

        // If a valid linker was not found or not valid field/method name was
        // found
        // then throwing an exception
        if (linker == null || obleFieldName == null) {
            // Checked after the validators, so validation runs even when no linker fits the view.
            throw new BindyRuleException("Linker not founded for "
                    + target.getClass());
        }

        // Get the correct set method
        Method method = inspector.getFirst1ParamSetMethod(
                oblObj.getClass(), obleFieldName);

        // Checks the setter found for the model field before the linker calls it.
        checkMethod(method, oblObj);

        // Call the appropriate linker that set the field
        linker.bind(method, oblObj, target);
    }

    private View retrieveView(IObserver obsObj) {

        // Throws NumberFormatException if the observer name is not a number.
        int targeId = Integer.parseInt(this.oberFieldName);

        return retrieveViewById(obsObj, targeId);

    }

    private Field retrieveField(IObservable oblObj)
            throws BindyException {

        if (obleFieldName == null) {
            return null;
        }
        return inspector.getField(oblObj.getClass(), this.obleFieldName);
    }

    private View retrieveViewById(IObserver obsObj, int targeId) {
        // Activities are found through findViewById, other observers through getView; both then
        // look up by id.
        if (inspector.hasMethod(obsObj, "findViewById", int.class)) {
            return (View) inspector.executeMethod(obsObj, "findViewById", new Class<?>[] {int.class}, targeId);
        } else if (inspector.hasMethod(obsObj, "getView")) {
            View v = (View) inspector.executeMethod(obsObj, "getView", new Class<?>[0]);
            if (v != null) {
                return v.findViewById(targeId);
            }
        }

        Log.logAndThrowException(this.getClass().getCanonicalName(),
                "Observable obj isn't Android View or Activity instance.");
        // Reached only if logAndThrowException returns without throwing.
        return null;

    }

    @Override
    void wire(IObserver obsObj, IObservable oblObj)
            throws BindyException {

        // Get view
        View target = retrieveView(obsObj);

        // If no view is present the rule should be discarded
        if (target == null) {
            return;
        }

        // Get the correct field
        Field field = retrieveField(oblObj);

        // Get linker for target
        IViewLinker linker = Linker.get(target.getClass());

        if (linker == null || field == null) {
            return;
        }

        try {
            // Needed to read private model fields.
            field.setAccessible(true);
            linker.wire(target, field.get(oblObj), this.formatter);
        } catch (IllegalArgumentException e) {
            Log.logAndThrowException(this.getClass().getCanonicalName(), "Illegal Argument " +
                    e.getMessage());
        } catch (IllegalAccessException e) {
            Log.logAndThrowException(this.getClass().getCanonicalName(), "Illegal Access " +
                    e.getMessage());
        }

    }
}
