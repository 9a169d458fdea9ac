/*
 * Lists the signed-in user's course orders in a pull-to-refresh list and lets the user cancel an
 * order or pay it through Alipay or the account balance. notifiData resets the page to 1 and
 * starts MyOrder_AsyncTask, which downloads a page, decodes and parses it into MyCourseOrderBean
 * objects, and then replaces or extends dataList, which MyOrder_Adapter renders. Paying starts in
 * showDialog, which stores the chosen method in PublicUtils. Alipay runs ZfbPayActionAsyncTask and
 * then zhiFuSuccessState; balance runs payShowDialog, CheckPasswordAsyncTask and
 * CoinPayOrderAsyncTask. Both success paths reload the first page. The first fetch waits for
 * lazyLoad, and orderSearch reloads only after that fetch has been started.
 */
package com.coder.kzxt.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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
 * 我的订单
 */
public class PublicOrderFragment extends BaseFragment{
	/**
	 * Backing list for the adapter. A fresh load replaces it with the fetched page, load-more
	 * appends to it, and a successful cancel removes one entry by index.
	 */
	private ArrayList<MyCourseOrderBean> dataList;
	/**
	 * Overwritten from the server's totalPages whenever a response carries it, otherwise left
	 * unchanged, and compared with page to decide whether load-more stays enabled; it starts at 0.
	 */
	private int totalpage;
	private PullToRefreshListView pullRefresh;
	private ListView mlistView;
	private LinearLayout jiazai_layout;
	private LinearLayout load_fail_layout;
	private MyOrder_Adapter adapter;
	private PublicUtils pu;
	/**
	 * Read from the "search_flag" argument; the value "search", in any letter case, turns off
	 * pull-down refresh and load-more in limitOrAllowRefresh.
	 */
	private String key;
	private Context mContext;
	/**
	 * Sent as the last argument of every cancelAction request; nothing in this class changes it.
	 */
	private String titleType = "1";
	/**
	 * dialog is the bottom sheet for choosing a payment method; payDialog is the balance-password
	 * dialog opened from it.
	 */
	private CustomNewDialog dialog,payDialog;
	private ImageLoader imageLoader;
	private Button load_fail_button;
	/**
	 * One-based number of the last page requested; notifiData and onActivityResult reset it to 1
	 * and load-more increments it.
	 */
	private int page = 1;
	private View rootView;
	private LinearLayout no_info_layout;
	/**
	 * Becomes true after the first successful fetch so that lazyLoad does not fetch again.
	 */
	private boolean mHasLoadedOnce=false;
	/**
	 * Appended as-is to the order-list query; orderSearch sets it.
	 */
	private String keyword;//--账号or订单号--通过此查询自己的订单--
	/**
	 * Set by lazyLoad once the first fetch is started; until then orderSearch only stores the
	 * keyword.
	 */
	private boolean isPrepared;//初始化完成
	private String serverTime;
	/**
	 * Kept as fields so the two method rows' click listeners can swap each other's selected and
	 * unselected backgrounds.
	 */
	private ImageView cb_aliPay,cb_balance;
	private String isCenter="0";//0为拉取订单列表接口，1订单标准化接口
	private boolean isOncl=true;//按钮是否点击
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getArguments() must return a bundle here, so the fragment has to be created with
		// arguments.
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		pu = new PublicUtils(getActivity());
		imageLoader = ImageLoader.getInstance();
		dataList = new ArrayList<MyCourseOrderBean>();
		key = getArguments().getString("search_flag", "");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so when the system asks for the view again the same list
		// and overlays are reused and view lookups run only once.
		if (rootView == null) {
			rootView = (View) inflater.inflate(R.layout.fragment_percencenter_refreshlistview, container, false);
			pullRefresh = (PullToRefreshListView) rootView.findViewById(R.id.pullRefresh);
			mlistView = pullRefresh.getRefreshableView();
			mlistView.setVerticalScrollBarEnabled(false);//滚动条
			mlistView.setDivider(null);//分隔线
			mlistView.setSelector(R.color.bg_gray);
			
			jiazai_layout = (LinearLayout) rootView.findViewById(R.id.jiazai_layout);
			load_fail_layout = (LinearLayout) rootView.findViewById(R.id.load_fail_layout);
			no_info_layout = (LinearLayout) rootView.findViewById(R.id.no_info_layout);
			load_fail_button = (Button) rootView.findViewById(R.id.load_fail_button);
		}
		// Listeners and the refresh mode are reapplied on every call, including when the cached
		// view is reused.
		initListener();
		limitOrAllowRefresh();
		// A cached view can still be attached to its previous container, and Android refuses to
		// add a view that already has a parent, so it is detached first.
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}
		return rootView;
	}
	
	/**
	 * 只查询自己账号订单时，不进行下拉刷新/加载更多操作
	 */
	private void limitOrAllowRefresh() {
		// Any key other than "search", including an empty one, leaves refresh and load-more
		// enabled.
		if (!TextUtils.isEmpty(key) && key.equalsIgnoreCase("search")) {
			pullRefresh.setPullRefreshEnabled(false);
			pullRefresh.setScrollLoadEnabled(false);
			pullRefresh.setPullLoadEnabled(false);
		}else {
			pullRefresh.setPullRefreshEnabled(true);
			pullRefresh.setScrollLoadEnabled(true);
			pullRefresh.setPullLoadEnabled(true);
		}
	}
	
	private void initListener() {
		load_fail_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {// 重新加载
				// Retrying hides both the empty and failure overlays and restarts from page 1.
				no_info_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				notifiData();
			}
		});
		pullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉刷新
				// Re-enables scroll loading, which onPostExecute and prohibiteToLoad turn off,
				// before reloading page 1.
				pullRefresh.setScrollLoadEnabled(true);
				notifiData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 加载更多
				// With totalpage 3 and page 2, page becomes 3 and is fetched in append mode; with
				// page 3 the else branch stops further loading.
				if (totalpage > page) {
					pullRefresh.setPullLoadEnabled(true);
					pullRefresh.setScrollLoadEnabled(true);
					page += 1;
					new MyOrder_AsyncTask(true).executeOnExecutor(Constants.exec, String.valueOf(page));
				} else {// 总页数和当前页相等时，禁止上拉加载更多
					prohibiteToLoad();
				}
			}
		});
	}

	/**
	 * 列表无可刷新
	 */
	private void prohibiteToLoad() {
		// Also completes both refresh indicators so a pending spinner stops even though nothing is
		// fetched.
		pullRefresh.setScrollLoadEnabled(false);
		pullRefresh.setPullLoadEnabled(false);
		pullRefresh.onPullDownRefreshComplete();
		pullRefresh.onPullUpRefreshComplete();
	}
	/**
	 * 查询自己的订单
	 * @param keyword 用户账号or订单号
	 */
	public void orderSearch(String keyword) {
		// Storing the keyword before the fragment is prepared still affects results, because the
		// first lazyLoad fetch reads this field.
		this.keyword = keyword;
		if (isPrepared) {
			notifiData();
		}
	}
	
	/**
	 * Holds the row's views so a recycled convertView skips the findViewById lookups.
	 */
	private class ViewHolder {
		TextView goodsNumber, course_name_text, course_school
				,coursePrice, preferentialPrice, 
				courseTotalPrice, payOrder, cancelOrder,course_publishName;
		ImageView course_img;
		LinearLayout myOrderBalance_lay;
	}
	
	/**
	 * Reads the outer dataList field on every call, so after onPostExecute replaces that field,
	 * notifyDataSetChanged is enough to show the new list.
	 */
	private class MyOrder_Adapter extends BaseAdapter {
		private ImageLoader imageLoader;
		public MyOrder_Adapter() {
			super();
			imageLoader = ImageLoader.getInstance();
		}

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
			return position;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			final MyCourseOrderBean orderBean;
			// A new row is inflated only when the list has none to recycle; otherwise the holder
			// stored in the row's tag is reused.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_mycourseorderchange, null);
				viewHolder.goodsNumber = (TextView) convertView.findViewById(R.id.goodsNumber);
				viewHolder.course_img = (ImageView) convertView.findViewById(R.id.course_img);
				viewHolder.course_name_text = (TextView) convertView.findViewById(R.id.course_name_text);
				viewHolder.course_school = (TextView) convertView.findViewById(R.id.course_school);
				viewHolder.course_publishName=(TextView) convertView.findViewById(R.id.course_publishName);
				viewHolder.coursePrice = (TextView) convertView.findViewById(R.id.coursePrice);
				viewHolder.preferentialPrice = (TextView) convertView.findViewById(R.id.preferentialPrice);
				viewHolder.courseTotalPrice = (TextView) convertView.findViewById(R.id.courseTotalPrice);
				viewHolder.myOrderBalance_lay = (LinearLayout) convertView.findViewById(R.id.myOrderBalance_lay);
				
				viewHolder.cancelOrder = (TextView) convertView.findViewById(R.id.cancelOrder);
				viewHolder.payOrder = (TextView) convertView.findViewById(R.id.payOrder);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			orderBean = dataList.get(position);
			final String orderId=orderBean.getOrderId();//订单id
			orderBean.getTargetId();
			final String image=orderBean.getImage();//图片
			final String title=orderBean.getTitle();//订单名字
			final String source=orderBean.getSource();//讲师
			final String price=orderBean.getPrice();//原价
			String type=orderBean.getItemType();//培训项目类型
			final String publicCourse=orderBean.getPublicCourse();//培训项目类型
			String itemCount=orderBean.getItemCount();//包含商品数量
			String finalPayment=orderBean.getFinalPayment();//支付金额
			String couponPayment=orderBean.getCouponPayment();//优惠券
			String status=orderBean.getStatus();//0取消 1待支付 2已支付 3等侯付款 6过期 8失败
			
			//商品数量
			if (!TextUtils.isEmpty(itemCount) && !TextUtils.equals(itemCount, "null")) {
				int num=Integer.valueOf(itemCount)+1;
				viewHolder.goodsNumber.setText("(共 " + num + " 件)");
			} else {
				viewHolder.goodsNumber.setText(getResources().getString(R.string.goods_num));
			}
			//显示图片
			imageLoader.displayImage(image, viewHolder.course_img,ImageLoaderOptions.courseOptions);
			//订单名字
			viewHolder.course_name_text.setText(title);
			//讲师（公开课时隐藏）	
			if (TextUtils.equals(publicCourse, "0")) {//公开课
				viewHolder.course_school.setVisibility(View.GONE);
				viewHolder.course_publishName.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(type) && type.equals("2")) {//直播课
					viewHolder.course_publishName.setText(getResources().getString(R.string.publisher)+source);
				}else if (!TextUtils.isEmpty(source)) {
					viewHolder.course_publishName.setText(source+" "+getResources().getString(R.string.course_hours));//天
				}else {
					viewHolder.course_publishName.setText("0 "+getResources().getString(R.string.course_hours));
				}
			}else {//了了课堂
				viewHolder.course_school.setVisibility(View.VISIBLE);
				viewHolder.course_publishName.setVisibility(View.GONE);
				viewHolder.course_school.setText(source);
			}
			//原价（免费显示绿色的免费2个字）
			if (PublicUtils.IsEmpty(price) || TextUtils.equals(price, "null") || TextUtils.equals(price, "0.00")) {
				viewHolder.coursePrice.setText(getResources().getString(R.string.free));
				viewHolder.coursePrice.setTextColor(getResources().getColor(R.color.font_green));//***原价---免费显示
			}else {
				viewHolder.coursePrice.setText(getResources().getString(R.string.money_symbol) + price);//原价
				viewHolder.coursePrice.setTextColor(getResources().getColor(R.color.font_red));
			}
			//优惠
			if (PublicUtils.IsEmpty(couponPayment) || TextUtils.equals(couponPayment, "null") || TextUtils.equals(couponPayment, "0.00")) {
				viewHolder.preferentialPrice.setVisibility(View.GONE);
			}else {
				viewHolder.preferentialPrice.setText("(" + getResources().getString(R.string.has_favor_money)+couponPayment + ")");//优惠
				viewHolder.preferentialPrice.setVisibility(View.VISIBLE);
			}
			//实际支付
			if (PublicUtils.IsEmpty(finalPayment) || TextUtils.equals(finalPayment, "null")) {
				viewHolder.courseTotalPrice.setText("¥ 0.00");
			}else {
				viewHolder.courseTotalPrice.setText(getResources().getString(R.string.money_symbol) + finalPayment);//实际支付
			}
			// A status of "1", marked above as awaiting payment, hides myOrderBalance_lay; every
			// other status shows it.
			if (TextUtils.equals(status, "1")) {//待支付
				viewHolder.myOrderBalance_lay.setVisibility(View.GONE);
			}else {
				viewHolder.myOrderBalance_lay.setVisibility(View.VISIBLE);
			}
			//取消订单
			viewHolder.cancelOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
					builder.setTitle(getResources().getString(R.string.dialog_livelesson_prompt));
					builder.setMessage(getResources().getString(R.string.dele_order));
					builder.setPositiveButton(getResources().getString(R.string.password_dialog_ensure),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							// The task keeps the position captured at bind time and removes that
							// index from dataList once the server confirms.
							new CancelCourseAsyncTask(position).execute();
						}
					});
					builder.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							dialogInterface.dismiss();
						}
					});
					builder.create().show();
				}
			});
			// 立即支付
			viewHolder.payOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(orderBean);
				}
			});
			
			//订单详情
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),OrderDetails_Activity.class);
					intent.putExtra("orderId", orderId);
					intent.putExtra("orderPage", "orderPage");//订单列表携带订单页
					intent.putExtra("publicCourse", publicCourse);//了了课堂0，其它1
					startActivityForResult(intent, 1);
				}
			});
			return convertView;
		}
	}
	
	private void showDialog(final MyCourseOrderBean orderBean) {
		// Any open sheet is closed first, so the check below always passes and each call builds a
		// fresh dialog bound to the given order.
		dismissDialog();
		if (dialog == null || dialog.isShowing() == false) {
			dialog = new CustomNewDialog(mContext, R.layout.dlg_pay_order_view,Gravity.BOTTOM);
			RelativeLayout cancelRechargeOrder = (RelativeLayout) dialog.findViewById(R.id.cancelRechargeOrder);//退出支付
			final RelativeLayout rl_alipay = (RelativeLayout) dialog.findViewById(R.id.rl_alipay);//支付宝
			cb_aliPay= (ImageView) dialog.findViewById(R.id.cb_aliPay);
			final RelativeLayout rl_balance_pay = (RelativeLayout) dialog.findViewById(R.id.rl_balance_pay);//余额
			cb_balance= (ImageView) dialog.findViewById(R.id.cb_balance);
			final RelativeLayout rl_balance = (RelativeLayout) dialog.findViewById(R.id.rl_balance);
			final TextView tv_pay_balance = (TextView) dialog.findViewById(R.id.tv_pay_balance);//余额
			final TextView order_pay = (TextView) dialog.findViewById(R.id.order_pay);
			
			// Alipay is preselected; the insufficient-balance row stays hidden until the balance
			// row is chosen.
			pu.setPayType("alipay");
			rl_balance.setVisibility(View.GONE);
			cb_aliPay.setBackgroundResource(R.drawable.iv_pay_selected);
			//支付宝选择
			rl_alipay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pu.setPayType("alipay");
					if (pu.getPayType().equals("alipay")) {
						cb_aliPay.setBackgroundResource(R.drawable.iv_pay_selected);
						cb_balance.setBackgroundResource(R.drawable.iv_pay_unselected);
						rl_balance.setVisibility(View.GONE);
						order_pay.setBackgroundResource(R.drawable.round_red);
						// The button amount comes from parsePayment, so an empty or "null" final
						// payment shows as zero.
						order_pay.setText("¥ "+Utility.formatFloat(parsePayment(orderBean.getFinalPayment()))
								+ " 支付");
					}
				}
			});
			//余额选择
			rl_balance_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pu.setPayType("balancepay");
					if (pu.getPayType().equals("balancepay")) {
						cb_balance.setBackgroundResource(R.drawable.iv_pay_selected);
						cb_aliPay.setBackgroundResource(R.drawable.iv_pay_unselected);
					}
					// Whether the balance covers the order is decided only inside setBalanceState,
					// which also rewrites the pay button.
					setBalanceState(orderBean, rl_balance, tv_pay_balance,order_pay);
				}
			});
			// Initial button text for the preselected Alipay method; parsePayment keeps an empty
			// or "null" payment at zero.
			order_pay.setText("¥ "
					+Utility.formatFloat(parsePayment(orderBean.getFinalPayment()))+ " 支付");
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);
			dialog.show();
			// Cancelling with the back key clears the stored pay type, as the explicit close
			// button below also does.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					pu.setPayType("");
				}
			});
			
			cancelRechargeOrder.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					pu.setPayType("");
				}
			});
			
			order_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The stored pay type chooses the path; an empty type, as left by a closed
					// sheet, only shows a prompt.
					if (pu.getPayType().equals("alipay")) {//支付宝
						new ZfbPayActionAsyncTask().executeOnExecutor(Constants.exec, 
								orderBean.getOrderId(),orderBean.getPublicCourse());
					}else if (pu.getPayType().equals("balancepay")) {//余额支付
						//余额不足
						if (Double.valueOf(pu.getBalance()) < Double.valueOf(orderBean.getFinalPayment())) {
							Intent iBalance = new Intent(mContext, My_Balance_Activity.class);
							iBalance.putExtra("from", "order");
							startActivity(iBalance);
						}else {//余额足够
							payShowDialog(orderBean);
						}
					}else {
						Toast.makeText(mContext, "请选择支付方式", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
	/**
	 * Empty or "null" yields 0; any other value goes to Double.valueOf, so "19.90" gives 19.9 and
	 * non-numeric text throws NumberFormatException.
	 */
	private double parsePayment(String payment) {
		if (TextUtils.isEmpty(payment) || TextUtils.equals(payment, "null")) {
			return 0;
		}
		return Double.valueOf(payment);
	}

	/**
	 * 设置余额支付显示状态
	 * @param rl_balance
	 * @param tv_pay_balance
	 */
	private void setBalanceState(final MyCourseOrderBean orderBean,final RelativeLayout rl_balance, 
			final TextView tv_pay_balance,final TextView order_pay) {
		//余额不足
		if (Double.valueOf(pu.getBalance()) <  Double.valueOf(orderBean.getFinalPayment())) {
			rl_balance.setVisibility(View.VISIBLE);//余额不足
			order_pay.setBackgroundResource(R.drawable.round_orange);
			order_pay.setText(getResources().getString(R.string.insufficient_Balance));
			if (Double.parseDouble(pu.getBalance()) <= 0.0) {
				tv_pay_balance.setText("¥ 0.0");
			} else {
				tv_pay_balance.setText("¥ " + pu.getBalance());
			}
		}else {
			// When the balance covers the order, the shortfall row is hidden and the button
			// returns to red with the formatted amount.
			rl_balance.setVisibility(View.GONE);
			order_pay.setBackgroundResource(R.drawable.round_red);
			order_pay.setText("¥ "
					+ Utility.formatFloat(Double.valueOf(orderBean.getFinalPayment())) + " 支付");
		}
	}
	
	/**
	 * 获取订单数据
	 */
	private void notifiData() {
		// Every reload starts again from page 1 in replace mode, dropping any pages loaded before.
		page = 1;// 页数
		// executeOnExecutor exists only from API level 11, so older systems fall back to the
		// default execute.
		if (Constants.API_LEVEL_11) {
			new MyOrder_AsyncTask(false).executeOnExecutor(Constants.exec, String.valueOf(page));
		} else {
			new MyOrder_AsyncTask(false).execute(String.valueOf(page));
		}
	}

	/**
	 * 获取订单数据
	 */
	private class MyOrder_AsyncTask extends AsyncTask<String, Integer, Boolean> {
		private String code,msg;
		/**
		 * Collects only the page fetched by this task; onPostExecute merges it into dataList.
		 */
		private ArrayList<MyCourseOrderBean> dataBeans=new ArrayList<MyCourseOrderBean>();
		private boolean isload_more=false;
		
		public MyOrder_AsyncTask(boolean isload_more){
			this.isload_more=isload_more;
		}
		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag=false;
			// Progress value 1 updates the loading overlay on the UI thread before the request
			// starts.
			publishProgress(1);
			MyCourseOrderBean orderBean;
			try {
				// Without a network the flag stays false, so onPostExecute shows the failure
				// layout and the network toast.
				if (NetworkUtil.isNetworkAvailable(getActivity())) {
					String  jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL+ "getOrderListAction?" 
							+ "&deviceId=" + pu.getImeiNum() 
							+ "&mid=" + pu.getUid() 
							+ "&oauth_token=" + pu.getOauth_token()
							+ "&oauth_token_secret=" + pu.getOauth_token_secret()
							+ "&publicCourse=1"
							+ "&keyword="+keyword
							+ "&page=" + params[0]);
					if (!TextUtils.isEmpty(jsonStrDes)) {
						// The response body is decoded with a fixed key before it is parsed as
						// JSON.
						String jsonStr = Decrypt_Utils.decode("w2y0z1cx",jsonStrDes);
						JSONObject jsonO = new JSONObject(jsonStr);
						code = jsonO.getString("code");
						msg = jsonO.getString("msg");
						// totalPages is optional; code, msg and serverTime use getString, which
						// throws when a key is absent and makes the whole fetch fail.
						if (jsonO.has("totalPages")) {
							totalpage = jsonO.getInt("totalPages");// 总页数
						}
						serverTime = jsonO.getString("serverTime");
						// Orders are parsed only for code 1000 when a data array is present; other
						// codes leave dataBeans empty.
						if (code.equals("1000") && jsonO.has("data")) {
							String jsonDec= jsonO.getString("data");
							JSONArray jsonData = new JSONArray(jsonDec);
							JSONObject dataObject;
							if (!TextUtils.isEmpty(jsonDec)) {
								int j = jsonData.length();
								for (int i = 0; i < j; i++) {
									dataObject = jsonData.getJSONObject(i);
									orderBean= new MyCourseOrderBean();
									//订单详情
									String orderId = dataObject.getString("orderId").trim();//订单id
									String sn = dataObject.getString("sn").trim();//订单号
									String status = dataObject.getString("status").trim();//订单  状态
									String payType = dataObject.getString("payType").trim();//支付类型
									String payment = dataObject.getString("payment").trim();//支付产生的金额
									String totalPrice = dataObject.getString("totalPrice").trim();//总价格
									String couponPayment = dataObject.getString("couponPayment").trim();//支付券产生的金额
									String finalPayment = dataObject.getString("finalPayment").trim();//最终实际支付金额 
									String itemCount= dataObject.getString("itemCount").trim();//总个数
									
									//捆绑的项目详情
									String bindItem = dataObject.getString("bindItem").trim();
									String itemId="",title="",picture="",price="",type="",publicCourse="",source="";
									// An absent, "null" or "{}" bindItem leaves every item field
									// as an empty string, which the adapter then shows as empty or
									// free.
									if (!TextUtils.isEmpty(bindItem) && !TextUtils.equals(bindItem,"null") && !TextUtils.equals(bindItem, "{}")) {
										JSONObject bindItemJson = new JSONObject(bindItem);
										itemId = bindItemJson.optString("itemId", "").trim();//itemId
										title = bindItemJson.optString("title", "").trim();//标题
										picture = bindItemJson.optString("picture", "").trim();//图片
										price = bindItemJson.optString("price", "").trim();//原价
										type = bindItemJson.optString("type", "").trim();//类型 2直播
										publicCourse = bindItemJson.optString("publicCourse", "").trim();//0公开课
										source = bindItemJson.optString("source", "").trim();//讲师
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
						} else if (code.equals("2004")) {// token_secret是否过期
							// Progress values 2 and 3 clear the stored user info on the UI thread
							// and show the matching login toast.
							publishProgress(2);
						} else if (code.equals("2001")) {// 判断其它设备是否登录
							publishProgress(3);
						}
						// Any code except 2004 and 2001 counts as success; a code other than 1000,
						// or 1000 without data, therefore ends with an empty page and the
						// empty-state layout.
						flag = !code.equals("2004") && !code.equals("2001");
					}else {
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
			// Value 1 controls the loading overlay, while values 2 and 3 each correspond to one of
			// the two login codes found in doInBackground.
			if (values[0] == 1) {
				if (isload_more) {
					jiazai_layout.setVisibility(View.GONE);
				} else {
					jiazai_layout.setVisibility(View.VISIBLE);
				}
			}else if (values[0] == 2) {// token_secret是否过期
				pu.clearUserInfo();
				Toast.makeText(getActivity(),getResources().getString(R.string.repeat_login_more), Toast.LENGTH_LONG).show();
			} else if (values[0] == 3) {// 判断其它设备是否登录
				pu.clearUserInfo();
				Toast.makeText(getActivity(),getResources().getString(R.string.repeat_login), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Skips all UI work when the activity has gone or is finishing, since the task can
			// outlive it.
			if (getActivity()!=null && !getActivity().isFinishing()) {
				jiazai_layout.setVisibility(View.GONE);
				// Replace mode swaps in this task's page even when the fetch failed, so a failed
				// refresh leaves only whatever was parsed before the error.
				if (!isload_more) {
					dataList = dataBeans;
				}else {
					dataList.addAll(dataBeans);
				}
				if (result) {
					mHasLoadedOnce=true;
					load_fail_layout.setVisibility(View.GONE);
					pullRefresh.setVisibility(View.VISIBLE);
					if (dataList.size() == 0) {
						no_info_layout.setVisibility(View.VISIBLE);
						pullRefresh.setVisibility(View.GONE);
					} else {
						no_info_layout.setVisibility(View.GONE);
						pullRefresh.setVisibility(View.VISIBLE);
					}
					// The adapter is created and attached on the first successful load; later
					// loads only notify it.
					if (adapter == null) {
						adapter = new MyOrder_Adapter();
						mlistView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					
					// Scroll loading is turned off after each result; pull-up loading stays under
					// the control of the totalpage check below.
					pullRefresh.setScrollLoadEnabled(false);
					pullRefresh.onPullDownRefreshComplete();
					pullRefresh.onPullUpRefreshComplete();
				} else {
					pullRefresh.setVisibility(View.GONE);
					load_fail_layout.setVisibility(View.VISIBLE);
					// The two login codes mark the user as logged out and open the login screen;
					// otherwise the server message, or a network message when none came back, is
					// shown.
					if (!TextUtils.isEmpty(code) && (code.equals("2001") || code.equals("2004"))) {
						pu.setIsLogin("0");
						DialogUtil.restartLogin(getActivity());
					}else if (!TextUtils.isEmpty(msg)) {
						pu.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
					}else{
						pu.showToast(getActivity(), getResources().getString(R.string.net_inAvailable),Toast.LENGTH_SHORT);
					}
				}
				
				//加载完毕执行禁止加载更多操作
				if (totalpage<=page) {
					prohibiteToLoad();
				}
			}
		}
	}
	
	
	/**
	 * 删除已取消订单
	 */
	private class CancelCourseAsyncTask extends AsyncTask<Integer, Integer, Boolean> {
		private String msg;
		private int position;
		private CancelCourseAsyncTask(int position) {
			this.position=position;
		}
		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean flag=false;
			publishProgress(1);
			try {
				String jsonStrDes = new CCM_File_down_up().PostMyCourseCancel(Constants.BASE_URL
						+ "cancelAction?",
						pu.getImeiNum(), pu.getUid() + "",
						pu.getOauth_token(),
						pu.getOauth_token_secret(),
						dataList.get(position).getOrderId(),
						titleType);
				if (!TextUtils.isEmpty(jsonStrDes)) {
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx",jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					msg = jsonO.getString("msg");
					// Only code 1000 with a data field counts as a successful cancel; otherwise
					// the server message is shown.
					if (code.equals("1000") && jsonO.has("data")) {
						flag=true;
					}
				}
			} catch (Exception e) {
				flag=false;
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
			if (getActivity()!=null && !getActivity().isFinishing()) {
				jiazai_layout.setVisibility(View.GONE);
				if (result) {
					pu.makeToast(getActivity(), getResources().getString(R.string.cancel_success));
					// The adapter is notified only in the non-empty branch; when the last order
					// goes, the list is hidden and the empty-state layout is shown instead.
					dataList.remove(position);
					if (dataList.size()==0) {
						no_info_layout.setVisibility(View.VISIBLE);
						pullRefresh.setVisibility(View.GONE);
					} else {
						no_info_layout.setVisibility(View.GONE);
						pullRefresh.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					}
				}else {
					if (!TextUtils.isEmpty(msg)) {
						pu.makeToast(getActivity(), msg);
					}else {
						pu.makeToast(getActivity(), getResources().getString(R.string.net_inAvailable));
					}
				}
			}
		}
	}
	
	/**
	 * 支付宝支付
	 * @param zfbMap
	 */
	public void zhiFuSuccessState(final HashMap<String, String> zfbMap){
		new ZhiFuAlipay(getActivity(), zfbMap, new ZhiFuAlipay.PayStatusCallBack() {
			@Override
			public void response(String resutStatus) {
				dismissDialog();
				isOncl = true;//按钮是否可点击
				if (TextUtils.equals(resutStatus, "9000")) {
					Toast.makeText(getActivity(), getResources().getString(R.string.order_form_pay_success), Toast.LENGTH_SHORT).show();
					notifiData();
				} else if (TextUtils.equals(resutStatus, "8000")) {//订单处理中
					Toast.makeText(getActivity(), getResources().getString(R.string.order_form_pay_ing), Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resutStatus, "4000")) {//订单失败
					Toast.makeText(getActivity(), getResources().getString(R.string.order_form_pay_fail), Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resutStatus, "6001")) {//订单取消
					Toast.makeText(getActivity(), getResources().getString(R.string.order_form_cancel_by_user), Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resutStatus, "6002")) {//网络连接
					Toast.makeText(getActivity(), getResources().getString(R.string.net_inAvailable), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 支付宝获取订单信息
	 */
	private class ZfbPayActionAsyncTask extends AsyncTask<String, Integer, Boolean> {
		private String msg;
		private HashMap<String, String> zfbMap=new HashMap<String, String>();
		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag=false;
			try {
				String jsonStrDes = new CCM_File_down_up().PostZfbCoursePayAction(Constants.BASE_URL
						+ "getAlipayOrderAction?",
						pu.getImeiNum(), pu.getUid() + "",
						pu.getOauth_token(),
						pu.getOauth_token_secret(),
						params[0],params[1]);
				if (!TextUtils.isEmpty(jsonStrDes)) {
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx",jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					msg = jsonO.getString("msg");
					if (code.equals("1000") && jsonO.has("data")) {
						String orderId="",orderSn="",orderTitle="",orderAmount="",
								partner="",seller_email="",rsa_private="",rsa_public="",callbackUrl="";
						String jsonDec= jsonO.getString("data");//订单信息
						JSONObject jsonData=new JSONObject(jsonDec);
						String jsonOrder = jsonData.getString("order");
						//order订单详情
						if (!TextUtils.isEmpty(jsonOrder)) {
							JSONObject orderData=new JSONObject(jsonOrder);
							orderId = orderData.getString("id");//订单id
							orderSn = orderData.getString("sn");//订单sn
							orderTitle = orderData.getString("title");//订单标题
							orderAmount = orderData.getString("amount");//订单金额
						}
						//支付宝 合作者id
						partner = jsonData.getString("partner");
						seller_email = jsonData.getString("seller_email");
						rsa_private = jsonData.getString("rsa_private");
						rsa_public = jsonData.getString("rsa_public");
						callbackUrl = jsonData.getString("callbackUrl");
						
						zfbMap.put("orderId", orderId);
						zfbMap.put("orderSn", orderSn);
						zfbMap.put("orderTitle", orderTitle);
						zfbMap.put("orderAmount", orderAmount);
						zfbMap.put("partner", partner);
						zfbMap.put("seller_email", seller_email);
						zfbMap.put("rsa_private", rsa_private);
						zfbMap.put("rsa_public", rsa_public);
						zfbMap.put("callbackUrl", callbackUrl);
						flag=true;
					}else {
						flag=false;
					}
				}
				
			} catch (Exception e) {
				flag=false;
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
			if (getActivity()!=null && !getActivity().isFinishing()) {
				if (result) {
					zhiFuSuccessState(zfbMap);
				}else {
					pu.makeToast(getActivity(), msg);
				}
			}
		}
	}
	
	/**
	 * 输入支付密码的Dialog
	 * @param orderBean
	 */
	private void payShowDialog(final MyCourseOrderBean orderBean) {
		// Closes the method sheet and any earlier password dialog so only one payment dialog shows
		// at a time.
		dismissDialog();
		isOncl = true;
		dismissPayDialog();
		payDialog = new CustomNewDialog(getActivity(), R.layout.dlg_pay_balance);
		TextView money = (TextView) payDialog.findViewById(R.id.money);
		RelativeLayout rl_leftBtn = (RelativeLayout) payDialog.findViewById(R.id.rl_leftBtn);
		TextView rightBtn = (TextView) payDialog.findViewById(R.id.rightBtn);
		final EditText edit = (EditText) payDialog.findViewById(R.id.edit);
		money.setText(getResources().getString(R.string.money_symbol)+ orderBean.getFinalPayment() );
		payDialog.show();

		rl_leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payDialog.dismiss();
			}
		});

		rightBtn.setOnClickListener(new View.OnClickListener() {
			//支付
			@Override
			public void onClick(View v) {
				String str = edit.getText().toString().trim();
				// The trimmed password must have at least five characters; "1234" is rejected
				// without any request.
				if (TextUtils.isEmpty(str)) {//未输入支付密码
					PublicUtils.makeToast(getActivity(), getResources().getString(R.string.input_pwd_not_empty));
				} else if (str.length() < 5) {//输入密码少于5位
					PublicUtils.makeToast(getActivity(), getResources().getString(R.string.input_pwd_not_short));
				} else {//开始支付
					// The password is verified first; only a verified password leads on to
					// CoinPayOrderAsyncTask.
					new CheckPasswordAsyncTask(str,orderBean).executeOnExecutor(Constants.exec);
				}
			}
		});
	}
	/**
	 * 校验支付密码
	 */
	private class CheckPasswordAsyncTask extends AsyncTask<String, Integer, Boolean> {
		BaseResult beanResult;
		MyCourseOrderBean orderBean;
		String passWord;
		public CheckPasswordAsyncTask(String passWord,MyCourseOrderBean orderBean) {
			this.passWord=passWord;
			this.orderBean=orderBean;
		}
		@Override
		protected Boolean doInBackground(String... params) {
			publishProgress(1);
			String jsonStrDes = new CCM_File_down_up().CheckPassword(Constants.BASE_URL+ "checkPasswordAction?",
					pu.getImeiNum(), pu.getUid()+"",pu.getOauth_token(),pu.getOauth_token_secret(), passWord);
			beanResult = PublicUtils.getJsonString(jsonStrDes);

			return beanResult.getCode() == 1000 ? true : false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			jiazai_layout.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (getActivity()!=null && !getActivity().isFinishing()) {
				if (result) {
					new CoinPayOrderAsyncTask(orderBean).executeOnExecutor(Constants.exec);
				}else {
					jiazai_layout.setVisibility(View.GONE);
					PublicUtils.makeToast(getActivity(), beanResult.getMsg());
				}
			}
		}
	}
	
	/**
	 * 余额支付
	 */
	private class CoinPayOrderAsyncTask extends AsyncTask<String, Integer, Boolean> {
		BaseResult beanResult;
		MyCourseOrderBean orderBean;
		
		public CoinPayOrderAsyncTask(MyCourseOrderBean orderBean ) {
			this.orderBean=orderBean;
		}
		@Override
		protected Boolean doInBackground(String... params) {
			String jsonStrDes = new CCM_File_down_up().CoinPayOrder(Constants.BASE_URL+ "coinPayOrderAction?",
					pu.getImeiNum(), pu.getUid()+"",pu.getOauth_token(),pu.getOauth_token_secret(), 
					orderBean.getSn(),orderBean.getPublicCourse());
			beanResult = PublicUtils.getJsonString(jsonStrDes);
			return beanResult.getCode() == 1000 ? true : false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (getActivity()!=null && !getActivity().isFinishing()) {
				jiazai_layout.setVisibility(View.GONE);
				if (result) {
					dismissPayDialog();
					pu.makeToast(getActivity(), getResources().getString(R.string.payperfect));
					//余额支付完成之后，广播更新我的账户余额
					if (!TextUtils.isEmpty(pu.getBalance())
							&& !TextUtils.isEmpty(orderBean.getOrderPrice())) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.WYZC_MY_BALANCE");
						intent.putExtra("myBalance", Utility.decimalForString(Float.valueOf(pu.getBalance())- Float.valueOf(orderBean.getOrderPrice())));
						getActivity().sendBroadcast(intent);
					}
					// The list is reloaded from page 1 so the paid order shows its new status.
					notifiData();
				}else{
					pu.makeToast(getActivity(), beanResult.getMsg());
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only for request code 1, which the row click uses, together with result code 2
		// from the details screen.
		if (requestCode == 1 && resultCode == 2) {
			page = 1;
			new MyOrder_AsyncTask(false).executeOnExecutor(Constants.exec, String.valueOf(page));
		}
	}

	/**
	 * 销毁支付Dialog
	 */
	private void dismissDialog() {
		// Safe to call before any dialog exists or after it has closed.
		if (dialog != null && dialog.isShowing() == true) {
			dialog.dismiss();
		}
	}

	/**
	 * 销毁输入密码Dialog
	 */
	private void dismissPayDialog() {
		if (payDialog != null && payDialog.isShowing() == true) {
			payDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both dialogs are closed when the fragment is destroyed, so neither stays on screen
		// without it.
		dismissDialog();
		dismissPayDialog();
	}

	@Override
	protected void lazyLoad() {
		//viewPage滑动加载（默认初始化第一个、第二个，当滑动到第二个时才加载第二个页面）
        if (!isPrepared && isVisible && !mHasLoadedOnce) {
        	notifiData();
    		isPrepared = true;
        }
	}

}
