/*
 * Wraps a Dialog as an IObserver with empty callbacks, so the rules for every dialog are looked up
 * under this one class.
 */
package it.bob.bindi.core;

import android.app.Dialog;

import it.bob.bindi.validator.AbsValidator;

public class DialogObserver implements IObserver {

	private Dialog	dialog;

	DialogObserver(Dialog view) {
		this.dialog = view;
	}

	public Dialog getDialog() {
		return dialog;
	}

	@Override
	public void update() {
	}

	@Override
	public void validatorFailed(AbsValidator tag) {
	}

}
