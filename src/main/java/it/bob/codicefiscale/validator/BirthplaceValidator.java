package it.bob.codicefiscale.validator;

import it.bob.bindi.validator.NotEmptyValidator;

/**
 * The birthplace field must not be empty.
 */
public class BirthplaceValidator extends NotEmptyValidator {

	public BirthplaceValidator(int resIdMsg, int resIdTitle, int resIdIcon) {
		// Every check is inherited from NotEmptyValidator; this class only fixes its tag and
		// resources.
		super("BirthplaceValidator", resIdMsg, resIdTitle, resIdIcon);
	}
}
