/*
 * Lists download records from DataBaseDao with their progress and is the base that the finished
 * page extends. rows() queries records by isfinish(), load() puts them into the shared list and
 * refreshes the adapter and the empty notice, and info() gives each row's second line. While the
 * page is resumed, a receiver for the finish, fail and downloading broadcasts calls load(), so the
 * page follows the downloader. onCreateView must have run before load(), because load() uses none.
 */
package com.coder.wyzc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.wyzc.db.DataBaseDao;

import java.util.ArrayList;
import java.util.HashMap;

/** The download manager's "downloading" page: the videos on the download list not finished yet, with their progress. */
public class DownloadIng_Fragment extends Fragment {
	/**
	 * Shared by the adapter and subclasses; load() empties and refills this same object, so the
	 * adapter never needs a new list.
	 */
	protected ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	protected int checkNum;
	protected ListView listView;
	protected TextView none;
	/**
	 * Each row shows the record's name and the text from info(m), reusing convertView when the
	 * list passes one.
	 */
	protected final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.w_course_list_child, parent, false);
			}
			HashMap<String, String> m = list.get(position);
			((TextView) convertView.findViewById(R.id.w_course_name)).setText(m.get("name"));
			((TextView) convertView.findViewById(R.id.w_course_info)).setText(info(m));
			return convertView;
		}
	};
	/**
	 * Any of the three actions triggers a full re-query instead of updating a single row.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			load();
		}
	};

	public void setCheckNum(int checkNum) {
		this.checkNum = checkNum;
	}

	/** Unfinished videos: isfinish "1". */
	protected String isfinish() {
		return "1";
	}

	protected String info(HashMap<String, String> m) {
		// downloadStatus "1" shows 下载中 with the progress; any other value, including a missing
		// one, shows 等待下载. Example: status "1" and progress "42" give "下载中 42%".
		return "1".equals(m.get("downloadStatus")) ? "下载中 " + m.get("progress") + "%" : "等待下载 " + m.get("progress") + "%";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.w_fragment_download_list, container, false);
		listView = (ListView) v.findViewById(R.id.w_download_list);
		none = (TextView) v.findViewById(R.id.w_download_none);
		listView.setAdapter(adapter);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter f = new IntentFilter();
		f.addAction("android.intent.action.FINSH");
		f.addAction("android.intent.action.FAIL");
		f.addAction("android.intent.action.DOWNING");
		// Registered here and unregistered in onPause, so registrations stay paired and the
		// receiver only fires while the page is resumed.
		getActivity().registerReceiver(receiver, f);
		// Loading after registering means a change that arrives from now on is caught either by
		// this query or by the receiver.
		load();
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(receiver);
	}

	/** The videos this page lists. */
	protected ArrayList<HashMap<String, String>> rows() {
		return DataBaseDao.getInstance(getActivity()).query_Next_DownLoad_Ing(isfinish(), "0");
	}

	protected void load() {
		// Clearing before adding replaces the rows instead of appending a second copy.
		list.clear();
		list.addAll(rows());
		adapter.notifyDataSetChanged();
		// The empty notice shows only when the query returned no rows.
		none.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
