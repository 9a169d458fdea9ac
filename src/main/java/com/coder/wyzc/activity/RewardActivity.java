/*
 * Feedback screen: the user picks a suggestion or complaint via the radio group and types text
 * while a counter shows the remaining characters. Commit sends the type and text through
 * RewardDao. Results come back via the RewardImp callbacks, which dismiss the loading dialog; code
 * 1000 closes the screen, and anything else leaves the form open for another try.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.db.RewardDao;
import com.coder.wyzc.implement.RewardImp;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.widget.MyPublicDialog;

public class RewardActivity extends Activity implements RewardImp,
		View.OnClickListener {
	private Button back_btn; // 返回

	private Button commit_btn; // 发布按钮

	private TextView count_tv; // 计字数

	private EditText reward_et; // 填写反馈意见

	private RadioGroup rg;

	private RewardDao rewardDao;

	private Dialog dialog;

	/**
	 * Stays 0 until a radio button is chosen, and is sent as 0 in that case.
	 */
	private int type = 0; // 1代表建议 2代表投诉

	private String info = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward);
		initViews();
	}

	private void initViews() {
		dialog = MyPublicDialog.createLoadingDialog(this, "");
		back_btn = (Button) findViewById(R.id.reward_top_back_btn);
		commit_btn = (Button) findViewById(R.id.reward_commit_btn);
		back_btn.setOnClickListener(this);
		commit_btn.setOnClickListener(this);
		count_tv = (TextView) findViewById(R.id.reward_text_count_tv);
		// Starts at the full 100 before any text is typed.
		count_tv.setText("100");
		reward_et = (EditText) findViewById(R.id.reward_et);
		reward_et.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Counter is 100 minus the current length, e.g. 30 characters show 70.
				count_tv.setText(100 - s.length() + "");
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		rg = (RadioGroup) findViewById(R.id.reward_rg);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_jinyi) {// 建议
					type = 1;
				} else if (checkedId == R.id.rb_tousu) {// 投诉
					type = 2;
				}
			}
		});
		rewardDao = new RewardDao(this);
		rewardDao.rewardImp = this;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reward_top_back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.reward_commit_btn:
			info = reward_et.getText().toString();
			// Sends the current type and text with no local check on either, so empty text or type
			// 0 is passed on as is.
			rewardDao.reward(type, info);
			dialog.show();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void requestRewardSuccess(int code, String msg) {
		dialog.dismiss();
		// Only code 1000 counts as success; the server message is not shown, and a fixed toast is
		// used for both outcomes.
		if (code == 1000) {
			PublicUtils.showToast(this, "提交成功", 0);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		} else {
			PublicUtils.showToast(this, "提交失败", 0);
		}
	}

	@Override
	public void requestRewardFailure() {
		dialog.dismiss();
		// Network failure path: the dialog is dismissed and the user stays on the form with the
		// typed text kept.
		PublicUtils.showToast(this, "网络连接超时", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/** 百度数据统计 */
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		/** 百度数据统计 */
		StatService.onPause(this);
	}
}
