/*
 * Lets the user type a fiscal code, check it, and complete the missing details before saving.
 * Validate is bound to the validate button with this fragment's Handler and reports each check as
 * a Message. handleMessage fills the shared CodiceFiscale from the date and place results; on
 * VALIDATION_OK it prefills the form and shows the info panel. When one place code matches several
 * towns, a spinner backed by a ComuniContentProvider cursor lets the user pick one. The insert
 * button checks the entered name, surname and year against the code, then passes the model to
 * SaveCF.
 */
package it.bob.codicefiscale.view.fragment;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import it.bob.bindi.annotation.InjectView;
import it.bob.bindi.core.Bindi;
import it.bob.bindi.validator.NotEmptyValidator;
import it.bob.bindi.validator.NotValidCharsValidator;
import it.bob.codicefiscale.Const;
import it.bob.codicefiscale.R;
import it.bob.codicefiscale.control.SaveCF;
import it.bob.codicefiscale.control.Validate;
import it.bob.codicefiscale.model.CodiceFiscale;
import it.bob.codicefiscale.persistence.CFDAO;
import it.bob.codicefiscale.persistence.ComuniContentProvider;
import it.bob.codicefiscale.util.Util;
import it.bob.codicefiscale.view.WrapContentViewPager;
import it.bob.codicefiscale.view.adapter.ListItemAdapter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class InsertCfFragment extends Fragment implements Handler.Callback, AdapterView.OnItemSelectedListener{

	@InjectView(fieldId = R.id.insert_code_et)
	private EditText cfCode_et;
	@InjectView(fieldId = R.id.info)
	private LinearLayout info;

	@InjectView(fieldId = R.id.surname_et)
	private EditText surname_et;
	@InjectView(fieldId = R.id.name_et)
	private EditText name_et;

	@InjectView(fieldId = R.id.yearFirstTwo_et)
	private EditText yearFistTwo_et;
	@InjectView(fieldId = R.id.yearLastTwo_tv)
	private TextView yearLastTwo_tv;

	@InjectView(fieldId = R.id.birthdateError_tv)
	private TextView birthdateError_tv;
	@InjectView(fieldId = R.id.validate_b)
	private Button validate_b;

	@InjectView(fieldId = R.id.insertBdate_tv)
	private TextView bDate_tv;
	@InjectView(fieldId = R.id.insertSex_tv)
	private TextView sex_tv;
	@InjectView(fieldId = R.id.comune_tv)
	private TextView comune_tv;

	@InjectView(fieldId = R.id.selComune_sp)
	private Spinner selComune_sp;

	@InjectView(fieldId = R.id.insertConfirm_b)
	private Button insert_b;

	private Bindi bindi = Bindi.getInstance();
	private Handler handler = new Handler(this);
	/**
	 * One model instance is shared by every message and check in this fragment; each message
	 * overwrites its code with the current text.
	 */
	private CodiceFiscale code = new CodiceFiscale();
	/**
	 * Set by B_PLACE_OK; when true, the birthplace name stays unset until the user picks a town in
	 * the spinner.
	 */
	private boolean multipleBplaces;

	private Validate listener;
	/**
	 * Neither formatter is given a locale, so both use the device default; bDateFormatter leaves
	 * out the year on purpose.
	 */
	private SimpleDateFormat bDateFormatter = new SimpleDateFormat("dd/MM/");
	private SimpleDateFormat lastTwoFormatter = new SimpleDateFormat("yy");
	private ComuniContentProvider dao;
	private CursorAdapter adapter;
	private CFDAO cfDao;

	public InsertCfFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter starts with no cursor; fillList supplies one later.
		adapter = new ListItemAdapter(getActivity(), null, Integer.MIN_VALUE);

		// If either DAO fails to open, the exception is only printed and that field stays null.
		try {
			dao = new ComuniContentProvider(getActivity());
			cfDao = new CFDAO(getActivity());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		final Bundle args = getArguments();

		// A code passed in the arguments replaces the field text, with all whitespace removed.
		if(args != null && args.getString("code") != null) {
			final String code = args.getString("code");
			cfCode_et.setText(code.replaceAll("\\s", ""));
		}

		final Editable etCode = cfCode_et.getText();

		// A non-blank code triggers validation on every resume, through the same click listener
		// the button uses.
		if(etCode != null && !etCode.toString().trim().isEmpty()) {
			validate_b.performClick();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.insert_cf_fragment, container, false); 
		bindi.injectFields(view, this);

		listener = new Validate(getActivity(), cfCode_et , handler, true);
		validate_b.setOnClickListener(listener );
		Validate.setFilter(cfCode_et);

		selComune_sp.setAdapter( adapter );
		selComune_sp.setOnItemSelectedListener(this);

		insert_b.setOnClickListener( insertListener() );

		setCfEtOnClick();

		return view; 
	}

	private void setCfEtOnClick() {
		cfCode_et.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the code field resets its background to transparent through the Validate
				// listener.
				listener.setEtBackground(cfCode_et, Color.TRANSPARENT, 0, 16);
			}
		});

		cfCode_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit hides the prefilled details, so nothing from an earlier code stays
				// visible until validation passes again.
				info.setVisibility(View.GONE);
				refresh();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false for an unknown what lets the Handler fall through to its own
		// handleMessage.
		boolean flag = true;
		Bundle datas = msg.getData();
		String luogo;
		String codeString;

		// Every message first syncs the model with the typed code and clears the field error, so
		// only the latest error is shown.
		code.setCode(cfCode_et.getText().toString());
		setErrors(null);

		switch(msg.what) {
		// The whole code passed; the form is filled from the values gathered by earlier messages.
		case Validate.VALIDATION_OK:
			insertValues();
			info.setVisibility(View.VISIBLE);
			refresh();
			break;

		case Validate.NOT_VALID_SURNAME_CHARS: //caratteri non validi nel cognome
			setErrors(getString(R.string.noValidChars) + getString(R.string.inSurname));
			break;

		case Validate.CF_LENGTH_ERROR: // caratteri insufficienti
			setErrors(R.string.notEnoughChar);
			break;

		case Validate.NAME_ERROR: //consistenza del nome non corretta
			setErrors(R.string.noValidName);
			break;

		case Validate.SURNAME_ERROR: //consistenza del cognome non corretta
			setErrors(R.string.noValidSurname);
			break;

		case Validate.B_DATE_OK: //data e sesso danno una consistenza corretta
			code.setSex( datas.getChar(Validate.SEX));
			
			int year = datas.getInt(Validate.YEAR);
			int month = datas.getInt(Validate.MONTH);
			int day = datas.getInt(Validate.DAY);
			
			//anno 0 viene interpretato come 2000
			if(year == 0)
				year = 2000;
			
			// Calendar months start at 0, so a MONTH of 5 becomes 4, which is May.
			GregorianCalendar date = new GregorianCalendar( year, month-1, day);
			
			code.setBirthdate(date);
			break;

		case Validate.B_DATE_ERROR: // data errata
			setErrors(R.string.noValidDate);
			break;

		case Validate.B_PLACE_OK: //la città di nascita / codice catastale è dato, consistenza corretta
			multipleBplaces = datas.getBoolean(Validate.MULTIPLE_B_PLACES);
			codeString = (String) msg.obj;

			String province = datas.getString(Validate.PROVINCE);
			// When there are several towns, only the code and province are stored here;
			// onItemSelected supplies the name later.
			if(!multipleBplaces) {
				luogo = datas.getString(Validate.LUOGO);
				code.setBirthplace(luogo);
			}
			code.setBirthplaceCode(codeString);
			code.setProvince(province);
			break;

		case Validate.B_PLACE_ERROR: //codice catastale non valido
			// The four characters at indices 11 to 14 of the code are inserted into the message.
			setErrors(getString(R.string.noValidCode, code.getCode().substring(11, 15)));
			break;

		case Validate.CONTROL_ERROR:
			char wrCheck = datas.getChar(Validate.WRONG_CONTROL);
			char rightCheck = datas.getChar(Validate.RIGHT_CONTROL);
			setErrors(getString(R.string.notValidControlChar, wrCheck, rightCheck));
			break;
		case Validate.NOT_VALID_NAME_CHARS: //caratteri non validi nel nome
			setErrors(getString(R.string.noValidChars) + getString(R.string.inName));
			break;
		// A code that is already stored is marked UNDEFINED and written again through cfDao.
		case Const.CF_YET_PRESENT:
			Toast.makeText(getActivity(), R.string.cfYetPresent, Toast.LENGTH_LONG).show();
			code.setState(CodiceFiscale.STATE.UNDEFINED);
			cfDao.update(code);
			break;

		case Const.CF_SAVED:
			Toast.makeText(getActivity(), getString(R.string.cfSaved), Toast.LENGTH_LONG).show();
			break;
		case Const.ERROR_SAVE_CF:
			Toast.makeText(getActivity(), getString(R.string.cfNotSaved), Toast.LENGTH_LONG).show();
			break;
		default: flag = false;
		}

		return flag;
	}

	private void refresh() {
		// The pager is looked up in the activity on every call; if there is none, nothing happens.
		WrapContentViewPager vPager = (WrapContentViewPager) getActivity().findViewById(R.id.viewpager);

		if(vPager != null)
			vPager.refresh();
	}

	private void setErrors(int resString) {
		setErrors(getString(resString));
	}

	/**
	 * A null message clears the field error, as handleMessage does before each case.
	 */
	private void setErrors(String message) {

		cfCode_et.setError(message);

		refresh();
	}

	private void insertValues() {
		Calendar bDate = code.getBirthdate();
		// These three-character slices are later compared back against the code by
		// checkSurnameConsistence and checkNameConsistence.
		surname_et.setText(cfCode_et.getText().subSequence(0, 3));
		name_et.setText(cfCode_et.getText().subSequence(3, 6));
		bDate_tv.setText(getString(R.string.bDate_s, bDateFormatter.format(bDate.getTime()) ));

		// Only the last two year digits are shown, e.g. 85 for a 1985 date;
		// checkBirthdateConsistence joins them with the two digits the user types.
		yearLastTwo_tv.setText( lastTwoFormatter.format(bDate.getTime()) );

		sex_tv.setText(getString(R.string.sex_s, code.getSex()+""));

		// With one town the insert button is enabled at once; with several, onItemSelected enables
		// it.
		if(!multipleBplaces){
			comune_tv.setVisibility(View.VISIBLE);
			comune_tv.setText(code.getBirthplace());
			selComune_sp.setVisibility(View.GONE);
			insert_b.setEnabled(true);
		} else {
			comune_tv.setVisibility(View.VISIBLE);
			comune_tv.setText(R.string.selectPlace);
			selComune_sp.setVisibility(View.VISIBLE);
			fillList();
		}

	}

	private void fillList() {
		final String[] selection = {"codice=?"};
		// Lists every town row whose codice equals the birthplace code, ordered by province and
		// then by place; changeCursor swaps in the new cursor and closes the old one.
		final String[] bplaceCode = {code.getBirthplaceCode()};
		final String order = "provincia,luogo";
		Cursor cursor = dao.prompt(selection[0], bplaceCode, selection[0], bplaceCode, null, order );
		adapter.changeCursor(cursor);
	}

	private View.OnClickListener insertListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Saving happens only when every entered detail agrees with the code; SaveCF gets
				// this fragment's handler, and handleMessage has cases for the Const save codes.
				if( checkConsistence() ) {
					SaveCF save = new SaveCF(getActivity(), code, handler);
					save.onClick(v);
				}
			}
		};
	}

	protected boolean checkConsistence() {
		boolean flag = false;
		// The && chain stops at the first failure, so a bad name leaves the surname and year
		// unchecked. The year is written into the birthdate only when name and surname both pass.
		if(	checkNameConsistence() &&
				checkSurnameConsistence() &&
				checkBirthdateConsistence() )
			flag = true;
		else
			refresh();
		return flag;
	}

	private boolean checkBirthdateConsistence() {
		boolean flag = false;

		Editable et = yearFistTwo_et.getText();

		// Fewer than two non-blank characters turns the field red and shows the error text.
		if(et == null || et.toString().trim().length() < 2) {
			birthdateError_tv.setVisibility(View.VISIBLE);
			yearFistTwo_et.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
		} else {
			flag = true;
			yearFistTwo_et.getBackground().clearColorFilter();
			birthdateError_tv.setVisibility(View.GONE);

			// The typed first two digits plus the displayed last two form the year, e.g. 19 and 85
			// give 1985, which replaces the birthdate's year.
			String year = et.toString() + yearLastTwo_tv.getText();
			code.getBirthdate().set(Calendar.YEAR, Integer.parseInt(year));
		}

		return flag;
	}

	private boolean checkNameConsistence() {
		boolean flag = false;

		if(checkName()) {
			final String name = name_et.getText().toString();
			// The name passes when parseName yields the same characters as positions 3 to 5 of the
			// code, ignoring case.
			final String chars = code.getCode().substring(3, 6);
			final String charsFromName = code.parseName(name);

			if(chars.equalsIgnoreCase(charsFromName)) {
				code.setName( name );
				name_et.setError(null);
				flag = true;
			} else 
				name_et.setError(getString(R.string.notNameMatchChars, chars) );
		}

		return flag;
	}

	private boolean checkSurnameConsistence() {
		boolean flag = false;

		if( checkSurname() ) {
			final String surname = surname_et.getText().toString();
			// The surname gets the same test against the first three characters of the code.
			final String actualsChars = code.getCode().substring(0, 3);
			final String charsFromSurname = code.parseSurname(surname);

			if(actualsChars.equalsIgnoreCase(charsFromSurname)) {
				flag = true;
				code.setSurname( surname );
				surname_et.setError(null);
			} else 
				surname_et.setError(getString(R.string.notSurameMatchChars,actualsChars) );
		}

		return flag;
	}

	private boolean checkName() {
		boolean flag = false;

		EditText et = name_et;
		int hint = R.string.insertName;

		if(execValidators(et, hint))
			flag = true;

		return flag;
	}
	private boolean checkSurname() {
		boolean flag = false;

		EditText et = surname_et;
		int hint = R.string.insertSurname;

		if(execValidators(et, hint)) 
			flag = true;

		return flag;
	}

	/**
	 * Fresh validators are built on each call. The character check runs only when the field is not
	 * empty, and its anchored pattern must match the whole text.
	 */
	private boolean execValidators(EditText et, int hint) {
		boolean flag = false;

		NotEmptyValidator sValidator = new NotEmptyValidator(hint, R.string.attention);

		NotValidCharsValidator cValidator = new NotValidCharsValidator("^[a-zA-Z\u00c1\u0102\u00c2\u00c4\u00c0\u0100\u0104\u00c5\u00c3\u00c6\u0106\u010c\u00c7\u0108\u010a\u010e\u0110\u00c9\u0114\u011a\u00ca\u00cb\u0116\u00c8\u0112\u0118\u011e\u0122\u011c\u0120\u0124\u0126\u00cd\u012c\u00ce\u00cf\u0130\u00cc\u012a\u012e\u0128\u0132\u0134\u0136\u0139\u013d\u013b\u013f\u0141\u0143\u0147\u014a\u1e46\u00d1\u00d3\u014e\u00d4\u00d6\u0150\u00d2\u1ee0\u014c\u00d8\u0152\u0276\u0154\u0158\u0156\u015a\u0160\u015c\u0218\u1e9e\u0164\u0162\u0166\u00de\u00da\u016c\u00db\u00dc\u0170\u00d9\u016a\u0172\u016e\u0168\u0174\u00dd\u0176\u0178\u0179\u017d\u017b\u00e1\u0103\u00e2\u00e4\u00e0\u0101\u0105\u00e5\u00e3\u00e6\u0107\u010d\u00e7\u0109\u010b\u010f\u0111\u00e9\u0115\u011b\u00ea\u00eb\u0117\u00e8\u0113\u0119\u011f\u0123\u011d\u0121\u0125\u0127\u00ed\u012d\u00ee\u00efi\u00ec\u012b\u012f\u0129\u0133\u0135\u0137\u013a\u013e\u013c\u0140\u0142\u0144\u0148\u014b\u1e47\u00f1\u00f3\u014f\u00f4\u00f6\u0151\u00f2\u1ee1\u014d\u00f8\u0153\u0276\u0155\u0159\u0157\u015b\u0161\u015d\u0219\u00df\u0165\u0163\u0167\u00fe\u00fa\u016d\u00fb\u00fc\u0171\u00f9\u016b\u0173\u016f\u0169\u0175\u00fd\u0177\u00ff\u017a\u017e\u017c\\s']+$", 
				R.string.noValidChars, 
				R.string.attention, -1);

		if(sValidator.check(et) && cValidator.check(et))
			flag = true;
		else
			refresh();

		return flag;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Without a row view, the selection is ignored.
		if(view == null) return;

		// The row id selects one town. Only its first row is read, and the cursor and database are
		// closed before the model and insert button are updated.
		Cursor cursor = dao.prompt(null, null, null, null, id+"", null);
		cursor.moveToNext();
		String place = cursor.getString( cursor.getColumnIndex("luogo") );
		String code = cursor.getString( cursor.getColumnIndex("codice") );
		String province = cursor.getString( cursor.getColumnIndex("provincia") );
		Util.close(cursor);
		dao.getDb().close();

		this.code.setBirthplace(place);
		this.code.setBirthplaceCode(code);
		this.code.setProvince(province);
		
		insert_b.setEnabled(true);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
