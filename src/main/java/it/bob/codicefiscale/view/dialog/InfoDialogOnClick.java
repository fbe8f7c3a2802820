package it.bob.codicefiscale.view.dialog;

import android.content.DialogInterface;
import android.view.View;

public interface InfoDialogOnClick {
	
	/**
	 * Argument key every dialog here uses for its id. The id is passed back to the host in the
	 * click callbacks.
	 */
	public static final String ID = "ID";

	/**
	 * Called when the positive button of a dialog is pressed.
	 * @param dialog
	 * @param which
	 * @param id the dialog id
	 * @param tag_iv a {@link View} of the dialog's layout, or null if the dialog has none
	 */
	public void onPositiveClick(DialogInterface dialog, int which, int id, View tag_iv);
	
	/**
	 * @see #onPositiveClick(DialogInterface, int, int, View)
	 * @param dialog
	 * @param which
	 * @param id the dialog id
	 * @param tag_iv
	 */
	public void onNegativeClick(DialogInterface dialog, int which, int id, View tag_iv);
}
