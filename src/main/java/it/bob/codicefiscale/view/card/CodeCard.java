/*
 * Shows the shared CodiceFiscale's formatted code in a card and gives the host two listener
 * setters for its buttons. Construction inflates the layout, injects the annotated views, then
 * fills the text once. The IObserver callbacks do nothing, so later model changes do not reach the
 * card.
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

public class CodeCard extends CardView implements IObserver{

	@InjectView(fieldId = R.id.codiceFiscale_tv) private TextView code_tv;
	@InjectView(fieldId = R.id.showCaptcha_b) private Button showCaptcha;
	@InjectView(fieldId = R.id.wrong_b) private Button wrong_b;
	
	private Bindi bindi;

	public CodeCard(Context context) {
	    this(context, null);
	}

	public CodeCard(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
	}

    /**
     * Every constructor ends here, so init runs exactly once however the card is created.
     */
    public CodeCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

	private void init(Context context){
		bindi = Bindi.getInstance();
        
		inflate(context, R.layout.code_card, this);
        setMaxCardElevation(Util.getPixelSize(context, 4));
        setUseCompatPadding(true);
        
        // This must follow inflate, since the InjectView ids belong to the inflated layout. It
        // must also come before setFields, which dereferences code_tv.
        bindi.injectFields(this);
        setFields();
	}
	
	private void setFields(){
		// A CodiceFiscale must already be stored under Const.CF before the card is built.
		CodiceFiscale code = (CodiceFiscale)bindi.getObject(Const.CF);
		code_tv.setText(code.getFormattedCode());
	}

	public void setShowCaptchaListener(OnClickListener listener) {
	    showCaptcha.setOnClickListener(listener);
	}
	
	public void setWrongCodeListener(OnClickListener listener) {
	    wrong_b.setOnClickListener(listener);
	}
	
	@Override
	public void update() {
		
	}

	@Override
	public void validatorFailed(AbsValidator validator) {
		
	}
}
