package it.bob.bindi.validator;

import android.widget.TextView;

/**
 * 
 * Not more than validation rule
 *
 */
public class NotMoreThanValidator extends AbsValidator {

	/**
	 * Inclusive upper bound: with maxValue 10, "10" passes and "11" fails.
	 */
	private int maxValue;

	/**
	 * Create the validation with custom error message 
	 * @param tag tag
	 * @param resIdMsg resource id of the error message
	 * @param resIdTitle resource id of the error title
	 * @param resIdIcon resource id of the error icon
	 * @param maxValue max value
	 */
	public NotMoreThanValidator(String tag, int resIdMsg, int resIdTitle, int resIdIcon, int maxValue) {
		// maxValue is also passed as the single message format argument.
		super(tag, resIdMsg, resIdTitle, resIdIcon, maxValue);
		this.maxValue = maxValue;
	}

	/**
	 * Create the validation with default error message 
	 * @param tag tag
	 * @param resIdMsg resource id of the error message
	 * @param resIdTitle resource id of the error title
	 * @param maxValue max value
	 */
	public NotMoreThanValidator(String tag, int resIdMsg, int resIdTitle, int maxValue) {
		this(tag, resIdMsg, resIdTitle, android.R.drawable.ic_dialog_alert, maxValue);
	}
	
	/**
	 * Create the validation with default error message 
	 * @param resIdMsg resource id of the error message
	 * @param resIdTitle resource id of the error title
	 * @param maxValue max value
	 */
	public NotMoreThanValidator(int resIdMsg, Object[] msgArgs, int resIdTitle, int maxValue) {
		super("NotMoreThanValidator", resIdMsg, resIdTitle, android.R.drawable.ic_dialog_alert, msgArgs);
		this.maxValue = maxValue;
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
			if (i > maxValue) {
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
