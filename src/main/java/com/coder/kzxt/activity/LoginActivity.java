package com.coder.kzxt.activity;

import android.app.Activity;

/** Placeholder until the account issue gives the login screen its working form. */
public class LoginActivity extends Activity {
}
