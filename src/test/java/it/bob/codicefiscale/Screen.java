package it.bob.codicefiscale;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerTabStrip;
import android.view.View;
import android.view.ViewGroup;

import it.bob.codicefiscale.model.CodiceFiscale;
import it.bob.codicefiscale.persistence.ComuniContentProvider;
import it.bob.codicefiscale.view.Main;

import java.io.IOException;
import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * What the tests do with the app's screens, as a user sees them.
 */
public class Screen {

	/**
	 * Starts an activity and shows it: on the screen, with the focus.
	 */
	public static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
		// The window focus is given by hand. Views that wait for it, as the suggestions do, would
		// otherwise never act.
		T activity = Robolectric.buildActivity(activityClass, intent).setup().windowFocusChanged(true).get();
		// Robolectric's window is not "app visible" by itself, and an AutoCompleteTextView shows
		// its suggestions only in a visible window
		ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
				"dispatchAppVisibility", ClassParameter.from(boolean.class, true));
		// Posted work and frames run here, so the activity is laid out and its first dialog is up
		// when it is returned.
		settle();
		return activity;
	}

	public static <T extends Activity> T open(Class<T> activityClass) {
		return open(activityClass, null);
	}

	/**
	 * Main, past the first run's thanks.
	 */
	public static Main openMain() {
		Main main = open(Main.class);
		AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
		// The thanks comes only on a first run. On later opens the latest dialog is hidden or
		// null, and this does nothing.
		if (thanks != null && thanks.isShowing()) {
			thanks.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			settle();
		}
		return main;
	}

	/**
	 * Runs what the main thread has to do in the next moments, frames included.
	 */
	public static void settle() {
		// It advances the main looper's clock by 100 ms and runs what falls due. Work posted
		// further ahead stays queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Waits for work on other threads (a filter, a task) until the condition holds.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 250 rounds of 20 ms, about 5 s plus the settles. It returns quietly if the
		// condition never holds, so callers assert after it.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			settle();
		}
	}

	/**
	 * Mario Rossi, M, born in Rome on 9 April of the year, with his code calculated.
	 */
	public static CodiceFiscale rossi(int year) {
		CodiceFiscale code = new CodiceFiscale();
		code.setSurname("Rossi");
		code.setName("Mario");
		code.setSex('M');
		// GregorianCalendar months count from 0: 3 is April, the D of 85D09.
		code.setBirthdate(new GregorianCalendar(year, 3, 9));
		code.setBirthplace("ROMA");
		code.setProvince("RM");
		code.setBirthplaceCode("H501");
		code.calculate();
		return code;
	}

	/**
	 * The comuni database, as Main puts it on its first start.
	 */
	public static void copyComuni() throws IOException {
		ComuniContentProvider comuni = new ComuniContentProvider(RuntimeEnvironment.getApplication());
		// Deleted first, so each call starts from a fresh copy.
		comuni.deleteDb(RuntimeEnvironment.getApplication());
		comuni.createDb(RuntimeEnvironment.getApplication());
	}

	/**
	 * The view of one of Main's pages.
	 */
	public static View page(Main main, int position) {
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.viewpager);
		int page = 0;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The PagerTabStrip is a child of the pager too. It is skipped and not counted, since
			// page++ is reached only for pages.
			if (!(pager.getChildAt(i) instanceof PagerTabStrip) && page++ == position) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + position);
	}

	/**
	 * The started activity that the intent names, opened.
	 */
	public static Activity next(Activity from) {
		// The intent is taken from the shadow's list, so a second call sees the next one or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity started");
		}
		try {
			// The intent is passed on, so the new activity reads the same extras Main gave it.
			return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
