/*
 * Uploads one image file as an editor image to the game endpoint and hands the reply's code, msg
 * and data string to an UploadImgListener. The listener must be set through setUploadListener
 * before uploadImgMethod is called.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class UploadQuestionImgDao {
	private PublicUtils pu;
	private UploadImgListener uploadListener;

	public UploadImgListener getUploadListener() {
		return uploadListener;
	}

	public void setUploadListener(UploadImgListener uploadListener) {
		this.uploadListener = uploadListener;
	}

	public UploadQuestionImgDao(Context mContext) {
		super();
		pu = new PublicUtils(mContext);
	}
	
	public void uploadImgMethod(File imgFile){
		RequestParams params = new RequestParams();
		params.put("c","uploadImg");
		params.put("deviceId", pu.getImeiNum());
		params.put("imgType", "editor");
		// A missing file is only logged, so the request is still sent without the "img" part.
		try {
			params.put("img",imgFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		HttpUtil.post("http://api.learning.example/index.php?a=game&m=Mobile", params, new JsonHttpResponseHandler(){
			public void onSuccess(JSONObject jsonObject){
				super.onSuccess(jsonObject);
				
				// Defaults if reading stops: keys are read in the order data, msg, code, so a
				// reply without "data" reports null, an empty msg and code 0 even when code is
				// present.
				String imgData = null;
				String msg = "";
				int code = 0;
				try {
					imgData = jsonObject.getString("data");
					msg = jsonObject.getString("msg");
					code = jsonObject.getInt("code");
				} catch (Exception e) {
					e.printStackTrace();
				}
				uploadListener.uploadSuccess(code, msg, imgData);
			};
			
			public void onFailure(Throwable error,String msg){
				super.onFailure(error, msg);
				uploadListener.uploadFailure();
			};
		});
	}
	
	public interface UploadImgListener{
		void uploadSuccess(int code,String msg,String imgData);
		void uploadFailure();
	}
}
