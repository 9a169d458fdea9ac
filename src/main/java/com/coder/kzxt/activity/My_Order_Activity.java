package com.coder.kzxt.activity;

import android.app.Activity;

/** Placeholder until the orders issue gives it its working form. */
public class My_Order_Activity extends Activity {
}
