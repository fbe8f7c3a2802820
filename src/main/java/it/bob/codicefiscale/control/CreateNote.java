/*
 * Builds a readable note about a birthplace from two SQLite tables: "italia" for municipalities
 * and "estero" for foreign countries. getInstance stores the database handle in a static field and
 * returns the single shared instance. Each five-argument createNote call replaces noteBuilder,
 * checks whether the place exists in "italia", and hands off to one of four private builders that
 * append to that builder. The finished text is stored in the note field, so one note must be
 * finished before the next call starts. Full notes describe every matching row, while short notes
 * use only the first matching row.
 */
package it.bob.codicefiscale.control;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import it.bob.codicefiscale.R;
import it.bob.codicefiscale.model.CodiceFiscale;
import it.bob.codicefiscale.util.Util;

public class CreateNote {

    /**
     * Unchecked, so callers of create are not forced to catch or declare it.
     */
    public static class OldCodeSavedExc extends RuntimeException {
        private static final long serialVersionUID = 6287038880298461992L;

    }


    /**
     * Static and replaced on every getInstance call, so all queries use the handle passed in most
     * recently.
     */
    private static SQLiteDatabase db;

    /**
     * Created eagerly; getInstance always returns this same object.
     */
    private static CreateNote singleton = new CreateNote();

    private String note;
    private String bplaceCode;
    /**
     * Replaced at the start of each five-argument createNote; the private builders append to it
     * and their return values are not used by that method.
     */
    private StringBuilder noteBuilder;


    /**
     * Only ORA and AGG are referenced here, as the LIKE arguments in getShortNoteItalia; with no
     * wildcards, LIKE matches the whole column value, ignoring ASCII case.
     */
    public enum NOTE {
        ORA,
        AGG,
        AGP,
        AGT,
        VED,

    }

    private CreateNote() {

    }

    /**
     * Each call replaces the shared handle, including for calls already made through earlier
     * references to the singleton.
     */
    public static CreateNote getInstance(SQLiteDatabase db) {
        CreateNote.db = db;
        return singleton;
    }


    public String getBplaceCode() {
        return bplaceCode;
    }

    public String getNote() {
        return note;
    }

    /**
     * Looks up a row id first in "italia" and then in "estero", then builds the note from that
     * row's name, code and province. Example: if id 7 has a non-null codice in "italia", the
     * "estero" table is never queried. If neither table has a usable row, it returns "" and leaves
     * the note field unchanged.
     */
    public String createNote(Context context, long id, boolean shortNote) {
        String comune = null;
        String codice = null;
        String provincia = null;

        String nazione = null;
        String codiceEstero = null;

        // The long id is turned into text because selection arguments are strings.
        Cursor c = db.query("italia", null, "_id=?", new String[]{id + ""}, null, null, null);
        if (c.moveToNext()) {
            comune = c.getString(c.getColumnIndex("comune"));
            codice = c.getString(c.getColumnIndex("codice"));
            provincia = c.getString(c.getColumnIndex("provincia"));
        }
        c.close();
        // The branch depends on codice, so an "italia" row whose codice is null falls through to
        // the "estero" lookup.
        if (codice != null) {
            return createNote(context, comune, codice, provincia, shortNote);
        }

        c = db.query("estero", null, "_id=?", new String[]{id + ""}, null, null, null);
        if (c.moveToNext()) {
            nazione = c.getString(c.getColumnIndex("nazione"));
            codiceEstero = c.getString(c.getColumnIndex("codice"));
            provincia = c.getString(c.getColumnIndex("provincia"));

        }
        c.close();

        if (codiceEstero != null) {
            return createNote(context, nazione, codiceEstero, provincia, shortNote);
        }

        return "";
    }


    /**
     * Sets the code's note; a code saved in the older format, with no birthplace code, throws
     * {@link OldCodeSavedExc}.
     */
    public void create(Context context, CodiceFiscale codiceFiscale) {
        if (codiceFiscale.getBirthplaceCode() == null) {
            throw new OldCodeSavedExc();
        }
        codiceFiscale.setNote(createNote(context, codiceFiscale, false));
    }

    /**
     * Returns "" and leaves the note field unchanged when there is no code or no birthplace code.
     * Otherwise it builds the note from the code's birthplace, birthplace code and province.
     */
    public String createNote(Context context, CodiceFiscale codiceFiscale, boolean shortNote) {
        if (codiceFiscale == null || codiceFiscale.getBirthplaceCode() == null) {
            return "";
        }
        String codice = codiceFiscale.getBirthplaceCode();
        String provincia = codiceFiscale.getProvince();
        this.note = createNote(context, codiceFiscale.getBirthplace(), codice, provincia, shortNote);
        return this.note;
    }

