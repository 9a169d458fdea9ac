/*
 * Shows the user's questions in a paged list loaded by MyQuestionDao, which places each page in
 * its static list and then calls back through MyQuestionImp. The first page is requested in
 * initViews behind a loading dialog, and requestMyAskSuccess sets up the list, the footer and the
 * total page count. Later pages are requested from onScrollStateChanged when the footer is the
 * last visible row. The list view's tag works as a three-state switch, which keeps only one page
 * request running and stops requests after the last page. Tapping a row opens its detail screen,
 * and the top-right button opens the screen for asking a question.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.adapter.MyQuestionAdapter;
import com.coder.wyzc.db.MyQuestionDao;
import com.coder.wyzc.implement.MyQuestionImp;
import com.coder.wyzc.model.MyQuestionMdl;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.widget.MyPublicDialog;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionActivity extends Activity implements OnClickListener,
		MyQuestionImp, OnItemClickListener,OnScrollListener {
	
	private Button back_btn, take_question_btn;
	private ListView lv;
	private RelativeLayout no_question_rllt;
	/**
	 * Holds every page loaded so far. The adapter is built on this same list, so new rows show
	 * after notifyDataSetChanged. It is created in the constructor so the adapter never receives
	 * null.
	 */
	private List<MyQuestionMdl> list;
	private MyQuestionAdapter adapter;
	private Dialog dialog;
	private MyQuestionDao dao;
	/**
	 * The next page to request, starting at 1. Each success callback increments it after adding
	 * that page.
	 */
	private int currentPage = 1;
	/**
	 * Stays 0 until the first response, so onScrollStateChanged sends nothing while currentPage
	 * (1) is above it.
	 */
	private int totalPage = 0;
	private boolean scrollEnd;
	/**
	 * Tag values kept on the list view: original allows a scroll to start a load, loading blocks
	 * further requests, and all-loaded blocks them for good.
	 */
	private static final String LISTVIEW_ORIGINAL_STATE = "10";
	private static final String LISTVIEW_LOADING_STATE = "20";
	private static final String LISTVIEW_ALL_LOADED_STATE = "30";
	
	private View footerView;
	private TextView footerTextView;
	private ProgressBar footerProgressBar;
	
	public MyQuestionActivity() {
		list = new ArrayList<MyQuestionMdl>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_question);
		
		initViews();
	}

	private void initViews() {
		dialog = MyPublicDialog.createLoadingDialog(this, "请稍候...");
		no_question_rllt = (RelativeLayout) findViewById(R.id.no_question_rllt);
		back_btn = (Button) findViewById(R.id.question_top_back_btn);
		take_question_btn = (Button) findViewById(R.id.question_top_right_btn);
		back_btn.setOnClickListener(this);
		take_question_btn.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.my_question_listview);
		footerView = View.inflate(getApplicationContext(), R.layout.listview_footer, null);
		footerTextView = (TextView)footerView.findViewById(R.id.footer_textview);
		footerProgressBar = (ProgressBar)footerView.findViewById(R.id.footer_progressbar);
		lv.setTag(LISTVIEW_ORIGINAL_STATE);
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(this);
		adapter = new MyQuestionAdapter(this,list);
		dao = new MyQuestionDao(this);
		dao.myQuestionImp = this;
		dialog.show();
		// Page 1 is fetched at once; the dialog is dismissed in requestMyAskSuccess or
		// requestMyAskFailure.
		dao.getMyAsk(currentPage);
	}
	
	/**
	 * listview列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
		// The footer sits one position past the last row, so excluding it keeps list.get within
		// range.
		if (view != footerView) {
			//跳转到详情界面
			MyQuestionMdl myQuestionMdl = list.get(position);
			if (myQuestionMdl != null) {
				Intent i = new Intent(this, MyQuestionDetailActivity.class);
				i.putExtra("question_model", myQuestionMdl);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_up, 0);
			} else {
				PublicUtils.showToast(getApplicationContext(), "该问题已经不存在了", Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.question_top_back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
			
		case R.id.question_top_right_btn:
			Intent i = new Intent(this, TakeQuestionActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void requestMyAskSuccess(int totalPage) {
		System.out.println("总页数："+totalPage);
		this.totalPage = totalPage;
		// An empty first page swaps in the no-question layout and adds no footer or adapter to the
		// list.
		if (MyQuestionDao.list.size() == 0) {
			lv.setVisibility(View.GONE);
			no_question_rllt.setVisibility(View.VISIBLE);
		} else {
			lv.setVisibility(View.VISIBLE);
			no_question_rllt.setVisibility(View.GONE);
			list.addAll(MyQuestionDao.list);
			// The footer is added before setAdapter, which older Android releases require for
			// ListView footers.
			lv.addFooterView(footerView);
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			// Example: with totalPage 3, pages 1 and 2 leave the tag at original. The callback for
			// page 3 sees currentPage 3, switches the footer to its all-loaded text and sets the
			// final tag.
			if (currentPage == totalPage) {
				footerProgressBar.setVisibility(View.GONE);  
				footerTextView.setText("已加载全部数据");
				lv.setTag(LISTVIEW_ALL_LOADED_STATE);
			}
		}
		
		currentPage++;
		dialog.dismiss();
	}
	
	@Override
	public void requestMyAskSuccessPage() {
		// Pages after the first skip the empty check and the footer setup. Resetting the tag to
		// original lets the next scroll to the bottom request again.
		list.addAll(MyQuestionDao.list);
		adapter.notifyDataSetChanged();
		lv.setTag(LISTVIEW_ORIGINAL_STATE);
		
		if (currentPage == totalPage) {
			footerProgressBar.setVisibility(View.GONE);  
			footerTextView.setText("已加载全部数据");
			lv.setTag(LISTVIEW_ALL_LOADED_STATE);
		}
		
		currentPage++;
	}
	
	@Override
	public void requestMyAskFailure() {
		dialog.dismiss();
		// Resetting the tag lets a later scroll retry the same currentPage, since it was not
		// incremented on failure.
		lv.setTag(LISTVIEW_ORIGINAL_STATE);
		PublicUtils.showToast(this, "网络连接超时", Toast.LENGTH_SHORT);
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
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		scrollEnd = false;
		try {
			// The bottom counts as reached when the footer's position equals the last visible
			// position; any exception counts as not reached.
			if (view.getPositionForView(footerView) == view.getLastVisiblePosition()) {// 底部加载视图是最后一个可见条目
				scrollEnd = true;
			}
		} catch (Exception e) {
			scrollEnd = false;
		}
		
		//滚动到底部、当前未在加载且未达到总页数时，加载下一页数据
		String lvDataState = (String)lv.getTag();
		// All three conditions must hold: the bottom is reached, no request is running, and pages
		// remain. For example, after page 2 of 3, currentPage is 3 and a request is sent.
		if (scrollEnd && lvDataState.equals(LISTVIEW_ORIGINAL_STATE) && currentPage <= totalPage) {
			lv.setTag(LISTVIEW_LOADING_STATE);
			dao.getMyAsk(currentPage);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
		
	}
	
}
