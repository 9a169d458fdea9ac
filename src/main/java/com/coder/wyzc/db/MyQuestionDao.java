/*
 * Fetches one page of the current user's questions, 20 per page, using the uid and oauth tokens
 * from PublicUtils. Each "data" entry becomes a MyQuestionMdl in a static list that each
 * successful response replaces. The page number decides which callback on myQuestionImp runs: page
 * 1 passes the total page count, and any other page uses a no-argument callback.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.implement.MyQuestionImp;
import com.coder.wyzc.model.MyQuestionMdl;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的问题的接口实现
 */
public class MyQuestionDao {

	public MyQuestionImp myQuestionImp;
	
	public Context mc;

	public PublicUtils pu;

	public static List<MyQuestionMdl> list;
	
	public MyQuestionDao(Context mc) {
		super();
		this.mc = mc;
		this.pu=new PublicUtils(mc);
	}
	
	/**
	 * 获得我的问题列表
	 */
	public void getMyAsk(final int page){
		RequestParams params=new RequestParams();
		params.put("c", "myAsk");
		params.put("mid", pu.getUid()+"");
		params.put("oauth_token", pu.getOauth_token());
		params.put("oauth_token_secret", pu.getOauth_token_secret());
		params.put("preNum", "20");
		params.put("deviceId", pu.getImeiNum());
		params.put("p", page+"");
		HttpUtil.get("http://www.learning-site.example/index.php?a=game&m=Mobile", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);  
				System.out.println("我的问题"+jsonObject.toString());
				// The list is replaced rather than appended, so after loading page 2 it holds only
				// page 2's rows. A caller that keeps earlier pages must copy them out first.
				list=new ArrayList<MyQuestionMdl>();
				// Stays 0 when "totalPages" is missing or the reply fails to parse, and page 1
				// then reports 0.
				int totalpage=0;
				try {
					totalpage=jsonObject.getInt("totalPages");
					JSONArray jsonArray=(JSONArray) jsonObject.get("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjeck = jsonArray.getJSONObject(i);
						int id=jsonObjeck.getInt("id");
						String title=jsonObjeck.getString("title");
						long ctime=jsonObjeck.getLong("ctime");
						int ans_count=jsonObjeck.getInt("ans_count");
						String treename=jsonObjeck.getString("treename");
						String treetitle=jsonObjeck.getString("treetitle");
						String username=jsonObjeck.getString("username");
						String userface=jsonObjeck.getString("userface");
						list.add(new MyQuestionMdl(totalpage, id, title, ctime, ans_count, treename, treetitle, username, userface));
					}
					System.out.println("我的问题"+list.size());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(page==1){
					myQuestionImp.requestMyAskSuccess(totalpage);
				}else{
					myQuestionImp.requestMyAskSuccessPage();
				}
			}
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				myQuestionImp.requestMyAskFailure();
			}
		});
	}

}
