/*
 * Records which birthplace the user picked, whether from the autocomplete list (onItemClick) or
 * from a dialog list (onClick). Both paths store the row id, clear the changed flag, and look the
 * row up through the DAO. The lookup copies the row's code, province and place name onto the
 * shared CodiceFiscale model kept in Bindi under Const.CF. Any text edit sets changed back to
 * true, so isChanged and getItemId let callers tell whether the typed text still matches the
 * stored row.
 */
package it.bob.codicefiscale.control;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import it.bob.bindi.core.Bindi;
import it.bob.codicefiscale.Const;
import it.bob.codicefiscale.model.CodiceFiscale;
import it.bob.codicefiscale.persistence.ComuniContentProvider;

public class BirthplaceClickListener implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener, TextWatcher{

	/**
	 * Stays -1 until a row has been picked.
	 */
	private long itemId = -1;
	//true se si scrive nel bPlaceView dopo la selezione di un elemento nella lista
	private boolean changed = true;
	private ComuniContentProvider dao;
	private Context context;
	private CursorAdapter adapter;
	private TextView tv;

	public BirthplaceClickListener(ComuniContentProvider dao, TextView tv, CursorAdapter adapter){
		this.adapter = adapter;
		this.tv = tv;
		this.context = tv.getContext();
		this.dao = dao;
	}

	public long getItemId() {
		return itemId;
	}

	public boolean isChanged() {
		return changed;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		itemId = id;
		changed = false;
		setBplaceCode(id);
	}

	private void setBplaceCode(long bPlaceId) {
		String code;
		// The row id is passed as a String in the fifth argument, and the first row of the result
		// supplies the columns codice, provincia and luogo.
		Cursor cursor = dao.prompt(null, null, null, null, bPlaceId+"", null);
		cursor.moveToNext();
		code = cursor.getString(cursor.getColumnIndex("codice"));
		String province = cursor.getString(cursor.getColumnIndex("provincia"));
		String birthplace = cursor.getString(cursor.getColumnIndex("luogo"));
		CodiceFiscale cf = (CodiceFiscale) Bindi.getInstance().getObject(Const.CF);
		cf.setBirthplaceCode(code);
		cf.setProvince(province);
		cf.setBirthplace(birthplace);
		cursor.close();
		dao.getDb().close();
	}

	@Override
	public void onClick(DialogInterface dialog, int position) {
		Cursor cursor = adapter.getCursor();
		cursor.moveToPosition(position);
		itemId = cursor.getLong(0);
		tv.setText(adapter.convertToString(cursor));
		// Cleared after setText: if this object watches tv, setText fires the TextWatcher
		// callbacks, which set changed to true.
		changed = false;
		cursor.close();
		setBplaceCode(itemId);
		dialog.dismiss();
	}

	@Override
	public void afterTextChanged(Editable s) {
		changed = true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		changed = true;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		changed = true;
	}
}
