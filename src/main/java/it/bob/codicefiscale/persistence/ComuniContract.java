/*
 * Names the columns of the place database read by ComuniContentProvider: shared names at the top
 * level and one nested interface per table, italia and estero, each with _ID from BaseColumns. The
 * shared provincia and codice match the per-table names, which lets CFDAO select and read rows
 * from either table through them; luogo is the alias that queries give the place-name column.
 */
package it.bob.codicefiscale.persistence;

import android.provider.BaseColumns;

public class ComuniContract implements BaseColumns {
    public static final String DEFAULT_SORT_ORDER = "DESC";

    public static final String PROVINCIA = "provincia";
    public static final String LUOGO = "luogo";
    public static final String CODICE = "codice";

    public interface ITALIA extends BaseColumns {
        String TABLE_NAME = "italia";
        String COMUNE = "comune";
        String PROVINCIA = "provincia";
        String BELFIORE = "belfiore";
        String CODICE = "codice";
        String DATA_VARIAZ = "dataVariaz";
        String TIPO_VARIAZ = "tipoVariaz";
        String NOTE = "note";
        String NOTE_TEXT = "noteText";
    }

    public interface ESTERO extends BaseColumns {
        String TABLE_NAME = "estero";
        String NAZIONE = "nazione";
        String PROVINCIA = "provincia";
        String CONTINENTE = "continente";
        String SIGLA = "sigla";
        String CODICE = "codice";
        String DATA_ISTITUZ = "dataIstituz";
        String DATA_SOPPRESS = "dataSoppress";
        String COD_RIF = "codRif";
        String DATA_VARIAZ = "dataVariaz";
    }

}
