/*
 * Application entry point: on creation it sets the flavor flag, starts Bindi with
 * BindiConfigurator, and records whether the comuni database reports itself updated, for isUpdated
 * to return later.
 */
package it.bob.codicefiscale;

import android.app.Application;
import android.database.sqlite.SQLiteException;

import it.bob.bindi.core.Bindi;
import it.bob.codicefiscale.persistence.ComuniContentProvider;

import java.io.IOException;

public class CodiceFiscale extends Application{

	public static boolean free;

	private Bindi bindi = Bindi.getInstance();
	private boolean updated;

	@Override
	public void onCreate() {
		super.onCreate();

		free = BuildConfig.FLAVOR.equals("free");

		bindi.start(new BindiConfigurator());

		// dao stays null if the constructor throws, which the finally check relies on; any failure
		// leaves updated false.
		ComuniContentProvider dao  = null;
		try {
			dao = new ComuniContentProvider(getBaseContext());
			updated = dao.isUpdated(getBaseContext());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SQLiteException e) {
			e.printStackTrace();
			updated = false;
		} finally {
			if (dao != null)
				dao.getDb().close();
		}
	}

	public boolean isUpdated() {
		return updated;
	}
}
