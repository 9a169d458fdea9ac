/*
 * Posts a reply to a question and reports the server's code and message to a
 * ReplayQuestionListener. publishMethod sends the question id and text, plus the mid and the oauth
 * token pair taken from pu. The handler calls publishSuccess whenever a JSON object comes back,
 * and publishFailure when the request fails.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyQuestionDao {

	private ReplayQuestionListener replayQuestionListener;
	private PublicUtils pu;
	
	public ReplayQuestionListener getReplayQuestionListener() {
		return replayQuestionListener;
	}

	public void setReplayQuestionListener(
			ReplayQuestionListener replayQuestionListener) {
		this.replayQuestionListener = replayQuestionListener;
	}

	public ReplyQuestionDao(Context mContext){
		// Only pu is built from the context; the context itself is not kept.
		pu = new PublicUtils(mContext);
	}
	
	public void publishMethod(String askid,String content){
		RequestParams rp = new RequestParams();
		rp.put("c", "ansQues");
		rp.put("mid", pu.getUid()+"");
		rp.put("oauth_token", pu.getOauth_token());
		rp.put("oauth_token_secret", pu.getOauth_token_secret());
		rp.put("askId", askid);
		rp.put("content", content);
		rp.put("type", "3");
		rp.put("deviceId", pu.getImeiNum());
		HttpUtil.post("http://www.courses.example/index.php?a=game&m=Mobile", rp, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject jb) {
				super.onSuccess(jb);
				String msg = null;
				int code = 0;
				// msg is read first, so if it is missing, code stays 0 even when the reply
				// contains one; publishSuccess is still called.
				try {
					msg = jb.getString("msg");
					code = jb.getInt("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				replayQuestionListener.publishSuccess(code,msg);
			}
			
			@Override
			public void onFailure(Throwable throwable, String string) {
				super.onFailure(throwable, string);
				replayQuestionListener.publishFailure();
			}
		});
	}
	
	public interface ReplayQuestionListener{
		public void publishSuccess(int code,String msg);
		public void publishFailure();
	}
}