    /**
     * Treats the place as Italian only when a row matches all three values exactly; anything else
     * goes to the foreign builders. If the place is in neither table, those builders append
     * nothing, and the note becomes "".
     */
    public String createNote(Context context, String comune, String codice, String provincia, boolean shortNote) {
        noteBuilder = new StringBuilder();
        Cursor c = db.query("italia", null, "codice=? AND provincia=? AND comune=?",
                new String[]{codice, provincia, comune}, null, null, null);

        // Only whether rows exist matters here, so the cursor is closed straight after counting.
        boolean isItalia = c != null && c.getCount() > 0;

        if (c != null && !c.isClosed()) {
            c.close();
        }
        if (shortNote) {
            if (isItalia) {
                this.getShortNoteItalia(codice, provincia, comune);
            } else {
                this.getShortNoteEstero(context, codice, comune);
            }
        } else {
            if (isItalia) {
                getNoteItalia(context, codice, provincia, comune);
            } else {
                getNoteEstero(context, codice, provincia, comune);
            }
        }

        this.note = noteBuilder.toString();
        return note;

    }


    /**
     * The nazione parameter receives the comune argument of createNote. For each matching foreign
     * row, it appends the institution date if the place was never suppressed. When codRif is set,
     * it looks up the referenced place and writes a "suppressed at … in favour of name [code]"
     * line.
     */
    private String getNoteEstero(Context context, String codice, String provincia, String nazione) {
        Cursor nota = db.query("estero", null, "codice=? AND nazione=?",
                new String[]{codice, nazione}, null, null, null);
        if (nota != null && nota.getCount() != 0) {
            while (nota.moveToNext()) {
                String dataIstituz = nota.getString(nota.getColumnIndex("dataIstituz"));
                String suppress = nota.getString(nota.getColumnIndex("dataSoppress"));
                final String codRif = nota.getString(nota.getColumnIndex("codRif"));
                // Used only in the fallback query, where it is compared as text to find a
                // referenced place on another continent.
                int continente = nota.getInt(nota.getColumnIndex("continente"));
                if (dataIstituz != null && !dataIstituz.trim().isEmpty()) {
                    if (suppress == null || suppress.trim().isEmpty()) {
                        noteBuilder.append(context.getString(R.string.istituito) + " "
                                + dataIstituz + "\n");
                    }
                }

                if (codRif != null && !codRif.trim().isEmpty()) {
                    // separate cursor so the outer iteration over "nota" is not lost
                    Cursor rif;
                    // For a suppressed place, the line uses its own suppression date. The
                    // reference is searched for first under a different nation, then under a
                    // different continent; if both searches find nothing, no line is written.
                    if (suppress != null && !suppress.trim().isEmpty()) {
                        rif = db.query("estero", null, "codice=? AND nazione !=?",
                                new String[]{codRif, nazione}, null, null, null);
                        if (rif != null && rif.getCount() > 0) {
                            rif.moveToNext();
                            noteBuilder.append(context.getString(R.string.suppressedAt)).append(" ").append(suppress)
                                    .append(" ").append(context.getString(R.string.inFavore)).append(" ")
                                    .append(rif.getString(rif.getColumnIndex("nazione"))).append(" [")
                                    .append(rif.getString(rif.getColumnIndex("codice"))).append("] ").append("\n");
                        } else {
                            // Closes the first lookup before the variable is reused for the
                            // continent query.
                            Util.close(rif);
                            rif = db.query("estero", null, "codice=? AND continente !=?",
                                    new String[]{codRif, continente + ""}, null, null, null);
                            if (rif != null && rif.getCount() > 0) {
                                rif.moveToNext();
                                noteBuilder.append(context.getString(R.string.suppressedAt)).append(" ").append(suppress)
                                        .append(" ").append(context.getString(R.string.inFavore)).append(" ")
                                        .append(rif.getString(rif.getColumnIndex("nazione"))).append(" [")
                                        .append(rif.getString(rif.getColumnIndex("codice"))).append("] ").append("\n");
                            }
                        }
                    } else {

                        // For a place that is not suppressed, the date written is the referenced
                        // row's institution date, not one from this row.
                        rif = db.query("estero", null, "codice=? AND nazione !=?",
                                new String[]{codRif, nazione}, null, null, null);
                        if (rif != null && rif.getCount() > 0) {
                            rif.moveToNext();
                            String dataIstituz2 = rif.getString(rif.getColumnIndex("dataIstituz"));
                            noteBuilder.append(context.getString(R.string.suppressedAt)).append(" ").append(dataIstituz2).append(" ")
                                    .append(context.getString(R.string.inFavore)).append(" ")
                                    .append(rif.getString(rif.getColumnIndex("nazione"))).append(" [")
                                    .append(rif.getString(rif.getColumnIndex("codice"))).append("] ").append("\n");
                        }

                    }
                    Util.close(rif);
                }
            }
        } else {
            // No matching foreign rows: nothing is appended, so noteBuilder stays empty.
            Util.close(nota);
            return "";
        }
        Util.close(nota);
        return noteBuilder.toString();
    }


