package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.implement.MyCourseImp;
import com.coder.wyzc.model.MyCourseMdl;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的课程接口
 */
public class MyCourseDao {

	public Context mc;

	public MyCourseImp myCourseImp;

	public PublicUtils pu;

	public static List<MyCourseMdl> list;

	public MyCourseDao(Context mc) {
		super();
		this.mc = mc;
		pu = new PublicUtils(mc);
	}
	
	/**
	 * 我的课程接口
	 */
	public void myCourse(){
		RequestParams params = new RequestParams();
		params.put("c", "myCourse");
		params.put("vip", "1");
		params.put("mid", pu.getUid()+"");
		params.put("oauth_token", pu.getOauth_token());
		params.put("oauth_token_secret", pu.getOauth_token_secret());
		params.put("deviceId", pu.getImeiNum());
		HttpUtil.get("http://www.learning-site.example/index.php?a=game&m=Mobile", params, new JsonHttpResponseHandler() {
			
			// The handler calls this overload when the response body is a JSON array. Each element
			// becomes one course.
			@Override
			public void onSuccess(org.json.JSONArray jsonArray) {
				super.onSuccess(jsonArray);
				list=new ArrayList<MyCourseMdl>();
				try {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2=jsonArray.getJSONObject(i);
						int vip=jsonObject2.getInt("vip");
						int studytime=jsonObject2.getInt("studytime");
						int per_complete=jsonObject2.getInt("per_complete");
						int treeid=jsonObject2.getInt("treeid");
						String name=jsonObject2.getString("name");
						String title=jsonObject2.getString("title");
						String count=jsonObject2.getString("count");
						String vimg=jsonObject2.getString("vimg");
						// score is read with getInt, so a value such as 4.5 arrives as 4.0.
						float score=jsonObject2.getInt("score");
						list.add(new MyCourseMdl(vip, studytime, per_complete, treeid, name, title, count, vimg, score));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reported even if an element fails to parse. list then holds only the courses
				// before it.
				myCourseImp.requestMyCourseSuccess();
			}
			// A JSON object response carries no courses here. list is reset to empty and success
			// is still reported.
			@Override
			public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				System.out.println(""+jsonObject.toString());
				list=new ArrayList<MyCourseMdl>();
				myCourseImp.requestMyCourseSuccess();
			}
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				myCourseImp.requestMyCourseFailure();
			}
		});
	}

	
}
