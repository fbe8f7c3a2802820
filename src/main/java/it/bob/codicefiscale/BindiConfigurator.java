/*
 * Declares, for the Bindi binding library, how the app's views are tied to the CodiceFiscale model
 * class. It first registers a linker object for each widget class. It then uses the inherited conf
 * builder to bind three view classes to the same model: the input form in PrincipalFragment, whose
 * fields carry validators; the SummaryCard text views, one of which goes through a formatter; and
 * the single code view of CodeCard. Each binding pairs a view resource id with a model property
 * named as a string, so renaming a model property means changing the string here as well.
 */
package it.bob.codicefiscale;

import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;

import it.bob.bindi.core.AbsConfigurator;
import it.bob.bindi.core.linker.Linker;
import it.bob.bindi.validator.NotEmptyValidator;
import it.bob.bindi.validator.NotValidCharsValidator;
import it.bob.codicefiscale.linker.AppCompatAutoCompleteTextViewLinker;
import it.bob.codicefiscale.linker.AppCompatEditTextLinker;
import it.bob.codicefiscale.linker.ComboDatePickerLinker;
import it.bob.codicefiscale.validator.BirthplaceValidator;
import it.bob.codicefiscale.validator.DateValidator;
import it.bob.codicefiscale.view.card.CodeCard;
import it.bob.codicefiscale.view.card.SummaryCard;
import it.bob.codicefiscale.view.formatter.BirthdateFormatter;
import it.bob.codicefiscale.view.fragment.PrincipalFragment;
import it.bob.codicefiscale.view.picker.ComboDatePicker;

public class BindiConfigurator extends AbsConfigurator{

