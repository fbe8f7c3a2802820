/*
 * Lists the omocode variants of the code that Bindi holds under Const.CF, one row per variant.
 * That gives seven rows, one for each digit position, in the order calculateOmocodes builds them.
 */
package it.bob.codicefiscale.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import it.bob.bindi.core.Bindi;
import it.bob.codicefiscale.Const;
import it.bob.codicefiscale.model.CodiceFiscale;

/**
 * The omocode variants of the current code.
 */
public class OmocodeList extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared object must already hold a code of at least fifteen characters, because
		// calculateOmocodes cuts its first fifteen.
		CodiceFiscale code = (CodiceFiscale) Bindi.getInstance().getObject(Const.CF);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				code.calculateOmocodes()));
		setContentView(list);
	}
}
