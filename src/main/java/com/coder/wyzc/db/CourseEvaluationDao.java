/*
 * Requests comments for one course tree and exposes them as CourseEvaluationMdl entries in a
 * static list. The reply arrives as raw text and is parsed by hand. After parsing,
 * courseEvaluationImp gets the success call whether or not parsing completed; on a failed request
 * it gets the failure call.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.implement.CourseEvaluationImp;
import com.coder.wyzc.model.CourseEvaluationMdl;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求课程评价
 * 
 * 
 */
public class CourseEvaluationDao {

	public static List<CourseEvaluationMdl> list;

	public Context mc;

	public CourseEvaluationImp courseEvaluationImp;

	public PublicUtils pu;

	public CourseEvaluationDao(Context context) {
		this.mc = context;

		pu = new PublicUtils(mc);
	}

	// 根据课程ID获得该课程的评价列表
	public void getTreeComment(String treeid) {
		RequestParams params = new RequestParams();
		params.put("c", "getTreeComment");
		params.put("treeid", treeid);
		// preNum and p are fixed at 10 and 1 on every call, so repeated calls ask for the same
		// slice of comments.
		params.put("preNum", "10");
		params.put("p", "1");
		params.put("deviceId", pu.getImeiNum());

		String url = "http://www.courses.example/index.php?a=game&m=Mobile";
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);

				System.out.println("课程评价啊啊啊啊啊：+"+response.toString());
				
				list = new ArrayList<CourseEvaluationMdl>();

				try {
					JSONObject myJsonObject = new JSONObject(response);
					// The comments sit two levels deep: the outer data value is read as text and
					// parsed again as an object, whose own data field holds the array, as in
					// {"data":{"data":[...]}}.
					String dataStr = myJsonObject.getString("data");

					JSONObject object1 = new JSONObject(dataStr);
					JSONArray jsonArray = (JSONArray) object1.get("data");


					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);

						String uname = object.getString("username");

						String uface = object.getString("userface");

						String content = object.getString("content");

						long ctime = object.getLong("ctime");

						int score = object.getInt("score");

						list.add(new CourseEvaluationMdl(uname, uface, content,
								ctime, score));
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
				
				// Reached after any reply, including one whose parsing threw, so the list may be
				// empty.
				courseEvaluationImp.requestCourseEvaluationSuccess();
				
				System.out.println("课程评价成功");
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);

				courseEvaluationImp.requestCourseEvaluationFailure();
			};
		});
	}

}
