/*
 * Uploads two avatar files in a multipart POST. When the server returns image paths, it saves the
 * new face address through pu, then tells setUserFaceImp the code and message. setUserFaceImp must
 * be assigned before the reply arrives.
 */
package com.coder.wyzc.db;

import android.content.Context;
import android.text.TextUtils;

import com.coder.wyzc.implement.SetUserFaceImp;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUserFaceDao {
	public Context mc;
	public SetUserFaceImp setUserFaceImp;
	public PublicUtils pu;
	
	public SetUserFaceDao(Context context) {
		this.mc=context;
	}
	public void setUserFace(File original,File big) {
		// pu is created here rather than in the constructor, so it stays null until setUserFace
		// first runs.
		pu = new PublicUtils(mc);
		RequestParams p =new RequestParams();
		try {
			// Putting a File throws FileNotFoundException if the file does not exist. Because the
			// files go first, a missing original means none of the parameters after it are added.
			p.put("original",original );
			p.put("big", big);
			p.put("mid",pu.getUid()+"");
			p.put("oauth_token",pu.getOauth_token());
			p.put("oauth_token_secret", pu.getOauth_token_secret());
			p.put("deviceId", pu.getImeiNum());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpUtil.post("http://www.courses.example/index.php?a=game&m=Mobile&c=setUserFace",p ,new  AsyncHttpResponseHandler( ){
						@Override
						public void onSuccess(String string) {
							super.onSuccess(string);
							System.out.println("我上传头像返回什么啊：+"+string.toString().trim());
							String msg = null;
							int code = 0;
							try {
								JSONObject jb = new JSONObject(string);
								msg = jb.getString("msg");
								code = jb.getInt("code");
								String jData = jb.getString("data");
								// An empty "data" string skips the face update; otherwise its
								// "middle" path is prefixed with the site root used for the
								// requests.
								if(!TextUtils.isEmpty(jData)){
									JSONObject jo = new JSONObject(jData);
									String uface = jo.getString("middle");
									pu.setUface("http://www.courses.example"+uface);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							setUserFaceImp.requestSetUserFaceSuccess(code, msg);
						}
						@Override
						public void onFailure(Throwable throwable, String string) {
							super.onFailure(throwable, string);
							setUserFaceImp.requestSetUserFaceFailure();
						}
				});
			}
}
