package it.bob.codicefiscale.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * This class can be shown using the {@link #LINKIFY} stuff for
 * showing information, thus it can also handle some URL.
 * <p>
 * The class must be created with the static method {@link #newInstance(int, int, int, int, int, int)}
 * passing the string resource Ids, and then shown with
 * {@link DialogFragment#show(FragmentManager, String)}.
 * <p>
 * When the positive/negative button is pressed, the hosting activity
 * will be notified, passing the dialog id.
 * 
 */
public class InfoIntDialog extends DialogFragment {
	
	/**
	 * Sentinel meaning "leave this part out". It applies to the icon, title, message and either
	 * button.
	 */
	public static final int NO_ID = -1;
	
	private static final String ICON = "ICON";
	private static final String TITLE = "TITLE";
	private static final String MESSAGE = "MESSAGE";
	private static final String POS_RES_ID = "POS_RES_ID";
	private static final String NEG_RES_ID = "NEG_RES_ID";
	private static final String LINKIFY = "LINKIFY";

	/**
	 * Creates a new instance of an alert dialog.
	 * 
	 * @param icon
	 *            the dialog's icon or {@link #NO_ID} if no icon
	 * @param title
	 *            the dialog's title
	 * @param message
	 *            the dialog's content
	 * @param posResId
	 *            the positive button ID
	 * @param negResId
	 *            the negative button ID
	 * @param id
	 *            the dialog's ID to indentify it
	 * @param linkify
	 *            true if the {@link #MESSAGE} can contain some clickable URL links
	 * @return the builded dialog ready for being shown
	 * @see DialogFragment#show(FragmentManager, String)
	 */
	public static InfoIntDialog newInstance(int icon, int title, int message, int posResId, int negResId, int id, boolean linkify) {
		InfoIntDialog frag = new InfoIntDialog();
		Bundle args = new Bundle();
		// When the icon is left out, getInt later returns 0, not NO_ID. setIcon therefore passes 0
		// to the builder.
		if (icon != NO_ID) {
			args.putInt(ICON, icon);
		}
		args.putBoolean(LINKIFY, linkify);
		args.putInt(TITLE, title);
		args.putInt(MESSAGE, message);
		args.putInt(POS_RES_ID, posResId);
		args.putInt(NEG_RES_ID, negResId);
		// Stored under the shared key so both button listeners can report which dialog was
		// clicked.
		args.putInt(InfoDialogOnClick.ID, id);
		frag.setArguments(args);
		return frag;
	}
	
	public static InfoIntDialog newInstance(int icon, int title, int message, int posResId, int negResId, int id) {
		return newInstance(icon, title, message, posResId, negResId, id, false);
	}

	/**
	 * Everything is rebuilt from the fragment arguments. The dialog therefore comes back intact
	 * when the fragment is recreated.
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
		int title = args.getInt(TITLE);
		if (title != NO_ID) {
			builder.setTitle(title);
		}
	}
	
	private void setMessage(AlertDialog.Builder builder, Bundle args) {
		int message = args.getInt(MESSAGE);
		if (message != NO_ID) {
			// Linkified text goes in as a custom view instead of the message, so that its links
			// can be tapped.
			if (args.getBoolean(LINKIFY)) {
				builder.setView(linkify(message, builder.getContext()));
			} else {
				builder.setMessage(message);
			}
		}
	}

	private void setPositiveButton(AlertDialog.Builder builder, Bundle args) {
		int posResId = args.getInt(POS_RES_ID);
		// NO_ID leaves the positive button out entirely.
		if (posResId == NO_ID) {
			return;
		}
		// Read once and captured by the listener, because anonymous classes need a final local.
		final int id = args.getInt(InfoDialogOnClick.ID);
		builder.setPositiveButton(posResId, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The activity is looked up at click time, so a recreated host still receives the
				// callback. Hosts that do not implement InfoDialogOnClick are ignored. tag_iv is
				// null because this dialog has no input view.
				FragmentActivity act = getActivity();
				if (act instanceof InfoDialogOnClick) {
					((InfoDialogOnClick) act).onPositiveClick(dialog, which, id, null);
				}
			}
		});
	}

	private void setNegativeButton(AlertDialog.Builder builder, Bundle args) {
		int negResId = args.getInt(NEG_RES_ID);
		// NO_ID leaves the negative button out entirely.
		if (negResId == NO_ID) {
			return;
		}
		final int id = args.getInt(InfoDialogOnClick.ID);
		builder.setNegativeButton(negResId, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				FragmentActivity act = getActivity();
				if (act instanceof InfoDialogOnClick) {
					((InfoDialogOnClick) act).onNegativeClick(dialog, which, id, null);
				}
			}
		});
	}

	/**
	 * Creates a {@link TextView} with the content of the string with passed id,
	 * with its links made clickable.
	 * 
	 * @param resId
	 *            the id of the string resource containing a url string
	 * @param ctx
	 *            the context
	 * @return the view linkified
	 */
	private TextView linkify(int resId, Context ctx) {
		String url = getString(resId);
		SpannableString string = new SpannableString(url);
		// Linkify.ALL marks web addresses, email addresses and phone numbers, among others.
		Linkify.addLinks(string, Linkify.ALL);
		TextView view = new TextView(ctx);
		view.setText(string);
		// The padding is in raw pixels, not dp, so it looks smaller on dense screens.
		view.setPadding(20, 20, 20, 20);
		// Without LinkMovementMethod the spans are shown but taps on them do nothing.
		view.setMovementMethod(LinkMovementMethod.getInstance());
		return view;
	}

}
