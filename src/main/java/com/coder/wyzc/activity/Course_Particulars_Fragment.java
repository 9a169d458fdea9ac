/*
 * Shows one course's detail page. onCreate copies the course name, teacher and study count from
 * the fragment arguments, and onCreateView fills the header from them the first time the view is
 * built. When lazyLoad first runs it starts CourseParticularsAsyncTask. That task fetches the
 * course intro and comments on a background thread, decodes the response and appends entries to
 * arrayList and arrayList_comment. onPostExecute then reads those lists on the UI thread and fills
 * up to three title/content pairs. The isPrepared and mHasLoadedOnce flags, shared between
 * lazyLoad and the task, keep the request from being started more than once.
 */
package com.coder.wyzc.activity;

import com.coder.kzxt.activity.BaseFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Course_Particulars_Fragment extends BaseFragment {
	/**
	 * Course id taken from the arguments and appended to the request URL; setTreeid only affects a
	 * load that has not started yet.
	 */
	private String treeid;
	private String tree_name;
	private String treepicture;
	private String level;
	private String studyNum;
	private String teacherName;

	private TextView course_name;// 课程名字
	private TextView teacher_name;// 老师名字
	private TextView study_text;// 学习人数

	private final String mPageName = "Course_Particulars_Fragment";

	// 主要数据集合数据
	private ArrayList<HashMap<String, String>> arrayList;

	private TextView course_introduce_text;// 课程介绍
	private TextView face_person_text;// 面向人夫
	private TextView face_position_text;// 面向岗位

	private TextView course_introduce_content_text;
	private TextView face_person_content_text;
	private TextView face_position_content_text;

	/**
	 * mHasLoadedOnce becomes true only after a successful parse, while isPrepared becomes true as
	 * soon as a task is started, so lazyLoad starts at most one task.
	 */
	private boolean mHasLoadedOnce;
	private boolean isPrepared;

	/**
	 * Inflated once and reused, so every later onCreateView returns the same views and field
	 * bindings.
	 */
	private View v;// 缓存Fragment view

	/**
	 * Comment entries with keys id, state, content, ctime, username and userface.
	 */
	private ArrayList<HashMap<String, String>> arrayList_comment;

	private LinearLayout particulars_jiazai_layout;// 加载中布局

	private LinearLayout course_info_layout;// 课程简介布局
	private LinearLayout particulars_layout;// 课程介绍布局
	private PublicUtils pu;
	private RelativeLayout face_person_layout;// 面向人夫布局
	private RelativeLayout face_position_layout;// 面向岗位布局

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Supplies the device id appended to the request URL.
		pu = new PublicUtils(getActivity());
		UILApplication.getInstance().addActivity(getActivity());
		// Each value falls back to "" only when there is no arguments bundle; a key missing from
		// an existing bundle yields null from getString.
		treeid = getArguments() != null ? getArguments().getString("treeid")
				: "";
		tree_name = getArguments() != null ? getArguments().getString(
				"tree_name") : "";
		treepicture = getArguments() != null ? getArguments().getString(
				"treepicture") : "";
		level = getArguments() != null ? getArguments().getString("level")
				: "";
		studyNum = getArguments() != null ? getArguments().getString("studyNum")
				: "";
		teacherName = getArguments() != null ? getArguments().getString(
				"teacherName") : "";

		arrayList = new ArrayList<HashMap<String, String>>();
		arrayList_comment=new ArrayList<HashMap<String, String>>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The header is filled only on the first inflation, so later calls do not refresh it from
		// the fields.
		if (v == null) {
			v = inflater.inflate(R.layout.course_particulars_fragment,
					container, false);

			course_name = (TextView) v.findViewById(R.id.course_name);
			teacher_name = (TextView) v.findViewById(R.id.teacher_name);
			study_text = (TextView) v.findViewById(R.id.study_text);
			course_introduce_text = (TextView) v
					.findViewById(R.id.course_introduce_text);
			face_person_text = (TextView) v
					.findViewById(R.id.face_person_text);
			face_position_text = (TextView) v
					.findViewById(R.id.face_position_text);

			course_introduce_content_text = (TextView) v
					.findViewById(R.id.course_introduce_content_text);
			face_person_content_text = (TextView) v
					.findViewById(R.id.face_person_content_text);
			face_position_content_text = (TextView) v
					.findViewById(R.id.face_position_content_text);

			particulars_jiazai_layout = (LinearLayout) v
					.findViewById(R.id.particulars_jiazai_layout);

			course_info_layout = (LinearLayout) v
					.findViewById(R.id.course_info_layout);

			particulars_layout = (LinearLayout) v
					.findViewById(R.id.particulars_layout);

			face_person_layout = (RelativeLayout) v
					.findViewById(R.id.face_person_layout);

			face_position_layout = (RelativeLayout) v
					.findViewById(R.id.face_position_layout);

			// 课程存在赋值
			course_name.setText(tree_name);

			// 老师存在赋值
			if (!TextUtils.isEmpty(teacherName)) {
				// Names longer than three characters get the same placeholder as an empty name,
				// e.g. a two-character name is shown while a five-character one is replaced.
				if (teacherName.length() > 3) {
					teacher_name.setText("暂无");
				} else {
					teacher_name.setText(teacherName);
				}

			} else {
				teacher_name.setText("暂无");
			}

			study_text.setText(studyNum);// 课程人数
		}

		// The cached view may still be attached to its old parent, and a view with a parent cannot
		// be added again, so it is detached before being returned.
		ViewGroup viewGroup = (ViewGroup) v.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(v);
		}

		return v;
	}


	/**
	 * 看到页面时候加载
	 */
	@Override
	protected void lazyLoad() {
		// isVisible comes from the base class; loading starts only while visible and only if no
		// task was started before.
		if (isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		// On newer API levels the task runs on the Constants.exec executor instead of the default
		// one.
		if (Constants.API_LEVEL_11) {
			new CourseParticularsAsyncTask().executeOnExecutor(Constants.exec,
					treeid);
		} else {
			CourseParticularsAsyncTask mat = new CourseParticularsAsyncTask();
			mat.execute(treeid);
		}
		// Set right after starting, so repeated visibility changes cannot start a second request
		// while this one runs.
		isPrepared = true;
	}

	public String getTreeid() {
		return treeid;
	}

	public void setTreeid(String treeid) {
		this.treeid = treeid;
	}

	public ArrayList<HashMap<String, String>> getArrayList_comment() {
		return arrayList_comment;
	}

	public void setArrayList_comment(
			ArrayList<HashMap<String, String>> arrayList_comment) {
		this.arrayList_comment = arrayList_comment;
	}

	/**
	 * 通过树木ID查询课程详情 课程介绍
	 */
	private class CourseParticularsAsyncTask extends
			AsyncTask<String, Integer, Boolean> {

		/**
		 * arg0[0] is the tree id passed from lazyLoad; returns true only for a code "1000"
		 * response that has a data object and parses without an exception.
		 */
		@Override
		protected Boolean doInBackground(String... arg0) {

			// Routed to onProgressUpdate on the UI thread to show the loading layout.
			publishProgress(1);
			Boolean result = false;
			try {
				// 课程简介地址
				String particularsUrl = "http://www.learnsite.example/index.php?a=game&m=Mobile5&m3u8=1&c=getCourserIntro&treeid="
						+ arg0[0]
						+ "&deviceId="
						+ pu.getImeiNum();
				// Blocking network read, allowed here because this runs on the task's worker
				// thread.
				String jsonStrDes = new CCM_File_down_up()
						.read_Json_NoThread(particularsUrl);

				// An empty response skips parsing and leaves result false.
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The body is decoded with a fixed key before it can be parsed as JSON.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx",
							jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					if (code.equals("1000")) {
						// A "1000" response without data still returns false because result is
						// only set inside this branch.
						if (jsonO.has("data")) {
							String jsonDec = jsonO.getString("data");
							JSONObject jsonObject = new JSONObject(jsonDec);
							// The values are discarded, but getString throws if either key is
							// absent, which sends control to the catch block and makes the task
							// return false.
							jsonObject.getString("name");
							jsonObject.getString("title");

							// 解析课程详情
							if (jsonObject.has("info")) {
								// The info value is read as a string and parsed again as an array
								// of {title, info} objects.
								String string2 = jsonObject.getString("info");
								JSONArray jsonArray = new JSONArray(string2);
								for (int i = 0; i < jsonArray.length(); i++) {
									HashMap<String, String> hashMap = new HashMap<String, String>();
									JSONObject json_info = jsonArray
											.getJSONObject(i);
									String titleString = json_info
											.getString("title");
									String infoString = json_info
											.getString("info");
									hashMap.put("titleString", titleString);
									hashMap.put("infoString", infoString);
									arrayList.add(hashMap);
								}
							}

							// 解析评论
							if (jsonObject.has("comment")) {
								String string_comment = jsonObject
										.getString("comment");
								JSONObject jsonO_comment = new JSONObject(
										string_comment);

								// Paging fields are only checked for presence in the same way as
								// name and title.
								jsonO_comment.getString("totalPages");
								jsonO_comment.getString("totalRows");
								jsonO_comment.getString("nowPage");

								if (jsonO_comment.has("data")) {
									String data = jsonO_comment
											.getString("data");

									JSONArray jsonArray_comment = new JSONArray(
											data);

									for (int j = 0; j < jsonArray_comment
											.length(); j++) {
										HashMap<String, String> hashMap = new HashMap<String, String>();
										JSONObject json_comment = jsonArray_comment
												.getJSONObject(j);
										String id = json_comment
												.getString("id");
										String state = json_comment
												.getString("state");
										String content = json_comment
												.getString("content");
										String ctime = json_comment
												.getString("ctime");
										String username = json_comment
												.getString("username");
										String userface = json_comment
												.getString("userface");

										hashMap.put("id", id);
										hashMap.put("state", state);
										hashMap.put("content", content);
										hashMap.put("ctime", ctime);
										hashMap.put("username", username);
										hashMap.put("userface", userface);

										// Appends to whatever list the getter currently returns.
										getArrayList_comment().add(hashMap);
									}
								}
							}

							result = true;
						}
					} else {
						result = false;
					}

				}
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Only progress value 1, published at the start of doInBackground, shows the loading
			// layout.
			if (values[0] == 1) {
				particulars_jiazai_layout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// When the fragment is detached the views are left untouched and mHasLoadedOnce stays
			// false.
			if (getActivity() != null) {
				particulars_jiazai_layout.setVisibility(View.GONE);
				course_info_layout.setVisibility(View.VISIBLE);
				if (result) {
					setArrayList_comment(arrayList_comment);
					// 解析完成后
					if (arrayList.size() != 0) {
						particulars_layout.setVisibility(View.VISIBLE);

						// One section fills the intro pair and hides the other two rows, and two
						// sections fill intro and audience and hide position. With three or more,
						// e.g. A, B, C, the intro gets C, the audience row gets A and the position
						// row gets B; any entries beyond the third are not shown.
						if (arrayList.size() == 1) {
							HashMap<String, String> hashMap = arrayList.get(0);
							String titleString = hashMap.get("titleString");
							String infoString = hashMap.get("infoString");
							course_introduce_text.setText(titleString);
							// Six leading spaces indent the first line of each content paragraph.
							course_introduce_content_text.setText("      "
									+ infoString);

							face_person_text.setVisibility(View.GONE);
							face_person_content_text.setVisibility(View.GONE);

							face_position_text.setVisibility(View.GONE);
							face_position_content_text.setVisibility(View.GONE);

							face_person_layout.setVisibility(View.GONE);
							face_position_layout.setVisibility(View.GONE);

						} else if (arrayList.size() == 2) {

							HashMap<String, String> hashMap1 = arrayList.get(0);
							String titleString1 = hashMap1.get("titleString");
							String infoString1 = hashMap1.get("infoString");
							course_introduce_text.setText(titleString1);
							course_introduce_content_text.setText("      "
									+ infoString1);

							HashMap<String, String> hashMap2 = arrayList.get(1);
							String titleString2 = hashMap2.get("titleString");
							String infoString2 = hashMap2.get("infoString");
							face_person_text.setText(titleString2);
							face_person_content_text.setText("      "
									+ infoString2);

							face_position_text.setVisibility(View.GONE);
							face_position_content_text.setVisibility(View.GONE);
							face_position_layout.setVisibility(View.GONE);

						} else if (arrayList.size() >= 3) {

							HashMap<String, String> hashMap1 = arrayList.get(2);
							String titleString1 = hashMap1.get("titleString");
							String infoString1 = hashMap1.get("infoString");
							course_introduce_text.setText(titleString1);
							course_introduce_content_text.setText("      "
									+ infoString1);

							HashMap<String, String> hashMap2 = arrayList.get(0);
							String titleString2 = hashMap2.get("titleString");
							String infoString2 = hashMap2.get("infoString");
							face_person_text.setText(titleString2);
							face_person_content_text.setText("      "
									+ infoString2);

							HashMap<String, String> hashMap3 = arrayList.get(1);
							String titleString3 = hashMap3.get("titleString");
							String infoString3 = hashMap3.get("infoString");
							face_position_text.setText(titleString3);
							face_position_content_text.setText("      "
									+ infoString3);
						}

					} else {
						particulars_layout.setVisibility(View.GONE);
					}

					// Marks success so any later lazyLoad call returns early.
					mHasLoadedOnce = true;
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// Page start here and page end in onPause bracket the time this page is shown for
		// analytics.
		MobclickAgent.onPageStart(mPageName); // 统计页面
		super.onResume();

	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(mPageName);
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
