/*
 * Backs up and restores the app's SQLite database by copying the database file byte for byte. The
 * other copy is a file with the same name, placed in the public Downloads folder when external
 * storage is mounted and in the app's internal files folder otherwise. save and retrieve choose
 * the folder by the same rule, so a restore looks where a backup made under the same storage state
 * would be. After a successful restore, the saved codes are reloaded into the list. Results are
 * reported in Italian Toasts.
 */
package it.bob.codicefiscale.control;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import it.bob.codicefiscale.R;
import it.bob.codicefiscale.persistence.CFContract;
import it.bob.codicefiscale.view.fragment.LoadCfFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DbExport {

	private Activity activity;

	public DbExport(Activity activity) {
		this.activity = activity;
	}

	public void save() {

		// The folder depends only on the storage state at the moment of the call.
		File ext = !isExternalStorageWritable()  ? activity.getFilesDir() : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File originalFile = activity.getDatabasePath(CFContract.DB_NAME);
		File dst = new File(ext, originalFile.getName());
		boolean copied = copy(originalFile, dst);
		Toast.makeText(activity, copied ? "File copiato in " + dst.getAbsolutePath() : "Copia non riuscita",
				Toast.LENGTH_LONG).show();
	}

	public void retrieve() {

		File ext = !isExternalStorageWritable()  ? activity.getFilesDir() : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File originalFile = activity.getDatabasePath(CFContract.DB_NAME);
		File src = new File(ext, originalFile.getName());
        // Stops before copying, so the live database is left untouched when no backup exists.
        if(!src.exists())
        {
            Toast.makeText(activity, "File di backup non trovato", Toast.LENGTH_LONG).show();
            return;
        }
		if (!copy(src, originalFile)) {
			Toast.makeText(activity, "Ripristino non riuscito", Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(activity, "File ripristinato", Toast.LENGTH_LONG).show();
		// Requires the activity to be an AppCompatActivity hosting views with ids recyclerView and
		// loadFragment; otherwise the cast or the later calls fail.
		RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerView);
		LoadCfFragment fragment = (LoadCfFragment) ((AppCompatActivity) activity).getSupportFragmentManager()
				.findFragmentById(R.id.loadFragment);
		// Reloads the data first, so notifyDataSetChanged redraws the list from the restored
		// database.
		fragment.loadSavedCfs();
		recyclerView.getAdapter().notifyDataSetChanged();
	}


	/**
	 * Copies from into to; false when the copy fails.
	 */
	private boolean copy(File from, File to) {
		// Copies in chunks of up to 1024 bytes; the last read may return fewer.
		byte[] buf = new byte[1024];
		int len = 0;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		boolean copied = false;
		try {
			// the source first, so the destination is not emptied when the source cannot be read
			fis = new FileInputStream(from);
			fos = new FileOutputStream(to);
			while ((len = fis.read(buf, 0, buf.length)) != -1) {
				fos.write(buf, 0, len);
			}
			// Set only after the whole loop finishes, so any exception leaves false, which callers
			// report as a failure.
			copied = true;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return copied;
	}

	/* Checks if external storage is available for read and write */
	public boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}



}
