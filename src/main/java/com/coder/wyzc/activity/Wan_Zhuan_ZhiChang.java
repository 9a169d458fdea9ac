/*
 * Shows five tabbed pages of article lists, each topped by an auto-advancing carousel of featured
 * items, and opens a detail activity when a row or carousel page is tapped. A Gallery of tab
 * titles and a ViewPager of five inflated pages are kept in step: selecting either moves the other
 * and calls ChangeView, which starts a MyAsyncTask the first time a tab is shown. The task fetches
 * JSON in the background and appends rows to that tab's two lists: plain rows and "jing" carousel
 * entries. onPostExecute then builds the carousel views, binds the list adapter and starts move(),
 * a background loop that posts page indexes to a Handler until onDestroy sets destroyed.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Wan_Zhuan_ZhiChang extends Activity {

	private PublicUtils pu;

	private ImageView topsy_top_back_btn;// 返回按钮

	private Gallery myGallery;

	private ViewPager mViewPager;

	private ArrayList<View> mViews;// viewpager的集合

	private Context context;

	private LayoutInflater inflater;

	private Resources rs;

	private DisplayImageOptions options;

	/**
	 * Set to true by a gallery tap so that the following onPageSelected leaves the gallery's
	 * selection alone; onPageSelected clears it again after every page change.
	 */
	private boolean myGalleryClickFlag = false;// 判断是否是点击　gallery

	/**
	 * Titles in the same order as the pages added to mViews, so gallery position i always means
	 * ViewPager page i and ChangeView case i.
	 */
	private ArrayList<String> tabArrays = new ArrayList<String>();// 头部标题数组

	private galleryAdapter adapter;

	/**
	 * Plain rows for tab 0, appended by the task of type "5"; each map holds the keys id, title,
	 * pic, ctime and info. The four lists that follow play the same role for types "6" to "9".
	 */
	private ArrayList<HashMap<String, String>> arrayList_gongyue;// 攻略

	private ArrayList<HashMap<String, String>> arrayList_liyi;// 礼仪

	private ArrayList<HashMap<String, String>> arrayList_guanzhu;// 关注

	private ArrayList<HashMap<String, String>> arrayList_qianguizhi;// 潜规则

	private ArrayList<HashMap<String, String>> arrayList_xiawucha;// 下午茶

	/**
	 * Carousel entries for tab 0, each with the keys id, title and cover. Index i here matches
	 * page i of advViewPager, which is how v1position finds the entry to open.
	 */
	private ArrayList<HashMap<String, String>> arrayList_jing_gongyue;// 攻略

	private ArrayList<HashMap<String, String>> arrayList_jing_liyi;// 礼仪

	private ArrayList<HashMap<String, String>> arrayList_jing_guanzhu;// 关注

	private ArrayList<HashMap<String, String>> arrayList_jing_qianguizhe;// 潜规则

	private ArrayList<HashMap<String, String>> arrayList_jing_xiawucha;// 下午茶

	private ImageLoader imageLoader;

	private PullToRefreshListView ptrlvHeadLineNews = null;// 攻略

	private PullToRefreshListView ptrlvHeadLineNewsTwo = null;// 礼仪

	private PullToRefreshListView ptrlvHeadLineNewsTri = null;// 关注

	private PullToRefreshListView ptrlvHeadLineNewsFour = null;// 潜规则

	private PullToRefreshListView ptrlvHeadLineNewsFive = null;// 下午茶

	/**
	 * Reassigned on every finished load; each list view keeps the adapter instance it was given,
	 * so this field only holds the most recent one.
	 */
	private MyAdapter_One myAdapter_one;// 公约，礼仪，关注，潜规则，下午茶

	/**
	 * Used only to inflate carousel pages one at a time in onPostExecute; it is never attached to
	 * a view.
	 */
	private MyAdapter_Jing adapter_Jing;

	private RelativeLayout rLayoutpro1;

	private RelativeLayout rLayoutpro2;

	private RelativeLayout rLayoutpro3;

	private RelativeLayout rLayoutpro4;

	private RelativeLayout rLayoutpro5;

	private TextView nothing1;

	private TextView nothing2;

	private TextView nothing3;

	private TextView nothing4;

	private TextView nothing5;

	private RelativeLayout rlAdv;

	private RelativeLayout rlAdv1;

	private RelativeLayout rlAdv2;

	private RelativeLayout rlAdv3;

	private RelativeLayout rlAdv4;

	private ChildViewPager advViewPager;

	private ChildViewPager advViewPager1;

	private ChildViewPager advViewPager2;

	private ChildViewPager advViewPager3;

	private ChildViewPager advViewPager4;

	/**
	 * Pages handed to tab 0's AdvAdapter. Views are only ever appended, in the same order as
	 * arrayList_jing_gongyue.
	 */
	private List<View> advs = null;

	private List<View> advs1 = null;

	private List<View> advs2 = null;

	private List<View> advs3 = null;

	private List<View> advs4 = null;

	/**
	 * True until tab 0's first load begins; ChangeView starts a task only while it is true, and
	 * MyAsyncTask clears it at the start of doInBackground. Nothing sets any of the five flags
	 * back to true.
	 */
	private boolean gongyue = true;

	private boolean liyi = true;

	private boolean guanzhu = true;

	private boolean qianguizhi = true;

	private boolean xiawucha = true;

	/**
	 * Auto-scroll index for tab 0's carousel, advanced only by the move() thread. It starts at 0,
	 * so the first tick shows page 1, and it does not follow pages the user swipes to by hand.
	 */
	private int currentPage = 0;

	private int currentPage1 = 0;

	private int currentPage2 = 0;

	private int currentPage3 = 0;

	private int currentPage4 = 0;

	/**
	 * Last page the user or the scroller selected in tab 0's carousel, read on a single touch to
	 * pick the entry to open.
	 */
	private int v1position;

	private int v2position;

	private int v3position;

	private int v4position;

	private int v5position;

	/**
	 * Volatile because the move() threads read it in their loops while onDestroy writes it on the
	 * UI thread; without it a loop might never see the change.
	 */
	private volatile boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		inflater = LayoutInflater.from(context);
		rs = getResources();
		// The layout must be set before any findViewById call below, or every lookup would return
		// null.
		setContentView(R.layout.wan_zhuan_mian);
		pu = new PublicUtils(this);
		topsy_top_back_btn = (ImageView) findViewById(R.id.topsy_top_back_btn);
		topsy_top_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		// One placeholder drawable covers loading, an empty URI and a failed load. RGB_565 stores
		// 2 bytes per pixel instead of 4, and decoded images are cached both in memory and on
		// disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.sopsy_data_listitem_default)
				.showImageForEmptyUri(R.drawable.sopsy_data_listitem_default)
				.showImageOnFail(R.drawable.sopsy_data_listitem_default)
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, and it has to be initialised before the
		// adapters call displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		arrayList_gongyue = new ArrayList<HashMap<String, String>>();
		arrayList_liyi = new ArrayList<HashMap<String, String>>();
		arrayList_guanzhu = new ArrayList<HashMap<String, String>>();
		arrayList_qianguizhi = new ArrayList<HashMap<String, String>>();
		arrayList_xiawucha = new ArrayList<HashMap<String, String>>();
		arrayList_jing_gongyue = new ArrayList<HashMap<String, String>>();
		arrayList_jing_liyi = new ArrayList<HashMap<String, String>>();
		arrayList_jing_guanzhu = new ArrayList<HashMap<String, String>>();
		arrayList_jing_qianguizhe = new ArrayList<HashMap<String, String>>();
		arrayList_jing_xiawucha = new ArrayList<HashMap<String, String>>();
		myGallery = (Gallery) findViewById(R.id.my_gallery);
		mViewPager = (ViewPager) findViewById(R.id.main_viewpage);
		mViews = new ArrayList<View>();
		tabArrays.add("职场攻略");
		tabArrays.add("职场礼仪");
		tabArrays.add("职场关注");
		tabArrays.add("职场潜规则");
		tabArrays.add("职场下午茶");

		adapter = new galleryAdapter(tabArrays);
		myGallery.setAdapter(adapter);
		// Returning true for ACTION_MOVE swallows drags, so the tab strip cannot be scrolled by
		// hand. Down and up events still pass through, which keeps item clicks working.
		myGallery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return arg1.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
		myGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View convertView,
					int position, long arg3) {
				// Raised before the page change so onPageSelected can tell that the gallery itself
				// caused it and skip calling setSelection on the gallery.
				myGalleryClickFlag = true;
				mViewPager.setCurrentItem(position);
			}
		});
		/************************ 下面初始化5个viewpage **********************/
		LayoutInflater inflater = getLayoutInflater();
		// Page order here fixes the mapping used everywhere else: index 0 to 4 match tabArrays,
		// ChangeView's cases and the type codes "5" to "9".
		mViews.add(inflater.inflate(R.layout.wan_zhuan_item_a, null));
		mViews.add(inflater.inflate(R.layout.wan_zhuan_item_b, null));
		mViews.add(inflater.inflate(R.layout.wan_zhuan_item_c, null));
		mViews.add(inflater.inflate(R.layout.wan_zhuan_item_d, null));
		mViews.add(inflater.inflate(R.layout.wan_zhuan_item_e, null));
		mViewPager.setAdapter(new My_PagerAdapter(mViews, false));
		// The page-change listener is attached only afterwards, so the first page's data has to be
		// requested explicitly here.
		ChangeView(0, mViews.get(0));
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) { // viewpager滚动关联gallery
				// Loads the page's data on its first visit, then keeps the gallery in line when
				// the change came from a swipe.
				ChangeView(arg0, mViews.get(arg0));
				if (!myGalleryClickFlag) {
					myGallery.setSelection(arg0, true);
				}

				myGalleryClickFlag = false;

				// Redraws the tab strip so only the new tab is highlighted.
				adapter.setSelectedTab(arg0);
			}
		});

		advs = new ArrayList<View>();
		advs1 = new ArrayList<View>();
		advs2 = new ArrayList<View>();
		advs3 = new ArrayList<View>();
		advs4 = new ArrayList<View>();

		/************************ 下面依次处理下拉刷新控件 **********************/
		My_PagerAdapter myPagerAdapter = (My_PagerAdapter) mViewPager
				.getAdapter();
		// Page roots are read back in the same 0 to 4 order so that each page's list, loading view
		// and empty-state text can be looked up inside it.
		View v1 = myPagerAdapter.getItemAtPosition(0);
		View v2 = myPagerAdapter.getItemAtPosition(1);
		View v3 = myPagerAdapter.getItemAtPosition(2);
		View v4 = myPagerAdapter.getItemAtPosition(3);
		View v5 = myPagerAdapter.getItemAtPosition(4);

		ptrlvHeadLineNews = (PullToRefreshListView) v1
				.findViewById(R.id.ptrlvHeadLineNews);
		ptrlvHeadLineNewsTwo = (PullToRefreshListView) v2
				.findViewById(R.id.ptrlvHeadLineNewsTwo);
		ptrlvHeadLineNewsTri = (PullToRefreshListView) v3
				.findViewById(R.id.ptrlvHeadLineNewsTri);
		ptrlvHeadLineNewsFour = (PullToRefreshListView) v4
				.findViewById(R.id.ptrlvHeadLineNewsFour);
		ptrlvHeadLineNewsFive = (PullToRefreshListView) v5
				.findViewById(R.id.ptrlvHeadLineNewsFive);

		rLayoutpro1 = (RelativeLayout) v1.findViewById(R.id.jiazai_layout);
		rLayoutpro2 = (RelativeLayout) v2.findViewById(R.id.jiazai_layout1);
		rLayoutpro3 = (RelativeLayout) v3.findViewById(R.id.jiazai_layout2);
		rLayoutpro4 = (RelativeLayout) v4.findViewById(R.id.jiazai_layout3);
		rLayoutpro5 = (RelativeLayout) v5.findViewById(R.id.jiazai_layout4);

		nothing1 = (TextView) v1.findViewById(R.id.nothing_text);
		nothing2 = (TextView) v2
				.findViewById(R.id.nothing_text1);
		nothing3 = (TextView) v3
				.findViewById(R.id.nothing_text2);
		nothing4 = (TextView) v4
				.findViewById(R.id.nothing_text3);
		nothing5 = (TextView) v5
				.findViewById(R.id.nothing_text4);

		// Pull-to-refresh is switched off; each tab's lists are filled once, by its first load.
		ptrlvHeadLineNews.setMode(PullToRefreshBase.Mode.DISABLED);
		ptrlvHeadLineNewsTwo.setMode(PullToRefreshBase.Mode.DISABLED);
		ptrlvHeadLineNewsTri.setMode(PullToRefreshBase.Mode.DISABLED);
		ptrlvHeadLineNewsFour.setMode(PullToRefreshBase.Mode.DISABLED);
		ptrlvHeadLineNewsFive.setMode(PullToRefreshBase.Mode.DISABLED);

		/************************ 下面初始化 下拉刷新控件 **********************/
		// 攻略
		rlAdv = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.wan_zhuan_guanggao_viewpage_a, null);
		// Each tab gets its own inflated carousel header, because a single view can be attached to
		// only one list.
		advViewPager = (ChildViewPager) rlAdv.findViewById(R.id.vpAdv);
		// 礼仪
		rlAdv1 = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.wan_zhuan_guanggao_viewpage_b, null);
		advViewPager1 = (ChildViewPager) rlAdv1.findViewById(R.id.vpAdv1);
		// 关注
		rlAdv2 = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.wan_zhuan_guanggao_viewpage_c, null);
		advViewPager2 = (ChildViewPager) rlAdv2.findViewById(R.id.vpAdv2);
		// 潜规则
		rlAdv3 = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.wan_zhuan_guanggao_viewpage_d, null);
		advViewPager3 = (ChildViewPager) rlAdv3.findViewById(R.id.vpAdv3);
		// 下午茶
		rlAdv4 = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.wan_zhuan_guanggao_viewpage_e, null);
		advViewPager4 = (ChildViewPager) rlAdv4.findViewById(R.id.vpAdv4);

		// Headers are added here, before onPostExecute sets any adapter, which ListView requires
		// on older platform versions. The carousel therefore scrolls with the list as its first
		// row.
		ptrlvHeadLineNews.getRefreshableView()
				.addHeaderView(rlAdv, null, true);
		ptrlvHeadLineNewsTwo.getRefreshableView().addHeaderView(rlAdv1, null,
				true);
		ptrlvHeadLineNewsTri.getRefreshableView().addHeaderView(rlAdv2, null,
				true);
		ptrlvHeadLineNewsFour.getRefreshableView().addHeaderView(rlAdv3, null,
				true);
		ptrlvHeadLineNewsFive.getRefreshableView().addHeaderView(rlAdv4, null,
				true);

		// 处理 下拉刷新控件 的广告
		advViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Tracks the visible carousel page so the single-touch handler below opens the
				// matching entry.
				v1position = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		advViewPager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				v2position = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		advViewPager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				v3position = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		advViewPager3.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				v4position = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		advViewPager4.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				v5position = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// 攻略
		advViewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {
				// The guard covers a carousel that has not loaded or has no entries: with an empty
				// list and v1position 0, the test 0 >= 0 returns early.
				if (v1position >= arrayList_jing_gongyue.size()) return;
				String string_id = arrayList_jing_gongyue.get(v1position).get("id");
				Intent intent = new Intent(context,
						TopsyWorkplaceDetailActivity.class);
				// The id arrives as a string from the JSON; a value that is not a number makes
				// parseInt throw a NumberFormatException here.
				intent.putExtra("jing_id", Integer.parseInt(string_id));
				startActivity(intent);
			}
		});
		// 礼仪
		advViewPager1.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {
				if (v2position >= arrayList_jing_liyi.size()) return;
				String string_id = arrayList_jing_liyi.get(v2position).get("id");
				Intent intent = new Intent(context,
						TopsyWorkplaceDetailActivity.class);
				intent.putExtra("jing_id", Integer.parseInt(string_id));
				startActivity(intent);
			}
		});
		// 关注
		advViewPager2.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {
				if (v3position >= arrayList_jing_guanzhu.size()) return;
				String string_id = arrayList_jing_guanzhu.get(v3position).get("id");
				Intent intent = new Intent(context,
						TopsyWorkplaceDetailActivity.class);
				intent.putExtra("jing_id", Integer.parseInt(string_id));
				startActivity(intent);
			}
		});
		// 潜规则
		advViewPager3.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {
				if (v4position >= arrayList_jing_qianguizhe.size()) return;
				String string_id = arrayList_jing_qianguizhe.get(v4position).get("id");
				Intent intent = new Intent(context,
						TopsyWorkplaceDetailActivity.class);
				intent.putExtra("jing_id", Integer.parseInt(string_id));
				startActivity(intent);
			}
		});
		// 下午茶
		advViewPager4.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {
				if (v5position >= arrayList_jing_xiawucha.size()) return;
				String string_id = arrayList_jing_xiawucha.get(v5position).get("id");
				Intent intent = new Intent(context,
						TopsyWorkplaceDetailActivity.class);
				intent.putExtra("jing_id", Integer.parseInt(string_id));
				startActivity(intent);
			}
		});
	}

	private void ChangeView(int type, View v) { // 首次切到某页时加载该页数据
		// Maps page index to the request type code (0 to "5", 1 to "6", up to 4 to "9"). The code
		// is passed both to the constructor, for the UI-thread callbacks, and to execute, for
		// doInBackground.
		switch (type) {
		case 0:
			if (gongyue) {
				new MyAsyncTask("5").execute(new String[] { "5" });
			}
			break;
		case 1:
			if (liyi) {
				new MyAsyncTask("6").execute(new String[] { "6" });
			}
			break;
		case 2:
			if (guanzhu) {
				new MyAsyncTask("7").execute(new String[] { "7" });
			}
			break;
		case 3:
			if (qianguizhi) {
				new MyAsyncTask("8").execute(new String[] { "8" });
			}
			break;
		case 4:
			if (xiawucha) {
				new MyAsyncTask("9").execute(new String[] { "9" });
			}
			break;
		}
	}

	/**
	 * Adapter for the tab strip; it only tracks which tab is highlighted. mSelectedTab starts at
	 * 0, which matches the page shown first.
	 */
	private class galleryAdapter extends BaseAdapter {
		private ArrayList<String> mList;
		private int mSelectedTab;

		public galleryAdapter(ArrayList<String> list) {
			mList = list;
		}

		public void setSelectedTab(int tab) {
			// Skips a redraw when the tab has not changed.
			if (tab != mSelectedTab) {
				mSelectedTab = tab;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.wan_zhuan_gallery,
						null);
			}
			TextView rb_acc_tab = (TextView) convertView
					.findViewById(R.id.tab_title);
			View v_acc_tab = convertView
					.findViewById(R.id.tab_line);
			rb_acc_tab.setText(mList.get(position));
			// The selected tab gets a coloured underline and coloured text; every other tab gets a
			// transparent underline and the default text colours.
			if (position == mSelectedTab) {
				v_acc_tab.setBackgroundResource(R.color.about_logo_bg);
				rb_acc_tab.setTextColor(rs
						.getColorStateList(R.color.about_logo_bg));
			} else {
				v_acc_tab.setBackgroundResource(R.color.color_touming);
				rb_acc_tab.setTextColor(rs
						.getColorStateList(R.drawable.woying_textcolor_hei_lv));
			}
			return convertView;
		}

	}

	/**
	 * Binds one tab's plain rows to its pull-to-refresh list; it reads the same list object that
	 * the background task fills.
	 */
	class MyAdapter_One extends BaseAdapter {
		private ArrayList<HashMap<String, String>> arrayList;

		public MyAdapter_One(ArrayList<HashMap<String, String>> arrayList) {
			this.arrayList = arrayList;
		}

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

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = LayoutInflater.from(Wan_Zhuan_ZhiChang.this)
						.inflate(R.layout.wan_zhuan_list_item_a, null);
			}
			ImageView img = (ImageView) convertView
					.findViewById(R.id.sopsy_data_img);
			TextView title_text = (TextView) convertView
					.findViewById(R.id.sopsy_data_title_tv);
			// A TextView runs marquee scrolling only while it is selected, so this enables it for
			// the title.
			title_text.setSelected(true);
			TextView content_text = (TextView) convertView
					.findViewById(R.id.sopsy_data_content_tv);
			TextView time_text = (TextView) convertView
					.findViewById(R.id.sopsy_data_time_tv);
			RelativeLayout zong_layout = (RelativeLayout) convertView
					.findViewById(R.id.zong_layout);

			HashMap<String, String> hashMap = arrayList.get(position);
			final String id = hashMap.get("id");
			String pic = hashMap.get("pic");
			String title = hashMap.get("title");
			String info = hashMap.get("info");
			String ctime = hashMap.get("ctime");
			// The stored pic value is appended to a fixed uploads prefix. A missing or failed
			// image falls back to the placeholder set in options.
			imageLoader.displayImage(
					"http://www.app-host.example/data/uploads/" + pic, img, options);
			title_text.setText(title);
			content_text.setText(info);
			time_text.setText(ctime);
			// A new listener is attached on every bind because a recycled row must open the id of
			// the item it now shows, not the one it showed before.
			zong_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							TopsyWorkplaceDetailActivity.class);
					intent.putExtra("jing_id", Integer.parseInt(id));
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	/**
	 * Produces the views for carousel pages. onPostExecute calls getView with a null convertView
	 * and a null parent, so each call inflates a separate page view.
	 */
	class MyAdapter_Jing extends BaseAdapter {
		private ArrayList<HashMap<String, String>> arrayList;

		public MyAdapter_Jing(ArrayList<HashMap<String, String>> arrayList) {
			this.arrayList = arrayList;
		}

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

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = LayoutInflater.from(Wan_Zhuan_ZhiChang.this)
						.inflate(R.layout.wan_zhuan_viewpage_item_a, null);
			}
			RelativeLayout layout = (RelativeLayout) convertView
					.findViewById(R.id.zong_jing_layout);
			ImageView img = (ImageView) convertView
					.findViewById(R.id.sopsy_jing_item_img);
			TextView title_text = (TextView) convertView
					.findViewById(R.id.sopsy_jing_item_tv);
			title_text.setSelected(true);
			HashMap<String, String> hashMap = arrayList.get(position);
			String s = hashMap.get("id");
			String title = hashMap.get("title");
			String cover = hashMap.get("cover");
			imageLoader.displayImage("http://www.app-host.example/data/uploads/"
					+ cover, img, options);
			title_text.setText(title);
			return convertView;
		}

	}
	/**
	 * Loads one tab's data. The same type code arrives twice: as the field, read by the UI-thread
	 * callbacks, and as params[0], read by the background work.
	 */
	private class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {
		private String type;

		public MyAsyncTask(String type) {
			this.type = type;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			// Goes to onProgressUpdate on the UI thread, which shows this tab's loading view
			// before the network call starts.
			publishProgress(1);
			try {
				// Cleared as soon as the work begins, so later visits to this tab do not start
				// another load, whether this one succeeds or fails.
				if (params[0].equals("5")) {
					gongyue = false;
				} else if (params[0].equals("6")) {
					liyi = false;
				} else if (params[0].equals("7")) {
					guanzhu = false;
				} else if (params[0].equals("8")) {
					qianguizhi = false;
				} else if (params[0].equals("9")) {
					xiawucha = false;
				}
				// Sends the endpoint, the action name "gongList", the type code and
				// pu.getImeiNum() to the helper, which returns the response body as a string.
				String jsonStr = new CCM_File_down_up()
						.read_Json_Post_WanZhuan_ZhiChang(
								"http://www.app-host.example/index.php?a=game&m=Mobile",
								"gongList", params[0], pu.getImeiNum());
				// On a null or empty response, flag stays false and the lists are left as they
				// are; onPostExecute still runs and shows the empty-state text.
				if (!TextUtils.isEmpty(jsonStr)) {
					JSONObject jsonO = new JSONObject(jsonStr);
					// The "data" array is optional. Its rows are appended to the tab's list, not
					// used to replace it.
					if (jsonO.has("data")) {
						String jsonDec = jsonO.getString("data");

						JSONArray jsonArray = new JSONArray(jsonDec);
						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, String> hashMap = new HashMap<String, String>();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// getString throws a JSONException when a key is missing. The catch
							// below handles it, but rows added before the bad item stay in the
							// list.
							String id = jsonObject.getString("id");
							String title = jsonObject.getString("title");
							String pic = jsonObject.getString("pic");
							String ctime = jsonObject.getString("ctime");
							String info = jsonObject.getString("info");
							hashMap.put("id", id);
							hashMap.put("title", title);
							hashMap.put("pic", pic);
							hashMap.put("ctime", ctime);
							hashMap.put("info", info);
							if (params[0].equals("5")) {
								arrayList_gongyue.add(hashMap);
							} else if (params[0].equals("6")) {
								arrayList_liyi.add(hashMap);
							} else if (params[0].equals("7")) {
								arrayList_guanzhu.add(hashMap);
							} else if (params[0].equals("8")) {
								arrayList_qianguizhi.add(hashMap);
							} else if (params[0].equals("9")) {
								arrayList_xiawucha.add(hashMap);
							}
						}
					}

					// Unlike "data", "jing" is read without a has() check. If it is missing, the
					// exception jumps to the catch after the plain rows have already been added.
					String jsonDec = jsonO.getString("jing");
					JSONArray jsonArray = new JSONArray(jsonDec);
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, String> hashMap = new HashMap<String, String>();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String id = jsonObject.getString("id");
						String title = jsonObject.getString("title");
						String cover = jsonObject.getString("cover");
						hashMap.put("id", id);
						hashMap.put("title", title);
						hashMap.put("cover", cover);
						if (params[0].equals("5")) {
							arrayList_jing_gongyue.add(hashMap);
						} else if (params[0].equals("6")) {
							arrayList_jing_liyi.add(hashMap);
						} else if (params[0].equals("7")) {
							arrayList_jing_guanzhu.add(hashMap);
						} else if (params[0].equals("8")) {
							arrayList_jing_qianguizhe.add(hashMap);
						} else if (params[0].equals("9")) {
							arrayList_jing_xiawucha.add(hashMap);
						}
					}
					// Reached only when the response parsed through both arrays.
					flag = true;
				}
			} catch (Exception e) {
				// Every failure, whether network or JSON, ends here with flag false; nothing is
				// retried.
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Value 1 is the only progress code published; it reveals the loading view of the tab
			// named by type.
			if (values[0] == 1) {
				if (type.equals("5")) {
					rLayoutpro1.setVisibility(View.VISIBLE);
				} else if (type.equals("6")) {
					rLayoutpro2.setVisibility(View.VISIBLE);
				} else if (type.equals("7")) {
					rLayoutpro3.setVisibility(View.VISIBLE);
				} else if (type.equals("8")) {
					rLayoutpro4.setVisibility(View.VISIBLE);
				} else if (type.equals("9")) {
					rLayoutpro5.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Carousel pages are built from the jing list. setAdapter runs on each loop pass, so
			// the last pass leaves an adapter over every page; with zero entries no adapter is
			// set.
			if (type.equals("5")) {
				adapter_Jing = new MyAdapter_Jing(arrayList_jing_gongyue);
				for (int i = 0; i < adapter_Jing.getCount(); i++) {
					advs.add(adapter_Jing.getView(i, null, null));
					advViewPager.setAdapter(new AdvAdapter(advs));
				}
				// Starts a separate auto-scroll thread for this carousel, even when the carousel
				// has no pages.
				move(advViewPager, advs, "5");
			} else if (type.equals("6")) {
				adapter_Jing = new MyAdapter_Jing(arrayList_jing_liyi);
				for (int i = 0; i < adapter_Jing.getCount(); i++) {
					advs1.add(adapter_Jing.getView(i, null, null));
					advViewPager1.setAdapter(new AdvAdapter(advs1));
				}
				move(advViewPager1, advs1, "6");
			} else if (type.equals("7")) {
				adapter_Jing = new MyAdapter_Jing(arrayList_jing_guanzhu);
				for (int i = 0; i < adapter_Jing.getCount(); i++) {
					advs2.add(adapter_Jing.getView(i, null, null));
					advViewPager2.setAdapter(new AdvAdapter(advs2));
				}
				move(advViewPager2, advs2, "7");
			} else if (type.equals("8")) {
				adapter_Jing = new MyAdapter_Jing(arrayList_jing_qianguizhe);
				for (int i = 0; i < adapter_Jing.getCount(); i++) {
					advs3.add(adapter_Jing.getView(i, null, null));
					advViewPager3.setAdapter(new AdvAdapter(advs3));
				}
				move(advViewPager3, advs3, "8");
			} else if (type.equals("9")) {
				adapter_Jing = new MyAdapter_Jing(arrayList_jing_xiawucha);
				for (int i = 0; i < adapter_Jing.getCount(); i++) {
					advs4.add(adapter_Jing.getView(i, null, null));
					advViewPager4.setAdapter(new AdvAdapter(advs4));
				}
				move(advViewPager4, advs4, "9");
			}

			// The result value is not consulted: the views are rebuilt from whatever the lists
			// hold. An empty list swaps the list view for the empty-state text.
			if (type.equals("5")) {
				if (arrayList_gongyue.size() == 0) {
					nothing1.setVisibility(View.VISIBLE);
					ptrlvHeadLineNews.setVisibility(View.GONE);
				} else {
					nothing1.setVisibility(View.GONE);
					ptrlvHeadLineNews.setVisibility(View.VISIBLE);
				}

				// Binds the same list object that doInBackground filled, so the adapter sees every
				// appended row.
				myAdapter_one = new MyAdapter_One(arrayList_gongyue);
				ptrlvHeadLineNews.setAdapter(myAdapter_one);
			} else if (type.equals("6")) {
				if (arrayList_liyi.size() == 0) {
					nothing2.setVisibility(View.VISIBLE);
					ptrlvHeadLineNewsTwo.setVisibility(View.GONE);
				} else {
					nothing2.setVisibility(View.GONE);
					ptrlvHeadLineNewsTwo.setVisibility(View.VISIBLE);
				}
				myAdapter_one = new MyAdapter_One(arrayList_liyi);
				ptrlvHeadLineNewsTwo.setAdapter(myAdapter_one);
			} else if (type.equals("7")) {
				if (arrayList_guanzhu.size() == 0) {
					nothing3.setVisibility(View.VISIBLE);
					ptrlvHeadLineNewsTri.setVisibility(View.GONE);
				} else {
					nothing3.setVisibility(View.GONE);
					ptrlvHeadLineNewsTri.setVisibility(View.VISIBLE);
				}
				myAdapter_one = new MyAdapter_One(arrayList_guanzhu);
				ptrlvHeadLineNewsTri.setAdapter(myAdapter_one);
			} else if (type.equals("8")) {
				if (arrayList_qianguizhi.size() == 0) {
					nothing4.setVisibility(View.VISIBLE);
					ptrlvHeadLineNewsFour.setVisibility(View.GONE);
				} else {
					nothing4.setVisibility(View.GONE);
					ptrlvHeadLineNewsFour.setVisibility(View.VISIBLE);
				}
				myAdapter_one = new MyAdapter_One(arrayList_qianguizhi);
				ptrlvHeadLineNewsFour.setAdapter(myAdapter_one);
			} else if (type.equals("9")) {
				if (arrayList_xiawucha.size() == 0) {
					nothing5.setVisibility(View.VISIBLE);
					ptrlvHeadLineNewsFive.setVisibility(View.GONE);
				} else {
					nothing5.setVisibility(View.GONE);
					ptrlvHeadLineNewsFive.setVisibility(View.VISIBLE);
				}
				myAdapter_one = new MyAdapter_One(arrayList_xiawucha);
				ptrlvHeadLineNewsFive.setAdapter(myAdapter_one);
			}

			// All five loading views are hidden, whichever tab's task just finished.
			rLayoutpro1.setVisibility(View.GONE);
			rLayoutpro2.setVisibility(View.GONE);
			rLayoutpro3.setVisibility(View.GONE);
			rLayoutpro4.setVisibility(View.GONE);
			rLayoutpro5.setVisibility(View.GONE);
		}
	}

	// 广告viewpage适配器
	class AdvAdapter extends PagerAdapter {

		/**
		 * Holds fully built page views, so instantiateItem only attaches them and never inflates
		 * anything.
		 */
		private List<View> list;

		public AdvAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// its key object.
			return arg0 == arg1;
		}

		/**
		 * Removes the stored view for the position; the view stays in the list and can be attached
		 * again later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// Attaches the prebuilt view and returns it as the key. The click listener only logs
			// the position; opening an entry is handled by the single-touch listener set in
			// onCreate.
			View view = list.get(position);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.v("advpager", "点击了" + position);
				}
			});
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets each move() loop stop after its current sleep finishes, which takes up to 3
		// seconds.
		destroyed = true;
	}

	// 广告viewpage滚动
	private void move(final ChildViewPager advViewPager, final List<View> list,
			final String type) {
		// Created on the UI thread, since move is called from onPostExecute, so handleMessage runs
		// there; msg.what carries the page index to show.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				advViewPager.setCurrentItem(msg.what);
				super.handleMessage(msg);
			}
		};

		// One thread per call, ticking every 3000 ms. The type code chooses which shared counter
		// to advance, so each tab's carousel keeps its own position.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!destroyed) {
					try {
						Thread.sleep(3000);
						if (type.equals("5")) {
							currentPage++;
							// Wraps past the last page; for 3 pages the sequence is 1, 2, 0, 1.
							// With an empty list the bound is -1, so the counter is reset to 0 and
							// 0 is sent on every tick.
							if (currentPage > list.size() - 1) {
								currentPage = 0;
							}
							handler.sendEmptyMessage(currentPage);
						} else if (type.equals("6")) {
							currentPage1++;
							if (currentPage1 > list.size() - 1) {
								currentPage1 = 0;
							}
							handler.sendEmptyMessage(currentPage1);
						} else if (type.equals("7")) {
							currentPage2++;
							if (currentPage2 > list.size() - 1) {
								currentPage2 = 0;
							}
							handler.sendEmptyMessage(currentPage2);
						} else if (type.equals("8")) {
							currentPage3++;
							if (currentPage3 > list.size() - 1) {
								currentPage3 = 0;
							}
							handler.sendEmptyMessage(currentPage3);
						} else if (type.equals("9")) {
							currentPage4++;
							if (currentPage4 > list.size() - 1) {
								currentPage4 = 0;
							}
							handler.sendEmptyMessage(currentPage4);
						}
					} catch (InterruptedException e) {
						// An interrupt only prints the trace; the loop keeps running until
						// destroyed is set.
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

}
