/*
 * Hosts the course forum in a WebView, starting at the user's own forum page, which is built from
 * an encoded uid. A Handler forwards page-load progress to the progress bar. Each finished page
 * updates the back, forward and refresh buttons and decides whether the post button is shown. When
 * a finished URL carries a treeid parameter, match() extracts it and stores it so the post button
 * can open the add-subject page for it. The title back button and list text return to the first
 * history entry, or close the screen when there is no history, while the hardware back key steps
 * back one page.
 */
package com.coder.wyzc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.wyzc.R;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.wyzc.utils.PublicUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Class_Forum_Activity extends Activity implements OnClickListener {

	private WebView forum_webView;
	private ProgressBar forum_pro;
	private String web_url;
	private Button back_class_forum_title_button;
	/**
	 * These mirror the WebView history state captured in onPageFinished, and the toolbar clicks
	 * check them instead of querying the WebView.
	 */
	private boolean canGoBack = false;
	private boolean canGoForward = false;
	private ImageButton back_button;
	private ImageButton go_button;
	private ImageButton fush_button;
	private Handler handler;
	private TextView post_forum;
	private TextView class_forum_list_text;
	/**
	 * Set from the last finished URL that carried a treeid, and used by the post button.
	 */
	private String treeid;
	private PublicUtils pu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_forum);
		back_class_forum_title_button = (Button) findViewById(R.id.back_class_forum_title_button);
		forum_webView = (WebView) findViewById(R.id.forum_webView);
		forum_pro = (ProgressBar) findViewById(R.id.forum_pro);
		back_button = (ImageButton) findViewById(R.id.back_button);
		go_button = (ImageButton) findViewById(R.id.go_button);
		fush_button = (ImageButton) findViewById(R.id.fush_button);
		post_forum = (TextView) findViewById(R.id.post_forum);
		class_forum_list_text = (TextView) findViewById(R.id.class_forum_list_text);
		pu = new PublicUtils(Class_Forum_Activity.this);
		back_class_forum_title_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// back_button is clickable only when the last finished page had history, so it
				// serves as a has-history flag. goBackOrForward with minus the current index jumps
				// to the first entry: at index 3 it moves back 3 steps.
				boolean clickable = back_button.isClickable();
				if (clickable)
					forum_webView.goBackOrForward(-forum_webView
							.copyBackForwardList().getCurrentIndex());
				else
					finish();
			}
		});
		class_forum_list_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean clickable = back_button.isClickable();
				if (clickable)
					forum_webView.goBackOrForward(-forum_webView
							.copyBackForwardList().getCurrentIndex());
				else
					finish();
			}
		});
		post_forum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the add-subject form for the treeid taken from the last matching page;
				// before any match, treeid is still null.
				forum_webView.loadUrl("http://wap.courses.example/index.php"
						+ "?a=wap&m=Bbs&c=addSubject&is_hide_header=1&is_hide_footer=1&treeid="
						+ treeid);
			}
		});
		go_button.setOnClickListener(this);
		back_button.setOnClickListener(this);
		fush_button.setOnClickListener(this);
		forum_pro.setMax(100);
		// Created in onCreate on the main thread, so handleMessage runs on the UI thread. Progress
		// 100 hides the bar, and any other value shows it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				forum_pro.setProgress(msg.arg1);
				if (msg.arg1 == 100)
					forum_pro.setVisibility(View.GONE);
				else
					forum_pro.setVisibility(View.VISIBLE);
			}
		};
		this.initWebViewSettings();
		// The uid is encoded by Decrypt_Utils.encodes with the fixed key, then URL-encoded as
		// UTF-8, so it can travel as the encCode query value.
		int uid = pu.getUid();
		try {
			String encode = URLEncoder.encode(
					Decrypt_Utils.encodes("w2y0z1cx", String.valueOf(uid)),
					"utf-8");
			web_url = "http://wap.courses.example/index.php"
					+ "?a=wap&m=Bbs&c=myBbs&is_hide_header=1&is_hide_footer=1&encCode="
					+ encode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		forum_webView.loadUrl(web_url);
		forum_webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		forum_webView.requestFocus();
		forum_webView.requestFocusFromTouch();
		// Moves focus to the WebView on each touch; returning false lets the WebView still handle
		// the event.
		forum_webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				forum_webView.requestFocus();
				return false;
			}
		});
		forum_webView.setWebChromeClient(new WebChromeClient() {
			// 通过handler与ProgressBar关联
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Message msg = new Message();
				msg.arg1 = newProgress;
				handler.sendMessage(msg);
			}

			// alert()方法
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Shows the alert text as a long Toast and cancels the JS dialog. Returning true
				// stops the WebView from showing its own alert.
				if (message != null) {
					Toast.makeText(getApplicationContext(), message,
							Toast.LENGTH_LONG).show();
					result.cancel();
				}
				return true;
			}
		});
		forum_webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The post button appears only when treeid= is present, the URL is longer than 40
				// characters and the parameter starts before index 50.
				if (url.contains("treeid=")) {
					int indexOf = url.indexOf("treeid=");
					if (url.length() > 40 && indexOf < 50) {
						List<String> match = match(url);
						// The matches are joined by Arrays.toString and the brackets are stripped.
						// One match "12" gives "[12]" and then "12", two give "12, 34", and no
						// match leaves an empty string.
						String toString = Arrays.toString(match.toArray(
								new String[] {}));
						toString = toString.replace("[", "");
						treeid = toString.replace("]", "");
						post_forum.setVisibility(View.VISIBLE);
					} else {
						post_forum.setVisibility(View.GONE);
					}
				} else {
					post_forum.setVisibility(View.GONE);
				}
				// Toolbar state follows the history of the page just finished, and each drawable
				// swaps between its up and down variants to show enabled or disabled.
				canGoBack = view.canGoBack();
				canGoForward = view.canGoForward();
				if (canGoBack) {
					back_button.setClickable(true);
					back_button
							.setImageResource(R.drawable.browser_dilan_back_up);
				} else {
					back_button.setClickable(false);
					back_button
							.setImageResource(R.drawable.browser_dilan_back_down);
				}
				if (canGoForward) {
					go_button.setClickable(true);
					go_button.setImageResource(R.drawable.browser_dilan_go_up);
				} else {
					go_button.setClickable(false);
					go_button
							.setImageResource(R.drawable.browser_dilan_go_down);
				}
				// Re-enables refresh, which onClick disables while a reload runs.
				fush_button.setClickable(true);
				fush_button.setImageResource(R.drawable.browser_dilan_fush_up);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links containing .apk go to an external viewer through ACTION_VIEW, and all
				// others load in this WebView. Returning true marks the URL as handled here.
				if (url.contains(".apk")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(url)));
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
	}

	/**
	 * Collects every value between treeid= and the next &is_hide_header, matching non-greedily. A
	 * URL where the parameter is not followed by &is_hide_header yields an empty list.
	 */
	public List<String> match(String string) {
		List<String> list = new ArrayList<String>();
		Pattern p = Pattern.compile("treeid=(.*?)&is_hide_header");
		Matcher m = p.matcher(string);
		while (!m.hitEnd() && m.find()) {
			list.add(m.group(1));
		}
		return list;
	}

	/**
	 * webview设置
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebViewSettings() {
		forum_webView.setVerticalScrollBarEnabled(false);
		forum_webView.setHorizontalScrollBarEnabled(false);
		// JavaScript, JS-opened windows and DOM storage are enabled for the forum pages. Wide
		// viewport with overview mode fits pages to the screen width, and zoom is disabled.
		forum_webView.getSettings().setJavaScriptEnabled(true);
		forum_webView.getSettings()
				.setJavaScriptCanOpenWindowsAutomatically(true);
		forum_webView.getSettings().setDomStorageEnabled(true);
		forum_webView.getSettings().setPluginsEnabled(true);
		forum_webView.requestFocus();
		forum_webView.getSettings().setUseWideViewPort(true);
		forum_webView.getSettings().setLoadWithOverviewMode(true);
		forum_webView.getSettings().setSupportZoom(false);
		forum_webView.getSettings().setBuiltInZoomControls(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			if (canGoBack) {
				// Guarded by the state from the last onPageFinished, so a tap does nothing until a
				// page has finished with history.
				forum_webView.goBack();
			}
			break;
		case R.id.go_button:
			if (canGoForward) {
				forum_webView.goForward();
			}
			break;
		case R.id.fush_button:
			// The refresh button stays disabled until the reloaded page finishes.
			forum_webView.reload();
			fush_button.setClickable(false);
			fush_button
					.setImageResource(R.drawable.browser_dilan_fush_down);
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key walks web history first and leaves the screen only when there is no page to
		// return to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && forum_webView.canGoBack()) {
			forum_webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
