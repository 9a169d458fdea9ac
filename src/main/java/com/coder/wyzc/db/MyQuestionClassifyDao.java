/*
 * Loads question categories, whose reply is a top-level JSON array, into two parallel static
 * arrays on SpinnerArraysUtil (treeid and name) and into a static list of AskClassifyMdl. Position
 * i in both arrays and in the list describes the same category as long as every entry parses.
 * askClassifyImp must be set before getAskClassify's response arrives. Its success callback takes
 * no arguments, so consumers read the static fields afterwards.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.implement.AskClassifyImp;
import com.coder.wyzc.model.AskClassifyMdl;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.utils.SpinnerArraysUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获得我的问题的分类
 */
public class MyQuestionClassifyDao {
	private Context mc;

	public AskClassifyImp askClassifyImp;

	public PublicUtils pu;

	public static List<AskClassifyMdl> list;

	public MyQuestionClassifyDao(Context mc) {
		super();
		this.mc = mc;
		pu = new PublicUtils(mc);
	}
	
	/**
	 * 获得问题分类
	 */
	public void getAskClassify(){
		RequestParams params = new RequestParams();
		params.put("c", "getAskclassify");
		params.put("deviceId", pu.getImeiNum());
		HttpUtil.get("http://www.learning-site.example/index.php?a=game&m=Mobile", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(org.json.JSONArray jsonArray) {
				super.onSuccess(jsonArray);
				list=new ArrayList<AskClassifyMdl>();
				// Both arrays are sized to the reply before parsing, e.g. 5 entries gives length
				// 5. If entry 2 fails, slots 2 to 4 keep the defaults 0 and null.
				SpinnerArraysUtil.treeid=new int[jsonArray.length()];
				SpinnerArraysUtil.name=new String[jsonArray.length()];
				try {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjeck = jsonArray.getJSONObject(i);
						String name=jsonObjeck.getString("name");
						String title=jsonObjeck.getString("title");
						int treeid=jsonObjeck.getInt("treeid");
						int typeid=jsonObjeck.getInt("typeid");
						SpinnerArraysUtil.treeid[i]=treeid;
						SpinnerArraysUtil.name[i]=name; 
						list.add(new AskClassifyMdl(name, title, treeid, typeid));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 获得数据的长度
				int length = jsonArray.length();
				System.out.println("数组treeid"+SpinnerArraysUtil.treeid.length);
				for(int i=0;i<length;i++)
				System.out.println("数组treeid"+SpinnerArraysUtil.treeid[i]);
				
				System.out.println("数组name"+SpinnerArraysUtil.name.length);
				for(int i=0;i<length;i++)
				System.out.println("数组name"+SpinnerArraysUtil.name[i]);
				
				
				askClassifyImp.requestAskClassifySuccess();
				
			}
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				askClassifyImp.requestAskClassifyFailure();
			}
			
		});
	}

}
