package it.bob.codicefiscale.control;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
   private String name;
   private String surname;
   private String birthdate;
   private String birthplaceCode;
   private char controlChar;
   private char sex;
   private boolean noNameCheck;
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
   private EditText target;
   private Activity context;
   private android.os.Handler handler;
   /**
    * There is one instance of each step. Each handler looks up its successor by class and calls it
    * only when it succeeds, so the order of the chain is fixed in the handlers, not in this map.
    */
   private Map<Class<? extends Handler>, Handler>chain = new HashMap<Class<? extends Handler>, Handler>();

   public Validate(final Activity act, final EditText cf, final android.os.Handler handler, final boolean noNameCheck) {
      this.context = act;
      this.target = cf;
      this.handler = handler;
      this.noNameCheck = noNameCheck;
      this.fillMap();
   }

   private void fillMap() {
      // The chain runs length, name, birth date, birth place, control char, omocodia and then
      // ValidationOk.
      this.chain.put(Validate.CheckLengthHandler.class, new Validate.CheckLengthHandler());
      this.chain.put(Validate.CheckNameHandler.class, new Validate.CheckNameHandler());
      this.chain.put(Validate.CheckBdateHandler.class, new Validate.CheckBdateHandler());
      this.chain.put(Validate.CheckBplaceHandler.class, new Validate.CheckBplaceHandler());
      this.chain.put(Validate.CheckControlCharHandler.class, new Validate.CheckControlCharHandler());
      this.chain.put(Validate.CheckOmocodiaHandler.class, new Validate.CheckOmocodiaHandler());
      this.chain.put(Validate.ValidationOk.class, new Validate.ValidationOk());
   }

   @Override
   public void onClick(View v) {
      // closes the soft keyboard
      InputMethodManager ime = (InputMethodManager)v.getContext().getSystemService("input_method");
      // The system service name "input_method" is Context.INPUT_METHOD_SERVICE.
      ime.hideSoftInputFromWindow(v.getWindowToken(), 0);
      // Colour 0 is transparent: this replaces the error highlight left by an earlier run before
      // validating again.
      this.setEtBackground(this.target, 0, 0, 16);
      ((Validate.Handler)this.chain.get(Validate.CheckLengthHandler.class)).handle();
   }

   public void setEtBackground(EditText target, int color, int start, int end) {
      // Spans are set only on a full-length code; shorter text would make the 0 to 16 range go
      // past the end.
      if(target.getText().length() >= 16) {
         Spannable spannable = target.getText();
         // the new highlight replaces the one of an earlier run
         for (BackgroundColorSpan old : spannable.getSpans(0, spannable.length(), BackgroundColorSpan.class)) {
            spannable.removeSpan(old);
         }
         BackgroundColorSpan bgcs = new BackgroundColorSpan(color);
         // Flag 18 is Spannable.SPAN_EXCLUSIVE_INCLUSIVE.
         spannable.setSpan(bgcs, start, end, 18);
         // A span that starts at 0 is a full reset, or an error in the first field, and moves no
         // cursor.
         if(start != 0) {
            // set the cursor on the error position
            Selection.setSelection(spannable, start, end);
         }

      }
   }

   private void parseCF() {
      // parseCF is called only after CheckLengthHandler has ensured at least 16 chars, so the
      // substrings cannot go out of range.
      String s = this.target.getText().toString();
      this.name = s.substring(3, 6).toUpperCase();
      this.surname = s.substring(0, 3).toUpperCase();
      this.birthdate = s.substring(6, 11).toUpperCase();
      this.birthplaceCode = s.substring(11, 15).toUpperCase();
      // Characters past index 15 are ignored.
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
         // In a place code the first char is always a letter and is copied unchanged; only the
         // following chars can be omocodia substitutes.
         if(placeCode && i == 0) {
            omocode.append(c);
         } else if(placeCode || i != 2) {
            if(Character.isLetter(c)) {
               // A letter missing from the omocodia table is copied as is, so the result may still
               // hold letters.
               Integer num = CodiceFiscale.omocodia.get(c);
               if(num != null) {
                  omocode.append(num.intValue());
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
      target.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(16)});
   }

   private class ValidationOk implements Handler {
      private ValidationOk() {
      }

      public boolean handle() {
         // What 0 is VALIDATION_OK, the last message of a complete chain.
         Validate.this.handler.sendEmptyMessage(0);
         return true;
      }
   }

   private class CheckOmocodiaHandler implements Handler {
      private CheckOmocodiaHandler() {
      }

      public boolean handle() {
         boolean isOmocodia = CodiceFiscale.isOmocode(Validate.this.target.getText().toString());
         Message msg = Validate.this.handler.obtainMessage();
         if(isOmocodia) {
            msg.what = 12;
         } else {
            msg.what = 13;
         }

         Validate.this.handler.sendMessage(msg);
         ((Validate.Handler)Validate.this.chain.get(Validate.ValidationOk.class)).handle();
         return true;
      }
   }

   private class CheckControlCharHandler implements Handler {
      private CheckControlCharHandler() {
      }

      public boolean handle() {
         CodiceFiscale f = new CodiceFiscale();
         f.setBirthplaceCode(Validate.this.birthplaceCode);
         f.setSex(Validate.this.sex);
         char control = f.calculateControlChar(Validate.this.surname, Validate.this.name, Validate.this.birthdate, Validate.this.birthplaceCode);
         // The stored control char is upper-cased here as well, so a lower-case entry is compared
         // fairly.
         if(Character.toUpperCase(Validate.this.controlChar) != control) {
            Message msg = Validate.this.handler.obtainMessage(10);
            Bundle data = new Bundle();
            data.putChar("rightControl", control);
            data.putChar("wrongControl", Validate.this.controlChar);
            msg.setData(data);
            Validate.this.handler.sendMessage(msg);
            // Positions 15 to 16 highlight only the control char.
            Validate.this.setEtBackground(Validate.this.target, -65536, 15, 16);
            return false;
         } else {
            Message msg = Validate.this.handler.obtainMessage(11, Character.valueOf(control));
            Validate.this.handler.sendMessage(msg);
            // The chain goes on to the omocodia check only when the control char matches.
            return ((Validate.Handler)Validate.this.chain.get(Validate.CheckOmocodiaHandler.class)).handle();
         }
      }
   }

   private class CheckBplaceHandler implements Handler {
      private CheckBplaceHandler() {
      }

      public boolean handle() {
         try {
            ComuniContentProvider dbHelper = new ComuniContentProvider(Validate.this.context);
            SQLiteDatabase db = dbHelper.getDb();
            Cursor fields = null;
            String loghe = null;
            String[] fields_list = null;
            // The stored codes are looked up in their digit form, so omocodia letters in positions
            // 12 to 15 are turned back into digits first.
            String code = Validate.sosOmocodia(Validate.this.birthplaceCode, true);
            fields_list = new String[]{"_id", "comune AS luogo", "provincia"};
            // The Italian table is searched first. Several rows with the same code set
            // multipleBplaces, and only the first row, ordered by name, is reported.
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
               // The foreign table is queried only when no Italian place matched the code.
               fields = db.query("estero", fields_list, "codice=?", new String[]{code}, "nazione", null, "nazione ASC");
               if(fields == null || fields.getCount() == 0) {
                  Message msg = Validate.this.handler.obtainMessage(9, Validate.this.birthplaceCode);
                  Validate.this.handler.sendMessage(msg);
                  // Positions 11 to 15 are the place code; the message carries the code as
                  // entered, before the omocodia letters were replaced.
                  Validate.this.setEtBackground(Validate.this.target, -65536, 11, 15);
                  Util.close(fields);
                  // On this early return the database is closed here; on the success path db stays
                  // open for CreateNote.
                  db.close();
                  return false;
               }

               if(fields != null && fields.getCount() > 1) {
                  multipleBplaces = true;
               } else {
                  multipleBplaces = false;
               }
            }

            // A row always exists at this point, because an empty result has either led to the
            // foreign lookup or returned already.
            fields.moveToNext();
            long id = fields.getLong(fields.getColumnIndex("_id"));
            loghe = fields.getString(fields.getColumnIndex("luogo"));
            String prov = fields.getString(fields.getColumnIndex("provincia"));
            Util.close(fields);
            Message msg1 = Validate.this.handler.obtainMessage(8, code);
            Bundle data = new Bundle();
            CreateNote n = CreateNote.getInstance(db);
            n.createNote(Validate.this.context, id, true);
            String note = n.getNote();
            data.putString("note", note);
            data.putString("province", prov);
            data.putString("luogo", loghe);
            data.putBoolean("multipleBplaces", multipleBplaces);
            msg1.setData(data);
            Validate.this.handler.sendMessage(msg1);
         } catch (IOException e) {
            e.printStackTrace();
            return false;
         }

         return ((Validate.Handler)Validate.this.chain.get(Validate.CheckControlCharHandler.class)).handle();
      }
   }

   private class CheckBdateHandler implements Handler {
      private CheckBdateHandler() {
      }

      public boolean handle() {
         String day = Validate.sosOmocodia(Validate.this.birthdate.substring(0, 2), false);
         String mState = Validate.this.birthdate.substring(2, 3);
         String year = Validate.sosOmocodia(Validate.this.birthdate.substring(3, 5), false);
         int y = -1;
         int m = -1;
         int d = -1;

         try {
            // the month char cannot be a digit
            if(Character.isDigit(mState.charAt(0))) {
               throw new NumberFormatException();
            }

            m = CodiceFiscale.getMonth(mState.charAt(0));
            if(m < 0) {
               throw new NumberFormatException();
            }

            y = Integer.parseInt(year);
            d = Integer.parseInt(day);
            // female day of birth is increased by 40
            if(y > 40) {
               // 70 and 77 are the chars 'F' and 'M', stored in sex for CheckControlCharHandler.
               Validate.this.sex = 70;
               y -= 40;
            } else {
               Validate.this.sex = 77;
            }

            // getMonth appears to return a zero-based index, and a negative value marks an unknown
            // letter; the increment makes it 1 to 12 before DateValidator sees it.
            ++m;
            if(!DateValidator.checkData(y, m, d, true)) {
               throw new NumberFormatException();
            }
         } catch (NumberFormatException e) {
            Validate.this.handler.sendEmptyMessage(7);
            // Positions 6 to 11 cover the whole date field, so the highlight does not show which
            // part of the date was wrong.
            Validate.this.setEtBackground(Validate.this.target, -65536, 6, 11);
            return false;
         }

         String bdate = DateValidator.twoDigits(y) + "/" + DateValidator.twoDigits(m) + "/" + DateValidator.twoDigits(d);
         Message msg = Validate.this.handler.obtainMessage();
         msg.what = 6;
         Bundle data = new Bundle();
         data.putInt("day", y);
         data.putInt("month", m);
         data.putInt("year", d);
         data.putChar("sex", Validate.this.sex);
         data.putString("bDate", bdate);
         msg.setData(data);
         Validate.this.handler.sendMessage(msg);
         return ((Validate.Handler)Validate.this.chain.get(Validate.CheckBplaceHandler.class)).handle();
      }
   }

   private class CheckNameHandler implements Handler {
      private CheckNameHandler() {
      }

      public boolean handle() {
         // With noNameCheck set, the name and surname fields are neither checked nor reported, and
         // the chain goes straight to the birth date.
         if(Validate.this.noNameCheck) {
            return ((Validate.Handler)Validate.this.chain.get(Validate.CheckBdateHandler.class)).handle();
         } else if(!Validate.this.name.matches("[a-zA-Z]{3}")) {
            Validate.this.handler.sendEmptyMessage(14);
            Validate.this.setEtBackground(Validate.this.target, -65536, 3, 6);
            return false;
         } else if(!Validate.this.surname.matches("[a-zA-Z]{3}")) {
            Validate.this.handler.sendEmptyMessage(2);
            Validate.this.setEtBackground(Validate.this.target, -65536, 0, 3);
            return false;
         } else {
            CodiceFiscale cf = new CodiceFiscale();
            // The three letters must equal what parseName produces from them, ignoring case;
            // otherwise NAME_ERROR carries the entered text.
            if(!Validate.this.name.equalsIgnoreCase(cf.parseName(Validate.this.name))) {
               Validate.this.setEtBackground(Validate.this.target, -65536, 3, 6);
               Message msg = Validate.this.handler.obtainMessage(3, Validate.this.name);
               Validate.this.handler.sendMessage(msg);
               return false;
            } else if(!Validate.this.surname.equalsIgnoreCase(cf.parseSurname(Validate.this.surname))) {
               Message msg = Validate.this.handler.obtainMessage(4, Validate.this.surname);
               Validate.this.handler.sendMessage(msg);
               Validate.this.setEtBackground(Validate.this.target, -65536, 0, 3);
               return false;
            } else {
               Message msg = Validate.this.handler.obtainMessage(5);
               Bundle data = new Bundle();
               data.putString("name", Validate.this.name);
               data.putString("surname", Validate.this.surname);
               msg.setData(data);
               Validate.this.handler.sendMessage(msg);
               return ((Validate.Handler)Validate.this.chain.get(Validate.CheckBdateHandler.class)).handle();
            }
         }
      }
   }

   private class CheckLengthHandler implements Handler {
      private CheckLengthHandler() {
      }

      public boolean handle() {
         // A short code sends CF_LENGTH_ERROR and never reaches parseCF.
         if(Validate.this.target.length() < 16) {
            return Validate.this.handler.sendEmptyMessage(1);
         } else {
            Validate.this.parseCF();
            ((Validate.Handler)Validate.this.chain.get(Validate.CheckNameHandler.class)).handle();
            return true;
         }
      }
   }

   /**
    * handle returns false when a step reports an error and stops the chain.
    */
   private interface Handler {
      boolean handle();
   }
}
