/*
 * Shows a help dialog offering another app. OK opens that app's Play Store page through a market:
 * URI, and No just closes the dialog. If no installed app can open the URI, a Toast says so, and
 * the dialog is dismissed in every case.
 */
package it.bob.codicefiscale.control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import it.bob.codicefiscale.R;

public class HelpPerpetua extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setMessage(R.string.helpPerpetua);
		builder.setTitle(R.string.help);
		builder.setPositiveButton(android.R.string.ok, downloadPerpetua());
		builder.setNegativeButton(R.string.no, noDownload());
		return builder.create();
	}

	private DialogInterface.OnClickListener noDownload() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		};
		return listener;
	}

	private DialogInterface.OnClickListener downloadPerpetua() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse("market://details?id=it.bob.perpetua"));
				// Needed when the intent is started from a context outside an existing task.
				browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					getActivity().startActivity(browserIntent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getActivity(), R.string.noPlaystore, Toast.LENGTH_LONG).show();
				} finally {
					// In finally, so the dialog closes whether the store opened or the Toast was
					// shown.
					dialog.dismiss();
				}
			}
		};
		return listener;
	}

}
