package it.bob.codicefiscale.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import it.bob.bindi.annotation.InjectView;
import it.bob.bindi.core.Bindi;
import it.bob.bindi.core.IObserver;
import it.bob.bindi.validator.AbsValidator;
import it.bob.codicefiscale.Const;
import it.bob.codicefiscale.R;
import it.bob.codicefiscale.control.BirthplaceClickListener;
import it.bob.codicefiscale.control.ImportFreeCfs;
import it.bob.codicefiscale.model.CodiceFiscale;
import it.bob.codicefiscale.persistence.ComuniContentProvider;
import it.bob.codicefiscale.util.Util;
import it.bob.codicefiscale.view.Summary;
import it.bob.codicefiscale.view.WrapContentViewPager;
import it.bob.codicefiscale.view.adapter.BirthplaceAdapter;
import it.bob.codicefiscale.view.dialog.InfoIntDialog;

import java.io.IOException;

/**
 * Fragment utilizzato per gestire il layout iniziale dell'applicazione. Questo
 * da la possibilita' 
 * all'utente di inserire i dati necessari al calcolo del codice fiscale e tramite
 * il pulsante di calcolo cominciare il 
 * calcolo.
 */
public class PrincipalFragment extends Fragment implements IObserver {

	private static Bindi bindi = Bindi.getInstance();
 
    private ComuniContentProvider dao;
    private BirthplaceAdapter adapter;
    @InjectView(fieldId = R.id.birthplace_et)
	private AutoCompleteTextView birthplace_et;
    private BirthplaceClickListener itemClickLst;
    
	private CodiceFiscale code;
	
