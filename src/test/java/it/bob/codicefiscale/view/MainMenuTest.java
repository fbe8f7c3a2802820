/*
 * Drives Main's options menu through Robolectric's shadow of the activity and checks the dialogs,
 * toasts and intents that each item leads to. Whether an intent is answered depends on the shadow
 * package manager. Each test first runs with no matching activity and expects a toast and no
 * started activity, then registers one with installAppFor and checks the intent that gets started.
 */
package it.bob.codicefiscale.view;

import static it.bob.codicefiscale.Screen.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import it.bob.codicefiscale.AppTestRunner;
import it.bob.codicefiscale.R;
import it.bob.codicefiscale.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Main's menu: information, the perpetual calendar and a mail to the developer.
 */
@RunWith(AppTestRunner.class)
public class MainMenuTest {

	private Main main;

	@Before
	public void openMain() {
		// A fresh Main for each test, so earlier tests leave no menu clicks or started intents
		// behind.
		main = Screen.openMain();
	}

	private AlertDialog choose(int item) {
		// clickMenuItem acts as if the item were chosen from the options menu.
		shadowOf(main).clickMenuItem(item);
		settle();
		// The newest dialog is returned, which is the one the item opened as long as the item
		// shows a dialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * An app on the device that answers what the filter tells.
	 */
	private void installAppFor(IntentFilter filter) throws Exception {
		ComponentName app = new ComponentName("com.example.app", "com.example.app.Answer");
		// The DEFAULT category is added because implicit activity intents resolve only against
		// filters that carry it.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// The activity has to be known to the package manager before a filter can be tied to it.
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	@Test
	public void infoShowsTheVersionAndTheDisclaimer() {
		AlertDialog info = choose(R.id.info);
		assertEquals("Informazioni", shadowOf(info).getTitle().toString());
		// A blank line separates the version line from the disclaimer.
		assertEquals("Codice Fiscale versione 6.11\n\nIl codice calcolato da questa applicazione non ha valore "
				+ "legale: il solo codice valido è quello attribuito dall'Agenzia delle Entrate.",
				shadowOf(info).getMessage().toString());
	}

	@Test
	public void perpetualCalendarOpensTheStoreOrSaysThereIsNone() throws Exception {
		// With checkActivities on, an intent that nothing resolves fails as it would on a device,
		// instead of being recorded as started.
		shadowOf(main.getApplication()).checkActivities(true);
		choose(R.id.perpetua).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("Play Store non trovato", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// A VIEW filter with the market scheme, matched by the store link the dialog opens.
		IntentFilter store = new IntentFilter(Intent.ACTION_VIEW);
		store.addDataScheme("market");
		installAppFor(store);
		AlertDialog help = choose(R.id.perpetua);
		assertEquals("Per sapere il giorno della settimana di una data scarica il calendario perpetuo.",
				shadowOf(help).getMessage().toString());
		// The same positive button now starts the store intent, because a matching activity
		// exists.
		help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(Uri.parse("market://details?id=it.bob.perpetua"), shadowOf(main).getNextStartedActivity().getData());
	}

	@Test
	public void writesToTheDeveloperWithAMailClientOnly() throws Exception {
		// The check happens at click time: nothing answers SEND yet, so a toast shows and no
		// chooser starts.
		shadowOf(main).clickMenuItem(R.id.sendMeMail);
		assertEquals("Nessun programma di posta trovato", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// The filter's type must equal plain/html, the type the app puts on its SEND intent, for
		// the intent to resolve.
		installAppFor(new IntentFilter(Intent.ACTION_SEND, "plain/html"));
		shadowOf(main).clickMenuItem(R.id.sendMeMail);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Scrivi allo sviluppatore", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The mail intent travels inside the chooser as EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"developer@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
