/*
 * Requests one question's details by numeric id and only prints the JSON reply to standard output;
 * neither callback reports to a caller, so nothing outside this class sees the result.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class MyQuestionDetailDao {
	
	private Context mc;
	public PublicUtils pu;
	
	public MyQuestionDetailDao(Context context){
		this.mc = context;
		pu = new PublicUtils(mc);
	}
	
	public void getAskDetail(int id){
		RequestParams rp = new RequestParams();
		rp.put("c", "getAskDatail");
		// The int id is appended to an empty string because the request parameters are sent as
		// text.
		rp.put("id", id+"");
		rp.put("deviceId", pu.getImeiNum());
		HttpUtil.get("http://www.courses.example/index.php?a=game&m=Mobile", rp, new JsonHttpResponseHandler(){
			
		
			@Override
			public void onSuccess(JSONObject jb) {
				super.onSuccess(jb);
				System.out.println("问题详细"+jb);
			}
			
			@Override
			public void onFailure(Throwable throwable, String string) {
				super.onFailure(throwable, string);
			}
		});
	}
}
