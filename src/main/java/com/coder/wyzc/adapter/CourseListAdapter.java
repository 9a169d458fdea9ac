/*
 * Shows a course's chapters as one flat list in which each chapter starts with a header row
 * followed by its lesson rows, and lets the user download or share a lesson. getCount, getItem and
 * getItemViewType map a flat position onto a chapter by walking the chapters and subtracting each
 * chapter's getItemCount. Offset 0 inside a chapter is its header, whose item is the chapter name
 * as a String. Lesson rows carry download and share buttons. Their TouchListener either queues the
 * video with DownloadService or opens the share panel, then collapses the open row of
 * CourseListActivity's slide adapter.
 */
package com.coder.wyzc.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.coder.wyzc.activity.CourseListActivity;
import com.coder.wyzc.activity.DownService;
import com.coder.wyzc.activity.MainActivity;
import com.coder.wyzc.activity.R;
import com.coder.wyzc.db.DataBaseHelper;
import com.coder.wyzc.download.DownloadDao;
import com.coder.wyzc.download.DownloadDaoImpl;
import com.coder.wyzc.download.DownloadInfo;
import com.coder.wyzc.download.DownloadService;
import com.coder.wyzc.model.CourseListChapter;
import com.coder.wyzc.model.CourseListContent;
import com.coder.wyzc.utils.PublicUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends BaseAdapter {
	/**
	 * Row kinds returned by getItemViewType. getViewTypeCount must equal their number, so that
	 * recycled views come back with the matching layout and holder.
	 */
	private final static int TYPE_CATEGORY_ITEM = 0;
	private final static int TYPE_ITEM = 1;

	/**
	 * Chapters in display order. Each chapter's getItemCount also covers its header slot, since
	 * offset 0 is read back as the header.
	 */
	private List<CourseListChapter> mListData;
	private LayoutInflater mInflater;
	private Context context;
	private DownloadDao downloadDao;
	private PublicUtils utils;

	public CourseListAdapter(Context context, List<CourseListChapter> pData) {
		this.context = context;
		mListData = pData;
		mInflater = LayoutInflater.from(context);
		downloadDao = new DownloadDaoImpl(context);
		utils = new PublicUtils(context);
	}

	@Override
	public int getCount() {
		// The total row count is the sum of every chapter's count; a null list gives 0.
		int count = 0;
		if (mListData != null) {
			for (CourseListChapter category : mListData) {
				count += category.getItemCount();
			}
			return count;
		} else
			return count;
	}

	/** 加载更多内容 */
	public void addItem(List<CourseListChapter> tempList) {
		// Appends to the list given to the constructor, which must not be null. The list view
		// redraws only after notifyDataSetChanged is called.
		mListData.addAll(tempList);
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		if ((mListData != null) && (position >= 0) && (position <= getCount())) {
			// Walks the chapters, keeping the flat index of each chapter's first row. Example with
			// chapter sizes 3 and 2: position 4 gives offset 4 in the first chapter, which is not
			// below 3. The start then moves to 3, and the second chapter returns its item at
			// offset 1.
			int categroyFirstIndex = 0;
			for (CourseListChapter category : mListData) {

				int size = category.getItemCount();
				int categoryIndex = position - categroyFirstIndex;
				if (categoryIndex < size) {
					return category.getItem(categoryIndex);
				}
				categroyFirstIndex += size;
			}
		} else {

			return o;
		}
		return o;
	}

	@Override
	public int getItemViewType(int position) {
		int type = TYPE_ITEM;
		if ((mListData != null) && (position >= 0) && (position <= getCount())) {
			// Same walk as getItem, but a position is a header only when its offset within some
			// chapter is exactly 0. With sizes 3 and 2, positions 0 and 3 are headers and 1, 2 and
			// 4 are lessons. For a position inside an earlier chapter, the offsets in later
			// chapters are negative, so the result stays TYPE_ITEM.
			int categroyFirstIndex = 0;
			for (CourseListChapter category : mListData) {
				int size = category.getItemCount();
				int categoryIndex = position - categroyFirstIndex;
				if (categoryIndex == 0) {
					type = TYPE_CATEGORY_ITEM;
					break;
				} else {
					type = TYPE_ITEM;
				}
				categroyFirstIndex += size;
			}
		} else {
			type = TYPE_ITEM;
		}
		return type;

	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The view type picks both the layout and the holder class. The list hands back a
		// convertView of the same type, so the tag cast below matches.
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_CATEGORY_ITEM:
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.xlistview_item_chapter, null);
				holder = new ViewHolder();
				holder.chapterImg = (ImageView) convertView.findViewById(R.id.chapter_imageview);
				holder.chapterNameTv = (TextView) convertView.findViewById(R.id.chapter_name_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder.chapterNameTv != null) {
				// For a header slot, getItem returns the chapter name as a String.
				String name = (String) getItem(position);
				holder.chapterNameTv.setText(name.trim());
			}
			break;

		case TYPE_ITEM:
			ViewHolder2 holder2 = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.xlistview_item_content, null);
				holder2 = new ViewHolder2();
				holder2.contentNameTv = (TextView) convertView.findViewById(R.id.content_name_tv);
				holder2.contentLockImg = (ImageView) convertView.findViewById(R.id.item_content_lock_img);
				holder2.downloadView = (View) convertView.findViewById(R.id.content_download_layout);
				holder2.shareView = (View) convertView.findViewById(R.id.content_share_layout);

				convertView.setTag(holder2);
			} else {
				holder2 = (ViewHolder2) convertView.getTag();
			}
			CourseListContent content = (CourseListContent) getItem(position);
			holder2.contentNameTv.setText(content.getName());
			String videoUrl = content.getPlayUrl();
			// A lesson without a play URL shows the lock icon; one with a URL hides it.
			if (videoUrl == null || videoUrl.equals("") || videoUrl.length() == 0) {
				holder2.contentLockImg.setVisibility(View.VISIBLE);
			} else {
				holder2.contentLockImg.setVisibility(View.GONE);
			}
			// A new listener is made on every bind and holds this row's lesson, so a recycled row
			// never acts on the lesson it showed before.
			TouchListener onclickListener = new TouchListener(content);
			holder2.downloadView.setOnClickListener(onclickListener);
			holder2.shareView.setOnClickListener(onclickListener);
		}
		return convertView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be selected; only lesson rows respond to clicks.
		return (getItemViewType(position) == TYPE_ITEM);
	}

	private class ViewHolder {
		TextView chapterNameTv;
		ImageView chapterImg;
	}

	private class ViewHolder2 {
		TextView contentNameTv;
		ImageView contentLockImg;
		View downloadView, shareView;
	}

	/**
	 * Serves both buttons of a lesson row and tells them apart by view id.
	 */
	private class TouchListener implements View.OnClickListener {
		CourseListContent content;

		public TouchListener(CourseListContent content) {
			this.content = content;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.content_download_layout:// 下载
				String videoUrl = content.getPlayUrl();
				download(videoUrl, context, content);
				break;

			case R.id.content_share_layout:// 分享
				String share_name = content.getName();
				showShare(true, null, share_name);
				break;
			}

			// Runs after either button and needs the static slideAdapter in CourseListActivity to
			// be set.
			CourseListActivity.slideAdapter.collapseLastOpen();

		}

	}

	private void download(String videoUrl, Context mContext, CourseListContent content) {
		// A null or empty play URL means the video is not offered for download, and a long toast
		// says so.
		if (videoUrl != null && videoUrl.length() > 0 && !videoUrl.equals("")) {
			if (!PublicUtils.hasSdcard()) {
				PublicUtils.showToast(context, "下载失败，未找到存储卡", Toast.LENGTH_SHORT);
			} else {
				// The stored download URL comes from createEncryptM3u8Url, while the folder name
				// is the original URL's last path segment; for .../course12/index.m3u8 the folder
				// is index.m3u8.
				String newVideoUrl = PublicUtils.createEncryptM3u8Url(videoUrl);// 获取加密后的新地址
				String folderName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
				DownloadInfo info = new DownloadInfo();
				info.setFileName(content.getName());
				info.setDownloadUrl(newVideoUrl);
				info.setPicUrl(content.getPicUrl());
				info.setFolderName(folderName);
				info.setDownloadStatus(3);
				System.out.println("视频地址：" + newVideoUrl);
				// downloadDao.isCheckExist catches duplicates. Only a new entry bumps the stored
				// download count, is saved, and is handed to DownloadService with serviceflag
				// "start".
				if (!downloadDao.isCheckExist(info)) {
					int downloadNum = utils.getDownloadNum();
					utils.setDownloadNum(downloadNum + 1);
					downloadDao.addDownload(info);
					Intent serviceIntent = new Intent(context, DownloadService.class);
					serviceIntent.putExtra("serviceflag", "start");
					serviceIntent.putExtra("add_download", info);
					context.startService(serviceIntent);
					PublicUtils.showToast(context, "已成功添加至下载列表", Toast.LENGTH_SHORT);
				} else {
					PublicUtils.showToast(context, "下载管理中已存在此视频", Toast.LENGTH_SHORT);
				}
			}
		} else {
			PublicUtils.showToast(context, "该视频暂时没有对外公开下载", Toast.LENGTH_LONG);
		}
	}

	// 拿到本地数据库中已下载的id值
	private ArrayList<String> getIds() {
		ArrayList<String> arrayList = new ArrayList<String>();
		String id_db = "";
		DataBaseHelper baseHelper = new DataBaseHelper(context);
		SQLiteDatabase writableDatabase = baseHelper.getWritableDatabase();
		Cursor cursor = writableDatabase.query("woying_down", new String[] { "id" }, null, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				id_db = cursor.getString(cursor.getColumnIndex("id"));
				arrayList.add(id_db);

			}
		}
		if (cursor != null) {
			cursor.close();
		}
		writableDatabase.close();
		return arrayList;
	}

	private void Mydownload(Context context, CourseListContent content) {
		String videoUrl = content.getPlayUrl();
		if (videoUrl != null && videoUrl.length() > 0 && !videoUrl.equals("")) {
			if (!PublicUtils.hasSdcard()) {
				PublicUtils.showToast(context, "下载失败，未找到存储卡", Toast.LENGTH_SHORT);
			} else {
				Intent intent = new Intent(context, DownService.class);
				int id = content.getId();
				String name = content.getName();
				int number = content.getNumber();
				String picUrl = content.getPicUrl();
				String playUrl = content.getPlayUrl();
				int sort = content.getSort();
				int tid = content.getTid();

				intent.putExtra("id", String.valueOf(id));
				intent.putExtra("name", name);
				intent.putExtra("number", number);
				intent.putExtra("picUrl", picUrl);
				intent.putExtra("playUrl", playUrl);
				intent.putExtra("sort", String.valueOf(sort));
				intent.putExtra("tid", String.valueOf(tid));

				ArrayList<String> ids = getIds();
				if (!ids.contains(String.valueOf(id))) {
					DataBaseHelper baseHelper = new DataBaseHelper(context);
					SQLiteDatabase writableDatabase = baseHelper.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("id", id);
					values.put("filename", name);
					values.put("down_url", playUrl);
					values.put("picture_url", picUrl);
					values.put("finish", 0);
					writableDatabase.insert("woying_down", null, values);
					writableDatabase.close();
				}
				Toast.makeText(context, "成功添加至下载列表..", Toast.LENGTH_SHORT).show();
				context.startService(intent);
			}

		} else {
			PublicUtils.showToast(context, "该视频暂时没有对外公开下载", Toast.LENGTH_LONG);
		}
	}

	private void showShare(boolean silent, String platform, String share_name) {
		// Sets up the share panel with the app's notification icon and name, title, links, a text
		// that includes the lesson name, images, comment, site and venue, then shows it with the
		// adapter's context.
		final OnekeyShare oks = new OnekeyShare();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.woying_log, context.getString(R.string.app_name));
		// address是接收人地址
		oks.setAddress("12345678901");
		// title标题
		oks.setTitle("优学课堂");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.learnsite.example/");
		// text是分享文本
		oks.setText("学习<<" + share_name
				+ ">>在线视频，了解培训动态－优学课堂-保就业、保底薪，认证100%保通过－年薪30万。咨询热线：400-000-0000");
		// imagePath是图片的本地路径
		oks.setImagePath(MainActivity.TEST_IMAGE);
		// 图片的网络地址
		oks.setImageUrl("http://sharesdk.cn/media/sharesdk.jpg");
		// url是分享内容的链接
		oks.setUrl("http://www.learnsite.example/");
		// filePath是待分享文件的本地路径
		oks.setFilePath(MainActivity.TEST_IMAGE);

		// comment是我对这条分享的评论
		oks.setComment("分享");
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.learnsite.example/");

		// 位置分享
		oks.setVenueName("learnsite");
		oks.setVenueDescription("优学课堂");
		oks.setLatitude(23.056082f);
		oks.setLongitude(113.385710f);

		// 设置是否直接分享
		oks.setSilent(silent);

		// The only caller here passes silent true and a null platform, so setPlatform is skipped.
		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.show(context);
	}
}
