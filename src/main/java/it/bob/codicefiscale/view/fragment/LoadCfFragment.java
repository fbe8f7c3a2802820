package it.bob.codicefiscale.view.fragment;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import it.bob.bindi.annotation.InjectView;
import it.bob.bindi.core.Bindi;
import it.bob.codicefiscale.Const;
import it.bob.codicefiscale.R;
import it.bob.codicefiscale.control.CreateNote;
import it.bob.codicefiscale.model.CodiceFiscale;
import it.bob.codicefiscale.persistence.CFDAO;
import it.bob.codicefiscale.persistence.ComuniContentProvider;
import it.bob.codicefiscale.view.Summary;
import it.bob.codicefiscale.view.dialog.InfoIntDialog;
import it.bob.codicefiscale.view.listener.SwipeableRecyclerViewTouchListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fragment utilizzato per gestire il caricamento dei codici fiscali salvati
 * nella persistenza dell'applicazione.
 *
 */
public class LoadCfFragment extends Fragment {

    @InjectView
    (fieldId = R.id.recyclerView)
    private RecyclerView recyclerView;

    @InjectView
    (fieldId = R.id.empty)
    private TextView empty_tv;
    @InjectView
    (fieldId = R.id.deleteInfo_tv)
    private TextView deleteInfo_tv;

    private RecyclerView.Adapter adapter;

    private Bindi bindi = Bindi.getInstance();
    private CFDAO dao;
    private List<Map<String, String>> codesMap;

