/*
 * Imports saved fiscal codes in the background from the rows returned by
 * CFContentProvider.CONTENT_URI into the local database through CFDAO. A progress dialog that
 * cannot be cancelled is shown first. All rows are imported inside one transaction, and a row is
 * inserted only when CFDAO does not report it as present. The result code chooses the Toast shown
 * at the end.
 */
package it.bob.codicefiscale.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import it.bob.codicefiscale.R;
import it.bob.codicefiscale.model.CodiceFiscale;
import it.bob.codicefiscale.persistence.CFContentProvider;
import it.bob.codicefiscale.persistence.CFDAO;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ImportFreeCfs extends AsyncTask<Void, Integer, Integer> {

	/**
	 * Result codes returned by doInBackground and mapped to Toast messages in onPostExecute.
	 */
	private static int OK = 0;
	private static int ERR = -1;
	private static int VERSION_PROBLEM = 1;

	private Context context;

	private ProgressDialog progressDialog;

	public ImportFreeCfs(Context context) {
		this.context = context;
		progressDialog = new ProgressDialog(context);

	}

	@Override
	protected void onPreExecute() {
		progressDialog.setMessage(context.getString(R.string.importingDb));
		progressDialog.setTitle(R.string.wait);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected Integer doInBackground(Void... params) {

		Cursor cursor = context.getContentResolver().query(CFContentProvider.CONTENT_URI, null, null, null, null);
		CFDAO cfdao = new CFDAO(context);
		// A null cursor means the provider gave no data, reported as VERSION_PROBLEM (1).
		if (cursor == null) {
			cfdao.openReadableDb().close();
			return VERSION_PROBLEM;
		}
		SQLiteDatabase db = cfdao.openWritableDb();
		try {
			// One transaction for all rows: any exception skips setTransactionSuccessful, so
			// endTransaction rolls back every insert and ERR is returned.
			db.beginTransaction();
			while (cursor.moveToNext()) {
				this.importCfs(cursor, cfdao, db);
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return ERR;
		} finally {
			cursor.close();
			db.endTransaction();
		}
		return OK;
	}

	/**
	 * Maps one provider row to a CodiceFiscale, with b_date read as epoch milliseconds. An empty
	 * sex value makes charAt(0) throw, which rolls back the whole import.
	 */
	private void importCfs(Cursor cursor, CFDAO cfdao, SQLiteDatabase db) {
		CodiceFiscale cf = new CodiceFiscale();
		cf.setBirthplaceCode(cursor.getString(cursor.getColumnIndex("bplace_code")));
		cf.setBirthplace(cursor.getString(cursor.getColumnIndex("b_place")));
		cf.setCode(cursor.getString(cursor.getColumnIndex("code")));
		Calendar d = GregorianCalendar.getInstance();
		d.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("b_date")));
		cf.setBirthdate(d);
		cf.setName(cursor.getString(cursor.getColumnIndex("name")));
		cf.setSex(cursor.getString(cursor.getColumnIndex("sex")).charAt(0));
		cf.setState(cursor.getInt(cursor.getColumnIndex("state")));
		cf.setSurname(cursor.getString(cursor.getColumnIndex("surname")));

		// Passes the same db handle, so the check and the insert run inside the open transaction.
		if (!cfdao.isPresent(cf, db)) {
			cfdao.insertCf(cf, db);
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		// A cancelled task skips the dialog dismissal and the Toast.
		if (isCancelled()) {
			this.onCancelled();
			return;
		}

		// Any exception from dismissing the dialog or showing the Toast is ignored.
		try {
			if (this.progressDialog != null && this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}
			if (result == OK) {
				Toast.makeText(context, context.getString(R.string.importOk), Toast.LENGTH_LONG).show();
			} else if (result == ERR) {
				Toast.makeText(context, context.getString(R.string.importError), Toast.LENGTH_LONG).show();
			} else if (result == VERSION_PROBLEM) {
				Toast.makeText(context, context.getString(R.string.importVersionError), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}

	}
}
