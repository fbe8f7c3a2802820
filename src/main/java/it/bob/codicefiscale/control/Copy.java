/*
 * Click listener that copies the code of the shared CodiceFiscale model to the clipboard with all
 * whitespace removed, then shows a long toast.
 */
package it.bob.codicefiscale.control;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import it.bob.bindi.core.Bindi;
import it.bob.codicefiscale.Const;
import it.bob.codicefiscale.R;
import it.bob.codicefiscale.model.CodiceFiscale;

public class Copy implements View.OnClickListener {

	private Context context;
	private Bindi bindi;

	public Copy(Context context) {
		bindi = Bindi.getInstance();
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// The model is fetched on each click, so the copy reflects the model's code at that
		// moment.
		CodiceFiscale cf = (CodiceFiscale) bindi.getObject(Const.CF);
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// For example "AB 12 CD" becomes "AB12CD".
		String code = cf.getCode().replaceAll("\\s+", "");
		ClipData clip = ClipData.newPlainText(context.getString(R.string.codiceFiscale), code);
		clipboard.setPrimaryClip(clip);
		Toast.makeText(context, context.getString(R.string.copiedCF), Toast.LENGTH_LONG).show();
	}
}
