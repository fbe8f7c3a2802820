package it.bob.codicefiscale.view.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import it.bob.bindi.annotation.InjectView;
import it.bob.bindi.core.Bindi;
import it.bob.codicefiscale.R;
import it.bob.codicefiscale.control.CreateNote;
import it.bob.codicefiscale.control.Validate;
import it.bob.codicefiscale.persistence.ComuniContentProvider;
import it.bob.codicefiscale.util.Util;
import it.bob.codicefiscale.view.WrapContentViewPager;

import java.io.IOException;

/**
 * Fragment che gestisce la decodifica del codice fiscale.
 *
 */
public class ReverseFragment extends Fragment implements Handler.Callback {
	
	@InjectView
	(fieldId = R.id.cf_et)
    private EditText cf_et;
	@InjectView
	(fieldId = R.id.tableLayout1)
    private TableLayout info;
	@InjectView
	(fieldId = R.id.note_tv)
	private TextView note_tv;
	@InjectView
	(fieldId = R.id.name_tv)
	private TextView name_tv;
	@InjectView
	(fieldId = R.id.surname_tv)
	private TextView surname_tv;
	@InjectView
	(fieldId = R.id.sex_tv)
	private TextView sex_tv;
	@InjectView
	(fieldId = R.id.birthdate_tv)
	private TextView birthdate_tv;
	@InjectView
	(fieldId = R.id.birthplace_tv)
	private TextView birthplace_tv;
	@InjectView
	(fieldId = R.id.controlChar_tv)
	private TextView controlChar_tv;
	@InjectView
	(fieldId = R.id.omocodice_tv)
	private TextView omocodice_tv;
	@InjectView
	(fieldId = R.id.rev_b)
	private Button reverse_b;
	
