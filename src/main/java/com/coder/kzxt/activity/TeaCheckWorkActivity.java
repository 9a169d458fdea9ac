/*
 * Lists the homework or exam papers for one course and class, and lets the user create, delete and
 * open them. MyAsyncTask fetches and decodes the list off the UI thread and swaps it into
 * workList, which WorkManageAdapter reads for every row. It runs when the screen is created, when
 * the reload button is pressed and when any of three broadcasts arrives. Tapping the header's
 * right text creates a paper through sumbit_Posters and opens the editor for it. A long press on a
 * row deletes through dialog and deleWork, and a tap opens the publish screen or the results
 * screen depending on the row's release flag. The receiver registered in onCreate is unregistered
 * in onDestroy.
 */
package com.coder.kzxt.activity;

import static com.coder.kzxt.utils.Constants.API_LEVEL_11;
import static com.coder.kzxt.utils.Constants.BASE_URL;
import static com.coder.kzxt.utils.Constants.exec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.entity.WorkManage;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.CustomNewDialog;
import com.coder.wyzc.activity.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeaCheckWorkActivity extends Activity
{
	/**
	 * Only one of the list, the failure layout and the empty layout is meant to show at a time;
	 * setNetFailGone, setNetFailVisible and the load callbacks switch between them.
	 */
	private LinearLayout load_fail_layout, no_info_layout;
	private RelativeLayout network_set_layout;

	private ImageView back_title_button;
	private Button load_fail_button;
	private TextView title, rightText, no_info_text;
	private PublicUtils pu;
	/**
	 * Read from the launching intent with 0 when the extra is absent, and sent with the list and
	 * create requests.
	 */
	private int courseId;
	private int classId;
	private int workType;// 1为作业2为考试
	private int dele_view;
	/**
	 * Overwritten in onCreate by the "publicCourse" string extra, which is null when that extra is
	 * absent, so this "0" does not survive onCreate. The value is forwarded unchanged to the list
	 * URL, the delete request and every screen launched from here.
	 */
	private String isCenter = "0";

	private CustomNewDialog customNewDialog;

	private ListView course_listview;
	private List<WorkManage> workList;
	private WorkManageAdapter workManageAdapter;

	private LinearLayout search_jiazai_layout;

	/**
	 * Holds the id of the paper most recently sent for deletion, and is shown in the error toast
	 * when the server refuses it.
	 */
	private String testId = "";

	public static final int RequestCode = 1001;
	public static final int ResultCode = 1001;

	/**
	 * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
	 */
	private MyReceiver myReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tea_check_work);

		// Each of the three actions makes the receiver hide the empty layout and reload the list.
		myReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.coder.kzxt.activity.TeaCheckWorkActivity");
		intentFilter.addAction("com.coder.kzxt.activity.time");
		intentFilter.addAction("com.coder.kzxt.activity.PublishWorkActivity");
		registerReceiver(myReceiver, intentFilter);

		pu = new PublicUtils(TeaCheckWorkActivity.this);
		courseId = getIntent().getIntExtra("courseId", 0);
		classId = getIntent().getIntExtra("classId", 0);
		// The fallback of 2 makes a missing extra behave as an exam list.
		workType = getIntent().getIntExtra("workType", 2);
		isCenter = getIntent().getStringExtra("publicCourse");

		workList = new ArrayList<WorkManage>();
		workManageAdapter = new WorkManageAdapter();

		back_title_button = (ImageView) findViewById(R.id.leftImage);
		title = (TextView) findViewById(R.id.title);
		rightText = (TextView) findViewById(R.id.rightText);
		no_info_text = (TextView) findViewById(R.id.no_info_text);
		course_listview = (ListView) findViewById(R.id.course_listview);
		search_jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		network_set_layout = (RelativeLayout) findViewById(R.id.network_set_layout);
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);// 刷新
		no_info_layout = (LinearLayout) findViewById(R.id.no_info_layout);

		// Only the value 1 selects the homework strings; any other value gets the exam strings.
		if (workType == 1)
		{
			title.setText(R.string.workmanage);
			rightText.setText(R.string.build_work);
			no_info_text.setText(R.string.no_homework);
		}
		else
		{
			title.setText(R.string.exame_manage);
			rightText.setText(R.string.build_exame);
			no_info_text.setText(R.string.no_exame);
		}

		// Converts 100dp to pixels for the current screen, for example 200 px at a density of 2.0,
		// so the title has a fixed width and a long title scrolls as a marquee instead of widening
		// the header.
		int px = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 100, this.getResources().getDisplayMetrics());

		title.setWidth(px);
		// A marquee only scrolls on a single-line view that can hold focus, which is why the focus
		// and single-line calls follow.
		title.setEllipsize(TruncateAt.MARQUEE);
		title.setMarqueeRepeatLimit(100000);
		// 设置控件获取焦点
		title.setFocusable(true);
		title.setSingleLine(true);
		title.setHorizontallyScrolling(true);
		// 设置控件从新获取焦点
		title.setFocusableInTouchMode(true);

		course_listview.setAdapter(workManageAdapter);
		course_listview.setBackgroundResource(R.color.bg_gray);
		course_listview.setDividerHeight(0);

		// executeOnExecutor, which runs the task on the shared exec executor, exists only from API
		// level 11; older platforms fall back to execute().
		if (API_LEVEL_11)
		{
			new MyAsyncTask().executeOnExecutor(exec);
		}
		else
		{
			new MyAsyncTask().execute();
		}

		initOnclick();

	}

	/******************************** onClick ***********************************************/
	private void initOnclick()
	{
		back_title_button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				TeaCheckWorkActivity.this.finish();
			}
		});

		rightText.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A new dialog is built on each tap and stored in the field so the button
				// listeners below can dismiss it.
				customNewDialog = new CustomNewDialog(TeaCheckWorkActivity.this);
				View view = LayoutInflater.from(TeaCheckWorkActivity.this).inflate(R.layout.add_work_layout, null);
				TextView sure_btn = (TextView) view.findViewById(R.id.btn_sure);
				TextView nagtive_btn = (TextView) view.findViewById(R.id.btn_false);
				// This local EditText hides the activity's title TextView field inside this
				// listener.
				final EditText title = (EditText) view.findViewById(R.id.title);
				if (workType == 1)
				{
					title.setHint(R.string.build_workName);
				}
				else
				{
					title.setHint(R.string.build_exameName);
				}

				customNewDialog.setContentView(view);
				customNewDialog.setRightTextColor(getResources().getColor(
						R.color.font_blue));
				Window dialogWindow = customNewDialog.getWindow();
				dialogWindow.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				dialogWindow.setGravity(Gravity.CENTER);
				customNewDialog.show();

				sure_btn.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// An empty name is rejected with a toast and the dialog stays open.
						// Otherwise the loading layout is shown before the request, and both
						// response callbacks hide it again.
						if (!TextUtils.isEmpty(title.getText()))
						{
							search_jiazai_layout.setVisibility(View.VISIBLE);
							customNewDialog.dismiss();
							sumbit_Posters(title.getText().toString(), String.valueOf(workType));
						}
						else
						{
							Toast.makeText(TeaCheckWorkActivity.this, "标题不能为空", Toast.LENGTH_SHORT).show();
						}
					}
				});

				nagtive_btn.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						customNewDialog.dismiss();
					}
				});

			}
		});

		// 跳转网络设置界面
		network_set_layout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// Opens the general settings screen on API 11 and later, and the wireless settings
				// screen on older platforms.
				if (API_LEVEL_11)
				{
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(
							android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(intent);
				}
			}
		});

		// 刷新重新加载
		load_fail_button.setOnClickListener(new View.OnClickListener()
		{

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v)
			{
				// Clears the failure layout before starting the reload; the task shows the loading
				// layout itself through onProgressUpdate.
				setNetFailGone();

				if (API_LEVEL_11)
				{
					new MyAsyncTask().executeOnExecutor(exec);
				}
				else
				{
					new MyAsyncTask().execute();
				}
			}
		});

	}

	/**
	 * position is the row index at the time of the long press; nothing is sent to the server
	 * unless the user confirms.
	 */
	protected void dialog(final int position)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (workType == 1)
		{
			builder.setMessage(R.string.dele_work);
		}
		else
		{
			builder.setMessage(R.string.dele_exame);
		}
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				search_jiazai_layout.setVisibility(View.VISIBLE);
				deleWork(position);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/****************************** 设置网络不可用隐藏**************************************************/
	private void setNetFailGone()
	{
		search_jiazai_layout.setVisibility(View.GONE);
		course_listview.setVisibility(View.VISIBLE);
		load_fail_layout.setVisibility(View.GONE);
	}

	/***************************** 设置网络不可用显示 *************************************************/
	private void setNetFailVisible()
	{
		search_jiazai_layout.setVisibility(View.GONE);
		course_listview.setVisibility(View.GONE);
		load_fail_layout.setVisibility(View.VISIBLE);
	}

	/********************************
	 * 创建作业考试post请求 参数 mid
	 * oauth_token、oauth_token_secret、courseId、classId、name(名称)、type(1作业2考试)
	 * 
	 ****************************/

	public void sumbit_Posters(String title, final String type)
	{
		// The caller has already shown the loading layout. type is workType as a string, so "1"
		// creates homework and any other value creates an exam.
		RequestParams params = new RequestParams();
		params.put("mid", "" + pu.getUid());
		params.put("oauth_token", pu.getOauth_token());
		params.put("oauth_token_secret", pu.getOauth_token_secret());
		params.put("name", title);
		params.put("type", type);
		params.put("courseId", "" + courseId);
		params.put("classId", "" + classId);

		// Sent as a POST, with the device id in the query string and the remaining fields in the
		// body.
		HttpUtil.post(BASE_URL + "createTestPaperAction?deviceId="
				+ pu.getImeiNum(), params, new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(String jsonStr)
			{
				super.onSuccess(jsonStr);
				// Hidden before parsing so the loading layout goes away even if the response
				// cannot be parsed.
				search_jiazai_layout.setVisibility(View.GONE);
				try
				{
					// Responses arrive encoded and must pass through Decrypt_Utils.decode before
					// they can be read as JSON.
					String jsonStr_deco = Decrypt_Utils.decode("w2y0z1cx", jsonStr);
					JSONObject jsonObject = new JSONObject(jsonStr_deco);

					String msg = jsonObject.getString("msg");
					String code = jsonObject.getString("code");
					// data.testId and data.name are read before the toast, so a response without
					// them throws, is caught below and shows no message at all.
					String testid = jsonObject.getJSONObject("data")
							.getString("testId");
					String name = jsonObject.getJSONObject("data").getString("name");

					Log.i("code--", code + "*msg--" + msg + "&uid--" + pu.getUid() + "^^" + testid + "testId");
					Toast.makeText(TeaCheckWorkActivity.this, msg, Toast.LENGTH_SHORT)
							.show();

					// Only code "1000" counts as success and opens the editor for the new paper.
					// Any other code only shows msg, and the list is not reloaded here.
					if (code.equals("1000"))
					{
						Intent intent = new Intent(TeaCheckWorkActivity.this, BuildNewWorkActivity.class);
						intent.putExtra("courseId", "" + courseId);
						intent.putExtra("testId", testid);
						intent.putExtra("testId", testid);
						intent.putExtra("workType", workType);
						intent.putExtra("name", name);
						intent.putExtra("publicCourse", isCenter);
						startActivity(intent);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
				// content is shown as sent by the HTTP library and can be empty.
				search_jiazai_layout.setVisibility(View.GONE);
				Toast.makeText(TeaCheckWorkActivity.this, content, Toast.LENGTH_SHORT).show();

			}
		});

	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// StatService.onResume and StatService.onPause are called as a pair, one in each lifecycle
		// callback.
		StatService.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}

	/*************************** 作业考试列表页面 ***********************************/
	private class MyAsyncTask extends AsyncTask<String, Integer, Boolean>
	{
		/**
		 * Each run builds its own loaded list in the background and copies it into workList only
		 * in onPostExecute on the UI thread, so the adapter never reads a half-built list.
		 */
		private JSONArray data;
		private String code = "", msg = "";
		private List<WorkManage> loaded = new ArrayList<WorkManage>();

		@Override
		protected Boolean doInBackground(String... params)
		{
			boolean flag = false;
			// Runs onProgressUpdate on the UI thread to show the loading layout while the blocking
			// read below runs on this worker thread.
			publishProgress(1);
			// Sends a blocking GET with every parameter in the query string, and it must stay off
			// the UI thread. An empty response leaves flag false and msg empty.
			String jsonStrDes = new CCM_File_down_up()
					.read_Json_NoThread(BASE_URL
							+ "getCourseTestListAction?" + "&mid=" + pu.getUid()
							+ "&oauth_token=" + pu.getOauth_token()
							+ "&oauth_token_secret=" + pu.getOauth_token_secret()
							+ "&courseId=" + courseId + "&classId=" + classId
							+ "&type=" + workType + "&deviceId="
							+ pu.getImeiNum() + "&publicCourse=" + isCenter);
			if (!TextUtils.isEmpty(jsonStrDes))
			{
				try
				{
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					code = jsonO.getString("code");
					msg  = jsonO.getString("msg");

					// Only code "1000" is parsed; any other code keeps the server's msg for the
					// failure toast.
					if (code.equals("1000"))
					{
						data = jsonO.getJSONArray("data");
						for (int i = 0; i < data.length(); i++)
						{
							JSONObject object = data.getJSONObject(i);
							WorkManage workManage = new WorkManage();
							// Every field is required, and the two counts must be integers. One
							// missing or malformed field throws, flag becomes false and the whole
							// partly filled list is discarded.
							workManage.setId(object.getString("id"));
							workManage.setClassId(object.getString("classId"));
							workManage.setCourseId(object.getString("courseId"));
							workManage.setRelease(object.getString("release"));
							workManage.setPerfect(object.getString("perfect"));
							workManage.setShow(object.getString("show"));
							workManage.setTitle(object.getString("title"));
							workManage.setCreatedTime(object.getString("createdTime"));
							workManage.setTestId(object.getString("testId"));
							workManage.setStartTime(object.getString("startTime"));
							workManage.setEndTime(object.getString("endTime"));
							workManage.setScore(object.getString("score"));
							workManage.setItemCount(object.getString("itemCount"));
							workManage.setLimitedTime(object.getString("limitedTime"));
							workManage.setClassMemberNum(object.getInt("classMemberNum"));
							workManage.setFinish_num(object.getInt("finish_num"));
							loaded.add(workManage);

						}
						flag = true;
					}
					else
					{
						flag = false;
					}
				}
				catch (Exception e)
				{
					flag = false;
					e.printStackTrace();
				}
			}
			return flag;

		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			// Only progress value 1 is ever published, by doInBackground.
			if (values[0] == 1)
			{
				search_jiazai_layout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			// A result that arrives after the activity has started finishing is dropped, so it
			// never touches views that are going away.
			if (!isFinishing())
			{
				if (result)
				{
					// Clearing and refilling keeps the same list instance the adapter reads, and
					// notifyDataSetChanged redraws the rows.
					workList.clear();
					workList.addAll(loaded);
					workManageAdapter.notifyDataSetChanged();
					if (workList.size() != 0)
					{
						no_info_layout.setVisibility(View.GONE);
					}
					else
					{
						no_info_layout.setVisibility(View.VISIBLE);
					}
					setNetFailGone();
				}
				else
				{
					// The failure toast shows the server's msg when a network is available, which
					// is empty if the response was empty or unreadable. With no network it shows
					// the generic unavailable text.
					setNetFailVisible();
					if (NetworkUtil.isNetworkAvailable(getApplication()))
					{
						Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(getApplication(),
								getString(R.string.net_inAvailable), Toast.LENGTH_SHORT).show();
					}
				}

			}
		}
	}

	/***************** 外部接口数据监听 ************************/
	public class MyReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// All three actions start a fresh task. Tasks that overlap each replace workList when
			// they finish, so the last one to finish decides what is shown.
			if (intent.getAction().equals("com.coder.kzxt.activity.time"))
			{
				no_info_layout.setVisibility(View.GONE);
				if (API_LEVEL_11)
				{
					new MyAsyncTask().executeOnExecutor(exec);
				}
				else
				{
					new MyAsyncTask().execute();
				}
			}

			if (intent.getAction().equals("com.coder.kzxt.activity.TeaCheckWorkActivity")
					|| intent.getAction().equals("com.coder.kzxt.activity.PublishWorkActivity"))
			{
				no_info_layout.setVisibility(View.GONE);
				if (API_LEVEL_11)
				{
					new MyAsyncTask().executeOnExecutor(exec);
				}
				else
				{
					new MyAsyncTask().execute();
				}
			}
		}

	}

	/**************************** 作业管理适配器 ***********************************/
	public class WorkManageAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// Reads the activity's workList directly, so any change to that list must be followed
			// by notifyDataSetChanged.
			return workList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return workList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated on every call and convertView is not reused.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.work_manage_item, null);

			TextView textTile = (TextView) view.findViewById(R.id.work_title);
			TextView create_time = (TextView) view.findViewById(R.id.create_time);
			TextView work_num = (TextView) view.findViewById(R.id.work_num);
			TextView score = (TextView) view.findViewById(R.id.score);
			TextView finish_num = (TextView) view.findViewById(R.id.finish_num);
			TextView class_member = (TextView) view.findViewById(R.id.class_member);
			TextView progressBar_text = (TextView) view.findViewById(R.id.progressBar_text);
			Button publish = (Button) view.findViewById(R.id.publish);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

			SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
			// createdTime must be a decimal count of seconds since the epoch. For example,
			// "1500000000" parses to 1500000000 and becomes 1500000000000 ms, which is formatted
			// as yyyy-MM-dd in the device's time zone.
			long lcc_time = Long.valueOf(workList.get(position).getCreatedTime());
			int i = Integer.parseInt(workList.get(position).getCreatedTime());
			String times = sdr.format(new Date(i * 1000L));
			final String release = workList.get(position).getRelease();

			textTile.setText(workList.get(position).getTitle());
			create_time.setText("创建时间：" + times);
			work_num.setText(workList.get(position).getItemCount());
			score.setText(workList.get(position).getScore());

			// A release value of "0" marks an unpublished paper, which gets no progress bar. Any
			// other value is treated as published and shows its completion progress.
			if (release.equals("0"))
			{
				progressBar.setVisibility(View.GONE);
				progressBar_text.setVisibility(View.GONE);
				publish.setText("未发布");
				publish.setBackgroundDrawable(getResources().getDrawable(R.drawable.unpublish));
			}
			else
			{
				progressBar.setVisibility(View.VISIBLE);
				progressBar_text.setVisibility(View.VISIBLE);
				publish.setText("已发布");
				finish_num.setText(workList.get(position).getFinish_num() + " / ");
				class_member.setText("" + workList.get(position).getClassMemberNum());
				if (workList.get(position).getClassMemberNum() != 0)
				{
					// The completion percentage is truncated toward zero: 7 finished out of 20
					// members gives 0.35 * 100 = 35. Classes with zero members skip the division
					// and show 0.
					int progress = (int) (workList.get(position).getFinish_num() / (workList.get(position).getClassMemberNum() * 1.0) * 100);
					Log.i("progress--", progress + "*" + workList.get(position).getFinish_num() / (workList.get(position).getClassMemberNum() * 1.0));
					progressBar.setProgress(progress);
				}
				else
				{
					progressBar.setProgress(0);
				}
				publish.setBackgroundDrawable(getResources().getDrawable(R.drawable.publish));
			}

			// These values are copied into finals so the click listeners keep this row's data
			// after getView returns.
			final int dele_vie = position;
			final String coursId = (workList.get(position).getCourseId());
			final String testid = (workList.get(position).getTestId());
			final String name = (workList.get(position).getTitle());

			// Returning true consumes the long press, so the normal click listener does not also
			// fire.
			view.setOnLongClickListener(new View.OnLongClickListener()
			{

				@Override
				public boolean onLongClick(View v)
				{
					dialog(dele_vie);
					return true;
				}
			});
			view.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Log.i("TAG-", "##");
					// Unpublished papers open PublishWorkActivity, which also gets the course id.
					// Published ones open MyWorkActivity, which gets no course id.
					if (release.equals("0"))
					{
						Intent intent = new Intent(TeaCheckWorkActivity.this, PublishWorkActivity.class);
						intent.putExtra("testId", testid);
						intent.putExtra("courseId", coursId);
						intent.putExtra("title", name);
						intent.putExtra("workType", workType);
						intent.putExtra("publicCourse", isCenter);
						startActivity(intent);

					}
					else
					{
						Intent intent = new Intent(TeaCheckWorkActivity.this, MyWorkActivity.class);
						intent.putExtra("testId", testid);
						intent.putExtra("title", name);
						intent.putExtra("workType", workType);
						intent.putExtra("publicCourse", isCenter);
						startActivity(intent);
					}
				}
			});

			return view;
		}

	}

	/***************** 删除作业考试 ***************************/

	public void deleWork(final int po)
	{
		Log.i("po=--", "*" + po);
		// The id is read now because po indexes workList as it is at this moment.
		testId = workList.get(po).getTestId();

		RequestParams params = new RequestParams();
		params.put("mid", "" + pu.getUid());
		params.put("oauth_token", pu.getOauth_token());
		params.put("oauth_token_secret", pu.getOauth_token_secret());
		params.put("testId", testId);
		params.put("publicCourse", isCenter);

		HttpUtil.post(BASE_URL + "delectTestPaperAction?deviceId="
				+ pu.getImeiNum(), params, new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(String jsonStr)
			{
				super.onSuccess(jsonStr);
				search_jiazai_layout.setVisibility(View.GONE);
				try
				{
					String jsonStr_deco = Decrypt_Utils.decode("w2y0z1cx", jsonStr);
					JSONObject jsonObject = new JSONObject(jsonStr_deco);

					String msg = jsonObject.getString("msg");
					String code = jsonObject.getString("code");

					Toast.makeText(TeaCheckWorkActivity.this, msg, Toast.LENGTH_SHORT)
							.show();

					// On success the row at po is removed locally instead of reloading the list,
					// and the empty layout appears once the last row is gone.
					if (code.equals("1000"))
					{
						workList.remove(po);
						workManageAdapter.notifyDataSetChanged();
						if (workManageAdapter.getCount() == 0)
						{
							no_info_layout.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						// This toast adds the code and the paper id to the msg toast already shown
						// above.
						Toast.makeText(TeaCheckWorkActivity.this,
								msg + "&&code" + code + "testid" + testId, Toast.LENGTH_SHORT).show();
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
				search_jiazai_layout.setVisibility(View.GONE);
				Toast.makeText(TeaCheckWorkActivity.this, content, Toast.LENGTH_SHORT).show();

			}
		});
	}

	/*********************** 注销广播接收者 ***************************/
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate; the receiver is registered once per
		// activity instance.
		unregisterReceiver(myReceiver);
	}

}
