/*
 * Loads the current user's reply notes from a remote API, ten entries per page, and shows them in
 * a list with pull-to-refresh and load-more. An inner AsyncTask builds list2 off the UI thread by
 * decoding the response and flattening each JSON entry into a string map. On the UI thread it
 * hands list2 over to arrayList, which the adapter reads. It also switches between the list,
 * empty, loading and failure layouts. The shared page and totalpage fields control paging.
 * onCreate must run before onCreateView, because the first task needs pu and both lists.
 */
package com.coder.wyzc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;
import com.coder.kzxt.views.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class My_Reply_Fragment extends Fragment {
	private CustomListView my_reply_listview;
	/**
	 * Last page number loaded: reset to 1 after a full reload and raised by one before each
	 * load-more request.
	 */
	private int page = 1;
	private PublicUtils pu;
	/**
	 * The adapter reads this list, and it is only reassigned in onPostExecute on the UI thread.
	 */
	private ArrayList<HashMap<String, String>> arrayList;
	/**
	 * Built by the background task, then handed over to arrayList once the task finishes.
	 */
	private ArrayList<HashMap<String, String>> list2;
	private LinearLayout jiazai_layout;
	private LinearLayout no_info_layout;
	private LinearLayout load_fail_layout;
	private RelativeLayout network_set_layout;
	private View v;
	private MyReplyAdapter adapter;
	/**
	 * Taken from each response's totalPages field and compared with page to decide whether
	 * load-more may request another page.
	 */
	private int totalpage;
	private Dialog dialog;
	private Button load_fail_button;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UILApplication.getInstance().addActivity(getActivity());
		// Supplies the uid, tokens and device id for every request URL, so it must exist before
		// onCreateView starts the first task.
		pu = new PublicUtils(getActivity());
		arrayList = new ArrayList<HashMap<String, String>>();
		list2 = new ArrayList<HashMap<String, String>>();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.my_reply_list, container, false);
		my_reply_listview = (CustomListView) v
				.findViewById(R.id.my_reply_listview);
		my_reply_listview.setDivider(null);
		jiazai_layout = (LinearLayout) v.findViewById(R.id.jiazai_layout);
		network_set_layout = (RelativeLayout) v
				.findViewById(R.id.network_set_layout);
		load_fail_layout = (LinearLayout) v.findViewById(R.id.load_fail_layout);
		no_info_layout = (LinearLayout) v.findViewById(R.id.no_info_layout);
		load_fail_button = (Button) v.findViewById(R.id.load_fail_button);
		adapter = new MyReplyAdapter();
		my_reply_listview.setAdapter(adapter);
		my_reply_listview
				.setOnRefreshListener(new CustomListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// On API 11 and above, tasks run on the shared Constants.exec executor;
						// older versions use plain execute. Pull-to-refresh reloads page 1 in mode
						// "2".
						if (Constants.API_LEVEL_11) {
							new MyAsyncTask("2")
									.executeOnExecutor(Constants.exec, String.valueOf(1));
						} else {
							new MyAsyncTask("2").execute(String.valueOf(1));
						}
					}
				});
		my_reply_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> av, View v, int id,
							long rowId) {
						// The position is shifted down by one before indexing, so row 1 maps to
						// entry 0 and position 0 has no entry behind it.
						HashMap<String, String> commentlist = arrayList
								.get(id - 1);
						String id2 = commentlist.get("id");
						String ctime = commentlist.get("ctime");
						String treeid = commentlist.get("treeid");
						String content = commentlist.get("content");
						String tid = commentlist.get("tid");
						String video_id = commentlist.get("video_id");
						String uid = commentlist.get("uid");
						String type = commentlist.get("type");
						String video_time = commentlist.get("video_time");
						String shotPic = commentlist.get("shotPic");
						String style = commentlist.get("style");
						String treename = commentlist.get("treename");
						String commentNum = commentlist.get("commentNum");

						// All thirteen values are passed on as string extras under the same keys
						// they have in the map.
						Intent i = new Intent(getActivity(),
								NoteDetaiActivity.class);
						i.putExtra("id", id2);
						i.putExtra("ctime", ctime);
						i.putExtra("treeid", treeid);
						i.putExtra("content", content);
						i.putExtra("tid", tid);
						i.putExtra("video_id", video_id);
						i.putExtra("uid", uid);
						i.putExtra("type", type);
						i.putExtra("video_time", video_time);
						i.putExtra("shotPic", shotPic);
						i.putExtra("style", style);
						i.putExtra("treename", treename);
						i.putExtra("commentNum", commentNum);
						startActivity(i);
					}
				});
		network_set_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the general settings screen on API 11 and above, or the wireless settings
				// screen on older versions.
				if (Constants.API_LEVEL_11) {
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				} else {
					startActivity(new Intent(
							Settings.ACTION_WIRELESS_SETTINGS));
				}
			}
		});

		// First load of page 1 uses mode "0", the only mode that shows the loading layout.
		if (Constants.API_LEVEL_11) {
			new MyAsyncTask("0").executeOnExecutor(Constants.exec, String.valueOf(1));
		} else {
			new MyAsyncTask("0").execute(String.valueOf(1));
		}

		load_fail_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏无网络布局
				network_set_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				// Retry hides both failure layouts and repeats the first load from page 1.
				if (Constants.API_LEVEL_11) {
					new MyAsyncTask("0").executeOnExecutor(Constants.exec,
							String.valueOf(1));
				} else {
					new MyAsyncTask("0").execute(String.valueOf(1));
				}
			}
		});

		return v;
	}

	public void onStart() {
		super.onStart();
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	public void onStop() {
		super.onStop();
	}

	public void onDestroy() {
		// Dismisses the dialog only if it exists and is showing, so no window stays attached once
		// the fragment goes away.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		super.onDestroy();
	}

	/**
	 * 线程加载数据
	 */
	private class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Mode string: "0" is the first load or a retry, "1" is the next page, and "2" is
		 * pull-to-refresh.
		 */
		private String isload_more;

		public MyAsyncTask(String isload_more) {
			this.isload_more = isload_more;
		}

		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Value 1 is published once, at the start of doInBackground; refresh and load-more
			// keep the loading layout hidden.
			if (values[0] == 1) {
				if (isload_more.equals("2") || isload_more.equals("1")) {
					jiazai_layout.setVisibility(View.GONE);
				} else {
					jiazai_layout.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean boo = false;
			// Triggers onProgressUpdate on the UI thread before the network request starts.
			publishProgress(1);
			try {
				// The request runs on this background thread, with the page number from params[0]
				// and preNum=10 entries per page.
				String jsonStrDes = new CCM_File_down_up()
						.read_Json_NoThread("http://api.example/index.php?"
								+ "a=game&m=Mobile3&m3u8=1&c=myReplyNote&mid="
								+ pu.getUid() + "&oauth_token="
								+ pu.getOauth_token() + "&oauth_token_secret="
								+ pu.getOauth_token_secret()
								+ "&preNum=10&p=" + params[0] + "&deviceId="
								+ pu.getImeiNum());
				// An empty response leaves boo false, so onPostExecute shows the failure layouts.
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The response body is decoded with Decrypt_Utils before it can be parsed as
					// JSON.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx",
							jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					// Modes "0" and "2" start a fresh list so page 1 replaces earlier rows. Mode
					// "1" copies the earlier rows so the new page is appended; for example, 10
					// rows after page 1 become 20 after page 2.
					if (isload_more.equals("2") || isload_more.equals("0")) {
						list2 = new ArrayList<HashMap<String, String>>();
					} else {
						list2 = new ArrayList<HashMap<String, String>>(list2);
					}
					// This is read before the code check, so a response without totalPages throws,
					// is caught below, and counts as a failure.
					totalpage = jsonO.getInt("totalPages");
					// Success needs code "1000" and a data field; any other code returns false.
					if (code.equals("1000")) {
						// 取出json 中的数据
						if (jsonO.has("data")) {
							String jsonDec = jsonO.getString("data");
							JSONArray jsonArray = new JSONArray(jsonDec);
							for (int i = 0; i < jsonArray.length(); i++) {
								HashMap<String, String> hashMap = new HashMap<String, String>();
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								// A missing key in any entry makes getString or getLong throw, so
								// one malformed entry fails the whole page.
								String id = jsonObject.getString("id");
								String ctime = jsonObject.getString("ctime");
								String treeid = jsonObject.getString("treeid");
								String content = jsonObject
										.getString("content");
								String tid = jsonObject.getString("tid");
								String video_id = jsonObject
										.getString("video_id");
								String uid = jsonObject.getString("uid");
								String type = jsonObject.getString("type");
								long video_time = jsonObject
										.getLong("video_time");
								String shotPic = jsonObject
										.getString("shotPic");
								String style = jsonObject.getString("style");
								String treename = jsonObject
										.getString("treename");
								String commentNum = jsonObject
										.getString("commentNum");

								hashMap.put("id", id);
								// A literal "null" ctime is stored as "0000000000", which the
								// adapter's Long.parseLong reads as 0 instead of throwing.
								if (ctime.equals("null")) {
									hashMap.put("ctime", "0000000000");
								} else {
									hashMap.put("ctime", ctime);
								}
								hashMap.put("treeid", treeid);
								hashMap.put("content", content);
								hashMap.put("tid", tid);
								hashMap.put("video_id", video_id);
								hashMap.put("uid", uid);
								hashMap.put("type", type);
								if (TextUtils.isEmpty(String
										.valueOf(video_time))
										|| String.valueOf(video_time).equals(
												"null")) {
									hashMap.put("video_time", "0");
								} else {
									hashMap.put("video_time",
											String.valueOf(video_time));
								}
								hashMap.put("shotPic", shotPic);
								hashMap.put("style", style);
								hashMap.put("treename", treename);
								hashMap.put("commentNum", commentNum);
								list2.add(hashMap);
							}
							// Set even when the data array is empty; onPostExecute then shows the
							// no-info layout.
							boo = true;
						}
					}
				}
			} catch (Exception e) {
				boo = false;
				e.printStackTrace();
			}
			return boo;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The loading layout and the refresh header are reset whatever the result.
			jiazai_layout.setVisibility(View.GONE);
			my_reply_listview.onRefreshComplete();
			// The adapter reads arrayList, so the reference is swapped here on the UI thread and
			// then followed by a notify.
			arrayList=list2;
			adapter.notifyDataSetChanged();
			if (result) {
				if (isload_more.equals("1")) {
					my_reply_listview.onLoadMoreComplete();
					adapter.notifyDataSetChanged();
				}
				// A full reload resets page to 1, so the next load-more requests page 2.
				if (isload_more.equals("2") || isload_more.equals("0")) {
					page = 1;
					my_reply_listview.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}
				network_set_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				// An empty result hides the list, shows the no-info layout and turns off
				// load-more.
				if (arrayList.size() == 0) {
					my_reply_listview.setVisibility(View.GONE);
					no_info_layout.setVisibility(View.VISIBLE);
					my_reply_listview.setCanLoadMore(false);
				} else {
					my_reply_listview.setVisibility(View.VISIBLE);
					no_info_layout.setVisibility(View.GONE);
					my_reply_listview.setCanLoadMore(true);
					// The listener is set again after each successful non-empty load, and it reads
					// page and totalpage only when it fires.
					my_reply_listview
							.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
								@Override
								public void onLoadMore() {
									// With totalpage 3, successive load-more calls request page 2
									// and then page 3. After that, 3 > 3 is false, so the list is
									// marked as fully loaded.
									if (totalpage > page) {
										page = page + 1;
										if (Constants.API_LEVEL_11) {
											new MyAsyncTask("1")
													.executeOnExecutor(Constants.exec,
															String.valueOf(page));
										} else {
											new MyAsyncTask("1")
													.execute(String
															.valueOf(page));
										}
									} else {
										my_reply_listview
												.onLoadMoreComplete_full();
									}
								}
							});
				}
			} else {
				// On failure, the list is hidden and both the network settings and retry layouts
				// are shown.
				my_reply_listview.setVisibility(View.GONE);
				network_set_layout.setVisibility(View.VISIBLE);
				load_fail_layout.setVisibility(View.VISIBLE);
				my_reply_listview.setCanLoadMore(false);
			}
		}
	}

	/**
	 * Rows come straight from arrayList, and each row's id is its position.
	 */
	class MyReplyAdapter extends BaseAdapter {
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
			// A recycled row view is reused when one is given; child views are looked up again on
			// every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.my_note_list_item, null);
			}
			TextView course_name_text = (TextView) convertView
					.findViewById(R.id.course_name_text);
			TextView note_content_text = (TextView) convertView
					.findViewById(R.id.note_content_text);
			TextView note_time_text = (TextView) convertView
					.findViewById(R.id.note_time_text);
			TextView comment_number_text = (TextView) convertView
					.findViewById(R.id.comment_number_text);
			HashMap<String, String> commentlist = arrayList.get(position);
			String id = commentlist.get("id");
			String ctime = commentlist.get("ctime");
			String treeid = commentlist.get("treeid");
			String content = commentlist.get("content");
			String tid = commentlist.get("tid");
			String video_id = commentlist.get("video_id");
			String uid = commentlist.get("uid");
			String type = commentlist.get("type");
			String video_time = commentlist.get("video_time");
			String shotPic = commentlist.get("shotPic");
			String style = commentlist.get("style");
			String treename = commentlist.get("treename");
			String commentNum = commentlist.get("commentNum");

			course_name_text.setText(treename);
			DateUtil.getStandardTime(Long.parseLong(video_time));
			note_content_text.setText(content);
			// ctime is parsed as a long for DateUtil.getDateString, and only the first ten
			// characters of the result are shown.
			note_time_text.setText(DateUtil.getDateString(
					Long.parseLong(ctime)).substring(0, 10));
			// Shows the comment count in the form 评论(n).
			comment_number_text.setText("评论(" + commentNum + ")");

			return convertView;
		}
	}
}
