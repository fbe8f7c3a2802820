/*
 * Checks the Spinner linker returned by Linker.get: wire selects the adapter item matching a model
 * value, and bind reads the selected item back into the model through a String setter found by
 * reflection. The test instance is itself the model, written through setYear. Both rounds reuse
 * one spinner, swapping adapters whose items are texts in the first round and Integers in the
 * second.
 */
package it.bob.bindi.core.linker;

import static org.junit.Assert.assertEquals;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import it.bob.bindi.formatter.EmptyFormatter;
import it.bob.codicefiscale.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * A Spinner bound to a model value.
 */
@RunWith(AppTestRunner.class)
public class SpinnerLinkerTest {

	private String year;

	public void setYear(String year) {
		this.year = year;
	}

	@Test
	public void selectsTheItemOfTheFormattedValueAndBindsItBack() throws Exception {
		Spinner spinner = new Spinner(RuntimeEnvironment.getApplication());
		spinner.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_spinner_item, new String[] {"1984", "1985", "1986"}));
		IViewLinker linker = Linker.get(Spinner.class);

		// The value is an Integer while the items are Strings, and "1985" is expected to be
		// selected and read back.
		linker.wire(spinner, 1985, new EmptyFormatter());
		linker.bind(getClass().getMethod("setYear", String.class), this, spinner);
		assertEquals("1985", year);

		// items that are numbers, not texts
		spinner.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_spinner_item, new Integer[] {1984, 1985, 1986}));
		// With Integer items the value read back is still expected as the String "1986".
		linker.wire(spinner, 1986, new EmptyFormatter());
		linker.bind(getClass().getMethod("setYear", String.class), this, spinner);
		assertEquals("1986", year);
	}
}
