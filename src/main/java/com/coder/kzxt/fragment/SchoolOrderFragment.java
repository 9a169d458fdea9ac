/*
 * Shows the signed-in user's course orders in a pull-to-refresh list and lets the user cancel an
 * unpaid order, pay it through the alipay flow, or pay it from the account balance. Each page load
 * runs on a background MyOrder_AsyncTask, which decodes the server reply into MyCourseOrderBean
 * objects; onPostExecute then replaces or extends dataList, and MyOrder_Adapter renders that list.
 * Balance payment is a chain of steps: the payment dialog, then the password dialog, then
 * CheckPasswordAsyncTask, then CoinPayOrderAsyncTask, and a successful payment reloads page 1
 * through notifiData. The tasks share the fragment's view fields, the page counters and the
 * PublicUtils instance, which holds the session values and the chosen pay type.
 */
package com.coder.kzxt.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.alipay.sdk.pay.ZhiFuAlipay;
import com.coder.kzxt.activity.BaseFragment;
import com.coder.kzxt.activity.My_Balance_Activity;
import com.coder.kzxt.activity.OrderDetails_Activity;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.MyCourseOrderBean;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.utils.Utility;
import com.coder.kzxt.views.CustomNewDialog;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在走课中预览订单界面
 * 
 * */
public class SchoolOrderFragment extends BaseFragment {
	/**
	 * Host activity, captured in onCreate; it serves as the Context for network checks, toasts and
	 * dialogs.
	 */
	private Activity mContext;
	private PullToRefreshListView pullRefresh;
	private ListView mlistView;
	private View v;

	/**
	 * Supplies the session values sent with every request (device id, uid, oauth tokens), the
	 * balance, and the currently chosen pay type.
	 */
	private PublicUtils pu;
	private ImageLoader imageLoader;
	private String serverTime;

	private LinearLayout jiazai_layout;// 进度条
	private LinearLayout load_fail_layout;// 加载失败
	private LinearLayout no_info_layout;// 没有信息
	private Button load_fail_button;// 重新加载
	private MyOrder_Adapter adapter;
	/**
	 * Rows shown by the adapter. A first-page load replaces this reference with the task's own
	 * list, and a load-more appends to it.
	 */
	private ArrayList<MyCourseOrderBean> dataList;
	/**
	 * Page requested most recently. notifiData resets it to 1 and a pull-up increments it.
	 */
	private int page = 1;
	/**
	 * Last totalPages value reported by the server. It starts at 0 and keeps its old value when a
	 * reply omits the field.
	 */
	private int totalpage;

	/**
	 * dialog is the bottom sheet for choosing a pay method; payDialog is the password prompt for
	 * balance payment.
	 */
	private CustomNewDialog dialog, payDialog;
	/**
	 * Search text appended to the order-list URL. Until orderSearch sets it, string concatenation
	 * writes it as "null".
	 */
	private String keyword;
	private ImageView cb_aliPay, cb_balance;
	/**
	 * Set once the views exist; lazyLoad and orderSearch only start a load after this is true.
	 */
	private boolean isPrepared;

	/**
	 * Becomes true after the first successful load, so lazyLoad does not fetch again when the
	 * fragment becomes visible later.
	 */
	private boolean mHasLoadedOnce = false;

	private String isCenter = "0";// 0:走课 ; 1:个人中心

	private boolean isOncl = true;

	private String titleType = "0";// 0:在走课 ；1:个人中心
	/**
	 * Taken from the "search_flag" argument; the value "search" (any case) turns off pull and
	 * scroll loading.
	 */
	private String key; // 是否要触发上拉和下拉刷新事件

	/**
	 * Reads the arguments before any view exists, so the fragment must be created with an
	 * arguments Bundle or getArguments() is null here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		pu = new PublicUtils(mContext);
		imageLoader = ImageLoader.getInstance();
		dataList = new ArrayList<MyCourseOrderBean>();
		key = getArguments().getString("search_flag", "");
	}
	/**
	 * Inflates the layout only on the first call and reuses the cached view after that, so list
	 * state survives when the view is recreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//界面只加载一次，防止数据重复加载
		if (v == null) {
			v = inflater.inflate(R.layout.fragment_percencenter_refreshlistview, container, false);
			pullRefresh = (PullToRefreshListView) v.findViewById(R.id.pullRefresh);
			mlistView = pullRefresh.getRefreshableView();
			mlistView.setVerticalScrollBarEnabled(false);
			mlistView.setDivider(null);
			mlistView.setSelector(R.color.bg_gray); //设置ListView的选择器（就是点击颜色拖动背景）
			// 进度条
			jiazai_layout = (LinearLayout) v.findViewById(R.id.jiazai_layout);
			// 加载失败
			load_fail_layout = (LinearLayout) v.findViewById(R.id.load_fail_layout);
			// 没有更多数据
			no_info_layout = (LinearLayout) v.findViewById(R.id.no_info_layout);
			// 重新加载
			load_fail_button = (Button) v.findViewById(R.id.load_fail_button);
			
	     }
		// Listeners and refresh flags are set again on every call; they target the same cached
		// widgets, so doing this twice does no harm.
		initListener();
		
		// Runs before lazyLoad so the refresh flags are in place before the first request
		// finishes.
		limitOrAllowRefresh();
		isPrepared = true;
		lazyLoad();
		
		// Android refuses to add a view that already has a parent, so the cached view is detached
		// from its old container before it is returned.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}

	/**
	 * 根据判断是否要触发上拉和下拉刷新事件
	 */
	private void limitOrAllowRefresh() {
		// Any key other than "search", including an empty one, takes the else branch and allows
		// all three loading modes.
		if(!TextUtils.isEmpty(key) && key.equalsIgnoreCase("search")){  //禁止刷新
			pullRefresh.setPullRefreshEnabled(false);
			pullRefresh.setScrollLoadEnabled(false);
			pullRefresh.setPullLoadEnabled(false);
		} else { //允许刷新
			pullRefresh.setPullRefreshEnabled(true);
			pullRefresh.setScrollLoadEnabled(true);
			pullRefresh.setPullLoadEnabled(true);
		}
	}

