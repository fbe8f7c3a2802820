/*
 * Checks a codice fiscale typed into an EditText, one part at a time, and reports each result as a
 * Message to an android.os.Handler. A click hides the keyboard, clears any old highlight and
 * starts the length check. parseCF then splits the text into fields that the later steps share.
 * Each step either posts an error, highlights the faulty range in red and stops, or posts its OK
 * message and calls the next step from the chain map. The order is length, name and surname, birth
 * date, birthplace, control char, omocodia, then VALIDATION_OK; the birth-date step must precede
 * the control-char step because it sets the sex field.
 */
package it.bob.codicefiscale.control;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import it.bob.codicefiscale.model.CodiceFiscale;
import it.bob.codicefiscale.persistence.ComuniContentProvider;
import it.bob.codicefiscale.util.Util;
import it.bob.codicefiscale.validator.DateValidator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Validates a codice fiscale through a chain of handlers, reporting each
 * step's result to the given android handler.
 */
public class Validate implements View.OnClickListener {
   /**
    * parseCF refills these on every run with upper-case slices of the text: surname from chars
    * 0-3, name from 3-6, birthdate from 6-11, place code from 11-15 and the control char at 15.
    */
   private String name;
   private String surname;
   private String birthdate;
   private String birthplaceCode;
   private char controlChar;
   /**
    * Never parsed from the text; CheckBdateHandler derives it from the day of birth, and
    * CheckControlCharHandler reads it afterwards.
    */
   private char sex;
   /**
    * When true, CheckNameHandler skips every letter check and goes straight to the birth date.
    */
   private boolean noNameCheck;
   /**
    * Values for Message.what; OMOCODICE and NOT_OMOCODICE only inform and never stop the chain.
    */
   public static final int VALIDATION_OK = 0;
   public static final int CF_LENGTH_ERROR = 1;
   public static final int NOT_VALID_SURNAME_CHARS = 2;
   public static final int NAME_ERROR = 3;
   public static final int SURNAME_ERROR = 4;
   public static final int NAME_SURNAME_OK = 5;
   public static final int B_DATE_OK = 6;
   public static final int B_DATE_ERROR = 7;
   public static final int B_PLACE_OK = 8;
   public static final int B_PLACE_ERROR = 9;
   public static final int CONTROL_ERROR = 10;
   public static final int CONTROL_OK = 11;
   public static final int OMOCODICE = 12;
   public static final int NOT_OMOCODICE = 13;
   public static final int NOT_VALID_NAME_CHARS = 14;
   /**
    * Keys under which the steps put their details in the Message's Bundle.
    */
   public static final String B_DATE = "bDate";
   public static final String LUOGO = "luogo";
   public static final String RIGHT_CONTROL = "rightControl";
   public static final String SEX = "sex";
   public static final String WRONG_CONTROL = "wrongControl";
   public static final String NOTE = "note";
   public static final String PROVINCE = "province";
   public static final String DAY = "day";
   public static final String MONTH = "month";
   public static final String YEAR = "year";
   public static final String NAME = "name";
   public static final String SURNAME = "surname";
   public static final String MULTIPLE_B_PLACES = "multipleBplaces";
   /**
    * The same EditText is both the input read by parseCF and the surface that error highlights are
    * drawn on.
    */
   private EditText target;
   private Activity context;
   private android.os.Handler handler;
   /**
    * Keyed by handler class so that each step can look up its successor; filled once by the
    * constructor and never changed.
    */
   private Map<Class<? extends Handler>, Handler>chain = new HashMap<Class<? extends Handler>, Handler>();

   public Validate(final Activity act, final EditText cf, final android.os.Handler handler, final boolean noNameCheck) {
      this.context = act;
      this.target = cf;
      this.handler = handler;
      this.noNameCheck = noNameCheck;
      fillMap();
   }

   private void fillMap() {
      chain.put(CheckLengthHandler.class, new CheckLengthHandler());
      chain.put(CheckNameHandler.class, new CheckNameHandler());
      chain.put(CheckBdateHandler.class, new CheckBdateHandler());
      chain.put(CheckBplaceHandler.class, new CheckBplaceHandler());
      chain.put(CheckControlCharHandler.class, new CheckControlCharHandler());
      chain.put(CheckOmocodiaHandler.class, new CheckOmocodiaHandler());
      chain.put(ValidationOk.class, new ValidationOk());
   }

