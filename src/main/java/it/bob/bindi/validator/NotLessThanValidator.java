package it.bob.bindi.validator;

import android.widget.TextView;

/**
 * 
 * Not Less than validation rule
 *
 */
public class NotLessThanValidator extends AbsValidator{

	/**
	 * Inclusive lower bound: with minValue 5, "5" passes and "4" fails.
	 */
	private int minValue;
	
	/**
	 * Create the validation with custom error message 
	 * @param tag tag
	 * @param resIdMsg resource id of the error message
	 * @param resIdTitle resource id of the error title
	 * @param resIdIcon resource id of the error icon
	 * @param minValue min value
	 */
	public NotLessThanValidator(String tag, int resIdMsg, int resIdTitle, int resIdIcon, int minValue) {
		// minValue is also passed as the single message format argument.
		super(tag, resIdMsg, resIdTitle, resIdIcon, minValue);
		this.minValue = minValue;
	}

	/**
	 * Create the validation with default error message 
	 * @param tag tag
	 * @param resIdMsg resource id of the error message
	 * @param resIdTitle resource id of the error title
	 * @param minValue min value
	 */
	public NotLessThanValidator(String tag, int resIdMsg, int resIdTitle, int minValue) {
		this(tag, resIdMsg, resIdTitle, android.R.drawable.ic_dialog_alert, minValue);
	}
	
	/**
	 * Create the validation with default error message 
	 * @param resIdMsg resource id of the error message
	 * @param resIdTitle resource id of the error title
	 * @param minValue minvalue
	 */
	public NotLessThanValidator(int resIdMsg, int resIdTitle, int minValue) {
		this("NotLessThanValidator", resIdMsg, resIdTitle, android.R.drawable.ic_dialog_alert, minValue);
	}

	@Override
	public boolean check(Object o) {
		if (!(o instanceof TextView))
			throw new RuntimeException("NotInRangeChecker is applicable only on TextView fields.");
		TextView v = (TextView)o;
		// Not trimmed. Empty or non-numeric text fails like a value out of the bound.
		String s = v.getText().toString();
		try {
			Integer i = Integer.parseInt(s);
			if (i < minValue) {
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
