package it.bob.codicefiscale.model;

import it.bob.bindi.core.IObservable;
import it.bob.bindi.core.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The person's data and the codice fiscale made from them. Bindi binds the fields by name.
 */
public class CodiceFiscale implements IObservable {

	/**
	 * The ordinal is what is stored: 0 undefined, 1 valid, 2 wrong.
	 */
	public enum STATE {
		/**
		 * The ordinal is what is stored, so reordering these constants changes the meaning of
		 * saved states.
		 */
		UNDEFINED, VALID, NOT_VALID
	}

	/**
	 * Letter of each month, January first.
	 */
	private static final String MONTHS = "ABCDEHLMPRST";
	private static final String VOWELS = "AEIOU";
	/**
	 * Value of the letters A-Z in odd places (1st, 3rd, ...) for the control character; a digit
	 * counts as the letter of the same index, 0 as A.
	 */
	private static final int[] ODD = {1, 0, 5, 7, 9, 13, 15, 17, 19, 21, 2, 4, 18, 20, 11, 3, 6, 8, 12, 14, 16,
			10, 22, 25, 24, 23};
	/**
	 * Positions of the digits in the code: year, day and the number of the place code.
	 */
	private static final int[] DIGITS = {6, 7, 9, 10, 12, 13, 14};

	/**
	 * Omocode letter of each digit, 0 first.
	 */
	private static final String OMOCODE_LETTERS = "LMNPQRSTUV";

	/**
	 * Digit of each omocode letter: L0 M1 N2 P3 Q4 R5 S6 T7 U8 V9.
	 */
	public static final Map<Character, Integer> omocodia = new HashMap<Character, Integer>();

	static {
		// Built from OMOCODE_LETTERS, so each letter maps to its index: 'P' to 3.
		for (int i = 0; i < OMOCODE_LETTERS.length(); i++) {
			omocodia.put(OMOCODE_LETTERS.charAt(i), i);
		}
	}

	private String name;
	private String surname;
	private Calendar birthdate;
	private String birthplace;
	private String birthplaceCode;
	private String province;
	private char sex;
	private String note;
	private String code;
	private STATE state = STATE.UNDEFINED;

	/**
	 * Makes the code from surname, name, birth date, sex and the birthplace's cadastral code.
	 */
	public void calculate() {
		// A null surname or name has no letters and gives "XXX".
		String letters = parseSurname(surname) + parseName(name);
		// birthplaceCode must be set before calling; it is upper-cased here.
		code = letters + birthdateChars() + birthplaceCode.toUpperCase();
		// The control character is computed over the fifteen characters just built.
		code = code + calculateControlChar(code);
	}

	/**
	 * The omocode variants of the code: its digits replaced by their omocode letters one more at
	 * a time from the right, each with its own control character.
	 */
	public List<String> calculateOmocodes() {
		List<String> result = new ArrayList<String>();
		// Spaces are removed so a grouped code also works; the first fifteen characters leave out
		// the old control character, and a shorter code throws.
		char[] chars = code.replaceAll("\\s", "").substring(0, 15).toCharArray();
		// Right to left and cumulative: the first variant changes only position 14, the last all
		// seven, so the list always holds seven codes.
		for (int i = DIGITS.length - 1; i >= 0; i--) {
			int pos = DIGITS[i];
			// A position that already holds a letter is kept as it is.
			if (Character.isDigit(chars[pos])) {
				// '3' becomes 'P'.
				chars[pos] = OMOCODE_LETTERS.charAt(chars[pos] - '0');
			}
			String variant = new String(chars);
			result.add(variant + calculateControlChar(variant));
		}
		return result;
	}

	/**
	 * Two digits of the year, the month letter and the day, plus 40 for a woman.
	 */
	private String birthdateChars() {
		int day = birthdate.get(Calendar.DAY_OF_MONTH);
		// Any other sex value, including an unset one, counts as male.
		if (sex == 'F' || sex == 'f') {
			day += 40;
		}
		// For a woman born 5 March 1985: 85, C and 5 + 40 = 45, giving "85C45"; 2003 gives "03".
		return String.format("%02d%c%02d", birthdate.get(Calendar.YEAR) % 100,
				MONTHS.charAt(birthdate.get(Calendar.MONTH)), day);
	}