	private ComuniContentProvider dao;
	private Bindi bindi = Bindi.getInstance();
	/**
	 * The handler is created with this fragment as callback, so Validate's messages are handled by
	 * handleMessage on the thread that built the fragment.
	 */
	private Handler handler = new Handler(this);
	private Validate listener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reverse_fragment, container, false);
		bindi.injectFields(view, this);

		// Validate is the reverse button's click listener; it reports each decoded field or error
		// through the handler.
		listener = new Validate(getActivity(), cf_et, handler, false);
		Validate.setFilter(cf_et);
		reverse_b.setOnClickListener(listener);
		
		// OnClickListener per far scomparire l'errore
		// dall'EditText relativo al CF
		setCfEtOnClick();
		registerForContextMenu(cf_et);

		// per non far vedere il layout del codice fiscale.
		info.setVisibility(View.GONE);	
		
		// instanzio il DB.
		try {
			dao = new ComuniContentProvider(getContext());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return view;	
	}

	private void setCfEtOnClick() {
		// tolgo l'eventuale errore quando clicco sull'EditText per 
		// mostrare il risultato del calcolo.
        cf_et.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.setEtBackground(cf_et, Color.TRANSPARENT, 0, 16);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// se c'e' gia' un CF scritto nell'EditText effettuo
		// subito il reverse.
		Editable cf = cf_et.getText();
		// If the field already holds a code, it is decoded again on resume by simulating a tap on
		// the button.
		if (cf != null && !cf.toString().trim().isEmpty()) {
			// eseguo il reverse()
			reverse_b.performClick();
			return;
		}
	}

	public View.OnClickListener reverse() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// chiudo la tastiera.
				InputMethodManager imm = (InputMethodManager) getActivity().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(cf_et.getWindowToken(), 0);
				// per togliere l'errore dall'EditText del codice.
				listener.setEtBackground(cf_et, Color.TRANSPARENT, 0, 16);
			}
		};
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		// Every message first clears the error and hides the notes; only VALIDATION_OK shows the
		// notes again, after the field messages have filled the table.
		setError(null);
		// nascondo le note del CF.
		note_tv.setVisibility(View.GONE);
		switch (msg.what) {
		
			case Validate.VALIDATION_OK: // CF decodificato
				info.setVisibility(View.VISIBLE);
				// mostro le note del CF.
				note_tv.setVisibility(View.VISIBLE);
				refresh();
				break;
				
			case Validate.CF_LENGTH_ERROR:
				setError(R.string.notEnoughChar);
				break;
				
			case Validate.NOT_VALID_SURNAME_CHARS:
				setError(R.string.noValidChars);
				break;
				
			case Validate.NAME_ERROR:
				setError(R.string.noValidName);
				break;
				
			case Validate.SURNAME_ERROR:
				setError(R.string.noValidSurname);
				break;
				
			case Validate.NAME_SURNAME_OK: // nome e cognome
				name_tv.setText(bundle.getString(Validate.NAME));
				surname_tv.setText(bundle.getString(Validate.SURNAME));
				break;
				
			case Validate.B_DATE_OK: // sesso e data di nascita
				sex_tv.setText(bundle.getChar(Validate.SEX) + "");
				birthdate_tv.setText(bundle.getString(Validate.B_DATE));
				break;
				
			case Validate.B_DATE_ERROR:
				setError(R.string.noValidDate);
				break;

			case Validate.B_PLACE_OK: // luogo di nascita
                // With several places for one code, msg.obj carries that code and the notes list
                // every match.
                if (bundle.getBoolean(Validate.MULTIPLE_B_PLACES)) {
                    birthplace_tv.setText(getString(R.string.multipleBplaces, (String) msg.obj));
                    setNote((String) msg.obj); // load the notes
                } else {
                    birthplace_tv.setText(bundle.getString(Validate.LUOGO));
                    note_tv.setText(bundle.getString(Validate.NOTE));
                }
				break;
				
			case Validate.B_PLACE_ERROR:
				setError(R.string.noValidCode, (String) msg.obj);
				break;
				
			case Validate.CONTROL_ERROR: // carattere di controllo errato
				char wrongC = bundle.getChar(Validate.WRONG_CONTROL);
				char rightC = bundle.getChar(Validate.RIGHT_CONTROL);
				String m = getString(R.string.notValidControlChar, 
						wrongC, rightC);
				setError(m);
				break;
				
			case Validate.CONTROL_OK: // carattere di controllo corretto
				controlChar_tv.setText(getString(R.string.correct));
				break;
				
			case Validate.OMOCODICE: // omocodice
				omocodice_tv.setText(getString(R.string.omocodice_s));
				break;
					
			case Validate.NOT_OMOCODICE: // non omocodice
				omocodice_tv.setText(getString(R.string.notOmocodice_s));
				break;
			case Validate.NOT_VALID_NAME_CHARS:
				setError(R.string.noValidChars);
				break;
				
			default:
				// Unknown message codes are reported as not handled.
				return false;
		}
		return true;
	}
	
	/**
	 * Metodo che carica nell'apposita TextView le note.
	 * 
	 * @param code il codice catastale cercato.
	 */
	private void setNote(String code) {
		// cerco nell'italia.
		SQLiteDatabase db = dao.getDb();
		// instanzio la classe per la gestione delle notes.
		CreateNote cn = CreateNote.getInstance(db);
        // Grouping by place and province collapses repeated rows for the same code.
        Cursor res = db.query("italia",
        		new String[] {"_id", 
        				"comune AS luogo",
        				"provincia"}, 
        		"codice=?", 
        		new String[] {code}, 
        		"luogo,provincia", 
        		null, null);
        
        // se non ho trovato nulla, cerco all'estero.
        if (res == null || res.getCount() == 0) {
        	// Codes with no match in "italia" are looked up in "estero", with the country name
        	// read as the place.
        	Util.close(res);
        	res =  dao.getDb().query("estero", 
        			// gli stati restituiti li considero come 
        			// se fossero luoghi del comune.
        			new String[] {"_id", 
        				"nazione AS luogo", 
        				"provincia"}, 
        			"codice=?", new String[] {code}, 
            		"luogo", 
            		null, null);
        }

        // controllo se ho ottenuto qualcosa dalla mia query.
        if (res != null && res.getCount() != 0) {
        	
        	StringBuffer notes = new StringBuffer();
    		// elabore ogni elemento trovato.
    		for (int i = 0; i < res.getCount(); i++) {
    			// The cursor starts before the first row, so each pass first moves to the next
    			// row.
    			res.moveToNext();
    			long id = res.getLong(res.getColumnIndex("_id"));
    			String comune = res.getString(res.getColumnIndex(
    					"luogo"));
    			String provincia = res.getString(res.getColumnIndex(
    					"provincia"));
    			
    			// Each line reads like "1) place (province) note", numbered from 1.
    			notes.append(i + 1).append(") ").append(comune)
    				.append(" (")	.append(provincia).append(")")
    				.append(" ").append(cn.createNote(getContext(), id, true)).append("\n");
    		}

        	// chiudo il cursore 
    		Util.close(res);
        	// carico all'interno della TextView le note.
        	note_tv.setText(notes.toString());
        	
        	// chiudo il db.
        	db.close();
            // The database is closed only when notes were found; the empty path closes just the
            // cursor.
            return;
        }
        
        // chiudo il cursore
        Util.close(res);
	}

	private void refresh() {
		WrapContentViewPager pager = (WrapContentViewPager)
                getActivity().findViewById(R.id.viewpager);
        pager.refresh();
	}

	/**
	 * Metodo che stampa l'errore sull'<b>EditText</b>
	 * 
	 * @param resId la sourceID da stampare
	 */
	private void setError(int resId, String... args) {
		// The cast passes args as separate format arguments instead of one array argument.
		setError(getString(resId, (Object[]) args));
	}
	
	/**
	 * Metodo che stampa l'errore sull'<b>EditText</b>.
	 * 
	 * @param message la stringa da stampare
	 */
	private void setError(String message) {
		// Showing an error also hides the decoded table, so old results never sit next to a new
		// error.
		cf_et.setError(message);
		// per non far vedere il layout del codice fiscale.
		info.setVisibility(View.GONE);	
		refresh();
	}
}
