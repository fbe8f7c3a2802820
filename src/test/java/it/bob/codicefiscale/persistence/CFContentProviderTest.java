/*
 * Registers CFContentProvider under its authority before each test, saves one calculated code
 * through CFDAO and reads it back through the app's ContentResolver. The code is expected back in
 * its spaced form, with its surname, as the only row. A uri under the same authority with an
 * unknown path is expected to throw IllegalArgumentException.
 */
package it.bob.codicefiscale.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import it.bob.codicefiscale.AppTestRunner;
import it.bob.codicefiscale.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The saved codes as the provider gives them to the other app.
 */
@RunWith(AppTestRunner.class)
public class CFContentProviderTest {

	private Context context;
	private ContentResolver resolver;

	// the free app declares it; the full app imports from it
	@Before
	public void theFreeAppsProvider() {
		context = RuntimeEnvironment.getApplication();
		resolver = context.getContentResolver();
		ProviderInfo info = new ProviderInfo();
		info.authority = CFContentProvider.AUTHORITY;
		// create(info) registers the provider under AUTHORITY, so queries on CONTENT_URI reach it.
		Robolectric.buildContentProvider(CFContentProvider.class).create(info);
	}

	@Test
	public void answersWithTheSavedCodes() {
		// The sample code calculated for 1985, stored in the database the provider reads.
		new CFDAO(context).insertCf(Screen.rossi(1985));

		// try-with-resources closes the cursor even when an assertion fails.
		try (Cursor codes = resolver.query(CFContentProvider.CONTENT_URI, null, null, null, null)) {
			assertTrue(codes.moveToNext());
			assertEquals("RSS MRA 85D09 H501A", codes.getString(codes.getColumnIndex(CFContract.CfTable.CODE)));
			assertEquals("Rossi", codes.getString(codes.getColumnIndex(CFContract.CfTable.SURNAME)));
			assertFalse(codes.moveToNext());
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesAnUnknownUri() {
		// The authority matches but the comuni path is not one the provider answers.
		resolver.query(Uri.parse("content://it.bob.codicefiscale.cfcontentprovider/comuni"), null, null, null, null);
	}
}
