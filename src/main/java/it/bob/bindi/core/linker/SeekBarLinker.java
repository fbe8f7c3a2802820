/*
 * Adds a read-back path to ProgressBarLinker: bind passes the SeekBar's integer progress to the
 * setter, while wire is inherited unchanged.
 */
package it.bob.bindi.core.linker;

import android.widget.SeekBar;

import it.bob.bindi.exception.BindyException;

import java.lang.reflect.Method;

/**
 * A linker used for the android.widget.SeekBar view.
 * 
 */
public class SeekBarLinker extends ProgressBarLinker {

    @Override
    public void bind(Method met, Object oberObj, Object view)
            throws BindyException {

        SeekBar seekBar = (SeekBar) view;
        int prog = seekBar.getProgress();

        invoke(met, oberObj, prog);
    }
}
