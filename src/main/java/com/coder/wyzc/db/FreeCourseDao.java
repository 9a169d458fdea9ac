/*
 * Fetches the free course list and stores one FreeCourseMdl per entry in a static list shared by
 * every instance. getFreeTree sends only the action name and the device id. The text reply is
 * parsed as an object whose data array holds the courses. freeCourseImp is then told of success,
 * or of failure if the request itself failed.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.implement.FreeCourseImp;
import com.coder.wyzc.model.FreeCourseMdl;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求免费课程
 * 
 * 
 */
public class FreeCourseDao {

	/**
	 * Reassigned on each successful reply, so readers holding the old reference keep the earlier
	 * results.
	 */
	public static List<FreeCourseMdl> list;

	public FreeCourseImp freeCourseImp;

	public Context mc;

	public PublicUtils pu;

	public FreeCourseDao(Context context) {
		this.mc = context;

		pu = new PublicUtils(mc);
	}

	// 获得免费课程
	public void getFreeTree() {
		RequestParams params = new RequestParams();
		params.put("c", "getFreeTree");
		params.put("deviceId", pu.getImeiNum());

		String url = "http://www.courses.example/index.php?a=game&m=Mobile";
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);

				list = new ArrayList<FreeCourseMdl>();

				// A missing key or a non-array data field stops parsing; courses parsed before
				// that point remain and success is still reported.
				try {
					JSONObject myJsonObject = new JSONObject(response);
					JSONArray jsonArray = myJsonObject.getJSONArray("data");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);

						// 课程名称
						String name = object.getString("name");

						// 课程id
						int treeid = object.getInt("treeid");

						// 课程类id
						int channel_id = object.getInt("channel_id");

						// 图片地址
						String vimg = object.getString("vimg");

						// 评论得分
						int score = object.getInt("score");

						// 播放数
						String videonum = object.getString("view");

						String studyNum = object.getString("studyNum");

						list.add(new FreeCourseMdl(name, vimg, score, treeid,
								channel_id, videonum, studyNum));
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

				freeCourseImp.requestFreeCourseSuccess();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);

				freeCourseImp.requestFreeCourseFailure();
			};
		});
	}

}
