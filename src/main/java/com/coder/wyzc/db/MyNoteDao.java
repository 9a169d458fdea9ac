/*
 * Fetches the current user's own notes, authenticated with the uid and oauth token pair from
 * PublicUtils, with a page size of 1000. Each "data" entry becomes a MyNoteMdl in the static list
 * shared by all instances. The caller assigns myNoteImp, calls myNote, and reads MyNoteDao.list
 * when requestMyNoteSuccess fires; requestMyNoteFailure fires on transport errors.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.implement.MyNoteImp;
import com.coder.wyzc.model.MyNoteMdl;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的笔记
 */
public class MyNoteDao {
	public Context mc;

	public MyNoteImp myNoteImp;

	public PublicUtils pu;

	public static List<MyNoteMdl> list;

	public MyNoteDao(Context mc) {
		super();
		this.mc = mc;
		pu = new PublicUtils(mc);
	}
	
	/**
	 * 我的笔记
	 */
	public void myNote(){
		RequestParams params = new RequestParams();
		params.put("c", "myNote");
		params.put("mid", pu.getUid()+"");
		params.put("oauth_token", pu.getOauth_token());
		params.put("oauth_token_secret", pu.getOauth_token_secret());
		params.put("preNum", "1000");
		params.put("deviceId", pu.getImeiNum());;
		HttpUtil.get("http://www.learning-site.example/index.php?a=game&m=Mobile", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				System.out.println("我的笔记"+jsonObject.toString());
				list=new ArrayList<MyNoteMdl>();
				try {
					// Without "totalPages" the loop never runs. Otherwise each MyNoteMdl carries
					// this same page total alongside its content, ctime and treeid.
					int totalpage=jsonObject.getInt("totalPages");
					JSONArray jsonArray=(JSONArray) jsonObject.get("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjeck = jsonArray.getJSONObject(i);
						long ctime=jsonObjeck.getLong("ctime");
						int treeid=jsonObjeck.getInt("treeid");
						String content=jsonObjeck.getString("content");
						list.add(new MyNoteMdl(totalpage, content, ctime, treeid));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached even after a parse exception, so the list may be empty or hold only the
				// notes before the failing entry.
				myNoteImp.requestMyNoteSuccess();
				
			}
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				myNoteImp.requestMyNoteFailure();
			}
		});
	}
	
}
