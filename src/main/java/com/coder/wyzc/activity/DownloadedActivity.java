/*
 * Shows finished downloads from DownloadDaoImpl in a list, plays one offline when it is tapped,
 * and deletes the checked ones in edit mode. A broadcast on com.coder.downloaded.receiver switches
 * edit mode: it shows or hides the bottom bar and sets the static downloadedEditFlag that
 * onItemClick reads. In edit mode, taps and the select-all button fill delList and the adapter's
 * map of checked positions. Delete asks for confirmation, then a background thread removes the
 * rows and their offlinedata and secret folders. It then broadcasts
 * com.coder.downloaded.uiReceiver to this activity, whose DownloadedUiReceiver reloads the list
 * and clears every check.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.R;
import com.coder.wyzc.adapter.DownloadedAdapter;
import com.coder.wyzc.download.DownloadDaoImpl;
import com.coder.wyzc.download.DownloadInfo;
import com.coder.wyzc.model.CourseListContent;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.utils.DialogUtil;
import com.coder.wyzc.utils.FileUtil;
import com.coder.kzxt.utils.PlayVideoServer;
import com.coder.wyzc.utils.PublicUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 已下载完成的视频
 */
public class DownloadedActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView downloaded_ListView;
	private TextView downloaded_Txt;
	private List<DownloadInfo> list;
	/**
	 * Entries checked for deletion. They are the same objects as in list, so unchecking removes
	 * the entry found by list.get(position), which relies on DownloadInfo equality.
	 */
	private List<DownloadInfo> delList = new ArrayList<DownloadInfo>();
	private DownloadedAdapter adapter;
	private DownloadDaoImpl downloadDao;
	// 底部编辑布局
	private View editView;
	private Button allSelectBtn, delBtn;
	// 全选
	private boolean isSelect;
	// 广播接收器
	private DownloadedReceiver downloadedReceiver;
	private DownloadedUiReceiver uiReceiver;
	/**
	 * Static, so its value outlives this activity instance; here only DownloadedReceiver changes
	 * it.
	 */
	public static boolean downloadedEditFlag = false;
	private ProgressDialog mDialog;

	DialogInterface.OnClickListener onOkListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			System.out.println("delList="+delList.size());
			// Indeterminate and cancelable: the user can dismiss it with back, but the deleting
			// thread keeps running.
			mDialog = ProgressDialog.show(DownloadedActivity.this, null, "删除中……", true, true);
			new Thread() {
				public void run() {
					if (delList != null && delList.size() > 0) {
						// Folders are removed only when the database delete reports success;
						// otherwise nothing on storage is touched.
						if (downloadDao.deleteDownload(delList)) {
							String tempPath=null;
							for (DownloadInfo info : delList) {
								try {
									// The folder name is treated as URL-encoded, so it is decoded
									// before it is joined to the storage paths.
									tempPath = URLDecoder.decode(info.getFolderName(), "utf-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								// 删除视频
								FileUtil.deleteFolder(Constants.SDPATH + "/offlinedata/" + tempPath);
								// 删除密钥
								FileUtil.deleteFolder(Constants.SDPATH + "/secret/" + tempPath);
							}
						}
					}

					// The dialog must be dismissed on the main thread, so the finish step is
					// posted back there.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (mDialog != null)
								mDialog.dismiss();
							// The list is not reloaded here; this broadcast reaches
							// DownloadedUiReceiver in this same activity, which does the refresh.
							sendBroadcast(new Intent("com.coder.downloaded.uiReceiver"));
						}
					});
				}
			}.start();
		}
	};

	DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			dialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloaded);
		initViewControls();
		registerReceiver();
	}

	private void initViewControls() {
		downloaded_ListView = (ListView) findViewById(R.id.downloaded_listview);
		downloaded_Txt = (TextView) findViewById(R.id.downloaded_txt);
		allSelectBtn = (Button) findViewById(R.id.select_all);
		delBtn = (Button) findViewById(R.id.select_delete);
		editView = findViewById(R.id.bottom_edit_layout);

		downloadDao = new DownloadDaoImpl(this);
		// This list drives the adapter, and row positions index into it in onItemClick and
		// onClick.
		list = downloadDao.findCompletionDownload();
		adapter = new DownloadedAdapter(this, list);
		downloaded_ListView.setAdapter(adapter);
		downloaded_ListView.setOnItemClickListener(this);
		// The empty-state text shows only when there are no completed downloads.
		if (adapter.getCount() > 0) {
			downloaded_Txt.setVisibility(View.GONE);
		} else {
			downloaded_Txt.setVisibility(View.VISIBLE);
		}
		allSelectBtn.setOnClickListener(this);
		delBtn.setOnClickListener(this);
	}

	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		downloadedReceiver = new DownloadedReceiver();
		IntentFilter filter = new IntentFilter("com.coder.downloaded.receiver");
		registerReceiver(downloadedReceiver, filter);

		uiReceiver = new DownloadedUiReceiver();
		IntentFilter filter1 = new IntentFilter("com.coder.downloaded.uiReceiver");
		registerReceiver(uiReceiver, filter1);
	}

	/**
	 * 解注册广播
	 */
	private void unRegisterReceiver() {
		unregisterReceiver(downloadedReceiver);
		unregisterReceiver(uiReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In edit mode a tap toggles the row's check; otherwise it plays the video.
		if (downloadedEditFlag) {
			DownloadedAdapter.ViewHolder holder = (DownloadedAdapter.ViewHolder) view.getTag();
			holder.ctv.toggle();
			// Records the new checked state by position so the adapter can redraw the checkbox.
			adapter.map.put(position, holder.ctv.isChecked());
			if (holder.ctv.isChecked()) {
				delList.add(list.get(position));
				System.out.println("delList:" + delList.size());
			} else {
				// Unchecking any row clears the all-selected state, so the next select-all tap
				// checks everything again instead of clearing.
				isSelect = false;
				delList.remove(list.get(position));
				System.out.println("delList:" + delList.size());
			}
		} else {
			// 播放视频
			if(!PublicUtils.hasSdcard()){
				PublicUtils.showToast(this, "未找到存储卡！", 0);
			}
			else{
			// The player gets flag "offline" and a CourseListContent holding the file name and
			// local URL instead of a remote address.
			Intent intent = new Intent(this, PlayVideoActivity.class);			
			intent.putExtra("flag", "offline");			
			DownloadInfo info = list.get(position);			
			CourseListContent content=new CourseListContent();
			content.setName(info.getFileName());
			content.setPlayUrl(info.getLocalUrl());
			intent.putExtra("CourseContent", content);
			try {
				// PlayVideoServer is started before the player opens; a failure is only printed,
				// and the player is launched anyway.
				new PlayVideoServer(this).start();
				System.out.println("启动成功");
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("启动服务器失败");
			}
			startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_all:
			// delList is rebuilt from scratch on each tap. With 3 rows, the first tap checks
			// positions 0–2 and puts 3 entries in delList. The second tap unchecks all three and
			// leaves delList empty.
			delList.clear();
			if (!isSelect) {
				for (int i = 0; i < list.size(); i++) {
					adapter.map.put(i, true);
					delList.add(list.get(i));
				}
				isSelect = true;
			} else {
				for (int i = 0; i < list.size(); i++) {
					adapter.map.put(i, false);
				}
				isSelect = false;
			}
			adapter.notifyDataSetChanged();
			break;

		case R.id.select_delete:
			// The confirmation dialog appears only when something is checked; its OK button runs
			// onOkListener.
			if (delList != null && !delList.isEmpty()) {
				DialogUtil.showConformDialog(this, "删除提示", "确定要删除吗？", "确定", "取消", onOkListener, onCancelListener);
			} else {
				PublicUtils.showToast(this, "请选中要删除的视频\n或您还没有缓存视频", Toast.LENGTH_SHORT);
			}
			break;

		default:
			break;
		}
	}

	// 已下载 广播接收器
	private class DownloadedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast flips edit mode: a hidden bar becomes visible with the flag true, and
			// a visible bar is hidden with the flag false.
			if (editView.getVisibility() == View.GONE) {
				editView.setVisibility(View.VISIBLE);
				downloadedEditFlag = true;
			} else {
				editView.setVisibility(View.GONE);
				downloadedEditFlag = false;
			}
			adapter.notifyDataSetChanged();
		}

	}

	// 删除后刷新列表
	private class DownloadedUiReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The list is re-read after a delete. The adapter's list is replaced along with it so
			// that positions match again.
			list = downloadDao.findCompletionDownload();
			DownloadedAdapter.list = list;
			// Every position in the new list starts unchecked.
			for (int i = 0; i < list.size(); i++) {
				adapter.map.put(i, false);
			}
			adapter.notifyDataSetChanged();
			if (adapter.getCount() > 0) {
				downloaded_Txt.setVisibility(View.GONE);
			} else {
				downloaded_Txt.setVisibility(View.VISIBLE);
			}

		}

	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
	    super.onResume();
	    // Baidu statistics need the resume and pause calls in pairs for each visible period.
	    StatService.onResume(this);
    }

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
	    super.onPause();
	    StatService.onPause(this);
    }

}
