package com.coder.kzxt.activity;

import android.app.Activity;

/** Placeholder until the course issue gives it its working form. */
public class My_Coin_Activity extends Activity {
}
