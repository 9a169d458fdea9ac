/*
 * Asks the server once for pending chat messages when the screen opens, using the "id", "treeid"
 * and "name" extras from the launching intent together with the user's credentials.
 * ChatLoadAsyncTask builds a query URL from the uid, OAuth token pair, last-message time and
 * device id, decodes the reply, and when "code" is "1000" with "data" present reads recvMsgList
 * and walks the optional classMsgArr. For each class entry it adds one HashMap to arrayList and
 * parses, in full detail, only the messages whose msgType is "3".
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.wyzc.utils.PublicUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Chat_Load_Activity extends Activity {
	private PublicUtils pu;
	/**
	 * recvMsgList starts empty and is replaced only when a reply with code "1000" is parsed.
	 */
	private String id,name,treeid,recvMsgList="";
	private ArrayList<HashMap<String,String>> arrayList;
	private final String mPageName = "Chat_Load_Activity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_load);
		pu = new PublicUtils(Chat_Load_Activity.this);
		id = getIntent().getStringExtra("id");
		treeid = getIntent().getStringExtra("treeid");
		name = getIntent().getStringExtra("name");
		arrayList = new ArrayList<HashMap<String,String>>();

		if (Constants.API_LEVEL_11) {
			// The task is started with no arguments, so params is empty and lastMsgTmStr is sent
			// as an empty value.
			new ChatLoadAsyncTask().executeOnExecutor(Constants.exec);
		} else {
			new ChatLoadAsyncTask().execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private class ChatLoadAsyncTask extends
	AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false; 
			publishProgress(1);
			try {
				CCM_File_down_up cc = new CCM_File_down_up();
				// A blocking read is fine here because doInBackground already runs off the main
				// thread.
				String jsonStrDes = cc
						.read_Json_NoThread("http://www.learning-portal.example/index.php?a=game&m=Mobile5&m3u8=1&c=poll"+
								"&mid=" +String.valueOf(pu.getUid())
								+"&oauth_token=" +pu.getOauth_token()+
								"&oauth_token_secret="+pu.getOauth_token_secret()+
								"&lastMsgTmStr="+(params.length > 0 ? params[0] : "")+"&deviceId="+pu.getImeiNum());
				if (!TextUtils.isEmpty(jsonStrDes)) {
					String  jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO =new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					// An empty reply or any code other than "1000" leaves flag false.
					if(code.equals("1000")&&jsonO.has("data")){
						String jsonDec=jsonO.getString("data");
						JSONObject jsonOdata =new JSONObject(jsonDec);
						recvMsgList=jsonOdata.getString("recvMsgList");
						// classMsgArr is optional: a reply without it still counts as a success
						// once recvMsgList has been read.
						if(jsonOdata.has("classMsgArr")){
							String jsonDec_class_info=jsonOdata.getString("classMsgArr");
							JSONArray jsonArray = new JSONArray(jsonDec_class_info);
							// Each class entry adds exactly one map to arrayList, and only after
							// all of its messages have been walked.
							for (int i = 0; i < jsonArray.length(); i++)
							{
								HashMap<String,String> hashMap = new HashMap<String,String>();
								JSONObject jsonObjectarr=jsonArray.getJSONObject(i);

								String classid=jsonObjectarr.getString("classId");
								String msgList =jsonObjectarr.getString("msgList");
								// msgList comes back as a string that holds JSON, so it is parsed
								// a second time into an array.
								JSONArray jsonArray_msgList = new JSONArray(msgList);
								for (int j = 0; j < jsonArray_msgList.length(); j++)
								{

									ArrayList<String> array_msg=new ArrayList<String>();
									JSONObject msg_object=jsonArray_msgList.getJSONObject(j);
									String msgType=msg_object.getString("msgType");
									if(msgType.equals("3")){
										String uid=msg_object.getString("uid");
										String type=msg_object.getString("type");
										if(type.equals("0")){

										}else if(type.equals("1")){

										}
										// getLong throws on a missing or non-numeric ctm; the
										// catch then sets flag false, but any maps already added
										// stay in arrayList.
										long ctm=msg_object.getLong("ctm");
										String minfo=msg_object.getString("minfo");
										JSONObject json_info=new JSONObject(minfo);
										String uname=json_info.getString("uname");
										String photo=json_info.getString("photo");
										String data=json_info.getString("data");
										JSONObject json_data=new JSONObject(data);
										String msg=json_data.getString("msg");
										// Message content is nested three levels deep: minfo, then
										// its data, then a msg array of type/content items.
										JSONArray jsonArray_msg = new JSONArray(msg);
										for (int k = 0; k < jsonArray_msg.length(); k++)
										{
											JSONObject jsonObject_msg=jsonArray_msg.getJSONObject(k);
											String msg_type=jsonObject_msg.getString("type");
											String msg_content=jsonObject_msg.getString("content");
										}
									}else if(msgType.equals("1")){

									}
								}
								arrayList.add(hashMap);
							}
						}
						flag = true;
					}else{
						flag = false;
					}
				}

			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			}

			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

		}

	}
}
