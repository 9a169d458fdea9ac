package com.coder.kzxt.activity;

import android.app.Activity;

/** Placeholder until the questions issue gives it its working form. */
public class QuestionDetaiActivity extends Activity {
}
