package it.bob.bindi.validator;

import android.widget.TextView;

/**
 * 
 * Not empty validation rule
 *
 */
public class NotEmptyValidator extends AbsValidator {

	/**
	 * Create the default error msg
	 * @param resIdMsg resource id of the error message
	 * @param resIdTitle resource id of the error title
	 */
	public NotEmptyValidator(int resIdMsg, int resIdTitle, Object ... msgArgs) {
		this(resIdMsg, resIdTitle, android.R.drawable.ic_dialog_alert, msgArgs);
	}

	/**
	 * Create the default error msg
	 * @param resIdMsg resource id of the error message
	 * @param resIdTitle resource id of the error title
	 * @param resIdIcon resource id of the error icon
	 */	
	public NotEmptyValidator(int resIdMsg, int resIdTitle, int resIdIcon, Object ... msgArgs) {
		this("NotEmptyValidator", resIdMsg, resIdTitle, resIdIcon, msgArgs);
	}
	
	/**
	 * Create the default error msg
	 * @param tag checker tag
	 * @param resIdMsg resource id of the error message
	 * @param resIdTitle resource id of the error title
	 * @param resIdIcon resource id of the error icon
	 */	
	public NotEmptyValidator(String tag, int resIdMsg, int resIdTitle, int resIdIcon, Object ... msgArgs) {
		super(tag, resIdMsg, resIdTitle, resIdIcon, msgArgs);
	}
	
	/**
	 * A null value fails without showing an error. Any type other than TextView throws.
	 */
	@Override
	public boolean check(Object o) {
		if (o==null)
			return false;
		if (!(o instanceof TextView))
			throw new RuntimeException("NotEmptyChecker is only applicable on TextView fields.");
		TextView v = (TextView)o;
		// Trimmed, so text made only of whitespace counts as empty.
		String s = v.getText().toString().trim();
		if (s.length()==0) {
			showError(v);
			return false;
		} else {
			hideError(v);
			return true;
		}
	}

}