	public void configure(){
		// Each widget class gets its own linker instance. The linkers are registered through a
		// static Linker call rather than through conf, so these registrations are kept apart from
		// the bindings declared below.
		Linker.putLinker(ComboDatePicker.class, new ComboDatePickerLinker());
		Linker.putLinker(AppCompatEditText.class, new AppCompatEditTextLinker());
		Linker.putLinker(AppCompatAutoCompleteTextView.class, new AppCompatAutoCompleteTextViewLinker());
		Linker.putLinker(AppCompatTextView.class, new AppCompatAutoCompleteTextViewLinker());

		// In the form binding, name and surname are each checked against the same anchored
		// pattern: one or more characters from a class of ASCII letters, the escaped characters
		// listed, whitespace and the apostrophe, so digits or other punctuation fail it. Only
		// surname also gets a NotEmptyValidator, placed before the pattern check. Birthplace and
		// birthdate get their own validators, while sex has none. The message arguments are string
		// resource ids.
		conf.link(PrincipalFragment.class).with(it.bob.codicefiscale.model.CodiceFiscale.class).
			linkField(R.id.name_et).with("name", new NotValidCharsValidator("^[a-zA-Z\u00c1\u0102\u00c2\u00c4\u00c0\u0100\u0104\u00c5\u00c3\u00c6\u0106\u010c\u00c7\u0108\u010a\u010e\u0110\u00c9\u0114\u011a\u00ca\u00cb\u0116\u00c8\u0112\u0118\u011e\u0122\u011c\u0120\u0124\u0126\u00cd\u012c\u00ce\u00cf\u0130\u00cc\u012a\u012e\u0128\u0132\u0134\u0136\u0139\u013d\u013b\u013f\u0141\u0143\u0147\u014a\u1e46\u00d1\u00d3\u014e\u00d4\u00d6\u0150\u00d2\u1ee0\u014c\u00d8\u0152\u0276\u0154\u0158\u0156\u015a\u0160\u015c\u0218\u1e9e\u0164\u0162\u0166\u00de\u00da\u016c\u00db\u00dc\u0170\u00d9\u016a\u0172\u016e\u0168\u0174\u00dd\u0176\u0178\u0179\u017d\u017b\u00e1\u0103\u00e2\u00e4\u00e0\u0101\u0105\u00e5\u00e3\u00e6\u0107\u010d\u00e7\u0109\u010b\u010f\u0111\u00e9\u0115\u011b\u00ea\u00eb\u0117\u00e8\u0113\u0119\u011f\u0123\u011d\u0121\u0125\u0127\u00ed\u012d\u00ee\u00efi\u00ec\u012b\u012f\u0129\u0133\u0135\u0137\u013a\u013e\u013c\u0140\u0142\u0144\u0148\u014b\u1e47\u00f1\u00f3\u014f\u00f4\u00f6\u0151\u00f2\u1ee1\u014d\u00f8\u0153\u0276\u0155\u0159\u0157\u015b\u0161\u015d\u0219\u00df\u0165\u0163\u0167\u00fe\u00fa\u016d\u00fb\u00fc\u0171\u00f9\u016b\u0173\u016f\u0169\u0175\u00fd\u0177\u00ff\u017a\u017e\u017c\\s']+$", R.string.noValidChars, R.string.attention, -1)).
			linkField(R.id.surname_et).with("surname",
					new NotEmptyValidator(R.string.insertSurname, R.string.attention),
					new NotValidCharsValidator("^[a-zA-Z\u00c1\u0102\u00c2\u00c4\u00c0\u0100\u0104\u00c5\u00c3\u00c6\u0106\u010c\u00c7\u0108\u010a\u010e\u0110\u00c9\u0114\u011a\u00ca\u00cb\u0116\u00c8\u0112\u0118\u011e\u0122\u011c\u0120\u0124\u0126\u00cd\u012c\u00ce\u00cf\u0130\u00cc\u012a\u012e\u0128\u0132\u0134\u0136\u0139\u013d\u013b\u013f\u0141\u0143\u0147\u014a\u1e46\u00d1\u00d3\u014e\u00d4\u00d6\u0150\u00d2\u1ee0\u014c\u00d8\u0152\u0276\u0154\u0158\u0156\u015a\u0160\u015c\u0218\u1e9e\u0164\u0162\u0166\u00de\u00da\u016c\u00db\u00dc\u0170\u00d9\u016a\u0172\u016e\u0168\u0174\u00dd\u0176\u0178\u0179\u017d\u017b\u00e1\u0103\u00e2\u00e4\u00e0\u0101\u0105\u00e5\u00e3\u00e6\u0107\u010d\u00e7\u0109\u010b\u010f\u0111\u00e9\u0115\u011b\u00ea\u00eb\u0117\u00e8\u0113\u0119\u011f\u0123\u011d\u0121\u0125\u0127\u00ed\u012d\u00ee\u00efi\u00ec\u012b\u012f\u0129\u0133\u0135\u0137\u013a\u013e\u013c\u0140\u0142\u0144\u0148\u014b\u1e47\u00f1\u00f3\u014f\u00f4\u00f6\u0151\u00f2\u1ee1\u014d\u00f8\u0153\u0276\u0155\u0159\u0157\u015b\u0161\u015d\u0219\u00df\u0165\u0163\u0167\u00fe\u00fa\u016d\u00fb\u00fc\u0171\u00f9\u016b\u0173\u016f\u0169\u0175\u00fd\u0177\u00ff\u017a\u017e\u017c\\s']+$", R.string.noValidChars, R.string.attention, -1)).
			linkField(R.id.birthplace_et).with("birthplace",
					new BirthplaceValidator(R.string.insertBirthplace, R.string.attention, -1)).
			linkField(R.id.sex_rg).with("sex").
			linkField(R.id.bDate_cdp).with("birthdate",
					new DateValidator(R.string.noValidDate_s, R.string.attention));

		// The summary card only displays values, so its bindings carry no validators. Birthdate
		// alone goes through BirthdateFormatter, and note is shown here although the form above
		// binds no view to it.
		conf.link(SummaryCard.class).with(it.bob.codicefiscale.model.CodiceFiscale.class).
			linkField(R.id.name_tv).with("name").
			linkField(R.id.surname_tv).with("surname").
			linkField(R.id.birthdate_tv).with("birthdate", new BirthdateFormatter()).
			linkField(R.id.birthplace_tv).with("birthplace").
			linkField(R.id.sex_tv).with("sex").
			linkField(R.id.note_tv).with("note");

		// Binds only the code property, which none of the form bindings above sets, to the card's
		// single text view.
		conf.link(CodeCard.class).with(it.bob.codicefiscale.model.CodiceFiscale.class).
			linkField(R.id.codiceFiscale_tv).with("code");
	}
}
