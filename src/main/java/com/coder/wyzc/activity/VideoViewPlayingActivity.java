package com.coder.wyzc.activity;

import android.app.Activity;

/** Placeholder until the w-courses issue gives it its working form. */
public class VideoViewPlayingActivity extends Activity {
}
