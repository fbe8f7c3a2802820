package it.bob.codicefiscale.view.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import it.bob.codicefiscale.R;
import it.bob.codicefiscale.control.CreateNote;
import it.bob.codicefiscale.persistence.ComuniContentProvider;

import java.io.IOException;

/**
 * List adapter over a cursor that must expose luogo, provincia, codice and _id.
 */
public class ListItemAdapter extends CursorAdapter {

	private Context context;
	private String text2;

	public ListItemAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		this.context = context;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		return super.runQueryOnBackgroundThread(constraint);
	}

	@Override
	public String convertToString(Cursor cursor) {
		// db stays null if opening the database throws. The close below is then skipped.
		SQLiteDatabase db = null;
		// used when an item in the completion list is selected
		try {
			ComuniContentProvider dao = new ComuniContentProvider(context);
			db = dao.getWritableDb();
		} catch (IOException e) {
			e.printStackTrace();
		}
		CreateNote cd = CreateNote.getInstance(db);
		// Produces "luogo (provincia) [codice]", with the parentheses and brackets added here.
		String result = cursor.getString(cursor.getColumnIndex("luogo"))
				+ " (" + cursor.getString(cursor.getColumnIndex("provincia"))
				+ ") "
				+ "["
				+ cursor.getString(cursor.getColumnIndex("codice"))
				+ "]";
		// The note is looked up by the row's _id and kept in text2 for bindView to read.
		text2 = cd.createNote(context, cursor.getLong(cursor
				.getColumnIndex("_id")), true);
		// A database handle is opened on every call and closed here once the note is built.
		if (db != null) {
			db.close();
		}
		return result;
	}

	// bind the rows of the CursorAdapter to the rows in the AutoCompleteTextView
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// This must come before text2_tv is set, since it also fills text2.
		String text1 = convertToString(cursor);

		TextView text1_tv = (TextView) view.findViewById(R.id.text1);
		text1_tv.setText(text1);
		TextView text2_tv = (TextView) view.findViewById(R.id.text2);
		text2_tv.setText(text2);
	}

	// This method is used by the CursorAdapter to create views for the
	// AutoCompleteTextView to use when it finally displays the views for
	// the user to pick from in the dropdown list.
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.simple_list_item_2, parent,
				false);
		return view;
	}
}
