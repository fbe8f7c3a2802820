package it.bob.codicefiscale.validator;

import java.util.Calendar;
import java.util.GregorianCalendar;

import it.bob.bindi.validator.AbsValidator;
import it.bob.codicefiscale.view.picker.ComboDatePicker;

/**
 * Refuses a birth date whose day its month does not have, or that is after today.
 */
public class DateValidator extends AbsValidator {

	public DateValidator(int resIdMsg, int resIdTitle) {
		super("DateValidator", resIdMsg, resIdTitle, android.R.drawable.ic_dialog_alert);
	}

	@Override
	public boolean check(Object o) {
		// o must be a ComboDatePicker, or the cast throws.
		ComboDatePicker picker = (ComboDatePicker) o;
		if (checkData(picker.getDay(), picker.getMonth(), picker.getYear(), false)) {
			return true;
		}
		showErrorDialog(picker.getContext());
		return false;
	}

	/**
	 * @param day the day of the month
	 * @param month the month, 1 to 12
	 * @param year the year
	 * @param twoDigitsYear true when the year has only its last two digits, so the century and
	 *            today's date are unknown
	 * @return true if the date exists (and, with a full year, is not after today)
	 */
	public static boolean checkData(int day, int month, int year, boolean twoDigitsYear) {
		// The upper bound of day is checked below, against the month's real length.
		if (month < 1 || month > 12 || day < 1) {
			return false;
		}
		// with two digits 00 may be 2000, a leap year
		int fullYear = twoDigitsYear ? 2000 + year : year;
		Calendar date = new GregorianCalendar(fullYear, month - 1, 1);
		// 31 April gives false because April has 30 days, and so does 29 February in a year that
		// is not a leap year.
		if (day > date.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return false;
		}
		date.set(Calendar.DAY_OF_MONTH, day);
		// The date is at midnight, so today passes and tomorrow does not.
		return twoDigitsYear || !date.after(Calendar.getInstance());
	}

	/**
	 * The number with at least two digits: 9 gives "09".
	 */
	public static String twoDigits(int n) {
		return String.format("%02d", n);
	}
}
