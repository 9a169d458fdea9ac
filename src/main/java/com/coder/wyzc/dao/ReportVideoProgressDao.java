package com.coder.wyzc.dao;

import android.util.Log;

import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends the current playback position of one video to the server and passes the reply to the
 * listener.
 */
public class ReportVideoProgressDao {
private String msg;

private ReportListener reportListener;
	
	public interface ReportListener{
		
		public void reportSuccess(String msg);
		public void reportFailure();
		
	}

	public ReportListener getReportListener() {
		return reportListener;
	}

	public void setReportListener(ReportListener reportListener) {
		this.reportListener = reportListener;
	}


	/**
	 * The listener must be set first, because both callbacks call it directly. hashMap must supply
	 * the video id and tid.
	 */
	public void startReport(final HashMap<String, String> hashMap,
			String position, String duration, String treeid, String mid,
			String oauth_token, String oauth_token_secret, String deviceId) {

		RequestParams params = new RequestParams();
		params.put("c", "doPlayRecord");// 接口方法 doPlayRecord
		params.put("videoid", hashMap.get("id"));// 视频id
		params.put("position", position);// 播放位置
		params.put("duration", duration);// 视频总时长
		params.put("treeid", treeid);// 树id
		params.put("tid", hashMap.get("tid"));// tid
		params.put("deviceId", deviceId);// deviceId设备id
		params.put("mid", mid);// mid慕课id
		params.put("oauth_token", oauth_token);// oauth_token
		params.put("oauth_token_secret", oauth_token_secret);// oauth_token_secret
		
		Log.v("devlog", "videoid"+hashMap.get("id"));
		Log.v("devlog", "position"+position);
		Log.v("devlog", "duration"+duration);
		Log.v("devlog", "treeId"+treeid);
		Log.v("devlog", "tid"+hashMap.get("tid"));
		Log.v("devlog", "deviceId"+deviceId);

		HttpUtil.post("http://api.videocourse.example/index.php?a=game&m=Mobile3&m3u8=1", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonStr) {
						super.onSuccess(jsonStr);
						 
						try{
							// The reply body is decoded with a fixed key before it can be parsed
							// as JSON.
							String jsonStr_deco = Decrypt_Utils.decode("w2y0z1cx", jsonStr);
							JSONObject jsonObject = new JSONObject(jsonStr_deco);
							msg = jsonObject.getString("msg");
							Log.v("devlog", "上报返回是否成功：" + msg);
						
							
						}catch(Exception e){
							e.printStackTrace();
						}
						// This runs even when decoding or parsing failed. In that case msg keeps
						// the value from an earlier reply, or null.
						reportListener.reportSuccess(msg);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						reportListener.reportFailure();
					}
				});
	}

}
