package it.bob.codicefiscale.control;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import it.bob.codicefiscale.model.CodiceFiscale;
import it.bob.codicefiscale.persistence.CFDAO;

public class SaveCF implements View.OnClickListener {
    
    private CodiceFiscale code;
    private Context context;
    private Handler handler;

    public SaveCF(Context context, CodiceFiscale code, Handler handler) {
        this.context = context;
        this.code = code;
        this.handler = handler;
    }

    public void onClick(View v) {
        CFDAO dao = new CFDAO(context);

        // A code already stored is reported with message 16 and never inserted a second time.
        if (dao.isPresent(code)) {
            handler.sendEmptyMessage(16);
            return;
        }

        // An id of -1 means the insert failed; any other value counts as saved, giving message 20
        // or 21.
        long savedId = dao.insertCf(code);
        if (savedId != -1) // saved ok
            handler.sendEmptyMessage(20);
        else // tell the user that there was an error
            handler.sendEmptyMessage(21);

    }

}
