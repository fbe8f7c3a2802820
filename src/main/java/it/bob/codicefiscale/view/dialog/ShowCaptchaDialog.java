/*
 * Shows a captcha bitmap inside an alert dialog with a single OK button; the bitmap is carried in
 * the argument Bundle as a Parcelable. The fragment is its own click listener. On OK it hands the
 * host activity the dialog id together with the inflated layout, so the host can read the views in
 * it.
 */
package it.bob.codicefiscale.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import it.bob.codicefiscale.R;

public class ShowCaptchaDialog extends DialogFragment implements DialogInterface.OnClickListener {

	private static final String CAPTCHA_BTM = "CAPTCHA_BTM";
	
	/**
	 * Kept from onCreateDialog so that onClick can pass it as tag_iv.
	 */
	private View layout;

	public static ShowCaptchaDialog newInstance(Bitmap btm, int id) {
		ShowCaptchaDialog frag = new ShowCaptchaDialog();
		Bundle args = new Bundle();
		args.putParcelable(CAPTCHA_BTM, btm);
		args.putInt(InfoDialogOnClick.ID, id);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// show the captcha bitmap in a dialog
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Bitmap btm = (Bitmap) getArguments().getParcelable(CAPTCHA_BTM);
		// Inflated with a null root because AlertDialog supplies the parent once setView is
		// applied.
		layout = inflater.inflate(R.layout.captcha_dialog, null);
		ImageView img = (ImageView) layout.findViewById(R.id.captcha_iv);
		img.setImageBitmap(btm);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout).setTitle(R.string.insertCaptcha).setPositiveButton(android.R.string.ok, this);
		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FragmentActivity act = getActivity();
		// The id is read back from the arguments rather than from a field.
		int id = getArguments().getInt(InfoDialogOnClick.ID);
		if (act instanceof InfoDialogOnClick) {
			((InfoDialogOnClick) act).onPositiveClick(dialog, which, id, layout);
		}
	}

}
