/*
 * Shows finished downloads by reusing the downloading page's list, loading and broadcast refresh,
 * and changes only the finish filter, the row text and the tap handlers. A tap copies the row into
 * a video map whose url points at the local playback server, starts that server, and opens the
 * player in offline mode. A long press removes the database row and the local files, then reloads
 * the list.
 */
package com.coder.wyzc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.coder.kzxt.utils.PlayVideoServer;
import com.coder.wyzc.utils.FileUtil;
import com.coder.wyzc.db.DataBaseDao;

import java.util.HashMap;

/**
 * The download manager's "downloaded" page: the finished videos with their size; one plays offline (its local
 * playlist through the local server), a long press deletes it and its files.
 */
public class DownloadFinsh_Fragment extends DownloadIng_Fragment {

	@Override
	protected String isfinish() {
		// The base rows() passes this value to the download query, so "0" picks finished rows
		// where the base page's "1" picks unfinished ones.
		return "0";
	}

	@Override
	protected String info(HashMap<String, String> m) {
		// downloadedSize holds a byte count as a decimal string, which FormetFileSize turns into
		// readable size text after the 已下载 label.
		return "已下载 " + FileUtil.FormetFileSize(Long.parseLong(m.get("downloadedSize")));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The super call inflates the layout and sets listView, so the listeners below can only be
		// attached after it.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> m = list.get(position);
				HashMap<String, String> video = new HashMap<String, String>();
				video.put("id", m.get("id"));
				video.put("tid", m.get("tid"));
				video.put("name", m.get("name"));
				video.put("taskname", m.get("taskname"));
				// The stored localurl is a path joined to the local server's loopback address, so
				// the player reads the file through that server and not from disk.
				video.put("url_content", "http://127.0.0.1:12345" + m.get("localurl"));
				try {
					// A failure to start the server is only logged; the player still opens.
					new PlayVideoServer(getActivity()).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
				intent.putExtra("flag", "offline");
				intent.putExtra("treeid", m.get("treeid"));
				intent.putExtra("treename", m.get("treename"));
				intent.putExtra("video_map", video);
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> m = list.get(position);
				// The row is deleted first so that the load() below reads a database that no
				// longer has it; returning true consumes the press so no tap follows.
				DataBaseDao.getInstance(getActivity()).deleteDownload(m.get("id"));
				if (m.get("localurl") != null) {
					FileUtil.deleteDownloaded(m.get("localurl"));
				}
				load();
				return true;
			}
		});
		return v;
	}
}
