package it.bob.codicefiscale.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date chosen from three spinners: day, month and year (from this year back to 1900). It starts
 * on today.
 */
public class ComboDatePicker extends LinearLayout {

	private static final int FIRST_YEAR = 1900;

	private Spinner day;
	private Spinner month;
	private Spinner year;
	private int lastYear;

	public ComboDatePicker(Context context) {
		this(context, null);
	}

	public ComboDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		Calendar today = Calendar.getInstance();
		// Fixed when the picker is built; the year list does not grow while the picker exists.
		lastYear = today.get(Calendar.YEAR);

		// There are always 31 days whatever the month; DateValidator refuses days the month lacks.
		String[] days = new String[31];
		for (int i = 0; i < days.length; i++) {
			days[i] = Integer.toString(i + 1);
		}
		String[] months = new String[12];
		// The month names are Italian whatever the device language. getMonths returns thirteen
		// entries, so only the first twelve are copied.
		System.arraycopy(new DateFormatSymbols(Locale.ITALIAN).getMonths(), 0, months, 0, 12);
		// Newest first: lastYear is at position 0 and 1900 is last, giving lastYear - 1900 + 1
		// entries.
		String[] years = new String[lastYear - FIRST_YEAR + 1];
		for (int i = 0; i < years.length; i++) {
			years[i] = Integer.toString(lastYear - i);
		}
		day = addSpinner(context, days, 0);
		month = addSpinner(context, months, 1);
		year = addSpinner(context, years, 0);
		// Calendar's MONTH is already 0 to 11, which is what setData expects.
		setData(today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH), lastYear);
	}

	/**
	 * @param weight 0 for a spinner as wide as its items, more to share the room they leave
	 */
	private Spinner addSpinner(Context context, String[] items, float weight) {
		Spinner spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// the spinner's arrow leaves room enough for the month only without the item's padding
				View view = super.getView(position, convertView, parent);
				view.setPadding(0, 0, 0, 0);
				return view;
			}
		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// A weight of 0 gives a wrap-content width; otherwise the width is 0 and the weight shares
		// out the room that is left.
		addView(spinner, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
		return spinner;
	}

	public int getDay() {
		return day.getSelectedItemPosition() + 1;
	}

	/**
	 * @return the month, 1 to 12
	 */
	public int getMonth() {
		return month.getSelectedItemPosition() + 1;
	}

	public int getYear() {
		// Positions count back from lastYear, so position 3 is lastYear - 3.
		return lastYear - year.getSelectedItemPosition();
	}

	/**
	 * @param month the month as Calendar counts it, 0 to 11
	 */
	public void setData(int day, int month, int year) {
		// Positions are 0-based, so day 1 is position 0.
		this.day.setSelection(day - 1);
		this.month.setSelection(month);
		// The year must be between 1900 and lastYear to have a position.
		this.year.setSelection(lastYear - year);
	}
}
