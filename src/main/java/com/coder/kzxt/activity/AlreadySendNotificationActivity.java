package com.coder.kzxt.activity;

import android.app.Activity;

/** Placeholder until the teaching issue gives it its working form. */
public class AlreadySendNotificationActivity extends Activity {
}
