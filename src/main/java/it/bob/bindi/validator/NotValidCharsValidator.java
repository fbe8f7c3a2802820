package it.bob.bindi.validator;

import android.widget.TextView;

import it.bob.bindi.exception.BindyRuntimeExc;

/**
 * 
 * Not valid chars validation rule
 *
 */
public class NotValidCharsValidator extends AbsValidator {

	/**
	 * Checked with String.matches, so the pattern must cover the whole text, not just part of it.
	 */
	private String regularExpression;

	/**
	 * Create the validation using the default
	 * tag and a custom error message.
	 * @param regularExpression pattern the whole text must match
	 * @param resIdMsg resource id of the error message 
	 * @param resIdTitle resource id of the error title
	 * @param resIdIcon resource id of the error icon
	 */
	public NotValidCharsValidator(String regularExpression, int resIdMsg, int resIdTitle, int resIdIcon, Object ... msgArgs) {
		this("NotValidCharsValidator", regularExpression, resIdMsg, resIdTitle, resIdIcon, msgArgs);
	}
	
	/**
	 * Create the validation using a custom tag and error message.
	 * @param resIdMsg resource id of the error message
	 * @param resIdTitle resource id of the error title
	 * @param resIdIcon resource id of the error icon
	 */
	public NotValidCharsValidator(String tag, String regularExpression, int resIdMsg, int resIdTitle, int resIdIcon, Object ... msgArgs) {
		super(tag, resIdMsg, resIdTitle, resIdIcon, msgArgs);
		this.regularExpression = regularExpression;
	}

	@Override
	public boolean check(Object o) {

		// Unlike NotEmptyValidator, a null value throws instead of returning false.
		if (o==null) {
			throw new BindyRuntimeExc("Checker not applied. Null view");
		}
		if (!(o instanceof TextView))
			throw new RuntimeException("NoValidCharsValidator is only applicable on TextView fields.");
		
		TextView v = (TextView)o;
		String s = v.getText().toString();
		// empty text is accepted
		if (s.trim().length()==0) {
			hideError(v);
			return true;
		}
		// The untrimmed text is matched, so leading and trailing spaces must be allowed by the
		// pattern.
		if (s.matches(regularExpression)) {
			hideError(v);
			return true;
		} else {
			showError(v);
			return false;
		}
		
	}

}