	private void initListener() {
		// A retry hides both status panels and reloads from page 1.
		load_fail_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				no_info_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				notifiData();
			}
		});

		// Pull-down always restarts from page 1. Pull-up fetches the next page only while more
		// pages remain.
		pullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullRefresh.setScrollLoadEnabled(true);// 设置适合滑动（打开滑动加载）
				notifiData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Example: with totalpage 3 and page 1, page becomes 2 and page 2 is requested
				// with isload_more true, so its rows are appended. With totalpage 2 and page 2,
				// loading stops instead.
				if (totalpage > page) {
					pullRefresh.setPullLoadEnabled(true);// 打开上拉刷新
					pullRefresh.setScrollLoadEnabled(true);// 设置适合滑动（打开滑动加载）
					page++;
					new MyOrder_AsyncTask(true).executeOnExecutor(Constants.exec, String.valueOf(page));
				} else {
					prohibiteToLoad();
				}
			}
		});
	}
	/**
	 * 禁止上拉、下拉刷新
	 */
	private void prohibiteToLoad() {
		// Ends both refresh animations as well as disabling more loading, so a pull that finds
		// nothing to fetch does not leave a spinner running.
		pullRefresh.setScrollLoadEnabled(false);
		pullRefresh.setPullLoadEnabled(false);
		pullRefresh.onPullDownRefreshComplete();
		pullRefresh.onPullUpRefreshComplete();
	}

	/**
	 * Stores the search text for the next request. If the views are ready it reloads page 1 now;
	 * otherwise the first lazy load picks the text up.
	 */
	public void orderSearch(String keyword){
		this.keyword = keyword;
		if(isPrepared){
			notifiData();
		}
	}

	/**
	 * Builds the pay-method sheet for one order. Alipay is selected at the start, and the choice
	 * is kept in pu's pay type, which the confirm button reads.
	 */
	private void showDialog(final MyCourseOrderBean orderBean) {
		// Closing any open sheet first means the following condition always holds, so each call
		// builds a new sheet bound to this order.
		dismissDialog();

		if (dialog == null || !dialog.isShowing()) {
			dialog = new CustomNewDialog(mContext, R.layout.dlg_pay_order_view, Gravity.BOTTOM);
			// 取消购买
			RelativeLayout cancelRechargeOrder = (RelativeLayout) dialog.findViewById(R.id.cancelRechargeOrder);
			// 支付宝支付
			RelativeLayout rl_alipay = (RelativeLayout) dialog.findViewById(R.id.rl_alipay);
			cb_aliPay = (ImageView) dialog.findViewById(R.id.cb_aliPay);
			// 余额支付
			RelativeLayout rl_balance_pay = (RelativeLayout) dialog.findViewById(R.id.rl_balance_pay);
			cb_balance = (ImageView) dialog.findViewById(R.id.cb_balance);

			// 余额不足提示
			RelativeLayout rl_balance = (RelativeLayout) dialog.findViewById(R.id.rl_balance);
			// 数字现有的王币
			TextView tv_pay_balance = (TextView) dialog.findViewById(R.id.tv_pay_balance);

			// 确定支付
			TextView order_pay = (TextView) dialog.findViewById(R.id.order_pay);

			// 初始化支付方式为支付宝
			pu.setPayType("alipay");
			// The low-balance notice applies only to balance payment, so it starts hidden while
			// alipay is the default.
			rl_balance.setVisibility(View.GONE);
			cb_aliPay.setBackgroundResource(R.drawable.iv_pay_selected);

			// 支付宝支付
			rl_alipay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pu.setPayType("alipay");
					// Switching back to alipay restores the red pay button and the amount label
					// that the balance branch may have replaced.
					if (pu.getPayType().equals("alipay")) {
						cb_aliPay.setBackgroundResource(R.drawable.iv_pay_selected);
						cb_balance.setBackgroundResource(R.drawable.iv_pay_unselected);
						rl_balance.setVisibility(View.GONE);
						order_pay.setBackgroundResource(R.drawable.round_red);
						order_pay.setText("¥ "+Utility.formatFloat(parsePayment(orderBean.getFinalPayment()))+" 支付");
					}
				}
			});

			// 王币支付
			rl_balance_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					pu.setPayType("balancepay");
					if (pu.getPayType().equals("balancepay")) {
						cb_balance.setBackgroundResource(R.drawable.iv_pay_selected);
						cb_aliPay.setBackgroundResource(R.drawable.iv_pay_unselected);
					}

					// Updates the notice and the button from the current balance. With too little
					// balance the button reads insufficient-balance, but its click handler still
					// checks the pay type.
					setBalanceState(orderBean, rl_balance, tv_pay_balance, order_pay);
				}
			});

			// 设置支付金额
			order_pay.setText("¥ "+Utility.formatFloat(parsePayment(orderBean.getFinalPayment()))+" 支付");

			// The sheet can be closed with back, which goes through the cancel listener below, but
			// not by tapping outside it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);
			dialog.show();

			// Both cancel paths clear the pay type, so an old choice cannot carry over to the next
			// order.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					pu.setPayType("");
				}
			});

			// 取消购买-------------按钮事件监听
			cancelRechargeOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					pu.setPayType("");
				}
			});

			// Dispatches on the stored pay type: alipay fetches server-built order parameters,
			// balance either opens the top-up screen or asks for the password, and an empty type
			// shows a toast.
			order_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (pu.getPayType().equals("alipay")) {
						// 支付宝支付
						new ZfbPayActionAsyncTask().executeOnExecutor(Constants.exec, orderBean.getOrderId(),orderBean.getPublicCourse());
					} else if (pu.getPayType().equals("balancepay")) {
						// Example: a balance of "12.5" against a final payment of "20" opens
						// My_Balance_Activity with from=order instead of charging.
						if (Double.valueOf(pu.getBalance()) < Double.valueOf(orderBean.getFinalPayment())) {
							// 余额不足
							Intent intent = new Intent(mContext, My_Balance_Activity.class);
							intent.putExtra("from", "order");
							startActivity(intent);

						} else {
							payShowDialog(orderBean);
						}

					} else {
						Toast.makeText(mContext, "请选择支付方式", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Turns an empty string or the literal "null" into 0 for display; any other text is parsed and
	 * throws if it is not a number.
	 */
	private double parsePayment(String payment) {
		if (TextUtils.isEmpty(payment) || TextUtils.equals(payment, "null")) {
			return 0;
		}
		return Double.valueOf(payment);
	}

	/**
	 * Compares the balance with the order's final payment and switches the sheet between its
	 * insufficient and payable states.
	 */
	private void setBalanceState(final MyCourseOrderBean orderBean, RelativeLayout rl_balance, TextView tv_pay_balance, TextView order_pay) {

		// Both values are parsed without a null check, so a missing balance or payment string
		// throws here.
		if (Double.valueOf(pu.getBalance()) < Double.valueOf(orderBean.getFinalPayment())) {
			rl_balance.setVisibility(View.VISIBLE);
			order_pay.setBackgroundResource(R.drawable.round_orange);
			order_pay.setText(getResources().getString(R.string.insufficient_Balance));

			// A zero or negative balance is shown as "¥ 0.0". Any positive balance is shown as the
			// raw stored string.
			if (Double.parseDouble(pu.getBalance()) <= 0) {
				tv_pay_balance.setText("¥ 0.0");
			} else {
				tv_pay_balance.setText("¥ "+pu.getBalance());
			}
		} else {
			rl_balance.setVisibility(View.GONE);
			order_pay.setBackgroundResource(R.drawable.round_red);
			order_pay.setText("¥ "+Utility.formatFloat(Double.valueOf(orderBean.getFinalPayment()))+" 支付");
		}
	}

	/**
	 * Restarts from the first page; the task's onPostExecute then replaces dataList rather than
	 * appending to it.
	 */
	private void notifiData() {
		page = 1;
		// executeOnExecutor exists only from API 11, so older devices fall back to the default
		// execute.
		if(Constants.API_LEVEL_11) {// 支持时使用executeOnExecutor
			new MyOrder_AsyncTask(false).executeOnExecutor(Constants.exec, String.valueOf(page));
		} else {
			new MyOrder_AsyncTask(false).execute(String.valueOf(page));
		}
	}

	/**
	 * Opens the password prompt for balance payment. The method sheet is closed first, and any
	 * earlier prompt is closed before a new one is built.
	 */
	private void payShowDialog(final MyCourseOrderBean orderBean) {
		dismissDialog();
		isOncl = true;
		dismissPayDialog();
		payDialog = new CustomNewDialog(getActivity(), R.layout.dlg_pay_balance);
		TextView money = (TextView) payDialog.findViewById(R.id.money);
		RelativeLayout rl_leftBtn = (RelativeLayout) payDialog.findViewById(R.id.rl_leftBtn);
		TextView rightBtn = (TextView) payDialog.findViewById(R.id.rightBtn);
		final EditText edit = (EditText) payDialog.findViewById(R.id.edit);


		// Shows the raw final-payment string after the currency symbol, unformatted.
		money.setText(getResources().getString(R.string.money_symbol) + orderBean.getFinalPayment());

		payDialog.show();

		rl_leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payDialog.dismiss();
			}
		});

		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String str = edit.getText().toString().trim();


				// Example: "abcd" is rejected as too short, while "abcde" passes to the server
				// check. The input is trimmed first, so spaces alone count as empty.
				if (TextUtils.isEmpty(str)) {
					PublicUtils.makeToast(getActivity(), getResources().getString(R.string.input_pwd_not_empty));
					return;
				} else if (str.length() < 5) {
					PublicUtils.makeToast(getActivity(), getResources().getString(R.string.input_pwd_not_short));
					return;
				}

				// The password is checked before any charge; only a successful check starts the
				// balance payment task.
				new CheckPasswordAsyncTask(str, orderBean).executeOnExecutor(Constants.exec);
			}
		});
	}

	/**
	 * Closes the sheet only if it exists and is showing, so it is safe to call at any time,
	 * including from onDestroy.
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void dismissPayDialog() {
		if (payDialog != null && payDialog.isShowing()) {
			payDialog.dismiss();
		}
	}

	/**
	 * Fetches one page of orders. isload_more decides whether the loading panel is shown and
	 * whether the results replace or extend dataList.
	 */
	private class MyOrder_AsyncTask extends AsyncTask<String, Integer, Boolean> {
		private String code, msg;
		/**
		 * Rows are collected here in the background and only merged into dataList on the UI thread
		 * in onPostExecute.
		 */
		private ArrayList<MyCourseOrderBean> dataBeans = new ArrayList<MyCourseOrderBean>();
		private boolean isload_more;

		public MyOrder_AsyncTask(boolean isload_more) {
			this.isload_more = isload_more;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... pageString) {
			// Stays false when no network is available, so the fragment shows the failure panel
			// with the network toast.
			boolean flag = false;
			// Progress value 1 asks the UI thread to show the loading panel, but only for a
			// first-page load.
			publishProgress(1);
			if (NetworkUtil.isNetworkAvailable(mContext)) {
				try {
					String jsonStr = null;
					// The session credentials, the fixed publicCourse=0 filter, the keyword and
					// the page number are all sent as query parameters.
					String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL + "getOrderListAction?&deviceId=" + pu.getImeiNum() + "&mid="
							+ pu.getUid() + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret()+"&publicCourse=0" + "&keyword=" + keyword + "&page=" + pageString[0]);

					if (!TextUtils.isEmpty(jsonStrDes)) {
						// The reply is encoded; it is decoded with the fixed key before being
						// parsed as JSON.
						jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
						JSONObject jsonO = new JSONObject(jsonStr);
						code = jsonO.getString("code");
						msg = jsonO.getString("msg");
						// totalPages is written from the background thread and read later in
						// onPostExecute and in the pull-up handler.
						if (jsonO.has("totalPages")) {
							totalpage = jsonO.getInt("totalPages");
						}

						serverTime = jsonO.getString("serverTime");

						// Only code 1000 with a data field produces rows. Codes 2004 and 2001 each
						// trigger a different session-expired message.
						if (code.equals("1000") && jsonO.has("data")) {
							String jsonDec = jsonO.getString("data");
							JSONArray jsonData = new JSONArray(jsonDec);
							if (!TextUtils.isEmpty(jsonDec)) {
								int j = jsonData.length();
								for (int i = 0; i < j; i++) {
									JSONObject dataObject = jsonData.getJSONObject(i);
									MyCourseOrderBean orderBean = new MyCourseOrderBean();
									String orderId = dataObject.getString("orderId").trim();
									String sn = dataObject.getString("sn").trim();
									String status = dataObject.getString("status").trim(); // 0:下单
									// ，1:支付成功
									String payType = dataObject.getString("payType").trim();
									String payment = dataObject.getString("payment").trim();
									String totalPrice = dataObject.getString("totalPrice").trim();
									String couponPayment = dataObject.getString("couponPayment").trim();
									String finalPayment = dataObject.getString("finalPayment").trim(); // 订单最终支付金额
									String itemCount = dataObject.getString("itemCount").trim();
									String bindItem = dataObject.getString("bindItem").trim();

									// Fields of the bound item start empty so orders without one
									// still produce a row with blank title, picture and price.
									String itemId = "", title = "", picture = "", price = "", type = "", publicCourse = "",source="";

									// Treats an empty string, the literal "null" and "{}" as no
									// bound item.
									if (!TextUtils.isEmpty(bindItem) && !TextUtils.equals(bindItem, "null") && !TextUtils.equals(bindItem, "{}")) {
										JSONObject bindItemJson = new JSONObject(bindItem);
										itemId = bindItemJson.optString("itemId", "").trim();
										title = bindItemJson.optString("title", "").trim();
										picture = bindItemJson.optString("picture", "").trim();
										price = bindItemJson.optString("price", "").trim(); // 单价
										type = bindItemJson.optString("type", "").trim();
										publicCourse = bindItemJson.optString("publicCourse", "").trim();// 1
										// 是专业课,0
										// 是学校课
										source = bindItemJson.optString("source", "").trim();
									}

									orderBean.setOrderId(orderId);
									orderBean.setSn(sn);
									orderBean.setStatus(status);
									orderBean.setPayType(payType);
									orderBean.setPayment(payment);
									orderBean.setTotalPrice(totalPrice);
									orderBean.setCouponPayment(couponPayment);
									orderBean.setFinalPayment(finalPayment);
									orderBean.setItemCount(itemCount);
									orderBean.setItemId(itemId);
									orderBean.setTitle(title);
									orderBean.setImage(picture);
									orderBean.setPrice(price);
									orderBean.setItemType(type);
									orderBean.setPublicCourse(publicCourse);
									orderBean.setSource(source);
									dataBeans.add(orderBean);
								}
							}
						} else if (code.equals("2004")) {
							publishProgress(2);
						} else if (code.equals("2001")) {
							publishProgress(3);
						}
						// Any code other than 2004 and 2001 counts as success, so for example a
						// code with no data ends as a successful, empty page.
						flag = !code.equals("2004") && !code.equals("2001");
					} else {
						// An empty reply counts as failure, and code and msg stay null, so
						// onPostExecute shows the network toast.
						flag = false;
					}
				} catch (Exception e) {
					flag = false;
					e.printStackTrace();
				}
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// 1 controls the loading panel; 2 and 3 clear the stored user info and show the
			// matching re-login message.
			if (values[0] == 1) {
				// A load-more relies on the list's footer, so the full-screen loading panel stays
				// hidden.
				if (isload_more) {
					jiazai_layout.setVisibility(View.GONE);
				} else {
					jiazai_layout.setVisibility(View.VISIBLE);
				}
			} else if (values[0] == 2) {
				pu.clearUserInfo();
				Toast.makeText(mContext, getResources().getString(R.string.repeat_login_more), 1).show();
			} else if (values[0] == 3) {
				pu.clearUserInfo();
				Toast.makeText(mContext, getResources().getString(R.string.repeat_login), 1).show();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A finishing activity means the views are going away, so no UI update is made.
			if (mContext != null && mContext.isFinishing()) {
				return;
			}
			jiazai_layout.setVisibility(View.GONE);

			// A first-page load replaces the list even when the request failed, so the list can
			// become empty on error; a load-more adds only the new rows.
			if (!isload_more) {
				dataList = dataBeans;
			}else {
				dataList.addAll(dataBeans);
			}

			// On success an empty list swaps the list for the no-info panel. The adapter is
			// created on the first success and only notified after that.
			if (result) {
				mHasLoadedOnce = true;
				load_fail_layout.setVisibility(View.GONE);
				pullRefresh.setVisibility(View.VISIBLE);

				if (dataList.size() == 0) {
					no_info_layout.setVisibility(View.VISIBLE);
					pullRefresh.setVisibility(View.GONE);
				} else {
					no_info_layout.setVisibility(View.GONE);
					pullRefresh.setVisibility(View.VISIBLE);
				}
				if (adapter == null) {
					adapter = new MyOrder_Adapter();
					mlistView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				
				// Scroll loading is switched off after each success and turned back on by the next
				// pull-down or by a pull-up that still has pages left.
				pullRefresh.setScrollLoadEnabled(false);
				pullRefresh.onPullDownRefreshComplete();
				pullRefresh.onPullUpRefreshComplete();
			} else {
				pullRefresh.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.VISIBLE);

				// A session error marks the user as logged out and starts the re-login flow;
				// otherwise the server message is shown, or the network message if there is none.
				if (!TextUtils.isEmpty(code) && (code.equals("2001") || code.equals("2004"))) {
					pu.setIsLogin("0");
					DialogUtil.restartLogin(getActivity());
				} else if (!TextUtils.isEmpty(msg)) {
					pu.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
				} else {
					pu.showToast(getActivity(), getResources().getString(R.string.net_inAvailable), Toast.LENGTH_SHORT);
				}
			}

			// Example: with totalpage 0 (field never sent) and page 1, further loading is switched
			// off right after the first load.
			if (totalpage <= page) {
				prohibiteToLoad();
			}
		}
	}

	/**
	 * Renders dataList directly, so every change to dataList must be followed by
	 * notifyDataSetChanged.
	 */
	private class MyOrder_Adapter extends BaseAdapter {
		private ImageLoader imageLoader = ImageLoader.getInstance();

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the row position as the id.
			return position;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycles row views through the ViewHolder tag so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_mycourseorderchange, null);
				viewHolder.goodsNumber = (TextView) convertView.findViewById(R.id.goodsNumber);// 包括件数
				viewHolder.course_img = (ImageView) convertView.findViewById(R.id.course_img);// 课程图片
				viewHolder.course_name_text = (TextView) convertView.findViewById(R.id.course_name_text);// 课程名字
				viewHolder.course_school = (TextView) convertView.findViewById(R.id.course_school);//隶属学校
				viewHolder.course_publishName = (TextView) convertView.findViewById(R.id.course_publishName);// 课程出版社
				viewHolder.coursePrice = (TextView) convertView.findViewById(R.id.coursePrice);// 单价
				viewHolder.preferentialPrice = (TextView) convertView.findViewById(R.id.preferentialPrice);// 优惠金额
				viewHolder.courseTotalPrice = (TextView) convertView.findViewById(R.id.courseTotalPrice);// 合计价格
				viewHolder.myOrderBalance_lay = (LinearLayout) convertView.findViewById(R.id.myOrderBalance_lay);
				viewHolder.cancelOrder = (TextView) convertView.findViewById(R.id.cancelOrder);// 取消订单
				viewHolder.payOrder = (TextView) convertView.findViewById(R.id.payOrder);// 付款
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The order is captured final so the click listeners below act on the order bound to
			// this row.
			final MyCourseOrderBean orderBean = dataList.get(position);
			final String orderId = orderBean.getOrderId();
			orderBean.getTargetId();
			String image = orderBean.getImage();
			String title = orderBean.getTitle();
			String source = orderBean.getSource();
			String price = orderBean.getPrice();
			String type = orderBean.getItemType();
			final String publicCourse = orderBean.getPublicCourse();
			String itemCount = orderBean.getItemCount();
			
			
			String finalPayment = orderBean.getFinalPayment();
			String couponPayment = orderBean.getCouponPayment();
			String status = orderBean.getStatus();

			if (!TextUtils.isEmpty(itemCount) && !TextUtils.equals(itemCount, "null")) {
				// Shows one more than itemCount: an itemCount of "2" displays "(共 3 件)". A
				// non-numeric value throws.
				viewHolder.goodsNumber.setText("(共 " + (Integer.valueOf(itemCount) + 1) + " 件)");
			} else {
				viewHolder.goodsNumber.setText(getResources().getString(R.string.goods_num));
			}
			imageLoader.displayImage(image, viewHolder.course_img, ImageLoaderOptions.courseOptions);
			viewHolder.course_name_text.setText(title); // 课程名
			
			//当前页面是学校的时候隐藏出版社，如果当前课程为线下，显示出版社
			if (TextUtils.equals(publicCourse, "0")) {
				// publicCourse "0" shows the second line as a publisher (type "2") or as a
				// course-hours count; any other value shows source as the school line.
				viewHolder.course_school.setVisibility(View.GONE);
				viewHolder.course_publishName.setVisibility(View.VISIBLE);
				
				//课程的类型（线上、线下）
				if (!TextUtils.isEmpty(type) && type.equals("2")) {
					viewHolder.course_publishName.setText(getResources().getString(R.string.publisher) + source);
				} else {
					if (!TextUtils.isEmpty(source)) {
						viewHolder.course_publishName.setText(source+ " " + getResources().getString(R.string.course_hours));
					} else {
						viewHolder.course_publishName.setText("0" + " " + getResources().getString(R.string.course_hours));
					}
				}
			}else{
				viewHolder.course_school.setVisibility(View.VISIBLE);
				viewHolder.course_publishName.setVisibility(View.GONE);
				viewHolder.course_school.setText(source);
			}
			
			// An empty price, "null" or exactly "0.00" shows the free label in green; a value such
			// as "0.0" still shows as a red price.
			if (!PublicUtils.IsEmpty(price) && !TextUtils.equals(price, "null") && !TextUtils.equals(price, "0.00")) {
				viewHolder.coursePrice.setText(getResources().getString(R.string.money_symbol) + price);
				viewHolder.coursePrice.setTextColor(getResources().getColor(R.color.font_red));
			} else {
				viewHolder.coursePrice.setText(getResources().getString(R.string.free));
				viewHolder.coursePrice.setTextColor(getResources().getColor(R.color.font_green));
			}
			// The coupon line appears only for a non-zero discount, using the same "0.00" test.
			if (!PublicUtils.IsEmpty(couponPayment) && !TextUtils.equals(couponPayment, "null") && !TextUtils.equals(couponPayment, "0.00")) {
				viewHolder.preferentialPrice.setText("(" + getResources().getString(R.string.has_favor_money) + couponPayment + ")");
				viewHolder.preferentialPrice.setVisibility(View.VISIBLE);
			} else {
				viewHolder.preferentialPrice.setVisibility(View.GONE);
			}
			// An empty or "null" final payment shows "¥ 0.00".
			if (!PublicUtils.IsEmpty(finalPayment) && !TextUtils.equals(finalPayment, "null")) {
				viewHolder.courseTotalPrice.setText(getResources().getString(R.string.money_symbol) + finalPayment);
			} else {
				viewHolder.courseTotalPrice.setText("¥ 0.00");
			}
			// Only status "1" hides the cancel and pay buttons; any other status keeps them
			// visible.
			if (TextUtils.equals(status, "1")) {// 支付成功
				viewHolder.myOrderBalance_lay.setVisibility(View.GONE);
			} else {// 还未支付
				viewHolder.myOrderBalance_lay.setVisibility(View.VISIBLE);
			}

			// Cancelling asks for confirmation first; the task then removes the row at this
			// position from dataList.
			viewHolder.cancelOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getResources().getString(R.string.dialog_livelesson_prompt));
					builder.setMessage(getResources().getString(R.string.dele_order));
					builder.setPositiveButton(getResources().getString(R.string.password_dialog_ensure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The position is fixed when the row is bound, so removal assumes
							// dataList has not been reordered or reloaded before the reply
							// arrives.
							new CancelCourseAsyncTask(position).execute();
						}
					});
					builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					builder.create().show();
				}
			});

			// Opens the pay-method sheet for this row's order.
			viewHolder.payOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(orderBean);
				}
			});
			// A tap on the row opens the order details with request code 1; onActivityResult
			// reloads the list when that screen returns result 2 or 1000.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), OrderDetails_Activity.class);
					intent.putExtra("orderId", orderId);
					intent.putExtra("orderPage", "orderPage");
					intent.putExtra("publicCourse", publicCourse);
					startActivityForResult(intent, 1);
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds a row's widget references; it is stored as the row view's tag.
	 */
	private class ViewHolder {
		TextView goodsNumber, // 包括件数
		course_name_text, // 课程名字
		course_publishName,// 出版社
		course_school,//隶属学校
		coursePrice, // 单价
		preferentialPrice, // 优惠金额
		courseTotalPrice, // 合计价格
		cancelOrder, // 取消订单
		payOrder;// 付款
		ImageView course_img;// 课程图片
		LinearLayout myOrderBalance_lay;// 该布局在支付成功之后隐藏，未支付显示
	}

	/**
	 * Hands the server-built order parameters to the payment wrapper. Its callback closes the
	 * sheet and picks a toast from the returned status string.
	 */
	public void zhiFuSuccessState(HashMap<String, String> zfbMap) {
		// 调用支付获取Order信息开始支付宝支付
		new ZhiFuAlipay(getActivity(), zfbMap, new ZhiFuAlipay.PayStatusCallBack() {
			@Override
			public void response(String resutStatus) {
				dismissDialog();
				isOncl = true;

				// Only status "9000" reloads the list. The other listed statuses show a toast, and
				// an unlisted status shows nothing.
				if (TextUtils.equals(resutStatus, "9000")) {
					Toast.makeText(getActivity(), getResources().getString(R.string.order_form_pay_success), Toast.LENGTH_SHORT).show();
					notifiData();

				}else if (TextUtils.equals(resutStatus, "8000")) {
					Toast.makeText(getActivity(), getResources().getString(R.string.order_form_pay_ing), Toast.LENGTH_SHORT).show();

				}else if (TextUtils.equals(resutStatus, "4000")) {
					Toast.makeText(getActivity(), getResources().getString(R.string.order_form_pay_fail), Toast.LENGTH_SHORT).show();

				}else if (TextUtils.equals(resutStatus, "6001")) {
					Toast.makeText(getActivity(), getResources().getString(R.string.order_form_cancel_by_user), Toast.LENGTH_SHORT).show();

				}else if (TextUtils.equals(resutStatus, "6002")) {
					Toast.makeText(getActivity(), getResources().getString(R.string.net_inAvailable), Toast.LENGTH_SHORT).show();

				}
			}
		});
	}
	/**
	 * Requests the signed order parameters for one order id and publicCourse value, then starts
	 * the payment with them on the UI thread.
	 */
	private class ZfbPayActionAsyncTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Filled only when the reply has code 1000 with data; on any other reply it stays empty
		 * and is not used.
		 */
		private HashMap<String, String> zfbMap = new HashMap<String, String>();
		private String msg;

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;

			try {
				// Arguments are the order id then the publicCourse value, in the order the pay
				// button passes them.
				String jsonStrDes = new CCM_File_down_up().PostZfbCoursePayAction(Constants.BASE_URL + "getAlipayOrderAction?", pu.getImeiNum(), pu.getUid() + "",
						pu.getOauth_token(), pu.getOauth_token_secret(), params[0],params[1]);


				if (!TextUtils.isEmpty(jsonStrDes)) {
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					msg = jsonO.getString("msg");

					// Any other code leaves the result false, and onPostExecute shows msg, which
					// stays null if the reply was empty or unreadable.
					if (code.equals("1000") && jsonO.has("data")) {
						String orderId = "", orderSn = "", orderTitle = "", orderAmount = "";
						String jsonDec = jsonO.getString("data");
						JSONObject jsonData = new JSONObject(jsonDec);
						// An empty "order" value leaves the four order fields as empty strings,
						// but the signing fields below are still required.
						String jsonOrder = jsonData.getString("order");// 获取order字段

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
						// Becomes true only once all nine map entries are set; a missing key
						// throws before this point and the result is false.
						flag = true;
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
			// Skips the UI work when the fragment is detached or its activity is finishing.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}

			if (result) {
				zhiFuSuccessState(zfbMap);
			} else {
				PublicUtils.makeToast(getActivity(), msg);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both result codes from the details screen (request 1) trigger the same reload from page
		// 1.
		if(requestCode == 1 && resultCode == 2) {
			notifiData();
		}else if(requestCode == 1 && resultCode == 1000 ){
			notifiData();
		}
	}

	/**
	 * Checks the balance-payment password on the server and, on success, chains straight into
	 * CoinPayOrderAsyncTask.
	 */
	private class CheckPasswordAsyncTask extends AsyncTask<String, Integer, Boolean> {

		String passWord;
		BaseResult beanResult;
		MyCourseOrderBean orderBean;

		public CheckPasswordAsyncTask(String passWord, MyCourseOrderBean orderBean) {
			this.passWord = passWord;
			this.orderBean = orderBean;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// The loading panel is shown here and stays up on success until CoinPayOrderAsyncTask
			// hides it.
			publishProgress(1);
			String jsonStrDes = new CCM_File_down_up().CheckPassword(Constants.BASE_URL + "checkPasswordAction?", pu.getImeiNum(), "" + pu.getUid(),
					pu.getOauth_token(), pu.getOauth_token_secret(), passWord);
			// The shown code does not catch exceptions here, so the code check below relies on
			// getJsonString returning a result object.
			beanResult = PublicUtils.getJsonString(jsonStrDes);
			return beanResult.getCode() == 1000 ? true : false;
		}

		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			jiazai_layout.setVisibility(View.VISIBLE);
		};

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}

			// The order object travels through the chain unchanged, so the payment uses the sn and
			// publicCourse of the order the user picked.
			if (result) {
				new CoinPayOrderAsyncTask(orderBean).executeOnExecutor(Constants.exec);
			} else {
				// On failure the loading panel is hidden here, since no payment task will follow
				// to hide it.
				jiazai_layout.setVisibility(View.GONE);
				PublicUtils.makeToast(getActivity(), beanResult.getMsg());
			}
		};

	}

	/**
	 * 余额支付
	 */
	private class CoinPayOrderAsyncTask extends AsyncTask<String, Integer, Boolean> {
		BaseResult beanResult;
		MyCourseOrderBean orderBean;

		/**
		 * Charges the order's sn against the balance. A successful charge closes the password
		 * prompt, broadcasts the new balance and reloads.
		 */
		public CoinPayOrderAsyncTask(MyCourseOrderBean orderBean) {
			this.orderBean = orderBean;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Identifies the order by its sn rather than its id, together with its publicCourse
			// value.
			String jsonStrDes = new CCM_File_down_up().CoinPayOrder(Constants.BASE_URL + "coinPayOrderAction?", pu.getImeiNum(), "" + pu.getUid(),
					pu.getOauth_token(), pu.getOauth_token_secret(),orderBean.getSn(),orderBean.getPublicCourse() );

			beanResult = PublicUtils.getJsonString(jsonStrDes);
			return beanResult.getCode() == 1000 ? true : false;
		}

		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		};

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}

			// Hides the loading panel that CheckPasswordAsyncTask showed, for both outcomes.
			jiazai_layout.setVisibility(View.GONE);

			if (result) {
				dismissPayDialog();
				PublicUtils.makeToast(getActivity(), getResources().getString(R.string.payperfect));
				// The balance broadcast is sent only when both the stored balance and the order
				// price are non-empty.
				if (!TextUtils.isEmpty(pu.getBalance()) && !TextUtils.isEmpty(orderBean.getOrderPrice())) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.WYZC_MY_BALANCE");
					// New balance = stored balance − order price, so a balance of 50 and a price
					// of 20 broadcast 30, formatted by decimalForString.
					intent.putExtra("myBalance", Utility.decimalForString(Float.valueOf(pu.getBalance())- Float.valueOf(orderBean.getOrderPrice())));
					getActivity().sendBroadcast(intent);
				}
				// Reloads page 1 so the paid order is shown with its new status.
				notifiData();
			} else {
				PublicUtils.makeToast(getActivity(), beanResult.getMsg());
			}
		};
	}

	/**
	 * Cancels the order at the given list position on the server, then removes that row locally
	 * without reloading.
	 */
	private class CancelCourseAsyncTask extends AsyncTask<Integer, Integer, Boolean> {
		private int position;
		private String msg;

		private CancelCourseAsyncTask(int position) {
			this.position = position;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean flag = false;
			publishProgress(1);

			try {
				// The order id is read from dataList on the background thread; titleType is sent
				// as is.
				String jsonStrDes = new CCM_File_down_up().PostMyCourseCancel(Constants.BASE_URL + "cancelAction?", pu.getImeiNum(), pu.getUid() + "",
						pu.getOauth_token(), pu.getOauth_token_secret(), dataList.get(position).getOrderId(), titleType);


				if (!TextUtils.isEmpty(jsonStrDes)) {
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					msg = jsonO.getString("msg");

					// Success needs code 1000 and a data field; anything else leaves msg for the
					// toast.
					if (code.equals("1000") && jsonO.has("data")) {
						flag = true;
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
			if (values[0] == 1) {
				jiazai_layout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}

			jiazai_layout.setVisibility(View.GONE);

			if (result) {
				PublicUtils.makeToast(getActivity(), getResources().getString(R.string.cancel_success));
				// Removes the row directly. When the list becomes empty the no-info panel takes
				// its place instead of refreshing the adapter.
				dataList.remove(position);
				if (dataList.size() == 0) {
					no_info_layout.setVisibility(View.VISIBLE);
					pullRefresh.setVisibility(View.GONE);
				} else {
					no_info_layout.setVisibility(View.GONE);
					pullRefresh.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
			} else if (!TextUtils.isEmpty(msg)) {
				PublicUtils.makeToast(getActivity(), msg);
			} else {
				PublicUtils.makeToast(getActivity(), getResources().getString(R.string.net_inAvailable));
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes both dialogs so neither outlives the fragment.
		dismissDialog();
		dismissPayDialog();
	}

	/**
	 * Starts the first load only when the view is prepared, the fragment is visible (isVisible
	 * comes from BaseFragment), and no load has yet succeeded.
	 */
	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		} else {
			// A failed load leaves mHasLoadedOnce false, so the next time the fragment becomes
			// visible it tries again.
			notifiData();
			isPrepared = true;
		}
	}


}
