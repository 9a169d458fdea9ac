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

/** Placeholder until the w-courses issue brings the first-commit lesson list in. */
class CourseListActivity extends Activity {
}

/** Placeholder (the player's note button) until the w-notes issue writes it; delete this line then. */
class Take_Notes_Activity extends Activity {
}

/** Placeholder (the player's question button) until the w-notes issue writes it; delete this line then. */
class Ask_Activity extends Activity {
}

/** Placeholder until the w-notes issue gives it its working form. */
class MyNoteActivity extends Activity {
}

/** Placeholder until the w-notes issue gives it its working form. */
class MyClassActivity extends Activity {
}

/** Placeholder until the w-notes issue gives it its working form. */
class Class_Forum_Activity extends Activity {
}
