/*
 * Shows the user's wallet as three rows: balance, coins and coupons. Each row opens its detail
 * screen, or the login screen when no login flag is stored. On creation a GetMyCouponsAsy task
 * requests getMyWalletAction, and on success it fills the rows, taking balance and coin from
 * values stored in PublicUtils and the coupon count from the response list. A BroadcastReceiver
 * registered in initView updates the balance and coin rows when those actions arrive, and
 * onDestroy unregisters it. Child screens are started with request code 3, and their results 1 or
 * 2 are passed on as this screen's result.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.TargetResult;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class My_Wallet_Activity extends Activity
{
	private LinearLayout jiazai_layout, load_fail_layout;
	private RelativeLayout my_wallet_info, my_balance_rl, my_coin_rl, my_coupons_rl;
	private ImageView leftImage;
	private Button load_fail_button;
	private TextView title, my_balance_info, my_coin_info, my_coupons_info;
	private PublicUtils pu;
	private MyBalance_BroadcastReciver myBalance_BroadcastReciver;
	private Context context;
	
	/**
	 * Coupons from the last successful wallet load; it is empty until then, and the coupons row
	 * sends it to My_Coupons_Activity as a Serializable extra.
	 */
	private List<TargetResult.DataBean.CouponsBean> couponsAvailable;
	/**
	 * Set to 0.0 in initView; the coupons row sends its own literal 0.0 price rather than this
	 * field.
	 */
	private Double coursePrice;
	/**
	 * Set to -1 in initView; the coupons row likewise sends a literal -1 position.
	 */
	private int couponsPosition;
	/**
	 * Data part of the last successful response, assigned in onPostExecute.
	 */
	private TargetResult.DataBean dataBean;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		
		pu=new PublicUtils(My_Wallet_Activity.this);
		context=this;
		
		initView();
		initListener();
	}
	
	private void initView()
	{
		// Only the balance and coin actions are added to this filter; the receiver stays
		// registered until onDestroy.
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("android.intent.action.WYZC_MY_BALANCE");
		intentFilter.addAction("android.intent.action.WYZC_MY_COIN");
		myBalance_BroadcastReciver=new MyBalance_BroadcastReciver();
		registerReceiver(myBalance_BroadcastReciver, intentFilter);
		
		leftImage=(ImageView)findViewById(R.id.leftImage);
		title=(TextView)findViewById(R.id.title);
		title.setText(getResources().getString(R.string.my_wallet));
		my_wallet_info=(RelativeLayout)findViewById(R.id.my_wallet_info);
		// The wallet rows stay hidden until a load succeeds, and are hidden again when one fails.
		my_wallet_info.setVisibility(View.GONE);
		my_balance_rl=(RelativeLayout)findViewById(R.id.my_balance_rl);
		my_balance_info=(TextView)findViewById(R.id.my_balance_info);
		my_coin_rl=(RelativeLayout)findViewById(R.id.my_coin_rl);
		my_coin_info=(TextView)findViewById(R.id.my_coin_info);
		my_coupons_rl=(RelativeLayout)findViewById(R.id.my_coupons_rl);
		my_coupons_info=(TextView)findViewById(R.id.my_coupons_info);
		jiazai_layout=(LinearLayout)findViewById(R.id.jiazai_layout);
		load_fail_layout=(LinearLayout)findViewById(R.id.load_fail_layout);
		load_fail_button=(Button)findViewById(R.id.load_fail_button);
		// onPostExecute is posted to the main thread, so it cannot run before initView returns;
		// the empty list assigned below is therefore replaced by the loaded list, not the other
		// way round.
		new GetMyCouponsAsy().executeOnExecutor(Constants.exec, new String[]{});
		couponsAvailable=new ArrayList<TargetResult.DataBean.CouponsBean>();
		couponsPosition=-1;
		coursePrice=0.0;
	}

	private void initListener()
	{
		leftImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Result 1 is the same value the back key sets.
				setResult(1);
				finish();
			}
		});
		
		load_fail_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only the failure view is hidden here; the task's first progress update shows the
				// loading layout again.
				load_fail_layout.setVisibility(View.GONE);
				new GetMyCouponsAsy().executeOnExecutor(Constants.exec, new String[]{});
			}
		});
		
		my_balance_rl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// An empty login flag counts as signed out; the "from" extra tells the login
				// screen which row was tapped.
				if(TextUtils.isEmpty(pu.getIsLogin()))
				{
					Intent intent=new Intent(context, LoginActivity.class);
					intent.putExtra("from", "my_wallet_balance");
					intent.putExtra("type", "my_wallet");
					startActivityForResult(intent, 3);
				}else
				{
					Intent intent=new Intent(context, My_Balance_Activity.class);
					intent.putExtra("from", "my_wallet");
					startActivityForResult(intent, 3);
				}
			}
		});
		
		my_coin_rl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(TextUtils.isEmpty(pu.getIsLogin()))
				{
					Intent intent=new Intent(context, LoginActivity.class);
					intent.putExtra("from", "my_wallet_coin");
					startActivityForResult(intent, 3);
				}else
				{
					Intent intent=new Intent(context, My_Coin_Activity.class);
					startActivityForResult(intent, 3);
				}
			}
		});
		
		my_coupons_rl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(TextUtils.isEmpty(pu.getIsLogin()))
				{
					Intent intent=new Intent(context, LoginActivity.class);
					intent.putExtra("from", "my_wallet_coupons");
					startActivityForResult(intent, 3);
				}else
				{
					Intent intent=new Intent(context, My_Coupons_Activity.class);
					// Sends whatever list the last load produced, which is still empty if no load
					// has succeeded.
					intent.putExtra("Beans", (Serializable)couponsAvailable);
					intent.putExtra("Price", 0.0);
					intent.putExtra("Position", -1);
					intent.putExtra("from", "my_wallet_coupons");
					startActivityForResult(intent, 3);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request code 3 with result 2 or 1 is forwarded; any other result leaves this
		// screen's result unchanged.
		if(requestCode==3 && resultCode==2)
		{
			setResult(2);
		}else if(requestCode==3 && resultCode==1)
		{
			setResult(1);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Guards the unregister call, which needs a receiver that was registered in initView.
		if(myBalance_BroadcastReciver!=null)
		{
			unregisterReceiver(myBalance_BroadcastReciver);
		}
	}
	
	private class MyBalance_BroadcastReciver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equals("android.intent.action.WYZC_MY_BALANCE"))
			{
				// A missing or empty value shows a zero with the unit, but the raw string, even
				// null or empty, is still stored through setBalance.
				String balanceString=(String)intent.getExtras().get("myBalance");
				if(TextUtils.isEmpty(balanceString))
				{
					my_balance_info.setText("0.00 元");
				}else
				{
					my_balance_info.setText(balanceString+"元");
				}
				pu.setBalance(balanceString);
			}
			
			if(intent.getAction().equals("android.intent.action.WYZC_MY_COIN"))
			{
				// Same handling as the balance branch: the zero text is only for display, and the
				// string received is stored as is.
				String coinString=(String)intent.getExtras().get("myCoin");
				if(TextUtils.isEmpty(coinString))
				{
					my_coin_info.setText("0 个");
				}else
				{
					my_coin_info.setText(coinString+"个");
				}
				pu.setCoin(coinString);
			}
			
			if(intent.getAction().equals("android.intent.action.WYZC_MY_COUPONS"))
			{
				new GetMyCouponsAsy().executeOnExecutor(Constants.exec, new String[]{});
				String couponsString=(String)intent.getExtras().get("myCoupons");
				if(TextUtils.isEmpty(couponsString))
				{
					my_coupons_info.setText("0 张");
				}else
				{
					my_coupons_info.setText(couponsString+"张");
				}
				pu.setCoupons(couponsString);
			}
		}
	}
	
	/**
	 * Fetches the wallet on Constants.exec, returns the server code as the task result, and
	 * updates the views on the main thread; code and msg carry the reply to onPostExecute.
	 */
	class GetMyCouponsAsy extends AsyncTask<String, Integer, Integer>
	{
		BaseResult beanResult;
		TargetResult postersResult;
		String code="";
		String msg="";
		
		@Override
		protected Integer doInBackground(String... arg0)
		{
			// Value 1 makes onProgressUpdate show the loading layout on the main thread before the
			// network call starts.
			publishProgress(1);
			CCM_File_down_up cfdu=new CCM_File_down_up();
			
			// The query carries the user id, both OAuth values and the device id, all read from
			// PublicUtils.
			StringBuilder sb = new StringBuilder();
			sb.append(Constants.BASE_URL);
			sb.append("getMyWalletAction?");
			sb.append("&mid="+pu.getUid());
			sb.append("&oauth_token=" + pu.getOauth_token());
			sb.append("&oauth_token_secret=" + pu.getOauth_token_secret());
			sb.append("&deviceId=" + pu.getImeiNum());

			String jsonStrDes = cfdu.read_Json_NoThread(sb.toString());
			beanResult=PublicUtils.getJsonString(jsonStrDes);
			code=String.valueOf(beanResult.getCode());
			msg=beanResult.getMsg();
			// Only code 1000 parses the body, so on any other code postersResult stays null.
			if(beanResult.getCode()==1000)
			{
				postersResult=(TargetResult)PublicUtils.JsonToBean(beanResult.getAllMsg(), TargetResult.class);
			}
			return beanResult.getCode();
		}
		
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			if(values[0]==1)
			{
				jiazai_layout.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			if (!isFinishing()) //做Activity是否关闭的判断(因为异步任务结束时，有可能界面已经被关)
			{
				jiazai_layout.setVisibility(View.GONE);
				// postersResult is read only in this success branch, which is the only branch
				// where the parsed body is expected.
				if (result.intValue() == Constants.ASYNCTASK_SUCCESS.intValue())
				{
					my_wallet_info.setVisibility(View.VISIBLE);
					dataBean=postersResult.getData();
					couponsAvailable=dataBean.getCoupons();
					// Balance and coin come from values PublicUtils already holds, not from this
					// response; the receiver keeps those values current.
					my_balance_info.setText(pu.getBalance()+"元");
					my_coin_info.setText(pu.getCoin()+"个");
					if(couponsAvailable.size()==0)
					{
						my_coupons_info.setText("0张");
					}else
					{
						my_coupons_info.setText(couponsAvailable.size()+"张");
					}
					// Stores the count as a string, so an empty list is stored as "0".
					pu.setCoupons(String.valueOf(couponsAvailable.size()));
				}else
				{
					// Codes 2001 and 2004 clear the login flag and open the restart-login dialog,
					// then still show the failure layout and toast below.
					if(code.equals("2001") || code.equals("2004"))
					{
						pu.setIsLogin("");
						DialogUtil.restartLogin(context);
					}
					my_wallet_info.setVisibility(View.GONE);
					load_fail_layout.setVisibility(View.VISIBLE);
					// With no server message, the generic network-unavailable string is shown
					// instead.
					if(TextUtils.isEmpty(this.msg))
					{
						PublicUtils.showToast(context, getResources().getString(R.string.net_inAvailable), 0);
					}else
					{
						PublicUtils.showToast(context, this.msg, 0);
					}
				}
			}
		}
	}
	
	//监听手机返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key sets result 1 and finishes; true is returned for every key code, so every
		// key press is reported as handled here.
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			setResult(1);
			finish();
			break;
		}
		return true;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// StatService is told of resume here and of pause in onPause, so each visible period of
		// this screen is recorded as a pair.
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		StatService.onPause(this);
	}
}
