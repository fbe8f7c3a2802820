/*
 * Exercises the LoadCf list of saved codes. Rows are written straight through CFDAO, the list is
 * opened from Main's menu or directly, and the tests tap, swipe and use the menu to open, delete,
 * export and import. Results are read from the RecyclerView's children, toasts and the DAO.
 * Setting SummaryFragment's static showed flag before each test keeps the disclaimer from becoming
 * the latest dialog when a row opens Summary. The backup daoUser.db goes to the public downloads
 * folder when external storage is writable and to the app's files folder otherwise.
 */
package it.bob.codicefiscale.view;

import static it.bob.codicefiscale.Screen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.bob.codicefiscale.AppTestRunner;
import it.bob.codicefiscale.R;
import it.bob.codicefiscale.Screen;
import it.bob.codicefiscale.control.DbExport;
import it.bob.codicefiscale.model.CodiceFiscale;
import it.bob.codicefiscale.persistence.CFDAO;
import it.bob.codicefiscale.view.fragment.SummaryFragment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The saved codes: open, delete, swipe away, export and import.
 */
@RunWith(AppTestRunner.class)
public class SavedCodesTest {

	/**
	 * The code as the list and Summary show it, in four space-separated groups.
	 */
	private static final String CODE = "RSS MRA 85D09 H501A";

	@Before
	public void noDisclaimer() {
		// showed is static and outlives any one activity, so it is set before anything opens.
		ReflectionHelpers.setStaticField(SummaryFragment.class, "showed", true);
	}

	/**
	 * Saves Mario Rossi's code, born in Rome; the older format had no place code.
	 */
	private static void save(String placeCode, CodiceFiscale.STATE state) {
		CodiceFiscale code = Screen.rossi(1985);
		// placeCode and state overwrite what rossi set, so each test chooses the row's format and
		// verdict.
		code.setBirthplaceCode(placeCode);
		code.setState(state);
		new CFDAO(RuntimeEnvironment.getApplication()).insertCf(code);
	}

	private static LoadCf openList() {
		Main main = Screen.openMain();
		// Opening from Main's menu covers the way a user reaches the list; the activity Main then
		// started is cast to LoadCf.
		shadowOf(main).clickMenuItem(R.id.savedCfs);
		return (LoadCf) Screen.next(main);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * The code shown by the Summary that the list opened.
	 */
	private static String openedCode(LoadCf load) {
		return ((TextView) Screen.next(load).findViewById(R.id.codiceFiscale_tv)).getText().toString();
	}

	@Test
	public void showsOpensAndDeletesTheSavedCodes() {
		save("H501", CodiceFiscale.STATE.VALID);
		LoadCf load = openList();
		RecyclerView list = (RecyclerView) load.findViewById(R.id.recyclerView);
		// Only one code was saved, so child 0 is its row.
		View row = list.getChildAt(0);
		assertEquals(CODE + " Nome: Rossi Mario Nato il 09/04/1985, sesso M Luogo: ROMA (RM) [H501]",
				text(row, R.id.savedCf) + " " + text(row, R.id.savedName) + " " + text(row, R.id.savedBdayNsex) + " "
						+ text(row, R.id.savedBplace));
		ImageView state = (ImageView) row.findViewById(R.id.cf_state_iv);
		// A VALID state shows the check icon, identified through the resource the drawable was
		// created from.
		assertEquals(R.drawable.ic_check_24dp, shadowOf(state.getDrawable()).getCreatedFromResId());

		row.performClick();
		assertEquals(CODE, openedCode(load));

		// Deleting the only row leaves the list with no children and shows the empty view.
		list.getChildAt(0).findViewById(R.id.delete_iv).performClick();
		settle();
		assertEquals("Codice cancellato", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getChildCount());
		assertTrue(load.findViewById(R.id.empty).isShown());
	}

	@Test
	public void opensACodeOfTheOlderFormatSayingToCalculateItAgain() {
		// No place code and an UNDEFINED state make the row look like one of the older format.
		save(null, CodiceFiscale.STATE.UNDEFINED);
		LoadCf load = openList();
		((RecyclerView) load.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
		settle();
		assertEquals("Questo codice è stato salvato in un formato precedente: ricalcolalo per avere le note del luogo.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// After the notice, the row still opens Summary with its code.
		assertEquals(CODE, openedCode(load));
	}

	/**
	 * Drags the first row sideways by dx, as a finger does.
	 */
	private static void drag(RecyclerView list, float dx) {
		View row = list.getChildAt(0);
		// The touch starts at 80% of the row's width, at its vertical middle; a leftward drag of
		// half the width then ends at 30%.
		float x = row.getWidth() * 0.8f;
		float y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			// Four MOVE events, 10 ms apart, each advance the finger a quarter of dx: for dx -200
			// it moves to -50, -100, -150 and -200 before UP at 50 ms.
			list.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x + dx, y, 0));
		settle();
	}

	@Test
	public void aSwipeToTheLeftOfMoreThanAThirdDeletesTheRow() {
		save("H501", CodiceFiscale.STATE.UNDEFINED);
		// Screen.open starts LoadCf directly, without going through Main's menu.
		LoadCf load = Screen.open(LoadCf.class);
		RecyclerView list = (RecyclerView) load.findViewById(R.id.recyclerView);
		int width = list.getChildAt(0).getWidth();
		// A quarter of the width to the left is short of the third needed, and a half-width drag
		// to the right deletes nothing either.
		drag(list, -width / 4f);
		drag(list, width / 2f);
		assertEquals(1, list.getChildCount());
		// The kept row returns to its place with no leftover offset.
		assertEquals(0f, list.getChildAt(0).getTranslationX(), 0f);

		// Half the width to the left passes a third, so the row is deleted.
		drag(list, -width / 2f);
		assertEquals("Codice cancellato", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getChildCount());
		assertTrue(load.findViewById(R.id.empty).isShown());
	}

	@Test
	public void importsTheExportedCodesAndSaysWhenThereIsNoBackup() {
		save("H501", CodiceFiscale.STATE.UNDEFINED);
		LoadCf load = Screen.open(LoadCf.class);
		RecyclerView list = (RecyclerView) load.findViewById(R.id.recyclerView);
		// Before any export there is no backup file, so the import reports it missing.
		shadowOf(load).clickMenuItem(R.id.importDb);
		assertEquals("File di backup non trovato", ShadowToast.getTextOfLatestToast());

		// Export, delete, then import: the deleted row must come back from the backup.
		shadowOf(load).clickMenuItem(R.id.export);
		list.getChildAt(0).findViewById(R.id.delete_iv).performClick();
		shadowOf(load).clickMenuItem(R.id.importDb);
		settle();
		assertEquals("File ripristinato", ShadowToast.getTextOfLatestToast());
		assertEquals(CODE, text(list.getChildAt(0), R.id.savedCf));

		// a folder where the backup goes: it can be neither written nor read, and the codes stay
		DbExport export = new DbExport(load);
		// The same folder choice as the backup's, so this test replaces that exact file.
		File backup = new File(export.isExternalStorageWritable()
				? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) : load.getFilesDir(),
				"daoUser.db");
		// delete then mkdir turns the backup file into a directory of the same name; both must
		// succeed, and the delete succeeds only because the earlier export created the file.
		assertTrue(backup.delete() && backup.mkdir());
		export.save();
		assertEquals("Copia non riuscita", ShadowToast.getTextOfLatestToast());
		export.retrieve();
		assertEquals("Ripristino non riuscito", ShadowToast.getTextOfLatestToast());
		// The failed retrieve left the restored row in the database.
		assertEquals(1, new CFDAO(load).getAllCfs().size());
	}
}
