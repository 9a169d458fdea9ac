package com.coder.kzxt.activity;

import android.app.Activity;

/** Placeholder until the exams issue gives it its working form. */
public class TestpaperFirstActivity extends Activity {
}
