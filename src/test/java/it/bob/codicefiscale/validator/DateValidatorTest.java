/*
 * Checks DateValidator.checkData with a 1-based month, so 13 is refused. Its last flag marks a
 * two-digit year whose century is unknown.
 */
package it.bob.codicefiscale.validator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/**
 * The dates a birth date may have.
 */
public class DateValidatorTest {

	@Test
	public void refusesADayItsMonthDoesNotHave() {
		// April has 30 days, so 30 passes and 31 does not.
		assertTrue(DateValidator.checkData(30, 4, 1985, false));
		assertFalse(DateValidator.checkData(31, 4, 1985, false));
		// 1984 is a leap year and 1985 is not.
		assertTrue(DateValidator.checkData(29, 2, 1984, false));
		assertFalse(DateValidator.checkData(29, 2, 1985, false));
		assertFalse(DateValidator.checkData(1, 13, 1985, false));
		assertFalse(DateValidator.checkData(0, 1, 1985, false));
	}

	@Test
	public void refusesADateAfterTodayUnlessTheCenturyIsUnknown() {
		int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
		// The first of January of next year always lies after today.
		assertFalse(DateValidator.checkData(1, 1, nextYear, false));
		// a two-digit year: 85 may be 2085 or 1985, and 00 may be the leap 2000
		assertTrue(DateValidator.checkData(1, 1, 85, true));
		assertTrue(DateValidator.checkData(29, 2, 0, true));
	}
}
