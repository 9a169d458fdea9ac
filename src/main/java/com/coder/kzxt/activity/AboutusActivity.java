/*
 * Shows a fixed about page: the title, then a text built from the app name, the version
 * PublicUtils reports and the about text, all from string resources. The back image in the header
 * only finishes the activity.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

/** About: the app, its version and what it is for. */
public class AboutusActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_page);
		((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.about_us));
		((TextView) findViewById(R.id.page_text)).setText(getResources().getString(R.string.app_name) + " "
				+ PublicUtils.getVersion(this) + "\n" + getResources().getString(R.string.about_text));
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
