/*
 * Renders a string as a Code 39 barcode bitmap with ZXing. The text is cleaned, then encoded into
 * a BitMatrix of the requested size with a margin hint of 4, and each cell becomes a black or
 * white ARGB pixel; null is returned if encoding throws.
 */
package it.bob.codicefiscale.control;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code39Writer;

import java.util.HashMap;
import java.util.Map;

public class Barcode {
	
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

	public static Bitmap generateBarCode(String str, int width, int heigth){
		str = str.replaceAll("\\s", "");
		// Code 39 in its standard form has no lowercase letters, so the input is uppercased first.
		str = str.toUpperCase();
		Writer writer = new Code39Writer();
		
		BitMatrix bm;
		try {
			Map<EncodeHintType,Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.MARGIN, 4);
			
			bm = writer.encode(str, BarcodeFormat.CODE_39, width, heigth, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}

	    // Pixels are laid out row by row: with width 300, cell (5, 2) lands at index 2*300+5 =
	    // 605.
	    int[] pixels = new int[width * heigth];
	    for (int y = 0; y < heigth; y++) {
	      int offset = y * width;
	      for (int x = 0; x < width; x++) {
	        pixels[offset + x] = bm.get(x, y) ? BLACK : WHITE;
	      }
	    }
	    
		Bitmap bitmap = Bitmap.createBitmap(width, heigth, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, heigth);

		return bitmap;
	}
}
