package com.coder.kzxt.activity;

import android.app.Activity;

/**
 * Placeholders for person-centre screens whose first-commit files wait on the exclude list (a public class can't
 * stand in their place under the same file name). Each line goes when its issue brings the first-commit file in.
 */
final class PersonCentrePlaceholders {
	private PersonCentrePlaceholders() {
	}
}

/** Placeholder until the teaching issue gives it its working form. */
class My_Teaching_Activity extends Activity {
}

