/*
 * Shows the terms layout with its title from a string resource; the title bar's left image closes
 * it.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/** The terms of service the user agrees to when registering. */
public class ProtocolActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_activity_protocol);
		((TextView) findViewById(R.id.title)).setText(R.string.w_protocol_title);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
