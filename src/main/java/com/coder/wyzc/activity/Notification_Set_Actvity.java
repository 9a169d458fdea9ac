/*
 * Shows four notification checkboxes whose starting states are read from PublicUtils getters in
 * onCreate. Each toggle is written back at once through the matching setter, so the screen needs
 * no save step. The back button just finishes the activity. onResume and onPause bracket each
 * visit with MobclickAgent page and session calls under a fixed page name.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.coder.wyzc.utils.PublicUtils;
import com.umeng.analytics.MobclickAgent;

public class Notification_Set_Actvity extends Activity {
	
	private PublicUtils pu;
	/**
	 * Snapshots of the stored flags, read once in onCreate and used only to set the starting
	 * checkbox states; they are not updated when the user toggles a box.
	 */
	private boolean pushVoice,pushQuestion,pushAnswer,pushClass;
	
	private Button back_title_button;
	private CheckBox voice_shake_check,question_check,answer_check,class_check;
	
	/**
	 * Page label given to MobclickAgent; onPageStart and onPageEnd use the same string so the two
	 * calls pair up.
	 */
	private final String mPageName = "Notification_Set_Actvity";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_set);

		pu=new PublicUtils(this);
		
		back_title_button=(Button)findViewById(R.id.back_title_button);
		back_title_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		voice_shake_check=(CheckBox)findViewById(R.id.voice_shake_check);
		question_check=(CheckBox)findViewById(R.id.question_check);
		answer_check=(CheckBox)findViewById(R.id.answer_check);
		class_check=(CheckBox)findViewById(R.id.class_check);
		
		pushVoice=pu.getPushVoic();
		pushQuestion=pu.getPushQuestion();
		pushAnswer=pu.getPushAnswer();
		pushClass=pu.getPushClass();
		
		// The starting states are set before any listener is attached, so these setChecked calls
		// do not write back through the setters.
		if(pushVoice){
			voice_shake_check.setChecked(true);
		}else{
			voice_shake_check.setChecked(false);
		}
		
		if(pushQuestion){
			question_check.setChecked(true);
		}else{
			question_check.setChecked(false);
		}
		
		if(pushAnswer){
			answer_check.setChecked(true);
		}else{
			answer_check.setChecked(false);
		}
		
		if(pushClass){
			class_check.setChecked(true);
		}else{
			class_check.setChecked(false);
		}
		
		//声音震动
		voice_shake_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each listener stores the new state immediately; for example, unchecking this box
				// calls setPushVoic(false).
				if(isChecked){
					pu.setPushVoic(true);
				}else {
					pu.setPushVoic(false);
				}
			}
		});
		//有人向我提问时
		question_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					pu.setPushQuestion(true);
				}else {
					pu.setPushQuestion(false);
				}
			}
		});
		//有人回答我问题时
		answer_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					pu.setPushAnswer(true);
				}else {
					pu.setPushAnswer(false);
				}
			}
		});
		//有人发布课堂讨论时
		class_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					pu.setPushClass(true);
				}else {
					pu.setPushClass(false);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Mirrored in onPause, so the start and end calls bracket each time this screen is in the
		// foreground.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The page is ended before the session pause, the reverse of the order used in onResume.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
}
