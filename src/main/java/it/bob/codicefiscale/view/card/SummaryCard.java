/*
 * Summarises the shared CodiceFiscale in a card: bindi.updateView fills the card from the model,
 * then the omocode line is set to yes or no. The host supplies the open button's listener. As with
 * the code card, content is set only at construction and the IObserver callbacks are empty.
 */
package it.bob.codicefiscale.view.card;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import it.bob.bindi.annotation.InjectView;
import it.bob.bindi.core.Bindi;
import it.bob.bindi.core.IObserver;
import it.bob.bindi.validator.AbsValidator;
import it.bob.codicefiscale.Const;
import it.bob.codicefiscale.R;
import it.bob.codicefiscale.model.CodiceFiscale;
import it.bob.codicefiscale.util.Util;

public class SummaryCard extends CardView implements IObserver{
	
	@InjectView(fieldId = R.id.omocode_tv) private TextView omocode_tv;
    @InjectView(fieldId = R.id.openCard_b) private Button openCard_b;
	
	private Bindi bindi;
	
	public SummaryCard(Context context) {
	    this(context, null);
	}

	public SummaryCard(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
	}

    /**
     * All constructors chain here, so inflation and binding happen once.
     */
    public SummaryCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

	private void init(Context context){
		bindi = Bindi.getInstance();
        
		inflate(context, R.layout.summary_card, this);
        setMaxCardElevation(Util.getPixelSize(context, 4));
        setUseCompatPadding(true);
        
        // Injection needs the inflated views and setFields needs the injected ones, so this order
        // is required.
        bindi.injectFields(this);
        setFields();
	}
	
	private void setFields(){
		CodiceFiscale code = (CodiceFiscale)bindi.getObject(Const.CF);
        
        bindi.updateView(this, code);
        // The test runs on the raw code string, not the formatted one: true shows R.string.yes,
        // false shows R.string.no.
        if (CodiceFiscale.isOmocode(code.getCode())) {
        	omocode_tv.setText(R.string.yes);
        } else {
        	omocode_tv.setText(R.string.no);
        }
	}

	public void setOpenCardListener(OnClickListener listener) {
		openCard_b.setOnClickListener(listener);
	}
	
	@Override
	public void update() {
		
	}

	@Override
	public void validatorFailed(AbsValidator validator) {
		
	}
}
