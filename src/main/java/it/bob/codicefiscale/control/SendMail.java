/*
 * Click handler that opens a chooser to send an HTML mail, after showing a toast and stopping when
 * Util finds no mail client. By default it sends the message given at construction; with toMe it
 * uses fixed title and body resources and a fixed recipient instead.
 */
package it.bob.codicefiscale.control;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import it.bob.codicefiscale.R;
import it.bob.codicefiscale.util.Util;

public class SendMail implements View.OnClickListener {

    private boolean toMe;
    private Context context;
    private String msg;

    public SendMail(Context context, String msg, boolean toMe) {
        this.toMe = toMe;
        this.context = context;
        this.msg = msg;
    }

    public void onClick(View v) {
        Intent i = new Intent(Intent.ACTION_SEND);

        if (!Util.isMailClientPresent(context)) {
            Toast.makeText(context, R.string.noEmailClientFound, Toast.LENGTH_LONG).show();
            return;
        }

        String title = context.getString(R.string.sendCF);
        i.setType("text/html");
        i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));

        if (toMe) {
            title = context.getString(R.string.sendMeMail);
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
            // Overwriting the field means the supplied message is lost for this listener from the
            // first click on.
            msg = context.getString(R.string.mailMeBody);
        }

        // Html.fromHtml turns the markup into styled text, matching the text/html type set above.
        i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(msg));
        context.startActivity(Intent.createChooser(i, title));
    }

}
