/*
 * Shows the user's classes as a paged pull-to-refresh list loaded from the server. onCreate builds
 * the views and starts a first-page load, and the pull, retry and activity-result handlers start
 * further loads. MyClassAsyncTask fetches and parses one page in the background, then on the UI
 * thread it either replaces classList or appends to it, and switches between the loading, failure,
 * empty and list layouts. The activity fields page, totalpage, isShowLoadingDialog and classList
 * are shared by the listeners, the task and MyClassAdapter. Every child screen is started with
 * request code 1, and a result code of 1 from any of them reloads the list from page 1.
 */
package com.coder.kzxt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的班级
 *
 */
public class My_Class_Activity extends Activity {
	private ImageView leftImage, rightImage;
	private TextView title;
	private LinearLayout add_class_layouts, load_fail_layout, jiazai_layout,
			class_bottom_info;
	private Button load_fail_button, add_class_button;
	private ListView class_listview;
	private Context context;
	private View class_fenge_second;
	/**
	 * Rows keyed by field name, such as "classId" and "role". The adapter reads this field on
	 * every call. It is replaced wholesale on init and refresh loads and appended to on load-more.
	 */
	private ArrayList<HashMap<String, String>> classList;
	private PublicUtils pu;
	/**
	 * Set from the server's "totalPage" when the reply has it, otherwise the previous value stays.
	 * onPostExecute compares it with page to decide whether more pages can be loaded.
	 */
	private int totalpage;
	private MyClassAdapter adapter;
	private boolean isAddclick = true;
	/**
	 * Selects the screen the add buttons open: "1" opens class creation and "0" opens the full
	 * class list. Any other value opens nothing.
	 */
	private String isCenter = "0";
	/**
	 * One-based number of the last page requested. Pull-down resets it to 1 and each load-more
	 * adds 1 before the request is made.
	 */
	private int page = 1;

