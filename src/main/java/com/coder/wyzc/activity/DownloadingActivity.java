/*
 * Lists the downloads that DownloadDaoImpl.findDownload returns, and in edit mode lets the user
 * check and delete them. A broadcast on com.coder.downloading.receiver toggles the bottom bar and
 * the static downloadingEditFlag; one on com.coder.downloadingupdateuireceiver reloads the list.
 * Checked rows are kept in delmap by position and copied into delList only when delete is tapped.
 * Confirming runs the deletion on a background thread, which also records each entry in
 * DownloadService.delMap. Back on the main thread it reloads the list and clears every selection.
 * Row positions index the adapter's static dlist, which is replaced on each reload.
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
import com.coder.wyzc.adapter.DownloadingAdapter;
import com.coder.wyzc.download.DownloadDaoImpl;
import com.coder.wyzc.download.DownloadInfo;
import com.coder.wyzc.download.DownloadService;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.utils.DialogUtil;
import com.coder.wyzc.utils.FileUtil;
import com.coder.wyzc.utils.PublicUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 正在下载的视频
 */
public class DownloadingActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView downloading_ListView;
	private TextView downloading_Txt;
	private DownloadingAdapter downloadingAdapter;
	// 底部编辑布局
	private View editView;
	// 编辑
	private Button editBtn, allSelectBtn, delBtn;
	private boolean isSelect;
	private List<DownloadInfo> delList = new ArrayList<DownloadInfo>();
	/**
	 * Checked rows keyed by list position. A duplicate check of the same position overwrites
	 * rather than adds, and unchecking removes by position.
	 */
	private Map<Integer, DownloadInfo> delmap = new HashMap<Integer, DownloadInfo>();
	private List<DownloadInfo> list;

	private DownloadDaoImpl downloadDao;

	private DownloadingReceiver downloadingReceiver;
	/**
	 * Static, so it outlives this activity instance; here only DownloadingReceiver changes it.
	 */
	public static boolean downloadingEditFlag = false;

	private DownloadingUpdateUiReceiver downloadingUpdateUiReceiver;
	private ProgressDialog mDialog;

	DialogInterface.OnClickListener onOkListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			mDialog = ProgressDialog.show(DownloadingActivity.this, null, "删除中……", true, true);
			new Thread() {
				public void run() {
					if (delList != null && delList.size() > 0) {
						// Files are deleted only after the database rows are removed successfully.
						if (downloadDao.deleteDownload(delList)) {
							String tempPath=null;
							for (DownloadInfo info : delList) {
								// Each entry's map key is stored in the download service's shared
								// delMap with the value 5 before its folders are removed.
								DownloadService.delMap.put(info.getMapKey(), 5);
								try {
									// The folder name is decoded from URL encoding before it is
									// joined to the offlinedata and secret paths.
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

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (mDialog != null)
								mDialog.dismiss();
							// Both selections are cleared because the deleted positions no longer
							// exist in the reloaded list.
							delList.clear();
							delmap.clear();
							list = downloadDao.findDownload();
							// dlist is static on DownloadingAdapter, so this replaces the list
							// that every position lookup in this class reads.
							downloadingAdapter.dlist = list;
							// The new list starts with every row unchecked; unlike
							// DownloadingUpdateUiReceiver, this path resets the checks.
							for (int i = 0; i < list.size(); i++) {
								downloadingAdapter.dmap.put(i, false);
							}
							if (downloadingAdapter.getCount() > 0) {
								downloading_Txt.setVisibility(View.GONE);
							} else {
								downloading_Txt.setVisibility(View.VISIBLE);
							}
							downloadingAdapter.notifyDataSetChanged();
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
		setContentView(R.layout.activity_downloading);
		initViewControls();
		registerReceiver();
		// Runs after initViewControls, because it sets the empty-state text that initViewControls
		// looks up.
		bindToData();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each time the activity becomes visible, every row's checkbox state is reset to
		// unchecked.
		for (int i = 0; i < DownloadingAdapter.dlist.size(); i++) {		
			downloadingAdapter.dmap.put(i, false);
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

	/**
	 * 初始化控件
	 */
	private void initViewControls() {
		downloading_ListView = (ListView) findViewById(R.id.downloading_listview);
		downloading_Txt = (TextView) findViewById(R.id.downloading_txt);
		allSelectBtn = (Button) findViewById(R.id.select_all);
		delBtn = (Button) findViewById(R.id.select_delete);
		editView = findViewById(R.id.bottom_edit_layout);
		allSelectBtn.setOnClickListener(this);
		delBtn.setOnClickListener(this);
	}

	private void bindToData() {
		downloadDao = new DownloadDaoImpl(this);
		list = downloadDao.findDownload();
		downloadingAdapter = new DownloadingAdapter(this, list);
		if (downloadingAdapter.getCount() > 0) {
			downloading_Txt.setVisibility(View.GONE);
		} else {
			downloading_Txt.setVisibility(View.VISIBLE);
		}
		downloading_ListView.setAdapter(downloadingAdapter);
		downloading_ListView.setOnItemClickListener(this);
	}

	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		downloadingReceiver = new DownloadingReceiver();
		IntentFilter filter = new IntentFilter("com.coder.downloading.receiver");
		registerReceiver(downloadingReceiver, filter);

		downloadingUpdateUiReceiver = new DownloadingUpdateUiReceiver();
		IntentFilter filter2 = new IntentFilter("com.coder.downloadingupdateuireceiver");
		registerReceiver(downloadingUpdateUiReceiver, filter2);
	}

	/**
	 * 解注册广播
	 */
	private void unRegisterReceiver() {
		unregisterReceiver(downloadingReceiver);
		unregisterReceiver(downloadingUpdateUiReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.select_all:
			// Each select-all tap rebuilds the selection. The first tap on 4 rows fills delmap
			// with positions 0–3; the next tap leaves delmap empty and all rows unchecked.
			delList.clear();
			delmap.clear();
			if (!isSelect) {
				for (int i = 0; i < DownloadingAdapter.dlist.size(); i++) {
					downloadingAdapter.dmap.put(i, true);
					delmap.put(i, DownloadingAdapter.dlist.get(i));
				}
				isSelect = true;
			} else {
				for (int i = 0; i < DownloadingAdapter.dlist.size(); i++) {
					downloadingAdapter.dmap.put(i, false);
					delmap.clear();
				}
				isSelect = false;
			}
			downloadingAdapter.notifyDataSetChanged();
			break;

		case R.id.select_delete:
			if (!delmap.isEmpty()) {
				// delList is rebuilt from delmap's values in HashMap key order, not list order.
				// For example, checking positions 2 and then 0 yields two entries.
				delList.clear();
				Iterator<Integer> iter = delmap.keySet().iterator();
				while (iter.hasNext()) {
					Integer position = (Integer) iter.next();
					delList.add(delmap.get(position));
				}
			}
			// The confirmation dialog opens only if that rebuild found at least one entry.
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Outside edit mode a tap does not open anything; it can only show a hint.
		if (downloadingEditFlag) {
			DownloadingAdapter.ViewHolder holder = (DownloadingAdapter.ViewHolder) view.getTag();
			holder.downloading_ctv.toggle();
			downloadingAdapter.dmap.put(position, holder.downloading_ctv.isChecked());
			if (holder.downloading_ctv.isChecked()) {
				delmap.put(position, DownloadingAdapter.dlist.get(position));
				System.out.println("onitem添加成功！！！" + delmap.size());
			} else {
				// Unchecking one row clears the all-selected state, so the next select-all tap
				// selects everything.
				isSelect = false;
				delmap.remove(position);
				System.out.println("onitem删除成功" + delmap.size());
			}
		} else {
			if (DownloadingAdapter.dlist.get(position) != null) {
				DownloadInfo d = DownloadingAdapter.dlist.get(position);
				// A toast says only one video downloads at a time when the tapped entry's status
				// is 3.
				if (d.getDownloadStatus() == 3) {
					PublicUtils.showToast(this, "亲！同一时间只能有一个视频在下载\n请耐心等待", Toast.LENGTH_LONG);
				}
			}
		}
	}

	private class DownloadingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast flips edit mode and redraws the rows so their checkboxes follow the
			// new state.
			if (editView.getVisibility() == View.GONE) {
				editView.setVisibility(View.VISIBLE);
				downloadingEditFlag = true;
			} else {
				editView.setVisibility(View.GONE);
				downloadingEditFlag = false;
			}
			downloadingAdapter.notifyDataSetChanged();
		}

	}

	private class DownloadingUpdateUiReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the list and points the adapter's static dlist at it without changing the
			// checked map or delmap.
			list = downloadDao.findDownload();
			downloadingAdapter.dlist = list;
			if (downloadingAdapter.getCount() > 0) {
				downloading_Txt.setVisibility(View.GONE);
			} else {
				downloading_Txt.setVisibility(View.VISIBLE);
			}
			downloadingAdapter.notifyDataSetChanged();
		}

	}
}
