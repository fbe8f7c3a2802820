/*
 * Contract for placing an ad inside a view hierarchy; PlayServices implements it.
 */
package it.bob.codicefiscale.control;

import android.view.View;

public interface IPlayService {
	void addMob(View v);
}