	private PullToRefreshListView pullToRefreshView;
	/**
	 * When true, the task publishes progress so the full-screen loading layout appears. Pull
	 * gestures clear it, and onActivityResult sets it back to true before a full reload.
	 */
	private Boolean isShowLoadingDialog = true;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_class);
		context = this;
		pu = new PublicUtils(this);
		imageLoader = ImageLoader.getInstance();
		initView();
		initListener();

	}

	private void initView() {
		classList = new ArrayList<HashMap<String, String>>();
		leftImage = (ImageView) findViewById(R.id.leftImage);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.my_class));
		rightImage = (ImageView) findViewById(R.id.rightImage);

		pullToRefreshView = (PullToRefreshListView) findViewById(R.id.class_listview);
		pullToRefreshView.setPullLoadEnabled(false);// 上拉
		pullToRefreshView.setScrollLoadEnabled(true);// 滑动
		class_listview = pullToRefreshView.getRefreshableView();
		class_listview
				.setCacheColorHint(getResources().getColor(R.color.transparent));// 拖动背景为透明
		class_listview.setSelector(R.color.transparent);
		adapter = new MyClassAdapter();
		class_listview.setAdapter(adapter);

		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		add_class_layouts = (LinearLayout) findViewById(R.id.add_class_layouts);
		add_class_button = (Button) findViewById(R.id.add_class_button);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);

		// Runs in LOADINIT mode on the shared executor, so the result replaces classList rather
		// than being appended to it.
		new MyClassAsyncTask(Constants.LOADINIT).executeOnExecutor(
				Constants.exec, String.valueOf(1));// 1为第一页

	}

	private void initListener() {
		pullToRefreshView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting to page 1 together with LOADREFRESH mode makes the result
						// replace the list instead of being appended to it.
						page = 1;
						isShowLoadingDialog = false;
						new MyClassAsyncTask(Constants.LOADREFRESH)
								.executeOnExecutor(Constants.exec,
										String.valueOf(page));// 刷新数据，从第一页开始
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Advanced before the request so onPostExecute can compare it with
						// totalpage once the page arrives.
						page = page + 1;
						isShowLoadingDialog = false;
						// When this flag is false, the task runs through plain execute() instead
						// of the shared executor.
						if (Constants.API_LEVEL_11) {
							new MyClassAsyncTask(Constants.LOADMORE)
									.executeOnExecutor(Constants.exec,
											String.valueOf(page));
						} else {
							new MyClassAsyncTask(Constants.LOADMORE)
									.execute(String.valueOf(page));
						}
						// Runs before the new page arrives; the list is redrawn again in
						// onPostExecute once the rows are merged.
						adapter.notifyDataSetChanged();
					}
				});
		pullToRefreshView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// 停止滚动
					if (class_listview.getLastVisiblePosition() == class_listview
							.getCount() - 1) {
					}
					if (class_listview.getFirstVisiblePosition() == 0) {
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// ListView第一条可见位置
				int scrollY = PublicUtils.getScrollY((ListView) class_listview);
				if (scrollY == 0) {
					pullToRefreshView.setPullRefreshEnabled(true);
				} else {
					pullToRefreshView.setPullRefreshEnabled(false);
				}

				// If every row already fits on screen, scrolling cannot reach a footer, so
				// load-more is switched off. For example, 3 rows with 5 visible slots gives 3 <=
				// 5, so no more data.
				if (totalItemCount <= visibleItemCount) {
					pullToRefreshView.setHasMoreData(false);
				}
			}
		});

		leftImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 1 is handed back to whichever screen started this one.
				setResult(1);
				My_Class_Activity.this.finish();
			}
		});
		add_class_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no login, the login screen opens with request code 1, and the return stops
				// the class screens from also opening. A result of 1 from login reloads the list
				// through onActivityResult.
				if (TextUtils.isEmpty(pu.getIsLogin())) {
					Intent intent = new Intent(My_Class_Activity.this,
							LoginActivity.class);
					intent.putExtra("from", "myclass");
					startActivityForResult(intent, 1);
					return;
				}
				if (isCenter.equals("1")) {
					Intent intent = new Intent(My_Class_Activity.this,
							Class_Create_Activity.class);
					startActivityForResult(intent, 1);
				} else if (isCenter.equals("0")) {
					Intent intent = new Intent(My_Class_Activity.this,
							AllClassActivity.class);
					intent.putExtra("form", "myClassActivity");
					startActivityForResult(intent, 1);
				}
			}
		});
		rightImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the add button, this header button shows the re-login dialog instead of
				// opening the login screen directly.
				if (TextUtils.isEmpty(pu.getIsLogin())) {
					DialogUtil.restartLogin(context);
				} else {
					if (isCenter.equals("1")) {
						Intent intent = new Intent(My_Class_Activity.this,
								Class_Create_Activity.class);
						startActivityForResult(intent, 1);
					} else if (isCenter.equals("0")) {
						Intent intent = new Intent(My_Class_Activity.this,
								AllClassActivity.class);
						intent.putExtra("form", "myClassActivity");
						startActivityForResult(intent, 1);
					}
				}
			}
		});

		load_fail_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding the failure layout first and reloading in init mode lets the task show
				// the loading layout again.
				load_fail_layout.setVisibility(View.GONE);
				new MyClassAsyncTask(Constants.LOADINIT).executeOnExecutor(
						Constants.exec, String.valueOf(1));// 1为第一页
			}
		});

		// 跳转到班级详情界面
		class_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position is used directly as an index into classList. The class id is
						// passed on together with a fixed myClassState of "1".
						if (TextUtils.isEmpty(pu.getIsLogin())) {
							DialogUtil.restartLogin(context);
						} else {
							Intent intent = new Intent();
							intent.setClass(My_Class_Activity.this,
									Class_Particulars_Activity.class);
							intent.putExtra("classId",
									classList.get(position).get("classId"));
							intent.putExtra("myClassState", "1");
							startActivityForResult(intent, 1);
						}
					}
				});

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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back ends the screen with result 1, as the header's left image does. The method
			// returns true for every key code.
			setResult(1);
			My_Class_Activity.this.finish();
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child started with request code 1 that returns 1 triggers a full reload. The list
		// and empty prompt are hidden, and isShowLoadingDialog makes the loading layout appear
		// while page 1 is fetched.
		if (requestCode == 1) {
			if (resultCode == 1) {
				isShowLoadingDialog = true;
				class_listview.setVisibility(View.GONE);
				add_class_layouts.setVisibility(View.GONE);
				new MyClassAsyncTask(Constants.LOADINIT).executeOnExecutor(
						Constants.exec, String.valueOf(1));// 1为第一页
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads classList on every call, so reassigning the field in onPostExecute takes effect once
	 * notifyDataSetChanged is called.
	 */
	class MyClassAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return classList.size();
		}

		@Override
		public Object getItem(int position) {
			return classList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertViews, ViewGroup parent) {
			// Recycled rows are reused, but every subview is looked up again on each call. The
			// bottom-info and divider views are stored in activity fields that each row
			// overwrites.
			if (convertViews == null) {
				convertViews = LayoutInflater.from(My_Class_Activity.this)
						.inflate(R.layout.class_item_layout, null);
			}
			ImageView class_img;// 头像
			TextView class_name_text, class_create_tx, class_professional_text, class_numm_tx;// 名字
			LinearLayout class_topic, class_table, class_photo, class_file;
			class_img = (ImageView) convertViews.findViewById(R.id.class_img);
			class_name_text = (TextView) convertViews
					.findViewById(R.id.class_name_text);
			class_create_tx = (TextView) convertViews
					.findViewById(R.id.class_create_text);
			class_professional_text = (TextView) convertViews
					.findViewById(R.id.class_professional_text);
			class_numm_tx = (TextView) convertViews
					.findViewById(R.id.class_numm_tx);
			class_topic = (LinearLayout) convertViews
					.findViewById(R.id.class_topic);
			class_table = (LinearLayout) convertViews
					.findViewById(R.id.class_table);
			class_photo = (LinearLayout) convertViews
					.findViewById(R.id.class_photo);
			class_file = (LinearLayout) convertViews
					.findViewById(R.id.class_file);
			class_bottom_info = (LinearLayout) convertViews
					.findViewById(R.id.class_bottom_info);
			class_fenge_second = (View) convertViews
					.findViewById(R.id.class_fenge_second);
			// Set visible on every call so a recycled row always shows them.
			class_bottom_info.setVisibility(View.VISIBLE);
			class_fenge_second.setVisibility(View.VISIBLE);

			HashMap<String, String> hashMap = classList.get(position);
			String className = hashMap.get("className");
			String createName = hashMap.get("createName");
			final String classId = hashMap.get("classId");
			String logo = hashMap.get("logo");
			String memberNum = hashMap.get("memberNum");
			String status = hashMap.get("status");
			String professional = hashMap.get("categoryName");
			final String identity = hashMap.get("role");
			// Universal Image Loader loads the logo into the row asynchronously, using the round
			// class options.
			imageLoader.displayImage(logo, class_img,
					ImageLoaderOptions.classRoundOptions);
			class_name_text.setText(className);
			class_create_tx
					.setText(getResources().getString(R.string.create_user)
							+ createName);
			class_numm_tx.setText(memberNum + "人");// 成员名数
			class_professional_text.setText(professional);

			// One Intent per row is shared by the four section buttons. Each sets its target class
			// and extras just before starting, and all use request code 1, so a result of 1
			// reloads the list.
			final Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			class_topic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(context, ClassGambitsActivity.class);
					intent.putExtra("classId", classId);
					startActivityForResult(intent, 1);
				}
			});
			class_table.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(context, ClassTimeTableActivity.class);
					intent.putExtra("classId", classId);
					startActivityForResult(intent, 1);
				}
			});
			class_photo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(context, ClassPhotoActivity.class);
					intent.putExtra("classId", classId);
					intent.putExtra("identity", identity);
					startActivityForResult(intent, 1);
				}
			});
			class_file.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(context, ClassFileActivity.class);
					intent.putExtra("classId", classId);
					intent.putExtra("identity", identity);
					startActivityForResult(intent, 1);
				}
			});
			return convertViews;
		}
	}

	/**
	 * One instance serves one request. The mode passed to the constructor decides whether the
	 * parsed rows replace classList or are appended to it.
	 */
	private class MyClassAsyncTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Rows parsed by this task alone; they reach classList only on the UI thread in
		 * onPostExecute.
		 */
		private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
		/**
		 * Stays empty when no reply arrives. It is kept so onPostExecute can tell session codes
		 * 2001 and 2004 apart from other failures.
		 */
		String code = "";
		private int isload_more;
		private String msg;
		private String isMy;

		public MyClassAsyncTask(int isload_more) {
			this.isload_more = isload_more;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			// publishProgress hands off to onProgressUpdate on the UI thread, which shows or hides
			// layouts according to the mode.
			if (isShowLoadingDialog) {
				publishProgress(1);
			}
			try {
				CCM_File_down_up ccm = new CCM_File_down_up();
				String jsonStrDes = ccm
						.read_Json_NoThread(Constants.BASE_URL
								+ "myClassAction?&mid="
								+ String.valueOf(pu.getUid()) + "&oauth_token="
								+ pu.getOauth_token() + "&oauth_token_secret="
								+ pu.getOauth_token_secret() + "&deviceId="
								+ pu.getImeiNum() + "&p=" + params[0]
								+ "&preNum=20&isMy=" + isMy);
				if (!TextUtils.isEmpty(jsonStrDes)) {
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx",
							jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					code = jsonO.getString("code");
					msg = jsonO.getString("msg");
					if (jsonO.has("totalPage")) {
						totalpage = jsonO.getInt("totalPage");
					}
					if (code.equals("1000")) {
						if (jsonO.has("data")) {
							String jsonDec = jsonO.getString("data");
							JSONArray jsonArray = new JSONArray(jsonDec);
							// getString throws when a key is missing, which ends the loop, and the
							// catch then reports failure.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								String className = jsonObject
										.getString("className");
								String createName = jsonObject
										.getString("createName");
								String createUid = jsonObject
										.getString("createUid");
								String classId = jsonObject
										.getString("classId");
								String logo = jsonObject.getString("logo");
								String memberNum = jsonObject
										.getString("memberNum");
								String categoryName = jsonObject
										.getString("categoryName");
								String status = jsonObject.getString("status");
								String categoryId = jsonObject
										.getString("categoryId");
								String defaultLogo = jsonObject
										.getString("defaultLogo");
								String role = jsonObject.getString("role");

								HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put("className", className);
								hashMap.put("createName", createName);
								hashMap.put("createUid", createUid);
								hashMap.put("classId", classId);
								hashMap.put("logo", logo);
								hashMap.put("memberNum", memberNum);
								hashMap.put("categoryName", categoryName);
								hashMap.put("status", status);
								hashMap.put("categoryId", categoryId);
								hashMap.put("defaultLogo", defaultLogo);
								hashMap.put("role", role);
								arrayList.add(hashMap);
							}
						}
					}
					// Success means code "1000" only; a valid reply with any other code still
					// counts as failure.
					flag = code.equals("1000");
				}
			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Modes 1 and 2 hide the loading layout. Any other mode, such as the init load, hides
			// the failure layout and shows the loading layout.
			if (values[0] == 1) {
				if (isload_more == 1 || isload_more == 2) {
					jiazai_layout.setVisibility(View.GONE);
				} else {
					load_fail_layout.setVisibility(View.GONE);
					jiazai_layout.setVisibility(View.VISIBLE);
				}
				rightImage.setVisibility(View.VISIBLE);
				isAddclick = true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// UI updates are skipped when the activity is already finishing.
			if (!My_Class_Activity.this.isFinishing()) {
				// Load-more appends this page's rows; every other mode swaps in the new list.
				if (isload_more == Constants.LOADMORE) {
					classList.addAll(arrayList);
				} else {
					classList = arrayList;
				}
				jiazai_layout.setVisibility(View.GONE);
				// Both completion calls run whichever gesture started the load, so neither pull
				// header stays in its loading state.
				pullToRefreshView.onPullUpRefreshComplete();
				pullToRefreshView.onPullDownRefreshComplete();
				if (result) {
					rightImage.setBackgroundResource(R.drawable.add_button);
					class_listview.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
					// For example, with totalPage 3, after two load-more pulls page is 3, so
					// load-more is switched off.
					if (totalpage == page) {
						pullToRefreshView.setHasMoreData(false);
					} else {
						pullToRefreshView.setHasMoreData(true);
					}
					load_fail_layout.setVisibility(View.GONE);
					// A successful load with no rows shows the add-class prompt in place of a
					// blank list.
					if (classList.size() == 0) {
						add_class_layouts.setVisibility(View.VISIBLE);
					} else {
						add_class_layouts.setVisibility(View.GONE);
					}
				} else {
					// These codes clear the stored login flag and show the re-login dialog. Other
					// failures show the failure layout with the server's msg, or the generic
					// network text when msg is empty.
					if (code.equals("2001") || code.equals("2004")) {
						pu.setIsLogin("0");
						DialogUtil.restartLogin(context);
						add_class_layouts.setVisibility(View.GONE);
						class_listview.setVisibility(View.GONE);
					} else {
						class_listview.setVisibility(View.GONE);
						load_fail_layout.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(msg)) {
							Toast.makeText(My_Class_Activity.this, msg,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(My_Class_Activity.this,
									getResources()
											.getString(R.string.net_inAvailable),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
