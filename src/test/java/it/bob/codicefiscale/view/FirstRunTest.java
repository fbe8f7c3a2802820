/*
 * Opens Main fresh in each test and checks the first-run dialog, which depends on whether a
 * package named Util.FREE_PACKAGE is installed and on the static CodiceFiscale.free flag. The free
 * app's provider is faked by FreeApp, registered under CFContentProvider.AUTHORITY and answering
 * with a MatrixCursor of given rows. Imports are checked through the codes CFDAO returns and
 * through the latest toast, which is polled because the import runs off the main thread. The flag
 * is reset after every test so that it does not carry over to the next one.
 */
package it.bob.codicefiscale.view;

import static it.bob.codicefiscale.Screen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import it.bob.codicefiscale.AppTestRunner;
import it.bob.codicefiscale.R;
import it.bob.codicefiscale.Screen;
import it.bob.codicefiscale.control.ImportFreeCfs;
import it.bob.codicefiscale.model.CodiceFiscale;
import it.bob.codicefiscale.persistence.CFContentProvider;
import it.bob.codicefiscale.persistence.CFContract.CfTable;
import it.bob.codicefiscale.persistence.CFDAO;
import it.bob.codicefiscale.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The first run of the full and the free app: the thanks, the import of the free app's codes, the
 * ads notice and the ads.
 */
@RunWith(AppTestRunner.class)
public class FirstRunTest {

	/**
	 * Column order matches the values in each row array below.
	 */
	private static final String[] COLUMNS = {CfTable.NAME, CfTable.SURNAME, CfTable.CODE, CfTable.SEX,
			CfTable.B_DATE, CfTable.B_PLACE, CfTable.BPLACE_CODE, CfTable.STATE};
	/**
	 * A row as the free app's provider gives it; B_DATE is held as a long.
	 */
	private static final Object[] ROSSI = {"Mario", "Rossi", "RSS MRA 85D09 H501A", "M", 481852800000L, "ROMA", "H501", 1};
	private static final Object[] BIANCHI = {"Anna", "Bianchi", "BNC NNA 90E50 F205G", "F", 642297600000L, "MILANO", "F205", 1};

	// the free app's provider, answering with the cursor it is given
	public static class FreeApp extends CFContentProvider {
		/**
		 * Null until freeAppAnswers sets it; query ignores the uri and its arguments and returns
		 * this cursor.
		 */
		Cursor answer;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return answer;
		}
	}

	private Context context;

	@Before
	public void context() {
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void fullApp() {
		// free is static, so it is reset here or the next test would start as the free app.
		it.bob.codicefiscale.CodiceFiscale.free = false;
	}

	private void installTheFreeApp() {
		PackageInfo free = new PackageInfo();
		free.packageName = Util.FREE_PACKAGE;
		// Makes the package manager report the free app as installed.
		shadowOf(context.getPackageManager()).installPackage(free);
	}

	// the free app's provider, registered under its authority, answers with these rows
	private void freeAppAnswers(Object[]... rows) {
		// Rows are added in order; MatrixCursor throws if a row's length differs from COLUMNS.
		MatrixCursor codes = new MatrixCursor(COLUMNS);
		for (Object[] row : rows) {
			codes.addRow(row);
		}
		ProviderInfo info = new ProviderInfo();
		info.authority = CFContentProvider.AUTHORITY;
		// Registered under the same authority as CFContentProvider, so the full app's queries
		// reach this cursor.
		Robolectric.buildContentProvider(FreeApp.class).create(info).get().answer = codes;
	}

	private List<String> savedCodes() {
		List<String> codes = new ArrayList<>();
		// Keeps the order getAllCfs returns; tests compare it as a list.
		for (Map<String, String> cf : new CFDAO(context).getAllCfs()) {
			codes.add(cf.get(CfTable.CODE));
		}
		return codes;
	}

	private void waitForToast(String text) throws InterruptedException {
		// Waits up to about five seconds, then asserts so that a missing toast fails with its
		// text.
		Screen.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fullAppThanksAndImportsTheFreeAppsCodes() throws Exception {
		installTheFreeApp();
		freeAppAnswers(ROSSI, BIANCHI);
		// Saved before the import, so the same code arrives again from the free app.
		new CFDAO(context).insertCf(Screen.rossi(1985));

		Main main = Screen.open(Main.class);
		AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Grazie!", shadowOf(thanks).getTitle().toString());
		assertEquals(View.VISIBLE, thanks.findViewById(R.id.infoImport_tv).getVisibility());
		// The full app hides the ad view.
		assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
		// The positive button offers the import only because the free app is installed.
		assertEquals("Importa", thanks.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		waitForToast("Codici importati");
		// Rossi was saved already: only Bianchi is added
		assertEquals(List.of("BNC NNA 90E50 F205G", "RSS MRA 85D09 H501A"), savedCodes());
	}

	@Test
	public void saysWhenTheFreeAppIsTooOldOrItsCodesCannotBeRead() throws Exception {
		installTheFreeApp();
		Main main = Screen.open(Main.class);
		// an old free app has no provider: the full app does not ask its own
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("Aggiorna la versione gratuita per importare i codici");

		// a row without its sex: the rows before it are not kept either
		Object[] noSex = BIANCHI.clone();
		// Index 3 is the SEX column.
		noSex[3] = null;
		freeAppAnswers(ROSSI, noSex);
		// Runs the import directly with main as its context, without the dialog.
		new ImportFreeCfs(main).execute((Void) null);
		waitForToast("Errore durante l'importazione");
		// The database held no codes before, so an empty list shows that nothing from the import
		// was kept.
		assertEquals(List.of(), savedCodes());
	}

	@Test
	public void withoutTheFreeAppTheThanksOffersNoImportAndComesOnce() {
		Screen.open(Main.class);
		AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
		// Without the free app the positive button is hidden.
		assertEquals(View.GONE, thanks.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		thanks.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		settle();

		// A second start; the same dialog object still being the latest means no new dialog was
		// created.
		Screen.open(Main.class);
		assertSame(thanks, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(thanks.isShowing());
	}

	@Test
	public void freeAppShowsTheAdsNoticeOnceAndTheAdsOnlyOnline() {
		// Static flag, reset by fullApp after the test.
		it.bob.codicefiscale.CodiceFiscale.free = true;
		Main main = Screen.open(Main.class);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Pubblicità", shadowOf(notice).getTitle().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
		notice.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		settle();

		// the next start, offline: no notice and no ads
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		main = Screen.open(Main.class);
		assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(notice.isShowing());
		// Offline, the free app's ad view is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
	}
}
