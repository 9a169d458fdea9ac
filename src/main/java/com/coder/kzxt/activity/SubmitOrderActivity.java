/*
 * Order confirmation and payment screen for a course (target type "1") or a service (target type
 * "2"). onCreate reads the target from the intent extras, and requestNet starts
 * OrderInfo_AsyncTask. On success that task fills dataBean, and setViewInfo builds the header,
 * class grid, related-item list, agreement links and prices. The dataBean, coupon and price fields
 * are shared state: updatePriceView and updateCoupons recompute them whenever a class, item or
 * coupon changes, so neither may run before dataBean and submitOrderAdapter exist. Submitting runs
 * CreateOrderAsyncTask, then the pay dialog, then either the Alipay flow or a password check
 * followed by a balance payment.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.alipay.sdk.pay.ZhiFuAlipay;
import com.coder.kzxt.adapter.OrderTotalAdapter;
import com.coder.kzxt.adapter.SelectClassAdapter;
import com.coder.kzxt.adapter.SubmitOrderAdapter;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.ClassList;
import com.coder.kzxt.entity.MyAddressBean;
import com.coder.kzxt.entity.OrderResult;
import com.coder.kzxt.entity.TargetResult;
import com.coder.kzxt.entity.TargetResult.DataBean;
import com.coder.kzxt.entity.TargetResult.DataBean.CouponsBean;
import com.coder.kzxt.entity.TargetResult.DataBean.PurchaseInfoBean;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.LogWriter;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.utils.Utility;
import com.coder.kzxt.views.CustomNewDialog;
import com.coder.kzxt.views.MyGridView;
import com.coder.kzxt.views.MyPublicDialog;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Order submission page 订单提交页
 */
public class SubmitOrderActivity extends Activity implements SelectClassAdapter.ISelectClassCallback {
	/**
	 * Course target type; some code compares against the literal "1" instead of this constant.
	 */
	public static final String TAEGET_TYPE_COURSE = "1";
	/**
	 * Service target type; some code compares against the literal "2" instead of this constant.
	 */
	public static final String TAEGET_TYPE_SERVICE = "2";
	/**
	 * Result code set before finishing after a successful payment. It is also recognised when the
	 * order details screen returns it under request code 1.
	 */
	public static final int PAYSUCCESS = 2;

	private ImageView leftImage, cb_aliPay, cb_balance;
	private TextView title, new_course_Price, money, orderSubmit, endTime, declare, service_Price;
	private TextView order_couponsNum; // 优惠券
	private RelativeLayout rl_service_price, rl_address_detail, rl_my_address, rl_total;
	private Button load_fail_button;
	private ScrollView orderScroll;
	private ListView orderListView;
	private RelativeLayout order_coupons_layout, network_set_layout;
	private LinearLayout jiazai_layout, load_fail_layout, no_info_layout, orderSubmit_layout;
	private View headerView;
	private TextView tv_name, order_my_address, tv_phone_number, tv_add_address;
	private ImageView iv_address_arrow, order_couponsArrow;
	private LinearLayout ll_my_address, selectClassLy;
	private GridView gridView;

	private ImageView headerViewImageView;
	private TextView headerViewTitle;
	private TextView headerViewSchool;
	private TextView headerViewPulisher;

	private TextView bindBuy;
	private PublicUtils pu;
	private TargetResult.DataBean dataBean;
	/**
	 * Assigned from the server data in setViewInfo and then filtered by updateCoupons.
	 */
	private List<TargetResult.DataBean.CouponsBean> couponsBeans;// 课程的全部优惠券列表
	/**
	 * Rebuilt by every updateCoupons call and handed to the coupon picker as the list the user may
	 * choose from.
	 */
	private List<TargetResult.DataBean.CouponsBean> couponsAvailable;// 显示的的课程的优惠券列表
	CustomNewDialog balanceDialog, payDialog;

	// last pager derive parameter
	private String targetId; // target id
	private String targetType; // The type of the course with the service
	/**
	 * Index into the course's class list. It is used without a bounds check, so the caller must
	 * pass a valid position.
	 */
	private int selectClassPosition; // Class index
	private String publicCourse; // Whether it is the cloud class
	private MyAddressBean address;
	/**
	 * currentTime is the server time from the load response, and eTime is the application deadline
	 * of the class first selected. A deadline of 0 means unlimited.
	 */
	private long currentTime, eTime;
	private SelectClassAdapter gridAdapter;
	private SubmitOrderAdapter submitOrderAdapter;

	/**
	 * Value of the chosen coupon. It is 0 when none is chosen and is subtracted from totalPrice to
	 * give coursePrice.
	 */
	private Double couponPrice; // coupon price
	private Double originalPrice = 0.00; // The original price is not calculated in the course coupons
	/**
	 * Sum of the main item and the selected related items. For example, a course at 100 with items
	 * worth 30 gives 130.
	 */
	private Double totalPrice; // The total amount does not consider the price of coupons
	/**
	 * Amount shown and paid, equal to totalPrice - couponPrice. With a total of 130 and a coupon
	 * of 20 it is 110.
	 */
	private Double coursePrice; // Real need to pay 课程和业务一起 购买
	/**
	 * An empty string means no coupon is applied. After an order is created with a non-empty
	 * value, the stored coupon count is decremented.
	 */
	private String couponId; // Coupon ID
	/**
	 * Ids of the related items selected in submitOrderAdapter. They are captured at submit time.
	 */
	private String goodsIds; // items of purchase

	/**
	 * Set from the create-order response. It is used for the Alipay request and the order details
	 * screen.
	 */
	private String orderId; // Online order ID
	/**
	 * Set alongside orderId. It is the identifier sent for balance payment.
	 */
	private String orderSn;
	/**
	 * A value of "0" (or an empty value) means the item cannot be bought alone: submit is refused
	 * until at least one related item is selected.
	 */
	private String canBuyAlone; // Is it a sale or bundle sale
	/**
	 * Position of the chosen coupon in the picker list, or -1 for none. It is passed back to the
	 * picker so it can mark the current choice.
	 */
	private int couponsPosition; // Coupons list item position

	private Dialog myPublicDialog;

	private CustomNewDialog totalDialog;

	private CheckBox cb_agreement;
	private LinearLayout ll_agreement, ll_agree_top, ll_agreement_bottom;
	private TextView tv_auth_agreement, tv_learn_agreement, tv_exam_agreement, tv_job_agreement;
	/**
	 * Live counts of selected related items that need the auth ("2"), exam ("3") and job ("1")
	 * agreements. Each is kept between 0 and its *1 maximum.
	 */
	private int baoguoNum, bubaoNum, jiuyeNum;
	/**
	 * Maximum counts per agreement kind, tallied by courseAgreement from the related items.
	 */
	private int baoguoNum1, bubaoNum1, jiuyeNum1;
	/**
	 * payNum counts selected non-free related items of a service order, capped by payNum1.
	 */
	private int payNum, payNum1;
	private String agreementTitle, agreementUrl;

	/**
	 * Comes from the server's take-delivery flag. Only 0 exempts the order from needing an
	 * address; -1 until data loads, and setAddressInfo shows the address block only when it is 1.
	 */
	private int totalSwitch = -1; // Whether the address is required
	private View gray_line;
	/**
	 * Reused buffer holding the checked related items shown in the totals dialog.
	 */
	private ArrayList<PurchaseInfoBean> items = new ArrayList<TargetResult.DataBean.PurchaseInfoBean>();
	private boolean isOncl = true;
	/**
	 * Cleared while a password check is in progress, so repeated taps on the confirm button start
	 * only one check.
	 */
	private boolean isBalanceOnCl = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views by id.
		setContentView(R.layout.activity_order);

