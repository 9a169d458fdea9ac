/*
 * Shows the download centre tab, which depends on the login state. When logged out it shows a
 * login prompt. When logged in it lists each downloaded course with its video count, total size
 * and an in-progress marker, plus a storage usage bar. setShowDownloadInfo runs on every onResume
 * and after results from the login or course screens; each time it rebuilds arrayList from
 * DataBaseDao and tells the adapter to redraw. The host must be MainBottomTabPagerActivity, whose
 * handler gets message 0 when one of those screens returns with result 1 or 2. lazyLoad does
 * nothing, so all loading happens in onResume.
 */
package com.coder.wyzc.activity;
import com.coder.kzxt.activity.BaseFragment;

import com.coder.kzxt.activity.LoginActivity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coder.wyzc.db.DataBaseDao;
import com.coder.wyzc.utils.FileUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.utils.SdcardUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadFragment extends BaseFragment {
	private Button login_bt;//登陆按钮
	private RelativeLayout login_ly;//登陆布局
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Taken from the host activity in onAttach and sent message 0 from onActivityResult.
	 */
	private Handler handler;
	private LinearLayout no_info_layout;// 无下载内容布局
	/**
	 * One row per downloaded course with keys treeid, treename, treepicture, coursenumber,
	 * allFileSize and centre_red; replaced as a whole by setDownloadTreeInfo.
	 */
	private ArrayList<HashMap<String, String>> arrayList;
	private PublicUtils pu;
	private ProgressBar space_progressbar;
	private TextView space_text;
	private MyAdapter adapter;
	private ListView downlod_listview;
	private View v;

	private final String mPageName = "DownloadFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pu = new PublicUtils(getActivity());
		arrayList = new ArrayList<HashMap<String, String>>();

		// The same default image covers loading, empty URI and failure; RGB_565 uses two bytes per
		// pixel instead of four.
		options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.my_course_def)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.my_course_def)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.my_course_def).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view, its bindings and the adapter are created once and reused when the view is
		// recreated.
		if (v == null) {
			v = inflater.inflate(R.layout.activity_download_centre, container,false);
			adapter = new MyAdapter();
			downlod_listview = (ListView) v.findViewById(R.id.downlod_listview);
			no_info_layout = (LinearLayout) v.findViewById(R.id.no_info_layout);// 无下载内容
			space_progressbar = (ProgressBar) v
					.findViewById(R.id.space_progressbar);
			space_text = (TextView) v.findViewById(R.id.space_text);
			login_ly=(RelativeLayout)v.findViewById(R.id.login_ly);
			login_bt=(Button)v.findViewById(R.id.login_bt);
			downlod_listview.setAdapter(adapter);
		}
		//登陆
		login_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), LoginActivity.class);
				// Request code 1 brings the result back to onActivityResult, which refreshes the
				// list after login.
				intent.putExtra("from", "downloadfragment");
				startActivityForResult(intent,1);
			}
		});

		// Detaches the cached view from its old parent, because a view cannot be added to a second
		// parent.
		ViewGroup viewGroup = (ViewGroup) v.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(v);
		}
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException when the fragment is attached to any other activity type.
		MainBottomTabPagerActivity mActivity = (MainBottomTabPagerActivity) activity;
		handler = mActivity.getHandler();
	}

	@Override
	protected void lazyLoad() {
	}

	/**
	 * 判断下载是否是登陆状态
	 */
	private void setShowDownloadInfo() {
		// An empty login value counts as logged out; in that case the list data is not rebuilt.
		if (TextUtils.isEmpty(pu.getIsLogin())) {
			login_ly.setVisibility(View.VISIBLE);
			downlod_listview.setVisibility(View.GONE);
		} else {
			downlod_listview.setVisibility(View.VISIBLE);
			login_ly.setVisibility(View.GONE);
			
			setDownloadTreeInfo();
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 获取Sd卡详情
	 * @param sdcardPath
	 */
	private void getSdUserParticulars(String sdcardPath){
		// Used space is total minus free, both from SdcardUtils in the same unit.
		long sdAllFreeSize = SdcardUtils.getSDAllSize(sdcardPath);
		long sdFreeSize = SdcardUtils.getSDFreeSize(sdcardPath);
		long userdFreeSize = sdAllFreeSize - sdFreeSize;

		// 设置进度条
		space_progressbar
				.setMax(Integer.parseInt(String.valueOf(sdAllFreeSize)));
		space_progressbar.setProgress(Integer.parseInt(String
				.valueOf(userdFreeSize)));

		/**
		 * 已占用和剩余空间
		 */
		long sdAllFreeSize_Byte = SdcardUtils.getSDAllSizeByte(sdcardPath);
		long sdFreeSize_Byte = SdcardUtils.getSDFreeSizeByte(sdcardPath);
		long userdFreeSize_Byte = sdAllFreeSize_Byte - sdFreeSize_Byte;

		String userdFreeSize_Text = FileUtil.FormetFileSize(userdFreeSize_Byte);
		String userdFreeSize_Text_Two = FileUtil.FormetFileSize(sdFreeSize_Byte);
		space_text.setText("已占用" + userdFreeSize_Text + ",剩余"
				+ userdFreeSize_Text_Two + "可用");
	}	
	/**
	 * 获取下载中心的树木信息
	 */
	private void setDownloadTreeInfo() {
		
		// 遍历空间大小
		int selectFlag = pu.getSelectFlag();
		// Flag 0 measures primary external storage if present; flag 1 measures the app's data
		// folder on the second card if writable. Otherwise the bar and text keep their old values.
		if (selectFlag == 0) {
			if (SdcardUtils.isExistSdcard()) {// 如果存在SD卡
				String sdcardPath = Environment.getExternalStorageDirectory()
						.getPath();
				getSdUserParticulars(sdcardPath);
			}
		} else if (selectFlag == 1) {
			String secondSdcard = pu.getSecondSdcard();
			// 判断SD卡是否可写
			if (SdcardUtils.checkFsWritable(secondSdcard + "/Android/data/"
					+ getActivity().getPackageName())) {
				getSdUserParticulars(secondSdcard+ "/Android/data/"+ getActivity().getPackageName());
			}
		}


		//获取课程目录
		ArrayList<HashMap<String, String>> arrayList_tree = new ArrayList<HashMap<String, String>>();
		// The course list and per-course video rows come from the same DAO instance.
		DataBaseDao dataBaseDao_tree = DataBaseDao.getInstance(getActivity());

		// 获得树木目录
		ArrayList<HashMap<String, String>> query_All_DownLoad = dataBaseDao_tree
				.query_All_DownLoad();

		// With no downloads the empty layout is shown and arrayList becomes an empty list.
		if (query_All_DownLoad.size() == 0) {// 如果没有值，显示空布局
			no_info_layout.setVisibility(View.VISIBLE);
		} else {
			no_info_layout.setVisibility(View.GONE);
			// 如果有值
			//根据课程获取Video总个数
			for (int i = 0; i < query_All_DownLoad.size(); i++) {
				long allsize = 0;
				ArrayList<String> centre_redList = new ArrayList<String>();
				HashMap<String, String> hashMap_tree = new HashMap<String, String>();
				HashMap<String, String> hashMap_tree_ets = query_All_DownLoad.get(i);

				String treeid = hashMap_tree_ets.get("treeid");
				String treename = hashMap_tree_ets.get("treename");
				String treepicture = hashMap_tree_ets
						.get("treepicture");

				hashMap_tree.put("treeid", treeid);
				hashMap_tree.put("treename", treename);
				hashMap_tree.put("treepicture", treepicture);

				// 获得课程目录
				ArrayList<HashMap<String, String>> query_All_videoId = dataBaseDao_tree
						.query_All_videoId(treeid);
				// The video count is the number of video rows stored for this course id.
				hashMap_tree.put("coursenumber",
						String.valueOf(query_All_videoId.size()));

				// 获得课程大小
				for (int j = 0; j < query_All_videoId.size(); j++) {
					String downloedSize = query_All_videoId.get(j).get(
							"downloadedSize");
					// Sizes are summed as longs, e.g. 1024 + 2048 = 3072 before formatting; a null
					// or non-numeric downloadedSize makes parseLong throw.
					allsize += Long.parseLong(downloedSize);

					String downloadStatus_ = query_All_videoId.get(j).get(
							"downloadStatus");
					centre_redList.add(downloadStatus_);
				}

				String allFileSize = FileUtil.FormetFileSize(allsize);
				hashMap_tree.put("allFileSize", allFileSize);
				// Any video with status "1" marks the whole course, e.g. statuses ["2","1"] give
				// "1".
				if (centre_redList.contains("1")) {// 正在下载
					hashMap_tree.put("centre_red", "1");
				} else {// 下载完成
					hashMap_tree.put("centre_red", "0");
				}

				arrayList_tree.add(hashMap_tree);
			}

		}
		// The list is swapped in only after it is fully built; setShowDownloadInfo calls
		// notifyDataSetChanged afterwards.
		arrayList = arrayList_tree;

	}
	//适配器
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, but child views are looked up again on every call.
			if (convertView == null) {
				LayoutInflater layoutInflater = LayoutInflater
						.from(getActivity());
				convertView = layoutInflater.inflate(
						R.layout.download_centre_item, null);
			}
			// 获取控件
			RelativeLayout download_centre_zong_layout = (RelativeLayout) convertView
					.findViewById(R.id.download_centre_zong_layout);
			ImageView download_centre_course_img = (ImageView) convertView
					.findViewById(R.id.download_centre_course_img);
			ImageView download_centre_red_img = (ImageView) convertView
					.findViewById(R.id.download_centre_red_img);

			TextView download_centre_course_name = (TextView) convertView
					.findViewById(R.id.download_centre_course_name);
			TextView download_centre_number_text = (TextView) convertView
					.findViewById(R.id.download_centre_number_text);
			TextView download_centre_mb_text = (TextView) convertView
					.findViewById(R.id.download_centre_mb_text);

			// 获得数据
			HashMap<String, String> hashMap = arrayList.get(position);
			final String treeid = hashMap.get("treeid");
			final String treename = hashMap.get("treename");
			String treepicture = hashMap.get("treepicture");
			String coursenumber = hashMap.get("coursenumber");
			String allFileSize = hashMap.get("allFileSize");
			String centre_red = hashMap.get("centre_red");

			// 显示数据
			imageLoader.displayImage(treepicture, download_centre_course_img,
					options);
			if (!TextUtils.isEmpty(treename)) {
				// Names longer than 27 characters are cut to their first 26 plus "...", so a
				// 30-character name shows 26 characters and a 27-character name is shown whole.
				if (treename.length() > 27)
					download_centre_course_name.setText(treename.substring(0,
							26) + "...");
				else
					download_centre_course_name.setText(treename);
			}

			// centre_red is always "1" or "0" because setDownloadTreeInfo sets it on every row.
			if (centre_red.equals("1")) {
				download_centre_red_img.setVisibility(View.VISIBLE);
			} else {
				download_centre_red_img.setVisibility(View.GONE);
			}

			download_centre_number_text.setText(coursenumber);
			download_centre_mb_text.setText(allFileSize);

			// The listener captures this row's final treeid and treename, so a recycled row's new
			// listener opens the new course.
			download_centre_zong_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(),Download_ExpandableList_Activity.class);
					intent.putExtra("treeid", treeid);
					intent.putExtra("treename", treename);
					// Request code 1 is shared with the login screen, so returning from either
					// refreshes the list in the same way.
					startActivityForResult(intent, 1);
				}
			});

			return convertView;
		}

	}
	//activity回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes 1 and 2 are handled the same way; any other result changes nothing.
		if (requestCode == 1 && resultCode == 1) {
			handler.sendEmptyMessage(0);
			setShowDownloadInfo();
		} else if (requestCode == 1 && resultCode == 2) {
			handler.sendEmptyMessage(0);
			setShowDownloadInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(mPageName);
		super.onPause();

	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart(mPageName); // 统计页面
		// Rebuilt on every resume, so changes made on other screens appear when this tab returns.
		setShowDownloadInfo();
		super.onResume();
	}
	
}
