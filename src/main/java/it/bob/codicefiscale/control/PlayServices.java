/*
 * Loads a banner ad into the AdView with id adView, if the given view contains one. Without an
 * active connection, the ad view is hidden but still asked to load.
 */
package it.bob.codicefiscale.control;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import it.bob.codicefiscale.R;
import it.bob.codicefiscale.util.Connection;

public class PlayServices implements IPlayService {

	@Override
	public void addMob(View v) {
		AdView av = (AdView) v.findViewById(R.id.adView);
		if (av == null) {
			return;
		}
		AdRequest ar = new AdRequest.Builder().build();
		if (!Connection.isConnectionActive(av.getContext())) {
			av.setVisibility(View.GONE);
		}
		av.loadAd(ar);

	}

}
