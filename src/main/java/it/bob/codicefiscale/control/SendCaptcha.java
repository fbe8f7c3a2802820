/*
 * Checks a stored tax code against the online verification service in the background: onPreExecute
 * shows a retained progress dialog, doInBackground posts the form built by postData and parses the
 * returned HTML, and onPostExecute or onCancelled closes the dialog. The code object is read from
 * the shared Bindi store under Const.CF, so it must be stored there before execute, and
 * checkResult writes the verdict back into that same object as its state. notSendData picks
 * between a code-only check and a full check that also sends name, surname, birth data and sex.
 */
package it.bob.codicefiscale.control;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateFormat;

import it.bob.bindi.core.Bindi;
import it.bob.codicefiscale.Const;
import it.bob.codicefiscale.R;
import it.bob.codicefiscale.model.CodiceFiscale;
import it.bob.codicefiscale.util.Connection;
import it.bob.codicefiscale.view.dialog.ProgressDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

/**
 * Posts the typed captcha plus the stored code to the verification page, then parses the HTML
 * answer and reports through the handler: CAPTCHA_OK for a definite valid or not-valid verdict,
 * SEND_CAPTCHA_ERR for every other outcome.
 */
public class SendCaptcha extends AsyncTask<Void, Integer, HttpResponse> {

    /**
     * Shared store that postData and checkResult both read the same CodiceFiscale from, so the
     * state set by checkResult is visible to every other holder of that object.
     */
    private Bindi bindi = Bindi.getInstance();
    private ProgressDialog progressDialog;
    private String captcha;
    private Activity context;
    private Handler handler;
    /**
     * True sends only code and captcha to the code-only page and expects the "CODICE FISCALE"
     * verdict texts; false adds the personal data and expects the "DATI" texts.
     */
    private boolean notSendData;

    public SendCaptcha(Activity context, Handler h, String captcha, boolean notSendData) {
        this.context = context;
        this.handler = h;
        this.captcha = captcha;
        this.notSendData = notSendData;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.newInstance(R.string.wait, R.string.sendingData, true);
        progressDialog.show(context.getFragmentManager(), "SEND_CAPTCHA");
        // Retaining the fragment keeps the dialog across configuration changes, so the dismiss
        // calls later still find it.
        progressDialog.setRetainInstance(true);
    }

    @Override
    protected HttpResponse doInBackground(Void... params) {
        // postData runs on the background thread; a null response means the connection layer got
        // no answer.
        HttpResponse response = postData();
        if (response == null) {
            // Cancelling makes onCancelled dismiss the dialog and send SEND_CAPTCHA_ERR.
            cancel(true);
            return null;
        }

        try {
            HtmlCleaner htmlCleaner = new HtmlCleaner();
            // HtmlCleaner turns the possibly malformed page into a tree that the class lookups
            // below can search.
            TagNode rootTag = htmlCleaner.clean(response.getEntity().getContent());

            // An error box on the page takes precedence over any verdict; its first list item text
            // goes to the handler as SEND_CAPTCHA_ERR.
            TagNode[] errorBoxes =
                    rootTag.getElementsByAttValue("class", "errore_txt", true, false);
            if (errorBoxes != null && errorBoxes.length > 0) { // there was an error
                TagNode errorNode = errorBoxes[0].findElementByName("li", true);
                if (errorNode != null) {
                    String errorMsg = Html.fromHtml(errorNode.getText().toString()).toString();
                    Message msg = Message.obtain(handler);
                    msg.obj = errorMsg;
                    msg.what = Const.SEND_CAPTCHA_ERR;
                    handler.sendMessage(msg);
                }
                // Returning without cancelling lets onPostExecute close the dialog; if the error
                // box holds no list item, no message reaches the handler at all.
                return null;
            }

            TagNode[] tags = rootTag.getElementsByAttValue("class", "centra_testo", true, false);
            if (tags != null && tags.length != 0) {
                String verdict = Html.fromHtml(tags[0].findElementByName("strong", true).getText().toString())
                        .toString().trim();
                // The same page layout carries different verdict wording for the two checks, so
                // the expected texts follow the flag.
                if (notSendData) {
                    checkResult(verdict, "CODICE FISCALE VALIDO", "CODICE FISCALE NON VALIDO");
                } else {
                    checkResult(verdict, "DATI VALIDI", "DATI NON VALIDI");
                }
            } else {
                // A page with neither an error box nor a verdict block is treated as a failure
                // through onCancelled.
                cancel(true);
                return null;
            }

        } catch (IllegalStateException e) {
            handler.sendEmptyMessage(Const.SEND_CAPTCHA_ERR);
            e.printStackTrace();
        } catch (IOException e) {
            handler.sendEmptyMessage(Const.SEND_CAPTCHA_ERR);
            e.printStackTrace();
        }

        // Parse failures still return the response after SEND_CAPTCHA_ERR, so onPostExecute closes
        // the dialog.
        return response;
    }

