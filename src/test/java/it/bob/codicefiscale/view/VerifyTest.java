/*
 * Runs Summary's verification of its code against a VerificaCfSite that starts before each test
 * and stops after it. The site serves captchas and records the last captcha and form it received.
 * Summary's code is the CodiceFiscale put in Bindi under Const.CF. The same object is kept in the
 * code field, so the test reads the state the verification writes into it. The flow is: verify
 * taps the button, the warning is confirmed, captcha waits for the captcha dialog, send types and
 * submits the text, and answer waits for the result. Dialogs arrive after the clicks rather than
 * on them, so waits go through Screen.waitFor.
 */
package it.bob.codicefiscale.view;

import static it.bob.codicefiscale.Screen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import it.bob.bindi.core.Bindi;
import it.bob.codicefiscale.AppTestRunner;
import it.bob.codicefiscale.Const;
import it.bob.codicefiscale.R;
import it.bob.codicefiscale.Screen;
import it.bob.codicefiscale.model.CodiceFiscale;
import it.bob.codicefiscale.persistence.CFDAO;
import it.bob.codicefiscale.stub.VerificaCfSite;
import it.bob.codicefiscale.view.fragment.SummaryFragment;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Verifying the code of the Summary screen on the Agenzia delle Entrate's site (its stand-in).
 */
@RunWith(AppTestRunner.class)
public class VerifyTest {

	/**
	 * Titles of the result and error dialogs that answer waits for.
	 */
	private static final String RESULT = "Risultato della verifica";
	private static final String ERROR = "Errore";

	/**
	 * A fresh site for each test, so lastCaptcha and lastForm reflect only this test's requests.
	 */
	private VerificaCfSite site;
	/**
	 * The same object Summary verifies; its state is asserted after each answer.
	 */
	private CodiceFiscale code;

	@Before
	public void setUp() throws Exception {
		site = new VerificaCfSite().start();
		// the disclaimer is another job; it is shown once per process
		ReflectionHelpers.setStaticField(SummaryFragment.class, "showed", true);
		Screen.copyComuni();
		code = rossiMario(1985);
	}

	@After
	public void stopSite() {
		site.stop();
	}

	/**
	 * Rossi Mario, M, 09/04 of the given year, Roma, calculated and stored as Summary's code.
	 */
	private CodiceFiscale rossiMario(int year) {
		CodiceFiscale cf = Screen.rossi(year);
		// The object put in Bindi is the one returned, so a state set on it during verification
		// shows through the returned reference.
		Bindi.getInstance().putObject(Const.CF, cf);
		return cf;
	}

	private static AlertDialog latest() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String title(AlertDialog dialog) {
		// String.valueOf gives "null" for a missing title instead of throwing, so polling on a
		// dialog without a title keeps going.
		return String.valueOf(shadowOf(dialog).getTitle());
	}

	/**
	 * Taps the verify button of the code's card.
	 */
	private static Summary verify(Summary summary) {
		summary.findViewById(R.id.showCaptcha_b).performClick();
		settle();
		return summary;
	}

	private static void tap(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		settle();
	}

	/**
	 * Waits for the captcha's dialog.
	 */
	private static AlertDialog captcha() throws InterruptedException {
		// Polls until the latest dialog holds the captcha field, which tells it apart from the
		// warning shown before.
		Screen.waitFor(() -> latest().findViewById(R.id.captcha_et) != null);
		AlertDialog dialog = latest();
		assertEquals("Inserisci il codice dell'immagine", title(dialog));
		return dialog;
	}

	/**
	 * Types the text in the captcha's dialog (ticking "only the code" if asked) and sends it.
	 */
	private static void send(AlertDialog captcha, String text, boolean onlyCode) {
		((EditText) captcha.findViewById(R.id.captcha_et)).setText(text);
		if (onlyCode) {
			tapWhereItShows((CheckBox) captcha.findViewById(R.id.onlyCode_cb), captcha);
		}
		tap(captcha, AlertDialog.BUTTON_POSITIVE);
	}

