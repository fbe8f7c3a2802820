package it.bob.bindi.core.linker;

/**
 * A linker used for the android.widget.MultiAutoCompleteView view.
 * 
 */

public class MultiCompleteLinker extends AutoCompleteLinker {
}
