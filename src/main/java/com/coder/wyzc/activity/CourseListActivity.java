/*
 * Shows one course's videos as a paged, expandable list, fetching pages of ten through
 * CourseListDao, which reports back via requestCourseListSuccess or requestCourseListFailure and
 * leaves each fetched page in the static CourseListDao.list. The first success builds the adapter
 * chain and enables paging, later successes append to it, and onLoadMore steps currentPage toward
 * maxPage. After every page a popup shows the loaded count and page number and is hidden two
 * seconds later through mHandler. tempList gathers every loaded entry and goes to
 * PlayVideoActivity with the tapped video.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.R;
import com.coder.wyzc.adapter.CourseListAdapter;
import com.coder.wyzc.db.CourseListDao;
import com.coder.wyzc.implement.CourseListImp;
import com.coder.wyzc.model.CourseListChapter;
import com.coder.wyzc.model.CourseListContent;
import com.coder.wyzc.slideadapter.SlideExpandableListAdapter;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表页
 */
public class CourseListActivity extends Activity implements View.OnClickListener, CourseListImp,
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	// 打印调试信息
	private String TAG = "CourseListActivity--->";
	/**
	 * 后退返回按钮
	 */
	private Button backPreviousBtn;
	/**
	 * 返回Main主界面
	 */
	private Button goHomeBtn;
	/**
	 * 列表头部布局
	 */
	private View headerView;
	/**
	 * 课程名称
	 */
	private TextView courseNameTv;
	/**
	 * 全部下载图标按钮
	 */
	private ImageView allDownloadImg;
	/**
	 * 共x 案例
	 */
	private TextView totalChapterTv;
	/**
	 * 视频列表
	 */
	private XListView xlistview;
	/**
	 * 数据加载完成前显示的缓冲布局
	 */
	private View bufferView;
	/**
	 * 视频列表项目的数据数据源
	 */
	private CourseListAdapter adapter;
	/**
	 * 视频列表项目的数据可展开Adapter
	 */
	public static SlideExpandableListAdapter slideAdapter;
	/**
	 * 课程id
	 */
	String treeid = null;
	/**
	 * 课程名称
	 */
	String courseName = null;
	/**
	 * 网络请求对象
	 */
	private CourseListDao dao;
	/**
	 * 用户手机公用类对象
	 */
	private PublicUtils pu;
	/**
	 * 是否已完成第一次加载
	 */
	private boolean flag;
	/**
	 * 当前页
	 */
	private int currentPage = 1;
	/**
	 * 最大页数
	 */
	private int maxPage = 1;
	/**
	 * 每页加载条目数目
	 */
	private final int EACHLOADNUM = 10;
	/**
	 * 当前案例数
	 */
	private int currentCaseNum;
	/**
	 * 最大案例
	 */
	private int maxCaseNum;
	/**
	 * 前一个界面传过来的来源标识
	 */
	String from = null;
	/**
	 * 章节数
	 */
	private int totalChapterNum;
	/**
	 * 之前界面对应请求到的数据
	 */
	public List<CourseListChapter> tempList;
	// 分页提示弹出层
	private View popupView;
	/**
	 * numberTxt shows the loaded range and pageTxt shows the current page out of maxPage.
	 */
	private TextView numberTxt, pageTxt;
	private Animation animShow, animHide;
	/**
	 * Message 1 hides the popup; each success removes any pending message 1 before posting a new
	 * one, so a quick second page restarts the two-second window.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				popupView.startAnimation(animHide);// 隐藏分页提示
				popupView.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_activity_course_list);
		// tempList must exist before the first request at the end of initViewControllers, because
		// each successful page appends to it.
		tempList = new ArrayList<CourseListChapter>();
		initViewControllers();
	}

	private void initViewControllers() {
		backPreviousBtn = (Button) findViewById(R.id.course_list_back_btn);
		goHomeBtn = (Button) findViewById(R.id.course_list_go_home_btn);
		xlistview = (XListView) findViewById(R.id.course_listview);
		bufferView = findViewById(R.id.course_list_buffer_layout);
		// 分页
		popupView = findViewById(R.id.popup_layout);
		numberTxt = (TextView) findViewById(R.id.popup_txt);
		pageTxt = (TextView) findViewById(R.id.popup_txt2);
		animShow = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);// 从顶部滑入
		animHide = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);// 从顶部滑出
		// 初始化列表头部布局
		headerView = View.inflate(this, R.layout.course_listview_header, null);
		totalChapterTv = (TextView) headerView.findViewById(R.id.course_count_chapter_tv);
		courseNameTv = (TextView) headerView.findViewById(R.id.course_name_tv);
		allDownloadImg = (ImageView) headerView.findViewById(R.id.course_list_all_download);
		// The header takes list position 0, which is why onItemClick subtracts one; the false
		// argument keeps it from being selectable.
		xlistview.addHeaderView(headerView, null, false);
		// 设置listview属性
		xlistview.setPullRefreshEnable(false);// 关闭刷新功能
		// Load-more stays on until requestCourseListSuccess sees currentPage reach maxPage.
		xlistview.setPullLoadEnable(true); // 开启分页加载功能
		xlistview.setOnItemClickListener(this);
		// 设置监听click事件
		backPreviousBtn.setOnClickListener(this);// 后退返回
		goHomeBtn.setOnClickListener(this);// 回到首页
		allDownloadImg.setOnClickListener(this);// 点击事件
		pu = new PublicUtils(this);
		// 取出主页面传过来的意图，课程名称，课程id
		String courseName = null;
		Intent intent = getIntent();
		// All three recognised sources read the same treeid and course_name extras; this local
		// courseName shadows the field, so the field stays null.
		from = intent.getStringExtra("from");
		if (intent != null) {
			if (from.equals("course_detail")) {
				treeid = intent.getStringExtra("treeid");
				courseName = intent.getStringExtra("course_name");
			} else if (from.equals("learn_center")) {
				treeid = intent.getStringExtra("treeid");
				courseName = intent.getStringExtra("course_name");
			} else if (from.equals("login")) {
				treeid = intent.getStringExtra("treeid");
				courseName = intent.getStringExtra("course_name");
			}
		}
		courseNameTv.setText(courseName);
		// 加载数据
		dao = new CourseListDao(this);
		// The activity is registered as the callback before the first request for page 1 of ten
		// entries; the last argument is 8000 here and 2000 for later pages, and exitActivity sets
		// the shared HttpUtil client timeout back to 8000.
		dao.courseListImp = this;
		// 第一次加载
		dao.getCourseList(treeid, EACHLOADNUM, currentPage, 8000);

	}

	@Override
	public void onClick(View v) {
		// Only the home case sets intent, so only it starts MainActivity and leaves through
		// exitActivity; the back case finishes directly without that timeout reset.
		Intent intent = null;
		switch (v.getId()) {
		// 后退返回按钮
		case R.id.course_list_back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		// 返回首页
		case R.id.course_list_go_home_btn:
			intent = new Intent(getApplicationContext(), MainActivity.class);
			break;
		// 全部下载
		case R.id.course_list_all_download:
			// Download-all only shows a toast.
			PublicUtils.showToast(getApplicationContext(), "下载全部", Toast.LENGTH_SHORT);
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
			exitActivity();// 退出当前界面
		}
	}

	/**
	 * XListView item 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 收起已展开的条目
		if (slideAdapter.isAnyItemExpanded()) {
			slideAdapter.collapseLastOpen();
		}
		// 取出条目对象的数据（减去列表头部）
		CourseListContent tempCon = (CourseListContent) adapter.getItem(position - 1);
		Intent intent;
		// A row opens the player only when its play URL is non-empty; for example, tapping the
		// first video at list position 1 reads adapter item 0. The intent carries that entry,
		// every entry loaded so far and the online flag.
		if (tempCon != null && tempCon.getPlayUrl().length() != 0 && !tempCon.getPlayUrl().equals("")) {
			intent = new Intent(getApplicationContext(), PlayVideoActivity.class);
			intent.putExtra("CourseContent", tempCon);
			intent.putExtra("list", (Serializable) tempList);
			intent.putExtra("flag", "online");// 在线或者离线播放
			startActivity(intent);
		} else {
			System.out.println("地址为空");
			// Rows without a URL show a prompt to buy viewing rights.
			Toast.makeText(getBaseContext(), "请购买相应的观看权限", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 请求课程列表数据成功
	 */
	@Override
	public void requestCourseListSuccess(int maxPage, int tidNum) {
		// 获取最大的分页数目
		this.maxPage = maxPage;
		// tidNum is the course's total case count, rewritten into the header on every page.
		totalChapterNum = tidNum;
		totalChapterTv.setText("共" + totalChapterNum + "案例");
		// flag is false only until the first success, so the adapter chain is built once.
		if (!flag) {
			// 第一次加载数据
			// 清除对应的缓冲界面
			bufferView.setVisibility(View.GONE);
			// The adapter starts on the DAO's static list and is wrapped so rows expand through
			// expandable_toggle_button; the load-more listener is set only now, so paging cannot
			// begin before page 1 arrives.
			adapter = new CourseListAdapter(getApplicationContext(), CourseListDao.list);
			slideAdapter = new SlideExpandableListAdapter(adapter, R.id.expandable_toggle_button, R.id.expandable);
			xlistview.setAdapter(slideAdapter);
			xlistview.setXListViewListener(this);
			flag = true;
			Log.d(TAG, "第一次加载成功,一共" + this.maxPage + "页数据");
		} else {
			// 分页加载数据
			Log.d(TAG, "分页加载成功,当前页=" + currentPage + "最大页数=" + this.maxPage);
			// Later pages are appended to the existing adapter instead of replacing it.
			adapter.addItem(CourseListDao.list);// 合并数据
			adapter.notifyDataSetChanged();
		}
		// With maxPage 1 this turns load-more off straight after the first page.
		if (currentPage == this.maxPage) {
			xlistview.setPullLoadEnable(false);
		}
		// 统计当前案例数
		currentCaseNum += CourseListDao.list.size();
		// 显示分页提示
		mHandler.removeMessages(1);
		// currentCaseNum sums each page's size; pages of 10 and 4 give 已加载1-14案例.
		numberTxt.setText("已加载1-" + currentCaseNum + "案例");
		pageTxt.setText("第" + currentPage + "页/共" + this.maxPage + "页");
		popupView.setVisibility(View.VISIBLE);
		popupView.startAnimation(animShow);
		mHandler.sendEmptyMessageDelayed(1, 2000);
		// tempList grows in the same order as the list rows.
		tempList.addAll(CourseListDao.list);// 缓存之前数据
	}

	/**
	 * 网络请求失败
	 */
	@Override
	public void requestCourseListFailure() {
		// 请求失败，回退页码
		if (currentPage > 1 || currentPage == maxPage)
			currentPage--;
		// The page counter has just been stepped back so the next load-more asks for the same
		// page; if page 3 fails, currentPage returns to 2 and the next onLoadMore raises it to 3
		// again.
		PublicUtils.showToast(getApplicationContext(), "你的网络有问题嘛！！！", Toast.LENGTH_LONG);
		System.out.println("你超时了");
	}

	// 分页加载
	@Override
	public void onLoadMore() {
		// 延时后请求下一页
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// currentPage is raised before the response arrives, so the success popup already
				// shows the new page number.
				if (currentPage < maxPage) {
					++currentPage;
					// 发送分页请求数据
					dao.getCourseList(treeid, EACHLOADNUM, currentPage, 2000);
				}
				// The footer's loading state ends on every run, even when no request was sent.
				xlistview.stopLoadMore();
			}
		}, 2000);
	}

	// 刷新暂不实现
	@Override
	public void onRefresh() {

	}

	/**
	 * 重写返回按钮事件
	 * 
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed(); // 系统自带功能
		// After super.onBackPressed finishes the activity, exitActivity still resets the HttpUtil
		// timeout and applies the slide-out transition.
		exitActivity();// 退出当前界面
	}

	/**
	 * 退出当前界面
	 */
	private void exitActivity() {
		// 恢复请求超时时间
		HttpUtil.getClient().setTimeout(8000);
		// The timeout is restored before finishing, so screens opened later use 8000 again.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// StatService.onResume and StatService.onPause are paired so Baidu Mobile Statistics can
		// track time spent on this page.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
