/*
 * Fetches the collected notes of the user whose uid and oauth tokens PublicUtils supplies, asking
 * for up to 1000 per page. It parses the "data" array into MyCollectNoteMdl objects held in the
 * static list. myCollectNoteImp must be set before calling myCollectNote; its success callback
 * carries no status, so readers check MyCollectNoteDao.list afterwards.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.implement.MyCollectNoteImp;
import com.coder.wyzc.model.MyCollectNoteMdl;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏笔记
 */
public class MyCollectNoteDao {
	public Context mc;

	public MyCollectNoteImp myCollectNoteImp;

	public PublicUtils pu;

	public static List<MyCollectNoteMdl> list;

	public MyCollectNoteDao(Context mc) {
		super();
		this.mc = mc;
		pu = new PublicUtils(mc);
	}
	
	/**
	 * 我的收藏笔记
	 */
	public void myCollectNote(){
		RequestParams params = new RequestParams();
		params.put("c", "myCollectNote");
		params.put("mid", pu.getUid()+"");
		params.put("oauth_token", pu.getOauth_token());
		params.put("oauth_token_secret", pu.getOauth_token_secret());
		params.put("preNum", "1000");
		params.put("deviceId", pu.getImeiNum());;
		HttpUtil.get("http://www.learning-site.example/index.php?a=game&m=Mobile", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				System.out.println("我收藏的笔记"+jsonObject.toString());
				list=new ArrayList<MyCollectNoteMdl>();
				try {
					// Read first, so a missing "totalPages" skips the whole array and leaves the
					// list empty. The same total is copied into every model: a reply with
					// totalPages 3 and two notes gives two models that each hold 3.
					int totalpage=jsonObject.getInt("totalPages");
					// A non-array "data" throws here and is caught, so the list stays empty but
					// the success callback still runs.
					JSONArray jsonArray=(JSONArray) jsonObject.get("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjeck = jsonArray.getJSONObject(i);
						long ctime=jsonObjeck.getLong("ctime");
						int treeid=jsonObjeck.getInt("treeid");
						String content=jsonObjeck.getString("content");
						list.add(new MyCollectNoteMdl(totalpage, content, ctime, treeid));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				myCollectNoteImp.requestMyCollectNoteSuccess();
				
			}
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				myCollectNoteImp.requestMyCollectNoteFailure();
			}
		});
	}
	
}
