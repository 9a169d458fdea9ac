/*
 * Fetches the list of question categories from the server and hands them to a registered listener.
 * The caller sets a QuestionClassificationListener, then calls getQuestionClassify. The handler
 * builds one QuestionAskTitle per array element and reports either the list or a failure through
 * that listener.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.model.QuestionAskTitle;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionClassificationDao {
	
	private PublicUtils pu;
	private Context mContext;
	
	/**
	 * The response handler calls this listener without checking it, so it must be set before the
	 * reply arrives.
	 */
	private QuestionClassificationListener classifyListener;
	
	public QuestionClassificationDao(Context mContext){
		this.mContext = mContext;
		pu = new PublicUtils(this.mContext);
	}

	public QuestionClassificationListener getClassifyListener() {
		return classifyListener;
	}

	public void setClassifyListener(QuestionClassificationListener classifyListener) {
		this.classifyListener = classifyListener;
	}
	
	public void  getQuestionClassify(){
		RequestParams rp = new RequestParams();
		rp.put("c", "getAskclassify");
		rp.put("deviceId", pu.getImeiNum());
		HttpUtil.get("http://www.courses.example/index.php?a=game&m=Mobile", rp, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONArray jsonArray) {
				super.onSuccess(jsonArray);
				
				List<QuestionAskTitle> askTitleList = new ArrayList<QuestionAskTitle>();
				
				// A single try wraps the whole loop, so a bad element stops parsing at that point.
				// For example, if the third element lacks "title" or has a non-numeric treeid, the
				// list still holds the first two and is reported as a success.
				try{
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jb = jsonArray.getJSONObject(i);
						String name = jb.getString("name");
						String title = jb.getString("title");
						int treeid = Integer.parseInt(jb.getString("treeid"));
						int typeid = Integer.parseInt(jb.getString("typeid"));
						QuestionAskTitle qat = new QuestionAskTitle(name,title,treeid,typeid);
						askTitleList.add(qat);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				classifyListener.requestClassificationSuccess(askTitleList);
			}
			
			@Override
			public void onFailure(Throwable throwable, String string) {
				super.onFailure(throwable, string);
				classifyListener.requestClassificationFailure();
			}
		});
	}
	
	public interface QuestionClassificationListener{
		public void requestClassificationSuccess(List<QuestionAskTitle> askTitleList);
		public void requestClassificationFailure();
	}
}
