/*
 * A fragment that shows a paged list of questions fetched by Course_Question_Task, which reports
 * back through requestSuccess or requestError because the fragment passes itself as the
 * CourseQuestionInfoInterface. Every request carries a mode: 0 for the first load or a retry, 1 to
 * append the next page, and 2 for a pull-down refresh. requestSuccess uses the same numbers to
 * decide whether to rebuild the adapter and how to update page. questionEntities, page, totalpage
 * and mHasLoadedOnce are shared by the listeners and the callbacks. lazyLoad starts the first
 * request only once the fragment is visible.
 */
package com.coder.kzxt.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.coder.kzxt.activity.BaseFragment;
import com.coder.kzxt.activity.QuestionDetaiActivity;
import com.coder.kzxt.adapter.Course_Question_List_Adapter;
import com.coder.kzxt.asyntask.utils.Course_Question_Task;
import com.coder.kzxt.entity.QuestionEntity;
import com.coder.kzxt.interfaces.CourseQuestionInfoInterface;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: SchoolAskAnsCollectionFragment
 * @Description: (问答收藏页面)
 * 
 */
public class SchoolAskAnsCollectionFragment extends BaseFragment implements
		CourseQuestionInfoInterface {

	/**
	 * Root view, inflated once and reused each time onCreateView runs again.
	 */
	private View v;
	private LinearLayout jiazai_layout;
	private LinearLayout load_fail_layout;
	private LinearLayout no_info_layout;
	private Button load_fail_button;
	private PullToRefreshListView pullToRefreshView;
	private ListView my_listview;

	private Course_Question_List_Adapter adapter;
	private ArrayList<QuestionEntity> questionEntities;
	private ImageLoader imageLoader;
	private PublicUtils pu;

	/**
	 * isPrepared turns true as soon as the first request is sent, and mHasLoadedOnce is copied
	 * from each successful callback; either one stops lazyLoad from firing again.
	 */
	private boolean isPrepared;
	private boolean mHasLoadedOnce;

	/**
	 * 默认页码
	 */
	private int page = 1;
	/**
	 * 总页数
	 */
	private int totalpage;
	/**
	 * Always this fragment, handed to each task as its result callback.
	 */
	public CourseQuestionInfoInterface infoInterface;
	/**
	 * Passed unchanged to every task, the adapter and the detail screen's intent.
	 */
	private String isCenter = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created before any view exists, so the listeners and lazyLoad always find a non-null
		// list.
		questionEntities = new ArrayList<QuestionEntity>();
		pu = new PublicUtils(getActivity());
		infoInterface = this;
		imageLoader = ImageLoader.getInstance();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (v == null) {
			v = inflater.inflate(R.layout.my_question_list, container, false);
			jiazai_layout = (LinearLayout) v.findViewById(R.id.jiazai_layout);
			load_fail_layout = (LinearLayout) v
					.findViewById(R.id.load_fail_layout);
			no_info_layout = (LinearLayout) v.findViewById(R.id.no_info_layout);
			load_fail_button = (Button) v.findViewById(R.id.load_fail_button);
			pullToRefreshView = (PullToRefreshListView) v
					.findViewById(R.id.pullToRefreshView);
			// Loading more is driven by scrolling to the end, not by an explicit pull-up gesture.
			pullToRefreshView.setPullLoadEnabled(false);
			pullToRefreshView.setScrollLoadEnabled(true);
			my_listview = pullToRefreshView.getRefreshableView();
			my_listview.setDivider(getResources().getDrawable(
					R.color.bg_gray));
			my_listview.setDividerHeight(36);
			my_listview.setCacheColorHint(getResources().getColor(
					R.color.transparent));
			my_listview.setSelector(R.color.transparent);
		}

		// Runs on every onCreateView, so the listeners are set again on the cached views.
		initListener();
		// A reused view may still be attached to the old container, and Android forbids adding a
		// view that already has a parent.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}

	@Override
	protected void lazyLoad() {
		if (isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		new Course_Question_Task(getActivity(),
				"SchoolAskAnsCollectionFragment", "", "", mHasLoadedOnce,
				questionEntities, 0, isCenter, jiazai_layout, infoInterface, "")
				.executeOnExecutor(Constants.exec, "1");
		// Set right after sending, not on success, so a failed first load is not repeated by
		// lazyLoad; the retry button takes over.
		isPrepared = true;
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initListener() {
		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Gives the refresh a new list; the adapter keeps the old one until
						// requestSuccess builds a new adapter for mode 2.
						questionEntities = new ArrayList<QuestionEntity>();
						new Course_Question_Task(getActivity(),
								"SchoolAskAnsCollectionFragment", "", "",
								mHasLoadedOnce, questionEntities, 2, isCenter,
								jiazai_layout, infoInterface, "")
								.executeOnExecutor(Constants.exec,
										"1");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Asks for page + 1, but page itself only advances in requestSuccess. With
						// page 2 this requests "3", and page becomes 3 only after success, so a
						// failure leaves page unchanged.
						new Course_Question_Task(getActivity(),
								"SchoolAskAnsCollectionFragment", "", "",
								mHasLoadedOnce, questionEntities, 1, isCenter,
								jiazai_layout, infoInterface, "")
								.executeOnExecutor(Constants.exec,
										(page + 1) + "");

					}
				});

		pullToRefreshView
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState) {
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

							// 判断滚动到底部
							if (my_listview.getLastVisiblePosition() == (my_listview
									.getCount() - 1)) {
							}
							// 判断滚动到顶部
							if (my_listview.getFirstVisiblePosition() == 0) {
							}

							break;
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// Pull-down refresh is allowed only while the list is at its very top, so
						// the gesture doesn't compete with normal scrolling.
						int scrollY = PublicUtils.getScrollY((ListView) my_listview);
						if (scrollY == 0) {
							pullToRefreshView.setPullRefreshEnabled(true);
						} else {
							pullToRefreshView.setPullRefreshEnabled(false);
						}

						// When every row fits on screen, the list reports no more data; the next
						// requestSuccess may set it true again.
						if (totalItemCount <= visibleItemCount) {
							pullToRefreshView.setHasMoreData(false);
						}
					}
				});

		/**
		 * 问题Item点击事件
		 */
		my_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is used directly as an index into questionEntities.
				if (questionEntities.size() > 0) {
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
					// Request code 1 is the one onActivityResult checks.
					startActivityForResult(intent, 1);
				}
			}
		});
		load_fail_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A retry reloads from page "1" in mode 0, which builds a new adapter.
				load_fail_layout.setVisibility(View.GONE);
				new Course_Question_Task(getActivity(),
						"SchoolAskAnsCollectionFragment", "", "",
						mHasLoadedOnce, questionEntities, 0, isCenter,
						jiazai_layout, infoInterface, "").executeOnExecutor(
						Constants.exec, "1");
			}
		});
	}

	@Override
	public void requestSuccess(ArrayList<QuestionEntity> entities,
			int totalpage2, int isload_moren, boolean mHasLoadedOnce2,
			ArrayList<HashMap<String, String>> typehashMaps) {
		my_listview.setVisibility(View.VISIBLE);
		mHasLoadedOnce = mHasLoadedOnce2;
		totalpage = totalpage2;
		questionEntities = entities;
		// Modes 0 and 2 bind a new adapter to the new list. Mode 1 reuses the adapter made by an
		// earlier 0 or 2 call and only notifies it.
		if (isload_moren == 0 || isload_moren == 2) {
			adapter = new Course_Question_List_Adapter(getActivity(),
					questionEntities, isCenter, imageLoader);
			my_listview.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();

		if (questionEntities.size() == 0) {
			no_info_layout.setVisibility(View.VISIBLE);
		} else {
			no_info_layout.setVisibility(View.GONE);
		}

		// Example: with totalpage 3 and page 2, a mode 1 success makes page 3, which equals
		// totalpage, so no more data is reported. Mode 2 resets page to 1.
		if (isload_moren == 1) {
			page++;
			pullToRefreshView.onPullUpRefreshComplete();
		} else if (isload_moren == 2) {
			page = 1;
			pullToRefreshView.onPullDownRefreshComplete();
		}

		// Only exact equality ends paging. If totalpage is 0 while page is 1, has-more-data stays
		// true.
		if (totalpage == page) {
			pullToRefreshView.setHasMoreData(false);
		} else {
			pullToRefreshView.setHasMoreData(true);
		}
		load_fail_layout.setVisibility(View.GONE);
	}

	@Override
	public void requestError(String error, String code) {
		// Codes "2001" and "2004" send the user to log in again. Any other error shows the failure
		// view and stops both refresh indicators.
		if (code.equals("2001") || (code.equals("2004"))) {
			DialogUtil.restartLogin(getActivity());
		} else {
			load_fail_layout.setVisibility(View.VISIBLE);
			load_fail_button.setVisibility(View.VISIBLE);
			pullToRefreshView.onPullUpRefreshComplete();
			pullToRefreshView.onPullDownRefreshComplete();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 2 from the detail screen scrolls back to the top and starts a pull-down
		// refresh of the list.
		if (requestCode == 1 && resultCode == 2) {
			my_listview.setSelection(0);
			pullToRefreshView.doPullRefreshing(true, 1000);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
