/*
 * Loads one question and its answers by string id and delivers a QuestionDetail to a registered
 * listener. getQuestionDetailMethod sends the request. The JSON handler reads the question fields
 * from the "data" object and the answers from the top-level "answer" array, then stores the built
 * detail in qDetail. It calls requestSuccess on success, or requestFailure when the HTTP call or
 * JSON parsing fails. The listener must be set before the reply arrives.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.model.Answer;
import com.coder.wyzc.model.QuestionDetail;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDetailDao {
	
	private Context mContext;
	private PublicUtils pu;
	
	/**
	 * Rebuilt on every successful parse; it holds the last question handed to the listener.
	 */
	private QuestionDetail qDetail;
	
	private QuestionDetailListener questionDetailListener;
	
	public QuestionDetailDao(Context mContext){
		this.mContext = mContext;
		pu = new PublicUtils(this.mContext);
	}
	
	public QuestionDetailListener getQuestionDetailListener() {
		return questionDetailListener;
	}

	public void setQuestionDetailListener(
			QuestionDetailListener questionDetailListener) {
		this.questionDetailListener = questionDetailListener;
	}



	public void getQuestionDetailMethod(String id){
		RequestParams rp = new RequestParams();
		rp.put("c", "getAskDatail");
		rp.put("id", id);
		rp.put("deviceId", pu.getImeiNum());
		HttpUtil.get("http://www.courses.example/index.php?a=game&m=Mobile", rp, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject jb) {
				super.onSuccess(jb);
				System.out.println("问题详细"+jb);
				
				List<Answer> answerList = new ArrayList<Answer>();
				
				try{
					
					// Each getString below throws JSONException when its key is absent, which
					// jumps to the catch block and reports a failure instead of a partial result.
					JSONObject jsonObject = jb.getJSONObject("data");
					String qId = jsonObject.getString("id");
					String qTitle = jsonObject.getString("title");
					String qTree_id = jsonObject.getString("treeid");
					String qCtime = jsonObject.getString("ctime");
					String qUid = jsonObject.getString("uid");
					String qScore = jsonObject.getString("score");
					String qCount_sup = jsonObject.getString("count_sup");
					String qTree_name = jsonObject.getString("treename");
					String qTree_title = jsonObject.getString("treetitle");
					// Answers sit beside "data" at the top level of the reply, not inside it.
					JSONArray anwserArray = jb.getJSONArray("answer");
					System.out.println("回答数组大小："+anwserArray.length());
					if(anwserArray != null){
						for(int i=0;i<anwserArray.length();i++){
							JSONObject jbAnswer = anwserArray.getJSONObject(i);
							String Aid = jbAnswer.getString("id");
							String AQid = jbAnswer.getString("qes_id");
							String AuserId = jbAnswer.getString("ans_uid");
							String Acont = jbAnswer.getString("count");
							String AReanswer = jbAnswer.getString("ctime");
							String ASpt = jbAnswer.getString("support");
							String AoppoSpt = jbAnswer.getString("against");
							String ANice = jbAnswer.getString("good");
							String AuserName = jbAnswer.getString("username");
							String AuserFace = jbAnswer.getString("userface");
							
							// The ten strings are passed in the order they are read, so any change
							// to Answer's constructor order must be matched here.
							Answer answer = new Answer(Aid, AQid, AuserId, Acont, AReanswer, ASpt, AoppoSpt, ANice, AuserName, AuserFace);
							answerList.add(answer);
						}
					}
					qDetail = new QuestionDetail(qId, qTitle, qTree_id, qCtime, 
							qUid, qScore, qCount_sup, qTree_name, qTree_title, answerList);
					
					
					
				}catch(JSONException jbex){
					jbex.printStackTrace();
					questionDetailListener.requestFailure();
					// Returning here keeps requestSuccess from also firing, so a failed parse
					// never reports success as well.
					return;
				}
				
				questionDetailListener.requestSuccess(qDetail);
			}
			
			@Override
			public void onFailure(Throwable throwable, String string) {
				super.onFailure(throwable, string);
				questionDetailListener.requestFailure();
			}
		});
	}
	
	public interface QuestionDetailListener{
		public void requestSuccess(QuestionDetail qDetail);
		public void requestFailure();
	}
}
