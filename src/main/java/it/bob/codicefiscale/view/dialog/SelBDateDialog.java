/*
 * Lets the user pick one of two candidate birth years and writes the choice into the year field of
 * the shared CodiceFiscale's birthdate. It then reports the dialog id to the host activity through
 * InfoDialogOnClick. The year is set to the first option before the dialog appears, so closing
 * with OK without touching the list keeps it.
 */
package it.bob.codicefiscale.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

import it.bob.bindi.core.Bindi;
import it.bob.codicefiscale.Const;
import it.bob.codicefiscale.R;
import it.bob.codicefiscale.model.CodiceFiscale;

public class SelBDateDialog extends DialogFragment {

	private static final String ID = "ID";
	private static final String FIRST_DATE = "FIRST_DATE";
	private static final String SECOND_DATE = "SECOND_DATE";

	public static SelBDateDialog newInstance(int firstDate, int secondDate, int id) {
		SelBDateDialog dialog = new SelBDateDialog();
		Bundle args = new Bundle();
		args.putInt(FIRST_DATE, firstDate);
		args.putInt(SECOND_DATE, secondDate);
		args.putInt(ID, id);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		Bundle args = getArguments();
		final Activity activity = getActivity();
		final int firstDate = args.getInt(FIRST_DATE);
		final int secondDate = args.getInt(SECOND_DATE);
		final int id = args.getInt(ID);
		String first = "" + firstDate;
		String second = "" + secondDate;
		final CodiceFiscale code = (CodiceFiscale) Bindi.getInstance().getObject(Const.CF);
		// Matches the initially checked index 0 below.
		code.getBirthdate().set(Calendar.YEAR, firstDate);
		builder.setTitle(R.string.chooseDate);
		// Example: newInstance(1920, 2020, 5) lists "1920" and "2020" with the first checked.
		// Tapping "2020" sets the year to 2020, dismisses the dialog and calls
		// onPositiveClick(dialog, 1, 5, null).
		builder.setSingleChoiceItems(new CharSequence[] { first, second }, 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					code.getBirthdate().set(Calendar.YEAR, firstDate);
					dialog.dismiss();
					if (activity instanceof InfoDialogOnClick) {
						((InfoDialogOnClick) activity).onPositiveClick(dialog, which, id, null);
					}
				}
				if (which == 1) {
					code.getBirthdate().set(Calendar.YEAR, secondDate);
					dialog.dismiss();
					((InfoDialogOnClick) activity).onPositiveClick(dialog, which, id, null);
				}
			}
		});
		// Here which is DialogInterface.BUTTON_POSITIVE rather than an item index, and the year
		// stays as last set.
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				((InfoDialogOnClick) activity).onPositiveClick(dialog, which, id, null);
			}
		});
		return builder.create();
	}

}
