/*
 * Sends one salary entry (company, career and price) with the device id to the game endpoint and
 * reports the reply's code to shaiGongZiImp, which the caller must assign before calling
 * shaiAddGongZI.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.implement.ShaiGongZiImp;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晒工资
 */
public class ShaiAddGongZIDao {
	private Context mc;
	private PublicUtils pu;
	public ShaiGongZiImp shaiGongZiImp;
	/**
	 * Kept across calls: if a reply lacks an integer "code", the value from an earlier reply is
	 * reported instead, or 0 on the first call.
	 */
	private int code = 0;

	public ShaiAddGongZIDao(Context context) {
		super();
		this.mc = context;
		pu = new PublicUtils(mc);
	}

	public void shaiAddGongZI(String company_name, String career_name,
			int price) {

		RequestParams params = new RequestParams();
		params.put("c", "shaiAddGongZI");
		params.put("company_name", company_name);
		params.put("career_name", career_name);
		params.put("price", price + "");
		params.put("deviceId", pu.getImeiNum());

		HttpUtil.post("http://api.learning.example/index.php?a=game&m=Mobile", params, new JsonHttpResponseHandler() {
						public void onSuccess(JSONObject jsonStr) {

							super.onSuccess(jsonStr);
							System.out.println("晒工资" + jsonStr.toString());
							try {
								code = jsonStr.getInt("code");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Reached even when parsing fails, so every successful reply produces
							// exactly one success callback.
							shaiGongZiImp.requestShaiGongZiSuccess(code);
						};

						public void onFailure(Throwable error, String msg) {
							super.onFailure(error, msg);
							shaiGongZiImp.requestShaiGongZiFailure();
						};
					});

	}

}
