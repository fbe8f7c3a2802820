/*
 * Shows an about message built from R.string.appInfo, with a neutral OK button that only dismisses
 * the dialog.
 */
package it.bob.codicefiscale.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import it.bob.codicefiscale.R;

public class ShowInfo extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String version = "6.11";
		
		// The version and the disclaimer text are passed as appInfo's format arguments.
		String msg = this.getString(R.string.appInfo, version,
				getString(R.string.disclaimer));
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setMessage(msg);
		alert.setTitle(R.string.info);
		alert.setNeutralButton(android.R.string.ok, 
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
			
		});
		return alert.create();
	}

}
