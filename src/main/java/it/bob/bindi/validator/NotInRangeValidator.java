package it.bob.bindi.validator;

import android.widget.TextView;

/**
 * 
 * Not in range validation rule
 *
 */
public class NotInRangeValidator extends AbsValidator {
	
	/**
	 * Both bounds are inclusive: with min 1 and max 10, both "1" and "10" pass.
	 */
	private int min;
	private int max;

	/**
	 * Create the default range error msg
	 * @param resIdMsg resource id of the error message
	 * @param resIdTitle resource id of the error title
	 */
	public NotInRangeValidator(int resIdMsg, int resIdTitle, int min, int max) {
		this(resIdMsg, resIdTitle, android.R.drawable.ic_dialog_alert, min, max);
	}

	/**
	 * Create the default range error msg
	 * @param resIdMsg resource id of the error message
	 * @param resIdTitle resource id of the error title
	 * @param resIdIcon resource id of the error icon
	 */	
	public NotInRangeValidator(int resIdMsg, int resIdTitle, int resIdIcon, int min, int max) {
		this("NotInRangeValidator", resIdMsg, resIdTitle, resIdIcon, min, max);
	}
	
	public NotInRangeValidator(String tag, int resIdMsg, int resIdTitle, int resIdIcon, int min, int max) {
		// min and max also become the message format arguments, e.g. "between %1$d and %2$d".
		super(tag, resIdMsg, resIdTitle, resIdIcon, min, max);
		this.min = min;
		this.max = max;
	}

	@Override
	public boolean check(Object o) {
		if (!(o instanceof TextView))
			throw new RuntimeException("NotInRangeChecker is applicable only on TextView fields.");
		TextView v = (TextView)o;
		String s = v.getText().toString().trim();
		// Text that is not an integer, including empty text, fails with the same error as an
		// out-of-range value.
		try {
			Integer i = Integer.parseInt(s);
			if (i < min || i > max) {
				showError(v);
				return false;
			}
		} catch (NumberFormatException e) {
			showError(v);
			return false;
		}
		hideError(v);
		return true;
	}

}