    @InjectView(fieldId = R.id.calculate_b)
    private Button calculate_b;
	
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.principal_fragment, container, false);

        bindi.injectFields(view, this);

        // instanzio il mio DAO.
        setDao();

        // INIZIALIZZO IL CONTROL PANEL
        setBirthplaceAdapter();
        calculate_b.setOnClickListener(calculateCF());
        
        return view;
    }

    private void setDao() {
        try {
            dao = new ComuniContentProvider(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setBirthplaceAdapter() {
        try {
            dao = new ComuniContentProvider(getActivity());
            // The adapter and the click listener share the same provider, so suggestions and
            // selection read the same data.
            adapter = new BirthplaceAdapter(getActivity(), dao, null, true);
            itemClickLst = new BirthplaceClickListener(dao, birthplace_et, adapter);

            birthplace_et.setAdapter(adapter);
            birthplace_et.setOnItemClickListener(itemClickLst);
            birthplace_et.addTextChangedListener(itemClickLst);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        showFirstRunInfo();

        // cerco il contenitore del codice fiscale nella memoria
        code = (CodiceFiscale) bindi.getObject(Const.CF);

        if (code == null) {
            code = new CodiceFiscale();
            bindi.putObject(Const.CF, code);
        }
        // The birthplace and its text field are cleared together on every resume, so a new place
        // must be chosen each time.
        code.setBirthplace(null);
        bindi.updateView(this, code);
        birthplace_et.setText(null);
    }

    private void showFirstRunInfo() {

        if (it.bob.codicefiscale.CodiceFiscale.free) {
            showFreeFirstRunInfo();
        } else {
            showNoAdsFirstRunInfo();
        }
    }

    /*
     * Usato per visualizzare conteniuti differenti in base al tipo di app installata.
     */
    private void showNoAdsFirstRunInfo() {
        final SharedPreferences settings = getActivity().getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
        boolean isFirstRun = settings.getBoolean("isFirstRun", true);

        // Solo al primo utilizzo viene visualizzata l'informativa
        if (isFirstRun) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.import_dialog, null);

            // set default info text
            // Removiamo l'info a riguardo della possibilita' d'importare i familiari dalla versione completa
            // se il Codice Fiscale versione completa non e' installato sul device.
            if (!Util.isAppPresent(getContext(), "it.bob.codicefiscale")) {
                view.findViewById(R.id.infoImport_tv).setVisibility(View.GONE);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.thankyou)
                    .setView(view)
                    .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Both builds share the "isFirstRun" flag in "localPreferences";
                            // commit writes it synchronously before the dialog closes.
                            settings.edit().putBoolean("isFirstRun", false).commit();
                            dialog.dismiss();
                        }
                    });
            // Visualizzo il bottone d'importazione familiari solo se la versione gratuita e' installata
            if (Util.isCodiceFiscaleFreeInstalled(getContext())) {
                builder.setPositiveButton(R.string.importFromFree,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The import starts together with clearing the flag, so the offer
                                // is not repeated after the user accepts it.
                                new ImportFreeCfs(getContext()).execute((Void) null);
                                settings.edit().putBoolean("isFirstRun", false).commit();
                                dialog.dismiss();
                            }
                        });
            }
            builder.show();
        }
    }

    /*
     * Utilizzato per visualizzare un AlertDialog aggiuntivo per la versione gratuita.
     * Contiene informazioni da visualizzare solo nella versione gratuita.
     */
    private void showFreeFirstRunInfo() {
        // This guard repeats the check in showFirstRunInfo, so direct calls outside the free build
        // do nothing.
        if (!it.bob.codicefiscale.CodiceFiscale.free) return; // Solo per la versione Free

        final SharedPreferences settings = getActivity().getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
        final TextView view = new TextView(getContext());

        // densityDpi / 160 converts dp to pixels: 15dp is 15 px at 160 dpi and 45 px at 480 dpi.
        int padding = (int) (getResources().getDisplayMetrics().densityDpi / 160.0 * 15);
        view.setPadding(padding, padding, padding, padding);

        boolean isFirstRun = settings.getBoolean("isFirstRun", true);

        // Solo visibile alla prima installazione
        if (isFirstRun) {
            SpannableString s = new SpannableString(getString(R.string.adsInfo));
            Linkify.addLinks(s, Linkify.WEB_URLS);
            view.setText(s);
            view.setMovementMethod(LinkMovementMethod.getInstance());

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.pubblicita)
                    .setView(view)
                    .setNeutralButton(R.string.close, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Only the close button clears the flag; leaving the dialog any other
                            // way keeps it, so it is shown again on the next resume.
                            settings.edit().putBoolean("isFirstRun", false).commit();
                        }
                    });
            builder.show();
        }
    }

    public View.OnClickListener calculateCF() {
        return new View.OnClickListener() {
            public void onClick(View v) {

                code.setState(CodiceFiscale.STATE.UNDEFINED);

                // The birthplace is read before updateModel can overwrite it, and is put back when
                // the user did not edit the field.
                String birthplace = code.getBirthplace();

                // A false result means validation failed; nothing is calculated and
                // validatorFailed handles the view.
                if (bindi.updateModel(PrincipalFragment.this, code)) {

                	// se il layout viene aggiornato il set deve dare
                	// come result un true...se la birthplace e'
                	// stata modificata visualizzo un Dialog di scelta.
                	if (itemClickLst.isChanged()) {
                        // controllo se la birthplace rispecchia un elemento del db.
                        if (!checkBirthplace_et()) {
                            showErrorDialog();
                        } else {
                            showBirthplaceSelector();
                        }
                    }
                	// altrimenti calcolo subito il codice fiscale.
                	else {
                        // Restores the birthplace captured before updateModel, so the earlier
                        // selection is used for the calculation.
                        code.setBirthplace(birthplace);
                        goToSummary();
                    }
                }
            }
        };
    }

    private void goToSummary() {
        code.calculate();
        birthplace_et.setText(null);
        // memorizzo il codice calcolato e vado a vederlo.
        bindi.putObject(Const.CF, code);
        getActivity().startActivity(new Intent(getActivity(), Summary.class));
    }

    /**
     * Metodo utilizzato per controllare se la somiglianza del testo 
     * corrisponda ad un elemento della persitenza.
     *
     * @return TRUE se la somiglianza trova un elemento nel db, FALSE altrimenti.
     */
    private boolean checkBirthplace_et() {
    	String birth = birthplace_et.getText().toString().trim();
    	// The search text is wrapped in % on both sides, so it matches any place containing it;
    	// empty text matches every row.
    	Cursor result = dao.prompt("luogo LIKE ?",
    			new String[] {"%" + birth + "%"}, 
    			"luogo LIKE ?",
    			new String[] {"%" + birth + "%"}, 
    			null,
    			// order by:
    			"provincia, luogo");
    	
    	// se ho trovato qualcosa return true, false altrimenti.
    	if (result.getCount() == 0) {
    		// chiudo il cursor.
    		result.close();
    		return false;
    	}
    	
		// chiudo il cursor.
    	result.close();
		return true;
	}

	/**
     * Metodo utilizzato per mostrare un Dialog di errore 
     * informando l'utente che la ricerca
     * non ha avuto esito.
     */
    protected void showErrorDialog() {
		InfoIntDialog.newInstance(InfoIntDialog.NO_ID, R.string.attention, R.string.placeNotFounded,
				InfoIntDialog.NO_ID, InfoIntDialog.NO_ID, -1).show(getFragmentManager(), Const.BP_ERR_TAG);
	}
    
	private void showBirthplaceSelector() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.selectPlace);
        builder.setAdapter(adapter, itemClickLst);
        // The dialog cannot be cancelled, so it closes only through a choice handled by
        // itemClickLst.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void update() {

    }

    @Override
    public void validatorFailed(AbsValidator validator) {
        // The pager is refreshed after a failed validation so its height follows the content that
        // is now shown.
        WrapContentViewPager pager = (WrapContentViewPager)
                getActivity().findViewById(R.id.viewpager);
        pager.refresh();
    }
}
