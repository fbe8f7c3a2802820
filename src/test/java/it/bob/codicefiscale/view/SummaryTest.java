/*
 * Checks the Summary screen and the screens it opens. They share state through Bindi's object
 * store under Const.CF, which holds the code Summary shows, and through SummaryFragment's static
 * showed flag, which gates the disclaimer dialog. resetStatics clears both before each test so
 * that no code or flag passes from one test to the next. calculateOnMain reaches Summary by
 * filling Main's first page and pressing calculate, disclaimer included. openSummary puts
 * Screen.rossi(1985) under Const.CF and opens Summary with showed already true. The tests then
 * read card views, the card and omocode screens, toasts, the clipboard and started intents.
 */
package it.bob.codicefiscale.view;

import static it.bob.codicefiscale.Screen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code39Reader;

import it.bob.bindi.core.Bindi;
import it.bob.codicefiscale.AppTestRunner;
import it.bob.codicefiscale.Const;
import it.bob.codicefiscale.R;
import it.bob.codicefiscale.Screen;
import it.bob.codicefiscale.model.CodiceFiscale;
import it.bob.codicefiscale.persistence.CFDAO;
import it.bob.codicefiscale.view.fragment.BackCardFragment;
import it.bob.codicefiscale.view.fragment.CardFragment;
import it.bob.codicefiscale.view.fragment.SummaryFragment;
import it.bob.codicefiscale.view.picker.ComboDatePicker;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The summary of a calculated code and what it leads to: card, omocodes, save, copy and send.
 */
@RunWith(AppTestRunner.class)
public class SummaryTest {

	@Before
	public void resetStatics() {
		// the disclaimer is checked once per process
		ReflectionHelpers.setStaticField(SummaryFragment.class, "showed", false);
		// Null under Const.CF keeps a code put there by an earlier test out of this one.
		Bindi.getInstance().putObject(Const.CF, null);
	}

