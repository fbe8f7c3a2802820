/*
 * Plain JUnit tests with no Android runner, covering how CodiceFiscale builds and reads a code:
 * letters from surname and name, date and sex, control character, month letters and omocodes.
 */
package it.bob.codicefiscale.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * The rules that make a codice fiscale.
 */
public class CodiceFiscaleTest {

	/**
	 * GregorianCalendar months are 0-based, so a month of 3 is April; only the place code is set,
	 * not its name.
	 */
	private static String code(String surname, String name, char sex, int day, int month, int year, String place) {
		CodiceFiscale cf = new CodiceFiscale();
		cf.setSurname(surname);
		cf.setName(name);
		cf.setSex(sex);
		cf.setBirthdate(new GregorianCalendar(year, month, day));
		cf.setBirthplaceCode(place);
		cf.calculate();
		return cf.getCode();
	}

	@Test
	public void calculatesTheCodeWithItsControlCharacter() {
		// Traced: Rossi gives RSS, Mario has only M and R so its first vowel A follows, then 85, D
		// for April, 09, H501 and the control character A.
		assertEquals("RSSMRA85D09H501A", code("Rossi", "Mario", 'M', 9, 3, 1985, "H501"));
		assertEquals('A', new CodiceFiscale().calculateControlChar("RSS", "MRA", "85D09", "H501"));
		// the control character of an omocode is that of its own letters
		assertEquals('S', new CodiceFiscale().calculateControlChar("RSS", "MRA", "85D09", "H50M"));
	}

	@Test
	public void takesTheLettersOfSurnameAndName() {
		CodiceFiscale cf = new CodiceFiscale();
		// consonants first, then vowels, then X
		assertEquals("FOX", cf.parseSurname("Fo"));
		// The apostrophe and the accented vowel are skipped: the consonants D, N, G are enough.
		assertEquals("DNG", cf.parseSurname("D'Àngelo"));
		assertEquals("LAX", cf.parseName("Al"));
		// four or more consonants: the first, third and fourth
		assertEquals("GFR", cf.parseName("Gianfranco"));
		// The consonants N, C, C, L give N, C, L, so a repeated letter counts twice.
		assertEquals("NCL", cf.parseName("Niccolò"));
		// with three the name is like a surname
		assertEquals("MRC", cf.parseName("Marco"));
	}

	@Test
	public void addsFortyToAWomansDay() {
		assertEquals("RSSMRA85D49H501E", code("Rossi", "Maria", 'F', 9, 3, 1985, "H501"));
		// Traced: day 31 plus 40 is 71, month 11 is December, letter T; only the first 15
		// characters are compared, leaving out the control character.
		assertEquals("RSSMRA00T71H501", code("Rossi", "Maria", 'F', 31, 11, 2000, "H501").substring(0, 15));
	}

	@Test
	public void knowsTheMonthLetters() {
		assertEquals(0, CodiceFiscale.getMonth('A'));
		assertEquals(5, CodiceFiscale.getMonth('H'));
		assertEquals(11, CodiceFiscale.getMonth('T'));
		// F is not a month letter, so -1 comes back, as it does for Z.
		assertEquals(-1, CodiceFiscale.getMonth('F'));
		assertEquals(-1, CodiceFiscale.getMonth('Z'));
	}

	@Test
	public void findsALetterWhereADigitBelongs() {
		assertFalse(CodiceFiscale.isOmocode("RSSMRA85D09H501A"));
		// Spaces between the groups are accepted.
		assertFalse(CodiceFiscale.isOmocode("RSS MRA 85D09 H501A"));
		assertTrue(CodiceFiscale.isOmocode("RSSMRA85D09H50MS"));
		// U stands where the first digit of the year belongs.
		assertTrue(CodiceFiscale.isOmocode("RSSMRAU5D09H501A"));
		assertFalse(CodiceFiscale.isOmocode(null));
	}

	@Test
	public void replacesTheDigitsFromTheRightForTheOmocodes() {
		CodiceFiscale cf = new CodiceFiscale();
		cf.setCode("RSS MRA 85D09 H501A");
		// Digits are replaced one more at a time from the right (1 to M, 0 to L, 5 to R, 9 to V, 0
		// to L, 5 to R, 8 to U), so seven digits give seven codes, each with its control character
		// recalculated.
		assertEquals(Arrays.asList("RSSMRA85D09H50MS", "RSSMRA85D09H5LMD", "RSSMRA85D09HRLMY", "RSSMRA85D0VHRLMN",
				"RSSMRA85DLVHRLMY", "RSSMRA8RDLVHRLMK", "RSSMRAURDLVHRLMH"), cf.calculateOmocodes());
	}
}
