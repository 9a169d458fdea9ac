package com.coder.kzxt.activity;

import android.app.Activity;

/** Placeholder until the questions issue gives it its working form. */
public class My_Collection_Choice_Activity extends Activity {
}
