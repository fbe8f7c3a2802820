/*
 * Copies the comuni database, opens it writable and runs CreateNote.create on codes that hold only
 * birthplace fields. A code with a place code is expected to get a note naming the place that
 * replaced it. A code with neither province nor place code is expected to raise OldCodeSavedExc
 * and keep a null note.
 */
package it.bob.codicefiscale.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import it.bob.codicefiscale.AppTestRunner;
import it.bob.codicefiscale.Screen;
import it.bob.codicefiscale.model.CodiceFiscale;
import it.bob.codicefiscale.persistence.ComuniContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The note of a code's birthplace, as set when a saved code is opened.
 */
@RunWith(AppTestRunner.class)
public class CreateNoteTest {

	/**
	 * Sets only the place fields; every other field of the code keeps its default.
	 */
	private static CodiceFiscale saved(String place, String province, String placeCode) {
		CodiceFiscale code = new CodiceFiscale();
		code.setBirthplace(place);
		code.setProvince(province);
		code.setBirthplaceCode(placeCode);
		return code;
	}

	@Test
	public void setsThePlaceNoteAndRefusesACodeOfTheOlderFormat() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Recreates the database from scratch, so the lookup does not depend on what an earlier
		// test left.
		Screen.copyComuni();
		SQLiteDatabase db = new ComuniContentProvider(app).getWritableDb();
		CreateNote createNote = CreateNote.getInstance(db);

		CodiceFiscale code = saved("ABANO BAGNI", "PD", "A001");
		createNote.create(app, code);
		assertEquals("non più in uso, ora ABANO TERME (PD)\n", code.getNote());

		// saved before the birthplace code was stored
		CodiceFiscale old = saved("ROMA (RM)", null, null);
		try {
			createNote.create(app, old);
			fail("no OldCodeSavedExc");
		} catch (CreateNote.OldCodeSavedExc e) {
			assertNull(old.getNote());
		}
		db.close();
	}
}
