/*
 * Fetches the captcha image in the background: onPreExecute shows a retained progress dialog,
 * doInBackground downloads the image and posts it to the handler as a Bitmap, and onPostExecute or
 * onCancelled closes the dialog. Each failure path sends its error message itself before returning
 * or cancelling, so the closing callbacks only dismiss the dialog.
 */
package it.bob.codicefiscale.control;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import it.bob.codicefiscale.Const;
import it.bob.codicefiscale.R;
import it.bob.codicefiscale.util.Connection;
import it.bob.codicefiscale.view.dialog.ProgressDialog;

import java.io.IOException;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Downloads the captcha image and sends it as message SHOW_CAPTCHA_OK; failures send
 * SHOW_CAPTCHA_ERR, or SHOW_CAPTCHA_ERR_UPDATE_PS / SHOW_CAPTCHA_ERR_NOT_AVAILABLE_PS when the
 * security provider cannot be installed.
 */
public class ShowCaptcha extends AsyncTask<Void, Integer, HttpResponse> {

    /**
     * Success code declared in this class rather than in Const, so receivers must compare against
     * ShowCaptcha.SHOW_CAPTCHA_OK.
     */
    public static final int SHOW_CAPTCHA_OK = 1;

    private ProgressDialog progressDialog;

    private Handler handler;

    private Activity context;

    /**
     * Holds the last decoded image, which is also sent as the message object.
     */
    private Bitmap captcha;

    public ShowCaptcha(Activity context, Handler h) {
        this.context = context;
        this.handler = h;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.newInstance(R.string.wait, R.string.contactAE, true);
        progressDialog.setRetainInstance(true);
        progressDialog.show(context.getFragmentManager(), "SHOW_CAPTCHA_DIALOG");
    }

    @Override
    protected HttpResponse doInBackground(Void... params) {

        // A task cancelled before starting skips the network call; onCancelled then still closes
        // the dialog.
        if (isCancelled()) {
            return null;
        }

        HttpResponse response = null;
        try {
            response = Connection.openConnection
                    ("https://telematici.agenziaentrate.gov.it/VerificaCF/captcha?type=i", context);

            if (response == null) {
                handler.sendEmptyMessage(Const.SHOW_CAPTCHA_ERR);
                // Cancelling routes completion to onCancelled, which dismisses the dialog; the
                // error was already sent on the line above.
                cancel(true);
                return null;
            }

            Header[] contentTypes = response.getHeaders("Content-Type");
            // Only the first Content-Type header is checked; a response without one takes the
            // error branch.
            Header contentType = contentTypes.length > 0 ? contentTypes[0] : null;

            // A type such as "image/png" passes, while an HTML page, like a server error page, is
            // reported as SHOW_CAPTCHA_ERR.
            if (contentType != null && contentType.getValue().startsWith("image/")) { // the response is an image
                // BitmapFactory returns null for data it cannot decode, in which case the success
                // message carries a null object.
                captcha = BitmapFactory.
                        decodeStream(response.getEntity().getContent());
                // obtainMessage sets both the target handler and the what code.
                Message msg = handler.obtainMessage(SHOW_CAPTCHA_OK);
                msg.obj = captcha;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(Const.SHOW_CAPTCHA_ERR);
                cancel(true);
                return null;
            }

        } catch (SSLPeerUnverifiedException e) {
            e.printStackTrace();

            try {
                // An SSL peer failure tries to update the device's security provider; when that
                // succeeds the failure is still reported, and the next request can use it.
                ProviderInstaller.installIfNeeded(context);
                handler.sendEmptyMessage(Const.SHOW_CAPTCHA_ERR);
            } catch (GooglePlayServicesRepairableException e1) {
                e1.printStackTrace();
                handler.sendEmptyMessage(Const.SHOW_CAPTCHA_ERR_UPDATE_PS);
            } catch (GooglePlayServicesNotAvailableException e1) {
                e1.printStackTrace();
                handler.sendEmptyMessage(Const.SHOW_CAPTCHA_ERR_NOT_AVAILABLE_PS);
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(Const.SHOW_CAPTCHA_ERR);
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(Const.SHOW_CAPTCHA_ERR);
        }

        // The response is returned even after a caught exception, so the task ends through
        // onPostExecute, which closes the dialog.
        return response;
    }

    // The dialog is dismissed on the main thread, after the work or after a cancel.
    @Override
    protected void onPostExecute(HttpResponse result) {
        // progressDialog was set in onPreExecute, which runs before any completion callback.
        progressDialog.dismissAllowingStateLoss();
    }

    @Override
    protected void onCancelled() {
        progressDialog.dismissAllowingStateLoss();
    }

}
