package com.coder.kzxt.activity;

import android.app.Activity;

/**
 * Placeholders for screens the lecture screen starts whose first-commit files wait on the exclude list (a public
 * class can't stand in their place under the same file name). Each line goes when its issue brings the file in.
 */
final class TeachingPlaceholders {
	private TeachingPlaceholders() {
	}
}

/** Placeholder until the sign issue gives it its working form. */
class SignClassRecordActivity extends Activity {
}