		// The extras are read before requestNet, because the load request embeds targetId,
		// targetType and publicCourse.
		targetId = getIntent().getStringExtra("targetId");
		targetType = getIntent().getStringExtra("targetType");
		selectClassPosition = getIntent().getIntExtra("selectClassPosition", 0);
		publicCourse = getIntent().getStringExtra("publicCourse");
		initView();
		initData();
		initListener();
		// Runs last, because the load task writes into the views that initView has bound.
		requestNet();
	}

	private void initView() {
		pu = new PublicUtils(this);
		leftImage = (ImageView) findViewById(R.id.leftImage);
		title = (TextView) findViewById(R.id.title);
		title.setText("订单支付");
		orderScroll = (ScrollView) findViewById(R.id.orderScroll);
		orderListView = (ListView) findViewById(R.id.orderListView);
		order_coupons_layout = (RelativeLayout) findViewById(R.id.order_coupons_layout);
		order_couponsNum = (TextView) findViewById(R.id.order_couponsNum);
		order_couponsArrow = (ImageView) findViewById(R.id.order_couponsArrow);
		orderSubmit_layout = (LinearLayout) findViewById(R.id.orderSubmit_layout);
		money = (TextView) findViewById(R.id.money);
		orderSubmit = (TextView) findViewById(R.id.orderSubmit);
		rl_total = (RelativeLayout) findViewById(R.id.rl_total);

		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		no_info_layout = (LinearLayout) findViewById(R.id.no_info_layout);
		network_set_layout = (RelativeLayout) findViewById(R.id.network_set_layout);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);

		// The course header is a separate layout added as the list header, so the class grid and
		// prices scroll together with the related items.
		headerView = View.inflate(this, R.layout.view_item_courseorder_detail, null);
		headerViewImageView = (ImageView) headerView.findViewById(R.id.course_img);
		headerViewTitle = (TextView) headerView.findViewById(R.id.course_name_text);
		headerViewSchool = (TextView) headerView.findViewById(R.id.course_school);
		headerViewPulisher = (TextView) headerView.findViewById(R.id.course_publishName);
		selectClassLy = (LinearLayout) headerView.findViewById(R.id.ll_class_select_bottom);
		gridView = (MyGridView) headerView.findViewById(R.id.child_gridview);
		endTime = (TextView) headerView.findViewById(R.id.end_time);
		declare = (TextView) headerView.findViewById(R.id.declare);
		new_course_Price = (TextView) headerView.findViewById(R.id.new_course_Price);
		service_Price = (TextView) headerView.findViewById(R.id.service_Price);
		rl_service_price = (RelativeLayout) headerView.findViewById(R.id.rl_service_price);

		// the address views
		rl_address_detail = (RelativeLayout) findViewById(R.id.rl_address_detail);
		tv_name = (TextView) findViewById(R.id.tv_name);
		order_my_address = (TextView) findViewById(R.id.order_my_address);
		tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
		rl_my_address = (RelativeLayout) findViewById(R.id.rl_my_address);
		tv_add_address = (TextView) findViewById(R.id.tv_add_address);
		ll_my_address = (LinearLayout) findViewById(R.id.ll_my_address);
		iv_address_arrow = (ImageView) findViewById(R.id.iv_address_arrow);

		ll_agreement = (LinearLayout) findViewById(R.id.order_agreement_layout);
		cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
		ll_agree_top = (LinearLayout) findViewById(R.id.ll_agree_top);
		ll_agreement_bottom = (LinearLayout) findViewById(R.id.ll_agreement_bottom);
		tv_learn_agreement = (TextView) findViewById(R.id.tv_learn_agreement);
		tv_job_agreement = (TextView) findViewById(R.id.tv_job_agreement);
		tv_exam_agreement = (TextView) findViewById(R.id.tv_exam_agreement);
		tv_auth_agreement = (TextView) findViewById(R.id.tv_auth_agreement);
		bindBuy = (TextView) headerView.findViewById(R.id.bindBuy);

		// Added here, before setViewInfo sets the adapter, since older Android versions require
		// headers to be added before setAdapter.
		orderListView.addHeaderView(headerView);
		// Hidden until a load succeeds, and hidden again when a load fails.
		orderScroll.setVisibility(View.GONE);
	}

	private void initData() {
		// Defaults so that the price arithmetic and submit checks have non-null values before any
		// server data arrives.
		couponsAvailable = new ArrayList<TargetResult.DataBean.CouponsBean>();
		couponsPosition = -1;
		couponId = "";
		couponPrice = (double) 0;
		totalPrice = (double) 0;
		coursePrice = (double) 0;
		orderId = "";
		goodsIds = "";
		orderSn = "";
		// The default "1" treats the item as buyable alone until the server value replaces it in
		// setViewInfo.
		canBuyAlone = "1";

	}

	private void initListener() {
		leftImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// network set
		network_set_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Chooses the settings screen by API level.
				if (Constants.API_LEVEL_11) {
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				} else {
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}
			}
		});

		// reload the page
		load_fail_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The failure view is hidden before retrying, and the load task shows it again if
				// the retry fails.
				load_fail_layout.setVisibility(View.GONE);
				requestNet();
			}
		});

		// coupons
		order_coupons_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The coupon picker receives the filtered list, the current payable amount and the
				// current choice. Its result comes back under request code 1 with result code 1.
				Intent intent = new Intent(SubmitOrderActivity.this, My_Coupons_Activity.class);
				intent.putExtra("Beans", (Serializable) couponsAvailable);
				intent.putExtra("Price", coursePrice);
				intent.putExtra("Position", couponsPosition);
				intent.putExtra("from", "submit");
				startActivityForResult(intent, 1);
			}
		});

		// order payment
		orderSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// 判断是否需要选择协议
				if (((dataBean.getOrder_contract_auth() != null || dataBean.getOrder_contract_exam() != null
						|| dataBean.getOrder_contract_job() != null || dataBean.getOrder_contract_learn() != null)
						&& (getApplicationContext().getPackageName().equals("com.coder.wyzc.activity")
								&& dataBean.getContractEnable() == 1 && !cb_agreement.isChecked()))
						&& coursePrice > 0) {
					Toast.makeText(SubmitOrderActivity.this, "请阅读购买协议", Toast.LENGTH_SHORT).show();
				} else {
					// Bundle-only items need at least one selected related item before an order
					// can be created.
					if (TextUtils.isEmpty(canBuyAlone)
							|| (canBuyAlone.equals("0") && submitOrderAdapter.getSelectNum() == 0)) {
						PublicUtils.makeToast(SubmitOrderActivity.this,
								getResources().getString(R.string.service_bind_course_buy));
					} else {

						// An address missing its receiver, mobile or detail blocks submission,
						// unless totalSwitch is 0.
						if ((TextUtils.isEmpty(address.getReceiver())
								|| TextUtils.isEmpty(address.getMobile())
								|| TextUtils.isEmpty(address.getAddressDetail())) && reminderAddressInfo()) {
							PublicUtils.makeToast(SubmitOrderActivity.this,
									getResources().getString(R.string.add_receive_address));
						} else {
							// The selection is read at submit time so the order reflects the
							// current checkboxes.
							goodsIds = submitOrderAdapter.getSelectIds();
							LogWriter.d("targetId = " + targetId + "; goodsIds =" + goodsIds);
							if (Constants.API_LEVEL_11) {
								new CreateOrderAsyncTask().executeOnExecutor(Constants.exec);
							} else {
								new CreateOrderAsyncTask().execute();
							}
						}
					}
				}
			}
		});

		// click the item
		orderListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		// class information switch
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Switching class copies that class's price into the purchase info, which is where
				// updatePriceView reads the course price.
				gridAdapter.setSelection(position);
				ClassList classList = (ClassList) parent.getAdapter().getItem(position);
				dataBean.getPurchaseInfo().setPrice(classList.getPrice());
				updatePriceView();
				// 报名截止时间
				long eTime = Long.parseLong(classList.getApply_end_time());
				if (eTime == 0) {
					endTime.setText("无限期");
				} else {
					endTime.setText(DateUtil.getYearMonthAndDay(eTime));
				}
				// Re-enables or disables the submit button against the new class's deadline.
				changeCourseEndTime(eTime);
			}
		});

		tv_add_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(SubmitOrderActivity.this, MyAddressActivity.class);
				// The new-address flow uses request code 10013, and any result from it triggers a
				// full reload.
				mIntent.putExtra("add_address", "newAddress");
				mIntent.putExtra("publicCourse", publicCourse);
				// Only one of the two switches carries totalSwitch; which one depends on whether
				// publicCourse is "0". The other is sent as 0.
				if (TextUtils.equals(publicCourse, "0")) {
					mIntent.putExtra("cloud_switch", 0);
					mIntent.putExtra("local_switch", totalSwitch);
				} else {
					mIntent.putExtra("local_switch", 0);
					mIntent.putExtra("cloud_switch", totalSwitch);
				}
				startActivityForResult(mIntent, 10013);
			}
		});

		ll_my_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				junpToMyAddress();
			}
		});

		order_my_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				junpToMyAddress();
			}
		});

		rl_total.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertTotalDialog();
			}
		});

		tv_learn_agreement.setOnClickListener(listener);
		tv_job_agreement.setOnClickListener(listener);
		tv_exam_agreement.setOnClickListener(listener);
		tv_auth_agreement.setOnClickListener(listener);
	}

	/**
	 * Opens the address list under request code 1. A chosen address returns with result code 10012
	 * and is applied without a reload.
	 */
	private void junpToMyAddress() {
		Intent mIntent = new Intent(this, MyAddressActivity.class);
		mIntent.putExtra("publicCourse", publicCourse);
		if (TextUtils.equals(publicCourse, "0")) {
			mIntent.putExtra("cloud_switch", 0);
			mIntent.putExtra("local_switch", totalSwitch);
		} else {
			mIntent.putExtra("local_switch", 0);
			mIntent.putExtra("cloud_switch", totalSwitch);
		}
		startActivityForResult(mIntent, 1);
	}

	/**
	 * if the course is need address.
	 * 
	 * @return true need input address, On the contrary, don't input address.
	 */
	private boolean reminderAddressInfo() {
		// Both -1 (data not yet loaded) and 1 require an address; only 0 does not.
		if (totalSwitch == 0) {
			return false;
		}
		return true;
	}

	/**
	 * 点击查看订单详情
	 */

	private void alertTotalDialog() {
		// Building the dialog only when none is showing prevents stacking dialogs on repeated
		// taps.
		if (totalDialog == null || !totalDialog.isShowing()) {
			totalDialog = new CustomNewDialog(this, R.layout.order_total_layout);

			RelativeLayout rl_course_layout = (RelativeLayout) totalDialog.findViewById(R.id.rl_course_layout);// 课程布局
			TextView tv_coure_name = (TextView) totalDialog.findViewById(R.id.tv_coure_name);// 课程名称
			TextView tv_class_name = (TextView) totalDialog.findViewById(R.id.tv_class_name);// 班级名称
			TextView tv_course_price = (TextView) totalDialog.findViewById(R.id.tv_course_price);// 课程价格

			ListView listView = (ListView) totalDialog.findViewById(R.id.listView);// 套餐列表

			RelativeLayout rl_coupons = (RelativeLayout) totalDialog.findViewById(R.id.rl_coupons);// 优惠券
			TextView tv_coupons_price = (TextView) totalDialog.findViewById(R.id.tv_coupons_price);// 优惠券金额
			TextView tv_total_price = (TextView) totalDialog.findViewById(R.id.tv_total_price);// 总价
			// Must be assigned before adapterServiceData, which toggles it.
			gray_line = totalDialog.findViewById(R.id.gray_line);

			PurchaseInfoBean purchaseInfo = dataBean.getPurchaseInfo();
			List<PurchaseInfoBean> relateItems = dataBean.getRelateItems();

			// There are three layouts. A course with no related items shows the course row only. A
			// service with related items shows the item list. Anything else shows both the course
			// row and the list.
			if (TextUtils.equals(purchaseInfo.getTargetType(), "1")
					&& dataBean.getRelateItems().size() == 0) {//仅仅显示课程
				listView.setVisibility(View.GONE);
			} else if (TextUtils.equals(purchaseInfo.getTargetType(), "2")
					&& dataBean.getRelateItems().size() > 0) {
				adapterServiceData(listView, relateItems);
			} else {
				rl_course_layout.setVisibility(View.VISIBLE);
				adapterServiceData(listView, relateItems);
			}
			// 显示课程信息
			onlyCourse(tv_coure_name, tv_class_name, tv_course_price, purchaseInfo);

			// The coupon row is hidden when the coupon price, formatted by Utility.formatFloat,
			// parses back to 0.
			if (Double.parseDouble(Utility.formatFloat(couponPrice)) == 0) {
				rl_coupons.setVisibility(View.GONE);
			} else {
				rl_coupons.setVisibility(View.VISIBLE);
				tv_coupons_price.setText(" -¥ " + Utility.formatFloat(couponPrice));
			}

			// A payable amount of exactly 0 is displayed as free instead of a price.
			if (coursePrice == 0) {
				tv_total_price.setText(getResources().getString(R.string.free));
			} else {
				tv_total_price.setText("¥ " + Utility.formatFloat(coursePrice));
			}
			totalDialog.show();
		}
	}

	/**
	 * 显示服务menu
	 * 
	 * @param listView
	 * @param relateItems
	 */
	private void adapterServiceData(ListView listView, List<PurchaseInfoBean> relateItems) {
		// items is refilled first, so the list reflects the current checkbox state rather than the
		// state when the screen loaded.
		processData(relateItems);
		if (items == null || items.size() <= 0) {
			gray_line.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		} else {
			gray_line.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			OrderTotalAdapter adapter = new OrderTotalAdapter(this, items);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 获取选中的服务menu
	 * 
	 * @param relateItems
	 */
	private void processData(List<PurchaseInfoBean> relateItems) {
		// The shared buffer is cleared and then refilled with the related items whose check flag
		// is set, in their original order.
		if (items != null) {
			items.clear();
		}
		if (relateItems != null && relateItems.size() > 0) {
			for (int i = 0; i < relateItems.size(); i++) {
				PurchaseInfoBean infoBean = relateItems.get(i);
				if (infoBean.getCheck()) {
					items.add(infoBean);
				}
			}
		}
	}

	/**
	 * 显示课程信息
	 * 
	 * @param tv_coure_name
	 * @param tv_class_name
	 * @param tv_course_price
	 * @param purchaseInfo
	 */
	private void onlyCourse(TextView tv_coure_name, TextView tv_class_name, TextView tv_course_price,
			PurchaseInfoBean purchaseInfo) {

		tv_coure_name.setText(purchaseInfo.getTitle());
		// The price string is parsed numerically, so both "0" and "0.00" count as free.
		if (Double.parseDouble(purchaseInfo.getPrice()) == 0) {
			tv_course_price.setText(getResources().getString(R.string.free));
		} else {
			tv_course_price.setText("¥ " + purchaseInfo.getPrice());
		}

		// If several classes are flagged selected, the last one wins. If the list is non-empty but
		// none is selected, the name view keeps its layout default.
		ArrayList<ClassList> courseClassList = purchaseInfo.getCourseClassList();
		if (courseClassList.size() > 0) {
			for (int i = 0; i < courseClassList.size(); i++) {
				ClassList classBean = courseClassList.get(i);
				if (classBean.isSelected()) {
					tv_class_name.setText(classBean.getClassName());
					tv_class_name.setVisibility(View.VISIBLE);
				}
			}
		} else {
			tv_class_name.setVisibility(View.GONE);
		}

	}

	// request the data
	private void requestNet() {
		// The counters are reset because courseAgreement recounts the maxima on every successful
		// load; without this they would grow with each reload.
		jiuyeNum = 0;
		baoguoNum = 0;
		bubaoNum = 0;
		jiuyeNum1 = 0;
		baoguoNum1 = 0;
		bubaoNum1 = 0;

		// The links are hidden so that only the agreements applicable to the reloaded data get
		// shown again.
		tv_learn_agreement.setVisibility(View.GONE);
		tv_job_agreement.setVisibility(View.GONE);
		tv_exam_agreement.setVisibility(View.GONE);
		tv_auth_agreement.setVisibility(View.GONE);

		if (Constants.API_LEVEL_11) {
			new OrderInfo_AsyncTask().executeOnExecutor(Constants.exec);
		} else {
			new OrderInfo_AsyncTask().execute();
		}
	}

	/**
	 * Update the list of services
	 * 
	 * 
	 * @param targetType
	 *            type
	 */
	public void updateOrderList(String targetType) {
		// Refreshes the button state, prices and coupon list after the related-item selection
		// changes.
		unDisplay(targetType);
	}

	/**
	 * Changing the state of the pay
	 * 
	 * 
	 * @param eTime
	 */
	public void changeCourseEndTime(long eTime) {
		// 根据时间改变订单样式
		changeOrderState(eTime);
	}

	/**
	 * Display
	 * 
	 * @param targetType
	 */
	private void unDisplay(String targetType) {
		// The button is grey for bundle-only items with nothing selected and red otherwise. It is
		// only a visual cue; the submit handler enforces the rule itself.
		if (TextUtils.isEmpty(canBuyAlone) || canBuyAlone.equals("0")) {
			orderSubmit.setBackgroundResource(R.drawable.round_gray);
			if (submitOrderAdapter.getSelectNum() > 0) {
				orderSubmit.setBackgroundResource(R.drawable.round_red);
			}
		} else {
			orderSubmit.setBackgroundResource(R.drawable.round_red);
		}
		// Prices are computed before coupons are filtered, because the filter compares against
		// originalPrice.
		updatePriceView();
		updateCoupons();
	}

	/**
	 * 更新coupon数据
	 */
	private void updateCoupons() {
		// The list is rebuilt from scratch. If every coupon is filtered out, the label shows that
		// no coupon is usable.
		couponsAvailable.clear();
		for (CouponsBean couponsBean : couponsBeans) {
			// Coupons are kept only when the main target is a course or the first related item is
			// a course; pure service orders get none.
			if ((!dataBean.getPurchaseInfo().getTargetType().equals("1"))
					&& !(dataBean.getRelateItems().size() > 0 && dataBean.getRelateItems().get(0).getTargetType()
							.equals("1"))) {
				continue;
			}
			Double mPrice = Double.valueOf(couponsBean.getValue());
			Double value = Double.valueOf(couponsBean.getCouponAmount());
			// Both the coupon value and its amount must be strictly below originalPrice. With
			// originalPrice 100, a coupon with value 20 and amount 99 is kept, while one with
			// value 100 is dropped.
			if (!(mPrice < Double.valueOf(originalPrice) && value < Double.valueOf(originalPrice))) {// 判断金额
				continue;
			}
			// "0" means the coupon applies only to listed courses, so it is kept when a related
			// course id equals targetId. Each matching entry adds the coupon once.
			if (couponsBean.getForAllCourse().equals("0")) {
				// 判断课程是否相同
				List<CouponsBean.RelCourses> relCourses = couponsBean.getRelCourses();
				for (CouponsBean.RelCourses courseBean : relCourses) {
					if (courseBean.getCourseId().equals(targetId)) {
						couponsAvailable.add(couponsBean);
					}
				}
			} else {
				couponsAvailable.add(couponsBean);
			}

		}

		if (couponsAvailable.size() == 0) {
			order_couponsNum.setText(R.string.no_use_coupon);
			order_couponsNum.setTextColor(getResources().getColor(R.color.font_gray));// 文字颜色
		} else {
			order_couponsNum.setText(couponsAvailable.size() + "张可用");
			order_couponsNum.setTextColor(getResources().getColor(R.color.font_gray));
		}
		// Any previously chosen coupon is dropped, since it may no longer be valid for the new
		// price. The price is then recomputed without a discount.
		couponPrice = (double) 0;
		couponId = "";
		couponsPosition = -1;
		updatePriceView();
	}

	@Override
	public void OnSelectClassCallback(ClassList classBean) {
		// The price is recomputed before coupons are filtered, because the filter reads
		// originalPrice.
		updatePriceView();
		updateCoupons();
	}

	/**
	 * settings Coupons data
	 */
	private void setCoupon() {
		// Stores the total coupon count in PublicUtils. CreateOrderAsyncTask later decrements this
		// stored count when a coupon is used.
		if (dataBean != null) {
			List<TargetResult.DataBean.CouponsBean> coupons = dataBean.getCoupons();
			if (coupons != null && coupons.size() > 0) {
				// 更新红点
				pu.setCoupons(String.valueOf(coupons.size()));
			} else {
				pu.setCoupons(String.valueOf(0));
			}
		}
	}

	private void setAddressInfo() {
		// The address block appears only when delivery is required. A non-empty address detail is
		// taken to mean a usable address exists.
		if (totalSwitch == 1) {
			ll_my_address.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(address.getAddressDetail())) {
				rl_address_detail.setVisibility(View.VISIBLE);
				iv_address_arrow.setVisibility(View.VISIBLE);
				tv_add_address.setVisibility(View.GONE);
				tv_name.setText(address.getReceiver());
				tv_phone_number.setText(address.getMobile());
				// The display string is province, city, district and detail concatenated without
				// separators, the same string sent when the order is created.
				order_my_address.setText(address.getProvince() + address.getCity() + address.getDistrict()
						+ address.getAddressDetail());
			} else {
				rl_address_detail.setVisibility(View.GONE);
				tv_add_address.setVisibility(View.VISIBLE);
				iv_address_arrow.setVisibility(View.GONE);
			}
		} else {
			ll_my_address.setVisibility(View.GONE);
		}
	}

	/**
	 * Fill the views with the order data
	 */
	private void setViewInfo() {
		PurchaseInfoBean purchaseInfo = dataBean.getPurchaseInfo();
		String pathPic = purchaseInfo.getCoverImage();

		ImageLoader.getInstance().displayImage(pathPic, headerViewImageView, ImageLoaderOptions.courseOptions);

		headerViewTitle.setText(purchaseInfo.getTitle());
		PublicUtils.setCoursePrice(this, new_course_Price, purchaseInfo.getPrice());
		// Must be assigned before the updateCoupons call at the end of this method.
		couponsBeans = dataBean.getCoupons();

		// When publicCourse is "0", the second line shows the publisher for a service or the
		// lesson count for a course (0 when missing). Otherwise it shows the source school.
		if (publicCourse.equals("0")) {
			headerViewSchool.setVisibility(View.GONE);
			headerViewPulisher.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(purchaseInfo.getTargetType()) && purchaseInfo.getTargetType().equals("2")) {
				// 业务
				headerViewPulisher.setText(getResources().getString(R.string.publisher) + purchaseInfo.getSource());
			} else {
				// 课程
				if (!TextUtils.isEmpty(purchaseInfo.getLessonNum())) {
					headerViewPulisher.setText(purchaseInfo.getLessonNum() + " "
							+ getResources().getString(R.string.course_hours));
				} else {
					headerViewPulisher.setText("0 " + getResources().getString(R.string.course_hours));
				}
			}
		} else {
			headerViewSchool.setVisibility(View.VISIBLE);
			headerViewPulisher.setVisibility(View.GONE);
			headerViewSchool.setText(purchaseInfo.getSource());
		}

		// set the class list
		if (targetType.equals(TAEGET_TYPE_COURSE)) {
			rl_service_price.setVisibility(View.GONE);
			selectClassLy.setVisibility(View.VISIBLE);
			coursePrice = Double.valueOf(purchaseInfo.getPrice());
			ArrayList<ClassList> classLists = purchaseInfo.getCourseClassList();

			// Reads the deadline of the class at selectClassPosition. The field set here is what
			// onPostExecute passes to changeCourseEndTime.
			eTime = Long.parseLong(classLists.get(selectClassPosition).getApply_end_time());

			if (eTime == 0) {
				endTime.setText("无限期");
			} else {
				endTime.setText(DateUtil.getYearMonthAndDay(eTime));
			}
			// 设置班型布局
			gridAdapter = new SelectClassAdapter(SubmitOrderActivity.this, classLists);
			gridView.setAdapter(gridAdapter);
			gridAdapter.setSelection(selectClassPosition);
			gridAdapter.setOnSelectClassListener(this);
			// Position 0 keeps the server's course price as is. Any other initial class copies its
			// price over, before the adapter and price calculation below read it.
			if (selectClassPosition != 0) {
				// 将选择的班级的价格赋值给课程价格
				dataBean.getPurchaseInfo().setPrice(
						dataBean.getPurchaseInfo().getCourseClassList().get(selectClassPosition).getPrice());
			}
		} else if (targetType.equals(TAEGET_TYPE_SERVICE)) {
			selectClassLy.setVisibility(View.GONE);
			coursePrice = (double) 0;
			// The bind-buy hint appears only for services that are not sold alone and that have
			// related items.
			if (purchaseInfo.getIsAlone().equals("1")) {
				bindBuy.setVisibility(View.GONE);
			} else {
				if (dataBean.getRelateItems().size() > 0) {
					bindBuy.setVisibility(View.VISIBLE);
					bindBuy.setTextColor(getResources().getColor(R.color.font_red));
					bindBuy.setText(R.string.service_course_bind_pay);
				} else {
					bindBuy.setVisibility(View.GONE);
				}
			}
			rl_service_price.setVisibility(View.VISIBLE);
			PublicUtils.setCoursePrice(this, service_Price, purchaseInfo.getPrice());

		}
		// order list
		if ((targetType.equals("1") && dataBean.getRelateItems().size() == 0)) {
			orderListView.setDivider(null);
		}
		// The adapter is built after any class-price override, so it sees the final course price.
		submitOrderAdapter = new SubmitOrderAdapter(this, dataBean, publicCourse);
		orderListView.setAdapter(submitOrderAdapter);
		Utility.setListViewHeightBasedOnChildren(orderListView);

		// The server value replaces the default from initData and drives both the button colour
		// and the submit check.
		canBuyAlone = purchaseInfo.getCanBuyAlone();

		if (!TextUtils.isEmpty(canBuyAlone) && !canBuyAlone.equals("0")) {
			orderSubmit.setBackgroundResource(R.drawable.round_red);
		} else {
			orderSubmit.setBackgroundResource(R.drawable.round_gray);
		}

		// 协议
		if ((dataBean.getOrder_contract_auth() == null && dataBean.getOrder_contract_exam() == null
				&& dataBean.getOrder_contract_job() == null && dataBean.getOrder_contract_learn() == null)) {
			ll_agree_top.setVisibility(View.GONE);
			ll_agreement_bottom.setVisibility(View.GONE);
		} else {
			if (getApplicationContext().getPackageName().equals("com.coder.wyzc.activity")
					&& dataBean.getContractEnable() == 1) {
				if (targetType.equals("1")) {
					courseAgreement(dataBean);
				}
				if (targetType.equals("2")) {
					serviceAgreement(dataBean);
				}
			}
		}

		// Final recalculation once all data is bound. updateCoupons also clears any coupon choice.
		updatePriceView();
		updateCoupons();

	}

	/**
	 * 课程协议
	 * 
	 * @param serviceType
	 *            业务编码
	 * @param ischoose
	 *            判断是否选中
	 * @param isEnsure
	 */
	public void byCourseAgree(String serviceType, boolean ischoose, String isEnsure) {

		// On select, the matching counter rises but never above its maximum, and that agreement's
		// link is shown. Once any service agreement is active, the learn agreement is hidden.
		if (ischoose == true) {
			if (serviceType.equals("auth")) {
				if (isEnsure.equals("2")) {
					if (baoguoNum < baoguoNum1) {
						baoguoNum++;
					}
					tv_auth_agreement.setVisibility(View.VISIBLE);
				} else if (isEnsure.equals("3")) {
					if (bubaoNum < bubaoNum1) {
						bubaoNum++;
					}
					tv_exam_agreement.setVisibility(View.VISIBLE);
				} else if (coursePrice == 0) {

				}

			} else if (serviceType.equals("job")) {
				if (isEnsure.equals("1")) {
					if (jiuyeNum < jiuyeNum1) {
						jiuyeNum++;
					}
					tv_job_agreement.setVisibility(View.VISIBLE);
				}

			}

			if (baoguoNum > 0 || bubaoNum > 0 || jiuyeNum > 0) {
				tv_learn_agreement.setVisibility(View.GONE);
			}
			Log.e("click--+", baoguoNum + "^" + bubaoNum + "^" + jiuyeNum);
		} else {
			// On deselect, the counter falls but never below 0, and the link is hidden when its
			// counter reaches 0. For example, with two auth items both selected, the first
			// deselect leaves 1 and keeps the link; the second hides it.
			if (serviceType.equals("auth")) {
				if (isEnsure.equals("2")) {
					if (baoguoNum > 0) {
						baoguoNum--;
					}
					Log.e("click--", baoguoNum + "^" + bubaoNum + "^" + jiuyeNum);
					if (baoguoNum == 0) {
						tv_auth_agreement.setVisibility(View.GONE);
					}
				} else if (isEnsure.equals("3")) {
					if (bubaoNum > 0) {
						bubaoNum--;
					}
					Log.e("click--", baoguoNum + "^" + bubaoNum + "^" + jiuyeNum);
					if (bubaoNum == 0) {
						tv_exam_agreement.setVisibility(View.GONE);
					}
				} else if (coursePrice == 0) {

				}

			} else if (serviceType.equals("job")) {
				if (isEnsure.equals("1")) {
					if (jiuyeNum > 0) {
						jiuyeNum--;
					}
					Log.e("click--", baoguoNum + "^" + bubaoNum + "^" + jiuyeNum);
					if (jiuyeNum == 0) {
						tv_job_agreement.setVisibility(View.GONE);
					}
				}

			}
			// Once no service agreement remains, the learn agreement returns, but only for a
			// course whose price string is not exactly "0.00".
			if (baoguoNum + bubaoNum + jiuyeNum == 0) {// 总到此处为0,那么默认显示课程订单协议
				if (!dataBean.getPurchaseInfo().getPrice().equals("0.00")) {
					visibleLearnAgreement();
					tv_learn_agreement.setText(dataBean.getOrder_contract_learn().getTitle());
				}
			}

		}

		// Whatever the selection, the agreement containers are visible only while the payable
		// amount is above 0.
		if (coursePrice > 0) {
			ll_agree_top.setVisibility(View.VISIBLE);
			ll_agreement_bottom.setVisibility(View.VISIBLE);
			Log.i("click--ll_agree_top", "^^");
		} else {
			ll_agree_top.setVisibility(View.GONE);
			ll_agreement_bottom.setVisibility(View.GONE);
		}

	}

	/**
	 * 课程协议
	 * 
	 * @param dataBean
	 */
	private void courseAgreement(DataBean dataBean) {

		// The learn agreement applies to any course whose price string is not exactly "0.00".
		if (!dataBean.getPurchaseInfo().getPrice().equals("0.00")) {
			ll_agree_top.setVisibility(View.VISIBLE);
			ll_agreement_bottom.setVisibility(View.VISIBLE);
			visibleLearnAgreement();
			tv_learn_agreement.setText(dataBean.getOrder_contract_learn().getTitle());
		} else {
			ll_agree_top.setVisibility(View.GONE);
			ll_agreement_bottom.setVisibility(View.GONE);
		}

		List<PurchaseInfoBean> relateItems = dataBean.getRelateItems();
		Log.i("click+++++++", relateItems.size() + "^^");
		if (relateItems != null && relateItems.size() > 0) {
			// Tallies the maximum per agreement kind and sets each link's title, but does not make
			// the service links visible; byCourseAgree shows them on selection.
			for (int i = 0; i < relateItems.size(); i++) {
				PurchaseInfoBean infoBean = relateItems.get(i);
				String isEnsure = infoBean.getIsEnsure();
				String serviceType = infoBean.getServiceType();
				if (serviceType.equals("auth") && isEnsure.equals("2")) {
					baoguoNum1++;
				}
				if (serviceType.equals("auth") && isEnsure.equals("3")) {
					bubaoNum1++;
				}
				if (serviceType.equals("job") && isEnsure.equals("1")) {
					jiuyeNum1++;
				}

				if (serviceType.equals("auth")) {
					if (isEnsure.equals("2")) {
						Log.i("click-tv_auth_agreement", relateItems.size() + "^^");
						tv_auth_agreement.setText(dataBean.getOrder_contract_auth().getTitle());
					} else if (isEnsure.equals("3")) {
						Log.i("click-tv_exam_agreement", relateItems.size() + "^^");
						tv_exam_agreement.setText(dataBean.getOrder_contract_exam().getTitle());
					} else if (coursePrice == 0) {

					}

				} else if (serviceType.equals("job")) {
					if (isEnsure.equals("1")) {
						Log.i("click-tv_job_agreement", relateItems.size() + "^^");
						tv_job_agreement.setText(dataBean.getOrder_contract_job().getTitle());
					}
				}
			}
			Log.e("click---", baoguoNum + "^" + bubaoNum + "^" + jiuyeNum);
		} else {

			if (couponPrice > 0) {
			}
		}

	}

	/**
	 * 业务协议
	 * 
	 * @param serviceType
	 *            业务类型
	 * @param ischoose
	 *            是否选中
	 * @param price
	 *            金额
	 * @param isEnsure
	 */
	public void byServiceAgree(String serviceType, boolean ischoose, String price, String isEnsure) {

		// payNum moves only for non-free items, within 0..payNum1. A selection hides the learn
		// agreement, and so does deselecting the last paid item.
		if (ischoose == true) {
			if (!price.equals("0.00")) {
				if (payNum < payNum1) {
					payNum++;
				}
				tv_learn_agreement.setVisibility(View.GONE);
			}
			Log.e("click--+", payNum + "^");
		} else {
			if (!price.equals("0.00")) {
				if (payNum > 0) {
					payNum--;
				}
				if (payNum == 0) {
					tv_learn_agreement.setVisibility(View.GONE);
				}
			}

		}
		if (coursePrice > 0) {
			ll_agree_top.setVisibility(View.VISIBLE);
			ll_agreement_bottom.setVisibility(View.VISIBLE);
			Log.i("click--ll_agree_top", "^^");
		} else {
			ll_agree_top.setVisibility(View.GONE);
			ll_agreement_bottom.setVisibility(View.GONE);
		}
	}

	/**
	 * 捆绑业务协议
	 * 
	 * @param dataBean
	 */
	private void serviceAgreement(DataBean dataBean) {
		List<PurchaseInfoBean> relateItems = dataBean.getRelateItems();
		String isEnsure = dataBean.getPurchaseInfo().getIsEnsure();
		String serviceType = dataBean.getPurchaseInfo().getServiceType();
		// The agreement for the main service itself is shown immediately, chosen by service type
		// and isEnsure code.
		if (serviceType.equals("auth")) {
			if (isEnsure.equals("2")) {// 报名
				tv_auth_agreement.setVisibility(View.VISIBLE);
				tv_auth_agreement.setText(dataBean.getOrder_contract_auth().getTitle());
			} else if (isEnsure.equals("3")) {
				tv_exam_agreement.setVisibility(View.VISIBLE);
				tv_exam_agreement.setText(dataBean.getOrder_contract_exam().getTitle());
			} else if (coursePrice == 0) {

			}

		} else if (serviceType.equals("job")) {
			if (isEnsure.equals("1")) {// 就业
				tv_job_agreement.setVisibility(View.VISIBLE);
				tv_job_agreement.setText(dataBean.getOrder_contract_job().getTitle());
			}

		}

		if (relateItems != null && relateItems.size() > 0) {
			for (int i = 0; i < relateItems.size(); i++) {
				PurchaseInfoBean infoBean = relateItems.get(i);
				// Each non-free related item raises both payNum and payNum1, so every paid item
				// starts out counted as selected.
				if (!infoBean.getPrice().equals("0.00")) {
					payNum++;
					payNum1++;
				}
				if (payNum > 0) {
				}
			}
		}
		// Only the top container is made visible in this branch; both are hidden for a free
		// service.
		if (!dataBean.getPurchaseInfo().getPrice().equals("0.00")) {
			ll_agree_top.setVisibility(View.VISIBLE);
			Log.i("click--ll_agree_top", "^^");
		} else {
			ll_agree_top.setVisibility(View.GONE);
			ll_agreement_bottom.setVisibility(View.GONE);
		}

	}

	private void visibleLearnAgreement() {
		tv_learn_agreement.setVisibility(View.VISIBLE);
	}

	/**
	 * 根据时间改变订单样式
	 */
	public void changeOrderState(long eTime) {
		// currentTime is the server time and eTime the class deadline. A deadline of 0 always
		// enables the button. Otherwise, with currentTime 200 and eTime 150, the deadline has
		// passed and the button is disabled and grey.
		if (currentTime > eTime) {
			// 课程结束
			if (eTime == 0) {
				orderSubmit.setClickable(true);
				orderSubmit.setLongClickable(true);
				orderSubmit.setBackgroundResource(R.drawable.round_red);
			} else {
				orderSubmit.setClickable(false);
				orderSubmit.setLongClickable(false);
				orderSubmit.setBackgroundResource(R.drawable.round_gray);
			}
		} else {
			orderSubmit.setClickable(true);
			orderSubmit.setLongClickable(true);
			orderSubmit.setBackgroundResource(R.drawable.round_red);
		}
	}

	/***
	 * If you adjust the price of the course is modified, the need to adjust the
	 * total price, price class adapter
	 */
	private void updatePriceView() {

		// For a service, originalPrice is the selected related courses' price, to which the
		// service price is added. For a course, originalPrice is the course price, to which the
		// selected related items are added.
		if (targetType.equals("2")) {
			originalPrice = submitOrderAdapter.getSelectCoursePrice();
			totalPrice = originalPrice + Double.parseDouble(dataBean.getPurchaseInfo().getPrice());
		} else {
			originalPrice = Double.parseDouble(dataBean.getPurchaseInfo().getPrice());
			totalPrice = originalPrice + submitOrderAdapter.getSelectPrice();
		}

		LogWriter.d("originalPrice = " + originalPrice + "  selectPrice = " + submitOrderAdapter.getSelectPrice()
				+ "  totalPrice = " + totalPrice);
		// The header price is refreshed only for courses; a service's price sits in its own row.
		if (!targetType.equals("2")) {
			PublicUtils.setCoursePrice(this, new_course_Price, originalPrice + "");
		}
		// The coupon is subtracted last. With a course at 100, items worth 30 and a coupon of 20,
		// this gives 110.
		coursePrice = totalPrice - couponPrice;
		LogWriter.d("totalPrice = " + totalPrice + "  couponPrice = " + couponPrice + "  couresePrice" + coursePrice);
		money.setText("¥ " + Utility.formatFloat(coursePrice));
		orderSubmit.setText("¥ " + Utility.formatFloat(coursePrice) + " " + getResources().getString(R.string.submit_pay));
	}

	/**
	 * Online payment dialog box
	 */
	private void payDialog() {
		// The dialog is built only when none is showing. Alipay is preselected, and the stored pay
		// type is set to match the mark.
		if (payDialog == null || !payDialog.isShowing()) {
			payDialog = new CustomNewDialog(this, R.layout.dlg_pay_order_view, Gravity.BOTTOM);

			RelativeLayout cancelRechargeOrder = (RelativeLayout) payDialog.findViewById(R.id.cancelRechargeOrder);
			RelativeLayout rl_alipay = (RelativeLayout) payDialog.findViewById(R.id.rl_alipay);
			cb_aliPay = (ImageView) payDialog.findViewById(R.id.cb_aliPay);
			RelativeLayout rl_balance_pay = (RelativeLayout) payDialog.findViewById(R.id.rl_balance_pay);
			cb_balance = (ImageView) payDialog.findViewById(R.id.cb_balance);
			final RelativeLayout rl_balance = (RelativeLayout) payDialog.findViewById(R.id.rl_balance);
			final TextView tv_pay_balance = (TextView) payDialog.findViewById(R.id.tv_pay_balance);
			final TextView order_pay = (TextView) payDialog.findViewById(R.id.order_pay);
			pu.setPayType("alipay");
			rl_balance.setVisibility(View.GONE);
			cb_aliPay.setBackgroundResource(R.drawable.iv_pay_selected);

			rl_alipay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The stored pay type is what the pay button reads, so each option writes it
					// before updating the marks.
					pu.setPayType("alipay");
					if (pu.getPayType().equals("alipay")) {
						cb_aliPay.setBackgroundResource(R.drawable.iv_pay_selected);
						cb_balance.setBackgroundResource(R.drawable.iv_pay_unselected);
						rl_balance.setVisibility(View.GONE);
						order_pay.setBackgroundResource(R.drawable.round_red);
						order_pay.setText("¥ " + Utility.formatFloat(coursePrice) + " "
								+ getResources().getString(R.string.submit_pay));
					}
				}
			});

			rl_balance_pay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pu.setPayType("balancepay");
					if (pu.getPayType().equals("balancepay")) {
						cb_balance.setBackgroundResource(R.drawable.iv_pay_selected);
						cb_aliPay.setBackgroundResource(R.drawable.iv_pay_unselected);
					}
					// Rechecks the balance each time balance payment is chosen, switching the
					// button between pay and insufficient states.
					setBalanceState(rl_balance, tv_pay_balance, order_pay);

				}
			});

			order_pay.setText("¥ " + Utility.formatFloat(coursePrice) + " "
					+ getResources().getString(R.string.submit_pay));
			payDialog.setCanceledOnTouchOutside(false);
			payDialog.setCancelable(true);
			payDialog.show();

			// Cancelling clears the stored pay type, so a later dialog starts without a stale
			// choice.
			payDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					pu.setPayType("");
				}
			});

			// Cancelling the order here clears the pay type and opens the created order's details,
			// from which it can be paid later.
			cancelRechargeOrder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					payDialog.dismiss();
					pu.setPayType("");
					startOrderDetailActivity();
				}
			});

			order_pay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pu.getPayType().equals("alipay")) {
						new ZfbPayActionAsyncTask().executeOnExecutor(Constants.exec, orderId);
					} else if (pu.getPayType().equals("balancepay")) {
						// The balance is compared with totalPrice rather than coursePrice. If it
						// is insufficient, the user is sent to the balance page instead of the
						// password prompt.
						if (Double.valueOf(pu.getBalance()) < Double.valueOf(totalPrice)) {
							// goBalance
							Intent i = new Intent(SubmitOrderActivity.this, My_Balance_Activity.class);
							i.putExtra("from", "order");
							startActivity(i);
						} else {
							// enter the password
							balacnceDialog();
						}
					} else {
						Toast.makeText(SubmitOrderActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
					}

				}
			});

			// The listener returns true for every key. Back (not a repeat) cancels the dialog and
			// opens the order details.
			payDialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && payDialog != null
							&& payDialog.isShowing()) { // 按下的如果是BACK，同时没有重复
						payDialog.cancel();
						pu.setPayType("");
						startOrderDetailActivity();
					}
					return true;
				}
			});

		}
	}

	private void startOrderDetailActivity() {
		String kaoshixieyi = "";
		String renzhengxieyi = "";
		String jiuyexieyi = "";
		// Each agreement title is passed only while its counter shows that at least one matching
		// related item is selected. An empty string means that agreement does not apply.
		if (bubaoNum > 0) {
			kaoshixieyi = dataBean.getOrder_contract_exam().getTitle();
		}
		if (baoguoNum > 0) {
			renzhengxieyi = dataBean.getOrder_contract_auth().getTitle();
		}
		if (jiuyeNum > 0) {
			jiuyexieyi = dataBean.getOrder_contract_job().getTitle();
		}
		Intent intent = new Intent(SubmitOrderActivity.this, OrderDetails_Activity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("address_switch", totalSwitch);
		intent.putExtra("publicCourse", publicCourse);
		// For a service order, the main service's own agreement title is set from its type and
		// isEnsure code.
		if (targetType.equals("2")) {
			String serviceType = dataBean.getPurchaseInfo().getServiceType();
			String isEnsure = dataBean.getPurchaseInfo().getIsEnsure();
			if (serviceType.equals("auth")) {// 报名
				if (isEnsure.equals("2")) {
					renzhengxieyi = dataBean.getOrder_contract_auth().getTitle();
				} else if (isEnsure.equals("3")) {
					kaoshixieyi = dataBean.getOrder_contract_exam().getTitle();
				}
			} else if (serviceType.equals("job")) {
				if (isEnsure.equals("1")) {// 就业
					jiuyexieyi = dataBean.getOrder_contract_job().getTitle();
				}
			}
		}

		intent.putExtra("kaoshixieyi", kaoshixieyi);
		intent.putExtra("renzhengxieyi", renzhengxieyi);
		intent.putExtra("jiuyexieyi", jiuyexieyi);
		// Request code 1: if the details screen returns PAYSUCCESS, this screen finishes with the
		// same result.
		startActivityForResult(intent, 1);
	}

	/**
	 * Update the pay button and balance views for balance payment
	 */
	private void setBalanceState(RelativeLayout rl_balance, TextView tv_pay_balance, TextView order_pay) {
		// When the balance is short, it is shown (as 0.0 if zero or negative) and the button turns
		// to the insufficient state.
		if (Double.valueOf(pu.getBalance()) < Double.valueOf(totalPrice)) {
			rl_balance.setVisibility(View.VISIBLE);
			order_pay.setBackgroundResource(R.drawable.round_orange);
			order_pay.setText(getResources().getString(R.string.insufficient_Balance));
			if (Double.parseDouble(pu.getBalance()) <= 0) {
				tv_pay_balance.setText("¥ " + 0.0);
			} else {
				tv_pay_balance.setText("¥ " + pu.getBalance());
			}
		} else {
			rl_balance.setVisibility(View.GONE);
			order_pay.setBackgroundResource(R.drawable.round_red);
			order_pay.setText("¥ " + Utility.formatFloat(coursePrice) + " "
					+ getResources().getString(R.string.submit_pay));
		}
	}

	/**
	 * Balance Dialog
	 */
	private void balacnceDialog() {
		// The password dialog is built only when none is showing, and it displays the payable
		// amount.
		if (balanceDialog == null || !balanceDialog.isShowing()) {
			balanceDialog = new CustomNewDialog(this, R.layout.dlg_pay_balance);
			TextView money = (TextView) balanceDialog.findViewById(R.id.money);
			RelativeLayout leftBtn = (RelativeLayout) balanceDialog.findViewById(R.id.rl_leftBtn);
			TextView rightBtn = (TextView) balanceDialog.findViewById(R.id.rightBtn);
			final TextView view1 = (TextView) balanceDialog.findViewById(R.id.password);
			final EditText edit = (EditText) balanceDialog.findViewById(R.id.edit);

			money.setText("¥  " + Utility.formatFloat(coursePrice));
			balanceDialog.show();

			leftBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					balanceDialog.dismiss();
				}
			});
			rightBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The guard is cleared before validation and restored on every rejection: an
					// empty input, fewer than 5 characters, or a fast repeat click. On a valid
					// input, CheckPasswordAsyncTask restores it when it finishes.
					if (isBalanceOnCl) {
						isBalanceOnCl = false;
						String str = edit.getText().toString().trim();
						if (!TextUtils.isEmpty(str)) {
							if (str.length() < 5) {
								PublicUtils.makeToast(SubmitOrderActivity.this,
										getResources().getString(R.string.input_password_no_sort));
								isBalanceOnCl = true;
							} else {
								if (Utility.isFastClick()) {
									isBalanceOnCl = true;
								} else {

									new CheckPasswordAsyncTask(str).executeOnExecutor(Constants.exec);

								}
							}
						} else {
							PublicUtils.makeToast(SubmitOrderActivity.this,
									getResources().getString(R.string.input_password_no_emt));
							isBalanceOnCl = true;
						}
					}
				}
			});
		}
	}

	/**
	 * Check the password AsyncTask
	 */
	private class CheckPasswordAsyncTask extends AsyncTask<String, Integer, Boolean> {
		BaseResult beanResult;
		String passWord;

		public CheckPasswordAsyncTask(String passWord) {
			this.passWord = passWord;
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			// The progress value is not used; onProgressUpdate only calls super.
			publishProgress(1);
			CCM_File_down_up myInfo = new CCM_File_down_up();
			String jsonStrDes = myInfo.CheckPassword(Constants.BASE_URL + "checkPasswordAction?", pu.getImeiNum(), pu
					.getUid() + "", pu.getOauth_token(), pu.getOauth_token_secret(), passWord);
			beanResult = PublicUtils.getJsonString(jsonStrDes);
			// Only code 1000 counts as a correct password.
			if (beanResult.getCode() == 1000) {
				return true;
			}
			return false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog opened here stays up through the chained balance payment. It is
			// closed here on failure, or by CoinPayOrderAsyncTask.
			myPublicDialog = MyPublicDialog.createLoadingDialog(SubmitOrderActivity.this);
			myPublicDialog.show();

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The guard is reset before the finishing check, so the confirm button works again
			// whatever the outcome.
			isBalanceOnCl = true;
			if (!SubmitOrderActivity.this.isFinishing()) {
				if (result) {

					// A correct password immediately starts the balance payment for orderSn.
					new CoinPayOrderAsyncTask().executeOnExecutor(Constants.exec);
				} else {
					PublicUtils.makeToast(SubmitOrderActivity.this, beanResult.getMsg());
					hideProgressDialog();
				}
			}
		}
	}

	/**
	 * This dialog gets canceled.
	 */
	private void hideProgressDialog() {
		// Cancels the loading dialog only if it exists and is showing, so it is safe to call more
		// than once.
		if (myPublicDialog != null) {
			if (myPublicDialog.isShowing()) {
				myPublicDialog.cancel();
			}
		}
	}

	private class ZfbPayActionAsyncTask extends AsyncTask<String, Integer, Boolean> {
		private HashMap<String, String> zfbMap = new HashMap<String, String>();
		private String msg;

		@Override
		protected Boolean doInBackground(String... arg0) {
			boolean flag = false;
			publishProgress(1);
			try {
				CCM_File_down_up myInfo = new CCM_File_down_up();
				String jsonStrDes = myInfo.PostZfbCoursePayAction(Constants.BASE_URL + "getAlipayOrderAction?",
						pu.getImeiNum(), pu.getUid() + "", pu.getOauth_token(), pu.getOauth_token_secret(), orderId,
						publicCourse);
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The response body is decoded with Decrypt_Utils using a fixed key before
					// being parsed as JSON.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					Log.d("Msz", "支付宝支付数据");
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					msg = jsonO.getString("msg");
					// Only code "1000" succeeds. Without a data field the result is still success,
					// with an empty map. Any parse or network exception makes it fail.
					if (code.equals("1000")) {
						if (jsonO.has("data")) {
							// These locals shadow the activity's fields; the server's order values
							// go only into the map for the Alipay call.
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
							String seller_email = jsonData.getString("seller_email");
							String rsa_private = jsonData.getString("rsa_private");
							String rsa_public = jsonData.getString("rsa_public");
							String callbackUrl = jsonData.getString("callbackUrl");
							zfbMap.put("orderId", orderId);
							zfbMap.put("orderSn", orderSn);
							zfbMap.put("orderTitle", orderTitle);
							zfbMap.put("orderAmount", orderAmount);
							zfbMap.put("partner", partner);
							zfbMap.put("seller_email", seller_email);
							zfbMap.put("rsa_private", rsa_private);
							zfbMap.put("rsa_public", rsa_public);
							zfbMap.put("callbackUrl", callbackUrl);
						}
						flag = true;
					}
				}
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (SubmitOrderActivity.this.isFinishing()) {
				return;
			}
			if (result) {
				// On success the map is handed to the Alipay flow; on failure the server message
				// is shown.
				zhiFuSuccessState(zfbMap);
			} else {
				PublicUtils.makeToast(SubmitOrderActivity.this, msg);
			}
		}
	}

	public void zhiFuSuccessState(HashMap<String, String> zfbMap) {
		// ZhiFuAlipay runs the payment with the map and reports a status string through the
		// callback.
		new ZhiFuAlipay(this, zfbMap, new ZhiFuAlipay.PayStatusCallBack() {

			@Override
			public void response(String resutStatus) {
				isOncl = true;
				// "9000" (paid) and "8000" (in progress) both finish with PAYSUCCESS. "4000",
				// "6001" and "6002" only show a fail, user-cancelled or network message and keep
				// the screen open.
				if (TextUtils.equals(resutStatus, "9000")) {
					Toast.makeText(SubmitOrderActivity.this, getResources()
							.getString(R.string.order_form_pay_success), Toast.LENGTH_SHORT).show();

					if (payDialog != null && payDialog.isShowing()) {
						payDialog.dismiss();
					}
					setResult(PAYSUCCESS);
					finish();
				} else if (TextUtils.equals(resutStatus, "8000")) {
					Toast.makeText(SubmitOrderActivity.this, getResources().getString(R.string.order_form_pay_ing),
							Toast.LENGTH_SHORT).show();
					setResult(PAYSUCCESS);
					finish();
				} else if (TextUtils.equals(resutStatus, "4000")) {
					Toast.makeText(SubmitOrderActivity.this, getResources().getString(R.string.order_form_pay_fail),
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resutStatus, "6001")) {
					Toast.makeText(SubmitOrderActivity.this,
							getResources().getString(R.string.order_form_cancel_by_user), Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resutStatus, "6002")) {
					Toast.makeText(SubmitOrderActivity.this, getResources().getString(R.string.net_not_good),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * order AsyncTask
	 */
	private class OrderInfo_AsyncTask extends AsyncTask<String, Integer, Integer> {
		BaseResult beanResult;
		TargetResult postersResult;

		@Override
		protected Integer doInBackground(String... params) {
			publishProgress(1);

			CCM_File_down_up myInfo = new CCM_File_down_up();
			// The load request carries the user's credentials, device id, target id, target type
			// and the publicCourse flag as query parameters.
			String jsonStrDes = myInfo.read_Json_NoThread(Constants.BASE_URL + "getOrderGoodsAction?" + "&mid="
					+ pu.getUid() + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret="
					+ pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum() + "&targetId=" + targetId
					+ "&targetType=" + targetType + "&publicCourse=" + publicCourse);
			beanResult = PublicUtils.getJsonString(jsonStrDes);
			// Only on code 1000 are the server time and the order data parsed; other codes leave
			// postersResult null.
			if (beanResult.getCode() == 1000) {
				currentTime = Long.parseLong(beanResult.getServerTime());
				postersResult = (TargetResult) PublicUtils.JsonToBean(beanResult.getAllMsg(), TargetResult.class);
			}
			return beanResult.getCode();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			if (progress[0] == 1) {
				jiazai_layout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (!SubmitOrderActivity.this.isFinishing()) {
				jiazai_layout.setVisibility(View.GONE);
				if (result.intValue() == Constants.ASYNCTASK_SUCCESS.intValue()) {
					network_set_layout.setVisibility(View.GONE);
					load_fail_layout.setVisibility(View.GONE);

					// dataBean must be set first, since every following step reads it.
					dataBean = postersResult.getData();
					orderScroll.setVisibility(View.VISIBLE);
					// address set
					totalSwitch = dataBean.getCheck_take_delivery_enabled();
					// coupons set
					setCoupon();
					// set the view
					setViewInfo();
					// Runs after setViewInfo, which sets the eTime field this reads.
					changeCourseEndTime(eTime);
					// The address is assigned before setAddressInfo, which dereferences it.
					address = dataBean.getDefaultAddress();
					setAddressInfo();

				} else {
					// Codes 2001 and 2004 send the user to login under request code 2008, and the
					// page reloads on return.
					if (beanResult.getCode() == 2001 || beanResult.getCode() == 2004) {
						PublicUtils.makeToast(SubmitOrderActivity.this, beanResult.getMsg());
						Intent intent = new Intent(SubmitOrderActivity.this, LoginActivity.class);
						intent.putExtra("from", "close_login");
						startActivityForResult(intent, 2008);

					} else {
						// The network-settings shortcut appears only when no network is available.
						// The retry view appears for every other failure.
						if (!NetworkUtil.isNetworkAvailable(SubmitOrderActivity.this)) {
							network_set_layout.setVisibility(View.VISIBLE);
						}
						load_fail_layout.setVisibility(View.VISIBLE);
						orderScroll.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Create an order AsyncTask
	 */
	private class CreateOrderAsyncTask extends AsyncTask<String, Integer, Integer> {
		BaseResult beanResult;
		OrderResult postersResult;

		@Override
		protected Integer doInBackground(String... params) {
			publishProgress(1);

			CCM_File_down_up myInfo = new CCM_File_down_up();
			String jsonStrDes = myInfo.createOrder(pu.getUid() + "", pu.getOauth_token(), pu.getOauth_token_secret(),
					pu.getImeiNum(), targetType.equals("1") ? targetId + "_" + gridAdapter.getSelectClassId() : targetId,
					targetType, publicCourse, goodsIds, couponId, address.getReceiver(),
					address.getMobile(), address.getProvince() + address.getCity() + address.getDistrict()
							+ address.getAddressDetail(), totalSwitch);
			beanResult = PublicUtils.getJsonString(jsonStrDes);
			if (beanResult.getCode() == 1000) {
				postersResult = (OrderResult) PublicUtils.JsonToBean(beanResult.getAllMsg(), OrderResult.class);
			}
			return beanResult.getCode();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			jiazai_layout.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (!SubmitOrderActivity.this.isFinishing()) {
				jiazai_layout.setVisibility(View.GONE);
				if (result.intValue() == Constants.ASYNCTASK_SUCCESS.intValue()) {
					// 更新红点
					if (!TextUtils.isEmpty(couponId)) {
						// Using a coupon lowers the stored coupon count by one, not below 0, and
						// broadcasts the new count.
						int numCoupons = Integer.parseInt(pu.getCoupons()) - 1;
						if (numCoupons < 0) {
							numCoupons = 0;
						}
						// 发送广播更新
						pu.setCoupons(String.valueOf(numCoupons));
						Intent intent = new Intent();
						intent.setAction("android.intent.action.WYZC_MY_COUPONS");
						intent.putExtra("myCoupons", String.valueOf(numCoupons));
						sendBroadcast(intent);
					}

					// A nonzero totalPrice stores the order ids and opens the pay dialog. A zero
					// total counts the order as already paid and finishes with PAYSUCCESS.
					if (!TextUtils.isEmpty("" + String.valueOf(totalPrice))
							&& !TextUtils.equals("" + String.valueOf(totalPrice), null) && totalPrice != 0) {
						// pay
						orderId = postersResult.getData().getOrderId();
						orderSn = postersResult.getData().getSn();
						payDialog();

					} else {
						// 直接支付成功
						Toast.makeText(SubmitOrderActivity.this, getResources().getString(R.string.pay_success),
								Toast.LENGTH_SHORT).show();
						setResult(PAYSUCCESS);
						finish();
					}
				} else {
					PublicUtils.makeToast(SubmitOrderActivity.this, beanResult.getMsg());
				}
			}
		}
	}

	/**
	 * Balance pay AsyncTask
	 */
	private class CoinPayOrderAsyncTask extends AsyncTask<String, Integer, Boolean> {
		BaseResult beanResult;

		@Override
		protected Boolean doInBackground(String... params) {

			CCM_File_down_up myInfo = new CCM_File_down_up();

			// Balance payment is identified by orderSn, not orderId.
			String jsonStrDes = myInfo.CoinPayOrder(Constants.BASE_URL + "coinPayOrderAction?", pu.getImeiNum(), pu
					.getUid() + "", pu.getOauth_token(), pu.getOauth_token_secret(), orderSn, publicCourse);

			beanResult = PublicUtils.getJsonString(jsonStrDes);
			Log.d("Msz", beanResult.getAllMsg());
			// Only code 1000 counts as paid.
			if (beanResult.getCode() == 1000) {
				return true;
			}
			return false;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!SubmitOrderActivity.this.isFinishing()) {
				// Closes the loading dialog left open by CheckPasswordAsyncTask.
				hideProgressDialog();
				if (result) {

					PublicUtils.makeToast(SubmitOrderActivity.this,
							getResources().getString(R.string.payment_success));
					setResult(PAYSUCCESS);
					finish();

				} else {
					PublicUtils.makeToast(SubmitOrderActivity.this, beanResult.getMsg());
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page statistics pair onResume with onPause.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every return resets agreement acceptance and hides the top agreement block, so the user
		// must accept again after any sub-screen.
		cb_agreement.setChecked(false);
		ll_agree_top.setVisibility(View.GONE);
		// A chosen coupon sets its id, value and position and recomputes the price. It returns
		// without updateCoupons, since that would clear the choice.
		if (requestCode == 1 && resultCode == 1) {

			couponsPosition = data.getIntExtra("position", -1);
			CouponsBean couponsBean = (CouponsBean) data.getSerializableExtra("bean");
			couponId = couponsBean.getCouponId();
			couponPrice = Double.parseDouble(couponsBean.getValue());
			order_couponsNum.setTextColor(getResources().getColor(R.color.font_red));
			order_couponsNum.setText(" -¥" + Utility.formatFloat(couponPrice));
			updatePriceView();
			return;

		} else if (requestCode == 1 && resultCode == PAYSUCCESS) {
			setResult(PAYSUCCESS);
			finish();
		} else if (requestCode == 2008) {
			requestNet();
		} else if (requestCode == 1 && resultCode == 100) {
			requestNet();
		} else if (requestCode == 10013) {// 添加地址后的回调
			requestNet();
		} else if (requestCode == 10013 && resultCode == 10012) {
			requestNet();
		} else if (requestCode == 1 && resultCode == 10012) {// 选择地址后的回调
			address = (MyAddressBean) data.getSerializableExtra("addressBean");
			setAddressInfo();
		} else if (requestCode == 1 && resultCode == 1000) {
			// This result clears the coupon choice and reloads all data.
			couponsPosition = -1;
			requestNet();
		}
	}

	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each link opens its agreement page by title and URL. A link is visible only when its
			// contract was loaded.
			switch (v.getId()) {
			case R.id.tv_learn_agreement:
				agreementTitle = dataBean.getOrder_contract_learn().getTitle();
				agreementUrl = dataBean.getOrder_contract_learn().getUrl();
				jumpAgreementActivity(agreementTitle, agreementUrl);
				break;
			case R.id.tv_job_agreement:
				agreementTitle = dataBean.getOrder_contract_job().getTitle();
				agreementUrl = dataBean.getOrder_contract_job().getUrl();
				jumpAgreementActivity(agreementTitle, agreementUrl);
				break;
			case R.id.tv_exam_agreement:
				agreementTitle = dataBean.getOrder_contract_exam().getTitle();
				agreementUrl = dataBean.getOrder_contract_exam().getUrl();
				jumpAgreementActivity(agreementTitle, agreementUrl);
				break;
			case R.id.tv_auth_agreement:
				agreementTitle = dataBean.getOrder_contract_auth().getTitle();
				agreementUrl = dataBean.getOrder_contract_auth().getUrl();
				jumpAgreementActivity(agreementTitle, agreementUrl);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 跳转到协议页面
	 */
	private void jumpAgreementActivity(String title, String url) {
		Intent intent = new Intent(this, AgreementActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		startActivity(intent);
	}
}
