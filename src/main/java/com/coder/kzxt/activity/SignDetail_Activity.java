/*
 * Shows the attendance of one sign-in session. SignDetails_AsyncTask fetches the member list on a
 * background thread, decrypts and parses it into signDetailBean, then draws a pie-chart header and
 * a list that switches between signed and unsigned members. Non-student users can open an edit
 * dialog on a row to change that member's sign state and tags. Confirming it runs
 * ChangeSignState_AsyncTask, which on success reloads the whole list. signDetailBean is assigned
 * only by the load task, and the adapter and both dialogs read it; isSign, signFlag and tempList
 * pass state between the adapter, the edit dialog and the submit task.
 */
package com.coder.kzxt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.SignTagAdapter;
import com.coder.kzxt.entity.SignDetailBean;
import com.coder.kzxt.entity.SignInfoBean;
import com.coder.kzxt.entity.SignListBean;
import com.coder.kzxt.entity.SignTags;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.CustomNewDialog;
import com.coder.kzxt.views.MyGridView;
import com.coder.kzxt.views.MyPublicDialog;
import com.coder.kzxt.views.PieChartView;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 签到详情的布局
 */
public class SignDetail_Activity extends Activity
{
	/**
	 * Supplies the user id, OAuth token pair and device IMEI sent with every request, and the user
	 * type that decides whether a row shows its edit icon.
	 */
	private PublicUtils pu;

	// 标题
	private ImageView leftImage;
	private TextView rightText;
	// 缺省
	private LinearLayout load_fail_layout, jiazai_layout, no_sign_member_layout;
	private Button load_fail_button;
	/**
	 * Loading dialog built once in initView; both task callbacks dismiss it only when it is
	 * showing.
	 */
	private Dialog temptDialog;
	private ImageView no_info_img;
	private TextView no_info_text;
	// 数据来源
	private String courseId;
	/**
	 * Each of these four intent values becomes "" when its extra is absent. All four go into the
	 * list request and are forwarded to SignRelateOperation_Activity; courseId, classId and number
	 * are also sent with sign-state changes.
	 */
	private String classId;
	private String publicCourse;
	private String number;

	// 没有人认证的Layout
	private LinearLayout view_load_netfail;

	/**
	 * Inflated on its own and added as the ListView header; it carries the counts, pie chart,
	 * session-info row and the signed/unsigned toggle.
	 */
	private View headerView;
	private TextView noSign, sign;
	// 饼图
	private PieChartView signPieChat;

	// headerView的布局
	private MyGridView tagGridView;
	private RelativeLayout signDetail_selectButton;
	private TextView signDetail_sign, signDetail_noSign;
	/**
	 * Which list the toggle has selected, true meaning signed; refreshAdapter hands it to the
	 * adapter constructor and getView reads it when binding a row.
	 */
	private boolean isSignType = true;
	// 布局ListView
	private PullToRefreshListView pullListView;
	private ListView listView;
	private SignDetailsIsSign_Adapter signAdapter;
	/**
	 * Replaced by a fresh instance each time the load task parses a data object; the adapter, the
	 * session-info dialog and the edit dialog all read it.
	 */
	private SignDetailBean signDetailBean;
	
	//班级信息的布局
	private CustomNewDialog dialog;
	/**
	 * Rebound by alertClassInfo each time it builds its dialog.
	 */
	private ImageView iv_close_info;
	private LinearLayout ll_sign_info;
	private TextView tv_sign_start;
	private TextView tv_sign_over;
	private TextView tv_sign_time;
	private TextView tv_sign_radius;
	//修改签到状态的弹窗
	private ImageView sign_edit_close;
	//签到 radiogroup 
	private RelativeLayout rl_already_sign;
	private RelativeLayout rl_no_sign;
	private ImageView iv_sign_radio_blue;
	private TextView tv_already_sign;
	private ImageView iv_sign_radio_gray;
	private TextView tv_no_sign;
	
	/**
	 * Filled later by the reverse-geocode callback, or with a fallback text when the session has
	 * no coordinates.
	 */
	private TextView tv_sign_location;
	
	//带离线状态的警示
	private TextView tv_rember;
	/**
	 * In the edit dialog either this or tv_rember is shown: this one when the chosen state equals
	 * the member's current state, tv_rember when it changes it.
	 */
	private TextView tv_normal_sign_state;
	private TextView leftTextView;
	private TextView rightTextView;
	
