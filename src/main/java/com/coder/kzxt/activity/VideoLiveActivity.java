package com.coder.kzxt.activity;

import android.app.Activity;

/** Placeholder until the live issue gives it its working form. */
public class VideoLiveActivity extends Activity {
}
