/*
 * Shows a course's questions in a pull-to-refresh list. Pages are fetched with
 * Course_Question_Task, and the fragment receives the results through its own requestSuccess and
 * requestError callbacks. Each call site passes a mode number: 0 for a fresh first-page load, 1
 * for the next page, 2 for a pull-down refresh. requestSuccess branches on those same three values
 * to decide whether to rebuild the adapter and which refresh indicator to close. The question list
 * and the page counter are shared between the listeners and the callbacks. Opening a question's
 * details depends on the join status held in isJoinStudy.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.coder.kzxt.adapter.Course_Question_List_Adapter;
import com.coder.kzxt.asyntask.utils.Course_Question_Task;
import com.coder.kzxt.entity.QuestionEntity;
import com.coder.kzxt.interfaces.CourseQuestionInfoInterface;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.LogWriter;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 课程 点击课程问题，显示所有的问题列表
 */
public class Course_QuestionsList_Frament extends BaseFragment implements
		CourseQuestionInfoInterface, VideoViewPlayingActivity.OnQuestionListener {

	/**
	 * Inflated only once and kept, so later onCreateView calls return the same view tree instead
	 * of building a new one.
	 */
	private View v;
	private LinearLayout jiazai_layout, no_info_layout, load_fail_layout;
	private Button load_fail_button;
	private ListView my_listview;
	private Course_Question_List_Adapter adapter;
	private ArrayList<QuestionEntity> questionEntities;

	// ImageLoader
	private ImageLoader imageLoader;

	private String courseId;// 课程ID

	private String courseClassId;

	private PullToRefreshListView pullToRefreshView;

	/**
	 * The last page requested, starting at 1. It is raised before a load-more request, reset to 1
	 * after a pull-down refresh, and compared with totalpage to stop further loading.
	 */
	private int page = 1;

	private int totalpage;

	/**
	 * Set to this in onCreate and handed to every task as the target for its result callbacks.
	 */
	public CourseQuestionInfoInterface infoInterface;

	private VideoViewPlayingActivity myActivity;

	// 是否已加载
	private boolean mHasLoadedOnce;

	/**
	 * 判断是社会还是学校 来访问不同的接口
	 */
	private String isCenter;
	/**
	 * Join status. An empty value shows a "checking" toast on item click, "0" shows a "join first"
	 * toast, and any other value opens the question details.
	 */
	private String isJoinStudy = "";
	private PublicUtils pu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		pu = new PublicUtils(getActivity());
		imageLoader = ImageLoader.getInstance();
		questionEntities = new ArrayList<QuestionEntity>();

		Bundle args = getArguments();

		// Without arguments the ids fall back to empty strings, while isCenter stays null unless
		// "publicCourse" was supplied.
		courseId = args != null ? args.getString("treeid") : "";
		isJoinStudy = args != null ? args.getString("isJoinStudy") : "";
		courseClassId = args != null ? args.getString("courseClassId") : "";
		if (args != null && args.getString("publicCourse") != null) {
			isCenter = args.getString("publicCourse");
		}

		infoInterface = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (v == null) {
			v = inflater.inflate(R.layout.course_questions_list_frament,
					container, false);
			pullToRefreshView = (PullToRefreshListView) v
					.findViewById(R.id.pullToRefreshView);
			jiazai_layout = (LinearLayout) v.findViewById(R.id.jiazai_layout);
			no_info_layout = (LinearLayout) v
					.findViewById(R.id.no_info_layout);
			load_fail_layout = (LinearLayout) v
					.findViewById(R.id.load_fail_layout);
			load_fail_button = (Button) v.findViewById(R.id.load_fail_button);
			// Manual pull-up is off; the next page is loaded only by scrolling to the bottom.
			pullToRefreshView.setPullLoadEnabled(false);
			pullToRefreshView.setScrollLoadEnabled(true);
			my_listview = pullToRefreshView.getRefreshableView();
			my_listview.setDivider(getResources().getDrawable(R.color.bg_gray));
			my_listview.setDividerHeight(36);
			my_listview.setCacheColorHint(getResources().getColor(
					R.color.transparent));
			my_listview.setSelector(R.color.transparent);

		}


		// These listeners are attached again on every onCreateView, replacing the ones set on the
		// cached view.
		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// A new empty list is given to the task for the refresh. Mode 2 makes
						// requestSuccess build a fresh adapter on the returned list.
						questionEntities = new ArrayList<QuestionEntity>();
						new Course_Question_Task(getActivity(),
								"Course_QuestionsList_Frament", "", courseId,
								mHasLoadedOnce, questionEntities, 2, isCenter,
								jiazai_layout, infoInterface, courseClassId)
								.executeOnExecutor(Constants.exec, "1");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The counter advances before the request. For example, with page at 2 the
						// task is asked for "3" and page becomes 3.
						int movepage = page + 1;

						page = movepage;
						new Course_Question_Task(getActivity(),
								"Course_QuestionsList_Frament", "", courseId,
								mHasLoadedOnce, questionEntities, 1, isCenter,
								jiazai_layout, infoInterface, courseClassId)
								.executeOnExecutor(Constants.exec, movepage
										+ "");
					}
				});
		pullToRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 判断滚动到底部
					if (my_listview.getLastVisiblePosition() == (my_listview
							.getCount() - 1)) {
					}
					// 判断滚动到顶部
					if (my_listview.getFirstVisiblePosition() == 0) {
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Pull-down refresh is allowed only while the list is scrolled to its very top (y
				// equals 0).
				int y = PublicUtils.getScrollY(my_listview);

				if (y == 0) {
					pullToRefreshView.setPullRefreshEnabled(true);
				} else {
					pullToRefreshView.setPullRefreshEnabled(false);
				}

				// When every row already fits on screen, there is nothing more to load, so the
				// footer loader is turned off.
				if (totalItemCount <= visibleItemCount) {
					pullToRefreshView.setHasMoreData(false);
				}
			}
		});

		my_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!TextUtils.isEmpty(isJoinStudy)) {
					if (!isJoinStudy.equals("0")) {
						if (questionEntities.size() > 0) {
							// The clicked position is used directly as the index into the current
							// question list.
							QuestionEntity questionEntity = questionEntities
									.get(position);
							String questionId = questionEntity.getQuestionId();
							String courseId = questionEntity.getCourseId();
							String username = questionEntity.getUsername();
							Intent intent = new Intent(getActivity(),
									QuestionDetaiActivity.class);
							intent.putExtra("courseId", courseId);
							intent.putExtra("questionId", questionId);
							intent.putExtra("isCenter", isCenter);
							intent.putExtra("username", username);

							// Request code 1 is what onActivityResult checks for before
							// refreshing.
							startActivityForResult(intent, 1);
						}
					} else {
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.join_course_to_check),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(),
							getResources().getString(R.string.checking_join_course),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 重新加载
		load_fail_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Retry after a failure: hides the failure views and reloads page 1 in mode 0 on a
				// new list.
				questionEntities = new ArrayList<QuestionEntity>();
				load_fail_layout.setVisibility(View.GONE);
				load_fail_button.setVisibility(View.GONE);
				new Course_Question_Task(getActivity(),
						"Course_QuestionsList_Frament", "", courseId,
						mHasLoadedOnce, questionEntities, 0, isCenter,
						jiazai_layout, infoInterface, courseClassId)
						.executeOnExecutor(Constants.exec, "1");
			}
		});

		// The kept view may still sit in the container from an earlier onCreateView. Adding a view
		// that already has a parent throws IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}

		return v;
	}

	private boolean isPrepared;

	@Override
	protected void lazyLoad() {

		// Issues the first load only once: while the fragment is visible (isVisible comes from
		// BaseFragment), nothing has loaded yet, and no load has been started here or by
		// setClassId.
		if (isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}

		new Course_Question_Task(getActivity(), "Course_QuestionsList_Frament",
				"", courseId, mHasLoadedOnce, questionEntities, 0, isCenter,
				jiazai_layout, infoInterface, courseClassId)
				.executeOnExecutor(Constants.exec, "1");

		// Marks the first load as started, so any later lazyLoad call returns at once.
		isPrepared = true;
	}

	public void setJoinStudyStaus(String isJoinStudy) {
		this.isJoinStudy = isJoinStudy;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a VideoViewPlayingActivity; any other activity makes this cast throw
		// ClassCastException.
		myActivity = (VideoViewPlayingActivity) activity;
	}

	@Override
	public void requestSuccess(ArrayList<QuestionEntity> questionEntities,
			int totalpage, int isload_moren, boolean mHasLoadedOnce,
			ArrayList<HashMap<String, String>> typeinfoArrayList) {
		// The task's result replaces the shared list. In mode 1 the adapter is only notified, so
		// an adapter must already exist from an earlier mode 0 or 2 result.
		this.mHasLoadedOnce = mHasLoadedOnce;
		this.totalpage = totalpage;
		this.questionEntities = questionEntities;

		if (isload_moren == 0 || isload_moren == 2) {
			adapter = new Course_Question_List_Adapter(getActivity(),
					this.questionEntities, isCenter, imageLoader);
			my_listview.setAdapter(adapter);
		}

		adapter.notifyDataSetChanged();

		if (this.questionEntities.size() == 0) {
			no_info_layout.setVisibility(View.VISIBLE);
		} else {
			no_info_layout.setVisibility(View.GONE);
		}

		if (isload_moren == 1) {
			pullToRefreshView.onPullUpRefreshComplete();
		} else if (isload_moren == 2) {
			// After a pull-down refresh only page 1 is shown again, so the counter goes back to 1.
			page = 1;
			pullToRefreshView.onPullDownRefreshComplete();
		}

		// For example, with totalpage 3 and page 3 the footer stops offering more data; with page
		// 2 it stays on.
		if (totalpage == page) {
			pullToRefreshView.setHasMoreData(false);
		} else {
			pullToRefreshView.setHasMoreData(true);
		}


		load_fail_layout.setVisibility(View.GONE);
	}

	@Override
	public void requestError(String error, String code) {
		// The error callback does not say which direction failed, so both refresh indicators are
		// closed.
		pullToRefreshView.onPullDownRefreshComplete();
		pullToRefreshView.onPullUpRefreshComplete();
		// An empty error code leaves the screen as it is, with no retry button.
		if (!TextUtils.isEmpty(code)) {
			// Codes 2001 and 2004 open the restart-login dialog; any other code shows the retry
			// layout.
			if (code.equals("2001") || code.equals("2004")) {
				DialogUtil.restartLogin(myActivity);
			} else {
				load_fail_layout.setVisibility(View.VISIBLE);
				load_fail_button.setVisibility(View.VISIBLE);
			}
		}
	}

	public void refreshView() {
		questionEntities = new ArrayList<QuestionEntity>();
		no_info_layout.setVisibility(View.GONE);
		// Reloads page 1 in mode 0, using the stored host activity rather than getActivity for the
		// task's context.
		LogWriter.d("getactivity " + getActivity());
		new Course_Question_Task(myActivity,
				"Course_QuestionsList_Frament", "", courseId, mHasLoadedOnce,
				questionEntities, 0, isCenter, jiazai_layout, infoInterface,
				courseClassId)
				.executeOnExecutor(Constants.exec, "1");

	}

	/**
	 * 设置班级id并重新加载问题列表
	 * 
	 * @param classId
	 *            班级id
	 */
	public void setClassId(String classId) {
		// Also sets isPrepared, so lazyLoad will not start a second initial load after this one.
		this.courseClassId = classId;
		questionEntities = new ArrayList<QuestionEntity>();
		new Course_Question_Task(getActivity(),
				"Course_QuestionsList_Frament", "", courseId, mHasLoadedOnce,
				questionEntities, 0, isCenter, jiazai_layout, infoInterface,
				courseClassId)
				.executeOnExecutor(Constants.exec, "1");
		isPrepared = true;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// When the details screen returns result code 1, the list jumps to the top and starts a
		// pull-down refresh.
		if (requestCode == 1 && resultCode == 1) {
			my_listview.setSelection(0);
			pullToRefreshView.doPullRefreshing(true, 1000L);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onUpdate() {
		// Called by the host activity through OnQuestionListener; reloads page 1 on a new list.
		questionEntities = new ArrayList<QuestionEntity>();
		new Course_Question_Task(getActivity(),
				"Course_QuestionsList_Frament", "", courseId, mHasLoadedOnce,
				questionEntities, 0, isCenter, jiazai_layout, infoInterface,
				courseClassId)
				.executeOnExecutor(Constants.exec, "1");
	}

	@Override
	public void onDestroy() {
		// Drops the reference to the host activity once the fragment is destroyed.
		myActivity = null;
		super.onDestroy();
	}

}
