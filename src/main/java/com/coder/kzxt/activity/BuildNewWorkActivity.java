/*
 * Shows the new homework or exam's name, plus a tip on adding questions taken from PublicUtils
 * according to workType. Confirm, the back image and the back key all call done, which broadcasts
 * the TeaCheckWorkActivity action and then finishes.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

/**
 * 新建的作业/考试：显示试卷名称和添加题目的提示（题目在网页端添加）；完成后通知作业列表刷新
 */
public class BuildNewWorkActivity extends Activity {
	private int workType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_build_new_work);
		PublicUtils pu = new PublicUtils(this);
		// A missing extra defaults to 1, which picks the homework tip; any other value picks the
		// exam tip.
		workType = getIntent().getIntExtra("workType", 1);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.work_tip)).setText(workType == 1 ? pu.getAddWorkTip() : pu.getAddExamTip());
		TextView rightText = (TextView) findViewById(R.id.rightText);
		rightText.setText(R.string.confirm);
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
	}

	private void done() {
		// Because every exit goes through done, the broadcast is sent however the screen is left.
		sendBroadcast(new Intent("com.coder.kzxt.activity.TeaCheckWorkActivity"));
		finish();
	}

	@Override
	public void onBackPressed() {
		done();
	}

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