	/**
	 * Rossi Mario, M, 09/04/1985, Roma calculated on Main: Summary opens.
	 */
	private Summary calculateOnMain() throws InterruptedException {
		Main main = Screen.openMain();
		View page = Screen.page(main, 0);
		((EditText) page.findViewById(R.id.surname_et)).setText("Rossi");
		((EditText) page.findViewById(R.id.name_et)).setText("Mario");
		((ComboDatePicker) page.findViewById(R.id.bDate_cdp)).setData(9, 3, 1985);
		AutoCompleteTextView place = (AutoCompleteTextView) page.findViewById(R.id.birthplace_et);
		// The field is focused first, since an AutoCompleteTextView shows its dropdown only while
		// it has focus.
		place.requestFocus();
		place.setText("ROMA");
		// Suggestions appear only after filtering finishes, so the test polls for the popup before
		// picking one.
		Screen.waitFor(place::isPopupShowing);
		settle();
		// mPopup is AutoCompleteTextView's private popup; its list holds the suggestions, and item
		// 0 is taken as ROMA.
		ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(place, "mPopup")).getListView();
		shadowOf(suggestions).performItemClick(0);
		page.findViewById(R.id.calculate_b).performClick();
		settle();
		return (Summary) Screen.next(main);
	}

	/**
	 * The same code put where the app's saved-codes list puts it, and Summary opened, its
	 * disclaimer already seen.
	 */
	private Summary openSummary() throws Exception {
		Screen.copyComuni();
		Bindi.getInstance().putObject(Const.CF, Screen.rossi(1985));
		ReflectionHelpers.setStaticField(SummaryFragment.class, "showed", true);
		return Screen.open(Summary.class);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheDataOfTheCalculatedCodeAndTheDisclaimerTillToldNotTo() throws Exception {
		Summary summary = calculateOnMain();
		AlertDialog disclaimer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(disclaimer.isShowing());
		assertEquals("Il codice calcolato da questa applicazione non ha valore legale: il solo codice valido "
				+ "è quello attribuito dall'Agenzia delle Entrate.", shadowOf(disclaimer).getMessage().toString());
		// The negative button is the "don't show again" choice tested at the end.
		disclaimer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();

		// Lookups start from the activity's content root, so they search all of Summary's views.
		View card = summary.findViewById(android.R.id.content);
		assertEquals("Rossi", text(card, R.id.surname_tv));
		assertEquals("Mario", text(card, R.id.name_tv));
		assertEquals("M", text(card, R.id.sex_tv));
		assertEquals("09/04/1985", text(card, R.id.birthdate_tv));
		// Place name, province in round brackets and place code in square brackets.
		assertEquals("ROMA (RM) [H501]", text(card, R.id.birthplace_tv));
		// A freshly calculated code is not an omocode.
		assertEquals("no", text(card, R.id.omocode_tv));
		assertEquals("RSS MRA 85D09 H501A", text(card, R.id.codiceFiscale_tv));

		// "non mostrare più" keeps it away in the next process too
		ReflectionHelpers.setStaticField(SummaryFragment.class, "showed", false);
		Screen.open(Summary.class);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void turnsTheCardToTheBarcodeOfTheCodeAndBack() throws Exception {
		Summary summary = openSummary();
		summary.findViewById(R.id.openCard_b).performClick();
		// openCard_b starts CardView, whose front shows the spaced code.
		CardView card = (CardView) Screen.next(summary);
		assertEquals("RSS MRA 85D09 H501A", text(card.findViewById(android.R.id.content), R.id.code_tv));

		// A tap on the content flips the card, and BackCardFragment with the barcode replaces the
		// front.
		card.findViewById(android.R.id.content).performClick();
		settle();
		assertNotNull(card.getSupportFragmentManager().findFragmentByTag(BackCardFragment.TAG));
		Bitmap barcode = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.barcode_iv)).getDrawable()).getBitmap();
		// The bitmap's ARGB pixels are copied out so ZXing can build a luminance source from them.
		int[] pixels = new int[barcode.getWidth() * barcode.getHeight()];
		barcode.getPixels(pixels, 0, barcode.getWidth(), 0, 0, barcode.getWidth(), barcode.getHeight());
		BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(barcode.getWidth(), barcode.getHeight(), pixels)));
		// The Code 39 reader must read back the code without spaces.
		assertEquals("RSSMRA85D09H501A", new Code39Reader().decode(bits).getText());

		card.findViewById(android.R.id.content).performClick();
		settle();
		assertNotNull(card.getSupportFragmentManager().findFragmentByTag(CardFragment.TAG));
		// Back on the front, barcode_iv is no longer in the view tree.
		assertNull(card.findViewById(R.id.barcode_iv));
	}

	@Test
	public void listsTheOmocodeVariantsOfAWrongCode() throws Exception {
		Summary summary = openSummary();
		summary.findViewById(R.id.wrong_b).performClick();
		OmocodeList omocodes = (OmocodeList) Screen.next(summary);
		// OmocodeList's content has the variants list as its first child.
		ListView list = (ListView) ((ViewGroup) omocodes.findViewById(android.R.id.content)).getChildAt(0);
		// The code has seven digits; variant 0 replaces only the last one (1 becomes M, with a new
		// check letter S), and variant 6 replaces all of them.
		assertEquals(7, list.getCount());
		assertEquals("RSSMRA85D09H50MS", list.getItemAtPosition(0));
		assertEquals("RSSMRAURDLVHRLMH", list.getItemAtPosition(6));

		// an omocode is told as such, with no variants offered
		((CodiceFiscale) Bindi.getInstance().getObject(Const.CF)).setCode("RSSMRA85D09H50MS");
		// Summary is reopened, so it reads the changed code from the object kept in Bindi.
		summary = Screen.open(Summary.class);
		assertEquals("sì", text(summary.findViewById(android.R.id.content), R.id.omocode_tv));
		// The button stays in the layout but is hidden.
		assertEquals(View.INVISIBLE, summary.findViewById(R.id.wrong_b).getVisibility());
	}

	@Test
	public void savesTheCodeOnceThenUpdatesTheSavedOne() throws Exception {
		Summary summary = openSummary();
		// The test changes the very object Summary holds, so each save sees the edits made here.
		CodiceFiscale code = (CodiceFiscale) Bindi.getInstance().getObject(Const.CF);
		// a row the database refuses (no surname) is told, not saved
		code.setSurname(null);
		// Save is an options menu item, clicked through the shadow.
		shadowOf(summary).clickMenuItem(R.id.save);
		settle();
		assertEquals("Codice fiscale non salvato", ShadowToast.getTextOfLatestToast());

		code.setSurname("Rossi");
		shadowOf(summary).clickMenuItem(R.id.save);
		settle();
		assertEquals("Codice fiscale salvato", ShadowToast.getTextOfLatestToast());

		// saved again after its verification: the stored row takes the new state
		code.setState(CodiceFiscale.STATE.VALID);
		shadowOf(summary).clickMenuItem(R.id.save);
		settle();
		// The second save is reported as already saved, yet as the checks below show it writes the
		// new state into the existing row.
		assertEquals("Codice fiscale già salvato", ShadowToast.getTextOfLatestToast());
		CFDAO dao = new CFDAO(summary);
		List<Map<String, String>> saved = dao.getAllCfs();
		assertEquals(1, saved.size());
		// The row map holds _id as text, which is parsed to load the full record.
		assertEquals(CodiceFiscale.STATE.VALID, dao.getCf(Long.parseLong(saved.get(0).get("_id"))).getState());
	}

	@Test
	public void copiesTheCodeWithoutSpaces() throws Exception {
		Summary summary = openSummary();
		shadowOf(summary).clickMenuItem(R.id.copy);
		ClipboardManager clipboard = (ClipboardManager) summary.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard gets the code without spaces, though Summary shows it spaced.
		assertEquals("RSSMRA85D09H501A", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Codice fiscale copiato", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendsTheCodeOnlyWhenAMailClientIsThere() throws Exception {
		Summary summary = openSummary();
		shadowOf(summary).clickMenuItem(R.id.send);
		assertEquals("Nessun programma di posta trovato", ShadowToast.getTextOfLatestToast());
		// Nothing answers SEND, so only a toast results.
		assertNull(shadowOf(summary).getNextStartedActivity());

		// a mail client installed: the chooser opens with the code and its data
		ResolveInfo client = new ResolveInfo();
		client.activityInfo = new ActivityInfo();
		client.activityInfo.packageName = "mail.client";
		client.activityInfo.name = "mail.client.Send";
		// The client is registered for an intent equal to the app's SEND with type plain/html, so
		// only that intent resolves to it.
		shadowOf(summary.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("plain/html"), client);
		shadowOf(summary).clickMenuItem(R.id.send);
		Intent chooser = shadowOf(summary).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The spaced code comes first, then the person's data on a second line.
		assertEquals("Codice fiscale: RSS MRA 85D09 H501A\nRossi Mario, sesso M, nato il 09/04/1985 a ROMA (RM)",
				mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
	}
}
