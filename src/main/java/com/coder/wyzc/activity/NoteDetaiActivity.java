/*
 * Shows one note in detail: a header with author, date, course name, note text and comment count,
 * followed by a list of comments, a box for posting a new comment and a share button. onCreate
 * reads the note's fields from the launching Intent, fills the header and starts
 * NoteDetaiAsyncTask. That task downloads and decodes the note detail in the background, putting
 * the author in arrayList and the comments in arrayList_Comment. On the UI thread it then points
 * arrayList_all at the comment list, and NoteDetaiAdapter renders that list. CommentNoteAsyncTask
 * posts the typed text and, on success, inserts it at the top of arrayList_all; shareUrl, filled
 * by the detail task, feeds showShare.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;
import com.coder.wyzc.views.MyPublicDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteDetaiActivity extends Activity {
	private Button note_detai_title_button;
	/**
	 * Copied from Intent extras in onCreate; only some of them are displayed on this screen.
	 */
	private String id, ctime, treeid, content, shotPic, tid, video_id, uid,
			type, video_time, style, treename, commentNum;
	/**
	 * arrayList collects author maps (only element 0 is read), arrayList_Comment collects fetched
	 * comments, and arrayList_all is what the adapter shows; after a load it is the same list
	 * object as arrayList_Comment.
	 */
	private ArrayList<HashMap<String, String>> arrayList, arrayList_all,
			arrayList_Comment;
	private ListView my_listview;
	private NoteDetaiAdapter adapter;
	private ImageView user_head_img;
	private TextView user_name;
	private TextView note_detai_time;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private LinearLayout jiazai_layout;
	private RelativeLayout network_set_layout;
	private LinearLayout load_fail_layout;
	private Button load_fail_button;
	private View headerView;
	private TextView course_name_text;
	private TextView note_content_text;
	private TextView comment_number_text;
	private EditText write_edit;
	private TextView post_button;
	private PublicUtils pu;
	private Dialog dialog;
	private Dialog commentdialog;
	private Button note_detai_button;
	/**
	 * Stays null until the detail task reads it from a successful response; showShare uses
	 * whatever value it holds when the share button is clicked.
	 */
	private String shareUrl;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_note_detai);
		UILApplication.getInstance().addActivity(this);
		pu = new PublicUtils(this);
		// ctime and video_time are later passed to Long.parseLong, so they must be numeric strings
		// or onCreate throws.
		id = getIntent().getStringExtra("id");
		ctime = getIntent().getStringExtra("ctime");
		treeid = getIntent().getStringExtra("treeid");
		content = getIntent().getStringExtra("content");
		tid = getIntent().getStringExtra("tid");
		video_id = getIntent().getStringExtra("video_id");
		uid = getIntent().getStringExtra("uid");
		type = getIntent().getStringExtra("type");
		video_time = getIntent().getStringExtra("video_time");
		shotPic = getIntent().getStringExtra("shotPic");
		style = getIntent().getStringExtra("style");
		treename = getIntent().getStringExtra("treename");
		commentNum = getIntent().getStringExtra("commentNum");

		// Stub, empty-URI and failure cases all show the default head; corners are rounded with
		// radius 10, and RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.note_def_head)
						.showImageForEmptyUri(R.drawable.note_def_head)
						.showImageOnFail(R.drawable.note_def_head)
						.displayer(new RoundedBitmapDisplayer(10)).cacheOnDisc()
						.cacheInMemory()
						.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();

		note_detai_title_button = (Button) findViewById(R.id.note_detai_title_button);
		note_detai_button = (Button) findViewById(R.id.note_detai_button);
		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		network_set_layout = (RelativeLayout) findViewById(R.id.network_set_layout);
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);
		arrayList = new ArrayList<HashMap<String, String>>();
		arrayList_all = new ArrayList<HashMap<String, String>>();
		arrayList_Comment = new ArrayList<HashMap<String, String>>();
		my_listview = (ListView) findViewById(R.id.my_listview);
		my_listview.setDivider(null);
		adapter = new NoteDetaiAdapter();

		note_detai_title_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		note_detai_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showShare(false, null);
			}
		});

		// ListView设置头布局
		headerView = getLayoutInflater().inflate(
				R.layout.note_detai_listview_header, null);
		user_head_img = (ImageView) headerView.findViewById(R.id.user_head_img);
		user_name = (TextView) headerView.findViewById(R.id.user_name);
		note_detai_time = (TextView) headerView.findViewById(R.id.note_detai_time);
		course_name_text = (TextView) headerView.findViewById(R.id.course_name_text);
		note_content_text = (TextView) headerView.findViewById(R.id.note_content_text);
		comment_number_text = (TextView) headerView.findViewById(R.id.comment_number_text);
		// An empty URI makes the loader show the empty-URI placeholder, and the name reads "未知",
		// until the detail task supplies the real avatar and name.
		imageLoader.displayImage("", user_head_img, options);
		user_name.setText("未知");
		// Keeps the first ten characters of the formatted date; a string shorter than ten
		// characters makes substring throw.
		note_detai_time.setText(DateUtil.getDateString(Long.parseLong(ctime))
				.substring(0, 10));
		course_name_text.setText(treename);
		note_content_text.setText(content);
		comment_number_text.setText("评论(" + commentNum + ")");
		DateUtil.getStandardTime(Long.parseLong(video_time));

		write_edit = (EditText) findViewById(R.id.write_edit);
		post_button = (TextView) findViewById(R.id.post_button);
		post_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String string_write = write_edit.getText().toString();
				// Empty input only marks the field with an error and sends nothing.
				if (TextUtils.isEmpty(string_write)) {
					write_edit.setError("内容不能为空");
				} else {
					// executeOnExecutor exists from API 11, so newer devices run on
					// Constants.exec; the id and text become params[0] and params[1].
					if (Constants.API_LEVEL_11) {
						new CommentNoteAsyncTask().executeOnExecutor(
								Constants.exec, new String[] { id,
										string_write });
					} else {
						new CommentNoteAsyncTask().execute(new String[] { id,
								string_write });
					}
				}
			}
		});

		// The header is added before setAdapter, and isSelectable false keeps the header row from
		// being clicked.
		my_listview.addHeaderView(headerView, null, false);
		my_listview.setAdapter(adapter);
		network_set_layout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 点击跳转网络
				if (Constants.API_LEVEL_11) {
					// Newer devices open the general settings screen, older ones the wireless
					// settings.
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				} else {
					startActivity(new Intent(
							Settings.ACTION_WIRELESS_SETTINGS));
				}
			}
		});
		if (Constants.API_LEVEL_11) {
			new NoteDetaiAsyncTask().executeOnExecutor(Constants.exec,
					new String[] { id });
		} else {
			new NoteDetaiAsyncTask().execute(new String[] { id });
		}

		load_fail_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Error views are hidden before retrying, and a new task instance is made because
				// an AsyncTask can execute only once.
				network_set_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				if (Constants.API_LEVEL_11) {
					new NoteDetaiAsyncTask().executeOnExecutor(Constants.exec,
							new String[] { id });
				} else {
					new NoteDetaiAsyncTask().execute(new String[] { id });
				}
			}
		});
	}

	/**
	 * Returns true only when the decoded response has code "1000" and a data field; any other
	 * outcome shows the failure views.
	 */
	private class NoteDetaiAsyncTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * Created once per task instance, so each load adds at most one author map.
		 */
		HashMap<String, String> hashMap_head = new HashMap<String, String>();

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			// Progress value 1 makes onProgressUpdate show the loading layout on the UI thread
			// before the network call.
			publishProgress(1);
			try {
				// The request runs synchronously here because doInBackground is already off the UI
				// thread; the URL carries the note id and the device IMEI.
				String jsonStrDes = new CCM_File_down_up()
						.read_Json_NoThread("http://www.edu-portal.example/index.php?a=game&m=Mobile3&m3u8=1"
								+ "&c=noteDetail&id=" + params[0] + "&deviceId="
								+ pu.getImeiNum());
				// An empty response leaves flag false.
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The body is decoded with a fixed key before JSON parsing.
					String jsonStr = Decrypt_Utils.decode(
							"w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					if (code.equals("1000") && jsonO.has("data")) {
						String jsonDec = jsonO.getString("data");
						JSONObject JSONObject1 = new JSONObject(jsonDec);
						// The author is stored only when both username and userface exist;
						// shareUrl is read before the puts, so a missing shareUrl throws and
						// nothing is added.
						if (JSONObject1.has("username")
								&& JSONObject1.has("userface")) {
							String username = JSONObject1.getString("username");
							String userface = JSONObject1.getString("userface");
							shareUrl = JSONObject1.getString("shareUrl");
							hashMap_head.put("username", username);
							hashMap_head.put("userface", userface);
							arrayList.add(hashMap_head);
						}
						if (JSONObject1.has("comment")) {
							String comment = JSONObject1.getString("comment");
							// The comment field holds a JSON array as a string; an element lacking
							// username or content throws, and comments already added stay in the
							// list.
							if (!TextUtils.isEmpty(comment)) {
								JSONArray jsonArray1 = new JSONArray(comment);
								for (int j = 0; j < jsonArray1.length(); j++) {
									HashMap<String, String> hashMap = new HashMap<String, String>();
									JSONObject jsonObject2 = jsonArray1
											.getJSONObject(j);
									String username_other = jsonObject2
											.getString("username");
									String content = jsonObject2
											.getString("content");
									hashMap.put("username_other",
											username_other);
									hashMap.put("content", content);
									arrayList_Comment.add(hashMap);
								}
							}
						}
						// Success does not depend on author or comments being present.
						flag = true;
					} else {
						flag = false;
					}
				}
			} catch (Exception e) {
				// Network, decode and JSON errors all end up here and are reported as failure.
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values[0] == 1) {
					jiazai_layout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			jiazai_layout.setVisibility(View.GONE);
			// Runs whether or not the load succeeded, so the list always shows whatever comments
			// were collected.
			arrayList_all = arrayList_Comment;
			adapter.notifyDataSetChanged();
			if (result) {
				my_listview.setVisibility(View.VISIBLE);
				network_set_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				if (arrayList.size() != 0) {
					HashMap<String, String> hashMap = arrayList.get(0);
					String username = hashMap.get("username");
					String userface = hashMap.get("userface");
					// Formatting now and parsing it back gives the current time cut to whole
					// seconds; dividing by 1000 turns, say, 1700000000123 ms into 1700000000,
					// which is appended as a query so each load asks for a fresh avatar URL
					// instead of a cached one.
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm:ss");
					String date = sDateFormat.format(new java.util.Date());
					SimpleDateFormat sDateFormat1 = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm:ss");
					try {
						Date date_time = sDateFormat1.parse(date);
						long unixTimestamp = date_time.getTime() / 1000;
						imageLoader.displayImage(userface + "?"
								+ unixTimestamp, user_head_img, options);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					user_name.setText(username);
				}
			} else {
				// Failure hides the list and shows the network-settings and retry layouts.
				my_listview.setVisibility(View.GONE);
				network_set_layout.setVisibility(View.VISIBLE);
				load_fail_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	// 评论
	private class CommentNoteAsyncTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Posts the comment; like the detail task, success requires code "1000" plus a data field
		 * in the decoded response.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			publishProgress(1);
			try {
				// Sends the action name, user id, OAuth token and secret, note id, comment text
				// and IMEI.
				String jsonStrDes = new CCM_File_down_up()
						.read_Json_Post_Comment("http://www.edu-portal.example/index.php?a=game&m=Mobile3&m3u8=1",
								"addNoteComment", String.valueOf(pu.getUid()),
								pu.getOauth_token(), pu.getOauth_token_secret(),
								params[0], params[1], pu.getImeiNum());
				if (!TextUtils.isEmpty(jsonStrDes)) {
					String jsonStr = Decrypt_Utils.decode(
							"w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					if (jsonO.getString("code").equals("1000")
							&& jsonO.has("data")) {
						flag = true;
					} else {
						flag = false;
					}
				}
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values[0] == 1) {
				// Kept in a field so onPostExecute and onDestroy can dismiss it.
				commentdialog = MyPublicDialog.createLoadingDialog(
						NoteDetaiActivity.this, "加载中...");
				commentdialog.show();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (commentdialog != null && commentdialog.isShowing()) {
				commentdialog.dismiss();
			}
			if (result) {
				// The new row is built locally from the current user's name and the text still in
				// the box, not from the server reply.
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("username_other", pu.getUname());
				hashMap.put("content", write_edit.getText().toString());
				// Index 0 puts the newest comment at the top; setting the adapter again rebuilds
				// the rows, and the box is cleared only after its text was read.
				arrayList_all.add(0, hashMap);
				my_listview.setAdapter(adapter);
				write_edit.setText("");
			} else {
				Toast.makeText(getApplicationContext(), "评论失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * getCount covers only comments; the header row is added by ListView outside this adapter.
	 */
	class NoteDetaiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrayList_all.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList_all.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, but the child views are looked up again on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(NoteDetaiActivity.this)
						.inflate(R.layout.note_detai_list_item, null);
			}
			TextView comment_name = (TextView) convertView.findViewById(R.id.comment_name);
			TextView comment_content = (TextView) convertView.findViewById(R.id.comment_content);
			HashMap<String, String> hashMap = arrayList_all.get(position);
			String username_other = hashMap.get("username_other");
			String content = hashMap.get("content");
			comment_name.setText(username_other);
			comment_content.setText(content);
			return convertView;
		}
	}

	/**
	 * silent and platform pass straight through; with platform null, as when called from the share
	 * button, the user picks the target from the share menu.
	 */
	private void showShare(boolean silent, String platform) {
		final OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.woying_logo,
				getString(R.string.app_name));
		oks.setAddress("12345678901");
		oks.setTitle("学习平台");
		oks.setTitleUrl("http://www.edu-portal.example/");
		// The text and links embed shareUrl, so they carry its current value, null included.
		oks.setText("笔记详情： "+shareUrl);
		oks.setImagePath(MainActivity.TEST_IMAGE);
		oks.setUrl(shareUrl);// 链接
		oks.setFilePath(MainActivity.TEST_IMAGE);
		oks.setComment("分享");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(shareUrl);
		oks.setVenueName("eduportal");
		oks.setVenueDescription("学习平台");
		oks.setLatitude(23.056082f);
		oks.setLongitude(113.38571f);
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(this);
	}

	public void onResume() {
		// StatService calls are paired in onResume and onPause so page sessions are recorded.
		StatService.onResume(this);
		super.onResume();
	}

	public void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	protected void onDestroy() {
		// Showing dialogs are dismissed before super.onDestroy so their windows are not left
		// attached to a finished activity.
		if (commentdialog != null && commentdialog.isShowing()) {
			commentdialog.dismiss();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
