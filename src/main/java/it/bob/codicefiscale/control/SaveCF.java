package it.bob.codicefiscale.control;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import it.bob.codicefiscale.Const;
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

        // A code already stored is reported with CF_YET_PRESENT and never inserted a second time.
        if (dao.isPresent(code)) {
            handler.sendEmptyMessage(Const.CF_YET_PRESENT);
            return;
        }

        // An id of -1 means the insert failed; any other value counts as saved, giving CF_SAVED
        // or ERROR_SAVE_CF.
        long savedId = dao.insertCf(code);
        if (savedId != -1) // saved ok
            handler.sendEmptyMessage(Const.CF_SAVED);
        else // tell the user that there was an error
            handler.sendEmptyMessage(Const.ERROR_SAVE_CF);

    }

}
