package com.coder.kzxt.activity;

import android.app.Activity;

/** Placeholder until the account issue gives it its working form. */
public class LoginActivity extends Activity {
}
