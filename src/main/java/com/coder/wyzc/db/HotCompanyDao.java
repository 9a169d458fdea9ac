/*
 * Posts a company query filtered by name and area, asking the server to order by gongzi_count and
 * return at most limit rows. It then parses the "data" array into HotCompanyMdl objects in the
 * static list shared by every instance. The caller sets hotCompanyImp before calling
 * shaiGetCompany, since both response callbacks go through it, and reads HotCompanyDao.list after
 * requestHotCompanySuccess.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.implement.HotCompanyImp;
import com.coder.wyzc.model.HotCompanyMdl;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotCompanyDao {

	private Context mc;

	public HotCompanyImp hotCompanyImp;

	private PublicUtils pu;

	public static List<HotCompanyMdl> list;

	public HotCompanyDao(Context mc) {
		this.mc = mc;
		pu = new PublicUtils(mc);
	}

	/**
	 * 获得热门公司列表
	 * @param name
	 */
	public void shaiGetCompany(String name,int limit,String area_id) {
		RequestParams params = new RequestParams();
		params.put("c", "shaiGetCompany");
		params.put("name", name);
		// limit is sent as its decimal text, e.g. 20 becomes "20".
		params.put("limit", limit+"");
		params.put("area_id", area_id);
		params.put("order", "gongzi_count");
		params.put("deviceId",pu.getImeiNum());
		HttpUtil.post("http://www.learning-site.example/index.php?a=game&m=Mobile", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonStr) {
				super.onSuccess(jsonStr);
				System.out.println("热门公司"+jsonStr.toString());
				// A new list replaces the old one before parsing. If entry 3 fails to parse, the
				// list keeps entries 0 to 2, and the success callback still runs with the code
				// already read.
				list = new ArrayList<HotCompanyMdl>();
				int code=0;
				try {
					code = jsonStr.getInt("code");
					JSONArray jsonArray = jsonStr.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjeckOne = jsonArray.getJSONObject(i);
						int id = jsonObjeckOne.getInt("id");
						String name = jsonObjeckOne.getString("name");
						String career_count=jsonObjeckOne.getString("career_count");
						String gongzi_avg=jsonObjeckOne.getString("gongzi_avg");
						String gongzi_count=jsonObjeckOne.getString("gongzi_count");
						long ctime=jsonObjeckOne.getLong("ctime");
						int area_id=jsonObjeckOne.getInt("area_id");
						list.add(new HotCompanyMdl(id, name,career_count,gongzi_avg,gongzi_count,ctime,area_id));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				hotCompanyImp.requestHotCompanySuccess(code);
			}
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				hotCompanyImp.requestHotCompanyFailure();
			}
		});
		
	}
}
