/*
 * Downloads course packages for a tree id and publishes them through two static lists that callers
 * read after a callback. getPackage sends the request. On success the handler parses each package
 * in "data" into a RecommendCourseMdl with its own list of tree and service items. It then calls
 * requestRecommendCourseSuccess on recommendCourseImp, which the caller must assign beforehand;
 * HTTP failures go to requestRecommendCourseFailure.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.implement.RecommendCourseImp;
import com.coder.wyzc.model.RecommendCourseMdl;
import com.coder.wyzc.model.RecommendCourseTreeAndServiceMdl;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendationCourseDao {
	public Context mc;
	public PublicUtils pu;
	public RecommendCourseImp recommendCourseImp;
	/**
	 * Static, so every instance shares it; each successful reply replaces it with a new list
	 * rather than adding to the old one.
	 */
	public static List<RecommendCourseMdl> listData ;
	/**
	 * After a reply it refers to the item list of the last package parsed, because a fresh list is
	 * made for each package.
	 */
	public static List<RecommendCourseTreeAndServiceMdl> listTreeService;
	
	public RecommendationCourseDao(Context context) {
		this.mc=context;
		pu = new PublicUtils(mc);	
	}
	public void getPackage(int treeid) {
		pu = new PublicUtils(mc);
		RequestParams p = new RequestParams();
		p.put("c", "getPackage");
		p.put("treeid", treeid+"");
		p.put("deviceId",pu.getImeiNum());
		
		HttpUtil.get("http://www.courses.example/index.php?a=game&m=Mobile", p,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String string) {
				super.onSuccess(string);
				System.out.println("打包课程：+"+string.toString());
				listData = new ArrayList<RecommendCourseMdl>();
				listTreeService = new ArrayList<RecommendCourseTreeAndServiceMdl>();
				try{
					JSONObject jo = new JSONObject(string);
					JSONArray jsonArray = (JSONArray)jo.get("data");
					for(int j=0; j<jsonArray.length();j++){
						JSONObject jsonObject0 = jsonArray.getJSONObject(j);
						// A new list per package keeps each RecommendCourseMdl's items separate
						// from those of the next package.
						listTreeService = new ArrayList<RecommendCourseTreeAndServiceMdl>();
						String title =jsonObject0.getString("title");
						int price = jsonObject0.getInt("price");
						String pic = jsonObject0.getString("pic");
						String path = jsonObject0.getString("path");
						int sellNum = jsonObject0.getInt("sellNum");
				
						// org.json stores a JSON null as JSONObject.NULL, whose equals(null) is
						// true, so a null "tree" is skipped. A missing key makes get throw, which
						// ends parsing.
						if(!jsonObject0.get("tree").equals(null)){
							JSONArray jsonArray2 = (JSONArray)jsonObject0.get("tree");
							System.out.println("打包课程"+jsonArray2.toString());
							for(int i=0;i<jsonArray2.length();i++){
								JSONObject jsonObject = jsonArray2.getJSONObject(i);
								int treeid = jsonObject.getInt("treeid");
								String name = jsonObject.getString("name");
								int price_tree = jsonObject.getInt("price");
								int id=0;
								String pic_tree = jsonObject.getString("pic");
								// Tree items carry id 0 while service items below carry treeid 0,
								// so both kinds share one model and one list.
								listTreeService.add(new RecommendCourseTreeAndServiceMdl(treeid, id, name, price_tree, pic_tree));
							}
						}
						
						if(!jsonObject0.get("service").equals(null)){
							JSONArray jsonArray3 = (JSONArray)jsonObject0.get("service");
							System.out.println("打包课程"+jsonArray3.toString());
							for(int k=0;k<jsonArray3.length();k++){
								JSONObject jsonObject2 = jsonArray3.getJSONObject(k);
								int id = jsonObject2.getInt("id");
								String name_service = jsonObject2.getString("name");
								int price_service = jsonObject2.getInt("price");
								String pic_service = jsonObject2.getString("pic");
								int treeid=0;
								listTreeService.add(new RecommendCourseTreeAndServiceMdl(treeid, id, name_service, price_service, pic_service));
							}
						}
						listData.add(new RecommendCourseMdl(title, price, pic, path, sellNum, listTreeService));
					}
					System.out.println("打包课程解析后：+"+" listData.size() = "+listData.size()+" listTreeService.size() = "+listTreeService.size());
					System.out.println("打包课程详情：+"+listData.get(0).getTitle()+"||||"+listData.get(0).getPrice()+"||||"+listData.get(0).getPicsrc());
				}catch(Exception je){
					je.printStackTrace();
				}
				// Called after the try even when parsing threw, so consumers may see lists holding
				// only the packages parsed before the error.
				recommendCourseImp.requestRecommendCourseSuccess();
			}
			@Override
			public void onFailure(Throwable throwable, String string) {
				super.onFailure(throwable, string);
				recommendCourseImp.requestRecommendCourseFailure();
			}
		});
	}
}
