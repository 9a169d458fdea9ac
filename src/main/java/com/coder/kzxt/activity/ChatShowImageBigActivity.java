package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.coder.kzxt.adapter.ChatMsgListAdapter;
import com.coder.wyzc.activity.R;

/** A chat picture at its full size (extra filePath, the downloaded original); a tap closes it. */
public class ChatShowImageBigActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_show_image);
		ImageView image = (ImageView) findViewById(R.id.big_image);
		image.setImageBitmap(ChatMsgListAdapter.GetRightOritationNew(getIntent().getStringExtra("filePath")));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
