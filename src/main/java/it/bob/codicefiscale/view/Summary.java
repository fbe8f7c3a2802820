/*
 * Shows the calculated code in SummaryFragment and acts on the answers of its dialogs and on the
 * messages sent to its handler. The code is the one Bindi holds under Const.CF, read again at each
 * use. Dialogs report back by id: the warning and year-choice dialogs lead on to the captcha
 * dialog, and the captcha dialog starts SendCaptcha with the typed text. Messages carry the
 * verification result and the outcome of saving.
 */
package it.bob.codicefiscale.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import it.bob.bindi.core.Bindi;
import it.bob.codicefiscale.Const;
import it.bob.codicefiscale.R;
import it.bob.codicefiscale.control.Copy;
import it.bob.codicefiscale.control.SaveCF;
import it.bob.codicefiscale.control.SendCaptcha;
import it.bob.codicefiscale.control.SendMail;
import it.bob.codicefiscale.control.SharedPrefControl;
import it.bob.codicefiscale.model.CodiceFiscale;
import it.bob.codicefiscale.persistence.CFDAO;
import it.bob.codicefiscale.view.dialog.InfoDialogOnClick;
import it.bob.codicefiscale.view.dialog.InfoStringDialog;
import it.bob.codicefiscale.view.fragment.SummaryFragment;

/**
 * Shows the calculated code; its dialogs and the saving and verifying tasks report here.
 */
public class Summary extends AppCompatActivity implements InfoDialogOnClick, Handler.Callback {

	private static final String SUMMARY_TAG = "it.bob.codicefiscale.SUMMARY_FRAGMENT";

	/**
	 * Ids that the dialogs pass back to onPositiveClick and onNegativeClick.
	 */
	private static final int DISCLAIMER = 0;
	private static final int WARNING = 1;
	private static final int CAPTCHA = 3;
	private static final int YEAR_CHOSEN = 4;

	/**
	 * Built with the activity, so messages sent through it reach handleMessage on the thread that
	 * created the activity.
	 */
	private Handler handler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new SummaryFragment(), SUMMARY_TAG).commit();
		}
	}

	private CodiceFiscale getCode() {
		return (CodiceFiscale) Bindi.getInstance().getObject(Const.CF);
	}

	private SummaryFragment getSummaryFragment() {
		// Found by tag, which still works after a recreation, unlike a stored reference.
		return (SummaryFragment) getSupportFragmentManager().findFragmentByTag(SUMMARY_TAG);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.summary, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.save:
			new SaveCF(this, getCode(), handler).onClick(null);
			return true;
		case R.id.copy:
			new Copy(this).onClick(null);
			return true;
		case R.id.send:
			new SendMail(this, mailText(getCode()), false).onClick(null);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private String mailText(CodiceFiscale code) {
		// A null name becomes an empty string. The other fields go into the mail text as they are,
		// with the date as dd/MM/yyyy.
		return getString(R.string.mailCF, code.getFormattedCode(), code.getSurname(),
				code.getName() == null ? "" : code.getName(), code.getSex(),
				DateFormat.format("dd/MM/yyyy", code.getBirthdate()), code.getBirthplace(), code.getProvince());
	}

	@Override
	public void onPositiveClick(DialogInterface dialog, int which, int id, View tag_iv) {
		switch (id) {
		case WARNING:
		case YEAR_CHOSEN:
			getSummaryFragment().showCaptchaDialog();
			break;
		case CAPTCHA:
			// Both fields are read from the captcha dialog's own view, passed in as tag_iv.
			String captcha = ((EditText) tag_iv.findViewById(R.id.captcha_et)).getText().toString();
			boolean onlyCode = ((CheckBox) tag_iv.findViewById(R.id.onlyCode_cb)).isChecked();
			new SendCaptcha(this, handler, captcha, onlyCode).execute((Void) null);
			break;
		}
	}

	@Override
	public void onNegativeClick(DialogInterface dialog, int which, int id, View tag_iv) {
		SharedPrefControl spc = SharedPrefControl.getInstance(this);
		switch (id) {
		case DISCLAIMER:
			spc.setProperty(SharedPrefControl.SHOW_DISCLAIMER, false);
			break;
		// Refusing the warning only stops it from showing again; the captcha dialog still opens,
		// as with the positive answer.
		case WARNING:
			spc.setProperty(SharedPrefControl.SHOW_WARNING, false);
			getSummaryFragment().showCaptchaDialog();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		CodiceFiscale code = getCode();
		switch (msg.what) {
		case Const.SEND_CAPTCHA_ERR:
			// When the message carries no text, the generic error is shown.
			String error = msg.obj != null ? (String) msg.obj : getString(R.string.genericError);
			showMessage(R.string.error, error, Const.CAPTCHA_ERROR_TAG);
			return true;
		case Const.CAPTCHA_OK:
			// the verdict's state is kept for a code that is saved
			CFDAO dao = new CFDAO(this);
			// Only a code that is already saved gets updated; the check does not store an unsaved
			// one.
			if (dao.isPresent(code)) {
				dao.update(code);
			}
			showMessage(R.string.verifyResult, (String) msg.obj, Const.SEND_CAPTCHA_TAG);
			return true;
		case Const.CF_YET_PRESENT:
			// The row that is already there is overwritten with the current data.
			new CFDAO(this).update(code);
			Toast.makeText(this, R.string.cfYetPresent, Toast.LENGTH_LONG).show();
			return true;
		case Const.CF_SAVED:
			Toast.makeText(this, R.string.cfSaved, Toast.LENGTH_LONG).show();
			return true;
		case Const.ERROR_SAVE_CF:
			Toast.makeText(this, R.string.cfNotSaved, Toast.LENGTH_LONG).show();
			return true;
		default:
			// Returning false lets the Handler's own handleMessage take any other message.
			return false;
		}
	}

	private void showMessage(int title, String message, String tag) {
		InfoStringDialog.newInstance(InfoStringDialog.NO_ID, getString(title), message,
				getString(android.R.string.ok), null, 2).show(getSupportFragmentManager(), tag);
	}
}
