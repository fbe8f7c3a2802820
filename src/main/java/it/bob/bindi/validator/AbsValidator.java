package it.bob.bindi.validator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;
import android.widget.Toast;

import it.bob.bindi.core.Inspector;

import java.lang.reflect.Field;

/**
 * 
 * Abstract class for validation
 *
 */
public abstract class AbsValidator {
		
	/**
	 * Compound drawables captured before an error is shown, restored once the text changes.
	 */
	protected Drawable[] drawables;
	protected String msg;
	protected String title;
	protected Drawable icon;
	protected int resIdMsg;
	protected int resIdTitle;
	protected int resIdIcon;
	protected String tag;
	protected Object[] msgArgs;
	// The listener that clears the shown error on the next edit; one at a time.
	private TextWatcher errorClearer;
	
	/**
	 * Abstract class for validation
	 */
	public AbsValidator(String tag, int resIdMsg, int resIdTitle, int resIdIcon, Object ... msgArgs) {
		this.tag = tag; 
		this.resIdMsg = resIdMsg;
		this.resIdTitle = resIdTitle;
		this.resIdIcon = resIdIcon;
		this.msgArgs = msgArgs;
	}
	
	public String getTag() {
		return tag;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public int getResIdMsg() {
		return resIdMsg;
	}

	public int getResIdTitle() {
		return resIdTitle;
	}

	public int getResIdIcon() {
		return resIdIcon;
	}
	
	public Object[] getMsgArgs() {
		return msgArgs;
	}


	/************************* ERROR METHODS **************************/

	/**
	 * Build the error message
	 * @param context context
	 * @param msgArgs message arguments
	 * @return the error message
	 */
	private String getMsg(Context context, Object ... msgArgs) {
		// Arguments passed per call take precedence; the constructor's msgArgs are used only when
		// none are passed.
		if (msgArgs != null && msgArgs.length > 0) {
			return context.getString(resIdMsg, msgArgs);
		} else if (this.msgArgs != null && this.msgArgs.length > 0) {
			return context.getString(resIdMsg, this.msgArgs);			
		} else {
			return context.getString(resIdMsg);
		}
	}
	
	/**
	 * Show the error icon/message on the view and set the focus
	 * @param tv the view
	 * @param msgArgs message arguments
	 */
	protected void showError(final TextView tv, Object ... msgArgs) {
		// Showing an error once per view: if one is already set, no second listener is added and
		// the message is kept.
		if (tv.getError()!=null)
			return;
		// Saved before setError, so the drawables put back are the ones from before the error
		// icon.
		drawables = tv.getCompoundDrawables();
		final String msg = getMsg(tv.getContext(), msgArgs);
		tv.removeTextChangedListener(errorClearer);
		tv.addTextChangedListener(errorClearer = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit clears the error. The listener stays attached until the next error
				// replaces it.
				tv.setError(null);
				if (drawables!=null)
					tv.setCompoundDrawables(drawables[0],drawables[1],drawables[2],drawables[3]);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {	}
			@Override
			public void afterTextChanged(Editable s) {	}
		});
		tv.setError(msg);
		// Moves focus to the invalid view so the error popup is shown.
		tv.requestFocus();
	}
	

	/**
	 * Hide the error icon/message on the view
	 * @param tv the view
	 */
	protected void hideError(TextView tv) {
		if (tv.getError()==null)
			return;
		drawables = tv.getCompoundDrawables();
		tv.setError(null);
		if (drawables!=null)
			tv.setCompoundDrawables(drawables[0],drawables[1],drawables[2],drawables[3]);
	}
	
	/**
	 * Show an error toast
	 * @param context context
	 * @param msgArgs message arguments
	 */
	protected void showErrorToast(Context context, Object ... msgArgs) {
		Toast.makeText(context, getMsg(context, msgArgs), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Show an error dialog
	 * @param context context
	 * @param msgArgs message arguments
	 */
	protected void showErrorDialog(Context context, Object ... msgArgs) {
		String msg = getMsg(context, msgArgs);
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setTitle(resIdTitle);
    	// Only a positive id is set as the icon; zero or -1 leaves the dialog without one.
    	if (resIdIcon>0)
    		builder.setIcon(resIdIcon);
    	builder.setMessage(msg)
    		   .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
    		   {
    		            @Override
    		            public void onClick(DialogInterface dialog, int which)
    		            {
    		                dialog.dismiss();
    		            }
    		   }).show();
	}

	/************************* VALIDATION METHOD *****************/

	private Inspector i = new Inspector();
	
	/**
	 * Check the validity 
	 * @param o the object to validate
	 * @param f field to validate
	 * @return true / false
	 */
	public boolean check(Object o, Field f) {
		// Reads the field's value through Inspector and validates that value, usually the bound
		// view.
		return check(i.getFieldValue(o, f));
	}
	
	/**
	 * Check the validity 
	 * @param o Object to check
	 * @return true / false
	 */
	public abstract boolean check(Object o);
	
	
}
