package it.bob.codicefiscale.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * This class must be created with the static method
 * {@link #newInstance(int, String, String, String, String, int)}
 * passing the texts to show, and then shown with
 * {@link DialogFragment#show(FragmentManager, String)}.
 * <p>
 * When the positive/negative button is pressed, the hosting activity
 * will be notified, passing the dialog id.
 * 
 */
public class InfoStringDialog extends DialogFragment {
	
	/**
	 * Used only for the icon. Text parts are left out by passing null instead.
	 */
	public static final int NO_ID = -1;
	
	private static final String ICON = "ICON";
	private static final String TITLE = "TITLE";
	private static final String MESSAGE = "MESSAGE";
	private static final String POS_TEXT = "POS_TEXT";
	private static final String NEG_TEXT = "NEG_TEXT";

	/**
	 * Creates a new instance of an alert dialog.
	 * 
	 * @param icon
	 *            the dialog's icon or {@link #NO_ID} if no icon
	 * @param title
	 *            the dialog's title
	 * @param message
	 *            the dialog's content
	 * @param posText
	 *            the positive button text
	 * @param negText
	 *            the negative button text
	 * @param id
	 *            the dialog's ID to indentify it
	 * @return the builded dialog ready for being shown
	 * @see DialogFragment#show(FragmentManager, String)
	 */
	public static InfoStringDialog newInstance(int icon, String title, String message, String posText, String negText, int id) {
		InfoStringDialog frag = new InfoStringDialog();
		Bundle args = new Bundle();
		// When the icon is left out, getInt later returns 0, not NO_ID, so setIcon passes 0 to the
		// builder.
		if (icon != NO_ID) {
			args.putInt(ICON, icon);
		}
		args.putString(TITLE, title);
		args.putString(MESSAGE, message);
		args.putString(POS_TEXT, posText);
		args.putString(NEG_TEXT, negText);
		args.putInt(InfoDialogOnClick.ID, id);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Rebuilt from the arguments, so the dialog survives recreation of the fragment.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		Bundle args = getArguments();
		setIcon(builder, args);
		setTitle(builder, args);
		setMessage(builder, args);
		setPositiveButton(builder, args);
		setNegativeButton(builder, args);
		return builder.create();
	}
	
	private void setIcon(AlertDialog.Builder builder, Bundle args) {
		int icon = args.getInt(ICON);
		if (icon != NO_ID) {
			builder.setIcon(icon);
		}
	}
	
	private void setTitle(AlertDialog.Builder builder, Bundle args) {
		String title = args.getString(TITLE);
		// A null title or message simply leaves that part out.
		if (title != null) {
			builder.setTitle(title);
		}
	}
	
	private void setMessage(AlertDialog.Builder builder, Bundle args) {
		String message = args.getString(MESSAGE);
		if (message != null) {
			builder.setMessage(message);
		}
	}

	private void setPositiveButton(AlertDialog.Builder builder, Bundle args) {
		String posText = args.getString(POS_TEXT);
		// A null text leaves the positive button out.
		if (posText == null) {
			return;
		}
		final int id = args.getInt(InfoDialogOnClick.ID);
		builder.setPositiveButton(posText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The activity is looked up at click time. Hosts not implementing
				// InfoDialogOnClick get no callback, and tag_iv is always null here.
				FragmentActivity act = getActivity();
				if (act instanceof InfoDialogOnClick) {
					((InfoDialogOnClick) act).onPositiveClick(dialog, which, id, null);
				}
			}
		});
	}

	private void setNegativeButton(AlertDialog.Builder builder, Bundle args) {
		String negText = args.getString(NEG_TEXT);
		// A null text leaves the negative button out.
		if (negText == null) {
			return;
		}
		final int id = args.getInt(InfoDialogOnClick.ID);
		builder.setNegativeButton(negText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				FragmentActivity act = getActivity();
				if (act instanceof InfoDialogOnClick) {
					((InfoDialogOnClick) act).onNegativeClick(dialog, which, id, null);
				}
			}
		});
	}

}
