/*
 * Shows one order fetched from the server and lets the user cancel it or pay for it with Alipay or
 * with account balance. onCreate reads the order id and flags from the Intent and starts
 * OrderDetail_AsyncTask. On success, that task stores orderData, the address and the address
 * switch, then calls setAddressInfo and initData to fill the page. The click handlers and dialogs
 * all read orderData, so they work only after a load has succeeded. Balance payment runs as a
 * chain: password dialog, then CheckPasswordAsyncTask, then CoinPayOrderAsyncTask. Each exit path
 * sets result 1000, or 2 after a balance payment, before finishing.
 */
package com.coder.kzxt.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.alipay.sdk.pay.ZhiFuAlipay;
import com.coder.alipay.sdk.pay.ZhiFuAlipay.PayStatusCallBack;
import com.coder.kzxt.adapter.OrderDetailAdapter;
import com.coder.kzxt.adapter.OrderTotalAdapter;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.MyAddressBean;
import com.coder.kzxt.entity.OrderBean;
import com.coder.kzxt.entity.OrderResult;
import com.coder.kzxt.entity.TargetResult.DataBean.PurchaseInfoBean;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.utils.Utility;
import com.coder.kzxt.views.CustomNewDialog;
import com.coder.kzxt.views.MyPublicDialog;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetails_Activity extends Activity {

	/**
	 * Both come from Intent extras, with "" when absent; they are sent with every server request.
	 * Shown code compares publicCourse with "0" and "1".
	 */
	private String orderId, publicCourse;
	/**
	 * Any non-empty value makes setAddressInfo show the address even when the delivery switch is
	 * not 1.
	 */
	private String orderPage;

	/** 返回按钮 **/
	private ImageView leftImage;
	/** 标题文本 */
	private TextView title;
	private LinearLayout myOrderDetails_layout;

	/** 取消订单***/
	private TextView cancelOrder; 
	
	/**
	 * 支付订单
	 */
	private TextView payOrder;

	/**
	 * 总的滚动
	 */
	private ScrollView orderScroll;

	/**
	 * 商品列表
	 */
	private ListView orderListView;

	/**
	 * 优惠券
	 */
	private RelativeLayout order_coupons_layout;

	/**
	 * order_couponsNum 优惠信息
	 * */
	private TextView order_couponsNum;

	private View couponsLine;
	
	/**
	 * 订单详情
	 */
	private LinearLayout orderDetails_layout;

	/**
	 * 订单编号
	 */
	private TextView orderNum;

	/**
	 * 订单状态
	 */
	private TextView orderState;

	private String xuexixieyi; // 学习协议名字
	private String xuexixieyiUrl; // 学习协议地址

	private String jiuyexieyi; // 求职协议名字
	private String jiuyexieyiUrl; // 求职协议地址

	private String kaoshixieyi; // 考试协议名字
	private String kaoshixieyiUrl; // 考试协议地址

	private String renzhengxieyi; // 认证协议名字
	private String renzhengxieyiUrl; // 认证协议地址
	/**
	 * 订单创建时间
	 */
	private TextView orderCreateTime;

	private RelativeLayout orderBalanceTime_lay;
	/**
	 * 订单结算时间
	 */
	private TextView orderBalanceTime;

	private RelativeLayout orderBalanceWay_lay;

	/**
	 * 支付方式
	 */
	private TextView orderBalanceWay;

	/**
	 * 合计layout
	 */
	private LinearLayout orderTotal_layout; 
	
	/**
	 * 商品总价
	 */
	private TextView orderTotal_goods;

	/**
	 * 优惠券总价
	 */
	private TextView orderTotal_coupons;

	/**
	 * 实际支付价格
	 */
	private TextView orderTotal_actualPrice;

	/**
	 * Null until OrderDetail_AsyncTask succeeds; every dialog and click handler that reads it
	 * depends on that load.
	 */
	private OrderBean orderData;

	private LinearLayout jiazai_layout;

	private LinearLayout load_fail_layout;

	private LinearLayout no_info_layout;

	private RelativeLayout network_set_layout;

	private Button load_fail_button;

	/***
	 * 地址信息
	 */
	private LinearLayout ll_my_address;
	/***
	 * 地址信息
	 */
	private RelativeLayout rl_my_address;

	/**
	 * 增加收获地址
	 */
	private TextView tv_add_address;

	/**
	 * 名前
	 */
	private TextView tv_name;

	/***
	 * 收货地址
	 */
	private TextView order_my_address;

	/**
	 * 手机号码
	 */
	private TextView tv_phone_number;

	/** 需要使用的地址信息 **/
	private MyAddressBean address;

	/**
	 * Starts as the Intent's "address_switch" (or -1), then the server's
	 * check_take_delivery_enabled replaces it after a load; 1 makes setAddressInfo show the
	 * address.
	 */
	private int totalSwitch = -1;

	private RelativeLayout rl_address_detail;

	private TextView orderInfoText;
	/**
	 * 取消和支付订单布局
	 */	 
	private RelativeLayout rl_cancle_order;

	/**
	 * 订单信息
	 */
	private RelativeLayout rl_order_info;

	/**
	 * 共一门课
	 */
	private RelativeLayout rl_total_layout;

	private CustomNewDialog orderInfoDialog;

	private TextView tv_order_state;

	private TextView tv_order_number;

	private TextView tv_place_order;

	private TextView tv_good_souce;

	private TextView tv_order_site;

	private TextView tv_pay_style;

	private TextView tv_pay_time;

	private TextView tv_copy_order_number;

	private RelativeLayout rl_good_source;

	private RelativeLayout rl_order_site;

	private RelativeLayout rl_order_pay_style;

	private RelativeLayout rl_order_pay_time;

	private PublicUtils pu;
	private Dialog myPublicDialog;
	private CustomNewDialog dialog;

	private CustomNewDialog payDialog;

	/**
	 * Selection marks in the pay chooser; they are kept as fields so both row handlers can swap
	 * their selected and unselected drawables.
	 */
	private ImageView cb_aliPay, cb_balance;

	private boolean isOncl = true;

	/**
	 * Blocks repeat taps on the password dialog's confirm button; it is reset after a failed
	 * check, a fast-click rejection, or when CheckPasswordAsyncTask finishes.
	 */
	private boolean isBalanceOnCl = true;
	
	private TextView tv_learn_agreement;
	
	private TextView tv_job_agreement;
	
	private TextView tv_auth_agreement;
	
	private TextView tv_exam_agreement;
	
	/** 签订协议 **/
	private TextView sign_agreement;

	/** 未支付时进入收货地址选择 **/
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only unpaid orders (status other than "1") may change the address; request 10013 is
			// matched in onActivityResult with result 10012.
			if (!orderData.getStatus().equals("1")) {
				Intent intent = new Intent(OrderDetails_Activity.this,
						MyAddressActivity.class);
				intent.putExtra("publicCourse", publicCourse);
				// For publicCourse "0" the switch travels as local_switch with cloud_switch 0; for
				// any other value the two roles swap.
				if (TextUtils.equals(publicCourse, "0")) {
					intent.putExtra("cloud_switch", 0);
					intent.putExtra("local_switch", totalSwitch);
				} else {
					intent.putExtra("local_switch", 0);
					intent.putExtra("cloud_switch", totalSwitch);
				}
				startActivityForResult(intent, 10013);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetails);
		// Missing extras become "" rather than null, so URL building and the TextUtils checks
		// further on never see null here.
		orderId = getIntent().getStringExtra("orderId") != null ? getIntent()
				.getStringExtra("orderId") : "";
		publicCourse = getIntent().getStringExtra("publicCourse") != null ? getIntent()
								.getStringExtra("publicCourse") : "";
		orderPage = getIntent().getStringExtra("orderPage") != null ? getIntent()
							.getStringExtra("orderPage") : "";
		
		// -1 is only a placeholder; a successful load overwrites it with the server value.
		totalSwitch = getIntent().getIntExtra("address_switch", -1);					
		tv_learn_agreement=(TextView) findViewById(R.id.tv_learn_agreement);
		tv_job_agreement=(TextView)findViewById(R.id.tv_job_agreement);
		tv_auth_agreement=(TextView)findViewById(R.id.tv_auth_agreement);
		tv_exam_agreement=(TextView)findViewById(R.id.tv_exam_agreement);
		sign_agreement=(TextView)findViewById(R.id.sign_agreement);
		// Views must be found before listeners are attached, and both must happen before
		// requestNet, whose callbacks touch these views.
		initView();
		initListener();
		requestNet();
	}

	private void initView() {
		pu = new PublicUtils(this);
		leftImage = (ImageView) findViewById(R.id.leftImage);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.order_form_info));
		myOrderDetails_layout = (LinearLayout) findViewById(R.id.order_details_layout);
		// The bottom bar and scroll area stay hidden until the order has loaded; initData later
		// decides whether the bar reappears.
		myOrderDetails_layout.setVisibility(View.GONE);
		cancelOrder = (TextView) findViewById(R.id.cancelOrder);
		payOrder = (TextView) findViewById(R.id.payOrder);
		orderScroll = (ScrollView) findViewById(R.id.orderScroll);
		orderScroll.setVisibility(View.GONE);
		orderListView = (ListView) findViewById(R.id.orderListView);
		order_coupons_layout = (RelativeLayout) findViewById(R.id.order_coupons_layout);
		order_couponsNum = (TextView) findViewById(R.id.order_couponsNum);
		couponsLine = findViewById(R.id.coupons_line);

		orderDetails_layout = (LinearLayout) findViewById(R.id.orderDetails_layout);
		orderNum = (TextView) findViewById(R.id.orderNum);
		orderState = (TextView) findViewById(R.id.orderState);
		orderCreateTime = (TextView) findViewById(R.id.orderCreateTime);
		orderBalanceTime_lay = (RelativeLayout) findViewById(R.id.orderBalanceTime_lay);
		orderBalanceTime = (TextView) findViewById(R.id.orderBalanceTime);
		orderBalanceWay_lay = (RelativeLayout) findViewById(R.id.orderBalanceWay_lay);
		orderBalanceWay = (TextView) findViewById(R.id.orderBalanceWay);

		orderTotal_layout = (LinearLayout) findViewById(R.id.orderTotal_layout);
		orderTotal_goods = (TextView) findViewById(R.id.orderTotal_goods);
		orderTotal_coupons = (TextView) findViewById(R.id.orderTotal_coupons);
		orderTotal_actualPrice = (TextView) findViewById(R.id.orderTotal_actualPrice);
		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		no_info_layout = (LinearLayout) findViewById(R.id.no_info_layout);
		network_set_layout = (RelativeLayout) findViewById(R.id.network_set_layout);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);
		/* 获取地址信息 **/
		rl_address_detail = (RelativeLayout) findViewById(R.id.rl_address_detail);

		tv_name = (TextView) findViewById(R.id.tv_name);
		order_my_address = (TextView) findViewById(R.id.order_my_address);
		tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
		rl_my_address = (RelativeLayout) findViewById(R.id.rl_my_address);
		tv_add_address = (TextView) findViewById(R.id.tv_add_address);

		ll_my_address = (LinearLayout) findViewById(R.id.ll_my_address);
		orderInfoText = (TextView) findViewById(R.id.orderStateText);
		rl_order_info = (RelativeLayout) findViewById(R.id.rl_order_info);
		rl_cancle_order = (RelativeLayout) findViewById(R.id.rl_cancle_order);
		rl_total_layout = (RelativeLayout) findViewById(R.id.rl_total_layout);
	}

	private void initListener() {
		leftImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same result code 1000 is set by the back key, by a successful cancel and by
				// an Alipay success, so the caller cannot tell these exits apart.
				setResult(1000);
				finish();
			}
		});

		network_set_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断当前系统API在11(3.0)以上实用setting panel
				if (Constants.API_LEVEL_11) {
					Intent panelIntent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(panelIntent);
				} else {
					Intent intent = new Intent(
							Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(intent);
				}
			}
		});

		load_fail_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears every error layout before retrying so that only the loading layout is
				// visible during the new request.
				no_info_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				network_set_layout.setVisibility(View.GONE);
				requestNet(); // 重新请求网络
			}
		});

		cancelOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						OrderDetails_Activity.this);
				builder.setTitle(getResources().getString(
						R.string.dialog_livelesson_prompt));
				builder.setMessage(getResources().getString(R.string.dele_order));
				builder.setPositiveButton(getResources().getString(
						R.string.password_dialog_ensure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								// Runs on the default AsyncTask executor, unlike the other tasks,
								// which use Constants.exec.
								new CancelCourseAsyncTask().execute();

							}
						});

				builder.setNegativeButton(
						getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();
			}
		});

		payOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});

		rl_order_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertOrderInfoDialog();
			}
		});

		rl_total_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertTotalDialog();
			}
		});
	}

	private CustomNewDialog totalDialog;

	private View bottom_line;
	
	private View gray_line;

	private void alertTotalDialog() {
		// A new dialog is built only when none is showing, so repeated taps do not stack copies.
		if (totalDialog == null || !totalDialog.isShowing()) {
			totalDialog = new CustomNewDialog(this, R.layout.order_total_layout);

			RelativeLayout rl_course_layout = (RelativeLayout) totalDialog
					.findViewById(R.id.rl_course_layout);
			TextView view = (TextView) totalDialog
					.findViewById(R.id.tv_coure_name);
			TextView view1 = (TextView) totalDialog
					.findViewById(R.id.tv_class_name);
			TextView view2 = (TextView) totalDialog
					.findViewById(R.id.tv_course_price);

			ListView listView = (ListView) totalDialog
					.findViewById(R.id.listView);
			 

			RelativeLayout rl_coupons = (RelativeLayout) totalDialog
					.findViewById(R.id.rl_coupons);
			TextView tv_coupons_price = (TextView) totalDialog
					.findViewById(R.id.tv_coupons_price);
			TextView tv_total_price = (TextView) totalDialog
					.findViewById(R.id.tv_total_price);
			// Stored in fields rather than locals because showView and hideView read them, so they
			// must be assigned before either call.
			bottom_line=(View)totalDialog.findViewById(R.id.bottomLine);
			gray_line=(View)totalDialog.findViewById(R.id.gray_line);
			ArrayList<PurchaseInfoBean> itemList = (ArrayList<PurchaseInfoBean>) orderData
					.getItemList();
			// With items, the list replaces the single-course row; with a null or empty list, the
			// row, the list and both divider lines are hidden.
			if (itemList!=null&&itemList.size() > 0) {
			showView(rl_course_layout, listView);
				separateData(listView, itemList);
			} else {
				
				hideView(rl_course_layout, listView);
			}

			// parseDouble throws on a non-numeric string; a value such as "5" shows the row as "-¥
			// " followed by Utility.formatFloat(5.0), while "0" hides it.
			double couponPrice = Double.parseDouble(orderData
					.getCouponPayment());
			if (couponPrice == 0) {
				rl_coupons.setVisibility(View.GONE);
			} else {
				rl_coupons.setVisibility(View.VISIBLE);
				tv_coupons_price.setTextColor(getResources().getColor(
						R.color.font_gray));
				tv_coupons_price.setText("-¥ "
						+ Utility.formatFloat(couponPrice));
			}

			Double price = Double.valueOf(orderData.getFinalPayment());
			// A final payment of zero shows the localized free text instead of a price.
			if (price == 0) {
				tv_total_price.setText(getResources().getString(R.string.free));
			} else {
				tv_total_price.setText("¥ "
						+ Utility.formatFloat(price));
			}

			totalDialog.show();
		}

	}

	private void showView(RelativeLayout rl_course_layout, ListView listView) {

		// The single-course row is hidden in both showView and hideView; only the list and the
		// bottom line differ.
		rl_course_layout.setVisibility(View.GONE);
		bottom_line.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);

	}

	private void hideView(RelativeLayout rl_course_layout, ListView listView) {
		rl_course_layout.setVisibility(View.GONE);
		
		// gray_line is hidden here but never shown again in this dialog instance; each dialog is
		// built fresh when reopened.
		gray_line.setVisibility(View.GONE);
		bottom_line.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);

	}

	private void separateData(ListView listView,
			ArrayList<PurchaseInfoBean> itemList) {
		OrderTotalAdapter orderTotalAdapter = new OrderTotalAdapter(this,
				itemList);
		listView.setAdapter(orderTotalAdapter);
	}

	private void alertOrderInfoDialog() {
		// A new dialog is built on every tap. The view lookup must run before initOrderData,
		// because that method writes into the fields it sets.
		orderInfoDialog = new CustomNewDialog(this, R.layout.order_state_layout);
		initOrderInfoView();
		initOrderData();
		initOrderListener();
	}

	private void initOrderListener() {
		tv_copy_order_number.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				copy(orderData.getSn(), OrderDetails_Activity.this);
				Toast.makeText(OrderDetails_Activity.this, "已复制",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initOrderInfoView() {
		tv_order_state = (TextView) orderInfoDialog
				.findViewById(R.id.tv_order_state);
		tv_order_number = (TextView) orderInfoDialog
				.findViewById(R.id.tv_order_number);
		tv_place_order = (TextView) orderInfoDialog
				.findViewById(R.id.tv_place_order);
		tv_good_souce = (TextView) orderInfoDialog
				.findViewById(R.id.tv_good_souce);
		tv_order_site = (TextView) orderInfoDialog
				.findViewById(R.id.tv_order_site);
		tv_pay_style = (TextView) orderInfoDialog
				.findViewById(R.id.tv_pay_style);
		tv_pay_time = (TextView) orderInfoDialog.findViewById(R.id.tv_pay_time);

		tv_copy_order_number = (TextView) orderInfoDialog
				.findViewById(R.id.tv_copy_order_number);
		rl_good_source = (RelativeLayout) orderInfoDialog
				.findViewById(R.id.rl_good_source);

		rl_order_site = (RelativeLayout) orderInfoDialog
				.findViewById(R.id.rl_order_site);

		rl_order_pay_style = (RelativeLayout) orderInfoDialog
				.findViewById(R.id.rl_order_pay_style);

		rl_order_pay_time = (RelativeLayout) orderInfoDialog
				.findViewById(R.id.rl_order_pay_time);
		// The dialog is shown before initOrderData fills the texts, so everything runs in one
		// UI-thread pass and no unfilled state is drawn.
		orderInfoDialog.show();
	}

	private void initOrderData() {
		// Status "1" is treated as paid; payment style and time rows appear only then, and source
		// and site rows only for paid orders with publicCourse "1".
		if (orderData.getStatus().equals("1")) {
			// 已支付
			tv_order_state.setText(getResources().getString(
					R.string.already_pay));
			rl_order_pay_style.setVisibility(View.VISIBLE);
			rl_order_pay_time.setVisibility(View.VISIBLE);
			if (TextUtils.equals(publicCourse, "1")) {
				rl_good_source.setVisibility(View.VISIBLE);
				rl_order_site.setVisibility(View.VISIBLE);
			} else {
				rl_good_source.setVisibility(View.GONE);
				rl_order_site.setVisibility(View.GONE);
			}
		} else {
			// 未支付
			tv_order_state.setText(getResources().getString(
					R.string.pay_not_complete));
			rl_order_pay_style.setVisibility(View.GONE);
			rl_good_source.setVisibility(View.GONE);
			rl_order_site.setVisibility(View.GONE);
			rl_order_pay_time.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(orderData.getSn())) {
			tv_order_number.setText(orderData.getSn());
		}

		if (!TextUtils.isEmpty(orderData.getCreateTime())) {
			// Timestamps arrive as numeric strings; Long.parseLong throws if one is not a whole
			// number.
			tv_place_order.setText(DateUtil.getDateOrderStrDot(Long
					.parseLong(orderData.getCreateTime())));
		}

		List<PurchaseInfoBean> list = orderData.getItemList();
		if (list != null && list.size() > 0) {
			// Only the first item's source is shown, even when the order holds several items.
			String goodSource = list.get(0).getGoodSource();
			if (!TextUtils.isEmpty(goodSource)) {
				tv_good_souce.setText(goodSource);
			}

		}

		if (!TextUtils.isEmpty(orderData.getOrderSource())) {
			tv_order_site.setText(orderData.getOrderSource());
		}

		if (!TextUtils.isEmpty(orderData.getPaidTime())) {
			tv_pay_time.setText(DateUtil.getDateOrderStrDot(Long
					.parseLong(orderData.getPaidTime())));
		}

		// After trimming, only "alipay" maps to the Alipay label; "coin" and any other value fall
		// to the balance-pay label.
		if (TextUtils.equals(orderData.getPayment().trim(), "alipay")) {
			tv_pay_style.setText(getResources().getString(R.string.alipay));
		} else if (TextUtils.equals(orderData.getPayment().trim(), "coin")) {
			tv_pay_style
					.setText(getResources().getString(R.string.balance_pay));
		} else {
			tv_pay_style
			.setText(getResources().getString(R.string.balance_pay));
		}
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Uses the android.content ClipboardManager; the order number is trimmed before copying.
		cmb.setText(content.trim());
	}

	private void requestNet() {
		if (Constants.API_LEVEL_11) {
			// On API 11 and later the task runs on the shared Constants.exec executor; earlier
			// devices use the default execute.
			new OrderDetail_AsyncTask().executeOnExecutor(Constants.exec);
		} else {
			new OrderDetail_AsyncTask().execute();
		}
	}

	private class OrderDetail_AsyncTask extends
			AsyncTask<String, Integer, Integer> {
		/**
		 * Fields written in doInBackground and read in onPostExecute; AsyncTask's hand-off between
		 * the two makes them visible on the UI thread.
		 */
		BaseResult tempBeanResult;
		String jsondata;
		OrderResult tempOrderResult;
		JSONObject jsonO;
		String contractEnable = "";

		@Override
		protected Integer doInBackground(String... params) {
			// Triggers onProgressUpdate on the UI thread, which shows the loading layout while the
			// request runs.
			publishProgress(1);
			// A blocking GET request whose query carries the user's id, tokens, device id, order
			// id and publicCourse; it must stay on this background thread.
			String result = new CCM_File_down_up().read_Json_NoThread(Constants
					.BASE_URL
					+ "getOrderInfoAction?&mid="
					+ pu.getUid()
					+ "&oauth_token="
					+ pu.getOauth_token()
					+ "&oauth_token_secret="
					+ pu.getOauth_token_secret()
					+ "&deviceId="
					+ pu.getImeiNum()
					+ "&orderId=" + orderId + "&publicCourse=" + publicCourse);
			tempBeanResult = PublicUtils.getJsonString(result);
			// Code 1000 is the server's success code. Only then are the agreement JSON and the
			// OrderResult parsed, and any other code is returned unchanged for onPostExecute.
			if (tempBeanResult.getCode() == 1000) {
				jsondata = tempBeanResult.getData();
				try {
					jsonO=new JSONObject(jsondata);
					// Agreement links are read only when the app's package name matches this
					// value; other builds skip the block.
					if (getApplicationContext().getPackageName().equals("com.coder.wyzc.activity")) {
						// getString throws JSONException when contractEnable is absent, which
						// skips every agreement below but still lets OrderResult be parsed after
						// the catch.
						contractEnable=jsonO.getString("contractEnable");
						// Each agreement is taken only when its object has a title; a missing url
						// becomes "".
						if (jsonO.has("order_contract_job")&&jsonO.getJSONObject("order_contract_job").has("title")) {
							jiuyexieyi=jsonO.getJSONObject("order_contract_job").optString("title", "");
							jiuyexieyiUrl=jsonO.getJSONObject("order_contract_job").optString("url", "");
						}

						if (jsonO.has("order_contract_exam")&&jsonO.getJSONObject("order_contract_exam").has("title")) {
							kaoshixieyi=jsonO.getJSONObject("order_contract_exam").optString("title", "");
							kaoshixieyiUrl=jsonO.getJSONObject("order_contract_exam").optString("url", "");
						}
						if (jsonO.has("order_contract_auth")&&jsonO.getJSONObject("order_contract_auth").has("title")) {
							renzhengxieyi=jsonO.getJSONObject("order_contract_auth").optString("title", "");
							renzhengxieyiUrl=jsonO.getJSONObject("order_contract_auth").optString("url", "");

						}
						if (jsonO.has("order_contract_learn")&&jsonO.getJSONObject("order_contract_learn").has("title")) {
							xuexixieyi=jsonO.getJSONObject("order_contract_learn").optString("title", "");
							xuexixieyiUrl=jsonO.getJSONObject("order_contract_learn").optString("url", "");

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The whole response is mapped again into OrderResult, and onPostExecute takes the
				// displayed order from it.
				tempOrderResult = (OrderResult) PublicUtils.JsonToBean(
						tempBeanResult.getAllMsg(), OrderResult.class);
			}
			return tempBeanResult.getCode();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			jiazai_layout.setVisibility(View.VISIBLE);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Stops if the activity is closing, so no views of a finishing screen are touched.
			if (OrderDetails_Activity.this.isFinishing()) {
				return;
			}
			jiazai_layout.setVisibility(View.GONE);
			// The returned server code is compared with Constants.ASYNCTASK_SUCCESS; any other
			// code goes to the failure layout.
			if (result.intValue() == Constants.ASYNCTASK_SUCCESS.intValue()) {
				orderScroll.setVisibility(View.VISIBLE);
				network_set_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				myOrderDetails_layout.setVisibility(View.VISIBLE);
				orderData = tempOrderResult.getData();
				address = orderData.getDefaultAddress();
				// The server's delivery switch overrides the value from the Intent before
				// setAddressInfo reads it.
				totalSwitch = orderData.getCheck_take_delivery_enabled();

				setAddressInfo();
				// The agreement rows appear only in this package and when contractEnable is "1".
				// Each non-empty title shows its own row and the shared sign_agreement label.
				if (getApplicationContext().getPackageName()
						.equals("com.coder.wyzc.activity")&&contractEnable.equals("1")) {
					if (jiuyexieyi!=null && ! jiuyexieyi.equals("")) {
						tv_job_agreement.setText(jiuyexieyi);
						tv_job_agreement.setVisibility(View.VISIBLE);
						sign_agreement.setVisibility(View.VISIBLE);
						tv_job_agreement.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								jumpAgreementActivity(jiuyexieyi, jiuyexieyiUrl);
							}
						});

					}

					if (renzhengxieyi!=null && ! renzhengxieyi.equals("")) {
						tv_auth_agreement.setText(renzhengxieyi);
						tv_auth_agreement.setVisibility(View.VISIBLE);
						sign_agreement.setVisibility(View.VISIBLE);
						tv_auth_agreement
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Log.e("click--", renzhengxieyiUrl);
										jumpAgreementActivity(renzhengxieyi,
												renzhengxieyiUrl);
									}
								});

					}

					if (kaoshixieyi!=null && !kaoshixieyi.equals("")) {
						tv_exam_agreement.setText(kaoshixieyi);
						tv_exam_agreement.setVisibility(View.VISIBLE);
						sign_agreement.setVisibility(View.VISIBLE);
						tv_exam_agreement
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										jumpAgreementActivity(kaoshixieyi,
												kaoshixieyiUrl);
									}
								});

					}

					if (xuexixieyi!=null && !xuexixieyi.equals("")) {
						tv_learn_agreement.setText(xuexixieyi);
						tv_learn_agreement.setVisibility(View.VISIBLE);
						sign_agreement.setVisibility(View.VISIBLE);
						tv_learn_agreement
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										jumpAgreementActivity(xuexixieyi,
												xuexixieyiUrl);
									}
								});

					}
					
				}

				initData();
			} else {

				// The network-settings shortcut appears only when no connection is available; the
				// retry layout appears for every failure.
				if (!NetworkUtil.isNetworkAvailable(OrderDetails_Activity.this)) {
					network_set_layout.setVisibility(View.VISIBLE);
				}
				load_fail_layout.setVisibility(View.VISIBLE);
				myOrderDetails_layout.setVisibility(View.GONE);
			}

		}
	}

	private void jumpAgreementActivity(String title, String url) {
		// Both values are passed as extras unchanged; AgreementActivity decides how to load the
		// url.
		Log.e("click--", url);
		Intent intent = new Intent(OrderDetails_Activity.this,
				AgreementActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	private void setAddressInfo() {
		// Used both after a load and after an address is picked; either the server switch being 1
		// or a non-empty orderPage makes the address visible.
		if (totalSwitch == 1) {
			setAddress();
		} else if (!TextUtils.isEmpty(orderPage)) {

			setAddress();

		} else {
			ll_my_address.setVisibility(View.GONE);
		}

	}

	private void setAddress() {
		// address must be non-null here. An empty address string hides the whole block rather than
		// showing a blank receiver.
		if (!TextUtils.isEmpty(address.getAddress())) {
			ll_my_address.setVisibility(View.VISIBLE);
			rl_address_detail.setVisibility(View.VISIBLE);
			tv_name.setText(address.getReceiver());
			tv_phone_number.setText(address.getMobile());
			order_my_address.setText(address.getAddress());
		} else {
			ll_my_address.setVisibility(View.GONE);
			rl_address_detail.setVisibility(View.GONE);
		}

	}

	private void initData() {
		orderListView.setAdapter(new OrderDetailAdapter(this, orderData
				.getItemList()));
		// Gives the ListView the full height of its rows, because inside the ScrollView it would
		// otherwise show only part of the list.
		Utility.setListViewHeightBasedOnChildren(orderListView);

		// Compares the parsed coupon value, so "0" and "0.00" both hide the coupon row; the raw
		// string is shown otherwise.
		if (Double.parseDouble(orderData.getCouponPayment()) == 0) {
			couponsLine.setVisibility(View.GONE);
			order_coupons_layout.setVisibility(View.GONE);
			order_couponsNum.setText(R.string.no_use_coupon);
		} else {
			couponsLine.setVisibility(View.VISIBLE);
			order_coupons_layout.setVisibility(View.VISIBLE);
			order_couponsNum.setTextColor(getResources().getColor(
					R.color.font_red));
			order_couponsNum.setText("-¥ " + orderData.getCouponPayment());
		}
		orderNum.setText(orderData.getSn());

		// Paid orders hide the bottom cancel/pay bar and show paid time and payment way; unpaid
		// orders do the reverse.
		if (orderData.getStatus().equals("1")) {
			orderState.setText(getResources().getString(R.string.payperfect));
			myOrderDetails_layout.setVisibility(View.GONE);
			rl_cancle_order.setVisibility(View.GONE);
			orderBalanceTime_lay.setVisibility(View.VISIBLE);
			orderBalanceWay_lay.setVisibility(View.VISIBLE);
			orderCreateTime.setText(DateUtil.getDateSecond((Long
					.valueOf(orderData.getCreateTime())).longValue()));
			orderBalanceTime.setText(DateUtil.getDateSecond((Long
					.valueOf(orderData.getPaidTime())).longValue()));
			if (TextUtils.equals(orderData.getPayment().trim(), "alipay")) {
				// 支付宝
				Drawable left = getResources().getDrawable(
						R.drawable.order_zhifubao);
				orderBalanceWay.setText(getResources()
						.getString(R.string.alipay));
				// setCompoundDrawables draws nothing unless bounds are set, so the icon's minimum
				// size is applied first.
				left.setBounds(0, 0, left.getMinimumWidth(),
						left.getMinimumHeight());
				orderBalanceWay.setCompoundDrawables(left, null, null, null);
			} else if (TextUtils.equals(orderData.getPayment().trim(), "coin")) {
				// 余额
				Drawable left = getResources().getDrawable(
						R.drawable.order_yingbi);
				orderBalanceWay.setText(getResources().getString(
						R.string.balance_pay));
				left.setBounds(0, 0, left.getMinimumWidth(),
						left.getMinimumHeight());
				orderBalanceWay.setCompoundDrawables(left, null, null, null);
			} else {
				orderBalanceWay.setVisibility(View.GONE);
				orderBalanceWay.setText(getResources().getString(R.string.no_pay_style));
			}
		} else {
			orderState.setText(getResources().getString(
					R.string.pay_not_complete));
			myOrderDetails_layout.setVisibility(View.VISIBLE);
			rl_cancle_order.setVisibility(View.VISIBLE);
			orderBalanceTime_lay.setVisibility(View.GONE);
			orderBalanceWay_lay.setVisibility(View.GONE);
		}

		// Runs for both statuses, so create time is always filled; for paid orders it repeats the
		// value set above.
		orderCreateTime.setText(DateUtil.getDateSecond((Long.valueOf(orderData
				.getCreateTime())).longValue()));
		// This replaces the payment-way text set in the paid branch with PublicUtils.getPayWay's
		// result; the icon and visibility chosen there stay.
		orderBalanceWay.setText(PublicUtils.getPayWay(orderData.getPayment()));
		orderTotal_goods.setText(getResources().getString(R.string.money_symbol)+ orderData.getTotalPrice());
		orderTotal_coupons.setText("¥ " + orderData.getCouponPayment());
		orderTotal_actualPrice.setText(getResources().getString(R.string.money_symbol)+ orderData.getFinalPayment());

		// For example, a final payment of "30" gives "¥ " plus Utility.formatFloat(30.0), a space,
		// then the submit text.
		payOrder.setText("¥ " + Utility.formatFloat(Double.valueOf(orderData.getFinalPayment())) + " "
				+ getResources().getString(R.string.submit_pay));
	}

	private void showDialog() {
		dismissDialog();
		// The chooser is rebuilt only when no pay dialog is showing. Each build resets the choice
		// to Alipay in pu, so the saved type and the selected mark agree.
		if (payDialog == null || !payDialog.isShowing()) {
			payDialog = new CustomNewDialog(this, R.layout.dlg_pay_order_view,
					Gravity.BOTTOM);
			RelativeLayout cancelRechargeOrder = (RelativeLayout) payDialog
					.findViewById(R.id.cancelRechargeOrder);

			RelativeLayout rl_alipay = (RelativeLayout) payDialog
					.findViewById(R.id.rl_alipay);
			cb_aliPay = (ImageView) payDialog.findViewById(R.id.cb_aliPay);

			final RelativeLayout rl_balance_pay = (RelativeLayout) payDialog
					.findViewById(R.id.rl_balance_pay);
			cb_balance = (ImageView) payDialog.findViewById(R.id.cb_balance);
			final RelativeLayout rl_balance = (RelativeLayout) payDialog
					.findViewById(R.id.rl_balance);
			final TextView tv_pay_balance = (TextView) payDialog
					.findViewById(R.id.tv_pay_balance);

			final TextView order_pay = (TextView) payDialog.findViewById(R.id.order_pay);
			pu.setPayType("alipay");
			rl_balance.setVisibility(View.GONE);

			cb_aliPay.setBackgroundResource(R.drawable.iv_pay_selected);
			rl_alipay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pu.setPayType("alipay");
					if (pu.getPayType().equals("alipay")) {
						cb_aliPay.setBackgroundResource(R.drawable.iv_pay_selected);
						cb_balance.setBackgroundResource(R.drawable.iv_pay_unselected);
						rl_balance.setVisibility(View.GONE);
						order_pay.setBackgroundResource(R.drawable.round_red);
						order_pay.setText("¥ "
								+ Utility.formatFloat(Double.valueOf(orderData
										.getFinalPayment())) + " "
								+ getResources() .getString(R.string.submit_pay));
					}
				}
			});

			rl_balance_pay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records balance pay before setBalanceState decides whether the button offers
					// payment or reports too little balance.
					pu.setPayType("balancepay");
					if (pu.getPayType().equals("balancepay")) {
						cb_balance.setBackgroundResource(R.drawable.iv_pay_selected);
						cb_aliPay.setBackgroundResource(R.drawable.iv_pay_unselected);
					}
					setBalanceState(rl_balance, tv_pay_balance, order_pay);

				}
			});
			order_pay.setText("¥ "
					+ Utility.formatFloat(Double.valueOf(orderData
							.getFinalPayment())) + " "
					+ getResources().getString(R.string.submit_pay));
			payDialog.setCanceledOnTouchOutside(false);
			// Outside touches are ignored, but back still cancels; the cancel listener and the
			// cancel row both clear the saved pay type to "".
			payDialog.setCancelable(true);
			payDialog.show();
			payDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					pu.setPayType("");
				}
			});

			cancelRechargeOrder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					payDialog.dismiss();
					pu.setPayType("");
				}
			});

			order_pay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dispatch follows the pay type saved in pu, not the drawn marks, so clearing
					// the type to "" leads to the choose-a-method toast.
					if (pu.getPayType().equals("alipay")) {
						new ZfbPayActionAsyncTask().executeOnExecutor(
								Constants.exec, orderId);

					} else if (pu.getPayType().equals("balancepay")) {
						// Balance is compared with the total price, not the final payment. For
						// example, balance "20" against total "30" opens the top-up screen instead
						// of asking for the password.
						if (Double.valueOf(pu.getBalance()) < Double
								.valueOf(Double.valueOf(orderData
										.getTotalPrice()))) {

							Intent intent = new Intent(
									OrderDetails_Activity.this,
									My_Balance_Activity.class);
							intent.putExtra("from", "order");
							startActivity(intent);
						} else {
							payShowDialog();
						}
					} else {
						Toast.makeText(OrderDetails_Activity.this,
								"请选择支付方式", Toast.LENGTH_SHORT).show();
					}

				}
			});

		}

	}

	private void setBalanceState(RelativeLayout rl_balance,
			TextView tv_pay_balance, TextView order_pay) {
		// When the balance is below the total price, the balance row appears and the button turns
		// orange with the insufficient text; otherwise the button is red and shows the final
		// payment.
		if (Double.valueOf(pu.getBalance()) < Double.valueOf(Double
				.valueOf(orderData.getTotalPrice()))) {

			rl_balance.setVisibility(View.VISIBLE);
			order_pay.setBackgroundResource(R.drawable.round_orange);

			order_pay.setText(getResources().getString(
					R.string.insufficient_Balance));
			// A balance of zero or below, such as "-3", shows "¥ 0.0" rather than the raw value.
			if(Double.parseDouble(pu.getBalance())<=0) {
				tv_pay_balance.setText("¥ 0.0");
			} else {
				tv_pay_balance.setText("¥ " + pu.getBalance());
			}
		} else {
			
			rl_balance.setVisibility(View.GONE);
			order_pay.setBackgroundResource(R.drawable.round_red);
			order_pay.setText("¥ "
					+ Utility.formatFloat(Double.valueOf(orderData
							.getFinalPayment())) + " "
					+ getResources().getString(R.string.submit_pay));
		}
	}

	private void payShowDialog() {
		dismissDialog();
		// The chooser is dismissed and the same payDialog field is reused for the password dialog,
		// so dismissPayDialog closes whichever one is current.
		isOncl = true;
		dismissPayDialog();
		payDialog = new CustomNewDialog(this, R.layout.dlg_pay_balance);
		TextView money = (TextView) payDialog.findViewById(R.id.money);
		RelativeLayout leftBtn = (RelativeLayout) payDialog
				.findViewById(R.id.rl_leftBtn);
		TextView rightBtn = (TextView) payDialog.findViewById(R.id.rightBtn);
		final EditText edit = (EditText) payDialog.findViewById(R.id.edit);
		money.setText(getResources().getString(R.string.money_symbol)
				+ orderData.getFinalPayment());
		payDialog.show();
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				payDialog.dismiss();

			}
		});
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is cleared before validation and reset on every branch that sends no
				// request, so only one password check can be in flight.
				if(isBalanceOnCl) {
				isBalanceOnCl = false;
				String str = edit.getText().toString().trim();
				if (TextUtils.isEmpty(str)) {
					PublicUtils.makeToast(OrderDetails_Activity.this,
							getResources().getString(
									R.string.input_pwd_not_empty));
					isBalanceOnCl = true;
				} else if (str.length() < 5) {
					PublicUtils.makeToast(OrderDetails_Activity.this,
							getResources().getString(
									R.string.input_pwd_not_short));
					isBalanceOnCl = true;
				} else {
					if(Utility.isFastClick()) {
						isBalanceOnCl = true;
					} else {
						new CheckPasswordAsyncTask(str).executeOnExecutor(
							Constants.exec);
					}
				}
				
				}

			}
		});

	}

	private class CoinPayOrderAsyncTask extends
			AsyncTask<String, Integer, Boolean> {
		BaseResult beanResult;

		@Override
		protected Boolean doInBackground(String... params) {
			// Pays with balance using the order's sn, not its id, together with publicCourse; a
			// result counts as success only when the code is 1000.
			String result = new CCM_File_down_up().CoinPayOrder(
					Constants.BASE_URL + "coinPayOrderAction?", pu.getImeiNum(),
					pu.getUid() + "", pu.getOauth_token(),
					pu.getOauth_token_secret(), orderData.getSn(), publicCourse);
			beanResult = PublicUtils.getJsonString(result);
			return beanResult.getCode() == 1000 ? true : false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (OrderDetails_Activity.this.isFinishing()) {
				return;
			}
			// Closes the loading dialog that CheckPasswordAsyncTask opened, which stays up across
			// both requests.
			hideProgressDialog();
			if (result) {

				dismissPayDialog();
				PublicUtils.makeToast(OrderDetails_Activity.this,
						getResources().getString(R.string.payperfect));

				// After success, the new balance is broadcast as balance minus total price. For
				// example, 50 and 30 give decimalForString(20.0f) under the action this Intent
				// sets.
				if (!TextUtils.isEmpty(pu.getBalance())
						&& !TextUtils.isEmpty(orderData.getTotalPrice())) {

					Intent intent = new Intent();
					intent.setAction("android.intent.action.WYZC_MY_BALANCE");

					intent.putExtra("myBalance", Utility
							.decimalForString((Float.valueOf(pu.getBalance())
									- Float.valueOf(orderData.getTotalPrice()))));

					OrderDetails_Activity.this.sendBroadcast(intent);
				}
				// Result 2 is used only here, so the caller can tell a balance payment apart from
				// the other exits, which use 1000.
				setResult(2);
				finish();
			} else {
				PublicUtils.makeToast(OrderDetails_Activity.this,
						beanResult.getMsg());
			}

		}

	}

	private void hideProgressDialog() {
		if (myPublicDialog != null && myPublicDialog.isShowing()) {
			// cancel() rather than dismiss() also fires any cancel listener set on the loading
			// dialog.
			myPublicDialog.cancel();
		}
	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private class CheckPasswordAsyncTask extends
			AsyncTask<String, Integer, Boolean> {
		String passWord;
		BaseResult beanResult;

		public CheckPasswordAsyncTask(String passWord) {
			super();
			this.passWord = passWord;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Nothing handles this progress value beyond the superclass call; the loading dialog
			// comes from onPreExecute instead.
			publishProgress(1);
			String result = new CCM_File_down_up().CheckPassword(
					Constants.BASE_URL + "checkPasswordAction?",
					pu.getImeiNum(), pu.getUid() + "", pu.getOauth_token(),
					pu.getOauth_token_secret(), passWord);
			beanResult = PublicUtils.getJsonString(result);

			return beanResult.getCode() == 1000 ? true : false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myPublicDialog = MyPublicDialog
					.createLoadingDialog(OrderDetails_Activity.this);
			myPublicDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Reset before the isFinishing check, so the flag is restored even if the screen is
			// closing.
			isBalanceOnCl = true;
			if (OrderDetails_Activity.this.isFinishing()) {
				return;
			}
			if (result) {
				// A correct password chains straight into the balance payment, and the loading
				// dialog stays open until that task ends.
				new CoinPayOrderAsyncTask().executeOnExecutor(Constants.exec);
			} else {
				hideProgressDialog();
				PublicUtils.makeToast(OrderDetails_Activity.this,
						beanResult.getMsg());
			}
		}
	}

	private void dismissPayDialog() {
		if (payDialog != null && payDialog.isShowing()) {
			payDialog.dismiss();
		}
	}

	private class ZfbPayActionAsyncTask extends
			AsyncTask<String, Integer, Boolean> {
		private String msg;
		private HashMap<String, String> zfbMap = new HashMap<String, String>();

		@Override
		protected Boolean doInBackground(String... params) {
			// Stays false for an empty response, a non-1000 code, missing data or any exception,
			// so every such case goes to the toast branch.
			boolean flag = false;
			try {
				String jsonStrDes = new CCM_File_down_up()
						.PostZfbCoursePayAction(Constants.BASE_URL
								+ "getAlipayOrderAction?", pu.getImeiNum(),
								pu.getUid() + "", pu.getOauth_token(),
								pu.getOauth_token_secret(), orderId,
								publicCourse);
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The response is decoded with Decrypt_Utils and a fixed key before being read
					// as JSON.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx",
							jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					msg = jsonO.getString("msg");
					if (code.equals("1000")) {
						if (jsonO.has("data")) {
							// These locals shadow the activity's orderId and, further down,
							// orderData, so nothing inside this block changes the activity's
							// order.
							String orderId = "";
							String orderSn = "";
							String orderTitle = "";
							String orderAmount = "";

							String jsonDec = jsonO.getString("data");
							JSONObject jsonData = new JSONObject(jsonDec);

							String jsonOrder = jsonData.getString("order");
							if (!TextUtils.isEmpty(jsonOrder)) {
								JSONObject orderData = new JSONObject(jsonOrder);
								orderId = orderData.getString("id");
								orderSn = orderData.getString("sn");
								orderTitle = orderData.getString("title");
								orderAmount = orderData.getString("amount");
							}

							String partner = jsonData.getString("partner");
							String seller_email = jsonData
									.getString("seller_email");
							String rsa_private = jsonData
									.getString("rsa_private");
							String rsa_public = jsonData
									.getString("rsa_public");
							String callbackUrl = jsonData
									.getString("callbackUrl");

							// The map's keys are the names ZhiFuAlipay is given; it receives the
							// order fields and the merchant settings from the response.
							zfbMap.put("orderId", orderId);
							zfbMap.put("orderSn", orderSn);
							zfbMap.put("orderTitle", orderTitle);
							zfbMap.put("orderAmount", orderAmount);

							zfbMap.put("partner", partner);
							zfbMap.put("seller_email", seller_email);
							zfbMap.put("rsa_private", rsa_private);
							zfbMap.put("rsa_public", rsa_public);
							zfbMap.put("callbackUrl", callbackUrl);
							flag = true;
						} else {
							flag = false;
						}

					} else {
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
		protected void onProgressUpdate(Integer... values) {

			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (OrderDetails_Activity.this.isFinishing()) {
				return;
			}
			if (result) {
				zhiFuSuccessState(zfbMap);
			} else {
				// msg stays null when the response was empty, since it is assigned only after
				// decoding.
				PublicUtils.makeToast(OrderDetails_Activity.this, msg);
			}

		}
	}

	public void zhiFuSuccessState(HashMap<String, String> zfbMap) {

		// Starts the Alipay payment with the server's order and merchant data; the callback
		// reports a status string on completion.
		new ZhiFuAlipay(this, zfbMap, new PayStatusCallBack() {

			@Override
			public void response(String resutStatus) {
				dismissDialog();
				isOncl = true;
				// Only "9000" closes the screen, with result 1000, after a success toast. "8000",
				// "4000", "6001" and "6002" each show their own toast and stay, and any other
				// status shows nothing.
				if (TextUtils.equals(resutStatus, "9000")) {

					Toast.makeText(
							OrderDetails_Activity.this,
							getResources().getString(
									R.string.order_form_pay_success),
							Toast.LENGTH_SHORT).show();

					setResult(1000);
					finish();
				} else if (TextUtils.equals(resutStatus, "8000")) {

					Toast.makeText(
							OrderDetails_Activity.this,
							getResources().getString(
									R.string.order_form_pay_ing),
							Toast.LENGTH_SHORT).show();

				} else if (TextUtils.equals(resutStatus, "4000")) {

					Toast.makeText(
							OrderDetails_Activity.this,
							getResources().getString(
									R.string.order_form_pay_fail),
							Toast.LENGTH_SHORT).show();

				} else if (TextUtils.equals(resutStatus, "6001")) {

					Toast.makeText(
							OrderDetails_Activity.this,
							getResources().getString(
									R.string.order_form_cancel_by_user),
							Toast.LENGTH_SHORT).show();

				} else if (TextUtils.equals(resutStatus, "6002")) {

					Toast.makeText(OrderDetails_Activity.this,
							getResources().getString(R.string.net_inAvailable),
							Toast.LENGTH_SHORT).show();

				}

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports page visits to Baidu's mobile statistics SDK; onPause closes the same visit.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1000);
			finish();
		}
		// Returns true for every key, so other keys are consumed as well, and only back closes the
		// screen, with result 1000.
		return true;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any open dialogs so none outlives the activity's window.
		dismissDialog();
		dismissPayDialog();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the address picker started with 10013 returning 10012; data must carry a
		// serializable "addressBean".
		if (requestCode == 10013 && resultCode == 10012) {
			address = (MyAddressBean) data.getSerializableExtra("addressBean");
			// Re-runs the same visibility rule, so a picked address stays hidden unless the switch
			// is 1 or orderPage is set.
			setAddressInfo();
		}
	}

	private class CancelCourseAsyncTask extends
			AsyncTask<Integer, Integer, Boolean> {
		private String msg;

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean flag = false;
			publishProgress(1);
			try {
				// Cancels the order using its id and publicCourse; success needs code "1000" and a
				// data key in the decoded JSON.
				String jsonStrDes = new CCM_File_down_up().PostMyCourseCancel(
						Constants.BASE_URL + "cancelAction?", pu.getImeiNum(),
						pu.getUid() + "", pu.getOauth_token(),
						pu.getOauth_token_secret(), orderId, publicCourse);
				if (!TextUtils.isEmpty(jsonStrDes)) {
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx",
							jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					msg = jsonO.getString("msg");
					if (code.equals("1000")) {
						if (jsonO.has("data")) {
							flag = true;
						} else {
							flag = false;
						}

					} else {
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
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Progress value 1 is the only one published, and it shows the loading layout during
			// the request.
			if (values[0] == 1) {
				jiazai_layout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (OrderDetails_Activity.this.isFinishing()) {
				return;
			}
			jiazai_layout.setVisibility(View.GONE);
			if (result) {
				PublicUtils.makeToast(
						OrderDetails_Activity.this,
						getResources().getString(R.string.cancel_success));
				setResult(1000);
				finish();
			} else {
				// With no server message, such as after an empty response or a parse failure
				// before msg was read, the network-unavailable text is shown instead.
				if (!TextUtils.isEmpty(msg)) {
					PublicUtils.makeToast(OrderDetails_Activity.this, msg);
				} else {
					PublicUtils.makeToast(
							OrderDetails_Activity.this,
							getResources().getString(R.string.net_inAvailable));

				}

			}

		}
	}

}
