/*
 * Hosts the list of saved codes in R.id.loadFragment. Each of the two menu items builds a new
 * DbExport on this activity and calls save or retrieve on it.
 */
package it.bob.codicefiscale.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import it.bob.codicefiscale.R;
import it.bob.codicefiscale.control.DbExport;
import it.bob.codicefiscale.view.fragment.LoadCfFragment;

/**
 * The saved codes, with export and import of their database.
 */
public class LoadCf extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_cf);
		// Only on a first creation, since a recreated activity gets its fragment back from the
		// fragment manager.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.loadFragment, new LoadCfFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.load_cf, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.export:
			new DbExport(this).save();
			return true;
		case R.id.importDb:
			new DbExport(this).retrieve();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
