/*
 * Shows the page at the intent's url extra in a WebView under the title extra. The plain
 * WebViewClient keeps link navigation inside this view instead of handing it to an outside
 * browser; the back image finishes the activity.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.wyzc.activity.R;

/** A purchase agreement: the page at url under its title. */
public class AgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		((ImageView) findViewById(R.id.leftImage)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
