/*
 * Shows the user's notes and replies in two fragments sharing one container, toggled by two
 * buttons. On first creation only the note fragment is added, under tag "note"; after recreation
 * both are looked up by their tags, and either may be null if it was never added. A click adds any
 * missing fragment with its tag, then shows the chosen one and hides the other, so both stay
 * attached and keep their state. The back key and the title button finish with result 1.
 */
package com.coder.wyzc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.utils.UILApplication;

public class MyNoteActivity extends FragmentActivity {

	private Button back_title_button;
	private Button my_note_button;
	private Button my_reply_button;

	private My_Note_Fragment note_Fragment;
	private My_Reply_Fragment reply_Fragment;

	private FragmentManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_note);
		// 将此Activity添加到Applicaion中进行统一管理
		UILApplication.getInstance().addActivity(this);

		manager = getSupportFragmentManager();

		FragmentTransaction transaction = manager.beginTransaction();

		back_title_button = (Button) findViewById(R.id.back_title_button);

		back_title_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
			}
		});

		// A fresh start adds the note fragment; after recreation the fragment manager has already
		// restored the added fragments.
		if (savedInstanceState == null) {
			note_Fragment = new My_Note_Fragment();
			transaction.add(R.id.fragment_container, note_Fragment, "note");
			transaction.commitAllowingStateLoss();
		} else {
			// Looking fragments up by tag reuses the restored instances instead of adding
			// duplicates; "reply" is null if the reply tab was never opened.
			note_Fragment = (My_Note_Fragment) manager.findFragmentByTag("note");
			reply_Fragment = (My_Reply_Fragment) manager.findFragmentByTag("reply");
		}

		my_note_button = (Button) findViewById(R.id.my_note_button);
		my_reply_button = (Button) findViewById(R.id.my_reply_button);

		my_note_button.setOnClickListener(new ButtonClickListener());
		my_reply_button.setOnClickListener(new ButtonClickListener());

	}

	/**
	 * Each button gets its own instance, and both branches build a fresh transaction per click.
	 */
	class ButtonClickListener implements View.OnClickListener {
		FragmentTransaction transaction;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.my_note_button:
				my_note_button.setBackgroundResource(R.drawable.my_note_down);
				my_reply_button.setBackgroundResource(R.drawable.my_reply_up);
				my_note_button.setTextColor(getResources().getColor(
						R.color.bai_new));
				my_reply_button.setTextColor(getResources().getColor(
						R.color.lan_new));
				transaction = manager.beginTransaction();

				// Missing fragments are added before show and hide, so both calls always have an
				// attached fragment.
				if (note_Fragment == null) {
					note_Fragment = new My_Note_Fragment();
					transaction.add(R.id.fragment_container, note_Fragment, "note");
				}
				if (reply_Fragment == null) {
					reply_Fragment = new My_Reply_Fragment();
					transaction.add(R.id.fragment_container, reply_Fragment, "reply");
				}
				// show and hide keep both fragments attached, unlike replace, so switching tabs
				// keeps each one's view and state.
				transaction.show(note_Fragment);
				transaction.hide(reply_Fragment);
				transaction.commitAllowingStateLoss();

				break;
			case R.id.my_reply_button:
				my_note_button.setBackgroundResource(R.drawable.my_note_up);
				my_reply_button.setBackgroundResource(R.drawable.my_reply_down);
				my_note_button.setTextColor(getResources().getColor(
						R.color.lan_new));
				my_reply_button.setTextColor(getResources().getColor(
						R.color.bai_new));
				transaction = manager.beginTransaction();

				// Same lazy creation as the note branch, so either button can be pressed first.
				if (note_Fragment == null) {
					note_Fragment = new My_Note_Fragment();
					transaction.add(R.id.fragment_container, note_Fragment, "note");

				}
				if (reply_Fragment == null) {
					reply_Fragment = new My_Reply_Fragment();
					transaction.add(R.id.fragment_container, reply_Fragment, "reply");
				}
				transaction.show(reply_Fragment);
				transaction.hide(note_Fragment);
				transaction.commitAllowingStateLoss();

				break;
			default:
				break;
			}

		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) finishes with result 1; other keys return
		// false without calling super.onKeyDown.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// 返回键
			setResult(1);
			finish();
			return true;
		} else {
			return false;
		}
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
