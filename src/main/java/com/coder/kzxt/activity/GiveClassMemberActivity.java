/*
 * Lists the members of the course given by the courseId extra, 10 per page, from the
 * getCourseMemberListAction endpoint; tapping a row opens that member's info screen.
 * GiveClassMemAsyncTask takes the page number and courseId as params, decodes the response and
 * appends one HashMap per member to list. onPostExecute copies list into arrayList, the only list
 * the adapter reads. The task's mode string decides whether the loading layout shows and which
 * list-view completion callback runs. After the first non-empty success, a load-more listener
 * fetches further pages while page is below totalpage.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.CustomListView;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 头像列表，点击每项跳到成员的信息界面
 */
public class GiveClassMemberActivity extends Activity
{

	private ImageView leftImage;
	private TextView title;
	private PublicUtils pu;
	private CustomListView member_listview;
	private LinearLayout load_fail_layout, jiazai_layout;
	private Button load_fail_button;
	/**
	 * list accumulates every member parsed by the tasks. arrayList is a snapshot copied from it in
	 * onPostExecute, so additions made in the background do not change the adapter's data until
	 * that copy is made.
	 */
	private ArrayList<HashMap<String, String>> list;
	private MemberAdapter adapter;
	private String courseId;
	/**
	 * page is the last page requested; totalpage comes from the last response that carried a
	 * totalPage field.
	 */
	private int page = 1, totalpage;
	private ImageLoader imageLoader;
	private ArrayList<HashMap<String, String>> arrayList;
	private LinearLayout no_info_layout;
	/**
	 * Taken from the publicCourse extra, defaulting to "0"; it is sent to the server and passed on
	 * to the member screen.
	 */
	private String isCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_give_class_member);
		pu = new PublicUtils(this);
		imageLoader = ImageLoader.getInstance();
		arrayList = new ArrayList<HashMap<String, String>>();
		list = new ArrayList<HashMap<String, String>>();
		courseId = getIntent().getStringExtra("courseId");
		isCenter = getIntent().getStringExtra("publicCourse")==null?"0":getIntent().getStringExtra("publicCourse");
		leftImage = (ImageView) findViewById(R.id.leftImage);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.tea_class_stus);
		leftImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		member_listview = (CustomListView) findViewById(R.id.member_listview);
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		no_info_layout = (LinearLayout) findViewById(R.id.no_info_layout);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);
		adapter = new MemberAdapter();
		member_listview.setAdapter(adapter);
		//item点击事件，进入成员信息界面
		member_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// The clicked position is reduced by one before indexing arrayList. The member's
				// userId and the publicCourse flag go to Members_Of_ClassInfo_Activity.
				String userId = arrayList.get(position - 1).get("userId");
				Intent intent = new Intent(GiveClassMemberActivity.this,
						Members_Of_ClassInfo_Activity.class);
				intent.putExtra("userid", userId);
				intent.putExtra("publicCourse", isCenter);
				startActivity(intent);
			}
		});
		load_fail_button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				load_fail_layout.setVisibility(View.GONE);
				// A retry reloads page 1 in mode "0", so the loading layout shows again.
				GiveClassMemAsyncTask re = new GiveClassMemAsyncTask("0");
				re.executeOnExecutor(Constants.exec, String.valueOf(1),
						courseId);
			};
		});
		// The first load passes page "1" and courseId, which doInBackground reads as params[0] and
		// params[1].
		GiveClassMemAsyncTask re = new GiveClassMemAsyncTask("0");
		re.executeOnExecutor(Constants.exec, String.valueOf(1), courseId);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page to Baidu mobile statistics; paired with the StatService.onPause call in
		// onPause.
		StatService.onResume(GiveClassMemberActivity.this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(GiveClassMemberActivity.this);
	}
	/**
	 * 赠送课程头像列表适配器
	 * 
	 */
	class MemberAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// Counts the arrayList snapshot, not list.
			return arrayList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycled rows are reused, but the child views are looked up again on every call.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(GiveClassMemberActivity.this)
						.inflate(R.layout.give_class_member_item, null);
			}
			TextView member_tx = (TextView) convertView
					.findViewById(R.id.member_tx);
			TextView class_tx = (TextView) convertView
					.findViewById(R.id.class_tx);
			ImageView member_img = (ImageView) convertView
					.findViewById(R.id.member_img);
			ImageView sex_img = (ImageView) convertView
					.findViewById(R.id.sex_img);
			HashMap<String, String> hashMap = arrayList.get(position);
			String s = hashMap.get("userId");
			String className = hashMap.get("className");
			String userName = hashMap.get("userName");
			String userFace = hashMap.get("userFace");
			// Any gender value other than "male" gets the female icon.
			if (hashMap.get("gender").equals("male"))
			{
				sex_img.setBackgroundResource(R.drawable.user_male);
			} else
			{
				sex_img.setBackgroundResource(R.drawable.user_female);
			}
			member_tx.setText(userName);
			class_tx.setText(className);
			// The avatar is loaded asynchronously by Universal Image Loader using headerOptions.
			imageLoader.displayImage(userFace, member_img,
					ImageLoaderOptions.headerOptions);
			return convertView;
		}
	}

	/**
	 * 联网获得头像列表
	 * 
	 */
	private class GiveClassMemAsyncTask extends AsyncTask<String, Integer, Boolean>
	{
		/**
		 * Mode "0" is an initial or retry load and shows the loading layout. Mode "1" is load-more
		 * and ends with onLoadMoreComplete. Mode "2" is a refresh: it resets page to 1 and ends
		 * with onRefreshComplete.
		 */
		private String isload_more;
		private String msg;

		public GiveClassMemAsyncTask(String isload_more)
		{
			this.isload_more = isload_more;
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			boolean flage = true;
			// Progress 1 is always published first, but onProgressUpdate shows the loading layout
			// only in mode "0".
			publishProgress(1);
			try
			{
				// The request sends preNum=10, the page number from params[0] and the course from
				// params[1].
				String jsonStrDes = new CCM_File_down_up()
						.read_Json_NoThread(Constants.BASE_URL
								+ "getCourseMemberListAction?mid="
								+ pu.getUid() + "&oauth_token="
								+ pu.getOauth_token() + "&preNum=" + 10
								+ "&page=" + params[0]
								+ "&oauth_token_secret="
								+ pu.getOauth_token_secret() + "&deviceId="
								+ pu.getImeiNum() + "&courseId=" + params[1]+"&publicCourse="+isCenter);

				// An empty response returns false, and onPostExecute then shows the failure
				// layout.
				if (!TextUtils.isEmpty(jsonStrDes))
				{
					// The body is passed through Decrypt_Utils.decode with a fixed key string
					// before being parsed as JSON.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					// totalPage is optional; when it is absent, the previous value of totalpage is
					// kept.
					if (jsonO.has("totalPage"))
					{
						totalpage = jsonO.getInt("totalPage");
					}
					msg = jsonO.getString("msg");
					// Code "1000" appends members. Codes "2004" and "2001" clear the stored user
					// info and show different login messages through progress values 2 and 3. All
					// of these codes, like any other code, still return true.
					if (code.equals("1000"))
					{
						if (jsonO.has("data"))
						{
							String data = jsonO.getString("data");
							JSONArray array = new JSONArray(data);
							if (array.length() > 0)
							{
								// Each entry must have all five fields, because getString throws
								// on a missing key. The exception is caught below and makes the
								// result false, but entries added before the bad one stay in list.
								for (int i = 0; i < array.length(); i++)
								{
									HashMap<String, String> hashMap = new HashMap<String, String>();
									JSONObject jsonObject = array
											.getJSONObject(i);
									String userId = jsonObject
											.getString("userId");
									String className = jsonObject
											.getString("className");
									String userName = jsonObject
											.getString("userName");
									String userFace = jsonObject
											.getString("userFace");
									String gender = jsonObject
											.getString("gender");
									hashMap.put("userId", userId);
									hashMap.put("className", className);
									hashMap.put("userName", userName);
									hashMap.put("userFace", userFace);
									hashMap.put("gender", gender);
									list.add(hashMap);
								}
							}
						}
					}
					else if (code.equals("2004"))
					{
						publishProgress(2);
					} else if (code.equals("2001"))
					{
						publishProgress(3);
					}

				} else
				{
					flage = false;
				}

			} catch (Exception e)
			{
				// Any exception, from the network or from parsing, turns the result into false.
				flage = false;
				e.printStackTrace();
			}
			return flage;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			if (values[0] == 1)
			{
				if (isload_more.equals("1") || isload_more.equals("2"))
				{
					jiazai_layout.setVisibility(View.GONE);
				} else
				{
					jiazai_layout.setVisibility(View.VISIBLE);
				}

			} else if (values[0] == 2)
			{
				// clearUserInfo and the toast run on the main thread here, not in doInBackground.
				pu.clearUserInfo();
				Toast.makeText(
						GiveClassMemberActivity.this,
						GiveClassMemberActivity.this.getResources().getString(R.string.repeat_login_more),
						Toast.LENGTH_LONG).show();
			} else if (values[0] == 3)
			{
				pu.clearUserInfo();
				Toast.makeText(
						GiveClassMemberActivity.this,
						GiveClassMemberActivity.this.getResources().getString(R.string.repeat_login),
						Toast.LENGTH_LONG).show();
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (!isFinishing())
			{
				// The loading layout is hidden and arrayList is refreshed from list on both
				// success and failure, so rows parsed before a failure still reach the adapter.
				jiazai_layout.setVisibility(View.GONE);
				arrayList = new ArrayList<HashMap<String, String>>(list);
				adapter.notifyDataSetChanged();
				if (result)
				{
					load_fail_layout.setVisibility(View.GONE);
					if (isload_more.equals("1"))
					{
						member_listview.onLoadMoreComplete();
						adapter.notifyDataSetChanged();
					}
					if (isload_more.equals("2"))
					{
						page = 1;
						member_listview.onRefreshComplete();
						adapter.notifyDataSetChanged();
					}
					// An empty result shows no_info_layout and disables load-more. Otherwise
					// load-more is enabled and its listener is installed again on every success.
					if (arrayList.size()==0)
					{ 
						no_info_layout.setVisibility(View.VISIBLE);
						member_listview.setCanLoadMore(false);
					} else
					{
						no_info_layout.setVisibility(View.GONE);
						member_listview.setCanLoadMore(true);
						member_listview
								.setOnLoadListener(new CustomListView.OnLoadMoreListener()
								{
									@Override
									public void onLoadMore()
									{
										if (NetworkUtil
												.isNetworkAvailable(GiveClassMemberActivity.this))
										{
											// With totalpage 3 and page 1, page is incremented to
											// 2 before the request is built. Once page reaches
											// totalpage, onLoadMoreComplete_full is called
											// instead. Without a network, nothing happens.
											if (totalpage > page)
											{
												GiveClassMemAsyncTask t = new GiveClassMemAsyncTask(
														"1");
												t.executeOnExecutor(
														Constants.exec,
														String.valueOf(++page),
														courseId);
											} else
											{
												member_listview
														.onLoadMoreComplete_full();
											}
										}
									}

								});
					}
				} else
				{
					// On failure the failure layout is shown and load-more is turned off until a
					// later success turns it back on.
					load_fail_layout.setVisibility(View.VISIBLE);
					member_listview.setCanLoadMore(false);
				}
				super.onPostExecute(result);
			}
		}
	}

}