    /**
     * Writes one line per matching row, oldest dataVariaz first. A row with date D and text T
     * gives "dal D T" plus a newline. A row with neither still adds an empty line.
     */
    private String getNoteItalia(Context context, String codice, String provincia, String comune) {
        Cursor nota = db.query("italia", null, "codice=? AND provincia=? AND comune=?",
                new String[]{codice, provincia, comune}, null, null, "dataVariaz asc");

        while (nota.moveToNext()) {
            String dataV = nota.getString(nota.getColumnIndex("dataVariaz"));
            if (dataV != null && !dataV.trim().isEmpty()) {
                noteBuilder.append("dal " + dataV + " ");
            }
            String note = nota.getString(nota.getColumnIndex("noteText"));
            if (note != null && !note.isEmpty()) {
                noteBuilder.append(note);
            }
            noteBuilder.append("\n");
        }

        Util.close(nota);

        return noteBuilder.toString();
    }


    /**
     * Reads only the first row that has at least one date. A non-blank suppression date wins and
     * writes just the "suppressed" text. Otherwise a non-blank institution date writes "istituito"
     * with that date.
     */
    private String getShortNoteEstero(Context context, String codice, String nazione) {
        Cursor nota = db.query("estero", null,
                "codice=? AND nazione=? AND (dataSoppress is not null OR dataIstituz is not null)",
                new String[]{codice, nazione}, null, null, null);

        if (nota != null && nota.getCount() != 0) {
            nota.moveToNext();

            String dataConc = nota.getString(nota.getColumnIndex("dataSoppress"));
            if (dataConc != null && !dataConc.trim().isEmpty()) {
                noteBuilder.append(context.getString(R.string.suppressed) + "\n");
                nota.close();
                return noteBuilder.toString();
            }

            String dataStart = nota.getString(nota.getColumnIndex("dataIstituz"));
            if (dataStart != null && !dataStart.trim().isEmpty()) {
                noteBuilder.append(context.getString(R.string.istituito) + " " +
                        nota.getString(nota.getColumnIndex("dataIstituz")) + "\n");
                nota.close();
                return noteBuilder.toString();
            }

            // Reached when both dates exist but are blank; IS NOT NULL lets such rows through, and
            // nothing is appended.
            Util.close(nota);
        } else {
            Util.close(nota);
            return "";
        }

        return "";
    }


    /**
     * Filters on the note column (ORA or AGG) or on a non-null dataVariaz, but the text written
     * comes from noteText. Only the first matching row is used.
     */
    private String getShortNoteItalia(String codice, String provincia, String comune) {
        Cursor nota = db.query("italia", null,
                "codice=? AND provincia=? AND comune=? AND (note like ? OR dataVariaz is not null OR note like ?)",
                new String[]{codice, provincia, comune, NOTE.ORA.name(), NOTE.AGG.name()}, null, null, null);

        if (nota != null && nota.getCount() != 0) {
            nota.moveToNext();
            String short_text = nota.getString(nota.getColumnIndex("dataVariaz"));
            if (short_text != null && !short_text.trim().isEmpty()) {
                noteBuilder.append("dal " + short_text + " ");
            }
            String note = nota.getString(nota.getColumnIndex("noteText"));
            // Unlike getNoteItalia, the newline is added only when noteText is not null, so a row
            // with only a date ends without one.
            if (note != null) {
                noteBuilder.append(note).append("\n");
            }
        } else {
            nota.close();
            return "";
        }

        nota.close();
        return noteBuilder.toString();
    }


    /**
     * Example: comune X and provincia Y give "X (Y)"; a null value appears as the text "null".
     */
    public String format(String comune, String provincia) {
        return comune + " (" + provincia + ")";
    }


}
