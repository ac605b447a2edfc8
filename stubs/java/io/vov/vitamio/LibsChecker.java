/*
 * Stand-in for Vitamio's io.vov.vitamio.LibsChecker (no registry serves it). The player screens
 * ask it before their setup whether the player's native libraries are present; the stand-in
 * player (MediaPlayer here) needs none, so the answer is always yes.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity activity) {
		// Always true here. Vitamio answers false while its native libraries are not yet set up.
		return true;
	}
}
