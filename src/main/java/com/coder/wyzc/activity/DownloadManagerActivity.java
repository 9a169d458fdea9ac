/*
 * Shows two tabs, running DownloadingActivity and DownloadedActivity, switched by two radio
 * buttons instead of tab indicators, which get empty labels. EDIT_STATUS records the visible tab
 * so the edit button sends a broadcast whose action matches that tab. Leaving through the back
 * button or the back key clears both activities' static edit flags. onCreate must build tab1 and
 * tab2 before addIntent uses them.
 */
package com.coder.wyzc.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

public class DownloadManagerActivity extends TabActivity implements View.OnClickListener{
	
	/**
	 * 1 means the downloading tab and 2 the downloaded tab; it starts at 1 to match the
	 * pre-checked button and the first tab added.
	 */
	private int EDIT_STATUS = 1;
	private TabHost mHost;
	private Button backBtn;
	private Intent tab1;
	private Intent tab2;
	private Button editBtn;
	private RadioButton downloadingRbtn,downloadedRbtn;
 	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_manager);
		mHost = this.getTabHost();
		initViewControls();
		initIntent();
		addIntent();
	}



	private void initViewControls() {
		backBtn = (Button) findViewById(R.id.download_top_back_btn);
		editBtn = (Button) findViewById(R.id.download_edit);
		downloadingRbtn = (RadioButton) findViewById(R.id.downloading_rbtn);
		downloadedRbtn = (RadioButton) findViewById(R.id.downloaded_rbtn);
		backBtn.setOnClickListener(this);
		editBtn.setOnClickListener(this);
		// The button is checked before listeners are attached, so this does not trigger a tab
		// switch; the first tab added is shown anyway.
		downloadingRbtn.setChecked(true);
		downloadingRbtn.setOnCheckedChangeListener(checkedListener);
		downloadedRbtn.setOnCheckedChangeListener(checkedListener);
	}
	
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking one button unchecks the other, which fires with false and is ignored here.
			if(isChecked){
				switch (buttonView.getId()) {
				case R.id.downloading_rbtn:
					EDIT_STATUS = 1;
					mHost.setCurrentTabByTag("downloading_tab");
					break;
				case R.id.downloaded_rbtn:
					EDIT_STATUS = 2;
					mHost.setCurrentTabByTag("downloaded_tab");
					break;
				default:
					break;
				}	
			}
		}
	};



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_top_back_btn:
			resetValue();
			this.finish();
			break;
		case R.id.download_edit:
			// The broadcast action depends on the tab that EDIT_STATUS says is visible.
			switch (EDIT_STATUS) {
			case 1:
				Intent intentRecever = new Intent("com.coder.downloading.receiver");
				sendBroadcast(intentRecever);
				break;
			case 2:
				Intent intentRecever2 = new Intent("com.coder.downloaded.receiver");
				sendBroadcast(intentRecever2);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		
	}



	private void initIntent() {
     	tab1 = new Intent(this,DownloadingActivity.class);
     	tab2 = new Intent(this,DownloadedActivity.class);
	}
	
	private void addIntent(){
    	if (mHost != null) {
			mHost.addTab(buildTabSpec("downloading_tab", tab1));
			mHost.addTab(buildTabSpec("downloaded_tab", tab2));
		}
     }
    
    private TabHost.TabSpec buildTabSpec(String tag, Intent content) {
 		return mHost.newTabSpec(tag).setIndicator("").setContent(content);
 	}
    
    
    /**
     * 恢复编辑状态
     */
    private void resetValue() {
    	// These static flags outlive this activity, so they are cleared on leaving and do not
    	// carry over to the next time these screens open.
    	DownloadedActivity.downloadedEditFlag = false;
    	DownloadingActivity.downloadingEditFlag = false;
	}
	
	@Override
	public void onBackPressed() {
		resetValue();
 		super.onBackPressed();
	}
 }