    /**
     * The pattern is fixed, but the locale comes from the device, e.g. 01/01/1990.
     */
    private SimpleDateFormat dateFormat =
            new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.load_fragment, container, false);
        bindi.injectFields(view, this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // carico i dati salvati nella mia persistenza.
        loadSavedCfs();

        // creo l'adattatore custom per le rows della recyclerView.
        adapter = new LoadAdapter();

        setRecyclerView();
    }

    private void setRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new SwipeableRecyclerViewTouchListener(recyclerView,
                new SwipeableRecyclerViewTouchListener.SwipeListener() {

                    @Override
                    public boolean canSwipe(int position) {
                        // sempre modificabile.
                        return true;
                    }

                    @Override
                    public void onDismissedBySwipeRight(RecyclerView recyclerView, int[] reverseSortedPositions) {
                    }

                    // Swipe-right does nothing; only swipe-left deletes rows.
                    @Override
                    public void onDismissedBySwipeLeft(RecyclerView recyclerView, int[] reverseSortedPositions) {
                        // The positions arrive in descending order, so removing a higher index
                        // first leaves the lower indexes still pointing at the same rows in
                        // codesMap.
                        for (int position : reverseSortedPositions) {
                            deleteCf(position);
                            adapter.notifyItemRemoved(position);
                        }
                        // After the per-row removal notices, the whole list is rebound so each
                        // row's click listeners pick up its new position.
                        adapter.notifyDataSetChanged();
                    }
                }));
    }

    /**
     * Metodo utilizzato per caricare i codici fiscali salvati.
     */
    public void loadSavedCfs() {
        // instanzio il mio DAO.
        dao = new CFDAO(getActivity());

        // prendo tutti i codici fiscali salvati.
        codesMap = dao.getAllCfs();

        // Both the empty message and the delete hint depend on codesMap, so this runs after every
        // load and every removal.
        checkEmpty();
    }

    private void checkEmpty() {
        // mostro il messaggio dello stato vuoto se non ci sono codici salvati.
        if (codesMap.isEmpty()) {
            empty_tv.setVisibility(View.VISIBLE);
            deleteInfo_tv.setVisibility(View.GONE);
        } else {
            empty_tv.setVisibility(View.GONE);
            deleteInfo_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Metodo utilizzato per settare il {@link View.OnClickListener}
     * nelle rows restituite dalla {@link RecyclerView}.
     *
     * @param position la posizione che deve essere aperta.
     */
    public View.OnClickListener openCf(final int position) {

        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SQLiteDatabase db = null;
                try {
                    db = new ComuniContentProvider(getActivity()).getWritableDb();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                CreateNote createNote = CreateNote.getInstance(db);

                // recupero l'id del CF salvato.
                long id = Long.parseLong(codesMap.get(position).get("_id"));
                // ripristino il CF dai valori salvati.
                CodiceFiscale code = dao.getCf(id);
                // Summary reads the code from the shared "codiceFiscale" slot, so it must be
                // stored before the activity starts.
                bindi.putObject(Const.CF, code);
                try {
                    createNote.create(getActivity(), code);
                } catch (CreateNote.OldCodeSavedExc e) {
                    // The outdated-format dialog is only informative; Summary is still opened with
                    // the restored code.
                    showOlderCodeDialog();
                }
                // vado a mostrare il CF calcolato.
                getActivity().startActivity(new Intent(getActivity(), Summary.class));
                db.close();
            }
        };
    }

    /**
     * Metodo utilizzato per mostrare un Dialog informativo
     * nel caso il codice sia stato salvato con un formato precedente.
     * Invito l'utente a ricalcolarlo.
     */
    private void showOlderCodeDialog() {
        InfoIntDialog.newInstance(InfoIntDialog.NO_ID, R.string.info, R.string.olderCfFormat,
                android.R.string.ok, InfoIntDialog.NO_ID, -1).show(getFragmentManager(), "OLDER_CF");
    }

    private void deleteCf(int position) {
        // recupero l'id del CF salvato.
        long id = Long.parseLong(codesMap.get(position).get("_id"));

        // A non-zero return from deleteCf is taken as a successful delete; zero shows the
        // not-deleted message.
        if (dao.deleteCf(id) != 0) {
            // rispondo all'utente.
            Toast.makeText(getActivity(), getString(R.string.deleted), Toast.LENGTH_LONG).show();

        } else {
            // rispondo all'utente.
            Toast.makeText(getActivity(), getString(R.string.notDeleted), Toast.LENGTH_LONG).show();
        }
        // The row leaves codesMap whether or not the database delete succeeded, so the list stays
        // in step with the notifyItemRemoved call that follows.
        codesMap.remove(position);
        checkEmpty();
    }

    /**
     * The holder keeps only the row view; the child views are looked up again on each bind.
     */
    class LoadViewHolder extends RecyclerView.ViewHolder {
        public LoadViewHolder(View view) {
            super(view);
        }
    }

    class LoadAdapter extends RecyclerView.Adapter<LoadViewHolder> {

        @Override
        public LoadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.load_item, parent, false);
            return new LoadViewHolder(v);
        }

        @Override
        public void onBindViewHolder(LoadViewHolder holder, final int position) {
            Map<String, String> map = codesMap.get(position);

            String code = map.get("code"); // il codice fiscale.
            String name = map.get("name"); // il nome.
            String surname = map.get("surname"); // il cognome.
            String sex = map.get("sex"); // il sesso
            String bDate = map.get("b_date"); // la data di nascita.
            String bplace = map.get("b_place"); // il luogo di nascita.
            String bplaceCode = map.get("bplace_code"); // il codice del luogo di nascita.
            String province = map.get("province"); // la provincia del luogo di nascita.
            // parseState turns a missing or non-numeric value into 0, so such rows show the
            // undefined state.
            int state = parseState(map.get("state")); // lo stato del CF.

            // setto lo stato (0 indefinito, 1 valido, 2 errato).
            ImageView state_iv = (ImageView) holder.itemView.findViewById(R.id.cf_state_iv);
            // State 0 sets a transparent image so a recycled row does not keep the previous row's
            // icon.
            if (state == 0) {
                state_iv.setImageResource(android.R.color.transparent);
            }
            if (state == 1) {
                state_iv.setImageResource(R.drawable.ic_check_24dp);
            } else if (state == 2) {
                state_iv.setImageResource(R.drawable.ic_check_err_24dp);
            }

            // setto il codice fiscale.
            TextView cf_tv = (TextView) holder.itemView.findViewById(R.id.savedCf);
            cf_tv.setText(code);

            // setto i dati.
            String savedName = getString(R.string.name_s, surname + " " + name);
            TextView savedName_tv = (TextView) holder.itemView.findViewById(R.id.savedName);
            savedName_tv.setText(savedName);

            // setto i dati.
            Calendar date = Calendar.getInstance();
            // b_date is stored as epoch milliseconds in text form, e.g. "631152000000", and is
            // shown as dd/MM/yyyy.
            date.setTimeInMillis(Long.parseLong(bDate));
            String formatDate = dateFormat.format(date.getTimeInMillis());
            String savedBdayNsex = getString(R.string.bDateNsex_m, formatDate, sex);
            TextView savedBdayNsex_tv = (TextView) holder.itemView.findViewById(R.id.savedBdayNsex);
            savedBdayNsex_tv.setText(savedBdayNsex);

            // setto i dati.
            String savedBplace = getString(R.string.comune, bplace + " (" + province + ")" + " [" + bplaceCode + "]");
            TextView savedBplace_tv = (TextView) holder.itemView.findViewById(R.id.savedBplace);
            savedBplace_tv.setText(savedBplace);

            // setto il listener di apertura del cf sulla riga.
            holder.itemView.setOnClickListener(openCf(position));

            // setto il listener di delete sull'imageview.
            holder.itemView.findViewById(R.id.delete_iv).setOnClickListener(
                    new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    deleteCf(position);
                    adapter.notifyItemRemoved(position);
                    // the rows below move up: rebound, their listeners take their new positions
                    adapter.notifyDataSetChanged();
                }
            });
        }

        private int parseState(String state) {
            int s = 0;
            try {
                s = Integer.parseInt(state);
            } catch (NumberFormatException ignored) {
            }
            return s;
        }

        @Override
        public int getItemCount() {
            return codesMap.size();
        }
    }
}
