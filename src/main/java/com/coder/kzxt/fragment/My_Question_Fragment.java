/*
 * Shows the user's questions of one type as a pull-to-refresh list that loads lazily and pages on
 * scroll, and opens a question's detail on tap. Course_Question_Task is given this fragment as its
 * CourseQuestionInfoInterface, plus a mode: 0 for a first load or retry, 1 to load more, 2 to
 * refresh. It answers through requestSuccess, which rebuilds or extends the list, or through
 * requestError. The page counter moves only in requestSuccess. Returning from the detail with
 * result 1 or 2 reloads from page 1.
 */
package com.coder.kzxt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/** A page of My_Question_Activity: the user's questions of one type, paged, each opening its detail. */
public class My_Question_Fragment extends BaseFragment implements CourseQuestionInfoInterface {
	/**
	 * The root view is inflated once and kept for the life of the fragment, so the lookups and
	 * listeners in onCreateView run only on the first creation.
	 */
	private View v;
	private LinearLayout jiazai_layout, load_fail_layout, no_info_layout;
	private PullToRefreshListView pullToRefreshView;
	private ListView my_listview;
	private Course_Question_List_Adapter adapter;
	/**
	 * Replaced wholesale by the list the task hands back in requestSuccess, and reset to a fresh
	 * empty list before a refresh or retry, so the task starts from no rows.
	 */
	private ArrayList<QuestionEntity> questionEntities = new ArrayList<QuestionEntity>();
	private String type;
	private String isCenter;
	/**
	 * The last page shown; set back to 1 on a first load or refresh, and raised only when a
	 * load-more succeeds.
	 */
	private int page = 1;
	/**
	 * Set once the first load has been started, so that lazyLoad starts at most one first load.
	 */
	private boolean isPrepared;
	/**
	 * Mirrors the loaded flag the task reports; it is passed back into each task and also blocks
	 * lazyLoad.
	 */
	private boolean mHasLoadedOnce;

	/**
	 * Type and isCenter travel in the arguments bundle, which onCreate reads back; they are sent
	 * with every request and with each detail screen.
	 */
	public static My_Question_Fragment newInstance(String type, String isCenter) {
		My_Question_Fragment f = new My_Question_Fragment();
		Bundle b = new Bundle();
		b.putString("type", type);
		b.putString("isCenter", isCenter);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getString("type");
		isCenter = getArguments().getString("isCenter");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (v == null) {
			v = inflater.inflate(R.layout.my_question_list, container, false);
			jiazai_layout = (LinearLayout) v.findViewById(R.id.jiazai_layout);
			load_fail_layout = (LinearLayout) v.findViewById(R.id.load_fail_layout);
			no_info_layout = (LinearLayout) v.findViewById(R.id.no_info_layout);
			pullToRefreshView = (PullToRefreshListView) v.findViewById(R.id.pullToRefreshView);
			// Pull-up loading is turned off and scroll-to-bottom loading turned on, so
			// onPullUpToRefresh is triggered by reaching the end of the list.
			pullToRefreshView.setPullLoadEnabled(false);
			pullToRefreshView.setScrollLoadEnabled(true);
			my_listview = pullToRefreshView.getRefreshableView();
			initListener();
		}
		// The kept view may still be attached to the container of an earlier creation, and Android
		// rejects adding a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}

	/**
	 * isload_more picks the mode (0 first, 1 more, 2 refresh) and p is the page number, passed as
	 * the task's only execute parameter.
	 */
	private void load(int isload_more, int p) {
		new Course_Question_Task(getActivity(), "My_Question_Fragment", type, "", mHasLoadedOnce, questionEntities, isload_more,
				isCenter, jiazai_layout, this, "").executeOnExecutor(Constants.exec, String.valueOf(p));
	}

	@Override
	protected void lazyLoad() {
		// Skips the load unless the page is visible, its view exists, and no first load has been
		// started or completed.
		if (isPrepared || !isVisible || mHasLoadedOnce || v == null) {
			return;
		}
		load(0, 1);
		isPrepared = true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Covers a page that is already visible when it is created; otherwise lazyLoad is left to
		// BaseFragment's visibility handling.
		lazyLoad();
	}

	private void initListener() {
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				questionEntities = new ArrayList<QuestionEntity>();
				load(2, 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the page after the one shown without moving the counter, so a failed
				// load-more requests the same page again next time.
				load(1, page + 1);
			}
		});
		my_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is used directly as an index into questionEntities, which
				// is also the list the adapter was built from.
				QuestionEntity q = questionEntities.get(position);
				Intent intent = new Intent(getActivity(), QuestionDetaiActivity.class);
				intent.putExtra("courseId", q.getCourseId());
				intent.putExtra("questionId", q.getQuestionId());
				intent.putExtra("isCenter", isCenter);
				intent.putExtra("username", q.getUsername());
				// Request code 1 is the one onActivityResult checks before reloading.
				startActivityForResult(intent, 1);
			}
		});
		((Button) v.findViewById(R.id.load_fail_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				load_fail_layout.setVisibility(View.GONE);
				questionEntities = new ArrayList<QuestionEntity>();
				load(0, 1);
			}
		});
	}

	@Override
	public void requestSuccess(ArrayList<QuestionEntity> entities, int totalpage, int isload_more, boolean loaded,
			ArrayList<HashMap<String, String>> typeList) {
		mHasLoadedOnce = loaded;
		questionEntities = entities;
		// Modes 0 and 2 rebuild the adapter over the new list and restart at page 1; only mode 1
		// advances the page, and the adapter already holds the list that was grown.
		if (isload_more != 1) {
			page = 1;
			adapter = new Course_Question_List_Adapter(getActivity(), questionEntities, isCenter, ImageLoader.getInstance());
			my_listview.setAdapter(adapter);
		} else {
			page++;
		}
		adapter.notifyDataSetChanged();
		pullToRefreshView.onPullDownRefreshComplete();
		pullToRefreshView.onPullUpRefreshComplete();
		// For example, with totalpage 3: after the first load page is 1 and more is offered; after
		// two load-mores page is 3 and scroll loading stops.
		pullToRefreshView.setHasMoreData(page < totalpage);
		// The empty-state layout shows only when the returned list has no entries.
		no_info_layout.setVisibility(questionEntities.size() == 0 ? View.VISIBLE : View.GONE);
		load_fail_layout.setVisibility(View.GONE);
	}

	@Override
	public void requestError(String msg, String code) {
		pullToRefreshView.onPullDownRefreshComplete();
		pullToRefreshView.onPullUpRefreshComplete();
		// Codes 2001 and 2004 lead to a new login instead of the retry layout; both indicators are
		// finished first in every case.
		if ("2001".equals(code) || "2004".equals(code)) {
			DialogUtil.restartLogin(getActivity());
		} else {
			load_fail_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results 1 and 2 from the detail started with code 1 trigger a refresh from page 1
		// (mode 2).
		if (requestCode == 1 && (resultCode == 1 || resultCode == 2)) {
			questionEntities = new ArrayList<QuestionEntity>();
			load(2, 1);
		}
	}
}
