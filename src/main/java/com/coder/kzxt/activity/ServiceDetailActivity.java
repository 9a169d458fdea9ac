package com.coder.kzxt.activity;

import android.app.Activity;

/** Placeholder until the services issue gives it its working form. */
public class ServiceDetailActivity extends Activity {
}
