/*
 * Shows the back of the card for the stored code. onCreateView inflates the layout, has Bindi
 * inject the annotated views, and takes the CodiceFiscale stored under Const.CF. It writes the
 * code, names and birthdate into the views, then draws a barcode of the raw code sized to the
 * screen density. setFields dereferences the injected views, so it must run after injectFields.
 * The IObserver callbacks do nothing.
 */
package it.bob.codicefiscale.view.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.bob.bindi.annotation.InjectView;
import it.bob.bindi.core.Bindi;
import it.bob.bindi.core.IObserver;
import it.bob.bindi.validator.AbsValidator;
import it.bob.codicefiscale.Const;
import it.bob.codicefiscale.R;
import it.bob.codicefiscale.control.Barcode;
import it.bob.codicefiscale.model.CodiceFiscale;

import java.text.SimpleDateFormat;
import java.util.Locale;

@SuppressWarnings("unused")
public class BackCardFragment extends Fragment implements IObserver{

	public final static String TAG = "it.bob.codicefiscale.BACK_CARD_FRAGMENT";
	
	@InjectView(fieldId = R.id.name_tv)
	private TextView name_tv;
	@InjectView(fieldId = R.id.surname_tv)
	private TextView surname_tv;
	@InjectView(fieldId = R.id.birthdate_tv)
	private TextView birthdate_tv;
	@InjectView(fieldId = R.id.barcode_iv)
	private ImageView barcode_iv;
	@InjectView(fieldId = R.id.code_tv)
	private TextView code_tv;
	

	private Bindi bindi = Bindi.getInstance();
	private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

	private CodiceFiscale code;

	public final static int MAX_WIDTH = 500;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.back_card_fragment, container, false);
		bindi.injectFields(rootView, this);
		
		code = (CodiceFiscale) bindi.getObject(Const.CF);

		setFields();

		generateBarCode(MAX_WIDTH);

		return rootView;
	}


	private void setFields() {
		code_tv.setText(code.getFormattedCode());
		surname_tv.setText(code.getSurname());
		name_tv.setText(code.getName());
		birthdate_tv.setText( dateFormatter.format(code.getBirthdate().getTime()) );

	}

	public void generateBarCode(int maxWidth) {

		// densityDpi divided by 160 gives the scale factor. At 320 dpi the factor is 2.0, so a
		// maxWidth of 500 yields a 1000 by 200 pixel bitmap.
		double density = getResources().getDisplayMetrics().densityDpi;
		density /= 160;

		int width = (int)(maxWidth * density);
		int height = (int)(100 * density);

		// The null checks let this method be called without injected views or without a stored
		// code; in that case nothing is drawn.
		if (barcode_iv != null && code != null &&
				code.getCode() != null) {
			Bitmap barcode = Barcode.generateBarCode(code.getCode(), width, height);
			barcode_iv.setImageBitmap(barcode);
		}
	}


	@Override
	public void update() {
	}


	@Override
	public void validatorFailed(AbsValidator validator) {
	}
}
