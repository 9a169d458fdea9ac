/*
 * Updates the sex, contactqq and motto values for the user identified by pu's mid and oauth
 * tokens. It echoes those values back to setUserInfoImp along with the server's code.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.implement.SetUserInfoImp;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class SetUserInfoDao {
	public SetUserInfoImp setUserInfoImp;
	public PublicUtils pu;
	private Context mc;
	
	public SetUserInfoDao(Context mContext){
		this.mc=mContext;
		pu=new PublicUtils(mc);
	}
	/**
	 * The arguments are final so the anonymous handler can pass them back to
	 * requestSetUserInfoSuccess unchanged. The caller must assign setUserInfoImp before the reply
	 * arrives.
	 */
	public void setUserInfo(final int sex,final String qq,final String motto){
		RequestParams rp = new RequestParams();
		rp.put("c", "setUserInfo");
		rp.put("mid",pu.getUid()+"");
		rp.put("oauth_token",pu.getOauth_token());
		rp.put("oauth_token_secret",pu.getOauth_token_secret());
		rp.put("sex",sex+"");
		rp.put("contactqq",qq);
		rp.put("intromotto",motto);
		rp.put("deviceId",pu.getImeiNum());
		HttpUtil.get("http://www.courses.example/index.php?a=game&m=Mobile", rp, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject jb) {
						super.onSuccess(jb);
						int code = 0;
						// If "code" is missing or not a number, 0 is reported, while the submitted
						// values are still echoed back.
						try{
							code = jb.getInt("code");
						}catch(Exception e){
							e.printStackTrace();
						}
						
						setUserInfoImp.requestSetUserInfoSuccess(code,sex,qq,motto);
					}
					
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						setUserInfoImp.requestSetUserInfoFailure();
					}
				});
	}
}
