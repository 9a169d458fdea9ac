/*
 * Shows the help text in the shared text page layout, with the admin phone stored in PublicUtils
 * added on a new line when there is one; the back image closes the screen.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

/** Help: how to use the app, and whom to call. */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_page);
		((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.help));
		// A null or empty phone leaves the help text alone, with no phone line.
		String phone = new PublicUtils(this).getAdminMobile();
		((TextView) findViewById(R.id.page_text)).setText(getResources().getString(R.string.help_text)
				+ (TextUtils.isEmpty(phone) ? "" : "\n" + getResources().getString(R.string.help_phone) + phone));
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
