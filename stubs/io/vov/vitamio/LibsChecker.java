package io.vov.vitamio;

import android.app.Activity;

/** Stand-in for Vitamio's native-library check (Vitamio is served by no registry): the stand-in player needs none. */
public class LibsChecker {
	public static boolean checkVitamioLibs(Activity context) {
		return true;
	}
}
