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

/** Placeholder until the w-courses issue gives it its working form. */
class Courses_List_Activity extends Activity {
}

/** Placeholder until the w-courses issue gives it its working form. */
class Course_List_Activity extends Activity {
}

/** Placeholder until the w-courses issue gives it its working form. */
class SearchActivity extends Activity {
}

/** Placeholder until the w-courses issue gives it its working form. */
class Download_Manager_Actvity extends Activity {
}
