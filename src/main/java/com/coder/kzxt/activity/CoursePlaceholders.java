package com.coder.kzxt.activity;

import android.app.Activity;

/**
 * Placeholders for screens the course screens start whose first-commit files wait on the exclude list (a public class
 * can't stand in their place under the same file name). Each line goes when its issue brings the first-commit file in.
 */
final class CoursePlaceholders {
	private CoursePlaceholders() {
	}
}
