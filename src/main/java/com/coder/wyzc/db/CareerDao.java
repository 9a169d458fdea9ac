/*
 * Posts a career id and turns the data array of the JSON object reply into CareerMdl entries. The
 * entries go into a static list shared by all instances. The list is rebuilt on each reply before
 * careerImp hears of success; a failed request calls careerImp's failure method instead, so
 * careerImp must be set first.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.implement.CareerImp;
import com.coder.wyzc.model.CareerMdl;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 晒工作详细职位信息
 * 
 * 
 */
public class CareerDao {

	/**
	 * Reassigned on every successful reply, so a reference taken earlier keeps the older results.
	 */
	public static List<CareerMdl> list;

	public CareerImp careerImp;

	public PublicUtils pu;
	private Context mc;

	public CareerDao(Context context) {
		mc = context;
		pu = new PublicUtils(mc);
	}

	public void shaiGetCompanyByCareer(String career_id) {
		RequestParams params = new RequestParams();
		params.put("c", "shaiGetCompanyByCareer");
		params.put("career_id", career_id);
		params.put("deviceId", pu.getImeiNum());
		String url = "http://www.courses.example/index.php?a=game&m=Mobile";
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {

				super.onSuccess(response);

				System.out.println("晒工资职位" + response.toString());

				list = new ArrayList<CareerMdl>();

				try {

					// If data is not an array, the cast throws a ClassCastException, which is
					// caught below; the list then stays empty while success is still reported.
					JSONArray jsonArray = (JSONArray) response.get("data");
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject object = jsonArray.getJSONObject(i);

						String area_id = object.getString("area_id");
						String career_count = object.getString("career_count");
						long ctime = object.getLong("area_id");
						String gongzi_avg = object.getString("gongzi_avg");
						String gongzi_count = object.getString("gongzi_count");
						int id = object.getInt("id");
						String name = object.getString("name");

						list.add(new CareerMdl(area_id, career_count, ctime,
								gongzi_avg, gongzi_count, id, name));
					}
					System.out.println("晒工资职位 + _" + list.size());
					System.out.println("晒工资职位 + _ + " + list.toString());
				} catch (Exception e) {

					e.printStackTrace();
				}

				// Runs even when parsing failed, so at this point the list may be empty or
				// partial.
				careerImp.requestCareerSuccess();
			};

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);

				careerImp.requestCareerFailure();
			};
		});
	}

}
