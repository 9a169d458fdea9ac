/*
 * Shows the user's recharge order history as a pull-to-refresh list that MyAsyncTask loads one
 * page at a time from myRechargeOrdersAction, sending the device id, uid and token pair from
 * PublicUtils. The shared adapter field decides what a fetch does: while it is null the page
 * becomes chargeList and onPostExecute builds the adapter, and once it is set new rows are
 * appended. The adapter's recharge callback hands an order to ZhiFuAlipay, and a success status
 * reloads from page one. Leaving the screen sets a result code that tells the caller whether
 * anything changed.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.alipay.sdk.pay.ZhiFuAlipay;
import com.coder.kzxt.adapter.ChargeHistoryAdapter;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.ChargeBean;
import com.coder.kzxt.entity.ChargeListResult;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.util.HashMap;
import java.util.List;

/**
 * 余额中的充值记录
 */
public class BalanceChargeHistoryAct extends Activity {
	private PublicUtils pu;
	private TextView title;
	private ImageView back_title_button;
	private PullToRefreshListView pullListView;
	private ListView listView;

	private LinearLayout search_jiazai_layout;

	private LinearLayout load_fail_layout;
	private Button load_fail_button;
	private RelativeLayout network_set_layout;

	private int courseId, classId;
	/**
	 * Page number sent to the server, starting at 1. Pull-up increments it and refresh resets it.
	 */
	private int pageSize = 1;
	/**
	 * Total pages reported by the last successful fetch, or 1 when the server sends an empty
	 * totalPage.
	 */
	private int totalPageIndex;
	private String isCenter = "0";
	private Boolean isRefresh = false;// 是否需要刷新当前页面
	/**
	 * Set only after a payment reports success, so that leaving the screen can report result 1.
	 */
	private Boolean isBalanceRefresh = false;// 是否需要刷新余额

	private LinearLayout no_info_layout;
	private TextView no_info_text;

