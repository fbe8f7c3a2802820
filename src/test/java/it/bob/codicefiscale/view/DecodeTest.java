/*
 * Opens Main on its second page and decodes a code typed into cf_et by pressing rev_b. A valid
 * code fills the table of its parts, and every error case also checks that the table is hidden
 * while the error sits on the code field. The last test also types into the third page's insert
 * field, and both fields are expected to turn input into capitals cut to 16 characters.
 */
package it.bob.codicefiscale.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import it.bob.codicefiscale.AppTestRunner;
import it.bob.codicefiscale.R;
import it.bob.codicefiscale.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Decoding a code on Main's second page.
 */
@RunWith(AppTestRunner.class)
public class DecodeTest {

	private Main main;
	private View page;
	private EditText code;

	@Before
	public void openDecodePage() {
		main = Screen.openMain();
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
		page = Screen.page(main, 1);
		code = (EditText) page.findViewById(R.id.cf_et);
	}

	private void decode(String text) {
		code.setText(text);
		page.findViewById(R.id.rev_b).performClick();
		Screen.settle();
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * The error on the code field; the decoded parts are hidden.
	 */
	private String error() {
		// Every error check also requires the decoded table to be hidden.
		assertFalse(page.findViewById(R.id.tableLayout1).isShown());
		return code.getError().toString();
	}

	@Test
	public void decodesACodeIntoItsParts() {
		decode("RSSMRA85D09H501A");
		assertNull(code.getError());
		assertTrue(page.findViewById(R.id.tableLayout1).isShown());
		// The date reads as day, month and two-digit year, and H501 reads as ROMA.
		assertEquals("RSS MRA M 09/04/85 ROMA", text(R.id.surname_tv) + " " + text(R.id.name_tv) + " "
				+ text(R.id.sex_tv) + " " + text(R.id.birthdate_tv) + " " + text(R.id.birthplace_tv));
		assertEquals("corretto", text(R.id.controlChar_tv));
		assertEquals("non omocodice", text(R.id.omocodice_tv));
	}

	@Test
	public void saysWhatIsWrongInTheCode() {
		decode("RSSMRA85D09H501");
		// Fifteen characters, one short.
		assertEquals("Il codice deve avere 16 caratteri", error());
		// A digit where the surname's letters belong.
		decode("R1SMRA85D09H501A");
		assertEquals("Caratteri non validi", error());
		// a 32nd day, then a month letter that is none
		decode("RSSMRA85D32H501N");
		assertEquals("Data di nascita o sesso non validi", error());
		decode("RSSMRA85X09H501S");
		assertEquals("Data di nascita o sesso non validi", error());
		// The place code Z999 is expected to be unknown to the database.
		decode("RSSMRA85D09Z999E");
		assertEquals("Codice del luogo Z999 sconosciuto", error());
		// The control character B is wrong; A is the one calculated.
		decode("RSSMRA85D09H501B");
		assertEquals("Carattere di controllo B errato: quello corretto è A", error());
	}

	@Test
	public void readsAWomansDayAndTheOmocodeLetters() {
		// Traced: day 49 is over 40, so the sex is F and the day is 49 minus 40, which is 9.
		decode("RSSMRA85D49H501E");
		assertEquals("F 09/04/85", text(R.id.sex_tv) + " " + text(R.id.birthdate_tv));
		// M stands for the 1 of H501
		decode("RSSMRA85D09H50MS");
		assertEquals("ROMA", text(R.id.birthplace_tv));
		assertEquals("corretto", text(R.id.controlChar_tv));
		assertEquals("omocodice", text(R.id.omocodice_tv));
	}

	@Test
	public void listsEveryPlaceOfAPlaceCodeWithItsNotes() {
		// A001 is shared by two places, each listed with a number and its note.
		decode("RSSMRA85D09A001H");
		assertEquals("Più luoghi con il codice A001", text(R.id.birthplace_tv));
		String notes = text(R.id.note_tv);
		assertTrue(notes, notes.startsWith("1) ABANO BAGNI (PD) non più in uso, ora ABANO TERME (PD)"));
		assertTrue(notes, notes.contains("2) ABANO TERME (PD)"));
		assertTrue(page.findViewById(R.id.note_tv).isShown());
	}

	@Test
	public void keepsTheCodeFieldsInCapitalsAndSixteenCharacters() {
		// The third page's insert field; each field gets 19 lowercase characters and must keep 16
		// capitals.
		EditText insert = (EditText) Screen.page(main, 2).findViewById(R.id.insert_code_et);
		for (EditText field : new EditText[] {code, insert}) {
			field.setText("rssmra85d09h501axyz");
			assertEquals("RSSMRA85D09H501A", field.getText().toString());
		}
	}
}
