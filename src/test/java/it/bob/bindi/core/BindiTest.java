/*
 * Builds a small activity form in code, with views given fixed ids, and registers a global Bindi
 * configuration that links those ids to Person's setters and an age validator to Form. updateModel
 * then copies view values into the bean and reports a failed validator to the form through its
 * IObserver methods. Both form classes are configured before either activity is built, and each
 * form must be set up before updateModel so that its views exist.
 */
package it.bob.bindi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import it.bob.bindi.validator.AbsValidator;
import it.bob.bindi.validator.NotLessThanValidator;
import it.bob.codicefiscale.AppTestRunner;
import it.bob.codicefiscale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * A form that is an activity, bound to its bean by resource ids.
 */
@RunWith(AppTestRunner.class)
public class BindiTest {

	/**
	 * Plain ints used as view ids through setId; no view is given NOT_IN_THE_FORM, yet it is still
	 * linked to "name".
	 */
	private static final int NAME = 1, SEX = 2, AGE = 3, NOT_IN_THE_FORM = 4;

	public static class Form extends Activity implements IObserver {
		/**
		 * The validator last reported through validatorFailed; stays null until one fails.
		 */
		AbsValidator failed;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout layout = new LinearLayout(this);
			EditText name = new EditText(this);
			name.setId(NAME);
			// Preset so that updateModel has a text to copy into Person.name.
			name.setText("Mario");
			layout.addView(name);
			RadioGroup sex = new RadioGroup(this);
			sex.setId(SEX);
			RadioButton male = new RadioButton(this);
			male.setText("M");
			sex.addView(male);
			layout.addView(sex);
			EditText age = new EditText(this);
			age.setId(AGE);
			layout.addView(age);
			setContentView(layout);
		}

		@Override
		public void update() {
		}

		@Override
		public void validatorFailed(AbsValidator tag) {
			failed = tag;
		}
	}

	/**
	 * Configured on its own with only the NAME link and no validators.
	 */
	public static class OtherForm extends Form {
	}

	public static class Person implements IObservable {
		String name;
		String sex;

		public void setName(String name) {
			this.name = name;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}
	}

	@Test
	public void bindsAnActivitysFormAndValidatesTheObserverGiven() {
		final AbsValidator adult = new NotLessThanValidator(R.string.attention, R.string.attention, 18);
		Bindi.getInstance().addConfiguration(new AbsConfigurator() {
			@Override
			public void configure() {
				conf.link(Form.class).with(Person.class).linkField(NAME).with("name").linkField(SEX).with("sex")
						.linkField(NOT_IN_THE_FORM).with("name");
				conf.link(OtherForm.class).with(Person.class).linkField(NAME).with("name");
				// Only Form gets the AGE validator; the age field is left empty, so the test
				// expects adult to be the one reported.
				conf.setValidators(Form.class, AGE, new AbsValidator[] {adult});
			}
		});
		Form form = Robolectric.buildActivity(Form.class).setup().get();
		Person person = new Person();

		// no sex chosen, a view the form has not, and the age left empty
		assertFalse(Bindi.getInstance().updateModel(form, person));
		assertSame(adult, form.failed);
		assertEquals("Mario", person.name);
		assertNull(person.sex);

		// OtherForm links only NAME and has no validators set, so the same person is expected to
		// update with true.
		assertTrue(Bindi.getInstance().updateModel(Robolectric.buildActivity(OtherForm.class).setup().get(), person));
	}
}
