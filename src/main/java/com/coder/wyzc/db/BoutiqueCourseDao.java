/*
 * Fetches the course list for one channel and publishes it through a static list. getTreeByCid
 * sends a GET with the action name, the channel id and the device id. On a JSON array reply it
 * builds one BoutiqueCourseMdl per element into the list, then calls boutiqueCourseImp. Callers
 * must set boutiqueCourseImp before calling, and should read list only after the success callback.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.implement.BoutiqueCourseImp;
import com.coder.wyzc.model.BoutiqueCourseMdl;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 精品课程
 * 
 * 
 */
public class BoutiqueCourseDao {

	/**
	 * Every successful reply replaces this with a new list, and the list is shared by all
	 * instances, so a later request overwrites an earlier one's results.
	 */
	public static List<BoutiqueCourseMdl> list;

	public BoutiqueCourseImp boutiqueCourseImp;

	public PublicUtils pu;
	private Context mc;

	public BoutiqueCourseDao(Context context) {
		mc = context;
		pu = new PublicUtils(mc);
	}

	//根据频道id获得该频道下的课程列表
	public void getTreeByCid(int channel_id ) {
		RequestParams params = new RequestParams();
		params.put("c", "getTreeByCid");
		params.put("channel_id", channel_id + "");
		params.put("deviceId", pu.getImeiNum());

		String url = "http://www.courses.example/index.php?a=game&m=Mobile";
		HttpUtil.get(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONArray response) {

				super.onSuccess(response);

				list = new ArrayList<BoutiqueCourseMdl>();

				// A missing key ends the loop through the catch below; elements parsed before it
				// stay in the list and the success callback still fires.
				try {
					for (int i = 0; i < response.length(); i++) {

						JSONObject object = response
								.getJSONObject(i);

						// 课程名称
						String name = object.getString("name");

						// 图片地址
						String picUrl = object.getString("vimg");
						// 优惠价格
						String price = object.getString("price");
						//原价格
						String mprice = object.getString("mprice");
						//评分
						int score = object.getInt("score");
						//视频数
						String videonum =object.getString("videonum");
						//播放数
						String views  = object.getString("view");
						//频道id
						String channel_id = object.getString("channel_id");
						//课程树id
						String tree_id = object.getString("treeid");
						// 学习人数
						String studyNum =object.getString("studyNum");

						// The empty string fills the seventh constructor argument, for which the
						// reply supplies no key.
						list.add(new BoutiqueCourseMdl(picUrl, name, views,
								price, mprice, score, "", videonum, channel_id,
								tree_id, studyNum));
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

				boutiqueCourseImp.requestBoutiqueCourseSuccess();
			};

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);

				boutiqueCourseImp.requestBoutiqueCourseFailure();
			};
		});
	}

}
