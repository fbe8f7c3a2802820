/*
 * Launches Main in Robolectric with native graphics and runs what is queued on the main looper. It
 * then prints the text, or the hint when the text is empty, of every visible TextView in the
 * window and in any dialog showing. Finally it draws the decor view into a bitmap saved as a PNG.
 * Nothing is asserted; the output goes only to stdout and the file.
 */
package it.bob.codicefiscale;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.bob.codicefiscale.view.Main;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The program's start, not a test: `mvn test -Dtest=Start` launches Main as a device would (the
 * application made from the manifest), prints the texts on the screen and writes
 * target/screens/main.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Runs everything already posted to the main looper, so the screen read below reflects it.
		shadowOf(Looper.getMainLooper()).idle();

		View decor = main.getWindow().getDecorView();
		printTexts(decor);
		// the first run shows its dialog over the page
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			printTexts(dialog.getWindow().getDecorView());
		}

		// Sized from the decor view laid out by setup; createBitmap throws if either side is zero.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File out = new File("target/screens/main.png");
		// Creates target/screens when missing; the result is ignored, and FileOutputStream fails
		// if the folder still does not exist.
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}

	/**
	 * Depth-first walk; a view that is INVISIBLE or GONE stops the walk, so none of its children
	 * print.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// An empty text falls back to the hint; a null hint prints nothing.
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (text != null) {
				System.out.println(tv.getClass().getSimpleName() + ": " + text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
