/*
 * Shows a question's body and replies and lets the user post a reply to it. The question model
 * comes from the Intent, QuestionDetailDao loads the body and reply list into a WebView and an
 * adapter-backed ListView, and a ViewSwitcher flips between those two pages. A second ViewSwitcher
 * in the footer swaps the button bar for a reply editor; publishing goes through ReplyQuestionDao,
 * and on success the new reply is built locally and put at the top of the list instead of being
 * fetched again. detailLoaded remembers whether any load has succeeded, so a failed refresh can
 * keep earlier content on screen. Visits are reported to Baidu Mobile Statistics in onResume and
 * onPause.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.adapter.QuestionDetailAdapter;
import com.coder.wyzc.db.QuestionDetailDao;
import com.coder.wyzc.db.QuestionDetailDao.QuestionDetailListener;
import com.coder.wyzc.db.ReplyQuestionDao;
import com.coder.wyzc.db.ReplyQuestionDao.ReplayQuestionListener;
import com.coder.wyzc.model.Answer;
import com.coder.wyzc.model.QuestionDetail;
import com.coder.wyzc.model.QuestionMdl;
import com.coder.kzxt.utils.DateUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class QuestionDetailActivity extends Activity implements OnClickListener, QuestionDetailListener,
		ReplayQuestionListener {
	/**
	 * Created in initIntent and reused by refresh; this activity receives its results through
	 * requestSuccess and requestFailure.
	 */
	private QuestionDetailDao qDetailDao;
	private QuestionMdl question;
	private Button backBtn;
	private ImageView mRefresh;
	private ProgressBar questionDetailPb;

	private ImageView mDetail, mCommentList, mShare, mFavorite;
	private TextView questionDetailTopTitleTv, questionDetailTitleTv, questionDetailAuthorTv, questionDetailDateTv;
	private WebView questionContentWebView;
	private ScrollView mScrollView;
	/**
	 * Input method service, used to show and hide the soft keyboard as the reply editor gains and
	 * loses focus.
	 */
	private InputMethodManager imm;

	private ViewSwitcher mViewSwitcher; // 用来切换显示问答详情和网友回复 1/2
	private static final int VIEWSWITCH_TYPE_DETAIL = 1;// 显示问答详情
	private static final int VIEWSWITCH_TYPE_COMMENTS = 2;// 显示网友回复

	private ListView mLvComment;
	private View footerView;
	private TextView footerTextView;
	private ProgressBar footerProgressBar;

	/**
	 * Supplies the current user's id, name and avatar when a posted reply is built locally.
	 */
	private PublicUtils pu;
	private List<Answer> list = new ArrayList<Answer>();
	private QuestionDetailAdapter detailAdapter;

	/**
	 * Footer switcher: child 0 is the button bar and child 1 the reply editor; the back-key
	 * handler and publishSuccess both return it to 0.
	 */
	private ViewSwitcher mFootViewSwitcher;
	private Button mFootPubcomment;

	private ImageView mFootEditebox;
	private EditText mFootEditer;

	/**
	 * Dialog shown while a reply is being sent; each publish callback dismisses it if it was
	 * created.
	 */
	private ProgressDialog mProgress;

	private BadgeView bv_comment;

	/**
	 * Set true on the first successful load and never cleared, so requestFailure can tell whether
	 * earlier content exists to show again.
	 */
	private boolean detailLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_activity_question_detail);
		initViewControls();
		initIntent();

	}

	/**
	 * 初始化所有组件
	 */
	private void initViewControls() {
		backBtn = (Button) findViewById(R.id.question_detail_back_btn);
		mRefresh = (ImageView) findViewById(R.id.question_detail_refresh);
		mScrollView = (ScrollView) findViewById(R.id.question_detail_scrollview);
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.question_detail_viewswitcher);
		questionDetailTopTitleTv = (TextView) findViewById(R.id.question_detail_top_title_tv);
		questionDetailTitleTv = (TextView) findViewById(R.id.question_detail_title);
		questionDetailAuthorTv = (TextView) findViewById(R.id.question_detail_author);
		questionDetailDateTv = (TextView) findViewById(R.id.question_detail_date);
		questionDetailPb = (ProgressBar) findViewById(R.id.question_detail_pb);

		mLvComment = (ListView) findViewById(R.id.question_reply_listview);
		// 添加listview的footerview
		footerView = View.inflate(getApplicationContext(), R.layout.listview_footer, null);
		footerTextView = (TextView) footerView.findViewById(R.id.footer_textview);
		footerProgressBar = (ProgressBar) footerView.findViewById(R.id.footer_progressbar);
		footerProgressBar.setVisibility(View.GONE);
		// The footer is added before setAdapter, which older platform versions require.
		mLvComment.addFooterView(footerView);

		detailAdapter = new QuestionDetailAdapter(getApplicationContext(), list);
		mLvComment.setAdapter(detailAdapter);

		// 底边栏的四个按钮
		mDetail = (ImageView) findViewById(R.id.question_detail_footbar_detail);
		mCommentList = (ImageView) findViewById(R.id.question_detail_footbar_commentlist);
		mShare = (ImageView) findViewById(R.id.question_detail_footbar_share);
		mFavorite = (ImageView) findViewById(R.id.question_detail_footbar_favorite);

		bv_comment = new BadgeView(this, mCommentList);
		bv_comment.setBackgroundResource(R.drawable.widget_count_bg2);
		bv_comment.setIncludeFontPadding(false);
		bv_comment.setGravity(Gravity.CENTER);
		bv_comment.setTextSize(8f);
		bv_comment.setTextColor(Color.WHITE);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 回复问答
		mFootViewSwitcher = (ViewSwitcher) findViewById(R.id.question_detail_foot_viewswitcher);// 底边栏切换按钮的切换
		mFootPubcomment = (Button) findViewById(R.id.question_detail_foot_pubcomment);
		mFootEditebox = (ImageView) findViewById(R.id.question_detail_footbar_editebox);
		mFootEditer = (EditText) findViewById(R.id.question_detail_foot_editer);
		// Opens the reply editor: the footer moves to its next child, the editor becomes visible
		// and takes focus, which in turn brings up the keyboard through the focus listener.
		mFootEditebox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFootViewSwitcher.showNext();
				mFootEditer.setVisibility(View.VISIBLE);
				mFootEditer.requestFocus();
			}
		});
		mFootEditer.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The keyboard follows focus, so clearFocus elsewhere is enough to hide it.
				if (hasFocus) {// 显示输入法
					imm.showSoftInput(v, 0);
				} else {// 隐藏输入法
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
		mFootEditer.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Every back-key event reaching the editor, down and up alike, is consumed here
				// rather than passed on; if the editor page is showing it closes it and returns to
				// the button bar.
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					result = true;
					if (mFootViewSwitcher.getDisplayedChild() == 1) {
						mFootViewSwitcher.setDisplayedChild(0);
						mFootEditer.clearFocus();
						mFootEditer.setVisibility(View.GONE);
					}
				}
				return result;
			}
		});
		questionContentWebView = (WebView) findViewById(R.id.question_detail_webview);
		WebSettings wSet = questionContentWebView.getSettings();
		wSet.setJavaScriptEnabled(false);
		wSet.setSupportZoom(true);
		wSet.setBuiltInZoomControls(true);
		wSet.setDefaultFontSize(15);

		// Detail is the first page shown, so its button starts disabled; a disabled button marks
		// the visible page.
		mDetail.setEnabled(false);
		backBtn.setOnClickListener(this);
		mRefresh.setOnClickListener(this);
		mDetail.setOnClickListener(this);
		mCommentList.setOnClickListener(this);
		mFavorite.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mFootPubcomment.setOnClickListener(this);

		// Built with the application context; publishSuccess reads the user fields from it.
		pu = new PublicUtils(getApplicationContext());
	}

	/**
	 * 初始化Intent数据
	 */
	private void initIntent() {
		question = (QuestionMdl) getIntent().getSerializableExtra("question_model");
		qDetailDao = new QuestionDetailDao(this);
		qDetailDao.setQuestionDetailListener(this);
		// The content stays hidden until requestSuccess reveals it.
		mScrollView.setVisibility(View.GONE);
		qDetailDao.getQuestionDetailMethod(question.getId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.question_detail_back_btn:// 返回按钮
			finish();
			// activity退出的动画
			overridePendingTransition(0, R.anim.slide_out_down);
			break;
		case R.id.question_detail_refresh:// 刷新
			// Refresh swaps the icon for the progress bar and hides the content until a callback
			// arrives.
			mRefresh.setVisibility(View.GONE);
			questionDetailPb.setVisibility(View.VISIBLE);
			// 重新加载数据
			mScrollView.setVisibility(View.GONE);
			qDetailDao.getQuestionDetailMethod(question.getId());
			break;
		case R.id.question_detail_footbar_detail:// 问答详情,点击切换到问答详情
			// 切换到问答详情页面
			viewSwitch(VIEWSWITCH_TYPE_DETAIL);
			break;
		case R.id.question_detail_footbar_commentlist:// 网友评论,点击切换到网友回复
			// 切换到网友评论页面
			viewSwitch(VIEWSWITCH_TYPE_COMMENTS);
			break;
		case R.id.question_detail_foot_pubcomment:// 发布回复
			// Whitespace-only input counts as empty: "   " trims to "" and only the empty-reply
			// toast is shown.
			boolean result = TextUtils.isEmpty(mFootEditer.getText().toString().trim());
			if (result) {
				PublicUtils.showToast(this, "回复的内容不能为空", 0);
			} else {
				// A new ReplyQuestionDao is made for each send, with this activity as its
				// listener, and the trimmed text is sent.
				ReplyQuestionDao reply = new ReplyQuestionDao(this);
				reply.setReplayQuestionListener(this);
				// The last two arguments make the dialog indeterminate and cancelable.
				mProgress = ProgressDialog.show(this, null, "回复中…", true, true);
				reply.publishMethod(question.getId(), mFootEditer.getText().toString().trim());
			}
			break;
		}
	}

	@Override
	public void requestSuccess(QuestionDetail qDetail) {
		questionDetailPb.setVisibility(View.GONE);
		mRefresh.setVisibility(View.VISIBLE);
		mScrollView.setVisibility(View.VISIBLE);
		// From here on requestFailure re-shows the content after a failed refresh.
		detailLoaded = true;

		questionDetailTitleTv.setText(question.getTitle());
		questionDetailAuthorTv.setText(question.getUsername());
		// ctime is a String here; it is trimmed and parsed as a long, so " 1600 " gives 1600, and
		// non-numeric text throws NumberFormatException.
		long ctime = Long.valueOf(question.getCtime().trim());
		questionDetailDateTv.setText(DateUtil.getDateString(ctime));
		// The body from the response is loaded as UTF-8 HTML with a null base URL.
		questionContentWebView.loadDataWithBaseURL(null, qDetail.getCount_sup(), "text/html", "utf-8", null);
		// Replaces the replies in place: with 3 replies the badge reads 3 and the footer says
		// everything is loaded; with 0 the badge is hidden and the footer shows the no-comments
		// text.
		list.clear();
		list.addAll(qDetail.getList());
		if (list.size() > 0) {
			bv_comment.setText(list.size() + "");
			bv_comment.show();
			footerTextView.setText("已加载全部数据");
		} else {
			bv_comment.setText("");
			bv_comment.hide();
			footerTextView.setText("暂无评论");
		}
		detailAdapter.notifyDataSetChanged();

	}

	@Override
	public void requestFailure() {
		PublicUtils.showToast(getApplicationContext(), "加载数据失败", 0);
		mRefresh.setVisibility(View.VISIBLE);
		questionDetailPb.setVisibility(View.GONE);
		// After an earlier success the old content is shown again even though this refresh failed;
		// before any success it stays hidden.
		if (detailLoaded) {
			mScrollView.setVisibility(View.VISIBLE);
		}
		footerTextView.setText("加载评论失败");
	}

	/**
	 * 切换显示界面
	 * 
	 * @param tag
	 *            需要显示的界面1/2
	 */
	private void viewSwitch(int tag) {
		switch (tag) {
		case VIEWSWITCH_TYPE_DETAIL:// 切换到问答详情
			mDetail.setEnabled(false);
			mCommentList.setEnabled(true);
			questionDetailTopTitleTv.setText("问答详情");
			mViewSwitcher.setDisplayedChild(0);
			break;
		case VIEWSWITCH_TYPE_COMMENTS:// 切换到网友回复
			mDetail.setEnabled(true);
			mCommentList.setEnabled(false);
			questionDetailTopTitleTv.setText("网友回复");
			mViewSwitcher.setDisplayedChild(1);
			break;
		}
	}


	@Override
	public void publishSuccess(int code, String msg) {
		// Null before the first send, since the dialog is created only when a reply is sent.
		if (mProgress != null) {
			mProgress.dismiss();
		}
		// Only code 1000 counts as success; any other code shows the message passed in.
		if (code == 1000) {
			// The reply is built from the editor text before the editor is cleared below, so this
			// order must stay; the time is in seconds, e.g. 1,234,567 ms becomes "1234".
			Answer answer = new Answer(pu.getUid() + "", question.getId() + "", pu.getUid() + "",
					mFootEditer.getText().toString(), String.valueOf(System.currentTimeMillis() / 1000), "0", "0", "0",
					pu.getUname(), pu.getUface());
			mFootViewSwitcher.setDisplayedChild(0);
			mFootEditer.clearFocus();
			mFootEditer.setText("");
			mFootEditer.setVisibility(View.GONE);
			// Switching to the replies page and inserting at index 0 puts the new reply on top,
			// and setSelection(0) scrolls to it; the badge then counts it, e.g. 4 replies become
			// 5.
			viewSwitch(VIEWSWITCH_TYPE_COMMENTS);
			list.add(0, answer);
			detailAdapter.notifyDataSetChanged();
			mLvComment.setSelection(0);
			bv_comment.setText(list.size() + "");
			bv_comment.show();
		} else {
			PublicUtils.showToast(getApplicationContext(), msg, 0);
		}
	}

	@Override
	public void publishFailure() {
		if (mProgress != null) {
			mProgress.dismiss();
		}
		// Any transport failure gives the same network toast; the editor keeps its text so the
		// user can send again.
		PublicUtils.showToast(getApplicationContext(), "网络连接失败，请检查网络", 0);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Checked after super.onBackPressed; the slide-out animation is applied only when the
		// reply editor does not hold focus.
		if (!mFootEditer.hasFocus()) {
			overridePendingTransition(0, R.anim.slide_out_down);
		}
	}

	// 启用百度移动统计的
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with StatService.onPause so Baidu Mobile Statistics can track time spent on this
		// screen.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
