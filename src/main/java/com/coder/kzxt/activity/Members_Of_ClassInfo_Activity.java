package com.coder.kzxt.activity;

import android.app.Activity;

/** Placeholder until the classes issue gives it its working form. */
public class Members_Of_ClassInfo_Activity extends Activity {
}
