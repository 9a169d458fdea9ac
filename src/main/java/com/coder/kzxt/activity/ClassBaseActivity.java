package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.ClassRowAdapter;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The frame the class, topic and poster screens share: a title bar whose back returns 1 (so the caller reloads),
 * an optional header and input bar, and a list of rows.
 */
public abstract class ClassBaseActivity extends Activity {
	protected PublicUtils pu;
	protected ListView listView;
	protected ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
	protected ClassRowAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_class_list);
		pu = new PublicUtils(this);
		listView = (ListView) findViewById(R.id.class_list);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
			}
		});
	}

	/** The title and the list's rows: picture, title and two lines from the named fields. */
	protected ClassRowAdapter initList(int title, String img, String titleKey, String sub, String info) {
		((TextView) findViewById(R.id.title)).setText(title);
		adapter = new ClassRowAdapter(this, rows, img, titleKey, sub, info);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onRowClick(rows.get(position));
			}
		});
		return adapter;
	}

	protected void onRowClick(HashMap<String, String> row) {
	}

	/** Shows the list's rows, or the no-information line when there are none. */
	protected void showRows(ArrayList<HashMap<String, String>> newRows) {
		rows.clear();
		rows.addAll(newRows);
		adapter.notifyDataSetChanged();
		findViewById(R.id.no_info_layout).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.no_info_text)).setText(R.string.no_info);
	}

	protected void header(String title, String sub, String info) {
		findViewById(R.id.class_header).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.header_title)).setText(title);
		((TextView) findViewById(R.id.header_sub)).setText(sub);
		((TextView) findViewById(R.id.header_info)).setText(info);
	}

	/** A header button: shown with the label and listener, or hidden when the label is null. */
	protected void headerButton(int id, String label, View.OnClickListener l) {
		Button b = (Button) findViewById(id);
		b.setVisibility(label == null ? View.GONE : View.VISIBLE);
		b.setText(label);
		b.setOnClickListener(l);
	}

	/** The input bar; its button hands the typed text (never empty) to the listener. */
	protected void inputBar(int hint, int label, final OnInput l) {
		findViewById(R.id.class_input_bar).setVisibility(View.VISIBLE);
		final EditText input = (EditText) findViewById(R.id.class_input);
		input.setHint(hint);
		Button b = (Button) findViewById(R.id.class_submit);
		b.setText(label);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (text.length() > 0) {
					l.onInput(text);
				}
			}
		});
	}

	protected void clearInput() {
		((EditText) findViewById(R.id.class_input)).setText("");
	}

	public interface OnInput {
		void onInput(String text);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
