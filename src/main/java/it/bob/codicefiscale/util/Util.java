package it.bob.codicefiscale.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.TypedValue;

public class Util {

	/**
	 * Package of the free app, whose saved codes the full app can import.
	 */
	public static final String FREE_PACKAGE = "it.bob.codicefiscale.free";

	public static boolean isAppPresent(Context context, String packageName) {
		try {
			// Throws NameNotFoundException when no package of that name is installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isCodiceFiscaleFreeInstalled(Context context) {
		return isAppPresent(context, FREE_PACKAGE);
	}

	/**
	 * Closes a cursor that is there and still open.
	 */
	public static void close(Cursor cursor) {
		// A null or already closed cursor is left alone.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * Pixels of a size in dp on this screen.
	 */
	public static int getPixelSize(Context context, int dp) {
		// The result is truncated: 10 dp at density 1.5 gives 15 px, and 3 dp at 1.33 gives 3, not
		// 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * True when some app can send the mail that SendMail writes.
	 */
	public static boolean isMailClientPresent(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/html");
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
