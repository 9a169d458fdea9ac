/*
 * Shows a paged list of questions for the tree id passed in the "treeid" extra, and opens a
 * question's details when a row is tapped. Every load goes through All_Question_Task, and its mode
 * string sets the behaviour: "0" is the first load or a retry and shows the loading overlay, "1"
 * appends the next page, and "2" is pull-to-refresh from page 1. The task fetches and decodes one
 * page off the main thread and builds a new list. On completion it swaps that list into arrayList
 * and arrayList_all, which the adapter reads. The page and totalpage fields are shared by all
 * tasks and decide whether load-more may fetch another page.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coder.wyzc.R;
import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;
import com.coder.kzxt.views.CustomListView;
import com.coder.kzxt.views.CustomListView.OnLoadMoreListener;
import com.coder.kzxt.views.CustomListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部问答页面
 * 
 * */

public class All_Questions_Activity extends Activity {

	private Button back_title_button;
	private LinearLayout jiazai_layout;
	/**
	 * Sent as the treeid query parameter of every page request.
	 */
	private String treeid;
	private CustomListView my_listview;
	/**
	 * The list the adapter displays. onPostExecute reassigns it by reference, so after any task
	 * finishes it is the same list object as arrayList.
	 */
	private ArrayList<HashMap<String, String>> arrayList_all;
	private AllQuestionAdapter adapter;
	/**
	 * The 1-based page last requested. It is incremented before a load-more request and
	 * decremented again if that request fails.
	 */
	private int page = 1;
	private LinearLayout load_fail_layout;
	private Button load_fail_button;
	private RelativeLayout network_set_layout;
	private LinearLayout no_info_layout;
	private PublicUtils pu;
	/**
	 * Rows from the last completed task. Load-more tasks copy this list and append to the copy,
	 * while modes "0" and "2" start from an empty list.
	 */
	private ArrayList<HashMap<String, String>> arrayList;

