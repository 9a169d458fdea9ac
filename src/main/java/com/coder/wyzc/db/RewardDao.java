/*
 * Sends a feedback entry with a given type and text and passes the server's code and message to
 * rewardImp, which the caller must assign before calling reward.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.implement.RewardImp;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class RewardDao {
	public Context mc;
	public RewardImp rewardImp;
	public PublicUtils pu;
	
	public RewardDao(Context mc){
		this.mc=mc;
		pu = new PublicUtils(mc);
	}
	public void reward(int type,String info){
		RequestParams p =new RequestParams();
		p.put("c", "doFeedBack");
		p.put("type", type+"");
		p.put("info", info);
		p.put("deviceId", pu.getImeiNum());
		HttpUtil.get("http://www.courses.example/index.php?a=game&m=Mobile", p,new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject jb) {
						super.onSuccess(jb);
						int code = 0;
						String msg = null;
						// Any field that fails to parse reaches requestRewardSuccess as its
						// default of 0 or null. Because msg is read after code, a missing "code"
						// leaves both at their defaults.
						try{
							code = jb.getInt("code");
							msg = jb.getString("msg");
						}catch(Exception e){
							e.printStackTrace();
						}
						rewardImp.requestRewardSuccess(code,msg);
					}
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						rewardImp.requestRewardFailure();
					}
			});

		
	}

}
