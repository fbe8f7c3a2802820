/*
 * Drives the third page of Main through Robolectric: a code is typed and validated, the person's
 * data are filled in and confirm is pressed. The results are then read from the page's views, the
 * latest toast and the rows CFDAO returns. Before each test, openInsertPage opens a fresh Main and
 * switches its pager to page index 2, and every helper looks views up inside that page. Clicks go
 * through tap so that settle runs before anything is read.
 */
package it.bob.codicefiscale.view;

import static it.bob.codicefiscale.Screen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import it.bob.codicefiscale.AppTestRunner;
import it.bob.codicefiscale.R;
import it.bob.codicefiscale.Screen;
import it.bob.codicefiscale.persistence.CFDAO;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * Inserting a known code on Main's third page.
 */
@RunWith(AppTestRunner.class)
public class InsertTest {

	/**
	 * The activity opened for each test; saved() also uses it as the DAO's context.
	 */
	private Main main;
	/**
	 * Root view of page index 2, the one every helper lookup searches.
	 */
	private View page;

	@Before
	public void openInsertPage() {
		// The pager is moved to item 2 before Screen.page is taken, so the insert page is the
		// current one when its views are used.
		main = Screen.openMain();
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
		page = Screen.page(main, 2);
	}

	private void type(int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	private void tap(int id) {
		// settle after the click lets the work the click posted run, so toasts, errors and rows
		// are in place when read.
		page.findViewById(id).performClick();
		settle();
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private String error(int id) {
		// getError is read only where an error is expected to be set.
		return ((TextView) page.findViewById(id)).getError().toString();
	}

	/**
	 * The century goes into yearFirstTwo_et because the code carries only the year's last two
	 * digits.
	 */
	private void fill(String surname, String name, String century) {
		type(R.id.surname_et, surname);
		type(R.id.name_et, name);
		type(R.id.yearFirstTwo_et, century);
	}

	private List<Map<String, String>> saved() {
		// Each call queries the DAO again, so counts include saves made since the last call.
		return new CFDAO(main).getAllCfs();
	}

	@Test
	public void savesAValidatedCodeWithThePersonsDataOnce() {
		type(R.id.insert_code_et, "RSSMRA85D09H501A");
		tap(R.id.validate_b);
		assertTrue(page.findViewById(R.id.info).isShown());
		// The date up to the slash and the year's last two digits, 85, sit in two views and are
		// joined with a space here.
		assertEquals("Data di nascita: 09/04/ 85", text(R.id.insertBdate_tv) + " " + text(R.id.yearLastTwo_tv));
		assertEquals("Sesso: M", text(R.id.insertSex_tv));
		assertEquals("ROMA", text(R.id.comune_tv));

		// Century 19 completes 85 to 1985.
		fill("Rossi", "Mario", "19");
		tap(R.id.insertConfirm_b);
		assertEquals("Codice fiscale salvato", ShadowToast.getTextOfLatestToast());
		Map<String, String> row = saved().get(0);
		// The stored code has spaces between its groups, although it was typed without them.
		assertEquals("RSS MRA 85D09 H501A Rossi Mario ROMA (RM)", row.get("code") + " " + row.get("surname") + " "
				+ row.get("name") + " " + row.get("b_place") + " (" + row.get("province") + ")");

		// Confirming again with the same data is refused and leaves a single row.
		tap(R.id.insertConfirm_b);
		assertEquals("Codice fiscale già salvato", ShadowToast.getTextOfLatestToast());
		assertEquals(1, saved().size());
	}

	@Test
	public void asksForThePlaceWhenTheCodeHasSeveral() {
		type(R.id.insert_code_et, "RSSMRA85D09A001H");
		tap(R.id.validate_b);
		// With place part A001 the app lists candidates instead of naming the comune.
		assertEquals("Scegli il luogo di nascita", text(R.id.comune_tv));
		Spinner places = (Spinner) page.findViewById(R.id.selComune_sp);
		assertTrue(places.isShown());
		assertEquals(2, places.getCount());
		// The second entry is rendered through the spinner's own adapter to read its label.
		View second = places.getAdapter().getView(1, null, places);
		assertEquals("ABANO TERME (PD) [A001]", ((TextView) second.findViewById(R.id.text1)).getText().toString());

		// Position 1 is ABANO TERME, which must become the saved b_place.
		places.setSelection(1);
		settle();
		fill("Rossi", "Mario", "19");
		tap(R.id.insertConfirm_b);
		assertEquals("Codice fiscale salvato", ShadowToast.getTextOfLatestToast());
		assertEquals("ABANO TERME", saved().get(0).get("b_place"));
	}

	@Test
	public void savesNothingUntilTheDataGiveTheCodesLetters() {
		type(R.id.insert_code_et, "RSSMRA85D09H501A");
		tap(R.id.validate_b);
		fill("Bianchi", "Marta", "");
		tap(R.id.insertConfirm_b);
		// Each correction brings up the next reported error: first the name, then the surname,
		// then the birth date that the empty century leaves incomplete.
		assertEquals("Il nome non dà le lettere MRA", error(R.id.name_et));

		type(R.id.name_et, "Mario");
		tap(R.id.insertConfirm_b);
		assertEquals("Il cognome non dà le lettere RSS", error(R.id.surname_et));

		type(R.id.surname_et, "Rossi");
		tap(R.id.insertConfirm_b);
		assertTrue(page.findViewById(R.id.birthdateError_tv).isShown());
		// None of the three refused confirms wrote a row.
		assertTrue(saved().isEmpty());
	}
}
