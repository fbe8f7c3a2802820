package it.bob.codicefiscale.view.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import it.bob.codicefiscale.control.CreateNote;
import it.bob.codicefiscale.persistence.ComuniContentProvider;

/**
 * Suggests birthplaces from ComuniContentProvider rows. Each row must expose the columns luogo,
 * provincia and codice.
 */
public class BirthplaceAdapter extends CursorAdapter {

	private Context context;
	private String text2;
	private ComuniContentProvider dao;
	private String hint;

	public BirthplaceAdapter(Context context, ComuniContentProvider dao, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		this.context = context;
		this.dao = dao;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// Builds its own prefix query only when no FilterQueryProvider is set and there is a
		// constraint. Otherwise CursorAdapter's default filtering applies.
		if ((this.getFilterQueryProvider() == null) && (constraint != null)) {
			hint = constraint.toString().trim();
			String selection = "luogo LIKE ?";
			// The trailing % makes LIKE a prefix match: typing " Rom" is trimmed to "Rom" and
			// matches "Roma".
			String[] criteria = { hint + "%" };
			String orderBy = "provincia, luogo, codice";
			return dao.prompt(selection, criteria, selection, criteria, null, orderBy);
		}
		return super.runQueryOnBackgroundThread(constraint);
	}

	@Override
	public String convertToString(Cursor cursor) {
		// used when an item in the completion list is selected
		CreateNote cd = CreateNote.getInstance(dao.getWritableDb());
		String result = cd.format(cursor.getString(cursor.getColumnIndex("luogo")),
				cursor.getString(cursor.getColumnIndex("provincia"))) + " ["
				+ cursor.getString(cursor.getColumnIndex("codice")) + "]";
		// text2 is read by bindView right after this call. The last row converted decides what the
		// second line shows.
		text2 = cd.createNote(context, cursor.getString(cursor.getColumnIndex("luogo")),
				cursor.getString(cursor.getColumnIndex("codice")), cursor.getString(cursor.getColumnIndex("provincia")),
				true);
		return result;
	}

	// bind the rows of the CursorAdapter to the rows in the AutoCompleteTextView
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// This must run before text2_tv is filled, because it also sets text2.
		String text1 = convertToString(cursor);

		TextView text1_tv = (TextView) view.findViewById(android.R.id.text1);
		text1_tv.setText(text1);
		TextView text2_tv = (TextView) view.findViewById(android.R.id.text2);
		text2_tv.setText(text2);
	}

	// This method is used by the CursorAdapter to create views for the
	// AutoCompleteTextView to use when it finally displays the views for
	// the user to pick from in the dropdown list.
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		return view;
	}
}