   @Override
   public void onClick(View v) {
      // closes the soft keyboard
      InputMethodManager ime = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      ime.hideSoftInputFromWindow(v.getWindowToken(), 0);
      // A transparent highlight replaces the error highlight left by an earlier run before
      // validating again.
      setEtBackground(target, Color.TRANSPARENT, 0, 16);
      // The return value is ignored; messages are queued on the handler and arrive later in the
      // order the steps sent them, each OK message before the next step's result.
      chain.get(CheckLengthHandler.class).handle();
   }

   public void setEtBackground(EditText target, int color, int start, int end) {
      // Below 16 chars nothing changes, which also keeps end index 16 inside the text.
      if(target.getText().length() >= 16) {
         Spannable spannable = target.getText();
         // the new highlight replaces the one of an earlier run
         for (BackgroundColorSpan old : spannable.getSpans(0, spannable.length(), BackgroundColorSpan.class)) {
            spannable.removeSpan(old);
         }
         BackgroundColorSpan bgcs = new BackgroundColorSpan(color);
         // With SPAN_EXCLUSIVE_INCLUSIVE, text typed at the end of the span is also coloured.
         spannable.setSpan(bgcs, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
         // Ranges starting at 0 are the transparent reset and the surname error, so neither of
         // them moves the selection.
         if(start != 0) {
            // set the cursor on the error position
            Selection.setSelection(spannable, start, end);
         }

      }
   }

   /**
    * Callers must ensure at least 16 chars, which CheckLengthHandler checks first; anything after
    * char 16 is ignored.
    */
   private void parseCF() {
      String s = this.target.getText().toString();
      this.name = s.substring(3, 6).toUpperCase();
      this.surname = s.substring(0, 3).toUpperCase();
      this.birthdate = s.substring(6, 11).toUpperCase();
      this.birthplaceCode = s.substring(11, 15).toUpperCase();
      // Upper-cased here, so the later toUpperCase in the control check only compares against the
      // computed char.
      this.controlChar = s.substring(15, 16).toUpperCase().charAt(0);
   }

   /**
    * Replaces omocodia letters with their digits. For a place code the first
    * char is kept as is; otherwise the char at index 2 is dropped.
    */
   public static String sosOmocodia(String encoded, boolean placeCode) {
      StringBuffer omocode = new StringBuffer();

      for(int i = 0; i < encoded.length(); ++i) {
         char c = encoded.charAt(i);
         // For a place code the leading letter is part of the code itself and must not be turned
         // into a digit.
         if(placeCode && i == 0) {
            omocode.append(c);
         } else if(placeCode || i != 2) {
            if(Character.isLetter(c)) {
               // Letters missing from the omocodia map are copied unchanged; a mapped number is
               // appended as its decimal text.
               Integer num = CodiceFiscale.omocodia.get(c);
               if(num != null) {
                  omocode.append(num);
               } else {
                  omocode.append(c);
               }
            } else {
               omocode.append(c);
            }
         }
      }

      return omocode.toString();
   }

   public static void setFilter(EditText target) {
      // Upper-cases typed text and caps it at the 16 chars the slicing in parseCF expects.
      target.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(16)});
   }

   private class ValidationOk implements Handler {
      public boolean handle() {
         // VALIDATION_OK is the last message of a complete chain.
         handler.sendEmptyMessage(VALIDATION_OK);
         return true;
      }
   }

   private class CheckOmocodiaHandler implements Handler {
      public boolean handle() {
         boolean isOmocodia = CodiceFiscale.isOmocode(target.getText().toString());
         Message msg = handler.obtainMessage();
         // Omocodia is only reported; whatever the result, the chain goes on to ValidationOk.
         if(isOmocodia) {
            msg.what = OMOCODICE;
         } else {
            msg.what = NOT_OMOCODICE;
         }

         handler.sendMessage(msg);
         chain.get(ValidationOk.class).handle();
         return true;
      }
   }

   private class CheckControlCharHandler implements Handler {
      public boolean handle() {
         CodiceFiscale f = new CodiceFiscale();
         f.setBirthplaceCode(birthplaceCode);
         f.setSex(sex);
         // The control char is computed from the raw parts as typed, with the sex found by the
         // birth-date step.
         char control = f.calculateControlChar(surname, name, birthdate, birthplaceCode);
         if(Character.toUpperCase(controlChar) != control) {
            Message msg = handler.obtainMessage(CONTROL_ERROR);
            // The Bundle carries both the expected and the typed char, so the receiver can show
            // both.
            Bundle data = new Bundle();
            data.putChar(RIGHT_CONTROL, control);
            data.putChar(WRONG_CONTROL, controlChar);
            msg.setData(data);
            handler.sendMessage(msg);
            // Only the last position, the control char, is highlighted.
            setEtBackground(target, Color.RED, 15, 16);
            return false;
         } else {
            // The computed control char goes as the message object.
            Message msg = handler.obtainMessage(CONTROL_OK, control);
            handler.sendMessage(msg);
            return chain.get(CheckOmocodiaHandler.class).handle();
         }
      }
   }

   private class CheckBplaceHandler implements Handler {
      public boolean handle() {
         try {
            ComuniContentProvider dbHelper = new ComuniContentProvider(context);
            SQLiteDatabase db = dbHelper.getDb();
            Cursor fields = null;
            String luogo = null;
            String[] fields_list = null;
            // Omocodia letters after the first char are turned back into digits so the code
            // matches the table rows.
            String code = sosOmocodia(birthplaceCode, true);
            fields_list = new String[]{"_id", "comune AS luogo", "provincia"};
            // Italian places are searched first; more than one grouped row sets the
            // multiple-places flag.
            fields = db.query("italia", fields_list, "codice=?", new String[]{code}, "comune,provincia", null, "comune ASC");
            boolean multipleBplaces;
            if(fields != null && fields.getCount() > 0) {
               if(fields.getCount() > 1) {
                  multipleBplaces = true;
               } else {
                  multipleBplaces = false;
               }
            } else {
               // not an italian place, look it up among foreign countries
               Util.close(fields);
               fields_list = new String[]{"_id", "nazione AS luogo", "dataSoppress", "provincia", "codRif"};
               fields = db.query("estero", fields_list, "codice=?", new String[]{code}, "nazione", null, "nazione ASC");
               if(fields == null || fields.getCount() == 0) {
                  // The error carries the code as typed, not the decoded one.
                  Message msg = handler.obtainMessage(B_PLACE_ERROR, birthplaceCode);
                  handler.sendMessage(msg);
                  setEtBackground(target, Color.RED, 11, 15);
                  Util.close(fields);
                  db.close();
                  return false;
               }

               if(fields != null && fields.getCount() > 1) {
                  multipleBplaces = true;
               } else {
                  multipleBplaces = false;
               }
            }

            // A new cursor sits before its first row, so this moves onto the first row, the first
            // name in ascending order.
            fields.moveToNext();
            long id = fields.getLong(fields.getColumnIndex("_id"));
            luogo = fields.getString(fields.getColumnIndex("luogo"));
            String prov = fields.getString(fields.getColumnIndex("provincia"));
            Util.close(fields);
            Message msg = handler.obtainMessage(B_PLACE_OK, code);
            Bundle data = new Bundle();
            // CreateNote builds a note text for the found row id, sent with the province and place
            // name.
            CreateNote n = CreateNote.getInstance(db);
            n.createNote(context, id, true);
            String note = n.getNote();
            data.putString(NOTE, note);
            data.putString(PROVINCE, prov);
            data.putString(LUOGO, luogo);
            data.putBoolean(MULTIPLE_B_PLACES, multipleBplaces);
            msg.setData(data);
            handler.sendMessage(msg);
         } catch (IOException e) {
            // On IOException no message is sent and the chain stops here.
            e.printStackTrace();
            return false;
         }

         return chain.get(CheckControlCharHandler.class).handle();
      }
   }

   private class CheckBdateHandler implements Handler {
      public boolean handle() {
         // The five birthdate chars are two year digits, one month letter and two day digits; year
         // and day may hold omocodia letters.
         String year = sosOmocodia(birthdate.substring(0, 2), false);
         String monthChar = birthdate.substring(2, 3);
         String day = sosOmocodia(birthdate.substring(3, 5), false);
         int d = -1;
         int m = -1;
         int y = -1;

         try {
            // the month char cannot be a digit
            if(Character.isDigit(monthChar.charAt(0))) {
               // Each invalid case throws NumberFormatException so all of them share the single
               // error path below.
               throw new NumberFormatException();
            }

            m = CodiceFiscale.getMonth(monthChar.charAt(0));
            if(m < 0) {
               throw new NumberFormatException();
            }

            // parseInt throws if a letter without a mapping is left in the day or year.
            d = Integer.parseInt(day);
            y = Integer.parseInt(year);
            // female day of birth is increased by 40
            if(d > 40) {
               // stored in sex for CheckControlCharHandler
               sex = 'F';
               d -= 40;
            } else {
               sex = 'M';
            }

            // getMonth returns a zero-based index, and a negative value marks an unknown
            // letter; the increment makes it 1 to 12 before DateValidator sees it.
            ++m;
            // Any date DateValidator rejects ends in the same B_DATE_ERROR and red highlight of
            // chars 6-11.
            if(!DateValidator.checkData(d, m, y, true)) {
               throw new NumberFormatException();
            }
         } catch (NumberFormatException e) {
            handler.sendEmptyMessage(B_DATE_ERROR);
            setEtBackground(target, Color.RED, 6, 11);
            return false;
         }

         // The day, month and year are formatted through DateValidator.twoDigits and joined with
         // slashes.
         String bdate = DateValidator.twoDigits(d) + "/" + DateValidator.twoDigits(m) + "/" + DateValidator.twoDigits(y);
         Message msg = handler.obtainMessage();
         msg.what = B_DATE_OK;
         Bundle data = new Bundle();
         data.putInt(DAY, d);
         data.putInt(MONTH, m);
         data.putInt(YEAR, y);
         data.putChar(SEX, sex);
         data.putString(B_DATE, bdate);
         msg.setData(data);
         handler.sendMessage(msg);
         return chain.get(CheckBplaceHandler.class).handle();
      }
   }

   private class CheckNameHandler implements Handler {
      public boolean handle() {
         if(noNameCheck) {
            return chain.get(CheckBdateHandler.class).handle();
         } else if(!name.matches("[a-zA-Z]{3}")) {
            handler.sendEmptyMessage(NOT_VALID_NAME_CHARS);
            setEtBackground(target, Color.RED, 3, 6);
            return false;
         } else if(!surname.matches("[a-zA-Z]{3}")) {
            handler.sendEmptyMessage(NOT_VALID_SURNAME_CHARS);
            setEtBackground(target, Color.RED, 0, 3);
            return false;
         } else {
            CodiceFiscale cf = new CodiceFiscale();
            // The three name letters are run through parseName and must come back the same
            // ignoring case; the surname gets the same test with parseSurname.
            if(!name.equalsIgnoreCase(cf.parseName(name))) {
               setEtBackground(target, Color.RED, 3, 6);
               Message msg = handler.obtainMessage(NAME_ERROR, name);
               handler.sendMessage(msg);
               return false;
            } else if(!surname.equalsIgnoreCase(cf.parseSurname(surname))) {
               Message msg = handler.obtainMessage(SURNAME_ERROR, surname);
               handler.sendMessage(msg);
               setEtBackground(target, Color.RED, 0, 3);
               return false;
            } else {
               Message msg = handler.obtainMessage(NAME_SURNAME_OK);
               Bundle data = new Bundle();
               data.putString(NAME, name);
               data.putString(SURNAME, surname);
               msg.setData(data);
               handler.sendMessage(msg);
               return chain.get(CheckBdateHandler.class).handle();
            }
         }
      }
   }

   private class CheckLengthHandler implements Handler {
      public boolean handle() {
         if(target.length() < 16) {
            // On short input the result of queueing the message is returned and no field is
            // parsed.
            return handler.sendEmptyMessage(CF_LENGTH_ERROR);
         } else {
            parseCF();
            // The rest of the chain's result is ignored; this step reports true once parsing has
            // run.
            chain.get(CheckNameHandler.class).handle();
            return true;
         }
      }
   }

   /**
    * A step returns false when it stopped the chain with an error; steps that continue return
    * their successor's result.
    */
   private interface Handler {
      boolean handle();
   }
}
