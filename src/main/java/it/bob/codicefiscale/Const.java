/*
 * Static constants shared across the app: a key for the shared model, string tags and integer
 * codes.
 */
package it.bob.codicefiscale;

/**
 * Raccolta di tutte le costanti presenti nell'applicazione. 
 * */
public class Const{

	/**
	 * Key under which Bindi holds the shared CodiceFiscale model; BirthplaceClickListener and Copy
	 * both fetch it with getObject(Const.CF).
	 */
	public static final String CF = "codiceFiscale";

	//tag
	public static final String SHOW_DISMISS_TAG = "showDismissTag";
	public static final String SEND_CAPTCHA_TAG = "sendCaptchaTag";
	public static final String BARCODE_MSG_TAG = "barcodeMessageTag";
	public static final String BARCODE_TIP_TAG = "barcodeTipTag";
	public static final String SEND_MAIL_TAG = "sendMailTag";
	public static final String NO_CONNECTION_TAG = "noConnectionTag";
	public static final String BP_ERR_TAG = "birthPlaceErrorTag";
	public static final String CAPTCHA_ERROR_TAG = "captchaErrorTag";
	public static final String DATE_ERROR_TAG = "dateErrorTag";
	public static final String CREATE_DB_TAG = "createDbTag";
	public static final String SHOW_CAPTCHA_TAG = "showCaptchaTag";
	public static final String SHOW_WARNING_TAG = "showWarningTag";
	public static final String SHOW_YET_PRESENT_CF = "showYetPresentDialog";
	public static final String VALIDATE_FRAG_CREATED = "validateFragmentCreated";
	public static final String SHOW_INFO_DIALOG = "showInfoDialog";

	/**
	 * The values are not contiguous (4 to 8, 16, 20, 21, 40, 41), so a new code cannot simply be
	 * the next number in order; check the whole list for a clash first.
	 */
	public static final int SHOW_CAPTCHA_ERR = 4;
	public static final int SEND_CAPTCHA_ERR = 5;
	public static final int CAPTCHA_OK = 6;
	public static final int DISCLAIMER = 7;
	public static final int CHOOSE_BDATE_YEAR = 8;
	public static final int CF_YET_PRESENT = 16;
	public static final int CF_SAVED = 20;
	public static final int ERROR_SAVE_CF = 21;
	public static final int SHOW_CAPTCHA_ERR_UPDATE_PS = 40;
	public static final int SHOW_CAPTCHA_ERR_NOT_AVAILABLE_PS = 41;
}
