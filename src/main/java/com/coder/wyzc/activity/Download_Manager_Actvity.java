/*
 * Hosts a fragment for downloads in progress and one for finished downloads in one container,
 * swapping them with two toggle buttons. A login check runs first: when the stored login value is
 * "empty" or blank it opens the login screen and finishes, yet onCreate still runs to its end. The
 * in-progress fragment is shown at start. Each button restyles both buttons, resets the other
 * fragment's check count to 0 and replaces the container's content with its own fragment.
 */
package com.coder.wyzc.activity;

import com.coder.kzxt.activity.LoginActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;

public class Download_Manager_Actvity extends FragmentActivity {

	private Button back_title_button;
	private Button loading_button;
	private Button loadfinsh_button;

	private FragmentManager manager;

	private DownloadIng_Fragment downloading_Fragment;
	private DownloadFinsh_Fragment downloadfinsh_Fragment;
	
	private PublicUtils pu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_download_manage);
		// 将此Activity添加到Applicaion中进行统一管理
		UILApplication.getInstance().addActivity(this);

		manager = getSupportFragmentManager();

		FragmentTransaction transaction = manager.beginTransaction();

		pu = new PublicUtils(Download_Manager_Actvity.this);
		// finish() only schedules the activity to end, so the view and fragment setup below still
		// runs after the login screen is started.
		if (pu.getIsLogin().equals("empty") || pu.getIsLogin().equals("")) {
			
			Intent intent = new Intent(Download_Manager_Actvity.this,
					LoginActivity.class);
			// Tells the login screen which activity sent the user there.
			intent.putExtra("from", "downloadManagerActvity");
			startActivity(intent);
			finish();
		} 

		back_title_button = (Button) findViewById(R.id.back_title_button);
		loading_button = (Button) findViewById(R.id.loading_button);
		loadfinsh_button = (Button) findViewById(R.id.loadfinsh_button);

		back_title_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		downloading_Fragment = new DownloadIng_Fragment();
		downloadfinsh_Fragment = new DownloadFinsh_Fragment();
		// Only the in-progress fragment is added at start; the finished one enters the container
		// on the first switch.
		transaction.add(R.id.fragment_container, downloading_Fragment);
		transaction.commitAllowingStateLoss();

		loading_button = (Button) findViewById(R.id.loading_button);
		loadfinsh_button = (Button) findViewById(R.id.loadfinsh_button);

		loading_button.setOnClickListener(new ButtonClickListener());
		loadfinsh_button.setOnClickListener(new ButtonClickListener());

	}

	/**
	 * Each button gets its own instance, so each keeps its own transaction field.
	 */
	class ButtonClickListener implements View.OnClickListener {
		FragmentTransaction transaction;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.loading_button:
				loading_button.setBackgroundResource(R.drawable.my_note_down);
				loadfinsh_button.setBackgroundResource(R.drawable.my_reply_up);
				loading_button.setTextColor(getResources().getColor(
						R.color.bai_new));
				loadfinsh_button.setTextColor(getResources().getColor(
						R.color.lan_new));
				transaction = manager.beginTransaction();

				// Both fragments are created in onCreate; the null checks only matter if the
				// fields are cleared elsewhere.
				if (downloadfinsh_Fragment == null) {
					downloadfinsh_Fragment = new DownloadFinsh_Fragment();
				}
				// checknum is 0
				downloadfinsh_Fragment.setCheckNum(0);

				// replace removes whatever fragment is in the container; the same instances are
				// reused, so their fields persist across switches while their views are rebuilt.
				transaction.replace(R.id.fragment_container,
						downloading_Fragment);
				transaction.commitAllowingStateLoss();
				break;
			case R.id.loadfinsh_button:
				loading_button.setBackgroundResource(R.drawable.my_note_up);
				loadfinsh_button.setBackgroundResource(R.drawable.my_reply_down);
				loading_button.setTextColor(getResources().getColor(
						R.color.lan_new));
				loadfinsh_button.setTextColor(getResources().getColor(
						R.color.bai_new));
				transaction = manager.beginTransaction();

				if (downloading_Fragment == null) {
					downloading_Fragment = new DownloadIng_Fragment();
				}
				// checknum is 0
				downloading_Fragment.setCheckNum(0);

				transaction
						.replace(R.id.fragment_container, downloadfinsh_Fragment);
				transaction.commitAllowingStateLoss();
				break;
			default:
				break;
			}

		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
