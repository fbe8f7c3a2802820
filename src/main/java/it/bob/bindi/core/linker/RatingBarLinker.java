/*
 * Specializes ProgressBarLinker for RatingBar. bind reads the float rating and passes it to the
 * setter. wire sets the rating from a Float model value instead of integer progress.
 */
package it.bob.bindi.core.linker;

import android.view.View;
import android.widget.RatingBar;

import it.bob.bindi.core.util.Log;
import it.bob.bindi.exception.BindyException;
import it.bob.bindi.formatter.IFormatter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A linker used for the android.widget.Ratingbar view.
 * 
 */
public class RatingBarLinker extends ProgressBarLinker {

    
    @Override
    public void bind(Method met, Object oberObj, Object view)
            throws BindyException {

        RatingBar rBar = (RatingBar) view;
        float rating = rBar.getRating();

        // The float is boxed for Method.invoke, so the setter must take float or Float.
        invoke(met, oberObj, rating);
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

        RatingBar rBar = (RatingBar) view;

        // Only Float is accepted; an Integer 4, for example, is reported through
        // Log.logAndThrowException rather than widened to 4.0.
        if (!(obj instanceof Float)) {
            Log.logAndThrowException(this.getClass().getCanonicalName(),
                    "Only float values are permitted with "
                            + view.getClass().getSimpleName());
        }
        rBar.setRating((Float) obj);

    }
}