	/**
	 * Page count from the reply's "totalPages" field. It is written on the background thread and
	 * read by the load-more listener to stop paging.
	 */
	private int totalpage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_questions);
		UILApplication.getInstance().addActivity(this);
		pu = new PublicUtils(All_Questions_Activity.this);
		treeid = getIntent().getStringExtra("treeid");
		arrayList_all = new ArrayList<HashMap<String, String>>();
		arrayList = new ArrayList<HashMap<String, String>>();
		back_title_button = (Button) findViewById(R.id.back_title_button);
		back_title_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		no_info_layout = (LinearLayout) findViewById(R.id.no_info_layout);
		network_set_layout = (RelativeLayout) findViewById(R.id.network_set_layout);
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);
		my_listview = (CustomListView) findViewById(R.id.my_listview);
		adapter = new AllQuestionAdapter();
		my_listview.setAdapter(adapter);
		// Pull-to-refresh re-requests page 1 in mode "2". The page field itself is reset only when
		// that request succeeds.
		my_listview.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// From API level 11, tasks go to Constants.exec through executeOnExecutor; below
				// that, plain execute is used. The same split repeats for every task start below.
				if (Constants.API_LEVEL_11) {
					new All_Question_Task("2").executeOnExecutor(
							Constants.exec, String.valueOf(1));
				} else {
					new All_Question_Task("2").execute(String.valueOf(1));
				}
			}
		});
		my_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is shifted down by one before indexing, so position 1 maps
				// to entry 0 of arrayList_all.
				HashMap<String, String> map = arrayList_all.get(position - 1);
				String id0 = map.get("id");
				String title = map.get("title");
				String score = map.get("score");
				String ctime = map.get("ctime");
				String ans_count = map.get("ans_count");
				String treename = map.get("treename");
				String treetitle = map.get("treetitle");
				String username = map.get("username");
				String userface = map.get("userface");
				// Only id, ctime and ans_count are put in the intent for the detail screen.
				Intent intent = new Intent(All_Questions_Activity.this,
						Question_Detai_Activity.class);
				intent.putExtra("id", id0);
				intent.putExtra("ctime", ctime);
				intent.putExtra("ans_count", ans_count);
				startActivity(intent);
			}
		});
		network_set_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the general settings screen from API 11 up and the wireless settings
				// screen below that, so the user can fix the connection.
				if (Constants.API_LEVEL_11) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					All_Questions_Activity.this.startActivity(intent);
				} else {
					Intent intent = new Intent(
							Settings.ACTION_WIRELESS_SETTINGS);
					All_Questions_Activity.this.startActivity(intent);
				}
			}
		});
		// Initial load of page 1 in mode "0", which shows the loading overlay.
		if (Constants.API_LEVEL_11) {
			new All_Question_Task("0").executeOnExecutor(Constants.exec,
					String.valueOf(1));
		} else {
			new All_Question_Task("0").execute(String.valueOf(1));
		}
		load_fail_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry hides the error views, resets paging to page 1 and repeats the initial
				// load.
				network_set_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				page = 1;
				if (Constants.API_LEVEL_11) {
					new All_Question_Task("0").executeOnExecutor(
							Constants.exec, String.valueOf(1));
				} else {
					new All_Question_Task("0").execute(String.valueOf(1));
				}
			}
		});
	}

	/**
	 * Binds each row map of arrayList_all to a my_question_list_item view; item ids are just the
	 * positions.
	 */
	class AllQuestionAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Reuses the recycled row when one is given and inflates a new one only when
			// convertView is null.
			if (view == null) {
				view = LayoutInflater.from(All_Questions_Activity.this)
						.inflate(R.layout.my_question_list_item, null);
			}
			TextView my_question_content_text = (TextView) view
					.findViewById(R.id.my_question_content_text);
			TextView question_jifen_text = (TextView) view
					.findViewById(R.id.question_jifen_text);
			TextView question_time = (TextView) view
					.findViewById(R.id.question_time);
			TextView question_number_text = (TextView) view
					.findViewById(R.id.question_number_text);
			TextView question_course_name_text = (TextView) view
					.findViewById(R.id.question_course_name_text);
			HashMap<String, String> map = (HashMap<String, String>) arrayList_all
					.get(position);
			String id0 = map.get("id");
			String title = map.get("title");
			String score = map.get("score");
			String ctime = map.get("ctime");
			String ans_count = map.get("ans_count");
			String treename = map.get("treename");
			String treetitle = map.get("treetitle");
			String username = map.get("username");
			String userface = map.get("userface");
			question_course_name_text.setText(treename);
			my_question_content_text.setText(title);
			// For score "5" this shows 悬赏：5金币, and the line below shows 回答(3) for ans_count "3".
			question_jifen_text.setText("悬赏：" + score + "金币");
			// ctime is parsed as a long and formatted by DateUtil, and only the first ten
			// characters of that string are shown. A non-numeric ctime makes Long.parseLong throw
			// NumberFormatException.
			question_time.setText(DateUtil.getDateString(Long.parseLong(ctime))
					.substring(0, 10));
			question_number_text.setText("回答(" + ans_count + ")");
			return view;
		}

	}

	/**
	 * Fetches one page in the background and applies it on the UI thread. The constructor's mode
	 * string is "0", "1" or "2", and the page number is the single execute argument.
	 */
	private class All_Question_Task extends AsyncTask<String, Integer, Boolean> {

		private String isload_more;
		/**
		 * Built in doInBackground. It stays null when the reply is empty or fails before this list
		 * is created, and onPostExecute then keeps the previous arrayList.
		 */
		private ArrayList<HashMap<String, String>> work_list;

		public All_Question_Task(String isload_more) {
			super();
			this.isload_more = isload_more;
		}

		@Override
		protected Boolean doInBackground(String... p) {

			boolean flag = false;
			// Triggers onProgressUpdate on the UI thread, so the overlay is set before the network
			// call blocks.
			publishProgress(1);
			try {
				// Asks for 10 items (preNum) of page p[0] for this treeid, with the deviceId taken
				// from pu.getImeiNum().
				String jsonStrDes = new CCM_File_down_up()
						.read_Json_NoThread("http://www.courses.example/index.php"
								+ "?a=game&m=Mobile3&m3u8=1&c=getQuestion&treeid="
								+ treeid + "&lei=1&preNum=10&p=" + p[0] + "&deviceId="
								+ pu.getImeiNum());

				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The reply body is encoded; Decrypt_Utils.decode with the fixed key turns it
					// into the JSON text parsed next.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx",
							jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					// Load-more starts from a copy of the rows already shown so the new page is
					// appended, and arrayList itself is left untouched until onPostExecute.
					if (isload_more.equals("1")) {
						work_list = new ArrayList<HashMap<String, String>>(arrayList);
					} else {
						work_list = new ArrayList<HashMap<String, String>>();
					}

					// Read for every reply, before the status check. A reply without totalPages
					// throws JSONException, and the task then returns false.
					totalpage = jsonO.getInt("totalPages");
					// Only status "1000" with a data field counts as success. Any other code keeps
					// work_list as created above and returns false.
					if (code.equals("1000") && jsonO.has("data")) {
						String jsonDec = jsonO.getString("data");
						JSONArray array = new JSONArray(jsonDec);
						// Each array element becomes one map with the nine string fields.
						// getString throws if any field is missing, which fails the whole page.
						for (int i = 0; i < array.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject jsonObject = array.getJSONObject(i);
							String id = jsonObject.getString("id");
							String title = jsonObject.getString("title");
							String ctime = jsonObject.getString("ctime");
							String ans_count = jsonObject.getString("ans_count");
							String score = jsonObject.getString("score");
							String treename = jsonObject.getString("treename");
							String treetitle = jsonObject
									.getString("treetitle");
							String username = jsonObject.getString("username");
							String userface = jsonObject.getString("userface");
							map.put("id", id);
							map.put("title", title);
							map.put("ctime", ctime);
							map.put("ans_count", ans_count);
							map.put("score", score);
							map.put("treename", treename);
							map.put("treetitle", treetitle);
							map.put("username", username);
							map.put("userface", userface);
							work_list.add(map);
						}
						flag = true;
					}
				}
			} catch (Exception e) {
				// Any network, decode or JSON error lands here and is reported as a failed load.
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// The overlay is shown only for mode "0"; refresh and load-more keep it hidden.
			if (values[0] == 1) {
				if (isload_more.equals("1") || isload_more.equals("2")) {
					jiazai_layout.setVisibility(View.GONE);
				} else {
					jiazai_layout.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the UI thread. The overlay and the refresh indicator are cleared first,
			// whatever the outcome.
			jiazai_layout.setVisibility(View.GONE);
			my_listview.onRefreshComplete();
			// A null work_list means nothing was built, so the previous rows stay. Otherwise the
			// new list replaces arrayList, and arrayList_all points to it.
			if (work_list != null) {
				arrayList = work_list;
			}
			arrayList_all = arrayList;
			adapter.notifyDataSetChanged();
			if (result) {
				if (isload_more.equals("1")) {
					my_listview.onLoadMoreComplete();
					adapter.notifyDataSetChanged();
				}
				if (isload_more.equals("2")) {
					// Refresh restarts paging, so the next load-more asks for page 2.
					page = 1;
					my_listview.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}
				network_set_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				// An empty result shows the no-info view and turns load-more off.
				if (arrayList_all.size() == 0) {
					my_listview.setVisibility(View.GONE);
					no_info_layout.setVisibility(View.VISIBLE);
					my_listview.setCanLoadMore(false);
				} else {
					my_listview.setVisibility(View.VISIBLE);
					no_info_layout.setVisibility(View.GONE);
					my_listview.setCanLoadMore(true);
					// The listener is set again on each non-empty success and replaces the earlier
					// one.
					my_listview.setOnLoadListener(new OnLoadMoreListener() {

						@Override
						public void onLoadMore() {
							// Example: with totalpage 3 and page 1, this requests page 2. Once
							// page reaches 3, the list is told paging is complete.
							if (totalpage > page) {
								page++;
								if (Constants.API_LEVEL_11) {
									new All_Question_Task("1")
											.executeOnExecutor(Constants.exec,
													String.valueOf(page));
								} else {
									new All_Question_Task("1").execute(String
											.valueOf(page));
								}
							} else {
								my_listview.onLoadMoreComplete_full();
							}
						}
					});
				}
			} else if (isload_more.equals("1")) {
				// Undoes the increment made before the request, so the next load-more asks for the
				// same page again.
				page--;
				my_listview.onLoadMoreComplete();
			} else {
				// The initial load or refresh failed, so the list is hidden and the
				// network-settings and retry views are shown.
				my_listview.setVisibility(View.GONE);
				my_listview.setCanLoadMore(false);
				network_set_layout.setVisibility(View.VISIBLE);
				load_fail_layout.setVisibility(View.VISIBLE);
			}
		}

	}
}
