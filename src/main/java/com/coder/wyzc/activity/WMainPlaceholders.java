package com.coder.wyzc.activity;

import android.app.Activity;

/**
 * Placeholders for the older version's screens that its main screens open and whose first-commit files wait on the
 * exclude list (a public class can't stand in their place under the same file name). Each line goes when its issue
 * brings the first-commit file in.
 */
final class WMainPlaceholders {
	private WMainPlaceholders() {
	}
}

