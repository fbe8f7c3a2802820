/*
 * Shows the front of the card. onCreateView inflates the layout, has Bindi inject the annotated
 * views, and takes the CodiceFiscale stored under Const.CF. It copies the code, surname, name,
 * birthdate, sex, omocode status, birthplace and province into those views. The birthdate is
 * written as dd/MM/yyyy in the default locale. setFields runs after injection because it writes
 * into the injected views. The IObserver callbacks are empty.
 */
package it.bob.codicefiscale.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.bob.bindi.annotation.InjectView;
import it.bob.bindi.core.Bindi;
import it.bob.bindi.core.IObserver;
import it.bob.bindi.validator.AbsValidator;
import it.bob.codicefiscale.Const;
import it.bob.codicefiscale.R;
import it.bob.codicefiscale.model.CodiceFiscale;

import java.text.SimpleDateFormat;
import java.util.Locale;

@SuppressWarnings("unused")
public class CardFragment extends Fragment implements IObserver{

	public final static String TAG = "it.bob.codicefiscale.CARD_FRAGMENT";
	
	@InjectView(fieldId = R.id.name_tv)
	private TextView name_tv;
	@InjectView(fieldId = R.id.surname_tv)
	private TextView surname_tv;
	@InjectView(fieldId = R.id.birthdate_tv)
	private TextView birthdate_tv;
	@InjectView(fieldId = R.id.sex_tv)
	private TextView sex_tv;
	@InjectView(fieldId = R.id.birthplace_tv)
	private TextView birthplace_tv;
	@InjectView(fieldId = R.id.provincia_tv)
	private TextView prov_tv;
	@InjectView(fieldId = R.id.code_tv)
	private TextView code_tv;
	@InjectView(fieldId = R.id.omocode_tv)
	private TextView omocode_tv;

	private CodiceFiscale code;

	private Bindi bindi = Bindi.getInstance();
	private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.card_fragment, container, false);
		bindi.injectFields(rootView, this);
		
		code = (CodiceFiscale) bindi.getObject(Const.CF);

		setFields();

		return rootView;
	}


	private void setFields() {
		code_tv.setText(code.getFormattedCode());
		surname_tv.setText(code.getSurname());
		name_tv.setText(code.getName());
		birthdate_tv.setText( dateFormatter.format(code.getBirthdate().getTime()) );
		// Appending an empty string turns the char into a String; a bare char would widen to int,
		// and setText would take it as a string resource id.
		sex_tv.setText(code.getSex() +"");
		// The omocode test runs on the raw code, not the formatted one, and picks one of two
		// string resources.
		if(CodiceFiscale.isOmocode(code.getCode())) 
			omocode_tv.setText(R.string.omocodice_s);
		else  
			omocode_tv.setText(R.string.notOmocodice_s);
		setBirthplace();
	}


	/**
	 * Writes only the model's birthplace and province into their views, so calling it again
	 * refreshes just these two fields.
	 */
	public void setBirthplace() {
		String luogoNascita = code.getBirthplace();
		birthplace_tv.setText(luogoNascita);
		prov_tv.setText(code.getProvince());
	}

	@Override
	public void update() {}


	@Override
	public void validatorFailed(AbsValidator validators) {}
}