	/**
	 * Cleared after the first successful load, so later fetches publish no progress and the
	 * loading layout stays hidden during pull refreshes.
	 */
	private Boolean isShowLoading = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pull_refresh_list);

		back_title_button = (ImageView) findViewById(R.id.leftImage);
		title = (TextView) findViewById(R.id.title);

		pullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
		search_jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		network_set_layout = (RelativeLayout) findViewById(R.id.network_set_layout);

		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);
		no_info_layout = (LinearLayout) findViewById(R.id.no_info_layout);
		no_info_text = (TextView) findViewById(R.id.no_info_text);

		listView = pullListView.getRefreshableView();

		listView.setDivider(null);

		pu = new PublicUtils(this);

		// Missing extras give 0 for the ids and null for isCenter.
		courseId = getIntent().getIntExtra("courseId", 0);
		classId = getIntent().getIntExtra("classId", 0);
		isCenter = getIntent().getStringExtra("publicCourse");

		title.setText(getResources().getString(R.string.pay_record));
		no_info_text.setText(getResources().getString(R.string.no_pay_record));

		initOnclick();
		startAsyncTask();
	}

	@SuppressWarnings("unchecked")
	public void startAsyncTask() {
		// The task takes no parameters, so an empty array is passed. It runs on the shared
		// Constants.exec executor.
		new MyAsyncTask().executeOnExecutor(Constants.exec, new String[0]);
	}

	private void initOnclick() {
		back_title_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title-bar back only ever sets result 1. Unlike the hardware back key in
				// onKeyDown, it never sets 1000.
				if (isBalanceRefresh)
					setResult(1);
				finish();
			}
		});
		load_fail_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNetFailGone();
				new MyAsyncTask().executeOnExecutor(Constants.exec, new String[0]);
			}
		});
		network_set_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constants.API_LEVEL_11) {
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				} else {
					startActivity(new Intent(
							Settings.ACTION_WIRELESS_SETTINGS));
				}
			}
		});

		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Once the last page is loaded, scroll loading is switched off and nothing is
				// fetched. For example, with totalPageIndex 3 a pageSize of 3 stops here, while a
				// pageSize of 2 moves to 3 and fetches.
				if (totalPageIndex == pageSize) {
					pullListView.setScrollLoadEnabled(false);
				} else {
					pageSize = pageSize + 1;
					new MyAsyncTask().executeOnExecutor(Constants.exec, new String[0]);
				}
			}
		});
	}

	public void refresh() {
		pageSize = 1;
		// Clearing the adapter makes the next task treat its result as a fresh first page instead
		// of appending it.
		adapter = null;
		new MyAsyncTask().executeOnExecutor(Constants.exec, new String[0]);
	}

	private void setNetFailGone() {
		search_jiazai_layout.setVisibility(View.GONE);
		pullListView.setVisibility(View.VISIBLE);
		load_fail_layout.setVisibility(View.GONE);
	}

	private void setNetFailVisible() {
		search_jiazai_layout.setVisibility(View.GONE);
		pullListView.setVisibility(View.GONE);
		load_fail_layout.setVisibility(View.VISIBLE);
	}

	private class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {
		ChargeListResult resultBean;
		BaseResult beanResult;

		@Override
		protected Boolean doInBackground(String... params) {
			// doInBackground runs off the UI thread, so it publishes progress and lets
			// onProgressUpdate show the loading layout.
			if (isShowLoading) {
				publishProgress(1);
			}

			String jsonStrDes = new CCM_File_down_up().GetMyRechargeOrders(
					Constants.BASE_URL + "myRechargeOrdersAction?", (pu
							.getImeiNum()), "" + pu.getUid(), pu
							.getOauth_token(), pu.getOauth_token_secret(), ""
							+ pageSize);
			beanResult = PublicUtils.getJsonString(jsonStrDes);

			// Only code 1000 counts as success. Any other code returns false, and onPostExecute
			// then shows the failure layout and the server message.
			if (beanResult.getCode() == 1000) {
				resultBean = ((ChargeListResult) PublicUtils.JsonToBean(
						beanResult.getAllMsg(), ChargeListResult.class));
				// When no adapter exists yet, this page becomes the whole list. When one exists,
				// the rows are appended later on the UI thread in onPostExecute.
				if (adapter == null) {
					chargeList = resultBean.getData();
				}
				if (TextUtils.isEmpty(resultBean.getTotalPage())) {
					totalPageIndex = 1;
				} else {
					totalPageIndex = Integer.valueOf(resultBean.getTotalPage());
				}
				return true;
			}
			return false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values[0] == 1) {
				search_jiazai_layout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// All view work is skipped if the activity is already finishing.
			if (!BalanceChargeHistoryAct.this.isFinishing()) {
				if (result) {
					setNetFailGone();
					isShowLoading = false;
					if (adapter == null) {
						// An empty or null first page shows the no-info layout and builds no
						// adapter, so adapter stays null.
						if (chargeList != null && chargeList.size() != 0) {
							no_info_layout.setVisibility(View.GONE);
							pullListView.setVisibility(View.VISIBLE);
							resfushAdapter(beanResult);
							listView.setAdapter(adapter);
						} else {
							no_info_layout.setVisibility(View.VISIBLE);
							pullListView.setVisibility(View.GONE);
						}
						pullListView.onPullDownRefreshComplete();
					} else {
						// The adapter was built over chargeList, so appending to that list and
						// notifying the adapter redraws the new rows.
						if (resultBean.getData() != null) {
							chargeList.addAll(resultBean.getData());
							adapter.notifyDataSetChanged();
						}
						pullListView.onPullUpRefreshComplete();
					}
				} else {
					setNetFailVisible();
					PublicUtils
							.makeToast(BalanceChargeHistoryAct.this, beanResult.getMsg());
				}
			}
		}

	}

	private List<ChargeBean> chargeList;
	private ChargeHistoryAdapter adapter;

	private void resfushAdapter(BaseResult beanResult) {
		// The server time comes from the same response as the list. The callback receives the
		// chosen order as a map and passes it to ZhiFuAlipay.
		adapter = new ChargeHistoryAdapter(this, chargeList,
				beanResult.getServerTime(),
				new ChargeHistoryAdapter.RechargeStatusCallBack() {

					@Override
					public void response(HashMap<String, String> resutStatus) {
						new ZhiFuAlipay(
								BalanceChargeHistoryAct.this, resutStatus,
								new ZhiFuAlipay.PayStatusCallBack() {

									@Override
									public void response(String resutStatus) {
										// Status 9000 shows the success text, marks the balance as
										// changed and reloads from page one. Statuses 8000, 4000,
										// 6001 and 6002 show the in-progress, failure, cancelled
										// and network texts. Any other status shows nothing.
										if (TextUtils.equals(resutStatus,
												"9000")) {
											Toast.makeText(
													BalanceChargeHistoryAct.this,
													getResources()
															.getString(
																	R.string.order_form_pay_success),
													Toast.LENGTH_SHORT).show();

											isBalanceRefresh = true;
											refresh();
										} else if (TextUtils.equals(
												resutStatus, "8000")) {
											Toast.makeText(
													BalanceChargeHistoryAct.this,
													getResources()
															.getString(
																	R.string.order_form_pay_ing),
													Toast.LENGTH_SHORT).show();
										} else if (TextUtils.equals(
												resutStatus, "4000")) {
											Toast.makeText(
													BalanceChargeHistoryAct.this,
													getResources()
															.getString(
																	R.string.order_form_pay_fail),
													Toast.LENGTH_SHORT).show();
										} else if (TextUtils.equals(
												resutStatus, "6001")) {
											Toast.makeText(
													BalanceChargeHistoryAct.this,
													getResources()
															.getString(
																	R.string.order_form_cancel_by_user),
													Toast.LENGTH_SHORT).show();
										} else if (TextUtils.equals(
												resutStatus, "6002")) {
											Toast.makeText(
													BalanceChargeHistoryAct.this,
													getResources()
															.getString(
																	R.string.net_inAvailable),
													Toast.LENGTH_SHORT).show();
										}
									}
								});
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes are 1004. A matching return empties the list by setting a null adapter,
		// resets to page 1, shows the loading layout and refetches. isRefresh then makes the back
		// key report 1000.
		if (RequestCode == requestCode && resultCode == ResultCode) {
			adapter = null;
			pageSize = 1;
			isRefresh = true;
			listView.setAdapter(adapter);
			search_jiazai_layout.setVisibility(View.VISIBLE);
			new MyAsyncTask().executeOnExecutor(Constants.exec, new String[0]);
		}
		super.onActivityResult(requestCode, resultCode, data);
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

	public static final int ResultCode = 1004;
	public static final int RequestCode = 1004;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// setResult(1) comes first and is overwritten by 1000 when isRefresh is set or an
			// adapter exists, because the last call wins. For example, after a successful payment
			// the reload rebuilds the adapter when rows exist, so the caller receives 1000 rather
			// than 1.
			if (isBalanceRefresh)
				setResult(1);
			if (isRefresh || adapter != null) {
				setResult(1000);
			}
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// The back event is consumed after finishing.
		return true;
	}
}
