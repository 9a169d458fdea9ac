/*
 * Requests the area list from the server and turns each entry of its "data" array into a
 * HotCityMdl in the static list, which every instance shares. A caller assigns hotCityImp, calls
 * shaiGetAre, and reads HotCityDao.list once requestHotCitySuccess or requestHotCityFailure fires.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.implement.HotCityImp;
import com.coder.wyzc.model.HotCityMdl;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotCityDao {
	private Context mc;

	public HotCityImp hotCityImp;

	private PublicUtils pu;

	/**
	 * Replaced by a new list on each successful response, so it holds only the latest result; it
	 * is null until the first one arrives.
	 */
	public static List<HotCityMdl> list;

	public HotCityDao(Context mc) {
		this.mc = mc;
		pu = new PublicUtils(mc);
	}

	/**
	 * 获得热门城市
	 */
	public void shaiGetAre() {
		RequestParams params = new RequestParams();
		params.put("c", "shaiGetArea");
		params.put("limit", "10000");
		params.put("deviceId", pu.getImeiNum()); 
		HttpUtil.post("http://www.learning-site.example/index.php?a=game&m=Mobile", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonStr) {
				super.onSuccess(jsonStr);
				System.out.println("热门城市"+jsonStr.toString());
				list = new ArrayList<HotCityMdl>();
				// Stays 0 when the reply lacks "code". Because "code" is read before "data", a
				// missing or malformed array still passes the server's code along with an empty or
				// partial list.
				int code = 0;
				try {
					code = jsonStr.getInt("code");
					JSONArray jsonArray = jsonStr.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjeckOne = jsonArray.getJSONObject(i);
						int area_id = jsonObjeckOne.getInt("area_id");
						String title = jsonObjeckOne.getString("title");
						int pid = jsonObjeckOne.getInt("pid");
						list.add(new HotCityMdl(area_id, title, pid));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				hotCityImp.requestHotCitySuccess(code);
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				hotCityImp.requestHotCityFailure();
			}
		});

	}

}
