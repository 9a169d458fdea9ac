/*
 * Sends a registration request as form parameters, including the device's IMEI number. It stores
 * the returned uid and OAuth token pair in the shared NewUserMdl singleton and reports the outcome
 * to registImp, which must be assigned before a response arrives.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.implement.RegistImp;
import com.coder.wyzc.model.NewUserMdl;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class RegistDao {
	public Context mc;
	public NewUserMdl newUserMdl;
	public RegistImp registImp;
	public PublicUtils pu;
	
	public RegistDao(Context context) {
		this.mc=context;
		pu = new PublicUtils(mc);
	}
	public void getResiterUser(String email,String nickName,String password,String rePassword) {
		RequestParams p = new RequestParams();
		p.put("c", "reg");
		p.put("from", "2");
		p.put("email",email);
		p.put("password",password);
		p.put("repassword",rePassword);
		p.put("uname",nickName);
		p.put("deviceId",pu.getImeiNum());
		HttpUtil.post("http://www.courses.example/index.php?a=game&m=Mobile", p, new JsonHttpResponseHandler(){
				@Override
					public void onSuccess(JSONObject jb) {
						super.onSuccess(jb);
						// These defaults reach registImp if parsing fails, so a reply without
						// "code" reports 0 and a null message.
						int code = 0;
						String msg = null;
						try {
							code = jb.getInt("code");
							msg = jb.getString("msg");
							// Code and msg are read first, so a reply lacking "data" still reports
							// them but leaves the singleton unchanged.
							JSONObject jGetInfo = jb.getJSONObject("data");
							int uid = jGetInfo.getInt("uid");
							String ot=jGetInfo.getString("oauth_token");
							String ots=jGetInfo.getString("oauth_token_secret");
							newUserMdl = NewUserMdl.getInstance();
							newUserMdl.setUid(uid);
							newUserMdl.setOauth_token(ot);
							newUserMdl.setOauth_token_secret(ots);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// This runs even after a parsing exception, so the caller must judge
						// success from the code.
						registImp.requestRegistSuccess(msg, code);
					
					}
					
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						registImp.requestRegistFailure();
					}
			});
		
		
	}

}
