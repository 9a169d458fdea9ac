/*
 * Shows one of the user's own questions: the question model arrives in the launching Intent, its
 * id drives a QuestionDetailDao request, and the two callbacks fill the page. onCreate must build
 * the views before initIntnet starts the request, because the callbacks write straight into those
 * views and into the list that backs the adapter. A ViewSwitcher flips between the detail body and
 * the reply list, and the two footbar image buttons mark which page is shown through their enabled
 * state. The refresh icon and a progress bar take turns to show whether a request is in flight.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.coder.wyzc.adapter.QuestionDetailAdapter;
import com.coder.wyzc.db.QuestionDetailDao;
import com.coder.wyzc.db.QuestionDetailDao.QuestionDetailListener;
import com.coder.wyzc.model.Answer;
import com.coder.wyzc.model.MyQuestionMdl;
import com.coder.wyzc.model.QuestionDetail;
import com.coder.kzxt.utils.DateUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionDetailActivity extends Activity implements OnClickListener,QuestionDetailListener{
	/**
	 * Created in initIntnet and reused by refresh; this activity is its listener, so results come
	 * back through requestSuccess or requestFailure.
	 */
	private QuestionDetailDao qDetailDao;
	/**
	 * Read from the Intent extra "question_model"; its title, username and ctime fill the header,
	 * while only the body and replies come from the request.
	 */
	private MyQuestionMdl myQuestionMdl;
	private Button backBtn;
	private ImageView mRefresh,mDetail,mCommentList;
	private ProgressBar mProgressBar;
	private ScrollView mScrollView;
	
	private TextView myQuestionDetailTopTitleTv,myQuestionDetailTitleTv,myQuestionDetailAuthorTv,myQuestionDetailDateTv;
	private WebView myQuestionContentWebView;
	private ViewSwitcher mViewSwitcher;  
	private ListView mLvComment;
	private View footerView;
	private TextView footerTextView;
	private ProgressBar footerProgressBar;
	
	/**
	 * Backs detailAdapter; it is cleared and refilled in place, never replaced, so the adapter
	 * keeps seeing the same list object.
	 */
	private List<Answer> list = new ArrayList<Answer>();
	private QuestionDetailAdapter detailAdapter;
	/**
	 * Tags for viewSwitch: the detail tag maps to switcher child 0 and the comments tag to child
	 * 1.
	 */
	private static final int VIEWSWITCH_TYPE_DETAIL = 1;  
	private static final int VIEWSWITCH_TYPE_COMMENTS = 2; 
	/**
	 * Count badge drawn over the comment-list button; it shows the number of replies and is hidden
	 * when there are none.
	 */
	private BadgeView bv_comment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_question_detail);
		// The views must exist before initIntnet fires the request, since the callbacks use them.
		initViewControls();
		initIntnet();
	}
	/**
	 * 初始化相关组建
	 */
	private void initViewControls() {
		backBtn = (Button) findViewById(R.id.my_question_detail_top_back_btn);
		mProgressBar = (ProgressBar) findViewById(R.id.my_question_detail_pb);
		mRefresh = (ImageView) findViewById(R.id.my_question_detail_refresh);
		mScrollView = (ScrollView) findViewById(R.id.my_question_detail_scrollview);
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.my_question_detail_viewswitcher);
		
		myQuestionDetailTopTitleTv = (TextView) findViewById(R.id.my_question_detail_top_title_tv);
		myQuestionDetailTitleTv = (TextView) findViewById(R.id.my_question_detail_title);
		myQuestionDetailAuthorTv = (TextView) findViewById(R.id.my_question_detail_author);
		myQuestionDetailDateTv = (TextView) findViewById(R.id.my_question_detail_date);
		
		mLvComment = (ListView) findViewById(R.id.question_reply_listview);
		//添加listview的footerview
		footerView = View.inflate(getApplicationContext(), R.layout.listview_footer, null);
		footerTextView = (TextView) footerView.findViewById(R.id.footer_textview);
		footerProgressBar = (ProgressBar) footerView.findViewById(R.id.footer_progressbar);
		footerProgressBar.setVisibility(View.GONE);
		// The footer is added before setAdapter, which older platform versions require; it then
		// carries the load status text under the replies.
		mLvComment.addFooterView(footerView);
		
		detailAdapter = new QuestionDetailAdapter(getApplicationContext(), list);
		mLvComment.setAdapter(detailAdapter);
		//底边栏切换按钮
		mDetail = (ImageView) findViewById(R.id.my_question_detail_footbar_detail);
		mCommentList = (ImageView) findViewById(R.id.my_question_detail_footbar_commentlist);
		bv_comment = new BadgeView(this,mCommentList);
		bv_comment.setBackgroundResource(R.drawable.widget_count_bg2);
		bv_comment.setIncludeFontPadding(false);
		bv_comment.setGravity(Gravity.CENTER);
		bv_comment.setTextSize(8f);
		bv_comment.setTextColor(Color.WHITE);
		// The WebView renders the question body from the response as HTML, with JavaScript off and
		// zoom allowed.
		myQuestionContentWebView = (WebView) findViewById(R.id.my_question_detail_webview);
		WebSettings wSet = myQuestionContentWebView.getSettings();
		wSet.setJavaScriptEnabled(false);
		wSet.setSupportZoom(true);
		wSet.setBuiltInZoomControls(true);
		wSet.setDefaultFontSize(15);

		// Detail is the first page shown, so its button starts disabled; a disabled button marks
		// the page currently on screen.
		mDetail.setEnabled(false);
		
		backBtn.setOnClickListener(this);
		mRefresh.setOnClickListener(this);
		mDetail.setOnClickListener(this);
		mCommentList.setOnClickListener(this);
	}
	/**
	 * 初始化Intent数据
	 */
	private void initIntnet() {
		myQuestionMdl = (MyQuestionMdl) getIntent().getSerializableExtra("question_model");
		qDetailDao = new QuestionDetailDao(this);
		qDetailDao.setQuestionDetailListener(this);
		// The content stays hidden until requestSuccess reveals it.
		mScrollView.setVisibility(View.GONE);
		// The id is turned into a String by appending an empty string before it is passed to the
		// request.
		qDetailDao.getQuestionDetailMethod(myQuestionMdl.getId()+"");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_question_detail_top_back_btn://返回按钮
			finish();
			//activity退出的动画
			overridePendingTransition(0,R.anim.slide_out_down);
			break;
		case R.id.my_question_detail_refresh://刷新
			// Refresh swaps the icon for the progress bar and hides the content; both callbacks
			// bring the icon back and hide the bar.
			mRefresh.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			//重新加载数据
			mScrollView.setVisibility(View.GONE);
			qDetailDao.getQuestionDetailMethod(myQuestionMdl.getId()+"");
			break;
		case R.id.my_question_detail_footbar_detail://问答详情,点击切换到问答详情
			//切换到问答详情页面
			viewSwitch(VIEWSWITCH_TYPE_DETAIL);
			break;
		case R.id.my_question_detail_footbar_commentlist://网友评论,点击切换到网友回复
			//切换到网友评论页面
			viewSwitch(VIEWSWITCH_TYPE_COMMENTS);
			break;
		}
	}
	/**
	 * 切换显示界面
	 * @param tag 需要显示的界面1/2
	 */
	private void viewSwitch(int tag){
		switch (tag) {
		case VIEWSWITCH_TYPE_DETAIL://切换到问答详情
			mDetail.setEnabled(false);
			mCommentList.setEnabled(true);
			myQuestionDetailTopTitleTv.setText("问答详情");
			// Child 0 is the detail body; the comment button is re-enabled so the user can switch
			// back.
			mViewSwitcher.setDisplayedChild(0);
			break;
		case VIEWSWITCH_TYPE_COMMENTS://切换到网友回复
			mDetail.setEnabled(true);
			mCommentList.setEnabled(false);
			myQuestionDetailTopTitleTv.setText("网友回复");
			mViewSwitcher.setDisplayedChild(1);
			break;
		}
	}
	
	@Override
	public void requestSuccess(QuestionDetail qDetail) {
		mProgressBar.setVisibility(View.GONE);
		mRefresh.setVisibility(View.VISIBLE);
		mScrollView.setVisibility(View.VISIBLE);
		
		myQuestionDetailTitleTv.setText(myQuestionMdl.getTitle());
		myQuestionDetailAuthorTv.setText(myQuestionMdl.getUsername());
		myQuestionDetailDateTv.setText(DateUtil.getDateString(myQuestionMdl.getCtime()));
		// The body from the response is loaded as UTF-8 HTML with a null base URL.
		myQuestionContentWebView.loadDataWithBaseURL(null,qDetail.getCount_sup(),"text/html","utf-8",null);
		// Replaces the shown replies with the response's list: with 3 replies the badge reads 3
		// and the footer says everything is loaded; with 0 the badge is hidden and the footer
		// shows the no-comments text.
		list.clear();
		list.addAll(qDetail.getList());
		if (list.size()>0) {
			bv_comment.setText(list.size()+"");
			bv_comment.show();
			footerTextView.setText("已加载全部数据");
		}else {
			bv_comment.setText("");
			bv_comment.hide();
			footerTextView.setText("暂无评论");
		}
		// Redraws the list after the in-place change to list.
		detailAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void requestFailure() {
		PublicUtils.showToast(getApplicationContext(), "加载数据失败", 0);
		mRefresh.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		// Only the footer text records the failure; the adapter's list keeps what it had before.
		footerTextView.setText("加载评论失败");
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same slide-out-down exit animation as the back button.
		overridePendingTransition(0,R.anim.slide_out_down);
	}
}
