/*
 * Posts a career query for one company, filtered by name, ordered by gongzi_count and capped at
 * limit rows. It parses the "data" array into HotPostMdl objects held in a static list shared
 * across instances. hotPostImp must be assigned before shaiGetCareer's response arrives, because
 * both success and failure report through it; readers take HotPostDao.list after
 * requestPostSuccess.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.implement.HotPostImp;
import com.coder.wyzc.model.HotPostMdl;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotPostDao {
	private Context mc;

	public HotPostImp hotPostImp;

	private PublicUtils pu;

	public static List<HotPostMdl> list;

	public HotPostDao(Context mc) {
		this.mc = mc;
		pu = new PublicUtils(mc);
	}

	/**
	 * 获得热门职位列表
	 * @param name
	 */
	public void shaiGetCareer(String name,int limit,String company_id) {
		RequestParams params = new RequestParams();
		params.put("c", "shaiGetCareer");
		params.put("name", name);
		params.put("limit", limit+"");
		params.put("company_id", company_id);
		params.put("order", "gongzi_count");
		params.put("deviceId",pu.getImeiNum());
		HttpUtil.post("http://www.learning-site.example/index.php?a=game&m=Mobile", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonStr) {
				super.onSuccess(jsonStr);
				System.out.println("热门职位"+jsonStr.toString());
				list = new ArrayList<HotPostMdl>();
				// Left at 0 if "code" is absent. Any parse error stops the loop but still reaches
				// requestPostSuccess with the entries added so far.
				int code=0;
				try {
					code = jsonStr.getInt("code");
					JSONArray jsonArray = jsonStr.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjeckOne = jsonArray.getJSONObject(i);
						int id = jsonObjeckOne.getInt("id");
						// This local name shadows the method parameter inside the loop only; the
						// request has already been built from the parameter.
						String name = jsonObjeckOne.getString("name");
						String gongzi_avg=jsonObjeckOne.getString("gongzi_avg");
						String gongzi_count=jsonObjeckOne.getString("gongzi_count");
						list.add(new HotPostMdl(id, name,gongzi_avg,gongzi_count));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				hotPostImp.requestPostSuccess(code);
			}
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				hotPostImp.requestPostFailure();
			}
		});
	}
}