    private HttpResponse postData() {
        String dest = "https://telematici.agenziaentrate.gov.it/VerificaCF/VerificaCfPf.do";
        if (notSendData) {
            dest = "https://telematici.agenziaentrate.gov.it/VerificaCF/VerificaCf.do";
        }

        CodiceFiscale cf = (CodiceFiscale) bindi.getObject(Const.CF);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        // remove spaces in code
        String codeStr = cf.getCode().replaceAll(" ", "");

        pairs.add(new BasicNameValuePair("cf", codeStr));
        pairs.add(new BasicNameValuePair("inCaptchaChars", captcha));
        // Personal fields are sent only for the full check; the code-only page needs just cf and
        // the captcha.
        if (!notSendData) {
            pairs.add(new BasicNameValuePair("cognome", cf.getSurname()));
            setBirthplaceNprov(cf.getBirthplace(), cf.getProvince(), pairs);
            // The birth date goes out as day/month/four-digit year, with day and month padded to
            // two digits.
            pairs.add(new BasicNameValuePair("data", DateFormat.format("dd/MM/yyyy", cf.getBirthdate())
                    .toString()));
            pairs.add(new BasicNameValuePair("nome", cf.getName()));
            // Concatenating with an empty string turns the sex value into its text form for the
            // form field.
            pairs.add(new BasicNameValuePair("sesso", "" + cf.getSex()));
        }

        return Connection.postData(dest, pairs);
    }

    /**
     * A birthplace holding '*' is rewritten as place, space, then the part in dots: "A * B" is
     * split into "A " and " B", trimmed, and sent as "A .B."; any segments after the second are
     * dropped.
     */
    private static void setBirthplaceNprov(String birthplace, String prov, List<NameValuePair> pairs) {

        // divide the city from the part
        if (birthplace.contains("*")) {
            String[] arr = birthplace.split("\\*");

            String place = arr[0].trim();
            String part = arr[1].trim();

            birthplace = place + " ." + part + ".";
        }
        pairs.add(new BasicNameValuePair("comune", birthplace));
        pairs.add(new BasicNameValuePair("prov", prov));
    }

    /**
     * Runs only when the task was not cancelled, which covers the verdict, error-box and
     * parse-failure paths.
     */
    protected void onPostExecute(HttpResponse result) {
        if (progressDialog != null)
            progressDialog.dismissAllowingStateLoss();
    }

    // compares the server's answer with the expected positive and negative texts
    private void checkResult(String res, String positive, String negative) {

        // Message.obtain(handler) sets the handler as target, so sendMessage delivers it there.
        Message message = Message.obtain(handler);

        CodiceFiscale cf = (CodiceFiscale) bindi.getObject(Const.CF);

        // The trimmed verdict must equal one of the texts exactly, ignoring case; both a positive
        // and a negative match count as a successful check and differ only in the state set and
        // the text passed on.
        if (res.equalsIgnoreCase(positive)) { // everything ok
            message.obj = res;
            message.what = Const.CAPTCHA_OK;

            cf.setState(CodiceFiscale.STATE.VALID);

        } else if (res.equalsIgnoreCase(negative)) { // incorrect personal data
            message.obj = res;
            message.what = Const.CAPTCHA_OK;

            cf.setState(CodiceFiscale.STATE.NOT_VALID);
        } else { // there was an odd error
            message.what = Const.SEND_CAPTCHA_ERR;
            message.obj = res;
        }

        handler.sendMessage(message);

    }

    @Override
    protected void onCancelled() {
        // Reached on both cancel paths in doInBackground; unlike ShowCaptcha, the error message is
        // sent here rather than before cancelling.
        progressDialog.dismissAllowingStateLoss();
        handler.sendEmptyMessage(Const.SEND_CAPTCHA_ERR);
    }

}