	/**
	 * Written by the SignDetailsIsSign_Adapter constructor, so it holds the list type of the most
	 * recently built adapter; row clicks pass it as the member's current state.
	 */
	private boolean isSign;
	/**
	 * State chosen in the edit dialog (true = signed); it starts as the member's current state and
	 * the two radio rows overwrite it.
	 */
	private boolean signFlag = false;
	/**
	 * Tag list bound to the edit dialog's grid; its select flags are what extractTags turns into
	 * the submitted tag string.
	 */
	private ArrayList<SignTags> tempList ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signdetail_list);
		pu = new PublicUtils(this);

		// 获取数据来源
		courseId = getIntent().getStringExtra("courseId") != null ? getIntent().getStringExtra("courseId") : "";
		classId = getIntent().getStringExtra("classId") != null ? getIntent().getStringExtra("classId") : "";
		publicCourse = getIntent().getStringExtra("publicCourse") != null ? getIntent().getStringExtra("publicCourse")
				: "";
		number = getIntent().getStringExtra("number") != null ? getIntent().getStringExtra("number") : "";

		// initView must run first because initListener attaches to the views it looks up.
		initView();

		initListener();

		// The first load uses the default execute(); the retry button may use Constants.exec
		// instead.
		new SignDetails_AsyncTask().execute();

	}

	// 初始化View
	@SuppressLint("InflateParams")
	private void initView()
	{

		// Created here but only dismissed elsewhere in this class.
		temptDialog = MyPublicDialog.createLoadingDialog(SignDetail_Activity.this);

		// Inflated with a null parent because addHeaderView below supplies the list's layout
		// params.
		headerView = LayoutInflater.from(this).inflate(R.layout.include_signpiechart, null);
		leftImage = (ImageView) findViewById(R.id.leftImage);
		TextView title = (TextView) findViewById(R.id.title);

		rightText = (TextView) findViewById(R.id.rightText);
		// The right title text opens the sign-related operations screen; its click listener is set
		// in initListener.
		rightText.setText(getResources().getString(R.string.operate_record));
		title.setText(getResources().getString(R.string.sign_particulars));

		// 重新加载Layout
		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);

		// 暂无签到成员
		no_sign_member_layout = (LinearLayout) findViewById(R.id.view_load_netfail_lay);
		// no_sign_member_layout and view_load_netfail both look up view_load_netfail_lay, so they
		// point at the same view; this icon and no_info_text form the empty-members state.
		no_info_img = (ImageView) findViewById(R.id.no_info_img);
		no_info_img.setImageResource(R.drawable.no_info_record);
		no_info_text = (TextView) findViewById(R.id.no_info_text);
		
		//ListView
		pullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
		// Only pull-down refresh is used: scroll loading is off and onPullUpToRefresh does
		// nothing.
		pullListView.setScrollLoadEnabled(false);
		view_load_netfail = (LinearLayout) findViewById(R.id.view_load_netfail_lay);
		listView = pullListView.getRefreshableView();

		// 饼图
		noSign = (TextView) headerView.findViewById(R.id.noSign);//未签到
		sign = (TextView) headerView.findViewById(R.id.sign);//已签到
		
		//班级详情
		ll_sign_info = (LinearLayout) headerView.findViewById(R.id.ll_sign_info);
		
		signPieChat = (PieChartView) headerView.findViewById(R.id.signPieChat);
		// headerView的布局
		signDetail_selectButton = (RelativeLayout) headerView.findViewById(R.id.signDetail_selectButton);
		// Shows the toggle with "signed" highlighted, matching the default isSignType of true.
		signDetail_selectButton.setVisibility(View.VISIBLE);
		signDetail_sign = (TextView) headerView.findViewById(R.id.signDetail_sign);
		signDetail_noSign = (TextView) headerView.findViewById(R.id.signDetail_noSign);
		signDetail_sign.setTextColor(getResources().getColor(R.color.first_theme));
		signDetail_noSign.setTextColor(getResources().getColor(R.color.font_black));
		// The header is added here, before refreshAdapter first calls setAdapter.
		listView.addHeaderView(headerView);
		listView.setDivider(null);
	}

	/**
	 * 事件监听
	 */
	private void initListener()
	{
		leftImage.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		// Passes the same four values this screen received, so the operations screen queries the
		// same session.
		rightText.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
					//签到相关操作界面
					Intent intent = new Intent(SignDetail_Activity.this,SignRelateOperation_Activity.class);
					intent.putExtra("courseId", courseId);
					intent.putExtra("classId", classId);
					intent.putExtra("publicCourse", publicCourse);
					intent.putExtra("number", number);
					startActivity(intent);
			}
		});
		load_fail_button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				load_fail_layout.setVisibility(View.GONE);
				// On API level 11 and above the reload runs on the shared Constants.exec executor;
				// older devices use execute().
				if (Constants.API_LEVEL_11)
				{
					new SignDetails_AsyncTask().executeOnExecutor(Constants.exec);
				} else
				{
					new SignDetails_AsyncTask().execute();
				}
			}
		});
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Pull-down reload; onPostExecute stops the refresh indicator when it finishes.
				new SignDetails_AsyncTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{

			}
		});
		signDetail_sign.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// 重新设定字体颜色
				signDetail_sign.setTextColor(getResources().getColor(R.color.first_theme));
				signDetail_noSign.setTextColor(getResources().getColor(R.color.font_black));
				isSignType = true;
				refreshAdapter();
			}
		});
		signDetail_noSign.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// 重新设定字体颜色
				signDetail_sign.setTextColor(getResources().getColor(R.color.font_black));
				signDetail_noSign.setTextColor(getResources().getColor(R.color.first_theme));
				isSignType = false;
				refreshAdapter();
			}
		});
		//班级签到详情
		ll_sign_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads signDetailBean.getSignInInfo(), so it relies on the session-info object
				// that the load task parsed.
				alertClassInfo();
			}
		});
	}

	/**
	 * 备注：利用高德SDK根据经纬度获取到详细的地址
	 */
	private void initLocationInfo(final TextView location,Double x,Double y){
		
		//构造GeocodeSearch对象
		GeocodeSearch geocoderSearch = new GeocodeSearch(this);
		//设置监听对象
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener()
		{
			// The formatted address from the reverse geocode goes into the given TextView; a null
			// result or address returns early and leaves the text unchanged.
			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode)
			{
				if (result == null || result.getRegeocodeAddress() == null)
				{
					return;
				}
				RegeocodeAddress address = result.getRegeocodeAddress();
				String formatAddress = address.getFormatAddress();
				location.setText(formatAddress);
			}
			@Override
			public void onGeocodeSearched(GeocodeResult arg0, int arg1)
			{
				
			}
		});
		//设置经纬度，范围，坐标系
		LatLonPoint lp = new LatLonPoint(x, y);
		// x is passed as the point's first argument and y as its second; 200f is the search radius
		// and "autonavi" the coordinate system of the query.
		RegeocodeQuery query = new RegeocodeQuery(lp, 200f, "autonavi");
		//异步搜索
		geocoderSearch.getFromLocationAsyn(query);
	}
	
	/**
	 * 备注：班级信息  
	 */
	private void alertClassInfo() {
		// This local dialog shadows the dialog field, so ChangeSignState_AsyncTask, which cancels
		// the field, never closes this one.
		final CustomNewDialog dialog = new CustomNewDialog(this, R.layout.sign_info_dialog_item);
		tv_sign_start = (TextView)dialog.findViewById(R.id.tv_sign_start);
		tv_sign_over = (TextView)dialog.findViewById(R.id.tv_sign_over);
		tv_sign_time = (TextView)dialog.findViewById(R.id.tv_sign_time);
		tv_sign_radius = (TextView)dialog.findViewById(R.id.tv_sign_radius);
		iv_close_info = (ImageView)dialog.findViewById(R.id.iv_close_info);
		tv_sign_location = (TextView)dialog.findViewById(R.id.tv_sign_location);
		
		SignInfoBean signInInfo = signDetailBean.getSignInInfo();
		String startTime = signInInfo.getStm();
		String endTime = signInInfo.getEtm();
		String signTime = signInInfo.getSignTime();
		String signRange = signInInfo.getSignRange();
		String x = signInInfo.getX();
		String y = signInInfo.getY();
		
		// An empty x or y, or one equal to the literal "Array", shows the no-address text;
		// otherwise both are parsed as doubles and geocoded asynchronously.
		if(TextUtils.equals(x,"Array") || TextUtils.equals(y,"Array") || TextUtils.isEmpty(x) || TextUtils.isEmpty(y)){
			tv_sign_location.setText("没有定位到地址");
		}else{
			initLocationInfo(tv_sign_location, Double.parseDouble(x), Double.parseDouble(y));
		}
		// stm and etm are parsed as longs for DateUtil.getDateAndSecond, signTime as an int for
		// DateUtil.getTime, and the radius is shown with 米 appended, so "100" shows as "100米".
		tv_sign_start.setText(DateUtil.getDateAndSecond(Long.parseLong(startTime)));
		tv_sign_over.setText(DateUtil.getDateAndSecond(Long.parseLong(endTime)));
		tv_sign_time.setText(DateUtil.getTime(Integer.parseInt(signTime)));
		tv_sign_radius.setText(signRange+"米");
		
		//点击外部也不去消失dialog
		dialog.setCancelable(false);
		// The dialog is not cancelable, so this close icon is its only way out.
		iv_close_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//关闭dialog
				if(dialog.isShowing()){
					dialog.cancel();
				}
			}
		});
		dialog.show();
	}

	/**
	 * A new adapter is built on every call; its constructor copies isSignType into the activity's
	 * isSign before setAdapter binds it.
	 */
	private void refreshAdapter()
	{
		signAdapter = new SignDetailsIsSign_Adapter(isSignType);
		listView.setAdapter(signAdapter);
	}

	/**
	 * Loads and parses the session. It publishes progress 1 to show the loading layout, fetches
	 * the URL synchronously, decrypts and parses the reply. The result is true only when the code
	 * is "1000" and a data key exists; any exception gives false.
	 */
	private class SignDetails_AsyncTask extends AsyncTask<String, Integer, Boolean>
	{
		/**
		 * Each task instance starts with empty lists, so a reload builds new lists rather than
		 * appending to old ones.
		 */
		private ArrayList<SignListBean> signList = new ArrayList<SignListBean>();
		private ArrayList<SignListBean> unSignList = new ArrayList<SignListBean>();
		/**
		 * Kept as strings so onPostExecute can pass the counts to initPieChat.
		 */
		private String signInNum;
		private String unSignInNum;
		private String memberNum;
		private String signDate;
		private String tagsDetail;
		private String signInInfo;

		@Override
		protected Boolean doInBackground(String... params)
		{
			boolean flag = false;
			publishProgress(1);
			try
			{
				// GET query carrying the user id, token pair, the four screen parameters and the
				// device IMEI.
				String url = Constants.BASE_URL + "getSignInMemberListAction" + "&mid=" + pu.getUid() + "&oauth_token="
						+ pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret() + "&courseId="
						+ courseId + "&classId=" + classId + "&publicCourse=" + publicCourse + "&number=" + number
						+ "&deviceId=" + pu.getImeiNum();
				CCM_File_down_up file_down_up = new CCM_File_down_up();
				String jsonStrDes = file_down_up.read_Json_NoThread(url);
				// An empty response leaves flag false, which shows the failure layout.
				if (!TextUtils.isEmpty(jsonStrDes))
				{
					// Decoded with Decrypt_Utils using the same key as ChangeSignState_AsyncTask.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					// "1000" is the only success code; any other code returns false.
					if (code.equals("1000"))
					{
						if (jsonO.has("data"))
						{
							String jsonDec = jsonO.getString("data");
							// flag becomes true whenever a data key exists, even when its string
							// is empty and nothing below runs.
							if (!TextUtils.isEmpty(jsonDec))
							{
								JSONObject jsonDecData = new JSONObject(jsonDec);
								signDetailBean = new SignDetailBean();
								// getString throws when a key is missing, and the catch then turns
								// the whole load into a failure.
								signInNum = jsonDecData.getString("signInNum");
								unSignInNum = jsonDecData.getString("unSignInNum");
								memberNum = jsonDecData.getString("memberNum");
								signDate = jsonDecData.getString("signDate");
								tagsDetail = jsonDecData.getString("tagsDetail");
								signInInfo = jsonDecData.getString("signInInfo");
								signDetailBean.setSignInNum(signInNum);
								signDetailBean.setUnSignInNum(unSignInNum);
								signDetailBean.setMemberNum(memberNum);
								signDetailBean.setCourseId(jsonDecData.getString("courseId"));
								signDetailBean.setClassId(jsonDecData.getString("classId"));
								signDetailBean.setSignDate(signDate);
								String signData = jsonDecData.getString("signInList");
								String unSignData = jsonDecData.getString("unSignInList");
								// The session-info object is optional; its fields use optString,
								// so a missing key becomes "".
								if(!TextUtils.isEmpty(signInInfo))
								{
									JSONObject infoObj = new JSONObject(signInInfo);
									SignInfoBean info = new SignInfoBean();
									info.setNumber(infoObj.optString("number",""));
									info.setStatus(infoObj.optString("status",""));
									info.setStm(infoObj.optString("stm", ""));
									info.setEtm(infoObj.optString("etm", ""));
									info.setSignInNum(infoObj.optString("signInNum",""));
									info.setTotalNum(infoObj.optString("totalNum",""));
									info.setX(infoObj.optString("x",""));
									info.setY(infoObj.optString("y",""));
									info.setSignRange(infoObj.optString("signRange",""));
									info.setSignTime(infoObj.optString("signTime",""));
									signDetailBean.setSignInInfo(info);
								}
								// The session's full tag catalogue, which the edit dialog offers
								// as choices.
								if(!TextUtils.isEmpty(tagsDetail)){
									JSONArray tagsArray = new JSONArray(tagsDetail);
									ArrayList<SignTags> tagList = new ArrayList<SignTags>();
									for(int i = 0;i<tagsArray.length();i++)
									{
										JSONObject tagObj = tagsArray.getJSONObject(i);
										SignTags tagBean = new SignTags();
										tagBean.setEn(tagObj.optString("en",""));
										tagBean.setZh(tagObj.optString("zh",""));
										tagList.add(tagBean);
									}
									signDetailBean.setTagsDetail(tagList);
								}
								// Signed members: every field uses getString, so one member
								// without a key fails the whole load.
								if(!TextUtils.isEmpty(signData))
								{
									JSONArray array = new JSONArray(signData);
									for (int i = 0; i < array.length(); i++)
									{
										JSONObject object = array.getJSONObject(i);
										SignListBean signListBean = new SignListBean();
										String userId = object.getString("userId");
										String cateClassName = object.getString("cateClassName");
										String classId = object.getString("classId");
										String courseId = object.getString("courseId");
										String userName = object.getString("userName");
										String userFace = object.getString("userFace");
										String email = object.getString("email");
										String mobile = object.getString("mobile");
										String gender = object.getString("gender");
										String about = object.getString("about");
										String isSignIn = object.getString("isSignIn");
										String online = object.getString("online");
										String inRange = object.getString("inRange");
										String tags = object.getString("tags");
										String userSignInTime = object.getString("userSignInTime");
										// A member's own tags are marked selected so the row's tag
										// grid shows them as chosen.
										if(!TextUtils.isEmpty(tags))
										{
											JSONArray tagsArray = new JSONArray(tags);
											ArrayList<SignTags> tagList = new ArrayList<SignTags>();
											for(int m = 0;m<tagsArray.length();m++)
											{
												JSONObject tagObj = tagsArray.getJSONObject(m);
												SignTags tagBean = new SignTags();
												tagBean.setSelect(true);
												tagBean.setEn(tagObj.optString("en",""));
												tagBean.setZh(tagObj.optString("zh",""));
												tagList.add(tagBean);
											}
											signListBean.setTags(tagList);
										}
										signListBean.setUserId(userId);
										signListBean.setCateClassName(cateClassName);
										signListBean.setClassId(classId);
										signListBean.setCourseId(courseId);
										signListBean.setUserName(userName);
										signListBean.setUserFace(userFace);
										signListBean.setEmail(email);
										signListBean.setMobile(mobile);
										signListBean.setGender(gender);
										signListBean.setAbout(about);
										signListBean.setIsSignIn(isSignIn);
										signListBean.setOnline(online);
										signListBean.setInRange(inRange);
										signListBean.setUserSignTime(userSignInTime);
										signList.add(signListBean);
									}
									signDetailBean.setSignInList(signList);
								}
								// Unsigned members are parsed the same way, except they have no
								// online or inRange fields.
								if(!TextUtils.isEmpty(unSignData))
								{
									JSONArray array = new JSONArray(unSignData);
									for (int i = 0; i < array.length(); i++)
									{
										JSONObject object = array.getJSONObject(i);
										SignListBean unSignListBean = new SignListBean();
										String userId = object.getString("userId");
										String cateClassName = object.getString("cateClassName");
										String classId = object.getString("classId");
										String courseId = object.getString("courseId");
										String userName = object.getString("userName");
										String userFace = object.getString("userFace");
										String email = object.getString("email");
										String mobile = object.getString("mobile");
										String gender = object.getString("gender");
										String about = object.getString("about");
										String isSignIn = object.getString("isSignIn");
										String userSignInTime = object.getString("userSignInTime");
										String tags = object.getString("tags");
										if(!TextUtils.isEmpty(tags)){
											JSONArray tagsArray = new JSONArray(tags);
											ArrayList<SignTags> tagList = new ArrayList<SignTags>();
											for(int m = 0;m<tagsArray.length();m++)
											{
												JSONObject tagObj = tagsArray.getJSONObject(m);
												SignTags tagBean = new SignTags();
												tagBean.setSelect(true);
												tagBean.setEn(tagObj.optString("en",""));
												tagBean.setZh(tagObj.optString("zh",""));
												tagList.add(tagBean);
											}
											unSignListBean.setTags(tagList);
										}
										unSignListBean.setUserId(userId);
										unSignListBean.setCateClassName(cateClassName);
										unSignListBean.setClassId(classId);
										unSignListBean.setCourseId(courseId);
										unSignListBean.setUserName(userName);
										unSignListBean.setUserFace(userFace);
										unSignListBean.setEmail(email);
										unSignListBean.setMobile(mobile);
										unSignListBean.setGender(gender);
										unSignListBean.setAbout(about);
										unSignListBean.setIsSignIn(isSignIn);
										unSignListBean.setUserSignTime(userSignInTime);
										unSignList.add(unSignListBean);
									}
									signDetailBean.setUnSignInList(unSignList);
								}
							}
							flag = true;
						}
					}
				}
			} catch (Exception e)
			{
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			// 1 is the only value published; it shows the loading layout on the UI thread.
			if (values[0] == 1)
				jiazai_layout.setVisibility(View.VISIBLE);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// Skips all view updates once the activity is finishing.
			if (!isFinishing())
			{
				if (temptDialog.isShowing())
					temptDialog.dismiss();
				jiazai_layout.setVisibility(View.GONE);
				// Both refresh-complete calls are made, so the indicator stops however the load
				// was triggered.
				pullListView.onPullDownRefreshComplete();
				pullListView.onPullUpRefreshComplete();
				if (result)
				{
					load_fail_layout.setVisibility(View.GONE);
					//封装数据显示View
					ArrayList<SignListBean> signInList = signDetailBean.getSignInList();
					ArrayList<SignListBean> unSignInList = signDetailBean.getUnSignInList();
					// With both lists empty, the screen shows the no-signed-info view instead of
					// the list.
					if (signInList.size() == 0 && unSignInList.size() == 0)
					{
						no_sign_member_layout.setVisibility(View.VISIBLE);
						pullListView.setVisibility(View.GONE);
						no_info_text.setText(getResources().getString(R.string.no_signed_info));
					}else
					{
						// Counts go to the pie chart first, then the adapter is rebuilt with the
						// current toggle state.
						initPieChat(signInNum,unSignInNum,memberNum);
						refreshAdapter();
						view_load_netfail.setVisibility(View.GONE);
						headerView.setVisibility(View.VISIBLE);
						no_sign_member_layout.setVisibility(View.GONE);
						pullListView.setVisibility(View.VISIBLE);
					}
				} else
				{
					// On failure the retry layout is shown; load_fail_button hides it again and
					// starts a new load.
					no_sign_member_layout.setVisibility(View.GONE);
					load_fail_layout.setVisibility(View.VISIBLE);
					pullListView.setVisibility(View.GONE);
				}
				super.onPostExecute(result);
			}
		}

	}

	/**
	 * 签到详情Adapter
	 */
	public class SignDetailsIsSign_Adapter extends BaseAdapter
	{

		/**
		 * Shared ImageLoader singleton used for member avatars.
		 */
		private ImageLoader imageLoader = ImageLoader.getInstance();

		/**
		 * Writes the activity's isSign field, not a field of its own.
		 */
		public SignDetailsIsSign_Adapter(boolean isSign){
			SignDetail_Activity.this.isSign = isSign;
		}
		@Override
		public int getCount()
		{
			// Count and items come from the list that isSign selects.
			return isSign ? signDetailBean.getSignInList().size() : signDetailBean.getUnSignInList().size();
		}

		@Override
		public Object getItem(int position)
		{
			return isSign ? signDetailBean.getSignInList().get(position) : signDetailBean.getUnSignInList().get(
					position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			ViewHolder holder; 
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SignDetail_Activity.this).inflate(R.layout.item_signdetails, null);
				holder.signDetails_img = (ImageView) convertView.findViewById(R.id.signDetails_img);
				holder.sign_User = (TextView) convertView.findViewById(R.id.sign_User);
				holder.mySignRecord_isOffline = (TextView) convertView.findViewById(R.id.mySignRecord_isOffline);//离线
				holder.mySignRecord_isRange = (TextView) convertView.findViewById(R.id.mySignRecord_isRange);//不在范围内
				holder.signDetails_type = (ImageView) convertView.findViewById(R.id.signDetails_type);//编辑
				holder.tv_isSign = (TextView) convertView.findViewById(R.id.isSign);
				holder.sign_time = (TextView) convertView.findViewById(R.id.sign_time );//签到的时间
				holder.gridView = (MyGridView)convertView.findViewById(R.id.child_gridview);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			//显示隐藏是否是离线还是不在范围当中
			if(isSignType && signDetailBean.getSignInList().size()>0){
				holder.signBean = signDetailBean.getSignInList().get(position);
				String online = holder.signBean.getOnline();
				String isRange = holder.signBean.getInRange();
				// An empty or "1" online value hides the offline badge and any other value shows
				// it; inRange works the same way for the out-of-range badge.
				if(TextUtils.isEmpty(online)||TextUtils.equals(online, "1")){
					holder.mySignRecord_isOffline.setVisibility(View.GONE);
				}else{
					holder.mySignRecord_isOffline.setVisibility(View.VISIBLE);
				}
				if(TextUtils.isEmpty(isRange)||TextUtils.equals(isRange, "1")){
					holder.mySignRecord_isRange.setVisibility(View.GONE);
				}else{
					holder.mySignRecord_isRange.setVisibility(View.VISIBLE);
				}
				holder.tv_isSign.setText("已签到");
				holder.sign_time.setVisibility(View.VISIBLE);
				// The member's sign time string is parsed as a long and shown with date and
				// seconds.
				String date = DateUtil.getDateAndSecond(Long.parseLong(holder.signBean.getUserSignTime()));
				holder.sign_time.setText(date);
			}else{
				holder.tv_isSign.setText("未签到");
				holder.sign_time.setVisibility(View.GONE);
				// For an unsigned row the bean is taken only when that list is non-empty;
				// otherwise the holder keeps its earlier bean.
				if(signDetailBean.getUnSignInList().size()>0){
					holder.signBean = signDetailBean.getUnSignInList().get(position);
				}
			}
			
			//签到人员头像，名称
			imageLoader.displayImage(holder.signBean.getUserFace(), holder.signDetails_img,
					ImageLoaderOptions.headerOptions);
			// Names longer than five characters are cut: "abcdefg" shows as "abcde...".
			if(holder.signBean.getUserName().length()>5){
				holder.sign_User.setText(holder.signBean.getUserName().subSequence(0, 5)+"...");
			}else{
				holder.sign_User.setText(holder.signBean.getUserName());
			}
			
			//显示是否有标签
			if(holder.signBean.getTags().size()>0){
				holder.gridView.setVisibility(View.VISIBLE);
				holder.gridView.setHorizontalSpacing(5); 
				SignTagAdapter gridAdapter = new SignTagAdapter(SignDetail_Activity.this,holder.signBean.getTags());
				holder.gridView.setAdapter(gridAdapter);
			}else{
				holder.gridView.setVisibility(View.GONE);
			}
			//判断用户是否是老师，老师进入编辑状态，(学生没有操作权限)
			if(pu.getUserType() == 1){//线上学生
				holder.signDetails_type.setVisibility(View.GONE);
			}else{//老师
				holder.signDetails_type.setVisibility(View.VISIBLE);
				holder.signDetails_type.setOnClickListener(holder);
			}
			return convertView;
		}

		/**
		 * The holder is also the click listener; getView resets signBean on each bind, so a
		 * recycled row edits the member it currently shows.
		 */
		class ViewHolder implements View.OnClickListener
		{
			private SignListBean signBean;
			private ImageView signDetails_img;
			private TextView sign_User;
			private TextView tv_isSign;
			private TextView sign_time;
			private TextView mySignRecord_isOffline;//离线
			private TextView mySignRecord_isRange;//不在范围内
			private ImageView signDetails_type;
			private MyGridView gridView;
			/**
			 * Passes the activity's isSign, the list type being shown, as the member's current
			 * sign state.
			 */
			@Override
			public void onClick(View v)
			{
				//弹出是外层dialog 设置tag标签
				alertSignEidtDialog(isSign,signBean,signDetailBean);
			}
		}
	}
	
	/**
	 * 
	 * initPieChat： 饼图
	 * @param signInNum
	 * @param unSignInNum
	 * @param memberNum
	 */
	public void initPieChat(String signInNum, String unSignInNum, String memberNum)
	{
		// Labels join a string resource, the count and 人; counts of "12" and "8" give two slices
		// valued 12 and 8 via Integer.valueOf.
		noSign.setText(getResources().getString(R.string.signed_not) + unSignInNum + "人");
		sign.setText(getResources().getString(R.string.signed) + signInNum + "人");
		PieChartView.PieItemBean[] items = { new PieChartView.PieItemBean(Integer.valueOf(signInNum), ""),
				new PieChartView.PieItemBean(Integer.valueOf(unSignInNum), "") };
		signPieChat.setPieItems(items);
	}
	
	/**
	 * 备注： 修改签到状态(已签到，未签到),修改标签
	 */
	public class ChangeSignState_AsyncTask extends AsyncTask<String, Integer, Boolean>
	{
		/**
		 * Either "signIn" or "cancelSignIn", chosen by the edit dialog's confirm button.
		 */
		private String isCancelSign;
		private String tags;
		/**
		 * Shadows the activity's signFlag and holds its value at the moment of submission.
		 */
		private boolean signFlag;
		private String signUid;
		/**
		 * Taken from pu when the task is constructed, not when it runs.
		 */
		private String userId = String.valueOf(pu.getUid());
		private String msg;
		public ChangeSignState_AsyncTask(boolean signFlag,String isCancelSign,String signUid,String tags){
			this.isCancelSign  = isCancelSign;
			this.tags = tags;
			this.signFlag = signFlag;
			this.signUid = signUid;
		}
		@Override
		protected Boolean doInBackground(String... params)
		{
			boolean flag = false;
			
			// channel and et are sent as empty strings.
			String channel = "";
			String et = "";
			try {
				String jsonStrDes = new CCM_File_down_up().changeSignState(userId, pu.getOauth_token(),
						pu.getOauth_token_secret(), pu.getImeiNum(), courseId, classId, number, signUid, isCancelSign,channel, et, tags);
				
				// The reply is decoded before the empty check; an empty result skips parsing and
				// returns false.
				String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
				if(!TextUtils.isEmpty(jsonStr)){
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					//服务器返回的信息
					msg = jsonO.getString("msg");
					if(code.equals("1000")){
						if(jsonO.has("data")){
							flag = true;
						}
					}else{
						flag = false;
					}
				}
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(Boolean result)
		{
			
			// The toast appears only when "signed" was confirmed for a member in the signed list.
			// Every success then reloads the list and closes the edit dialog held in the dialog
			// field.
			if(result){
				if(signFlag){//用户点击了已签到标记
					//当前用户原先为已签到状态
					if(isSign){
						Toast.makeText(SignDetail_Activity.this, getResources().getString(R.string.changed_sign_info), Toast.LENGTH_SHORT).show();
					}
				}
				// This reload always uses executeOnExecutor with Constants.exec.
				new SignDetails_AsyncTask().executeOnExecutor(Constants.exec);
				if(dialog.isShowing()){
					dialog.cancel();
				}
			}else{
				// On failure the edit dialog stays open, so the user can retry or close it.
				if(temptDialog.isShowing()){
					temptDialog.dismiss();
				}
				Toast.makeText(SignDetail_Activity.this, getResources().getString(R.string.opera_fail), Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 
	 * alertSignEidtDialog： 修改签到状态界面
	 * @param isSign 是否已签到
	 * @param signBean 签到者对象
	 * @param signDetailBean 签到详情
	 */
	private void alertSignEidtDialog(final boolean   isSign,final SignListBean signBean,final SignDetailBean signDetailBean) {
		// Stored in the field so ChangeSignState_AsyncTask can close it after a successful submit.
		dialog = new CustomNewDialog(this, R.layout.dlg_sign_edit_view);
		sign_edit_close = (ImageView)dialog.findViewById(R.id.iv_sign_edit_close);
		rl_already_sign = (RelativeLayout)dialog.findViewById(R.id.rl_already_sign);
		rl_no_sign = (RelativeLayout)dialog.findViewById(R.id.rl_no_sign);
		iv_sign_radio_blue = (ImageView)dialog.findViewById(R.id.iv_sign_radio_blue);
		tv_already_sign = (TextView)dialog.findViewById(R.id.tv_already_sign);
		iv_sign_radio_gray = (ImageView)dialog.findViewById(R.id.iv_sign_radio_gray);
		tv_no_sign = (TextView)dialog.findViewById(R.id.tv_no_sign);
		tagGridView = (MyGridView)dialog.findViewById(R.id.child_gridview);
		leftTextView = (TextView)dialog.findViewById(R.id.leftTextView);
		rightTextView = (TextView)dialog.findViewById(R.id.rightTextView);
		
		tv_rember = (TextView)dialog.findViewById(R.id.tv_rember);
		tv_normal_sign_state = (TextView)dialog.findViewById(R.id.tv_normal_sign_state);
		//点击外部也不去消失dialog
		dialog.setCancelable(false);
		//默认选中当前的签到状态
		signFlag = isSign;
		// The tag grid is built before the radio defaults; signFlag now equals the member's
		// current state.
		setTagData(signBean,signDetailBean);
		//显示默认状态
		if(signFlag){
			// The blue image marks the chosen row: the left row for signed, the right row for
			// unsigned.
			iv_sign_radio_blue.setBackgroundResource(R.drawable.iv_sign_radio_blue);
			iv_sign_radio_gray.setBackgroundResource(R.drawable.iv_sign_radio_gray);
		}else{
			iv_sign_radio_gray.setBackgroundResource(R.drawable.iv_sign_radio_blue);
			iv_sign_radio_blue.setBackgroundResource(R.drawable.iv_sign_radio_gray);
		}
		
		rl_already_sign.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Choosing signed shows the normal text when the member is already signed,
				// otherwise the warning with the change-to-signed message.
				signFlag = true;
				if(isSign){
					tv_normal_sign_state.setVisibility(View.VISIBLE);
					tv_rember.setVisibility(View.GONE);
				}else{
					tv_normal_sign_state.setVisibility(View.GONE);
					tv_rember.setVisibility(View.VISIBLE);
				}
				tv_rember.setText("“确认”后，该学员将变更为“已签到”状态");
				iv_sign_radio_blue.setBackgroundResource(R.drawable.iv_sign_radio_blue);
				iv_sign_radio_gray.setBackgroundResource(R.drawable.iv_sign_radio_gray);
			}
		});
		rl_no_sign.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Choosing unsigned mirrors the signed row: the warning appears only when the
				// member is currently signed.
				signFlag = false;
				if(isSign){
					tv_normal_sign_state.setVisibility(View.GONE);
					tv_rember.setVisibility(View.VISIBLE);
				}else{
					tv_normal_sign_state.setVisibility(View.VISIBLE);
					tv_rember.setVisibility(View.GONE);
				}
				tv_rember.setText("“确认”后，该学员将变更为“未签到”状态");
				iv_sign_radio_gray.setBackgroundResource(R.drawable.iv_sign_radio_blue);
				iv_sign_radio_blue.setBackgroundResource(R.drawable.iv_sign_radio_gray);
			}
		});
		// The dialog is not cancelable, so this icon and the left button are the only ways to
		// close it without submitting.
		sign_edit_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//关闭dialog
				if(dialog.isShowing()){
					dialog.cancel();
				}
			}
		});
		leftTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//关闭dialog
				if(dialog.isShowing()){
					dialog.cancel();
				}
			}
		});
		rightTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//将标签提交服务器
				String tags = extractTags(tempList);
				// Sends the selected tags with "signIn" or "cancelSignIn" depending on signFlag,
				// using the default execute().
				if(signFlag){
					new ChangeSignState_AsyncTask(signFlag,"signIn",signBean.getUserId(),tags).execute();
				}else{
					new ChangeSignState_AsyncTask(signFlag,"cancelSignIn",signBean.getUserId(),tags).execute();
				}
			}
		});
		dialog.show();
	}
	//初始化（gridView 显示标签）
	private void setTagData(SignListBean signBean, SignDetailBean signDetailBean) {
		// Clears every select flag in the session's tag catalogue, then marks each catalogue tag
		// whose en matches one of the member's tags. tempList holds these same objects, so taps in
		// the grid change the catalogue inside signDetailBean until the next call or reload.
		ArrayList<SignTags> tags = signBean.getTags();
		ArrayList<SignTags> tagsDetail = signDetailBean.getTagsDetail();
		for(int i = 0 ;i<tagsDetail.size();i++){
			tagsDetail.get(i).setSelect(false);
		}
		// With no member tags, tempList is the catalogue list itself, every flag cleared.
		if(tags!=null && tags.size()>0){
			tempList = new ArrayList<SignTags>();
			for(int i = 0;i<tagsDetail.size();i++){
				SignTags outTag = tagsDetail.get(i);
				for(int j = 0;j<tags.size();j++){
					SignTags inTag = tags.get(j);
					// Tags match by en only: a catalogue of [late, leave] against member tags
					// [leave] selects only leave.
					if(outTag.getEn().equals(inTag.getEn())){
						outTag.setSelect(true);
					}
				}
				tempList.add(outTag);
			}
		}else{
			tempList = tagsDetail;
		}
		// An empty catalogue leaves the grid without an adapter or click listener.
		if(tempList!=null && tempList.size()>0){
			final SignTagAdapter gridAdapter = new SignTagAdapter(this, tempList);
			tagGridView.setAdapter(gridAdapter);    
			tagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A tap flips that tag's select flag and redraws the grid.
					SignTags signTags = tempList.get(position);
					if (signTags.isSelect()) {
						signTags.setSelect(false);
					} else {
						signTags.setSelect(true);
					}
					gridAdapter.notifyDataSetChanged();
				}
			});
		}
	}
	
	/**
	 * tags: 标签（逗号分隔）
	 */
	private String extractTags(ArrayList<SignTags> tempList) {
		// Joins the en of each selected tag with commas: [a selected, b not, c selected] gives
		// "a,c"; nothing selected gives "".
		String tempString = "";
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i<tempList.size();i++){
			SignTags tags = tempList.get(i);
			if(tags.isSelect()){
				sb.append(tags.getEn()+",");
			}else{
				sb.append("");
			}
		}
		// The trailing comma is dropped only when something was appended.
		if(sb.length()!=0){
			//去掉最后的 ","
			tempString = sb.substring(0, sb.length()-1);
		}
		return tempString;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the screen; true is returned for every key, so all other keys are consumed
		// too.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			this.finish();
		return true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// StatService onResume and onPause are paired so the statistics library can time the page
		// visit.
		StatService.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}
}
