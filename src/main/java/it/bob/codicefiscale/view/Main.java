/*
 * Launcher screen. On each creation it resets the shared properties, rebuilds the comuni database
 * when the application says it is not updated, and fills the pager with the three pages of
 * PagesAdapter. Ads are added only in the free build; otherwise the ad view is hidden. The menu
 * opens the saved codes, the info dialog or the HelpPerpetua dialog, or starts a mail.
 */
package it.bob.codicefiscale.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import it.bob.codicefiscale.CodiceFiscale;
import it.bob.codicefiscale.Const;
import it.bob.codicefiscale.R;
import it.bob.codicefiscale.control.HelpPerpetua;
import it.bob.codicefiscale.control.IPlayService;
import it.bob.codicefiscale.control.PlayServices;
import it.bob.codicefiscale.control.SendMail;
import it.bob.codicefiscale.control.SharedPrefControl;
import it.bob.codicefiscale.persistence.ComuniContentProvider;
import it.bob.codicefiscale.view.dialog.ShowInfo;
import it.bob.codicefiscale.view.fragment.InsertCfFragment;
import it.bob.codicefiscale.view.fragment.PrincipalFragment;
import it.bob.codicefiscale.view.fragment.ReverseFragment;

import java.io.IOException;

/**
 * The launcher: three pages, to calculate a code, to decode one and to insert a known one.
 */
public class Main extends AppCompatActivity {

	private IPlayService playService = new PlayServices();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Runs on every creation, rotations included, not only on a first launch.
		SharedPrefControl.getInstance(this).resetSharedProperties();
		if (!((CodiceFiscale) getApplication()).isUpdated()) {
			// Done here before the pager gets its adapter.
			replaceDb();
		}

		WrapContentViewPager pager = (WrapContentViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new PagesAdapter(getSupportFragmentManager()));

		// the ads are only in the free app
		if (CodiceFiscale.free) {
			playService.addMob(findViewById(android.R.id.content));
		} else {
			findViewById(R.id.adView).setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the comuni database with the one in the assets.
	 */
	private void replaceDb() {
		try {
			ComuniContentProvider dao = new ComuniContentProvider(this);
			// The old database is deleted before the one from the assets is created. An
			// IOException is only printed, so the screen still opens in whatever state the failure
			// left.
			dao.deleteDb(this);
			dao.createDb(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.savedCfs:
			startActivity(new Intent(this, LoadCf.class));
			return true;
		case R.id.info:
			new ShowInfo().show(getFragmentManager(), Const.SHOW_INFO_DIALOG);
			return true;
		case R.id.perpetua:
			new HelpPerpetua().show(getFragmentManager(), SharedPrefControl.HELP_PERPETUA);
			return true;
		case R.id.sendMeMail:
			// Runs the mail listener directly, with no text and no view.
			new SendMail(this, null, true).onClick(null);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private class PagesAdapter extends FragmentPagerAdapter {

		/**
		 * This array also gives the page count, so its entries must match the pages of getItem in
		 * the same order.
		 */
		private final int[] titles = {R.string.calculate, R.string.reverse, R.string.insertCf};

		PagesAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return new PrincipalFragment();
			case 1:
				return new ReverseFragment();
			// Position 2, and any other, falls here and gives the insert page.
			default:
				return new InsertCfFragment();
			}
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(titles[position]);
		}
	}
}
