/*
 * Shows the code as a card that flips on each tap. turn() looks for the back fragment by its tag,
 * then replaces whichever side is shown with a new instance of the other side, always in
 * android.R.id.content.
 */
package it.bob.codicefiscale.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import it.bob.codicefiscale.view.fragment.BackCardFragment;
import it.bob.codicefiscale.view.fragment.CardFragment;

/**
 * The code as a card: a tap turns it from the front to the barcode behind and back.
 */
public class CardView extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreation the fragment manager puts back the side that was shown, so adding the
		// front again would stack a second card on it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new CardFragment(), CardFragment.TAG).commit();
		}
		findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				turn();
			}
		});
	}

	private void turn() {
		FragmentManager fm = getSupportFragmentManager();
		// The tag tells which side is up: no back fragment means the front is shown.
		if (fm.findFragmentByTag(BackCardFragment.TAG) != null) {
			fm.beginTransaction().replace(android.R.id.content, new CardFragment(), CardFragment.TAG).commit();
		} else {
			fm.beginTransaction().replace(android.R.id.content, new BackCardFragment(), BackCardFragment.TAG)
					.commit();
		}
	}
}
