/*
 * Fetches the logged-in user's profile using the user id and OAuth token pair, and stores it as
 * one GetUserInfoMdl in a static list. userInfoImp must be set before getUserInfo is called. It
 * hears of success after any reply, even one missing fields, and of failure when the request
 * fails.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.implement.GetUserInfoImp;
import com.coder.wyzc.model.GetUserInfoMdl;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取用户的个人资料 性别等
 * 
 * 
 */
public class GetUserInfoDao {

	public static List<GetUserInfoMdl> list;

	public GetUserInfoImp userInfoImp;

	private Context mc;

	public PublicUtils pu;

	public GetUserInfoDao(Context context) {
		mc = context;

		pu = new PublicUtils(mc);
	}

	// 获得用户个人资料
	public void getUserInfo() {
		RequestParams params = new RequestParams();
		params.put("c", "getUserInfo");
		params.put("mid", pu.getUid() + "");
		params.put("oauth_token", pu.getOauth_token());
		params.put("oauth_token_secret", pu.getOauth_token_secret());
		params.put("deviceId", pu.getImeiNum());

		String url = "http://www.courses.example/index.php?a=game&m=Mobile";
		HttpUtil.get(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {

				super.onSuccess(response);

				// The list holds one entry when sex, qq and motto all parse and none otherwise, so
				// readers should check for an empty list before taking index 0.
				list = new ArrayList<GetUserInfoMdl>();

				try {
					int sex = response.getInt("sex");
					String qq = response.getString("qq");
					String motto = response.getString("motto");

					list.add(new GetUserInfoMdl(sex, qq, motto));

				} catch (Exception e) {

					e.printStackTrace();
				}

				userInfoImp.requestGetUserInfoSuccess();
			};

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);

				userInfoImp.requestGetUserInfoFailure();
			};
		});
	}

}
