/*
 * Posts the email, password and device ID as login form fields, parses the JSON reply into a
 * LoginMdl kept in the shared static list, and reports the outcome through loginImp. Callers must
 * assign loginImp before the reply arrives, because the constructor sets only the context and
 * PublicUtils.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.implement.LoginImp;
import com.coder.wyzc.model.LoginMdl;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 登陆接口
 */
public class LoginDao {

	public Context mc;

	public LoginImp loginImp;

	public PublicUtils pu;

	/**
	 * Replaced by a new list on each successful reply, so it holds at most one LoginMdl.
	 */
	public static List<LoginMdl> list;

	public LoginDao(Context mc) {
		super();
		this.mc = mc;
		pu = new PublicUtils(mc);
	}
	
	/**
	 * 登陆接口
	 */
	public void login(String email,String password){
		RequestParams params = new RequestParams();
		params.put("c", "login");
		params.put("email", email);
		params.put("password", password);
		params.put("deviceId", pu.getImeiNum());
		HttpUtil.post("http://www.learning-site.example/index.php?a=game&m=Mobile", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				list=new ArrayList<LoginMdl>();
				list.clear();
				// If parsing throws early, code stays 0 and msg null; a missing data object leaves
				// both read but the list empty.
				int code = 0;
				String msg = null;
				try {
					code=jsonObject.getInt("code");
					msg = jsonObject.getString("msg");
					JSONObject jsonObject2=jsonObject.getJSONObject("data");
					int uid=jsonObject2.getInt("uid");
					String uface=jsonObject2.getString("uface");
					String uname=jsonObject2.getString("uname");
					String ot=jsonObject2.getString("oauth_token");
					String ots=jsonObject2.getString("oauth_token_secret");
					list.add(new LoginMdl(uid, uface, uname, ot, ots));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs whether or not parsing succeeded.
				loginImp.requestLoginSuccess(msg,code);
				
			}
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				loginImp.requestLoginFailure();
			}
		});
	}



}
