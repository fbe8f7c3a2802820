/*
 * Wraps a framework progress dialog in a framework DialogFragment. The title, the message and the
 * indeterminate flag travel in the argument Bundle, so they survive re-creation of the fragment.
 */
package it.bob.codicefiscale.view.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * This class must be created with the static method {@link #newInstance(int, int, boolean)}
 * and then shown with {@link DialogFragment#show(FragmentManager, String)}.
 * 
 */
public class ProgressDialog extends DialogFragment {
	
	private static final String TITLE = "TITLE";
	private static final String MESSAGE = "MESSAGE";
	private static final String INDETERMINATE = "INDETERMINATE";
	
	public static ProgressDialog newInstance(int title, int message, boolean indeterminate) {
		ProgressDialog frag = new ProgressDialog();
		Bundle args = new Bundle();
		args.putInt(TITLE, title);
		args.putInt(MESSAGE, message);
		args.putBoolean(INDETERMINATE, indeterminate);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The name is fully qualified because this class has the same simple name, ProgressDialog.
		android.app.ProgressDialog dlg = new android.app.ProgressDialog(getActivity());
		Bundle args = getArguments();
		dlg.setTitle(args.getInt(TITLE));
		// The message id is resolved with getString here, while the title id goes straight to
		// setTitle.
		dlg.setMessage(getString(args.getInt(MESSAGE)));
		dlg.setIndeterminate(args.getBoolean(INDETERMINATE));
		return dlg;
	}
}
