/*
 * Opens Main past the first-run dialog and works on its first page: it fills the fields, picks a
 * place from the autocomplete suggestions and presses calculate. Success is checked on the Summary
 * activity that Main starts. Failures are checked as a field error or a dialog, with no activity
 * started. After each click the main looper is settled so that errors, dialogs and intents are
 * applied before they are read.
 */
package it.bob.codicefiscale.view;

import static it.bob.codicefiscale.Screen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import it.bob.codicefiscale.AppTestRunner;
import it.bob.codicefiscale.R;
import it.bob.codicefiscale.Screen;
import it.bob.codicefiscale.view.picker.ComboDatePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Calculating a code on Main's first page.
 */
@RunWith(AppTestRunner.class)
public class CalculateTest {

	/**
	 * Rebuilt before every test by openMain.
	 */
	private Main main;
	private View page;

	@Before
	public void openMain() {
		main = Screen.openMain();
		page = Screen.page(main, 0);
	}

	/**
	 * Types the data, the date in the day, month (0-based) and year spinners.
	 */
	private void fill(String surname, String name, int day, int month, int year) {
		((EditText) page.findViewById(R.id.surname_et)).setText(surname);
		((EditText) page.findViewById(R.id.name_et)).setText(name);
		((ComboDatePicker) page.findViewById(R.id.bDate_cdp)).setData(day, month, year);
	}

	/**
	 * Types a place; its suggestions drop down.
	 */
	private AutoCompleteTextView typePlace(final String text) throws InterruptedException {
		// The dropdown of an AutoCompleteTextView is shown only while the field has the focus, so
		// the focus is taken before typing.
		final AutoCompleteTextView place = (AutoCompleteTextView) page.findViewById(R.id.birthplace_et);
		place.requestFocus();
		place.setText(text);
		// Filtering runs on another thread; waitFor polls up to 250 times every 20 ms and returns
		// without failing if the popup never shows.
		Screen.waitFor(place::isPopupShowing);
		settle();
		return place;
	}

	private void calculate() {
		page.findViewById(R.id.calculate_b).performClick();
		settle();
	}

	private String error(int id) {
		CharSequence error = ((TextView) page.findViewById(id)).getError();
		// getError is null when the field has no error.
		return error == null ? null : error.toString();
	}

	@Test
	public void calculatesTheCodeOfThePlaceChosenFromTheSuggestions() throws Exception {
		fill("Rossi", "Mario", 9, 3, 1985);
		AutoCompleteTextView place = typePlace("ROMA");
		assertTrue(place.isPopupShowing());
		// a tap on the first suggestion
		ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(place, "mPopup")).getListView();
		shadowOf(suggestions).performItemClick(0);
		// The chosen suggestion writes the place with its province and place code.
		assertEquals("ROMA (RM) [H501]", place.getText().toString());
		calculate();

		// Screen.next opens the activity named by the last started intent and throws
		// AssertionError if none was started.
		Summary summary = (Summary) Screen.next(main);
		assertEquals("RSS MRA 85D09 H501A",
				((TextView) summary.findViewById(R.id.codiceFiscale_tv)).getText().toString());
	}

	@Test
	public void refusesAnEmptySurnameAndDigitsInTheName() {
		fill("", "Mario", 9, 3, 1985);
		calculate();
		assertEquals("Inserisci il cognome", error(R.id.surname_et));

		// The whole form is refilled; the surname is now valid, so the name error is the one
		// checked.
		fill("Rossi", "Mar1o", 9, 3, 1985);
		calculate();
		assertEquals("Caratteri non validi", error(R.id.name_et));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void refusesADateThatDoesNotExist() {
		// The month is 0-based, so 1 is February and day 31 does not exist; the place is only
		// typed.
		fill("Rossi", "Mario", 31, 1, 1985);
		((EditText) page.findViewById(R.id.birthplace_et)).setText("ROMA");
		calculate();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("La data di nascita non è valida", shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void saysWhenNoPlaceMatchesAndAsksToChooseATypedOne() throws Exception {
		fill("Rossi", "Mario", 9, 3, 1985);
		((EditText) page.findViewById(R.id.birthplace_et)).setText("XYZXYZ");
		calculate();
		assertEquals("Luogo di nascita non trovato",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

		// typed, not chosen
		typePlace("ROMA");
		calculate();
		assertEquals("Scegli il luogo di nascita",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