	/**
	 * Taps the box at the middle of what the dialog shows of it, which must be the whole box.
	 */
	private static void tapWhereItShows(CheckBox box, AlertDialog dialog) {
		Rect shown = new Rect();
		// getGlobalVisibleRect returns false when nothing of the box shows, and the height check
		// requires at least the full height of its drawable, so a tap at the centre lands on the
		// box.
		assertTrue(box.getGlobalVisibleRect(shown));
		assertTrue(shown.height() >= box.getButtonDrawable().getIntrinsicHeight());
		long now = SystemClock.uptimeMillis();
		// DOWN then UP at the same point and time make one tap, sent through the decor view so
		// normal touch dispatch finds the box there.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			dialog.getWindow().getDecorView().dispatchTouchEvent(
					MotionEvent.obtain(now, now, action, shown.exactCenterX(), shown.exactCenterY(), 0));
		}
		settle();
		// The box must end up checked, proving the tap reached it.
		assertTrue(box.isChecked());
	}

	/**
	 * Waits for the dialog of the site's answer with the given title: its message.
	 */
	private static String answer(String title) throws InterruptedException {
		Screen.waitFor(() -> title.equals(title(latest())));
		assertEquals(title, title(latest()));
		// The message of the dialog that has just been waited for.
		return shadowOf(latest()).getMessage().toString();
	}

	@Test
	public void verifiesTheCodeAndItsDataOnTheSite() throws Exception {
		// The first dialog warns that the code and data are sent to the site.
		verify(Screen.open(Summary.class));
		AlertDialog warning = latest();
		assertEquals("La verifica invia il codice e i dati al sito dell'Agenzia delle Entrate.",
				shadowOf(warning).getMessage().toString());
		tap(warning, AlertDialog.BUTTON_POSITIVE);

		AlertDialog captcha = captcha();
		assertNotNull(((ImageView) captcha.findViewById(R.id.captcha_iv)).getDrawable());
		// lastCaptcha is the text of the captcha the site last served, so it is the right answer.
		send(captcha, site.lastCaptcha(), false);

		assertEquals("DATI VALIDI", answer(RESULT));
		assertEquals(CodiceFiscale.STATE.VALID, code.getState());
	}

	@Test
	public void dataNotMatchingTheCodeAreNotValidAndASavedCodeKeepsTheVerdict() throws Exception {
		CFDAO dao = new CFDAO(RuntimeEnvironment.getApplication());
		// The code is saved first so the verdict can also be checked on the stored row.
		long id = dao.insertCf(code);
		// The name is changed after saving, so the data no longer match the code.
		code.setName("Luigi");

		verify(Screen.open(Summary.class));
		tap(latest(), AlertDialog.BUTTON_POSITIVE);
		send(captcha(), site.lastCaptcha(), false);

		assertEquals("DATI NON VALIDI", answer(RESULT));
		assertEquals(CodiceFiscale.STATE.NOT_VALID, code.getState());
		assertEquals(CodiceFiscale.STATE.NOT_VALID, dao.getCf(id).getState());
	}

	@Test
	public void onlyTheCodeIsCheckedWithoutThePersonalData() throws Exception {
		code.setName("Luigi");

		verify(Screen.open(Summary.class));
		tap(latest(), AlertDialog.BUTTON_POSITIVE);
		// true ticks onlyCode_cb, so the mismatched name plays no part.
		send(captcha(), site.lastCaptcha(), true);

		assertEquals("CODICE FISCALE VALIDO", answer(RESULT));
		assertEquals(CodiceFiscale.STATE.VALID, code.getState());
		// The form carries the code without spaces as cf and has no nome field.
		assertEquals("RSSMRA85D09H501A", site.lastForm().get("cf"));
		assertFalse(site.lastForm().containsKey("nome"));
	}

	@Test
	public void aWrongCaptchaShowsTheSiteErrorAndANewOneIsAskedWithoutTheWarning() throws Exception {
		Summary summary = verify(Screen.open(Summary.class));
		// "don't show again" goes on too
		tap(latest(), AlertDialog.BUTTON_NEGATIVE);
		// A leading X makes the captcha wrong, and the state stays UNDEFINED.
		send(captcha(), "X" + site.lastCaptcha(), false);

		assertEquals(VerificaCfSite.MSG_WRONG_CAPTCHA, answer(ERROR));
		assertEquals(CodiceFiscale.STATE.UNDEFINED, code.getState());
		tap(latest(), AlertDialog.BUTTON_POSITIVE);

		// With the warning switched off, the second verify leads straight to a captcha.
		verify(summary);
		assertNotEquals("Informazioni", title(latest()));
		send(captcha(), site.lastCaptcha(), false);
		assertEquals("DATI VALIDI", answer(RESULT));
	}

	@Test
	public void withoutConnectionSaysSoAndAsksNoCaptcha() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network stands for no connection; the app checks it before asking for a
		// captcha, so lastCaptcha stays null.
		shadowOf(cm).setActiveNetworkInfo(null);

		verify(Screen.open(Summary.class));
		assertEquals("Attenzione", title(latest()));
		assertEquals("Nessuna connessione a internet", shadowOf(latest()).getMessage().toString());
		assertNull(site.lastCaptcha());
	}

	@Test
	public void aTwoDigitYearTakesItsCenturyFirst() throws Exception {
		// up to this year's two digits the user chooses the century
		code = rossiMario(12);
		verify(Screen.open(Summary.class));
		tap(latest(), AlertDialog.BUTTON_POSITIVE);
		AlertDialog chooser = latest();
		assertEquals("Scegli l'anno di nascita", title(chooser));
		// Item 0 is 1912; clicking item 1 picks 2012, which the form's data field confirms.
		assertEquals("1912", chooser.getListView().getAdapter().getItem(0).toString());
		shadowOf(chooser).clickOnItem(1);
		settle();
		send(captcha(), site.lastCaptcha(), false);
		assertEquals("DATI VALIDI", answer(RESULT));
		// The site receives the date as day/month/four-digit year.
		assertEquals("09/04/2012", site.lastForm().get("data"));
		tap(latest(), AlertDialog.BUTTON_POSITIVE);

		// a later one is of the last century
		code = rossiMario(85);
		verify(Screen.open(Summary.class));
		tap(latest(), AlertDialog.BUTTON_POSITIVE);
		// 85 lies past this year's two digits, so the year becomes 1985 with no chooser and a
		// captcha follows directly.
		assertEquals(1985, code.getBirthdate().get(Calendar.YEAR));
		captcha();
	}
}