	/**
	 * The three letters of a surname: its consonants, then its vowels, then X.
	 */
	public String parseSurname(String surname) {
		String letters = letters(surname);
		// "ROSSI" gives RSS; "RE" gives R, then E, then the X filler: "REX".
		return threeLetters(consonants(letters) + vowels(letters));
	}

	/**
	 * The three letters of a name: as for a surname, but with four or more consonants the first,
	 * third and fourth.
	 */
	public String parseName(String name) {
		String letters = letters(name);
		String consonants = consonants(letters);
		// "GIANFRANCO" has consonants GNFRNC, so the result is G, F and R: "GFR".
		if (consonants.length() >= 4) {
			return "" + consonants.charAt(0) + consonants.charAt(2) + consonants.charAt(3);
		}
		return threeLetters(consonants + vowels(letters));
	}

	/**
	 * Upper-case letters without accents; apostrophes, spaces and anything else dropped.
	 */
	private static String letters(String s) {
		if (s == null) {
			return "";
		}
		return StringUtils.toUpperCaseSansAccent(s).replaceAll("[^A-Z]", "");
	}

	private static String consonants(String letters) {
		return letters.replaceAll("[AEIOU]", "");
	}

	private static String vowels(String letters) {
		return letters.replaceAll("[^AEIOU]", "");
	}

	private static String threeLetters(String s) {
		// The Xs pad strings shorter than three; longer ones are cut to three.
		return (s + "XXX").substring(0, 3);
	}

	/**
	 * The control character of the code whose fifteen characters are given in parts.
	 */
	public char calculateControlChar(String surname, String name, String birthdate, String birthplaceCode) {
		return calculateControlChar(surname + name + birthdate + birthplaceCode);
	}

	private static char calculateControlChar(String fifteen) {
		// Lower-case input is accepted. The input must hold only letters and digits, or the index
		// falls outside what ODD and the sum expect.
		String s = fifteen.toUpperCase();
		int sum = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int index = Character.isDigit(c) ? c - '0' : c - 'A';
			// i is 0-based, so an even i is an odd place
			if (i % 2 == 0) {
				sum += ODD[index];
			} else {
				sum += index;
			}
		}
		// A sum of 53 gives 53 % 26 = 1, so 'B'.
		return (char) ('A' + sum % 26);
	}

	/**
	 * True when a letter stands where the code has a digit.
	 */
	public static boolean isOmocode(String code) {
		if (code == null) {
			return false;
		}
		String plain = code.replaceAll("\\s", "");
		// Fewer than fifteen characters cannot hold all seven digit positions.
		if (plain.length() < 15) {
			return false;
		}
		for (int pos : DIGITS) {
			if (!Character.isDigit(plain.charAt(pos))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The 0-based month of a month letter, -1 for a letter that is none.
	 */
	public static int getMonth(char c) {
		// Case does not matter: 'c' and 'C' both give 2.
		return MONTHS.indexOf(Character.toUpperCase(c));
	}

	/**
	 * The code in groups: surname, name, birth date, place and control character.
	 */
	public String getFormattedCode() {
		if (code == null) {
			return null;
		}
		String plain = code.replaceAll("\\s", "");
		// Any other length is given back without spaces and without groups.
		if (plain.length() != 16) {
			return plain;
		}
		// "RSSMRA85C45H501Z" becomes "RSS MRA 85C45 H501Z".
		return plain.substring(0, 3) + " " + plain.substring(3, 6) + " " + plain.substring(6, 11) + " "
				+ plain.substring(11);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public Calendar getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(Calendar birthdate) {
		this.birthdate = birthdate;
	}

	public String getBirthplace() {
		return birthplace;
	}

	public void setBirthplace(String birthplace) {
		this.birthplace = birthplace;
	}

	public String getBirthplaceCode() {
		return birthplaceCode;
	}

	public void setBirthplaceCode(String birthplaceCode) {
		this.birthplaceCode = birthplaceCode;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public char getSex() {
		return sex;
	}

	public void setSex(char sex) {
		this.sex = sex;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public STATE getState() {
		return state;
	}

	public void setState(STATE state) {
		this.state = state;
	}

	/**
	 * Takes the stored number of the state.
	 */
	public void setState(int state) {
		// A number outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		this.state = STATE.values()[state];
	}
}
