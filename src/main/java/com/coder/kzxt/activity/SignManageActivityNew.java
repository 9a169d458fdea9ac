package com.coder.kzxt.activity;

import android.app.Activity;

/** Placeholder until the sign issue gives it its working form. */
public class SignManageActivityNew extends Activity {
}
