package it.bob.bindi.core.linker;

/**
 * A linker used for the android.widget.AutoCompleteTextView view.
 * 
 */
public class AutoCompleteLinker extends EditTextLinker {
}
